package com.melsarel.sofertaxiromaris1;

import android.app.Activity;

public class ConfirmCode extends Activity {
}
