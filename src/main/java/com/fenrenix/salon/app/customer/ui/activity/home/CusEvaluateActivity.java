/*
 * Shows a paged list of evaluations for one product or one hairdresser, filtered by star rating.
 * The id and target type come from the intent. Tapping one of the five star labels calls
 * changeStar, which recolors the labels and starts a fresh load through getData. getData picks the
 * product or hairdresser request from type and sends star + 1 with since and until bounds and a
 * page size of 20. Its callback replaces or appends rows in the adapter. Pull to refresh reloads
 * the first page, and load more asks for rows older than the last one shown while isHaveMore is
 * set and no request is in flight.
 */
package com.fenrenix.salon.app.customer.ui.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.fenrenix.salon.app.R;
import com.fenrenix.salon.app.base.BaseActivity;
import com.fenrenix.salon.app.customer.entity.EvaluationEntity;
import com.fenrenix.salon.app.customer.ui.adapter.EvaluateAdapter;
import com.fenrenix.salon.app.lib.ui.util.widget.XListView;
import com.fenrenix.salon.app.lib.util.CheckUtil;
import com.fenrenix.salon.app.lib.util.Lg;
import com.fenrenix.salon.app.net.SalonLoading;
import com.fenrenix.salon.app.net.SalonRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * 评价列表（化妆品 和 发型师)
 * 
 */
public class CusEvaluateActivity extends BaseActivity implements View.OnClickListener
{
    /**
     * Intent extra keys: PASS_DATA_ID holds the id of the product or hairdresser, and REQUEST_TYPE
     * holds TYPE_PRODUCT or TYPE_HAIRDRESSER.
     */
    public final static String PASS_DATA_ID   = "pass_data_id";
    public final static String REQUEST_TYPE   = "request_type";

    /**
     * Values of type; in getData any value other than TYPE_PRODUCT goes down the hairdresser
     * request.
     */
    public final static int    TYPE_PRODUCT     = 0;
    public final static int    TYPE_HAIRDRESSER = 1;

    /**
     * Rows asked for per request; a reply with fewer rows than this ends paging.
     */
    private final static int   PAGE_SIZE      = 20;
    private XListView          lv_cus_evaluation;

    /**
     * Selected filter as a STAR constant. It is -1 before the first changeStar, so the initial
     * STAR5 call is not skipped as a repeat.
     */
    public int                 star           = -1;

    public int                 type           = TYPE_PRODUCT;

    private String             id;

    private EvaluateAdapter    adapter;

    /**
     * Star filters as zero-based indexes into txts. getData sends star + 1, so STAR1 asks for
     * rating 1 and STAR5 for rating 5.
     */
    public final static int    STAR1          = 0;
    public final static int    STAR2          = 1;
    public final static int    STAR3          = 2;
    public final static int    STAR4          = 3;
    public final static int    STAR5          = 4;

    private TextView           tv_evaluate_five, tv_evaluate_four, tv_evaluate_three, tv_evaluate_two, tv_evaluate_one;
    /**
     * Star labels indexed by STAR constant, so txts[star] is the one highlighted.
     */
    private TextView[]         txts           = new TextView[5];
    /**
     * Rows from network replies; load more reads the oldest ct from the end of this list.
     */
    private List<EvaluationEntity> evaluationEntityList      = new ArrayList<EvaluationEntity>();
    /**
     * Rows from replies flagged isCache are kept apart so they are not mixed into the network
     * list; the adapter shows whichever list the latest reply filled.
     */
    private List<EvaluationEntity> evaluationEntityListCache = new ArrayList<EvaluationEntity>();

    /**
     * isHaveMore is true only after a full page arrived; isLoading blocks a second load more while
     * a request is pending.
     */
    private boolean            isHaveMore     = false;
    private boolean            isLoading      = false;
    private boolean            isFirst        = true;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // The intent is read first; with an empty id, getData sends no request.
        id = getIntent().getStringExtra(PASS_DATA_ID);

