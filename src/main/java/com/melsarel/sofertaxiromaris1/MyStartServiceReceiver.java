/*
 * Starts the TaximetruNou service when a broadcast arrives and no instance exists yet, after
 * setting TaximetruNou.itIsOkToStart to true.
 */
package com.melsarel.sofertaxiromaris1;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MyStartServiceReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (!TaximetruNou.isInstanceCreated()) {
            TaximetruNou.itIsOkToStart = true;
            context.startService(new Intent(context, TaximetruNou.class));
        }
    }
}
