package cn.gov.zenvimex.portal.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Slide-to-delete list of the foreign-investment report pages, placed inside a scrolling page (several
 * lists on one screen): it is as tall as all its rows.
 */
public class ReportListSlideView extends AnnualListSlideView {

    public ReportListSlideView(Context context) {
        super(context);
    }

    public ReportListSlideView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ReportListSlideView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
