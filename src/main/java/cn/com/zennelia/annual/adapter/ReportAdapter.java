/*
 * Shows one row per ReportDetail using item_report. A view holder is kept in each row's tag, so
 * recycled rows skip the findViewById calls.
 */
package cn.com.zennelia.annual.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.zennelia.annual.R;
import cn.com.zennelia.annual.mode.ReportDetail;

import java.util.List;

//年报列表适配器：年度、状态、上报时间
public class ReportAdapter extends BaseAdapter {
    private final List<ReportDetail> reportDetailList;
    private final LayoutInflater inflater;

    public ReportAdapter(Context context, List<ReportDetail> reportDetailList) {
        this.reportDetailList = reportDetailList;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view asks for no rows.
        return reportDetailList == null ? 0 : reportDetailList.size();
    }

    @Override
    public Object getItem(int position) {
        return reportDetailList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_report, parent, false);
            holder = new ViewHolder();
            holder.year = (TextView) convertView.findViewById(R.id.report_year);
            holder.status = (TextView) convertView.findViewById(R.id.report_status);
            holder.date = (TextView) convertView.findViewById(R.id.report_date);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ReportDetail detail = reportDetailList.get(position);
        holder.year.setText(detail.getYEAR() + "年度报告");
        String statusName = detail.getSTATUS_NAME();
        // When the server gives no status name, the status code decides. Example: STATUS "01"
        // shows 已公示, and any other value, null included, shows 未公示.
        if (statusName == null || statusName.isEmpty()) {
            statusName = "01".equals(detail.getSTATUS()) ? "已公示" : "未公示";
        }
        holder.status.setText(statusName);
        // A null date clears the field, so a recycled row does not keep the previous row's date.
        holder.date.setText(detail.getREPORT_DATE() == null ? "" : detail.getREPORT_DATE());
        return convertView;
    }

    static class ViewHolder {
        TextView year;
        TextView status;
        TextView date;
    }
}
