/*
 * Binds StockChange records to list rows that show a holder name, a sentence giving the old and
 * new share percentages, and the change date. Taps on a row's delete text go to an optional
 * OnRemoveListener as the row position. The constructor keeps the caller's list, not a copy, and
 * rows are recycled through a holder stored in the view tag.
 */
package cn.gov.zenvimex.portal.adapter.jsqynb;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.gov.zenvimex.portal.R;
import cn.gov.zenvimex.portal.mode.jsqynb.StockChange;
import cn.gov.zenvimex.portal.util.OnRemoveListener;
import cn.gov.zenvimex.portal.util.TimeUtil;

import java.util.ArrayList;
import java.util.List;

//股权变动适配器
public class StockRightAdapter extends BaseAdapter {
	private int itemtype = 1;

	/**
	 * Replaced by the constructor argument; getCount treats a null list as empty.
	 */
	private List<StockChange> arrayList = new ArrayList<StockChange>();

	private final Context mtContext;

	private final LayoutInflater layoutInflr;
	private OnRemoveListener mtRemoveListener;
	public StockRightAdapter(Context context, List<StockChange> arrayList) {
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
		// A null or empty list gives 0 rows, so no position is ever requested from a null list.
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
		StockChange detail = arrayList.get(position);
		Viewlayout icom_view = null;
		// Only a new row is inflated and looked up; a recycled row takes its holder from the tag.
		if (convertView == null) {
			icom_view = new Viewlayout();
			convertView = layoutInflr.inflate(R.layout.item_stock_right, null);
			icom_view.mtDelete=(TextView) convertView.findViewById(R.id.tvDelete);
			icom_view.stcokName = (TextView) convertView.findViewById(R.id.stcok_name);
			icom_view.content = (TextView) convertView.findViewById(R.id.content);
			icom_view.changeTime = (TextView) convertView.findViewById(R.id.change_time);
			convertView.setTag(icom_view);
		} else {
			icom_view = (Viewlayout) convertView.getTag();
		}
		icom_view.stcokName.setText(detail.getName());
		// The values are concatenated between fixed text with a percent sign after each: old 10
		// and new 25 read "…由10%变更为25%".
		icom_view.content.setText("股权比例由"+detail.getOldValue()+"%"+"变更为"+detail.getNewValue()+"%");
		// The date is optional. When it is null, the text is cleared explicitly, because a
		// recycled row could still show the previous row's date.
		if(detail.getDate()!=null)
		{
			icom_view.changeTime.setText("变更日期: "+TimeUtil.typeTime(detail.getDate()));
		}
		else
		{
			icom_view.changeTime.setText("");
		}
		// Set again on each bind so the captured position matches the row shown now.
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
		TextView stcokName;
		TextView content;
		TextView changeTime;
		private TextView mtDelete;
	}
}
