/*
 * Shows the user's own consultation questions as a paged list with pull-to-refresh. The adapter
 * requests pages through loadNextData, which calls getQuestionData to fetch /api/consulation/my
 * and then appends the parsed result. Tapping a row opens its detail page, and tapping one of its
 * images opens a photo viewer at that image.
 */
package com.evraria.salon.consulation.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenrenix.salon.app.R;
import com.fenrenix.salon.app.net.SalonLoading;
import com.evraria.salon.base.ui.BaseListFragment;
import com.evraria.salon.consulation.view.MyQuestionItemView;
import com.evraria.salon.hairdresser.fragment.ShowPhotoImageFragment;
import com.evraria.salon.model.ConsulationModel;
import com.evraria.salon.okhttp.SalonRequestCallback;
import com.evraria.salon.util.GAStatistics;
import com.evraria.salonlibrary.adapter.BasicDSAdapter;
import com.evraria.salonlibrary.model.BaseListModel;
import com.evraria.salonlibrary.model.ModelParser;
import com.evraria.salonlibrary.util.DisplayUtils;
import com.evraria.salonlibrary.util.ViewUtils;
import com.evraria.salonlibrary.widget.actionbar.DSActionBar;

import java.util.HashMap;
import java.util.Map;

public class MyQuestionListFragment extends BaseListFragment {

    /**
     * Built in setupView. Until then canRefresh returns false, so a pull-to-refresh never reaches
     * a null adapter.
     */
    private QuestionAdapter questionAdapter;

    @Override
    public void onCreateActionBar(DSActionBar actionBar) {
        super.onCreateActionBar(actionBar);

        setHasActionBar(true);
        setTitle("我的提问");
    }

    @Override
    protected boolean canRefresh(){
        return questionAdapter != null;
    }

    @Override
    protected void onPullToRefresh(){
        super.onPullToRefresh();
        questionAdapter.pullToRefresh();
    }

    @Override
    public void setupView() {

        super.setupView();

        mListView.setDivider(null);
        mListView.setPadding(DisplayUtils.dip2px(getContext(), 15.0F), 0, DisplayUtils.dip2px(getContext(), 15.0F), 0);

        questionAdapter = new QuestionAdapter();
        mListView.setAdapter(questionAdapter);

    }

    /**
     * nextIndex arrives as text from loadNextData; prevEndIndex is passed through unchanged.
     */
    private void getQuestionData(String nextIndex, String prevEndIndex) {

        Map<String, String> params = new HashMap<>();
        params.put("nextIndex", "" + nextIndex);
        params.put("prevEndIndex", prevEndIndex);

        SalonLoading.getInstance().get(getActivity(), "/api/consulation/my", params, false, false, new SalonRequestCallback() {
            @Override
            public void requestSuccess(Exception ex, int code, String response, boolean fromCache) {
                // Refresh ends before the status check, so the indicator stops on failure too. A
                // non-200 reply appends null with the true flag instead of the parsed model.
                refreshComplete();
                BaseListModel model = ModelParser.parseListModel(response, ConsulationModel.class);
                if (code == 200) {
                    questionAdapter.appendList(model);
                } else {
                    questionAdapter.appendList(null, true);
                }
            }
        });
    }

    class QuestionAdapter extends BasicDSAdapter<ConsulationModel> {

        @Override
        public View getItemView(int position, View convertView, ViewGroup parent) {

            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.my_question_item_view, parent, false);
            }
            // A recycled row gets new listeners on every bind, so clicks use the model at this
            // position and not the one the row showed before.
            final ConsulationModel consulationModel = (ConsulationModel) getItem(position);
            final MyQuestionItemView itemView = (MyQuestionItemView) convertView;
            itemView.setData(consulationModel);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    GAStatistics.event(getActivity(), "MyConsultationListDetailClick");
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("consulationmodel", consulationModel);
                    startFragment(ConsultDetailListFragment.class, bundle);
                }
            });

            itemView.setImgClickListener(new MyQuestionItemView.onImgClickListener() {
                @Override
                public void clickListener(int index) {
                    Bundle bd = new Bundle();
                    // The viewer gets the item's full image list and the tapped index.
                    bd.putStringArrayList("image_urls", consulationModel.getImgs());
                    bd.putInt("selected_index", index);
                    startFragment(ShowPhotoImageFragment.class, bd);
                }
            });
            return convertView;
        }

        @Override
        public void loadNextData(int nextIndex, String prevEndIndex) {
            getQuestionData("" + nextIndex, prevEndIndex);
        }

        @Override
        protected View getEmptyView(String msg, ViewGroup parent, View convertView) {

            // A new empty view is inflated each time, ignoring convertView, and filled with msg
            // and the question-empty icon.
            View emptyview = LayoutInflater.from(parent.getContext()).inflate(R.layout.common_empty_view, parent, false);
            ViewUtils.setTextView(emptyview, com.airbnb.lottie.R.id.text, msg);
            ViewUtils.setImageView(emptyview, com.airbnb.lottie.R.id.icon, getActivity().getResources().getDrawable(R.drawable.icon_question_empty));
            return emptyview;
        }

        @Override
        protected String emptyMessage() {
            return "您目前没有提问哦～";
        }
    }
}
