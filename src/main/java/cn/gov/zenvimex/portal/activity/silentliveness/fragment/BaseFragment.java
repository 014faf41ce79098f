/*
 * Gives each subclass fragment an empty, non-null argument Bundle from construction, so later
 * getArguments() reads and writes find a Bundle.
 */
package cn.gov.zenvimex.portal.activity.silentliveness.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * 此抽象类在构造时为 Fragment 设置空参数。
 *
 */
public abstract class BaseFragment extends Fragment {

    public BaseFragment() {
        setArguments(new Bundle());
    }

}
