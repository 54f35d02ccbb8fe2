/*
 * Shows the list of help entries, one row each. For every position the adapter inflates the help
 * row layout and fills its title and text views from the entry at that position in the list it was
 * given.
 */
package com.evtevia.gsmzasuka.model;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.evtevia.gsmzasuka.R;

import java.util.ArrayList;

public class MyAdapter extends ArrayAdapter<ModelHelpFragment> {

    Context context;
    /**
     * This is the same list passed to the superclass, and getView indexes it directly, so position
     * must stay below its size.
     */
    ArrayList<ModelHelpFragment> modelsArrayList;

    public MyAdapter(Context context, ArrayList<ModelHelpFragment> modelsArrayList) {

        super(context, R.layout.help_fragment_my_list, modelsArrayList);
        this.context = context;
        this.modelsArrayList = modelsArrayList;

    }

    public View getView(int position, View convertView, ViewGroup parent) {

        // Create a new view into the list.
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // A new row is inflated on every call, and convertView is never reused; passing false
        // leaves the list to attach the returned row to parent itself.
        View rowView = inflater.inflate(R.layout.help_fragment_my_list, parent, false);

        TextView txv_text  = (TextView) rowView.findViewById(R.id.txv_help_fragment_text);
        TextView txv_title = (TextView) rowView.findViewById(R.id.txv_help_fragment_title);

        // Both lookups read the same entry, and a null title or text is handed to setText
        // unchanged.
        txv_title.setText(modelsArrayList.get(position).getTitle());
        txv_text.setText(modelsArrayList.get(position).getText());

        // Return rowView.
        return rowView;
    }

}
