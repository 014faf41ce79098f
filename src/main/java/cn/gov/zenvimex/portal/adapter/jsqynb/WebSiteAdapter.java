/*
 * Binds Website records to list rows that show each site's name and URL, and forwards taps on a
 * row's delete text to an optional OnRemoveListener as the row position. The constructor keeps the
 * caller's list, not a copy, so updates appear once the adapter is notified. Rows are inflated
 * once and then recycled through a holder kept in the view tag.
 */
package cn.gov.zenvimex.portal.adapter.jsqynb;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.gov.zenvimex.portal.R;
import cn.gov.zenvimex.portal.mode.jsqynb.Website;
import cn.gov.zenvimex.portal.util.OnRemoveListener;

import java.util.ArrayList;
import java.util.List;

//网站信息适配器
public class WebSiteAdapter extends BaseAdapter {
	private int itemtype = 1;

	/**
	 * The empty default is overwritten by the constructor argument, which may be null.
	 */
	private List<Website> arrayList = new ArrayList<Website>();

	private final Context mtContext;

	private final LayoutInflater layoutInflr;
	private OnRemoveListener mtRemoveListener;
	public WebSiteAdapter(Context context, List<Website> arrayList) {
		super();
		mtContext = context;
		this.arrayList = arrayList;
		layoutInflr = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int  getItemtype() {
		return itemtype;
	}

	public void setItemtype(int itemtype) {
		this.itemtype = itemtype;
	}

	public void setRemoveListener(OnRemoveListener removeListener) {
		mtRemoveListener = removeListener;
	}
	@Override
	public int getCount() {
		// A null or empty list reports 0 rows, so getItem and getView are not called on a null
		// list.
		return (null != arrayList && arrayList.size() > 0) ? arrayList
				.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return arrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Website detail = arrayList.get(position);
		Viewlayout icom_view = null;
		// A new row is inflated and its views cached in the holder; a recycled row reuses that
		// holder.
		if (convertView == null) {
			icom_view = new Viewlayout();
			convertView = layoutInflr.inflate(R.layout.item_website, null);
			icom_view.mtDelete=(TextView) convertView.findViewById(R.id.tvDelete);
			icom_view.webName = (TextView) convertView.findViewById(R.id.web_name);
			icom_view.webUrl = (TextView) convertView.findViewById(R.id.web_url);
			convertView.setTag(icom_view);
		} else {
			icom_view = (Viewlayout) convertView.getTag();
		}
		// Both fields are rewritten on every bind so that no recycled row keeps an earlier site's
		// text.
		icom_view.webName.setText(detail.getName());
		icom_view.webUrl.setText(detail.getUrl());
		// Set again on each bind so the captured position is the one this row shows now; with no
		// listener set, a tap does nothing.
		icom_view.mtDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (mtRemoveListener != null) {
					mtRemoveListener.onRemoveItem(position);
				}
			}
		});
		return convertView;
	}

	class Viewlayout {
		TextView webName;

		TextView webUrl;
		private TextView mtDelete;
	}

}
