/*
 * Reuses the two-row layout of CustomerCompleteInfoOneFragment for face and job choices, with
 * text-only tags and its own face and job fields. setupView shows the action bar layout, sets both
 * row titles and pads the rows, without calling the parent's setupView. setView installs one
 * CustomerFaceOccutatonAdapter per row. A click that changes a row's choice stores it and sends
 * both choices to the listener, and every click calls notifyDataChanged on that row's adapter. The
 * back and skip buttons go to the same listener.
 */
package com.evraria.salon.user.fragment;

import android.view.LayoutInflater;
import android.view.View;

import com.fenrenix.salon.app.R;
import com.evraria.salonlibrary.annotation.OnClick;
import com.evraria.salonlibrary.model.KeyValueModel;
import com.evraria.salonlibrary.util.DisplayUtils;
import com.evraria.salonlibrary.util.ViewUtils;
import com.evraria.salonlibrary.widget.flowlayout.FlowLayout;
import com.evraria.salonlibrary.widget.flowlayout.TagAdapter;
import com.evraria.salonlibrary.widget.flowlayout.TagFlowLayout;

import java.util.List;

public class CustomerCompleteInfoTwoFragment extends CustomerCompleteInfoOneFragment implements View.OnClickListener{

    OnFaceJobListener onFaceJobListener;

    /**
     * These start as fresh models rather than null, so the listener's first report carries a model
     * for the row not yet clicked.
     */
    KeyValueModel face = new KeyValueModel();
    KeyValueModel job = new KeyValueModel();

    @Override
    public void setupView() {
        actionBarLayout.setVisibility(View.VISIBLE);
        topTitlTextView.setText("您的脸型");
        topSubTitleTextView.setText("脸型利于造型作品推荐");

        bottomTitleTextView.setText("您的职业");
        bottomSubTitleTextView.setText("帮助手艺人作出更好的服务提案");

        // Padding is 32dp on the left and right and 20dp on the top and bottom, converted to
        // pixels for the device.
        topContentLayout.setPadding(DisplayUtils.dip2px(getActivity(),32),DisplayUtils.dip2px(getActivity(),20),DisplayUtils.dip2px(getActivity(),32),DisplayUtils.dip2px(getActivity(),20));
        bottomContentLayout.setPadding(DisplayUtils.dip2px(getActivity(),32),DisplayUtils.dip2px(getActivity(),20),DisplayUtils.dip2px(getActivity(),32),DisplayUtils.dip2px(getActivity(),20));
    }

    /**
     * Has the same parameter types as the parent's setView, so it overrides it: the parent's sexKV
     * and hairKV click handlers are not installed on this fragment.
     */
    public void setView(List<KeyValueModel> datas,List<KeyValueModel> jobs) {
        topContentLayout.setAdapter(new CustomerFaceOccutatonAdapter(datas));
        topContentLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {

            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                KeyValueModel kvModel = (KeyValueModel)topContentLayout.getAdapter().getItem(position);
                // No views are toggled by hand here, unlike the parent. A click on the current
                // face changes nothing and sends nothing, but still reaches notifyDataChanged.
                if (!kvModel.equals(face)){
                    face = kvModel;
                    onFaceJobListener.faceJobClick(face,job);
                }
                topContentLayout.getAdapter().notifyDataChanged();
                return false;
            }
        });

        bottomContentLayout.setAdapter(new CustomerFaceOccutatonAdapter(jobs));
        bottomContentLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {

            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                KeyValueModel kvModel = (KeyValueModel)bottomContentLayout.getAdapter().getItem(position);
                if (!kvModel.equals(job)){
                    // Takes the job from the list given to setView at the clicked position.
                    job = jobs.get(position);
                    onFaceJobListener.faceJobClick(face,job);
                }
                bottomContentLayout.getAdapter().notifyDataChanged();

                return false;
            }
        });
    }

    /**
     * Inflates one title-only tag per item and sets no view tag, since selection here goes through
     * isSelected rather than findViewWithTag.
     */
    class CustomerFaceOccutatonAdapter extends TagAdapter<KeyValueModel> {

        public CustomerFaceOccutatonAdapter(List<KeyValueModel> datas) {
            super(datas);
        }

        @Override
        public View getView(FlowLayout parent, int position, KeyValueModel item) {

            View v = LayoutInflater.from(topContentLayout.getContext()).inflate(R.layout.customer_face_job_item_view, topContentLayout, false);
            ViewUtils.setTextView(v,R.id.title,item.value);

            return v;
        }

        @Override
        public boolean isSelected(int position, KeyValueModel item) {

            // Both rows share this adapter class with no flag, so an item counts as selected if it
            // equals either stored choice.
            return item.equals(face)||item.equals(job);
        }
    }

    /**
     * faceJobClick gets both current choices after either changes; backClick and jumpNextClick
     * come from the two buttons handled in onClick.
     */
    public interface OnFaceJobListener{
        void faceJobClick(KeyValueModel face,KeyValueModel job);
        void backClick();
        void jumpNextClick();
    }

    public void setOnFaceJobListener(OnFaceJobListener onFaceJobListener) {
        this.onFaceJobListener = onFaceJobListener;
    }

    @OnClick({R.id.back_btn,R.id.jump_btn})
    @Override
    public void onClick(View v) {
        if (v.getId()==R.id.back_btn) {
            onFaceJobListener.backClick();
        }else if (v.getId() == R.id.jump_btn) {
            onFaceJobListener.jumpNextClick();
        }

    }
}
