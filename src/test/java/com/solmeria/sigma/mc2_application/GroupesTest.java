/*
 * Robolectric tests of group creation, editing, deletion and group calls, driven through
 * ListeGroupeActivity, DetailGroupeActivity and LancerAppelActivity opened in the modes the menu
 * uses. Each test prepares contacts with the Telephone and Donnees helpers. It then acts through
 * clicks, menu items, dialogs and delivered results. Finally it checks both the screens and the
 * stored groups and contacts, read back through Donnees and ListeMoccaGroupes. Lists are laid out
 * by hand before their rows are counted or clicked, since a RecyclerView creates its row views
 * only during layout.
 */
package com.solmeria.sigma.mc2_application;

import static com.solmeria.sigma.mc2_application.Ecrans.ecran;
import static com.solmeria.sigma.mc2_application.Ecrans.texte;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;

import com.solmeria.sigma.mc2_application.Modeles.ListeMoccaGroupes;
import com.solmeria.sigma.mc2_application.Modeles.MonContact;
import com.solmeria.sigma.mc2_application.Modeles.MonGroupe;
import com.solmeria.sigma.mc2_application.Vues.DetailGroupeActivity;
import com.solmeria.sigma.mc2_application.Vues.LancerAppelActivity;
import com.solmeria.sigma.mc2_application.Vues.ListeGroupeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GroupesTest {
    /**
     * The Robolectric application, used to resolve the expected strings and resource ids.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Measures and lays out the list at a fixed 480 by 2000 pixels. Without a layout pass the
     * RecyclerView has no child views, so getChildCount would be 0 and
     * findViewHolderForAdapterPosition null.
     */
    private static RecyclerView liste(Activity ecran, int id) {
        RecyclerView liste = ecran.findViewById(id);
        liste.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        liste.layout(0, 0, 480, 2000);
        return liste;
    }

    /**
     * Fills the name and description fields of the edit screen before a save is pressed.
     */
    private static void saisir(DetailGroupeActivity detail, String nom, String description) {
        ((EditText) detail.findViewById(R.id.activity_detail_goupe_etxt_nomValue)).setText(nom);
        ((EditText) detail.findViewById(R.id.activity_detail_goupe_etxt_descrValue)).setText(description);
    }

    /** Taps a menu entry of the edit screen, as its action bar shows it. */
    private static void menu(DetailGroupeActivity detail, int id) {
        // A fresh RoboMenu is filled by the screen's own onCreateOptionsMenu, so findItem finds
        // the ids the screen declares, and the item goes straight to onOptionsItemSelected.
        Menu menu = new RoboMenu(detail);
        detail.onCreateOptionsMenu(menu);
        detail.onOptionsItemSelected(menu.findItem(id));
    }

    /**
     * Counts the stored groups, opening and closing the store around the read.
     */
    private static int nbGroupes() {
        ListeMoccaGroupes groupes = new ListeMoccaGroupes(RuntimeEnvironment.getApplication());
        groupes.open();
        int nb = groupes.NbGroupes();
        groupes.close();
        return nb;
    }

    @Test
    public void creerUnGroupeApresLesSaisiesRefusees() throws Exception {
        Telephone.installer("Alice", "0601", "Bruno", "0602", "Chloe", "0603");
        ListeGroupeActivity groupes = Ecrans.ouvrir(ecran(ListeGroupeActivity.class, "creation"));
        groupes.findViewById(R.id.image_btn_Add).performClick();
        ShadowActivity.IntentForResult creation = shadowOf(groupes).getNextStartedActivityForResult();
        assertEquals("creation", creation.intent.getStringExtra("StringKey"));
        DetailGroupeActivity detail = Ecrans.ouvrir(creation.intent);
        assertEquals(new SimpleDateFormat("dd-M-yyyy").format(new Date()), texte(detail, R.id.activity_detail_groupe_date));

        // Each row gives a name, a description, and the resource name of the toast expected on
        // save. The rows are: empty name, the name CAMPAGNE, empty description, and finally valid
        // fields with no contact checked.
        String[][] refus = {
                {"", "Proches", "txt_msg_nom_grp"},
                {"CAMPAGNE", "Proches", "txt_msg_nom_grp_campagne"},
                {"Amis", "", "txt_msg_descr_grp"},
                {"Amis", "Proches", "txt_msg_aucun_contact"},
        };
        for (String[] saisie : refus) {
            saisir(detail, saisie[0], saisie[1]);
            detail.findViewById(R.id.activity_det_groupe_pb_save).performClick();
            // getIdentifier turns the resource name into its string id.
            int message = context.getResources().getIdentifier(saisie[2], "string", context.getPackageName());
            assertEquals(context.getString(message), ShadowToast.getTextOfLatestToast());
            // A refused save stores no group and leaves the screen open.
            assertEquals(0, nbGroupes());
            assertFalse(detail.isFinishing());
        }

        // With rows 0 and 2 checked the save goes through, and the screen finishes with RESULT_OK.
        // In the empty database the group gets id 1, the key its contacts Alice and then Chloe are
        // stored under.
        Telephone.cocher(liste(detail, R.id.listContact), 0, 2);
        detail.findViewById(R.id.activity_det_groupe_pb_save).performClick();
        assertTrue(detail.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        List<MonContact> contacts = Donnees.contactsDe("1");
        assertEquals("Amis", Donnees.groupeDe("1").getnoms());
        assertEquals(2, contacts.size());
        assertEquals("Chloe", contacts.get(1).getnoms());

        // Once the result is delivered, the list screen shows its one row, Amis.
        shadowOf(groupes).receiveResult(creation.intent, Activity.RESULT_OK, null);
        RecyclerView rangees = liste(groupes, R.id.listGroup);
        assertEquals(1, rangees.getChildCount());
        assertEquals("Amis", texte(groupes, R.id.name));
    }

    private DetailGroupeActivity ouvrirEnModification(String id) throws Exception {
        // Tapping the first row in "creation" mode starts the edit screen for a result, in "Modif
        // groupe" mode with the group id in GroupeId.
        ListeGroupeActivity groupes = Ecrans.ouvrir(ecran(ListeGroupeActivity.class, "creation"));
        liste(groupes, R.id.listGroup).findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent modification = shadowOf(groupes).getNextStartedActivityForResult().intent;
        assertEquals("Modif groupe", modification.getStringExtra("StringKey"));
        assertEquals(id, modification.getStringExtra("GroupeId"));
        return Ecrans.ouvrir(modification);
    }

    @Test
    public void modifierUnGroupeAjouterEtSupprimerDesContacts() throws Exception {
        Telephone.installer("Alice", "0601", "Bruno", "0602", "Chloe", "0603");
        // The stored group Amis holds Alice and Bruno; the edit screen opens with its name,
        // description, stored date and two rows.
        String id = Donnees.groupe("Amis", "Alice", "0601", "Bruno", "0602");
        DetailGroupeActivity detail = ouvrirEnModification(id);
        assertEquals("Amis", texte(detail, R.id.activity_detail_goupe_etxt_nomValue));
        assertEquals("Description de Amis", texte(detail, R.id.activity_detail_goupe_etxt_descrValue));
        assertEquals("01-1-2026", texte(detail, R.id.activity_detail_groupe_date));
        assertEquals(2, liste(detail, R.id.listContact).getChildCount());

        // The add menu item starts a picker. Answering with Telephone.choisi(2) stores the third
        // contact at once, before any save, and the list grows to three rows.
        menu(detail, R.id.action_add);
        ShadowActivity.IntentForResult choix = shadowOf(detail).getNextStartedActivityForResult();
        shadowOf(detail).receiveResult(choix.intent, Activity.RESULT_OK, new Intent().setData(Telephone.choisi(2)));
        assertEquals(3, Donnees.contactsDe(id).size());
        RecyclerView contacts = liste(detail, R.id.listContact);
        assertEquals(3, contacts.getChildCount());

        // the contact just added is deleted, not the one stored first
        Telephone.cocher(contacts, 2);
        // Deleting checked row 2 leaves Alice and Bruno in the database and two rows on screen.
        menu(detail, R.id.action_delete);
        List<MonContact> restants = Donnees.contactsDe(id);
        assertEquals(2, restants.size());
        assertEquals("Alice", restants.get(0).getnoms());
        assertEquals(2, liste(detail, R.id.listContact).getChildCount());

        Telephone.cocher(liste(detail, R.id.listContact), 0);
        // Deleting row 0, Alice, leaves one contact.
        menu(detail, R.id.action_delete);
        assertEquals(1, Donnees.contactsDe(id).size());

        // the last contact is never deleted
        Telephone.cocher(liste(detail, R.id.listContact), 0);
        menu(detail, R.id.action_delete);
        // The delete is refused with the minimum-contact toast, and Bruno stays.
        assertEquals(context.getString(R.string.txt_msg_nb_min_contact_grp), ShadowToast.getTextOfLatestToast());
        assertEquals("Bruno", Donnees.contactsDe(id).get(0).getnoms());

        saisir(detail, "Famille", "Les proches");
        // Saving the edited fields updates the name and description under the same id and sets
        // RESULT_OK.
        detail.findViewById(R.id.activity_det_groupe_pb_save).performClick();
        MonGroupe groupe = Donnees.groupeDe(id);
        assertEquals("Famille", groupe.getnoms());
        assertEquals("Les proches", groupe.getdescription());
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
    }

    @Test
    public void supprimerUnGroupeSeulementApresConfirmation() throws Exception {
        Telephone.installer();
        String id = Donnees.groupe("Amis", "Alice", "0601");
        DetailGroupeActivity detail = ouvrirEnModification(id);

        // The delete-group menu item opens a dialog titled with the delete text; its negative
        // button keeps the group and the screen.
        menu(detail, R.id.action_deletegrp);
        AlertDialog dialogue = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(context.getString(R.string.txt_action_deletegrp), shadowOf(dialogue).getTitle().toString());
        dialogue.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Amis", Donnees.groupeDe(id).getnoms());
        assertFalse(detail.isFinishing());

        menu(detail, R.id.action_deletegrp);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, Donnees.groupeDe(id).getId());
        assertTrue(Donnees.contactsDe(id).isEmpty());
        assertTrue(detail.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
    }

    @Test
    public void appelerUnGroupe() throws Exception {
        // Two groups are stored, so Voisins is row 1 of the list.
        Donnees.groupe("Amis", "Alice", "0601");
        String id = Donnees.groupe("Voisins", "Denis", "0604", "Emma", "0605");
        ListeGroupeActivity groupes = Ecrans.ouvrir(ecran(ListeGroupeActivity.class, "appel"));
        // In "appel" mode the add button is hidden.
        assertEquals(View.INVISIBLE, groupes.findViewById(R.id.image_btn_Add).getVisibility());

        // Tapping Voisins starts the call screen directly, not for a result, in "Appel groupe"
        // mode with its GroupeId. The screen titles the group and lists its contacts in stored
        // order.
        liste(groupes, R.id.listGroup).findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent appel = shadowOf(groupes).getNextStartedActivity();
        assertEquals("Appel groupe", appel.getStringExtra("StringKey"));
        LancerAppelActivity ecranAppel = Ecrans.ouvrir(appel);
        assertEquals(context.getString(R.string.txt_appel_group) + "Voisins", texte(ecranAppel, R.id.activity_lancer_appel_txt_titre));
        assertEquals("Denis 0604", texte(ecranAppel, R.id.activity_lancer_appel_txt_name));
        assertEquals("1/2", texte(ecranAppel, R.id.activity_lancer_appel_txt_total));
        assertEquals("Denis,Emma", texte(ecranAppel, R.id.activity_lancer_appel_txt_listenom));
        assertEquals(id, appel.getStringExtra("GroupeId"));

        // a group without contacts: the screen says so and closes
        String vide = Donnees.groupe("Vide");
        // The toast is txt_msg_aucun_contact, the same one a call list validated with no checked
        // row shows.
        LancerAppelActivity sansContact = Ecrans.ouvrir(ecran(LancerAppelActivity.class, "Appel groupe").putExtra("GroupeId", vide));
        assertEquals(context.getString(R.string.txt_msg_aucun_contact), ShadowToast.getTextOfLatestToast());
        assertTrue(sansContact.isFinishing());
    }
}
