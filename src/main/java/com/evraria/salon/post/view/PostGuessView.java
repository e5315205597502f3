/*
 * Shows recommended posts in a two-column grid below a post, with a change button that asks the
 * owner for another page. The owner registers an OnRefreshClickListener. On a click, this view
 * works out paging values from the last list it received and passes them to onRefresh, and the
 * owner's response comes back through setData. The block stays hidden until setData receives a
 * non-empty list.
 */
package com.evraria.salon.post.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fenrenix.salon.app.R;
import com.evraria.salon.model.PostModel;
import com.evraria.salon.post.activity.PostDetailActivity;
import com.evraria.salon.util.DSImageLoader;
import com.evraria.salon.util.GAStatistics;
import com.evraria.salonlibrary.adapter.CustomGridViewAdapter;
import com.evraria.salonlibrary.annotation.InjectUtils;
import com.evraria.salonlibrary.annotation.InjectView;
import com.evraria.salonlibrary.annotation.OnClick;
import com.evraria.salonlibrary.model.BaseListModel;
import com.evraria.salonlibrary.util.Collection2Utils;
import com.evraria.salonlibrary.util.DisplayUtils;
import com.evraria.salonlibrary.util.ViewUtils;
import com.evraria.salonlibrary.widget.CustomGridView;

import java.util.ArrayList;
import java.util.List;

public class PostGuessView extends LinearLayout implements View.OnClickListener {

    GridAdapter gridAdapter;
    BaseListModel<PostModel> dataList;
    @InjectView(R.id.grid_view)
    CustomGridView gridView;

    public PostGuessView(Context context) {
        super(context);
    }

    public PostGuessView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // In the layout editor preview, injection and hiding are both skipped.
        if (isInEditMode()) {
            return;
        }
        InjectUtils.inject(this);
        // Hidden until setData brings in at least one post.
        setVisibility(View.GONE);
    }


    @OnClick(R.id.change)
    @Override
    public void onClick(View v) {
        if (onRefreshClickListener != null) {
            GAStatistics.event(getContext(), "PostDetailRecommendChangeClick");
            // When the last list was the end, paging restarts from index 0 with an empty id;
            // otherwise the list's next index and previous end id are passed on. Both values come
            // from the dataList stored by the last setData.
            int nextIndex = dataList.isEnd() ? 0 : dataList.getNextIndex();
            String lastId = dataList.isEnd() ? "" : dataList.getPrevEndIndex();
            onRefreshClickListener.onRefresh(nextIndex, lastId);
        }
    }

    /**
     * Returns true only when the list holds at least one post. A null argument becomes an empty
     * list marked as ended, so the next change click starts again from index 0.
     */
    public boolean setData(BaseListModel<PostModel> dataList) {
        if (dataList==null){
            dataList=new BaseListModel<>();
            dataList.setIsEnd(true);
        }
        this.dataList = dataList;
        List<PostModel> list = this.dataList.getList();
        // A new adapter is built for every list.
        this.gridView.setAdapter(gridAdapter = new GridAdapter(list));
        boolean resultFlag=true;
        if (Collection2Utils.isEmpty(list)) {
            setVisibility(View.GONE);
            resultFlag=false;
        } else {
            setVisibility(View.VISIBLE);
        }
        return   resultFlag;
    }


    public class GridAdapter extends CustomGridViewAdapter {

        /**
         * The adapter keeps its own copy of the posts, so later changes to the caller's list do
         * not reach the grid.
         */
        ArrayList<PostModel> dataList = new ArrayList<PostModel>();

        public GridAdapter(List<PostModel> list) {
            dataList.clear();
            if (!Collection2Utils.isEmpty(list)) {
                dataList.addAll(list);
            }
        }

        @Override
        public int getColumnCount() {
            return 2;
        }

        @Override
        public int getItemViewLayoutId() {
            return R.layout.home_event_item_view;
        }

        @Override
        public int getItemCount() {
            return Collection2Utils.length(dataList);
        }


        @Override
        public PostModel getItem(int index) {
            return dataList.get(index);
        }


        @Override
        public void bindView(int index, View view) {
            final PostModel postModel = getItem(index);
            view.setTag(postModel);
            // The post is read back from the view's tag at click time. The click logs an event
            // with the post's title, then opens PostDetailActivity with the post under the
            // postmodel extra.
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    PostModel postModel = (PostModel) v.getTag();
                    GAStatistics.event(getContext(), "PostDetailRecommendPostClick",postModel.title);
                    Intent intent = new Intent(getContext(), PostDetailActivity.class);
                    intent.putExtra("postmodel", postModel);
                    getContext().startActivity(intent);
                }
            });
            DSImageLoader.displayImage((ImageView) view.findViewById(R.id.event_icon), postModel.img, R.drawable.show_image_for_default);
            String tip = postModel.title;
            ViewUtils.setTextView(view, R.id.event_desc, tip);
        }


        @Override
        public int horizontalSpace() {
            // Horizontal and vertical gaps are both 10dp.
            return verticalSpace();
        }


        @Override
        public int verticalSpace() {
            return DisplayUtils.dip2px(getContext(), 10);
        }
    }


    OnRefreshClickListener onRefreshClickListener;

    public void setOnRefreshClickListener(OnRefreshClickListener onRefreshClickListener) {
        this.onRefreshClickListener = onRefreshClickListener;
    }

    public interface OnRefreshClickListener {
        void onRefresh(int startIndex, String lastId);
    }

}
