/*
 * Shows an intro pager of PNG images read from the app's "guidance" asset folder, with a dot
 * indicator and a button that closes the screen. setupView collects the image paths once through
 * getGuidancePng and uses that one list for the dot count, the page adapter and the last-page
 * check. ImageViewPagerAdapter decodes each asset into an ImageView when its page is requested.
 * The page listener keeps the dot index in step with the pager and shows the button only while the
 * final page is at rest. Clicking the button sets RESULT_OK and finishes.
 */
package com.evraria.salon.guidance;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.fenrenix.salon.app.R;
import com.evraria.salon.base.ui.BaseFragmentV2;
import com.evraria.salonlibrary.annotation.InjectView;
import com.evraria.salonlibrary.util.Collection2Utils;
import com.evraria.salonlibrary.util.Log;
import com.evraria.salonlibrary.widget.NavigationDot;
import com.evraria.salonlibrary.widget.autoviewpager.DSLoopPageAdapter;
import com.evraria.salonlibrary.widget.autoviewpager.DSLoopViewPager;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class GuidanceFragment extends BaseFragmentV2 {

    @InjectView(R.id.view_pager) DSLoopViewPager viewPager;
    @InjectView(R.id.navigation) NavigationDot navigationDot;
    @InjectView(R.id.go) Button goButton;
        
    @Override
    public boolean canBack() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setHasActionBar(false);
    }
    
    @Override
    public int onGetViewLayoutId() {
        return R.layout.guidance_fragment;
    }
    
    @Override
    public void setupView() {
        super.setupView();
        
        // INVISIBLE rather than GONE keeps the button's layout space, so the page does not shift
        // when it appears on the last page.
        goButton.setVisibility(View.INVISIBLE);
        goButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(Activity.RESULT_OK);
                finish(true);
            }
        });
        
        // Declared final because both the listener and the adapter capture it; dot count, page
        // count and the last-page test all come from this one list.
        final List<String> imageList = getGuidancePng();
        viewPager.setOnDSPageChangeListener(new DSLoopViewPager.OnDSPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                navigationDot.setCurrentIndex(position);
            }
            
            // Worked case with 3 images: position 2 with offset 0 shows the button; dragging back
            // from page 2 reports position 1 with a non-zero offset and hides it again; an empty
            // list makes the target -1, so the button never shows.
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // The "go" button only shows once the last page has fully settled
                if (position == (Collection2Utils.length(imageList) - 1) && (positionOffset == 0)) {
                    goButton.setVisibility(View.VISIBLE);
                } else {
                    goButton.setVisibility(View.INVISIBLE);
                }
            }
            
            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        navigationDot.setTotalCount(Collection2Utils.length(imageList));
        viewPager.setAdapter(new ImageViewPagerAdapter(imageList));
    }
    
    /**
     * Returns "guidance/"-prefixed paths for names that start with "guide" and end with ".png",
     * ignoring case, in the order AssetManager.list gives them; on IOException it logs and returns
     * whatever was collected, possibly nothing, leaving a pager with no pages.
     */
    List<String> getGuidancePng() {
        List<String> result = new ArrayList<>();
        try {
            for (String item : this.getContext().getAssets().list("guidance")) {
                if ((item.toLowerCase().startsWith("guide")) && (item.toLowerCase().endsWith(".png"))) {
                    result.add("guidance/" + item);
                }
            }
        } catch (IOException ioex) {
            Log.e(ioex.getLocalizedMessage());
        }
        return result;
    }
    
    public class ImageViewPagerAdapter extends DSLoopPageAdapter {
        private List<String> imageList;

        public ImageViewPagerAdapter(List<String> imageList) {
            this.imageList = imageList;
        }

        @Override public int getItemCount() {
            return Collection2Utils.length(this.imageList);
        }

        /**
         * Reuses convertView when one is passed; otherwise a new ImageView is made. The bitmap is
         * decoded again on every call, with no caching.
         */
        @Override public View getItemView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = new ImageView(getActivity());
            }

            Bitmap bitmap = getBitmap(this.imageList.get(position));
            if (bitmap != null) {
                ((ImageView) convertView).setImageBitmap(bitmap);
            } else {
                ((ImageView) convertView).setImageResource(android.R.color.transparent);
            }
            ((ImageView) convertView).setScaleType(ImageView.ScaleType.CENTER_CROP);

            return convertView;
        }

        /**
         * try-with-resources closes the asset stream; any failure while opening or decoding yields
         * null, which getItemView turns into a transparent image.
         */
        Bitmap getBitmap(String path) {
            Bitmap retB = null;
            try (InputStream in = getContext().getAssets().open(path)) {
                retB = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                // an unreadable asset is shown as a transparent page
            }
            return retB;
        }

        @Override
        protected boolean isLoop() {
            return false;
        }
    }
}
