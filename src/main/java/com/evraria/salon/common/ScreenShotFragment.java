/*
 * Shows a screenshot image whose file path comes from the EXTRA_IMAGE_PATH argument. Tapping the
 * image closes it. The share button sends the file through an ACTION_SEND intent. The feedback
 * button opens CustomerAdviceFragment with the same path. The path is read in handleArgs and must
 * be set before setupView decodes it; an empty path closes the screen at once. A delayed handler
 * message closes the preview after six seconds, and onDestroy drops that message.
 */
package com.evraria.salon.common;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.fenrenix.salon.app.R;
import com.evraria.salon.base.ui.BaseFragmentV2;
import com.evraria.salon.mine.fragment.CustomerAdviceFragment;
import com.evraria.salonlibrary.annotation.InjectView;
import com.evraria.salonlibrary.annotation.OnClick;

import java.io.File;

public class ScreenShotFragment extends BaseFragmentV2 implements View.OnClickListener {
    /**
     * Key of the image-path argument, reused as the key when the path is forwarded to
     * CustomerAdviceFragment.
     */
    public final static String EXTRA_IMAGE_PATH = "_image_path";

    @InjectView(R.id.img)
    ImageView imageView;

    String imagePath;
    Bitmap bitmap;

    // Closes the preview once the delayed message arrives
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Any message closes the screen, because its what code is never checked.
            finish();
        }
    };

    @Override
    public int onGetViewLayoutId() {
        return R.layout.screen_shot_fragment;
    }

    @Override
    protected boolean canScreenShot() {
        return false;
    }

    @Override
    public int getBackgroundResourceId() {
        return android.R.color.transparent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasActionBar(false);
    }

    @Override
    public void handleArgs() {
        super.handleArgs();
        imagePath = getStringParam(EXTRA_IMAGE_PATH);
    }

    @OnClick({R.id.root_view, R.id.share_img,R.id.feed_back})
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.root_view)
        {
            finish();
        }
        else if (v.getId() == R.id.share_img)
        {
            // The share intent is started before this screen closes, so the target app opens on
            // top of it.
            share();
            finish();
        }
        else if(v.getId() == R.id.feed_back)
        {
            Bundle bundle = new Bundle();
            bundle.putString(EXTRA_IMAGE_PATH,imagePath);
            // The feedback screen gets the same path under the same key, so it can attach the
            // screenshot.
            startFragment(CustomerAdviceFragment.class,bundle);
            finish();
        }
    }

    @Override
    public void setupView() {
        super.setupView();
        if (!TextUtils.isEmpty(imagePath)) {

            BitmapFactory.Options options = new BitmapFactory.Options();
            // A sample size of 2 decodes at half width and half height, a quarter of the pixels; a
            // 1080x1920 capture becomes 540x960.
            options.inSampleSize = 2;
            bitmap = BitmapFactory.decodeFile(imagePath, options);
            imageView.setImageBitmap(bitmap);
            // Auto-close after 6000 ms. The what value of 1 has no effect, because handleMessage
            // ignores it.
            handler.sendEmptyMessageDelayed(1,6000);
        } else
            finish();
    }

    @Override
    protected int activityBgColor() {
        return 0;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null token removes every pending message and callback, so the delayed finish cannot
        // fire after the fragment is destroyed.
        handler.removeCallbacksAndMessages(null);
    }

    void share() {
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        // Uri.fromFile builds a file-scheme URI directly from the stored path and sends it as the
        // stream extra.
        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imagePath)));
        shareIntent.setType("image/*");
        startActivity(shareIntent);
    }
}
