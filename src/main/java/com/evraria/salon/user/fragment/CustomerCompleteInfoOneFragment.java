/*
 * Shows two rows of picture tags, one for sex and one for hair style, and keeps one selected item
 * per row in sexKV and hairKV. A host calls setSexHairListener and then setView with the two
 * lists. Each row gets its own CustomerFeatureAdapter, whose isSelected checks the item against
 * the matching field to mark the first highlight. A tag click moves the selected state on the
 * tagged views, stores the clicked item and reports both current choices to the listener. The
 * action bar is switched off and both backgrounds are transparent.
 */
package com.evraria.salon.user.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.fenrenix.salon.app.R;
import com.evraria.salon.base.ui.BaseFragmentV2;
import com.evraria.salon.util.DSImageLoader;
import com.evraria.salonlibrary.annotation.InjectView;
import com.evraria.salonlibrary.model.KeyValueModel;
import com.evraria.salonlibrary.util.DisplayUtils;
import com.evraria.salonlibrary.util.ViewUtils;
import com.evraria.salonlibrary.widget.actionbar.DSActionBar;
import com.evraria.salonlibrary.widget.flowlayout.FlowLayout;
import com.evraria.salonlibrary.widget.flowlayout.TagAdapter;
import com.evraria.salonlibrary.widget.flowlayout.TagFlowLayout;

import java.util.List;

public class CustomerCompleteInfoOneFragment extends BaseFragmentV2{

    @InjectView(R.id.actionbar_layout)
    protected RelativeLayout actionBarLayout;

    @InjectView(R.id.top_title)
    protected TextView topTitlTextView;

    @InjectView(R.id.top_subtitle)
    protected TextView topSubTitleTextView;

    @InjectView(R.id.top_content)
    protected TagFlowLayout topContentLayout; //需要响应点击时间

    @InjectView(R.id.bottom_title)
    protected TextView bottomTitleTextView;

    @InjectView(R.id.bottom_subtitle)
    protected TextView bottomSubTitleTextView;

    @InjectView(R.id.bottom_content)
    protected TagFlowLayout bottomContentLayout;//需要响应点击时间

    /**
     * These hold the current choice for each row. They start as fresh models rather than null, so
     * sexKV.equals and hairKV.equals in the click handlers have a receiver before the first click.
     */
    private KeyValueModel sexKV = new KeyValueModel();
    private KeyValueModel hairKV = new KeyValueModel();

    /**
     * This must be set before a tag that changes a choice is clicked, because both click handlers
     * call it without a null check.
     */
    OnSexHairListener sexHairListener;

    @Override
    public int onGetViewLayoutId() {
        return R.layout.customer_complate_info_one_fragment;
    }

    @Override
    public void onCreateActionBar(DSActionBar actionBar) {
        super.onCreateActionBar(actionBar);
        // Turns the action bar off after the base class has handled it.
        setHasActionBar(false);
    }

    @Override
    public void setupView() {
        super.setupView();
    }

    /**
     * Needs the injected views to exist, so it must run after the view is built. Calling it again
     * replaces both adapters but keeps sexKV and hairKV.
     */
    public void setView(List<KeyValueModel> datas,List<KeyValueModel> hairStyles){

        topContentLayout.setAdapter(new CustomerFeatureAdapter(datas,true));
        topContentLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {

            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // getView tagged each view with its own model, so findViewWithTag, which compares
                // tags with equals, finds the view of the old and the new choice.
                KeyValueModel kvModel = (KeyValueModel)topContentLayout.getAdapter().getItem(position);
                View oldView = topContentLayout.findViewWithTag(sexKV);
                View newView = topContentLayout.findViewWithTag(kvModel);
                // Only a changed choice moves the highlight and notifies the listener; clicking
                // the selected tag again just keeps it selected. Example: with sexKV holding A, a
                // click on B deselects A's view, selects B's view, stores B and reports (B,
                // hairKV).
                if (!sexKV.equals(kvModel)){
                    if (oldView != null){
                        oldView.setSelected(false);
                    }
                    if (newView != null){
                        newView.setSelected(true);
                    }
                    sexKV = kvModel;
                    sexHairListener.sexHairClick(sexKV,hairKV);
                }else {
                    if (newView != null) {
                        newView.setSelected(true);
                    }
                }
                return false;
            }
        });

        // The hair row mirrors the top row, using hairKV and reporting the stored sex choice
        // together with the new hair choice.
        bottomContentLayout.setAdapter(new CustomerFeatureAdapter(hairStyles,false));
        bottomContentLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {

            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                KeyValueModel kvModel = (KeyValueModel)bottomContentLayout.getAdapter().getItem(position);
                View oldView = bottomContentLayout.findViewWithTag(hairKV);
                View newView = bottomContentLayout.findViewWithTag(kvModel);
                if (!hairKV.equals(kvModel)){
                    if (oldView != null){
                        oldView.setSelected(false);
                    }
                    if (newView != null){
                        newView.setSelected(true);
                    }
                    hairKV = kvModel;
                    sexHairListener.sexHairClick(sexKV,hairKV);
                }else {
                    newView.setSelected(true);
                }
                return false;
            }
        });
    }

    public void setSexHairListener(OnSexHairListener sexHairListener) {
        this.sexHairListener = sexHairListener;
    }

    /**
     * One class serves both rows: isSex picks whether isSelected compares against sexKV or hairKV.
     */
    class CustomerFeatureAdapter extends TagAdapter<KeyValueModel>{

        boolean isSex ;//true sex ,false:hairstyle

        public CustomerFeatureAdapter(List<KeyValueModel> datas,boolean isSex) {
            super(datas);
            this.isSex = isSex;
        }

        @Override
        public View getView(FlowLayout parent, int position, KeyValueModel item) {

            // Inflates against topContentLayout for both rows, without attaching. Each tag then
            // gets an equal share of the screen width minus 60dp and 5px. Example: a 1080px screen
            // where 60dp is 180px leaves 895px, so three items get 298px each after integer
            // division.
            View v = LayoutInflater.from(topContentLayout.getContext()).inflate(R.layout.customer_face_sex_item_view, topContentLayout, false);
            //动态设置其item的宽度 根据屏幕宽度来判断
            v.setLayoutParams(new TableRow.LayoutParams((DisplayUtils.getScreenWidth(getContext())-DisplayUtils.dip2px(getActivity(),60)-5)/getCount(), ViewGroup.LayoutParams.WRAP_CONTENT));
            ViewUtils.setTextView(v,R.id.title,item.value);

            DSImageLoader.displayImage((ImageView)v.findViewById(R.id.img),item.img,0);
            // Tagging the view with its model is what lets the click handlers find it again with
            // findViewWithTag.
            v.setTag(item);
            return v;
        }

        @Override
        public boolean isSelected(int position, KeyValueModel item) {
            if (isSex) {
                return item.equals(sexKV);
            }else {
                return item.equals(hairKV);
            }
        }
    }

    /**
     * Both background hooks return transparent, so whatever lies behind the fragment shows
     * through.
     */
    @Override
    protected int activityBgColor() {
        return android.R.color.transparent;
    }

    @Override
    public int getBackgroundResourceId() {
        return android.R.color.transparent;
    }

    /**
     * Receives the sex and hair choices together each time either one changes. A row never clicked
     * reports its initial empty model.
     */
    public interface OnSexHairListener{
        void sexHairClick(KeyValueModel sex,KeyValueModel hairStyle);
    }
}
