/*
 * Lists annual reports, one row per ReportResult with its year and publication state, using a
 * holder stored in each row's tag for reuse.
 */
package cn.gov.zenvimex.portal.adapter.jsqynb;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.gov.zenvimex.portal.R;
import cn.gov.zenvimex.portal.mode.jsqynb.ReportResult;

import java.util.List;

//我的年报列表适配器: year and state of each report ("01" published, "02" not yet published)
public class ReportAdapter extends BaseAdapter {
	private final List<ReportResult> arrayList;
	private final Context mtContext;
	private final LayoutInflater layoutInflr;

	public ReportAdapter(Context context, List<ReportResult> arrayList) {
		super();
		// Kept for formatting the year string in getView.
		mtContext = context;
		this.arrayList = arrayList;
		layoutInflr = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return arrayList == null ? 0 : arrayList.size();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ReportResult detail = arrayList.get(position);
		Viewlayout icom_view;
		if (convertView == null) {
			icom_view = new Viewlayout();
			convertView = layoutInflr.inflate(R.layout.item_annual_report, null);
			icom_view.reportYear = (TextView) convertView.findViewById(R.id.report_year);
			icom_view.reportStatus = (TextView) convertView.findViewById(R.id.report_status);
			convertView.setTag(icom_view);
		} else {
			icom_view = (Viewlayout) convertView.getTag();
		}
		// The year is inserted into the annual_report_year string as its format argument.
		icom_view.reportYear.setText(mtContext.getString(R.string.annual_report_year, detail.getYear()));
		// Only "01" counts as published; any other status, null included, shows as unpublished,
		// and calling equals on the literal means a null status raises no exception.
		icom_view.reportStatus.setText("01".equals(detail.getStatus()) ? R.string.annual_report_published
				: R.string.annual_report_unpublished);
		return convertView;
	}

	class Viewlayout {
		TextView reportYear;
		TextView reportStatus;
	}
}
