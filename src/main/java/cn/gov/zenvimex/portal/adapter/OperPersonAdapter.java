/*
 * Binds IndividualBizParticipant entries to item_operate rows that show each participant's type
 * and name next to a delete control. Rows are inflated only when no recycled view is given, and
 * their child views are cached in a ViewHolder tag. A delete tap is forwarded, with the row's
 * position, to the OnRemoveListener set through setRemoveListener. The position set through
 * setSelectedPosition decides which row is highlighted.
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
public class OperPersonAdapter extends BaseAdapter {

    private int selectedPosition = -1;
    private Context context;
    private List<IndividualBizParticipant> msgList;
    /**
     * Optional; delete taps are ignored while it is null.
     */
    private OnRemoveListener mRemoveListener;

    public OperPersonAdapter(Context context, List<IndividualBizParticipant> msgList) {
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
        // Inflate the row and look up its children only for a new row; a recycled row already
        // carries its holder as its tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.item_operate, null);
            viewHolder.end_time_text = (TextView) convertView.findViewById(R.id.end_time_text);
            viewHolder.end_time_val = (TextView) convertView.findViewById(R.id.end_time_val);
            viewHolder.mDelete = (TextView) convertView.findViewById(R.id.tvDelete);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The selected position gets a black background and every other row a transparent one.
        if (selectedPosition == position) {
            convertView.setBackgroundColor(context.getResources().getColor(R.color.black));
        } else {
            convertView.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
        }

        // The listener is replaced on every bind because recycled rows move between positions, so
        // the captured position is the one this row shows now. This adapter does not change the
        // list itself; removing the item is left to the listener.
        viewHolder.mDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mRemoveListener != null) {
                    mRemoveListener.onRemoveItem(position);
                }
            }
        });

        viewHolder.end_time_text.setText(msg.getType());
        viewHolder.end_time_val.setText(msg.getName());

        return convertView;
    }

    class ViewHolder {
        TextView end_time_text;
        TextView end_time_val;
        TextView mDelete;
    }
}
