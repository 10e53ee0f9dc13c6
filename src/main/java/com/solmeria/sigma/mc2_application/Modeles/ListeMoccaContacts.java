package com.solmeria.sigma.mc2_application.Modeles;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

/**
 * Data access for TB_CONTACTS; open() must be called before any query and close() after, since bdd
 * is null until open().
 */
public class ListeMoccaContacts {
    //Ici nous déclarons notre version de baz de données
    private static final int VERSION_BDD = 4;
    //Le nom de notre fichier
    private static final String NOM_BDD = "mocca.db";

    //Les déclarations des différentes tables et des colonnes
    private static final String TABLE_CONTACTS = "TB_CONTACTS";
    /**
     * The column order below must match the column arrays passed to query, because rows are read
     * by position.
     */
    private static final String COL_ID = "ID";
    private static final String COL_NOMS = "NOMS";
    private static final String COL_TELEPHONE = "TELEPHONE";
    private static final String COL_GROUPE = "GROUPE";
    private static final int NUM_COL_ID = 0;
    private static final int NUM_COL_NOMS = 1;
    private static final int NUM_COL_TELEPHONE = 2;
    private static final int NUM_COL_GROUPE = 3;
    private static final String COL_COUNT = "COUNT(*)";

    //Notre objet base de données
    //Pour résumer !!! Nous n'aurons qu'à utiliser cette attribut pour accéder à la base de donnée
    private SQLiteDatabase bdd;

    //On déclare l'attribut de la classe MoccaBaseSQLite (puisque nous aurons besoin d'un objet de cette classe pour utiliser les méthodes
    //open() close(), getBDD() ... )
    private MoccaBaseSQLite maBaseSQLite;

    //Le constructeur de la classe qui prend en paramètre le contexte de l'application et créer la base de
    //donnée en utilisant l'instance de la classe MoccaBaseSQLite
    public ListeMoccaContacts(Context context){
        //On créer le base de donnée et on la stocke dans à l'instance MoccaBaseSQLite
        maBaseSQLite = new MoccaBaseSQLite(context, NOM_BDD, null, VERSION_BDD);
    }

    //Cette méthode ouvre et ouvrir sur le fichier (et crée un objet de type SQLiteDatabase qu'on stocke dans l'attribut bdd)
    public void open(){
        //par la suite on ouvre à partir de maBaseSQLite la base de donnée ici on utilise la méthode getWritableDatabase qui affiche dans le fichier
        //en modtion écriture
        bdd = maBaseSQLite.getWritableDatabase();
    }

    //La méthode qui permet de fermer la communication avec le fichier
    public void close(){
        //on ferme tout simplement la base de donnée (maBaseSQLite)
        bdd.close();
    }

    //Pratique si je dois récupérer dans une autre classe la base de donnée
    public SQLiteDatabase getBDD(){
        return bdd;
    }

    //Méthode d'insertion
    public long insertContact(MonContact contact){
        //Création de la liste des valeurs à insérer
        ContentValues values = new ContentValues();
        //insertion du nom
        values.put(COL_NOMS, contact.getnoms());
        //insertion du numéro
        values.put(COL_TELEPHONE, contact.gettelephone());
        //intertion de la gouppe
        values.put(COL_GROUPE, contact.getgroupe());
        //Insertion
        return bdd.insert(TABLE_CONTACTS, null, values);
    }

    //Modification d'un contact
    public int updateContact(int id, MonContact contact){
        int retour = 0;

        //Création de la liste des valeurs à insérer
        ContentValues values = new ContentValues();
        //insertion du nom
        values.put(COL_NOMS, contact.getnoms());
        //insertion du numéro
        values.put(COL_TELEPHONE, contact.gettelephone());
        //intertion de la gouppe
        values.put(COL_GROUPE, contact.getgroupe());

        //Maintenant je mets à jour la base de données
        //UPDATE TABLE_CONTACTS SET values ~ WHERE COL_ID = id
        retour = bdd.update(TABLE_CONTACTS, values, COL_ID + " = " + id, null);

        // 0 means no row had that id.
        return retour; //Je retourne le nombre de lignes qui ont affectées
    }

    //Suppression d'un contact
    public int removeContactWithID(String id, Context contextApp){
        int retour = 0;

        //DELETE FROM TABLE_CONTACTS WHERE COL_ID = id
        try {
            // Errors are reported by toast and the method then returns 0, as if nothing had been
            // deleted.
            retour = bdd.delete(TABLE_CONTACTS, COL_ID + " = ?", new String[]{String.valueOf(id)});
        }catch (Exception ex){
            Toast.makeText(contextApp, ex.getMessage(), Toast.LENGTH_LONG).show();
        }

        return retour; //Je retourne le nombre de lignes qui ont affectées
    }

