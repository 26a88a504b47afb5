package com.melsarel.sofertaxiromaris1;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;

import org.mapsforge.map.android.rotation.RotateView;

import java.util.ArrayList;

public class Map extends Activity {
    static MyMapView mMap;
    static RotateView myRotateView;
    static Location current_location;
    static ArrayList<Eveniment> evenimente = new ArrayList<>();
    static boolean tokenChanged;
    static long timeToCloseScreen;
    static boolean isInitialised;
    static Intent myService;
}
