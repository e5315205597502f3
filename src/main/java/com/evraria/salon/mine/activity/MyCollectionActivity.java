/*
 * Hosts MyCollectionFragment as the single fragment that the loader activity base asks
 * getFragmentClass for.
 */
package com.evraria.salon.mine.activity;

import com.evraria.salon.mine.fragment.MyCollectionFragment;
import com.evraria.salonlibrary.ui.DSFragmentLoaderActivity;
import com.evraria.salonlibrary.ui.NGCFragment;

/**
 * 我的收藏
 */
public class MyCollectionActivity extends DSFragmentLoaderActivity {
    @Override
    public Class<? extends NGCFragment> getFragmentClass() {
        return MyCollectionFragment.class;
    }
}
