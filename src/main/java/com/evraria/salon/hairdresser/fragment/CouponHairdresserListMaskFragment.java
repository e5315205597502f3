/*
 * Shows a transparent search overlay above the coupon hairdresser list. The overlay has an
 * editable title field that opens pre-filled with the caller's keyword and gets focus and the
 * keyboard. Either the search action or the Enter key sets the keyword to the trimmed text. That
 * keyword is then posted on the default EventBus with the MESSAGE_WHAT_SERACH tag, and the overlay
 * finishes. Tapping the mask area closes the overlay without posting anything. Going back also
 * hides the keyboard first.
 */
package com.evraria.salon.hairdresser.fragment;

import android.graphics.Color;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.fenrenix.salon.app.R;
import com.evraria.salon.base.ui.BaseFragmentV2;
import com.evraria.salonlibrary.annotation.InjectView;
import com.evraria.salonlibrary.eventbusext.BroadcastMessage;
import com.evraria.salonlibrary.util.AndroidUtils;
import com.evraria.salonlibrary.util.DisplayUtils;
import com.evraria.salonlibrary.widget.actionbar.DSActionBar;

import de.greenrobot.event.EventBus;

/**
 * Description: 某个优惠券内的美发师列表的搜索浮层fragment
 */
public class CouponHairdresserListMaskFragment extends BaseFragmentV2 {

    /**
     * CouponHairdresserListFragment.onEvent matches on this value, so changing it breaks the link
     * between the two screens.
     */
    public static final String MESSAGE_WHAT_SERACH = "coupon_search_hair_list";

    @InjectView(R.id.mask)
    View maskView;

    EditText searchEditText;
    String keyword;

    @Override
    public void handleArgs() {
        super.handleArgs();
        keyword = getStringParam("keyword");
    }

    @Override
    public View onSetView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.coupon_hairdresser_list_mask_fragment, container, false);
    }

    @Override
    public void onCreateActionBar(final DSActionBar actionBar) {
        setHasActionBar(true);
        actionBar.setClickable(true);
        actionBar.addAction("搜索", "search", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Surrounding spaces are trimmed. An empty or blank entry still becomes the
                // keyword and is posted.
                String k = searchEditText.getText().toString().trim();
                if (!k.equals(keyword)) {
                    keyword = k;
                }
                performSearch();
                AndroidUtils.hideKeyboard(v);
            }
        });
        View view = actionBar.setCustomTitleView(R.layout.search_hairdresser_titlebar_editable);
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        // The right margin is 60dp, wider than the 12dp used by the read-only title, and the left
        // margin stays 32dp.
        params.setMargins(DisplayUtils.dip2px(getActivity(), 32), 0, DisplayUtils.dip2px(getActivity(), 60), 0);

        searchEditText = (EditText) view.findViewById(R.id.search_text);

        searchEditText.setHint("在结果中搜索");
        searchEditText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only ACTION_UP is handled, so one Enter press triggers a single search even
                // though both key down and key up arrive. Returning true consumes the event.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
                    // Enter reuses the search action's click, so both paths run the same trim,
                    // post and close steps.
                    actionBar.findAction("search").performClick();
                    return true;
                }

                return false;
            }
        });
        searchEditText.setText(keyword);
        searchEditText.requestFocus();
        AndroidUtils.showKeyboard(searchEditText);
    }

    @Override
    public void setupView() {
        super.setupView();
        maskView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public boolean canBack() {
        // The keyboard is hidden before the back handling runs, so it does not stay open over the
        // list underneath.
        AndroidUtils.hideKeyboard(searchEditText);
        return super.canBack();
    }

    void performSearch() {
        BroadcastMessage broadcastMessage = BroadcastMessage.obtain();
        broadcastMessage.what = MESSAGE_WHAT_SERACH;
        broadcastMessage.value = keyword;
        EventBus.getDefault().post(broadcastMessage);

        // The overlay closes right after posting, so each search sends one broadcast and then
        // returns to the list.
        finish();
    }

    @Override
    public int getBackgroundResourceId() {
        // A transparent background and activity color let the list show through the mask area.
        return android.R.color.transparent;
    }

    @Override
    protected int activityBgColor() {
        return Color.TRANSPARENT;
    }

    @Override
    protected boolean disableExitAnim() {
        // Returning true turns off the exit animation, matching the zero-transition entry from the
        // list.
        return true;
    }


}