        type = getIntent().getIntExtra(REQUEST_TYPE, TYPE_PRODUCT);

        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_customer_evaluate);

        // Loads the five-star list first. changeStar uses txts and the list view, so the widgets
        // must be bound by this point.
        changeStar(STAR5);
    }

    @Override
    protected void initHeader()
    {
        showLeftButton(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
        showTitle(R.string.act_evaluation_title);
    }

    @Override
    protected void initWidget()
    {
        lv_cus_evaluation = (XListView) findViewById(R.id.lv_cus_evaluation);

        // Each label goes into txts at the index equal to its STAR constant, which changeStar and
        // onClick both rely on.
        txts[4] = tv_evaluate_five = (TextView) findViewById(R.id.tv_evaluate_five);
        txts[3] = tv_evaluate_four = (TextView) findViewById(R.id.tv_evaluate_four);
        txts[2] = tv_evaluate_three = (TextView) findViewById(R.id.tv_evaluate_three);
        txts[1] = tv_evaluate_two = (TextView) findViewById(R.id.tv_evaluate_two);
        txts[0] = tv_evaluate_one = (TextView) findViewById(R.id.tv_evaluate_one);

        // Tapping an image in a row opens the preview at that picture. IS_DELETE 0 puts the
        // preview in its save mode, where pictures load by URL.
        adapter = new EvaluateAdapter(getApplicationContext(), new EvaluateAdapter.EvaluateAdapterListener(){
            @Override
            public void clickImage(int position,List<String> img){
                Intent intent = new Intent(CusEvaluateActivity.this, CusEvaluationPreviewActivity.class);
                intent.putExtra(CusEvaluationPreviewActivity.IS_DELETE, 0);
                intent.putExtra(CusEvaluationPreviewActivity.PICTURES_INTENT_INDEX, position);
                intent.putStringArrayListExtra(CusEvaluationPreviewActivity.PICTURESINTENT, (ArrayList<String>) img);
                startActivity(intent);
            }
        });
        lv_cus_evaluation.setAdapter(adapter);
    }

    @Override
    protected void setWidgetState()
    {
        // The footer stays hidden until a full page shows there may be more.
        lv_cus_evaluation.showOrHideFooter(false);
        lv_cus_evaluation.setOnRefreshListener(new XListView.OnRefreshListener()
        {
            @Override
            public void onRefresh()
            {
                long since = 0;
                if(evaluationEntityList.size() != 0)
                {
                    since = evaluationEntityList.get(0).ct + 1;
                }

                // Refresh reloads the newest page with no time bounds and no progress bar. isFresh
                // makes the callback replace the old rows instead of appending.
                getData(false, true, false, 0, 0);
            }
        });

        lv_cus_evaluation.setOnLoadMoreListener(true, new XListView.OnLoadMoreListener()
        {
            @Override
            public void onLoadMore()
            {
                // Paging runs only when the last reply was a full page, nothing is pending and
                // there is a row to page from.
                if(isHaveMore && !isLoading && evaluationEntityList.size() > 0)
                {
                    // until is the oldest shown ct minus one, so the next page starts strictly
                    // below it; a last row with ct 1000 asks for rows up to 999.
                    getData(false, false, false, 0, evaluationEntityList.get(evaluationEntityList.size() - 1).ct - 1);
                }

                // Hides the footer when the user scrolls to the end after paging has stopped.
                if(!isHaveMore)
                {
                    lv_cus_evaluation.showOrHideFooter(false);
                }
            }
        });

        for(int i = 0; i < txts.length; i++)
        {
            txts[i].setOnClickListener(this);
        }

        lv_cus_evaluation.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3)
            {

            }
        });

    }

    @Override
    public void onClick(View v)
    {
        // Any other view falls back to STAR5.
        int _star = CusEvaluateActivity.STAR5;
        switch(v.getId())
        {
            case R.id.tv_evaluate_five:
                _star = CusEvaluateActivity.STAR5;
                break;
            case R.id.tv_evaluate_four:
                _star = CusEvaluateActivity.STAR4;
                break;
            case R.id.tv_evaluate_three:
                _star = CusEvaluateActivity.STAR3;
                break;
            case R.id.tv_evaluate_two:
                _star = CusEvaluateActivity.STAR2;
                break;
            case R.id.tv_evaluate_one:
                _star = CusEvaluateActivity.STAR1;
                break;
            default:
                break;
        }

        // A tap on the label already selected does nothing, because changeStar skips an unchanged
        // star.
        changeStar(_star);
    }

    /**
     * 切换评论图标
     * 
     * @param _star
     */
    private void changeStar(int _star)
    {
        if(_star != star)    // 排除二次点击
        {
            // The star is stored before getData, so the new request and its requestStar use the
            // new filter and replies for the old one are dropped.
            star = _star;

            // 改变当前点击的评论图标变化
            for(int i = 0; i < txts.length; i++)
            {
                if(star == i)
                {
                    txts[i].setTextColor(getResources().getColor(R.color.act_customer_evaluation_font));
                }
                else
                {
                    txts[i].setTextColor(getResources().getColor(R.color.act_city_choose_txt_city_font));
                }
            }

            // 获取数据
            getData(true, false, true, 0, 0);
        }
    }

    /**
     * isChangeStar makes the callback replace rows and also empty the list on failure. isFresh
     * replaces rows but keeps them on failure. isShowBar is handed to the request for its progress
     * bar. since and until bound the rows by ct, and both are 0 on first-page loads.
     */
    private void getData(final boolean isChangeStar, final boolean isFresh, final boolean isShowBar, long since, long until)
    {
        // Marks a request as in flight so load more does not start a second one. Each callback
        // for the current star filter clears it.
        isLoading = true;

        // Replies are ignored once the star filter has changed since this request was made.
        final int requestStar = star;

        // The pull-to-refresh spinner is stopped as soon as a request starts, not when its reply
        // arrives.
        lv_cus_evaluation.stopRefresh();    // 停止刷新

        if(CheckUtil.isEmpty(id))
        {
            return;
        }

        // 如果是化妆品详情
        if(type == TYPE_PRODUCT)
        {

            // Product branch: star + 1 turns the zero-based STAR index into the rating sent, so
            // STAR4 (3) sends 4.
            SalonLoading.getInstance().evaluationListProduct_cp(this, isShowBar, id ,star + 1, since, until, PAGE_SIZE, new SalonRequest.SalonRequestCallback()
            {
                @Override
                public void requestSuccess(Exception e, int code, String result, boolean isCache)
                {
                    if(requestStar != star)
                    {
                        return;
                    }

                    isLoading = false;

                    // On an error, rows are kept when paging or refreshing; only a star change
                    // empties the list, so rows of the old rating do not stay on screen.
                    if(!CheckUtil.isEmpty(e))
                    {
                        Lg.e(e.toString());
                        if(isChangeStar)
                        {
                            isHaveMore = false;
                            lv_cus_evaluation.showOrHideFooter(false);
                            evaluationEntityList.clear();
                            adapter.resetData(evaluationEntityList);
                        }
                    }
                    else if(!CheckUtil.isEmpty(result))
                    {
                        Lg.d("tg", "===111getData.result====>" + result);

                        List<EvaluationEntity> tempList = EvaluationEntity.getEvaluationEntityList(result);

                        if(!CheckUtil.isEmpty(tempList))
                        {
                            // A short page means there is no more: 12 rows of 20 hide the footer,
                            // while exactly 20 keeps it.
                            if(tempList.size() < PAGE_SIZE)
                            {
                                isHaveMore = false;
                                lv_cus_evaluation.showOrHideFooter(false);
                            }
                            else
                            {
                                isHaveMore = true;
                                lv_cus_evaluation.showOrHideFooter(true);
                            }

                            // Cached replies fill the separate cache list, which is replaced on a
                            // star change or refresh and appended to otherwise; the adapter then
                            // shows that list.
                            if(isCache)
                            {
                                Lg.d("tg", "===111getData.tempList.isCache====>true");

                                if(isChangeStar || isFresh)
                                {
                                    evaluationEntityListCache.clear();
                                }

                                evaluationEntityListCache.addAll(tempList);

                                if(tempList.size() < PAGE_SIZE)
                                {
                                    isHaveMore = false;
                                    lv_cus_evaluation.showOrHideFooter(false);
                                }
                                else
                                {
                                    isHaveMore = true;
                                    lv_cus_evaluation.showOrHideFooter(true);
                                }

                                adapter.resetData(evaluationEntityListCache);
                            }
                            else
                            {
                                Lg.d("tg", "===111getData.tempList.isCache====>false");
                                // Network replies replace the main list on a star change or
                                // refresh and append to it when paging.
                                if(isChangeStar || isFresh)
                                {
                                    evaluationEntityList.clear();
                                }
                                evaluationEntityList.addAll(tempList);
                                if(tempList.size() < PAGE_SIZE)
                                {
                                    isHaveMore = false;
                                    lv_cus_evaluation.showOrHideFooter(false);
                                }
                                else
                                {
                                    isHaveMore = true;
                                    lv_cus_evaluation.showOrHideFooter(true);
                                }
                                adapter.resetData(evaluationEntityList);
                            }
                        }
                        else
                        {
                            // A parsed reply with no rows ends paging; the list is emptied only
                            // when the star filter changed.
                            isHaveMore = false;
                            lv_cus_evaluation.showOrHideFooter(false);
                            if(isChangeStar)
                            {
                                evaluationEntityList.clear();
                                adapter.resetData(evaluationEntityList);
                            }
                        }

                    }
                    else
                    {
                        // An empty reply body is handled the same way as a reply with no rows.
                        isHaveMore = false;
                        lv_cus_evaluation.showOrHideFooter(false);

                        if(isChangeStar)
                        {
                            evaluationEntityList.clear();
                            adapter.resetData(evaluationEntityList);
                        }
                    }
                }
            });
        }
        else
        {
            // Hairdresser branch with the same arguments and handling as the product branch. Here
            // the cache and network paths reset the adapter before updating the footer.
            SalonLoading.getInstance().evaluationListHairdresser_cp(this, isShowBar, id,star + 1, since, until, PAGE_SIZE, new SalonRequest.SalonRequestCallback()
            {
                @Override
                public void requestSuccess(Exception e, int code, String result, boolean isCache)
                {
                    if(requestStar != star)
                    {
                        return;
                    }

                    isLoading = false;

                    if(!CheckUtil.isEmpty(e))
                    {
                        Lg.e(e.toString());
                        if(isChangeStar)
                        {
                            isHaveMore = false;
                            lv_cus_evaluation.showOrHideFooter(false);
                            evaluationEntityList.clear();
                            adapter.resetData(evaluationEntityList);
                        }
                    }
                    else if(!CheckUtil.isEmpty(result))
                    {
                        Lg.d("tg", "===222getData.result====>" + result);

                        List<EvaluationEntity> tempList = EvaluationEntity.getEvaluationEntityList(result);

                        if(!CheckUtil.isEmpty(tempList))
                        {
                            if(tempList.size() < PAGE_SIZE)
                            {
                                isHaveMore = false;
                                lv_cus_evaluation.showOrHideFooter(false);
                            }
                            else
                            {
                                isHaveMore = true;
                                lv_cus_evaluation.showOrHideFooter(true);
                            }

                            if(isCache)
                            {
                                Lg.d("tg", "===222getData.tempList.isCache====>true");

                                if(isChangeStar || isFresh)
                                {
                                    evaluationEntityListCache.clear();
                                }

                                evaluationEntityListCache.addAll(tempList);

                                adapter.resetData(evaluationEntityListCache);

                                if(tempList.size() < PAGE_SIZE)
                                {
                                    isHaveMore = false;
                                    lv_cus_evaluation.showOrHideFooter(false);
                                }
                                else
                                {
                                    isHaveMore = true;
                                    lv_cus_evaluation.showOrHideFooter(true);
                                }

                            }
                            else
                            {
                                Lg.d("tg", "===222getData.tempList.isCache====>false");
                                if(isChangeStar || isFresh)
                                {
                                    evaluationEntityList.clear();
                                }
                                evaluationEntityList.addAll(tempList);

                                adapter.resetData(evaluationEntityList);

                                if(tempList.size() < PAGE_SIZE)
                                {
                                    isHaveMore = false;
                                    lv_cus_evaluation.showOrHideFooter(false);
                                }
                                else
                                {
                                    isHaveMore = true;
                                    lv_cus_evaluation.showOrHideFooter(true);
                                }
                            }
                        }
                        else
                        {
                            isHaveMore = false;
                            lv_cus_evaluation.showOrHideFooter(false);
                            if(isChangeStar)
                            {
                                evaluationEntityList.clear();
                                adapter.resetData(evaluationEntityList);
                            }
                        }

                    }
                    else
                    {
                        isHaveMore = false;
                        lv_cus_evaluation.showOrHideFooter(false);

                        if(isChangeStar)
                        {
                            evaluationEntityList.clear();
                            adapter.resetData(evaluationEntityList);
                        }
                    }
                }
            });
        }

    }

}
