/*
 * Drives the SMS screen, the phone preferences screen, the statistics screen and the welcome and
 * next-release screens under Robolectric. The SMS tests fill the phone's contacts through
 * Telephone, or groups through Donnees, and then open the SMS screen. choisir and rendre follow a
 * pick: choisir clicks a button, stores the for-result request in the shared field demande and
 * opens the chosen screen. rendre then feeds that screen's result code back, so each rendre must
 * follow its own choisir. The other tests check values kept in the default shared preferences and
 * the counts each screen shows.
 */
package com.solmeria.sigma.mc2_application;

import static com.solmeria.sigma.mc2_application.Ecrans.ecran;
import static com.solmeria.sigma.mc2_application.Ecrans.texte;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.solmeria.sigma.mc2_application.Vues.LancerSMSActivity;
import com.solmeria.sigma.mc2_application.Vues.ListeContactActivity;
import com.solmeria.sigma.mc2_application.Vues.ListeGroupeActivity;
import com.solmeria.sigma.mc2_application.Vues.PreferencesTelActivity;
import com.solmeria.sigma.mc2_application.Vues.StatisticsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSmsManager;

@RunWith(RobolectricTestRunner.class)
public class SmsPreferencesStatistiquesTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * These are the app's default preferences. Tests seed counters here and read back what the
     * screens saved.
     */
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

    /**
     * This is the last for-result request, written by choisir and read by rendre, so only one pick
     * can be in progress at a time.
     */
    private ShadowActivity.IntentForResult demande;

    /** Presses a button of the SMS screen and opens the screen it asks a result from. */
    private <T extends Activity> T choisir(LancerSMSActivity sms, int bouton, String mode) throws Exception {
        sms.findViewById(bouton).performClick();
        demande = shadowOf(sms).getNextStartedActivityForResult();
        assertEquals(mode, demande.intent.getStringExtra("StringKey"));
        // Opening the chosen screen from the same intent lets it see the same mode extra.
        return Ecrans.ouvrir(demande.intent);
    }

    /** Hands the SMS screen what the chosen screen returned as it closed. */
    private void rendre(LancerSMSActivity sms, Activity choix) {
        // The chosen screen must have finished before its result code counts as its answer.
        assertTrue(choix.isFinishing());
        // No data intent is passed, only the result code that the chosen screen set.
        shadowOf(sms).receiveResult(demande.intent, shadowOf(choix).getResultCode(), null);
    }

    @Test
    public void envoyerUnSmsAUneListe() throws Exception {
        // The three contacts get row ids 1, 2 and 3 in this order.
        Telephone.installer("Alice", "0601", "Bruno", "0602", "Chloe", "0603");
        LancerSMSActivity sms = Ecrans.ouvrir(ecran(LancerSMSActivity.class, null));
        String restants = context.getString(R.string.txt_nb_caracters_SMS);
        assertEquals("160" + restants, texte(sms, R.id.activity_lancerSMS_txt_NbChar));
        ((EditText) sms.findViewById(R.id.activity_lancerSMS_etxt_sms)).setText("Bonjour");
        // "Bonjour" has 7 characters, so 160 - 7 = 153 remain.
        assertEquals("153" + restants, texte(sms, R.id.activity_lancerSMS_txt_NbChar));
        // Sending stays disabled while no recipient is chosen.
        assertFalse(sms.findViewById(R.id.activity_lancer_sms_pb_envoi).isEnabled());

        ListeContactActivity liste = choisir(sms, R.id.activity_lancer_sms_pb_list, "sms");
        // In "sms" mode, the list's action button reads OK.
        assertEquals(context.getString(R.string.txt_pb_ok), texte(liste, R.id.activity_list_contacts_pb_Appeler));
        // Positions 0 and 1 tick Alice and Bruno.
        Telephone.cocher((RecyclerView) liste.findViewById(R.id.listContact), 0, 1);
        liste.findViewById(R.id.activity_list_contacts_pb_Appeler).performClick();
        rendre(sms, liste);
        // Recipients follow the "to" prefix, joined by a comma with no space.
        assertEquals(context.getString(R.string.txt_sms_to) + "Alice,Bruno", texte(sms, R.id.activity_lancerSMS_txt_Lstdest));

        // The counter is seeded at 5 so the change can be seen: two recipients give 5 + 2 = 7.
        prefs.edit().putInt("PREF_KEY_NB_SMS", 5).commit();
        sms.findViewById(R.id.activity_lancer_sms_pb_envoi).performClick();
        // Only the last message sent is kept, so its destination is the second recipient, 0602.
        ShadowSmsManager.TextSmsParams envoye = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        assertEquals("0602", envoye.getDestinationAddress());
        assertEquals("Bonjour", envoye.getText());
        assertEquals(7, prefs.getInt("PREF_KEY_NB_SMS", 0));
        assertTrue(sms.isFinishing());
    }

    @Test
    public void envoyerUnSmsAUnGroupe() throws Exception {
        // With no arguments, the phone has no contacts, but the provider is still registered and
        // permissions are still granted.
        Telephone.installer();
        Donnees.groupe("Amis", "Alice", "0601");
        // The test relies on the group list showing groups in creation order: position 1 is
        // Voisins and position 2 is Vide.
        String id = Donnees.groupe("Voisins", "Denis", "0604", "Emma", "0605");
        Donnees.groupe("Vide");
        LancerSMSActivity sms = Ecrans.ouvrir(ecran(LancerSMSActivity.class, null));

        // a group without contacts leaves nobody to send to
        ListeGroupeActivity groupes = choisir(sms, R.id.activity_lancer_sms_pb_groupe, "sms");
        ((RecyclerView) groupes.findViewById(R.id.listGroup)).findViewHolderForAdapterPosition(2).itemView.performClick();
        rendre(sms, groupes);
        // An empty group leaves the prefix alone and sending disabled.
        assertEquals(context.getString(R.string.txt_sms_to), texte(sms, R.id.activity_lancerSMS_txt_Lstdest));
        assertFalse(sms.findViewById(R.id.activity_lancer_sms_pb_envoi).isEnabled());

        // A new choisir replaces demande before the second pick.
        groupes = choisir(sms, R.id.activity_lancer_sms_pb_groupe, "sms");
        ((RecyclerView) groupes.findViewById(R.id.listGroup)).findViewHolderForAdapterPosition(1).itemView.performClick();
        // The chosen group's id is saved before the result goes back to the SMS screen.
        assertEquals(id, prefs.getString("PREF_KEY_SMSGROUPE_SELECTED", null));
        rendre(sms, groupes);

        assertEquals(context.getString(R.string.txt_sms_to) + "Denis,Emma", texte(sms, R.id.activity_lancerSMS_txt_Lstdest));
        assertTrue(sms.findViewById(R.id.activity_lancer_sms_pb_envoi).isEnabled());
    }

    @Test
    public void lesPreferencesGardentLEnchainementChoisi() throws Exception {
        // All of these stay hidden until a chaining mode is chosen.
        int[] caches = {R.id.radio_btn_action_tentative1, R.id.radio_btn_action_tentative2,
                R.id.radio_btn_action_tentative3, R.id.radio_btn_action_reprise1, R.id.radio_btn_action_reprise2,
                R.id.radio_btn_action_reprise3, R.id.radio_btn_frequence_5, R.id.radio_btn_frequence_15,
                R.id.radio_btn_frequence_30, R.id.radio_btn_frequence_60, R.id.text_action_tentative,
                R.id.text_action, R.id.text_rappel_auto, R.id.text_frequence};
        PreferencesTelActivity preferences = Ecrans.ouvrir(ecran(PreferencesTelActivity.class, null));
        for (int id : caches) {
            assertEquals(View.INVISIBLE, preferences.findViewById(id).getVisibility());
        }
        // Neither chaining mode is checked on a fresh start.
        assertFalse(((RadioButton) preferences.findViewById(R.id.radio_btn_ench_auto)).isChecked());
        assertFalse(((RadioButton) preferences.findViewById(R.id.radio_btn_ench_manuel)).isChecked());

        // Each pair holds the expected saved string and the radio id, kept as a string to fit in
        // String[][]. Manuel runs first, so the Auto pass checks that the saved value is
        // overwritten.
        for (String[] choix : new String[][]{{"Manuel", "" + R.id.radio_btn_ench_manuel}, {"Auto", "" + R.id.radio_btn_ench_auto}}) {
            preferences.findViewById(Integer.parseInt(choix[1])).performClick();
            preferences.findViewById(R.id.activity_preferencestel_btn_save).performClick();
            assertEquals(choix[0], prefs.getString("PREF_KEY_ENCHAINE_APPELS", null));
            assertTrue(preferences.isFinishing());
            // A new instance is opened to check that the saved choice is restored.
            preferences = Ecrans.ouvrir(ecran(PreferencesTelActivity.class, null));
            assertTrue(((RadioButton) preferences.findViewById(Integer.parseInt(choix[1]))).isChecked());
        }
    }

    @Test
    public void lesStatistiquesComptentGroupesContactsAppelsEtSms() throws Exception {
        // Two groups holding 2 + 3 = 5 contacts.
        Donnees.groupe("Amis", "Alice", "0601", "Bruno", "0602");
        Donnees.groupe("Voisins", "Denis", "0604", "Emma", "0605", "Felix", "0606");
        // The counters are seeded under the activity's own key constants.
        prefs.edit().putInt(StatisticsActivity.PREF_KEY_NB_APPELS, 3).putInt(StatisticsActivity.PREF_KEY_NB_SMS, 4).commit();
        StatisticsActivity statistiques = Ecrans.ouvrir(ecran(StatisticsActivity.class, null));
        assertEquals("2", texte(statistiques, R.id.activity_stat_txt_NbgroupValue));
        assertEquals("5", texte(statistiques, R.id.activity_stat_txt_NbcontactValue));
        assertEquals("3", texte(statistiques, R.id.activity_stat_txt_NbappelsValue));
        assertEquals("4", texte(statistiques, R.id.activity_stat_txt_NbSmsValue));
        // The banner in the layout inflates as an AdView.
        assertTrue(statistiques.findViewById(R.id.adView) instanceof AdView);
    }

    @Test
    public void accueilEtProchaineVersionSOuvrentDuLanceur() throws Exception {
        Activity menu = Ecrans.ouvrirLanceur();
        // Each pair holds a menu button and the string expected as the opened screen's text.
        int[][] ecrans = {{R.id.activity_menu_pb_accueil, R.string.txt_accueil},
                {R.id.activity_menu_pb_next_release, R.string.txt_next_release}};
        for (int[] ecran : ecrans) {
            menu.findViewById(ecran[0]).performClick();
            Activity ouvert = Ecrans.ouvrir(shadowOf(menu).getNextStartedActivity());
            // The first child of the content frame is cast to TextView, so the cast fails if the
            // screen's root view is anything else.
            TextView contenu = (TextView) ((android.view.ViewGroup) ouvert.findViewById(android.R.id.content)).getChildAt(0);
            assertEquals(context.getString(ecran[1]), contenu.getText().toString());
        }
    }
}
