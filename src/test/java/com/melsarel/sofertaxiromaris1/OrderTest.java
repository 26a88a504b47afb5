/*
 * Drives the driver's order flow under Robolectric: the offer screen (ShowRequest), where the
 * driver bids a number of minutes, then the waiting screen (ShowWaiting) until the dispatcher
 * answers, then the order screen (ShowCommand) with its confirm, pick-up and close steps, payment,
 * messages, SOS and routing. Tests change the server side through Stubs.call on /test/ paths, read
 * it back with state(), and deliver pushes through MyFirebaseMessagingService with push(). setUp
 * writes this run's imei and feature flags into the "USER" preferences before any screen is built,
 * and tearDown stops the order screen kept in cmd. The helpers chain screens: started() waits for
 * the next started activity, open() builds it from that intent, and command() runs the whole path
 * up to ShowCommand.
 */
package com.melsarel.sofertaxiromaris1;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;
import com.graphhopper.GraphHopper;
import com.graphhopper.config.CHProfile;
import com.graphhopper.config.Profile;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mapsforge.core.model.LatLong;
import org.mapsforge.map.android.graphics.AndroidGraphicFactory;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

/** Jobs 7-9: the order offer (ShowRequest), waiting for the dispatcher (ShowWaiting), the order (ShowCommand). */
@RunWith(RobolectricTestRunner.class)
public class OrderTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * nanoTime % 100000000 lies in 0..99999999, so the imei is "6" followed by up to eight digits;
     * it differs between runs, so bids, skips and messages on the server are told apart from those
     * left by other tests.
     */
    private final String imei = "6" + System.nanoTime() % 100000000;
    /**
     * The default ringtone URI as a data source; ShowRequest plays it when no "alarma" preference
     * is stored, as offerRefusedTimedOutCancelledOrTaken checks.
     */
    private static final DataSource RING = DataSource.toDataSource(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE).toString());
    /**
     * Controller of the order screen currently open; command() and the tests that build
     * ShowCommand directly set it, so that tearDown can stop that screen.
     */
    private ActivityController<ShowCommand> cmd;

    @Before
    public void setUp() {
        // mapsforge needs its graphic factory created before any map view or layer is built.
        AndroidGraphicFactory.createInstance(app);
        // commit() writes synchronously, so the screens built later in the test already read these
        // values; paseazaEnabled "1" is why ShowCommand shows buttonPaseaza in
        // commissionOrderCloseCountdownAndPass.
        prefs().edit().putString("VirtualImei", imei).putString("usefgcm", "0").putString("cardEnabled", "1")
                .putString("taximetruEnabled", "0").putString("paseazaEnabled", "1").commit();
        // 10-minute sounds: a short looping one floods the paused main looper with completion events
        for (int r : new int[]{R.raw.alarm1, R.raw.alarm2, R.raw.alarm3, R.raw.alarm4, R.raw.alarm5, R.raw.alarm7, R.raw.alarma_comanda, 0})
            ShadowMediaPlayer.addMediaInfo(r == 0 ? RING : raw(r), new ShadowMediaPlayer.MediaInfo(600000, 0));
        // Grants fine location so the screens' location code runs without asking at runtime.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @After
    public void tearDown() {
        // cmd is null when the test never opened an order screen.
        if (cmd != null) {
            cmd.pause();
            // Both timers are cancelled so their tasks do not keep firing into the next test; a
            // cancelled Timer rejects any further schedule.
            if (cmd.get().countdownx != null) cmd.get().countdownx.cancel();
            if (cmd.get().countdownTimer != null) cmd.get().countdownTimer.cancel();
        }
    }

    /**
     * Mode 0 is MODE_PRIVATE; "USER" is the preferences file that the app's own code reads, for
     * example VirtualImei and status.
     */
    private SharedPreferences prefs() { return app.getSharedPreferences("USER", 0); }

    private DataSource raw(int r) { return DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + r); }

    private static String text(Activity a, int id) { return ((TextView) a.findViewById(id)).getText().toString(); }

    /** A new order on the stand-in; answers its id. */
    private static String order(String q) {
        // The coordinates 45.66, 25.604 come back later as the order's Latitudine and Longitudine,
        // as the navigation targets and as the position of mStop.
        return Stubs.call("/test/order?name=Ion&street=Strada+Lunga&no=5&lat=45.66&lon=25.604" + q);
    }

    private static String state(String id) {
        try {
            JSONArray os = new JSONObject(Stubs.call("/test/state")).getJSONArray("orders");
            // The loop has no bound: when the id is absent, getJSONObject runs past the end and
            // throws a JSONException, which becomes an AssertionError.
            for (int i = 0; ; i++) if (os.getJSONObject(i).getString("id").equals(id)) return os.getJSONObject(i).toString();
        } catch (Exception e) { throw new AssertionError(e); }
    }

    /** ShowRequest as Map opens it for an offered order. */
    private ShowRequest offer(String id, int contor) {
        // setup() runs create, start and resume. Contor 15 leaves the driver time to choose; with
        // Contor 1 the screen moves to ShowWaiting by itself with minutes "4".
        return Robolectric.buildActivity(ShowRequest.class, new Intent(app, ShowRequest.class).putExtra("Id", id)
                .putExtra("NumeClient", "Ion").putExtra("Adresa", "Strada Lunga 5").putExtra("Cladire", "B2")
                .putExtra("Detalii", "scara 1").putExtra("Distanta", "0.3").putExtra("Contor", contor)
                .putExtra("Pasata", false)).setup().get();
    }

    /** Waits for the activity that a started, checks its class, and returns its intent. */
    private static Intent started(Activity a, Class<?> cls) {
        // A one-slot array because the lambda may only capture an effectively final variable.
        Intent[] i = {null};
        // getNextStartedActivity removes the intent it returns, so each call of started() consumes
        // one started screen.
        Stubs.waitFor(() -> (i[0] = shadowOf(a).getNextStartedActivity()) != null);
        assertEquals(cls.getName(), i[0].getComponent().getClassName());
        return i[0];
    }

    private static <T extends Activity> T open(Intent i) throws ClassNotFoundException {
        // The class comes from the intent's component name; the cast is unchecked, so the caller's
        // T must be that class.
        @SuppressWarnings("unchecked") Class<T> c = (Class<T>) Class.forName(i.getComponent().getClassName());
        return Robolectric.buildActivity(c, i).setup().get();
    }

    /** An order for this driver taken with 2 minutes, through ShowRequest and ShowWaiting, up to ShowCommand. */
    private ShowCommand command(String q) throws Exception {
        // Stops any order screen already open, because commissionOrderCloseCountdownAndPass calls
        // command() twice and cmd is about to be replaced.
        tearDown();
        // "&imei=" directs the order to this driver; pressing minute2 bids 2 minutes.
        ShowRequest r = offer(order("&imei=" + imei + q), 15);
        r.findViewById(R.id.minute2).performClick();
        // Waits for ShowWaiting, opens it, waits until it starts ShowCommand, then builds that
        // screen from its intent and keeps the controller in cmd.
        cmd = Robolectric.buildActivity(ShowCommand.class, started(open(started(r, ShowWaiting.class)), ShowCommand.class)).setup();
        return cmd.get();
    }

    private static void push(String message) {
        Bundle b = new Bundle();
        b.putString("message", message);
        // A RemoteMessage built from a Bundle carries its entries as data; here only "message" is
        // set.
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(b));
    }

    private static GraphHopper hopper(ShowCommand a) {
        try {
            // ShowCommand's GraphHopper instance is read by reflection, so its identity can be
            // compared across a pause and resume.
            Field f = ShowCommand.class.getDeclaredField("hopper");
            f.setAccessible(true);
            return (GraphHopper) f.get(a);
        } catch (ReflectiveOperationException e) { throw new AssertionError(e); }
    }

    /**
     * The newest dialog of any kind, MyDialog included; the AlertDialog shadow covers only
     * AlertDialogs.
     */
    private static Dialog dialog() { return ShadowDialog.getLatestDialog(); }

    private static String message(Dialog d) { return ((TextView) d.findViewById(R.id.message)).getText().toString(); }

    @Test
    public void offerPlaysTheChosenAlarmAndSixMinutesGoesToWaiting() {
        // "3" selects alarm3, the source asserted a few lines below.
        prefs().edit().putString("alarma", "3").commit();
        String id = order("");
        ShowRequest r = offer(id, 15);
        assertEquals("Ion", text(r, R.id.numeClient));
        assertEquals("Strada Lunga 5, bloc B2", text(r, R.id.adresa));
        assertEquals("Detalii: scara 1", text(r, R.id.detalii));
        assertEquals("KM: 0.3", text(r, R.id.Static_Text1));
        MediaPlayer p = r.alarmPlayer;
        assertEquals(raw(R.raw.alarm3), shadowOf(p).getDataSource());
        assertTrue(p.isPlaying() && p.isLooping());
        // Bidding 6 minutes stops the alarm and releases the player (state END), then opens
        // ShowWaiting with minutes "6".
        r.findViewById(R.id.minute6).performClick();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(p).getState());
        Intent w = started(r, ShowWaiting.class);
        assertEquals(id, w.getStringExtra("Id"));
        assertEquals("6", w.getStringExtra("minutes"));
    }

    @Test
    public void offerRefusedTimedOutCancelledOrTaken() throws Exception {
        // With no "alarma" stored, the default ringtone is played.
        prefs().edit().remove("alarma").commit();
        String id = order("");
        ShowRequest r = offer(id, 15);
        assertEquals(RING, shadowOf(r.alarmPlayer).getDataSource());
        // Refusing finishes the screen, records this imei in the order's skipped list and puts the
        // driver's status back to "1110".
        r.findViewById(R.id.buttonRefuza).performClick();
        assertTrue(r.isFinishing());
        Stubs.waitFor(() -> state(id).contains("\"skipped\":[\"" + imei + "\"]"));
        assertEquals("1110", prefs().getString("status", ""));

        // With Contor 1 and no button pressed, ShowWaiting is opened with the 4-minute bid.
        assertEquals("4", started(offer(order(""), 1), ShowWaiting.class).getStringExtra("minutes"));

        String id2 = order("");
        r = offer(id2, 15);
        Stubs.call("/test/cancel?id=" + id2);
        // The push makes ShowRequest check the order with the server; once it is cancelled,
        // RequestCanceled is opened.
        push("check_request4");
        assertEquals("Comanda a fost anulata.", text(open(started(r, RequestCanceled.class)), R.id.Static_Text1));
        assertEquals("1110", prefs().getString("status", "")); // free again: Map's reports get the next offer

        String id3 = order("");
        r = offer(id3, 15);
        // Another call sign (99) takes the order, so the message names it and its 5 minutes.
        Stubs.call("/test/take?id=" + id3 + "&indicativ=99");
        push("check_request4");
        assertEquals("Comanda a fost preluata de indicativul 99 in 5 minute.",
                text(open(started(r, RequestCanceled.class)), R.id.Static_Text1));
    }

    @Test
    public void waitingAssignedByTheDispatcherOpensTheOrder() throws Exception {
        // Building and details are sent so that they come back in the ShowCommand extras asserted
        // below.
        String id = order("&building=B2&details=scara+1");
        ShowRequest r = offer(id, 15);
        r.findViewById(R.id.minute8).performClick();
        ShowWaiting w = open(started(r, ShowWaiting.class));
        // Waits until the server holds this driver's 8-minute bid before assigning, so the
        // assignment finds the bid.
        Stubs.waitFor(() -> state(id).contains("\"bids\":{\"" + imei + "\":\"8\"}"));
        Stubs.call("/test/assign?id=" + id);
        Intent c = started(w, ShowCommand.class);
        assertEquals(id, c.getStringExtra("Id"));
        // The bid of 8 minutes is carried on as the ETA.
        assertEquals(8, c.getIntExtra("ETA", 0));
        assertEquals("Ion|Strada Lunga|5|B2|scara 1|45.66|25.604", c.getStringExtra("NumeClient") + "|" + c.getStringExtra("Adresa")
                + "|" + c.getStringExtra("AdresaNr") + "|" + c.getStringExtra("Cladire") + "|" + c.getStringExtra("Detalii")
                + "|" + c.getDoubleExtra("Latitudine", 0) + "|" + c.getDoubleExtra("Longitudine", 0));
        assertFalse(c.getBooleanExtra("Pasata", true));
    }

    @Test
    public void waitingCancelledTakenOrUnanswered() throws Exception {
        String[] texts = {"Comanda a fost anulata.", "Comanda a fost preluata de indicativul 99 in 5 minute.",
                "Comanda nu a putut fi confirmata: eroare de retea."};
        // Three passes: cancelled on the server, taken by call sign 99, and no answer from the
        // dispatcher; texts[k] holds the message expected on RequestCanceled.
        for (int k = 0; k < 3; k++) {
            while (shadowOf(app).getNextStartedActivity() != null) ; // a late second answer of the last screen
            String id = order("");
            // ShowWaiting is opened directly, as after a 4-minute bid, without going through
            // ShowRequest.
            ShowWaiting w = open(new Intent(app, ShowWaiting.class).putExtra("Id", id).putExtra("Pasata", false).putExtra("minutes", "4"));
            if (k == 0) Stubs.call("/test/cancel?id=" + id);
            if (k == 1) Stubs.call("/test/take?id=" + id + "&indicativ=99");
            if (k == 2) {
                w.seconds_now = 51; // the dispatcher has not answered for longer than time_wait + 30 s
                Stubs.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
                AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
                assertEquals(app.getString(R.string.NoInternetConnection2), shadowOf(d).getMessage().toString());
                // Confirming the no-connection dialog leads to RequestCanceled with the
                // network-error text.
                d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            }
            assertEquals(texts[k], text(open(started(w, RequestCanceled.class)), R.id.Static_Text1));
        }
    }

    @Test
    public void orderConfirmedClientPickedUpSearchAndClose() throws Exception {
        ShowCommand first = command("");
        String id = first.getIntent().getStringExtra("Id");
        assertEquals("Strada Lunga 5", text(first, R.id.adresa));
        // A new order plays the confirmation alarm in a loop until the driver confirms.
        assertTrue(first.mp_confirma_comanda.isPlaying() && first.mp_confirma_comanda.isLooping());
        first.findViewById(R.id.confirma_comanda).performClick();
        // Confirming releases the player and sets the field to null.
        assertNull(first.mp_confirma_comanda);
        Stubs.waitFor(() -> state(id).contains("\"state\":\"confirmata\""));
        // recreate() destroys the first instance and builds a new one.
        cmd.recreate(); // turned: the confirmed order comes back without its alarm; the old screen's timers stop
        for (Timer t : new Timer[]{first.countdownx, first.countdownTimer})
            assertThrows(IllegalStateException.class, () -> t.schedule(new TimerTask() { public void run() {} }, 0));
        ShowCommand a = cmd.get();
        assertNull(a.mp_confirma_comanda);
        TextView b = a.findViewById(R.id.confirma_comanda), close = a.findViewById(R.id.buttonInchideComanda);
        // The same button moves the order on: "Client Preluat" marks it preluata, then the label
        // becomes "Cauta adresa".
        assertEquals("Client Preluat", b.getText().toString());
        b.performClick();
        Stubs.waitFor(() -> state(id).contains("\"state\":\"preluata\""));
        assertEquals("Cauta adresa", b.getText().toString());
        b.performClick();
        // After the next press the close button's label changes to "Liber" on its own; the wait
        // covers that delay.
        Stubs.waitFor(() -> close.getText().toString().equals("Liber"));
        close.performClick();
        // Closing finishes the screen and puts the driver's status back to "1110".
        assertTrue(a.isFinishing());
        assertEquals("1110", prefs().getString("status", ""));
    }

    @Test
    public void restoredOrderSkipsTheConfirmation() {
        // isRuning 1 in "prefIsRuning" makes ShowCommand start as an order already confirmed, so
        // it plays no alarm and the close button already reads Liber.
        app.getSharedPreferences("prefIsRuning", 0).edit().putInt("isRuning", 1).commit();
        cmd = Robolectric.buildActivity(ShowCommand.class, new Intent(app, ShowCommand.class).putExtra("Id", "1")).setup();
        assertEquals("Client Preluat", text(cmd.get(), R.id.confirma_comanda));
        assertEquals("Liber", text(cmd.get(), R.id.buttonInchideComanda));
        assertNull(cmd.get().mp_confirma_comanda);
    }

    @Test
    public void commissionOrderCloseCountdownAndPass() throws Exception {
        // comision=1 marks a commission order; latCom/lonCom give a second point, different from
        // the order's 45.66.
        ShowCommand a = command("&comision=1&latCom=45.6579&lonCom=25.604");
        String id = a.getIntent().getStringExtra("Id");
        View b = a.findViewById(R.id.confirma_comanda), close = a.findViewById(R.id.buttonInchideComanda);
        b.performClick();
        assertEquals("Produse Preluate", text(a, R.id.confirma_comanda));
        // For a commission order, close does not finish the screen; its label shows a countdown
        // such as "Liber (04:59)".
        close.performClick();
        assertFalse(a.isFinishing());
        assertTrue(text(a, R.id.buttonInchideComanda).matches("Liber \\(0\\d:\\d\\d\\)"));
        b.performClick();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Sigur ati luat produsele din comision?", shadowOf(d).getMessage().toString());
        // Confirming the question marks the order produse_preluate on the server and hides the
        // button.
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Stubs.waitFor(() -> state(id).contains("\"state\":\"produse_preluate\""));
        assertEquals(View.GONE, b.getVisibility());
        // The target switches to the commission point (latCom 45.6579).
        assertEquals(45.6579, a.Latitudine, 0);

        // command() calls tearDown first, which stops the first order screen.
        a = command("");
        String id2 = a.getIntent().getStringExtra("Id");
        View pass = a.findViewById(R.id.buttonPaseaza);
        assertEquals(View.VISIBLE, pass.getVisibility());
        // The pass button is visible at first and hides itself later.
        Stubs.waitFor(() -> pass.getVisibility() == View.GONE);
        // performClick calls the listener even on a view that is GONE, so the pass is still sent.
        pass.performClick();
        Stubs.waitFor(() -> dialog() instanceof MyDialog && message(dialog()).equals("Comanda a fost intoarsa in dispecerat."));
        dialog().findViewById(R.id.negativeButton).performClick();
        assertTrue(a.isFinishing());
        // A passed order goes back to the dispatcher with state "nou".
        assertTrue(state(id2).contains("\"state\":\"nou\""));
    }

    @Test
    public void cardOrderWarnsShowsPaymentAndClosesWhenPaid() throws Exception {
        // isCard=1 shows the card-payment warning dialog as soon as the screen opens.
        ShowCommand a = command("&isCard=1");
        String id = a.getIntent().getStringExtra("Id");
        assertEquals("Plata cu CARD - se foloseste TAXIMETRUL", message(dialog()));
        // A payment of 25 with status 0 is shown as pending ("In asteptare").
        Stubs.call("/test/paid?id=" + id + "&total=25&status=0");
        Stubs.waitFor(() -> text(a, R.id.textPayment).equals("TOTAL: 25.00RON - In asteptare"));
        View b = a.findViewById(R.id.confirma_comanda), close = a.findViewById(R.id.buttonInchideComanda);
        b.performClick();
        // Two presses move the order on until the close button reads Liber.
        b.performClick();
        Stubs.waitFor(() -> text(a, R.id.buttonInchideComanda).equals("Liber"));
        close.performClick();
        assertEquals("TOTAL: 25.00RON - In asteptare\nChiar doriti inchidere ecran COMANDA?", message(dialog()));
        // While the payment is pending, close asks first, and the positive answer still leaves the
        // screen open.
        dialog().findViewById(R.id.positiveButton).performClick();
        assertFalse(a.isFinishing());
        Stubs.call("/test/paid?id=" + id);
        // A paid call without a status marks the payment done and shows a dialog with the amount.
        Stubs.waitFor(() -> text(a, R.id.textPayment).equals("TOTAL: 25.00RON - Plata Efectuata"));
        assertEquals("Plata de 25.00 RON a fost efectuata.", message(dialog()));
        // Once paid, close finishes the screen without asking.
        close.performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void clientMessageReplyDispatcherMessageAndCancelAtTheClientsRequest() throws Exception {
        // Map is built first so that it is registered for the MAP broadcasts while the order
        // screen is shown.
        ActivityController<Map> map = Robolectric.buildActivity(Map.class).setup();
        ShowCommand a = command("");
        map.pause().stop(); // under the order screen
        String id = a.getIntent().getStringExtra("Id");
        Stubs.call("/test/client_message?id=" + id + "&mesaj=Sunt+la+poarta");
        Stubs.waitFor(() -> a.dialog_raspuns.isShowing());
        assertEquals("Mesaj de la client:\nSunt la poarta", ((TextView) a.dialog_raspuns.findViewById(R.id.tv)).getText().toString());
        // A plain client message shows no send button in the answer dialog.
        assertEquals(View.GONE, a.dialog_raspuns.findViewById(R.id.btntrimite).getVisibility());
        a.dialog_raspuns.findViewById(R.id.btncancel).performClick();
        // buttonTrimiteMesaj opens dialog_mesaj; the text typed in etsearch is sent to the client,
        // and dialog_info confirms it.
        a.findViewById(R.id.buttonTrimiteMesaj).performClick();
        ((EditText) a.dialog_mesaj.findViewById(R.id.etsearch)).setText("Vin imediat");
        a.dialog_mesaj.findViewById(R.id.btntrimite).performClick();
        Stubs.waitFor(() -> a.dialog_info.isShowing());
        assertTrue(state(id).contains("\"fromDriver\":[\"Vin imediat\"]"));

        Stubs.call("/test/dispatch_message?imei=" + imei + "&mesaj=Treceti+pe+la+dispecerat");
        // The push tells the screens that a dispatcher message is waiting; ShowCommand shows it in
        // an AlertDialog with the alarm7 sound.
        push("new_message");
        Stubs.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertNull(shadowOf(app).getNextStartedActivity()); // Map opens no message history over the order
        assertEquals("Treceti pe la dispecerat", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(raw(R.raw.alarm7), shadowOf(a.varShowMessageFromDispatch).getDataSource());

        // A client message asking for cancellation hides btncancel and offers
        // buttonAnuleazaComanda instead.
        Stubs.call("/test/client_message?id=" + id + "&mesaj=Doresc+anularea+comenzii");
        Stubs.waitFor(() -> a.dialog_raspuns.isShowing());
        assertEquals(View.GONE, a.dialog_raspuns.findViewById(R.id.btncancel).getVisibility());
        a.dialog_raspuns.findViewById(R.id.buttonAnuleazaComanda).performClick();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Sigur anulati comanda", shadowOf(d).getMessage().toString());
        // Confirming "Sigur anulati comanda" marks the order anulata on the server and finishes
        // the screen.
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Stubs.waitFor(a::isFinishing);
        assertTrue(state(id).contains("\"state\":\"anulata\""));
        map.destroy();
    }

    @Test
    public void sosOnTheCallSignAndAnSosOrderFollowingTheColleague() throws Exception {
        // c is a second call sign's imei; pos is the position-report request that both drivers
        // send.
        String c = imei + "1", pos = "/dispatch/api1?action=send_position&imei=";
        // The colleague reports a position with SOS=1.
        Stubs.call(pos + c + "&latitude=45.659&longitude=25.602&SOS=1");
        JSONObject o;
        // Each report from this driver answers with the next order offered; the loop reports until
        // the one flagged sos "1" comes back.
        do o = new JSONObject(Stubs.call(pos + imei + "&latitude=45.6579&longitude=25.6012&status=1110")).getJSONObject("comanda");
        while (!o.getString("sos").equals("1")); // untargeted orders of other tests come first
        // The order screen is built as Map would build it for an SOS order, with the colleague's
        // position as its target.
        cmd = Robolectric.buildActivity(ShowCommand.class, new Intent(app, ShowCommand.class).putExtra("SOS", "1")
                .putExtra("Id", o.getString("id")).putExtra("NumeClient", o.getString("first_name"))
                .putExtra("Latitudine", o.getDouble("latitude")).putExtra("Longitudine", o.getDouble("longitude"))).setup();
        ShowCommand a = cmd.get();
        Stubs.call(pos + c + "&latitude=45.661&longitude=25.605&SOS=1");
        // When the colleague moves, the order screen follows: its target becomes the new position.
        Stubs.waitFor(() -> a.Latitudine == 45.661 && a.Longitudine == 25.605);

        TextView ind = a.findViewById(R.id.indicativ);
        ind.performClick();
        ind.performClick();
        // Two presses on the call sign raise this driver's own SOS, stored as 1, and colour the
        // view.
        assertEquals(1, prefs().getInt("SOS", 0));
        assertEquals(0xFFB328E0, ((ColorDrawable) ind.getBackground()).getColor());
        ind.performClick();
        // A third press clears it; the default of 1 makes the check fail if the key is not written
        // back as 0.
        assertEquals(0, prefs().getInt("SOS", 1));
    }

    @Test
    public void routeWithSpokenDirectionsAndNavigationByGoogleMapsOrWaze() throws Exception {
        // Builds the routing graph from the oras.osm test resource into the app's map directory,
        // with the profile and CH settings that ShowCommand expects, so that ShowCommand finds it
        // ready.
        GraphHopper gh = new GraphHopper(); // as ShowCommand.loadGraphStorage loads it
        gh.setPreciseIndexResolution(1_000_000);
        gh.setOSMFile(new File(Objects.requireNonNull(getClass().getResource("/oras.osm")).toURI()).getPath());
        gh.setGraphHopperLocation(app.getFilesDir() + "/" + app.getString(R.string.map_directory));
        gh.setProfiles(new Profile("car").setVehicle("car").setWeighting("shortest"));
        gh.getCHPreparationHandler().setCHProfiles(new CHProfile("car"));
        gh.importOrLoad();
        // close() releases the graph files so that ShowCommand can open them itself.
        gh.close();
        ShowCommand a = command("");
        Location l = new Location("gps");
        l.setLatitude(45.6579);
        l.setLongitude(25.6005);
        // BgLocation.myLocation is the driver position that the route starts from.
        BgLocation.myLocation = l;
        Stubs.waitFor(() -> { // a route is tried at most every 3 s, once the graph is loaded
            // The LOCATION_CHANGE broadcast is sent again on each poll, because routing needs the
            // graph loaded and runs at most every 3 s.
            app.sendBroadcast(new Intent("com.melsarel.service.LOCATION_CHANGE").putExtra("mesaj", "newLocation"));
            return a.mPolyline != null && shadowOf(ShowCommand.tts).getLastSpokenText() != null;
        });
        assertTrue(Map.mMap.getLayerManager().getLayers().contains(a.mPolyline));
        assertTrue(a.mPolyline.getLatLongs().size() > 3);
        assertEquals(new LatLong(45.6579, 25.6005), a.mStart.getLatLong());
        assertEquals(new LatLong(45.66, 25.604), a.mStop.getLatLong());
        // The first spoken direction comes from the route between Strada Lunga and Strada Scurta
        // in oras.osm.
        assertEquals("continuă 155metri pe Strada Lunga apoi întoarce la stânga pe Strada Scurta",
                shadowOf(ShowCommand.tts).getLastSpokenText());
        GraphHopper loaded = hopper(a);
        // pause() then resume() makes ShowCommand load the graph again and close the graph it held
        // before.
        cmd.pause().resume(); // loads the graph again, closing the one loaded before
        Stubs.waitFor(() -> hopper(a) != null && hopper(a) != loaded);
        assertTrue(loaded.getGraphHopperStorage().isClosed());

        // The navigation button starts a chooser: the Google Maps navigation intent as its main
        // intent and Waze as its first initial intent, both aimed at the order's point.
        a.findViewById(R.id.buttonNavigatie).performClick();
        Intent ch = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, ch.getAction());
        Intent g = ch.getParcelableExtra(Intent.EXTRA_INTENT), w = (Intent) ch.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
        assertEquals("com.google.android.apps.maps google.navigation:q=45.66,25.604", g.getPackage() + " " + g.getData());
        assertEquals("com.waze waze://?ll=45.66, 25.604&navigate=yes", w.getPackage() + " " + w.getData());
    }
}
