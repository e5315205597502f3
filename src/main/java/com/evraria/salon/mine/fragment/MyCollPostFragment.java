/*
 * Lists the posts the user has collected, reusing PostsListFragment's list and postAdapter and
 * supplying only the data source, the empty view and the analytics values. loadPostList fetches
 * one page from the BBS endpoint /post/myPostCollection, using the nextIndex and prevEndIndex
 * cursor the base passes in. A change of collection state, broadcast as a BroadcastMessage,
 * toggles the matching item's collected view.
 */
package com.evraria.salon.mine.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenrenix.salon.app.R;
import com.fenrenix.salon.app.net.SalonLoading;
import com.evraria.salon.model.PostModel;
import com.evraria.salon.okhttp.SalonRequestCallback;
import com.evraria.salon.post.fragment.PostsListFragment;
import com.evraria.salonlibrary.eventbusext.BroadcastMessage;
import com.evraria.salonlibrary.model.BaseListModel;
import com.evraria.salonlibrary.model.ModelParser;
import com.evraria.salonlibrary.util.ViewUtils;

import java.util.HashMap;
import java.util.Map;

public class MyCollPostFragment extends PostsListFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The action bar is first requested and then turned off with disableActionBar, so this tab
        // shows no bar of its own.
        setHasActionBar(true);
        disableActionBar();
    }

    @Override
    public void setupView() {
        super.setupView();
        this.emptyMessage = "暂时没有收藏的帖子";
    }

    @Override
    public void loadPostList(int nextIndex, String prevEndIndex) {
        Map<String, String> params = new HashMap<>();
        params.put("nextIndex", nextIndex + "");
        params.put("prevEndIndex", prevEndIndex);
        SalonLoading.getInstance().getBBS(getActivity(), "/post/myPostCollection", params, false, true,
                new SalonRequestCallback() {
                    @Override
                    public void requestSuccess(Exception exception, int status, String responseString,
                                               boolean isCache) {
                        refreshComplete();
                        BaseListModel<PostModel> models = ModelParser.parseListModel(responseString, PostModel.class);
                        if (status == 200) {
                            postAdapter.appendList(models);
                        } else {
                            postAdapter.appendList(null, true);
                        }

                    }
                });
    }
    // 收藏状态发生改变
    @Override
    public void onEvent(BroadcastMessage msg) {
        super.onEvent(msg);
        if ("post_item_collection_changed_".equals(msg.what)) {
            // msg.obj must hold a PostModel here, or the cast fails.
            postAdapter.toggleCollectionView((PostModel) msg.obj);
        }
    }

    @Override
    public View getEmptyViews(ViewGroup container, String emptyMessage) {
        View emptyView = LayoutInflater.from(container.getContext()).
                inflate(R.layout.common_empty_view, container, false);
        ViewUtils.setTextView(emptyView, com.airbnb.lottie.R.id.text, "您目前没有收藏帖子哦～");
        ViewUtils.setImageView(emptyView, com.airbnb.lottie.R.id.icon, getActivity().getResources().
                getDrawable(R.drawable.icon_collection_post_empty));
        return emptyView;
    }

    @Override
    public int goPostsDetailDot() {
        return 3;
    }

    @Override
    public String headIconDot() {
        return "MineCollectionPostsToPostDetailClick";
    }
}
