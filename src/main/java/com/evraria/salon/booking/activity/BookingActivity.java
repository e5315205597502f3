/*
 * Screen whose only behaviour of its own is naming BookingFragment as the fragment class its
 * DSFragmentLoaderActivity base asks for; onCreate only delegates.
 */
package com.evraria.salon.booking.activity;

import android.os.Bundle;

import com.evraria.salon.booking.fragment.BookingFragment;
import com.evraria.salonlibrary.ui.DSFragmentLoaderActivity;
import com.evraria.salonlibrary.ui.NGCFragment;

public class BookingActivity extends DSFragmentLoaderActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public Class<? extends NGCFragment> getFragmentClass() {
        return BookingFragment.class;
    }
}
