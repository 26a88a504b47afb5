package com.melsarel.sofertaxiromaris1;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
	static String refreshedToken;

	@Override
	public void onDeletedMessages() {
		super.onDeletedMessages();
	}

	// This method is called when a new token is generated for your device
	@Override
	public void onNewToken(final String token) {
		super.onNewToken(token);
		SharedPreferences pref;
		SharedPreferences.Editor editor;
		pref = getSharedPreferences("USER", Context.MODE_PRIVATE);
		refreshedToken = pref.getString("fbcmID", "0");
		// The stored token ("0" means none) is replaced only if it differs from the new one.
		if ((refreshedToken != null) && (!refreshedToken.equalsIgnoreCase(token))) {
			refreshedToken =token;
			pref = getSharedPreferences("USER", Context.MODE_PRIVATE);
			editor = pref.edit();
			editor.putString("fbcmID", refreshedToken);
			editor.apply();
			// Marks the token as changed so the new value can be picked up elsewhere.
			Map.tokenChanged = true;
		}
	}

	@Override
	public void onMessageReceived(RemoteMessage remoteMessage) {

		try {
			// The data map is read as JSON. If the "message" key is missing, the exception is logged
			// and no broadcast goes out.
			JSONObject json = new JSONObject(remoteMessage.getData());
			String mesaj = json.getString("message");
			if (mesaj.equalsIgnoreCase("new_command")) {
				mySendBroadcast("com.melsarel.MAP", json);
			}
			if (mesaj.equalsIgnoreCase("new_stcommand")) {
				mySendBroadcast("com.melsarel.MAP", json);
			}
			if (mesaj.equalsIgnoreCase("new_SOScommand")) {
				mySendBroadcast("com.melsarel.MAP", json);
			}
			// Dispatcher and client messages go both to the map and to the command screen.
			if (mesaj.equalsIgnoreCase("new_message")) {
				mySendBroadcast("com.melsarel.MAP", json);
				mySendBroadcast("com.melsarel.SHOWCOMMAND", json);
			}
			if (mesaj.equalsIgnoreCase("new_client_message")) {
				mySendBroadcast("com.melsarel.MAP", json);
				mySendBroadcast("com.melsarel.SHOWCOMMAND", json);
			}

			if (mesaj.equalsIgnoreCase("check_request41")) {
				mySendBroadcast("com.melsarel.SHOWWAITING", json);
			}
			if (mesaj.equalsIgnoreCase("check_other") || mesaj.equalsIgnoreCase("check_request4")) {
				mySendBroadcast("com.melsarel.SHOWREQUEST", json);
			}

		} catch (Exception e) {
			Log.d("melsarel", "eroare Firebase: " + e.getMessage());
		}

		// Check if message contains a notification payload.
		if (remoteMessage.getNotification() != null) {
			Log.d("melsarel", "Message Notification Body: " + remoteMessage.getNotification().getBody());
		}
	}

	private void mySendBroadcast(String action, JSONObject json) {
		try {
			Intent intent = new Intent();
			intent.setAction(action);
			String mesaj = json.getString("message");
			intent.putExtra("mesaj", mesaj);
			// Only "check_other" messages carry "tot_cmd". If it is missing, the exception is
			// caught and nothing is broadcast.
			if (mesaj.equalsIgnoreCase("check_other")) {
				intent.putExtra("tot_cmd",json.getString("tot_cmd"));
			}
			sendBroadcast(intent);
		}catch (Exception e) {
			Log.d("melsarel", "eroare Firebase: " + e.getMessage());
		}
	}
}
