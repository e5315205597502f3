/*
 * A comment or reply screen built on the base composer. It hides the post title and tag area and
 * requires non-empty comment text. Once the base pipeline has uploaded the images, it sends the
 * comment with their ids. A non-empty commentid extra makes it a reply to that comment; otherwise
 * it replies to the post. On success it broadcasts a comment-list refresh and closes.
 */
package com.evraria.salon.bbs.activity;

import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.fenrenix.salon.app.net.SalonLoading;
import com.evraria.salon.okhttp.SalonRequestCallback;
import com.evraria.salon.util.DSUtils;
import com.evraria.salonlibrary.eventbusext.BroadcastMessage;
import com.evraria.salonlibrary.model.ModelParser;
import com.evraria.salonlibrary.model.SalonHttpResponse;
import com.evraria.salonlibrary.util.ToastUtils;

import de.greenrobot.event.EventBus;

public class SendCommentActivity extends BasePostsActivity {
    String postId = "";
    String commentId = "";

    @Override
    public boolean handIntentArgs() {
        postId = getStringParam("postid");
        commentId = getStringParam("commentid");
        return super.handIntentArgs();
    }

    @Override
    public void setupView() {
        super.setupView();
        sendPostsLayout.setVisibility(View.GONE);
        // Caps the comment at 5000 characters.
        DSUtils.editTextLimit(commentEdit,5000);
    }

    @Override
    protected boolean checkCanCommit() {
        // Whitespace-only text counts as empty.
        if (TextUtils.isEmpty(commentEdit.getText().toString().trim())) {
            ToastUtils.toast("评论文字不能为空。");
            return false;
        }
        return true;
    }

    @Override
    protected void commit() {
        // Super hides the keyboard and dismisses the progress dialog before the request is built.
        super.commit();
        String url = "";
        // The comment id chooses the endpoint. sourceCommentId is still sent, empty, when replying
        // to the post.
        if (!TextUtils.isEmpty(commentId)) {
            url = "/comment/replyComment";
        } else {
            url = "/comment/replyPost";
        }
        JsonObject jsonObject = new JsonObject();
        JsonParser parser = new JsonParser();
        jsonObject.addProperty("sourcePostId", postId);
        jsonObject.addProperty("sourceCommentId", commentId);
        jsonObject.addProperty("content", commentEdit.getText().toString());
        // The id lists are serialised with Gson and parsed back into JSON trees so they are
        // embedded as arrays, not as strings.
        JsonElement imgJson = (parser.parse(new Gson().toJson(bbsImageListModel.getImgIds())));
        JsonElement narrJson = (parser.parse(new Gson().toJson(bbsImageListModel.getNarrowIds())));
        jsonObject.add("imgs", imgJson);
        jsonObject.add("thumbImgs", narrJson);
        SalonLoading.getInstance().postBBS(this, url, jsonObject, false, false, new SalonRequestCallback() {
            @Override
            public void requestSuccess(Exception e, int code, String content, boolean isCache) {
                SalonHttpResponse response = ModelParser.parseNewModel(content);
                dismissProgressDialog();
                // Only a 200 reply broadcasts the refresh and finishes the screen. The server's
                // message is shown either way.
                if (code == 200) {
                    BroadcastMessage message = BroadcastMessage.obtain();
                    message.what = "comment_list_page_change_";
                    EventBus.getDefault().post(message);
                    finish();
                }
                ToastUtils.toast(response.getMsg());
            }
        });
    }
}
