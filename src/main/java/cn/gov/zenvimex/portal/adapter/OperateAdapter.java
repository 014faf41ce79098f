/*
 * Shows IndividualBizParticipant entries in item_bs rows, writing each participant's type and
 * name, with a delete control that reports the row position to an OnRemoveListener. A ViewHolder
 * stored as the row's tag keeps the looked-up child views and the background the row had at
 * inflation. setSelectedPosition picks one row to paint black, and every other row gets back the
 * background it was inflated with.
 */
package cn.gov.zenvimex.portal.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.gov.zenvimex.portal.R;
import cn.gov.zenvimex.portal.model.IndividualBizParticipant;
import cn.gov.zenvimex.portal.util.OnRemoveListener;

import java.util.List;

/**
 * @function:定义List的适配器
 */
public class OperateAdapter extends BaseAdapter {

    private int selectedPosition = -1;
    private Context context;
    private List<IndividualBizParticipant> msgList;
    private OnRemoveListener mRemoveListener;

    public OperateAdapter(Context context, List<IndividualBizParticipant> msgList) {
        this.context = context;
        this.msgList = msgList;
    }

    public void setRemoveListener(OnRemoveListener removeListener) {
        mRemoveListener = removeListener;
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
        // A null list counts as empty and yields 0 rows.
        return (msgList != null && msgList.size() > 0) ? msgList.size() : 0;
    }

    /**
     * @see BaseAdapter#getItem(int)
     */
    @Override
    public Object getItem(int position) {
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
    public View getView(final int position, View convertView, final ViewGroup parent) {

        final IndividualBizParticipant msg = msgList.get(position);
        ViewHolder viewHolder;
        // Only a new row is inflated and searched for its children; a recycled row reuses the
        // holder from its tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.item_bs, null);
            viewHolder.doWork = (TextView) convertView.findViewById(R.id.do_work);
            viewHolder.workDate = (TextView) convertView.findViewById(R.id.work_date);
            viewHolder.coName = (TextView) convertView.findViewById(R.id.company_name);
            viewHolder.msgState = (TextView) convertView.findViewById(R.id.msg_state);
            viewHolder.mDelete = (TextView) convertView.findViewById(R.id.tvDelete);
            // Saved before any selection color is applied, so a row that was black while selected
            // can be restored when it is recycled for another position.
            viewHolder.defaultBackground = convertView.getBackground();
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Comparing against the current position on every bind keeps the highlight on the selected
        // item, not on whichever view object was last highlighted.
        if (selectedPosition == position) {
            convertView.setBackgroundColor(context.getResources().getColor(R.color.black));
        } else {
            convertView.setBackgroundDrawable(viewHolder.defaultBackground);
        }

        // Rebound on each call so the delete tap reports this row's current position, not the one
        // the recycled view showed before. Nothing happens while no listener is set.
        viewHolder.mDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mRemoveListener != null) {
                    mRemoveListener.onRemoveItem(position);
                }
            }
        });

        // The type goes into the do_work view and the name into company_name.
        viewHolder.doWork.setText(msg.getType());
        viewHolder.coName.setText(msg.getName());

        return convertView;
    }

    class ViewHolder {
        TextView doWork;
        TextView workDate;
        TextView coName;
        TextView msgState;
        TextView mDelete;
        android.graphics.drawable.Drawable defaultBackground;
    }
}
