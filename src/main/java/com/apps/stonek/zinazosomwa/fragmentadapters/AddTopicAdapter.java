/*
 * Feeds a list with three kinds of row: an intro banner, section headers and selectable topic
 * items. The kind is chosen per position from the item's type string. Selection state lives in
 * each item's selected field. getView copies it to the checkbox, and the checked-change listener
 * writes it back, using the position stored as the checkbox id. Any checkbox click sets the update
 * flag. getAllChecked joins the ids of the selected items into a comma-separated string, but only
 * once that flag is set.
 */
package com.apps.stonek.zinazosomwa.fragmentadapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.apps.stonek.zinazosomwa.R;

import java.util.ArrayList;

public class AddTopicAdapter extends BaseAdapter {

    Context context;
    private ArrayList<SingleAddTopic> topicsList;
    /**
     * Set by any checkbox click and never reset afterwards.
     */
    Boolean update = false;

    public AddTopicAdapter(Context context) {
        this.context = context;
        topicsList = new ArrayList<>();
    }

    public void setAddTopicsList (ArrayList<SingleAddTopic> tl) {
        // The adapter keeps the caller's list itself, so later appends and selection changes
        // modify that list.
        topicsList = tl;
        notifyDataSetChanged();
    }

    public void updateAddTopicsList (ArrayList<SingleAddTopic> tl) {
        // Items are appended in order, with a notification after each one. An empty argument
        // leaves the list unchanged.
        for (int i = 0; i < tl.size(); i++) {
            topicsList.add(tl.get(i));
            notifyDataSetChanged();
        }
    }

    public String getTopicId (int position) {
        return topicsList.get(position).topicId;
    }

    public String getHeaderName (int position) {
        return topicsList.get(position).subHeader;
    }

    public String getContentCount (int position) {
        return topicsList.get(position).counts;
    }

    public boolean isSelected (int position) {
        // The selected and type fields must be non-null. Because matching ignores case, "YES"
        // counts as selected.
        String isSelected = topicsList.get(position).selected;
        return isSelected.equalsIgnoreCase("yes");
    }

    public boolean isHeader (int position) {
        String isHeader = topicsList.get(position).type;
        return isHeader.equalsIgnoreCase("header");
    }
    public boolean isIntro (int position) {
        String isIntro = topicsList.get(position).type;
        return isIntro.equalsIgnoreCase("intro");
    }

    @Override
    public int getCount() {
        return topicsList.size();
    }

    @Override
    public Object getItem(int position) {
        return topicsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // convertView is never reused; each call inflates a fresh row, so rows of different
        // layouts are never mixed up.
        LayoutInflater inf = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View row = null;

        if (isIntro(position)) {
            row = inf.inflate(R.layout.list_intro, parent, false);
            TextView desc = (TextView) row.findViewById(R.id.save_topics);
            String desc_t = "Chagua Mada (Topics) unazopenda kusoma";
            desc.setText(desc_t);
        } else if (isHeader(position)) {
            row = inf.inflate(R.layout.add_topic_subheader, parent, false);
            TextView header = (TextView) row.findViewById(R.id.subheader);
            String headerName = getHeaderName(position);
            header.setText(headerName);
        } else {
            row = inf.inflate(R.layout.add_topic_item, parent, false);

            TextView topicName = (TextView) row.findViewById(R.id.topicName);
            TextView counts = (TextView) row.findViewById(R.id.counts);
            CheckBox checkbox = (CheckBox) row.findViewById(R.id.topicSelect);

            // the checkbox id carries the list position for checkedChangeListener
            checkbox.setId(position);
            checkbox.setOnClickListener(checkListener);

            topicName.setText(topicsList.get(position).topicName);
            counts.setText(topicsList.get(position).counts);
            if (isSelected(position)) {
                // Normalises values such as "YES" to "yes", because getAllChecked matches "yes"
                // exactly.
                topicsList.get(position).selected = "yes";
                checkbox.setChecked(true);
            } else {
                topicsList.get(position).selected = "no";
                checkbox.setChecked(false);
            }
            // The listener is attached after setChecked, so setting the initial state does not
            // fire it.
            checkbox.setOnCheckedChangeListener(checkedChangeListener);

        }


        return row;
    }

    public CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // getId() returns the list position that getView stored on this checkbox.
            if (isChecked) {
                topicsList.get(buttonView.getId()).selected = "yes";
            } else {
                topicsList.get(buttonView.getId()).selected = "no";
            }
        }
    };

    public View.OnClickListener checkListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            update = true;
        }
    };

    /**
     * Example: after a click, with topics 4 and 9 selected, this returns "4,9," with a trailing
     * comma. With no click at all, it returns "" even if some items were preselected.
     */
    public String getAllChecked() {
        String selected = "";
        if (update) {
            for (int j = 0; j < topicsList.size(); j++) {
                if ("yes".equals(topicsList.get(j).selected)) {
                    selected = selected + topicsList.get(j).topicId + ",";
                }
            }
        }
        return selected;
    }


}
