/*
 * Shows a paged list of hairdressers to book and hands the chosen one back to the caller with
 * RESULT_OK, as a serializable extra under INTENT_ENTITY. initWidget inflates four header views
 * and sets up the adapter. It then requests the last-booked hairdresser, only when logged in, and
 * the first page of the list. getData appends each page to bespeakHairdresserEntities and resets
 * the adapter with it. Refresh and the two sort headers clear that list, bump listGeneration and
 * restart at page 1, so a response from before the clear is dropped. sort, order, page and isEnd
 * are shared state that getData reads on each call.
 */
package com.fenrenix.salon.app.customer.ui.activity.bespeak;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.fenrenix.salon.app.lib.ui.util.RelayoutViewTool;
import com.fenrenix.salon.app.lib.ui.util.widget.XListView;
import com.fenrenix.salon.app.lib.util.CheckUtil;
import com.fenrenix.salon.app.lib.util.ToastUtil;
import com.fenrenix.salon.app.R;
import com.fenrenix.salon.app.base.BaseActivity;
import com.fenrenix.salon.app.base.Salon;
import com.fenrenix.salon.app.customer.entity.BespeakHairdresserEntity;
import com.fenrenix.salon.app.customer.ui.activity.home.NHairdresserDetailsActivity;
import com.fenrenix.salon.app.customer.ui.adapter.BespeakHairdresserAdapter;
import com.fenrenix.salon.app.net.PicassoImageLoading;
import com.fenrenix.salon.app.net.SalonLoading;
import com.fenrenix.salon.app.net.SalonRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * 预约理发师
 */
