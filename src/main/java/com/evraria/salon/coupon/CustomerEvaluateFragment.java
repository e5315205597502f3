/*
 * Shows a hairdresser's customer reviews as a score summary above a paged, filterable list.
 * getScoreData fetches the overall rating, the per-item scores and the count for each level once,
 * then setScoreData fills the header widgets. The level buttons and the image-only checkbox change
 * level or the check state and clear the adapter. getEvaluate reads both values on every page
 * request. The score panel and the button row sit over the list: a blank header view sized to
 * their combined height reserves room for them, and the scroll listener slides them up as the list
 * moves. hairdresserId must be set by handleArgs before setupView sends the first request.
 */
package com.evraria.salon.coupon;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.fenrenix.salon.app.R;
import com.fenrenix.salon.app.net.SalonLoading;
import com.evraria.salon.base.ui.BaseFragmentV2;
import com.evraria.salon.hairdresser.fragment.ShowPhotoImageFragment;
import com.evraria.salon.hairdresser.view.EvaluateScoreItemView;
import com.evraria.salon.model.EvaluateModel;
import com.evraria.salon.model.EvaluateScoreModel;
import com.evraria.salon.okhttp.SalonRequestCallback;
import com.evraria.salon.util.DSImageLoader;
import com.evraria.salon.util.GAStatistics;
import com.evraria.salon.widget.EvaluateItemView;
import com.evraria.salonlibrary.adapter.BasicDSAdapter;
import com.evraria.salonlibrary.annotation.InjectView;
import com.evraria.salonlibrary.annotation.OnClick;
import com.evraria.salonlibrary.model.BaseListModel;
import com.evraria.salonlibrary.model.ModelParser;
import com.evraria.salonlibrary.util.DisplayUtils;
import com.evraria.salonlibrary.widget.TableView;
import com.evraria.salonlibrary.widget.actionbar.DSActionBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CustomerEvaluateFragment extends BaseFragmentV2 implements View.OnClickListener {

    /**
     * Argument key under which callers pass the hairdresser id.
     */
    public static final String HAIRDRESSER_ID = "hairdresserid";
    private String hairdresserId;
    /**
     * Filter sent as the level parameter. "0" means all reviews, and onClick maps the satisfied,
     * normal and not-good buttons to "1", "2" and "3".
     */
    private String level = "0";

    private EvaluateAdapter evaluateAdapter;
    /**
     * Starts as an empty model so the score adapter and the autoEva checks have an object before
     * the first response. The score request later replaces it with the parsed response.
     */
    EvaluateScoreModel evaluateScoreModel = new EvaluateScoreModel();

    @InjectView(R.id.evaluate_score_tab)
    TableView evaluateScoreTableView;
    @InjectView(R.id.evaluate_rating_level)
    RatingBar ratingLevel;
    @InjectView(R.id.evaluate_all)
    Button allEvaluate;
    @InjectView(R.id.evaluate_satisfactory)
    Button satisfactory;
    @InjectView(R.id.evaluate_commonly)
    Button commonly;
    @InjectView(R.id.evaluate_not_good)
    Button badEvaluate;
    @InjectView(R.id.evaluate_look_pic)
    CheckBox lookPic;
    @InjectView(R.id.evaluate_list)
    ListView list;
    @InjectView(R.id.layout_score)
    View layoutScore;
    @InjectView(R.id.cus_evaluate_button_layout)
    View buttonLayout;
    @InjectView(R.id.line)
    View line;
    /**
     * Blank list header whose height reserves space under the floating score panel and button row.
     */
    private TextView headView;
    /**
     * A single list reused for every image tap and cleared before it is refilled, so it holds only
     * the last tapped review's URLs.
     */
    ArrayList<String> imgs = new ArrayList<>();

    @Override
    public View onSetView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.customer_evaluate_fragment,container,false);
    }

    @Override
    public void handleArgs() {
        super.handleArgs();
        hairdresserId = getStringParam(HAIRDRESSER_ID);
    }

    @Override
    public void onCreateActionBar(DSActionBar actionBar) {
        super.onCreateActionBar(actionBar);
        setHasActionBar(true);
        setTitle("顾客评价");
    }

    @Override
    public void setupView() {
        super.setupView();
        headView = new TextView(getActivity());
        // The adapter must exist before the checkbox listener and onClick can clear it.
        list.setAdapter(evaluateAdapter = new EvaluateAdapter());

        // Selects "All" at start so the buttons match the initial level "0".
        allEvaluate.setSelected(true);

        lookPic.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    dot("顾客评价", "只看图片", "CommentListPicCommentsSelect"); //只看图片
                }
                // Clears the loaded reviews on every toggle so the list no longer shows rows
                // fetched under the old imgDisplayOnly value. Analytics are recorded only when the
                // box is turned on.
                evaluateAdapter.clear();
            }
        });

        list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Example: if the score panel is 300px tall and scrollY is 120, both views move up
                // 120px. If scrollY is 450, the panel moves up 450px and out of sight, while the
                // button row stops at -300px and stays pinned at the top.
                int scrollY = getScrollY();
                layoutScore.setTranslationY(-scrollY);
                if(scrollY > layoutScore.getHeight()) {
                    buttonLayout.setTranslationY(-layoutScore.getHeight());
                } else {
                    buttonLayout.setTranslationY(-scrollY);
                }
            }
        });

        getScoreData();

    }
    /**
     * 设置listview上面item的高度
     */
    private void setHeadViewHeight() {
        // Width -1 is MATCH_PARENT. The height is the score panel's height, plus 20dp for each
        // score detail row, plus the button row's height. With 3 detail rows, that is panel + 60dp
        // + button row.
        headView.setLayoutParams(new AbsListView.LayoutParams(-1,layoutScore.getHeight() + DisplayUtils.dip2px(getActivity(), 20) * evaluateScoreModel.getScoreDetail().size() + buttonLayout.getHeight()));
        list.addHeaderView(headView);
    }
    public void getScoreData() {
        Map<String,String> params = new HashMap<>();
        params.put("hairdresserId",hairdresserId);
        SalonLoading.getInstance().get(getActivity(), "/api/evaluation/compositeStarV2", params, false, false, new SalonRequestCallback() {
            @Override
            public void requestSuccess(Exception e, int statusCode, String response, boolean isCache) {
                // The body is parsed before the status is checked.
                evaluateScoreModel = ModelParser.parseModel(response,EvaluateScoreModel.class);

                if(statusCode == 200){
                    setScoreData(evaluateScoreModel);
                }
                // Runs whatever the status, so the header is sized from the model's current
                // score-detail count.
                setHeadViewHeight();
            }
        });
    }
    void setScoreData(EvaluateScoreModel evaluateScoreModel) {
        // A null result from the parser leaves the header widgets untouched.
        if(evaluateScoreModel == null) return;
        ratingLevel.setRating(evaluateScoreModel.totalScore);
        //设置评分
        evaluateScoreTableView.setAdapter(new EvaluateScoreAdapter());

        // Each count shows as "9999+" once it reaches 9999. For example, 9999 and 12000 both show
        // "9999+", while 9998 shows "9998".
        if(evaluateScoreModel.totalEvaCount >= 9999) {
            allEvaluate.setText("全部" + "(" + "9999+" + ")");
        }else {
            allEvaluate.setText("全部" + "(" + evaluateScoreModel.totalEvaCount + ")");
        }
        if(evaluateScoreModel.gladEvaCount >= 9999) {
            satisfactory.setText("满意" + "(" + "9999+" + ")");
        }else {
            satisfactory.setText("满意" + "(" + evaluateScoreModel.gladEvaCount + ")");
        }
        if(evaluateScoreModel.normalEvaCount >= 9999) {
            commonly.setText("一般" + "(" + "9999+" + ")");
        }else {
            commonly.setText("一般" + "(" + evaluateScoreModel.normalEvaCount + ")");
        }
        if(evaluateScoreModel.badEvaCount >= 9999) {
            badEvaluate.setText("不满意" + "(" + "9999+" + ")");
        }else {
            badEvaluate.setText("不满意" + "(" + evaluateScoreModel.badEvaCount + ")");
        }
    }
    public void getEvaluate(int nextIndex,String prevIndex) {
        Map<String,String> params = new HashMap<>();
        // The paging values come from the adapter. imgDisplayOnly is "1" while the checkbox is
        // checked and "0" otherwise.
        params.put("nextIndex","" + nextIndex);
        params.put("prevEndIndex",prevIndex);
        params.put("hairdresserId",hairdresserId);
        params.put("level",level);
        params.put("imgDisplayOnly",lookPic.isChecked()?"1":"0");
        SalonLoading.getInstance().get(getActivity(), "/api/evaluation/list", params, false, false, new SalonRequestCallback() {
            @Override
            public void requestSuccess(Exception e, int statusCode, String response, boolean isCache) {
                BaseListModel<EvaluateModel> evaluateModels = ModelParser.parseListModel(response,EvaluateModel.class);
                if(statusCode == 200){
                    evaluateAdapter.appendList(evaluateModels);
                }else {
                    evaluateAdapter.appendList(null,true);
                }
            }
        });
    }

    @Override
    @OnClick({R.id.evaluate_all,R.id.evaluate_satisfactory,R.id.evaluate_commonly,R.id.evaluate_not_good})
    public void onClick(View v) {

        // Each case records an analytics event and selects only its own button. It then sets level
        // and clears the adapter, so later page requests use the new filter. The value string
        // passed to dot tells the choices apart.
        switch (v.getId()){
            case R.id.evaluate_all:
                dot("顾客评价", "全部", "CommentListAllCommentsSelect");
                allEvaluate.setSelected(true);
                satisfactory.setSelected(false);
                commonly.setSelected(false);
                badEvaluate.setSelected(false);
                level = "0";
                evaluateAdapter.clear();
                break;
            case R.id.evaluate_satisfactory:
                dot("顾客评价", "满意", "CommentListAllCommentsSelect");
                allEvaluate.setSelected(false);
                satisfactory.setSelected(true);
                commonly.setSelected(false);
                badEvaluate.setSelected(false);
                level = "1";
                evaluateAdapter.clear();
                break;
            case R.id.evaluate_commonly:
                dot("顾客评价", "一般", "CommentListAllCommentsSelect");
                allEvaluate.setSelected(false);
                satisfactory.setSelected(false);
                commonly.setSelected(true);
                badEvaluate.setSelected(false);
                level = "2";
                evaluateAdapter.clear();
                break;
            case R.id.evaluate_not_good:
                dot("顾客评价", "不满意", "CommentListAllCommentsSelect");
                allEvaluate.setSelected(false);
                satisfactory.setSelected(false);
                commonly.setSelected(false);
                badEvaluate.setSelected(true);
                level = "3";
                evaluateAdapter.clear();
                break;
        }
    }

    /**
     * Review list adapter. It pages through getEvaluate and, under the "All" filter, adds one
     * trailing row that shows the summary's autoEva text.
     */
    class EvaluateAdapter extends BasicDSAdapter<EvaluateModel>{
        @Override
        public void loadNextData(int nextIndex, String prevEndIndex) {
            getEvaluate(nextIndex,prevEndIndex);
        }

        @Override
        public View getItemView(int position, View convertView, ViewGroup parent) {
            if(convertView == null){
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.evaluate_item_view,parent,false);
            }
            EvaluateItemView evaluateItemView = (EvaluateItemView) convertView;
            // Regular rows are cast to EvaluateModel. The extra trailing row holds a String, which
            // getOtherItemView renders instead.
            evaluateItemView.setData((EvaluateModel) getItem(position));

            // A new listener is set on each bind. The position it receives comes from
            // EvaluateItemView and is sent on as the selected image index, not the list row.
            evaluateItemView.setEvaluateListener(new EvaluateItemView.EvaluateListener() {
                @Override
                public void imageListener(EvaluateModel evaluateModel, int position) {
                    imgs.clear();
                    // Each image id from the review becomes a URL before it is handed to the photo
                    // viewer.
                    for(String imgId:evaluateModel.getImgs()){
                        imgs.add(DSImageLoader.getImageUrlById(imgId));
                    }
                    Bundle bundle = new Bundle();
                    bundle.putStringArrayList("image_urls",imgs);
                    bundle.putInt("selected_index",position);
                    startFragment(ShowPhotoImageFragment.class,bundle);
                }
            });

            return convertView;
        }

        @Override
        public int getCount() {
            int oriCount = super.getCount();
            // One extra row is counted only when autoEva is non-empty, the adapter reports isEnd
            // and the level is "0". Example: 10 reviews loaded to the end under "All" gives a
            // count of 11.
            if(!TextUtils.isEmpty(evaluateScoreModel.autoEva) && isEnd && "0".equals(level)) {
                return oriCount + 1;
            }
            return oriCount;
        }

        @Override
        public Object getItem(int position) {
            // Under the same conditions, the last position returns the autoEva string rather than
            // a review model.
            if(!TextUtils.isEmpty(evaluateScoreModel.autoEva) && isEnd && position == getCount() - 1 && "0".equals(level)) return evaluateScoreModel.autoEva;
            return super.getItem(position);
        }

        @Override
        public View getOtherItemView(int position, View convertView, ViewGroup parent) {
            // The footer is inflated fresh each time, ignoring convertView. The root of its layout
            // must be a TextView for the cast to work.
            View footView = LayoutInflater.from(CustomerEvaluateFragment.this.getContext()).inflate(R.layout.customer_evaluate_foot_view,parent,false);
            ((TextView)footView).setText(evaluateScoreModel.autoEva);
            return footView;
        }
    }

    /**
     * One row per score detail. The adapter reads the evaluateScoreModel field at call time, so a
     * later reassignment changes what it shows.
     */
    class EvaluateScoreAdapter extends BaseAdapter{
        @Override
        public int getCount() {
            return evaluateScoreModel.getScoreDetail().size();
        }

        @Override
        public EvaluateScoreModel.ScoreDetailModel getItem(int position) {
            return evaluateScoreModel.getScoreDetail().get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if(convertView == null){
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.evaluate_score_item_view,parent,false);
            }
            EvaluateScoreItemView view = (EvaluateScoreItemView) convertView;
            view.setData(getItem(position));
            return convertView;
        }


    }

    //获取listview的滚动距离
    public int getScrollY() {
        int scrollY = 0;
        // Estimates the scroll offset from the first visible child, treating every row as the same
        // height as that child.
        View sc = list.getChildAt(0);
        if (sc == null) {
            return 0;
        }
        int firstVisiblePosition = list.getFirstVisiblePosition();
        int top = sc.getTop();
        int headViewHeight = 0;
        // The blank header is taken as position 0, so its height is added only once that position
        // has scrolled out of view.
        if (firstVisiblePosition >= 1) {
            headViewHeight = headView != null ? headView.getHeight() : 0;
        }
        // Example: first visible position 2, child top -30, child height 200 and header height 500
        // give 30 + 400 + 500 = 930.
        scrollY = -top + firstVisiblePosition * sc.getHeight()+headViewHeight;
        return scrollY;
    }

    /**
     * Records one analytics event named eventName carrying a single key/value pair.
     */
    private void dot(String key, String value, String eventName) {
        HashMap<String, String> values = new HashMap<>();
        values.put(key, value);
        GAStatistics.event(getActivity(), eventName, values);
    }

}
