/*
 * Runs a taxi meter in a floating overlay window from a service. Broadcasts with a "mesaj" extra
 * show the overlay, reset its labels or feed in new locations, and taps on the overlay drive the
 * fare cycle. A tap when idle asks the server for tariffs on a timer, SetTarifs stores them, and
 * StartCalculation asks the server to open a ride; only its reply sets isRunning, after which each
 * location broadcast adds distance or waiting time in Calculation. A confirmed tap while running
 * calls StopCalculation, which rounds the totals and sends them, with a retry dialog when the
 * server doesn't answer "ok". Most state is static and is shared between the timer thread, the
 * receiver and the main-thread replies.
 */
package com.melsarel.sofertaxiromaris1;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.location.Location;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class TaximetruNou extends Service {
    /**
     * ACTION_TO_SERVICE is a broadcast action the receiver listens for. The other three are not
     * used as actions: they are compared, ignoring case, against the "mesaj" extra.
     */
    public static final String ACTION_TO_SERVICE = "com.melsarel.broadcast.TO_SERVICE";
    public static final String ACTION_START = "com.melsarel.service.START";
    public static final String ACTION_STOP = "com.melsarel.service.STOP";
    public static final String ACTION_SHOW = "com.melsarel.service.SHOW";

    /**
     * Device identifier and server address sent with every request, so they must be set before a
     * tap starts the tariff request.
     */
    public static String myIMEI;
    public static String myURL;
    private WindowManager mWindowManager;
    /**
     * Overlay root, inflated in onCreate and added to the window in myStartLocation; onDestroy
     * removes it when it isn't null.
     */
    public static View mFloatingView;
    static ImageView myIndicativ;
    /**
     * isRunning holds from the server's start reply until the driver confirms the stop.
     * isCalculating holds from that confirmation until an "ok" stop reply or the error dialog.
     * mySend limits each tariff timer to one request.
     */
    static boolean isRunning, isLocating, isCalculating, mesStartReceived = false, mySend;
    static boolean itIsOkToStart;
    /**
     * Values for the next order; startGetTarif copies them into the current* fields, and the
     * ride's calculations use those copies.
     */
    public static boolean isComision, isCard;
    public static double tips, currentTips;
    public static int orderId, currentOrderID;

    Timer countdownTimer;
    TimerTask countdownTimerTask;

    /**
     * Counts timer ticks, which come two seconds apart. SetTarifs sets received so that the next
     * tick cancels the timer.
     */
    static int TotalSeconds;
    static boolean received;
    public static Activity myContext;
    /**
     * myLocation is the latest fix. locationPrev and timePrev are the point and time where the
     * next Calculation step starts.
     */
    static Location myLocation, locationPrev;
    static long timePrev;
    static TextView myTarif, myTotal;
    /**
     * Names ending in FTVA hold amounts without VAT, and cotaTVA is a percentage. totalTime is in
     * seconds and totalKM in kilometres. The cost* values are fractions.
     */
    static double tarif, stationare, pornire, cotaTVA, totalKM, totalTime, totalValue, pornireFTVA, tipsFTVA,
            totalStatFTVA, totalMersFTVA, totalCost, costAglomerat, costComision, costCard;
    /**
     * Final VAT parts and surcharge amounts set by StopCalculation; they are used only in the
     * request built by SendDataCalculation.
     */
    private double tipsTVA, tvaTarifP, totalMersTVA, totalStatTVA, sumaCard, sumaComision, sumaAglomerat;

    /**
     * Ride identifier from the start reply, sent back with the stop request; it is "0" until a
     * start reply arrives.
     */
    String id_comanda = "0";
    static boolean currentIsComision, currentIsCard;
    /**
     * Holds one dialog at a time: each new dialog first closes the previous one through
     * CloseDialog.
     */
    static AlertDialog currentDialog;
    static View expandedView;
    boolean isClicked = false;

    /**
     * Both registered actions arrive here and are told apart by the "mesaj" extra. An intent
     * without that extra throws inside the try and is ignored. The "newLocation" branch reads the
     * static BgLocation.myLocation, not data from the intent.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try{
                if (intent.getCharSequenceExtra("mesaj").toString().equalsIgnoreCase(ACTION_START)) {
                    myStartLocation();
                } else if (intent.getCharSequenceExtra("mesaj").toString().equalsIgnoreCase(ACTION_STOP)) {
                    myStopLocation();
                } else if (intent.getCharSequenceExtra("mesaj").toString().equalsIgnoreCase(ACTION_SHOW)) {
                    mySetView();
                } else if (intent.getCharSequenceExtra("mesaj").toString().equalsIgnoreCase("newLocation")) {
                    myOnLocationChanged(BgLocation.myLocation);
                }
            } catch (Exception ignored) {
            }
        }
    };

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.onAttach(newBase, "ro"));
    }

    /**
     * Copies the per-order values, shows a waiting state and starts a timer that fires at once and
     * then every two seconds. The first tick sends getTarifs, whose reply reaches SetTarifs
     * through MapWebService. A tick after received is set cancels the timer.
     */
    private void startGetTarif() {
        currentOrderID = orderId;
        currentIsComision = isComision;
        currentIsCard = isCard;
        currentTips = tips;
        myTarif.setText("Asteapta!");
        myTotal.setText("");
        myIndicativ.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.bulet_green));
        mySend = false;
        TotalSeconds = 0;
        received = false;
        countdownTimerTask = new TimerTask() {
            @SuppressLint("SetTextI18n")
            @Override
            public void run() {
                try {
                    TotalSeconds++;
                    // First true on the seventh tick, about twelve seconds after the start,
                    // because the first tick runs immediately.
                    if (TotalSeconds > 6) {
                        try {
                            countdownTimer.cancel();
                            // The timer runs on its own thread, so label changes are posted to the
                            // main looper.
                            new Handler(Looper.getMainLooper()).post(() -> {
                                myTarif.setText("Eroare!");
                                myTotal.setText("Reincercati.");
                            });
                        } catch (Exception ignored) {
                        }
                    }

                    if (received) {
                        try {
                            countdownTimer.cancel();
                        } catch (Exception ignored) {
                        }
                    }

                    // Only the first tick sends the request; later ticks just wait for received or
                    // the time limit.
                    if (!mySend) {
                        mySend = true;
                        List<Pair<String, String>> mPairs = new ArrayList<>();
                        mPairs.add(new Pair<>("action", "get_tarifs"));
                        mPairs.add(new Pair<>("imei", myIMEI));
                        mPairs.add(new Pair<>("order_id", Integer.toString(currentOrderID)));
                        new MapWebService().execute(myURL, "getTarifs", mPairs, myContext);
                    }
                } catch (Exception ignored) {
                }
            }
        };
        countdownTimer = new Timer();
        countdownTimer.schedule(countdownTimerTask, 0, 2 * 1000);
    }

    @SuppressLint("SetTextI18n")
    public void SetTarifs(final String s) {
        received = true;
        try {
            JSONObject jsonObject = new JSONObject(s);
            tarif = jsonObject.getDouble("tarif");
            stationare = jsonObject.getDouble("stationare");
            cotaTVA = jsonObject.getDouble("cotaTVA");
            pornire = jsonObject.getDouble("pornire");

            isRunning = false;
            totalTime = 0.;
            totalKM = 0.;
            totalStatFTVA = 0.;
            totalMersFTVA = 0.;

            // Net of VAT, rounded to cents. Example: pornire 119 with cotaTVA 19 gives 119 / 119 *
            // 10000 = 10000, rounded, then divided by 100 = 100.00.
            pornireFTVA = Math.round(pornire / (cotaTVA + 100.) * 10000.) / 100.;
            tipsFTVA = Math.round((currentTips) / (cotaTVA + 100.) * 10000.) / 100.;

            // The server sends costs as percentages, kept here as fractions. Card and commission
            // costs apply only if the order was flagged that way when the tap happened.
            if (currentIsCard)
                costCard = jsonObject.getDouble("cost_card") / 100.;
            else
                costCard = 0.;

            if (currentIsComision)
                costComision = jsonObject.getDouble("cost_comision") / 100.;
            else
                costComision = 0.;

            costAglomerat = jsonObject.getDouble("cost_aglomerat") / 100.;
            // Surcharges compound. Example: card 2, commission 10 and aglomerat 0 give 1.02 * 1.1
            // * 1 = 1.122, a multiplier on distance and waiting charges.
            totalCost = (1. + costCard) * (1. + costComision) * (1. + costAglomerat);

            myTarif.setText(String.format("%.2f", stationare) + " RON/H");
            myTotal.setText(String.format("%.2f", pornire) + " RON");

            // Only enable_taximetru equal to 1 goes on to ask the server to open the ride.
            if (jsonObject.getInt("enable_taximetru") == 1) {
                StartCalculation();
            } else {
                myTarif.setText("Eroare!");
                myTotal.setText("Reincercati.");
            }
        } catch (Exception ex) {
            myTarif.setText("Eroare!");
            myTotal.setText("Reincercati.");
        }
    }

    /**
     * Needs a fix already received through the receiver. It records the start point and time as
     * the base for the first Calculation step and asks the server to open the ride. isRunning
     * stays false here, so nothing is counted until ReturnStartCalculation.
     */
    public void StartCalculation() {
        if (myLocation != null) {
            timePrev = System.currentTimeMillis();
            locationPrev = myLocation;
            currentOrderID = orderId;
            List<Pair<String, String>> mPairs = new ArrayList<>();
            mPairs.add(new Pair<>("action", "start_taximetru"));
            mPairs.add(new Pair<>("latitude_start", Double.toString(myLocation.getLatitude())));
            mPairs.add(new Pair<>("longitude_start", Double.toString(myLocation.getLongitude())));
            mPairs.add(new Pair<>("order_id", Integer.toString(currentOrderID)));
            mPairs.add(new Pair<>("imei", myIMEI));
            new MapWebService().execute(myURL, "start_taximetru", mPairs, myContext);
        } else {
            myTarif.setText("Eroare!");
            myTotal.setText("Reincercati.");
        }
    }

    /**
     * Reply to start_taximetru. It keeps id_comanda for the stop request and sets isRunning, so
     * each later location runs Calculation; the red indicator marks a running meter.
     */
    public void ReturnStartCalculation(String s) {
        try {
            JSONObject jsonObject = new JSONObject(s);
            id_comanda = jsonObject.getString("id_comanda");
            isRunning = true;
            myIndicativ.setImageDrawable(getResources().getDrawable(R.drawable.bulet_red, null));
        } catch (Exception ex) {
            myTarif.setText("Eroare!");
            myTotal.setText("Reincercati.");
        }
    }

    /**
     * Dismisses the shared dialog; if no dialog was created yet, the call throws and is ignored.
     */
    void CloseDialog() {
        try {
            currentDialog.dismiss();
        } catch (Exception ignored) {
        }
    }

    /**
     * Shown when the stop request fails or isn't answered "ok". DA resends the stored totals
     * unchanged, since SendDataCalculation computes nothing. NU clears the per-order flags and
     * tips and leaves isCalculating false, as set at the top, so a new ride can start.
     */
    private void ErrorSendDataCalculation() {
        CloseDialog();
        isCalculating = false;
        AlertDialog.Builder builder = new AlertDialog.Builder(myContext);
        builder.setTitle("ATENTIE!!!");
        builder.setMessage("Eroare trimitere TOTAL: " + totalValue + " RON.\nReincercati?");
        builder.setCancelable(false);
        builder.setPositiveButton("DA", (dialog, which) -> {
            isCalculating = true;
            SendDataCalculation();
            dialog.dismiss();
        });
        builder.setNegativeButton("NU", (dialog, which) -> {
            dialog.dismiss();
            currentIsComision = false;
            currentIsCard = false;
            currentTips = 0.;
        });
        currentDialog = builder.create();
        currentDialog.show();
    }

    /**
     * Builds the stop request from values StopCalculation already set, taking the current location
     * as the stop point; a retry uses the same path.
     */
    private void SendDataCalculation() {
        List<Pair<String, String>> mPairs = new ArrayList<>();
        mPairs.add(new Pair<>("action", "stop_taximetru"));
        mPairs.add(new Pair<>("latitude_stop", Double.toString(myLocation.getLatitude())));
        mPairs.add(new Pair<>("longitude_stop", Double.toString(myLocation.getLongitude())));
        mPairs.add(new Pair<>("total", Double.toString(totalValue)));
        mPairs.add(new Pair<>("tipsFTVA", Double.toString(tipsFTVA)));
        mPairs.add(new Pair<>("totalMersFTVA", Double.toString(totalMersFTVA)));
        mPairs.add(new Pair<>("totalStatFTVA", Double.toString(totalStatFTVA)));
        mPairs.add(new Pair<>("totalTime", Double.toString(totalTime)));
        mPairs.add(new Pair<>("totalKM", Double.toString(totalKM)));
        mPairs.add(new Pair<>("cotaTVA", Double.toString(cotaTVA)));
        mPairs.add(new Pair<>("order_id", Integer.toString(currentOrderID)));
        mPairs.add(new Pair<>("tipsTVA", Double.toString(tipsTVA)));
        mPairs.add(new Pair<>("tvaTarifP", Double.toString(tvaTarifP)));
        mPairs.add(new Pair<>("totalMersTVA", Double.toString(totalMersTVA)));
        mPairs.add(new Pair<>("totalStatTVA", Double.toString(totalStatTVA)));
        mPairs.add(new Pair<>("sumaCard", Double.toString(sumaCard)));
        mPairs.add(new Pair<>("sumaComision", Double.toString(sumaComision)));
        mPairs.add(new Pair<>("sumaAglomerat", Double.toString(sumaAglomerat)));
        mPairs.add(new Pair<>("tips", Double.toString(currentTips)));
        mPairs.add(new Pair<>("id_comanda", id_comanda));
        mPairs.add(new Pair<>("imei", myIMEI));
        new MapWebService().execute(myURL, "stop_taximetru", mPairs, myContext);
    }

    /**
     * Runs one last Calculation step at the current location. It then recomputes every amount,
     * rounded to cents, from totalTime and totalKM rather than from the running net sums.
     */
    private void StopCalculation() {
        Calculation(myLocation);
        // Cost Inclus
        totalTime = Math.round(totalTime * totalCost * 100.) / 100.;
        totalKM = Math.round(totalKM * totalCost * 100.) / 100.;
        // Dividing by 0.36 and then by 100 is the /36 of Calculation with rounding. Example: 360 s
        // at stationare 30 with cotaTVA 19 gives 10800 / 119 / 0.36 = 252.1, rounded to 252, so
        // 2.52 net, which is 3.00 gross for a tenth of an hour.
        totalStatFTVA = Math.round(totalTime * stationare / (cotaTVA + 100.) / 0.36) / 100.;
        totalMersFTVA = Math.round(totalKM * tarif / (cotaTVA + 100.) * 10000.) / 100.;
        // The VAT on the start price and tips is the difference from their net values, so net plus
        // VAT gives back pornire and currentTips exactly. The VAT on distance and waiting is
        // cotaTVA percent of the net, rounded to cents.
        tipsTVA = currentTips - tipsFTVA;
        tvaTarifP = pornire - pornireFTVA;
        totalMersTVA = Math.round(totalMersFTVA * cotaTVA) / 100.;
        totalStatTVA = Math.round(totalStatFTVA * cotaTVA) / 100.;

        // Unlike the running total in Calculation, this total includes the tips.
        totalValue = pornireFTVA + tvaTarifP + tipsFTVA + tipsTVA + totalMersFTVA + totalMersTVA + totalStatFTVA + totalStatTVA;
        // Each surcharge is taken from what is left after the one before. Example: totalValue 100,
        // costAglomerat 0 and costComision 0.1 give a commission of 10.00; a card cost of 0.02
        // then applies to 90, giving 1.80.
        sumaAglomerat = Math.round(totalValue * costAglomerat * 100.) / 100.;
        sumaComision = Math.round((totalValue - sumaAglomerat) * costComision * 100.) / 100.;
        sumaCard = Math.round((totalValue - sumaAglomerat - sumaComision) * costCard * 100.) / 100.;

        // The request goes out before the labels change. Its reply decides whether isCalculating
        // is cleared or the retry dialog opens.
        SendDataCalculation();
        myIndicativ.setImageDrawable(getResources().getDrawable(R.drawable.bulet_green, null));
        // Suma leaves out tips while TOTAL includes them. The "suma: " text is also what the next
        // tap looks for to hide the overlay.
        myTarif.setText(String.format("Suma: %.2f RON\nTIPS: %.2f RON", (totalValue - currentTips), currentTips));
        myTotal.setText(String.format("TOTAL: %.2f RON", totalValue));
        myStopLocation();
    }

    /**
     * Picks what a tap does from the current state. While running it asks to stop. A shown result
     * or error hides the overlay and resets the labels. A stop still being sent shows a wait
     * dialog. Otherwise a new tariff request starts.
     */
    private void myClickView() {
        if (!isClicked) {
            isClicked = true;
            if (isRunning) {
                CloseDialog();
                AlertDialog.Builder builder = new AlertDialog.Builder(myContext);
                builder.setTitle("ATENTIE!!!");
                builder.setMessage("Sigur incheiati cursa?");
                builder.setCancelable(false);
                builder.setPositiveButton("DA", (dialog, which) -> {
                    dialog.dismiss();
                    isRunning = false;
                    isCalculating = true;
                    StopCalculation();
                });
                builder.setNegativeButton("NU", (dialog, which) -> dialog.dismiss());
                currentDialog = builder.create();
                currentDialog.show();
            } else {
                // The text left by StopCalculation or an error branch marks a finished cycle, so
                // this tap closes the overlay instead of starting again.
                if (myTarif.getText().toString().toLowerCase().contains("suma: ") || myTarif.getText().toString().equalsIgnoreCase("Eroare!")) {
                    isRunning = false;
                    myTarif.setText("Click");
                    myTotal.setText("Pt. Start!");
                    expandedView.setVisibility(View.GONE);
                    mFloatingView.setVisibility(View.GONE);
                } else if (!isRunning) {
                    if (isCalculating) {
                        CloseDialog();
                        AlertDialog.Builder builder = new AlertDialog.Builder(myContext);
                        builder.setTitle("ATENTIE!!!");
                        builder.setMessage("Asteptati terminare calcul Total!");
                        builder.setCancelable(false);
                        builder.setNegativeButton("NU", (dialog, which) -> dialog.dismiss());
                        currentDialog = builder.create();
                        currentDialog.show();
                    } else {
                        // Only SetTarifs clears totalTime and totalKM, so non-zero values mean
                        // this card order was already metered; restarting needs a confirmation.
                        if (currentIsCard && (totalTime > 0. || totalKM > 0.)) {
                            try {
                                CloseDialog();
                                AlertDialog.Builder builder = new AlertDialog.Builder(myContext);
                                builder.setTitle("ATENTIE!!!");
                                builder.setMessage("Ati facut deja calculul pentru aceasta comanda.\nDoriti sa il reluati de la 0?");
                                builder.setCancelable(false);
                                builder.setPositiveButton("Da", (dialog, which) -> {
                                    dialog.dismiss();
                                    startGetTarif();
                                });
                                builder.setNegativeButton("Nu", (dialog, which) -> dialog.dismiss());
                                currentDialog = builder.create();
                                currentDialog.show();
                            } catch (Exception ignored) {
                            }
                        } else
                            startGetTarif();
                    }
                }
            }
            // Released at the end of the same call; the dialog buttons run later and are not
            // covered by this guard.
            isClicked = false;
        }
    }

    /**
     * Resets the start prompt only when idle, so a SHOW message doesn't wipe a running meter or a
     * stop still being sent.
     */
    public void mySetView() {
        if (!isRunning && !isCalculating && !myTarif.getText().toString().equalsIgnoreCase("Total")) {
            myTarif.setText("Click");
            myTotal.setText("Pt. Start!");
            isClicked = false;
        }
    }

    /**
     * params is created in myStartLocation and changed by the drag handler. startTime is when the
     * last press began.
     */
    private static WindowManager.LayoutParams params;
    private static boolean isInstance;
    private static long startTime;

    /**
     * True from onCreate until the end of onDestroy.
     */
    public static boolean isInstanceCreated() {
        return isInstance;
    }

    @SuppressLint({"ClickableViewAccessibility", "SetTextI18n"})
    @Override
    public void onCreate() {
        super.onCreate();
        isInstance = true;
        mesStartReceived = false;
        isLocating = false;

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_TO_SERVICE);
        intentFilter.addAction("com.melsarel.service.LOCATION_CHANGE");
        // From API 33 the receiver is registered as not exported, so broadcasts from other apps
        // don't reach it.
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.S_V2) {
            registerReceiver(mReceiver, intentFilter, RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mReceiver, intentFilter);
        }

        if (itIsOkToStart) {
            try {
                mFloatingView = LayoutInflater.from(this).inflate(R.layout.activity_taximetru_nou, null);
                try {
                    mFloatingView.setOnTouchListener(new View.OnTouchListener() {
                        private int initialX, initialY;
                        private float initialTouchX, initialTouchY;

                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            // A press records the window position and the finger position. A move
                            // shifts the window by the finger's offset since the press.
                            switch (event.getAction()) {
                                case MotionEvent.ACTION_DOWN:
                                    initialX = params.x;
                                    initialY = params.y;
                                    initialTouchX = event.getRawX();
                                    initialTouchY = event.getRawY();
                                    startTime = System.currentTimeMillis();
                                    break;
                                case MotionEvent.ACTION_UP:
                                    // consume the release after a long press
                                    if (startTime < System.currentTimeMillis() - 1500) {
                                        return true;
                                    }
                                    break;
                                case MotionEvent.ACTION_MOVE:
                                    // Example: with params.x 0, a press at raw x 300 that moves to
                                    // 350 sets params.x to 50.
                                    params.x = initialX + (int) (event.getRawX() - initialTouchX);
                                    params.y = initialY + (int) (event.getRawY() - initialTouchY);
                                    mWindowManager.updateViewLayout(v, params);
                                    break;
                            }
                            return false;
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                expandedView = mFloatingView.findViewById(R.id.Taximetru);
                myTarif = mFloatingView.findViewById(R.id.tarifTaximetru);
                myTotal = mFloatingView.findViewById(R.id.totalTaximetru);
                myTarif.setText("Click");
                myTotal.setText("Pt. Start!");
                myIndicativ = mFloatingView.findViewById(R.id.imageTaximetru);
                myIndicativ.setImageDrawable(getResources().getDrawable(R.drawable.bulet_green, null));
                // Taps on this inner view are what drive the meter, through myClickView.
                expandedView.setOnClickListener(v -> myClickView());
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Adds the overlay to the window, 200 px below the top and centred horizontally. A second
     * START while it is attached makes addView throw, and the exception is ignored.
     */
    public void myStartLocation() {
        mesStartReceived = true;

        try {
            int LAYOUT_FLAG;
            // From Android O, overlay windows must use TYPE_APPLICATION_OVERLAY; older versions
            // use TYPE_PHONE.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            } else {
                LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_PHONE;
            }

            params = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    LAYOUT_FLAG,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.TRANSLUCENT);

            params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
            params.y = 200;

            mWindowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
            mWindowManager.addView(mFloatingView, params);
        } catch (Exception ignored) {
        }

        if (!isLocating) {
            isLocating = true;
        }
    }

    /**
     * Only clears the flag; the overlay stays, and locations still reach myOnLocationChanged.
     */
    public void myStopLocation() {
        isLocating = false;
    }

    @Override
    public void onDestroy() {
        // Unregisters and removes the overlay, ignoring errors, and clears isInstance last.
        try {
            unregisterReceiver(mReceiver);
        } catch (Exception ignored) {
        }

        try {
            if (mFloatingView != null) mWindowManager.removeView(mFloatingView);
        } catch (Exception ignored) {
        }
        super.onDestroy();
        isInstance = false;
    }

    /**
     * Adds the step from locationPrev to loc, either as distance or as waiting time depending on
     * the speed over the step, then updates the running totals and labels. With no locationPrev it
     * only records the time and point.
     */
    public void Calculation(Location loc) {
        float distanceInMeters;
        double distanceInKiloM;
        double diffSeconds;
        double oldSpeed;
        long time2;
        long time1;

        try {
            if (locationPrev != null) {
                if (timePrev <= 0)
                    timePrev = System.currentTimeMillis();
                float[] results = new float[3];
                Location.distanceBetween(loc.getLatitude(), loc.getLongitude(), locationPrev.getLatitude(), locationPrev.getLongitude(), results);
                distanceInMeters = results[0];
                distanceInKiloM = distanceInMeters / 1000;

                time1 = timePrev;
                time2 = System.currentTimeMillis();
                // Example: 30 m in 2 s is 15 m/s, above the threshold, so 0.03 km is added. 3 m in
                // 2 s is 1.5 m/s, so 2 s of waiting is added.
                diffSeconds = ((float) (time2 - time1)) / 1000;

                timePrev = time2;
                // If no time has passed, the default 0.5 m/s counts as waiting and adds zero
                // seconds.
                oldSpeed = 0.5;
                if (diffSeconds != 0)
                    oldSpeed = distanceInMeters / (float) diffSeconds;

                // above 10 km/h (in m/s) the distance is charged, otherwise the waiting time
                if (oldSpeed > 2.777777910232544) {
                    // totalMersFTVA is recomputed from the whole totalKM each step, not added to.
                    // Example: 2 km at tarif 3, totalCost 1 and cotaTVA 19 gives 6 / 119 * 100 =
                    // 5.04 net.
                    totalKM = totalKM + distanceInKiloM;
                    myTarif.setText(String.format("%.2f", tarif) + " RON/Km");
                    // Cost Inclus
                    totalMersFTVA = (totalKM * tarif * totalCost) / (cotaTVA + 100.) * 100.;
                } else {
                    // totalTime is in seconds and stationare is per hour, so dividing by 36 is
                    // /3600 * 100. Example: 360 s at 30 with cotaTVA 19 and totalCost 1 gives 2.52
                    // net.
                    totalTime = (totalTime + diffSeconds);
                    myTarif.setText(String.format("%.2f", stationare) + " RON/H");
                    // Cost Inclus
                    totalStatFTVA = ((totalTime * stationare * totalCost) / (cotaTVA + 100.)) / 36.;
                }

                // Adds VAT back to the net sum. Example: 100 net start plus 5.04 at cotaTVA 19
                // shows as 125.00; tips are not part of this running total.
                totalValue = (pornireFTVA + totalMersFTVA + totalStatFTVA) * (cotaTVA + 100.) / 100.;
                myTotal.setText(String.format("%.2f", totalValue) + " RON");
            } else {
                timePrev = System.currentTimeMillis();
            }

            // The end of each step becomes the start of the next, including after the first call.
            locationPrev = loc;
        } catch (Exception ignored) {
        }
    }

    /**
     * Every fix is kept for the start and stop requests, but the totals grow only while isRunning.
     */
    public void myOnLocationChanged(Location loc) {
        myLocation = loc;

        if (isRunning) {
            Calculation(loc);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Sends each reply to the handler whose case matches the name given as the second argument to
     * execute, running it on the main thread; s[1] is the body or "error".
     */
    private class MapWebService extends MyWebService {
        @SuppressLint("SetTextI18n")
        @Override
        protected void MyPostExecute(String[] s) {
            Handler mainThread = new Handler(Looper.getMainLooper());

            mainThread.post(() -> {
                if (!s[1].equalsIgnoreCase("error")) {
                    switch (s[0]) {
                        case "start_taximetru":
                            ReturnStartCalculation(s[1]);
                            break;
                        case "stop_taximetru":
                            try {
                                JSONObject jo = new JSONObject(s[1]);
                                // An answer without "OK1" equal to "ok", or one that can't be read,
                                // reopens the error dialog and keeps the per-order values for the retry.
                                boolean isOk = jo.getString("OK1").equalsIgnoreCase("ok");
                                if (!isOk)
                                    ErrorSendDataCalculation();
                                else {
                                    isCalculating = false;
                                    currentIsComision = false;
                                    currentIsCard = false;
                                    currentTips = 0.;
                                }
                            } catch (Exception ignored) {
                                ErrorSendDataCalculation();
                            }
                            break;
                        case "getTarifs":
                            SetTarifs(s[1]);
                            break;
                    }
                } else {
                    // Only a failed stop request is handled here. A failed getTarifs is left to
                    // the timer's time limit, and a failed start leaves the meter stopped.
                    if (s[0].equals("stop_taximetru")) ErrorSendDataCalculation();
                }
            });
        }
    }
}