public class BespeakHairdresserActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Key for the selected entity in the result bundle, used both by list row taps and by the
     * last-hairdresser header row.
     */
    public final static String INTENT_ENTITY = "entity";
    private LinearLayout act_bespeak_hairdresser_synthesize_lay,       //综合
            act_bespeak_hairdresser_popularity_lay;           //人气
    private XListView act_bespeak_hairdresser_list;
    private BespeakHairdresserAdapter adapter;
    private TextView act_bespeak_hairdresser_synthesize_txt,           //综合
            act_bespeak_hairdresser_popularity_txt,           //人气
            act_bespeak_hairdresser_recently_txt;
    private ImageView act_bespeak_hairdresser_synthesize_img,         //综合
            act_bespeak_hairdresser_popularity_img;          //人气
    /**
     * True when that header was last applied in descending order, so the next tap on the same
     * header switches to ascending; tapping one header resets the other's flag to false.
     */
    private boolean isSClick=false,                       //综合最终状态
            isPClick=false;                       //人气最终状态
    /**
     * Views inside the handlerRecentlyList header row, filled by getListData from the last-booked
     * hairdresser rather than by the adapter.
     */
    private ImageView adapter_bespeak_hairdresser_img,
            adapter_bespeak_top_image;
    private LinearLayout adapter_bespeak_hairdresser_margin;
    private TextView adapter_bespeak_hairdresser_text,
            adapter_bespeak_top_text,
            adapter_bespeak_orders_text,
            adapter_bespeak_hairdresser_year;
    private RatingBar adapter_bespeak_hairdresser_ratingBar;
    private List<BespeakHairdresserEntity> bespeakHairdresserEntities=new ArrayList<BespeakHairdresserEntity>();
    /**
     * handlerRecentlyView holds the "recent" title and handlerRecentlyList the single hairdresser
     * row; getLastHairdressser removes both together when there is nothing to show.
     */
    private View handlerRecentlyView,handlerRecentlyList;
    private TextView adapter_hairdress_shop_txt = null;
    private TextView adapter_bespeak_hairdresser_address = null ;
    private TextView adapter_bespeak_hairdresser_distance = null ;

    public final static int INTENT_CODE=1;

    /**
     * Sent with every list request; the defaults match the composite header, which initWidget
     * marks as active and descending.
     */
    private String sort="composite";
    private String order="desc";
    /**
     * page is 1-based; size is both the page size requested and the threshold for detecting the
     * last page.
     */
    private int page=1,size=20;
    /**
     * Set once a page comes back empty or shorter than size; load-more then only hides the footer
     * and sends nothing.
     */
    private boolean isEnd=false;
    /**
     * Bumped whenever the list is cleared, so responses to requests sent before that are dropped.
     */
    private int listGeneration=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_bespeak_hairdresser);
    }

    @Override
    protected void onResume() {
        super.onResume();

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    @Override
    protected void initHeader() {
        showTitle(R.string.act_bespeak_hairdresser_title_text);
        showLeftButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initWidget() {
        // Each header is scaled to the screen width before being added; the addHeaderView order
        // below stacks them as the recent title, the recent row, the "all" view and the sort bar.
        handlerRecentlyView = View.inflate(this, R.layout.act_bespeak_hairdresser_recently, null);
        RelayoutViewTool.relayoutViewWithScale(handlerRecentlyView, Salon.screenWidthScale);
        handlerRecentlyList = View.inflate(this,R.layout.adapter_bespeak_hairdresser,null);
        RelayoutViewTool.relayoutViewWithScale(handlerRecentlyList, Salon.screenWidthScale);
        View handlerAllView = View.inflate(this, R.layout.act_bespeak_hairdresser_all, null);
        RelayoutViewTool.relayoutViewWithScale(handlerAllView, Salon.screenWidthScale);
        View handlerSortView = View.inflate(this, R.layout.act_bespeak_hairdresser_sort, null);
        RelayoutViewTool.relayoutViewWithScale(handlerSortView, Salon.screenWidthScale);

        act_bespeak_hairdresser_list=(XListView)findViewById(R.id.act_bespeak_hairdresser_list);

        //适配器
        adapter=new BespeakHairdresserAdapter(this, new BespeakHairdresserAdapter.HairdresserListener() {
            @Override
            public void HairdresserIcon(BespeakHairdresserEntity entity) {

            }

            @Override
            public void HairdresserLay(BespeakHairdresserEntity entity) {
                Intent intent=new Intent();
                Bundle bundle=new Bundle();
                bundle.putSerializable(INTENT_ENTITY,entity);
                intent.putExtras(bundle);
                setResult(RESULT_OK,intent);
                finish();
            }
        });

        act_bespeak_hairdresser_list.addHeaderView(handlerRecentlyView);
        act_bespeak_hairdresser_list.addHeaderView(handlerRecentlyList);
        act_bespeak_hairdresser_list.addHeaderView(handlerAllView);
        act_bespeak_hairdresser_list.addHeaderView(handlerSortView);

        // The recent row and its title start hidden; getListData makes them visible only once a
        // last hairdresser has been parsed.
        adapter_bespeak_hairdresser_margin=(LinearLayout)handlerRecentlyList.findViewById(R.id.adapter_bespeak_hairdresser_margin);
        adapter_bespeak_hairdresser_margin.setVisibility(View.GONE);
        act_bespeak_hairdresser_recently_txt=(TextView)handlerRecentlyView.findViewById(R.id.act_bespeak_hairdresser_recently_txt);
        act_bespeak_hairdresser_recently_txt.setVisibility(View.GONE);

        act_bespeak_hairdresser_synthesize_lay=(LinearLayout)handlerSortView.findViewById(R.id.act_bespeak_hairdresser_synthesize_lay);
        act_bespeak_hairdresser_synthesize_txt=(TextView)handlerSortView.findViewById(R.id.act_bespeak_hairdresser_synthesize_txt);
        act_bespeak_hairdresser_synthesize_img=(ImageView)handlerSortView.findViewById(R.id.act_bespeak_hairdresser_synthesize_img);

        act_bespeak_hairdresser_popularity_lay=(LinearLayout)handlerSortView.findViewById(R.id.act_bespeak_hairdresser_popularity_lay);
        act_bespeak_hairdresser_popularity_txt=(TextView)handlerSortView.findViewById(R.id.act_bespeak_hairdresser_popularity_txt);
        act_bespeak_hairdresser_popularity_img=(ImageView)handlerSortView.findViewById(R.id.act_bespeak_hairdresser_popularity_img);

        // Flips isSClick from false to true so the state matches the default composite/desc
        // request; the first tap on the composite header then asks for ascending.
        isSClick=!isSClick;
        act_bespeak_hairdresser_synthesize_txt.setTextColor(getResources().getColor(R.color.act_hairdresser_sort_text_color));
        act_bespeak_hairdresser_synthesize_img.setBackgroundResource(R.drawable.sort_down);

        act_bespeak_hairdresser_list.setAdapter(adapter);
        adapter_bespeak_hairdresser_img=(ImageView)handlerRecentlyList.findViewById(R.id.adapter_bespeak_hairdresser_img);
        adapter_bespeak_hairdresser_text=(TextView)handlerRecentlyList.findViewById(R.id.adapter_bespeak_hairdresser_text);
        adapter_bespeak_top_image=(ImageView)handlerRecentlyList.findViewById(R.id.adapter_bespeak_top_image);
        adapter_bespeak_top_text=(TextView)handlerRecentlyList.findViewById(R.id.adapter_bespeak_top_text);
        adapter_bespeak_orders_text=(TextView)handlerRecentlyList.findViewById(R.id.adapter_bespeak_orders_text);
        adapter_bespeak_hairdresser_ratingBar=(RatingBar)handlerRecentlyList.findViewById(R.id.adapter_bespeak_hairdresser_ratingBar);
        adapter_bespeak_hairdresser_year=(TextView)handlerRecentlyList.findViewById(R.id.adapter_bespeak_hairdresser_year);
        adapter_hairdress_shop_txt = (TextView)handlerRecentlyList.findViewById(R.id.adapter_hairdress_shop_txt);
        adapter_bespeak_hairdresser_address = (TextView)handlerRecentlyList.findViewById(R.id.adapter_bespeak_hairdresser_address);
        adapter_bespeak_hairdresser_distance = (TextView)handlerRecentlyList.findViewById(R.id.adapter_bespeak_hairdresser_distance);

        // The two requests are independent, so the header row and the list may be filled in either
        // order.
        getLastHairdressser();

        getData();
    }

    @Override
    protected void setWidgetState() {
        act_bespeak_hairdresser_synthesize_lay.setOnClickListener(this);
        act_bespeak_hairdresser_popularity_lay.setOnClickListener(this);
        // Pull-to-refresh drops all rows and reloads page 1 with the current sort and order.
        act_bespeak_hairdresser_list.setOnRefreshListener(new XListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                ClearData();
                page=1;
                getData();
            }
        });
        // Advances page only when more data is expected; getData rolls page back if the request
        // fails.
        act_bespeak_hairdresser_list.setOnLoadMoreListener(true, new XListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (isEnd) {
                    act_bespeak_hairdresser_list.showOrHideFooter(false);
                } else {
                    act_bespeak_hairdresser_list.showOrHideFooter(true);
                    page += 1;
                    getData();
                }
            }
        });
    }

    /**
     * 数据联网
     */
    private void getData() {
        // The refresh indicator is stopped as soon as a request is sent, not when its response
        // arrives.
        act_bespeak_hairdresser_list.stopRefresh();
        // For example, a request sent at generation 0 whose response arrives after a refresh
        // (generation now 1) returns without touching page, isEnd or the rows.
        final int gen = listGeneration;
        SalonLoading.getInstance().hairdresserList_cp(this, false, sort, order, page, size, new SalonRequest.SalonRequestCallback() {
            @Override
            public void requestSuccess(Exception exception, int status, String result, boolean isCache) {
                if (gen != listGeneration) {
                    return;
                }
                if (CheckUtil.isEmpty(exception)) {

                    // An empty body is read as the end of the list; rows already shown are kept.
                    if (CheckUtil.isEmpty(result)) {
                        isEnd=true;
                        act_bespeak_hairdresser_list.showOrHideFooter(false);
                    }else {
                        Log.d("result", "result==" + result);
                        // On 401 the page counter is stepped back, so a failed load of page 3
                        // leaves page at 2 and the next load-more asks for page 3 again.
                        if (status == 401) {
                            ToastUtil.toast("请登录...");
                            if (page > 1) {
                                page -= 1;
                            }
                        } else {
                            List<BespeakHairdresserEntity> temp= BespeakHairdresserEntity.getListData(result);
                            // With size 20, a page of 13 rows sets isEnd and hides the footer. A
                            // full page of 20 keeps the footer, and the next load-more may then
                            // return empty and reach the branch above.
                            if (temp.size()<size) {
                                isEnd=true;
                                act_bespeak_hairdresser_list.showOrHideFooter(false);
                            }else{
                                isEnd=false;
                                act_bespeak_hairdresser_list.showOrHideFooter(true);
                            }
                            // Pages accumulate in this list, and the adapter is given the whole
                            // list after each page.
                            bespeakHairdresserEntities.addAll(temp);
                            adapter.resetData(bespeakHairdresserEntities);
                        }
                    }
                } else {
                    Log.d("error", "exception==" + exception);
                    // A failed request steps page back in the same way as a 401 and leaves isEnd
                    // unchanged.
                    if (page > 1) {
                        page -= 1;
                    }
                }
            }
        });
    }

    /**
     * 清空数据
     */
    private void ClearData(){
        // Callers reset page and call getData themselves; the generation bump makes responses
        // still in flight from the old list be ignored.
        bespeakHairdresserEntities.clear();
        listGeneration++;
    }
    /**
     * 获取上次预约理发师
     */
    private void getLastHairdressser(){

        // When not logged in, no request is made and both recent headers stay in the list with
        // their content hidden.
        if(SalonLoading.getInstance().token.checkLoginStatus()){
        SalonLoading.getInstance().last_hairdresser_cp(this, true, new SalonRequest.SalonRequestCallback() {
            @Override
            public void requestSuccess(Exception exception, int status, String result, boolean isCache) {

                if(CheckUtil.isEmpty(exception)){
                    // An empty body, an unparsable entity or an entity without a name all remove
                    // both recent headers.
                    if(CheckUtil.isEmpty(result)) {
                        Log.d("result", "resultHairdressser" + result);
                        act_bespeak_hairdresser_list.removeHeaderView(handlerRecentlyView);
                        act_bespeak_hairdresser_list.removeHeaderView(handlerRecentlyList);
                    }else{
                        BespeakHairdresserEntity entity=BespeakHairdresserEntity.getObjectData(result);
                        if (entity == null) {
                            act_bespeak_hairdresser_list.removeHeaderView(handlerRecentlyView);
                            act_bespeak_hairdresser_list.removeHeaderView(handlerRecentlyList);
                            return;
                        }
                        if(entity.name==null){
                            act_bespeak_hairdresser_list.removeHeaderView(handlerRecentlyView);
                            act_bespeak_hairdresser_list.removeHeaderView(handlerRecentlyList);
                        }else{
                            getListData(entity);
                        }
                    }
                }else{
                    // On a request error the headers stay in place but keep the hidden state set
                    // in initWidget.
                    Log.d("error","getLastHairdressser="+exception);
                }
            }
        });
        }
    }

    /**
     * Fills the recent row from the last-booked hairdresser and wires its two taps;
     * getLastHairdressser only calls it with a non-null entity that has a name.
     */
    private void getListData(final BespeakHairdresserEntity entity){

        if(CheckUtil.isEmpty(entity)){
            adapter_bespeak_hairdresser_margin.setVisibility(View.GONE);
            act_bespeak_hairdresser_recently_txt.setVisibility(View.GONE);
        }else{
            adapter_bespeak_hairdresser_margin.setVisibility(View.VISIBLE);
            act_bespeak_hairdresser_recently_txt.setVisibility(View.VISIBLE);

            PicassoImageLoading.getInstance().downLoadImage(adapter_bespeak_hairdresser_img, SalonLoading.getImageUrl(entity.icon, 100, 100), R.drawable.hair_my_img_default, 300, true);
            adapter_bespeak_hairdresser_text.setText(entity.name);
            // Grades 0, 1 and 2 pick one of three badge images; any other grade leaves the badge
            // background as it was.
            switch (entity.grade){
                case 0:
                    adapter_bespeak_top_image.setBackgroundResource(R.drawable.common_img_jd3);
                    break;
                case 1:
                    adapter_bespeak_top_image.setBackgroundResource(R.drawable.common_img_jd2);
                    break;
                case 2:
                    adapter_bespeak_top_image.setBackgroundResource(R.drawable.common_img_jd1);
                    break;
            }
            adapter_bespeak_top_text.setText(entity.title);
            adapter_bespeak_orders_text.setText("接单" + entity.popularity + "次");
            adapter_bespeak_hairdresser_ratingBar.setRating(entity.star);
            // The years count is coloured #ff7286 between grey label text; workYears 5 renders as
            // 从业5年 with only the 5 highlighted.
            String year = "<font color='#525252'>从业</font><font color='#ff7286'>" + entity.workYears + "</font><font color='#525252'>年</font>";
            adapter_bespeak_hairdresser_year.setText(Html.fromHtml(year));

            if(!CheckUtil.isEmpty(entity.shop.type)){
                adapter_hairdress_shop_txt.setText(entity.shop.type);
            }

            // The default colour is written back into the entity, so an entity returned from this
            // row carries it.
            if(CheckUtil.isEmpty(entity.shop.typecolor)){
                entity.shop.typecolor = "#e3ac4c" ;
            }

            // Recolours the tag's existing shape background instead of replacing it, which keeps
            // its shape from the layout.
            GradientDrawable myGrad = (GradientDrawable)adapter_hairdress_shop_txt.getBackground();
            myGrad.setColor(Color.parseColor(entity.shop.typecolor));

            adapter_bespeak_hairdresser_address.setText(entity.shop.name);

            // When CheckUtil treats either coordinate as empty, placeholder text is shown instead
            // of a distance.
            if (CheckUtil.isEmpty(Double.valueOf(entity.shop.location.geo.x)) || CheckUtil.isEmpty(Double.valueOf(entity.shop.location.geo.y))) {

                adapter_bespeak_hairdresser_distance.setText("暂无数据");

            } else {
                // getDistance builds HTML text from the coordinates with the distance coloured
                // #ff7386, which fromHtml turns into styled text.
                adapter_bespeak_hairdresser_distance.setText(Html.fromHtml(entity.shop.location.geo.getDistance(entity.shop.location.geo.x,entity.shop.location.geo.y,"#ff7386")));
            }

            //去理发师详情页面
            adapter_bespeak_hairdresser_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent(BespeakHairdresserActivity.this,NHairdresserDetailsActivity.class);
                    intent.putExtra("pass_data_hairdresser_id",entity.id);
                    startActivity(intent);
                }
            });

            // Tapping the rest of the row returns the entity exactly as a tap on a list row does.
            adapter_bespeak_hairdresser_margin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent();
                    Bundle bundle=new Bundle();
                    bundle.putSerializable(INTENT_ENTITY,entity);
                    intent.putExtras(bundle);
                    setResult(RESULT_OK,intent);
                    finish();
                }
            });

            }
    }

    /**
     * Toggles order between ascending and descending; any value other than "asc" becomes "asc". It
     * sends no request.
     */
    public void switchOrderType(){

        if(order.compareTo("asc")==0){
            order="desc";
        }else{
            order="asc";
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){
            case R.id.act_bespeak_hairdresser_synthesize_lay:

                // The list is cleared before the request is sent, so a response to the previous
                // sort is dropped by the generation check.
                ClearData();
                page=1;
                sort="composite";
                // From the initial state (isSClick true) the first tap gives composite/asc and the
                // next gives composite/desc, alternating from then on.
                if(!isSClick){
                    isSClick=!isSClick;
                    act_bespeak_hairdresser_synthesize_img.setBackgroundResource(R.drawable.sort_down);
                    order="desc";
                }else{
                    isSClick=!isSClick;
                    act_bespeak_hairdresser_synthesize_img.setBackgroundResource(R.drawable.sort_up);

                    order="asc";
                }

                // Clearing isPClick means the next popularity tap starts descending, and that
                // header is drawn as inactive.
                isPClick=false;
                act_bespeak_hairdresser_synthesize_txt.setTextColor(getResources().getColor(R.color.act_hairdresser_sort_text_color));
                act_bespeak_hairdresser_popularity_txt.setTextColor(getResources().getColor(R.color.adapter_bespeak_text_color));
                act_bespeak_hairdresser_popularity_img.setBackgroundResource(R.drawable.sort_default);

                getData();

                break;
            case R.id.act_bespeak_hairdresser_popularity_lay:

                ClearData();
                page=1;
                sort="popularity";

                // After any composite tap isPClick is false, so the first popularity tap asks for
                // descending and a repeat tap asks for ascending.
                if(!isPClick){
                    isPClick=!isPClick;
                    act_bespeak_hairdresser_popularity_img.setBackgroundResource(R.drawable.sort_down);
                    order="desc";
                }else{
                    isPClick=!isPClick;
                    act_bespeak_hairdresser_popularity_img.setBackgroundResource(R.drawable.sort_up);
                    order="asc";
                }
                // Resetting isSClick means a later composite tap starts descending again.
                isSClick=false;
                act_bespeak_hairdresser_popularity_txt.setTextColor(getResources().getColor(R.color.act_hairdresser_sort_text_color));
                act_bespeak_hairdresser_synthesize_txt.setTextColor(getResources().getColor(R.color.adapter_bespeak_text_color));
               act_bespeak_hairdresser_synthesize_img.setBackgroundResource(R.drawable.sort_default);

                getData();
                break;
        }
    }
}
