/*
 * Logs the phone's telephony changes under the tag "Constraints". Once registered with a
 * TelephonyManager, its four callbacks each map an incoming state value to a French message: data
 * traffic direction, network service state, data connection state and call state. The callbacks
 * share no data; each one logs and returns.
 */
package com.solmeria.sigma.mc2_application.Controleurs;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.TelephonyManager;
import android.util.Log;

public class CustomPhoneStateListener extends PhoneStateListener {
    public Context Applicontext;

    /**
     * Direction is one of the TelephonyManager DATA_ACTIVITY constants; each of the four handled
     * values logs one line.
     */
    @Override
    public void onDataActivity(int direction) {
        switch(direction) {
            case TelephonyManager.DATA_ACTIVITY_INOUT: {
                Log.d("Constraints", "L'appareil est en train de télécharger ET d'envoyer des données.");
                break;
            }

            case TelephonyManager.DATA_ACTIVITY_IN: {
                Log.d("Constraints", "L'appareil est en train de télécharger des données.");
                break;
            }

            case TelephonyManager.DATA_ACTIVITY_OUT: {
                Log.d("Constraints", "L'appareil est en train d'envoyer des données.");
                break;
            }

            case TelephonyManager.DATA_ACTIVITY_NONE: {
                Log.d("Constraints", "L'appareil n'envoie pas de données et n'en télécharge pas.");
                break;
            }

            // Any other direction value, such as a dormant link, logs nothing.
            default:
                break;
        }


    }

    @Override
    public void onServiceStateChanged(ServiceState serviceState) {
        // Roaming is logged before the switch, so it appears for every service state, even out of
        // service.
        Log.d("Constraints", "L'itinérance est activée : " + serviceState.getRoaming());

        switch (serviceState.getState()) {
            // The operator name is only logged here, while the phone is in service.
            case ServiceState.STATE_IN_SERVICE: {
                Log.d("Constraints", "Conditions normales d'appel");

                // Affiche le nom de l'opérateur téléphonique
                Log.d("Constraints", "L'opérateur est " + serviceState.getOperatorAlphaLong());

                break;
            }

            case ServiceState.STATE_EMERGENCY_ONLY: {
                Log.d("Constraints", "Seuls les appels d'urgence sont autorisés.");
                break;
            }

            case ServiceState.STATE_OUT_OF_SERVICE: {
                Log.d("Constraints", "Ce téléphone n'est pas lié à un opérateur actuellement.");
                break;
            }

            case ServiceState.STATE_POWER_OFF: {
                Log.d("Constraints", "Le téléphone est en mode avion");
                break;
            }

            // Unlike the data callbacks, an unmatched service state still logs a line.
            default: {
                Log.d("Constraints", "Etat inconnu");
                break;
            }

        }

    }

    @Override
    public void onDataConnectionStateChanged(int state) {

        // Each handled value logs one line.
        switch(state) {
            case TelephonyManager.DATA_DISCONNECTED: {
                Log.d("Constraints", "L'appareil est déconnecté.");
                break;
            }

            case TelephonyManager.DATA_CONNECTING: {
                Log.d("Constraints", "L'appareil est en train de se connecter.");
                break;
            }

            case TelephonyManager.DATA_CONNECTED: {
                Log.d("Constraints", "L'appareil est connecté.");
                break;
            }

            case TelephonyManager.DATA_SUSPENDED: {
                Log.d("Constraints", "L'appareil est suspendu de manière temporaire.");
                break;
            }

            // An unlisted connection state logs nothing.
            default:
                break;
        }


    }
    /**
     * The caller's number is only put into the log line in the ringing case.
     */
    @Override
    public void onCallStateChanged(int state, String incomingNumber) {

        switch (state) {
            case TelephonyManager.CALL_STATE_IDLE: {
                Log.d("Constraints", "Pas d'appel en cours");

                break;
            }

            case TelephonyManager.CALL_STATE_OFFHOOK: {
                Log.d("Constraints", "Il y a une communication téléphonique en cours");
                break;
            }

            case TelephonyManager.CALL_STATE_RINGING: {
                Log.d("Constraints", "Le téléphone sonne, l'appelant est " + incomingNumber);
                break;
            }

            // A state outside the three listed call states logs the same unknown-state text as the
            // service callback.
            default:{
                Log.d("Constraints", "Etat inconnu");
                break;
            }
        }
    }

}
