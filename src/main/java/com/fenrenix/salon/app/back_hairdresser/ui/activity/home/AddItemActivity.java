/*
 * Loads a hairdresser's add-on items on start, lets rows be ticked and unticked by tapping, and
 * sends the ticked ids when the header button is pressed. itemEntityList is the state that the
 * load callback, the row listener and doComplete share. The selection lives in each entity's
 * selectState, and the adapter is reset from the whole list after each change. Set-up is split
 * over the BaseActivity hooks initHeader, initWidget and setWidgetState.
 */
package com.fenrenix.salon.app.back_hairdresser.ui.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fenrenix.salon.app.lib.util.CheckUtil;
import com.fenrenix.salon.app.lib.util.Lg;
import com.fenrenix.salon.app.lib.util.ToastUtil;
import com.fenrenix.salon.app.R;
import com.fenrenix.salon.app.back_hairdresser.entity.ItemEntity;
import com.fenrenix.salon.app.back_hairdresser.entity.OrderEntity;
import com.fenrenix.salon.app.back_hairdresser.ui.adapter.AddItemAdapter;
import com.fenrenix.salon.app.base.BaseActivity;
import com.fenrenix.salon.app.net.SalonLoading;
import com.fenrenix.salon.app.net.SalonRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * 新增项目：lists the add-on items of the hairdresser pass_data_hairdresser_id. Any number can be
 * ticked, and the left button appends them to the order pass_data_order_id as an additional order.
 * On success it returns RESULT_OK with pass_data_result 200, which makes the caller reload the
 * order.
 */
public class AddItemActivity extends BaseActivity {

    private ListView act_add_item_lv;
    private AddItemAdapter addItemAdapter;

    /**
     * Starts empty, so a tap before the load finishes has no items to act on, and a press of the
     * button only shows the choose prompt. A non-empty load replaces the list rather than merging
     * into it.
     */
    private List<ItemEntity> itemEntityList = new ArrayList<ItemEntity>();
    /**
     * Read from the intent in initWidget and sent as is with the append request.
     */
    private String orderId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_add_item);
    }

    @Override
    protected void initHeader() {
        showLeftButton(R.string.act_add_item_txt_left, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doComplete();
            }
        });
        showTitle("新增项目");
    }

    @Override
    protected void initWidget() {
        act_add_item_lv = (ListView) findViewById(R.id.act_add_item_lv);

        addItemAdapter = new AddItemAdapter(this);
        act_add_item_lv.setAdapter(addItemAdapter);

        orderId = getIntent().getStringExtra("pass_data_order_id");
        String hairdresserId = getIntent().getStringExtra("pass_data_hairdresser_id");
        // Without a hairdresser id no request is made and the list stays empty.
        if (!CheckUtil.isEmpty(hairdresserId)) {
            // Add-on items are the hairdresser's items of the append type.
            SalonLoading.getInstance().getproject(this, true, hairdresserId, OrderEntity.TYPE_APPEND, new SalonRequest.SalonRequestCallback() {
                @Override
                public void requestSuccess(Exception e, int code, String result, boolean isCache) {
                    Lg.d("add_item_list:", result + "-->e:" + e + "---->code:" + code);
                    // A failed request, an empty body or an empty parsed list leaves the current
                    // list and adapter as they were; the response is only logged.
                    if (CheckUtil.isEmpty(e) && !CheckUtil.isEmpty(result)) {
                        List<ItemEntity> tempList = ItemEntity.getObjectData(result);
                        if (!CheckUtil.isEmpty(tempList)) {
                            itemEntityList = tempList;
                            addItemAdapter.resetData(itemEntityList);
                        }
                    }
                }
            });
        }
    }

    @Override
    protected void setWidgetState() {
        act_add_item_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each tap flips the row's tick, so a second tap unticks it; the adapter is then
                // reset with the whole list to redraw the marks.
                ItemEntity itemEntity = itemEntityList.get(position);
                itemEntity.selectState = !itemEntity.selectState;
                addItemAdapter.resetData(itemEntityList);
            }
        });
    }

    /**
     * Sends the ids of the ticked items. Nothing is sent while none is ticked.
     */
    private void doComplete() {
        List<String> items = new ArrayList<String>();
        // Collects the ids of ticked items in list order; selectState is the only record of the
        // choice.
        for (ItemEntity temp : itemEntityList) {
            if (temp.selectState) {
                items.add(temp.id);
            }
        }
        if (CheckUtil.isEmpty(items)) {
            ToastUtil.toast("请选择项目！");
            return;
        }

        // Sends the order id with the ticked ids. On failure the screen stays open with its ticks,
        // so the user can press the button again.
        SalonLoading.getInstance().appendItem_hp(this, true, orderId, items, new SalonRequest.SalonRequestCallback() {
            @Override
            public void requestSuccess(Exception e, int code, String result, boolean isCache) {
                // An exception and a code other than 200 lead to the same retry message; only code
                // 200 returns a result and closes the screen.
                if (!CheckUtil.isEmpty(e)) {
                    Lg.e("error", e.toString());
                    ToastUtil.toast("出错啦!请稍后重试~");
                } else if (code == 200) {
                    ToastUtil.toast("添加新增项目成功！");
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
