/*
 * Lists investors (NameStockInfo) by stock name, each row with a delete control, and highlights
 * one selected row in black. Each inflated row records its layout's original background. Recycled
 * rows can then drop a highlight they carried. Delete taps go to an OnRemoveListener with the row
 * position.
 */
package cn.gov.zenvimex.portal.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.gov.zenvimex.portal.R;
import cn.gov.zenvimex.portal.mode.NameStockInfo;
import cn.gov.zenvimex.portal.util.OnRemoveListener;

import java.util.List;

public class InverstorAdapter extends BaseAdapter {
    private List<NameStockInfo> nameStockInfoList;
    private Context context;
    private OnRemoveListener mRemoveListener;
    /**
     * A value of -1 means no row is highlighted.
     */
    private int selectedPosition = -1;

    public InverstorAdapter(Context context, List<NameStockInfo> nameStockInfoList) {
        this.context = context;
        this.nameStockInfoList = nameStockInfoList;
    }

    public void setRemoveListener(OnRemoveListener removeListener) {
        this.mRemoveListener = removeListener;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    @Override
    public int getCount() {
        // A null or empty list gives 0 rows.
        return (nameStockInfoList != null && nameStockInfoList.size() > 0) ? nameStockInfoList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return nameStockInfoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        NameStockInfo msg = nameStockInfoList.get(position);
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.inerstor_item, null);
            viewHolder.name = (TextView) convertView.findViewById(R.id.name);
            viewHolder.mDelete = (TextView) convertView.findViewById(R.id.tvDelete);
            // The background is kept as a ConstantState rather than as the Drawable itself. Each
            // restore then builds a fresh drawable instead of sharing one instance across views.
            Drawable defaultBackground = convertView.getBackground();
            viewHolder.background = defaultBackground != null ? defaultBackground.getConstantState() : null;
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // For example, with row 3 selected, row 3 turns black. When its view is recycled to show
        // row 7, the else branch restores the saved original background. A layout that had no
        // background is restored to none.
        if (selectedPosition == position) {
            convertView.setBackgroundColor(context.getResources().getColor(R.color.black));
        } else {
            convertView.setBackgroundDrawable(viewHolder.background != null ? viewHolder.background.newDrawable() : null);
        }
        // The listener is rebound on every call so the captured position matches the row this view
        // now shows. If no listener is set, the tap does nothing.
        viewHolder.mDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mRemoveListener != null) {
                    mRemoveListener.onRemoveItem(position);
                }
            }
        });
        viewHolder.name.setText(msg.getStockName());
        return convertView;
    }

    class ViewHolder {
        TextView name;
        TextView mDelete;
        Drawable.ConstantState background;
    }
}
