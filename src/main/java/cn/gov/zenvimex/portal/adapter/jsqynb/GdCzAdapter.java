/*
 * Binds a list of shareholder contribution records to list rows. Each row shows the holder's name,
 * a subscribed line and a paid-in line, with amounts in 万, an optional currency and a date
 * rewritten by changeChinese. The adapter keeps the caller's list object rather than a copy, so
 * changes the caller makes to that list show up on the next bind. Row views are recycled through a
 * holder stored in the view tag, and each row's delete text reports its position to the registered
 * OnRemoveListener.
 */
package cn.gov.zenvimex.portal.adapter.jsqynb;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.gov.zenvimex.portal.R;
import cn.gov.zenvimex.portal.mode.jsqynb.Shareholder;
import cn.gov.zenvimex.portal.util.OnRemoveListener;

import java.util.ArrayList;
import java.util.List;

public class GdCzAdapter extends BaseAdapter {

    private final LayoutInflater layoutInflr;
    private final Context mtContext;
    private OnRemoveListener mtRemoveListener;
    private int itemtype = 1;
    /**
     * This empty list is replaced by the constructor argument, which may be null; getCount then
     * reports zero rows.
     */
    private List<Shareholder> arrayList = new ArrayList<>();

    public GdCzAdapter(final Context context, List<Shareholder> counterp) {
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

    @Override
    public int getCount() {
        int count = 0;
        // A null or empty list yields 0, so the list view never calls getItem or getView, which
        // would fail on null.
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
        Shareholder detail = arrayList.get(position);

        if (convertView == null) {
            icom_view = new Viewlayout();
            // Inflating with a null parent means the row root's layout_ attributes are not applied
            // by the inflater.
            convertView = layoutInflr.inflate(R.layout.item_gdcz, null);
            icom_view.mtDelete = (TextView) convertView.findViewById(R.id.tvDelete);
            icom_view.stcokName = (TextView) convertView.findViewById(R.id.stcok_name);
            icom_view.renjiao = (TextView) convertView.findViewById(R.id.renjiao);
            icom_view.shijiao = (TextView) convertView.findViewById(R.id.shijiao);
            convertView.setTag(icom_view);
        } else {
            icom_view = (Viewlayout) convertView.getTag();
        }

        icom_view.stcokName.setText(detail.getName());
        // Currency text is appended right after 万 only when it is present; for example, amount 100
        // with currency 美元 gives 认缴: 100万美元 followed by the date.
        if (detail.getCurtype() != null && !detail.getCurtype().isEmpty()) {
            icom_view.renjiao.setText("认缴: " + detail.getPromisedCoC() + "万" + detail.getCurtype() + " , " + changeChinese(detail.getPromisedCoCDate()));
            icom_view.shijiao.setText("实缴: " + detail.getActualCoC() + "万" + detail.getCurtype() + " , " + changeChinese(detail.getActualCoCDate()));
        } else {
            icom_view.renjiao.setText("认缴: " + detail.getPromisedCoC() + "万 , " + changeChinese(detail.getPromisedCoCDate()));
            icom_view.shijiao.setText("实缴: " + detail.getActualCoC() + "万 , " + changeChinese(detail.getActualCoCDate()));
        }
        // The listener is reattached on every bind so that a recycled view reports the position it
        // currently shows, not the one it was created for.
        icom_view.mtDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mtRemoveListener) {
                    mtRemoveListener.onRemoveItem(position);
                }
            }
        });
        return convertView;
    }

    /**
     * Non-empty input must hold at least three '-'-separated parts. A null or empty string returns
     * null, which is then shown as "null".
     */
    public String changeChinese(String dateChinese) {
        String result = null;
        if (dateChinese != null && !dateChinese.isEmpty()) {
            // Parts after the third are dropped, and fewer than three parts throws
            // ArrayIndexOutOfBoundsException; parts A-B-C become A年B月C日.
            String[] results = dateChinese.split("-");
            result = results[0] + "年" + results[1] + "月" + results[2] + "日";
        }
        return result;
    }

    /**
     * Caches the row's text views so that findViewById runs only when a row is first inflated.
     */
    class Viewlayout {
        private TextView mtDelete;
        TextView stcokName;
        TextView renjiao;
        TextView shijiao;
    }
}
