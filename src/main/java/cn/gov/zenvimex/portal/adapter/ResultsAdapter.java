/*
 * Binds search results, each a map of string keys to values, to search_result_item rows showing
 * company name, state, registration number, legal name and build date. Rows are inflated only when
 * no recycled view is given, and their text views are cached in a ViewHolder tag. The state view
 * shows one of two labels with a matching background. The position set by setSelectedPosition is
 * painted black.
 */
package cn.gov.zenvimex.portal.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.gov.zenvimex.portal.R;

import java.util.List;
import java.util.Map;

public class ResultsAdapter extends BaseAdapter {
    private int selectedPosition = -1;
    private Context context;
    /**
     * Each map must hold ItemState, ItemCorpName, ItemRegNo, ItemLegal and ItemBuild with non-null
     * values, since getView calls toString on every one.
     */
    private List<Map<String, Object>> msgList;

    public ResultsAdapter(Context context, List<Map<String, Object>> msgList) {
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
    public View getView(int position, View convertView, ViewGroup parent) {

        Map<String, Object> msg = msgList.get(position);
        ViewHolder viewHolder;
        // A new row is inflated and its five text views are looked up once; a recycled row reuses
        // the holder from its tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.search_result_item, null);
            viewHolder.corp_name_text = (TextView) convertView
                    .findViewById(R.id.corp_name_text);
            viewHolder.corp_state = (TextView) convertView.findViewById(R.id.corp_state);
            viewHolder.reg_no_text = (TextView) convertView.findViewById(R.id.reg_no_text);
            viewHolder.legal_name_text = (TextView) convertView
                    .findViewById(R.id.legal_name_text);
            viewHolder.build_date_text = (TextView) convertView
                    .findViewById(R.id.build_date_text);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The black background is only applied to the selected position and is cleared on
        // other rows.
        if (selectedPosition == position) {
            convertView.setBackgroundColor(context.getResources().getColor(R.color.black));
        } else {
            convertView.setBackgroundColor(Color.TRANSPARENT);
        }
        // Only an ItemState whose text equals 在业 gets that label and login_btn_normal; any other
        // value shows 注销 with login_btn_pressed. Both branches set text and background, so a
        // recycled row does not keep the previous item's state.
        if (msg.get("ItemState").toString().equals("在业")) {
            viewHolder.corp_state.setText("在业");
            viewHolder.corp_state.setBackgroundResource(R.drawable.login_btn_normal);
        } else {
            viewHolder.corp_state.setText("注销");
            viewHolder.corp_state.setBackgroundResource(R.drawable.login_btn_pressed);
        }
        // Values are converted with toString, so non-string values such as numbers are shown in
        // their default text form.
        viewHolder.corp_name_text.setText(msg.get("ItemCorpName").toString());
        viewHolder.reg_no_text.setText(msg.get("ItemRegNo").toString());
        viewHolder.legal_name_text.setText(msg.get("ItemLegal").toString());
        viewHolder.build_date_text.setText(msg.get("ItemBuild").toString());

        return convertView;
    }

    class ViewHolder {
        TextView corp_name_text;
        TextView corp_state;
        TextView reg_no_text;
        TextView legal_name_text;
        TextView build_date_text;
    }
}
