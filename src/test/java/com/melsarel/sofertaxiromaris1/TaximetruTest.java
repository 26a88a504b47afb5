/*
 * Tests TaximetruNou, the taximeter service that draws a floating view over other apps, driven
 * from ShowCommand for an order on the local dispatch server. open() creates and optionally
 * assigns the order, builds ShowCommand, builds the service from the intent ShowCommand started
 * and shows its overlay. fix() hands the service a new location through a broadcast, tap() clicks
 * the overlay, and answer() presses a button of the latest alert. ride() reads back what the
 * server recorded for this device's rides. TaximetruNou keeps its views and flags in static
 * fields, so end() resets them for the next test.
 */
package com.melsarel.sofertaxiromaris1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.os.Looper;
import android.view.View;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mapsforge.map.android.graphics.AndroidGraphicFactory;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.util.DataSource;

import java.time.LocalTime;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class TaximetruTest {
    final Application app = RuntimeEnvironment.getApplication();
    /**
     * A device id of "7" plus the last eight digits of nanoTime; ride() finds this test's ride by
     * it among every ride the server holds.
     */
    final String imei = "7" + System.nanoTime() % 100000000;
    ActivityController<ShowCommand> sc;
    ServiceController<TaximetruNou> svc;

    @After
    public void end() {
        // An empty path stops the server failing requests, so a test that fails midway leaves the
        // next test a working server.
        Stubs.call("/test/fail?path=");
        if (svc != null) svc.destroy();
        // These static flags outlive the destroyed service in the same JVM, and the next test's
        // service would start from them.
        TaximetruNou.isRunning = TaximetruNou.isCalculating = TaximetruNou.itIsOkToStart = false; // a fresh process for the next test
    }

    /** A card order with commission, 5 lei tips and a 5% rush surcharge on ShowCommand; its taximeter
     * button shows the overlay of TaximetruNou, which it starts when none runs; then the driver turns to his
     * navigation app. */
    private void open(boolean assigned) {
        // The driver stands where the first fix puts it, so the ride's distance counts only from
        // the later fix.
        Stubs.call("/dispatch/api1?action=send_position&latitude=44.43&longitude=26.1&imei=" + imei);
        // aglomerat=5 is added to the cost_aglomerat that get_tarifs returns for this order, 0 +
        // 5.
        String id = Stubs.call("/test/order?isCard=1&comision=1&tips=5&aglomerat=5&imei=" + imei);
        // get_tarifs answers enable_taximetru 1 for an order only when this device is its driver,
        // so an unassigned order gets 0.
        if (assigned) Stubs.call("/test/assign?id=" + id + "&imei=" + imei);
        app.getSharedPreferences("USER", 0).edit().putString("VirtualImei", imei).putString("cardEnabled", "1").commit();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/"
                + R.raw.alarma_comanda), new ShadowMediaPlayer.MediaInfo(200, 0));
        AndroidGraphicFactory.createInstance(app);
        // Grants the overlay permission, without which the floating view would not be added.
        ShadowSettings.setCanDrawOverlays(true);
        sc = Robolectric.buildActivity(ShowCommand.class, new Intent(app, ShowCommand.class).putExtra("Id", id)
                .putExtra("isCard", 1).putExtra("comision", "1").putExtra("tips", 5)).setup();
        // The service is built only once per test; scheduleStartsTheServiceWhenNoneRuns creates it
        // before calling open.
        if (svc == null) {
            // ShowCommand starts TaximetruNou; getNextStartedService also removes this intent from
            // the list.
            Intent started = shadowOf(app).getNextStartedService();
            assertEquals(TaximetruNou.class.getName(), started.getComponent().getClassName());
            svc = Robolectric.buildService(TaximetruNou.class, started).create();
        }
        sc.get().findViewById(R.id.bTaximetru).performClick();
        // The overlay is added asynchronously, so the main looper runs until the view is attached.
        Stubs.waitFor(() -> TaximetruNou.mFloatingView.isAttachedToWindow());
        assertEquals("Click", tarif());
        // Pausing and stopping ShowCommand leaves only the overlay on screen, as when the driver
        // switches apps.
        sc.pause().stop();
        fix(44.43);
    }

    /** A location fix from BgLocation. */
    private void fix(double lat) {
        // The broadcast carries only a message, so the position goes through this static field,
        // which must be set first.
        BgLocation.myLocation = new Location("gps");
        BgLocation.myLocation.setLatitude(lat);
        BgLocation.myLocation.setLongitude(26.1);
        app.sendBroadcast(new Intent("com.melsarel.service.LOCATION_CHANGE").putExtra("mesaj", "newLocation"));
        // Runs the receiver, which the broadcast only queued.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String tarif() {
        return TaximetruNou.myTarif.getText().toString();
    }

    private void tap() {
        TaximetruNou.expandedView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Clicks the button, then returns the message of the dialog that was shown, not of any dialog
     * the click opens.
     */
    private String answer(int button) {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        d.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(d).getMessage().toString();
    }

    private void startRide() {
        tap();
        // Starting waits for the tariffs from the server; isRunning turns true only after they
        // came.
        Stubs.waitFor(() -> TaximetruNou.isRunning);
        fix(44.439); // 1.00009 km at once: faster than 10 km/h
    }

    private JSONObject ride() throws Exception {
        // /test/state lists every ride, so the loop picks this device's one; null means the
        // service never started a ride.
        JSONArray rides = new JSONObject(Stubs.call("/test/state")).getJSONArray("rides");
        for (int i = 0; i < rides.length(); i++)
            if (rides.getJSONObject(i).getString("imei").equals(imei)) return rides.getJSONObject(i);
        return null;
    }

    @Test
    public void rideFromTheOrderScreenSendsItsTotals() throws Exception {
        // Same rule as the server's zi(), read before the ride, so a run that crosses 06:00 or
        // 22:00 can disagree with the server.
        boolean zi = LocalTime.now().getHour() >= 6 && LocalTime.now().getHour() < 22; // the stand-in's day tariff
        open(true);
        startRide();
        assertTrue(tarif().endsWith(" RON/Km"));
        tap();
        // Moving the previous fix time back makes the next fix at the same spot count as 120 s of
        // standing.
        TaximetruNou.timePrev = System.currentTimeMillis() - 120000; // standing 2 minutes
        fix(44.439);
        // Standing shows the hourly tariff, the server's STATIONARE of 30 lei an hour.
        assertEquals("30.00 RON/H", tarif());
        assertEquals("Sigur incheiati cursa?", answer(AlertDialog.BUTTON_POSITIVE));
        // The stop is sent off the main thread; isCalculating stays true until it ends.
        Stubs.waitFor(() -> !TaximetruNou.isCalculating);
        JSONObject r = ride();
        // stop_taximetru merges the sent totals into the ride and marks it "oprit".
        assertEquals("oprit", r.getString("stare"));
        assertEquals(141.37, r.getDouble("totalTime"), 0.5);
        // The start fee without VAT is read from the service; every other figure from what the
        // server received.
        StringBuilder got = new StringBuilder(String.format(Locale.US, "%.2f", TaximetruNou.pornireFTVA));
        for (String k : new String[]{"tvaTarifP", "tipsFTVA", "tipsTVA", "totalKM", "totalMersFTVA", "totalMersTVA",
                "totalStatFTVA", "totalStatTVA", "total", "sumaAglomerat", "sumaComision", "sumaCard"})
            got.append(String.format(Locale.US, " %s %.2f", k, r.getDouble(k)));
        // By hand: surcharges 1.02 * 1.10 * 1.05 = 1.1781 fold into 1.00009 km -> 1.18 and 120 s -> 141.37 s.
        // Day (3.50 lei/km, start 3.50 = 2.94 + 19% VAT): 1.18 km * 3.50 / 1.19 = 3.47 + 0.66 VAT; tips 5 = 4.20
        // + 0.80; 141.37 s * 30 lei/h / 1.19 = 0.99 + 0.19; total 13.81; rush 5% = 0.69, commission 10% of
        // 13.12 = 1.31, card 2% of 11.81 = 0.24. Night (4.50): 3.78 + 0.72, 4.46 + 0.85, total 15.99; 5% = 0.80,
        // 10% of 15.19 = 1.52, 2% of 13.67 = 0.27.
        assertEquals(zi ? "2.94 tvaTarifP 0.56 tipsFTVA 4.20 tipsTVA 0.80 totalKM 1.18 totalMersFTVA 3.47 totalMersTVA 0.66"
                + " totalStatFTVA 0.99 totalStatTVA 0.19 total 13.81 sumaAglomerat 0.69 sumaComision 1.31 sumaCard 0.24"
                : "3.78 tvaTarifP 0.72 tipsFTVA 4.20 tipsTVA 0.80 totalKM 1.18 totalMersFTVA 4.46 totalMersTVA 0.85"
                + " totalStatFTVA 0.99 totalStatTVA 0.19 total 15.99 sumaAglomerat 0.80 sumaComision 1.52 sumaCard 0.27",
                got.toString());
        // The shown sum is the total without the tips: 13.81 − 5 = 8.81 by day, 15.99 − 5 = 10.99
        // by night.
        assertEquals(zi ? "Suma: 8.81 RON\nTIPS: 5.00 RON" : "Suma: 10.99 RON\nTIPS: 5.00 RON", tarif());
    }

    @Test
    public void failedStopOffersRetryAndCardOrderAsksBeforeRestart() throws Exception {
        open(true);
        startRide();
        // From here every /dispatch/api1 request gets status 503, so the stop fails.
        Stubs.call("/test/fail?path=/dispatch/api1");
        tap();
        answer(AlertDialog.BUTTON_POSITIVE);
        Stubs.waitFor(() -> !TaximetruNou.isCalculating);
        // Status 200 with a body that is not JSON makes the retry fail when its reply is parsed.
        Stubs.call("/test/fail?path=/dispatch/api1&status=200"); // an answer that is not JSON
        assertTrue(answer(AlertDialog.BUTTON_POSITIVE).startsWith("Eroare trimitere TOTAL: "));
        Stubs.waitFor(() -> !TaximetruNou.isCalculating);
        Stubs.call("/test/fail?path=");
        String ride = svc.get().id_comanda;
        // The server's ride ids start at 1, so stop_taximetru finds no ride "0" for this device
        // and answers OK1 "eroare".
        svc.get().id_comanda = "0"; // a ride the server doesn't know: it refuses the data
        answer(AlertDialog.BUTTON_POSITIVE);
        Stubs.waitFor(() -> !TaximetruNou.isCalculating);
        svc.get().id_comanda = ride;
        // With the real id back, this retry is the one the server accepts.
        answer(AlertDialog.BUTTON_POSITIVE);
        Stubs.waitFor(() -> !TaximetruNou.isCalculating);
        assertEquals("oprit", ride().getString("stare"));
        assertEquals(5, ride().getDouble("tips"), 0); // the retry sends the tips in its total
        tap(); // the shown sum hides the overlay
        assertEquals(View.GONE, TaximetruNou.mFloatingView.getVisibility());
        // Back to ShowCommand after the ride; pressing the taximeter button on an order that has
        // totals asks first.
        sc.restart().resume();
        sc.get().findViewById(R.id.bTaximetru).performClick();
        assertEquals("Ati facut deja calculul pentru aceasta comanda.\nDoriti sa il reluati de la 0?",
                answer(AlertDialog.BUTTON_POSITIVE));
        // Confirming shows the overlay again, reset to the start state.
        assertEquals(View.VISIBLE, TaximetruNou.mFloatingView.getVisibility());
        assertEquals("Click", tarif());
    }

    @Test
    public void refusedOrMissingTariffsShowError() throws Exception {
        // Not assigned: the server answers enable_taximetru 0 because this device is not the
        // order's driver.
        open(false); // an order of another driver: enable_taximetru 0
        Stubs.call("/test/fail?path=/dispatch/api1");
        tap(); // no answer: the timer's own error, with no other request's timer running
        assertEquals("Asteapta!", tarif());
        // The error appears only once the service has counted more than 3 seconds without an
        // answer.
        Stubs.waitFor(() -> TaximetruNou.TotalSeconds > 3);
        Stubs.waitFor(() -> TaximetruNou.myTotal.getText().toString().equals("Reincercati."));
        assertEquals("Eroare!", tarif());
        Stubs.call("/test/fail?path=");
        // Tapping the error hides the overlay; ShowCommand's button shows it again.
        tap();
        assertEquals(View.GONE, TaximetruNou.mFloatingView.getVisibility());
        sc.get().findViewById(R.id.bTaximetru).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, TaximetruNou.mFloatingView.getVisibility());
        tap();
        // With the server answering, the tariffs do arrive, but enable_taximetru 0 still gives the
        // error.
        Stubs.waitFor(() -> TaximetruNou.received);
        assertEquals("Eroare!", tarif());
        // No ride was ever started on the server.
        assertNull(ride());
    }

    @Test
    public void scheduleStartsTheServiceWhenNoneRuns() {
        // Boot completion makes MyScheduleReceiver set a repeating alarm every 2000 ms.
        new MyScheduleReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(app.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
        assertEquals(2000, alarm.interval);
        // The intent inside the alarm's PendingIntent, the one each tick delivers to
        // MyStartServiceReceiver.
        Intent tick = shadowOf(alarm.operation).getSavedIntent();
        // With no TaximetruNou running, a tick starts it.
        new MyStartServiceReceiver().onReceive(app, tick);
        assertEquals(TaximetruNou.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        svc = Robolectric.buildService(TaximetruNou.class).create();
        // Once the service exists, the same tick starts nothing.
        new MyStartServiceReceiver().onReceive(app, tick);
        assertNull(shadowOf(app).getNextStartedService());
        // open() reuses this service rather than building another.
        open(true); // a later card order: its taximeter button shows the running service's overlay
        assertEquals("Pt. Start!", TaximetruNou.myTotal.getText().toString());
    }
}
