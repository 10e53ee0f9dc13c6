package com.solmeria.sigma.mc2_application;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.support.v7.widget.RecyclerView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The phone's side in the tests: its contacts provider (authority com.android.contacts) answers
 * Phone.CONTENT_URI with one row per number, and a picked row's URI with that row.
 */
public class Telephone extends ContentProvider {
    private static final String[] COLONNES = {Phone._ID, Phone.DISPLAY_NAME, Phone.NUMBER};
    private static final List<String[]> lignes = new ArrayList<>();

    /** Fills the phone's contacts, given as name, number, name, number... and grants permissions. */
    public static void installer(String... nomsEtNumeros) {
        lignes.clear();
        for (int i = 0; i < nomsEtNumeros.length; i += 2) {
            lignes.add(new String[]{"" + (lignes.size() + 1), nomsEtNumeros[i], nomsEtNumeros[i + 1]});
        }
        Robolectric.setupContentProvider(Telephone.class, ContactsContract.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.READ_CONTACTS, android.Manifest.permission.CALL_PHONE,
                android.Manifest.permission.SEND_SMS);
    }

    /** The URI that the contact picker hands back for the contact at this position. */
    public static Uri choisi(int position) {
        return ContentUris.withAppendedId(Phone.CONTENT_URI, position + 1);
    }

    /** Checks the rows of a list of phone contacts, as the user taps their check boxes. */
    public static void cocher(RecyclerView liste, int... positions) {
        for (int position : positions) {
            liste.findViewHolderForAdapterPosition(position).itemView
                    .findViewById(R.id.checkBox).performClick();
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String[] colonnes = projection == null ? COLONNES : projection;
        MatrixCursor curseur = new MatrixCursor(colonnes);
        for (String[] ligne : lignes) {
            if (uri.equals(Phone.CONTENT_URI) || uri.getLastPathSegment().equals(ligne[0])) {
                Object[] valeurs = new Object[colonnes.length];
                for (int i = 0; i < colonnes.length; i++) {
                    valeurs[i] = ligne[Arrays.asList(COLONNES).indexOf(colonnes[i])];
                }
                curseur.addRow(valeurs);
            }
        }
        return curseur;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
