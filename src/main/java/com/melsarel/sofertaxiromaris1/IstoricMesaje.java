/*
 * Shows a message history list. onCreate picks the server URL from a preference and sends a
 * get_all_messages request with the stored VirtualImei, and the answer comes back through
 * MapWebService.MyPostExecute. On success the text goes to Run, which parses it into MesajeList
 * items and binds them to the listMess ListView through MesajeListAdapter; on error a no-internet
 * dialog is shown. The static myinstance keeps only one of these screens open.
 */
package com.melsarel.sofertaxiromaris1;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.util.Pair;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class IstoricMesaje extends Activity {
    /**
     * Holds the most recent instance; each onCreate finishes the previous one before replacing it.
     */
    protected static IstoricMesaje myinstance;

    String WEB_SERVICE_URL;


    private class MapWebService extends MyWebService {

        @Override
        protected void MyPostExecute(final String[] result) {
            // Posted to the UI thread because it builds views and dialogs. result[1] holds either
            // the response text or the word error, which is compared case-insensitively.
            IstoricMesaje.this.runOnUiThread(() -> {
                if (!result[1].equalsIgnoreCase("error")) {
                    Run(result[1]);
                } else {
                    // Any failure while building or showing the dialog is ignored.
                    try {
                        AlertDialog.Builder mes_d = new AlertDialog.Builder(IstoricMesaje.this);
                        mes_d.setTitle(IstoricMesaje.this.getString(R.string.atentie));
                        mes_d.setMessage(IstoricMesaje.this.getString(R.string.NoInternetConnection));
                        mes_d.setCancelable(false);
                        mes_d.setPositiveButton(IstoricMesaje.this.getString(R.string.continua),
                                (dialog, id1) -> dialog.cancel());

                        AlertDialog mesError = mes_d.create();
                        mesError.show();
                    } catch (Exception ignored) {
                    }
                }
            });
        }

    }


    /**
     * Expects a JSON array of objects with string fields timestamp and mesaj; a two-element array
     * gives two rows in array order. A parse error or a missing key throws before setAdapter, so
     * the list keeps whatever it showed before.
     */
    public void Run(String result) {
        try {
            JSONArray jsonArray = new JSONArray(result);

            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                    android.R.layout.simple_list_item_1);
            ArrayList<MesajeList> mesaje = new ArrayList<MesajeList>();

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject oneObject = jsonArray.getJSONObject(i);
                adapter.add(oneObject.getString("timestamp"));
                mesaje.add(new MesajeList(oneObject.getString("mesaj"),
                        oneObject.getString("timestamp")));
            }

            MesajeListAdapter myl = new MesajeListAdapter(IstoricMesaje.this, mesaje);

            ListView lis = findViewById(R.id.listMess);
            lis.setAdapter(myl);

            lis.setFastScrollEnabled(true);

        } catch (Exception ignored) {
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        try {
            // On the first launch myinstance is null, and the exception from finish is swallowed.
            IstoricMesaje.myinstance.finish();
        } catch (Exception ignored) {

        }

        IstoricMesaje.myinstance = this;

        setContentView(R.layout.istoric_mesaje);

        findViewById(R.id.close).setOnClickListener(v -> IstoricMesaje.this.finish());

        // A currentlinknumber of "1", or a missing value, selects WEB_URL1; any other value
        // selects WEB_URL2.
        if (getSharedPreferences("USER", MODE_PRIVATE).
                getString("currentlinknumber", "1").
                equalsIgnoreCase("1")) {
            WEB_SERVICE_URL = getString(R.string.WEB_URL1);
        } else {
            WEB_SERVICE_URL = getString(R.string.WEB_URL2);
        }

        // Defaults to "0" when no VirtualImei has been stored.
        String imei_no = getSharedPreferences("USER", MODE_PRIVATE).getString("VirtualImei", "0");

        List<Pair<String, String>> request_map = new ArrayList<>();
        request_map.add(new Pair<>("action", "get_all_messages"));
        request_map.add(new Pair<>("imei", imei_no));

        // The arguments are the URL, the string messages, the form pairs and this activity; the
        // answer arrives in MyPostExecute.
        new IstoricMesaje.MapWebService().execute(WEB_SERVICE_URL, "messages", request_map,
                IstoricMesaje.this);


    }
}
