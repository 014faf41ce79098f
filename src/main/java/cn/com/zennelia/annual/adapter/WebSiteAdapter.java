/*
 * Binds a list of Website records to item_website rows showing each site's name and URL, and
 * recycles rows through a view holder stored in each row's tag. A tap on a row's delete text hands
 * that row's position to an optional OnRemoveListener, and the adapter leaves its list unchanged.
 */
package cn.com.zennelia.annual.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.zennelia.annual.R;
import cn.com.zennelia.annual.mode.Website;

import java.util.ArrayList;
import java.util.List;

public class WebSiteAdapter extends BaseAdapter {

	// 数据源
	private List<Website> arrayList = new ArrayList<>();

	private Context mContext;
	
	private int itemtype = 1;

	private LayoutInflater layoutInflr;

	private OnRemoveListener mRemoveListener;
	
	public WebSiteAdapter(Context context, List<Website> arrayList) {
		super();
		mContext = context;
		// Holds the caller's list by reference, so the caller's later edits show after a refresh.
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
		// A null or empty list yields 0 rows.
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

		final Website detail = arrayList.get(position);

		// A new row is inflated only when no recycled view is given; its child views are looked up
		// once and kept in the tag, so rebinding skips findViewById.
		if (convertView == null) {

			icom_view = new Viewlayout();

			convertView = this.layoutInflr.inflate(R.layout.item_website, null);

			icom_view.mDelete = (TextView) convertView.findViewById(R.id.tvDelete);

			icom_view.webName = (TextView) convertView
					.findViewById(R.id.web_name);
			icom_view.webUrl = (TextView) convertView.findViewById(R.id.web_url);

			convertView.setTag(icom_view);
		} else {
			icom_view = (Viewlayout) convertView.getTag();
		}

		icom_view.webName.setText( detail.getWEB_NAME());
		icom_view.webUrl.setText(detail.getWEB_URL());
		// Replaced on every bind so a recycled row reports its current position; without a
		// listener the tap is ignored.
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
		TextView webName;
		TextView webUrl;
		private TextView mDelete;
	}
	
	public interface OnRemoveListener {
		void onRemoveItem(int position);
	}

}
