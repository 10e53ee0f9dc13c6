/*
 * Lets the user pick the call-chaining mode, "Auto" or "Manuel", and stores it in the default
 * SharedPreferences under "PREF_KEY_ENCHAINE_APPELS". On start, the saved value checks the
 * matching radio button. Clicks on either button update the Mode_enchaine_Appel field, and the
 * save button writes that field and closes the screen. The radio buttons and labels for attempts,
 * resume and frequency are looked up but always hidden on this screen.
 */
package com.solmeria.sigma.mc2_application.Vues;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import com.solmeria.sigma.mc2_application.R;

public class PreferencesTelActivity extends AppCompatActivity {

    private Button mButtonEnregistrer;

    private RadioButton ench_tel_manuel;
    private RadioButton ench_tel_auto;
    private RadioButton Rb1;
    private RadioButton Rb2;
    private RadioButton Rb3;
    private RadioButton Rb4;
    private RadioButton Rb5;
    private RadioButton Rb6;
    private RadioButton Rb7;
    private RadioButton Rb8;
    private RadioButton Rb9;
    private RadioButton Rb10;
    private TextView  Txt1;
    private TextView  Txt2;
    private TextView  Txt3;
    private TextView  Txt4;

    /**
     * Holds the pending choice between loading and saving. It starts as the stored value, or an
     * empty string if nothing was ever saved.
     */
    private String Mode_enchaine_Appel;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preferencestel);

        mButtonEnregistrer = findViewById(R.id.activity_preferencestel_btn_save);


        //Le mode d'enchainements d'appels

        //Afficher la preference sauvegardee
        ench_tel_manuel = findViewById(R.id.radio_btn_ench_manuel);
        ench_tel_auto = findViewById(R.id.radio_btn_ench_auto);

        Rb1= findViewById(R.id.radio_btn_action_tentative1);
        Rb2= findViewById(R.id.radio_btn_action_tentative2);
        Rb3= findViewById(R.id.radio_btn_action_tentative3);
        Rb4= findViewById(R.id.radio_btn_action_reprise1);
        Rb5= findViewById(R.id.radio_btn_action_reprise2);
        Rb6= findViewById(R.id.radio_btn_action_reprise3);
        Rb7= findViewById(R.id.radio_btn_frequence_5);
        Rb8= findViewById(R.id.radio_btn_frequence_15);
        Rb9= findViewById(R.id.radio_btn_frequence_30);
        Rb10= findViewById(R.id.radio_btn_frequence_60);

        Txt1= findViewById(R.id.text_action_tentative);
        Txt2= findViewById(R.id.text_action);
        Txt3= findViewById(R.id.text_rappel_auto);
        Txt4= findViewById(R.id.text_frequence);

        // Every control from Rb1 to Txt4 is set INVISIBLE right after lookup, and nothing in this
        // class makes it visible again.
        Rb1.setVisibility(View.INVISIBLE);
        Rb2.setVisibility(View.INVISIBLE);
        Rb3.setVisibility(View.INVISIBLE);
        Rb4.setVisibility(View.INVISIBLE);
        Rb5.setVisibility(View.INVISIBLE);
        Rb6.setVisibility(View.INVISIBLE);
        Rb7.setVisibility(View.INVISIBLE);
        Rb8.setVisibility(View.INVISIBLE);
        Rb9.setVisibility(View.INVISIBLE);
        Rb10.setVisibility(View.INVISIBLE);
        Txt1.setVisibility(View.INVISIBLE);
        Txt2.setVisibility(View.INVISIBLE);
        Txt3.setVisibility(View.INVISIBLE);
        Txt4.setVisibility(View.INVISIBLE);


        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(PreferencesTelActivity.this);

        // With the "" default, a first run checks neither radio button.
        Mode_enchaine_Appel = sharedPreferences.getString("PREF_KEY_ENCHAINE_APPELS", "");

        // Only the exact strings "Auto" and "Manuel" check a button. Any other stored value leaves
        // both unchecked.
        if (Mode_enchaine_Appel.equals("Auto")) {
            ench_tel_auto.setChecked(true);
        }
        if (Mode_enchaine_Appel.equals("Manuel")) {
            ench_tel_manuel.setChecked(true);
        }

        ench_tel_manuel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field changes only on a click that leaves the button checked. The value
                // written on save is therefore the last button tapped, or the loaded value if none
                // was tapped.
                if (ench_tel_manuel.isChecked()) {
                    Mode_enchaine_Appel = "Manuel";
                }
            }
        });
        ench_tel_auto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ench_tel_auto.isChecked()) {
                    Mode_enchaine_Appel = "Auto";

                }
            }
        });

        mButtonEnregistrer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(PreferencesTelActivity.this);
                SharedPreferences.Editor preferencesEditor = sharedPreferences.edit();


                // For example, with nothing ever saved and no button tapped, Mode_enchaine_Appel
                // is "". Neither branch runs, nothing is written, and the screen still closes.
                if (Mode_enchaine_Appel.equals("Auto")) {
                    preferencesEditor.putString("PREF_KEY_ENCHAINE_APPELS", "Auto");
                    // apply updates the in-memory preferences at once and writes to disk in the
                    // background, so the value is readable elsewhere right after this call.
                    preferencesEditor.apply();
                }
                if (Mode_enchaine_Appel.equals("Manuel")) {
                    preferencesEditor.putString("PREF_KEY_ENCHAINE_APPELS", "Manuel");
                    preferencesEditor.apply();
                }


                finish();

            }
        });
    }
}
