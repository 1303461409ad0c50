/*
 * Shows one ListView row per bank map, with the bank's name and a logo passed to ImageLoader from
 * the map's bankLogo value. getView reuses rows through the ListItemView holder kept in the view
 * tag, and addNewData appends to the caller's list before a redraw.
 */
package com.p5w.net.wealth.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.p5w.net.wealth.R;
import com.p5w.net.wealth.common.util.ImageLoader;
import com.p5w.net.wealth.ui.BankInfoListActivity;

import java.util.ArrayList;
import java.util.Map;

public class ListViewBankAdapter extends BaseAdapter {

    private final Context context;
    private final LayoutInflater listContainer; // 视图容器
    private final ArrayList<Map<String, Object>> listItems;
    private final BankInfoListActivity activity;
    private final int itemViewResource; // 自定义项视图源
    /**
     * Built from the activity's application context rather than from the activity; public, so code
     * outside the adapter can reach the same loader.
     */
    public  ImageLoader imageLoader;


    public ListViewBankAdapter(BankInfoListActivity activity, Context context, ArrayList<Map<String, Object>> data,
                               int resource) {
        this.activity = activity;
        this.context = context;
        listContainer = LayoutInflater.from(context);
        this.itemViewResource = resource;
        this.listItems = data;
        imageLoader = new ImageLoader(activity.getApplicationContext());
    }

    /**
     * Appends into the same list object that was given to the constructor, then redraws.
     */
    public void addNewData(ArrayList<Map<String, Object>> data) {
        this.listItems.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return listItems.size();
    }

    /**
     * getItem and getItemId return null and 0; the row's map is kept as the tag on the name view
     * instead.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ListItemView listItemView = null;
        if (convertView == null) {
            convertView = listContainer.inflate(this.itemViewResource, null);
            listItemView = new ListItemView();
            listItemView.bankName = (TextView) convertView.findViewById(R.id.bank_name);
            listItemView.thumb_image = (ImageView) convertView.findViewById(R.id.bank_logo);
            convertView.setTag(listItemView);
        } else {
            listItemView = (ListItemView) convertView.getTag();
        }
        final Map<String, Object> map = listItems.get(position);
        listItemView.bankName.setTag(map);
        // Runs on every bind, including reused rows, so the loader is given the current row's
        // bankLogo string together with the image view it should fill.
        imageLoader.DisplayImage(map.get("bankLogo").toString(), listItemView.thumb_image);
        listItemView.bankName.setText(map.get("bankName").toString());
        return convertView;
    }

    static class ListItemView { // 自定义控件集合
        public TextView bankName;
        public ImageView thumb_image;
    }
}
