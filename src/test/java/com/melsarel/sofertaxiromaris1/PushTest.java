/*
 * Drives MyFirebaseMessagingService directly under Robolectric: one test sends six push types and
 * checks which broadcast actions each produces and which extras they keep, and the other checks
 * that onNewToken stores the token in the "USER" preferences and raises Map.tokenChanged only when
 * the token changes.
 */
package com.melsarel.sofertaxiromaris1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    @Test
    public void eachMessageReachesItsScreen() {
        MyFirebaseMessagingService s = Robolectric.setupService(MyFirebaseMessagingService.class);
        // Each type goes to its own screen; new_message and new_client_message each reach both Map
        // and ShowCommand.
        String[] sent = {"new_command", "new_message", "new_client_message", "check_request41", "check_request4", "check_other"};
        for (String m : sent) {
            Bundle b = new Bundle();
            b.putString("message", m);
            b.putString("tot_cmd", "3");
            b.putString("titlu", "Comanda noua, str. Lunga"); // a value with spaces and a comma
            s.onMessageReceived(new RemoteMessage(b));
        }
        List<String> got = new ArrayList<>();
        // Broadcasts are listed in the order they were sent, so the expected list also fixes that
        // order.
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents())
            got.add(i.getAction() + " " + i.getStringExtra("mesaj") + " " + i.getStringExtra("tot_cmd"));
        // Only check_other carries tot_cmd on to its broadcast; titlu is not passed on by any of
        // the broadcasts.
        assertEquals(List.of("com.melsarel.MAP new_command null", "com.melsarel.MAP new_message null",
                "com.melsarel.SHOWCOMMAND new_message null", "com.melsarel.MAP new_client_message null",
                "com.melsarel.SHOWCOMMAND new_client_message null", "com.melsarel.SHOWWAITING check_request41 null",
                "com.melsarel.SHOWREQUEST check_request4 null", "com.melsarel.SHOWREQUEST check_other 3"), got);
    }

    @Test
    public void changedTokenIsStoredForMap() {
        MyFirebaseMessagingService s = Robolectric.setupService(MyFirebaseMessagingService.class);
        // tokenChanged is static, so it is reset before each step.
        Map.tokenChanged = false;
        s.onNewToken("tokA");
        assertEquals("tokA", s.getSharedPreferences("USER", 0).getString("fbcmID", "0"));
        assertTrue(Map.tokenChanged);
        Map.tokenChanged = false;
        // The same token again leaves the flag down.
        s.onNewToken("tokA");
        assertFalse(Map.tokenChanged);
    }
}
