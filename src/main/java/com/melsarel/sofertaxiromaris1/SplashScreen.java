/*
 * Start screen that applies display preferences, requires accepted terms, waits for Google Play
 * services, then checks which server link answers before moving on. onResume either starts
 * myCheckGoogle or opens Terms for a result. A one-second timer retries the Play services check
 * until it succeeds, then StartCheckLink sends check_link_new with a stored pseudo device id. The
 * reply stores feature flags and currentlinknumber in the USER preferences, and AfterCheckLink
 * opens Map for a known indicativ or RegisterActivity otherwise. The static sintLogat flag lets a
 * later launch in the same process skip the link check.
 */
package com.melsarel.sofertaxiromaris1;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Pair;
import android.view.WindowManager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class SplashScreen extends Activity {


    boolean isGooglePlay = false;
    /**
     * Guards against overlapping runs of the check while one is still executing on the UI thread.
     */
    boolean myRuleaza = false;

    Timer myCheckGoogleT = null;

    /**
     * Driver indicativ from the check_link reply; "0" means the device is not registered.
     */
    private String myIndicativ = "0";
    Random generator;

    /**
     * Static, so it survives across launches within the same process; when true, the link check is
     * skipped and Map opens directly.
     */
    public static boolean sintLogat = false;

    public static final int REQUEST_CODE_TERMS = 4;

    private void SavePreferences(String key, String value) {
        SharedPreferences sharedPreferences = getSharedPreferences("USER", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        editor.apply();
    }

    /**
     * Returns null for missing keys, unlike the helper in ShowWaiting, which returns "0".
     */
    private String LoadPreferences(String key) {

        SharedPreferences settings = getSharedPreferences("USER", MODE_PRIVATE);
        return settings.getString(key, null);

    }

    @Override
    public void onBackPressed() {
        // Sends the user to the home screen without finishing this activity.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        generator = new Random();
        setContentView(R.layout.activity_splash_screen);
        // Resets both expiry flags to "0"; the check_link reply then stores new values.
        SavePreferences("expirat", "0");
        SavePreferences("expirat1", "0");
    }

    @Override
    protected void onPause() {
        super.onPause();
        // onResume starts the check again.
        try {
            myCheckGoogleT.cancel();
        } catch (Exception ignored) {
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // For c_lumina, an unset value lets the screen sleep but still allows showing over the
        // lock screen, "1" also keeps the screen on, and any other value turns all three off.
        if (LoadPreferences("c_lumina") == null) {
            getWindow().clearFlags(
                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                setShowWhenLocked(true);
                setTurnScreenOn(true);
            }
        } else {
            if (LoadPreferences("c_lumina").equalsIgnoreCase("1")) {
                getWindow().addFlags(
                        WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                    setShowWhenLocked(true);
                    setTurnScreenOn(true);
                }
            } else {
                getWindow().clearFlags(
                        WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                    setShowWhenLocked(false);
                    setTurnScreenOn(false);
                }
            }
        }
        // i_lumina is a percentage clamped to 0..100 and scaled to window brightness: for example
        // 150 becomes 100 and gives 1.0, and 40 gives 0.4. A non-numeric value throws
        // NumberFormatException.
        if (LoadPreferences("i_lumina") != null) {
            int bright = Integer.parseInt(LoadPreferences("i_lumina"));
            if (bright < 0)
                bright = 0;
            if (bright > 100)
                bright = 100;
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.screenBrightness = 0.01f * bright;
            getWindow().setAttributes(params);
        }

        // Each resume runs the terms gate again: "1" goes straight to the Play services check, and
        // anything else opens Terms and waits for its result.
        String tempX = (getSharedPreferences("USER", MODE_PRIVATE)).getString("acceptedTerm", "0");
        if (tempX != null) {
            if (tempX.equalsIgnoreCase("1")) {
                myCheckGoogle();
            } else {
                Intent intent = new Intent(SplashScreen.this, Terms.class);
                intent.putExtra("tipFer", 0);
                startActivityForResult(intent, REQUEST_CODE_TERMS);
            }
        } else {

            Intent intent = new Intent(SplashScreen.this, Terms.class);
            intent.putExtra("tipFer", 0);
            startActivityForResult(intent, REQUEST_CODE_TERMS);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_TERMS) {
            if (resultCode == Activity.RESULT_OK) {
                SavePreferences("acceptedTerm", "1");
                myCheckGoogle();
            } else {
                // Terms were declined: the app goes home and finishes, so it does not continue
                // without acceptance.
                Intent home = new Intent(Intent.ACTION_MAIN);
                home.addCategory(Intent.CATEGORY_HOME);
                home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(home);
                finish();
            }
        }
    }

    /**
     * Replaces any running check timer with one that fires at once and then each second. On
     * success it stops the timer and either opens Map directly when already logged in, or picks a
     * link and calls StartCheckLink. On an error that is not user-resolvable the timer keeps
     * retrying every second.
     */
    private void myCheckGoogle() {
        try {
            myCheckGoogleT.cancel();
        } catch (Exception ignored) {
        }

        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(() -> {
                    if (!myRuleaza) {
                        myRuleaza = true;

                        GoogleApiAvailability gms = GoogleApiAvailability.getInstance();
                        int status = gms.isGooglePlayServicesAvailable(SplashScreen.this);

                        if (status != ConnectionResult.SUCCESS) {
                            isGooglePlay = false;
                            if (gms.isUserResolvableError(status)) {
                                // One dialog: the check starts again when the screen resumes.
                                myCheckGoogleT.cancel();
                                gms.getErrorDialog(SplashScreen.this, status, 9000).show();
                            }
                        } else {
                            isGooglePlay = true;
                            try {
                                myCheckGoogleT.cancel();
                            } catch (Exception ignored) {
                            }

                            if (sintLogat) {
                                // putString with null removes the key from the preferences.
                                SavePreferences("inactiv", null);
                                SavePreferences("online", "true");
                                SavePreferences("status", "1110");
                                Intent intent = new Intent(SplashScreen.this, Map.class);
                                sintLogat = true;
                                startActivity(intent);
                                finish();
                            } else {
                                // Occasionally start with the second server link
                                Integer nr = generator.nextInt(4);
                                // nextInt(4) yields 0..3, so nr is 1..4 and only a draw of 3 gives
                                // 4, which is a one-in-four chance of link 2.
                                nr = nr % 4 + 1;
                                if (nr == 4) {

                                    SavePreferences("linknumber", "2");
                                } else {
                                    SavePreferences("linknumber", "1");
                                }
                                StartCheckLink();
                            }
                        }

                        // Cleared after each run so the next tick can check again while the timer
                        // is still scheduled.
                        myRuleaza = false;


                    }
                });
            }
        };


        myRuleaza = false;
        myCheckGoogleT = new Timer();
        myCheckGoogleT.schedule(timerTask, 0L, 1000L);
    }

    /**
     * Builds the check_link_new request against the link chosen in myCheckGoogle. On first run it
     * creates and stores a pseudo device id, so later screens such as ShowWaiting send the same
     * one.
     */
    private void StartCheckLink() {
        String WEB_SERVICE_URL = "";

        String tempLink = Objects.requireNonNull(getSharedPreferences("USER", MODE_PRIVATE)).getString(
                "linknumber", "1");
        assert tempLink != null;
        if (tempLink.equalsIgnoreCase("1")) {
            WEB_SERVICE_URL = getString(R.string.WEB_URL1);
        } else {

            WEB_SERVICE_URL = getString(R.string.WEB_URL2);
        }

        MapWebService webService = new MapWebService();

        String virtualimei = (getSharedPreferences("USER", MODE_PRIVATE)).getString("VirtualImei", "0");
        if (virtualimei != null && virtualimei.equalsIgnoreCase("0")) {
            // Pick a random pseudo device id in the range of milliseconds of a day
            long nr = new SecureRandom().nextInt(86399999) + 1;
            virtualimei = Long.toString(nr);
            SavePreferences("VirtualImei", virtualimei);
        }
        List<Pair<String, String>> nameValuePairs = new ArrayList<>();
        nameValuePairs.add(new Pair<>("imei", virtualimei));
        nameValuePairs.add(new Pair<>("action", "check_link_new"));

        webService.execute(WEB_SERVICE_URL, "check_link", nameValuePairs, SplashScreen.this);


    }

    /**
     * Waits 2000 ms on the main thread before leaving, so the splash stays visible at least that
     * long after the reply. A reply that is not JSON or lacks indicativ leaves it at "0" and opens
     * RegisterActivity; otherwise the indicativ is stored, online status is set and Map opens.
     */
    private void AfterCheckLink(String result) {
        runOnUiThread(() -> {
            new Handler().postDelayed(() -> {

                myIndicativ = "0";
                try {
                    JSONObject jObject = new JSONObject(result);


                    myIndicativ = jObject.getString("indicativ");
                } catch (Exception ignored) {
                }

                if (myIndicativ.equalsIgnoreCase("0")) {
                    Intent intent = new Intent(SplashScreen.this, RegisterActivity.class);
                    startActivity(intent);
                } else {
                    SavePreferences("indicativ", myIndicativ);
                    SavePreferences("inactiv", null);
                    SavePreferences("online", "true");
                    SavePreferences("status", "1110");
                    Intent intent1 = new Intent(SplashScreen.this,
                            Map.class);
                    // Both login flags are set so that later screens, and a relaunch in this
                    // process, skip registration.
                    RegisterActivity.sintLogat = true;
                    sintLogat = true;
                    startActivity(intent1);
                }
                finish();
            }, 2000);
        });
    }

    /**
     * Handles the check_link reply on the UI thread; result[0] matches the tag passed to execute.
     */
    private class MapWebService extends MyWebService {

        @Override
        protected void MyPostExecute(String[] result) {
            runOnUiThread(() -> {
                if (!result[1].equalsIgnoreCase("error")) {
                    switch (result[0]) {
                        case "check_link":
                            String ok = "no";
                            String usefgcm = "0";
                            String expirat = "0";
                            String deIncasat = "0";
                            String expirat1 = "0";
                            String card = "0";
                            String taximetru = "0";
                            String paseaza = "0";
                            // Fields after the first missing one keep their defaults
                            try {
                                JSONObject jObject = new JSONObject(result[1]);
                                ok = jObject.getString("OK");
                                usefgcm = jObject.getString("usefgcm");
                                expirat = jObject.getString("expirat");
                                deIncasat = jObject.getString("deIncasat");
                                expirat1 = jObject.getString("expirat1");
                                card = jObject.getString("card");
                                taximetru = jObject.getString("taximetru");
                                paseaza = jObject.getString("paseaza");
                            } catch (Exception ignored) {
                            }
                            // All seven flags are saved, defaults included, so a partial reply
                            // overwrites older values with "0".
                            SavePreferences("expirat", expirat);
                            SavePreferences("usefgcm", usefgcm);
                            SavePreferences("deIncasat", deIncasat);
                            SavePreferences("expirat1", expirat1);
                            SavePreferences("cardEnabled", card);
                            SavePreferences("taximetruEnabled", taximetru);
                            SavePreferences("paseazaEnabled", paseaza);
                            // A reply whose OK is "ok" confirms the tried link, so
                            // currentlinknumber keeps it; any other reply switches to the other
                            // link for later screens.
                            if (ok.equalsIgnoreCase("ok")) {

                                String tempX = Objects.requireNonNull(getSharedPreferences("USER",
                                        MODE_PRIVATE)).getString("linknumber", "1");
                                assert tempX != null;
                                if (tempX.equalsIgnoreCase("1")) {
                                    SavePreferences("currentlinknumber", "1");
                                } else {
                                    SavePreferences("currentlinknumber", "2");
                                }

                            } else {

                                String tempX = Objects.requireNonNull(getSharedPreferences("USER", MODE_PRIVATE)).getString("linknumber", "1");
                                assert tempX != null;
                                if (tempX.equalsIgnoreCase("1")) {
                                    SavePreferences("currentlinknumber", "2");
                                } else {
                                    SavePreferences("currentlinknumber", "1");
                                }
                            }
                            AfterCheckLink(result[1]);
                            break;
                    }
                } else {
                    // On a transport error the other link is recorded too. AfterCheckLink then
                    // cannot parse the "error" body, so indicativ stays "0" and RegisterActivity
                    // opens.
                    if (result[0].equals("check_link")) {
                        String tempX = Objects.requireNonNull(getSharedPreferences("USER", MODE_PRIVATE)
                        ).getString("linknumber", "1");
                        assert tempX != null;
                        if (tempX.equalsIgnoreCase("1")) {
                            SavePreferences("currentlinknumber", "2");
                        } else {
                            SavePreferences("currentlinknumber", "1");
                        }
                        AfterCheckLink(result[1]);
                    }
                }
            });
        }
    }
}
