/*
 * Tests the address search dialog of MyShowSearchAddr, both on a plain activity and reached from
 * ShowCommand's order button, against the local dispatch server that Stubs.call reaches. driver()
 * registers a position for a fresh device id and stores that id in the USER prefs. search() fills
 * the open dialog's fields and presses search, then runs the main looper until an alert with the
 * answer appears. answer() reads that alert's message and closes it. The tests check the day and
 * night price of a found address, the card and commission cost on an order, and the error for an
 * unknown address.
 */
package com.melsarel.sofertaxiromaris1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.mapsforge.map.android.graphics.AndroidGraphicFactory;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class SearchAddrTest {
    /** A driver standing at lat/lon (its device id in the prefs); returns the id. */
    static String driver(String lat, String lon) {
        // The id is new on every call because the server keeps drivers in memory between tests and
        // runs, so a reused id would carry an old position or order with it.
        String imei = "s" + System.nanoTime();
        // commit() writes at once, unlike apply(), so an activity built right after this reads the
        // new device id.
        RuntimeEnvironment.getApplication().getSharedPreferences("USER", 0).edit().putString("VirtualImei", imei)
                .putString("cardEnabled", "1").putString("taximetruEnabled", "1").commit();
        // send_position creates the server's driver record and stores this position; estimare_cost
        // measures its distance from it, and with no position that distance would be 0.
        Stubs.call("/dispatch/api1?action=send_position&imei=" + imei + "&latitude=" + lat + "&longitude=" + lon);
        return imei;
    }

    /** Types the address into the open search dialog and searches; returns that dialog once an answer shows. */
    static Dialog search(String... addr) {
        // Assumes the search dialog is the latest dialog shown, so call this only after
        // MyShowSearchAddr has opened it.
        Dialog d = ShadowDialog.getLatestDialog();
        // The arguments fill street, number, city and county in that order; fields past
        // addr.length keep their text, and more than four arguments throw
        // ArrayIndexOutOfBoundsException.
        int[] ids = {R.id.strada, R.id.numar, R.id.oras, R.id.judet};
        for (int i = 0; i < addr.length; i++) ((EditText) d.findViewById(ids[i])).setText(addr[i]);
        d.findViewById(R.id.btnCauta).performClick();
        // The search answers asynchronously, so the main looper must run until the alert exists;
        // an alert shown earlier in the same test would end this wait at once.
        Stubs.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        return d;
    }

    /** The answer's message; "Inchide" closes it (ending the search task). */
    static String answer() {
        AlertDialog a = ShadowAlertDialog.getLatestAlertDialog();
        String m = shadowOf(a).getMessage().toString();
        a.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Runs the dismissal and any work it posts before the test checks the dialogs.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return m;
    }

    @Test
    public void addressGivesDayAndNightPrice() {
        driver("45.6521", "25.6012");
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        new MyShowSearchAddr(a).execute();
        Dialog s = search("Gara Valea Noua", "", "Valea Noua");
        // An empty number is left out of the title, which joins street and city with ", ".
        assertEquals("Gara Valea Noua, Valea Noua", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        String m = answer();
        // Takes the distance from character 10 of the message up to the first "Km".
        double km = Double.parseDouble(m.substring(10, m.indexOf("Km")));
        // The prices follow the server's tariffs, distance times rate plus the same amount as
        // start fee: 2 km gives 2 × 3.5 + 3.5 = 10.50 by day and 2 × 4.5 + 4.5 = 13.50 by night;
        // km > 1 rules out a 0 distance from a missing position.
        assertTrue(m, km > 1 && m.contains(String.format("COST: Zi: %.2fRON\tNoapte: %.2fRON", km * 3.5 + 3.5, km * 4.5 + 4.5)));
        // A found address closes the search dialog.
        assertFalse(s.isShowing());
    }

    @Test
    public void cardOrderAddsCardAndCommission() {
        // Sets up mapsforge's graphic factory before ShowCommand and its views are built.
        AndroidGraphicFactory.createInstance(RuntimeEnvironment.getApplication());
        // ShadowMediaPlayer fails for a data source with no registered media info, so the order
        // alarm sound gets a 200 ms entry before ShowCommand plays it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + RuntimeEnvironment.getApplication().getPackageName()
                + "/" + R.raw.alarma_comanda), new ShadowMediaPlayer.MediaInfo(200, 0));
        String imei = driver("45.6447", "25.5893"), id = Stubs.call("/test/order?imei=" + imei + "&isCard=1&comision=1&lat=45.65&lon=25.6");
        // The bidder is the order's target, so the server assigns the order to this driver at
        // once, with 4 minutes as its arrival time.
        Stubs.call("/dispatch/api1?action=get_command&minutes=4&imei=" + imei + "&id=" + id);
        Intent i = new Intent().putExtra("isCard", 1).putExtra("comision", "1").putExtra("Id", id)
                .putExtra("Latitudine", 45.65).putExtra("Longitudine", 25.6).putExtra("NumeClient", "Ion").putExtra("Adresa", "Gara");
        ShowCommand c = Robolectric.buildActivity(ShowCommand.class, i).setup().get();
        Button b = c.findViewById(R.id.confirma_comanda);
        // Each press moves the order one step on; after two presses the same button offers the
        // address search.
        b.performClick();
        b.performClick();
        assertEquals("Cauta adresa", b.getText().toString());
        b.performClick();
        search("Bulevardul Unirii", "40", "Valea Noua");
        // The cost is the start fee times 1.02 and 1.10: 3.50 × 1.122 = 3.927, giving 3.93 by day,
        // and 4.50 × 1.122 = 5.049, giving 5.05 by night.
        assertTrue(answer().matches("Tarif: 3.50RON\nPornire: 3.50RON\nCOST: 3.93RON\n|Tarif: 4.50RON\nPornire: 4.50RON\nCOST: 5.05RON\n"));
    }

    @Test
    public void unknownAddressSaysSo() {
        driver("45.6", "25.6");
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        new MyShowSearchAddr(a).execute();
        // Only street and number are filled; city and county stay empty.
        Dialog s = search("Strada Inexistenta", "1");
        assertEquals(a.getString(R.string.EroareLocatie), answer());
        // After a failed search the dialog stays open, so the driver can correct the address.
        assertTrue(s.isShowing());
    }
}
