/*
 * Shows Audit records as rows of permit name and end date, with the date text exactly as stored on
 * the record; PermitManageActivity rewrites it into display form when loading from the server. A
 * tap on a row's delete view reaches the listener as a position that indexes the list the host
 * shares with this adapter.
 */
package cn.com.zennelia.annual.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.zennelia.annual.R;
import cn.com.zennelia.annual.mode.Audit;

import java.util.ArrayList;
import java.util.List;

public class PermitAdapter extends BaseAdapter {

    private int itemtype = 1;

    /**
     * The constructor replaces this with the host's list, so removals the host makes on that list
     * appear after notifyDataSetChanged.
     */
    private List<Audit> arrayList = new ArrayList<>();

    public int getItemtype() {
        return itemtype;
    }

    public void setItemtype(int itemtype) {
        this.itemtype = itemtype;
    }

    private Context mContext;
    private LayoutInflater layoutInflr;
    private OnRemoveListener mRemoveListener;

    public PermitAdapter(Context context, List<Audit> list) {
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
     * A null or empty list yields 0, so the list view then shows its empty view and asks for no
     * rows.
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
        Audit detail = arrayList.get(position);
        // New rows are inflated from item_permit and their text views cached in the tag; recycled
        // rows read the cached views from the tag instead.
        if (convertView == null) {
            icom_view = new Viewlayout();
            convertView = this.layoutInflr.inflate(
                    R.layout.item_permit, null);
            icom_view.mDelete = (TextView) convertView.findViewById(R.id.tvDelete);
            icom_view.AUDIT_NAME = (TextView) convertView.findViewById(R.id.AUDIT_NAME);
            icom_view.VALID_END_DATE = (TextView) convertView.findViewById(R.id.VALID_END_DATE);
            convertView.setTag(icom_view);
        } else {
            icom_view = (Viewlayout) convertView.getTag();
        }
        icom_view.AUDIT_NAME.setText(detail.getAUDIT_NAME());
        icom_view.VALID_END_DATE.setText(detail.getVALID_END_DATE());
        // Rebinding on each call makes the delete tap report this row's current position; with no
        // listener set, the tap is ignored.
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
        TextView AUDIT_NAME, VALID_END_DATE;
        private TextView mDelete;
    }
}
