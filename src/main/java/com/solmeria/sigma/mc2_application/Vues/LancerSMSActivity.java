/*
 * Composes one SMS and sends it to a recipient list chosen from the contact list screen or from a
 * group. Both picker buttons start another activity for a result. onActivityResult then reloads
 * ListeContacts from the database, from the "CAMPAGNE" group key or from the group id saved in
 * preferences, shows the names and enables Send only for a non-empty list. Send checks the SMS
 * permission, sends the text to each recipient, adds them to a stored total and closes the screen.
 */
package com.solmeria.sigma.mc2_application.Vues;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.telephony.SmsManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.solmeria.sigma.mc2_application.Modeles.ListeMoccaContacts;
import com.solmeria.sigma.mc2_application.Modeles.MonContact;
import com.solmeria.sigma.mc2_application.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;

public class LancerSMSActivity extends AppCompatActivity  {


    private AdView mAdView;

    private Button mButtonGroupe;
    private Button mButtonListContact;
    private Button mButtonSend;

    private TextView mTextListDestSend ;
    private EditText mTextSMS;
    private TextView mTextNbSMS ;

    List<MonContact> ListeContacts =  new ArrayList<>(); // liste des destinataires

    /**
     * Built at field initialisation with this activity as context; it is opened and closed around
     * each load in onActivityResult.
     */
    ListeMoccaContacts BDDlisteContacts = new ListeMoccaContacts(this);




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_lancer_sms);

        mAdView = findViewById(R.id.adView);
        mButtonListContact = this.findViewById(R.id.activity_lancer_sms_pb_list);
        mButtonGroupe = this.findViewById(R.id.activity_lancer_sms_pb_groupe);
        mButtonSend = this.findViewById(R.id.activity_lancer_sms_pb_envoi);

        mTextListDestSend   =   this.findViewById(R.id.activity_lancerSMS_txt_Lstdest);
        mTextSMS    =   this.findViewById(R.id.activity_lancerSMS_etxt_sms);
        mTextNbSMS  =   this.findViewById(R.id.activity_lancerSMS_txt_NbChar);

        //PUB
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // An empty message starts with 160 characters remaining.
        String text_NbCaracteres = "160" + getString(R.string.txt_nb_caracters_SMS);
        mTextNbSMS.setText(text_NbCaracteres);

        mButtonSend.setEnabled(false);



        mTextSMS.addTextChangedListener(new TextWatcher() {

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // nombre de caracteres restants sur 160
                int NbCaracteres = 160 - s.toString().length();
                String text_NbCaracteres = Integer.toString(NbCaracteres) + getString(R.string.txt_nb_caracters_SMS);

                mTextNbSMS.setText(text_NbCaracteres);

            }

            public void afterTextChanged(Editable s) {

            }
        });

        mButtonListContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                Intent moccaListeContact = new Intent(LancerSMSActivity.this, ListeContactActivity.class);
                moccaListeContact.putExtra("StringKey","sms");
                // Request code 10 returns through onActivityResult, which reads the chosen
                // contacts under the "CAMPAGNE" group key.
                startActivityForResult(moccaListeContact,10);

            }
        });



        mButtonGroupe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent moccaListeGroupe = new Intent(LancerSMSActivity.this, ListeGroupeActivity.class);

                moccaListeGroupe.putExtra("StringKey", "sms");
                // Request code 12 returns after a group choice; the chosen id is read from
                // preferences, not from the result intent.
                startActivityForResult(moccaListeGroupe,12);
            }
        });


        mButtonSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //Initialisation des preferences pour les SMS
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(LancerSMSActivity.this);
                SharedPreferences.Editor editor = prefs.edit();

                // PREF_KEY_NB_SMS keeps a running total of messages sent.
                int currentNbSMS = prefs.getInt("PREF_KEY_NB_SMS", 0);

                String MSGSend = mTextSMS.getText().toString();
                boolean CanSend=true;

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                    if (checkSelfPermission(Manifest.permission.SEND_SMS) != PackageManager.PERMISSION_GRANTED) {

                        // Without SEND_SMS the permission is requested and nothing is sent this
                        // time; the user presses Send again after granting.
                        requestPermissions(new String[] {Manifest.permission.SEND_SMS}, 12);
                        CanSend=false;
                    }


                }
                if (CanSend){

                    Toast.makeText(getApplicationContext(), getString(R.string.txt_msg_send_sms), Toast.LENGTH_SHORT).show();

                    SmsManager MocSms=SmsManager.getDefault();
                    for(int i=0;i < ListeContacts.size();i++ ){

                        // One send per recipient, with no sent or delivery intents, so the total
                        // grows by the recipient count, not by confirmed deliveries.
                        MocSms.sendTextMessage(ListeContacts.get(i).gettelephone(), null, MSGSend, null, null);
                        currentNbSMS++;

                    }

                    editor.putInt("PREF_KEY_NB_SMS", currentNbSMS);

                    editor.apply();

                    // The screen closes right after the messages are handed to SmsManager.
                    finish();
                }
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if(requestCode == 10 && resultCode==RESULT_OK) // On a  des contacts
        {

            BDDlisteContacts.open();
            ListeContacts = BDDlisteContacts.getListeContactWithGROUPE("CAMPAGNE");

            BDDlisteContacts.close();
            chargeDestinatairesSMS();

            // Send is enabled only when the reloaded list has at least one recipient.
            mButtonSend.setEnabled(!ListeContacts.isEmpty());
        }

        if(requestCode == 12 && resultCode==RESULT_OK) // On a  De selection du groupe
        {

            //Initialisation des preferences recuperation du groupe selectionne



            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

            // Falls back to group id "1" when no group was saved.
            String Id_groupe_a_traiter=prefs.getString("PREF_KEY_SMSGROUPE_SELECTED","1");

            //Chargement liste des contacts de la BDD
            BDDlisteContacts.open();

            ListeContacts=BDDlisteContacts.getListeContactWithGROUPE(Id_groupe_a_traiter);

            BDDlisteContacts.close();

            chargeDestinatairesSMS();

            mButtonSend.setEnabled(!ListeContacts.isEmpty());



        }

    }

    /**
     * Shows the recipient names as a comma-separated list after the prefix, for example "A,B,C".
     * An empty list shows the prefix alone, and Send then stays disabled.
     */
    private void chargeDestinatairesSMS() {

        if (ListeContacts.isEmpty()) {
            mTextListDestSend.setText(getString(R.string.txt_sms_to));
            return;
        }
        MonContact ContactCourant  = ListeContacts.get(0);
        String DestinatairesPourMessage= getString(R.string.txt_sms_to)  + ContactCourant.getnoms();

        for (int i=1;i < ListeContacts.size();i++){

            ContactCourant=ListeContacts.get(i);
            DestinatairesPourMessage=DestinatairesPourMessage + "," + ContactCourant.getnoms();
        }

        mTextListDestSend.setText(DestinatairesPourMessage);

    }


}
