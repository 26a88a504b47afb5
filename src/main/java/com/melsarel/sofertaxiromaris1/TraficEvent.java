/*
 * Lets the driver pick one of five street events and reports it to the dispatch server with the
 * position passed in the extras. The list position becomes the event type, and a stored link
 * number picks one of two server addresses. The reply either closes the screen or raises an alert
 * that leaves the list open for another try.
 */
package com.melsarel.sofertaxiromaris1;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.util.Pair;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Lists the five street events; the chosen one is sent with the position from the extras, type
 * 1 to 5 in the order of the list.
 */
public class TraficEvent extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new String[]{
                getString(R.string.street_event1), getString(R.string.street_event2), getString(R.string.street_event3),
                getString(R.string.street_event4), getString(R.string.street_event5)}));
        list.setOnItemClickListener((parent, view, position, id) -> {
            List<Pair<String, String>> params = new ArrayList<>();
            params.add(new Pair<>("action", "send_event"));
            params.add(new Pair<>("imei", getSharedPreferences("USER", MODE_PRIVATE).getString("VirtualImei", "0")));
            // The type is one-based: the second row, position 1, is sent as tip 2.
            params.add(new Pair<>("tip", Integer.toString(position + 1)));
            // Without the extras, both coordinates are sent as 0.0.
            params.add(new Pair<>("latitude", Double.toString(getIntent().getDoubleExtra("latitude", 0))));
            params.add(new Pair<>("longitude", Double.toString(getIntent().getDoubleExtra("longitude", 0))));
            String myURL;
            // A currentlinknumber of 1, or none stored, selects WEB_URL1. Any other value selects
            // WEB_URL2.
            if (Objects.requireNonNull(getSharedPreferences("USER", MODE_PRIVATE).getString("currentlinknumber", "1")).equalsIgnoreCase("1"))
                myURL = getString(R.string.WEB_URL1);
            else
                myURL = getString(R.string.WEB_URL2);
            new MapWebService().execute(myURL, "send_event", params, this);
        });
        setContentView(list);
    }

    private class MapWebService extends MyWebService {
        @Override
        protected void MyPostExecute(String[] result) {
            // Both finish and the dialog are posted to the UI thread, whichever thread delivers
            // the result.
            runOnUiThread(() -> {
                try {
                    // Only a JSON body in result[1] whose result field equals ok, ignoring case,
                    // closes the screen. A parse error, a missing field or any other value falls
                    // through to the alert.
                    if (new JSONObject(result[1]).getString("result").equalsIgnoreCase("ok")) {
                        finish();
                        return;
                    }
                } catch (Exception e) {
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(TraficEvent.this);
                builder.setTitle(getString(R.string.atentie));
                builder.setMessage("Evenimentul nu a putut fi trimis.\nIncercati din nou.");
                builder.setPositiveButton(getString(R.string.OK), (dialog, whichButton) -> dialog.dismiss());
                builder.show();
            });
        }
    }
}
