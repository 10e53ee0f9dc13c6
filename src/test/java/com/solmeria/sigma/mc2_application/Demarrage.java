package com.solmeria.sigma.mc2_application;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start (README): Robolectric stands in for the phone. It opens the launcher declared in the
 * manifest, prints what it shows, then presses each button and prints the screen that opens.
 * Not a test: run it with mvn test -Dtest=Demarrage.
 */
@RunWith(RobolectricTestRunner.class)
public class Demarrage {

    @Test
    public void demarrer() throws Exception {
        Activity menu = Ecrans.ouvrirLanceur();
        System.out.println(afficher(menu));
        ViewGroup boutons = (ViewGroup) menu.findViewById(R.id.activity_menu_pb_accueil).getParent();
        for (int i = 0; i < boutons.getChildCount(); i++) {
            boutons.getChildAt(i).performClick();
            System.out.println("  [" + ((TextView) boutons.getChildAt(i)).getText() + "] -> "
                    + afficher(Ecrans.ouvrir(shadowOf(menu).getNextStartedActivity())));
        }
    }

    private static String afficher(Activity ecran) {
        StringBuilder texte = new StringBuilder(ecran.getClass().getSimpleName() + ":");
        textes(ecran.getWindow().getDecorView(), texte);
        return texte.toString();
    }

    private static void textes(View vue, StringBuilder texte) {
        if (vue.getVisibility() != View.VISIBLE) {
            return;
        }
        if (vue instanceof TextView && ((TextView) vue).getText().length() > 0) {
            texte.append(" | ").append(((TextView) vue).getText());
        }
        if (vue instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) vue).getChildCount(); i++) {
                textes(((ViewGroup) vue).getChildAt(i), texte);
            }
        }
    }
}
