package com.lormezo.phone.android.growing.ui.base;

import android.app.Fragment;
import android.util.DisplayMetrics;

/**
 * Fragment base with the same screen helper BaseActivity has. Valid only while attached.
 */
public class BaseFragment extends Fragment {

	protected DisplayMetrics getDisplayMetrics() {
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm;
	}
}
