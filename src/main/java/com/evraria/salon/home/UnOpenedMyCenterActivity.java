/*
 * Hosts UnOpenedMyCenterFragment as the single fragment that the loader activity base asks
 * getFragmentClass for.
 */
package com.evraria.salon.home;

import com.evraria.salonlibrary.ui.DSFragmentLoaderActivity;
import com.evraria.salonlibrary.ui.NGCFragment;

/**
 * 未开通城市的我的界面
 */
public class UnOpenedMyCenterActivity extends DSFragmentLoaderActivity {
    @Override
    public Class<? extends NGCFragment> getFragmentClass() {
        return UnOpenedMyCenterFragment.class;
    }
}
