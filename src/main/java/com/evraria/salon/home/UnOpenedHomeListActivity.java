/*
 * Shows the unopened-city home list: it gives the base loader activity the fragment class to host
 * and returns true from the double-click exit hook.
 */
package com.evraria.salon.home;

import com.evraria.salonlibrary.ui.DSFragmentLoaderActivity;
import com.evraria.salonlibrary.ui.NGCFragment;

public class UnOpenedHomeListActivity extends DSFragmentLoaderActivity {
    @Override
    public Class<? extends NGCFragment> getFragmentClass() {
        return UnOpenedHomeListFragment.class;
    }

    @Override
    public boolean isDoubleCLickExit() {
        return true;
    }
}
