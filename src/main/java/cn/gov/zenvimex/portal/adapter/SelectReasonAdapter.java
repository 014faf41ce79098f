/*
 * Shows a list of reason maps as rows with a text label and a checkbox, and lets at most one row
 * be checked at a time. The caller passes in both the list and a position-to-Boolean map; getView
 * reads that map to set each checkbox, and the click handlers rewrite it in place, so the caller
 * sees the current choice. Each tap also reports the chosen map, or null when the choice is
 * cleared, through the Callback, which must be set before any row is tapped.
 */
package cn.gov.zenvimex.portal.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.gov.zenvimex.portal.R;

import java.util.List;
import java.util.Map;

public class SelectReasonAdapter extends BaseAdapter {
    private Context context;
    private List<Map<String, Object>> msgList;
    /**
     * Row drawn with a black background; it is kept apart from the checked state held in
     * isSelected.
     */
    private int selectedPosition = -1;// 选中的位置
    /**
     * Shared with the caller and changed in place by the click handlers; it must hold an entry for
     * every position, because getView and both handlers unbox these values directly.
     */
    private Map<Integer, Boolean> isSelected;
    private SelectReasonAdapter.Callback mCallback;

    public SelectReasonAdapter(Context context, List<Map<String, Object>> msgList, Map<Integer, Boolean> isSelected) {
        this.context = context;
        this.msgList = msgList;
        this.isSelected = isSelected;
    }

    /**
     * Only stores the index; the caller must refresh the list for the highlight to appear.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    @Override
    public int getCount() {
        // A null list and an empty list both give 0 rows.
        return msgList != null && msgList.size() > 0 ? msgList.size() : 0;
    }

    public void setCallbackListener(SelectReasonAdapter.Callback callback) {
        mCallback = callback;
    }

    public static interface Callback {

        public void click(Map<String, Object> map);
    }

    @Override
    public Object getItem(int position) {
        return msgList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        SelectReasonAdapter.ViewHolder viewHolder = null;
        Map<String, Object> msg = msgList.get(position);
        if (convertView == null) {
            viewHolder = new SelectReasonAdapter.ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.select_reason_item, null);
            viewHolder.corpName = (TextView) convertView.findViewById(R.id.depart_name_text);
            viewHolder.selected = (CheckBox) convertView.findViewById(R.id.select_pic);
            viewHolder.selectLayout = (LinearLayout) convertView.findViewById(R.id.select_layout);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (SelectReasonAdapter.ViewHolder) convertView.getTag();
        }

        // Only the one row matching selectedPosition gets the highlight; every other row is reset
        // to transparent, because a recycled row may still carry an old background.
        if (selectedPosition ==position) {
            convertView.setBackgroundColor(context.getResources().getColor(
                    R.color.black));
        } else {
            convertView.setBackgroundColor(Color.TRANSPARENT);
        }

        // Each row map must carry a non-null "ItemText" value, since toString is called on it.
        viewHolder.corpName.setText(msg.get("ItemText").toString());
        // Listeners are set again on every bind because a recycled row may have shown another
        // position before; the final position ties the handler to the row now shown.
        viewHolder.selectLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The new state is read before the loop clears every entry; in the other order the
                // tapped row would always read false and could never be unchecked. Example: with
                // {0:false, 1:true}, tapping row 1 gives select false, clears all, reports null
                // and leaves nothing checked; tapping row 0 instead reports row 0's map and marks
                // only 0.
                boolean select = false;
                if(!isSelected.get(position)){
                    select = true ;
                }
                for (Integer p : isSelected.keySet()) {
                    isSelected.put(p, false);
                }
                if(select){
                    mCallback.click(msgList.get(position));
                }else{
                    mCallback.click(null);
                }
                isSelected.put(position, select);
                SelectReasonAdapter.this.notifyDataSetChanged();
            }
        });

        // The checkbox gets the same toggle as the row, so a tap on either one gives the same
        // result.
        viewHolder.selected.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                boolean select = false;
                if(!isSelected.get(position)){
                    select = true ;
                }
                for (Integer p : isSelected.keySet()) {
                    isSelected.put(p, false);
                }
                if(select){
                    mCallback.click(msgList.get(position));
                }else{
                    mCallback.click(null);
                }
                isSelected.put(position, select);
                SelectReasonAdapter.this.notifyDataSetChanged();
            }
        });

        // Sets the checkbox from the map; after notifyDataSetChanged redraws, this replaces the
        // toggle the checkbox made on its own when tapped.
        viewHolder.selected.setChecked(isSelected.get(position));

        return convertView;
    }

    class ViewHolder {
        TextView corpName;
        CheckBox selected;
        LinearLayout selectLayout;
    }

}
