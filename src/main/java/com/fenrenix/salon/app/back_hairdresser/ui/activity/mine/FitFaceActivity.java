/*
 * Shows a list of face entries passed in by the caller, lets the user toggle each entry's
 * chooseStatus by tapping its row, and hands the list back when the header's left button is
 * pressed. The same list object feeds the adapter, takes the taps and goes into the result, so
 * what the user sees is exactly what is returned.
 */
package com.fenrenix.salon.app.back_hairdresser.ui.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fenrenix.salon.app.lib.util.CheckUtil;
import com.fenrenix.salon.app.R;
import com.fenrenix.salon.app.back_hairdresser.entity.FaceEntity;
import com.fenrenix.salon.app.back_hairdresser.ui.adapter.FaceAdapter;
import com.fenrenix.salon.app.base.BaseActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FitFaceActivity extends BaseActivity implements View.OnClickListener {

    public static final int REQUEST_FACE = 19991;
    private ListView lv_fit_face;
    public static final String REQUEST_WHICH = "request_which";
    public static final String DATA = "data";

    /**
     * Replaced in initWidget by the list from the launching intent; taps change its entries in
     * place.
     */
    private List<FaceEntity> list = new ArrayList<>();
    private FaceAdapter faceAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_fit_face);
    }

    @Override
    protected void initHeader() {
        showLeftButton(R.string.act_cus_reset_sure, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Only a non-empty list is attached, so an empty or absent list comes back as an
                // intent with no DATA extra.
                if (!CheckUtil.isEmpty(list)) {
                    intent.putExtra(DATA, (Serializable) list);
                }
                // Returns the profile screen's RESULT_CODE instead of RESULT_OK, so the caller
                // must check for that code.
                setResult(HMyInfoActivity.RESULT_CODE, intent);
                finish();
            }
        });
        showTitle(R.string.act_face_title);
    }

    @Override
    protected void initWidget() {
        lv_fit_face = (ListView) findViewById(R.id.lv_fit_face);
        faceAdapter = new FaceAdapter(getApplicationContext());
        lv_fit_face.setAdapter(faceAdapter);

        // getSerializableExtra yields null when the caller sent no DATA extra, which isEmpty
        // guards before the adapter is filled.
        list = (List<FaceEntity>) getIntent().getSerializableExtra(DATA);
        if (!CheckUtil.isEmpty(list)) {
            faceAdapter.resetData(list);
        }
    }

    @Override
    protected void setWidgetState() {
        lv_fit_face.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position indexes list directly because the adapter was given this same list; the
                // whole list is then re-fed so the toggled row redraws.
                FaceEntity entity = list.get(position);
                entity.chooseStatus = !entity.chooseStatus;
                faceAdapter.resetData(list);
            }
        });
    }

    @Override
    public void onClick(View v) {
    }
}
