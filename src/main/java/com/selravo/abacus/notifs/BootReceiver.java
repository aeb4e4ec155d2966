/*
 * Reschedules the reminder notification alarm whenever any broadcast reaches this receiver, by
 * calling UtilNotifs.scheduleNotif.
 */
package com.selravo.abacus.notifs;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Set the alarm here.
        UtilNotifs.scheduleNotif(context);
    }
}
