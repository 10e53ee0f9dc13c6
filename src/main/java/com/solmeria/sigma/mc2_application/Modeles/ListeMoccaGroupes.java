package com.solmeria.sigma.mc2_application.Modeles;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

/**
 * Data access for TB_GROUPES in the same mocca.db file; the version must stay equal to the one in
 * ListeMoccaContacts, or opening with a different version triggers onUpgrade and drops both
 * tables.
 */
public class ListeMoccaGroupes {
    //Ici nous déclarons notre version de baz de données
    private static final int VERSION_BDD = 4;
    //Le nom de notre fichier
    private static final String NOM_BDD = "mocca.db";

    //Les déclarations des différentes tables et des colonnes
    private static final String TABLE_GROUPES = "TB_GROUPES";
    private static final String COL_ID = "ID";
    private static final String COL_NOMS = "NOMS";
    private static final String COL_DESCRIPTION = "DESCRIPTION";
    private static final String COL_DATE = "DATE";
    private static final int NUM_COL_ID = 0;
    private static final int NUM_COL_NOMS = 1;
    private static final int NUM_COL_DESCRIPTION = 2;
    private static final int NUM_COL_DATE = 3;
    /**
     * Aggregate used as a column name to count rows.
     */
    private static final String COL_COUNT = "COUNT(*)";

    //Notre objet base de données
    //Pour résumer !!! Nous n'aurons qu'à utiliser cette attribut pour accéder à la base de donnée
    private SQLiteDatabase bdd;

    //On déclare l'attribut de la classe MoccaBaseSQLite (puisque nous aurons besoin d'un objet de cette classe pour utiliser les méthodes
    //open() close(), getBDD() ... )
    private MoccaBaseSQLite maBaseSQLite;

