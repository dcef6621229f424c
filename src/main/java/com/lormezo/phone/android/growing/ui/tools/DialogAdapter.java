/*
 * Adapts a list of strings to dialog menu rows, optionally framed by a title row at the top and a
 * special row and a cancel row at the end. Both constructors build the same items list and a
 * parallel itemTypes array, where 0 marks a plain item, 1 the title, 2 the special row and 3 the
 * cancel row. getView picks one of four layouts by that type, and isEnabled makes the title
 * unclickable.
 */
package com.lormezo.phone.android.growing.ui.tools;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lormezo.phone.android.growing.R;
import com.lormezo.phone.android.growing.core.utils.SdkUtil;

import java.util.ArrayList;
import java.util.List;

public class DialogAdapter extends BaseAdapter {

    private Context context;
    /**
     * Indexed like items; positions never assigned keep the default 0, the plain-item type.
     */
    private int[] itemTypes;
    private List items;
    private boolean hasTitle;

    public DialogAdapter(Context ctx, String title, List list, String special, String cancel) {
        super();
        this.hasTitle = false;
        if ((list != null) && (list.size() != 0)) {
            // The caller's list is used directly, so the title and extra rows added below also
            // appear in it.
            this.items = list;
        } else {
            this.items = new ArrayList();
        }
        // Three extra slots leave room for the title, special and cancel rows. For example, two
        // items with a title and a cancel row give length 5. The title sets itemTypes[0]=1 and
        // makes items [title,a,b], then cancel lands at itemTypes[3]=3 with items
        // [title,a,b,cancel].
        this.itemTypes = new int[this.items.size() + 3];
        this.context = ctx;

        if ((title != null) && (!title.equals(""))) {
            itemTypes[0] = 1;
            this.hasTitle = true;
            this.items.add(0, title);
        }
        if ((special != null) && (!special.equals(""))) {
            // The current size becomes the new row's index, so this step must follow the title
            // insertion.
            this.itemTypes[this.items.size()] = 2;
            this.items.add(special);
        }
        if ((cancel != null) && (!cancel.equals(""))) {
            this.itemTypes[this.items.size()] = 3;
            this.items.add(cancel);
        }
    }

    public DialogAdapter(Context ctx, String title, String[] itemArray, String special, String cancel) {
        super();
        this.hasTitle = false;
        if ((itemArray != null) && (itemArray.length != 0)) {
            this.items = SdkUtil.toList(itemArray);
        } else {
            this.items = new ArrayList();
        }
        this.itemTypes = new int[this.items.size() + 3];
        this.context = ctx;

        if ((title != null) && (!title.equals(""))) {
            itemTypes[0] = 1;
            this.hasTitle = true;
            this.items.add(0, title);
        }
        if ((special != null) && (!special.equals(""))) {
            this.itemTypes[this.items.size()] = 2;
            this.items.add(special);
        }
        if ((cancel != null) && (!cancel.equals(""))) {
            this.itemTypes[this.items.size()] = 3;
            this.items.add(cancel);
        }
    }

    public final int getCount() {
        return this.items.size();
    }

    public final Object getItem(int position) {
        return this.items.get(position);
    }

    public final long getItemId(int position) {
        return 0L;
    }

    public final View getView(int position, View convertView, ViewGroup parent) {
        String item = (String) getItem(position);
        int type = this.itemTypes[position];

        DialogHolder holder;
        // A recycled view is reused only when its holder has the same row type, because each type
        // uses a different layout; otherwise a fresh view of the matching layout is inflated.
        if (convertView != null && ((DialogHolder) convertView.getTag()).type == type) {
            holder = (DialogHolder) convertView.getTag();
        } else {
            holder = new DialogHolder();
            if (type == 3) {
                convertView = View.inflate(context, R.layout.alert_dialog_menu_list_layout_cancel, null);
            } else if (type == 0) {
                convertView = View.inflate(context, R.layout.alert_dialog_menu_list_layout, null);
            } else if (type == 1) {
                convertView = View.inflate(context, R.layout.alert_dialog_menu_list_layout_title, null);
            } else if (type == 2) {
                convertView = View.inflate(context, R.layout.alert_dialog_menu_list_layout_special, null);
            }

            holder.textView = (TextView) convertView.findViewById(R.id.popup_text);
            holder.type = type;
            convertView.setTag(holder);
        }

        holder.textView.setText(item);
        return convertView;
    }

    public final boolean isEnabled(int position) {
        // The title row, when present, is always position 0 and cannot be clicked.
        if ((position == 0) && (this.hasTitle)) {
            return false;
        }
        return super.isEnabled(position);
    }

    class DialogHolder {

        TextView textView;
        int type;
    }
}
