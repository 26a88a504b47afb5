/*
 * Shows one taxi order to the driver and carries it from arrival to closing. Details come from the
 * launching Intent, an alarm loops until the order is confirmed, and the main button steps through
 * states keyed by its label. Each step is sent to the web endpoint through MapWebService, whose
 * MyPostExecute routes each reply by its request tag. A one-second countdown drives the
 * close-button timer and, every third tick, message, SOS and event polling, while a five-second
 * timer polls card payment. Location broadcasts recentre the shared map and, at most every three
 * seconds, start an offline GraphHopper route on a background thread, which is drawn and
 * optionally spoken; much state is static and shared with Map and TaximetruNou.
 */
package com.melsarel.sofertaxiromaris1;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Point;
import android.location.Location;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Pair;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.model.LatLng;
import com.graphhopper.GHRequest;
import com.graphhopper.GHResponse;
import com.graphhopper.GraphHopper;
import com.graphhopper.ResponsePath;
import com.graphhopper.config.CHProfile;
import com.graphhopper.config.Profile;
import com.graphhopper.util.Instruction;
import com.graphhopper.util.PointList;
import com.graphhopper.util.shapes.GHPoint;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;
import org.mapsforge.core.graphics.Bitmap;
import org.mapsforge.core.graphics.Filter;
import org.mapsforge.core.graphics.Paint;
import org.mapsforge.core.graphics.Style;
import org.mapsforge.core.model.LatLong;
import org.mapsforge.map.android.graphics.AndroidGraphicFactory;
import org.mapsforge.map.android.rotation.RotateView;
import org.mapsforge.map.android.util.AndroidPreferences;
import org.mapsforge.map.android.util.AndroidUtil;
import org.mapsforge.map.layer.cache.TileCache;
import org.mapsforge.map.layer.overlay.Marker;
import org.mapsforge.map.layer.overlay.Polyline;
import org.mapsforge.map.layer.renderer.TileRendererLayer;
import org.mapsforge.map.model.IMapViewPosition;
import org.mapsforge.map.reader.MapFile;
import org.mapsforge.map.rendertheme.InternalRenderTheme;

@SuppressWarnings("ALL")
public class ShowCommand extends Activity implements TextToSpeech.OnInitListener {

    /**
     * Time of the last check_client_messages request; together with myReceived it keeps
     * CheckMessages to one request in flight, unless 20 seconds have passed without a reply.
     */
    private static long mySendTime;
    /**
     * Starts true so the first CheckMessages call sends at once; ShowMessages sets it back to true
     * whenever any reply arrives.
     */
    private static boolean myReceived = true;
    /**
     * Both are set in onCreate and passed to Eveniment.Show by MyShowEvent, which places event
     * views inside them.
     */
    public static LinearLayout containerEvent;
    public static ScrollView containerEventScroll;

    /**
     * Alarm player, created looping in onCreate only for an order not yet running; OpresteMuzica
     * stops, releases and nulls it.
     */
    MediaPlayer mp_confirma_comanda = null;
    /**
     * Parsed from the Intent's "Id" extra in FillCommandInfo and sent as "id" with every order
     * request.
     */
    private int id_comanda = 0;
    /**
     * Latitudine/Longitudine are the current route and navigation target; the ...Com pair is a
     * second point, and a zero LongitudineCom picks the "Client Preluat" label instead of "Produse
     * Preluate". StartCountdown divides TimpReal by 60 to get minutes.
     */
    Double Latitudine = 0.0, Longitudine = 0.0, LatitudineCom = 0.0, LongitudineCom = 0.0, TimpReal = 0.0;
    /**
     * CanClose gates the close button and turns true when the countdown ends or the order is
     * already running; getMessageEnabled gates location handling and dispatch polling and is
     * cleared by CloseCommand1.
     */
    private Boolean GpsEnabled = true, CanClose = false, getMessageEnabled = true;
    Button button_confirma_comanda;
    /**
     * Read from the Intent; 1 and 2 select the two payment texts in FillCommandInfo and
     * ShowAvertismentCard, and any value above 0 shows the payment layout and the unpaid warning
     * on close.
     */
    static int isCard;
    /**
     * Only consulted while isCard is 0, where a positive value makes CloseCommand and
     * ShowAvertismentCard show the online-payment hint.
     */
    static int isPlataCard;
    private TimerTask TimerTaskPayment;
    /**
     * Static, so the timer started by initPayment can be cancelled from onPause, from the next
     * initPayment run, or once payment is confirmed.
     */
    private static Timer TimerPayment;
    /**
     * True hides the pass button; FillCommandInfo forces it true when the "paseazaEnabled"
     * preference is "0".
     */
    static boolean pasata=true;
    /**
     * countdownx runs the StartCountdown task; countdownTimer only hides the pass button a few
     * seconds after the screen opens.
     */
    Timer countdownx, countdownTimer;
    TimerTask countdownTaskx;
    /**
     * Seconds left before the pass button is hidden, counted down by the countdownTimer task.
     */
    int TimeForWaiting;
    static TextView myIndicativ;
    /**
     * The single MyDialog kept for payment warnings; each new warning dismisses the previous one
     * before replacing it.
     */
    MyDialog myDialog;
    /**
     * True when the "c_rezolutie" preference is missing or "1"; it selects the larger font set in
     * setShowCommandFonts.
     */
    static boolean c_rezolutie;
    String myDeviceId;
    /**
     * Player for the sound that goes with a dispatch message; replaced on each new message and
     * released when it finishes.
     */
    MediaPlayer varShowMessageFromDispatch = null;

    /**
     * Request code for the overlay-permission settings screen, matched in onActivityResult.
     */
    private final static int CODE_DRAW_OVER_OTHER_APP_PERMISSION1 = 2085;

    /**
     * Loaded in onResume from the "playDirections" preference; when true, createPathLayer speaks
     * route instructions.
     */
    boolean playDirections;
    /**
     * Stage of spoken guidance: 0 before the first full sentence, 1 after it, 2 after the "în N
     * metri" reminder.
     */
    int showInstruction;
    /**
     * True when the Intent carries an "SOS" extra; the countdown then polls new_sosposition every
     * third tick.
     */
    static boolean isSOS;

    /**
     * Tip amount from the Intent, copied into TaximetruNou.tips by FillCommandInfo.
     */
    double tips;

