/*
 * Search-result list of hairdressers whose action bar title is a search box showing the current
 * keyword. Tapping it opens HotSearchHairdresserActivity for a result, or, when this list itself
 * came from that activity, marks an edit and closes. On leaving, it broadcasts over EventBus
 * whether the user went back to edit the search or just went back, and a successful result from
 * its own search launch closes the list.
 */
package com.evraria.salon.hairdresser.fragment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenrenix.salon.app.R;
import com.evraria.salon.hairdresser.activity.HotSearchHairdresserActivity;
import com.evraria.salonlibrary.eventbusext.BroadcastMessage;
import com.evraria.salonlibrary.util.DisplayUtils;
import com.evraria.salonlibrary.util.UniqueIdGenerator;
import com.evraria.salonlibrary.widget.actionbar.DSActionBar;

import de.greenrobot.event.EventBus;

/**
 * 美发师列表
 */
public class HairdresserListFragment extends BaseHairdresserListFragment {

    /**
     * Static, so it is shared by every instance; it is regenerated on each launch and matched in
     * onActivityResult.
     */
    public static int request_for_hot_search;

    /**
     * Set only when closing to edit the search again; it chooses the broadcast sent in canBack.
     */
    boolean isEditAgain;

    @Override
    public void onCreateActionBar(DSActionBar bar) {
        bar.setDisplayLeftBackView(true);
        setHasActionBar(true);
        // The custom title view gets 32 dp left and 12 dp right margins.
        View view = bar.setCustomTitleView(R.layout.search_hairdresser_titlebar);

        ((ViewGroup.MarginLayoutParams)view.getLayoutParams()).setMargins(DisplayUtils.dip2px(getActivity(), 32),0, DisplayUtils.dip2px(getActivity(), 12), 0);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(!isFromComponent(HotSearchHairdresserActivity.class)) {
                    Intent intent = new Intent(getActivity(), HotSearchHairdresserActivity.class);
                    request_for_hot_search = UniqueIdGenerator.getRequestCode();
                    startActivityForResult(intent, request_for_hot_search);
                } else {
                    isEditAgain = true;
                    finish();
                }

            }
        });
        ((TextView)view.findViewById(R.id.search_text)).setText(keyword);
    }

    @Override
    public boolean canBack() {
        // The broadcast is posted each time canBack is asked, before the parent class decides.
        BroadcastMessage message = BroadcastMessage.obtain();
        if(isEditAgain) {
            message.what = "searchResultEdit";
        } else {
            message.what = "searchResultBack";
        }
        EventBus.getDefault().post(message);
        return super.canBack();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A completed search from this list's own launch closes the list.
        if (resultCode == Activity.RESULT_OK && requestCode == request_for_hot_search) {
            finish();
        }
    }

}
