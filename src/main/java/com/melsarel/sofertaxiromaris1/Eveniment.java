/*
 * Represents one numbered street event as a marker on the shared map and as a short on-screen
 * notice. The constructor adds an event only if no entry in the static Map.evenimente list has the
 * same id. It picks the icon and title from the type and, once the marker exists, puts the event
 * in that list and the marker on the map's layers. The static helpers keep the list and layers in
 * step: CheckEventList drops events whose ids are missing from a given array, CheckEvent finds one
 * by id, and ClearAllEvents empties both. Show announces an event once, with a sound and a notice
 * removed after five seconds.
 */
package com.melsarel.sofertaxiromaris1;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.gms.common.util.ArrayUtils;

import org.mapsforge.core.graphics.Bitmap;
import org.mapsforge.core.model.LatLong;
import org.mapsforge.map.android.graphics.AndroidGraphicFactory;

public class Eveniment {
    private int id;
    /**
     * Null until the constructor succeeds. An instance whose marker stays null, including one with
     * a duplicate id, is never added to the list or the map.
     */
    public RotableMarker myMarker;
    public int myResource;
    public String mytitle;
    public float myBearing;
    /**
     * Set once Show has run, so each event is announced at most once.
     */
    public boolean afisat;

    private RelativeLayout contComanda;

    public Eveniment(int MyId, int MyType, double lat, double lon, Context context) {
        boolean toAdd = true;
        // Errors during the duplicate scan are ignored and leave toAdd true.
        try {
            for (int i = 0; i < Map.evenimente.size(); i++) {
                if (Map.evenimente.get(i).id == MyId) {
                    toAdd = false;
                    break;
                }
            }
        } catch (Exception ignored) {
        }

        if (toAdd) {
            this.id = MyId;
            myMarker = null;
            try {
                switch (MyType) {
                    // default shares case 5, so an unknown type gets the generic icon and title.
                    default:
                    case 5://alte evenimente
                        myResource = R.drawable.alt_evenimentl;
                        mytitle = context.getString(R.string.street_event5);
                        break;
                    case 1:
                        myResource = R.drawable.control_documentel;
                        mytitle = context.getString(R.string.street_event1);
                        break;
                    case 2:
                        myResource = R.drawable.radarl;
                        mytitle = context.getString(R.string.street_event2);
                        break;
                    case 3:
                        myResource = R.drawable.drum_inchisl;
                        mytitle = context.getString(R.string.street_event3);
                        break;
                    case 4:
                        myResource = R.drawable.aglomeratiel;
                        mytitle = context.getString(R.string.street_event4);
                        break;
                }
                LatLong punct = new LatLong(lat, lon);
                myMarker = createRotableMarker(context, myResource, punct, 0f);
                afisat = false;
                myBearing = 0f;

            } catch (Exception ignored) {
            }
            if (myMarker != null) {
                Map.evenimente.add(this);
                // Layer errors are ignored, so the event stays in the list even when the map
                // cannot take the marker.
                try {
                    Map.mMap.getLayerManager().getLayers().add(myMarker);
                } catch (Exception ignored) {
                }
            }
        }
    }

    private static RotableMarker createRotableMarker(Context context, int resource, LatLong myposition, float degrees) {
        Bitmap bitmap = AndroidGraphicFactory.convertToBitmap(context.getDrawable(resource));
        // Mapsforge bitmaps are reference counted; the extra count holds this one for the marker.
        bitmap.incrementRefCount();
        return new RotableMarker(myposition, bitmap, 0, 0, degrees);
    }

    static void CheckEventList(int[] myid) {
        // iterate backwards so removals do not skip the following element
        for (int i = Map.evenimente.size() - 1; i >= 0; i--) {
            // Events whose id is absent from myid leave both the map layers and the list, so an
            // empty array clears everything.
            if (!ArrayUtils.contains(myid, Map.evenimente.get(i).id)) {
                try {
                    Map.mMap.getLayerManager().getLayers().remove(Map.evenimente.get(i).myMarker);
                } catch (Exception ignored) {
                }
                Map.evenimente.remove(Map.evenimente.get(i));
            }
        }
    }

    static Eveniment CheckEvent(int myid) {
        Eveniment result = null;
        // Scans the whole list and keeps the last match, returning null when no event has the id.
        for (int i = 0; i < Map.evenimente.size(); i++) {
            if (Map.evenimente.get(i).id == myid) {
                result = Map.evenimente.get(i);
            }
        }
        return result;
    }

    MediaPlayer mySound;

    public void Show(Activity myContext, LinearLayout myContainer, ScrollView myScroll) {
        if (!afisat) {
            afisat = true;
            // MediaPlayer.create can return null; a failed sound setup is caught and the notice is
            // shown anyway. The player releases itself when playback ends.
            try {
                mySound = MediaPlayer.create(myContext, R.raw.alarm3);
                mySound.setVolume(1, 1);
                mySound.setLooping(false);
                mySound.setOnCompletionListener(mediaPlayer -> mediaPlayer.release());
                mySound.start();
            } catch (Exception ignored1) {
            }

            LayoutInflater inflater = LayoutInflater.from(myContext);
            contComanda = (RelativeLayout) inflater.inflate(R.layout.eventgol, null, false);
            // The notice view takes the event id as its own id.
            contComanda.setId(id);
            contComanda.setVisibility(View.VISIBLE);

            ImageView icona = contComanda.findViewById(R.id.tips);
            icona.setVisibility(View.VISIBLE);
            icona.setImageDrawable(myContext.getResources().getDrawable(myResource, null));
            TextView tt = contComanda.findViewById(R.id.info);
            tt.setText(mytitle);
            myContainer.addView(contComanda);

            // Posted so the scroll to the top runs after the new view has been added.
            myScroll.post(() -> myScroll.fullScroll(ScrollView.FOCUS_UP));
            // remove the notice after 5 seconds
            Thread t = new Thread() {
                @Override
                public void run() {
                    try {
                        sleep(5000);
                    } catch (InterruptedException ignored) {
                    }

                    // Removal runs on the UI thread because views may only be changed there. An
                    // interrupt only cuts the five-second wait short.
                    myContext.runOnUiThread(() -> myContainer.removeView(contComanda));

                }
            };
            t.start();

        }
    }

    /**
     * Removes every marker from the map, ignoring layer errors, and empties the list.
     */
    static void ClearAllEvents() {
        // iterate backwards so removals do not skip the following element
        for (int i = Map.evenimente.size() - 1; i >= 0; i--) {
            try {
                Map.mMap.getLayerManager().getLayers().remove(Map.evenimente.get(i).myMarker);
            } catch (Exception ignored) {
            }
            Map.evenimente.remove(Map.evenimente.get(i));
        }
    }
}
