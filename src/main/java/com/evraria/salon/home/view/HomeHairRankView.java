/*
 * Shows up to three hairdresser ranking cards in a row, with a "more" link when more ranks exist.
 * Each setData call rebuilds the row from the list model. It inflates one card per rank with icon,
 * name and title, and hides the whole section when the model or its list is empty. Tapping a card
 * or "more" logs an analytics event and opens the rank list fragment through the hosting activity.
 * A card also passes its rank id. Both paths cast the context to NGCActivity, so the view must
 * live in one.
 */
package com.evraria.salon.home.view;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrenix.salon.app.R;
import com.evraria.salon.bizutils.LoadingColorImageUtils;
import com.evraria.salon.hairdresser.fragment.HairdresserRankListFragment;
import com.evraria.salon.model.HomeRankModel;
import com.evraria.salon.util.DSImageLoader;
import com.evraria.salon.util.GAStatistics;
import com.evraria.salonlibrary.annotation.InjectUtils;
import com.evraria.salonlibrary.annotation.InjectView;
import com.evraria.salonlibrary.annotation.OnClick;
import com.evraria.salonlibrary.model.BaseListModel;
import com.evraria.salonlibrary.ui.NGCActivity;
import com.evraria.salonlibrary.util.Collection2Utils;
import com.evraria.salonlibrary.util.DisplayUtils;
import com.evraria.salonlibrary.util.ViewUtils;

public class HomeHairRankView extends LinearLayout implements View.OnClickListener {

    @InjectView(R.id.more)
    TextView moreTextView;

    @InjectView(R.id.hair_rank_layout)
    LinearLayout hairRankLinearLayout;

    BaseListModel<HomeRankModel> listModel;

    public HomeHairRankView(Context context) {
        super(context);
    }

    public HomeHairRankView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HomeHairRankView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Binds moreTextView and hairRankLinearLayout. setData uses both, so it must run after
        // inflation.
        InjectUtils.inject(this);
    }

    @OnClick(R.id.more)
    @Override
    public void onClick(View v) {
        // Only the "more" id is handled, and it opens the full list with no arguments.
        if (v.getId() == R.id.more) {
            GAStatistics.event(getContext(), "HomeRankViewMoreClick");
            ((NGCActivity) getContext()).startFragment(HairdresserRankListFragment.class, null);
        }
    }

    /**
     * Returns false and hides the section for a null model or empty list. Otherwise it rebuilds
     * the cards and returns true.
     */
    public boolean setData(BaseListModel<HomeRankModel> listModel) {
        if (listModel != null && !Collection2Utils.isEmpty(listModel.getList())) {
            setVisibility(View.VISIBLE);
        } else {
            setVisibility(View.GONE);
            return false;
        }

        // Clears the earlier cards so a repeated call replaces rather than appends.
        hairRankLinearLayout.removeAllViews();

        // "more" appears only for over three ranks. For example, five ranks give three cards plus
        // "more", while exactly three give no "more".
        moreTextView.setVisibility(listModel.getList().size() > 3 ? View.VISIBLE : View.GONE);

        // Caps the cards at three, so two ranks give two cards.
        int size = Math.min(3, listModel.getList().size());
        for (int i = 0; i < size; i++) {
            final HomeRankModel homeRankModel = listModel.getList().get(i);
            // Inflating with the parent but without attaching gives the card LinearLayout params
            // that can take a margin. The card is added only at the end of the loop.
            View itemView = LayoutInflater.from(getContext()).inflate(R.layout.home_hair_rank_item_view, hairRankLinearLayout, false);
            // Every card except the last gets a 10 dp right margin. With three cards, the gaps
            // follow the first and second only.
            if (i != size - 1) {
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) itemView.getLayoutParams();
                layoutParams.rightMargin = DisplayUtils.dip2px(getContext(), 10);
            }

            ImageView imageView = ViewUtils.findView(itemView, R.id.icon);
            // The placeholder shown while the icon loads is picked by the card's index.
            DSImageLoader.displayImage(imageView, listModel.getList().get(i).rank().icon, LoadingColorImageUtils.getLoadingImageDrawableResId(i));

            ViewUtils.setTextView(itemView, R.id.text_title, homeRankModel.rank().name);
            ViewUtils.setTextView(itemView, R.id.text_desc, homeRankModel.rank().title);
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    GAStatistics.event(getContext(),"HomeRankCardClick",homeRankModel.rank().name);
                    Bundle bundle = new Bundle();
                    // The rank's id goes to the fragment under the "rankid" key.
                    bundle.putString("rankid", homeRankModel.rank().id);
                    ((NGCActivity) getContext()).startFragment(HairdresserRankListFragment.class, bundle);
                }
            });

            hairRankLinearLayout.addView(itemView);
        }

        return true;
    }
}
