/*
 * Renders one ListView row per product map: the name, the annualised rate with a percent sign, the
 * financial period in days, the minimum amount in yuan, status artwork, and a progress ring for
 * the sold share of the total amount. Data comes in through the constructor and can later be
 * appended with addNewData or replaced with changeData, and both trigger a redraw. Rows are
 * recycled through the ListItemView holder stored as the view tag, which getView reads back
 * whenever convertView is supplied.
 */
package com.p5w.net.wealth.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.p5w.net.wealth.R;
import com.p5w.net.wealth.app.U;
import com.p5w.net.wealth.module.util.RoundProgressBar;

import java.util.ArrayList;
import java.util.Map;

public class ListViewProductListAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater listContainer; // 视图容器
    private ArrayList<Map<String, Object>> listItems;
    private int itemViewResource; // 自定义项视图源
    /**
     * Screen width in pixels, read once at construction; it sets the stroke width of the ring.
     */
    private int screenWidth;


    public ListViewProductListAdapter(Context context, ArrayList<Map<String, Object>> data,
                                      int resource) {
        this.context = context;
        listContainer = LayoutInflater.from(context);
        this.itemViewResource = resource;
        this.listItems = data;
        WindowManager mWindowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        screenWidth = mWindowManager.getDefaultDisplay().getWidth();
    }

    /**
     * Adds to the current list in place; after changeData, that is the list changeData received.
     */
    public void addNewData(ArrayList<Map<String, Object>> data) {
        this.listItems.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Keeps the caller's list reference rather than a copy, and getCount reads its size on each
     * call.
     */
    public void changeData(ArrayList<Map<String, Object>> data){
        this.listItems = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return listItems.size();
    }

    /**
     * getItem and getItemId return null and 0; the row's map is stored as the tag on the name view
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ListItemView listItemView = null;
        if (convertView == null) {
            convertView = listContainer.inflate(this.itemViewResource, null);
            listItemView = new ListItemView();
            listItemView.image = (RelativeLayout)convertView.findViewById(R.id.layout_content);
            listItemView.nianhua_data = (TextView) convertView.findViewById(R.id.nianhualilv);
            listItemView.name = (TextView) convertView.findViewById(R.id.product_name);
            listItemView.licaiDate = (TextView) convertView.findViewById(R.id.licai_date);
            listItemView.qitoujine = (TextView) convertView.findViewById(R.id.qitoujine);
            listItemView.nianhualilvText = (TextView) convertView.findViewById(R.id.nianhualilv_text);
            listItemView.roundBar = (RoundProgressBar) convertView.findViewById(R.id.roundProgressBar);
            convertView.setTag(listItemView);
        } else {
            listItemView = (ListItemView) convertView.getTag();
        }
        Map<String, Object> map = listItems.get(position);
        listItemView.name.setTag(map);
        // Stroke width is screenWidth * 0.012, so a 720 px screen gives 8.64.
        listItemView.roundBar.setRoundWidth(Float.parseFloat((screenWidth * 0.012) + ""));//设置圆环的宽度
        // Sold share in percent, computed in float: saleAmount 500 over totalAmount 2000 gives
        // 25.0. Each string passes through U.delSpe and then U.delCommer before it is parsed.
        Float ip = Float.parseFloat(U.delCommer(U.delSpe(map.get("saleAmount").toString()))) / Float.parseFloat(U.delCommer(U.delSpe(map.get("totalAmount").toString()))) * 100;
        // parseInt succeeds only if U.delCommer turns float text such as "25.0" into a plain
        // integer string; the value is shown only for status 2.
        int per = Integer.parseInt(U.delCommer(ip+""));
        // Status 3 greys the row with sale_end artwork and an empty ring. Status 2 uses hot
        // artwork in red with the ring at per. Status 1 is red with jijiangkaishou artwork, but
        // its ring stays at 0 however much has sold.
        if (Integer.parseInt(map.get("status").toString()) == 3) {
            listItemView.image.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.sale_end));
            listItemView.nianhualilvText.setTextColor(Color.GRAY);
            listItemView.nianhua_data.setTextColor(Color.GRAY);
            listItemView.qitoujine.setTextColor(Color.GRAY);
            listItemView.roundBar.setCricleColor(context.getResources().getColor(R.color.cricle_grey));
            listItemView.roundBar.setProgress(0);
        } else if (Integer.parseInt(map.get("status").toString()) == 2) {
            listItemView.image.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.hot));
            listItemView.nianhualilvText.setTextColor(context.getResources().getColor(R.color.red));
            listItemView.nianhua_data.setTextColor(context.getResources().getColor(R.color.red));
            listItemView.qitoujine.setTextColor(context.getResources().getColor(R.color.red));
            listItemView.roundBar.setCricleColor(context.getResources().getColor(R.color.circle_bg));
            listItemView.roundBar.setCricleProgressColor(context.getResources().getColor(R.color.circle_se));
            listItemView.roundBar.setProgress(per);
        } else if (Integer.parseInt(map.get("status").toString()) == 1) {
            listItemView.image.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.jijiangkaishou));
            listItemView.nianhualilvText.setTextColor(context.getResources().getColor(R.color.red));
            listItemView.nianhua_data.setTextColor(context.getResources().getColor(R.color.red));
            listItemView.qitoujine.setTextColor(context.getResources().getColor(R.color.red));
            listItemView.roundBar.setCricleColor(context.getResources().getColor(R.color.circle_bg));
            listItemView.roundBar.setCricleProgressColor(context.getResources().getColor(R.color.circle_se));
            listItemView.roundBar.setProgress(0);
        }
        // These four fields are set for every status, so productName, financialPeriod, minMoney
        // and annualisedRates must be present and non-null.
        listItemView.name.setText(map.get("productName").toString());
        listItemView.licaiDate.setText(map.get("financialPeriod").toString() + "天");
        listItemView.qitoujine.setText(map.get("minMoney").toString() + "元");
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
        public RoundProgressBar roundBar;
    }
}
