/*
 * Lists the groups stored through ListeMoccaGroupes and, in "creation" mode, lets the user open
 * DetailGroupeActivity to create a new one. The mode from the "StringKey" extra is handed to the
 * adapter together with this activity, so the adapter can follow the same mode. Each read of the
 * groups opens the store, calls getAllGroupes, then closes it again. When a creation returns
 * RESULT_OK under request code 10, the list is reloaded and the adapter reattached so the new
 * group appears.
 */
package com.solmeria.sigma.mc2_application.Vues;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import com.solmeria.sigma.mc2_application.Modeles.ListeMoccaGroupes;
import com.solmeria.sigma.mc2_application.Modeles.MyListGroupAdapter;
import com.solmeria.sigma.mc2_application.R;

public class ListeGroupeActivity extends AppCompatActivity {


    private String ModeAppel;

    private ImageButton mImageButtonAdd;

    private ListeMoccaGroupes listeMoccaGroupes= new ListeMoccaGroupes(this);
    private MyListGroupAdapter ListGroupeAdaptater= new MyListGroupAdapter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_groupe);

        //Quel est le mode d'appel ?
        Bundle extras = getIntent().getExtras();
        ModeAppel=extras.getString("StringKey");
        // The adapter keeps the mode and references to this activity, and these are set before it
        // is attached to the list.
        ListGroupeAdaptater.modeAppel=ModeAppel;
        ListGroupeAdaptater.maListeGroupeActivitySrc=this;
        ListGroupeAdaptater.activitycontext=this;

        // Appel de l'activité détail GROUPE
        //Executer une action quand le bouton d'ajout est cliqué
        mImageButtonAdd = findViewById(R.id.image_btn_Add);
        // INVISIBLE rather than GONE keeps the button's space in the layout while hiding it in
        // every mode except "creation".
        if(!ModeAppel.equals("creation")) {
            mImageButtonAdd.setVisibility(View.INVISIBLE);

        }


        mImageButtonAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Intent intent_DetailGroupe = new Intent (ListeGroupeActivity.this, DetailGroupeActivity.class);
                    intent_DetailGroupe.putExtra("StringKey", "creation");
                    // Request code 10 is the value onActivityResult checks before reloading the
                    // groups.
                    startActivityForResult(intent_DetailGroupe,10);

                }
                catch (Exception e){
                    Toast.makeText(ListeGroupeActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        });

        RecyclerView recyclerView= findViewById(R.id.listGroup);

        //Afficher la liste des groupes
        try {
            // If open or getAllGroupes throws, a toast shows the message, close is skipped, and
            // the adapter keeps its previous ListeGroupes.
            listeMoccaGroupes.open();
            ListGroupeAdaptater.ListeGroupes = listeMoccaGroupes.getAllGroupes();
            listeMoccaGroupes.close();

        } catch (Exception e) {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
        }

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(ListGroupeAdaptater);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));



    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        RecyclerView recyclerView= findViewById(R.id.listGroup);

        // A cancelled creation, or any other request code, leaves the list as it is.
        if ((requestCode==10) && (resultCode == RESULT_OK)) {
            //Rafraichissement de la liste des groupes
            listeMoccaGroupes.open();
            ListGroupeAdaptater.ListeGroupes =listeMoccaGroupes.getAllGroupes();
            listeMoccaGroupes.close();

            // Reattaching the adapter makes the RecyclerView rebind every row from the new
            // ListeGroupes.
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            recyclerView.setAdapter(ListGroupeAdaptater);
        }
    }
}
