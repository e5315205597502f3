/*
 * Presents the hairdresser's projects as a single-choice list and returns the chosen name to the
 * caller. The list is loaded with the hairdresser id saved in preferences, and any entry whose
 * name equals the DATA extra starts selected. Tapping a row clears every selection and selects
 * that row, or leaves nothing selected if that row was already selected. The header's left button
 * runs check() and then doComplete(), which puts the selected name in DATA, saves its id under
 * KEY_ID and finishes with HMyInfoActivity.RESULT_CODE.
 */
package com.fenrenix.salon.app.back_hairdresser.ui.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fenrenix.salon.app.lib.util.CheckUtil;
import com.fenrenix.salon.app.lib.util.Lg;
import com.fenrenix.salon.app.lib.util.PreferencesUtil;
import com.fenrenix.salon.app.lib.util.ToastUtil;
import com.fenrenix.salon.app.R;
import com.fenrenix.salon.app.back_hairdresser.entity.ItemEntity;
import com.fenrenix.salon.app.back_hairdresser.ui.adapter.AddItemAdapter;
import com.fenrenix.salon.app.base.BaseActivity;
import com.fenrenix.salon.app.net.SalonLoading;
import com.fenrenix.salon.app.net.SalonRequest;

import java.util.ArrayList;
import java.util.List;

public class PageChooseActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Preference key under which doComplete() stores the selected project's id.
     */
    public static final String KEY_ID = "key_id";

    public static final int REQUEST_PROJECT = 19990;

    public static final String REQUEST_WHICH = "request_which";

    /**
     * Intent extra carrying the project name: read as the preselection and written back as the
     * result.
     */
    public static final String DATA = "data";


    private ListView lv_choose_page;
    private AddItemAdapter addItemAdapter;


    /**
     * Replaced by the parsed server list when loading succeeds. Item clicks and doComplete() read
     * it, so until then they see an empty list.
     */
    private List<ItemEntity> itemEntityList = new ArrayList<ItemEntity>();

    /**
     * Kept across calls and only overwritten when a selected item is found.
     */
    String item_project = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_choose_page);
    }

    @Override
    protected void initHeader() {
        showLeftButton(R.string.act_add_item_txt_left, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (check()) {
                    doComplete();
                }
            }
        });
        showTitle(R.string.act_choose_page_title);
    }

    @Override
    protected void initWidget() {
        lv_choose_page = (ListView) findViewById(R.id.lv_choose_page);

        addItemAdapter = new AddItemAdapter(this);
        lv_choose_page.setAdapter(addItemAdapter);

        // Without a stored hairdresser id no request is made and the list stays empty.
        String id = PreferencesUtil.getPreferences("get_hairdresser", "");
        if (!CheckUtil.isEmpty(id)) {
            SalonLoading.getInstance().getproject(this, true, id, 1, new SalonRequest.SalonRequestCallback() {
                @Override
                public void requestSuccess(Exception e, int code, String result, boolean isCache) {
                    Lg.d("pagelist：", result + "-->e:" + e + "---->code:" + code);
                    if (!CheckUtil.isEmpty(result) && CheckUtil.isEmpty(e)) {
                        itemEntityList = ItemEntity.getObjectData(result);
                        if (!CheckUtil.isEmpty(itemEntityList)) {
                            // Preselection matches on name, so every item sharing the passed name
                            // starts selected.
                            if (!CheckUtil.isEmpty(getExtra(DATA, ""))) {
                                Lg.d("getpage_choose", getExtra(DATA, ""));
                                for (int i = 0; i < itemEntityList.size(); i++) {
                                    if (getExtra(DATA, "").equals(itemEntityList.get(i).name)) {
                                        itemEntityList.get(i).selectState = true;

                                    }
                                }
                            }

                            addItemAdapter.resetData(itemEntityList);
                        }

                    }
                }
            });
        }
    }

    @Override
    protected void setWidgetState() {

        lv_choose_page.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // This list has no header, so position indexes itemEntityList directly.
                ItemEntity itemEntity = itemEntityList.get(position);
                // Both branches clear all items first, so at most one stays selected. For example,
                // tapping the selected row leaves nothing selected, and tapping another row moves
                // the selection there.
                if (itemEntity.selectState) {
                    for (int j = 0; j < itemEntityList.size(); j++) {
                        itemEntityList.get(j).selectState = false;

                    }

                } else if (!itemEntity.selectState) {
                    for (int j = 0; j < itemEntityList.size(); j++) {
                        itemEntityList.get(j).selectState = false;

                    }
                    itemEntity.selectState = true;
                }


                addItemAdapter.resetData(itemEntityList);
            }
        });
    }

    @Override
    public void onClick(View v) {

    }


    private boolean check() {

        boolean valid = true;

        // An empty list passes the check, so the screen can close with nothing chosen. Only a
        // non-empty list with no selected item is refused.
        if (!CheckUtil.isEmpty(itemEntityList)) {

            boolean haveSelected = false;
            for (ItemEntity temp : itemEntityList) {
                if (temp.selectState) {
                    haveSelected = true;
                    break;
                }
            }
            if (!haveSelected) {
                ToastUtil.toast("请选择项目！");
                valid = false;
            }

            return valid;
        } else {
            return valid;
        }
    }

    private void doComplete() {
        Intent intent = new Intent();
        // The last selected item in list order wins, which matters only when preselection marked
        // several items with the same name.
        for (int i = 0; i < itemEntityList.size(); i++) {
            if (itemEntityList.get(i).selectState) {
                item_project = itemEntityList.get(i).name;
                if (!CheckUtil.isEmpty(itemEntityList.get(i).id)) {
                    PreferencesUtil.putPreferences(KEY_ID, itemEntityList.get(i).id);
                }


            }

        }
        // DATA is left out of the result when item_project is empty.
        if (!CheckUtil.isEmpty(item_project)) {
            intent.putExtra(DATA, item_project);
        }

        setResult(HMyInfoActivity.RESULT_CODE, intent);

        finish();
    }

}
