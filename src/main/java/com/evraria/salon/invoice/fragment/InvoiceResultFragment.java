/*
 * Shows the outcome screen after an invoice request. It has a fixed title, a contact-support
 * action that can dial cityService().phone(), and a back button in the layout that jumps to the
 * home page. The action bar's own back arrow is hidden, so the layout's button takes its place.
 */
package com.evraria.salon.invoice.fragment;

import android.view.View;

import com.fenrenix.salon.app.R;
import com.evraria.salon.base.ui.BaseFragmentV2;
import com.evraria.salon.bizutils.JumpUtils;
import com.evraria.salon.util.DSUtils;
import com.evraria.salonlibrary.annotation.OnClick;
import com.evraria.salonlibrary.widget.AlertMenuDialog;
import com.evraria.salonlibrary.widget.actionbar.DSActionBar;

public class InvoiceResultFragment extends BaseFragmentV2 implements View.OnClickListener {

    @Override
    public void onCreateActionBar(DSActionBar actionBar) {
        super.onCreateActionBar(actionBar);
        setTitle("开具发票");
        actionBar.addAction("联系客服", "service", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertMenuDialog.showMenu(getActivity(), "客服工作时间9:00-21:00", "取消", new String[]{"呼叫"}, null, new AlertMenuDialog.OnMenuItemClickListener() {
                    @Override
                    public void onMenuItem(AlertMenuDialog menu, int index) {
                        if (index == 0) {
                            DSUtils.doCall(getActivity(), cityService().phone());
                        }
                    }
                });
            }
        });
        // Hides the action bar back arrow, leaving the layout's back button, which goes home
        // rather than back one screen.
        actionBar.setDisplayLeftBackView(false);
    }

    /**
     * The annotation routes clicks on R.id.back here, and the id check keeps clicks on other views
     * from triggering the jump home.
     */
    @OnClick(R.id.back)
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            JumpUtils.jump2HomePage(getActivity());
        }
    }

    @Override
    public int onGetViewLayoutId() {
        return R.layout.invoice_result_fragment;
    }
}