    public int removeContactWithGROUPE(String groupe, Context contextApp){
        int retour = 0;

        //DELETE FROM TABLE_CONTACTS WHERE COL_GROUPE = groupe
        try {
            retour = bdd.delete(TABLE_CONTACTS, COL_GROUPE + " = ?", new String[]{String.valueOf(groupe)});
        }catch (Exception ex){
            Toast.makeText(contextApp, ex.getMessage(), Toast.LENGTH_LONG).show();
        }

        return retour; //Je retourne le nombre de lignes qui ont affectées
    }

    //Compter le nombre d'enregistrement dans la table des contacts
    public int NbContacts(){
        // A COUNT(*) query always returns one row, so the zero-row check below is only defensive;
        // that early return would leave the cursor open.
        Cursor c = bdd.query(TABLE_CONTACTS, new String[]{COL_COUNT}, null, null, null, null, null);
        int nb = 0;
        if (c.getCount() == 0)
            return 0;
        c.moveToFirst();
        nb = c.getInt(0);
        c.close();

        return nb;
    }

    /**
     * LIKE without wildcards compares in the same way as equality, but it is case-insensitive for
     * ASCII characters, and any % or _ in the number acts as a wildcard.
     */
    public MonContact getContactWithTELEPHONE(String telephone) {
        //Récupère dans un Cursor les valeurs correspondant à un contact contenu dans la BDD
        //(ici on sélectionne le contact grace à son numéro)
        //Ceci est une requête et on utilise la méthode query de SQLiteDatabase
        Cursor c = bdd.query(TABLE_CONTACTS, //nom de la table
                new String[]{COL_ID, COL_NOMS, COL_TELEPHONE, COL_GROUPE}, //La liste des colonnes à renvoyer
                COL_TELEPHONE + " LIKE ?", //la clause Where
                new String[]{String.valueOf(telephone)}, //les argument de la clause Where
                null, //pas de group
                null, //pas de having
                null); //pas d'order by

        // Only the first matching row is returned; with no match the result is an empty MonContact
        // whose id is 0 and whose fields are null.
        return cursorToContact(c);
    }

    /**
     * Returns an empty list when the group has no contacts.
     */
    public List<MonContact> getListeContactWithGROUPE(String groupe) {
        //Récupère dans un Cursor les valeurs correspondant aux contacts d'un groupe contenus dans la BDD
        //Ceci est une requête et on utilise la méthode query de SQLiteDatabase
        Cursor c = bdd.query(TABLE_CONTACTS, //nom de la table
                new String[]{COL_ID, COL_NOMS, COL_TELEPHONE, COL_GROUPE}, //La liste des colonnes à renvoyer
                COL_GROUPE + " LIKE ?", //la clause Where
                new String[]{String.valueOf(groupe)}, //les argument de la clause Where
                null, //pas de group
                null, //pas de having
                null); //pas d'order by

        return cursorToListeContact(c);
    }

    //Cette méthode permet de convertir un cursor en un contact
    private MonContact cursorToContact(Cursor c){
        //si aucun élément n'a été retourné dans la requête, on renvoie un contact vide
        if (c.getCount() == 0) {
            c.close();
            return new MonContact();
        }

        //Sinon on se place sur le premier élément
        c.moveToFirst();
        //On créé un contact
        MonContact contact = new MonContact();
        //on lui affecte toutes les infos grâce aux infos contenues dans le Cursor
        contact.setId(c.getInt(NUM_COL_ID));
        // Read by position, so these indexes rely on the column array order in the query.
        contact.setnoms(c.getString(NUM_COL_NOMS));
        contact.settelephone(c.getString(NUM_COL_TELEPHONE));
        contact.setgroupe(c.getString(NUM_COL_GROUPE));
        //On ferme le cursor
        c.close();

        //On retourne le Contact
        return contact;
    }

    //Cette méthode permet de convertir un cursor en une liste de contacts
    private List<MonContact> cursorToListeContact(Cursor c){
        List<MonContact> listeContact = new ArrayList<MonContact>();
        //si aucun élément n'a été retourné dans la requête, on ferme le cursor et on renvoie une liste vide
        if (c.getCount() == 0) {
            c.close();
            return listeContact;
        }

        //Sinon on se place sur le premier élément
        if (c.moveToFirst()) {
            do {
                //On créé un contact
                MonContact contact = new MonContact();
                //on lui affecte toutes les infos grâce aux infos contenues dans le Cursor
                contact.setId(c.getInt(NUM_COL_ID));
                contact.setnoms(c.getString(NUM_COL_NOMS));
                contact.settelephone(c.getString(NUM_COL_TELEPHONE));
                contact.setgroupe(c.getString(NUM_COL_GROUPE));
                //On l'ajoute à la liste
                listeContact.add(contact);
            }

            //tant qu'il reste des éléments

             while (c.moveToNext());
        }

        //On ferme le cursor
        if (!c.isClosed())
            c.close();

        //On retourne la liste
        return listeContact;
    }
}
