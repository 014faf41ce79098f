/*
 * Lists license download entries; each row shows the entity name and the operator name. Each row
 * also has a download area, and tapping it passes that entry to a Callback. Views are recycled
 * through a ViewHolder stored in the tag, and the click handler is rebound on each bind.
 */
package cn.gov.zenvimex.portal.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.gov.zenvimex.portal.R;
import cn.gov.zenvimex.portal.mode.MsgResults;

import java.util.List;
import java.util.Map;

public class LicenseDownloadAdapter extends BaseAdapter {
    private List<MsgResults> msgList;
    private Context context;
    private Map<Integer, Boolean> isSelected;
    private int selectedPosition = -1;

    private LicenseDownloadAdapter.Callback mCallback;

    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    /**
     * The download click calls this callback directly, so it must be set before rows can be
     * tapped.
     */
    public void setCallbackListener(LicenseDownloadAdapter.Callback callback) {
        this.mCallback = callback;
    }

    public LicenseDownloadAdapter(Context context, List<MsgResults> status) {
        this.context = context;
        this.msgList = status;
    }

    @Override
    public int getCount() {
        // A null or empty list yields 0 rows.
        return (msgList != null && msgList.size() > 0) ? msgList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return msgList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // All rows report id 0.
        return 0;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        MsgResults msg = msgList.get(position);
        ViewHolder viewHolder = null;
        // This final copy is what the click listener below captures.
        final int itemPosition = position;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_license, null);
            viewHolder.entityName = (TextView) convertView.findViewById(R.id.entityName);
            viewHolder.name = (TextView) convertView.findViewById(R.id.name);
            viewHolder.down = (LinearLayout) convertView.findViewById(R.id.down);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.entityName.setText(msg.getEntityName());
        // Without an operator the name is left empty.
        if (msg.getOperator() != null) {
            viewHolder.name.setText(msg.getOperator().getName());
        } else {
            viewHolder.name.setText("");
        }
        // The listener is rebound on each bind so a recycled view hands over the entry at its
        // current position. That entry is read from the list at click time.
        viewHolder.down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mCallback.click(msgList.get(itemPosition));
            }
        });
        return convertView;
    }

    class ViewHolder {
        TextView entityName;
        TextView name;
        LinearLayout down;
    }

    /**
     * Receives the MsgResults entry whose download area was tapped.
     */
    public interface Callback {
        public void click(MsgResults msgResult);
    }
}
