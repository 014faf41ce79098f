/*
 * Lists business documents by name, each with a checkbox, and highlights one selected row. The
 * download state sets the text colour and the check mark. Taps on a row go to a Callback, and then
 * the adapter redraws all rows. Any state the callback changed, such as a position set through
 * setSelectedPosition, shows at once.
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
import cn.gov.zenvimex.portal.mode.BusinessDocument;

import java.util.List;
import java.util.Map;

public class FileAdapter extends BaseAdapter {
    private List<BusinessDocument> msgList;
    private Map<Integer, Boolean> isSelected;
    private Context context;
    private int selectedPosition = -1;

    private FileAdapter.Callback mCallback;

    /**
     * This is the row index drawn with a black background; the default -1 matches no row.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    /**
     * This must be set before any row is tapped, because the click handler calls it directly.
     */
    public void setCallbackListener(FileAdapter.Callback callback) {
        this.mCallback = callback;
    }

    public FileAdapter(Context context, List<BusinessDocument> status) {
        this.context = context;
        this.msgList = status;
    }

    public FileAdapter(Context context, List<BusinessDocument> status, Map<Integer, Boolean> isSelected) {
        this.context = context;
        this.msgList = status;
        this.isSelected = isSelected;
    }

    @Override
    public int getCount() {
        // A null or empty list gives 0 rows, so getView never indexes it.
        return (msgList != null && msgList.size() > 0) ? msgList.size() : 0;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        BusinessDocument msg = msgList.get(position);
        ViewHolder viewHolder = null;
        // The position is copied into a final local so the anonymous click listener captures the
        // position of this bind.
        final int itemPosition = position;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.file_item, null);
            viewHolder.fileName = (TextView) convertView.findViewById(R.id.file_name_text);
            viewHolder.selected = (CheckBox) convertView.findViewById(R.id.select_pic);
            viewHolder.layout_all = (LinearLayout) convertView.findViewById(R.id.layout_all);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The listener is rebound each time so a recycled view sends the item at its current
        // position. notifyDataSetChanged then redraws every row.
        viewHolder.layout_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCallback.click(msgList.get(itemPosition));
                FileAdapter.this.notifyDataSetChanged();
            }
        });
        // A state of "-1" greys the name and clears the check; "0" shows the name in black and
        // checked. The strings are compared by value with equals.
        if (msg.getIsDownLoad().equals("-1")) {
            viewHolder.fileName.setTextColor(context.getResources().getColor(R.color.grey_text_color));
            viewHolder.selected.setChecked(false);
        } else if (msg.getIsDownLoad().equals("0")) {
            viewHolder.fileName.setTextColor(context.getResources().getColor(R.color.black));
            viewHolder.selected.setChecked(true);
        }
        viewHolder.fileName.setText(msg.getName());
        // For example, after setSelectedPosition(2) only row 2 gets the black background. Every
        // other row is reset to transparent, which also clears a highlight left on a recycled
        // view.
        if (selectedPosition == itemPosition) {
            convertView.setBackgroundColor(context.getResources().getColor(R.color.black));
        } else {
            convertView.setBackgroundColor(Color.TRANSPARENT);
        }
        return convertView;
    }

    class ViewHolder {
        LinearLayout layout_all;
        TextView fileName;
        CheckBox selected;
    }

    /**
     * Receives the tapped BusinessDocument, read from the list at click time.
     */
    public interface Callback {
        public void click(BusinessDocument businessDocument);
    }
}
