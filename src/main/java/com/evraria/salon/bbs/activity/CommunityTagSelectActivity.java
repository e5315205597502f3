/*
 * Lets the user pick up to three community tags from a server-fetched list and returns the choice
 * to SendPostsActivity. Preselected tags arrive in the intent and sit in selectList, while
 * dataList holds the fetched tags. The two lists are compared by id, both to grey out selected
 * items and to toggle them on tap. The title shows the running count out of three. Done sends
 * selectList with the back message; the back action sends the same message without a list.
 */
package com.evraria.salon.bbs.activity;

import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.fenrenix.salon.app.R;
import com.fenrenix.salon.app.net.SalonLoading;
import com.evraria.salon.base.ui.BaseActivityV2;
import com.evraria.salon.model.PostCircleModel;
import com.evraria.salon.okhttp.SalonRequestCallback;
import com.evraria.salon.order.view.ServiceItemFlowLayout;
import com.evraria.salon.util.DSUtils;
import com.evraria.salonlibrary.annotation.InjectView;
import com.evraria.salonlibrary.eventbusext.StackBackMessage;
import com.evraria.salonlibrary.model.BaseListModel;
import com.evraria.salonlibrary.model.ModelParser;
import com.evraria.salonlibrary.widget.actionbar.DSActionBar;

import java.util.ArrayList;
import java.util.List;

public class CommunityTagSelectActivity extends BaseActivityV2 {

    @InjectView(R.id.community_container_layout)
    ServiceItemFlowLayout container;
    /**
     * Chosen tags, matched against dataList by id rather than by object identity.
     */
    private List<PostCircleModel> selectList = new ArrayList<>();
    private List<PostCircleModel> dataList = new ArrayList<>();

    @Override
    protected void onSetContentView() {
        setContentView(R.layout.community_select_activity);
    }

    @Override
    public void onCreateActionBar(DSActionBar bar) {
        super.onCreateActionBar(bar);
        bar.addAction("完成", "communitycommit", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StackBackMessage message = StackBackMessage.obtain();
                message.what = "community_tag_select_back";
                message.obj = selectList;
                backTo(SendPostsActivity.class, message);
                finish();
            }
        });
    }

    @Override
    public boolean handIntentArgs() {
        // Tags already chosen on the sending screen, so they show as selected once the list loads.
        ArrayList<PostCircleModel> arrayList = (ArrayList<PostCircleModel>) getIntent().getSerializableExtra("selected_community_tags");
        if (arrayList != null) {
            selectList.addAll(arrayList);
        }
        return super.handIntentArgs();
    }

    @Override
    public void setupView() {
        super.setupView();
        // The request is asynchronous, so the title set below reflects only the preselected count.
        getData();
        if (selectList != null && selectList.size() > 0) {
            setTitle("添加标签(" + selectList.size() + "/3)");
        }
        container.setOnServiceItemClickListener(new ServiceItemFlowLayout.ServiceItemClickListener() {
            @Override
            public void onServiceItemClick(int position, TextView v) {
                // Looks up the tapped tag in selectList by id. If it is found it is deselected and
                // gets its own colour back. If not, it is added in the grey selected colour,
                // unless three are already chosen.
                int index = -1;
                for (int i = 0; i < selectList.size(); i++) {
                    if (dataList.get(position).id.equals(selectList.get(i).id)) {
                        index = i; //已经终选就移除
                        break;
                    }
                }
                if (index != -1) {
                    selectList.remove(index);
                    changeBackColor(v, dataList.get(position).titleColor);
                } else {
                    // A fourth selection is ignored without feedback.
                    if (selectList.size() >= 3) {
                        return;
                    }
                    selectList.add(dataList.get(position));
                    changeBackColor(v, "#D8D8D8");
                }
                setTitle("添加标签(" + selectList.size() + "/3)");
            }
        });

    }


    @Override
    public boolean canBack() {
        // Back returns to the sender without obj, unlike Done, which carries selectList.
        StackBackMessage message = StackBackMessage.obtain();
        message.what = "community_tag_select_back";
        backTo(SendPostsActivity.class, message);
        return super.canBack();
    }

    void getData() {


        SalonLoading.getInstance().postBBS(this, "/circle/getCircleTagList", new JsonObject(), true, false, new SalonRequestCallback() {
            @Override
            public void requestSuccess(Exception e, int code, String content, boolean isCache) {
                refreshComplete();
                // The response is parsed before the code check. The displayed list is replaced
                // only on 200.
                BaseListModel dataModel = ModelParser.parseListModel(content, PostCircleModel.class);
                if (code == 200) {
                    dataList.clear();
                    dataList.addAll(dataModel.getList());
                    setView();

                }
            }
        });
    }

    void changeBackColor(TextView v, String color) {
        GradientDrawable myGrad = (GradientDrawable) v.getBackground();
        myGrad.setColor(DSUtils.parseColor(color));
    }

    /**
     * Turns the fetched tags into flow-layout items. Tags whose id appears in selectList get the
     * grey selected colour; the rest keep their own titleColor.
     */
    List<ServiceItemFlowLayout.ItemData> parserToItemData() {
        List<ServiceItemFlowLayout.ItemData> list = new ArrayList<>();
        for (int i = 0; i < dataList.size(); i++) {
            boolean isSelect = false;
            for (int j = 0; j < selectList.size(); j++) {
                if (dataList.get(i).id.equals(selectList.get(j).id)) {
                    isSelect = true;
                    break;
                }
            }
            if (isSelect) {
                list.add(container.new ItemData(dataList.get(i).title, "#D8D8D8", ""));
            } else {
                list.add(container.new ItemData(dataList.get(i).title, dataList.get(i).titleColor, ""));
            }
        }
        return list;
    }

    void setView() {
        container.setTextViewID(R.layout.community_item_view);
        container.setItemData(parserToItemData());
        container.setVerticalSpace(10);
    }

}
