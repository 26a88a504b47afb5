package com.melsarel.sofertaxiromaris1;

import android.app.Activity;
import android.location.Location;

public class BgLocation extends Activity {
    static Location myLocation;
}
