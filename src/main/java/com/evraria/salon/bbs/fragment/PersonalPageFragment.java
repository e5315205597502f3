/*
 * Shows one member's profile header and posts, reusing MyPostFragment's list but requesting
 * /post/getPostList for a given customer id. handleArgs reads a post model and a comment-author
 * model from the arguments. setupView takes the member's id, icon and nick from whichever of the
 * two carries an id, builds the header, then runs the parent setup. loadPostList sends that id
 * with the paging indices, so the id must be set before the first load.
 */
package com.evraria.salon.bbs.fragment;

import android.view.View;
import android.widget.TextView;

import com.fenrenix.salon.app.R;
import com.fenrenix.salon.app.net.SalonLoading;
import com.evraria.salon.model.PostCustomerModel;
import com.evraria.salon.model.PostModel;
import com.evraria.salon.okhttp.SalonRequestCallback;
import com.evraria.salon.util.DSImageLoader;
import com.evraria.salonlibrary.model.BaseListModel;
import com.evraria.salonlibrary.model.ModelParser;
import com.evraria.salonlibrary.widget.CycleImageView;
import com.evraria.salonlibrary.widget.actionbar.DSActionBar;

import java.util.HashMap;
import java.util.Map;

/**
 * 主页的帖子列表
 *
 * 带头像的帖子列表；
 */
public class PersonalPageFragment extends MyPostFragment{

    /**
     * Member whose posts are shown; it is set in setupView and sent as customerId.
     */
    private String id;
    private String iconUrl;
    private String nick;

    @Override
    public void onCreateActionBar(DSActionBar actionBar) {
        super.onCreateActionBar(actionBar);
        setHasActionBar(true);
        // The parent's "我的帖子" is set after setupView; the member's page keeps his name.
        setTitle(nick + "的主页");
    }

    @Override
    public boolean isPersonalPage() {
        return true;
    }
    @Override
    public int goPostsDetailDot() {
        return 2;
    }

    @Override
    public void setupView() {
        // Both sources are checked in turn; when both carry an id, the comment author is checked
        // second and so wins for the title, id, icon and nick.
        if (postModel.customerId != null) {
            setTitle(postModel.customerNick + "的主页");
            id = postModel.customerId;
            iconUrl = postModel.customerIcon;
            nick = postModel.customerNick;
        }
        if (commentCustomer.id != null) {
            setTitle(commentCustomer.nickName + "的主页");
            id = commentCustomer.id;
            iconUrl = commentCustomer.icon;
            nick = commentCustomer.nickName;
        }
        // The header shows the chosen member's icon, falling back to the default head image, and
        // the member's nick.
        View view = View.inflate(getActivity(), R.layout.personal_page_head, null);
        CycleImageView headIcon = (CycleImageView) view.findViewById(R.id.personal_head_icon);
        TextView headNick = (TextView) view.findViewById(R.id.personal_head_nick);
        DSImageLoader.displayImage(headIcon, iconUrl, R.drawable.icon_default_head_img);
        headNick.setText(nick);
        // The header is added before super.setupView, so it is in place ahead of the parent's own
        // list setup.
        mListView.addHeaderView(view);
        super.setupView();
    }

    PostModel postModel;
    PostCustomerModel commentCustomer;
    @Override
    public void handleArgs() {
        super.handleArgs();
        postModel = getSerializableParam("post_model",PostModel.class);
        commentCustomer = getSerializableParam("post_comment_model",PostCustomerModel.class);
    }

    @Override
    public void loadPostList(int nextIndex, String prevEndIndex) {

        Map<String, String> params = new HashMap<>();
        params.put("nextIndex", nextIndex + "");
        params.put("prevEndIndex", prevEndIndex);
        // customerId is what separates this request from the parent's /post/myPost call; when
        // neither argument model carried an id, it stays null.
        params.put("customerId", id);
        SalonLoading.getInstance().getBBS(getActivity(), "/post/getPostList", params, false, true, new SalonRequestCallback() {
            @Override
            public void requestSuccess(Exception e, int status, String json, boolean isCache) {
                refreshComplete();
                BaseListModel<PostModel> model = ModelParser.parseListModel(json, PostModel.class);
                if (status == 200) {
                    postAdapter.appendList(model);
                } else {
                    postAdapter.appendList(null, true);
                }
            }
        });
    }



    @Override
    public String headIconDot() {
        return null;
    }
}
