/*
 * Shows an incoming ride offer with a looping alarm and a per-second countdown, then leaves by one
 * of four exits: accepted with 2 to 10 minutes, refused, cancelled by the server, or taken by
 * another driver. onCreate marks status "1111", reads the offer from the intent, starts the alarm
 * and starts the timer; when the count runs out, the offer is accepted with 4 minutes. While the
 * screen is resumed, a broadcast carrying "check_request4" triggers a server check, and the reply,
 * handled through MapWebService, may close the screen. The Plecat flag lets only the first exit
 * run; each exit stops the timer and alarm before starting the next screen and finishing.
 */
package com.melsarel.sofertaxiromaris1;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class ShowRequest extends Activity {
    public MediaPlayer alarmPlayer = null;
    private String NumeClient, Adresa, Detalii, Id, Distanta;
    private Timer countdownTimer;
    private Integer TimeForWaiting;
    private String WEB_SERVICE_URL;
    int contor;
    String myDeviceId;
    TimerTask countdownTask;
    /**
     * Set by whichever exit runs first; a later timer tick, a late server reply or a second tap
     * then does nothing.
     */
    private Boolean Plecat = false;
    /**
     * Read from the "Pasata" extra, defaulting to true, and only passed on to ShowWaiting.
     */
    private Boolean pasata;

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent broadcastIntent) {
            try {
                String mesaj = broadcastIntent.getStringExtra("mesaj");
                if (mesaj != null && mesaj.equalsIgnoreCase("check_request4")) {
                    ShowRequest.this.CheckForRequest();
                }
            } catch (Exception ignored) {

            }
        }
    };

    /**
     * response[0] is the tag given to execute and response[1] is the body or "error". Only
     * "CheckRequest" replies are acted on, so the "Refuza" reply is ignored. runOnUiThread moves
     * the handling to the UI thread, where the exit methods open activities.
     */
    private class MapWebService extends MyWebService {
        protected void MyPostExecute(String[] response) {
            runOnUiThread(() -> {
                if (!response[1].equalsIgnoreCase("error")) {
                    if ("CheckRequest".equals(response[0])) {
                        GetRequestInfo(response[1]);
                    }
                }
            });
        }
    }

    /**
     * Sends skip_request with the device id and offer id, then closes at once through Refuza
     * without waiting for the reply.
     */
    public void RefuzaWebService() {
        List<Pair<String, String>> nameValuePairs = new ArrayList<>();
        nameValuePairs.add(new Pair<>("action", "skip_request"));
        nameValuePairs.add(new Pair<>("imei", myDeviceId));
        nameValuePairs.add(new Pair<>("id", Id));
        new MapWebService().execute(WEB_SERVICE_URL,
                "Refuza", nameValuePairs, this);
        Refuza("");
    }

    /**
     * Refusal leaves status "1110" in place of the "1111" set by onCreate.
     */
    public void Refuza(String timp) {
        if (!Plecat) {
            Plecat = true;
            this.beforeClose();
            SavePreferences("status", "1110");
            finish();
        }
    }

    /**
     * Server-side cancellation: RequestCanceled opens with the given indicativ and timp "0".
     */
    private void AnuleazaComanda(String indicativ) {
        if (!Plecat) {
            Plecat = true;
            this.beforeClose();
            Intent intent = new Intent(this, RequestCanceled.class);
            intent.putExtra("indicativ", indicativ);
            intent.putExtra("timp", "0");
            startActivity(intent);
            finish();
        }
    }

    /**
     * The button is hidden so a second tap cannot send another skip request while the screen
     * closes.
     */
    private final View.OnClickListener buttonRefuza = view -> {
        beforeClose();
        findViewById(R.id.buttonRefuza).setVisibility(View.INVISIBLE);
        RefuzaWebService();
    };

    /**
     * beforeClose silences the alarm at once; GetCommand calls it again, which does no harm
     * because the player is then null.
     */
    private final View.OnClickListener buttonMinute2 = view -> {
        beforeClose();
        GetCommand("2");
    };

    private final View.OnClickListener buttonMinute4 = view -> {
        beforeClose();
        GetCommand("4");
    };

    private final View.OnClickListener buttonMinute6 = view -> {
        beforeClose();
        GetCommand("6");
    };

    private final View.OnClickListener buttonMinute8 = view -> {
        beforeClose();
        GetCommand("8");
    };

    private final View.OnClickListener buttonMinute10 = view -> {
        beforeClose();
        GetCommand("10");
    };

    private void initButtons() {
        findViewById(R.id.minute2).setOnClickListener(buttonMinute2);
        findViewById(R.id.minute4).setOnClickListener(buttonMinute4);
        findViewById(R.id.minute6).setOnClickListener(buttonMinute6);
        findViewById(R.id.minute8).setOnClickListener(buttonMinute8);
        findViewById(R.id.minute10).setOnClickListener(buttonMinute10);
        findViewById(R.id.buttonRefuza).setOnClickListener(buttonRefuza);
    }

    /**
     * Extras that are null leave their field as it was. A non-empty "Cladire" is appended as ",
     * bloc X", and "Detalii" gets a "Detalii: " prefix. An address longer than 65 characters is
     * cut to 65 plus "...", so an 80-character address shows as 68.
     */
    private void initCommandInfo() {
        pasata = getIntent().getBooleanExtra("Pasata", true);
        if (getIntent().getStringExtra("NumeClient") != null)
            NumeClient = getIntent().getStringExtra("NumeClient");
        if (getIntent().getStringExtra("Id") != null)
            Id = getIntent().getStringExtra("Id");
        ((TextView) findViewById(R.id.numeClient)).setText(NumeClient);
        if (getIntent().getStringExtra("Adresa") != null)
            Adresa = getIntent().getStringExtra("Adresa");
        if (getIntent().getStringExtra("Cladire") != null)
            if (Objects.requireNonNull(getIntent().getStringExtra("Cladire")).length() > 0)
                Adresa = Adresa + ", bloc " + getIntent().getStringExtra("Cladire");
        if (getIntent().getStringExtra("Detalii") != null)
            if (Objects.requireNonNull(getIntent().getStringExtra("Detalii")).length() > 0)
                Detalii = "Detalii: " + getIntent().getStringExtra("Detalii");
        contor = getIntent().getIntExtra("Contor", 3);
        if(Adresa.length()>65) {
            Adresa = Adresa.substring(0, 65) + "...";
        }
        ((TextView) findViewById(R.id.adresa)).setText(Adresa);
        ((TextView) findViewById(R.id.detalii)).setText(Detalii);
        if (getIntent().getStringExtra("Distanta") != null)
            Distanta = getIntent().getStringExtra("Distanta");
        ((TextView) findViewById(R.id.Static_Text1)).setText("KM: "+Distanta);
    }

    /**
     * May run several times per exit: repeating Timer.cancel has no effect, and the player is null
     * after the first pass.
     */
    private void beforeClose() {
        try {
            countdownTimer.cancel();
        } catch (Exception ignored) {
        }

        try {
            if (alarmPlayer != null) {
                alarmPlayer.setLooping(false);
                alarmPlayer.stop();
                alarmPlayer.release();
                alarmPlayer = null;
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Cancels any running timer before scheduling a new one; on the first call the field is null
     * and the catch absorbs the exception. Ticks start at once and repeat every 1000 ms.
     */
    private void initRequests() {
        try {
            countdownTimer.cancel();
        } catch (Exception ignored) {

        }
        countdownTask = new TimerTask() {
            @Override
            public void run() {
                ShowRequest.this.runOnUiThread(new Runnable() {
                    private final TextView val_Cronometru = findViewById(R.id.textView3);

                    public void run() {
                        // When the countdown runs out, the request is taken with 4 minutes
                        if (ShowRequest.this.TimeForWaiting <= 0) {
                            ShowRequest.this.beforeClose();
                            GetCommand("4");
                        }

                        val_Cronometru.setText(ShowRequest.this.TimeForWaiting.toString());
                        // With Contor 3 the ticks show 3, 2 and 1; the fourth tick, about three
                        // seconds in, finds 0 and accepts with 4 minutes.
                        ShowRequest.this.TimeForWaiting = ShowRequest.this.TimeForWaiting - 1;
                    }
                });
            }
        };
        countdownTimer = new Timer();
        countdownTimer.schedule(countdownTask, 0, 1000);
    }

    /**
     * The reply is tagged "CheckRequest", so MapWebService passes its body to GetRequestInfo.
     */
    public void CheckForRequest() {
        List<Pair<String, String>> nameValuePairs = new ArrayList<>();
        nameValuePairs.add(new Pair<>("action", "check_request4"));
        nameValuePairs.add(new Pair<>("imei", myDeviceId));
        nameValuePairs.add(new Pair<>("id", Id));
        new MapWebService().execute(WEB_SERVICE_URL,
                "CheckRequest", nameValuePairs, this);
    }

    /**
     * "anulata" means cancelled, and the literal "null" changes nothing. Otherwise the body is
     * parsed as JSON, and a driver_uuid other than this device means another driver took the
     * order. Parse errors or missing keys are swallowed, so the offer stays open.
     */
    public void GetRequestInfo(String result) {
        if (result.equalsIgnoreCase("anulata")) {
            AnuleazaComanda("0");
        } else if (!result.equalsIgnoreCase("null")) {
            try {
                final JSONObject reply = new JSONObject(result);
                if (!reply.getString("driver_uuid").equalsIgnoreCase(myDeviceId)) {
                    ComandaPreluataDeAltIndicativ(reply.getString("indicativ"), reply.getString("car_estimated_time"));
                }
            } catch (Exception ignored) {

            }
        }
    }

    public void ComandaPreluataDeAltIndicativ(String indicativ, String timp) {
        if (!Plecat) {
            Plecat = true;
            this.beforeClose();
            Intent intent = new Intent(this, RequestCanceled.class);
            intent.putExtra("indicativ", indicativ);
            intent.putExtra("timp", timp);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Acceptance: ShowWaiting receives the offer Id, Pasata and the chosen minutes as a string
     * from "2" to "10".
     */
    public void GetCommand(String tip) {
        if (!Plecat) {
            Plecat = true;
            this.beforeClose();
            Intent intent = new Intent(this, ShowWaiting.class);
            intent.putExtra("Id", Id);
            intent.putExtra("Pasata", pasata);
            intent.putExtra("minutes", tip);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences sharedPreferences = ShowRequest.this.getSharedPreferences("USER",
                MODE_PRIVATE);
        myDeviceId = sharedPreferences.getString("VirtualImei", "0");
        alarmPlayer = null;
        SavePreferences("status", "1111");
        // This value from resources is replaced below by the intent's Contor, once initCommandInfo
        // has read it.
        TimeForWaiting = Integer.parseInt(getResources().getString(R.string.time_wait)) + 1;
        this.setContentView(R.layout.show_request);
        // Clears this app's notifications now that the offer is on screen.
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();

        // A stored "1", or no value at all, selects WEB_URL1; anything else selects WEB_URL2.
        if (Objects.requireNonNull(sharedPreferences.getString("currentlinknumber", "1")).equalsIgnoreCase("1"))
            WEB_SERVICE_URL = this.getString(R.string.WEB_URL1);
        else
            WEB_SERVICE_URL = this.getString(R.string.WEB_URL2);
        this.initButtons();
        this.initCommandInfo();
        TimeForWaiting = contor;
        // Plays the alarm chosen in Setari, looping until beforeClose: 1-5 the raw alarms, else
        // the default ringtone.
        int[] alarme = {R.raw.alarm1, R.raw.alarm2, R.raw.alarm3, R.raw.alarm4, R.raw.alarm5};
        // Position in "12345" indexes alarme: "3" gives 2 and R.raw.alarm3, while "6", the default
        // when nothing is saved, gives -1 and the ringtone.
        int alarma = "12345".indexOf(sharedPreferences.getString("alarma", "6"));
        alarmPlayer = alarma >= 0 ? MediaPlayer.create(this, alarme[alarma])
                : MediaPlayer.create(getApplicationContext(), RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE));
        // create returns null when the sound cannot load; the catch absorbs the exception and the
        // offer shows without sound.
        try {
            alarmPlayer.setLooping(true);
            alarmPlayer.start();
        } catch (Exception ignored) {
        }
        this.initRequests();
    }

    private void SavePreferences(String key, String value) {
        SharedPreferences sharedPreferences = getSharedPreferences("USER",
                MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        editor.apply();
    }

    @Override
    public void onPause() {
        try {
            // Unregistering a receiver that is not registered throws, and that is ignored; the
            // receiver only listens between onResume and onPause.
            unregisterReceiver(receiver);
        } catch (Exception ignored) {

        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        IntentFilter mIntentFilter = new IntentFilter();
        mIntentFilter.addAction("com.melsarel.SHOWREQUEST");
        // Above API 32 the flag-taking overload is used; RECEIVER_EXPORTED lets broadcasts from
        // outside this app reach the receiver.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.S_V2) {
            registerReceiver(receiver, mIntentFilter, Context.RECEIVER_EXPORTED);
        } else {
            registerReceiver(receiver, mIntentFilter);
        }
    }

    @Override
    public void onBackPressed() {
    }
}
