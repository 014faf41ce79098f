/*
 * Fills a grid of app features; each cell shows an icon resolved by drawable name, a name and a
 * type text, and maintained features are tinted grey. It also drives a one-time onboarding guide.
 * While the "state" flag in the "guide_view" preferences is true, a cell with an empty name sends
 * a local CONNECT_GUIDE broadcast. The cell named for electronic signing posts a guide over itself
 * and writes the flag back to false. Dismissing the guide sends the same broadcast. The context
 * must be an Activity, since the flag check and the guide display both cast it.
 */
package cn.gov.zenvimex.portal.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.gov.zenvimex.portal.R;
import cn.gov.zenvimex.portal.mode.AppFeature;

import com.blog.www.component.CenterComponent;
import com.blog.www.guideview.Guide;
import com.blog.www.guideview.GuideBuilder;

import java.lang.reflect.Field;
import java.util.List;

public class GridAdapter extends ArrayAdapter<AppFeature> {
    private Context mContext;
    private LayoutInflater layoutInflater;
    private List<AppFeature> beans;

    public GridAdapter(Context mContext, List<AppFeature> beans) {
        // Resource id 0 is passed because getView inflates its own layout. The same list goes to
        // the superclass so that getItem reads from it.
        super(mContext, 0, beans);
        this.beans = beans;
        this.mContext = mContext;
        layoutInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        // A null or empty list yields 0 cells.
        return (beans != null && beans.size() > 0) ? beans.size() : 0;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // getItem comes from ArrayAdapter and reads the list given to the constructor.
        AppFeature bean = getItem(position);
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.gridview_item, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.textViewName.setText(bean.getName());
        // Both of these text views are filled with the feature type.
        viewHolder.islogin.setText(bean.getType());
        viewHolder.premiss.setText(bean.getType());
        // The icon name is looked up as a drawable field; an unknown name falls back to the
        // launcher icon.
        viewHolder.imageViewIcon.setImageResource(getResourceId(bean.getIcon()));

        // A null maintain flag counts as false. Only true applies the grey tint; a recycled cell
        // loses a tint it had.
        if (null != bean.getMaintain() && bean.getMaintain()) {
            viewHolder.imageViewIcon.setColorFilter(mContext.getResources().getColor(R.color.grey_text_color));
        } else {
            viewHolder.imageViewIcon.clearColorFilter();
        }

        // The flag is read on every bind. Once the guide has run and stored false, no further
        // broadcast or guide happens.
        if (GridAdapter.isNeverShow((Activity) mContext)) {
            if (bean.getName().isEmpty()) {
                Intent intent = new Intent("android.conn.CONNECT_GUIDE");
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
            }
            if (!bean.getName().isEmpty() && bean.getName().equals("电子签名")) {
                final View finaView = convertView;
                // Posting defers the guide until the cell has been laid out, so the highlight can
                // use the cell's real position and size.
                convertView.post(new Runnable() {
                    @Override
                    public void run() {
                        showGuideView(finaView);
                        SharedPreferences sharedPreferences = mContext.getSharedPreferences("guide_view",
                                Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        // The flag is written after showing the guide so later binds, including
                        // rebinds of this same cell, skip the guide.
                        editor.putBoolean("state", false);
                        editor.apply();
                    }
                });
            }

        }

        return convertView;
    }

    /**
     * 获取新手引导是否显示
     */
    public static boolean isNeverShow(Activity activity) {
        SharedPreferences sharedPreferences = activity.getSharedPreferences("guide_view", Context.MODE_PRIVATE);
        // A missing preference defaults to false, so the guide runs only after something else has
        // stored true.
        boolean isShow = sharedPreferences.getBoolean("state", false);
        return isShow;
    }

    /**
     * 显示新手引导
     */
    public void showGuideView(View view) {
        GuideBuilder builder = new GuideBuilder();
        // An alpha of 210 out of 255 darkens the screen around the cell. The highlight has a
        // corner radius of 10 and padding of 5 around the target. Touches outside it do not
        // dismiss the guide.
        builder.setTargetView(view)
                .setAlpha(210)
                .setHighTargetCorner(10)
                .setHighTargetPadding(5)
                .setOverlayTarget(false)
                .setOutsideTouchable(false);
        builder.setOnVisibilityChangedListener(new GuideBuilder.OnVisibilityChangedListener() {
            @Override
            public void onShown() {

            }

            @Override
            public void onDismiss() {
                Intent intent = new Intent("android.conn.CONNECT_GUIDE");
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
            }
        });
        // The caption asks the user to electronically sign online registration system items and
        // App individual-business items.
        builder.addComponent(new CenterComponent("对网上登记系统业务和App个体户业务电子签名"));
        Guide guide = builder.createGuide();

        guide.setShouldCheckLocInWindow(false);
        guide.show((Activity) mContext);
    }

    static class ViewHolder {
        private ImageView imageViewIcon;
        private TextView textViewName;
        private TextView islogin;
        private TextView premiss;

        public ViewHolder(View convertView) {
            imageViewIcon = (ImageView) convertView.findViewById(R.id.img_shoukuan);
            textViewName = (TextView) convertView.findViewById(R.id.txt_shoukuan);
            islogin = (TextView) convertView.findViewById(R.id.islogin);
            premiss = (TextView) convertView.findViewById(R.id.premiss);
        }
    }

    /**
     * Uses reflection to read the public static int field on R.drawable named by name; for
     * example, "ic_pay" gives R.drawable.ic_pay. If no such field exists, resId keeps the launcher
     * icon and the exception is printed.
     */
    private int getResourceId(String name) {
        int resId = R.drawable.ic_launcher;
        try {
            Class drawable = R.drawable.class;
            Field field = drawable.getField(name);
            resId = (Integer) field.get(null);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }

        return resId;
    }
}
