/*
 * Full-screen viewer for one picture, taken from a local file path or a URL passed in the
 * launching intent. setImage shows a progress bar and loads the bitmap from the file when it
 * exists, otherwise through UrlImageViewHelper. It then calls show, which fits the bitmap to the
 * window with a Matrix and passes that matrix to ImageTouch. fileScan asks the media scanner to
 * index a given file path.
 */
package com.fenrenix.salon.app.customer.ui.activity.home;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.fenrenix.salon.app.R;
import com.fenrenix.salon.app.base.BaseActivity;
import com.fenrenix.salon.app.base.Salon;
import com.fenrenix.salon.app.customer.util.ImageTouch;
import com.fenrenix.salon.app.lib.net.urlimageviewhelper.UrlImageViewCallback;
import com.fenrenix.salon.app.lib.net.urlimageviewhelper.UrlImageViewHelper;
import com.evraria.salonlibrary.util.ImageUtils;

import java.io.File;

public class ImageActivity extends BaseActivity {

	/**
	 * Intent extra keys for the picture's URL and its local file path; the file is used when it
	 * exists.
	 */
	public static final String INTENT_IMG_URL = "action_img_url";

	public static final String INTENT_IMG_FILE = "action_img_file";

	private ImageView img = null;

	private ImageView image;

	private Dialog dialog = null;

	/**
	 * Size limit passed to UrlImageViewHelper for URL loads.
	 */
	private int maxSize = 1136;

	/**
	 * Bitmap currently shown; set right away for files and in the load callback for URLs, and read
	 * by show.
	 */
	private Bitmap bitmap;

	private String url;

	private String file;

	private String filename;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image);
		image = (ImageView) findViewById(R.id.img_image);
		this.url = getIntent().getStringExtra(INTENT_IMG_URL);
		this.file = getIntent().getStringExtra(INTENT_IMG_FILE);
		setImage();
	}

	@Override
	protected void initHeader() {
	}

	@Override
	protected void initWidget() {
	}

	@Override
	protected void setWidgetState() {
	}


	//扫描以保存文件并刷新相册
	public void fileScan(String fName) {
		// 扫描文件
		Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		Uri uri = Uri.fromFile(new File(fName));
		intent.setData(uri);
		sendBroadcast(intent);
	}

	//设置显示图片
	private void setImage() {
		startProgressBar(R.string.progreessBar_wait, true, true, null);
		String source;
		// A null, empty or missing file path falls through to the URL branch.
		if (file != null && file.length() != 0 && new File(file).exists()) {
			source = file;
			bitmap = ImageUtils.loadBitmap(file, 640);
			image.setImageBitmap(bitmap);
			show();
			closeProgressBar();

		} else {
			source = this.url;
			UrlImageViewHelper.setUrlDrawable(image, url, R.drawable.default_page_img, maxSize, new UrlImageViewCallback() {
				@Override
				public void onLoaded(ImageView imageView, Bitmap loadedBitmap, String url, boolean loadedFromCache) {
					bitmap = loadedBitmap;
					imageView.setImageBitmap(bitmap);
					show();
					image.setVisibility(View.VISIBLE);
					closeProgressBar();
				}

			});
		}

		// The name comes from the source string's hashCode, so the same URL or path maps to the
		// same name in the app's files directory. It is computed right after the load starts, not
		// after it finishes.
		filename = this.getFileStreamPath(source.hashCode() + ".urlimage").getAbsolutePath();
		System.out.println("filename------->" + filename);
	}

	public void show() {
		// With no bitmap, nothing is scaled and no touch listener is set.
		if (bitmap != null) {
			float btWidth = bitmap.getWidth(); //图片宽
			float btHeight = bitmap.getHeight(); //图片高
			float wWidth = Salon.displayMetrics.widthPixels; //窗口宽
			float wHeight = Salon.displayMetrics.heightPixels; //窗口高

			// The picture is scaled by the axis with the smaller window-to-picture ratio, so both
			// sides fit. E.g. a 400x500 picture in a 720x1280 window has ratios 1.8 and 2.56, so
			// scale = 720/400 = 1.8.
			float scale = Math.min(wWidth / btWidth, wHeight / btHeight); //缩放比
			// Measure specs of 0 mean UNSPECIFIED, so the view reports its natural size, which the
			// matrix then uses as its pivot and for centring.
			image.measure(0, 0);

			Matrix matrix = new Matrix();
			//根据缩放比例缩放
			matrix.postScale(scale, scale, image.getMeasuredWidth() / 2, image.getMeasuredHeight() / 2);
			//图片居中
			matrix.postTranslate((Salon.displayMetrics.widthPixels - image.getMeasuredWidth()) / 2,
					(Salon.displayMetrics.heightPixels - image.getMeasuredHeight()) / 2);
			image.setImageMatrix(matrix);

			// ImageTouch receives the same matrix, window size and fit scale as its starting
			// point.
			image.setOnTouchListener(new ImageTouch(bitmap, matrix, Salon.displayMetrics.widthPixels, Salon.displayMetrics.heightPixels, image, scale, new ImageTouch.PreViewListener() {

				@Override
				public void doFinish() {
				}
			}));
		}
	}

}
