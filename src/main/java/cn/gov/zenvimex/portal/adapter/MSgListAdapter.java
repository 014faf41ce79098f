/*
 * Binds a list of MsgResults to item_bs rows, showing entity name, creation date formatted as
 * yyyy-MM-dd, business name and a status label. getView inflates a row only when no recycled view
 * is passed in, and keeps the row's child views in a ViewHolder stored as the view's tag. The
 * status label's text color and left drawable depend on which of five letter strings contains the
 * item's status code. Items with no status name get a fixed label and the layout's original style,
 * which the holder captured at inflation.
 */
package cn.gov.zenvimex.portal.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.gov.zenvimex.portal.R;
import cn.gov.zenvimex.portal.mode.MsgResults;
import cn.gov.zenvimex.portal.util.TimeUtil;

import java.util.List;

/**
 * @function:定义List的适配器
 */
public class MSgListAdapter extends BaseAdapter {

    private Context context;
    private List<MsgResults> msgList;
    private int selectedPosition = -1;

    public MSgListAdapter(Context context, List<MsgResults> msgList) {
        this.context = context;
        this.msgList = msgList;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    /**
     * @see BaseAdapter#getCount()
     * @function:该方法的作用是定义ListView列表项的个数
     */
    @Override
    public int getCount() {
        // Returns 0 for a null list as well as an empty one, so the list view shows no rows
        // instead of failing.
        return (msgList != null && msgList.size() > 0) ? msgList.size() : 0;
    }

    /**
     * @see BaseAdapter#getItem(int)
     */
    @Override
    public Object getItem(int position) {
        // Indexes the list directly, so position must lie between 0 and getCount() - 1.
        return msgList.get(position);
    }

    /**
     * @see BaseAdapter#getItemId(int)
     */
    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * @see BaseAdapter#getView(int, View, ViewGroup)
     * @function:该方法的作用是对ListView每个item对象进行绑定
     */

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final MsgResults msg = msgList.get(position);
        ViewHolder viewHolder;
        // A null convertView means no row is available for reuse, so one is inflated and its
        // children are looked up once. A recycled row reuses the holder saved in its tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.item_bs, null);
            viewHolder.doWork = (TextView) convertView.findViewById(R.id.do_work);
            viewHolder.workDate = (TextView) convertView.findViewById(R.id.work_date);
            viewHolder.coName = (TextView) convertView.findViewById(R.id.company_name);
            viewHolder.msgState = (TextView) convertView.findViewById(R.id.msg_state);
            // The layout's own text colors and compound drawables are saved before any item
            // changes them. A recycled row that was recolored for one status can then be reset in
            // the no-status branch.
            viewHolder.stateColors = viewHolder.msgState.getTextColors();
            viewHolder.stateDrawables = viewHolder.msgState.getCompoundDrawables();
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.coName.setText(msg.getEntityName());
        // The creation time is passed to TimeUtil with the pattern yyyy-MM-dd to produce the date
        // text.
        viewHolder.workDate.setText(TimeUtil.getStrTime(msg.getCreateTime(), "yyyy-MM-dd"));

        if (msg.getStatusName() != null) {
            // setCompoundDrawables draws each drawable within its existing bounds, so every
            // drawable is given its minimum width and height before it can be applied.
            Drawable drawable_1 = context.getResources().getDrawable(R.drawable.ystg);
            // 这一步必须要做,否则不会显示.
            drawable_1.setBounds(0, 0, drawable_1.getMinimumWidth(),
                    drawable_1.getMinimumHeight());
            Drawable drawable_2 = context.getResources().getDrawable(R.drawable.ys);
            // 这一步必须要做,否则不会显示.
            drawable_2.setBounds(0, 0, drawable_2.getMinimumWidth(),
                    drawable_2.getMinimumHeight());
            Drawable drawable_3 = context.getResources().getDrawable(R.drawable.dq);
            // 这一步必须要做,否则不会显示.
            drawable_3.setBounds(0, 0, drawable_3.getMinimumWidth(),
                    drawable_3.getMinimumHeight());
            Drawable drawable_4 = context.getResources().getDrawable(R.drawable.yq);
            // 这一步必须要做,否则不会显示.
            drawable_4.setBounds(0, 0, drawable_4.getMinimumWidth(),
                    drawable_4.getMinimumHeight());

            Drawable drawable_5 = context.getResources().getDrawable(R.drawable.pass);
            // 这一步必须要做,否则不会显示.
            drawable_5.setBounds(0, 0, drawable_5.getMinimumWidth(),
                    drawable_5.getMinimumHeight());

            // The status code is matched with indexOf against these strings in order, and the
            // first string that contains it decides the color and icon. For example, a code of E
            // gives -1 in ABDGK but 0 in EHLW, so the second branch applies.
            String str1 = "ABDGK";
            String str2 = "EHLW";
            String str3 = "N";
            String str4 = "O";
            String str5 = "FIJMZS";

            if (str1.indexOf(msg.getStatusCode()) != -1) {
                viewHolder.msgState.setText(msg.getStatusName());
                viewHolder.msgState.setTextColor(Color.parseColor("#2481fa"));
                viewHolder.msgState.setCompoundDrawables(drawable_2, null, null, null);
            } else if (str2.indexOf(msg.getStatusCode()) != -1) {
                viewHolder.msgState.setText(msg.getStatusName());
                viewHolder.msgState.setTextColor(Color.parseColor("#18c66c"));
                viewHolder.msgState.setCompoundDrawables(drawable_1, null, null, null);
            } else if (str3.indexOf(msg.getStatusCode()) != -1) {
                viewHolder.msgState.setText(msg.getStatusName());
                viewHolder.msgState.setTextColor(Color.parseColor("#f7b23b"));
                viewHolder.msgState.setCompoundDrawables(drawable_3, null, null, null);
            } else if (str4.indexOf(msg.getStatusCode()) != -1) {
                viewHolder.msgState.setText(msg.getStatusName());
                viewHolder.msgState.setTextColor(Color.parseColor("#51637b"));
                viewHolder.msgState.setCompoundDrawables(drawable_4, null, null, null);
            } else if (str5.indexOf(msg.getStatusCode()) != -1) {
                viewHolder.msgState.setText(msg.getStatusName());
                viewHolder.msgState.setTextColor(Color.parseColor("#f05a49"));
                viewHolder.msgState.setCompoundDrawables(drawable_5, null, null, null);
            } else {
                // A code found in none of the strings still shows its status name, with its own
                // color and the same drawable as the O group.
                viewHolder.msgState.setText(msg.getStatusName());
                viewHolder.msgState.setTextColor(Color.parseColor("#0f8cee"));
                viewHolder.msgState.setCompoundDrawables(drawable_4, null, null, null);
            }

        } else {
            // With no status name, a fixed label is shown and the colors and four drawables saved
            // at inflation are restored. This undoes whatever a previous item set on this recycled
            // row.
            viewHolder.msgState.setText("未处理");
            viewHolder.msgState.setTextColor(viewHolder.stateColors);
            viewHolder.msgState.setCompoundDrawables(viewHolder.stateDrawables[0],
                    viewHolder.stateDrawables[1], viewHolder.stateDrawables[2],
                    viewHolder.stateDrawables[3]);
        }

        viewHolder.doWork.setText(msg.getBusinessName());

        return convertView;
    }

    /**
     * Caches a row's child views plus the status view's original style, so getView skips repeated
     * findViewById calls.
     */
    class ViewHolder {
        TextView doWork;
        TextView workDate;
        TextView coName;
        TextView msgState;
        ColorStateList stateColors;
        Drawable[] stateDrawables;
    }
}
