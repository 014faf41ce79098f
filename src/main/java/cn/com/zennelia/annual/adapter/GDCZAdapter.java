/*
 * Binds GDCZDDetail records to list rows that show the stock name and two capital lines,
 * subscribed and paid-in, each with amount, optional currency and date. A tap on a row's delete
 * view is handed to a listener as the row position.
 */
package cn.com.zennelia.annual.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.zennelia.annual.R;
import cn.com.zennelia.annual.mode.GDCZDDetail;

import java.util.ArrayList;
import java.util.List;

public class GDCZAdapter extends BaseAdapter {

    private int itemtype = 1;

    /**
     * The constructor replaces this with the caller's list, so rows reflect that list's current
     * contents whenever the view is redrawn.
     */
    private List<GDCZDDetail> arrayList = new ArrayList<>();

    public int getItemtype() {
        return itemtype;
    }

    public void setItemtype(int itemtype) {
        this.itemtype = itemtype;
    }

    private Context mContext;
    private LayoutInflater layoutInflr;
    private OnRemoveListener mRemoveListener;

    public GDCZAdapter(Context context, List<GDCZDDetail> list) {
        this.mContext = context;
        this.arrayList = list;
        this.layoutInflr = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setRemoveListener(OnRemoveListener listener) {
        this.mRemoveListener = listener;
    }

    public interface OnRemoveListener {
        public void onRemoveItem(int postion);
    }

    /**
     * Gives 0 for a null or empty list, which keeps the list view from requesting any row.
     */
    public int getCount() {
        return arrayList == null || arrayList.size() <= 0 ? 0
                : this.arrayList.size();
    }

    public Object getItem(int position) {
        return this.arrayList.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView,
                        ViewGroup parent) {
        Viewlayout icom_view;
        GDCZDDetail detail = arrayList.get(position);
        // New rows are inflated and their four text views cached in the tag; reused rows skip the
        // lookups by reading that tag.
        if (convertView == null) {
            icom_view = new Viewlayout();
            convertView = this.layoutInflr.inflate(
                    R.layout.item_gdcz, null);
            icom_view.mDelete = (TextView) convertView.findViewById(R.id.tvDelete);
            icom_view.stcok_name = (TextView) convertView.findViewById(R.id.stcok_name);
            icom_view.renjiao = (TextView) convertView.findViewById(R.id.renjiao);
            icom_view.shijiao = (TextView) convertView.findViewById(R.id.shijiao);
            convertView.setTag(icom_view);
        } else {
            icom_view = (Viewlayout) convertView.getTag();
        }
        icom_view.stcok_name.setText(detail.getSTOCK_NAME());

        // The currency appears only when CURTYPE is non-null and non-empty. With SHOULD_CAPI 50,
        // CURTYPE C and date D the first line reads "认缴: 50万C , D"; without a currency it reads
        // "认缴: 50万 , D". Values are concatenated as returned, so a null prints as "null".
        if (detail.getCURTYPE() != null && !detail.getCURTYPE().isEmpty()) {
            icom_view.renjiao.setText("认缴: " + detail.getSHOULD_CAPI() + "万" + detail.getCURTYPE() + " , " + detail.getSHOULD_CAPI_DATE());
            icom_view.shijiao.setText("实缴: " + detail.getREAL_CAPI() + "万" + detail.getCURTYPE() + " , " + detail.getREAL_CAPI_DATE());
        } else {
            icom_view.renjiao.setText("认缴: " + detail.getSHOULD_CAPI() + "万 , " + detail.getSHOULD_CAPI_DATE());
            icom_view.shijiao.setText("实缴: " + detail.getREAL_CAPI() + "万 , " + detail.getREAL_CAPI_DATE());
        }
        // The listener is rebound on each bind so that a recycled row reports its current position
        // rather than the one it was created for.
        icom_view.mDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mRemoveListener != null) {
                    mRemoveListener.onRemoveItem(position);
                }
            }
        });
        return convertView;
    }

    class Viewlayout {
        TextView stcok_name, renjiao, shijiao;
        private TextView mDelete;
    }
}
