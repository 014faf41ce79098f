/*
 * Lists guarantee debt records, one row per record. Each row shows the creditor, the main claim
 * amount in 万元 tagged 公示 or 不公示 by isOpen, and the term as start~end dates reformatted by
 * changeFormat. Two callbacks leave the adapter: delete taps go to OnRemoveListener, and taps on
 * any of the three publicity views go to OnPublishLIstenter, both with the row position. The
 * caller's list is used directly, and row views are recycled through a holder in the view tag.
 */
package cn.gov.zenvimex.portal.adapter.jsqynb;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.gov.zenvimex.portal.R;
import cn.gov.zenvimex.portal.mode.jsqynb.Debt;
import cn.gov.zenvimex.portal.util.OnRemoveListener;

import java.util.ArrayList;
import java.util.List;

public class GuaranteeAdapter extends BaseAdapter {

    private final LayoutInflater layoutInflr;
    private final Context mtContext;
    private OnRemoveListener mtRemoveListener;
    private OnPublishLIstenter mtPublishLIstenter;
    private int itemtype = 1;
    /**
     * Overwritten by the constructor argument; a null list gives zero rows in getCount.
     */
    private List<Debt> arrayList = new ArrayList<>();

    public GuaranteeAdapter(final Context context, List<Debt> counterp) {
        super();
        mtContext = context;
        this.arrayList = counterp;
        layoutInflr = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getItemtype() {
        return this.itemtype;
    }

    public void setItemtype(int type) {
        this.itemtype = type;
    }

    public void setRemoveListener(OnRemoveListener listener) {
        mtRemoveListener = listener;
    }

    public void setPublishListener(OnPublishLIstenter listener) {
        mtPublishLIstenter = listener;
    }

    @Override
    public int getCount() {
        int count = 0;
        if (arrayList != null && arrayList.size() > 0) {
            count = arrayList.size();
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        return arrayList.get(position);
    }

    @Override
    public long getItemId(int positon) {
        return positon;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Viewlayout icom_view;
        Debt detail = arrayList.get(position);

        if (convertView == null) {
            icom_view = new Viewlayout();
            convertView = layoutInflr.inflate(R.layout.item_guarantee, null);
            icom_view.mtDelete = (TextView) convertView.findViewById(R.id.tvDelete);
            icom_view.debtName = (TextView) convertView.findViewById(R.id.DEBT_NAME);
            icom_view.zhuzhaiquan = (TextView) convertView.findViewById(R.id.zhuzhaiquan);
            icom_view.lxqx = (TextView) convertView.findViewById(R.id.lxqx);
            icom_view.publicity = (ImageView) convertView.findViewById(R.id.publicity);
            icom_view.publicityTv = (TextView) convertView.findViewById(R.id.publicity_t);
            icom_view.layoutPublicity = (LinearLayout) convertView.findViewById(R.id.layout_publicity);
            convertView.setTag(icom_view);
        } else {
            icom_view = (Viewlayout) convertView.getTag();
        }

        icom_view.debtName.setText("债权人: " + detail.getCreditor());
        // Both dates go through changeFormat, so each must be non-null; an empty date appears as
        // null, giving text like 期限: null~null.
        icom_view.lxqx.setText("期限: " + changeFormat(detail.getStartDate()) + "~" + changeFormat(detail.getEndDate()));
        // Only the 公示/不公示 suffix depends on isOpen; the amount is printed as returned by
        // getDebtAmount.
        if (detail.isOpen()) {
            icom_view.zhuzhaiquan.setText("主债权: " + detail.getDebtAmount() + "万元 公示");
        } else {
            icom_view.zhuzhaiquan.setText("主债权: " + detail.getDebtAmount() + "万元 不公示");
        }

        icom_view.mtDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mtRemoveListener) {
                    mtRemoveListener.onRemoveItem(position);
                }
            }
        });

        // The icon, its label and the surrounding layout each get the same handler, so a tap on
        // any of them fires onPublish for this row.
        icom_view.publicity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no publish listener set, the tap is ignored.
                if (null != mtPublishLIstenter) {
                    mtPublishLIstenter.onPublish(position);
                }
            }
        });
        icom_view.publicityTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mtPublishLIstenter) {
                    mtPublishLIstenter.onPublish(position);
                }
            }
        });
        icom_view.layoutPublicity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mtPublishLIstenter) {
                    mtPublishLIstenter.onPublish(position);
                }
            }
        });
        return convertView;
    }

    public String changeFormat(String dataStr) {
        String result = null;
        // isEmpty is called before any null check, so a null date throws NullPointerException; an
        // empty one returns null.
        if (!dataStr.isEmpty()) {
            // Needs at least three '-'-separated parts, otherwise ArrayIndexOutOfBoundsException
            // is thrown; parts A-B-C become A年B月C日, and extra parts are dropped.
            String results[] = dataStr.split("-");
            result = results[0] + "年" + results[1] + "月" + results[2] + "日";
        }
        return result;
    }

    class Viewlayout {
        private TextView mtDelete;
        TextView debtName;
        TextView zhuzhaiquan;
        TextView lxqx;
        ImageView publicity;
        TextView publicityTv;
        LinearLayout layoutPublicity;
    }

    /**
     * Callback for publicity taps; position is the row index in the adapter's list.
     */
    public interface OnPublishLIstenter {
        void onPublish(int position);
    }
}
