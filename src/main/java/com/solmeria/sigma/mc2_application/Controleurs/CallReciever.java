/*
 * Reacts to phone-state broadcasts by showing a short toast: one text while the phone rings,
 * another shared by the idle and off-hook states, and nothing for any other state value.
 */
package com.solmeria.sigma.mc2_application.Controleurs;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.widget.Toast;

public class CallReciever extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        // The state extra is compared with the TelephonyManager constants; ringing is tested
        // first, so the else branch only ever sees idle or off-hook.
        if (intent.getStringExtra(TelephonyManager.EXTRA_STATE).equals(TelephonyManager.EXTRA_STATE_RINGING)) {

            // Incoming call
            String incomingNumber = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
            Toast.makeText(context, "On passe dans EXTRA_STATE_RINGING", Toast.LENGTH_SHORT).show();

        } else if (intent.getStringExtra(TelephonyManager.EXTRA_STATE).equals(TelephonyManager.EXTRA_STATE_IDLE) ||
                intent.getStringExtra(TelephonyManager.EXTRA_STATE).equals(TelephonyManager.EXTRA_STATE_OFFHOOK)) {
            // No call in progress, or a call is active
            Toast.makeText(context, "On passe dans EXTRA_STATE_IDLE || EXTRA_STATE_OFFHOOK", Toast.LENGTH_SHORT).show();
        }

    }
}
