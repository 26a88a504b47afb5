/*
 * Checks the message history screen. Messages queued for a driver must appear newest first with a
 * date-time stamp, and an unreachable server must end in the no-connection alert.
 */
package com.melsarel.sofertaxiromaris1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class IstoricMesajeTest {
    @Test
    public void listsTheDispatchersMessages() {
        String imei = "m" + System.nanoTime();
        RuntimeEnvironment.getApplication().getSharedPreferences("USER", 0).edit().putString("VirtualImei", imei).commit();
        // The text is URL-encoded, so Bun%20venit arrives as Bun venit.
        Stubs.call("/test/dispatch_message?imei=" + imei + "&mesaj=Bun%20venit");
        Stubs.call("/test/dispatch_message?imei=" + imei + "&mesaj=Drum%20inchis");
        ListView l = Robolectric.buildActivity(IstoricMesaje.class).setup().get().findViewById(R.id.listMess);
        // The adapter is set only after the load has finished, so the test waits for it before
        // counting rows.
        Stubs.waitFor(() -> l.getAdapter() != null);
        assertEquals(2, l.getAdapter().getCount());
        View row = l.getAdapter().getView(0, null, l);
        // Row 0 holds the message sent second, which makes the list newest first.
        assertEquals("Drum inchis", ((TextView) row.findViewById(R.id.mesaj)).getText().toString());
        // The stamp must be a four-digit year, then two-digit month, day, hour, minute and second.
        assertTrue(((TextView) row.findViewById(R.id.timestamp)).getText().toString().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
    }

    @Test
    public void noServerShowsNoConnection() {
        // Link number 2 points the screen at api2, the path that is made to fail next.
        RuntimeEnvironment.getApplication().getSharedPreferences("USER", 0).edit().putString("currentlinknumber", "2").commit();
        Stubs.call("/test/fail?path=/dispatch/api2");
        try {
            IstoricMesaje a = Robolectric.buildActivity(IstoricMesaje.class).setup().get();
            Stubs.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
            assertEquals(a.getString(R.string.NoInternetConnection), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        } finally {
            // Clears the failure even when an assertion throws, so later tests reach the server.
            Stubs.call("/test/fail?path=");
        }
    }
}
