/*
 * Presents maps as single-choice rows in select_radio_item, showing each map's ItemText beside a
 * checkbox driven by the isSelected map shared with the caller. The row layout and the checkbox
 * both run the same toggle: read the tapped entry, clear every entry and set the tapped one to the
 * inverse of what it was. The toggle then reports the row's map or null through Callback and
 * refreshes the list. The position from setSelectedPosition is painted black, and other rows get
 * back the background they were inflated with.
 */
package cn.gov.zenvimex.portal.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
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

public class SelectRadioAdapter extends BaseAdapter {

    private int selectedPosition = -1;
    private final Context context;
    private final List<Map<String, Object>> msgList;
    /**
     * Caller-owned and changed in place; it must hold a Boolean for every position, since getView
     * and both click handlers unbox it.
     */
    private final Map<Integer, Boolean> isSelected;
    /**
     * Called from both tap handlers without a null check, so setCallbackListener has to run before
     * the user can tap.
     */
    private Callback callback;

    public SelectRadioAdapter(Context context, List<Map<String, Object>> msgList, Map<Integer, Boolean> isSelected) {
        this.context = context;
        this.msgList = msgList;
        this.isSelected = isSelected;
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

    public void setCallbackListener(Callback callbackListener) {
        this.callback = callbackListener;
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

        final int index = position;
        Map<String, Object> msg = msgList.get(position);
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.select_radio_item, null);
            viewHolder.corpName = (TextView) convertView.findViewById(R.id.depart_name_text);
            viewHolder.selected = (CheckBox) convertView.findViewById(R.id.select_pic);
            viewHolder.selectLayout = (LinearLayout) convertView.findViewById(R.id.select_layout);
            // Kept from inflation so non-selected rows can drop the black fill a recycled view may
            // still carry.
            viewHolder.defaultBackground = convertView.getBackground();
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        if (selectedPosition == position) {
            convertView.setBackgroundColor(context.getResources().getColor(R.color.black));
        } else {
            convertView.setBackgroundDrawable(viewHolder.defaultBackground);
        }

        // ItemText must be present and non-null for every row, because toString is called on it.
        viewHolder.corpName.setText(msg.get("ItemText").toString());

        // Tapping the layout area toggles this row. notifyDataSetChanged then re-binds the rows so
        // only the map's true entry appears checked.
        viewHolder.selectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                boolean nowSelected = !isSelected.get(index);

                for (Integer p : isSelected.keySet()) {
                    isSelected.put(p, false);
                }

                if (nowSelected) {
                    callback.click(msgList.get(index));
                } else {
                    callback.click(null);
                }
                isSelected.put(index, nowSelected);
                notifyDataSetChanged();
            }
        });

        // The checkbox gets the same handler because a click on it is handled by the checkbox and
        // does not reach the layout's listener. The checkbox flips itself on click, but the
        // refresh that follows resets it from the map, which stays the source of the checked
        // state.
        viewHolder.selected.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean nowSelected = !isSelected.get(index);

                for (Integer p : isSelected.keySet()) {
                    isSelected.put(p, false);
                }

                if (nowSelected) {
                    callback.click(msgList.get(index));
                } else {
                    callback.click(null);
                }
                isSelected.put(index, nowSelected);
                notifyDataSetChanged();
            }
        });

        // Example with {0=false, 1=false, 2=true}: tapping row 0 makes nowSelected true, clears
        // all entries, passes row 0's map to the callback and leaves only 0 true. After the
        // refresh, only row 0 is checked.
        viewHolder.selected.setChecked(isSelected.get(position));

        return convertView;
    }

    class ViewHolder {
        LinearLayout selectLayout;
        CheckBox selected;
        TextView corpName;
        Drawable defaultBackground;
    }

    /**
     * Receives the chosen row's map, or null when the tapped row was already the selected one.
     */
    public interface Callback {
        void click(Map<String, Object> corpation);
    }
}
