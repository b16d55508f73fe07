/*
 * Creates any BaseFragment subclass by reflection through its public no-argument constructor and
 * attaches the given bundle as its arguments. Reflection failures propagate to the caller.
 */
package com.renvenix.golo4light.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;

public class BaseFragment extends Fragment {
    public static <T extends BaseFragment> BaseFragment newInstance(Bundle bundle, Class<T> clas)
	    throws Fragment.InstantiationException, IllegalAccessException, java.lang.InstantiationException {
	BaseFragment fragment = clas.newInstance();
        fragment.setArguments(bundle);
        return fragment;
    }
 
}
