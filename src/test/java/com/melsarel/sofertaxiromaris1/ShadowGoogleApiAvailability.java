package com.melsarel.sofertaxiromaris1;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** The host's part: Google Play services present, as on a driver's phone, unless a test sets status. */
@Implements(GoogleApiAvailability.class)
public class ShadowGoogleApiAvailability {
    /**
     * This value is static and shared by every test in the JVM. StartTest resets it to SUCCESS
     * before each test so a changed value does not leak into later tests.
     */
    static int status = ConnectionResult.SUCCESS;

    @Implementation
    protected int isGooglePlayServicesAvailable(Context context) {
        return status;
    }
}
