/*
 * Shows the list of hot posts, with a header of recommended columns, on top of the shared
 * posts-list fragment. setupView asks whether newer posts exist, adds the header, loads it and
 * only then runs the base setup. Each pull-to-refresh repeats both requests after the base
 * refresh. loadPostList fetches /post/hot pages and appends them to postAdapter.
 */
package com.evraria.salon.bbs.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.fenrenix.salon.app.R;
import com.fenrenix.salon.app.lib.util.PreferencesUtil;
import com.fenrenix.salon.app.net.SalonLoading;
import com.evraria.salon.bbs.view.CarefullyChosenHeadView;
import com.evraria.salon.model.ColumnModel;
import com.evraria.salon.model.PostModel;
import com.evraria.salon.okhttp.SalonRequestCallback;
import com.evraria.salon.post.fragment.PostsListFragment;
import com.evraria.salon.util.GAStatistics;
import com.evraria.salonlibrary.eventbusext.BroadcastMessage;
import com.evraria.salonlibrary.model.BaseListModel;
import com.evraria.salonlibrary.model.ModelParser;
import com.evraria.salonlibrary.model.SalonHttpResponse;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

/**
 * 精心挑选列表
 */

public class CarefullyChosenListFragment extends PostsListFragment {
    private CarefullyChosenHeadView headView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasActionBar(true);
        disableActionBar();
    }

    @Override
    protected void onPullToRefresh() {
        // The base refresh runs first, then the header and the newer-post check are requested
        // again.
        super.onPullToRefresh();
        getHeadViewData();
        getPointData();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        super.onItemClick(parent,view,position,id);
        GAStatistics.event(getActivity(), "HotPostsPagePostDetailClick");
    }

    @Override
    public void setupView() {
        /**
         * 判断是否需要气泡提示
         */
        getPointData();
        // The header goes in before super.setupView; on older Android versions a ListView rejects
        // addHeaderView once an adapter is set.
        headView = (CarefullyChosenHeadView) LayoutInflater.from(getActivity()).inflate(R.layout.carefully_chosen_head_view, null);
        mListView.addHeaderView(headView);
        getHeadViewData();
        super.setupView();
    }

    /**
     * 获取新的接口判断是否有新的精心挑选
     */
    private void getPointData() {
        Map<String, String> map = new HashMap<>();
        // Sends the stored "newtime" value, or "0" if none was ever saved, as the point to compare
        // against.
        map.put("postTime", PreferencesUtil.getPreferences("newtime", "0"));
        SalonLoading.getInstance().getBBS(getActivity(), "/post/hasNewerPost", map, false, false, new SalonRequestCallback() {
            @Override
            public void requestSuccess(Exception e, int code, String result, boolean cache) {
                // Parsed whatever the code. Boolean.parseBoolean is true only for "true" in any
                // case, so null or any other data broadcasts false.
                SalonHttpResponse response = ModelParser.parseNewModel(result);
                BroadcastMessage bm = BroadcastMessage.obtain();
                // Receivers must match this exact string, including its mixed case.
                bm.what = "message_What_POint_chaNge";
                bm.obj = Boolean.parseBoolean(response.getData());
                EventBus.getDefault().post(bm);
            }
        });
    }

    private void getHeadViewData() {
        SalonLoading.getInstance().getBBS(getActivity(), "/column/recommends", null, false, false, new SalonRequestCallback() {
            @Override
            public void requestSuccess(Exception e, int code, String result, boolean cache) {
                BaseListModel model = ModelParser.parseListModel(result, ColumnModel.class);
                if (code == 200) {
                    // Any non-200 code passes null to the header instead of a list.
                    headView.setData(model.getList());
                } else {
                    headView.setData(null);
                }
            }
        });
    }

    @Override
    public void loadPostList(int nextIndex, String prevEndIndex) {

        Map<String, String> map = new HashMap<>();
        map.put("nextIndex", "" + nextIndex);
        map.put("prevEndIndex", prevEndIndex);
        SalonLoading.getInstance().getBBS(getActivity(), "/post/hot", map, false, false, new SalonRequestCallback() {
            @Override
            public void requestSuccess(Exception e, int code, String result, boolean cache) {
                // Called before the code check, so the refresh indicator stops even when the
                // request fails.
                refreshComplete();

                BaseListModel model = ModelParser.parseListModel(result, PostModel.class);
                if (code == 200) {
                    postAdapter.appendList(model);
                } else {
                    postAdapter.appendList(null, true);
                }
            }
        });
    }
}
