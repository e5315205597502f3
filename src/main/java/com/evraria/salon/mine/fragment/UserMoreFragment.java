/*
 * Menu screen under a titled action bar. onClick maps each of five tappable views to a
 * destination, logging a statistics event first for three of them: the store listing, a web page,
 * the about screen, the shops map, or the invoice screen for a logged-in user.
 */
package com.evraria.salon.mine.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.fenrenix.salon.app.R;
import com.evraria.salon.base.ui.BaseFragmentV2;
import com.evraria.salon.base.ui.BaseWebFragment;
import com.evraria.salon.invoice.fragment.InvoiceCategoryFragment;
import com.evraria.salon.shop.activity.ShopsInMapActivity;
import com.evraria.salon.user.activity.AboutActivity;
import com.evraria.salon.util.GAStatistics;
import com.evraria.salonlibrary.annotation.OnClick;
import com.evraria.salonlibrary.widget.actionbar.DSActionBar;

/**
 * 更多
 */
public class UserMoreFragment extends BaseFragmentV2 implements View.OnClickListener {

    @Override
    public View onSetView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.still_more_fragment, container, false);

    }

    @Override
    public void onCreateActionBar(DSActionBar actionBar) {
        super.onCreateActionBar(actionBar);
        setHasActionBar(true);
        setTitle("更多");
    }

    @Override
    @OnClick({R.id.shops_address, R.id.give_score, R.id.warm_tip, R.id.about_us,R.id.invoice})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.shops_address:
                GAStatistics.event(getActivity(),"MyPageServiceAddressClick");
                toAddress();
                break;
            case R.id.give_score:
                GAStatistics.event(getActivity(),"MyPageGoodCommentClick");
                // Builds a market: URI from this app's own package name, so the store opens this
                // app's listing. If no activity handles the URI, the ActivityNotFoundException is
                // caught and a short toast is shown instead.
                Uri uri = Uri.parse("market://details?id=" + getContext().getPackageName());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(getActivity(), "未找到应用市场", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.warm_tip:
                Bundle bundle = new Bundle();
                // The page address is passed under the "url" key for BaseWebFragment to load; this
                // entry logs no statistics event.
                bundle.putString("url", "http://www.salon-web.example/web/static/remind/views/remind.html");
                startFragment(BaseWebFragment.class, bundle);
                break;
            case R.id.about_us:
                GAStatistics.event(getActivity(),"MyPageAboutUsClick");
                toAbout();
                break;

            case R.id.invoice:
                // The invoice screen opens only when checkLogin(true) returns true; otherwise
                // nothing more happens here.
                if (checkLogin(true)) {
                    startFragment(InvoiceCategoryFragment.class, null);
                }
                break;


        }
    }

    /**
     * 服务地址
     */
    private void toAddress() {
        startActivity(new Intent(getContext(), ShopsInMapActivity.class));
    }

    /**
     * 关于我们
     */
    private void toAbout() {
        startActivity(new Intent(getActivity(), AboutActivity.class));
    }
}
