/*
 * Lists the current user's own posts by reusing PostsListFragment's list and adapter and replacing
 * only the data request, the title and the empty-state view. loadPostList receives the paging
 * indices and sends them to /post/myPost. It ends any pull-to-refresh first, then appends the
 * parsed page to postAdapter. PersonalPageFragment extends this class to show another member's
 * posts.
 */
package com.evraria.salon.bbs.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenrenix.salon.app.R;
import com.fenrenix.salon.app.net.SalonLoading;
import com.evraria.salon.model.PostModel;
import com.evraria.salon.okhttp.SalonRequestCallback;
import com.evraria.salon.post.fragment.PostsListFragment;
import com.evraria.salonlibrary.model.BaseListModel;
import com.evraria.salonlibrary.model.ModelParser;
import com.evraria.salonlibrary.util.ViewUtils;
import com.evraria.salonlibrary.widget.actionbar.DSActionBar;

import java.util.HashMap;
import java.util.Map;

/**
 * 我的帖子列表
 */
public class MyPostFragment extends PostsListFragment {

    @Override
    public void onCreateActionBar(DSActionBar actionBar) {
        super.onCreateActionBar(actionBar);
        setHasActionBar(true);
        setTitle("我的帖子");
    }

    @Override
    public void setupView() {
        super.setupView();
        // Set after super.setupView, so it overrides any value the parent set during setup.
        emptyMessage = "您还没有发过帖子";
    }

    @Override
    public void loadPostList(int nextIndex, String prevEndIndex) {

        Map<String, String> params = new HashMap<String, String>();
        // nextIndex is sent as a decimal string, so 2 becomes "2"; prevEndIndex is passed through
        // unchanged.
        params.put("nextIndex", nextIndex + "");
        params.put("prevEndIndex", prevEndIndex);
        SalonLoading.getInstance().getBBS(getActivity(), "/post/myPost", params, false, true, new SalonRequestCallback() {
            @Override
            public void requestSuccess(Exception e, int status, String json, boolean isCache) {
                refreshComplete();
                BaseListModel<PostModel> model = ModelParser.parseListModel(json, PostModel.class);
                // A non-200 status gives the adapter a null list with the true flag instead of the
                // parsed page.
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

    @Override
    public View getEmptyViews(ViewGroup parent, String msg) {
        // The msg argument is not used here; the text and icon are fixed for this screen.
        View emptyView = LayoutInflater.from(parent.getContext()).inflate(R.layout.common_empty_view,
                parent, false);
        ViewUtils.setTextView(emptyView, R.id.text, "您目前没有发布帖子哦～");
        ViewUtils.setImageView(emptyView, R.id.icon,getActivity().getResources().getDrawable(R.drawable.icon_post_empty));
        return emptyView;
    }
}
