package com.melsarel.sofertaxiromaris1;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

/**
 * Tells the driver that the offered order is gone: cancelled (indicativ "0"), lost to a network
 * error ("net_err") or taken by another call sign in "timp" minutes. A tap or a few seconds close it.
 */
public class RequestCanceled extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_request_canceled);
        // Status "1110" is stored first thing, so Map's next position report sends it.
        getSharedPreferences("USER", MODE_PRIVATE).edit().putString("status", "1110").apply();
        String indicativ = getIntent().getStringExtra("indicativ");
        String timp = getIntent().getStringExtra("timp");
        TextView text = findViewById(R.id.Static_Text1);
        // A missing indicativ is treated like "0": cancelled.
        if (indicativ == null || indicativ.equals("0")) {
            text.setText("Comanda a fost anulata.");
        } else if (indicativ.equals("net_err")) {
            text.setText("Comanda nu a putut fi confirmata: eroare de retea.");
        } else {
            text.setText("Comanda a fost preluata de indicativul " + indicativ + " in " + timp + " minute.");
        }
        text.setOnClickListener(v -> finish());
        // Closes by itself after 5000 ms if not tapped first.
        new Handler().postDelayed(this::finish, 5000);
    }
}
