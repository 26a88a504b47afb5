/*
 * Runs the main driver screen. It registers a receiver for app broadcasts, starts GPS updates
 * through BgLocation, and every 5 seconds posts the position and asks for nearby events. Replies
 * come back through MapWebService, which dispatches on the request name: send_position replies may
 * update the bonus badge or open ShowRequest or ShowCommand, get_event replies refresh the
 * Eveniment list, and get_documents opens Documente. The map view and several fields are static so
 * other screens can share them, and onResume takes the map view back from whichever parent holds
 * it.
 */
package com.melsarel.sofertaxiromaris1;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.mapsforge.core.graphics.Filter;
import org.mapsforge.core.model.LatLong;
import org.mapsforge.map.android.graphics.AndroidGraphicFactory;
import org.mapsforge.map.android.rotation.RotateView;
import org.mapsforge.map.android.util.AndroidPreferences;
import org.mapsforge.map.android.util.AndroidUtil;
import org.mapsforge.map.layer.Layer;
import org.mapsforge.map.layer.Layers;
import org.mapsforge.map.layer.cache.TileCache;
import org.mapsforge.map.layer.renderer.TileRendererLayer;
import org.mapsforge.map.model.IMapViewPosition;
import org.mapsforge.map.reader.MapFile;
import org.mapsforge.map.rendertheme.InternalRenderTheme;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The main screen: the shared map following the car, the position reports that bring the offered
 * orders, the traffic events and the menu to the other screens.
 */
public class Map extends Activity {
    /**
     * A single view shared across screens. It is created lazily in onResume and then moved between
     * parents rather than recreated.
     */
    static MyMapView mMap;
    static RotateView myRotateView;
    /**
     * Holds the latest non-null fix. Until one arrives, SendPosition and GetEvents send nothing
     * and the alarm button does nothing.
     */
    static Location current_location;
    static ArrayList<Eveniment> evenimente = new ArrayList<>();
    /**
     * When true, the next position report carries fbcmID and the flag is cleared, so each token
     * change is sent once.
     */
    static boolean tokenChanged;
    static long timeToCloseScreen;
    static boolean isInitialised;
    static Intent myService;

    private static final int REQUEST_MAP_DOWNLOAD = 1;
    private String myDeviceId;
    private Timer myTimer;
    private LinearLayout containerEvent;
    private ScrollView eventScroll;
    private boolean inFront; // resumed: no order screen covers Map

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The mapsforge graphic factory must exist before any map view, tile cache or layer is
        // built below.
        AndroidGraphicFactory.createInstance(getApplication());
        setContentView(R.layout.activity_map_v2);
        myDeviceId = getSharedPreferences("USER", MODE_PRIVATE).getString("VirtualImei", "0");
        myRotateView = findViewById(R.id.rotateView);
        containerEvent = findViewById(R.id.containerEvent);
        eventScroll = findViewById(R.id.eventScroll);

        findViewById(R.id.bLocatie).setOnClickListener(view -> {
            // Turns following back on and recentres at once on the last fix instead of waiting for
            // the next one.
            MyMapView.mapMoveEnabled = true;
            myOnLocationChanged(current_location);
        });
        findViewById(R.id.SearchAddr).setOnClickListener(view -> new MyShowSearchAddr(this).execute());
        findViewById(R.id.alarma).setOnClickListener(view -> {
            if (current_location != null) {
                Intent iTraficEvent = new Intent(Map.this, TraficEvent.class);
                iTraficEvent.putExtra("latitude", current_location.getLatitude());
                iTraficEvent.putExtra("longitude", current_location.getLongitude());
                startActivity(iTraficEvent);
            }
        });
        // The item index follows the array order. The last item opens MapDownload for a result, so
        // a freshly downloaded map file can be loaded in onActivityResult.
        findViewById(R.id.buttonmyMenu).setOnClickListener(view -> new AlertDialog.Builder(this)
                .setItems(new String[]{"Setari", "Documente", "Istoric mesaje", "Descarca harta"}, (dialog, which) -> {
                    if (which == 0) startActivity(new Intent(this, Setari.class));
                    else if (which == 1) SendRequest("get_documents", new ArrayList<>());
                    else if (which == 2) startActivity(new Intent(this, IstoricMesaje.class));
                    else startActivityForResult(new Intent(this, MapDownload.class), REQUEST_MAP_DOWNLOAD);
                }).show());

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.melsarel.MAP");
        filter.addAction("com.melsarel.service.LOCATION_CHANGE");
        // From API 33 (after S_V2) a receiver registered at runtime must declare whether it is
        // exported; NOT_EXPORTED limits it to broadcasts from this app.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.S_V2) {
            ApiCompat.registerReceiver(this, receiver, filter, RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }

