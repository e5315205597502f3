/*
 * Full-screen activity that shows one hairdresser image enlarged. setupView first reads the image
 * URL from the launch parameters and then loads it into the large image view. The back image on
 * top closes the activity.
 */
package com.evraria.salon.hairdresser.activity;

import android.view.View;
import android.widget.ImageView;

import com.fenrenix.salon.app.R;
import com.fenrenix.salon.app.net.PicassoImageLoading;
import com.evraria.salonlibrary.annotation.InjectView;
import com.evraria.salonlibrary.annotation.OnClick;
import com.evraria.salon.base.ui.BaseActivityV2;
import com.evraria.salonlibrary.widget.actionbar.DSActionBarType;

/**
 * 发型师大图
 */
public class HairdresserBigImgActivity  extends BaseActivityV2 implements View.OnClickListener{
    /**
     * Parameter key under which callers pass the image URL; callers must use this exact string.
     */
    public static final String HAIRDRESSERBIGIMG = "haridresserbigimg";
    private String url;
    @InjectView(R.id.img_back)
    private ImageView imgBack;
    @InjectView(R.id.img_hairdresser_bigicon)
    private ImageView imgHairdresserBigIcon;

    /**
     * 设置布局
     */
    @Override
    protected void onSetContentView() {
        setContentView(R.layout.hairdresser_bigimg_activity);
    }

    /**
     * 设置view
     */
    @Override
    public void setupView() {
        super.setupView();
        // Must run before the download below, otherwise url is still null when the image is
        // requested.
        initData();
        // Uses hair_my_img_default as the fallback drawable; the 100 and false arguments are
        // passed through as they stand.
        PicassoImageLoading.getInstance().downLoadImage(imgHairdresserBigIcon, url, R.drawable.hair_my_img_default, 100, false);
    }

    @Override
    public DSActionBarType actionBarType() {
        // No action bar is shown, so the layout's own back image is the only way to close this
        // screen.
        return DSActionBarType.NONE;
    }


    /**
     * 初始化其他数据
     */
    private void initData() {
        url=this.getStringParam(HAIRDRESSERBIGIMG);
    }

    @OnClick(R.id.img_back)
    @Override
    public void onClick(View v) {
        // Only the back image closes the activity; clicks from any other view are ignored.
        if(v.getId()==R.id.img_back){
           finish();
        }
    }
}
