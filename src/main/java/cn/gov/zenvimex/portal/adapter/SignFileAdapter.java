/*
 * Lists BusinessDocument entries as rows that show only the name, and passes the tapped document
 * to the Callback. The adapter reads the list but never changes it; the Callback must be set
 * before any name is tapped.
 */
package cn.gov.zenvimex.portal.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.gov.zenvimex.portal.R;
import cn.gov.zenvimex.portal.mode.BusinessDocument;

import java.util.List;

public class SignFileAdapter extends BaseAdapter {
    private Context context;
    private List<BusinessDocument> msgList;
    /**
     * Only stored by setSelectedPosition.
     */
    private int selectedPosition = -1;// 选中的位置
    private Callback mCallback;

    public SignFileAdapter(Context context, List<BusinessDocument> msgList) {
        this.context = context;
        this.msgList = msgList;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    public void setCallbackListener(Callback callback) {
        mCallback = callback;
    }

    @Override
    public int getCount() {
        // A null list and an empty list both give 0 rows.
        return msgList != null && msgList.size() > 0 ? msgList.size() : 0;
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
    public View getView(final int position, View convertView, final ViewGroup parent) {
        ViewHolder viewHolder = null;
        BusinessDocument msg = msgList.get(position);
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.sign_file_item, null);
            viewHolder.fileName = (TextView) convertView.findViewById(R.id.file_name_text);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The listener sits on the name text only, so only taps on the text reach the callback; it
        // is set again on each bind, since a recycled row may have shown another position.
        viewHolder.fileName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCallback.click(msgList.get(position));
            }
        });

        viewHolder.fileName.setText(msg.getName());
        return convertView;
    }

    public static interface Callback {

        public void click(BusinessDocument document);
    }

    class ViewHolder {
        TextView fileName;
    }
}
