/*
 * Test page for the vertical pager. It shows its content text repeated thirty times in a large
 * centered TextView and toasts its position when its view is created. newInstance sets the fields
 * directly. onSaveInstanceState keeps only the text, and onCreateView reads it back when the page
 * is recreated.
 */
package com.evraria.salonlibrary.widget.verticalviewpager;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evraria.salonlibrary.util.Log;

public final class TestVerticalPagerFragment extends Fragment {
    private int position;
    /**
     * Placeholder until newInstance or a saved state supplies the text.
     */
    private String mContent = "???";

    public static TestVerticalPagerFragment newInstance(int pos, String content) {
        TestVerticalPagerFragment fragment = new TestVerticalPagerFragment();
        StringBuilder sb = new StringBuilder();
        // Content "ab" becomes thirty copies joined by single spaces, 30*2 + 29 = 89 characters
        // once the trailing space is deleted below.
        for (int i = 0; i < 30; i++) {
            sb.append(content).append(" ");
        }
        sb.deleteCharAt(sb.length() - 1);
        fragment.mContent = sb.toString();
        fragment.position = pos;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if ((savedInstanceState != null) && savedInstanceState.containsKey(KEY_CONTENT)) {
            mContent = savedInstanceState.getString(KEY_CONTENT);
        }

        TextView text = new TextView(getActivity());
        text.setText(mContent);
        // setTextSize(float) takes sp, so the density factor scales the size again; at density 2.0
        // the text is 40sp.
        text.setTextSize(20 * getResources().getDisplayMetrics().density);
        // Padding values are in raw pixels.
        text.setPadding(20, 20, 20, 20);
        text.setGravity(Gravity.CENTER);

        LinearLayout layout = new LinearLayout(getActivity());
        layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        layout.setGravity(Gravity.CENTER);
        layout.addView(text);
        return layout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Shows a toast such as ">>3" each time this page's view is created.
        Log.toast(getActivity(), ">>" + position);
    }

    private static final String KEY_CONTENT = "TestFragment:Content";

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the text is saved; position is not written to the bundle.
        outState.putString(KEY_CONTENT, mContent);
    }

}
