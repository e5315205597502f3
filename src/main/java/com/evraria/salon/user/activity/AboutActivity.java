package com.evraria.salon.user.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.fenrenix.salon.app.R;
import com.fenrenix.salon.app.lib.util.CheckUtil;
import com.fenrenix.salon.app.net.SalonLoading;
import com.evraria.salon.base.ui.BaseActivityV2;
import com.evraria.salon.base.ui.DebugPanelActivity;
import com.evraria.salon.model.AboutModel;
import com.evraria.salon.model.CityModel;
import com.evraria.salon.okhttp.SalonRequestCallback;
import com.evraria.salon.util.DSEnvironment;
import com.evraria.salon.util.DSUtils;
import com.evraria.salonlibrary.annotation.InjectView;
import com.evraria.salonlibrary.annotation.OnClick;
import com.evraria.salonlibrary.model.ModelParser;
import com.evraria.salonlibrary.util.AndroidUtils;
import com.evraria.salonlibrary.util.Log;
import com.evraria.salonlibrary.widget.AlertMenuDialog;

/**
 * 关于沙龙
 */
public class AboutActivity extends BaseActivityV2 implements View.OnClickListener {

    @InjectView(R.id.txt_phone)
    TextView txtPhone;
    @InjectView(R.id.txt_version)
    TextView txtVersion;
    @InjectView(R.id.txt_copy1)
    TextView txtCopy1;
    @InjectView(R.id.txt_copy2)
    TextView txtCopy2;


    @Override
    protected void onSetContentView() {
        setContentView(R.layout.about_activity);
    }

    @Override
    public void setupView() {
        super.setupView();

        CityModel cityModel = cityService().city();
        // When the city has no phone, it gets a fixed default here.
        if (CheckUtil.isEmpty(cityModel.phone)) {
            cityModel.phone = "4000000000";
        }
        // The label is "V", then the installed version name, then a fixed bracketed suffix.
        String versionName = "V" + AndroidUtils.versionName(this) + "(81f0b80c)";
        txtVersion.setText(versionName);

        getAboutInfo();
    }

    /**
     * 获取关于信息
     */
    private void getAboutInfo() {
        SalonLoading.getInstance().about_cp(this, false, new SalonRequestCallback() {

            @Override
            public void requestSuccess(Exception exception, int statusCode, String result, boolean isFromCache) {
                Log.d("about_us_info:" + result);
                if (!CheckUtil.isEmpty(exception) || CheckUtil.isEmpty(result)) return;
                AboutModel mAboutModel = ModelParser.parseModel(result, AboutModel.class);
                // updateView runs only for a non-empty parsed model; updateView also checks for
                // null itself.
                if (!CheckUtil.isEmpty(mAboutModel)) {
                    updateView(mAboutModel);
                }
            }
        });
    }

    private void updateView(AboutModel mAboutModel) {
        if (mAboutModel != null) {
            txtPhone.setText(mAboutModel.getPhone());
            txtCopy1.setText(mAboutModel.getCopyright1());
            txtCopy2.setText(mAboutModel.getCopyright2());
        }
    }

    @Override
    @OnClick({R.id.txt_phone, R.id.txt_version})
    public void onClick(View v) {
        if (v.getId() == R.id.txt_phone) {
            AlertMenuDialog.showMenu(this, "客服工作时间9:00-21:00", "取消",
                    new String[]{"呼叫"}, null, new AlertMenuDialog.OnMenuItemClickListener() {
                        @Override
                        public void onMenuItem(AlertMenuDialog dialog, int which) {
                            if (which == 0) {
                                // Dials the text shown in txtPhone. That is the server's phone
                                // after a successful load, or the layout's text otherwise.
                                DSUtils.doCall(AboutActivity.this, txtPhone.getText().toString());
                            }
                        }
                    });
        } else if (v.getId() == R.id.txt_version) {
            // In any other build the version tap does nothing.
            if (DSEnvironment.isDebug() || DSEnvironment.isDebugSource()) {
                Intent intent = new Intent(this, DebugPanelActivity.class);
                startActivity(intent);
            }
        }
    }
}
