/*
 * Shows one comment, looked up by the "commentid" argument, and lets the user act on it. setupView
 * hides the item and the message text, wires the item's click callbacks, then calls
 * getCommentDetail. That request's callback either fills and reveals the item through updateView
 * or shows the server message. Like taps go through toggleCommentLike, which calls a like or
 * unlike endpoint and updates the view from the returned count.
 */
package com.evraria.salon.post.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenrenix.salon.app.R;
import com.fenrenix.salon.app.net.SalonLoading;
import com.evraria.salon.base.ui.BaseFragmentV2;
import com.evraria.salon.bbs.activity.SendCommentActivity;
import com.evraria.salon.bbs.fragment.PersonalPageFragment;
import com.evraria.salon.model.PostCommentModel;
import com.evraria.salon.okhttp.SalonRequestCallback;
import com.evraria.salon.post.activity.PostDetailActivity;
import com.evraria.salon.post.view.PostCommentListItemView;
import com.evraria.salonlibrary.annotation.InjectView;
import com.evraria.salonlibrary.model.ModelParser;
import com.evraria.salonlibrary.model.SimpleModel;
import com.evraria.salonlibrary.util.Log;
import com.evraria.salonlibrary.widget.actionbar.DSActionBar;

import java.util.ArrayList;
import java.util.Arrays;

public class CommentSnapShotFragment extends BaseFragmentV2 {
    @InjectView(R.id.comment)
    PostCommentListItemView commentListItemView;
    @InjectView(android.R.id.text1)
    TextView textView1;

    /**
     * Read from the arguments in handleArgs; used as the id in the detail request and passed to
     * the image viewer as report source content.
     */
    String commentId;

    /**
     * Set before a like or unlike request is sent and cleared in its callback, so taps made while
     * a request is pending are ignored.
     */
    boolean likeRequesting;

    @Override
    public void handleArgs() {
        super.handleArgs();
        // getCommentDetail builds its URL from this value, so it has to be set before setupView
        // starts the fetch.
        commentId = getStringParam("commentid");
    }


    @Override
    public void onCreateActionBar(DSActionBar actionBar) {
        setHasActionBar(true);
        setTitle("\u8bc4\u8bba");

    }


    @Override
    public View onSetView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(com.fenrenix.salon.app.R.layout.comment_snap_shot_fragment, container, false);
    }

    @Override
    public void setupView() {
        super.setupView();
        // Both views stay hidden until the detail request answers: success reveals the comment
        // item, any other status reveals textView1 with the server message.
        commentListItemView.setVisibility(View.GONE);
        textView1.setVisibility(View.GONE);

        commentListItemView.setOnUIClickListener(new PostCommentListItemView.OnUIClickListener() {
            @Override
            public void onLikeClick(PostCommentListItemView postCommentListItemView, PostCommentModel data) {
                toggleCommentLike(postCommentListItemView, data);
            }

            @Override
            public void onReplayClick(PostCommentListItemView postCommentListItemView, PostCommentModel data) {
                Log.toast(getContext(), "go to replay comment");
                //回复评论
                if (!checkLogin(true) || !checkBbsInfo(true))
                    return;
                // Reached only when both the login and the bbs-info checks pass; either failing
                // returns without opening the reply screen.
                Intent intent = new Intent(getContext(), SendCommentActivity.class);
                intent.putExtra("commentid", data.id);
                intent.putExtra("postid", data.postId);
                startActivity(intent);
            }

            @Override
            public void onImageClick(PostCommentListItemView postCommentListItemView, PostCommentModel data, int position) {
                //查看图片
                Bundle bundle = new Bundle();
                ArrayList<String> imgs = new ArrayList<>();
                // Bundle.putStringArrayList needs an ArrayList, so the image URLs from the model
                // are copied into one.
                imgs.addAll(Arrays.asList(data.imgs()));

                bundle.putStringArrayList("image_urls", imgs);
                // The index of the tapped image, so the viewer opens on that picture.
                bundle.putInt("selected_index", position);
                bundle.putString("report_source_content", commentId);
                bundle.putString("report_source_id", "4");

                startFragment(ShowPostImageFragment.class, bundle);
            }

            @Override
            public void onHeadIconClick(PostCommentListItemView postCommentListItemView, PostCommentModel data) {
                //查看用户
                Bundle bundle = new Bundle();
                bundle.putSerializable("post_comment_model", data.commentCustomer());
                startFragment(PersonalPageFragment.class, bundle);
            }
        });


        // The fetch starts only after the click listeners are attached, so the data lands in an
        // item that already reacts to taps.
        getCommentDetail();
    }

    public void updateView(final PostCommentModel commentModel) {
        commentListItemView.setData(commentModel);
        commentListItemView.setVisibility(View.VISIBLE);
        // Tapping the item outside its inner controls opens the parent post, using the comment's
        // sourceId as the post id.
        commentListItemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), PostDetailActivity.class);
                intent.putExtra("postmodelid", commentModel.sourceId);
                startActivity(intent);
            }
        });
    }

    //---获取相应的详情内容------
    public void getCommentDetail() {
        // The path is the comment id appended as a query; for example, commentId "57" gives
        // "/comment/get?id=57".
        SalonLoading.getInstance().getBBS(getActivity(), "/comment/get" + "?id=" + commentId, null, true, true, new SalonRequestCallback() {


            @Override
            public void requestSuccess(Exception e, int statusCode, String response, boolean isLoadCacheData) {
                // Parsed before the status check so both branches can use it: the 200 branch shows
                // the model, any other status shows its message.
                PostCommentModel commentModel = ModelParser.parseModel(response, PostCommentModel.class);
                if (statusCode == 200) {
                    updateView(commentModel);
                } else {
                    textView1.setText(commentModel.getMsg());
                    textView1.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * 评论 喜欢 or 取消 喜欢逻辑
     *
     * @param postCommentListItemView 页面评论组件
     * @param commentModel            当前被评论内容
     */
    public void toggleCommentLike(final PostCommentListItemView postCommentListItemView, final PostCommentModel commentModel) {
        if (!checkLogin(true))
            return;
        if (likeRequesting)
            return;
        likeRequesting = true;

        String tailUrl = "/comment/like";
        // The endpoint follows the current state: a liked comment gets unlike, otherwise like. For
        // example, a liked comment with id 9 gives "/comment/unlike?id=9".
        if (commentModel.isLike()) {
            tailUrl = "/comment/unlike";
        }
        tailUrl = tailUrl + "?id=" + commentModel.id;

        SalonLoading.getInstance().getBBS(getActivity(), tailUrl, null, false, false, new SalonRequestCallback() {

            @Override
            public void requestSuccess(Exception e, int statusCode, String response, boolean isLoadCacheData) {
                // Cleared before the status check, so the next tap can send a new request whatever
                // this one returned.
                likeRequesting = false;
                SimpleModel model = ModelParser.parseModel(response, SimpleModel.class);
                if (statusCode == 200) {
                    // On 200 the local like flag is flipped and the count is taken from the
                    // response's "count" value (0 if absent), then both are pushed to the item
                    // view.
                    commentModel.toggleLike();
                    commentModel.setLikeCount(model.getDataValue("count", 0).intValue());
                    postCommentListItemView.setLikeCount(commentModel.likeCount, commentModel.isLike());
                }
            }
        });
    }

}
