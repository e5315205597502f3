/*
 * Shows a photo the same way ShowPhotoImageFragment does, but uses its own transparent layout and
 * returns transparent colours for both background hooks.
 */
package com.evraria.salon.invoice.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenrenix.salon.app.R;
import com.evraria.salon.hairdresser.fragment.ShowPhotoImageFragment;

public class TransparentShowPhotoFragment extends ShowPhotoImageFragment {

    @Override
    public View onSetView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.transparent_show_photo_view, container, false);
    }

    @Override
    protected int activityBgColor() {
        return getResources().getColor(R.color.transparent);
    }

    /**
     * Returns the colour resource id itself, unlike activityBgColor, which resolves it to a colour
     * value.
     */
    @Override
    public int getBackgroundResourceId(){
        return R.color.transparent;
    }
}
