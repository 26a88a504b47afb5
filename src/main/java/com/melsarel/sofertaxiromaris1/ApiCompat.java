/*
 * Thin static wrappers that forward to newer Context and Activity methods: receiver registration
 * with flags, checkSelfPermission, requestPermissions, setShowWhenLocked and setTurnScreenOn. Each
 * method has one overload for each concrete calling class. The wrappers do no API level check
 * themselves, so callers guard them with Build.VERSION checks, as MapDownload does before
 * setShowWhenLocked and checkPermission. A new calling class needs its own overload added here.
 */
package com.melsarel.sofertaxiromaris1;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;

public final class ApiCompat {
    /**
     * The constructor is private because the class only holds static methods and is never
     * instantiated.
     */
    private ApiCompat() {}

    /**
     * Registers a receiver through the flags overload added in API 26 and passes back whatever
     * sticky Intent the platform returns, or null when none matches the filter.
     */
    public static Intent registerReceiver(
            BgLocation context,
            BroadcastReceiver receiver,
            IntentFilter filter,
            int flags) {
        return context.registerReceiver(receiver, filter, flags);
    }

    public static Intent registerReceiver(
            Map context,
            BroadcastReceiver receiver,
            IntentFilter filter,
            int flags) {
        return context.registerReceiver(receiver, filter, flags);
    }

    public static Intent registerReceiver(
            ShowCommand context,
            BroadcastReceiver receiver,
            IntentFilter filter,
            int flags) {
        return context.registerReceiver(receiver, filter, flags);
    }

    public static Intent registerReceiver(
            ShowRequest context,
            BroadcastReceiver receiver,
            IntentFilter filter,
            int flags) {
        return context.registerReceiver(receiver, filter, flags);
    }

    public static Intent registerReceiver(
            ShowWaiting context,
            BroadcastReceiver receiver,
            IntentFilter filter,
            int flags) {
        return context.registerReceiver(receiver, filter, flags);
    }

    public static Intent registerReceiver(
            TaximetruNou context,
            BroadcastReceiver receiver,
            IntentFilter filter,
            int flags) {
        return context.registerReceiver(receiver, filter, flags);
    }

    /**
     * Returns PackageManager.PERMISSION_GRANTED or PERMISSION_DENIED for one permission of the
     * given context, using the runtime check added in API 23.
     */
    public static int checkPermission(BgLocation context, String permission) {
        return context.checkSelfPermission(permission);
    }

    public static int checkPermission(Map context, String permission) {
        return context.checkSelfPermission(permission);
    }

    public static int checkPermission(MapDownload context, String permission) {
        return context.checkSelfPermission(permission);
    }

    public static int checkPermission(ShowCommand context, String permission) {
        return context.checkSelfPermission(permission);
    }

    /**
     * From API 27 this lets the activity appear over the keyguard; passing false removes that
     * behaviour again.
     */
    public static void setShowWhenLocked(ComenziVechi activity, boolean enabled) {
        activity.setShowWhenLocked(enabled);
    }

    public static void setShowWhenLocked(Map activity, boolean enabled) {
        activity.setShowWhenLocked(enabled);
    }

    public static void setShowWhenLocked(MapDownload activity, boolean enabled) {
        activity.setShowWhenLocked(enabled);
    }

    public static void setShowWhenLocked(RegisterActivity activity, boolean enabled) {
        activity.setShowWhenLocked(enabled);
    }

    public static void setShowWhenLocked(ShowCommand activity, boolean enabled) {
        activity.setShowWhenLocked(enabled);
    }

    public static void setShowWhenLocked(SplashScreen activity, boolean enabled) {
        activity.setShowWhenLocked(enabled);
    }

    public static void setShowWhenLocked(Statii activity, boolean enabled) {
        activity.setShowWhenLocked(enabled);
    }

    public static void setShowWhenLocked(ToateComenzile activity, boolean enabled) {
        activity.setShowWhenLocked(enabled);
    }

    /**
     * From API 27 this asks the platform to turn the screen on when the activity is resumed.
     */
    public static void setTurnScreenOn(ComenziVechi activity, boolean enabled) {
        activity.setTurnScreenOn(enabled);
    }

    public static void setTurnScreenOn(Map activity, boolean enabled) {
        activity.setTurnScreenOn(enabled);
    }

    public static void setTurnScreenOn(MapDownload activity, boolean enabled) {
        activity.setTurnScreenOn(enabled);
    }

    public static void setTurnScreenOn(RegisterActivity activity, boolean enabled) {
        activity.setTurnScreenOn(enabled);
    }

    public static void setTurnScreenOn(ShowCommand activity, boolean enabled) {
        activity.setTurnScreenOn(enabled);
    }

    public static void setTurnScreenOn(SplashScreen activity, boolean enabled) {
        activity.setTurnScreenOn(enabled);
    }

    public static void setTurnScreenOn(Statii activity, boolean enabled) {
        activity.setTurnScreenOn(enabled);
    }

    public static void setTurnScreenOn(ToateComenzile activity, boolean enabled) {
        activity.setTurnScreenOn(enabled);
    }

    /**
     * Starts the API 23 runtime permission request; the answer comes back in that activity's
     * onRequestPermissionsResult with the same requestCode, which is 999 in MapDownload.
     */
    public static void requestPermissions(Map activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }

    public static void requestPermissions(MapDownload activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }

    public static void requestPermissions(ShowCommand activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }
}
