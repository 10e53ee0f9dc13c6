/*
 * Robolectric tests of the calling screens. Data is prepared through the Telephone and Donnees
 * helpers, and screens are opened with Ecrans in the mode the menu sends. The tests press buttons,
 * then read what followed: started intents, requested permissions, toasts, dialogs, the call
 * counter in the default preferences, and the contacts stored under the CAMPAGNE key. Helpers such
 * as cocherPuisValider, accorder and appelerPuisRevenir chain the usual steps.
 * getNextStartedActivity removes each intent it returns, so the order of those reads matters.
 */
package com.solmeria.sigma.mc2_application;

import static com.solmeria.sigma.mc2_application.Ecrans.ecran;
import static com.solmeria.sigma.mc2_application.Ecrans.texte;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.support.v7.widget.RecyclerView;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.widget.Button;

import com.solmeria.sigma.mc2_application.Modeles.MonContact;
import com.solmeria.sigma.mc2_application.Vues.DetailGroupeActivity;
import com.solmeria.sigma.mc2_application.Vues.LancerAppelActivity;
import com.solmeria.sigma.mc2_application.Vues.LancerSMSActivity;
import com.solmeria.sigma.mc2_application.Vues.ListeContactActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppelsTest {
    /**
     * The Robolectric application; its default shared preferences hold the PREF_KEY_NB_APPELS
     * counter and the PREF_KEY_ENCHAINE_APPELS mode that the tests read and write.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /** Opens the phone's contacts for a call list, checks these rows and presses its button. */
    private static ListeContactActivity cocherPuisValider(int... positions) throws Exception {
        // Opens the list in "Appel liste" mode, the extra the menu's call-list button sends, and
        // setup() brings it to the resumed state before rows are checked.
        ListeContactActivity liste = Ecrans.ouvrir(ecran(ListeContactActivity.class, "Appel liste"));
        Telephone.cocher((RecyclerView) liste.findViewById(R.id.listContact), positions);
        liste.findViewById(R.id.activity_list_contacts_pb_Appeler).performClick();
        return liste;
    }

    @Test
    public void appelerUneListeDeContactsCoches() throws Exception {
        Telephone.installer("Alice", "0601", "Bruno", "0602", "Chloe", "0603");
        // CAMPAGNE already holds one contact so the test can see what validating does with earlier
        // entries.
        Donnees.contacts("CAMPAGNE", "Ancien", "0699");
        // Checks rows 0 and 2, so Alice and Chloe but not Bruno.
        ListeContactActivity liste = cocherPuisValider(0, 2);

        // Exactly two contacts are expected, so the earlier Ancien entry is gone; Alice comes
        // first and Chloe, with 0603, second.
        List<MonContact> campagne = Donnees.contactsDe("CAMPAGNE");
        assertEquals(2, campagne.size());
        assertEquals("Alice", campagne.get(0).getnoms());
        assertEquals("0603", campagne.get(1).gettelephone());

        // The intent is read once and handed on to open the call screen.
        Intent suite = shadowOf(liste).getNextStartedActivity();
        assertEquals("Appel liste", suite.getStringExtra("StringKey"));
        LancerAppelActivity appel = Ecrans.ouvrir(suite);
        assertEquals("Alice 0601", texte(appel, R.id.activity_lancer_appel_txt_name));
        // The counter reads position/total, here the first of two; the name line joins name and
        // number, and the list line joins the names with commas.
        assertEquals("1/2", texte(appel, R.id.activity_lancer_appel_txt_total));
        assertEquals("Alice,Chloe", texte(appel, R.id.activity_lancer_appel_txt_listenom));
        assertFalse(appel.findViewById(R.id.activity_lancer_appel_btn_prev).isEnabled());

        // Next moves to the second contact, so the counter becomes 2/2.
        appel.findViewById(R.id.activity_lancer_appel_btn_next).performClick();
        assertEquals("Chloe 0603", texte(appel, R.id.activity_lancer_appel_txt_name));
        assertEquals("2/2", texte(appel, R.id.activity_lancer_appel_txt_total));

        // Calling the shown contact starts ACTION_CALL on tel:0603 and raises the call counter
        // from its default of 0 to 1.
        appel.findViewById(R.id.activity_lancer_appel_btn_appel).performClick();
        Intent appelTel = shadowOf(appel).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, appelTel.getAction());
        assertEquals("tel:0603", appelTel.getDataString());
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(context).getInt("PREF_KEY_NB_APPELS", 0));

        // Prev from the last contact returns to 1/2, where Prev is disabled again and Next
        // enabled.
        appel.findViewById(R.id.activity_lancer_appel_btn_prev).performClick();
        assertEquals("1/2", texte(appel, R.id.activity_lancer_appel_txt_total));
        assertFalse(appel.findViewById(R.id.activity_lancer_appel_btn_prev).isEnabled());
        assertTrue(appel.findViewById(R.id.activity_lancer_appel_btn_next).isEnabled());
    }

    /**
     * Two phone rows share the name Alice with different numbers, and the list shows Alice only
     * once. Row 1 is therefore Bruno, and the stored list is Alice with the first number 0601,
     * then Bruno.
     */
    @Test
    public void unContactADeuxNumerosNApparaitQuUneFois() throws Exception {
        Telephone.installer("Alice", "0601", "Alice", "0611", "Bruno", "0602");
        ListeContactActivity liste = cocherPuisValider(0, 1);

        List<MonContact> campagne = Donnees.contactsDe("CAMPAGNE");
        assertEquals(2, campagne.size());
        assertEquals("0601", campagne.get(0).gettelephone());
        assertEquals("Bruno", campagne.get(1).getnoms());
    }

    /** Grants the permission that a screen asked for, as the user does in the system's dialog. */
    private static <T extends android.app.Activity> T accorder(ActivityController<T> controleur, String permission, int code) {
        assertEquals(permission, shadowOf(controleur.get()).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permission);
        controleur.get().onRequestPermissionsResult(code, new String[]{permission}, new int[]{PackageManager.PERMISSION_GRANTED});
        shadowOf(Looper.getMainLooper()).idle();
        return controleur.get();
    }

    /**
     * With the contacts, call and SMS permissions denied, each screen must ask for the one it
     * needs and do nothing more until it is granted.
     */
    @Test
    public void sansPermissionChaqueEcranLaDemandeEtNeFaitRien() throws Exception {
        Telephone.installer("Alice", "0601");
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_CONTACTS,
                Manifest.permission.CALL_PHONE, Manifest.permission.SEND_SMS);
        // CAMPAGNE gets one contact so the call screen below has someone to call.
        Donnees.contacts("CAMPAGNE", "Alice", "0601");
        // Both contact screens start in "creation" mode. Each shows 0 rows while READ_CONTACTS is
        // denied and 1 row once it is granted with request code 10.
        for (Class<? extends android.app.Activity> ecranContacts : List.of(ListeContactActivity.class, DetailGroupeActivity.class)) {
            ActivityController<? extends android.app.Activity> controleur =
                    Robolectric.buildActivity(ecranContacts, ecran(ecranContacts, "creation")).setup();
            assertEquals(0, ((RecyclerView) controleur.get().findViewById(R.id.listContact)).getAdapter().getItemCount());
            android.app.Activity accorde = accorder(controleur, Manifest.permission.READ_CONTACTS, 10);
            assertEquals(1, ((RecyclerView) accorde.findViewById(R.id.listContact)).getAdapter().getItemCount());
            // Permissions granted on the shared application stay granted, so READ_CONTACTS is
            // denied again before the next screen starts.
            shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_CONTACTS);
        }

        LancerAppelActivity appel = Ecrans.ouvrir(ecran(LancerAppelActivity.class, "Appel liste"));
        // Pressing call without CALL_PHONE must ask for it.
        appel.findViewById(R.id.activity_lancer_appel_btn_appel).performClick();
        assertEquals(Manifest.permission.CALL_PHONE,
                shadowOf(appel).getLastRequestedPermission().requestedPermissions[0]);
        // Drains every started intent; none may be a call, and the call counter stays at 0.
        for (Intent lance; (lance = shadowOf(appel).getNextStartedActivity()) != null; ) {
            assertFalse(Intent.ACTION_CALL.equals(lance.getAction()));
        }
        assertEquals(0, PreferenceManager.getDefaultSharedPreferences(context).getInt("PREF_KEY_NB_APPELS", 0));

        LancerSMSActivity sms = Ecrans.ouvrir(ecran(LancerSMSActivity.class, null));
        sms.findViewById(R.id.activity_lancer_sms_pb_list).performClick();
        // The list button starts a screen for a result. Answering RESULT_OK with no data intent
        // returns to the SMS screen before send is pressed.
        Intent choix = shadowOf(sms).getNextStartedActivityForResult().intent;
        shadowOf(sms).receiveResult(choix, android.app.Activity.RESULT_OK, null);
        sms.findViewById(R.id.activity_lancer_sms_pb_envoi).performClick();
        assertEquals(Manifest.permission.SEND_SMS,
                shadowOf(sms).getLastRequestedPermission().requestedPermissions[0]);
        // Send asked for SEND_SMS, so no text reaches the shadow SmsManager and the screen does
        // not finish.
        assertNull(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams());
        assertFalse(sms.isFinishing());
    }

    @Test
    public void sansContactCocheLEcranResteEtLeDit() throws Exception {
        // a name of one letter is listed too
        Telephone.installer("A", "0601");
        // With no row checked, validating shows the no-contact toast, starts nothing and keeps the
        // list open.
        ListeContactActivity liste = cocherPuisValider();

        assertEquals(context.getString(R.string.txt_msg_aucun_contact), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(liste).getNextStartedActivity());
        assertFalse(liste.isFinishing());
    }

    /** Goes Next then Prev, calls the first contact, waits past the 3 s timer, then comes back from the call. */
    private ActivityController<LancerAppelActivity> appelerPuisRevenir(String enchainement) throws Exception {
        Telephone.installer();
        // The call list comes from the three contacts stored under CAMPAGNE.
        Donnees.contacts("CAMPAGNE", "Alice", "0601", "Bruno", "0602", "Chloe", "0603");
        // A null mode writes nothing, so the screen keeps its default sequencing, which
        // enchainementAutoProposeLeContactSuivant expects to propose the next contact.
        if (enchainement != null) {
            PreferenceManager.getDefaultSharedPreferences(context).edit()
                    .putString("PREF_KEY_ENCHAINE_APPELS", enchainement).commit();
        }
        ActivityController<LancerAppelActivity> controleur =
                Robolectric.buildActivity(LancerAppelActivity.class,
                        ecran(LancerAppelActivity.class, "Appel liste")).setup();
        // Next then Prev leaves the screen on the first contact, Alice, before calling.
        controleur.get().findViewById(R.id.activity_lancer_appel_btn_next).performClick();
        controleur.get().findViewById(R.id.activity_lancer_appel_btn_prev).performClick();
        controleur.get().findViewById(R.id.activity_lancer_appel_btn_appel).performClick();
        // Sleeps in real time, then idles the main looper so work queued by then runs before the
        // caller checks the screen.
        Thread.sleep(4000);
        shadowOf(Looper.getMainLooper()).idle();
        return controleur;
    }

    @Test
    public void enchainementAutoProposeLeContactSuivant() throws Exception {
        // Default sequencing: after the call, the call button reads Stop.
        ActivityController<LancerAppelActivity> controleur = appelerPuisRevenir(null);
        LancerAppelActivity appel = controleur.get();
        assertEquals("Stop", ((Button) appel.findViewById(R.id.activity_lancer_appel_btn_appel)).getText().toString());
        // Discards the call intent for Alice, so the read below sees the call to Bruno.
        shadowOf(appel).getNextStartedActivity();

        // Pausing and resuming stands for coming back from the call; the screen then asks in a
        // dialog whether to call the next contact, Bruno.
        controleur.pause().resume();
        AlertDialog dialogue = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(context.getString(R.string.txt_next_tocall) + "Bruno",
                shadowOf(dialogue).getTitle().toString());
        // Accepting moves to 2/3 and calls tel:0602.
        dialogue.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("2/3", texte(appel, R.id.activity_lancer_appel_txt_total));
        assertEquals("tel:0602", shadowOf(appel).getNextStartedActivity().getDataString());

        // called again before the 3 s are over: one timer is left, and it stops with "Stop"
        Button appeler = appel.findViewById(R.id.activity_lancer_appel_btn_appel);
        appeler.performClick();
        Thread.sleep(4000);
        shadowOf(Looper.getMainLooper()).idle();
        controleur.pause().resume();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // After declining, another 1.5 s and an idle pass go by before the label is read, which
        // must be the plain call label again and not Stop.
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(context.getString(R.string.txt_pb_appel), appeler.getText().toString());
    }

    @Test
    public void enchainementManuelNeProposeRien() throws Exception {
        // In Manuel mode the button keeps its call label after the call. Resuming shows no dialog,
        // and getLatestDialog is null because none was shown in this test.
        ActivityController<LancerAppelActivity> controleur = appelerPuisRevenir("Manuel");
        LancerAppelActivity appel = controleur.get();
        assertEquals(context.getString(R.string.txt_pb_appel),
                ((Button) appel.findViewById(R.id.activity_lancer_appel_btn_appel)).getText().toString());

        controleur.pause().resume();
        assertNull(ShadowAlertDialog.getLatestDialog());
    }

    @Test
    public void rappelerUnContactChoisi() throws Exception {
        Telephone.installer("Alice", "0601", "Bruno", "0602");
        // In "rappel" mode the Prev button becomes a chooser labelled with the selection text, and
        // calling stays disabled until a contact is chosen.
        LancerAppelActivity rappel = Ecrans.ouvrir(ecran(LancerAppelActivity.class, "rappel"));
        Button choisir = rappel.findViewById(R.id.activity_lancer_appel_btn_prev);
        Button appeler = rappel.findViewById(R.id.activity_lancer_appel_btn_appel);
        assertEquals(context.getString(R.string.txt_pb_selection), choisir.getText().toString());
        assertFalse(appeler.isEnabled());

        choisir.performClick();
        // The chooser picks a phone number: ACTION_PICK with the Phone content type.
        ShadowActivity.IntentForResult choix = shadowOf(rappel).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, choix.intent.getAction());
        assertEquals(Phone.CONTENT_TYPE, choix.intent.getType());
        // Answering with the data of Telephone.choisi(1) shows Bruno 0602 and enables calling, and
        // the call goes to tel:0602.
        shadowOf(rappel).receiveResult(choix.intent, android.app.Activity.RESULT_OK,
                new Intent().setData(Telephone.choisi(1)));

        assertEquals("Bruno 0602", texte(rappel, R.id.activity_lancer_appel_txt_name));
        assertTrue(appeler.isEnabled());
        appeler.performClick();
        assertEquals("tel:0602", shadowOf(rappel).getNextStartedActivity().getDataString());
    }

    @Test
    public void leJournalTelephoniqueSuitLesAppelsSiLaPermissionEstDonnee() throws Exception {
        // The phone-state listener writes to the Constraints log tag only after
        // ACCESS_COARSE_LOCATION is granted with request code 14; a ringing call before that
        // leaves no line.
        TelephonyManager telephonie = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        ActivityController<LancerAppelActivity> controleur = Robolectric.buildActivity(LancerAppelActivity.class,
                ecran(LancerAppelActivity.class, "rappel")).setup();
        shadowOf(telephonie).setCallState(TelephonyManager.CALL_STATE_RINGING, "0601");
        assertTrue(ShadowLog.getLogsForTag("Constraints").isEmpty());

        accorder(controleur, Manifest.permission.ACCESS_COARSE_LOCATION, 14);
        // After the grant, a ringing call from 0602 must be logged with the caller's number.
        shadowOf(telephonie).setCallState(TelephonyManager.CALL_STATE_RINGING, "0602");
        boolean journalise = false;
        for (ShadowLog.LogItem ligne : ShadowLog.getLogsForTag("Constraints")) {
            journalise |= ligne.msg.equals("Le téléphone sonne, l'appelant est 0602");
        }
        assertTrue(journalise);

        // the screen closed, its listener hears nothing more
        controleur.pause().stop().destroy();
        // The log is cleared first, so any line found afterwards could only come after destroy.
        ShadowLog.clear();
        shadowOf(telephonie).setCallState(TelephonyManager.CALL_STATE_IDLE, "0603");
        assertTrue(ShadowLog.getLogsForTag("Constraints").isEmpty());
    }

    @Test
    public void lEtatDuTelephoneDiffuseAfficheSonToast() {
        // Each ACTION_PHONE_STATE_CHANGED broadcast shows a toast for its state: RINGING gets its
        // own text, OFFHOOK the text it shares with IDLE. The same intent is resent with
        // EXTRA_STATE overwritten, and idling the main looper delivers each broadcast.
        Intent etat = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        context.sendBroadcast(etat.putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("On passe dans EXTRA_STATE_RINGING", ShadowToast.getTextOfLatestToast());

        context.sendBroadcast(etat.putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_OFFHOOK));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("On passe dans EXTRA_STATE_IDLE || EXTRA_STATE_OFFHOOK", ShadowToast.getTextOfLatestToast());
    }
}
