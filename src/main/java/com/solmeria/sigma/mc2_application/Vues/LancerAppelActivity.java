/*
 * Drives a calling session over a list of stored contacts, or, in "rappel" mode, one call to a
 * contact picked from the device address book. onCreate reads the mode and group id from the
 * intent, loads the contacts from the database and sets up the buttons. Prev, Next and Call then
 * move PositionCourante through ListeContacts and dial ContactCourant. In "Auto" chaining mode
 * appelContactCourant starts a three-second timer that relabels Call "Stop", and onResume reads
 * that label on return from the call to offer the next contact. The call-state listener registered
 * in onCreate is removed in onDestroy.
 */
package com.solmeria.sigma.mc2_application.Vues;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.support.v7.app.AppCompatActivity;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.solmeria.sigma.mc2_application.Controleurs.CustomPhoneStateListener;
import com.solmeria.sigma.mc2_application.Modeles.ListeMoccaContacts;
import com.solmeria.sigma.mc2_application.Modeles.ListeMoccaGroupes;
import com.solmeria.sigma.mc2_application.Modeles.MonContact;
import com.solmeria.sigma.mc2_application.Modeles.MonGroupe;
import com.solmeria.sigma.mc2_application.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class LancerAppelActivity extends AppCompatActivity {

    /**
     * Mode from the StringKey extra: "rappel", "Appel groupe", or any other value, which is
     * handled as the standard list call.
     */
    private  String ModeAppel;
    private  String GroupeId;
    /**
     * Read from PREF_KEY_ENCHAINE_APPELS with "Auto" as default; it stays null in rappel mode
     * because only the call branch of onCreate reads it.
     */
    private  String Mode_enchaine_Appel;

    private Button mButtonAppel;
    private Button mButtonPrev;
    private Button mButtonNext;
    private Button mButtonMask;

    private RadioButton mRadioBtn15;
    private RadioButton mRadioBtn30;
    private RadioButton mRadioBtn60;
    private RadioButton mRadioBtn90;

    private TextView mTextNomContact ;
    private TextView mTextListeAppel ;
    private TextView mTextNbAppel ;
    private TextView mTextTitre;
    private EditText mEditTxtTel;

    /**
     * Zero-based index of ContactCourant in ListeContacts; the counter shows it plus one, so index
     * 2 of 5 contacts reads "3/5".
     */
    int PositionCourante = 0;
    int NbContact;
    /**
     * Set when navigation reaches the last index, so onResume offers no further call; Prev clears
     * it again.
     */
    boolean dernier_contact_traite=false;
    /**
     * Name at PositionCourante + 1, used in the title of the dialog that proposes the next call;
     * it stays unset when the list holds one contact.
     */
    String nom_prochain_contact;
    private Timer timer;
    /**
     * Seconds left in the countdown started by moccaPatienterNbsec, lowered once per tick on the
     * UI thread.
     */
    int time;
    private AdView mAdView;

    protected String TAG = "TelephonyExample";
    TelephonyManager manager;
    TelephonyManager managerReciever;
    CustomPhoneStateListener  phoneListener;


    List<MonContact> ListeContacts =  new ArrayList<>(); // contacts associes
    /**
     * Contact dialled by appelContactCourant; in rappel mode onActivityResult overwrites its name
     * and number with the picked entry.
     */
    MonContact ContactCourant = new MonContact(); //Contact courant selectionne
    MonGroupe localgroupe =new MonGroupe();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lancer_appel);

        //Recuperation du mode   Appel ou  Rappel
        Bundle extras = getIntent().getExtras();
        // The extras bundle must come with the launching intent; GroupeId is only read in "Appel
        // groupe" mode.
        ModeAppel = extras.getString("StringKey");
        GroupeId =extras.getString("GroupeId");

        mButtonAppel = this.findViewById(R.id.activity_lancer_appel_btn_appel);
        mButtonPrev = this.findViewById(R.id.activity_lancer_appel_btn_prev);
        mButtonNext = this.findViewById(R.id.activity_lancer_appel_btn_next);
        mButtonMask = this.findViewById(R.id.activity_lancer_appel_btn_mask);

        mRadioBtn15 = this.findViewById(R.id.radioButton1);
        mRadioBtn30 = this.findViewById(R.id.radioButton2);
        mRadioBtn60 = this.findViewById(R.id.radioButton3);
        mRadioBtn90 = this.findViewById(R.id.radioButton4);

        mTextNomContact  = this.findViewById(R.id.activity_lancer_appel_txt_name);
        mTextListeAppel  = this.findViewById(R.id.activity_lancer_appel_txt_listenom);
        mTextNbAppel     = this.findViewById(R.id.activity_lancer_appel_txt_total);
        mTextTitre  = this.findViewById(R.id.activity_lancer_appel_txt_titre);

        mEditTxtTel = this.findViewById(R.id.activity_lancer_appel_ef_tel);

        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        //recuperation des appels entrants  et sortants
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // On API 23+ without this permission the listener is not registered now; once it is
            // granted, onRequestPermissionsResult recreates the screen and onCreate takes the else
            // branch.
            requestPermissions(new String[] {Manifest.permission.ACCESS_COARSE_LOCATION}, 14);

        }
        else  {
            try {
                manager = ( TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE );
                phoneListener= new CustomPhoneStateListener();
                phoneListener.Applicontext=getApplicationContext();
                // Subscribes to service, call, data-connection and data-activity changes;
                // onDestroy passes LISTEN_NONE to end them.
                manager.listen(phoneListener,PhoneStateListener.LISTEN_SERVICE_STATE | PhoneStateListener.LISTEN_CALL_STATE
                        | PhoneStateListener.LISTEN_DATA_CONNECTION_STATE
                        | PhoneStateListener.LISTEN_DATA_ACTIVITY);
            }catch (Exception e) {
                Toast.makeText(getApplicationContext(),e.getMessage(), Toast.LENGTH_LONG).show();
            }
        }


        // The mask button and the phone field stay hidden in both modes; in rappel mode the field
        // only receives the picked number.
        mButtonMask.setVisibility(View.INVISIBLE);
        mEditTxtTel.setVisibility(View.INVISIBLE);

        // Rappel mode turns Prev into a contact-picker button and hides Next; Call stays disabled
        // until onActivityResult has a picked contact.
        if (ModeAppel.equals("rappel")) {
            // le bouton Librairir contacts
            mButtonPrev.setText(getString(R.string.txt_pb_selection));
            LinearLayout.LayoutParams paramButtPrev = new  LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mButtonPrev.setLayoutParams(paramButtPrev);

            LinearLayout.LayoutParams paramButtAppel =new  LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mButtonAppel.setLayoutParams(paramButtAppel);
            mButtonNext.setVisibility(View.INVISIBLE);

            //texte contact
            mTextNomContact.setText( getString(R.string.txt_select_contact));
            //texte Titre
            mTextTitre.setText( getString(R.string.txt_pb_rappel_contact));
            //texte mTextListeAppel
            mTextListeAppel.setText( getString(R.string.txt_demarre_rappel));



            mButtonNext.setVisibility(View.INVISIBLE);

            mButtonAppel.setEnabled(false);

        }//fin module rappel

        else{ //Module APPEL

            //Par defaut disparition des radios boutons
            mRadioBtn15.setVisibility(View.INVISIBLE);
            mRadioBtn30.setVisibility(View.INVISIBLE);
            mRadioBtn60.setVisibility(View.INVISIBLE);
            mRadioBtn90.setVisibility(View.INVISIBLE);

            //Initialisation des preferences recuperation du mode d'enchainement des appels
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

            // Any value other than "Auto" turns chaining off: no timer runs after a call and
            // onResume shows no dialog.
            Mode_enchaine_Appel=prefs.getString("PREF_KEY_ENCHAINE_APPELS","Auto");

            //Chargement liste des contacts de la BDD
            ListeMoccaContacts BDDlisteContacts = new ListeMoccaContacts(this);
            BDDlisteContacts.open();

            // Group mode loads the group row for the title and the contacts linked to GroupeId;
            // any other mode reads the contacts stored under the "CAMPAGNE" group key.
            if(ModeAppel.equals("Appel groupe")){   // Chargement de la liste des contacts du groupe
                ListeMoccaGroupes BDDlisteGroupes = new ListeMoccaGroupes(this);
                BDDlisteGroupes.open();
                localgroupe=BDDlisteGroupes.getGroupeWithID(GroupeId);
                mTextTitre.setText(getString(R.string.txt_appel_group) + localgroupe.getnoms());
                BDDlisteGroupes.close();

                //Chargement des contacts du groupe
                try{
                    // If the load throws, the toast shows the message and ListeContacts keeps its
                    // initial empty list, which the empty check below handles.
                    ListeContacts = BDDlisteContacts.getListeContactWithGROUPE(GroupeId);
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(),e.getMessage(), Toast.LENGTH_LONG).show();
                }
            }else{ // mode Appel standard

                mTextTitre.setText(getString(R.string.txt_appel_list_contact));
                //on utilise le concept de groupe temp car on ne connait pas nessessairement les contacts au preable
                ListeContacts = BDDlisteContacts.getListeContactWithGROUPE("CAMPAGNE");
            }

            NbContact=ListeContacts.size();     // Mise a jour variables globales

            mTextNbAppel.setText("1/" + NbContact);

            // The database is closed before the empty-list return so that path does not leave it
            // open.
            BDDlisteContacts.close();

            // An empty list has nobody to call: the screen says so and closes.
            if (NbContact == 0) {
                Toast.makeText(getApplicationContext(), getString(R.string.txt_msg_aucun_contact), Toast.LENGTH_LONG).show();
                finish();
                // Returning also skips the click-listener setup below, whose handlers index
                // ListeContacts.
                return;
            }
            ContactCourant=ListeContacts.get(0);  // element Courant

            String ListeContactNom=ContactCourant.getnoms();

            mTextNomContact.setText(ContactCourant.getnoms() + " " + ContactCourant.gettelephone());

            // With one contact both navigation buttons are disabled; otherwise Prev starts
            // disabled at index 0 while Next stays enabled.
            if (NbContact==1){
                mButtonPrev.setEnabled(false);
                mButtonNext.setEnabled(false);
            }else{
                mButtonPrev.setEnabled(false);

                // Joins the names with commas, so contacts A, B, C give "A,B,C"; the loop reuses
                // ContactCourant, which is why it is reset to index 0 afterwards.
                for (int i=1;i < NbContact  ;i++){
                    ContactCourant=ListeContacts.get(i);
                    ListeContactNom=ListeContactNom + "," + ContactCourant.getnoms();
                }
                ContactCourant=ListeContacts.get(0);
                //gestion suivant
                nom_prochain_contact = ListeContacts.get(PositionCourante + 1).getnoms();
            }

            mTextListeAppel.setText(ListeContactNom);


        }//fin  module appel


        //ON Click mButtonPrev

        mButtonPrev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opens the system picker limited to phone entries; the choice comes back to
                // onActivityResult with request code 1.
                if (ModeAppel.equals("rappel")) {
                    Uri mUri = Uri.parse("content://contacts");
                    Intent mIntent =new Intent(Intent.ACTION_PICK, mUri);
                    mIntent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
                    startActivityForResult(mIntent, 1);

                }else{ //fonction precedente en mode appel

                    // After stepping back the last contact is no longer current, so onResume may
                    // again offer the next call.
                    dernier_contact_traite=false;

                    // Prev is enabled only at index 1 or more, so the index stays in range; moving
                    // from 2 to 1 makes index 2 the next name.
                    PositionCourante = PositionCourante - 1;
                    ContactCourant=ListeContacts.get(PositionCourante);
                    nom_prochain_contact = ListeContacts.get(PositionCourante + 1).getnoms();
                    mTextNomContact.setText(ContactCourant.getnoms()+ " " +ContactCourant.gettelephone() );

                    mTextNbAppel.setText(PositionCourante + 1 + "/" + NbContact);
                    // At index 0 Prev is disabled; in every case Next is enabled because stepping
                    // back always leaves a later contact.
                    if (PositionCourante==0){
                        mButtonNext.setEnabled(true);
                    }
                    if (PositionCourante==0){
                        mButtonPrev.setEnabled(false);
                    }else{
                        mButtonNext.setEnabled(true);
                    }

                }

            }
        });


        mButtonAppel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dials ContactCourant, which in rappel mode holds the picked contact.
                appelContactCourant();
            }
        });

        mButtonNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Next is disabled at the last index, so the increment stays below NbContact.
                PositionCourante = PositionCourante + 1;
                ContactCourant=ListeContacts.get(PositionCourante);
                mTextNomContact.setText(ContactCourant.getnoms() + " " + ContactCourant.gettelephone());

                mTextNbAppel.setText(PositionCourante + 1 + "/" + NbContact);
                if (PositionCourante==1){
                    mButtonPrev.setEnabled(true);
                }
                // Reaching the last index disables Next and marks the list done; with 3 contacts,
                // moving to index 2 sets dernier_contact_traite.
                if (PositionCourante==NbContact - 1){
                    mButtonNext.setEnabled(false);
                    dernier_contact_traite=true;
                }else{
                    mButtonPrev.setEnabled(true);
                    nom_prochain_contact = ListeContacts.get(PositionCourante + 1).getnoms();

                }

            }
        });
    } //fin de OnCreate


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 is the rappel picker; a cancelled pick leaves the screen as it was.
        if(requestCode == 1 && resultCode==RESULT_OK)

        {

            Uri contactData = data.getData();
            String [] colName= {ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME };
            String [] colnumber = {ContactsContract.CommonDataKinds.Phone.NUMBER };

            // Number and name come from two separate queries on the picked URI, each reading its
            // first row.
            Cursor cursor = getContentResolver().query(contactData, colnumber , null, null ,null);
            cursor.moveToFirst();
            String number= cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
            cursor.close();

            Cursor cursorName = getContentResolver().query(contactData, colName , null, null ,null);
            cursorName.moveToFirst();
            String nom= cursorName.getString(cursorName.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
            cursorName.close();

            mTextNomContact.setText(nom + " " + number);
            mEditTxtTel.setText(number);
            // Call is enabled only now, and ContactCourant takes the picked name and number so
            // that appelContactCourant dials them.
            mButtonAppel.setEnabled(true);
            ContactCourant.settelephone(number);
            ContactCourant.setnoms(nom);



        }

    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Once ACCESS_COARSE_LOCATION is granted, the screen starts again and registers the
        // call-state listener.
        if (requestCode == 14 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // recreate runs onCreate again, which now finds the permission granted and registers
            // the listener.
            recreate();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The call-state listener registered in onCreate stops with the screen.
        if (manager != null) {
            // manager stays null when onCreate skipped registration for lack of the location
            // permission.
            manager.listen(phoneListener, PhoneStateListener.LISTEN_NONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        mButtonAppel = this.findViewById(R.id.activity_lancer_appel_btn_appel);

        //Il s'agit d'un RETOUR d'un appel : il faut mettre dans l'etat "repressable Appel" .
        if (mButtonAppel.getText().equals("Stop") && !(dernier_contact_traite) && Mode_enchaine_Appel.equals("Auto")) {

            // "Stop" is set only by the timer, which runs only in Auto mode, so the label test
            // comes first and the null chaining mode of rappel mode is never read. Resetting the
            // label here keeps the dialog from reappearing on a later resume.
            mButtonAppel.setText(getString(R.string.txt_pb_appel));
            // The dialog appears only while a later contact exists.
            if (PositionCourante < NbContact-1){

                new AlertDialog.Builder(this)
                        .setTitle(getString(R.string.txt_next_tocall) + nom_prochain_contact)
                        .setMessage(getString(R.string.txt_msg_poursuite))
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                                // OK advances exactly as Next does, then dials the new contact,
                                // which starts the timer and the cycle again.
                                PositionCourante = PositionCourante + 1;
                                ContactCourant = ListeContacts.get(PositionCourante);
                                mTextNomContact.setText(ContactCourant.getnoms() + " " + ContactCourant.gettelephone());

                                mTextNbAppel.setText(PositionCourante + 1 + "/" + NbContact);
                                if (PositionCourante == 1) {
                                    mButtonPrev.setEnabled(true);
                                }
                                if (PositionCourante == NbContact - 1) {
                                    mButtonNext.setEnabled(false);
                                    dernier_contact_traite = true;
                                    mButtonAppel.setText(getString(R.string.txt_pb_appel));
                                } else {
                                    mButtonPrev.setEnabled(true);
                                    nom_prochain_contact = ListeContacts.get(PositionCourante + 1).getnoms();

                                }
                                appelContactCourant();

                            }
                        })
                        .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Cancel only restores the label; the position stays on the
                                // contact just called.
                                mButtonAppel.setText(getString(R.string.txt_pb_appel));

                            }
                        })
                        .create().show();
            }
        }
        else if (dernier_contact_traite){
            //Fin de liste
            mButtonAppel.setText(getString(R.string.txt_pb_appel));
        }
    }

    /**
     * Counts down NbSec seconds and then relabels Call "Stop". The first tick runs at once, so
     * NbSec = 3 lowers time to 0 at 0, 1 and 2 s and changes the label at about 3 s. A running
     * timer is cancelled first, so only one countdown is active.
     */
    void moccaPatienterNbsec(int NbSec){

        time=NbSec;
        if (timer != null) {
            timer.cancel();
        }
        timer= new Timer();


        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                // Ticks run on the timer thread; runOnUiThread moves the counter change and the
                // button update onto the UI thread.
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {


                        if (time>0){
                            time--;
                        }else{

                            timer.cancel();
                            // purge removes the cancelled task from the timer's queue.
                            timer.purge();
                            mButtonAppel.setText("Stop");
                        }

                    }
                });
            }

        };
        timer.scheduleAtFixedRate(timerTask, 0, 1000);

    }

    /**
     * Counts and places a call to ContactCourant. Without CALL_PHONE on API 23+ it only requests
     * the permission with code 11, neither counting nor dialling, so the user presses Call again
     * after granting.
     */
    void appelContactCourant(){

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = prefs.edit();
        // PREF_KEY_NB_APPELS keeps a running total of started calls across sessions.
        int currentNb = prefs.getInt("PREF_KEY_NB_APPELS", 0);

        String numToCall = "tel:" + ContactCourant.gettelephone();
        Toast.makeText(getApplicationContext(),getString(R.string.txt_msg_appel_tel), Toast.LENGTH_SHORT).show();


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[] {Manifest.permission.CALL_PHONE}, 11);

        }else {

            //PARTIS UN APPEL DONC ON A UN SUCCES!!!!
            editor.putInt("PREF_KEY_NB_APPELS", currentNb + 1);
            editor.apply();

            // ACTION_CALL dials at once without the dialer's confirmation, which is why CALL_PHONE
            // is checked first.
            Intent intent = new Intent(Intent.ACTION_CALL, Uri. parse (numToCall));
            startActivity(intent);


            //il faut mettre en attente le mode actif cas automatique
            if ("Auto".equals(Mode_enchaine_Appel)){
                moccaPatienterNbsec(3);//timer active le bouton arretappel
            }

        }

    }





}
