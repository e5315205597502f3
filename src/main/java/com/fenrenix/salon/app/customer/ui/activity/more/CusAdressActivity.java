/*
 * Shows a paged list of shop addresses under a scaled header view. setWidgetState attaches the
 * adapter and requests page 1, and each load-more scroll advances page and calls getData again.
 * The getData callback appends the returned shops and uses the batch size to decide whether more
 * pages exist. The isEnd flag links the two: the callback sets it and the load-more listener reads
 * it to stop asking. Cached and network batches are kept in separate lists, so the adapter is
 * reset with whichever source just answered.
 */
package com.fenrenix.salon.app.customer.ui.activity.more;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.fenrenix.salon.app.R;
import com.fenrenix.salon.app.base.BaseActivity;
import com.fenrenix.salon.app.base.Salon;
import com.fenrenix.salon.app.customer.entity.ShopEntity;
import com.fenrenix.salon.app.customer.ui.adapter.AddressAdapter;
import com.fenrenix.salon.app.lib.ui.util.RelayoutViewTool;
import com.fenrenix.salon.app.lib.ui.util.widget.XListView;
import com.fenrenix.salon.app.lib.util.CheckUtil;
import com.fenrenix.salon.app.net.SalonLoading;
import com.fenrenix.salon.app.net.SalonRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * function: 门店地址页
 */
public class CusAdressActivity extends BaseActivity implements View.OnClickListener {

    private XListView lv_cus_address;
    private View address_head;
    private AddressAdapter addressAdapter;
    //列表动态数据
    private List<ShopEntity> list = new ArrayList<ShopEntity>();
    /**
     * Collects batches the callback flags as cached; network batches go into list instead, so the
     * two sources never mix in one list.
     */
    private List<ShopEntity> listCache = new ArrayList<ShopEntity>();

    /**
     * Pages are 1-based; size is both the page length sent to the server and the threshold for
     * detecting the last page.
     */
    int page = 1;//当前页
    int size = 20;//每页个数
    /**
     * Set only by the request callback; once true, load-more just hides the footer and sends
     * nothing.
     */
    boolean isEnd = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_cus_address);
    }

    @Override
    protected void initHeader() {
        showLeftButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CusAdressActivity.this.finish();
            }
        });
        showTitle(R.string.act_shop_address);
    }

    @Override
    protected void initWidget() {
        // Inflated with no parent, then scaled by the app-wide screen-width factor before it is
        // added as the list header.
        address_head = getLayoutInflater().inflate(R.layout.head_cus_address, null);
        //根据项目中的固定尺寸，重定义组件大小 <-通常适用于， 写死尺寸的项目
        RelayoutViewTool.relayoutViewWithScale(address_head, Salon.screenWidthScale);

        lv_cus_address = (XListView) findViewById(R.id.lv_cus_address);
        lv_cus_address.addHeaderView(address_head);

    }

    @Override
    protected void setWidgetState() {
        lv_cus_address.showOrHideFooter(false);
        lv_cus_address.setOnLoadMoreListener(true, new XListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (isEnd) {
                    lv_cus_address.showOrHideFooter(false);
                } else {
                    lv_cus_address.showOrHideFooter(true);
                    // The page number is advanced before the request goes out, so the callback
                    // always answers for the latest page.
                    page++;
                    getData(page, size);
                }
            }
        });
        addressAdapter = new AddressAdapter(this);
        lv_cus_address.setAdapter(addressAdapter);

        // First request, for page 1; this needs lv_cus_address, so initWidget must have found the
        // list before this runs.
        getData(page, size);
    }

    @Override
    public void onClick(View v) {

    }

    private void getData(int _page, int _size) {
        // Ends any running refresh animation before a new request is sent.
        lv_cus_address.stopRefresh();

        SalonLoading.getInstance().address_cp(this, _page, _size, new SalonRequest.SalonRequestCallback() {
            @Override
            public void requestSuccess(Exception e, int code, String result, boolean isCache) {
                Log.d("cus_address:", result + "  ,e" + e);

                if (CheckUtil.isEmpty(e) && !CheckUtil.isEmpty(result)) {
                    List<ShopEntity> shopEntityList = ShopEntity.getShopList(result);

                    // A full batch means more may follow: 20 items with size 20 keeps the footer
                    // and paging open, while 7 items marks the end and hides the footer.
                    if (shopEntityList.size() >= size) {
                        isEnd = false;
                        lv_cus_address.showOrHideFooter(true);
                    } else {
                        isEnd = true;
                        lv_cus_address.showOrHideFooter(false);
                    }
                    //分批显示到页面
                    if (isCache) {
                        // Cached batches accumulate here and the adapter is reset with the whole
                        // cached list, not just the new batch.
                        listCache.addAll(shopEntityList);
                        addressAdapter.reSetData(listCache);
                    } else {
                        list.addAll(shopEntityList);
                        addressAdapter.reSetData(list);
                    }
                } else {
                    // An exception or an empty response also ends paging, so later scrolls send no
                    // further requests.
                    isEnd = true;
                    lv_cus_address.showOrHideFooter(false);
                }
            }
        });

    }

}