    //Le constructeur de la classe qui prend en paramètre le contexte de l'application et créer la base de
    //donnée en utilisant l'instance de la classe MoccaBaseSQLite
    public ListeMoccaGroupes(Context context){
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
    public long insertGroupe(MonGroupe groupe){
        //Création de la liste des valeurs à insérer
        ContentValues values = new ContentValues();
        //insertion du nom
        values.put(COL_NOMS, groupe.getnoms());
        //insertion de la description
        values.put(COL_DESCRIPTION, groupe.getdescription());
        //insertion de la date
        values.put(COL_DATE, groupe.getdate());
        //Insertion
        return bdd.insert(TABLE_GROUPES, null, values);
    }

    //Modification d'un groupe
    public int updateGroupe(int id, MonGroupe groupe){
        // The id is joined into the clause as a number, which works only because it is an int.
        int retour = 0;

        //Création de la liste des valeurs à insérer
        ContentValues values = new ContentValues();
        //insertion du nom
        values.put(COL_NOMS, groupe.getnoms());
        //insertion de la description
        values.put(COL_DESCRIPTION, groupe.getdescription());
        //insertion de la date
        values.put(COL_DATE, groupe.getdate());

        //Maintenant je mets à jour la base de données
        //UPDATE TABLE_GROUPES SET values ~ WHERE COL_ID = id
        retour = bdd.update(TABLE_GROUPES, values, COL_ID + " = " + id, null);

        return retour; //Je retourne le nombre de lignes qui ont affectées
    }

    //Suppression d'un groupe
    public int removeGroupeWithID(String id, Context contextApp){
        int retour = 0;

        //DELETE FROM TABLE_GROUPES WHERE COL_ID = id
        try {
            // Failures are shown as a toast, and 0 is returned just as when no row matched.
            retour = bdd.delete(TABLE_GROUPES, COL_ID + " = ?", new String[]{String.valueOf(id)});
        }catch (Exception ex){
            Toast.makeText(contextApp, ex.getMessage(), Toast.LENGTH_LONG).show();
        }

        return retour; //Je retourne le nombre de lignes qui ont affectées
    }

    //Compter le nombre d'enregistrement dans la table des groupes
    public int NbGroupes(){
        // The single COUNT(*) row always exists, so the result comes from getInt(0).
        Cursor c = bdd.query(TABLE_GROUPES, new String[]{COL_COUNT}, null, null, null, null, null);
        int nb = 0;
        if (c.getCount() == 0)
            return 0;
        c.moveToFirst();
        nb = c.getInt(0);
        c.close();

        return nb;
    }

    /**
     * No match gives an empty MonGroupe with id 0, which callers can use to detect absence.
     */
    public MonGroupe getGroupeWithID(String id) {
        //Récupère dans un Cursor les valeurs correspondant à un groupe contenu dans la BDD
        //(ici on sélectionne le groupe grace à son identifiant)
        //Ceci est une requête et on utilise la méthode query de SQLiteDatabase
        Cursor c = bdd.query(TABLE_GROUPES, //nom de la table
                new String[]{COL_ID, COL_NOMS, COL_DESCRIPTION, COL_DATE}, //La liste des colonnes à renvoyer
                COL_ID + " = ?", //la clause Where
                new String[]{String.valueOf(id)}, //les argument de la clause Where
                null, //pas de group
                null, //pas de having
                null); //pas d'order by

        return cursorToGroupe(c);
    }

    /**
     * Exact equality on both fields; if several groups share a name and description, only the
     * first row is returned.
     */
    public MonGroupe getGroupeWithDatas(String nom, String description) {
        //Récupère dans un Cursor les valeurs correspondant à un groupe contenu dans la BDD
        //(ici on sélectionne le groupe grace à son nom et sa description)
        //Ceci est une requête et on utilise la méthode query de SQLiteDatabase
        Cursor c = bdd.query(TABLE_GROUPES, //nom de la table
                new String[]{COL_ID, COL_NOMS, COL_DESCRIPTION, COL_DATE}, //La liste des colonnes à renvoyer
                COL_NOMS + " = ? AND "  + COL_DESCRIPTION + " = ?", //la clause Where
                new String[]{String.valueOf(nom), String.valueOf(description)}, //les argument de la clause Where
                null, //pas de group
                null, //pas de having
                null); //pas d'order by

        return cursorToGroupe(c);
    }

    /**
     * No ORDER BY, so the row order is whatever SQLite returns.
     */
    public List<MonGroupe> getAllGroupes() {
        //Récupère dans un Cursor tous les groupes contenus dans la BDD
        //Ceci est une requête et on utilise la méthode query de SQLiteDatabase
        Cursor c = bdd.query(TABLE_GROUPES, //nom de la table
                new String[]{COL_ID, COL_NOMS, COL_DESCRIPTION, COL_DATE}, //La liste des colonnes à renvoyer
                null, //pas de clause Where
                null, //les argument de la clause Where
                null, //pas de group
                null, //pas de having
                null); //pas d'order by

        return cursorToListeGroupe(c);
    }

    //Cette méthode permet de convertir un cursor en un groupe
    private MonGroupe cursorToGroupe(Cursor c){
        //si aucun élément n'a été retourné dans la requête, on renvoie un groupe vide
        if (c.getCount() == 0) {
            c.close();
            return new MonGroupe();
        }

        //Sinon on se place sur le premier élément
        c.moveToFirst();
        //On créé un groupe
        MonGroupe groupe = new MonGroupe();
        //on lui affecte toutes les infos grâce aux infos contenues dans le Cursor
        groupe.setId(c.getInt(NUM_COL_ID));
        groupe.setnoms(c.getString(NUM_COL_NOMS));
        groupe.setdescription(c.getString(NUM_COL_DESCRIPTION));
        groupe.setdate(c.getString(NUM_COL_DATE));
        //On ferme le cursor
        c.close();

        //On retourne le Groupe
        return groupe;
    }

    //Cette méthode permet de convertir un cursor en une liste de groupes
    private List<MonGroupe> cursorToListeGroupe(Cursor c){
        // As in the contacts version, an empty result here is an empty list, never null.
        List<MonGroupe> listeGroupe = new ArrayList<>();
        //si aucun élément n'a été retourné dans la requête, on renvoie une liste vide
        if (c.getCount() == 0) {
            c.close();
            return listeGroupe;
        }

        //Sinon on se place sur le premier élément
        if (c.moveToFirst()) {
            do {
                //On créé un groupe
                MonGroupe groupe = new MonGroupe();
                //on lui affecte toutes les infos grâce aux infos contenues dans le Cursor
                groupe.setId(c.getInt(NUM_COL_ID));
                groupe.setnoms(c.getString(NUM_COL_NOMS));
                groupe.setdescription(c.getString(NUM_COL_DESCRIPTION));
                groupe.setdate(c.getString(NUM_COL_DATE));
                //On l'ajoute à la liste
                listeGroupe.add(groupe);
            }

            //tant qu'il reste des éléments

             while (c.moveToNext());
        }

        //On ferme le cursor
        if (!c.isClosed())
            c.close();

        //On retourne la liste
        return listeGroupe;
    }
}
