/*
 * Launcher: one button per screen of the application. Each button starts its screen with the
 * "StringKey" extra that the screen reads, or with none when the screen reads none.
 */
package com.solmeria.sigma.mc2_application.Vues;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.solmeria.sigma.mc2_application.R;

public class MenuPrincipalActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu_principal);

        lierBouton(R.id.activity_menu_pb_accueil, ActivityAccueil.class, null);
        lierBouton(R.id.activity_menu_pb_next_release, ActivityNextRelease.class, null);
        lierBouton(R.id.activity_menu_pb_appel_liste, ListeContactActivity.class, "Appel liste");
        lierBouton(R.id.activity_menu_pb_rappel, LancerAppelActivity.class, "rappel");
        lierBouton(R.id.activity_menu_pb_creer_groupe, ListeGroupeActivity.class, "creation");
        lierBouton(R.id.activity_menu_pb_modifier_groupe, ListeGroupeActivity.class, "creation");
        lierBouton(R.id.activity_menu_pb_appel_groupe, ListeGroupeActivity.class, "appel");
        lierBouton(R.id.activity_menu_pb_sms, LancerSMSActivity.class, null);
        lierBouton(R.id.activity_menu_pb_preferences, PreferencesTelActivity.class, null);
        lierBouton(R.id.activity_menu_pb_statistiques, StatisticsActivity.class, null);
    }

    //Executer une action quand le bouton est presse : ouvrir l'ecran avec son mode
    private void lierBouton(int idBouton, final Class<?> ecran, final String StringKey) {
        findViewById(idBouton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MenuPrincipalActivity.this, ecran);
                if (StringKey != null) {
                    intent.putExtra("StringKey", StringKey);
                }
                startActivity(intent);
            }
        });
    }
}
