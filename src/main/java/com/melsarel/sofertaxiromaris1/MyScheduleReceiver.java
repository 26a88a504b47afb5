/*
 * On any broadcast it receives, schedules a repeating wake-up alarm that sends a broadcast to
 * MyStartServiceReceiver, first about two seconds from now.
 */
package com.melsarel.sofertaxiromaris1;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;

public class MyScheduleReceiver extends BroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent) {

		AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent i = new Intent(context, MyStartServiceReceiver.class);
		// FLAG_CANCEL_CURRENT replaces an earlier pending intent with request code 0 instead of
		// reusing it.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, i, PendingIntent.FLAG_CANCEL_CURRENT);
		
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.SECOND, 2);

		try {
			// Inexact repeating, so the system may batch or stretch the 2000 ms interval.
			manager.setInexactRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),2000, pendingIntent);
		} catch(Exception e){}
	}

}
