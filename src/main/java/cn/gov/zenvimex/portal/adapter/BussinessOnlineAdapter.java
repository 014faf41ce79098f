/*
 * Lists business-online entries, each row showing an internet name and address, with a delete
 * control on every row. The list given to the constructor is kept by reference. A caller that
 * removes an entry in its OnRemoveListener and then notifies the adapter sees the row disappear.
 * getView fills the text fields and rewires the delete click each time it binds a row.
 */
package cn.gov.zenvimex.portal.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.gov.zenvimex.portal.R;
import cn.gov.zenvimex.portal.mode.BusinessOnline;
import cn.gov.zenvimex.portal.util.OnRemoveListener;

import java.util.ArrayList;
import java.util.List;

public class BussinessOnlineAdapter extends BaseAdapter {

    private List<BusinessOnline> arrayList = new ArrayList<>();

    private Context context;

    private OnRemoveListener mtRemoveListener;

    /**
     * This can be set before or after rows are drawn, because the click handler reads the field
     * only when a delete view is tapped.
     */
    public void setRemoveListener(OnRemoveListener mRemoveListener) {
        this.mtRemoveListener = mRemoveListener;
    }

    public BussinessOnlineAdapter(Context context, List<BusinessOnline> status) {
        this.context = context;
        this.arrayList = status;

    }

    @Override
    public int getCount() {
        // A null or empty list yields 0, so getView, which indexes the list without a check, is
        // never asked for a row.
        return (arrayList != null && arrayList.size() > 0) ? arrayList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return arrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row index doubles as the id, so ids shift down when an earlier entry is removed.
        return position;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        BusinessOnline businessOnline = arrayList.get(position);
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_business_online, null);
            viewHolder.mtDelete = (TextView) convertView
                    .findViewById(R.id.tvDelete);
            viewHolder.webName = convertView.findViewById(R.id.web_name);
            viewHolder.webUrl = convertView.findViewById(R.id.web_url);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.webName.setText(businessOnline.getInternetName());
        viewHolder.webUrl.setText(businessOnline.getInternetAddress());
        // The listener is replaced on every bind because a recycled row must report its new
        // position. For example, a view first drawn for row 0 and reused for row 5 reports 5;
        // without a listener the tap does nothing.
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

    class ViewHolder {
        TextView webName;
        TextView webUrl;
        TextView mtDelete;
    }
}
