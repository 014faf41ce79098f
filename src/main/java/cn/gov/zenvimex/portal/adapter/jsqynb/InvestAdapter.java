/*
 * Binds outward investment records to rows showing the invested company's name and its credit
 * code, each with a delete control that passes the row position to OnRemoveListener. The adapter
 * keeps the caller's list object and counts a null list as empty. Row views from item_foreign are
 * recycled through a holder stored in the view tag.
 */
package cn.gov.zenvimex.portal.adapter.jsqynb;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.gov.zenvimex.portal.R;
import cn.gov.zenvimex.portal.mode.jsqynb.Investment;
import cn.gov.zenvimex.portal.util.OnRemoveListener;

import java.util.ArrayList;
import java.util.List;

public class InvestAdapter extends BaseAdapter {

    private final LayoutInflater layoutInflr;
    private final Context mtContext;
    private OnRemoveListener mtRemoveListener;
    private int itemtype = 1;
    private List<Investment> arrayList = new ArrayList<>();

    public InvestAdapter(final Context context, List<Investment> counterp) {
        super();
        mtContext = context;
        // Keeps the reference, not a copy, so edits to the caller's list appear on the next bind.
        this.arrayList = counterp;
        layoutInflr = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getItemtype() {
        return this.itemtype;
    }

    public void setItemtype(int type) {
        this.itemtype = type;
    }

    public void setRemoveListener(OnRemoveListener listener) {
        mtRemoveListener = listener;
    }

    @Override
    public int getCount() {
        int count = 0;
        // A null or empty list gives 0 rows, which keeps getItem and getView from being called on
        // it.
        if (arrayList != null && arrayList.size() > 0) {
            count = arrayList.size();
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        return arrayList.get(position);
    }

    @Override
    public long getItemId(int positon) {
        return positon;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Viewlayout icom_view;
        Investment detail = arrayList.get(position);

        if (convertView == null) {
            icom_view = new Viewlayout();
            convertView = layoutInflr.inflate(R.layout.item_foreign, null);
            icom_view.mtDelete = (TextView) convertView.findViewById(R.id.tvDelete);
            icom_view.investName = (TextView) convertView.findViewById(R.id.invest_name);
            icom_view.regNo = (TextView) convertView.findViewById(R.id.regNo);
            convertView.setTag(icom_view);
        } else {
            icom_view = (Viewlayout) convertView.getTag();
        }

        icom_view.investName.setText(detail.getInvestedCorpName());
        // The code text is set as returned, with no formatting or null substitution.
        icom_view.regNo.setText(detail.getInvestedCorpCreditCode());

        // Replaced on every bind because the row view may be reused for another position.
        icom_view.mtDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mtRemoveListener) {
                    mtRemoveListener.onRemoveItem(position);
                }
            }
        });
        return convertView;
    }

    /**
     * Holds the three views found on first inflation of item_foreign.
     */
    class Viewlayout {
        private TextView mtDelete;
        TextView regNo;
        TextView investName;
    }
}
