/*
 * Keeps a driver on a waiting screen after a request and turns the outcome into one of two
 * follow-up screens. Two timers run side by side. One posts a get_command call with the request id
 * and minutes every second until the server answers with anything other than "null". The other
 * ticks every two seconds, polls check_request4 when the usefgcm preference is "0", and shows a
 * network error once the wait budget runs out. A broadcast carrying "check_request41" triggers the
 * same poll, and replies come back through MapWebService to GetRequestInfo, which opens
 * ShowCommand when this device got the order or RequestCanceled otherwise.
 */
package com.melsarel.sofertaxiromaris1;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.util.Pair;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class ShowWaiting extends Activity {



    /**
     * Request id taken from the launching intent; it is sent with every poll and every get_command
     * call.
     */
    private String Id;
    /**
     * Wait budget in seconds, set in onCreate to the time_wait resource plus 30.
     */
    private int SecondsToWaitFor;
    String WEB_SERVICE_URL;
    /**
     * Set by SetSubmitedTrue once get_command gets a non-"null" reply; after that the submit timer
     * stops sending.
     */
    public Boolean Submited = false;
    private String minutes = "";
    String my_imei = "";
    /**
     * Elapsed seconds as counted by the status timer, which adds 2 per 2000 ms tick rather than
     * reading a clock.
     */
    Integer seconds_now = 0;
    Integer total_seconds = 0;
    /**
     * Passed on to ShowCommand; it starts from the intent extra (default true) and is replaced by
     * the reply's comanda_refuzata field when that is present.
     */
    boolean pasata;
    /**
     * Device id read from the VirtualImei preference, which SplashScreen creates; it is "0" if the
     * key is absent.
     */
    String myDeviceId;

    /**
     * Static, so a new instance, or a second call from onResume, cancels the timer an earlier call
     * started instead of leaving two timers polling.
     */
    static Timer countdown;
    TimerTask countdownTask;
    /**
     * Static guard so ShowCommand is launched at most once per onCreate, even if several poll
     * replies arrive.
     */
    static boolean lansareShowCommand;
    Timer countdownSubmit;
    TimerTask countdownTaskSubmit;

    /**
     * Cancels any running status timer and starts a new one that fires at once and then every 2000
     * ms. Both onCreate and onResume call it, so on first start the timer from onCreate is
     * replaced right away.
     */
    private void initGetRequestStatus() {
        if (countdown != null) {
            try {
                countdown.cancel();
            } catch (Exception ignored) {

            }
        }
        countdownTask = new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(() -> {
                    // When usefgcm is "0", which is also the result if it is unset, the screen
                    // polls on each tick; otherwise it waits for the broadcast.
                    if (LoadPreferences("usefgcm").equalsIgnoreCase("0")) {
                        CheckForRequest();
                    }
                    // Example: if time_wait were 60, SecondsToWaitFor is 90, and the tick that
                    // sees seconds_now at 92, about 92 s in, cancels this task and shows the
                    // error.
                    if (seconds_now > SecondsToWaitFor) {
                        try {
                            // Inside the lambda this resolves to the enclosing TimerTask, so only
                            // the status task stops; the current run still finishes and increments
                            // the counter.
                            cancel();
                        } catch (Exception ignored) {

                        }
                        ShowNoNetError();
                    }
                    seconds_now = seconds_now + 2;
                });
            }
        };
        countdown = new Timer();
        countdown.schedule(countdownTask, 0, 2000);
    }

    /**
     * Returns "0" for missing keys, so callers get a non-null string for absent keys.
     */
    private String LoadPreferences(String key) {

        SharedPreferences settings = getSharedPreferences("USER", MODE_PRIVATE);
        return settings.getString(key, "0");

    }

    /**
     * Fires at once and then every second until Submited is true, each time posting get_command
     * with the minutes taken from the intent.
     */
    private void initSubmitMinutes() {
        countdownTaskSubmit = new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(() -> {
                    total_seconds = total_seconds + 1;
                    // A tick already queued on the UI thread can still run after SetSubmitedTrue,
                    // so the flag is checked here as well as in the reply handler.
                    if (Submited) {
                        try {
                            countdownSubmit.cancel();
                        } catch (Exception ignored) {
                        }
                    }
                    if (!Submited) {
                        List<Pair<String, String>> nameValuePairs = new ArrayList<>();
                        nameValuePairs.add(new Pair<>("action", "get_command"));
                        nameValuePairs.add(new Pair<>("imei", myDeviceId));
                        nameValuePairs.add(new Pair<>("id", Id));
                        nameValuePairs.add(new Pair<>("minutes", minutes));
                        new MapWebService().execute(WEB_SERVICE_URL, "getCommands", nameValuePairs, ShowWaiting.this);
                    }
                });
            }
        };

        countdownSubmit = new Timer();
        countdownSubmit.schedule(countdownTaskSubmit, 0, 1000);
    }

    /**
     * Stops status polling and replaces this screen with RequestCanceled, passing the given
     * indicativ and a time of "0". Clearing the static timer means a later initGetRequestStatus
     * has nothing to cancel.
     */
    public void CancelRequest(String anulata) {
        try {
            countdown.cancel();
        } catch (Exception ignored) {

        }
        countdown = null;
        Intent intent = new Intent(ShowWaiting.this, RequestCanceled.class);
        intent.putExtra("indicativ", anulata);
        intent.putExtra("timp", "0");
        finish();
        startActivity(intent);
    }

    /**
     * Same as CancelRequest, except the time extra carries the value the caller passes, which
     * GetRequestInfo takes from the reply's car_estimated_time.
     */
    public void CancelRequestOther(String anulata, String timp) {
        try {
            countdown.cancel();
        } catch (Exception ignored) {

        }
        countdown = null;
        Intent intent = new Intent(ShowWaiting.this, RequestCanceled.class);
        intent.putExtra("indicativ", anulata);
        intent.putExtra("timp", timp);
        finish();
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        // Only the submit timer is stopped here; the static status timer is stopped by the cancel
        // paths or replaced by the next initGetRequestStatus.
        try {
            countdownSubmit.cancel();
        } catch (Exception ignored) {
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {

        try {
            // Paired with the registration in onResume; the catch covers a receiver that was never
            // registered.
            this.unregisterReceiver(receiver);
        } catch (Exception ignore) {
        }
        super.onPause();

    }

    @Override
    protected void onResume() {
        super.onResume();
        IntentFilter mIntentFilter = new IntentFilter();
        mIntentFilter.addAction("com.melsarel.SHOWWAITING");
        // From Android 13 a receiver for non-system broadcasts must state whether it is exported,
        // so the flag overload is used there and the two-argument one on older versions.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.S_V2) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                this.registerReceiver(receiver, mIntentFilter, Context.RECEIVER_EXPORTED);
            }
        } else {
            this.registerReceiver(receiver, mIntentFilter);
        }

        // Restarts the two-second poll each time the screen comes back to the front.
        initGetRequestStatus();

    }

    private void SavePreferences(String key, String value) {
        SharedPreferences sharedPreferences = getSharedPreferences("USER", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        editor.apply();
    }

    @Override
    public void onBackPressed() {

    }

    /**
     * Receives web-service replies: result[0] matches the tag this class passes to execute and
     * result[1] carries the body. Replies whose body is "error" are dropped.
     */
    private class MapWebService extends MyWebService {
        @Override
        protected void MyPostExecute(String[] result) {
            if (!result[1].equalsIgnoreCase("error")) {
                runOnUiThread(() -> {
                    switch (result[0]) {
                        case "Cancel":
                            CancelRequest(result[1]);
                            break;
                        case "CheckRequest":
                            GetRequestInfo(result[1]);
                            break;
                        case "getCommands":
                            SetSubmitedTrue(result[1]);
                            break;
                    }
                });
            }
        }
    }

    /**
     * Records this device's id in my_imei before the call, so GetRequestInfo can compare it with
     * the reply's driver_uuid.
     */
    public void CheckForRequest() {
        my_imei = myDeviceId;
        List<Pair<String, String>> nameValuePairs = new ArrayList<>();
        nameValuePairs.add(new Pair<>("action", "check_request4"));
        nameValuePairs.add(new Pair<>("imei", myDeviceId));
        nameValuePairs.add(new Pair<>("id", Id));

        new MapWebService().execute(WEB_SERVICE_URL, "CheckRequest",
                nameValuePairs, ShowWaiting.this);
    }

    /**
     * Handles a check_request4 reply. "anulata" cancels with indicativ "0", "null" means the
     * request is still unassigned and leaves polling running, and anything else is parsed as JSON.
     * If driver_uuid equals this device's id the order is shown in ShowCommand; otherwise
     * RequestCanceled gets the other driver's indicativ and ETA.
     */
    public void GetRequestInfo(String result) {

        if (result.equalsIgnoreCase("anulata")) {

            CancelRequest("0");
        } else if (!result.equalsIgnoreCase("null")) {

            try {
                // Any assigned reply ends polling before parsing, even if parsing then fails.
                countdown.cancel();
            } catch (Exception ignored) {

            }

            try {
                JSONObject jObject = new JSONObject(result);

                if (jObject.getString("driver_uuid").equalsIgnoreCase(my_imei)) {
                    try {
                        countdown.cancel();
                    } catch (Exception ignored) {

                    }
                    try {
                        countdown = null;
                        if (!lansareShowCommand) {

                            lansareShowCommand = true;
                            // The optional fields isCard, plata_card, tips, pos and the command
                            // coordinates fall back to 0, and pasata keeps its previous value,
                            // when a field is absent or of the wrong type.
                            int isCard = 0;
                            try {
                                isCard = jObject.getInt("isCard");
                            } catch (Exception ignore) {

                            }
                            int isPlataCard = 0;
                            try {
                                isPlataCard = jObject.getInt("plata_card");
                            } catch (Exception ignore) {

                            }
                            int tips = 0;
                            try {
                                tips = jObject.getInt("tips");
                            } catch (Exception ignore) {

                            }
                            int pos = 0;
                            try {
                                pos = jObject.getInt("pos");
                            } catch (Exception ignore) {

                            }
                            try {
                                pasata = jObject.getString("comanda_refuzata").equalsIgnoreCase("1");
                            } catch (Exception ignore) {

                            }
                            double latitudeCom = 0;
                            try {
                                latitudeCom = jObject.getDouble("latitudeCom");
                            } catch (Exception ignore) {

                            }

                            double longitudeCom = 0;
                            try {
                                longitudeCom = jObject.getDouble("longitudeCom");
                            } catch (Exception ignore) {

                            }

                            // The remaining fields are read with no fallback. A missing one
                            // throws, and the catch below then skips both startActivity and
                            // finish.
                            Intent intent = new Intent(ShowWaiting.this, ShowCommand.class);
                            intent.putExtra("NumeClient", jObject.getString("first_name"));
                            intent.putExtra("Adresa", jObject.getString("street"));
                            intent.putExtra("AdresaNr", jObject.getString("street_no"));
                            intent.putExtra("Cladire", jObject.getString("building"));
                            intent.putExtra("Detalii", jObject.getString("details"));
                            intent.putExtra("Pasata", pasata);
                            // Command coordinates are forwarded only when latitudeCom is positive,
                            // so an absent value (0) leaves both extras unset.
                            if (latitudeCom > 0) {
                                intent.putExtra("LatitudineCom", latitudeCom);
                                intent.putExtra("LongitudineCom", longitudeCom);
                            }
                            intent.putExtra("Latitudine", jObject.getDouble("latitude"));
                            intent.putExtra("Longitudine", jObject.getDouble("longitude"));
                            intent.putExtra("TimpReal", jObject.getDouble("timp_real"));
                            intent.putExtra("ETA", jObject.getInt("car_estimated_time"));
                            intent.putExtra("Id", jObject.getString("id"));
                            intent.putExtra("comision", jObject.getString("comision"));
                            intent.putExtra("comanda_pasata", jObject.getString("comanda_refuzata"));
                            intent.putExtra("from_web", jObject.getString("from_web"));
                            intent.putExtra("tips", tips);
                            intent.putExtra("pos", pos);
                            intent.putExtra("isCard", isCard);
                            intent.putExtra("isPlataCard", isPlataCard);

                            startActivity(intent);
                        }
                        // Runs even when lansareShowCommand was already set, so a repeated reply
                        // still closes this screen without opening a second ShowCommand.
                        finish();
                    } catch (Exception ignored) {

                    }

                } else {
                    // The order went to another driver: its indicativ and car_estimated_time are
                    // shown on RequestCanceled.
                    CancelRequestOther(jObject.getString("indicativ"), jObject.getString("car_estimated_time"));
                }
            } catch (Exception ignored) {

            }
        }
    }

    /**
     * Registered in onResume for the SHOWWAITING action. A "mesaj" extra of "check_request41"
     * triggers an immediate poll, and other values are ignored.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {

        public void onReceive(Context context, Intent intent) {
            try {
                String data = intent.getStringExtra("mesaj");
                if (data != null) {
                    if (data.equalsIgnoreCase("check_request41")) {
                        CheckForRequest();

                    }
                }
            } catch (Exception ignored) {
            }
        }
    };

    /**
     * Any reply other than "null" counts as accepted, so the flag is set and the submit timer
     * cancelled.
     */
    public void SetSubmitedTrue(String result) {
        if (!result.equalsIgnoreCase("null")) {

            Submited = true;
            try {
                countdownSubmit.cancel();
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before either timer starts, since both timers send this id.
        myDeviceId = LoadPreferences("VirtualImei");
        // Reset for each new waiting screen so one ShowCommand launch is allowed again.
        lansareShowCommand = false;

        SavePreferences("status", "1112");
        setContentView(R.layout.show_waiting);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Uses the server link SplashScreen recorded as current: "1" selects WEB_URL1 and any
        // other value WEB_URL2.
        String tempLink = getSharedPreferences("USER", MODE_PRIVATE).getString("currentlinknumber", "1");
        assert tempLink != null;
        if (tempLink.equalsIgnoreCase("1")) {
            WEB_SERVICE_URL = getString(R.string.WEB_URL1);
        } else {
            WEB_SERVICE_URL = getString(R.string.WEB_URL2);
        }
        Id = getIntent().getStringExtra("Id");

        minutes = getIntent().getStringExtra("minutes");

        pasata = getIntent().getBooleanExtra("Pasata", true);

        // Throws NumberFormatException if the time_wait string is not an integer.
        SecondsToWaitFor = Integer.parseInt(
                getResources().getString(R.string.time_wait)) + 30;

        initSubmitMinutes();
        // The status timer is started again in onResume, which replaces the one started here.
        initGetRequestStatus();

    }

    /**
     * Posts an error dialog whose OK button stops the status task and opens RequestCanceled with
     * indicativ "net_err". Failures while building or showing the dialog are swallowed.
     */
    public void ShowNoNetError() {
        runOnUiThread(() -> {
            try {
                AlertDialog.Builder dialog = new AlertDialog.Builder(ShowWaiting.this);
                dialog.setMessage(getResources().getString(R.string.NoInternetConnection2));
                dialog.setTitle(getResources().getString(R.string.Error));
                dialog.setPositiveButton("OK",
                        (dialog12, which) -> {
                            dialog12.dismiss();
                            try {
                                countdownTask.cancel();
                            } catch (Exception ignored) {
                            }
                            Intent intent = new Intent(ShowWaiting.this, RequestCanceled.class);
                            intent.putExtra("indicativ", "net_err");
                            intent.putExtra("timp", "0");
                            finish();
                            startActivity(intent);

                        });
                AlertDialog alertDialog = dialog.create();
                alertDialog.show();
            } catch (Exception ignore) {
            }
        });

    }
}
