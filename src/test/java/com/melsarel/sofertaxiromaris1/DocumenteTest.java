/*
 * Drives the Documente screen against the dispatch server reached through Stubs. Each test stores
 * a driver's documents there and opens the screen with those values as extras. The tests check the
 * red marks on missing or expired documents, the date picker, and which date and number pairs a
 * save sends. They also check what happens to unsaved edits when the screen is left by destroying,
 * back, Renunta or a failed save.
 */
package com.melsarel.sofertaxiromaris1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Color;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.LocalDate;
import java.util.Iterator;

@RunWith(RobolectricTestRunner.class)
public class DocumenteTest {
    /**
     * Label color the tests expect for a missing or expired document; any other color counts as
     * valid.
     */
    static final int RED = Color.parseColor("#F03E20");

    /** A driver whose documents the stand-in holds (a query string of them); returns its id. */
    static String driver(String docs) {
        // A nanoTime-based id gives each test its own record on the server, so data from earlier
        // tests cannot leak in.
        String imei = "d" + System.nanoTime();
        RuntimeEnvironment.getApplication().getSharedPreferences("USER", 0).edit().putString("VirtualImei", imei).commit();
        // With an empty string nothing is sent, and the driver has no documents stored.
        if (!docs.isEmpty()) Stubs.call("/dispatch/api1?action=send_documents&imei=" + imei + "&" + docs);
        return imei;
    }

    static JSONObject documents(String imei) throws Exception {
        return new JSONObject(Stubs.call("/dispatch/api1?action=get_documents&imei=" + imei));
    }

    /** Documente opened as Map opens it: get_documents' values as extras. */
    static ActivityController<Documente> open(JSONObject docs) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), Documente.class);
        for (Iterator<String> k = docs.keys(); k.hasNext(); ) {
            String key = k.next();
            // optString turns every value into a string extra, so all documents arrive as text.
            i.putExtra(key, docs.optString(key));
        }
        return Robolectric.buildActivity(Documente.class, i).setup();
    }

    static int color(Documente d, int id) {
        return ((TextView) d.findViewById(id)).getCurrentTextColor();
    }

    @Test
    public void datesFromServerPickedAndSent() throws Exception {
        String imei = driver("dataTransport=2099-01-01&nrTransport=B1&dataTaxi=2001-02-03&nrTaxi=T7&dataITP=2099-01-01"
                + "&dataAsigBP=2099-01-01&dataMetrologie=2099-01-01&dataRCA=2099-01-01&dataROVIGNETA=2099-01-01");
        Documente d = open(documents(imei)).get();
        assertEquals("B1", d.nrTransport.getText().toString());
        // A 2099 date with a number counts as valid. The 2001 taxi date has expired, and no
        // Agreere date was stored at all.
        assertTrue(color(d, R.id.labelTransport) != RED);
        assertEquals(RED, color(d, R.id.labelTaxi));
        assertEquals(RED, color(d, R.id.labelAgreere));
        d.findViewById(R.id.dataTaxi).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        MyDatePicker picker = (MyDatePicker) d.getFragmentManager().findFragmentByTag("datePicker");
        DatePickerDialog dialog = (DatePickerDialog) picker.getDialog();
        // DatePicker months are zero-based, so the stored 2001-02-03 opens as year 2001, month 1,
        // day 3.
        assertEquals("2001 1 3", dialog.getDatePicker().getYear() + " " + dialog.getDatePicker().getMonth() + " " + dialog.getDatePicker().getDayOfMonth());
        // Month 4 in the picker is May, so the field shows 2098-05-09.
        picker.onDateSet(dialog.getDatePicker(), 2098, 4, 9);
        assertEquals("2098-05-09", d.dataTaxi.getText().toString());
        d.findViewById(R.id.buttonSalveaza).performClick();
        // The warning is expected because Agreere is still missing, yet the save still goes
        // through and the screen finishes.
        assertEquals("Aveti date Necompletate sau expirate!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        Stubs.waitFor(d::isFinishing);
        assertEquals("2098-05-09", documents(imei).getString("dataTaxi"));
    }

    @Test
    public void onlyValidPairsAreSent() throws Exception {
        // today is the boundary case: a date equal to the current day must still count as valid.
        String imei = driver(""), today = LocalDate.now().toString(), old = "2020-12-31";
        JSONObject docs = new JSONObject().put("dataTransport", "2099-01-01").put("nrTransport", "")
                .put("dataTaxi", old).put("nrTaxi", "T7").put("dataAgreere", "2099-01-01").put("dataITP", today)
                .put("dataRCA", old);
        Documente d = open(docs).get();
        d.findViewById(R.id.buttonSalveaza).performClick();
        Stubs.waitFor(d::isFinishing);
        JSONObject sent = documents(imei);
        // Ten fields are compared in order. Transport is dropped because its number is empty, and
        // taxi and RCA because their dates are old. Only Agreere and ITP are kept, and every
        // unsent field comes back empty.
        assertEquals(",,,,2099-01-01," + today + ",,,,", String.join(",", sent.getString("dataTransport"),
                sent.getString("nrTransport"), sent.getString("dataTaxi"), sent.getString("nrTaxi"), sent.getString("dataAgreere"),
                sent.getString("dataITP"), sent.getString("dataAsigBP"), sent.getString("dataMetrologie"),
                sent.getString("dataRCA"), sent.getString("dataROVIGNETA")));
    }

    @Test
    public void backAndRenuntaDropEdits() throws Exception {
        JSONObject docs = new JSONObject().put("nrTaxi", "T1");
        ActivityController<Documente> c = open(docs);
        c.get().nrTaxi.setText("T2");
        // Destroying without finishing keeps the unsaved T2, which the next open shows.
        c.pause().stop().destroy();
        Documente d = open(docs).get();
        assertEquals("T2", d.nrTaxi.getText().toString());
        // Back drops the kept edit, so the following open shows T1 again.
        d.onBackPressed();
        c = open(docs);
        assertEquals("T1", c.get().nrTaxi.getText().toString());
        c.get().nrTaxi.setText("T3");
        c.get().Renunta(null);
        // Even with a pause after Renunta, the next open shows T1.
        c.pause();
        assertEquals("T1", open(docs).get().nrTaxi.getText().toString());

        c = open(docs);
        c.get().nrTaxi.setText("T4");
        // Makes requests to api1 fail so the save reports an error; the call with an empty path
        // afterwards clears the failure.
        Stubs.call("/test/fail?path=/dispatch/api1");
        c.get().findViewById(R.id.buttonSalveaza).performClick();
        Stubs.waitFor(() -> shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("Eroare trimitere"));
        Stubs.call("/test/fail?path=");
        c.pause().stop().destroy(); // turned after a failed save: the edits stay
        d = open(docs).get();
        assertEquals("T4", d.nrTaxi.getText().toString());
        // Discards the kept T4 so no edit is left for later opens.
        d.Renunta(null);
    }
}
