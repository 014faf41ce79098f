/*
 * Binds Guarantee records to list rows that show the creditor, the main claim with its type and
 * amount, and the performance period, plus an icon showing whether the record is public. Taps on
 * the delete view go to a remove listener, and taps on the icon or its surrounding layout go to a
 * publish listener, each as the row position. The adapter itself changes no data.
 */
package cn.com.zennelia.annual.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.zennelia.annual.R;
import cn.com.zennelia.annual.mode.Guarantee;

import java.util.ArrayList;
import java.util.List;

public class GuaranteeAdapter extends BaseAdapter {

    private int itemtype = 1;

    private List<Guarantee> arrayList = new ArrayList<>();

    public int getItemtype() {
        return itemtype;
    }

    public void setItemtype(int itemtype) {
        this.itemtype = itemtype;
    }

    private Context mContext;
    private LayoutInflater layoutInflr;
    private OnRemoveListener mRemoveListener;
    /**
     * This listener is optional, like the remove listener; both are checked for null before use.
     */
    private OnPublishLIstenter mPublishLIstenter;

    public GuaranteeAdapter(Context context, List<Guarantee> list) {
        this.mContext = context;
        this.arrayList = list;
        this.layoutInflr = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setRemoveListener(OnRemoveListener listener) {
        this.mRemoveListener = listener;
    }

    public void setPublishListener(OnPublishLIstenter listener) {
        this.mPublishLIstenter = listener;
    }

    public interface OnRemoveListener {
        public void onRemoveItem(int postion);
    }

    public interface OnPublishLIstenter {
        public void onPublish(int position);
    }

    /**
     * Returns 0 for a null or empty list, so no row is ever requested from such a list.
     */
    public int getCount() {
        return arrayList == null || arrayList.size() <= 0 ? 0
                : this.arrayList.size();
    }

    public Object getItem(int position) {
        return this.arrayList.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView,
                        ViewGroup parent) {
        Viewlayout icom_view;
        Guarantee detail = arrayList.get(position);
        // A row is inflated and its five views cached in the tag only when no recycled row is
        // offered; otherwise the tag supplies them.
        if (convertView == null) {
            icom_view = new Viewlayout();
            convertView = this.layoutInflr.inflate(
                    R.layout.item_guarantee, null);
            icom_view.mDelete = (TextView) convertView.findViewById(R.id.tvDelete);
            icom_view.DEBT_NAME = (TextView) convertView.findViewById(R.id.DEBT_NAME);
            icom_view.zhuzhaiquan = (TextView) convertView.findViewById(R.id.zhuzhaiquan);
            icom_view.lxqx = (TextView) convertView.findViewById(R.id.lxqx);
            icom_view.publicity = (ImageView) convertView.findViewById(R.id.publicity);
            icom_view.layout_publicity = (LinearLayout) convertView.findViewById(R.id.layout_publicity);
            convertView.setTag(icom_view);
        } else {
            icom_view = (Viewlayout) convertView.getTag();
        }
        icom_view.DEBT_NAME.setText("债权人: " + detail.getCRED_NAME());
        // A CRED_TYPE of "1" is shown as the contract label and any other value as the other
        // label, followed by the amount in units of ten thousand; type "1" with amount 20 gives
        // "主债权: 合同;20万元".
        icom_view.zhuzhaiquan.setText("主债权: " + (detail.getCRED_TYPE().equals("1") ? "合同" : "其他") + ";" + detail.getCRED_AMOUNT() + "万元");
        icom_view.lxqx.setText("履行期限: " + detail.getSTART_DATE() + "~" + detail.getEND_DATE());

        // Only an IF_PUBLIC of exactly "Y" selects the visible_yes icon, and any other value gives
        // visible_no. The icon changes only once the record's flag changes and the list is
        // redrawn.
        if (detail.getIF_PUBLIC().equals("Y")) {
            icom_view.publicity.setImageResource(R.drawable.visible_yes);
        } else {
            icom_view.publicity.setImageResource(R.drawable.visible_no);
        }

        icom_view.mDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mRemoveListener != null) {
                    mRemoveListener.onRemoveItem(position);
                }
            }
        });

        // The icon and the layout around it both fire onPublish with the same position, so either
        // works as the tap target. Both listeners are rebound on each bind, so a recycled row
        // reports its current position.
        icom_view.publicity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mPublishLIstenter != null) {
                    mPublishLIstenter.onPublish(position);
                }
            }
        });

        icom_view.layout_publicity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mPublishLIstenter != null) {
                    mPublishLIstenter.onPublish(position);
                }
            }
        });
        return convertView;
    }

    class Viewlayout {
        TextView DEBT_NAME, zhuzhaiquan, lxqx;
        ImageView publicity;
        private TextView mDelete;
        LinearLayout layout_publicity;
    }
}
