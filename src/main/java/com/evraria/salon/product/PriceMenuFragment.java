/*
 * Shows a price list: a tab strip of price categories fetched from the server and, for the
 * selected category, its description and a table of rows. Control runs from setupView to
 * getPriceMenu to setupNaviItemView, which builds one tab per title tagged with its model and
 * clicks the selected tab. The tab listener stores that model in currentPriceMenuTitle and calls
 * updateNaviItemView, which fills the header and calls getPriceMenuList. Tables are cached in
 * menuMap by title id, and setupTableHeader, then setupTableContent, rebuild the column titles and
 * rows from that cache. Category type "2" gets one bottom button for the whole category, while
 * other types get a button on each row carrying that row's id; both open HairdresserListFragment.
 */
package com.evraria.salon.product;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrenix.salon.app.R;
import com.fenrenix.salon.app.net.SalonLoading;
import com.evraria.salon.base.ui.BaseFragmentV2;
import com.evraria.salon.hairdresser.fragment.HairdresserListFragment;
import com.evraria.salon.model.PriceMenuContentModel;
import com.evraria.salon.model.PriceMenuTitleModel;
import com.evraria.salon.okhttp.SalonRequestCallback;
import com.evraria.salon.util.DSImageLoader;
import com.evraria.salonlibrary.annotation.InjectView;
import com.evraria.salonlibrary.annotation.OnClick;
import com.evraria.salonlibrary.model.BaseListModel;
import com.evraria.salonlibrary.model.ModelParser;
import com.evraria.salonlibrary.util.Collection2Utils;
import com.evraria.salonlibrary.util.DisplayUtils;
import com.evraria.salonlibrary.util.Log;
import com.evraria.salonlibrary.widget.SlidingNavigationLayout;
import com.evraria.salonlibrary.widget.TableView;
import com.evraria.salonlibrary.widget.actionbar.DSActionBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PriceMenuFragment extends BaseFragmentV2 implements View.OnClickListener {

    @InjectView(R.id.title_layout)
    LinearLayout titleLayout;

    @InjectView(R.id.navi)
    SlidingNavigationLayout slidingNavigationLayout;

    @InjectView(R.id.content_table)
    TableView contentTableView;

    @InjectView(R.id.name)
    TextView nameTextView;

    @InjectView(R.id.desc)
    TextView descTextView;

    @InjectView(R.id.comment)
    TextView commentTextView;

    @InjectView(R.id.icon)
    ImageView iconImageView;

    @InjectView(R.id.looking)
    Button lookingButton;

    /**
     * Parsed titles reply; while it is null, setupNaviItemView does nothing.
     */
    BaseListModel<PriceMenuTitleModel> priceTitles;

    /**
     * The selected category; every table method and the bottom button read it, so none of them may
     * run before a title is selected.
     */
    PriceMenuTitleModel currentPriceMenuTitle;

    /**
     * Table data per title id, filled only from 200 replies and never cleared, so switching back
     * to a tab can draw from it at once.
     */
    Map<String, PriceMenuContentModel> menuMap = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasActionBar(true);
        setTitle("价目表");
    }

    @Override
    public View onSetView(LayoutInflater inflater, ViewGroup container) {
        View v = inflater.inflate(R.layout.price_menu_fragment, container, false);
        return v;
    }

    @Override
    public void onCreateActionBar(DSActionBar actionBar) {
        super.onCreateActionBar(actionBar);
        actionBar.addAction(R.drawable.ic_question_help, "help", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The help action only shows a toast.
                Log.toast(getContext(), "price help");
            }
        });
    }

    @OnClick(R.id.looking)
    @Override
    public void onClick(View view) {
        // Passes the selected title's id and type; this button is only visible for type "2".
        if (view.getId() == R.id.looking) {
            Bundle bundle = new Bundle();
            bundle.putString("priceid", currentPriceMenuTitle.id);
            bundle.putString("pricetype", currentPriceMenuTitle.type);
            startFragment(HairdresserListFragment.class, bundle);
        }
    }

    @Override
    public void setupView() {
        super.setupView();
        // The bottom button and both layouts stay hidden or empty until the titles arrive.
        lookingButton.setVisibility(View.GONE);
        titleLayout.removeAllViews();
        contentTableView.removeAllViews();
        slidingNavigationLayout.setCustomNaviItemView(R.layout.common_navi_indicator, android.R.id.text1);
        slidingNavigationLayout.setOnNaviItemClickListener(new SlidingNavigationLayout.OnNaviItemClickListener() {
            @Override
            public void onItemClick(View v, int index) {
                // Each tab's tag is the title model it was added with in setupNaviItemView, so the
                // cast recovers the selection.
                currentPriceMenuTitle = (PriceMenuTitleModel) v.getTag();
                updateNaviItemView();
            }
        });

        getPriceMenu();
    }

    void getPriceMenu() {
        String url = "/api/priceinfo/titles";
        SalonLoading.getInstance().get(getActivity(), url, null, true, true, new SalonRequestCallback() {
            @Override
            public void requestSuccess(Exception e, int statusCode, String content, boolean localUse) {
                // Parsed without checking the status; setupNaviItemView returns early if this is
                // null.
                priceTitles = ModelParser.parseListModel(content, PriceMenuTitleModel.class);
                setupNaviItemView();
            }
        });
    }

    void updateNaviItemView() {
        titleLayout.removeAllViews();
        contentTableView.removeAllViews();
        if ("2".equals(currentPriceMenuTitle.type)) {
            lookingButton.setVisibility(View.VISIBLE);
        } else {
            lookingButton.setVisibility(View.GONE);
        }
        DSImageLoader.displayImage(iconImageView, currentPriceMenuTitle.icon, R.drawable.show_small_image_for_default);
        nameTextView.setText(currentPriceMenuTitle.title);
        descTextView.setText(currentPriceMenuTitle.intro);
        commentTextView.setText(currentPriceMenuTitle.desc);
        getPriceMenuList();
    }

    void getPriceMenuList() {
        // A cached table is drawn right away, and the request still goes out to replace it.
        boolean iscached = menuMap.containsKey(currentPriceMenuTitle.id);
        if (iscached) {
            setupTableHeader();
        }
        // Tabs are disabled while the request is pending and re-enabled in the callback after the
        // table is redrawn.
        slidingNavigationLayout.setEnabled(false);
        String url = "/api/priceinfo/list";
        Map<String, String> data = new HashMap<>();
        data.put("titleId", currentPriceMenuTitle.id);
        data.put("type", currentPriceMenuTitle.type);
        // The fourth argument is true only when nothing is cached for this title.
        SalonLoading.getInstance().get(getActivity(), url, data, !iscached, false, new SalonRequestCallback() {
            @Override
            public void requestSuccess(Exception e, int statusCode, String content, boolean localUse) {
                PriceMenuContentModel priceMenuContentModel = ModelParser.parseModel(content, PriceMenuContentModel.class);
                if (200 == statusCode) {
                    // The reply is stored under the title selected when it arrives. A non-200
                    // reply leaves any older cached table in place, which setupTableHeader then
                    // redraws; with no cache, the table stays empty.
                    menuMap.put(currentPriceMenuTitle.id, priceMenuContentModel);
                }
                setupTableHeader();
                slidingNavigationLayout.setEnabled(true);
            }
        });
    }

    private void setupNaviItemView() {
        if (priceTitles == null)
            return;
        // Old tabs are removed first so a repeated titles reply does not add them twice.
        slidingNavigationLayout.clearNaviItemViews();
        for (PriceMenuTitleModel t : priceTitles.getList()) {
            slidingNavigationLayout.addNaviItemView(t.title, t);
            // Keeps an existing selection, moved to the title with the same id from this list.
            // Otherwise it takes the first title with a non-empty id, or the last title if every
            // id is empty.
            if (currentPriceMenuTitle == null || TextUtils.isEmpty(currentPriceMenuTitle.id)
                    || currentPriceMenuTitle.id.equals(t.id)) {
                currentPriceMenuTitle = t;
            }
        }
        View selectedView = slidingNavigationLayout.findViewWithTag(currentPriceMenuTitle);
        if (selectedView != null) {
            // Clicking the tab runs the listener set in setupView, which is what loads the first
            // table; if no tab carries the chosen model, nothing is loaded.
            selectedView.performClick();
        }
    }

    void setupTableHeader() {
        titleLayout.removeAllViews();
        PriceMenuContentModel priceMenuContentModel = menuMap.get(currentPriceMenuTitle.id);
        if (priceMenuContentModel == null)
            return;
        for (int i = 0; i < priceMenuContentModel.titles().size(); i++) {
            // The first column gets weight 1.6 and the rest 1, matching the row cells built in
            // setupTableContent.
            TextView naviItemView = createDefaultNaviView(i == 0 ? 1.6f : 1f, getResources().getColor(R.color.text_color_weak));
            naviItemView.setText(priceMenuContentModel.titles().get(i));
            titleLayout.addView(naviItemView);
        }
        // For types other than "2", an invisible copy of the row button keeps the header columns
        // aligned with rows that end in a button.
        if (!"2".equals(currentPriceMenuTitle.type)) {
            View looking = LayoutInflater.from(getContext()).inflate(R.layout.price_menu_looking_button, titleLayout, false);
            looking.setVisibility(View.INVISIBLE);
            titleLayout.addView(looking);
        }
        // Rows are rebuilt after every header rebuild, so both come from the same cached entry.
        setupTableContent();
    }

    void setupTableContent() {
        contentTableView.removeAllViews();
        PriceMenuContentModel priceMenuContentModel = menuMap.get(currentPriceMenuTitle.id);
        if (priceMenuContentModel == null)
            return;
        for (int i = 0; i < priceMenuContentModel.content().size(); i++) {
            LinearLayout linearLayout = createContentLinearLayout(i);
            contentTableView.addView(linearLayout);
            // Each row is one comma-separated string whose first field is the row id and whose
            // later fields are cells; e.g. "7,Cut,80" shows Cut with weight 1.6 and 80 with weight
            // 1, and its button passes "7" as priceid.
            final ArrayList<String> contents = Collection2Utils.toArrayList(priceMenuContentModel.content().get(i), ",");
            for (int j = 1; j < contents.size(); j++) {
                TextView naviItemView = createDefaultNaviView(j == 1 ? 1.6f : 1f, getResources().getColor(R.color.text_color_black));
                naviItemView.setText(contents.get(j));
                linearLayout.addView(naviItemView);
            }
            // Row buttons depend on the type carried in the content reply.
            if (!"2".equals(priceMenuContentModel.type)) {
                View looking = LayoutInflater.from(getContext()).inflate(R.layout.price_menu_looking_button, linearLayout, false);
                // Copied to a final local so the click listener can capture it.
                final PriceMenuContentModel finalPriceMenuContentModel = priceMenuContentModel;
                looking.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Bundle bundle = new Bundle();
                        bundle.putString("priceid", contents.get(0));
                        bundle.putString("pricetype", finalPriceMenuContentModel.type);
                        startFragment(HairdresserListFragment.class, bundle);
                    }
                });
                linearLayout.addView(looking);
            }
        }
    }

    protected TextView createDefaultNaviView(float width, int textColor) {
        TextView historyView = new TextView(getContext());
        historyView.setSingleLine(true);
        historyView.setEllipsize(TextUtils.TruncateAt.END);
        historyView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        historyView.setTextColor(textColor);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_VERTICAL;
        // Width 0 with a weight splits the row by weight: with weights 1.6, 1 and 1 the first
        // column takes 1.6/3.6, about 44%.
        params.width = 0;
        params.weight = width;
        historyView.setLayoutParams(params);
        return historyView;
    }

    LinearLayout createContentLinearLayout(int i) {
        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setGravity(Gravity.CENTER_VERTICAL);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // 10dp above and below each row, converted to pixels for the current screen density.
        params.topMargin = DisplayUtils.dip2px(getContext(), 10);
        params.bottomMargin = DisplayUtils.dip2px(getContext(), 10);
        linearLayout.setLayoutParams(params);
        return linearLayout;
    }

}
