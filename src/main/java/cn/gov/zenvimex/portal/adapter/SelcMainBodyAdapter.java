/*
 * Lists Corpations in mainbody_item rows as a single-choice list, each row showing the name and a
 * checkbox whose state comes from the isSelected map shared with the caller. Tapping a row's
 * layout clears every map entry and marks the tapped row if it was not already marked. It then
 * reports the chosen item or null through Callback and calls notifyDataSetChanged, so all visible
 * checkboxes are redrawn from the map. setSelectedPosition separately decides which row gets a
 * black background.
 */
package cn.gov.zenvimex.portal.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.gov.zenvimex.portal.R;
import cn.gov.zenvimex.portal.model.Corpations;

import java.util.List;
import java.util.Map;

public class SelcMainBodyAdapter extends BaseAdapter {

    private Context context;
    private List<Corpations> msgList;
    private int selectedPosition = -1;
    /**
     * Keyed by position and written to in place, so the caller's map reflects the current choice.
     * It needs an entry for every position shown, since getView and the click handler unbox the
     * value.
     */
    private Map<Integer, Boolean> isSelected;
    /**
     * Must be set with setCallbackListener before the first tap, as the click handler calls it
     * without a null check.
     */
    private Callback mCallback;

    public SelcMainBodyAdapter(Context context, List<Corpations> msgList, Map<Integer, Boolean> isSelected) {
        this.context = context;
        this.msgList = msgList;
        this.isSelected = isSelected;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public void setCallbackListener(Callback callback) {
        mCallback = callback;
    }

    /**
     * @see BaseAdapter#getCount()
     * @function:该方法的作用是定义ListView列表项的个数
     */
    @Override
    public int getCount() {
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
    public View getView(int position, View convertView, ViewGroup parent) {

        // Final copy of position, captured by the click listener created below.
        final int index = position;
        Corpations msg = msgList.get(position);
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.mainbody_item, null);
            viewHolder.corpName = (TextView) convertView.findViewById(R.id.depart_name_text);
            viewHolder.selected = (CheckBox) convertView.findViewById(R.id.select_pic);
            viewHolder.select_layout = (LinearLayout) convertView.findViewById(R.id.select_layout);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Example with the map {0=true, 1=false}: tapping row 1 reads cu = true, clears both
        // entries, passes item 1 to the callback and leaves {0=false, 1=true}. Tapping row 1 again
        // gives cu = false, so the callback gets null and every entry stays false.
        viewHolder.select_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // the clicked one is read before all entries are cleared, so a second click deselects it
                boolean cu = !isSelected.get(index);

                for (Integer p : isSelected.keySet()) {
                    isSelected.put(p, false);
                }

                if (cu) {
                    mCallback.click(msgList.get(index));
                } else {
                    mCallback.click(null);
                }
                isSelected.put(index, cu);
                notifyDataSetChanged();
            }
        });

        // Set on every bind from the map, so a recycled checkbox does not show the previous row's
        // state.
        viewHolder.selected.setChecked(isSelected.get(position));

        if (selectedPosition == position) {
            convertView.setBackgroundColor(context.getResources().getColor(R.color.black));
        } else {
            convertView.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
        }

        viewHolder.corpName.setText(msg.getName());

        return convertView;
    }

    class ViewHolder {
        LinearLayout select_layout;
        CheckBox selected;
        TextView corpName;
    }

    /**
     * Receives the chosen Corpations, or null when a tap clears the only selection.
     */
    public interface Callback {
        void click(Corpations corpation);
    }
}
