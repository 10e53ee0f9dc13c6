/*
 * Creates or edits a group of contacts. The "StringKey" extra picks the mode. "Modif groupe" loads
 * the group and its saved contacts, while other values show today's date and list the device's
 * phone contacts. Both modes feed the same adapter, whose parallel lists hold row text and per-row
 * selection flags. Saving, deleting selected contacts and adding a picked contact all read or
 * update those lists and the group and contact stores. Every exit that changes data sets RESULT_OK
 * and finishes, so the caller can refresh.
 */
package com.solmeria.sigma.mc2_application.Vues;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Pair;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.solmeria.sigma.mc2_application.Controleurs.ContactsManager;
import com.solmeria.sigma.mc2_application.Modeles.ListeMoccaContacts;
import com.solmeria.sigma.mc2_application.Modeles.ListeMoccaGroupes;
import com.solmeria.sigma.mc2_application.Modeles.MonContact;
import com.solmeria.sigma.mc2_application.Modeles.MonGroupe;
import com.solmeria.sigma.mc2_application.Modeles.MyListContactAdapter;
import com.solmeria.sigma.mc2_application.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DetailGroupeActivity extends AppCompatActivity {

    /**
     * Shared by every action here: save and delete read its contactsDisplayInfo flags to know
     * which rows are selected.
     */
    MyListContactAdapter ListContactAdaptater = new MyListContactAdapter();

    private RecyclerView rv;
    private Button mButtonEnregistrer;
    private EditText eNomgroupe;
    private EditText eDescrGroupe;
    private TextView eDate;

    private MonGroupe localgroupe;
    private String ModeAppel;
    private String GroupeId;
    /**
     * Id of the group being edited, or after creation the id read back from the store; the update
     * call also uses it as the key.
     */
    private int NewgroupeID;
    /**
     * Number of contacts loaded for the group in edit mode. It stays 0 if loading throws, which
     * skips the list-building loop.
     */
    private int NbContact;

    ContactsManager MonGestionnairedeContacts =  new ContactsManager();
    List<MonContact> ListeContacts = new ArrayList<MonContact>();
    List<Pair<String, String>> ListePairContact = new ArrayList<>();
    Pair<String, String> localPairContact;
    private int nbSauvegarde = 0;
    /**
     * Set by the confirm dialog buttons, 1 for OK and 0 for cancel; OK then runs
     * supprimerGroupe, which deletes the group only when it reads 1.
     */
    private int choixaction = 0;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_groupe);
        rv = findViewById(R.id.listContact);
        mButtonEnregistrer = findViewById(R.id.activity_det_groupe_pb_save);

        eNomgroupe = findViewById(R.id.activity_detail_goupe_etxt_nomValue);
        eDescrGroupe = findViewById(R.id.activity_detail_goupe_etxt_descrValue);
        eDate = findViewById(R.id.activity_detail_groupe_date);

        Bundle extras = getIntent().getExtras();
        // Assumes the starting Intent carries extras with "StringKey"; a missing bundle or key
        // fails on the next equals call.
        ModeAppel = extras.getString("StringKey");
        GroupeId = extras.getString("GroupeId");

        //si on doit modifier le groupe
        if (ModeAppel.equals("Modif groupe")) {
            ListeMoccaGroupes ListeGroupe = new ListeMoccaGroupes(this);
            ListeGroupe.open();
            // Opens the group store only long enough to copy the name, description, date and id
            // into the form. It closes the store before the contact store is opened.
            localgroupe = ListeGroupe.getGroupeWithID(GroupeId);
            eNomgroupe.setText(localgroupe.getnoms());
            eDescrGroupe.setText(localgroupe.getdescription());
            eDate.setText(localgroupe.getdate());
            NewgroupeID = localgroupe.getId();
            ListeGroupe.close();
            ListeMoccaContacts ListeContact = new ListeMoccaContacts(this);
            ListeContact.open();
            try {
                ListeContacts = ListeContact.getListeContactWithGROUPE(GroupeId);
                NbContact = ListeContacts.size();
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
            }
            // Builds each row's text as name and phone; with 3 loaded contacts, pos runs from 0 to
            // 2.
            for (int pos = 0; pos <= NbContact - 1; pos++) {
                localPairContact = new Pair<>(ListeContacts.get(pos).getnoms(), ListeContacts.get(pos).gettelephone());
                ListePairContact.add(localPairContact);
            }

            ListContactAdaptater.contactsInfo = ListePairContact;
            // The flag list is derived from the same ListeContacts. The row click and delete code
            // expect it to line up with contactsInfo index by index.
            ListContactAdaptater.contactsDisplayInfo = MonGestionnairedeContacts.initializeContactsDisplayinfo2(ListeContacts);
        } else {
            Date aujourdhui = new Date();
            // The pattern gives a two-digit day, a month without padding and a four-digit year;
            // creation saves this text as the group date.
            SimpleDateFormat format = new SimpleDateFormat("dd-M-yyyy");
            eDate.setText(format.format(aujourdhui));
            // check version of android OS runs on the device
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, 10);
            } else {

                try {
                    // Rows are sorted by display name ascending. The cursor goes to the contacts
                    // manager, which builds the row text, and the flags are then derived from the
                    // adapter's new rows.
                    Cursor phones = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " ASC");
                    ListContactAdaptater.contactsInfo = MonGestionnairedeContacts.retrieveContacts(phones);
                    ListContactAdaptater.contactsDisplayInfo = MonGestionnairedeContacts.initializeContactsDisplayinfo(ListContactAdaptater);
                } catch (Exception e) {
                    Toast.makeText(DetailGroupeActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        }
        // The adapter is attached after both lists are set, so the first layout pass sees the
        // loaded rows.
        rv.setLayoutManager(new LinearLayoutManager(this));
        rv.setAdapter(ListContactAdaptater);
        rv.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));

        mButtonEnregistrer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ListeMoccaGroupes ListeGroupe = new ListeMoccaGroupes(DetailGroupeActivity.this);
                ListeGroupe.open();
                // Creation validates first, and an invalid form only shows a toast and keeps the
                // screen open. Editing skips validation and saves whatever is in the fields.
                if (ModeAppel.equals("creation")) {
                    if (testsaisieGroupe(DetailGroupeActivity.this) == 1) {
                        // The 1 is a placeholder id; the stored id is then read back by matching
                        // the name and description.
                        localgroupe = new MonGroupe(1, eNomgroupe.getText().toString(), eDescrGroupe.getText().toString(), eDate.getText().toString());
                        try {
                            // insert values inside the database
                            ListeGroupe.insertGroupe(localgroupe);
                            localgroupe = ListeGroupe.getGroupeWithDatas(eNomgroupe.getText().toString(), eDescrGroupe.getText().toString());
                        } catch (Exception e) {
                            // Without the stored group there is no id to save the contacts under:
                            // the screen stays open.
                            Toast.makeText(DetailGroupeActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
                            ListeGroupe.close();
                            return;
                        }
                        try {
                            NewgroupeID = localgroupe.getId();
                            // The selected rows are saved as contacts of the new group, keyed by
                            // its id as a string; for id 12 the key is "12".
                            String localgroupeID = "" + NewgroupeID;
                            MonGestionnairedeContacts.messageString = getString(R.string.txt_msg_aucun_contact);
                            nbSauvegarde = MonGestionnairedeContacts.sauvegarderContactsGroupeTelselectionnes(DetailGroupeActivity.this, ListContactAdaptater, localgroupeID);
                        } catch (Exception e) {
                            Toast.makeText(DetailGroupeActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
                        }
                        // The store is closed and the screen finishes even if saving the contacts
                        // failed; the error has already been shown as a toast.
                        ListeGroupe.close();
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        ListeGroupe.close();
                    }
                } else {
                    // Editing rewrites the group under NewgroupeID with the current field values,
                    // keeping the date shown, which in edit mode came from the stored group.
                    localgroupe = new MonGroupe(NewgroupeID, eNomgroupe.getText().toString(), eDescrGroupe.getText().toString(), eDate.getText().toString());
                    try {
                        // update values inside the database
                        ListeGroupe.updateGroupe(NewgroupeID,localgroupe);
                        localgroupe = ListeGroupe.getGroupeWithDatas(eNomgroupe.getText().toString(), eDescrGroupe.getText().toString());
                    } catch (Exception e) {
                        Toast.makeText(DetailGroupeActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
                    }
                    ListeGroupe.close();
                    setResult(RESULT_OK);
                    finish();
                }
            }
        });
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        if (ModeAppel.equals("Modif groupe")) {
            getMenuInflater().inflate(R.menu.det_group_menu, menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        // Opens the system picker limited to phone entries; the chosen entry comes back through
        // onActivityResult with request code 1.
        if (id == R.id.action_add) {
            Intent i = new Intent(Intent.ACTION_PICK, Uri.parse("content://contacts"));
            i.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
            startActivityForResult(i, 1);
            return true;
        }
        if (id == R.id.action_delete) {
            if (testsaisieGroupe(DetailGroupeActivity.this) == 1) {
                // Refuses a deletion that would empty the group. With 3 rows shown, selecting all 3
                // gives 3 > 2 and only the warning shows, while selecting 2 proceeds.
                if (MonGestionnairedeContacts.nbContactsTelselectionnes(ListContactAdaptater) > ListContactAdaptater.contactsInfo.size() - 1) {
                    Toast.makeText(this, getString(R.string.txt_msg_nb_min_contact_grp), Toast.LENGTH_LONG).show();
                } else {
                    ListeMoccaContacts ListeContact = new ListeMoccaContacts(this);
                    ListeContact.open();
                    for (int pos = 0; pos < ListContactAdaptater.contactsDisplayInfo.size(); pos++) {
                        if (ListContactAdaptater.contactsDisplayInfo.get(pos).second.contentEquals("1")) {
                            try {
                                // The flag pair at this index carries the identifier used for
                                // deletion. The text row is dropped at the same index so the two
                                // lists stay aligned.
                                ListeContact.removeContactWithID(ListContactAdaptater.contactsDisplayInfo.get(pos).first , this);
                            } catch (Exception e) {
                                Toast.makeText(DetailGroupeActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
                            }
                            ListContactAdaptater.contactsDisplayInfo.remove(pos);
                            ListContactAdaptater.contactsInfo.remove(pos);
                            // the next entry has shifted into this index
                            pos--;
                        }
                    }
                    ListeContact.close();
                    // Re-attaching the adapter makes the RecyclerView rebuild every row from the
                    // shortened lists.
                    rv.setLayoutManager(new LinearLayoutManager(this));
                    rv.setAdapter(ListContactAdaptater);
                    if (rv.getItemDecorationCount() == 0) {
                        rv.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
                    }
                }
            }
            return true;
        }
        if (id == R.id.action_deletegrp) {
            String Question = item.getTitle().toString();
            // Shows the confirm dialog titled with the menu item's own text; its OK button then
            // runs supprimerGroupe.
            DetailGroupeActivity.this.choisirAction(Question);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Removes the group and its contacts once the confirm dialog has recorded OK in choixaction.
     */
    void supprimerGroupe() {
        if (choixaction == 1) {
            choixaction = 0;
            ListeMoccaGroupes ListeGroupeGestion = new ListeMoccaGroupes(this);
            ListeGroupeGestion.open();
            try {
                // The group row goes first, then every contact stored under the same group id,
                // each in its own store session. A failure in one is shown as a toast and the
                // other still runs.
                ListeGroupeGestion.removeGroupeWithID(GroupeId,this);
            } catch (Exception e) {
                Toast.makeText(DetailGroupeActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
            }
            ListeGroupeGestion.close();
            ListeMoccaContacts ListeContactsGestion = new ListeMoccaContacts(this);
            ListeContactsGestion.open();
            try {
                ListeContactsGestion.removeContactWithGROUPE(GroupeId,this);
            } catch (Exception e) {
                Toast.makeText(DetailGroupeActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
            }
            ListeContactsGestion.close();
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        String localnumber = "";
        // Only an OK result for the contact picker is handled; other request codes fall through
        // without effect.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            Uri contactdata = data.getData();
            String[] requiredField = {ContactsContract.CommonDataKinds.Phone.NUMBER};
            // The picked URI is queried twice, once for the phone number and once for the display
            // name, and only the first row of each cursor is read.
            Cursor localcursor = getContentResolver().query(contactdata, requiredField, null, null, null);
            localcursor.moveToFirst();
            localnumber = localcursor.getString(localcursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
            localcursor.close();
            String[] requiredField2 = {ContactsContract.Contacts.DISPLAY_NAME};
            Cursor localcursor2 = getContentResolver().query(contactdata, requiredField2, null, null, null);
            localcursor2.moveToFirst();
            String localname = localcursor2.getString(localcursor2.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
            localcursor2.close();
            ListeMoccaContacts ListeContact = new ListeMoccaContacts(this);
            ListeContact.open();
            // Saved under the current GroupeId; the placeholder id 1 is replaced by the id the store
            // gives. Both adapter lists then get one appended entry so their indexes stay matched,
            // and the new flag is "0" so the added contact starts unselected.
            MonContact Localcontact = new MonContact(1,localname,localnumber,GroupeId);
            Localcontact.setId((int) ListeContact.insertContact(Localcontact));
            ListeContact.close();
            localPairContact = new Pair<>(localname, localnumber);
            ListContactAdaptater.contactsInfo.add(localPairContact);
            Pair<String, String> localpairdisplay = new Pair<>(""+Localcontact.getId(), "0");
            ListContactAdaptater.contactsDisplayInfo.add(localpairdisplay);
            rv.setLayoutManager(new LinearLayoutManager(this));
            rv.setAdapter(ListContactAdaptater);
            if (rv.getItemDecorationCount() == 0) {
                rv.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // READ_CONTACTS granted: the screen starts again and lists the phone's contacts.
        if (requestCode == 10 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            recreate();
        }
    }

    /**
     * Returns 1 only when the name is non-empty and not exactly "CAMPAGNE", the description is
     * non-empty and at least one row is checked. Otherwise it shows the toast for the first
     * failing check and returns 0; lowercase "campagne" passes the name check.
     */
    public int testsaisieGroupe(Context contexte){
        int flagObligatoire = 0;
        if (eNomgroupe.getText().length() == 0) {
            Toast.makeText(this, getString(R.string.txt_msg_nom_grp), Toast.LENGTH_LONG).show();
            return flagObligatoire;
        }
        if (eNomgroupe.getText().toString().equals("CAMPAGNE")) {
            Toast.makeText(this, getString(R.string.txt_msg_nom_grp_campagne), Toast.LENGTH_LONG).show();
            return flagObligatoire;
        }
        if (eDescrGroupe.getText().length() == 0) {
            Toast.makeText(this, getString(R.string.txt_msg_descr_grp), Toast.LENGTH_LONG).show();
            return flagObligatoire;
        }
        int nbcontact =  MonGestionnairedeContacts.nbContactsTelselectionnes(ListContactAdaptater);
        if (nbcontact > 0) {
            return 1;
        } else {
            Toast.makeText(this, getString(R.string.txt_msg_aucun_contact), Toast.LENGTH_LONG).show();
            return flagObligatoire;
        }
    }

    /**
     * Builds and shows a confirm dialog titled with Question. The buttons record the choice in
     * choixaction, 1 for OK and 0 for cancel, and OK then deletes the group.
     */
    public void choisirAction(String Question) {
        new AlertDialog.Builder(this)
                .setTitle(Question)
                .setMessage("Confirmez votre action ?")

                // Specifying a listener allows you to take an action before dismissing the dialog.
                // The dialog is automatically dismissed when a dialog button is clicked.
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Continue with delete operation
                        choixaction = 1;
                        supprimerGroupe();
                    }
                })

                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        choixaction = 0;
                    }
                })
                .create()
                .show();
    }
}
