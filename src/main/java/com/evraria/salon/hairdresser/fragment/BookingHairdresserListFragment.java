/*
 * Shows the hairdresser list used in the booking flow, with a back button, a title and a search
 * action that opens the hot-search screen. The search intent carries the inherited payMessage.
 * Each item tap first logs an analytics event through dot and then hands the tap to the base
 * class. The event code depends on whether the screen was reached from SelectTimeActivity (RF2) or
 * not (RF1). The label depends on the model's wrapping and last-booking flags.
 */
package com.evraria.salon.hairdresser.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.fenrenix.salon.app.R;
import com.fenrenix.salon.app.customer.ui.activity.bespeak.SelectTimeActivity;
import com.evraria.salon.hairdresser.activity.HotSearchHairdresserActivity;
import com.evraria.salon.model.HairdresserModel;
import com.evraria.salonlibrary.widget.actionbar.DSActionBar;

public class BookingHairdresserListFragment extends BaseHairdresserListFragment {

    @Override
    public void onCreateActionBar(DSActionBar actionBar) {
        actionBar.setDisplayLeftBackView(true);
        setHasActionBar(true);
        actionBar.setTitle("选择手艺人");
        actionBar.addAction(R.drawable.search_icon, "search", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), HotSearchHairdresserActivity.class);

                // The inherited payMessage goes along under the "paymessage" key, so the search
                // screen gets the same booking state this list holds.
                intent.putExtra("paymessage", payMessage);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object object = parent.getItemAtPosition(position);
        if (object instanceof HairdresserModel) {
            // The first branch logs with the RF2 code when SelectTimeActivity is the source
            // component; any other source logs with the RF1 code.
            if (isFromComponent(SelectTimeActivity.class)) {
                HairdresserModel hmo = (HairdresserModel) object;
                // The combined check has to come first. Otherwise a wrapped item that is also the
                // last booking would fall into the position branch.
                if (hmo.isWrapping() && hmo.isLastBooking()) {
                    dot("先选时间", "上次预约-包装", "RF2HdListDetailAreaClick");
                } else if (hmo.isWrapping()) {
                    // The label is built from the item position. For example, a wrapped item at
                    // position 3 that is not the last booking logs a label starting with "3-".
                    dot("先选时间", position + "-包装", "RF2HdListDetailAreaClick");
                } else if (hmo.isLastBooking()) {
                    dot("先选时间", "上次预约-未包装", "RF2HdListDetailAreaClick");
                }
            } else {
                HairdresserModel hmo = (HairdresserModel) object;
                if (hmo.isWrapping() && hmo.isLastBooking()) {
                    dot("先选美发师", "上次预约-包装", "RF1HdListDetailAreaClick");
                } else if (hmo.isWrapping()) {
                    dot("先选美发师", position + "-包装", "RF1HdListDetailAreaClick");
                } else if (hmo.isLastBooking()) {
                    dot("先选美发师", "上次预约-未包装", "RF1HdListDetailAreaClick");
                }
            }
        }
        // This runs for every tap. That includes items that are not a HairdresserModel and models
        // with neither flag set, which log nothing.
        super.onItemClick(parent, view, position, id);
    }
}
