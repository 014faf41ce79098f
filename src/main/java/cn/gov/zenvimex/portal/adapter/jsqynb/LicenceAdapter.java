/*
 * Binds a list of AppReportLicence records to list rows that show the licence name, its number and
 * a validity range, and sends taps on each row's delete text to an optional OnRemoveListener as
 * the row position. The constructor keeps the caller's list itself, not a copy, so the row count
 * and contents follow whatever that list holds when the adapter view next asks for them.
 */
package cn.gov.zenvimex.portal.adapter.jsqynb;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.gov.zenvimex.portal.R;
import cn.gov.zenvimex.portal.mode.jsqynb.AppReportLicence;
import cn.gov.zenvimex.portal.util.OnRemoveListener;
import cn.gov.zenvimex.portal.util.TimeUtil;

import java.util.List;

//行政许可信息适配器
public class LicenceAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Read directly by getCount and getItem with no null check, so the constructor must receive a
	 * non-null list.
	 */
	private List<AppReportLicence> appReportLicenceList;
	/**
	 * Optional; while it is null, taps on a row's delete text do nothing.
	 */
	private OnRemoveListener mtRemoveListener;

	public LicenceAdapter(Context context,List<AppReportLicence> appReportLicenceList) {
		super();
		this.context = context;
		this.appReportLicenceList = appReportLicenceList;
	}
	/**
	 * Can be set before or after rows exist, because each click handler reads this field at tap
	 * time rather than at bind time.
	 */
	public void setRemoveListener(OnRemoveListener removeListener) {
		mtRemoveListener = removeListener;
	}
	@Override
	public int getCount() {
		return appReportLicenceList.size();
	}

	@Override
	public Object getItem(int position) {
		return appReportLicenceList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so an item's id shifts when an earlier item is removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Holds the single record for this row; it reuses the field's name but is a local.
		AppReportLicence appReportLicenceList=(AppReportLicence) getItem(position);
		// Views are inflated and looked up only for a fresh row; the holder in the tag lets
		// recycled rows skip the findViewById calls.
		if(convertView==null){
			viewHolder=new ViewHolder();
			convertView=LayoutInflater.from(context).inflate(R.layout.item_licence, null);
			viewHolder.name=(TextView) convertView.findViewById(R.id.name);
			viewHolder.number=(TextView) convertView.findViewById(R.id.number);
			viewHolder.validity=(TextView) convertView.findViewById(R.id.validity);
			viewHolder.mtDelete=(TextView) convertView.findViewById(R.id.tvDelete);
			convertView.setTag(viewHolder);
		}else{
			viewHolder=(ViewHolder) convertView.getTag();
		}
		
		viewHolder.name.setText("许可证名称："+appReportLicenceList.getLicName());
		viewHolder.number.setText("许可编号："+appReportLicenceList.getLicNo());
		String startDate = "";
		String endDate = "";
		// The start value decides which parser both dates use: with a dash, as in "2020-01-01",
		// both go through TimeUtil.typeTime; otherwise both go through getStrTime with
		// DatePattern, so start and end must share one format, and getValform must not be null.
		if (appReportLicenceList.getValform().contains("-")) {
			startDate = TimeUtil.typeTime(appReportLicenceList.getValform());
			endDate = TimeUtil.typeTime(appReportLicenceList.getValto());
		}else{
			startDate = TimeUtil.getStrTime(appReportLicenceList.getValform(), TimeUtil.DatePattern);
			endDate = TimeUtil.getStrTime(appReportLicenceList.getValto(), TimeUtil.DatePattern);
		}
		viewHolder.validity.setText("有效期："+startDate+"~"+endDate);
		// A new listener is set on every bind so that it captures this call's position, and a
		// recycled row reports the position it shows now.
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
		TextView number;
		TextView validity;
		TextView mtDelete;
	}

}
