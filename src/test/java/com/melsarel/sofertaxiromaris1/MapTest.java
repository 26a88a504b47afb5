/*
 * Runs the Map screen against the dispatch server reached through Stubs. Each test opens Map as a
 * logged-in driver and feeds locations through the shadow location manager. It then watches what
 * Map reports to the server, which screens Map starts after broadcasts, menu choices and
 * permission answers, and what appears on the map.
 */
package com.melsarel.sofertaxiromaris1;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mapsforge.map.layer.Layer;
import org.mapsforge.map.layer.renderer.TileRendererLayer;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowGoogleApiAvailability.class)
public class MapTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * nanoTime modulo 86399999 plus 1 gives each test instance a numeric id from 1 to 86399999.
     */
    private final String imei = Long.toString(System.nanoTime() % 86399999 + 1);
    /**
     * Kept so close can end whichever Map a test opened.
     */
    private ActivityController<Map> map;

    @Before
    public void fresh() {
        // These static fields can still hold values from an earlier test, so each test starts with
        // them empty.
        Map.mMap = null;
        Map.current_location = null;
        Map.evenimente.clear();
    }

    @After
    public void close() {
        // Pauses, stops and destroys the Map a test opened before the next test runs.
        if (map != null) map.pause().stop().destroy();
    }

    /** Map as after login; orders other tests left open are first offered to this driver. */
    private Map open(boolean granted) {
        while (Stubs.call("/dispatch/api1?action=send_position&status=1110&imei=" + imei).contains("comanda")) ;
        // Status 1110 and indicativ 105 are stored with commit before setup, so Map reads them as
        // it starts.
        app.getSharedPreferences("USER", 0).edit().putString("VirtualImei", imei)
                .putString("status", "1110").putString("indicativ", "105").commit();
        // Without the grant, Map asks for the permission with code 997 instead, as the last test
        // checks.
        if (granted) shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION);
        map = Robolectric.buildActivity(Map.class).setup();
        return map.get();
    }

    private void moveTo(double lat, double lon) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lon);
        // Both clocks carry the current time, so the location is as new as a real reading.
        l.setTime(System.currentTimeMillis());
        l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
        // Returns only after Map has stored this location, recognized by its latitude.
        Stubs.waitFor(() -> Map.current_location != null && Map.current_location.getLatitude() == lat);
    }

    /** The next screen of that class the activity starts within ms (Map's own reports come every 5 s). */
    private static Intent started(Activity a, Class<?> cls, long ms) throws Exception {
        // Idles the main looper every 20 ms. Started screens of other classes are taken from the
        // queue and skipped.
        for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent i = shadowOf(a).getNextStartedActivity();
            if (i != null && i.getComponent().getClassName().equals(cls.getName())) return i;
        }
        throw new AssertionError("not started: " + cls.getSimpleName());
    }

    @Test
    public void mapAfterLoginReportsTheGpsPosition() throws Exception {
        String email = "map" + imei + "@test.ro";
        // register_new returns the new driver's id under result.imei. confirm_code is then sent
        // with the code that /test/code gives for that email.
        String id = new JSONObject(Stubs.call("/dispatch/api1?action=register_new&email=" + email + "&password=p&repassword=p"))
                .getJSONObject("result").getString("imei");
        Stubs.call("/dispatch/api1?action=confirm_code&imei=" + id + "&code=" + Stubs.call("/test/code?email=" + email));
        app.getSharedPreferences("USER", 0).edit().putString("acceptedTerm", "1").putString("VirtualImei", id)
                .putString("fbcmID", "tok" + id).commit();
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION);
        // With tokenChanged set, the next report must carry fbcmID, and Map must clear the flag
        // afterwards.
        Map.tokenChanged = true;
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        Stubs.waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        // Map is built from the splash screen's own intent, so it starts as it would after login.
        map = Robolectric.buildActivity(Map.class, shadowOf(splash).getNextStartedActivity()).setup();

        moveTo(45.71, 25.62);
        // The server must record this location together with status 1110.
        Stubs.waitFor(() -> Stubs.call("/test/position?imei=" + id).contains("\"latitude\":45.71,\"longitude\":25.62,\"status\":\"1110\""));
        assertEquals(45.71, Map.mMap.getModel().mapViewPosition.getCenter().latitude, 1e-9);
        String ind = app.getSharedPreferences("USER", 0).getString("indicativ", "");
        // The indicativ view must show the value stored in preferences.
        assertEquals(ind, ((TextView) map.get().findViewById(R.id.indicativ)).getText().toString());
        // the changed token went with a report and is cleared
        assertTrue(Stubs.call("/test/state").contains("\"indicativ\":\"" + ind + "\",\"fbcmID\":\"tok" + id + "\""));
        assertFalse(Map.tokenChanged);
    }

    @Test
    public void offeredOrdersOpenTheirScreensAndTheBonusShows() throws Exception {
        Map m = open(true);
        moveTo(45.65, 25.60);
        Stubs.waitFor(() -> Stubs.call("/test/position?imei=" + imei).contains("45.65")); // a report just went
        // /test/order returns the new order's id, which the offer screen must carry.
        String id = Stubs.call("/test/order?imei=" + imei + "&name=Ion&street=Str.%20Lunga&no=5&building=B2&contor=9&lat=45.66&lon=25.61");
        m.sendBroadcast(new Intent("com.melsarel.MAP").putExtra("mesaj", "new_command"));
        // The 2.5 s window is well inside the 5 s between Map's own reports, so the broadcast is
        // what opens the screen.
        Intent req = started(m, ShowRequest.class, 2500);
        assertEquals(id, req.getStringExtra("Id"));
        assertEquals("Ion", req.getStringExtra("NumeClient"));
        // Adresa joins street and number with one space.
        assertEquals("Str. Lunga 5", req.getStringExtra("Adresa"));
        assertEquals("B2", req.getStringExtra("Cladire"));
        assertEquals(9, req.getIntExtra("Contor", 0));
        // A default of true makes the check fail if the Pasata extra is absent.
        assertFalse(req.getBooleanExtra("Pasata", true));

        // a skipped offer lowers the bonus: the badge shows 1 on red
        Stubs.call("/dispatch/api1?action=skip_request&imei=" + imei + "&id=" + id);
        // After the skip, the broadcast refreshes the badge, which must read 1.
        m.sendBroadcast(new Intent("com.melsarel.MAP").putExtra("mesaj", "new_stcommand"));
        TextView bulina = m.findViewById(R.id.bulina);
        Stubs.waitFor(() -> bulina.getText().toString().equals("1"));

        // a colleague's SOS goes straight to the order screen, towards the colleague
        String col = imei + "9";
        try {
            // The colleague is another driver, given status 10 and SOS on near this driver. The
            // finally turns SOS off so the alert does not reach later tests.
            Stubs.call("/dispatch/api1?action=send_position&status=10&SOS=1&latitude=45.67&longitude=25.63&imei=" + col);
            m.sendBroadcast(new Intent("com.melsarel.MAP").putExtra("mesaj", "new_SOScommand"));
            Intent sos = started(m, ShowCommand.class, 2500);
            assertEquals("1", sos.getStringExtra("SOS"));
            assertEquals(45.67, sos.getDoubleExtra("Latitudine", 0), 1e-9);
        } finally {
            Stubs.call("/dispatch/api1?action=send_position&status=10&SOS=0&imei=" + col);
        }
    }

    @Test
    public void reportedEventShowsOnTheMapUntilTheStandInDropsIt() throws Exception {
        Map m = open(true);
        moveTo(46.1, 23.5);
        m.findViewById(R.id.alarma).performClick();
        Intent i = shadowOf(m).getNextStartedActivity();
        TraficEvent t = Robolectric.buildActivity(TraficEvent.class, i).setup().get();
        // TraficEvent sets a bare ListView as its content, so the list is the content frame's
        // first child.
        ListView list = (ListView) ((ViewGroup) t.findViewById(android.R.id.content)).getChildAt(0);

        // a failed send says so and leaves the list open
        app.getSharedPreferences("USER", 0).edit().putString("currentlinknumber", "2").commit();
        Stubs.call("/test/fail?path=/dispatch/api2");
        try {
            // Position 1 goes out as event type 2.
            list.performItemClick(null, 1, 1);
            Stubs.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
            assertFalse(t.isFinishing());
        } finally {
            Stubs.call("/test/fail?path=");
        }
        // With the failure cleared, the same choice succeeds and the list closes.
        list.performItemClick(null, 1, 1);
        Stubs.waitFor(t::isFinishing);

        Eveniment[] mine = new Eveniment[1];
        ViewGroup notices = m.findViewById(R.id.containerEvent);
        Stubs.waitFor(() -> {
            // The reported event is found by the latitude it was sent with.
            for (Eveniment e : Map.evenimente) if (e.myMarker.getLatLong().latitude == 46.1) mine[0] = e;
            return mine[0] != null && notices.getChildCount() > 0;
        });
        // Type 2 appears with the radarl drawable and a Radar notice.
        assertEquals(R.drawable.radarl, mine[0].myResource);
        assertTrue(Map.mMap.getLayerManager().getLayers().contains(mine[0].myMarker));
        assertEquals("Radar", ((TextView) notices.getChildAt(0).findViewById(R.id.info)).getText().toString());

        moveTo(47.1, 23.5); // over 50 km away the stand-in no longer lists it
        Stubs.waitFor(() -> !Map.mMap.getLayerManager().getLayers().contains(mine[0].myMarker));
    }

    @Test
    public void menuOpensEachScreenAndADownloadedMapLoads() throws Exception {
        Map m = open(true);
        Stubs.call("/dispatch/api1?action=send_documents&dataITP=2030-05-01&nrTaxi=BV01&imei=" + imei);
        // Menu items 0 to 3 open these screens in this order.
        Class<?>[] screens = {Setari.class, Documente.class, IstoricMesaje.class, MapDownload.class};
        Intent next = null;
        for (int i = 0; i < 4; i++) {
            m.findViewById(R.id.buttonmyMenu).performClick();
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(i);
            next = started(m, screens[i], 3000);
            // Documente receives nrTaxi from the documents stored on the server just before.
            if (i == 1) assertEquals("BV01", next.getStringExtra("nrTaxi"));
        }
        // A new_message broadcast opens the message history.
        m.sendBroadcast(new Intent("com.melsarel.MAP").putExtra("mesaj", "new_message"));
        started(m, IstoricMesaje.class, 1000);

        // no tile layer without the map file; MAPOK after the download loads it
        File f = new File(app.getExternalFilesDir(null), "harta/harta.map");
        // The file is written before the result is delivered, so MAPOK finds it on disk.
        f.getParentFile().mkdirs();
        try (DataOutputStream o = new DataOutputStream(new FileOutputStream(f))) {
            o.writeBytes("mapsforge binary OSM");
            o.writeInt(72);
            o.writeInt(3);
            o.writeLong(112);
            o.writeLong(1600000000000L);
            for (int c : new int[]{45000000, 25000000, 46000000, 26000000}) o.writeInt(c);
            o.writeShort(256);
            o.writeByte(8);
            o.writeBytes("Mercator");
            o.write(new byte[]{0, 0, 0, 0, 0, 1, 14, 0, 22});
            o.writeLong(96);
            o.writeLong(16);
            o.write(new byte[16]);
        }
        // A file on disk alone adds no tile layer; only the result does.
        assertFalse(hasTiles());
        // next still holds the MapDownload intent from the loop's last pass, so this arrives as
        // that screen's answer.
        shadowOf(m).receiveResult(next, Activity.RESULT_OK, new Intent().putExtra("street", "MAPOK"));
        Stubs.waitFor(this::hasTiles);
    }

    private boolean hasTiles() {
        // Any TileRendererLayer among the map's layers counts as a loaded map.
        for (Layer l : Map.mMap.getLayerManager().getLayers()) if (l instanceof TileRendererLayer) return true;
        return false;
    }

    @Test
    public void deniedLocationOpensBgLocationWhoseAcceptStartsTheUpdates() {
        Map m = open(false);
        // Without the grant, Map asks for fine location with request code 997.
        assertEquals(997, shadowOf(m).getLastRequestedPermission().requestCode);
        // -1 equals PERMISSION_DENIED, which must make Map open BgLocation.
        m.onRequestPermissionsResult(997, new String[]{ACCESS_FINE_LOCATION}, new int[]{-1});
        Intent i = shadowOf(m).getNextStartedActivity();
        assertEquals(BgLocation.class.getName(), i.getComponent().getClassName());

        BgLocation bg = Robolectric.buildActivity(BgLocation.class, i).setup().get();
        // button2 asks for the permission again.
        bg.findViewById(R.id.button2).performClick();
        assertNotNull(shadowOf(bg).getLastRequestedPermission());
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION);
        // 0 equals PERMISSION_GRANTED. The shadow application gets the grant first, so a
        // permission check inside the callback agrees with it.
        bg.onRequestPermissionsResult(997, new String[]{ACCESS_FINE_LOCATION}, new int[]{0});
        assertTrue(bg.isFinishing());
        // moveTo waits for Map.current_location, so this passes only if accepting really started
        // the location updates.
        moveTo(45.6, 25.5);
    }
}
