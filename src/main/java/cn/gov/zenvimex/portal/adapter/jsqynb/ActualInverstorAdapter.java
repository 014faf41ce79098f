/*
 * Shows each actual controller of a foreign annual report as a row with its Chinese name, its
 * country and a delete button. The adapter never removes items itself: a delete tap only passes
 * the row's position to the OnRemoveListener, which is expected to change the list and refresh the
 * view. With no listener set, delete taps do nothing.
 */
package cn.gov.zenvimex.portal.adapter.jsqynb;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.gov.zenvimex.portal.R;
import cn.gov.zenvimex.portal.util.OnRemoveListener;

import java.util.List;

public class ActualInverstorAdapter extends BaseAdapter {
    private List<ForeignAnnualReportActualController> inverstorList;
    private Context context;
    private OnRemoveListener mtRemoveListener;

    public ActualInverstorAdapter(Context context, List<ForeignAnnualReportActualController> inverstorList) {
        this.context = context;
        this.inverstorList = inverstorList;
    }

    public void setRemoveListener(OnRemoveListener removeListener) {
        mtRemoveListener = removeListener;
    }

    @Override
    public int getCount() {
        // The list must not be null, since its size is read with no check.
        return inverstorList.size();
    }

    @Override
    public Object getItem(int position) {
        return inverstorList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift when an earlier row is removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ForeignAnnualReportActualController inverstor = (ForeignAnnualReportActualController) getItem(position);
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Reuses the industry licence row layout; its name and validity fields hold the name
            // and the country.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_industry_license, null);
            viewHolder.name = (TextView) convertView.findViewById(R.id.name);
            viewHolder.validity = (TextView) convertView.findViewById(R.id.validity);
            viewHolder.mtDelete = (TextView) convertView.findViewById(R.id.tvDelete);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The label prefixes read "name (Chinese):" and "country (or region):".
        viewHolder.name.setText("姓名/名称(中文)：" + inverstor.getActcoName());
        viewHolder.validity.setText("国别(或地区)：" + inverstor.getCountryName());

        // Set again on every bind so a recycled row reports its current position; the position
        // goes stale if the list changes without a refresh.
        viewHolder.mtDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mtRemoveListener != null) {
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
