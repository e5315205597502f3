/*
 * Activity that shows BaseWebFragment by returning that class to the fragment-loading base
 * activity.
 */
package com.evraria.salon.base.ui;

import com.evraria.salonlibrary.ui.DSFragmentLoaderActivity;
import com.evraria.salonlibrary.ui.NGCFragment;

public class BaseWebActivity extends DSFragmentLoaderActivity {
    @Override
    public Class<? extends NGCFragment> getFragmentClass() {
        return BaseWebFragment.class;
    }
}
