/*
 * Fills one ListView row per product map for a settings screen, in one of two modes picked by the
 * Btype constructor argument. Modes 0 and 2 show status artwork, a sales progress ring, the
 * financial period in days and the investment amount. Mode 1 shows reservation artwork, the
 * reserved amount and the payment deadline, and for status 4 a bin icon whose tap calls
 * TabSettingActivity.becacle with the row position. getView reuses rows through the ListItemView
 * holder stored as the view tag, and addNewData appends pages into the same list the constructor
 * received.
 */
package com.p5w.net.wealth.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.p5w.net.wealth.R;
import com.p5w.net.wealth.app.U;
import com.p5w.net.wealth.module.util.RoundProgressBar;
import com.p5w.net.wealth.ui.TabSettingActivity;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Map;

public class ListSettingViewProductListAdapter extends BaseAdapter {

    private final LayoutInflater listContainer; // 视图容器
    private final ArrayList<Map<String, Object>> listItems;
    private final TabSettingActivity context;
    private final int itemViewResource; // 自定义项视图源
    /**
     * Display mode fixed at construction: 0 and 2 share one branch in getView and 1 takes the
     * other; any other value gets only the type, size, name and rate fields.
     */
    private int Btype;
    /**
     * Screen width in pixels, read once here and used to scale the stroke of the progress ring.
     */
    private int screenWidth;


    public ListSettingViewProductListAdapter(TabSettingActivity context, ArrayList<Map<String, Object>> data,
                                             int resource, int Btype) {
        this.context = context;
        listContainer = LayoutInflater.from(context);
        this.itemViewResource = resource;
        this.listItems = data;
        this.Btype = Btype;

        WindowManager mWindowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        screenWidth = mWindowManager.getDefaultDisplay().getWidth();
    }

