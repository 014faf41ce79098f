/*
 * Lists audit entries by institution name, each with a delete button. A delete tap only passes the
 * row's position to the OnRemoveListener, which must remove the item and refresh the list itself;
 * with no listener set, taps do nothing. The inflater is taken from the context once in the
 * constructor and reused for every new row.
 */
package cn.gov.zenvimex.portal.adapter.jsqynb;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.gov.zenvimex.portal.R;
import cn.gov.zenvimex.portal.mode.jsqynb.AuditInfo;
import cn.gov.zenvimex.portal.util.OnRemoveListener;

import java.util.ArrayList;
import java.util.List;

public class AuditAdapter extends BaseAdapter {
    private final Context mtContext;
    private final LayoutInflater layoutInflr;
    /**
     * Defaults to 1; the getter and setter only read and store it.
     */
    private int itemtype = 1;
    /**
     * The constructor replaces this empty list with the caller's list, so the adapter shows the
     * caller's list directly.
     */
    private List<AuditInfo> arrayList = new ArrayList<>();
    private OnRemoveListener mtRemoveListener;
    public AuditAdapter(Context context, List<AuditInfo> arrayList) {
        this.mtContext = context;
        this.arrayList = arrayList;
        this.layoutInflr = (LayoutInflater) mtContext.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
    }

    public int getItemtype() {
        return itemtype;
    }

    public void setItemtype(int itemtype) {
        this.itemtype = itemtype;
    }

    public void setRemoveListener(OnRemoveListener removeListener) {
        mtRemoveListener=removeListener;
    }

    @Override
    public int getCount() {
        // A null list and an empty list both give 0 rows.
        return arrayList != null && arrayList.size() > 0 ? arrayList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return arrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift when an earlier row is removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Viewlayout holder;
        AuditInfo audit = arrayList.get(position);
        if (convertView==null) {
            holder = new Viewlayout();
            convertView = layoutInflr.inflate(R.layout.item_audits, null);
            holder.mtDelete = (TextView) convertView.findViewById(R.id.tvDelete);
            holder.webName = (TextView) convertView.findViewById(R.id.auditinstitution);
            convertView.setTag(holder);
        } else {
            holder = (Viewlayout) convertView.getTag();
        }

        // Only the institution name is written to the row.
        holder.webName.setText(audit.getAuditinstitution());
        // Set again on every bind so a recycled row reports its current position; the position
        // goes stale if the list changes without a refresh.
        holder.mtDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mtRemoveListener!=null){
                    mtRemoveListener.onRemoveItem(position);
                }
            }
        });
        return convertView;
    }

    class Viewlayout {
        TextView webName, webUrl;
        private TextView mtDelete;
    }

}
