package com.solmeria.sigma.mc2_application.Modeles;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Shared helper for both tables; every caller opens mocca.db at the same version.
 */
public class MoccaBaseSQLite extends SQLiteOpenHelper {
    //Les déclarations des tables et des colonnes
    private static final String TABLE_CONTACTS = "TB_CONTACTS";
    private static final String COL_ID = "ID";
    private static final String COL_NOMS = "NOMS";
    private static final String COL_TELEPHONE = "TELEPHONE";
    private static final String COL_GROUPE = "GROUPE";

    private static final String TABLE_GROUPES = "TB_GROUPES";
    /**
     * Same column names as the contacts table, but each table keeps its own columns.
     */
    private static final String COL_GROUPEID = "ID";
    private static final String COL_GROUPENOM = "NOMS";
    private static final String COL_GROUPEDSCR = "DESCRIPTION";
    private static final String COL_GROUPEDATCRE = "DATE";

    //déclaration de la constante qui permet de créer la table des contacts
    private static final String CREATE_BDD_CONTACTS = "CREATE TABLE " + TABLE_CONTACTS + " (" + COL_ID +
            " INTEGER PRIMARY KEY AUTOINCREMENT, " + COL_NOMS + " TEXT NOT NULL, " + COL_TELEPHONE +
            " TEXT NOT NULL, " + COL_GROUPE + " TEXT NOT NULL);";

    //La même chose pour la table des groupes
    private static final String CREATE_BDD_GROUPES = "CREATE TABLE " + TABLE_GROUPES + " (" + COL_GROUPEID +
            " INTEGER PRIMARY KEY AUTOINCREMENT, " + COL_GROUPENOM + " TEXT NOT NULL, " + COL_GROUPEDSCR +
            " TEXT NOT NULL, " + COL_GROUPEDATCRE + " TEXT NOT NULL);";

    //On récupére le contexte (context) càd l'endroit depuis lequel on a lancé la base de donnée
    //le nom de la base de donnée(mocca.db)
    //la version de la base de donnée
    public MoccaBaseSQLite(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        // Opening at a higher version than the file on disk calls onUpgrade, and opening at a
        // lower version fails.
        super(context, name, factory, version);
    }

    //on va devoir executé la requête de création de la base de données
    //la méthode est appelée dès que la base de donnée est crée
    @Override
    public void onCreate(SQLiteDatabase db) {
        //on execute la requête créant la table des contacts
        db.execSQL(CREATE_BDD_CONTACTS);
        //La même chose pour la table des groupes
        db.execSQL(CREATE_BDD_GROUPES);
    }

    //Ici on traitera la mise à jour de la base de donnée
    //on supprime les tables puis on les recrée
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        //On supprime la table des contacts
        db.execSQL("DROP TABLE " + TABLE_CONTACTS + ";");
        //On supprime la table des groupes
        db.execSQL("DROP TABLE " + TABLE_GROUPES + ";");
        //On créé de nouvelles instances
        onCreate(db);
    }
}
