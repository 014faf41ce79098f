/*
 * Lists foreign investors from an annual report, reusing the industry license row layout. The name
 * view shows the investor's Chinese name, and the validity view shows the country or region name.
 * Delete taps report the row position to the registered OnRemoveListener, and row views are
 * recycled through a holder in the view tag.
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

public class InverstorAdapter extends BaseAdapter {
    private Context context;
    private List<ForeignInvestorsAnnualReport> inverstorList;
    private OnRemoveListener mtRemoveListener;

    public InverstorAdapter(Context context, List<ForeignInvestorsAnnualReport> inverstorLists) {
        this.context = context;
        this.inverstorList = inverstorLists;
    }

    public void setRemoveListener(OnRemoveListener listener) {
        mtRemoveListener = listener;
    }

    @Override
    public int getCount() {
        // The list passed to the constructor must not be null, because size is called without a
        // check.
        return inverstorList.size();
    }

    @Override
    public Object getItem(int position) {
        return inverstorList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ForeignInvestorsAnnualReport inverstor = (ForeignInvestorsAnnualReport) getItem(position);
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Uses the same layout as IndustryLicenseAdapter, so the fields keep its name and
            // validity ids.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_industry_license, null);
            viewHolder.name = (TextView) convertView.findViewById(R.id.name);
            viewHolder.validity = (TextView) convertView.findViewById(R.id.validity);
            viewHolder.mtDelete = (TextView) convertView.findViewById(R.id.tvDelete);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // String concatenation prints a null investor or country name as null after the label.
        viewHolder.name.setText("姓名/名称(中文)：" + inverstor.getInvestor());
        viewHolder.validity.setText("国别(或地区)：" + inverstor.getCountryName());

        // Rebound each time so that a recycled row reports the position it currently shows.
        viewHolder.mtDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mtRemoveListener) {
                    mtRemoveListener.onRemoveItem(position);
                }
            }
        });

        return convertView;
    }

    class ViewHolder {
        TextView name;
        TextView validity;
        TextView mtDelete;
    }
}
