/*
 * Turns a contacts cursor into (name, number) pairs and saves the ones the user ticked into the
 * local contacts table. A MyListContactAdapter carries two lists read by the same index:
 * contactsInfo with the pairs and contactsDisplayInfo, whose second value "1" marks a ticked row.
 * The initialize methods build that second list at the right size, and the save methods open the
 * store, insert ticked rows under a group, close it and return the count.
 */
package com.solmeria.sigma.mc2_application.Controleurs;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.util.Pair;
import android.widget.Toast;

import com.solmeria.sigma.mc2_application.Modeles.ListeMoccaContacts;
import com.solmeria.sigma.mc2_application.Modeles.MonContact;
import com.solmeria.sigma.mc2_application.Modeles.MyListContactAdapter;

import java.util.ArrayList;
import java.util.List;

public class ContactsManager {
    /**
     * Shown as a long toast by both save methods when no row is ticked; its text is whatever the
     * field holds at that moment.
     */
    public String messageString = "";

    public int sauvegarderContactsTelselectionnes(Context contextApp, MyListContactAdapter monAdapter){
        ListeMoccaContacts maListeMoccaContacts = new ListeMoccaContacts(contextApp);
        maListeMoccaContacts.open();
        // Every existing CAMPAGNE row is deleted before inserting, so the table ends up holding
        // exactly the current selection for that group.
        maListeMoccaContacts.removeContactWithGROUPE("CAMPAGNE", contextApp);

        int nbContactsTelselectionnes = 0;

        // Loops over contactsInfo but also reads contactsDisplayInfo at the same index, so the
        // second list must be at least as long as the first.
        for (int i = 0; i < monAdapter.contactsInfo.size(); i++) {
            Pair<String, String> info = monAdapter.contactsDisplayInfo.get(i);
            Pair<String, String> infoContact = monAdapter.contactsInfo.get(i);
            if (info.second.contentEquals("1")) {
                // The id 1 is not stored: insertContact writes only name, number and group, and
                // SQLite assigns the row id.
                maListeMoccaContacts.insertContact(new MonContact(1, infoContact.first, infoContact.second, "CAMPAGNE"));
                nbContactsTelselectionnes++;
            }
        }
        if (nbContactsTelselectionnes == 0)
            Toast.makeText(contextApp, messageString, Toast.LENGTH_LONG).show();

        maListeMoccaContacts.close();
        return nbContactsTelselectionnes;
    }

    /**
     * Same loop as the CAMPAGNE version, but existing rows of nomGroupe are kept, so two calls
     * with the same selection store each contact twice.
     */
    public int sauvegarderContactsGroupeTelselectionnes(Context contextApp, MyListContactAdapter monAdapter, String nomGroupe){
        ListeMoccaContacts maListeMoccaContacts = new ListeMoccaContacts(contextApp);
        maListeMoccaContacts.open();

        int nbContactsTelselectionnes = 0;

        for (int i = 0; i < monAdapter.contactsInfo.size(); i++) {
            Pair<String, String> info = monAdapter.contactsDisplayInfo.get(i);
            Pair<String, String> infoContact = monAdapter.contactsInfo.get(i);
            if (info.second.contentEquals("1")) {
                maListeMoccaContacts.insertContact(new MonContact(1, infoContact.first, infoContact.second, nomGroupe));
                nbContactsTelselectionnes++;
            }
        }
        if (nbContactsTelselectionnes == 0)
            Toast.makeText(contextApp, messageString, Toast.LENGTH_LONG).show();

        maListeMoccaContacts.close();
        return nbContactsTelselectionnes;
    }

    public int nbContactsTelselectionnes(MyListContactAdapter monAdapter){
        int nbContactsTelselectionnes = 0;
        for (int i = 0; i < monAdapter.contactsInfo.size(); i++) {
            Pair<String, String> info = monAdapter.contactsDisplayInfo.get(i);
            if (info.second.contentEquals("1")) {
                nbContactsTelselectionnes++;
            }
        }
        return nbContactsTelselectionnes;
    }

    /**
     * Returns null for a null cursor and an empty list for an empty one. Only consecutive rows
     * with the same display name collapse: rows (Ana, 111), (Ana, 222), (Bob, 333) give [(Ana,
     * 111), (Bob, 333)], keeping the first number seen.
     */
    public List<Pair<String, String>> retrieveContacts(Cursor cursor) {
        List<Pair<String, String>> m_contacts = new ArrayList<>();
        String precedentName = "";
        //on vérifie que le curseur n'est pas null
        if (cursor == null)
            return null;
        else {
            //on déplace le curseur sur le premier élément de la cible
            if (cursor.moveToFirst()) {
                do {
                    //on récup le nom et le numéro de l'élément pointé par le curseur
                    String nom = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                    String phone = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                    if (!nom.equals(precedentName)) {
                        m_contacts.add(new Pair<>(nom, phone));
                        //on affecte le nom actuel à précédent pour les prochains traitements
                        precedentName = nom;
                    }
                }
                //tant qu'il reste des éléments on continu la boucle
                while (cursor.moveToNext());
            }
        }

        //on ferme le curseur (libération de ressources)
        if (!cursor.isClosed())
            cursor.close();

        return m_contacts;

    }

    /**
     * One ("0", "0") entry per contact, so every row starts unticked and the index match that the
     * save loops need holds.
     */
    public List<Pair<String, String>> initializeContactsDisplayinfo(MyListContactAdapter monAdapter){
        List<Pair<String, String>> m_contactsDisplayinfo = new ArrayList<>();
        for (int i = 0; i < monAdapter.contactsInfo.size(); i++) {
            m_contactsDisplayinfo.add(new Pair<>("0", "0"));
        }
        return m_contactsDisplayinfo;
    }

    /**
     * The first value holds each contact's id as text: contacts with ids 5 and 9 give [("5", "0"),
     * ("9", "0")].
     */
    public List<Pair<String, String>> initializeContactsDisplayinfo2(List<MonContact> listeContacts){
        List<Pair<String, String>> m_contactsDisplayinfo = new ArrayList<>();
        for (int i = 0; i < listeContacts.size(); i++) {
            m_contactsDisplayinfo.add(new Pair<>(listeContacts.get(i).getId()+"", "0"));
        }
        return m_contactsDisplayinfo;
    }
}
