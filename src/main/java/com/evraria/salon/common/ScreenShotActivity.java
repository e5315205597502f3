/*
 * Loads ScreenShotFragment as its only content fragment and returns false from canScreenShot, the
 * same answer the fragment itself gives.
 */
package com.evraria.salon.common;

import com.evraria.salonlibrary.ui.DSFragmentLoaderActivity;
import com.evraria.salonlibrary.ui.NGCFragment;

public class ScreenShotActivity extends DSFragmentLoaderActivity {
    @Override
    public Class<? extends NGCFragment> getFragmentClass() {
        return ScreenShotFragment.class;
    }

    @Override
    protected boolean canScreenShot() {
        return false;
    }
}
