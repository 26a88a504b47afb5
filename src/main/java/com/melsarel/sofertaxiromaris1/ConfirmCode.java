/*
 * Lets the driver type the confirmation code and posts it, with the stored virtual device id, to
 * one of two server URLs through MyWebService. The reply comes back in
 * MapWebService.MyPostExecute, which switches to the UI thread, reads result.ok and shows a
 * dialog. Only a successful activation reopens RegisterActivity with CLEAR_TOP and closes this
 * screen; a wrong code or a network error leaves it open for another try.
 */
package com.melsarel.sofertaxiromaris1;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Pair;

import com.melsarel.sofertaxiromaris1.databinding.ActivityConfirmcodeBinding;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Activates a new account with the code e-mailed to the driver (action confirm_code), then goes
 * back to the login form.
 */
public class ConfirmCode extends Activity {
    private ActivityConfirmcodeBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityConfirmcodeBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        binding.buttonInchide.setOnClickListener(v -> finish());
        binding.buttonDone.setOnClickListener(v -> {
            String code = binding.editText1.getText().toString().trim();
            // Because the text is trimmed first, a blank entry such as spaces also counts as
            // empty; it gets a field error and nothing is sent.
            if (code.isEmpty()) {
                binding.editText1.setError(getString(R.string.error_field_required));
                return;
            }
            SharedPreferences prefs = getSharedPreferences("USER", MODE_PRIVATE);
            List<Pair<String, String>> params = new ArrayList<>();
            // Falls back to "0" when no virtual id has been stored.
            params.add(new Pair<>("imei", prefs.getString("VirtualImei", "0")));
            params.add(new Pair<>("code", code));
            params.add(new Pair<>("action", "confirm_code"));
            // A currentlinknumber of "1", or no stored value, selects WEB_URL1; any other value
            // selects WEB_URL2.
            new MapWebService().execute(getString(prefs.getString("currentlinknumber", "1").equals("1")
                    ? R.string.WEB_URL1 : R.string.WEB_URL2), "confirm_code", params, this);
        });
    }

    private class MapWebService extends MyWebService {
        @Override
        protected void MyPostExecute(String[] result) {
            runOnUiThread(() -> {
                boolean ok = false;
                try {
                    // ok becomes true only when result.ok is the string "1". A body that is not
                    // JSON, such as "error", or a missing key throws, and the exception leaves ok
                    // false.
                    ok = new JSONObject(result[1]).getJSONObject("result").getString("ok").equals("1");
                } catch (Exception ignored) {
                }
                // A final copy is needed because ok is reassigned above, so the OK-button lambda
                // cannot capture it directly.
                final boolean done = ok;
                MyDialog.Builder builder = new MyDialog.Builder(ConfirmCode.this);
                builder.setTitle(getString(R.string.atentie));
                // The three messages are checked in order: success first, then a body of exactly
                // "error" (the network failure) shows the no-connection text, and any other reply
                // is treated as a wrong code.
                builder.setMessage(ok ? "Contul a fost activat.\nVa puteti autentifica."
                        : result[1].equals("error") ? getString(R.string.NoInternetConnection)
                        : "Codul de confirmare este gresit.");
                builder.setPositiveButton("OK", (dialog, which) -> {
                    if (done) {
                        startActivity(new Intent(ConfirmCode.this, RegisterActivity.class)
                                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                        finish();
                    }
                });
                builder.create().show();
            });
        }
    }
}
