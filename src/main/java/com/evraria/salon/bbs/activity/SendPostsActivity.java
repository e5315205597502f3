/*
 * Lets the user write a new forum post or edit an existing one, with a title, body, images and one
 * or more circle tags, and then submit it to the server. The post and a preselected circle come in
 * through the intent, and they are saved and restored across recreation. `initView` prefills the
 * form and tag chips from them. The tag chips always end with an add-tag chip that opens
 * `CommunityTagSelectActivity`. The chosen tags come back through a stack-back message and are
 * rebuilt into chips. `checkCanCommit` guards `commit`, which posts JSON to a save or update
 * endpoint depending on whether the post already has an id, then broadcasts the result and
 * navigates away.
 */
package com.evraria.salon.bbs.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.fenrenix.salon.app.net.SalonLoading;
import com.evraria.salon.bbs.fragment.CircleDetailFragment;
import com.evraria.salon.home.BBSActivity;
import com.evraria.salon.model.PostCircleModel;
import com.evraria.salon.model.PostModel;
import com.evraria.salon.okhttp.SalonRequestCallback;
import com.evraria.salon.order.view.ServiceItemFlowLayout;
import com.evraria.salon.post.activity.PostDetailActivity;
import com.evraria.salon.util.DSUtils;
import com.evraria.salonlibrary.eventbusext.BroadcastMessage;
import com.evraria.salonlibrary.eventbusext.StackBackMessage;
import com.evraria.salonlibrary.model.ModelParser;
import com.evraria.salonlibrary.model.SalonHttpResponse;
import com.evraria.salonlibrary.util.ToastUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collection;

public class SendPostsActivity extends BasePostsActivity {
    /**
     * Circle the editor was opened from; when its id is non-empty it becomes the only starting tag
     * and the post's own fields are not prefilled.
     */
    PostCircleModel postCircleModel;
    /**
     * Selected circle tags, the source of truth for submission; `itemDatas` is the chip list
     * derived from it.
     */
    ArrayList<PostCircleModel> communityTags = new ArrayList<PostCircleModel>();
    /**
     * Chips shown in `communityTagLayout`, one per tag followed by the add-tag chip; it must be
     * rebuilt whenever `communityTags` changes.
     */
    ArrayList<ServiceItemFlowLayout.ItemData> itemDatas = new ArrayList<ServiceItemFlowLayout.ItemData>();

    @Override
    public boolean handIntentArgs() {
        postModel = getSerializableParam("postmodel", PostModel.class);
        postCircleModel = getSerializableParam("post_circle_model", PostCircleModel.class);
        return super.handIntentArgs();
    }

    @Override
    public void setupView() {
        super.setupView();
        commentEdit.setVisibility(View.GONE);
        DSUtils.editTextLimit(titleEdit, 30);
        DSUtils.editTextLimit(postEdit, 5000);
        // `initView` runs before the add-tag chip is appended, so tag chips come first and the add
        // chip stays last, the same order `parserToItemData` produces.
        initView();
        itemDatas.add( communityTagLayout.new ItemData("＋添加标签", "#ffffff", "#333333"));
        communityTagLayout.setItemData(itemDatas);
        // Every chip, not only the add chip, opens the tag picker, and the current selection is
        // passed along so it can be shown as preselected.
        communityTagLayout.setOnServiceItemClickListener(new ServiceItemFlowLayout.ServiceItemClickListener() {
            @Override
            public void onServiceItemClick(int position, TextView tv) {
                Intent intent = new Intent(SendPostsActivity.this, CommunityTagSelectActivity.class);
                intent.putExtra("selected_community_tags", communityTags);
                startActivity(intent);
            }
        });
    }

