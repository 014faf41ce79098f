/*
 * Binds License objects to list rows that show each licence's name and expiry date, and passes
 * taps on a row's delete text to an optional OnRemoveListener as the row position. The constructor
 * replaces the default empty list with the caller's list, without copying it. Rows are inflated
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
import cn.gov.zenvimex.portal.mode.jsqynb.License;
import cn.gov.zenvimex.portal.util.OnRemoveListener;
import cn.gov.zenvimex.portal.util.TimeUtil;

import java.util.ArrayList;
import java.util.List;

//行业许可证适配器
public class PermitAdapter extends BaseAdapter {
	private int itemtype = 1;

	/**
	 * The empty default is overwritten by the constructor argument, which may be null; getCount
	 * copes with that case.
	 */
	private List<License> arrayList = new ArrayList<License>();

	private final Context mtContext;

	/**
	 * Fetched once in the constructor from the given Context and reused for every inflation.
	 */
	private final LayoutInflater layoutInflr;
	private OnRemoveListener mtRemoveListener;
	public PermitAdapter(Context context, List<License> arrayList) {
		super();
		mtContext = context;
		this.arrayList = arrayList;
		layoutInflr = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getItemtype() {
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
		// A null or empty list gives 0 rows, so getItem and getView are not asked for any position
		// on a null list.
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
		License detail = arrayList.get(position);
		Viewlayout icom_view = null;
		// Only a new row is inflated and has its views looked up; a recycled row reuses the holder
		// from its tag.
		if (convertView == null) {
			icom_view = new Viewlayout();
			convertView = layoutInflr.inflate(R.layout.item_permit, null);
			icom_view.mtDelete=(TextView) convertView.findViewById(R.id.tvDelete);
			icom_view.auditName = (TextView) convertView.findViewById(R.id.AUDIT_NAME);
			icom_view.validEndDate = (TextView) convertView
					.findViewById(R.id.VALID_END_DATE);
			convertView.setTag(icom_view);
		} else {
			icom_view = (Viewlayout) convertView.getTag();
		}
		icom_view.auditName.setText(detail.getName());
		// The expiry value is formatted by TimeUtil.typeTime and placed after a fixed label.
		icom_view.validEndDate.setText("有效期至" + TimeUtil.typeTime(detail.getExpiryDate()));
		// Set again on each bind so the handler reports the position this row currently shows.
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
		TextView auditName;
		TextView validEndDate;
		private TextView mtDelete;
	}
}
