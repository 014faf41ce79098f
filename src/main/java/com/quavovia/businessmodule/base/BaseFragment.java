/*
 * Empty base for the module's support-library fragments; it adds no behavior.
 */
package com.quavovia.businessmodule.base;

import android.support.v4.app.Fragment;

public class BaseFragment extends Fragment {
	
}
