/*
 * Shows a column's posts under a header with the column's background image and description. The
 * ColumnModel from the arguments, with an id argument overriding its id, seeds the title and the
 * header. /column/detail refetches the model on setup and on pull-to-refresh, and /post/column
 * pages the posts by column id.
 */
package com.evraria.salon.bbs.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrenix.salon.app.R;
import com.fenrenix.salon.app.net.SalonLoading;
import com.evraria.salon.model.ColumnModel;
import com.evraria.salon.model.PostModel;
import com.evraria.salon.okhttp.SalonRequestCallback;
import com.evraria.salon.post.fragment.PostsListFragment;
import com.evraria.salon.util.DSImageLoader;
import com.evraria.salonlibrary.model.BaseListModel;
import com.evraria.salonlibrary.model.ModelParser;

import java.util.HashMap;
import java.util.Map;

public class ColumnDetailFragment extends PostsListFragment {

    /**
     * 栏目对象Model
     */
    private ColumnModel columnModel;

    /**
     * 背景相关
     */
    private FrameLayout contentLayout;
    private ImageView columnBg;
    private TextView columnText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasActionBar(true);
    }

    @Override
    protected void onPullToRefresh() {
        super.onPullToRefresh();
        getColumnHeadData();
    }

    @Override
    public void handleArgs() {
        super.handleArgs();
        String id = getStringParam("id");
        columnModel = getSerializableParam("columnmodel", ColumnModel.class);
        // An empty or absent id keeps the model's own id. The model argument must be present
        // because the id is written into it.
        if (!TextUtils.isEmpty(id)) {
            columnModel.id = id;
        }

    }

    @Override
    public void setupView() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.column_detail_head_view, null);
        columnBg = (ImageView) view.findViewById(R.id.column_bg);
        columnText = (TextView) view.findViewById(R.id.column_text);
        contentLayout = (FrameLayout) view.findViewById(R.id.content_layout);
        // The header goes in before super.setupView() runs. updateHeaderView then shows the passed
        // model at once while the detail request is still pending.
        mListView.addHeaderView(view);
        super.setupView();
        updateHeaderView();
        getColumnHeadData();

    }

    /**
     * 设置栏目详情数据
     */
    public void updateHeaderView() {
        setTitle(columnModel.title);
        // Without an image URL the whole header block is hidden, description included, so a column
        // with text but no image shows no header.
        if (!TextUtils.isEmpty(columnModel.imgUrl)) {
            contentLayout.setVisibility(View.VISIBLE);
            DSImageLoader.displayImage(columnBg, columnModel.imgUrl, R.drawable.show_image_for_default);
            columnText.setText(columnModel.desc);
        } else {
            contentLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 获取栏目详情数据
     */
    private void getColumnHeadData() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("id", columnModel.id);
        SalonLoading.getInstance().getBBS(getActivity(), "/column/detail", params, false, false, new SalonRequestCallback() {

            @Override
            public void requestSuccess(Exception e, int statusCode, String result, boolean isCache) {
                // A non-200 reply keeps the old model, but updateHeaderView still runs and redraws
                // from it.
                if (statusCode == 200) {
                    // A success replaces the model entirely, so later page loads use the id from
                    // the server reply.
                    columnModel = ModelParser.parseModel(result, ColumnModel.class);
                }
                updateHeaderView();
            }
        });
    }

    @Override
    public void loadPostList(int nextIndex, String prevEndIndex) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("columnId", columnModel.id);
        params.put("prevEndIndex", prevEndIndex);
        params.put("nextIndex", nextIndex + "");
        SalonLoading.getInstance().getBBS(getActivity(), "/post/column", params, false, false, new SalonRequestCallback() {
            @Override
            public void requestSuccess(Exception e, int statusCode, String result, boolean isCache) {
                // Ends the refresh indicator before the status check, so it stops on failures too.
                refreshComplete();
                BaseListModel postModels = ModelParser.parseListModel(result, PostModel.class);
                if (statusCode == 200) {
                    postAdapter.appendList(postModels);
                } else {
                    postAdapter.appendList(null, true);
                }
            }
        });
    }
}
