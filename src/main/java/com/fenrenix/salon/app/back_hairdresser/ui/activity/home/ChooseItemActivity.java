/*
 * Fetches the assistants of one type, shows their names in a single-choice list, pre-ticks the
 * assistant passed in, and sends the ticked one for the order when the header button is pressed.
 * The intent extras are read in onCreate, and initWidget fills the list. doComplete maps the
 * ticked row back to assistantEntityList by index, so the adapter rows and that list must keep the
 * same order.
 */
package com.fenrenix.salon.app.back_hairdresser.ui.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.fenrenix.salon.app.lib.util.CheckUtil;
import com.fenrenix.salon.app.lib.util.Lg;
import com.fenrenix.salon.app.lib.util.ToastUtil;
import com.fenrenix.salon.app.R;
import com.fenrenix.salon.app.back_hairdresser.entity.AssistantEntity;
import com.fenrenix.salon.app.back_hairdresser.entity.OrderEntity;
import com.fenrenix.salon.app.base.BaseActivity;
import com.fenrenix.salon.app.net.SalonLoading;
import com.fenrenix.salon.app.net.SalonRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * Chooses the wash assistant (pass_data_type 1) or the dye assistant (pass_data_type 2) of the
 * order pass_data_order. The assistant passed as pass_data_selected with selectState set starts
 * ticked. The left button sets the ticked assistant on the order and, on success, returns
 * RESULT_OK with pass_data_result 200.
 */
public class ChooseItemActivity extends BaseActivity {

    /**
     * Any pass_data_type other than 2 gets the wash titles and messages, but the value itself is
     * sent to the server as read.
     */
    private static final int TYPE_WASH = 1;
    private static final int TYPE_DYE = 2;

    private ListView act_choose_item_lv;
    private ArrayAdapter<String> adapter;

    private List<AssistantEntity> assistantEntityList = new ArrayList<AssistantEntity>();
    private int type;
    private OrderEntity orderEntity;
    /**
     * The assistant to show as ticked; it is used only when its selectState is true and its id
     * matches a loaded entry.
     */
    private AssistantEntity selectedEntity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before setContentView, because initHeader picks the title by type.
        type = getIntent().getIntExtra("pass_data_type", TYPE_WASH);
        orderEntity = (OrderEntity) getIntent().getSerializableExtra("pass_data_order");
        selectedEntity = (AssistantEntity) getIntent().getSerializableExtra("pass_data_selected");
        setContentView(R.layout.act_choose_item);
    }

    @Override
    protected void initHeader() {
        showLeftButton(R.string.act_add_item_txt_left, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doComplete();
            }
        });
        showTitle(type == TYPE_DYE ? "选择助理" : "选择洗发师");
    }

    @Override
    protected void initWidget() {
        act_choose_item_lv = (ListView) findViewById(R.id.act_choose_item_lv);
        // Single choice mode lets the list keep track of the ticked row, which doComplete reads
        // back with getCheckedItemPosition.
        act_choose_item_lv.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice);
        act_choose_item_lv.setAdapter(adapter);

        // The type decides which assistants the server returns.
        SalonLoading.getInstance().assistantList_hp(this, true, type, new SalonRequest.SalonRequestCallback() {
            @Override
            public void requestSuccess(Exception e, int code, String result, boolean isCache) {
                Lg.d("assistant_list:", result + "-->e:" + e + "---->code:" + code);
                if (CheckUtil.isEmpty(e) && !CheckUtil.isEmpty(result)) {
                    // A parse failure is logged and returns early, leaving the previous list and
                    // names in place.
                    try {
                        assistantEntityList = AssistantEntity.getData(result);
                    } catch (Exception ex) {
                        Lg.e("error", "数据解析出错！");
                        return;
                    }
                    // Names are added in list order, so row i always shows entry i of
                    // assistantEntityList.
                    adapter.clear();
                    for (int i = 0; i < assistantEntityList.size(); i++) {
                        AssistantEntity entity = assistantEntityList.get(i);
                        adapter.add(entity.name);
                        // A passed assistant with id "5" and selectState true ticks the row whose
                        // entity id is "5"; in single choice mode a later match would move the
                        // tick to that row.
                        if (!CheckUtil.isEmpty(selectedEntity) && selectedEntity.selectState && !CheckUtil.isEmpty(entity.id) && entity.id.equals(selectedEntity.id)) {
                            act_choose_item_lv.setItemChecked(i, true);
                        }
                    }
                }
            }
        });
    }

    /**
     * Nothing to set up here because the list's choice mode handles ticking.
     */
    @Override
    protected void setWidgetState() {
    }

    /**
     * Sets the ticked assistant on the order. Nothing is sent while none is ticked.
     */
    private void doComplete() {
        int position = act_choose_item_lv.getCheckedItemPosition();
        // The size check keeps the index inside assistantEntityList; for example, checked position
        // 4 with only 3 loaded assistants gets the same prompt as no choice.
        if (position == ListView.INVALID_POSITION || position >= assistantEntityList.size()) {
            ToastUtil.toast(type == TYPE_DYE ? "请选择助理！" : "请选择洗发师！");
            return;
        }
        // Without an order id there is no order to update, so no request is sent.
        if (CheckUtil.isEmpty(orderEntity) || CheckUtil.isEmpty(orderEntity.id)) {
            ToastUtil.toast("获取数据失败，请稍后重试！");
            return;
        }

        // The order id, the type and the ticked assistant's id are sent together.
        SalonLoading.getInstance().setAssistant_hp(this, true, orderEntity.id, type, assistantEntityList.get(position).id, new SalonRequest.SalonRequestCallback() {
            @Override
            public void requestSuccess(Exception e, int code, String result, boolean isCache) {
                // Only code 200 closes the screen; an exception or any other code shows a retry
                // message and leaves the choice in place.
                if (!CheckUtil.isEmpty(e)) {
                    Lg.e("error", e.toString());
                    ToastUtil.toast("出错啦!请稍后重试~");
                } else if (code == 200) {
                    Intent intent = new Intent();
                    intent.putExtra("pass_data_result", 200);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    ToastUtil.toast("出错啦!请稍后重试~");
                }
            }
        });
    }
}
