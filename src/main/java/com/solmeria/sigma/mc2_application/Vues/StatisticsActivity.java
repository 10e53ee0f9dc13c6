/*
 * Shows usage figures and then loads a banner ad. It reads the number of stored groups and
 * contacts from ListeMoccaGroupes and ListeMoccaContacts, and the call and SMS counters from the
 * default SharedPreferences. Each store is opened only for its count and closed before the next
 * one is opened.
 */
package com.solmeria.sigma.mc2_application.Vues;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.solmeria.sigma.mc2_application.Modeles.ListeMoccaContacts;
import com.solmeria.sigma.mc2_application.Modeles.ListeMoccaGroupes;
import com.solmeria.sigma.mc2_application.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class StatisticsActivity extends AppCompatActivity {
    /**
     * Public keys for the counters. Any class that writes these keys feeds the figures shown here.
     */
    public final static String PREF_KEY_NB_APPELS = "PREF_KEY_NB_APPELS";
    public final static String PREF_KEY_NB_SMS = "PREF_KEY_NB_SMS";
    private AdView mAdView;
    private ListeMoccaContacts listeMoccaContacts = new ListeMoccaContacts(this);
    private ListeMoccaGroupes listeMoccaGroupes = new ListeMoccaGroupes(this);
    private TextView mNbappelsValue;
    private TextView mNbGroupesValue;
    private TextView mNbContactsValue;
    private TextView mNbSmsValue;

    private int mocca_nb_appels;
    private int mocca_nb_Sms;
    private int nbEnregistrements;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_statistics);
        mAdView = findViewById(R.id.adView);
        mNbappelsValue = findViewById(R.id.activity_stat_txt_NbappelsValue);
        mNbGroupesValue = findViewById(R.id.activity_stat_txt_NbgroupValue);
        mNbContactsValue = findViewById(R.id.activity_stat_txt_NbcontactValue);
        mNbSmsValue = findViewById(R.id.activity_stat_txt_NbSmsValue);

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(StatisticsActivity.this);
        // Both counters default to 0 when never written, so a fresh install shows 0 calls and 0
        // SMS.
        mocca_nb_appels = sharedPreferences.getInt(PREF_KEY_NB_APPELS,0);
        mocca_nb_Sms = sharedPreferences.getInt(PREF_KEY_NB_SMS, 0);

        //afficher le nombre de groupes
        listeMoccaGroupes.open();
        nbEnregistrements = listeMoccaGroupes.NbGroupes();
        // Concatenating with "" turns the int into text. Passing the int straight to setText would
        // make it be read as a string resource id.
        mNbGroupesValue.setText(""+ nbEnregistrements );
        listeMoccaGroupes.close();

        //afficher le nombre de contacts
        listeMoccaContacts.open();
        // nbEnregistrements is reused: the group count has already been displayed before it is
        // overwritten with the contact count.
        nbEnregistrements = listeMoccaContacts.NbContacts();
        mNbContactsValue.setText(""+ nbEnregistrements );
        listeMoccaContacts.close();

        //afficher les compteurs d'appels et de SMS enregistres en prefs
        mNbappelsValue.setText(""+ mocca_nb_appels);
        mNbSmsValue.setText("" + mocca_nb_Sms);

        //Afficher la pub
        AdRequest adRequest = new AdRequest.Builder().build();
        // The request is built with no extra options and loaded into the banner view found in the
        // layout.
        mAdView.loadAd(adRequest);
    }
}
