/*
 * Shows industry license records as rows with the license name, a 有效期至 expiry line and a delete
 * control whose taps report the row position to OnRemoveListener. The expiry text comes from one
 * of two TimeUtil calls, chosen by whether the stored time contains a hyphen. Row views come from
 * item_industry_license and are recycled through a holder in the view tag.
 */
package cn.gov.zenvimex.portal.adapter.jsqynb;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.gov.zenvimex.portal.R;
import cn.gov.zenvimex.portal.mode.jsqynb.IndustryLicense;
import cn.gov.zenvimex.portal.util.OnRemoveListener;
import cn.gov.zenvimex.portal.util.TimeUtil;

import java.util.List;

public class IndustryLicenseAdapter extends BaseAdapter {

    private Context context;
    private List<IndustryLicense> industryLicenseList;
    private OnRemoveListener mtRemoveListener;


    public IndustryLicenseAdapter(Context context, List<IndustryLicense> industryLicense) {
        this.context = context;
        this.industryLicenseList = industryLicense;
    }

    public void setRemoveListener(OnRemoveListener listener) {
        mtRemoveListener = listener;
    }

    @Override
    public int getCount() {
        // There is no null check here, unlike the other adapters' getCount, so the list passed in
        // must not be null.
        return industryLicenseList.size();
    }

    @Override
    public Object getItem(int position) {
        return industryLicenseList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        IndustryLicense industryLicense = (IndustryLicense) getItem(position);
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_industry_license, null);
            viewHolder.name = (TextView) convertView.findViewById(R.id.name);
            viewHolder.validity = (TextView) convertView.findViewById(R.id.validity);
            viewHolder.mtDelete = (TextView) convertView.findViewById(R.id.tvDelete);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.name.setText(industryLicense.getLicName());
        // getLicTime must be non-null since contains is called on it; a value with '-' goes to
        // typeTime, and any other value goes to getStrTime with DatePattern.
        if (industryLicense.getLicTime().contains("-")) {
            viewHolder.validity.setText("有效期至" + TimeUtil.typeTime(industryLicense.getLicTime()));
        } else {
            viewHolder.validity.setText("有效期至" + TimeUtil.getStrTime(industryLicense.getLicTime(), TimeUtil.DatePattern));
        }

        // Rebound on each call so that recycled rows report their current position; with no
        // listener, taps do nothing.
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
