/*
 * Opens a chooser to navigate to the stored coordinates, with Google Maps as the main choice and
 * Waze added as an extra entry.
 */
package com.melsarel.sofertaxiromaris1;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class MyNavigation {
	private double myLat, myLong;
	private Activity myActivity;
	
	MyNavigation(double myLat, double myLong, Activity activity) {
		this.myLat=myLat;
		this.myLong=myLong;
		this.myActivity=activity;
	}

	public void run(){
		// Waze navigation intent
		String url = "waze://?ll=" + myLat + ", " + myLong + "&navigate=yes";
		Intent wazeIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		wazeIntent.setPackage("com.waze");

		// Google navigation intent
		String urlMaps = "google.navigation:q=" + myLat + "," + myLong;
		Intent mapsIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlMaps));
		mapsIntent.setPackage("com.google.android.apps.maps");

		// Maps is the chooser's base intent and Waze is added through EXTRA_INITIAL_INTENTS, so
		// both appear in one list.
		Intent chooserIntent = Intent.createChooser(mapsIntent, "Alegeti Navigatorul");
		chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[] { wazeIntent });

		myActivity.startActivity(chooserIntent);
	}
}
