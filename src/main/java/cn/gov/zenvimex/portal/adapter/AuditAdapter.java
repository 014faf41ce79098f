/*
 * Feeds a list view with approval items, binding each row's two text views from one AuditItem. A
 * null list counts as empty, and row views are reused through a ViewHolder kept in the view's tag.
 */
package cn.gov.zenvimex.portal.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.gov.zenvimex.portal.R;
import cn.gov.zenvimex.portal.mode.AuditItem;

import java.util.List;

/**
 * Adapter for approval items (查询审批事项). Each row shows the item's name and its department;
 * getItem gives the AuditItem that the detail screen opens.
 */
public class AuditAdapter extends BaseAdapter {
    private List<AuditItem> auditItems;
    private Context context;

    public AuditAdapter(Context context, List<AuditItem> auditItems) {
        this.context = context;
        this.auditItems = auditItems;
    }

    @Override
    public int getCount() {
        // A null list shows as an empty list instead of failing.
        return auditItems != null ? auditItems.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return auditItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AuditItem auditItem = auditItems.get(position);
        ViewHolder viewHolder;
        // The row and its view lookups are made once; a recycled row reuses the holder stored in
        // its tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_audit, null);
            viewHolder.itemName = (TextView) convertView.findViewById(R.id.itemName);
            viewHolder.auditDept = (TextView) convertView.findViewById(R.id.auditDept);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Both texts are set on every bind, so a reused row never keeps the previous item's
        // values.
        viewHolder.itemName.setText(auditItem.getItemName());
        viewHolder.auditDept.setText(auditItem.getAuditDept());
        return convertView;
    }

    class ViewHolder {
        TextView itemName;
        TextView auditDept;
    }
}
