/*
 * Checks under Robolectric that each button of the launcher menu starts the expected activity. It
 * also checks the mode string each one passes under the "StringKey" extra, or that it passes none.
 * One table drives a loop: click the button, take the intent the menu started, then compare its
 * target class name and its extra.
 */
package com.solmeria.sigma.mc2_application;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.solmeria.sigma.mc2_application.Vues.ActivityAccueil;
import com.solmeria.sigma.mc2_application.Vues.ActivityNextRelease;
import com.solmeria.sigma.mc2_application.Vues.LancerAppelActivity;
import com.solmeria.sigma.mc2_application.Vues.LancerSMSActivity;
import com.solmeria.sigma.mc2_application.Vues.ListeContactActivity;
import com.solmeria.sigma.mc2_application.Vues.ListeGroupeActivity;
import com.solmeria.sigma.mc2_application.Vues.PreferencesTelActivity;
import com.solmeria.sigma.mc2_application.Vues.StatisticsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MenuPrincipalActivityTest {

    @Test
    public void chaqueBoutonOuvreSonEcranAvecSonMode() throws Exception {
        Activity menu = Ecrans.ouvrirLanceur();
        // Each row holds the button id, the expected activity and the expected "StringKey" extra.
        // A null means no such extra is expected, since getStringExtra returns null for a missing
        // key. Both the create-group and modify-group buttons are expected to open
        // ListeGroupeActivity in "creation" mode.
        Object[][] attendus = {
                {R.id.activity_menu_pb_accueil, ActivityAccueil.class, null},
                {R.id.activity_menu_pb_next_release, ActivityNextRelease.class, null},
                {R.id.activity_menu_pb_appel_liste, ListeContactActivity.class, "Appel liste"},
                {R.id.activity_menu_pb_rappel, LancerAppelActivity.class, "rappel"},
                {R.id.activity_menu_pb_creer_groupe, ListeGroupeActivity.class, "creation"},
                {R.id.activity_menu_pb_modifier_groupe, ListeGroupeActivity.class, "creation"},
                {R.id.activity_menu_pb_appel_groupe, ListeGroupeActivity.class, "appel"},
                {R.id.activity_menu_pb_sms, LancerSMSActivity.class, null},
                {R.id.activity_menu_pb_preferences, PreferencesTelActivity.class, null},
                {R.id.activity_menu_pb_statistiques, StatisticsActivity.class, null},
        };
        for (Object[] attendu : attendus) {
            menu.findViewById((Integer) attendu[0]).performClick();
            // getNextStartedActivity takes the oldest intent not yet read from the shadow's queue,
            // so each click's intent is read before the next click. If a click starts nothing, it
            // returns null and the next line throws.
            Intent intent = shadowOf(menu).getNextStartedActivity();
            // The intent's component holds a class name, not a Class, so the names are compared.
            assertEquals(((Class<?>) attendu[1]).getName(), intent.getComponent().getClassName());
            assertEquals(attendu[2], intent.getStringExtra("StringKey"));
        }
    }
}
