/*
 * Backs a list view with one row per template item from a list the caller supplies. Each row's
 * image, name, description and check box are filled from its item, and a tap on the row is
 * reported to a callback by position. The adapter holds no selection of its own: which row is
 * checked comes only from each item's ischeck.
 */
package com.example.jiayin.tools;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.jiayin.myapplication.R;

import java.util.ArrayList;

/** Rows of label templates: image, name, size and whether it is the chosen one. */
public class ModuleListAdapter extends BaseAdapter {

    /**
     * Callback for a tap on a whole row; it receives the row's position in the list, not the item
     * itself.
     */
    public interface FontListClick {
        void click(int pos);
    }

    private LayoutInflater inflater;
    private ArrayList<TemplateItem> list;
    private FontListClick fontListClick;

    /**
     * Keeps the caller's list by reference, so later edits to that list reach getCount and
     * getView.
     */
    public ModuleListAdapter(Context context, ArrayList<TemplateItem> list, FontListClick fontListClick) {
        this.inflater = LayoutInflater.from(context);
        this.list = list;
        this.fontListClick = fontListClick;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id stays tied to an item only while the list is
        // not reordered.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is, and every field is set again below, so nothing from
        // the row's earlier item is left showing.
        if (convertView == null) convertView = inflater.inflate(R.layout.module_list_item, parent, false);
        TemplateItem item = list.get(position);
        ((ImageView) convertView.findViewById(R.id.item_image)).setImageBitmap(item.bitmap);
        ((TextView) convertView.findViewById(R.id.item_name)).setText(item.name);
        ((TextView) convertView.findViewById(R.id.item_desc)).setText(item.desc);
        ((CheckBox) convertView.findViewById(R.id.item_check)).setChecked(item.ischeck);
        // A new listener is set on every bind, replacing the one from a recycled row, so a tap
        // reports the position the row shows now.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fontListClick.click(position);
            }
        });
        return convertView;
    }
}
