package cn.gov.zenvimex.portal.pickerview;

import android.app.Activity;

import cn.gov.zenvimex.portal.util.PopDateHelper;

/**
 * Date picker (yyyy-MM-dd) for date fields; see PopDateHelper.
 */
public class PopBirthHelper extends PopDateHelper {

    public PopBirthHelper(Activity activity) {
        super(activity);
    }
}
