/*
 * Shows the device's phone contacts in a scrollable list and saves the ones the user selects when
 * the main button is pressed. The mode passed under the "StringKey" extra decides what happens
 * after the save: "sms" only relabels the button, "Appel liste" opens LancerAppelActivity after a
 * successful save, and any other mode returns RESULT_OK to the caller. The adapter and the
 * ContactsManager are shared between the loading code and the click handler, so the handler saves
 * whatever selection the adapter holds at that moment.
 */
package com.solmeria.sigma.mc2_application.Vues;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.solmeria.sigma.mc2_application.Controleurs.ContactsManager;
import com.solmeria.sigma.mc2_application.Modeles.MyListContactAdapter;
import com.solmeria.sigma.mc2_application.R;

public class ListeContactActivity extends AppCompatActivity {
    private String ModeAppel;

    private Button mButtonAppel;
    /**
     * Count returned by the last save, or 0 when the save throws, so a failed attempt never leaves
     * the screen.
     */
    private int nbSauvegarde = 0;
    MyListContactAdapter ListContactAdaptater= new MyListContactAdapter();
    ContactsManager MonGestionnairedeContacts = new ContactsManager();



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_contacts);

        //Quel est le mode d'appel ?
        Bundle extras = getIntent().getExtras();
        ModeAppel = extras.getString("StringKey");

        //Executer une action quand le bouton "Appeler" est presse.
        mButtonAppel = findViewById(R.id.activity_list_contacts_pb_Appeler);
        if (ModeAppel.equals("sms")) {
            mButtonAppel.setText(getString(R.string.txt_pb_ok));
        }

        mButtonAppel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Set before the save call so the manager has the localized text to use when
                    // nothing is selected.
                    MonGestionnairedeContacts.messageString = getString(R.string.txt_msg_aucun_contact);
                    nbSauvegarde = MonGestionnairedeContacts.sauvegarderContactsTelselectionnes(ListeContactActivity.this, ListContactAdaptater);
                } catch (Exception e) {
                    nbSauvegarde = 0;
                    Toast.makeText(ListeContactActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
                }
                // Only the exact string "Appel liste" takes this branch. Every other mode, "sms"
                // included, takes the return-to-caller branch.
                if (ModeAppel.equals("Appel liste")) {
                    if (nbSauvegarde > 0) {
                        Intent intent_ListContactAvecAction = new Intent(ListeContactActivity.this, LancerAppelActivity.class);
                        intent_ListContactAvecAction.putExtra("StringKey", "Appel liste");
                        startActivity(intent_ListContactAvecAction);
                    }
                } else {
                    if (nbSauvegarde > 0) {
                        //Retourner sur l'activite appelante si le mode n'est pas l'appel de liste
                        setResult(RESULT_OK);
                        finish();
                    }
                }
            }
        });

        RecyclerView recyclerView= findViewById(R.id.listContact);

        // On Android 6.0 (API 23) and later, reading contacts needs READ_CONTACTS granted at run
        // time. When it is not yet granted, only the request (code 10) is made, and the adapter's
        // lists are not filled during this onCreate.
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.M  && checkSelfPermission(Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED ) {
            requestPermissions(new String[] {Manifest.permission.READ_CONTACTS},10);
        }
        else {
            try {
                // Récupération de la liste des contacts
                String sortOrder = ContactsContract.Contacts.DISPLAY_NAME + " ASC";
                // Queries one row per phone number rather than per contact, sorted by display name
                // in ascending order.
                Cursor cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,null, null, null, sortOrder);
                // retrieveContacts must run first, because initializeContactsDisplayinfo receives
                // the adapter and works from the contactsInfo just assigned here.
                ListContactAdaptater.contactsInfo = MonGestionnairedeContacts.retrieveContacts(cursor);
                ListContactAdaptater.contactsDisplayInfo= MonGestionnairedeContacts.initializeContactsDisplayinfo(ListContactAdaptater);
            } catch (Exception e) {
                Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
            }
        }



        // The adapter is attached in both branches, so the list shows whatever the adapter holds,
        // possibly nothing.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(ListContactAdaptater);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));


    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // READ_CONTACTS granted: the screen starts again and lists the phone's contacts.
        if (requestCode == 10 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            recreate();
        }
    }


}
