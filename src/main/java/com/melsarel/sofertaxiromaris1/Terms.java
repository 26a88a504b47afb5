/*
 * Builds the terms or privacy screen entirely in code: a scrolling text above either an Accept and
 * Refuz pair or a single close button. The result code is the screen's only output, and only
 * Accept sets RESULT_OK.
 */
package com.melsarel.sofertaxiromaris1;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * Shows the terms (tipFer 0 and 1) or the privacy policy (tipFer 2). With tipFer 0 the driver
 * must accept (RESULT_OK) or refuse (RESULT_CANCELED); otherwise the text is only shown.
 */
public class Terms extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra counts as 0, the mode that asks for acceptance. Any value other than 2,
        // such as 1, shows the terms text.
        int tipFer = getIntent().getIntExtra("tipFer", 0);
        // Canceled is set first, so Refuz, the close button and the back key all return
        // RESULT_CANCELED.
        setResult(RESULT_CANCELED);

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView text = new TextView(this);
        text.setPadding(24, 24, 24, 24);
        if (tipFer == 2) {
            text.setText("Politica de confidentialitate\n\nAplicatia trimite dispeceratului pozitia masinii, "
                    + "starea soferului si datele comenzilor, doar pentru repartizarea comenzilor. "
                    + "Datele nu sunt transmise altor parti.");
        } else {
            text.setText("Termeni si conditii\n\nAplicatia este folosita doar de soferii inregistrati ai dispeceratului. "
                    + "Soferul raspunde de comenzile acceptate si de corectitudinea datelor trimise. "
                    + "Pozitia masinii este trimisa dispeceratului cat timp aplicatia este pornita.");
        }
        ScrollView scroll = new ScrollView(this);
        scroll.addView(text);
        // Height 0 with weight 1 gives the scroll view only the space the buttons leave, so the
        // buttons stay on screen however long the text is.
        layout.addView(scroll, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));

        if (tipFer == 0) {
            Button accept = new Button(this);
            accept.setText("Accept");
            accept.setOnClickListener(v -> {
                // setResult must come before finish for the caller to receive RESULT_OK.
                setResult(RESULT_OK);
                finish();
            });
            Button refuz = new Button(this);
            refuz.setText("Refuz");
            refuz.setOnClickListener(v -> finish());
            layout.addView(accept);
            layout.addView(refuz);
        } else {
            Button inchide = new Button(this);
            inchide.setText(R.string.Close);
            inchide.setOnClickListener(v -> finish());
            layout.addView(inchide);
        }
        setContentView(layout);
    }
}
