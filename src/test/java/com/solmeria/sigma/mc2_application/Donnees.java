package com.solmeria.sigma.mc2_application;

import com.solmeria.sigma.mc2_application.Modeles.ListeMoccaContacts;
import com.solmeria.sigma.mc2_application.Modeles.ListeMoccaGroupes;
import com.solmeria.sigma.mc2_application.Modeles.MonContact;
import com.solmeria.sigma.mc2_application.Modeles.MonGroupe;

import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** Reads and fills mocca.db through the app's own stores. */
public final class Donnees {

    private Donnees() {
    }

    /** Stores contacts, given as name, number, name, number..., under a group key. */
    public static void contacts(String groupe, String... nomsEtNumeros) {
        ListeMoccaContacts contacts = new ListeMoccaContacts(RuntimeEnvironment.getApplication());
        contacts.open();
        for (int i = 0; i < nomsEtNumeros.length; i += 2) {
            contacts.insertContact(new MonContact(0, nomsEtNumeros[i], nomsEtNumeros[i + 1], groupe));
        }
        contacts.close();
    }

    /** Stores a group and its contacts under its id, and returns that id. */
    public static String groupe(String nom, String... nomsEtNumeros) {
        ListeMoccaGroupes groupes = new ListeMoccaGroupes(RuntimeEnvironment.getApplication());
        groupes.open();
        String id = "" + groupes.insertGroupe(new MonGroupe(0, nom, "Description de " + nom, "01-1-2026"));
        groupes.close();
        contacts(id, nomsEtNumeros);
        return id;
    }

    /** The contacts stored under a group key. */
    public static List<MonContact> contactsDe(String groupe) {
        ListeMoccaContacts contacts = new ListeMoccaContacts(RuntimeEnvironment.getApplication());
        contacts.open();
        List<MonContact> liste = contacts.getListeContactWithGROUPE(groupe);
        contacts.close();
        return liste;
    }

    public static MonGroupe groupeDe(String id) {
        ListeMoccaGroupes groupes = new ListeMoccaGroupes(RuntimeEnvironment.getApplication());
        groupes.open();
        MonGroupe groupe = groupes.getGroupeWithID(id);
        groupes.close();
        return groupe;
    }
}
