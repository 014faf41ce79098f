/*
 * Binds a list of StockRight records to item_stock_right rows, each showing the stock name, a
 * before-to-after percentage line and the change date. Rows are recycled through a view holder
 * kept in each row's tag. A tap on a row's delete text passes that row's position to an optional
 * OnRemoveListener, and the adapter itself never changes the list.
 */
package cn.com.zennelia.annual.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.zennelia.annual.R;
import cn.com.zennelia.annual.mode.StockRight;

import java.util.ArrayList;
import java.util.List;

public class StockRightAdapter extends BaseAdapter {

	// 数据源
	private List<StockRight> arrayList = new ArrayList<>();

	private Context mContext;
	
	private int itemtype = 1;

	private LayoutInflater layoutInflr;

	private OnRemoveListener mRemoveListener;
	
	public StockRightAdapter(Context context, List<StockRight> arrayList) {
		super();
		mContext = context;
		// Keeps the caller's list itself rather than a copy, so edits the caller makes later
		// appear once the view is refreshed.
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
		mRemoveListener = removeListener;
	}



	@Override
	public int getCount() {
		// A null or empty list gives 0 rows, so the view shows nothing instead of failing.
		return (arrayList != null && arrayList.size() > 0) ? arrayList.size() : 0;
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
	public View getView( final int position,View convertView,
			ViewGroup parent) {
		Viewlayout icom_view;

		final StockRight detail = arrayList.get(position);

		// A row is inflated only when no recycled view is given; its child views are looked up
		// once and kept in the tag, so rebinding skips findViewById.
		if (convertView == null) {

			icom_view = new Viewlayout();

			convertView = this.layoutInflr.inflate(R.layout.item_stock_right, null);

			icom_view.mDelete = (TextView) convertView.findViewById(R.id.tvDelete);

			icom_view.stcok_name = (TextView) convertView
					.findViewById(R.id.stcok_name);
			icom_view.content = (TextView) convertView.findViewById(R.id.content);
			icom_view.change_time = (TextView) convertView.findViewById(R.id.change_time);
			convertView.setTag(icom_view);
		} else {
			icom_view = (Viewlayout) convertView.getTag();
		}

		icom_view.stcok_name.setText(detail.getSTOCK_NAME());
		// With CHANGE_BEFORE 30 and CHANGE_AFTER 45 this reads 股权比例由30%变更为45%.
		icom_view.content.setText("股权比例由" + detail.getCHANGE_BEFORE()+"%变更为" + detail.getCHANGE_AFTER() + "%");
		icom_view.change_time.setText("变更日期: " + detail.getCHANGE_DATE() );
		
		// Set again on every bind so a recycled row reports its current position, not the one it
		// was inflated for; with no listener set, the tap does nothing.
		icom_view.mDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					if(mRemoveListener != null) {
						mRemoveListener.onRemoveItem(position);
					}
			}
		});
		return convertView;
	}

	class Viewlayout {
		TextView stcok_name;
		TextView content;
		TextView change_time;
		private TextView mDelete;
	}
	
	public interface OnRemoveListener {
		void onRemoveItem(int position);
	}

}
