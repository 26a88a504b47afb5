/*
 * Shows a location-access notice and, once the driver accepts, registers one app-wide GPS listener
 * whose fixes other screens pick up through broadcasts. StartLocation is static, so Map calls it
 * directly. It replaces any earlier listener, stores each fix in the shared myLocation field and
 * announces it with a LOCATION_CHANGE broadcast, which Map's receiver turns into a map update.
 * Accept checks the fine-location permission on API 23 and later and requests it with code 997
 * when missing. onRequestPermissionsResult then calls Accept again once the permission is granted.
 */
package com.melsarel.sofertaxiromaris1;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;

/**
 * The notice about location access. Accept starts the location updates, asking for the permission
 * first when it is not granted.
 */
public class BgLocation extends Activity {
    /**
     * Holds the last fix, which Map reads after a newLocation broadcast; it stays null until the
     * first fix arrives.
     */
    static Location myLocation;
    /**
     * Kept static so a later StartLocation call can unregister the previous listener instead of
     * adding a second one that would send duplicate broadcasts.
     */
    private static LocationListener myListener;

    /**
     * Each fix is kept in myLocation and announced with LOCATION_CHANGE, mesaj "newLocation".
     */
    static void StartLocation(Context context) {
        // The listener captures the application context rather than the activity, because it keeps
        // running after this notice has finished.
        final Context app = context.getApplicationContext();
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        try {
            if (myListener != null) lm.removeUpdates(myListener);
            myListener = new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    myLocation = location;
                    Intent intent = new Intent("com.melsarel.service.LOCATION_CHANGE");
                    intent.putExtra("mesaj", "newLocation");
                    app.sendBroadcast(intent);
                }

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {
                }

                @Override
                public void onProviderEnabled(String provider) {
                }

                @Override
                public void onProviderDisabled(String provider) {
                }
            };
            // Asks for GPS fixes at a minimum interval of 1000 ms with no minimum distance.
            // Without the permission this call throws SecurityException; the catch below swallows
            // it, so no updates start and nothing is reported.
            lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, myListener);
        } catch (Exception ignored) {
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bg_location);
        findViewById(R.id.button2).setOnClickListener(view -> Accept());
        findViewById(R.id.button5).setOnClickListener(view -> finish());
    }

    private void Accept() {
        if ((Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1)
                && (ApiCompat.checkPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)) {
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 997);
        } else {
            StartLocation(this);
            // The notice closes only after the updates have been requested; while a permission
            // request is pending it stays open.
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Once granted, Accept runs again and this time starts the updates.
        if (requestCode == 997 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Accept();
        }
    }
}