    /**
     * 初始化界面
     */
    private void initView() {

        // Opening from a circle takes priority: that circle becomes the sole tag and the method
        // returns before the title, content and images are loaded. This relies on both
        // `postCircleModel` and `postModel` being non-null.
        if(!TextUtils.isEmpty(postCircleModel.id)) {
            communityTags.add(postCircleModel);
            itemDatas.add( communityTagLayout.new ItemData(postCircleModel.title, postCircleModel.titleColor, ""));
            return ;
        }

        if(!TextUtils.isEmpty(postModel.id)) {
            titleEdit.setText(postModel.title);
            postEdit.setText(postModel.content);
        }

        // On a first entry the list is empty, so the tags are copied from the post. Otherwise the
        // chips are rebuilt from the tags already held.
        if (communityTags.size() == 0) {
            for(PostCircleModel circleModel : postModel.circleModels()) {
                communityTags.add(circleModel);
                itemDatas.add( communityTagLayout.new ItemData(circleModel.title, circleModel.titleColor, ""));
            }
        } else
            for(int i =0; i < communityTags.size(); i++) {
                itemDatas.add( communityTagLayout.new ItemData(communityTags.get(i).title, communityTags.get(i).titleColor, ""));
            }

        // Each full-size image id goes into both image models and into `bitmapList`; thumbnails,
        // in the next loop, go only into the two models. The adapter is refreshed afterwards to
        // show them.
        for(String img1: postModel.imgs()) {
            bbsImageListModel.getImgIds().add(img1);
            tmpBbsImageListModel.getImgIds().add(img1);
            bitmapList.add(img1);
        }

        for(String img2: postModel.thumbs()) {
            bbsImageListModel.getNarrowIds().add(img2);
            tmpBbsImageListModel.getNarrowIds().add(img2);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("postmodel", postModel);
        outState.putSerializable("postcirclemodel", postCircleModel);
        outState.putSerializable("communitytags", communityTags);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Null values from the bundle are replaced with empty objects so later code such as
        // `postModel.id` and `communityTags.size()` never sees null.
        super.onRestoreInstanceState(savedInstanceState);
        if(savedInstanceState != null) {
            postModel = (PostModel) savedInstanceState.getSerializable("postmodel");
            postCircleModel = (PostCircleModel) savedInstanceState.getSerializable("postcirclemodel");
            communityTags = (ArrayList<PostCircleModel>) savedInstanceState.getSerializable("communitytags");
            if(postModel == null) postModel = new PostModel();
            if(postCircleModel == null) postCircleModel = new PostCircleModel();
            if(communityTags == null) communityTags = new ArrayList<PostCircleModel>();
        }
    }

    @Override
    public void onStackBack(StackBackMessage msg) {
        super.onStackBack(msg);
        // Only the tag picker's reply is handled. A null payload leaves the tags unchanged but
        // still re-applies the existing chips.
        if(msg.what.equals("community_tag_select_back")) {
            if(msg.obj != null) {
                communityTags.clear();
                communityTags.addAll((Collection<? extends PostCircleModel>) msg.obj);
                parserToItemData();
            }
            communityTagLayout.setItemData(itemDatas);
        }
    }

    /**
     * 将选中的标签转为集合数据
     */
    void parserToItemData() {
        // Clears and rebuilds all chips; for example, two tags give three chips: tag 1, tag 2,
        // then the add-tag chip.
        itemDatas.clear();
        for(int i =0; i < communityTags.size(); i++) {
            itemDatas.add( communityTagLayout.new ItemData(communityTags.get(i).title, communityTags.get(i).titleColor, ""));
        }
        itemDatas.add( communityTagLayout.new ItemData("＋添加标签", "#ffffff", "#333333"));
    }

    @Override
    protected boolean checkCanCommit() {
        // Title and content are trimmed only for this emptiness test; `commit` sends the untrimmed
        // text.
        if(TextUtils.isEmpty(titleEdit.getText().toString().trim())) {
            ToastUtils.toast("标题不能为空。");
            return false;
        }

        if(TextUtils.isEmpty(postEdit.getText().toString().trim())) {
            ToastUtils.toast("内容不能为空。");
            return false;
        }

        if(communityTags.size() <= 0) {
            ToastUtils.toast("圈子不能为空。");
            return false;
        }

        return true;
    }

    @Override
    protected void commit() {
        super.commit();
        JsonObject jsonObject = new JsonObject();
        JsonParser parser = new JsonParser();
        JsonArray jsonArray = new JsonArray();

        // Each tag id is parsed as a JSON value rather than added as a quoted string, so a numeric
        // id such as "12" is sent as the number 12.
        for(int i =0; i < communityTags.size(); i++) {
            jsonArray.add(parser.parse(communityTags.get(i).id));
        }

        // Gson serialises the id lists to JSON text, which is parsed back into arrays for the
        // request body.
        JsonElement ei = parser.parse(new Gson().toJson(bbsImageListModel.getImgIds()));
        JsonElement tb = parser.parse(new Gson().toJson(bbsImageListModel.getNarrowIds()));

        jsonObject.addProperty("title", titleEdit.getText().toString());
        jsonObject.addProperty("content", postEdit.getText().toString());
        jsonObject.addProperty("id", postModel.id);
        jsonObject.add("imgs", ei.getAsJsonArray());
        jsonObject.add("circles", jsonArray);
        jsonObject.add("thumbs", tb.getAsJsonArray());
        // An empty id means a new post (`/post/save`); any existing id means an edit
        // (`/post/update`).
        String url = TextUtils.isEmpty(postModel.id) ? "/post/save" : "/post/update";
        SalonLoading.getInstance().postBBS(this, url, jsonObject, false, false, new SalonRequestCallback() {
            @Override
            public void requestSuccess(Exception e, int statusCode, final String json, boolean isCache) {
                SalonHttpResponse response = ModelParser.parseNewModel(json);
                dismissProgressDialog();
                // On success, a new post takes the server-returned id from `response.getData()`,
                // and the broadcast carries the tags. An edit broadcasts with no payload.
                if(statusCode == 200) {
                    BroadcastMessage msg = BroadcastMessage.obtain();
                    msg.what = "has_send_new_post";
                    if (TextUtils.isEmpty(postModel.id)) {
                        postModel.id = response.getData();
                        msg.obj = communityTags;
                    }
                    EventBus.getDefault().post(msg);

                    // When opened from the forum home or a circle detail screen, the user is
                    // returned to the forum home. Otherwise the post detail opens on top of a
                    // cleared stack, and this screen finishes.
                    if (isFromComponent(BBSActivity.class) || isFromComponent(CircleDetailFragment.class)) {
                        backTo(BBSActivity.class, null);
                    } else {
                        Intent intent = new Intent(SendPostsActivity.this, PostDetailActivity.class);
                        intent.putExtra("postmodelid", postModel.id);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                    }
                }
                // The server message is shown whatever the status code, so failures are reported
                // through it too.
                ToastUtils.toast(response.getMsg());
            }
        });
    }
}
