/*
 * Binds name-reservation report entries to rows of item_declare. Each row shows the name, a
 * labelled pre-selection number and a days-to-expiry text. Rows are recycled through a ViewHolder
 * cached in the view's tag, so the findViewById lookups run only once per inflated view.
 */
package cn.gov.zenvimex.portal.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.gov.zenvimex.portal.R;
import cn.gov.zenvimex.portal.mode.ReportInfo;

import java.util.List;

public class DeclareAdapter extends BaseAdapter {
    private List<ReportInfo> reportInfoList;
    private Context context;

    public DeclareAdapter(Context context, List<ReportInfo> status) {
        this.context = context;
        this.reportInfoList = status;
    }

    @Override
    public int getCount() {
        // Returns 0 for a null or empty list, which keeps getView from indexing a missing list.
        return (reportInfoList != null && reportInfoList.size() > 0) ? reportInfoList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return reportInfoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ReportInfo reportInfo = reportInfoList.get(position);
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_declare, null);
            viewHolder.name = (TextView) convertView.findViewById(R.id.name);
            viewHolder.nameRegNo = (TextView) convertView.findViewById(R.id.nameRegNo);
            viewHolder.expiryLength = (TextView) convertView.findViewById(R.id.expiryLength);
            viewHolder.msgState = (TextView) convertView.findViewById(R.id.msg_state);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.name.setText(reportInfo.getName());
        // The prefix reads "name pre-selection number:", so a value of 123 shows as that label
        // followed by 123.
        viewHolder.nameRegNo.setText("名称预选号：" + reportInfo.getNameRegNo());
        // A value of 30 shows "30天后过期", which reads as "expires in 30 days".
        viewHolder.expiryLength.setText(reportInfo.getExpiryLength() + "天后过期");

        return convertView;
    }

    class ViewHolder {
        TextView name;
        TextView nameRegNo;
        TextView expiryLength;
        TextView msgState;
    }
}