        // On API 23 and later without fine location, the permission is requested with code 997;
        // otherwise the updates start immediately.
        if ((Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1)
                && (ApiCompat.checkPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)) {
            ApiCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 997);
        } else {
            BgLocation.StartLocation(this);
        }

        // The reports go on while the order screens are in front: they carry the status those
        // screens store and keep current_location and the events up to date for ShowCommand.
        myTimer = new Timer();
        // Starts with no delay and repeats every 5000 ms. TimerTask runs on the timer's own
        // thread, so the work is posted to the UI thread before it touches views and preferences.
        myTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(() -> {
                    SendPosition();
                    GetEvents();
                });
            }
        }, 0, 5000);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 997) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                BgLocation.StartLocation(this);
            } else {
                // A refusal opens the location notice, whose accept button asks for the permission
                // again.
                startActivity(new Intent(this, BgLocation.class));
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        inFront = true;

        // A missing c_lumina preference behaves like "1", as on the order screen.
        if ((LoadPreferences("c_lumina") == null) || LoadPreferences("c_lumina").equalsIgnoreCase("1")) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                ApiCompat.setShowWhenLocked(this, true);
                ApiCompat.setTurnScreenOn(this, true);
            }
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                ApiCompat.setShowWhenLocked(this, false);
                ApiCompat.setTurnScreenOn(this, false);
            }
        }
        // i_lumina is a percentage clamped to 0..100 and scaled to window brightness 0.0..1.0; for
        // example "150" gives 1.0 and "40" gives 0.4. When the key is absent, the window
        // brightness is left as it is.
        if (LoadPreferences("i_lumina") != null) {
            int luminozitate = Integer.parseInt(LoadPreferences("i_lumina"));
            if (luminozitate < 0) luminozitate = 0;
            if (luminozitate > 100) luminozitate = 100;
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.screenBrightness = 0.01f * luminozitate;
            getWindow().setAttributes(lp);
        }

        TextView myIndicativ = findViewById(R.id.indicativ);
        myIndicativ.setText(LoadPreferences("indicativ"));
        // Any non-zero SOS value switches the call-sign background from white to a different
        // colour.
        if (getSharedPreferences("USER", MODE_PRIVATE).getInt("SOS", 0) == 0) {
            myIndicativ.setBackgroundColor(Color.WHITE);
        } else {
            myIndicativ.setBackgroundColor(0xFFB328E0);
        }
        ShowBonus();

        // Takes the shared map back from the order screen, creating it when no screen has yet.
        if (mMap == null) {
            mMap = new MyMapView(getApplicationContext());
            mMap.getModel().frameBufferModel.setOverdrawFactor(1.0);
            // Loads the view model's saved state from preferences named after this class.
            mMap.getModel().init(new AndroidPreferences(getSharedPreferences(getClass().getSimpleName(), Context.MODE_PRIVATE)));
            mMap.setClickable(true);
            mMap.getMapScaleBar().setVisible(false);
            mMap.setBuiltInZoomControls(false);
            initMap();
        }
        // A view can have only one parent, so it is detached from its current container first;
        // adding it while it is still attached would throw IllegalStateException.
        if (mMap.getParent() != null) ((ViewGroup) mMap.getParent()).removeView(mMap);
        myRotateView.addView(mMap);
        // Reapplied on every resume so that a changed nightmode preference takes effect when the
        // driver comes back to this screen.
        setMapStyle();
    }

    @Override
    protected void onPause() {
        inFront = false;
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Cancelling the timer stops the periodic reports. The unregister is wrapped in try/catch
        // so a failure there still lets super.onDestroy run.
        myTimer.cancel();
        try {
            unregisterReceiver(receiver);
        } catch (Exception e) {
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_MAP_DOWNLOAD) {
            // Only a MAPOK result swaps the map. The first tile layer is removed before initMap
            // adds a new one at index 0, so the old and new layers do not stack. The break right
            // after remove ends the loop before it walks the modified list.
            if ((data != null) && "MAPOK".equals(data.getStringExtra("street"))) {
                Layers layers = mMap.getLayerManager().getLayers();
                for (Layer layer : layers) {
                    if (layer instanceof TileRendererLayer) {
                        layers.remove(layer);
                        break;
                    }
                }
                initMap();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Adds the tile layer under the markers; without the map file MapFile throws and the map stays
     * empty.
     */
    private void initMap() {
        // Posted with zero delay, so it runs after the current UI work. Every failure, including a
        // missing map file, is caught below and leaves the map without tiles.
        new Handler().postDelayed(() -> {
            try {
                TileCache tileCache = AndroidUtil.createTileCache(this, "mapcache", mMap.getModel().displayModel.getTileSize(), 1f, mMap.getModel().frameBufferModel.getOverdrawFactor());
                String dir = getResources().getString(R.string.map_directory);
                MapFile mapfile;
                // Uses internal storage only when the external files directory lacks the map
                // folder and internal storage has it; in every other case, including when neither
                // has it, the external path is tried.
                if (!new File(Objects.requireNonNull(getApplicationContext().getExternalFilesDir(null)), dir).isDirectory()
                        && new File(getApplicationContext().getFilesDir(), dir).isDirectory()) {
                    mapfile = new MapFile(new File(getApplicationContext().getFilesDir().getPath() + "/" + dir, getString(R.string.map_name)));
                } else {
                    mapfile = new MapFile(new File(Objects.requireNonNull(getApplicationContext().getExternalFilesDir(null)).getAbsolutePath() + "/" + dir, getString(R.string.map_name)));
                }
                TileRendererLayer tileRendererLayer = new TileRendererLayer(tileCache, mapfile, mMap.getModel().mapViewPosition, false, true, true, AndroidGraphicFactory.INSTANCE);
                tileRendererLayer.setXmlRenderTheme(InternalRenderTheme.OSMARENDER);
                mMap.getLayerManager().getLayers().add(0, tileRendererLayer);
                setMapStyle();
            } catch (Exception e) {
            }
        }, 0);
    }

    private void setMapStyle() {
        try {
            if ("1".equalsIgnoreCase(LoadPreferences("nightmode"))) {
                // Night mode inverts the tile colours on a black background. Any other value,
                // including a missing preference, uses no filter and a light grey background.
                mMap.getModel().displayModel.setFilter(Filter.INVERT);
                mMap.getModel().displayModel.setBackgroundColor(Color.BLACK);
            } else {
                mMap.getModel().displayModel.setFilter(Filter.NONE);
                mMap.getModel().displayModel.setBackgroundColor(Color.LTGRAY);
            }
            mMap.getLayerManager().redrawLayers();
        } catch (Exception e) {
        }
    }

    private void ShowBonus() {
        // A positive BONUS shows a green badge with the number, a negative one shows a red badge
        // with the absolute value (-3 shows 3 in red), and zero hides the badge.
        int BONUS = getSharedPreferences("USER", MODE_PRIVATE).getInt("BONUS", 0);
        TextView bulina = findViewById(R.id.bulina);
        if (BONUS > 0) {
            bulina.setBackground(getResources().getDrawable(R.drawable.button_round_green, null));
            bulina.setText(String.valueOf(BONUS));
            bulina.setVisibility(View.VISIBLE);
        } else if (BONUS < 0) {
            bulina.setBackground(getResources().getDrawable(R.drawable.button_round_red, null));
            bulina.setText(String.valueOf(BONUS * -1));
            bulina.setVisibility(View.VISIBLE);
        } else
            bulina.setVisibility(View.GONE);
    }

    /**
     * Centres the map on the location while following is on and the map is shown here.
     */
    private void myOnLocationChanged(Location location) {
        if (location == null) return;
        current_location = location;
        // Following only moves the map while it is attached here; while an order screen holds the
        // view, this just records the fix.
        if (MyMapView.mapMoveEnabled && (mMap != null) && (mMap.getParent() == myRotateView)) {
            IMapViewPosition mapViewPosition = mMap.getModel().mapViewPosition;
            // A zoom level outside 14..20 snaps to 17 before centring, so a driver's zoom inside
            // that range is kept.
            if (mapViewPosition.getZoomLevel() < 14 || mapViewPosition.getZoomLevel() > 20)
                mapViewPosition.setZoomLevel((byte) 17);
            mapViewPosition.setCenter(new LatLong(location.getLatitude(), location.getLongitude()));
        }
    }

    private void SendPosition() {
        if (current_location == null) return;
        SharedPreferences prefs = getSharedPreferences("USER", MODE_PRIVATE);
        List<Pair<String, String>> params = new ArrayList<>();
        params.add(new Pair<>("latitude", Double.toString(current_location.getLatitude())));
        params.add(new Pair<>("longitude", Double.toString(current_location.getLongitude())));
        // Sends whatever status was last stored; for example, RequestCanceled writes "1110".
        params.add(new Pair<>("status", prefs.getString("status", "")));
        params.add(new Pair<>("SOS", Integer.toString(prefs.getInt("SOS", 0))));
        if (tokenChanged) {
            tokenChanged = false;
            params.add(new Pair<>("fbcmID", prefs.getString("fbcmID", "0")));
        }
        SendRequest("send_position", params);
    }

    private void GetEvents() {
        if (current_location == null) return;
        List<Pair<String, String>> params = new ArrayList<>();
        params.add(new Pair<>("latitude", Double.toString(current_location.getLatitude())));
        params.add(new Pair<>("longitude", Double.toString(current_location.getLongitude())));
        params.add(new Pair<>("orderid", "0"));
        SendRequest("get_event", params);
    }

    private void SendRequest(String action, List<Pair<String, String>> params) {
        // Changes the caller's list in place: action goes first and imei is added last.
        params.add(0, new Pair<>("action", action));
        params.add(new Pair<>("imei", myDeviceId));
        String myURL;
        // "1", compared without case, or no stored value selects WEB_URL1; any other value selects
        // WEB_URL2.
        if (Objects.requireNonNull(getSharedPreferences("USER", MODE_PRIVATE).getString("currentlinknumber", "1")).equalsIgnoreCase("1"))
            myURL = getString(R.string.WEB_URL1);
        else
            myURL = getString(R.string.WEB_URL2);
        new MapWebService().execute(myURL, action, params, this);
    }

    private class MapWebService extends MyWebService {
        @Override
        protected void MyPostExecute(String[] result) {
            runOnUiThread(() -> {
                // A failed request is dropped without feedback; the periodic requests try again on
                // the next 5-second tick.
                if (result[1].equalsIgnoreCase("error")) return;
                try {
                    switch (result[0]) {
                        case "send_position":
                            AfterSendPosition(new JSONObject(result[1]));
                            break;
                        case "get_event":
                            MyShowEvent(new JSONObject(result[1]));
                            break;
                        case "get_documents":
                            JSONObject docs = new JSONObject(result[1]);
                            Intent intent = new Intent(Map.this, Documente.class);
                            // Each top-level key of the documents reply becomes a string extra
                            // with the same name on the Documente intent.
                            for (Iterator<String> keys = docs.keys(); keys.hasNext(); ) {
                                String key = keys.next();
                                intent.putExtra(key, docs.getString(key));
                            }
                            startActivity(intent);
                            break;
                    }
                } catch (Exception e) {
                }
            });
        }
    }

    private void AfterSendPosition(JSONObject reply) throws Exception {
        // The bonus is stored and the badge refreshed even when the reply carries no order.
        if (reply.has("bonus")) {
            getSharedPreferences("USER", MODE_PRIVATE).edit().putInt("BONUS", reply.getInt("bonus")).apply();
            ShowBonus();
        }
        // A reply without comanda is the ordinary case and opens nothing.
        if (!reply.has("comanda")) return;
        JSONObject comanda = reply.getJSONObject("comanda");
        Intent intent;
        // optString returns "" for a missing key, so an order without sos is treated as a normal
        // offer.
        if (comanda.optString("sos").equalsIgnoreCase("1")) {
            // A colleague's SOS goes straight to the order screen, towards the colleague.
            intent = new Intent(this, ShowCommand.class);
            intent.putExtra("SOS", "1");
            intent.putExtra("Latitudine", comanda.getDouble("latitude"));
            intent.putExtra("Longitudine", comanda.getDouble("longitude"));
            intent.putExtra("from_web", comanda.getString("from_web"));
        } else {
            intent = new Intent(this, ShowRequest.class);
            intent.putExtra("Distanta", comanda.getString("distanta"));
            intent.putExtra("Contor", comanda.getInt("contor"));
        }
        intent.putExtra("Id", comanda.getString("id"));
        intent.putExtra("NumeClient", comanda.getString("first_name"));
        // Street and number are joined by a space and trimmed, so an empty number gives just the
        // street, with no trailing space.
        intent.putExtra("Adresa", (comanda.getString("street") + " " + comanda.getString("street_no")).trim());
        intent.putExtra("Cladire", comanda.getString("building"));
        intent.putExtra("Detalii", comanda.getString("details"));
        // Pasata is true only when comanda_refuzata is "1", compared without case.
        intent.putExtra("Pasata", comanda.getString("comanda_refuzata").equalsIgnoreCase("1"));
        startActivity(intent);
    }

    private void MyShowEvent(JSONObject reply) throws Exception {
        JSONArray myEvents = reply.getJSONArray("evenimente");
        // Each reply event is built as an Eveniment, and the full array of reply ids is then
        // passed to Eveniment.CheckEventList.
        int[] ids = new int[myEvents.length()];
        for (int i = 0; i < myEvents.length(); i++) {
            JSONObject e = myEvents.getJSONObject(i);
            ids[i] = e.getInt("id");
            new Eveniment(ids[i], e.getInt("tip"), e.getDouble("latitude"), e.getDouble("longitude"), this);
        }
        Eveniment.CheckEventList(ids);
        JSONArray av = reply.getJSONArray("evenimente_av");
        for (int i = 0; i < av.length(); i++) {
            // Each evenimente_av id is looked up with CheckEvent; an id it does not find (null) is
            // skipped instead of shown.
            Eveniment eveniment = Eveniment.CheckEvent(av.getJSONObject(i).getInt("id"));
            if (eveniment != null) eveniment.Show(this, containerEvent, eventScroll);
        }
    }

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String mesaj = intent.getStringExtra("mesaj");
            // A null mesaj matches none of the branches, because equalsIgnoreCase(null) returns
            // false.
            if ("newLocation".equalsIgnoreCase(mesaj)) {
                myOnLocationChanged(BgLocation.myLocation);
            } else if ("new_command".equalsIgnoreCase(mesaj) || "new_stcommand".equalsIgnoreCase(mesaj)
                    || "new_SOScommand".equalsIgnoreCase(mesaj)) {
                // Since offers arrive in the send_position reply, any of the three new-order
                // messages triggers a report at once instead of waiting for the next timer tick.
                SendPosition();
            } else if ("new_message".equalsIgnoreCase(mesaj) && inFront) {
                startActivity(new Intent(Map.this, IstoricMesaje.class));
            }
        }
    };

    private String LoadPreferences(String key) {
        // Returns null when the key is absent, which onResume and setMapStyle check for.
        return getSharedPreferences("USER", MODE_PRIVATE).getString(key, null);
    }
}
