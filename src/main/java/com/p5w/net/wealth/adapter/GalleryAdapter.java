/*
 * Binds a list of product maps to RecyclerView cards, each showing the product name and its
 * annualised rate with a percent sign, coloured by the map's status field. onCreateViewHolder
 * inflates a card, caches its views in ViewHolder and gives it one of four drawables at random;
 * onBindViewHolder then fills the text and colours from the map at that position. The list can be
 * swapped through changeData, and a callback registered with setOnItemClickLitener is attached to
 * each card when it is bound.
 */
package com.p5w.net.wealth.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.p5w.net.wealth.R;

import java.util.ArrayList;
import java.util.Map;
import java.util.Random;

public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.ViewHolder> {

    private LayoutInflater mInflater;
    private ArrayList<Map<String, Object>> mDatas;
    private OnItemClickLitener mOnItemClickLitener;
    private Context c;
    /**
     * Pool of card images; size below is taken from its length, so a drawable added here joins the
     * random pick without other changes.
     */
    private int imgs[] = { R.drawable.zhima22,
            R.drawable.zhima23, R.drawable.zhima24, R.drawable.zhima25 };
    private  int size = imgs.length;
    /**
     * Static and seeded with 47, so every adapter in the process draws from one shared sequence,
     * which runs in the same order on each start.
     */
    private static Random rand = new Random(47);

    public GalleryAdapter(Context context, ArrayList<Map<String, Object>> datats) {
        c = context;
        mInflater = LayoutInflater.from(context);
        mDatas = datats;
    }

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    public void changeData(final Context context, ArrayList<Map<String, Object>> datats) {
        c = context;
        mDatas = datats;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = mInflater.inflate(R.layout.activity_index_gallery_item,
                viewGroup, false);
        ViewHolder viewHolder = new ViewHolder(view);
        viewHolder.mImg = (ImageView) view
                .findViewById(R.id.id_index_gallery_item_image);
        // The image is chosen once per holder, not per item, so a holder recycled for another
        // position keeps the image it got here.
        int img = rand.nextInt(size);
        viewHolder.mImg.setImageResource(imgs[img]);
        viewHolder.mTxt = (TextView) view.findViewById(R.id.id_text);
        viewHolder.mPerTxt = (TextView) view.findViewById(R.id.id_persent);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        // The map needs non-null productName, annualisedRates and status values, because each is
        // read through toString.
        final Map<String, Object> item = mDatas.get(position);
        viewHolder.mTxt.setText(item.get("productName").toString());
        viewHolder.mPerTxt.setText(item.get("annualisedRates").toString() + "%");
        // Status "1" gives a grey rate and an orange name, "3" makes both grey, and any other
        // status gives a red rate and an orange name.
        if(item.get("status").toString().equals("1")) {
            viewHolder.mPerTxt.setTextColor(Color.GRAY);
            viewHolder.mTxt.setTextColor(c.getResources().getColor(R.color.myorange));
        } else if(item.get("status").toString().equals("3")) {
            viewHolder.mPerTxt.setTextColor(Color.GRAY);
            viewHolder.mTxt.setTextColor(Color.GRAY);
        } else {
            viewHolder.mPerTxt.setTextColor(Color.RED);
            viewHolder.mTxt.setTextColor(c.getResources().getColor(R.color.myorange));
        }

        // 如果设置了回调，则设置点击事件
        viewHolder.mTxt.setTag(item);
        // With no callback registered, no click listener is set; the listener reports the position
        // captured at this bind.
        if (mOnItemClickLitener != null) {
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemClickLitener.onItemClick(viewHolder.itemView, position);
                }
            });

        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView mImg;
        TextView mTxt;
        TextView mPerTxt;

        public ViewHolder(View arg0) {
            super(arg0);
        }
    }

    public interface OnItemClickLitener {
        void onItemClick(View view, int position);
    }
}