    /**
     * Appends into the list object passed to the constructor, so the caller's list grows as well,
     * then asks the ListView to redraw.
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
     * getItem and getItemId return null and 0; the row's map is reached through the tag set on the
     * name view instead.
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
    @SuppressLint({"NewApi", "ResourceAsColor"})
    public View getView(final int position, View convertView, ViewGroup parent) {
        ListItemView listItemView = null;
        if (convertView == null) {
            // With no parent given, the layout attributes on the item resource's root are not
            // applied when it is inflated.
            convertView = listContainer.inflate(this.itemViewResource, null);
            listItemView = new ListItemView();
            listItemView.image = (RelativeLayout) convertView.findViewById(R.id.layout_content);
            listItemView.nianhua_data = (TextView) convertView.findViewById(R.id.nianhualilv);
            listItemView.name = (TextView) convertView.findViewById(R.id.product_name);
            listItemView.licaiDate = (TextView) convertView.findViewById(R.id.licai_date);
            listItemView.qitoujine = (TextView) convertView.findViewById(R.id.qitoujine);
            listItemView.nianhualilvText = (TextView) convertView.findViewById(R.id.nianhualilv_text);
            listItemView.list_image = (ImageView) convertView.findViewById(R.id.list_image);
            listItemView.xiangguan = (TextView) convertView.findViewById(R.id.xiangguan);
            listItemView.roundBar = (RoundProgressBar) convertView.findViewById(R.id.roundProgressBar);
            listItemView.guimo = (TextView) convertView.findViewById(R.id.guimo);
            listItemView.Btype = (TextView) convertView.findViewById(R.id.type);
            listItemView.xiangguan1 = (TextView) convertView.findViewById(R.id.xiangguan1);
            convertView.setTag(listItemView);
        } else {
            listItemView = (ListItemView) convertView.getTag();
        }
        final Map<String, Object> map = listItems.get(position);
        // Type "1" is labelled as a bond, and every other value as a trust.
        if (map.get("type").toString().equals("1")) {
            listItemView.Btype.setText("债券");
        } else {
            listItemView.Btype.setText("信托");
        }

        listItemView.name.setTag(map);
        listItemView.guimo.setText(U.delCommer(map.get("totalAmount").toString()) + "元");
        // Ring stroke is 1.2% of the screen width, so 1080 px gives 12.96; the double is turned
        // into text and parsed back as a float.
        listItemView.roundBar.setRoundWidth(Float.parseFloat((screenWidth * 0.012) + ""));//设置圆环的宽度
        // Sold share as a percentage: saleAmount 30000 over totalAmount 80000 gives 0.375 * 100 =
        // 37.5. Both strings pass through U.delSpe and then U.delCommer and must parse as floats
        // afterwards.
        Float ip = Float.parseFloat(U.delCommer(U.delSpe(map.get("saleAmount").toString()))) / Float.parseFloat(U.delCommer(U.delSpe(map.get("totalAmount").toString()))) * 100;
        // The float's text, such as "37.5", goes through U.delCommer, and parseInt throws
        // NumberFormatException unless the result is a plain integer string.
        int per = Integer.parseInt(U.delCommer(ip + ""));
        if (Btype == 0 || Btype == 2) {
            // Status 2 greys the row and empties the ring, status 1 colours it red and fills the
            // ring to per, and other statuses only set the ring to grey at zero.
            if (Integer.parseInt(map.get("status").toString()) == 2) {
                listItemView.image.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.licaiwancheng));
                listItemView.nianhualilvText.setTextColor(Color.GRAY);
                listItemView.nianhua_data.setTextColor(Color.GRAY);
                listItemView.qitoujine.setTextColor(Color.GRAY);
                listItemView.roundBar.setCricleColor(context.getResources().getColor(R.color.cricle_grey));
                listItemView.roundBar.setProgress(0);
            } else if (Integer.parseInt(map.get("status").toString()) == 1) {
                listItemView.image.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.licaizhong));
                listItemView.nianhualilvText.setTextColor(context.getResources().getColor(R.color.red));
                listItemView.nianhua_data.setTextColor(context.getResources().getColor(R.color.red));
                listItemView.qitoujine.setTextColor(context.getResources().getColor(R.color.red));
                listItemView.roundBar.setCricleColor(context.getResources().getColor(R.color.circle_bg));
                listItemView.roundBar.setCricleProgressColor(context.getResources().getColor(R.color.circle_se));
                listItemView.roundBar.setProgress(per);
            } else {
                listItemView.roundBar.setCricleColor(context.getResources().getColor(R.color.cricle_grey));
                listItemView.roundBar.setProgress(0);
            }
            listItemView.licaiDate.setText(map.get("financialPeriod").toString() +
                    "天");
            listItemView.qitoujine.setText(U.delCommer(map.get("purchaseAmount").toString()) + "元");
            listItemView.xiangguan.setText("剩余期限:");
            listItemView.xiangguan1.setText("投资金额:");
        } else if (Btype == 1) {
            // Status 4 greys the row and turns list_image into a bin icon whose click calls
            // becacle with this row's position.
            if (Integer.parseInt(map.get("status").toString()) == 4) {
                listItemView.image.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.icon_2x_52));
                listItemView.nianhualilvText.setTextColor(Color.GRAY);
                listItemView.nianhua_data.setTextColor(Color.GRAY);
                listItemView.qitoujine.setTextColor(Color.GRAY);
                listItemView.list_image.setImageResource(R.drawable.lajixiang);
                listItemView.roundBar.setCricleColor(context.getResources().getColor(R.color.cricle_grey));
                listItemView.roundBar.setProgress(0);

                listItemView.list_image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        context.becacle(position);
                    }
                });
            } else {
                listItemView.roundBar.setCricleColor(context.getResources().getColor(R.color.circle_bg));
                listItemView.roundBar.setCricleProgressColor(context.getResources().getColor(R.color.circle_se));
                listItemView.roundBar.setProgress(per);
                listItemView.image.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.icon_2x_51));
                listItemView.nianhualilvText.setTextColor(context.getResources().getColor(R.color.red));
                listItemView.nianhua_data.setTextColor(context.getResources().getColor(R.color.red));
                listItemView.qitoujine.setTextColor(context.getResources().getColor(R.color.red));
                listItemView.list_image.setImageResource(R.drawable.product_right);
                // Removes a listener left over from a status-4 row, since a recycled view keeps
                // its old click handler.
                listItemView.list_image.setOnClickListener(null);
            }
            // reserveAmount is rounded half up to two decimals, and the format then rounds again
            // to a whole number with grouping by three: 12345.678 becomes 12345.68 and is shown as
            // "12,346元".
            double f = Double.parseDouble(map.get("reserveAmount").toString());
            BigDecimal b = BigDecimal.valueOf(f);
            DecimalFormat df = new DecimalFormat("####,##0");
            listItemView.qitoujine.setText(String.valueOf(df.format(b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue()))
                    + "元");
            listItemView.licaiDate.setText(map.get("paymentDate").toString());
            listItemView.xiangguan.setText("付款截止:");
            listItemView.xiangguan1.setText("预约金额:");
        }
        // Name and rate are set after both mode branches, so every Btype shows them.
        listItemView.name.setText(map.get("productName").toString());
        listItemView.nianhua_data.setText(map.get("annualisedRates").toString() + "%");
        return convertView;
    }

    /**
     * Held as the row's tag so each inflated row looks up its views with findViewById only once.
     */
    static class ListItemView { // 自定义控件集合
        public RelativeLayout image;
        public TextView nianhua_data;
        public TextView name;
        public TextView licaiDate;
        public TextView qitoujine;
        public TextView nianhualilvText;
        public TextView xiangguan, xiangguan1;
        public ImageView list_image;
        public TextView Btype;
        public TextView guimo;
        public RoundProgressBar roundBar;
    }
}
