/*
 * Forum tab variant: it keeps the BBSFragment behaviour, inflates its own layout and returns false
 * from isChangeLeftActionbar. The add-topic button is bound to onClick.
 */
package com.evraria.salon.home;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenrenix.salon.app.R;
import com.evraria.salon.bbs.activity.SendPostsActivity;
import com.evraria.salonlibrary.annotation.OnClick;

public class UnopenedBBSTabFragment extends BBSFragment implements View.OnClickListener {

    @Override
    protected boolean isChangeLeftActionbar() {
        return false;
    }

    @Override
    public View onSetView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.unopened_bbs_tab_fragment, container, false);
    }

    @OnClick(R.id.tw_add_topic)
    @Override
    public void onClick(View v) {
        // The post editor is opened only when checkLogin(true) succeeds. Otherwise nothing is
        // started here.
        if (checkLogin(true)) {
            startActivity(new Intent(getActivity(), SendPostsActivity.class));
        }
    }
}
