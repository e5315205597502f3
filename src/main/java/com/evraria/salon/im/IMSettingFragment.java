/*
 * Shows a settings screen inflated from im_setting_fragment under an action bar; its click handler
 * is annotated for the black_list view.
 */
package com.evraria.salon.im;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenrenix.salon.app.R;
import com.evraria.salon.base.ui.BaseFragmentV2;
import com.evraria.salonlibrary.annotation.OnClick;

public class IMSettingFragment extends BaseFragmentV2 implements View.OnClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasActionBar(true);
        setTitle("设置");
    }

    @Override
    public View onSetView(LayoutInflater inflater, ViewGroup parent) {
        return inflater.inflate(R.layout.im_setting_fragment, parent, false);
    }

    @Override
    @OnClick({R.id.black_list})
    public void onClick(View v) {

        int i = v.getId();
        // Only black_list is handled: it opens IMBlackListFragment with no arguments, and any
        // other id is ignored.
        if (i == R.id.black_list) {
            startFragment(IMBlackListFragment.class, null);

        }
    }
}
