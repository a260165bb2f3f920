/*
 * Feeds an AdapterView with ActivityEntry rows, each showing an icon resource and a name from
 * item_app. getView reuses convertView when one is given. The child views it looks up are kept in
 * a ViewHolder stored as the view's tag, so findViewById runs only once per inflated row. Item ids
 * are simply positions.
 */
package com.evvilio.activity.ucoupon.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvilio.activity.ucoupon.R;
import com.evvilio.activity.ucoupon.model.ActivityEntry;

import java.util.ArrayList;

public class ItemListAdapter extends BaseAdapter {

    private ArrayList<ActivityEntry> items = new ArrayList<>();
    private LayoutInflater inflater;
    private Context context;

    /**
     * The list is kept by reference, so later changes the caller makes to it show up in getCount
     * and getView. A null list leaves the empty default.
     */
    public ItemListAdapter(Context context, ArrayList<ActivityEntry> items) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        if (items != null) {
            this.items = items;
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        View view = convertView;
        if (view == null) {
            holder = new ViewHolder();
            // Inflating with a null parent means the root layout params from item_app are not
            // applied.
            view = inflater.inflate(R.layout.item_app, null);
            holder.icon = (ImageView) view.findViewById(R.id.iv_icon);
            holder.title = (TextView) view.findViewById(R.id.tv_name);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        ActivityEntry entry = items.get(position);
        if (entry != null) {
            // The icon is set as the view's background, not as its image source.
            holder.icon.setBackgroundResource(entry.getIconRes());
            holder.title.setText(entry.getName());

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {}
            });
        }

        return view;
    }

    class ViewHolder {
        public ImageView icon;
        public TextView title;
    }
}