    public boolean checkOverlaysPermission() {
        // Below API 23 overlay permission is granted at install, so only newer systems need the
        // runtime check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Settings.canDrawOverlays(this);
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == CODE_DRAW_OVER_OTHER_APP_PERMISSION1) {
            // The permission is rechecked directly rather than read from resultCode, so the toast
            // appears whenever the user returns without granting it.
            if (!checkOverlaysPermission()) { //Permission is not available
                Toast.makeText(this,
                        "Nu se poate folosi butonul taximetru", Toast.LENGTH_SHORT).show();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }


    /**
     * Starts the meter only when "cardEnabled" or "taximetruEnabled" is "1". Without overlay
     * permission it opens the system settings and throws, so the catch shows the error dialog
     * instead of the floating views; the driver must press again after granting.
     */
    private void PornireTaximetru() {
        if (LoadPreferences("cardEnabled").equalsIgnoreCase("1") ||
            (LoadPreferences("taximetruEnabled").equalsIgnoreCase("1"))) {
            try {
                if (!checkOverlaysPermission()) {
                    startActivityForResult(new Intent(android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                            Uri.parse("package:" + getPackageName())), CODE_DRAW_OVER_OTHER_APP_PERMISSION1);
                    throw new Exception("Nu sint acordate drepturi!", new Throwable("Nu sint acordate drepturi!"));
                }

                // The floating views belong to TaximetruNou and must be visible before the service
                // is told to SHOW them.
                TaximetruNou.expandedView.setVisibility(View.VISIBLE);
                TaximetruNou.mFloatingView.setVisibility(View.VISIBLE);

                // The "com.melsarel.broadcast.TO_SERVICE" broadcast, with its "mesaj" extra, is
                // how this screen commands the service; START follows so location updates run
                // while the meter is shown.
                Intent mServiceIntent1 = new Intent("com.melsarel.broadcast.TO_SERVICE");
                mServiceIntent1.putExtra("mesaj", "com.melsarel.service.SHOW");
                sendBroadcast(mServiceIntent1);
                StartLocManOnService();
            } catch (Exception e) {
                try {
                    // Any failure while building the error dialog is swallowed so a failed meter
                    // start never ends the activity.
                    AlertDialog.Builder builder = new AlertDialog.Builder(ShowCommand.this);
                    builder.setTitle("Eroare TAXIMETRU!!!");
                    builder.setMessage("Nu puteti folosi inca aceasta functie.");
                    builder.setCancelable(false);
                    builder.setPositiveButton("Continua",
                            (dialog, whichButton) -> dialog.cancel());
                    builder.create().show();
                } catch (Exception e1) {
                }
            }
        }
    }

    /**
     * Speaks off the UI thread; QUEUE_FLUSH drops any utterance still queued, and the current time
     * in milliseconds serves as a distinct utterance id for each call.
     */
    protected void myplay(final String myMes) {
        try {
            Thread t = new Thread() {
                public void run() {
                    try {
                        tts.speak(myMes, TextToSpeech.QUEUE_FLUSH, null, String.valueOf(System.currentTimeMillis()));
                    } catch (Exception e) {
                    }
                }
            };
            t.start();
        } catch (Exception e) {
        }

    }

    /**
     * Created in onCreate with this activity as its OnInitListener and shut down in onDestroy;
     * createPathLayer reads isSpeaking on it before queuing a new phrase.
     */
    static TextToSpeech tts;

    @Override
    public void onInit(int status) {
        // Tries the locales "ron", "ro-RO", "ro", "en-US" and finally Locale.US in that order.
        // result becomes 1 at the first one that reports neither missing data nor unsupported,
        // which sets the 1.2 speech rate and skips every later attempt.
        if (status == TextToSpeech.SUCCESS) {
            int result = 0;
            try {
                Locale loc = new Locale("ron");
                result = tts.setLanguage(loc);
                if ((result == TextToSpeech.LANG_MISSING_DATA)
                        || (result == TextToSpeech.LANG_NOT_SUPPORTED)) {
                    result = 0;
                } else {
                    result = 1;
                    tts.setSpeechRate(1.2f);
                }
            } catch (Exception e) {
                result = 0;
            }

            if (result == 0) {
                try {
                    Locale loc = new Locale("ro-RO");
                    result = tts.setLanguage(loc);
                    if ((result == TextToSpeech.LANG_MISSING_DATA)
                            || (result == TextToSpeech.LANG_NOT_SUPPORTED)) {
                        result = 0;
                    } else {
                        result = 1;
                        tts.setSpeechRate(1.2f);
                    }
                } catch (Exception e) {
                    result = 0;
                }
            }

            if (result == 0) {
                try {
                    Log.e("sofertaxi", "ro-RO" + " is not supported");
                    Locale loc = new Locale("ro");
                    result = tts.setLanguage(loc);
                    if ((result == TextToSpeech.LANG_MISSING_DATA)
                            || (result == TextToSpeech.LANG_NOT_SUPPORTED)) {
                        result = 0;
                    } else {
                        result = 1;
                        tts.setSpeechRate(1.2f);
                    }
                } catch (Exception e) {
                    result = 0;
                }
            }

            if (result == 0) {
                try {
                    Locale loc = new Locale("en-US");
                    result = tts.setLanguage(loc);
                    if ((result == TextToSpeech.LANG_MISSING_DATA)
                            || (result == TextToSpeech.LANG_NOT_SUPPORTED)) {
                        result = 0;
                    } else {
                        result = 1;
                        tts.setSpeechRate(1.2f);
                    }
                }  catch (Exception e) {
                    result = 0;
                }
            }

            if (result == 0) {
                try {
                    // Last fallback: its result is not kept, and the speech rate changes only if
                    // US English is available.
                    result = tts.setLanguage(Locale.US);
                    if ((result != TextToSpeech.LANG_MISSING_DATA)
                            && (result != TextToSpeech.LANG_NOT_SUPPORTED)) {
                        tts.setSpeechRate(1.2f);
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Tells the server the order reached this phone. An "error" reply opens a dialog whose DA
     * button calls this method again; a reply other than "taxi_found" is shown as a cancellation
     * message.
     */
    public void TryConnection2() {
        Object[] myParam;

        List<Pair<String, String>> params = new ArrayList<>();
        params.add(new Pair<>("action", "comanda_primita"));
        params.add(new Pair<>("imei", myDeviceId));
        params.add(new Pair<>("id", Integer.toString(id_comanda)));

        // currentlinknumber "1", which is also the default when it is unset, chooses WEB_URL1; any
        // other value chooses WEB_URL2. Every request in this class picks its URL this way.
        if (Objects.requireNonNull(getSharedPreferences("USER", MODE_PRIVATE).getString("currentlinknumber", "1")).equalsIgnoreCase("1"))
            myParam = new Object[]{getString(R.string.WEB_URL1), "comanda_primita", params, this};
        else
            myParam = new Object[]{getString(R.string.WEB_URL2), "comanda_primita", params, this};
        // Each request passes URL, tag, parameters and context in that order; the tag is the value
        // MyPostExecute switches on as result[0].
        new MapWebService().execute(myParam);
    }

    /**
     * Same broadcast channel as PornireTaximetru, asking the service to start its location
     * manager.
     */
    private void StartLocManOnService() {
        Intent mServiceIntent1 = new Intent("com.melsarel.broadcast.TO_SERVICE");
        mServiceIntent1.putExtra("mesaj", "com.melsarel.service.START");
        sendBroadcast(mServiceIntent1);
    }

    /**
     * Static and the same instance as Map.mMap; the view is moved between the two screens'
     * RotateViews rather than recreated.
     */
    protected static MyMapView mMap;
    /**
     * True once the order is confirmed. onCreate restores it from the saved Bundle or the
     * "prefIsRuning" preferences, and a true value skips the alarm, countdown and receipt report.
     */
    private static boolean isRunning = false;
    public static RotateView myRotateView;
    public ShowCommand() {
    }

    /**
     * Two fixed size sets for the same eight views, chosen by c_rezolutie, which onCreate sets
     * just before the call.
     */
    void setShowCommandFonts()
    {
        if (c_rezolutie) {
            ((Button) findViewById(R.id.confirma_comanda)).setTextSize(24);
            ((TextView) findViewById(R.id.indicativ)).setTextSize(24);
            ((Button) findViewById(R.id.buttonInchideComanda)).setTextSize(24);
            ((TextView) findViewById(R.id.numeClient)).setTextSize(24);
            ((TextView) findViewById(R.id.Static_Text1)).setTextSize(20);
            ((TextView) findViewById(R.id.adresa)).setTextSize(26);
            ((Button) findViewById(R.id.buttonTrimiteMesaj)).setTextSize(20);
            ((Button) findViewById(R.id.buttonNavigatie)).setTextSize(20);
        } else {
            ((Button) findViewById(R.id.confirma_comanda)).setTextSize(19);
            ((TextView) findViewById(R.id.indicativ)).setTextSize(19);
            ((Button) findViewById(R.id.buttonInchideComanda)).setTextSize(19);
            ((TextView) findViewById(R.id.numeClient)).setTextSize(19);
            ((TextView) findViewById(R.id.Static_Text1)).setTextSize(16);
            ((TextView) findViewById(R.id.adresa)).setTextSize(20);
            ((Button) findViewById(R.id.buttonTrimiteMesaj)).setTextSize(16);
            ((Button) findViewById(R.id.buttonNavigatie)).setTextSize(16);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showInstruction = 0;
        // Starts from the coordinates in resources, so route and event requests have a position
        // before the first fix; a known Map.current_location replaces it below.
        current_location = new Location("dummyprovider");
        current_location.setLatitude(Double.parseDouble(getResources().getString(R.string.latitude)));
        current_location.setLongitude(Double.parseDouble(getResources().getString(R.string.longitude)));
        mp_confirma_comanda=null;
        // Status "10" marks the order screen as open; CloseCommand1 and the cancel paths store
        // "1110".
        SavePreferences("status", "10");
        myOffset = 0;
        myClearMem = System.currentTimeMillis();
        // With TraseuFacut and ValidareTraseu both starting true, the first route is started by
        // the first location update that arrives more than 3 seconds after this.
        lastTraseu = System.currentTimeMillis();
        myDeviceId = getSharedPreferences("USER", MODE_PRIVATE).getString("VirtualImei", "0");

        tts = new TextToSpeech(this, this);

        SharedPreferences prefIsRuning = getSharedPreferences("prefIsRuning", MODE_PRIVATE);
        boolean storedIsRunning = prefIsRuning.getInt("isRuning", 0) != 0;
        // A saved Bundle wins over the stored preference, which onPause writes.
        if (savedInstanceState != null) {
            isRunning = savedInstanceState.getInt("isRunning", 0) != 0;
        } else {
            isRunning = storedIsRunning;
        }
        getMessageEnabled = true;

        setContentView(R.layout.show_command);
        // A missing "c_rezolutie" preference counts as "1", so the large fonts are the default.
        c_rezolutie = (LoadPreferences("c_rezolutie") == null)
                || (LoadPreferences("c_rezolutie").equalsIgnoreCase("1"));
        setShowCommandFonts();

        containerEvent = findViewById(R.id.containerEvent);
        containerEventScroll = findViewById(R.id.eventScroll);

        // The sign of BONUS picks a green or red badge and the badge shows its magnitude; for
        // example -3 gives a red badge reading "3", and 0 hides it.
        int BONUS=getSharedPreferences("USER", MODE_PRIVATE).getInt("BONUS",0); // BONUS
        TextView bulina = findViewById(R.id.bulina); // BULINA
        if (BONUS>0) {
            bulina.setBackground(getResources().getDrawable(R.drawable.button_round_green,null));
            bulina.setText(String.valueOf(BONUS));
            bulina.setVisibility(View.VISIBLE);
        } else if (BONUS<0) {
            bulina.setBackground(getResources().getDrawable(R.drawable.button_round_red,null));
            bulina.setText(String.valueOf(BONUS*-1));
            bulina.setVisibility(View.VISIBLE);
        } else
            bulina.setVisibility(View.GONE);

        // Must run before onResume, which sets myIndicativ's background without a null check.
        myInitIndicativ();

        myButtonTaximetru=findViewById(R.id.bTaximetru);
        // If a card order already has kilometres or time counted by TaximetruNou for this same
        // order id, the driver must confirm restarting from zero; otherwise the meter starts at
        // once.
        myButtonTaximetru.setOnClickListener(view -> {
            if ((isCard>0) &&
                (TaximetruNou.currentOrderID==id_comanda) &&
                    ((TaximetruNou.totalKM>0) || (TaximetruNou.totalTime>0))) {
                try {
                    AlertDialog.Builder builder = new AlertDialog.Builder(ShowCommand.this);
                    builder.setMessage("Ati facut deja calculul pentru aceasta comanda.\nDoriti sa il reluati de la 0?");
                    builder.setTitle(getResources().getString(R.string.Atentie));
                    builder.setPositiveButton("Da",
                            (dialog, whichButton) -> {
                                dialog.dismiss();

                                PornireTaximetru();
                            });
                    builder.setNegativeButton("Nu",
                            (dialog, whichButton) -> dialog.dismiss());
                    builder.create().show();
                } catch (Exception e) {
                }
            } else
                PornireTaximetru();
        });


        if (Map.current_location!=null)
            current_location = Map.current_location;

        // Opens TraficEvent only when Map has a known location, passing its latitude and
        // longitude.
        findViewById(R.id.alarma).setOnClickListener(view -> {
            if (Map.current_location!=null) {
                Intent iTraficEvent = new Intent(ShowCommand.this, TraficEvent.class);
                iTraficEvent.putExtra("latitude", Map.current_location.getLatitude());
                iTraficEvent.putExtra("longitude", Map.current_location.getLongitude());
                startActivity(iTraficEvent);
            }
        });

        myRotateView = findViewById(R.id.rotateView1);

        ((TextView) findViewById(R.id.indicativ)).setText(LoadPreferences("indicativ"));

        // Uses the screen height in pixels. For a 1920 px display the rotate view scrolls up by
        // 320 px (a sixth), and the image's top margin is 1280 px (two thirds) minus half its own
        // current height.
        try {
            ImageView bGetDir = findViewById(R.id.imageView2);

            Point size = new Point();
            myGetSize(size);
            myOffset = size.y;
            myRotateView.setScrollY((-1 * myOffset) / (3 + 3));

            RelativeLayout.LayoutParams myParams = (RelativeLayout.LayoutParams) bGetDir.getLayoutParams();
            myParams.topMargin = (2 * myOffset) / 3 - bGetDir.getHeight() / 2;
            bGetDir.setLayoutParams(myParams);
            bGetDir.requestLayout();
        } catch (Exception e) {
        }


        // A view can have only one parent, so the shared map view is removed from Map's RotateView
        // before being added here; failures are ignored when it is already detached.
        mMap = Map.mMap;
        try {
            Map.myRotateView.removeView(Map.mMap);
            myRotateView.addView(mMap);
        } catch (Exception e) {}

        // Loading runs on its own thread; until it finishes hopper stays null and MakeTraseu does
        // nothing.
        loadGraphStorage();

        inchide_comanda = findViewById(R.id.buttonInchideComanda);
        FillCommandInfo();

        // Defaults for a screen whose order is already running; StartCountdown overwrites them for
        // a new order.
        minutes_all = 0;
        seconds = 59;
        seconds_all = 0;

        initButtons();
        initChatDialogs();

        // Only a new order gets the countdown, the receipt report and the looping alarm, which
        // plays until confirmation, passing, pausing or closing.
        if (!isRunning) {
            StartCountdown();
            TryConnection2();

            try {
                if (mp_confirma_comanda != null) {
                    mp_confirma_comanda.setLooping(false);
                    mp_confirma_comanda.stop();
                    mp_confirma_comanda.release();
                    mp_confirma_comanda = null;
                }
            } catch (Exception e1) {
            }

            // Full volume and looping, so the sound continues until OpresteMuzica stops it.
            mp_confirma_comanda = MediaPlayer.create(getBaseContext(),R.raw.alarma_comanda);
            mp_confirma_comanda.setVolume(1.0f, 1.0f);
            mp_confirma_comanda.setLooping(true);
            mp_confirma_comanda.start();

        }

        ShowAvertismentCard();

        button_confirma_comanda = findViewById(R.id.confirma_comanda);
        button_confirma_comanda.setVisibility(View.VISIBLE);


        // For a new order the meter button shows only when a meter feature is enabled and the
        // order is a comision one; "Client Preluat" later shows it without the comision condition.
        if (((LoadPreferences("cardEnabled").equalsIgnoreCase("1") ||
             (LoadPreferences("taximetruEnabled").equalsIgnoreCase("1"))) &&
            (isComision)))
            myButtonTaximetru.setVisibility(View.VISIBLE);
        else
            myButtonTaximetru.setVisibility(View.GONE);

        // The button's state is its label text. "Confirma Comanda" leads to "Client Preluat" or
        // "Produse Preluate", "Client Preluat" leads to the Search string, and "Cauta adresa"
        // opens the address search; any other label does nothing on click.
        button_confirma_comanda.setOnClickListener(view -> {
            switch (button_confirma_comanda.getText().toString()) {
                case "Confirma Comanda":
                    findViewById(R.id.buttonPaseaza).setVisibility(View.GONE);
                    // Stopping the alarm and setting isRunning here means a later pause or
                    // recreation restores the screen as an order in progress.
                    OpresteMuzica();
                    isRunning = true;

                    Object[] myParam;

                    List<Pair<String, String>> params = new ArrayList<>();
                    params.add(new Pair<>("action", "comanda_confirmata"));
                    params.add(new Pair<>("imei", myDeviceId));
                    params.add(new Pair<>("id", Integer.toString(id_comanda)));

                    if (Objects.requireNonNull(getSharedPreferences("USER", MODE_PRIVATE).getString("currentlinknumber", "1")).equalsIgnoreCase("1"))
                        myParam = new Object[]{getString(R.string.WEB_URL1), "comanda_confirmata", params, this};
                    else
                        myParam = new Object[]{getString(R.string.WEB_URL2), "comanda_confirmata", params, this};
                    new MapWebService().execute(myParam);
                    if (LongitudineCom == 0) {
                        button_confirma_comanda.setText("Client Preluat");
                    } else {
                        button_confirma_comanda.setText("Produse Preluate");
                    }
                    button_confirma_comanda.setBackgroundColor(Color.BLUE);
                    break;

                case "Client Preluat":
                    if ((LoadPreferences("cardEnabled").equalsIgnoreCase("1") ||
                            (LoadPreferences("taximetruEnabled").equalsIgnoreCase("1"))))
                        myButtonTaximetru.setVisibility(View.VISIBLE);

                    ShowAvertismentCard();
                    // After pickup routing stops: ValidareTraseu false blocks new routes and
                    // clearTraseu removes the drawn one.
                    ValidareTraseu = false;
                    clearTraseu();

                    List<Pair<String, String>> params1 = new ArrayList<>();
                    params1.add(new Pair<>("action", "client_preluat"));
                    params1.add(new Pair<>("imei", myDeviceId));
                    params1.add(new Pair<>("id", Integer.toString(id_comanda)));

                    if (Objects.requireNonNull(getSharedPreferences("USER", MODE_PRIVATE).getString("currentlinknumber", "1")).equalsIgnoreCase("1"))
                        myParam = new Object[]{getString(R.string.WEB_URL1), "client_preluat", params1, this};
                    else
                        myParam = new Object[]{getString(R.string.WEB_URL2), "client_preluat", params1, this};
                    new MapWebService().execute(myParam);

                    // The countdown fields are zeroed; with seconds_all already at 0 the close
                    // button stays enabled.
                    seconds = 0;
                    minutes_all = 0;
                    seconds_all = 0;

                    button_confirma_comanda.setText(getString(R.string.Search));
                    button_confirma_comanda.setBackgroundColor(Color.RED);
                    break;

                case "Produse Preluate":
                    try {
                        AlertDialog.Builder builder = new AlertDialog.Builder(ShowCommand.this);
                        builder.setTitle("Atentie!!!");
                        builder.setMessage("Sigur ati luat produsele din comision?");
                        builder.setCancelable(false);
                        // On DA the route target switches to the ...Com point, so later routes
                        // lead there, and the main button is hidden because no state follows.
                        builder.setPositiveButton("DA", (dialog, whichButton) -> {

                                Latitudine = LatitudineCom;
                                Longitudine = LongitudineCom;

                                List<Pair<String, String>> params13 = new ArrayList<>();
                                params13.add(new Pair<>("action", "produse_preluate"));
                                params13.add(new Pair<>("imei", myDeviceId));
                                params13.add(new Pair<>("id", Integer.toString(id_comanda)));

                                Object[] myParam12;
                                if (Objects.requireNonNull(getSharedPreferences("USER", MODE_PRIVATE).getString("currentlinknumber", "1")).equalsIgnoreCase("1"))
                                    myParam12 = new Object[]{getString(R.string.WEB_URL1), "client_preluat", params13, this};
                                else
                                    myParam12 = new Object[]{getString(R.string.WEB_URL2), "client_preluat", params13, this};
                                new MapWebService().execute(myParam12);

                                button_confirma_comanda.setVisibility(View.GONE);
                                dialog.cancel();
                            });
                        builder.setNegativeButton("NU",
                                (dialog, whichButton) -> dialog.cancel());
                        builder.create().show();
                    } catch (Exception e) {
                    }
                    break;


                case "Cauta adresa":
                    initSearchAddress();
                    break;
            }
        });

        // Restores the in-progress look for an order already running: routing on, closing allowed,
        // and the label matching LongitudineCom.
        if (isRunning) {
            ValidareTraseu = true;
            TraseuFacut = true;
            CanClose = true;
            inchide_comanda.setText(getResources().getString(R.string.OnDuty));
            if (LongitudineCom == 0) {
                button_confirma_comanda.setText("Client Preluat");
            } else {
                button_confirma_comanda.setText("Produse Preluate");
            }
            button_confirma_comanda.setBackgroundColor(Color.BLUE);
        }
    }

    /**
     * Fills size from the default display's metrics; onCreate only uses the height.
     */
    void myGetSize(Point size) {
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        size.x = displaymetrics.widthPixels;
        size.y = displaymetrics.heightPixels;
    }

    @Override
    protected void onDestroy() {
        // Shuts the shared speech engine down; onCreate creates a new one for the next screen.
        if (tts != null) {
            try {
                tts.stop();
                tts.shutdown();
            } catch (Exception e) {
            }
        }

        try {
            // The receiver is usually unregistered already in onPause, so the exception from a
            // second unregister is ignored; both timers are cancelled the same way.
            unregisterReceiver(receiver);
        } catch (Exception e) {
        }
        try{countdownTimer.cancel();}catch(Exception e){}
        try{countdownx.cancel();}catch(Exception e){}

        super.onDestroy();
    }

    /**
     * Returns null for a missing key; every read and write in this class uses the "USER"
     * preferences file.
     */
    private String LoadPreferences(String key) {
        SharedPreferences sharedPreferences = getSharedPreferences("USER", MODE_PRIVATE);
        return sharedPreferences.getString(key, null);
    }

    /**
     * Requests the location permission and marks the map as initialised.
     */
    private void initializeView() {
        requestPermision997();
        Map.isInitialised=true;
    }


    @Override
    protected void onResume() {
        super.onResume();

        // A missing or empty "playDirections" preference counts as on and is stored as "1"; any
        // value other than "1" turns speech off.
        String myDirections = LoadPreferences("playDirections");
        if ((myDirections == null) || (myDirections.equalsIgnoreCase(""))) {
            playDirections = true;
            SavePreferences("playDirections", "1");
        } else if (myDirections.equalsIgnoreCase("1"))
            playDirections = true;
        else
            playDirections = false;

        // TaximetruNou gets this activity as its context on every resume.
        TaximetruNou.myContext = ShowCommand.this;

        boolean expandedViewError;
        // Calling clearAnimation on TaximetruNou's expanded view tests whether it still exists; an
        // exception means the service must be started again.
        try  {
            TaximetruNou.expandedView.clearAnimation();
            expandedViewError = false;
        } catch  (Exception e) {
            Log.e("sofertaxi", "eroare expandedView, incerc sa-l recreez");
            expandedViewError = true;
        }

        try {
            if (TaximetruNou.isInstanceCreated() && !expandedViewError) {
                initializeView();
            } else {
                // Restart path: the service is started with this device id, the URL chosen by
                // currentlinknumber and its stored location cleared, then initializeView runs as
                // in the other branch.
                TaximetruNou.itIsOkToStart = true;
                Map.myService = new Intent(ShowCommand.this, TaximetruNou.class);
                startService(Map.myService);

                TaximetruNou.myIMEI = myDeviceId;

                if (getSharedPreferences("USER", MODE_PRIVATE).getString("currentlinknumber", "1").equalsIgnoreCase("1"))
                    TaximetruNou.myURL = getString(R.string.WEB_URL1);
                else
                    TaximetruNou.myURL = getString(R.string.WEB_URL2);

                TaximetruNou.myLocation=null; // eliberrez memoria
                initializeView();
            }
        } catch (Exception e) {
        }

        // Registered on every resume and unregistered in onPause, so location and message
        // broadcasts reach only a visible screen. Above API 32 the RECEIVER_NOT_EXPORTED flag is
        // passed, keeping other apps from reaching it.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.melsarel.SHOWCOMMAND");
        filter.addAction("com.melsarel.service.LOCATION_CHANGE");
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.S_V2) {
            this.registerReceiver(this.receiver, filter, RECEIVER_NOT_EXPORTED);
        } else {
            this.registerReceiver(this.receiver, filter);
        }

        // A missing "c_lumina" preference or "1" keeps the screen on and, from API 27, shows it
        // over the lock screen and turns the screen on; any other value clears all three.
        if (LoadPreferences("c_lumina") == null) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                setShowWhenLocked(true);
                setTurnScreenOn(true);
            }
        } else {

            if (LoadPreferences("c_lumina").equalsIgnoreCase("1")) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                    setShowWhenLocked(true);
                    setTurnScreenOn(true);
                }
            } else {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                    setShowWhenLocked(false);
                    setTurnScreenOn(false);
                }
            }
        }

        if (LoadPreferences("i_lumina") != null) {
            // The 0–100 preference becomes a 0.0–1.0 window brightness; for example 75 gives 0.75,
            // and 150 is clamped to 100, giving 1.0.
            int luminozitate = Integer.parseInt(LoadPreferences("i_lumina"));

            if (luminozitate < 0) luminozitate = 0;
            if (luminozitate > 100) luminozitate = 100;

            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.screenBrightness = (float) 0.01 * luminozitate;
            getWindow().setAttributes(lp);
        }

        // Zero makes the next location update use the default zoom level of 17 instead of the
        // user's zoom.
        cameraZoom = 0;
        getMessageEnabled = true;

        int SOS = getSharedPreferences("USER", MODE_PRIVATE).getInt("SOS", 0); // SOS
        if (SOS == 0) {
            myIndicativ.setBackgroundColor(Color.WHITE);
        } else {
            myIndicativ.setBackgroundColor(0xFFB328E0);
        }

        setUpLocationClientIfNeeded();

        // initPayment starts polling only when "cardEnabled" is "1", and it cancels any timer
        // already running.
        mHandlerPayment.postDelayed(initPayment, 0);

        // The map view is detached from Map's RotateView again, since Map may have taken it back
        // while this screen was paused.
        try { Map.myRotateView.removeView(Map.mMap); } catch (Exception e) {}

        // If the shared map view no longer exists it is rebuilt with its model settings stored
        // under this class's simple name, then tiles are loaded by initMap.
        if (Map.mMap == null) {
            Map.mMap = new MyMapView(getApplicationContext());

            Map.mMap.getModel().frameBufferModel.setOverdrawFactor(1.0);
            Map.mMap.getModel().init(new AndroidPreferences(getSharedPreferences(getClass().getSimpleName(), Context.MODE_PRIVATE)));
            Map.mMap.setClickable(true);
            Map.mMap.getMapScaleBar().setVisible(false);
            Map.mMap.setBuiltInZoomControls(false);
            try{initMap();}catch (Exception e){}
        }
        mMap = Map.mMap;
        try { myRotateView.addView(mMap); } catch (Exception e) { }
        // The routing graph is reloaded on every resume; loadGraphStorage closes the previous
        // instance first.
        loadGraphStorage();
    }

    public void initMap() {
        // Posted to the handler, so the setup runs after the current main-thread message.
        new Handler().postDelayed(() -> {
            try {
                WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
                Display display = windowManager.getDefaultDisplay();
                Point size = new Point();
                display.getSize(size);
                Math.hypot(size.x, size.y);

                // Tile cache named "mapcache", sized from the map's tile size and overdraw factor.
                TileCache tileCache = AndroidUtil.createTileCache(this, "mapcache", mMap.getModel().displayModel.getTileSize(), 1f, mMap.getModel().frameBufferModel.getOverdrawFactor());

                MapFile mapfile ;
                // checkForExternal returning 2 means only the internal files directory holds the
                // map folder; results 0 and 1 both use the external files directory.
                if (checkForExternal() == 2) {
                    mapfile = new MapFile(new File(getApplicationContext().getFilesDir().getPath() + "/" + getResources().getString(R.string.map_directory), getString(R.string.map_name)));
                } else {
                    mapfile = new MapFile(new File(Objects.requireNonNull(getApplicationContext().getExternalFilesDir(null)).getAbsolutePath() + "/" + getResources().getString(R.string.map_directory), getString(R.string.map_name)));
                }

                // The layer renders the offline map file with the built-in OSMARENDER theme;
                // setMapStyle then applies the night or day colours.
                TileRendererLayer tileRendererLayer = new TileRendererLayer(tileCache, mapfile, mMap.getModel().mapViewPosition, false, true, true, AndroidGraphicFactory.INSTANCE);
                tileRendererLayer.setXmlRenderTheme(InternalRenderTheme.OSMARENDER);
                mMap.getLayerManager().getLayers().add(tileRendererLayer);

                setMapStyle();
            } catch (Exception e) {
            }
        }, 0);
    }

    /**
     * Helper method to style the map
     */
    private void setMapStyle() {
        try {
            // "nightmode" equal to "1" inverts the map colours on a black background; missing,
            // empty or any other value gives normal colours on light grey.
            if ((LoadPreferences("nightmode")!=null) &&
                    (!LoadPreferences("nightmode").equalsIgnoreCase(""))) {
                if (LoadPreferences("nightmode").equalsIgnoreCase("1")) {
                    Map.mMap.getModel().displayModel.setFilter(Filter.INVERT);
                    Map.mMap.getModel().displayModel.setBackgroundColor(Color.BLACK);
                } else {
                    Map.mMap.getModel().displayModel.setFilter(Filter.NONE);
                    Map.mMap.getModel().displayModel.setBackgroundColor(Color.LTGRAY);
                }
            } else {
                Map.mMap.getModel().displayModel.setFilter(Filter.NONE);
                Map.mMap.getModel().displayModel.setBackgroundColor(Color.LTGRAY);
            }
            Map.mMap.getLayerManager().redrawLayers();
        } catch (Exception e) {
        }
    }

    @Override
    public void onPause() {
        // The alarm stops on any pause, so a screen that is left stays silent when it returns.
        OpresteMuzica();
        try {
            unregisterReceiver(receiver);
        } catch (Exception e) {
        }

        // The preferences file is cleared and the running flag rewritten as 1 or 0, which onCreate
        // reads when there is no saved Bundle.
        SharedPreferences prefIsRuning = getSharedPreferences("prefIsRuning", MODE_PRIVATE);
        SharedPreferences.Editor editor = prefIsRuning.edit();
        editor.clear();

        if (isRunning) {
            editor.putInt("isRuning", 1);
        } else {
            editor.putInt("isRuning", 0);
        }
        editor.apply();

        // Payment polling stops while paused; onResume posts initPayment again.
        try {TimerPayment.cancel();}catch (Exception e) {}

        super.onPause();
    }


    public void myOnLocationChanged(Location location) {
        // Time of the last location delivered to this screen.
        myOldLocation = System.currentTimeMillis();

        IMapViewPosition mapViewPosition = null;
        try {
            // Accuracy worse than 30 metres turns the call sign red, otherwise it turns green.
            if (((int) location.getAccuracy()) > 30) {
                ((TextView) findViewById(R.id.indicativ)).setTextColor(Color.RED);
            } else {
                ((TextView) findViewById(R.id.indicativ)).setTextColor(Color.GREEN);
            }

            if (getMessageEnabled) {
                mapViewPosition = mMap.getModel().mapViewPosition;

                // A user zoom outside 14–20 snaps back to 17; inside that range it is kept, except
                // right after resume when cameraZoom is 0. For example zoom 12 becomes 17 and zoom
                // 16 stays 16.
                float currentZoom = mapViewPosition.getZoomLevel();
                if (currentZoom < 14 || currentZoom > 20) {
                    cameraZoom = cameraZoomlevel;
                } else {

                    if (cameraZoom == 0) {
                        cameraZoom = cameraZoomlevel;
                    } else {
                        cameraZoom = currentZoom;
                    }
                }
            }
        } catch (Exception e) {
        }
        try {
            if (getMessageEnabled) {
                // Bearing is only updated above 2.77 m/s, about 10 km/h, so the map keeps its last
                // heading when the car is slow or stopped.
                if (location.getSpeed() > 2.77) {
                    myBearing = location.getBearing();
                }
                if (location != null) {
                    current_location = location;
                    SetGpsStatus(true);
                }


                LatLong mapCenter = new LatLong(location.getLatitude(), location.getLongitude());

                if (mapViewPosition != null) {
                    // The cast to byte drops the fraction, so a zoom of 16.7 is applied as 16.
                    mapViewPosition.setZoomLevel((byte) cameraZoom, true);
                    mapViewPosition.animateTo(mapCenter);
                }

                // From API 31 the map view itself is rotated; older systems rotate through
                // RotateView's heading. The negative bearing turns the map so the direction of
                // travel points up.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    mMap.setRotation((float) -1.0 * myBearing);
                } else {
                    myRotateView.setHeading(myBearing);
                }
                myRotateView.postInvalidate();

                if (location != null) {
                    current_location = location;
                    SetGpsStatus(true);

                    // A route starts when routing is on and either the previous route finished or
                    // 5 seconds passed since the last start, and in both cases more than 3 seconds
                    // passed. For example a route started at t that finished at t+1 s allows the
                    // next at t+3 s; one that never draws allows the next at t+5 s.
                    if (ValidareTraseu && ((TraseuFacut) || (!TraseuFacut && System.currentTimeMillis() - lastTraseu > 5000))) {
                        if (System.currentTimeMillis() - lastTraseu > 3000) {
                            lastTraseu = System.currentTimeMillis();
                            TraseuFacut = false; // Ma asigur ca a terminat traseul anterior ca sanu pic in situatia sa pornesc 2 threaduri
                            MakeTraseu();
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    private void AnuleazaComanda() {
        try {
            // Route drawing stops before the cancel request goes out.
            ValidareTraseu = false;
            clearTraseu();
        } catch (Exception e) {
        }

        Object[] myParam;
        String myURL;

        if (Objects.requireNonNull(getSharedPreferences("USER", MODE_PRIVATE).getString("currentlinknumber","1")).equalsIgnoreCase("1"))
            myURL = getString(R.string.WEB_URL1);
        else
            myURL = getString(R.string.WEB_URL2);

        // The cancel request carries the device id and the action, but no order id.
        List<Pair<String, String>> params = new ArrayList<>();
        params.add(new Pair<>("imei", myDeviceId));
        params.add(new Pair<>("action", "anuleaza_comanda_la_cerere"));

        // The tag "anuleaza_comanda" makes the reply close the screen through
        // AnuleazaComandaRaspuns.
        myParam = new Object[]{myURL, "anuleaza_comanda", params, this};
        new MapWebService().execute(myParam);
    }

    private void CheckMessages() {
        long myCurrent = System.currentTimeMillis();

        // Sends only if the previous reply arrived or 20 seconds passed. For example a request
        // sent at 0 s with no reply allows the next at 20.001 s; a reply at 2 s allows the next
        // call at once.
        if (myReceived || (myCurrent - mySendTime) > 20000) {
            myReceived = false;
            mySendTime = myCurrent;

            Object[] myParam;
            String myURL;

            if (getSharedPreferences("USER", MODE_PRIVATE).getString("currentlinknumber", "1")
                    .equalsIgnoreCase("1"))
                myURL = getString(R.string.WEB_URL1);
            else
                myURL = getString(R.string.WEB_URL2);

            List<Pair<String, String>> params = new ArrayList<>();
            params.add(new Pair<>("action", "check_client_messages"));
            params.add(new Pair<>("id", Integer.toString(id_comanda)));
            params.add(new Pair<>("imei", myDeviceId));

            myParam = new Object[]{myURL, "check_messages", params, this};
            new MapWebService().execute(myParam);

        }
    }

    /**
     * Adds reply handling to MyWebService; MyPostExecute receives the request tag in result[0] and
     * the body in result[1].
     */
    private class MapWebService extends MyWebService {

        @Override
        protected void MyPostExecute(String[] result) {
            // Replies are handled on the UI thread because the handlers change views and open
            // dialogs.
            runOnUiThread(() -> {

                // An "error" body opens a dialog only for comanda_primita (with a resend option)
                // and paseaza_comanda; errors for every other tag are dropped.
                if (result[1].equalsIgnoreCase("error")) {
                    if (result[0].equalsIgnoreCase("comanda_primita")) {
                        MyDialog.Builder mybuilder = new MyDialog.Builder(ShowCommand.this);
                        mybuilder.setMessage("Eroare la confirmarea comenzii.\nRetrimiteti confirmarea?");
                        mybuilder.setTitle(getString(R.string.atentie));
                        mybuilder.setPositiveButton("DA",
                                (dialog, id) -> {
                                    dialog.dismiss();
                                    TryConnection2();
                                });
                        mybuilder.setNegativeButton("NU",
                                (dialog, id) -> dialog.dismiss());
                        mybuilder.create().show();
                    } else if (result[0].equalsIgnoreCase("paseaza_comanda")) {
                        MyDialog.Builder mybuilder = new MyDialog.Builder(ShowCommand.this);
                        mybuilder.setTitle(getString(R.string.atentie));
                        mybuilder.setMessage("A aparut o eroare la PASAREA comenzii.\nContactati dispeceratul.");
                        mybuilder.setCancelable(true);
                        mybuilder.setNegativeButton("OK", (dialog, whichButton) -> dialog.cancel());
                        mybuilder.create().show();
                    }
                    return;
                }
                // Tags with no case here, such as comanda_confirmata and client_preluat, are
                // ignored.
                switch (result[0]) {
                    case "anuleaza_comanda":
                        AnuleazaComandaRaspuns(result[1]);
                        break;
                    case "trimite_mesaj":
                        CloseMessageWindow(result[1]);
                        break;
                    case "getMessages":
                        ShowMessageFromDispatch(result[1]);
                        break;
                    case "comanda_primita":
                        // Any body other than "taxi_found" is passed through ShowMessages with the
                        // "Mesaj: " prefix, so it appears in the client-message dialog.
                        if (!result[1].equalsIgnoreCase("taxi_found")) {
                            ShowMessages("Mesaj: Comanda a fost ANULATA");
                        }
                        break;
                    case "check_messages":
                        ShowMessages(result[1]);
                        break;
                    case "check_payment":
                        afterCheckPayment(result[1]);
                        break;
                    case "get_event":
                        MyShowEvent(result[1]);
                        break;

                    case "getSOSPosition":
                        ShowSOSPosition(result[1]);
                        break;

                    case "paseaza_comanda":
                        // Only an "ok" body closes the screen, and only after the driver
                        // acknowledges the dialog.
                        if (result[1].equalsIgnoreCase("ok")) {
                            MyDialog.Builder mybuilder = new MyDialog.Builder(ShowCommand.this);
                            mybuilder.setTitle(getString(R.string.atentie));
                            mybuilder.setMessage("Comanda a fost intoarsa in dispecerat.");
                            mybuilder.setCancelable(true);
                            mybuilder.setNegativeButton("OK", (dialog, whichButton) -> {
                                dialog.cancel();
                                CloseCommand1();
                            });
                            mybuilder.create().show();
                        } else {
                            MyDialog.Builder mybuilder = new MyDialog.Builder(ShowCommand.this);
                            mybuilder.setTitle(getString(R.string.atentie));
                            mybuilder.setMessage("A aparut o eroare la PASAREA comenzii.\nContactati dispeceratul.");
                            mybuilder.setCancelable(true);
                            mybuilder.setNegativeButton("OK", (dialog, whichButton) -> dialog.cancel());
                            mybuilder.create().show();
                        }
                        break;
                }
            });
        }
    }

    /**
     * Ends the screen: the countdown stops, the route is cleared, status "1110" is stored, polling
     * is disabled and isRunning is reset so the next order starts fresh.
     */
    private void CloseCommand1() {
        try {
            countdownx.cancel();
        } catch (Exception e) {
        }
        try {
            ValidareTraseu = false;
            clearTraseu();
        } catch (Exception e) {
        }
        SavePreferences("status", "1110");
        getMessageEnabled = false;
        isRunning = false;
        finish();
    }

    private void CloseCommand() {
        String mMesajText;
        boolean showWarning;

        // An unpaid card order warns with the latest payment text; an online-payment request on a
        // non-card order warns with the hint; otherwise the screen closes at once.
        if ((isCard > 0) && (!isPlatit)) {
            mMesajText = mesajPlatit + "\nChiar doriti inchidere ecran COMANDA?";
            showWarning = true;
        } else if ((isCard == 0) && (isPlataCard > 0)) {
            mMesajText = "Clientul doreste plata online a cursei.\nLa preluare folositi \""+getString(R.string.platacard)+"\" din meniul aplicatiei.";
            showWarning = true;
        } else {
            mMesajText = "";
            showWarning = false;
        }

        if (showWarning) {
            try {
                myDialog.dismiss();
            } catch (Exception e) {
            }

            MyDialog.Builder builder = new MyDialog.Builder(ShowCommand.this);
            builder.setTitle(getString(R.string.atentie));
            builder.setMessage(mMesajText);
            builder.setCancelable(true);
            // Here the positive button is "NU" and keeps the screen, while the negative "DA"
            // closes it.
            builder.setPositiveButton("NU", (dialog, whichButton) -> dialog.cancel());
            builder.setNegativeButton("DA", (dialog, whichButton) -> {
                dialog.cancel();
                CloseCommand1();
            });

            myDialog = builder.create();
            myDialog.show();
        } else {
            CloseCommand1();
        }
    }

    private void initButtons() {
        inchide_comanda.setOnClickListener(view -> {
            // Clicks are ignored until the countdown has ended or the order is running.
            if (CanClose) {
                CloseCommand();
            }
        });

        findViewById(R.id.buttonPaseaza).setOnClickListener(view -> {
            // Passing stops the alarm and relabels the main button immediately; the screen closes
            // only when the server replies "ok".
            OpresteMuzica();

            Object[] myParam;

            List<Pair<String, String>> params = new ArrayList<>();
            params.add(new Pair<>("action", "paseaza_comanda"));
            params.add(new Pair<>("imei", myDeviceId));
            params.add(new Pair<>("id", Integer.toString(id_comanda)));

            if (Objects.requireNonNull(getSharedPreferences("USER", MODE_PRIVATE).getString("currentlinknumber", "1")).equalsIgnoreCase("1"))
                myParam = new Object[]{getString(R.string.WEB_URL1), "paseaza_comanda", params, this};
            else
                myParam = new Object[]{getString(R.string.WEB_URL2), "paseaza_comanda", params, this};
            new MapWebService().execute(myParam);

            if (LongitudineCom == 0) {
                button_confirma_comanda.setText("Client Preluat");
            } else {
                button_confirma_comanda.setText("Produse Preluate");
            }
            button_confirma_comanda.setBackgroundColor(Color.BLUE);
        });

        findViewById(R.id.buttonNavigatie).setOnClickListener(view -> {
            try {
                // Opens navigation to the current target, which may have been changed by "Produse
                // Preluate" or an SOS reply.
                new MyNavigation(Latitudine, Longitudine, this).run();
            } catch (Exception e) {
                try {
                    AlertDialog.Builder builder = new AlertDialog.Builder(ShowCommand.this);
                    builder.setTitle(getResources().getString(R.string.Atention));
                    builder.setMessage("Eroare Lansare Navigatie.\nVerificati Existenta hartilor Google in Telefon.");
                    builder.setPositiveButton(getResources().getString(R.string.Close), null);
                    builder.show();
                } catch (Exception e1) {
                }
            }
        });

        findViewById(R.id.buttonTrimiteMesaj).setOnClickListener(view -> {
            // Orders with from_web equal to "1" cannot receive messages, so the explanatory dialog
            // opens instead of the message editor.
            if (from_web.equalsIgnoreCase("1")) {
                dialog_cant_send.show();
            } else {
                dialog_mesaj.show();
            }
        });
    }

    private void initChatDialogs() {
        // The dialogs are created here so later show and isShowing calls find them; dialog_info
        // and dialog_raspuns are replaced later by new instances when needed.
        dialog_info = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        dialog_raspuns = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        dialog_cant_send = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);

        dialog_mesaj = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        dialog_mesaj.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_mesaj.setCancelable(true);
        dialog_mesaj.setContentView(R.layout.dialog);

        Button btnCancel = dialog_mesaj.findViewById(R.id.btncancel);
        Button btnTrimite = dialog_mesaj.findViewById(R.id.btntrimite);
        btnCancel.setOnClickListener(view -> dialog_mesaj.dismiss());

        dialog_cant_send = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        dialog_cant_send.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_cant_send.setCancelable(true);
        dialog_cant_send.setContentView(R.layout.dialog_cant_send);
        dialog_cant_send.findViewById(R.id.btncancel).setOnClickListener(view -> dialog_cant_send.dismiss());

        btnTrimite.setOnClickListener(view -> {
            // The text is read and the field cleared before sending, so a reopened editor starts
            // empty; the "trimite_mesaj" reply opens the confirmation dialog.
            EditText etMesaj = dialog_mesaj.findViewById(R.id.etsearch);
            String mMesaj = etMesaj.getText().toString();
            etMesaj.setText("");

            String myURL;
            if (getSharedPreferences("USER", MODE_PRIVATE).getString("currentlinknumber", "1").equalsIgnoreCase("1"))
                myURL = getString(R.string.WEB_URL1);
            else
                myURL = getString(R.string.WEB_URL2);

            List<Pair<String, String>> params = new ArrayList<>();
            params.add(new Pair<>("action", "send_message"));
            params.add(new Pair<>("imei", myDeviceId));
            params.add(new Pair<>("mesaj", mMesaj));
            params.add(new Pair<>("id", Integer.toString(id_comanda)));

            Object[] myParam = new Object[]{myURL, "trimite_mesaj", params, this};
            MapWebService myService = new MapWebService();
            dialog_mesaj.dismiss();
            myService.execute(myParam);
        });
    }

    /**
     * Stops and releases both players; setting each field to null makes repeated calls do nothing.
     */
    private void OpresteMuzica() {
        try {
            if (mp_confirma_comanda != null) {
                mp_confirma_comanda.setLooping(false);
                mp_confirma_comanda.stop();
                mp_confirma_comanda.release();
                mp_confirma_comanda = null;
            }
        } catch (Exception e) {
        }

        try {
            if (varShowMessageFromDispatch != null) {
                varShowMessageFromDispatch.setLooping(false);
                varShowMessageFromDispatch.stop();
                varShowMessageFromDispatch.release();
                varShowMessageFromDispatch = null;
            }
        } catch (Exception e) {
        }
    }

    /**
     * The reply body is not inspected: any non-error reply to a cancel closes the screen the same
     * way.
     */
    public void AnuleazaComandaRaspuns(String result) {
        try {
            countdownx.cancel();
        } catch (Exception e) {
        }
        OpresteMuzica();
        SavePreferences("status", "1110");
        isRunning = false;
        finish();
    }

    public void CloseMessageWindow(String result) {
        try {
            dialog_info.dismiss();
        } catch (Exception e) {
        }

        // A new dialog is built for each confirmation after the previous one is dismissed.
        dialog_info = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        dialog_info.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_info.setCancelable(true);
        dialog_info.setContentView(R.layout.dialog_mesaj_trimis);
        dialog_info.show();
        dialog_info.findViewById(R.id.btncancel).setOnClickListener(view -> dialog_info.dismiss());
    }

    public void ShowMessages(String result) {
        // Any reply re-enables CheckMessages, even one with no message inside.
        myReceived = true;

        int myIndex = result.indexOf("Mesaj: ");
        if (myIndex >= 0) {
            // Only the text after "Mesaj: " is shown, skipping its 7 characters; for example "x
            // Mesaj: Sunt jos" shows "Sunt jos".
            String mMesaj = result.substring(myIndex + 7);

            if (dialog_info.isShowing()) {
                dialog_info.dismiss();
            }
            if (dialog_raspuns.isShowing()) {
                dialog_raspuns.dismiss();
            }

            dialog_raspuns = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
            dialog_raspuns.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Not cancelable, so the driver must use one of its buttons.
            dialog_raspuns.setCancelable(false);
            dialog_raspuns.setContentView(R.layout.dialog_mesaj_de_la_sofer);
            dialog_raspuns.show();

            TextView tvMesaj = dialog_raspuns.findViewById(R.id.tv);
            tvMesaj.setText(getResources().getString(R.string.MessageFromClient) + mMesaj);

            Button btnCancel = dialog_raspuns.findViewById(R.id.btncancel);
            btnCancel.setOnClickListener(view -> dialog_raspuns.dismiss());

            Button btnTrimite = dialog_raspuns.findViewById(R.id.btntrimite);
            btnTrimite.setOnClickListener(view -> {
                dialog_raspuns.dismiss();
                dialog_mesaj.show();
            });

            // The match is on the lower-cased whole reply. For that text the close button hides,
            // the reply button shows and the text grows to 24, so the driver answers or cancels
            // instead of dismissing.
            if (result.toLowerCase().contains("doresc anularea comenzii")) {
                btnCancel.setVisibility(View.GONE);
                btnTrimite.setVisibility(View.VISIBLE);
                tvMesaj.setTextSize(24);
            } else {
                btnCancel.setVisibility(View.VISIBLE);
                btnTrimite.setVisibility(View.GONE);
            }

            // Cancelling asks for confirmation, stores status "1110" and sends the cancel request;
            // the screen closes when the reply comes back.
            dialog_raspuns.findViewById(R.id.buttonAnuleazaComanda).setOnClickListener(view -> {
                try {
                    dialog_raspuns.dismiss();

                    AlertDialog.Builder builder = new AlertDialog.Builder(ShowCommand.this);
                    builder.setMessage("Sigur anulati comanda");
                    builder.setTitle("Atentie");
                    builder.setPositiveButton("DA", (dialog, whichButton) -> {
                        dialog.dismiss();
                        SavePreferences("status", "1110");
                        AnuleazaComanda();
                    });
                    builder.setNegativeButton("NU", (dialog, whichButton) -> dialog.dismiss());
                    builder.create().show();
                } catch (Exception e) {
                }
            });
        }
    }

    public void ShowSOSPosition(String result) {
        // A "null" body leaves the target unchanged; otherwise the JSON latitude and longitude
        // become the new route target.
        if (!result.equalsIgnoreCase("null")) {
            try {
                JSONObject mObj = new JSONObject(result);
                Latitudine = mObj.getDouble("latitude");
                Longitudine = mObj.getDouble("longitude");
            } catch (Exception e) {
            }
        }
    }

    public void MyShowEvent(String result) {
        try {
            // Each entry of "evenimente_av" is looked up by id through Eveniment.CheckEvent; a
            // null result is skipped and a failure in one event does not stop the rest.
            JSONArray myEvents = new JSONObject(result).getJSONArray("evenimente_av");
            for (int i = 0; i < myEvents.length(); i++) {
                Eveniment eveniment = Eveniment.CheckEvent(myEvents.getJSONObject(i).getInt("id"));
                if (eveniment != null) {
                    try {
                        eveniment.Show(this, containerEvent, containerEventScroll);
                    } catch (Exception e) {
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    public void ShowMessageFromDispatch(String result) {
        // Only a JSON body with a "mesaj" field produces sound and a dialog.
        if (!result.equalsIgnoreCase("null")) {
            try {
                JSONObject mObj = new JSONObject(result);

                if (mObj.has("mesaj")) {

                    try {
                        if (varShowMessageFromDispatch != null) {
                            varShowMessageFromDispatch.setLooping(false);
                            varShowMessageFromDispatch.stop();
                            varShowMessageFromDispatch.release();
                            varShowMessageFromDispatch = null;
                        }
                    } catch (Exception e1) {
                    }

                    // The previous player is released first; this one plays once and releases
                    // itself on completion.
                    varShowMessageFromDispatch = MediaPlayer.create(getBaseContext(), R.raw.alarm7);
                    varShowMessageFromDispatch.setLooping(false);
                    varShowMessageFromDispatch.setOnCompletionListener(MediaPlayer::release);
                    varShowMessageFromDispatch.setVolume(1.0f, 1.0f);
                    varShowMessageFromDispatch.start();

                    AlertDialog.Builder builder = new AlertDialog.Builder(ShowCommand.this);
                    builder.setTitle(getResources().getString(R.string.MessageFromDispatch));
                    builder.setMessage(mObj.getString("mesaj"));
                    builder.setCancelable(true);
                    builder.setNegativeButton(getResources().getString(R.string.Close), (dialog, whichButton) -> dialog.cancel());

                    AlertDialog alert = builder.create();
                    alert.show();
                }
            } catch (Exception e2) {
            }
        }
    }

    /**
     * Called when the receiver gets "new_message"; it sends nothing after CloseCommand1 clears
     * getMessageEnabled.
     */
    private void GetMessagesFromDispatch() {
        if (getMessageEnabled) {
            Object[] myParam;
            String myURL;
            if (getSharedPreferences("USER", MODE_PRIVATE).getString("currentlinknumber", "1").equalsIgnoreCase("1"))
                myURL = getString(R.string.WEB_URL1);
            else
                myURL = getString(R.string.WEB_URL2);

            List<Pair<String, String>> params = new ArrayList<>();
            params.add(new Pair<>("action", "getmessages"));
            params.add(new Pair<>("imei", myDeviceId));

            myParam = new Object[]{myURL, "getMessages", params, this};
            new MapWebService().execute(myParam);
        }
    }

    private void FillCommandInfo() {

        // Payment state is reset because these fields are static and would otherwise carry over
        // from the previous order.
        tips = 0;
        isPlatit = false;
        mesajPlatit = "";

        ((TextView) findViewById(R.id.numeClient)).setText(getIntent().getStringExtra("NumeClient"));

        isCard = getIntent().getIntExtra("isCard", 0);
        if (isCard > 0) {
            mesajPlatit = "Clientul doreste plata online a cursei.\nFolositi taximetru si asteptati efectuarea platii.\n\nPe Taximetru se apasa o data, NU Dublu Click.";
        }

        isPlataCard = getIntent().getIntExtra("isPlataCard", 0);

        isSOS = (getIntent().getStringExtra("SOS") != null);

        // The pass button shows only when the Intent says the order was not passed and the
        // "paseazaEnabled" preference is not "0".
        pasata = getIntent().getBooleanExtra("Pasata", true);
        if (Objects.requireNonNull(getSharedPreferences("USER", MODE_PRIVATE).getString("paseazaEnabled", "0")).equalsIgnoreCase("0"))
            pasata=true;
        if (pasata) {
            findViewById(R.id.buttonPaseaza).setVisibility(View.GONE);
        } else {
            findViewById(R.id.buttonPaseaza).setVisibility(View.VISIBLE);
            try{countdownTimer.cancel();}catch(Exception e){}
            // Ticks at 0, 1, 2 and 3 seconds take the value 3 to 2, 1, 0; the fourth tick sees 0
            // and hides the button, about 3 seconds after opening.
            TimeForWaiting=3;
            TimerTask hidePaseazaTask = new TimerTask() {
                @Override
                public void run() {
                    runOnUiThread(() -> {
                        if (TimeForWaiting <= 0){
                            findViewById(R.id.buttonPaseaza).setVisibility(View.GONE);
                        }
                        TimeForWaiting--;
                    });
                }
            };
            countdownTimer = new Timer();
            countdownTimer.schedule(hidePaseazaTask, 0, 1000);
        }

        // Comision is true only for the exact (case-insensitive) extra "1"; it gates the meter
        // button and is copied to TaximetruNou.
        isComision = ((getIntent().getStringExtra("comision")!=null) && (getIntent().getStringExtra("comision").equalsIgnoreCase("1")));

        // The address line is built from the Intent. For example Adresa "A", AdresaNr "5", Cladire
        // "B", tips 10 and pos 1 give "A 5, bloc B, TIPS:10RON, POS", prefixed by the payment line
        // when isCard is 1 or 2.
        String mAdresa;
        if (getIntent().getStringExtra("Adresa") != null) {
            mAdresa = getIntent().getStringExtra("Adresa");
        } else {
            mAdresa = "";
        }
        if (getIntent().getStringExtra("AdresaNr") != null) {
            mAdresa = (mAdresa + " " + getIntent().getStringExtra("AdresaNr")).trim();
        }

        if (getIntent().getStringExtra("Cladire") != null) {
            if (Objects.requireNonNull(getIntent().getStringExtra("Cladire")).length() > 0) {
                mAdresa = mAdresa + ", bloc " + getIntent().getStringExtra("Cladire");
            }
        }

        if (getIntent().getStringExtra("Detalii") != null) {
            if (Objects.requireNonNull(getIntent().getStringExtra("Detalii")).length() > 0) {
                mAdresa = mAdresa + ", " + getIntent().getStringExtra("Detalii");
            }
        }

        if (getIntent().getIntExtra("tips", 0) != 0) {
            mAdresa = mAdresa + ", TIPS:" + getIntent().getIntExtra("tips", 0) + "RON";
            try { tips = getIntent().getIntExtra("tips", 0); } catch (Exception e) {}
        }

        pos = false;
        try {
            if (getIntent().getIntExtra("pos", 0) == 1) {
                mAdresa = mAdresa + ", POS";
                pos = true;
            }
        } catch (Exception e) {
        }

        String mMesaj="";
        if (isCard==1)
            mMesaj="Plata cu CARD - se foloseste TAXIMETRUL\n";
        else if (isCard==2)
            mMesaj="Plata cu OP - se foloseste TAXIMETRUL\n";
        mAdresa = mMesaj + mAdresa;

        ((TextView)findViewById(R.id.adresa)).setText(mAdresa);

        // The "Id" extra is required and must be an integer string; otherwise this throws and the
        // screen cannot open.
        id_comanda = Integer.parseInt(Objects.requireNonNull(getIntent().getStringExtra("Id")));
        from_web=getIntent().getStringExtra("from_web");

        Latitudine = getIntent().getDoubleExtra("Latitudine", 0);
        Longitudine = getIntent().getDoubleExtra("Longitudine", 0);
        LatitudineCom = getIntent().getDoubleExtra("LatitudineCom", 0);
        LongitudineCom = getIntent().getDoubleExtra("LongitudineCom", 0);
        TimpReal = getIntent().getDoubleExtra("TimpReal", 0);

        // A card order shows the payment area empty and starts polling at once.
        if (isCard == 0) {
            findViewById(R.id.LayoutPayment).setVisibility(View.GONE);
        } else {
            findViewById(R.id.LayoutPayment).setVisibility(View.VISIBLE);

            ((TextView)findViewById(R.id.textPayment)).setText("");
            mHandlerPayment.postDelayed(initPayment, 0);
        }
        // The meter service reads these static fields to link its calculation to this order.
        TaximetruNou.orderId = id_comanda;
        TaximetruNou.isComision = isComision ;
        TaximetruNou.isCard = isCard > 0;
        TaximetruNou.tips = tips;
    }

    private Runnable initPayment = () -> {

        // Polling depends only on the "cardEnabled" preference, not on isCard.
        boolean CardEnabled = (LoadPreferences("cardEnabled").equalsIgnoreCase("1"));

        // Cancelling any earlier timer keeps one poll running even though both FillCommandInfo and
        // onResume post this runnable.
        if (TimerPayment != null) {
            try {TimerPayment.cancel(); } catch (Exception e) { }
        }

        if (CardEnabled) {
            TimerTaskPayment = new TimerTask() {
                @Override
                public void run() {
                    // The request is built on the UI thread; the first poll runs immediately, then
                    // every 5 seconds.
                    runOnUiThread(() -> {
                        String tempUrl;
                        if (Objects.requireNonNull(getSharedPreferences("USER", MODE_PRIVATE).getString("currentlinknumber", "1")).equalsIgnoreCase("1"))
                            tempUrl = getString(R.string.WEB_URL1);
                        else
                            tempUrl = getString(R.string.WEB_URL2);

                        String myIMEI = getSharedPreferences("USER", MODE_PRIVATE).getString("VirtualImei", "0");

                        List<Pair<String, String>> params = new ArrayList<>();
                        params.add(new Pair<>("action", "check_payment"));
                        params.add(new Pair<>("id", Integer.toString(id_comanda)));
                        params.add(new Pair<>("imei", myIMEI));

                        Object[] myArrayParams =
                                new Object[]{tempUrl, "check_payment", params, ShowCommand.this};
                        new MapWebService().execute(myArrayParams);
                    });
                }
            };

            TimerPayment = new Timer();
            TimerPayment.schedule(TimerTaskPayment, 0, 5000);
        }
    };

    static String mesajPlatit = "";
    static boolean isPlatit = false;
    private Handler mHandlerPayment = new Handler();

    public void afterCheckPayment(String result) {
        // isPlatit is recomputed from each reply, so only a reply with status 2 or more marks the
        // order paid.
        isPlatit=false;
        if (!result.equalsIgnoreCase("null")) {

            try {
                JSONObject mObj = new JSONObject(result);
                double myTotal = mObj.getDouble("total");
                int myStatus = mObj.getInt("status");
                // Two decimals are always shown; for example 12.5 becomes "12.50".
                String totalAfisat = new DecimalFormat("0.00")
                        .format(myTotal);

                if (myTotal > 0) {
                    findViewById(R.id.LayoutPayment).setVisibility(View.VISIBLE);

                    // status below 0 is a payment error, 0 or 1 is waiting, and 2 or more is paid,
                    // which also clears the close warning and stops polling.
                    if (myStatus < 0) {
                        ((TextView)findViewById(R.id.textPayment)).setText("TOTAL: " + totalAfisat + "RON - Eroare Plata");
                        ((TextView)findViewById(R.id.textPayment)).setTextColor(Color.RED);
                        mesajPlatit="TOTAL: " + totalAfisat + "RON - Eroare Plata";
                    } else if (myStatus < 2) {
                        ((TextView)findViewById(R.id.textPayment)).setText("TOTAL: " + totalAfisat + "RON - In asteptare");
                        ((TextView)findViewById(R.id.textPayment)).setTextColor(Color.WHITE);
                        mesajPlatit="TOTAL: " + totalAfisat + "RON - In asteptare";
                    } else {
                        ((TextView)findViewById(R.id.textPayment)).setText("TOTAL: " + totalAfisat + "RON - Plata Efectuata");
                        ((TextView)findViewById(R.id.textPayment)).setTextColor(Color.GREEN);
                        mesajPlatit="";

                        isPlatit=true;
                        try{TimerPayment.cancel();}catch (Exception e) {}

                        // The paid dialog shows the server's "mesaj" text and replaces any warning
                        // already open.
                        String mesajDeAfisat=mObj.getString("mesaj");

                        try {
                            myDialog.dismiss();
                        } catch (Exception e) {
                        }

                        MyDialog.Builder builder = new MyDialog.Builder(ShowCommand.this);
                        builder.setTitle(getString(R.string.atentie));
                        builder.setMessage(mesajDeAfisat);
                        builder.setCancelable(true);
                        builder.setPositiveButton(getString(R.string.continua),
                                (dialog, whichButton) -> dialog.cancel());

                        myDialog = builder.create();
                        myDialog.show();
                    }
                } else {
                    // A total of zero or less hides the payment area.
                    findViewById(R.id.LayoutPayment).setVisibility(View.GONE);
                }
            } catch (Exception e) {
            }
        }
    }

    private void ShowAvertismentCard() {

        // Shown when the order opens and again after pickup, replacing any open warning.
        if ((isPlataCard > 0) || (isCard > 0)) {
            try {
                String mMesajText = "";

                if (isCard > 0) {
                    if (isCard == 1)
                        mMesajText = "Plata cu CARD - se foloseste TAXIMETRUL";
                    else
                        mMesajText = "Plata cu OP - se foloseste TAXIMETRUL";
                } else
                    mMesajText = "Clientul doreste plata online a cursei.\nLa preluare folositi \""+getString(R.string.platacard)+"\" din meniul aplicatiei.";


                try {
                    myDialog.dismiss();
                } catch (Exception e) {
                }

                MyDialog.Builder builder = new MyDialog.Builder(ShowCommand.this);
                builder.setTitle(getString(R.string.atentie));
                builder.setMessage(mMesajText);
                builder.setCancelable(true);
                builder.setPositiveButton(getString(R.string.continua),
                        (dialog, whichButton) -> dialog.cancel());

                myDialog = builder.create();
                myDialog.show();
            } catch (Exception e) {
            }
        }
    }

    boolean pos;
    private void SetGpsStatus(Boolean newStatus) {
        // Colour is only touched when the status changes, and is picked from the previous value.
        if (GpsEnabled != newStatus) {
            if (GpsEnabled) {
                ((TextView) findViewById(R.id.indicativ)).setTextColor(Color.GREEN);
            } else {
                ((TextView) findViewById(R.id.indicativ)).setTextColor(Color.RED);
            }
        }
        GpsEnabled = newStatus;
    }

    int myShowEvent;
    private void StartCountdown() {
        myShowEvent = 0;

        // A missing or zero ETA counts as 3 minutes, and TimpReal in minutes plus one wins when it
        // is not smaller. For example TimpReal 300 gives 6 minutes, so seconds_all starts at 359,
        // minutes_all at 5 and seconds at 59.
        int totalMinutes = getIntent().getIntExtra("ETA", 0);
        if (totalMinutes == 0) totalMinutes = 3;
        int mTemp = (int) (TimpReal / 60 + 1);
        if (totalMinutes <= mTemp) {
            totalMinutes = mTemp;
        }

        seconds_all2 = (totalMinutes + 2) * 60;
        minutes_all = totalMinutes - 1;
        seconds_all = totalMinutes * 60 - 1;

        seconds = 59;

        try {
            countdownTaskx = new TimerTask() {
                @Override
                public void run() {
                    runOnUiThread(() -> {
                        try {
                            // Client messages are polled every third tick only when "usefgcm" is
                            // "0"; otherwise they arrive through the "new_client_message"
                            // broadcast.
                            if ((LoadPreferences("usefgcm").equalsIgnoreCase("0"))
                                    && (myShowEvent == 0)) {
                                CheckMessages(); // Mesajele GCM le luam de pe notificari
                            }

                            myShowEvent++;
                            // After the modulo the counter cycles 1, 2, 0, so the SOS and event
                            // requests below run on every third tick.
                            myShowEvent = myShowEvent % 3; // Interval de 3 secunde

                            seconds--;
                            seconds_all--;
                            seconds_all2--;

                            // When the total runs out the close button is enabled and the timer
                            // text disappears; the timer itself keeps running for the polling.
                            if (seconds_all < 1) {
                                CanClose = true;
                                inchide_comanda.setText(getResources().getString(R.string.OnDuty));
                            } else {
                                // The seconds field wraps from -1 to 59 and takes a minute off;
                                // with the 6-minute example the first tick shows "(05:58)".
                                if (seconds < 0) {
                                    seconds = 59;
                                    minutes_all--;
                                }
                                if (seconds < 10) {
                                    add_seconds = "0";
                                } else {
                                    add_seconds = "";
                                }

                                if (minutes_all < 10) {
                                    add_minutes = "0";
                                } else {
                                    add_minutes = "";
                                }

                                if (seconds >= 0 && minutes_all >= 0) {
                                    inchide_comanda.setText(getResources().getString(R.string.OnDuty) + " (" + add_minutes + minutes_all.toString()
                                            + ":" + add_seconds + seconds.toString() + ")");
                                }
                            }

                            if ((isSOS) && (myShowEvent==0)) {
                                List<Pair<String, String>> params = new ArrayList<>();
                                params.add(new Pair<>("action", "new_sosposition"));
                                params.add(new Pair<>("imei", myDeviceId));

                                Object[] sosParam;
                                if (Objects.requireNonNull(getSharedPreferences("USER", MODE_PRIVATE).getString("currentlinknumber", "1")).equalsIgnoreCase("1"))
                                    sosParam = new Object[]{getString(R.string.WEB_URL1), "getSOSPosition", params, ShowCommand.this};
                                else
                                    sosParam = new Object[]{getString(R.string.WEB_URL2), "getSOSPosition", params, ShowCommand.this};
                                new MapWebService().execute(sosParam);
                            }

                            if (myShowEvent==0) {
                                Object[] myParam;

                                String mNume, myURL;
                                mNume = "get_event";

                                // The event request sends the latest known position, which starts
                                // as the resource default.
                                double mLatitude = current_location.getLatitude();
                                double mLongitude = current_location.getLongitude();

                                List<Pair<String, String>> params = new ArrayList<>();
                                params.add(new Pair<>("action", mNume));
                                params.add(new Pair<>("latitude", Double.toString(mLatitude)));
                                params.add(new Pair<>("longitude", Double.toString(mLongitude)));
                                params.add(new Pair<>("orderid", Integer.toString(id_comanda)));
                                params.add(new Pair<>("imei", myDeviceId));

                                if (Objects.requireNonNull(getSharedPreferences("USER", MODE_PRIVATE).getString("currentlinknumber", "1")).equalsIgnoreCase("1"))
                                    myURL = getString(R.string.WEB_URL1);
                                else
                                    myURL = getString(R.string.WEB_URL2);

                                myParam = new Object[]{myURL, mNume, params, ShowCommand.this};
                                new MapWebService().execute(myParam);
                            }
                        } catch (Exception e) {
                        }
                    });
                }
            };
            countdownx = new Timer();
            countdownx.schedule(countdownTaskx, 0, 1000);
        } catch (Exception e) {
            Log.d("sofertaxi", Objects.requireNonNull(e.getMessage()));
        }
    }

    void myInitIndicativ() {
        myIndicativ = findViewById(R.id.indicativ);
        myIndicativ.setSoundEffectsEnabled(false);

        int SOS = getSharedPreferences("USER", MODE_PRIVATE).getInt("SOS", 0); // SOS
        if (SOS == 0) {
            myIndicativ.setBackgroundColor(Color.WHITE);
        } else {
            myIndicativ.setBackgroundColor(0xFFB328E0);
        }

        // Un click dezactiveaza SOS, dublu click il comuta
        myIndicativ.setOnClickListener(new View.OnClickListener() {
            // Kept in the listener instance so consecutive clicks are counted.
            int clickNumber = 0;

            @Override
            public void onClick(View view) {
                clickNumber++;
                int mSOS = getSharedPreferences("USER", MODE_PRIVATE).getInt("SOS", 0);
                Handler handler = new Handler();
                Runnable resetClicks = () -> clickNumber = 0;

                // With SOS on, a single click clears it at once. With SOS off, the first click
                // waits up to 1 second for a second one, after which the counter resets; the
                // second click toggles SOS.
                if (clickNumber == 1) {
                    if (mSOS == 1) {
                        clickNumber = 0;
                        SavePreferences("SOS", 0);
                        myIndicativ.setBackgroundColor(Color.WHITE);
                    } else {
                        handler.postDelayed(resetClicks, 1000);
                    }
                } else if (clickNumber == 2) {
                    clickNumber = 0;
                    if (mSOS == 0) {
                        SavePreferences("SOS", 1);
                        myIndicativ.setBackgroundColor(0xFFB328E0);
                    } else {
                        SavePreferences("SOS", 0);
                        myIndicativ.setBackgroundColor(Color.WHITE);
                    }
                }
            }
        });

        myLayoutComanda = findViewById(R.id.layoutComandaAcceptata);
        myLupa = findViewById(R.id.lupa);
        // Tapping the order layout or the magnifier toggles the layout's position.
        myLayoutComanda.setOnClickListener(view -> changeLayoutComanda());
        myLupa.setOnClickListener(view -> changeLayoutComanda());
    }

    private void changeLayoutComanda() {
        RelativeLayout.LayoutParams myParams = (RelativeLayout.LayoutParams) myLayoutComanda.getLayoutParams();
        int myBelow = 0;
        try {
            // A BELOW rule of 0 means the layout is not anchored; the toggle then anchors it under
            // the close button and shows the minus icon, and otherwise removes the anchor and
            // shows the plus icon.
            myBelow = myParams.getRules()[RelativeLayout.BELOW];
        } catch (Exception e) {
        }

        if (myBelow == 0) {
            myParams.addRule(RelativeLayout.BELOW, R.id.buttonInchideComanda);
            myLupa.setImageDrawable(getResources().getDrawable(R.drawable.lupa_minus, null));
        } else {
            myParams.addRule(RelativeLayout.BELOW, 0);
            myLupa.setImageDrawable(getResources().getDrawable(R.drawable.lupa_plus, null));
        }
        myLayoutComanda.setLayoutParams(myParams);
    }

    Dialog dialog_info, dialog_raspuns, dialog_mesaj, dialog_cant_send;
    Button inchide_comanda;

    /**
     * Countdown fields for StartCountdown; add_minutes and add_seconds hold the "0" used to pad
     * single digits.
     */
    private Integer minutes_all;
    private Integer seconds;
    private Integer seconds_all;
    private Integer seconds_all2;

    String add_minutes = "", add_seconds = "";

    /**
     * Last known position, used as the route start and for event requests.
     */
    private Location current_location = null;
    private String from_web="0";
    /**
     * Default zoom used when the user zoom is out of range or right after resume.
     */
    private float cameraZoomlevel = 17;
    public float cameraZoom = 0;
    float myBearing = 0;
    int myOffset=0;

    /**
     * Overlays of the current route, removed by clearTraseu before new ones are added.
     */
    Marker mStart, mStop;
    Polyline mPolyline;

    /**
     * Null while loading or after a failed load; isGraphHopperReady and MakeTraseu use that to
     * skip routing.
     */
    private GraphHopper hopper;
    private volatile boolean prepareInProgress = false;

    void loadGraphStorage() {
        new Thread(() -> {
            // Any earlier instance is closed before the new load, since onCreate and onResume both
            // call this.
            try { if (hopper!=null) hopper.close(); } catch (Exception e) {}
            hopper=null;
            prepareInProgress=true;

            try {
                String tempPath;
                if (checkForExternal()==2)
                    tempPath=getApplicationContext().getFilesDir().getPath() + "/" +getResources().getString(R.string.map_directory);
                else
                    tempPath=Objects.requireNonNull(getApplicationContext().getExternalFilesDir(null)).getAbsolutePath() + "/" + getResources().getString(R.string.map_directory);

                // The new instance is built in a local variable and published to hopper only after
                // load succeeds, so routing never sees a half-loaded graph.
                GraphHopper tmpHopp = new GraphHopper();
                tmpHopp.setPreciseIndexResolution(1_000_000);
                tmpHopp.setGraphHopperLocation(tempPath);
                // One "car" profile with shortest weighting, with a CH profile of the same name so
                // routes use the prepared graph at that location.
                tmpHopp.setProfiles(new Profile("car").setVehicle("car").setWeighting("shortest"));
                tmpHopp.getCHPreparationHandler().setCHProfiles(new CHProfile("car"));
                tmpHopp.load(tempPath);
                hopper = tmpHopp;

            } catch (Exception | Error e) {
                try {
                    if (hopper!=null) {
                        hopper.clean();
                        hopper.close();
                    }
                } catch (Exception e1) {}

                hopper=null;
            }
            finishPrepare();
        }).start();
    }

    private void finishPrepare() {
        prepareInProgress=false;
    }

    boolean isGraphHopperReady() {
        return hopper != null;
    }

    private long lastTraseu = 0;
    private Boolean TraseuFacut = true, ValidareTraseu = true;

    public void calcPath(final double fromLat, final double fromLon, final double toLat, final double toLon) {
        // Runs on its own thread; only a path without errors is drawn, on the UI thread, and any
        // failure draws nothing.
        new Thread(() -> {
            ResponsePath path=null;

            try {
                GHRequest req = new GHRequest().
                        setProfile("car").
                        addPoint(new GHPoint(fromLat, fromLon)).
                        addPoint(new GHPoint(toLat, toLon));

                GHResponse resp = null;
                try {
                    resp = hopper.route(req);
                } catch (Throwable e) {
                    resp=null;
                }
                // Routing errors become an exception so the catch drops the result.
                if (resp != null && resp.hasErrors()) {
                    throw new Exception(resp.getErrors().toString());
                }

                path = resp.getBest();
            } catch (Error | Exception e) {
            }

            try {
                if ((path != null) && (!path.hasErrors())) {
                    final ResponsePath myPath=path;
                    runOnUiThread(() -> createPathLayer(myPath));
                }
            } catch (Exception e) {
            }
        }).start();
    }

    // Traduce semnul instructiunii GraphHopper in textul rostit
    String GetDirection(int myDirection) {
        String myReturn;

        // Signs with no case return an empty string, which leaves a gap in the spoken sentence.
        switch (myDirection) {
            case -98:
                myReturn = "întoarce";
                break;
            case -8:
            case -3:
            case -2:
            case -1:
                myReturn = "întoarce la stânga";
                break;
            case -7:
                myReturn = "continuă la stânga";
                break;
            case 0:
            case 101:
                myReturn = "continuă";
                break;
            case 1:
            case 2:
            case 3:
            case 7:
                myReturn = "continuă la dreapta";
                break;
            case 8:
                myReturn = "întoarce la dreapta";
                break;
            case 4:
            case 5:
            case 103:
                myReturn = "ai ajuns";
                break;
            case 102:
                myReturn = "transfer";
                break;
            default:
                myReturn = "";
                break;
        }
        return myReturn;
    }

    private void clearTraseu() {
        try {
            mMap.getLayerManager().getLayers().remove(mPolyline);
            mMap.getLayerManager().getLayers().remove(mStart);
            mMap.getLayerManager().getLayers().remove(mStop);
        } catch (Exception e) {
        }

        // TraseuFacut false means no finished route is shown; createPathLayer sets it true again
        // after drawing.
        TraseuFacut = false;
    }

    String OldTextInstructiuni = "";
    private void createPathLayer(ResponsePath response) {
        List<LatLong> geoPoints = new ArrayList<>();
        PointList pointList = response.getPoints();

        // Speech needs at least two instructions; with fewer, get(1) throws, the error is logged
        // and the route is still drawn.
        if (playDirections) {
            try {
                Instruction myInstruction = response.getInstructions().get(0);
                String para = "", mMod = "", mDirection1, mDirection2;

                int MyIntInstruction = myInstruction.getSign();

                mDirection1 = GetDirection(MyIntInstruction);

                Instruction myInstruction2 = response.getInstructions().get(1);
                int MyIntInstruction2 = myInstruction2.getSign();
                mDirection2 = GetDirection(MyIntInstruction2);

                double mDistance = myInstruction.getDistance();
                long mDistanceS;

                String mStrada = myInstruction.getName();

                // Under 1000 m the distance is rounded to metres. Above that it is
                // Math.round(d/10)/100 in whole numbers, so 2345 m gives 235/100 = 2 kilometres.
                if (mDistance < 1000) {
                    mDistanceS = Math.round(mDistance);
                    mMod = "metri";
                } else {
                    mDistanceS = (Math.round(mDistance / 10) / 100);
                    mMod = "kilometri";
                }

                String mStrada2 = myInstruction2.getName();

                boolean isSpeaking = tts.isSpeaking();

                // The full sentence is spoken first, or again whenever the current or next street
                // name changes. The showInstruction 0 test comes first, so the null street fields
                // are never read on the first pass.
                if ((!isSpeaking) &&
                    ((showInstruction == 0) ||
                        (!stradaInstruction.equalsIgnoreCase(mStrada)) ||
                        (!nextStradaInstruction.equalsIgnoreCase(mStrada2)))
                    ) {
                    para = mDirection1 + " " + new DecimalFormat("0.#").format(mDistanceS) + mMod + " pe " + mStrada + " apoi " + mDirection2 + " pe " + mStrada2;
                    showInstruction=1;
                    stradaInstruction=mStrada;
                    nextStradaInstruction=mStrada2;
                } else if ((!isSpeaking) &&
                    (mMod.equalsIgnoreCase("metri")) &&
                    (mDistanceS < 150) && (showInstruction==1)
                ) {
                    para = "în " + new DecimalFormat("0.#").format(mDistanceS) + mMod + " " + mDirection2 + " pe " + mStrada2;
                    showInstruction=2;
                } else if ((!isSpeaking) &&
                    (mMod.equalsIgnoreCase("metri")) &&
                    (mDistanceS < 50)) {
                    para = mDirection2 + " pe " + mStrada2;
                }

                // Nothing is spoken while the engine is busy or when the phrase equals the last
                // one; the last phrase is updated even when it is empty.
                if ((!para.isEmpty()) && (!tts.isSpeaking())
                        && (!para.equalsIgnoreCase(OldTextInstructiuni))) {
                    myplay(para);
                }

                OldTextInstructiuni=para;
            } catch (Exception e) {
                Log.e("sofertaxi", "Eroare mesaj Directie:" + e.getMessage());
            }
        }

        for (int i = 0; i < pointList.size(); i++)
            geoPoints.add(new LatLong(pointList.getLat(i), pointList.getLon(i)));

        // Old overlays are removed before the start marker, destination marker and 10-pixel
        // polyline are added.
        clearTraseu();

        addMarkers(new LatLng(current_location.getLatitude(), current_location.getLongitude()), new LatLng(Latitudine, Longitudine));

        addPolyline(geoPoints, 10);
        // Recording the finish time and setting TraseuFacut lets the next location update start
        // another route after 3 seconds.
        lastTraseu = System.currentTimeMillis();
        TraseuFacut = true;

    }

    String stradaInstruction, nextStradaInstruction;

    /**
     * Draws the route as a green stroke in a new Polyline, which clearTraseu later removes through
     * mPolyline.
     */
    private void addPolyline(List<LatLong> geoPoints, float linewidth) {
        try {
            Paint paint = AndroidGraphicFactory.INSTANCE.createPaint();
            paint.setColor(Color.GREEN);
            paint.setStrokeWidth(linewidth);
            paint.setStyle(Style.STROKE);

            mPolyline = new Polyline(paint, AndroidGraphicFactory.INSTANCE);
            for (int i = 0; i < geoPoints.size(); ++i) {
                LatLong p = geoPoints.get(i);
                mPolyline.getLatLongs().add(new LatLong(p.latitude, p.longitude));
            }

            mMap.getLayerManager().getLayers().add(mPolyline);
            mMap.getLayerManager().redrawLayers();
        } catch (Exception e) {
        }
    }

    private void MakeTraseu() {
        // Routes from the last known position to the current target, only once the graph has
        // loaded.
        if (isGraphHopperReady()) {
            try {
                calcPath(current_location.getLatitude(), current_location.getLongitude(), Latitudine, Longitudine);
            } catch (Exception e) {
            }
        }
    }

    private void requestPermision997() {
        // From API 23 location needs a runtime grant; when it is already granted, or on older
        // systems, the service's location manager starts directly.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{ Manifest.permission.ACCESS_FINE_LOCATION}, 997);
            } else {
                StartLocManOnService();
            }
        } else {
            StartLocManOnService();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        try {
            if (requestCode == 997) {
                // On a grant this method runs again and now starts the location manager; a denial
                // leaves it off.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    requestPermision997();
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onBackPressed() {
        // butonul Back nu inchide ecranul comenzii
    }

    private void setUpLocationClientIfNeeded() {

    }

    /**
     * Returns 1 when the external files directory holds the map folder, 2 when only the internal
     * files directory does, and 0 when neither does.
     */
    private int checkForExternal() {
        boolean isNewOne=false;

        try {
            String tempPath=Objects.requireNonNull(getApplicationContext().getExternalFilesDir(null)).getAbsolutePath() + "/" +getResources().getString(R.string.map_directory);
            File f=new File(tempPath);
            if (f.isDirectory())
                isNewOne=true;
        } catch (Exception e) {}

        if (!isNewOne) {
            try {
                String tempPath = getApplicationContext().getFilesDir().getAbsolutePath() + "/" + getResources().getString(R.string.map_directory);
                File f = new File(tempPath);
                if (f.isDirectory())
                    return 2;
            } catch (Exception e) {
            }
        }
        return isNewOne?1:0;
    }

    long myOldLocation=0;
    /**
     * Handles the "mesaj" extra of the actions registered in onResume: "new_message" fetches
     * dispatch messages, "new_client_message" checks client messages and "newLocation" updates the
     * map from BgLocation.myLocation.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String mSendValue = intent.getStringExtra("mesaj");
                if (mSendValue != null)
                    if (mSendValue.equalsIgnoreCase("new_message"))
                        GetMessagesFromDispatch();
                if (mSendValue != null)
                    if (mSendValue.equalsIgnoreCase("new_client_message"))
                        CheckMessages();
                if ((mSendValue != null) && (mSendValue.equalsIgnoreCase("newLocation"))) {
                    myOnLocationChanged(BgLocation.myLocation);
                }
            } catch (Exception e) {

            }
        }
    };

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stored as 1 or 0 under "isRunning", which onCreate prefers over the stored preference.
        if (isRunning) {
            outState.putInt("isRunning", 1);
        } else {
            outState.putInt("isRunning", 0);
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * String and int overloads both write to the "USER" file with apply, so the write is
     * asynchronous.
     */
    private void SavePreferences(String key, String value) {
        SharedPreferences sharedPreferences = getSharedPreferences("USER", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        editor.apply();
    }

    private void SavePreferences(String key, int value) {
        SharedPreferences sharedPreferences = getSharedPreferences("USER", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    long myClearMem;
    /**
     * Reached when the main button's label is "Cauta adresa".
     */
    private void initSearchAddress() {
        new MyShowSearchAddr(this).execute();
    }

    static ImageView myLupa;
    static RelativeLayout myLayoutComanda;
    ImageButton myButtonTaximetru;

    static boolean isComision;

    /**
     * The vertical offset of minus half the bitmap height lifts each marker so its bottom edge,
     * not its centre, sits on the coordinate; green marks the start, red the destination.
     */
    private void addMarkers(LatLng start, LatLng destination) {
        try {
            Bitmap bitmap = AndroidGraphicFactory.convertToBitmap(getResources().getDrawable(R.drawable.markerp_green, null));
            mStart = new Marker(new LatLong(start.latitude, start.longitude), bitmap, 0, -bitmap.getHeight() / 2);
            mMap.getLayerManager().getLayers().add(mStart);

            bitmap = AndroidGraphicFactory.convertToBitmap(getResources().getDrawable(R.drawable.markerp_red, null));
            mStop = new Marker(new LatLong(destination.latitude, destination.longitude), bitmap, 0, -bitmap.getHeight() / 2);
            mMap.getLayerManager().getLayers().add(mStop);
        } catch (Exception e) {
            Log.d("sofertaxi", "Eroare Add matkers: " + e.getMessage());
        }
    }

}
