/*
 * Shows a list of contacts in a RecyclerView. Each row has a name line, a second text line, a
 * check box and a small colored disc. Two lists run in parallel by index. contactsInfo supplies
 * each row's text, and contactsDisplayInfo holds, for each row, an identifier and a "1" or "0"
 * check flag. Binding reads a row's text from contactsInfo and restores its check box from
 * contactsDisplayInfo. A check box click rewrites that row's flag, so the owning screen can later
 * read which rows were selected.
 */
package com.solmeria.sigma.mc2_application.Modeles;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.solmeria.sigma.mc2_application.R;

import java.util.Arrays;
import java.util.List;

public class MyListContactAdapter extends RecyclerView.Adapter<MyListContactAdapter.MyViewHolder> {

    private int positionCourante;

    /**
     * Both lists start empty and are replaced as a whole by the owning screen. They must keep the
     * same length so that one index points at the same contact in each.
     */
    public List<Pair<String, String>> contactsInfo = Arrays.asList();
    public List<Pair<String, String>> contactsDisplayInfo = Arrays.asList();

    public class MyViewHolder extends RecyclerView.ViewHolder {

        private final TextView name;
        private final TextView description;
        private final CheckBox checkbox;
        private final ImageView image;
        private Pair<String, String> currentPair;

        public MyViewHolder(View itemView) {
            super(itemView);

            name = itemView.findViewById(R.id.name);
            description = itemView.findViewById(R.id.description);
            checkbox = itemView.findViewById(R.id.checkBox);
            image = itemView.findViewById(R.id.ImgContact);

            // Pair is immutable, so a toggle replaces the entry at the row's index with a new
            // pair. The new pair keeps the same identifier, with "1" when checked or "0" when
            // unchecked. Removing and then inserting at the same index keeps every other row in
            // place.
            checkbox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    String Idcontact = contactsDisplayInfo.get(position).first;
                    if (checkbox.isChecked()) {
                        contactsDisplayInfo.remove(position);
                        contactsDisplayInfo.add(position, new Pair<>(Idcontact, "1"));
                    } else {
                        contactsDisplayInfo.remove(position);
                        contactsDisplayInfo.add(position, new Pair<>(Idcontact, "0"));
                    }
                }
            });
        }

        public void display(Pair<String, String> data) {
            currentPair = data;
            name.setText(data.first);
            description.setText(data.second);

            // Recycled holders keep the previous row's check state, so the box is reset from the
            // stored flag. If no flags exist yet, the box is left untouched.
            int pos = getAdapterPosition();
            if (contactsDisplayInfo.size() > 0) {
                Pair<String, String> currentContactDisplay = contactsDisplayInfo.get(pos);
                checkbox.setChecked(currentContactDisplay.second.contentEquals("1"));
            }

            // Draws a radius-20 disc at the center of a fresh 50 by 50 bitmap. Its color comes from
            // the second character of the row's first text; for "Marie" that is 'a', which gives
            // blue, and a name of one character gives red.
            Bitmap bm = Bitmap.createBitmap(50,50, Bitmap.Config.ARGB_8888);
            Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
            String nom = data.first;
            char lettre = nom.length() > 1 ? nom.charAt(1) : ' ';
            p.setColor(couleurvoyelle(lettre));
            Canvas canvas = new Canvas(bm);
            canvas.drawCircle(25,25,20, p);
            image.setImageBitmap(bm);
        }
    }

    /**
     * Maps one character to a color. Case matters and several characters share a color. Any
     * character not listed, including digits and spaces, falls back to red.
     */
    private int couleurvoyelle(char ch){
        switch(ch){
            case 'a': return Color.BLUE;
            case 'e': return Color.GREEN;
            case 'i': return Color.RED;
            case 'o': return Color.YELLOW;
            case 'u': return Color.GRAY;
            case 'y': return Color.LTGRAY;
            case 'A': return Color.CYAN;
            case 'E': return Color.LTGRAY;
            case 'I': return Color.GREEN;
            case 'O': return Color.MAGENTA;
            case 'U': return Color.DKGRAY;
            case 'Y': return Color.BLUE;
            case 'r': return Color.LTGRAY;
            case 's': return Color.GRAY;
            case 'R': return Color.BLUE;
            case 'S': return Color.DKGRAY;
            case 'm': return Color.YELLOW;
            case 'M': return Color.MAGENTA;
            default: return Color.RED;
        }
    }

    @Override
    public MyListContactAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.phone_contact,
                parent,
                false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyListContactAdapter.MyViewHolder holder, int position) {
        // Row text is looked up by the bound position in contactsInfo, while display looks up the
        // flag by the holder's adapter position in contactsDisplayInfo.
        Pair<String, String> data = contactsInfo.get(position);
        positionCourante = position;
        holder.display(data);
    }

    @Override
    public int getItemCount() {
        // The row count follows contactsInfo only, which is why contactsDisplayInfo must be at
        // least as long.
        return contactsInfo.size();
    }
}
