/*
 * Binds ForeignInvestorsAnnualReport entries to list rows showing the investor's name and country,
 * and forwards taps on each row's delete text to an optional OnRemoveListener as the row position.
 * The constructor keeps the caller's list, not a copy, so list changes show up once the adapter is
 * notified.
 */
package cn.gov.zenvimex.portal.adapter.jsqynb;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.gov.zenvimex.portal.R;
import cn.gov.zenvimex.portal.mode.jsqynb.ForeignInvestorsAnnualReport;
import cn.gov.zenvimex.portal.util.OnRemoveListener;

import java.util.List;

//合作伙伴适配器
public class PartnerAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Must be non-null, since getCount reads its size directly.
	 */
	private List<ForeignInvestorsAnnualReport> inverstorList;
	private OnRemoveListener mtRemoveListener;


	public PartnerAdapter(Context context,
			List<ForeignInvestorsAnnualReport> inverstorList) {
		super();
		this.context = context;
		this.inverstorList = inverstorList;
	}
	public void setRemoveListener(OnRemoveListener removeListener) {
		mtRemoveListener = removeListener;
	}

	@Override
	public int getCount() {
		return inverstorList.size();
	}

	@Override
	public Object getItem(int position) {
		return inverstorList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id equals the position, so it is not stable across removals.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		ForeignInvestorsAnnualReport inverstor=(ForeignInvestorsAnnualReport) getItem(position);
		// Inflation and view lookup happen only for new rows; recycled rows get their holder back
		// from the tag.
		if(convertView==null){
			viewHolder=new ViewHolder();
			// Uses the item_industry_license layout, and the country text is written into the view
			// whose id is validity.
			convertView=LayoutInflater.from(context).inflate(R.layout.item_industry_license, null);
			viewHolder.name=(TextView) convertView.findViewById(R.id.name);
			viewHolder.validity=(TextView) convertView.findViewById(R.id.validity);
			viewHolder.mtDelete=(TextView) convertView.findViewById(R.id.tvDelete);
			convertView.setTag(viewHolder);
		}else{
			viewHolder=(ViewHolder) convertView.getTag();
		}
		viewHolder.name.setText("姓名/名称(中文)："+inverstor.getInvestor());
		viewHolder.validity.setText("国别(或地区)："+inverstor.getCountryName());
		// Set again on each bind so the captured position matches the row being shown; with no
		// listener set, a tap is ignored.
		viewHolder.mtDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (mtRemoveListener != null) {
					mtRemoveListener.onRemoveItem(position);
				}
			}
		});
		return convertView;
	}
	
	class ViewHolder{
		TextView name;
		TextView validity;
		TextView mtDelete;
	}

}
