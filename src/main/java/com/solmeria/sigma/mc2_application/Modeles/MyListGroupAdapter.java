/*
 * Lists groups in a RecyclerView and turns a tap on a row into one of three actions chosen by
 * modeAppel. With "appel" it opens the call screen for that group. With "sms" it stores the group
 * id in the default shared preferences and closes the calling list screen with an OK result. With
 * any other value it opens the group detail screen in edit mode, for a result. Each holder
 * remembers the group it last displayed, so a tap always acts on the row as it is currently bound.
 */
package com.solmeria.sigma.mc2_application.Modeles;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solmeria.sigma.mc2_application.R;
import com.solmeria.sigma.mc2_application.Vues.DetailGroupeActivity;
import com.solmeria.sigma.mc2_application.Vues.LancerAppelActivity;
import com.solmeria.sigma.mc2_application.Vues.ListeGroupeActivity;

import java.util.Arrays;
import java.util.List;

public class MyListGroupAdapter extends RecyclerView.Adapter<MyListGroupAdapter.MyViewHolder> {
    public List<MonGroupe> ListeGroupes = Arrays.asList();
    /**
     * Must be set before any row is tapped, since the click handler calls equals on it.
     * activitycontext and maListeGroupeActivitySrc are needed by the "sms" branch and the edit
     * branch.
     */
    public String modeAppel;
    public Context activitycontext;
    public ListeGroupeActivity maListeGroupeActivitySrc;

    public class MyViewHolder extends RecyclerView.ViewHolder {

        private final TextView nomgroupe;
        private final TextView descriptiongroupe;

        private MonGroupe currentGroupe;

        public MyViewHolder(View itemView) {
            super(itemView);
            nomgroupe = itemView.findViewById(R.id.name);
            descriptiongroupe = itemView.findViewById(R.id.description);
            itemView.setOnClickListener(new View.OnClickListener() {



                @Override
                public void onClick(View v) {
                    String IdGroupe;
                    // The group id travels as a string built from the int id, so id 7 becomes "7".
                    // It goes under the extra "GroupeId", next to a "StringKey" that tells the
                    // next screen which mode to run in.
                    if (modeAppel.equals("appel"))
                    {
                        IdGroupe = "" + currentGroupe.getId();
                        String StringKey = "Appel groupe";
                        Intent i = new Intent(itemView.getContext(), LancerAppelActivity.class);
                        i.putExtra("StringKey", StringKey);
                        i.putExtra("GroupeId", IdGroupe);
                        itemView.getContext().startActivity(i);
                    } else if (modeAppel.equals("sms"))
                    {
                        IdGroupe = "" + currentGroupe.getId();
                        // The chosen id is kept in preferences rather than in an Intent result, so
                        // anything reading PREF_KEY_SMSGROUPE_SELECTED sees the last group picked.
                        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(activitycontext).edit();
                        editor.putString("PREF_KEY_SMSGROUPE_SELECTED", IdGroupe);
                        editor.apply();
                        maListeGroupeActivitySrc.setResult(Activity.RESULT_OK);
                        maListeGroupeActivitySrc.finish();
                    } else
                    {
                        IdGroupe = "" + currentGroupe.getId();
                        String StringKey = "Modif groupe";
                        Intent i = new Intent(itemView.getContext(), DetailGroupeActivity.class);
                        i.putExtra("StringKey", StringKey);
                        i.putExtra("GroupeId", IdGroupe);
                        // Launched from the list screen rather than from the row's context, so the
                        // result for request code 10 goes back to that activity's
                        // onActivityResult.
                        maListeGroupeActivitySrc.startActivityForResult(i, 10);
                    }
                }
            });
        }

        public void display(MonGroupe data) {
            currentGroupe = data;
            // Stored before the texts are set, so a tap after rebinding acts on the newly shown
            // group.
            nomgroupe.setText(data.getnoms());
            descriptiongroupe.setText(data.getdescription());
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.list_cell,
                parent,
                false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        MonGroupe data = ListeGroupes.get(position);
        holder.display(data);
    }

    @Override
    public int getItemCount() {
        return ListeGroupes.size();
    }
}
