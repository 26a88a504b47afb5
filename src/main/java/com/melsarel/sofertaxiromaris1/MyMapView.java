/*
 * Map view that tracks touches: every event stamps Map.timeToCloseScreen, and a lift that follows
 * any move clears the static mapMoveEnabled flag. That flag is shared by all instances, and each
 * constructor sets it back to true.
 */
package com.melsarel.sofertaxiromaris1;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import org.mapsforge.core.model.LatLong;
import org.mapsforge.map.android.view.MapView;

public class MyMapView extends MapView {
	LatLong myCenter;
	static boolean mapMoveEnabled = true;
	public boolean isTouchEnded;
	public boolean isDragged;

	@Override public boolean onTouchEvent(MotionEvent event) {
		Map.timeToCloseScreen = System.currentTimeMillis();
		// Multi-touch pointer actions carry index bits and match none of these branches.
		if (event.getAction()== MotionEvent.ACTION_DOWN) {
			isTouchEnded = false;
		}  else if (event.getAction()== MotionEvent.ACTION_UP) {
			isTouchEnded = true;
			// a drag that just ended stops the map from following automatically
			if (isDragged) {
				isDragged = false;
				mapMoveEnabled = false;
			}
		} else if (event.getAction()== MotionEvent.ACTION_MOVE) {
			isDragged = true;
		}
		// Passing the event on keeps the base view's panning and zooming working.
		return super.onTouchEvent(event);
	}
	
	public MyMapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mapMoveEnabled = true;
		isTouchEnded =false;
		isDragged = false;
	}
	public MyMapView(Context context) {
		super(context);
		mapMoveEnabled = true;
		isTouchEnded =false;
		isDragged = false;
	}

}
