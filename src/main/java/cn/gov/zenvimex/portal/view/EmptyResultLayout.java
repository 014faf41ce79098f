/*
 * Same overlay as EmptyLayout but inflated from result_empty_layout, with a result-specific empty
 * image and message when the network is up. setErrortype(ERROR) records ERROR and picks a
 * no-network or no-result message; setVisibility(GONE) records LAYOUT_HIDE. Taps go to the
 * listener from setOnLayoutClickListener only while clickEnable is true, and showing an error
 * disables them until setClickEnable(true) is called.
 */
package cn.gov.zenvimex.portal.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.gov.zenvimex.portal.R;
import cn.gov.zenvimex.portal.util.NetWorkUtils;
import cn.gov.zenvimex.portal.util.StringUtil;

public class EmptyResultLayout extends LinearLayout implements View.OnClickListener {

    public static final int LAYOUT_HIDE = 103;  //隐藏
    public static final int ERROR = 101;        //错误
    /**
     * Holds 0 until setErrortype(ERROR) or a GONE visibility sets it.
     */
    private int ErrorStatus;                    //加载状态
    private boolean clickEnable = true;
    private Context mContext;
    private ImageView imageView;
    private TextView mTxtMsg;

    public void setClickEnable(boolean clickEnable) {
        this.clickEnable = clickEnable;
    }

    public EmptyResultLayout(Context context) {
        super(context);
        this.mContext = context;
        init();
    }

    public EmptyResultLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        init();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false while disabled leaves the touch unhandled.
        return clickEnable ? super.onTouchEvent(event) : clickEnable;
    }

    private void init() {
        View view = View.inflate(mContext, R.layout.result_empty_layout, null);
        imageView = (ImageView) view.findViewById(R.id.img_status);
        mTxtMsg = (TextView) view.findViewById(R.id.txt_msg);
        // The flag is checked on each tap, so setClickEnable works after registration.
        setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (clickEnable && listener != null) {
                    listener.onClick(v);
                }
            }
        });
        addView(view);
    }

    public int getErrorStatus() {
        return ErrorStatus;
    }

    public boolean isErrorStatus() {
        return ErrorStatus == ERROR;
    }

    /**
     * Exceptions from loading the resource are dropped silently.
     */
    public void setErrorImage(int resid) {
        try {
            imageView.setImageResource(resid);
        } catch (Exception e) {
        }
    }

    public void dismiss() {
        this.ErrorStatus = LAYOUT_HIDE;
        setVisibility(View.GONE);
    }


    public void setErrortype(int errortype) {
        // Status is set only in the switch; unknown values just make the view visible.
        setVisibility(View.VISIBLE);
        switch (errortype) {
            case ERROR:
                this.ErrorStatus = ERROR;
                if (!NetWorkUtils.isNetWorkAvailable()) {
                    imageView.setImageResource(R.drawable.ic_nonetwork);
                    mTxtMsg.setText(R.string.error_view_net);
                    clickEnable = false;
                } else {
                    // With a network present the result-specific image and text are used instead
                    // of the generic empty state.
                    imageView.setImageResource(R.drawable.result_none);
                    mTxtMsg.setText(R.string.result_view_empty);
                    clickEnable = false;
                }
                break;
            case LAYOUT_HIDE:
                setVisibility(View.GONE);
                break;
        }
    }

    public void setErrorText(String txtContent) {
        // The fallback here is error_view_empty, not the result_view_empty text that setErrortype
        // uses.
        if (!StringUtil.isEmpty(txtContent)) {
            mTxtMsg.setText(txtContent);
        } else {
            mTxtMsg.setText(R.string.error_view_empty);
        }
    }


    public void setVisibility(int visibility) {
        // Only GONE marks the layout hidden; INVISIBLE keeps the prior status.
        if (visibility == GONE)
            this.ErrorStatus = LAYOUT_HIDE;
        super.setVisibility(visibility);
    }


    private OnClickListener listener;

    public void setOnLayoutClickListener(OnClickListener listener) {
        this.listener = listener;
    }

    /**
     * Interface method left empty; the init listener handles taps.
     */
    public void onClick(View v) {

    }
}
