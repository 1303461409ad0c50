/*
 * Binds a list of record maps to rows of the tradeitem layout, showing each map's date and funds
 * entries. Every row gets the same label, fixed by the type given at construction: 0 gives
 * recharge and any other value gives withdraw. changeData swaps the whole list and redraws.
 */
package com.p5w.net.wealth.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.p5w.net.wealth.R;

import java.util.ArrayList;
import java.util.Map;

/**
 * 资金记录列表(type 0 充值, 1 提现): 时间, 金额
 */
public class TradeAdapter extends BaseAdapter {
	private final LayoutInflater inflater;
	private ArrayList<Map<String, Object>> data;
	private final int type;

	public TradeAdapter(Context context, ArrayList<Map<String, Object>> data, int type) {
		this.inflater = LayoutInflater.from(context);
		this.data = data;
		this.type = type;
	}

	public void changeData(ArrayList<Map<String, Object>> data) {
		this.data = data;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A recycled row is reused as is, so every field below is set again to overwrite the
			// previous row's text.
			convertView = inflater.inflate(R.layout.tradeitem, null);
		}
		Map<String, Object> map = data.get(position);
		((TextView) convertView.findViewById(R.id.typename)).setText(type == 0 ? R.string.recharge : R.string.withdraw);
		((TextView) convertView.findViewById(R.id.time)).setText(String.valueOf(map.get("date")));
		((TextView) convertView.findViewById(R.id.money)).setText(String.valueOf(map.get("funds")));
		return convertView;
	}
}
