/*
 * Shows the newest posts by reusing PostsListFragment and fetching pages from /post/newList. Each
 * successful page is appended to postAdapter. When the page is not empty, the creation time of its
 * first post is also saved under the "newtime" preference. Item taps keep the parent's handling
 * and also log an analytics event.
 */
package com.evraria.salon.bbs.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.fenrenix.salon.app.lib.util.PreferencesUtil;
import com.fenrenix.salon.app.net.SalonLoading;
import com.evraria.salon.model.PostModel;
import com.evraria.salon.okhttp.SalonRequestCallback;
import com.evraria.salon.post.fragment.PostsListFragment;
import com.evraria.salon.util.GAStatistics;
import com.evraria.salonlibrary.model.BaseListModel;
import com.evraria.salonlibrary.model.ModelParser;

import java.util.HashMap;
import java.util.Map;

/**
 * 最新列表
 */
public class NewChooseListFragment extends PostsListFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasActionBar(true);
        disableActionBar();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
        // The parent's handling runs first, then the tap is logged.
        super.onItemClick(parent,view,i,id);
        GAStatistics.event(getActivity(), "NewestPostsPagePostDetailClick");
    }

    @Override
    public void loadPostList(int nextIndex, String prevEndIndex) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("prevEndIndex", prevEndIndex);
        map.put("nextIndex", nextIndex + "");
        SalonLoading.getInstance().getBBS(getActivity(), "/post/newList", map, false, false, new SalonRequestCallback() {
            @Override
            public void requestSuccess(Exception e, int status, String json, boolean isCache) {
                refreshComplete();
                BaseListModel<PostModel> model = ModelParser.parseListModel(json, PostModel.class);
                if (status == 200) {
                    postAdapter.appendList(model);
                    // Only a non-empty page updates "newtime", storing the first entry's ct as a
                    // string; an empty page leaves the last saved value in place.
                    if (model.getList().size() > 0) {
                        PreferencesUtil.putPreferences("newtime", model.getList().get(0).ct + "");
                    }
                } else {
                    // Any status other than 200 gives the adapter a null list with the true flag,
                    // and the preference is left untouched.
                    postAdapter.appendList(null, true);
                }
            }
        });
    }
}
