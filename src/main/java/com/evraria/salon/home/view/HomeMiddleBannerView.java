/*
 * Shows a horizontal banner carousel of ItemDataModel entries whose height follows the screen
 * width. onFinishInflate injects the views, sizes the banner, and installs a Glide image loader
 * and a click listener. setData then stores the list and hands that same list to the banner. A tap
 * uses its position to index that list, so the list the banner shows and the one used for jumps
 * stay aligned.
 */
package com.evraria.salon.home.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.fenrenix.salon.app.R;
import com.evraria.salon.bizutils.JumpUtils;
import com.evraria.salon.model.ItemDataModel;
import com.evraria.salonlibrary.annotation.InjectUtils;
import com.evraria.salonlibrary.annotation.InjectView;
import com.evraria.salonlibrary.util.Collection2Utils;
import com.evraria.salonlibrary.util.DisplayUtils;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class HomeMiddleBannerView extends LinearLayout {

    @InjectView(R.id.banner)
    Banner banner;

    List<ItemDataModel> bannerList;

    public HomeMiddleBannerView(Context context) {
        super(context);
    }

    public HomeMiddleBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        InjectUtils.inject(this);
        // Injection runs before this check, so the banner field is set even in the layout editor;
        // only the sizing and listeners are skipped there.
        if (isInEditMode()) return;
        ViewGroup.LayoutParams layoutParams = banner.getLayoutParams();
        // Fixes the aspect ratio to the screen width, e.g. a 1080 px wide screen gives 1080 /
        // 4.16666 = 259 px of height.
        layoutParams.height = (int) (DisplayUtils.getScreenWidth(getContext())/4.16666);
        banner.setImageLoader(new ImageLoader() {
            @Override
            public void displayImage(Context context, Object path, ImageView imageView) {
                // Each banner element is one ItemDataModel from the list given to banner.update,
                // so the path is cast back to read its image field.
                Glide.with(context).load(((ItemDataModel) path).image).into(imageView);
            }
        }).setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // The position is used directly as an index into bannerList; this works because
                // setData passes that same list to the banner.
                ItemDataModel model = bannerList.get(position);
                JumpUtils.jump2Activity(getContext(), model);
            }
        });
    }

    public boolean setData(List<ItemDataModel> list){
        // Null becomes an empty list, so bannerList is never null and the banner still gets a list
        // to update with.
        if (list == null){
            list = new ArrayList<>();
        }
        this.bannerList = list;
        banner.update(bannerList);
        // An empty list hides the whole view and returns false, so the caller learns that nothing
        // is shown.
        if (Collection2Utils.isEmpty(list)){
            setVisibility(GONE);
            return false;
        }
        setVisibility(VISIBLE);
        return true;
    }
}
