/*
 * Lets the user pick service projects for one hairdresser, whose id arrives under INTENT_ID, and
 * returns the picks to the caller. Selections made earlier arrive under INTENT_SAVE_STATE and are
 * handed to the adapter. Each adapter callback replaces list with the adapter's current
 * saved-state list. Both the back button and the confirm button return list and listSize with
 * RESULT_OK, so leaving either way keeps the current selection.
 */
package com.fenrenix.salon.app.customer.ui.activity.bespeak;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import com.fenrenix.salon.app.lib.ui.util.widget.XListView;
import com.fenrenix.salon.app.lib.util.CheckUtil;
import com.fenrenix.salon.app.R;
import com.fenrenix.salon.app.base.BaseActivity;
import com.fenrenix.salon.app.customer.entity.BespeakProjectEntity;
import com.fenrenix.salon.app.customer.ui.adapter.BespeakProjectAdapter;
import com.fenrenix.salon.app.net.SalonLoading;
import com.fenrenix.salon.app.net.SalonRequest;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 预约项目
 */
public class BespeakProjectActivity extends BaseActivity{

    public final static String INTENT_ID="hairdresserId";
    public final static String INTENT_LISTTAG="listTag";
    public final static String INTENT_LISTENTITY="listEntity";
    public final static String INTENT_LISTSIZE="listSize";
    public final static String INTENT_SAVE_STATE = "list_save_state";
    private XListView act_bespeak_project_list;
    private BespeakProjectAdapter adapter;
    private String hairdresserId;
    private List<Integer> listSize=new ArrayList<Integer>();
    private List<BespeakProjectEntity> bespeakProjectEntities=new ArrayList<BespeakProjectEntity>();
    private List<BespeakProjectEntity> listState=new ArrayList<BespeakProjectEntity>();
    /**
     * Holds the selection returned to the caller; it stays empty until the adapter reports a
     * selection through its callback.
     */
    private List<BespeakProjectEntity> list = new ArrayList<BespeakProjectEntity>();
    public final static int INTENT_CODE=2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_bespeak_project);

    }

    @Override
    protected void onResume() {
        super.onResume();

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    @Override
    protected void initHeader() {
        showTitle(R.string.act_bespeak_project_title);
        // The back button returns a result as well, identical to the confirm button, rather than
        // cancelling.
        showLeftButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent();
                Bundle bundle=new Bundle();
                bundle.putSerializable(INTENT_LISTENTITY,(Serializable)list);
                bundle.putSerializable(INTENT_LISTSIZE,(Serializable)listSize);
                intent.putExtras(bundle);
                setResult(RESULT_OK,intent);
                finish();
            }
        });
        showRightButton2(getString(R.string.act_bespeak_project_ok), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent();
                Bundle bundle=new Bundle();
                bundle.putSerializable(INTENT_LISTENTITY,(Serializable)list);
                bundle.putSerializable(INTENT_LISTSIZE,(Serializable)listSize);
                intent.putExtras(bundle);
                setResult(RESULT_OK,intent);
                finish();
            }
        });
    }

    @Override
    protected void initWidget() {
        act_bespeak_project_list=(XListView)findViewById(R.id.act_bespeak_project_list);
        // The footer is hidden because all projects come from a single request with no paging.
        act_bespeak_project_list.showOrHideFooter(false);

        // Requires the starting intent to carry INTENT_ID as a string extra.
        hairdresserId=getIntent().getExtras().getString(INTENT_ID).toString();
        // Null when the caller passes no saved state; it is handed to the adapter as it is.
        listState = (List<BespeakProjectEntity>) getIntent().getSerializableExtra(INTENT_SAVE_STATE);

        adapter=new BespeakProjectAdapter(this,listState,new BespeakProjectAdapter.BespeakProjectListener() {

            @Override
            public void BespeakProjectLay(BespeakProjectEntity entity, int pos, List<BespeakProjectEntity> listSaveState) {

                // Copies the contents instead of keeping the adapter's list, so later changes to
                // the adapter's list do not alter the result until the next callback.
                list.clear();
                list.addAll(listSaveState);

                Log.d("arrayList=====",""+String.valueOf(listSize));
                Log.d("arrayList=====",""+String.valueOf(bespeakProjectEntities));
            }
        });
        act_bespeak_project_list.setAdapter(adapter);

        getData();
    }
    @Override
    protected void setWidgetState() {

    }

    /**
     * 数据加载
     */
    public void getData(){
        // Both cached and network responses are parsed and passed to reaData the same way; an
        // empty body or an error leaves the adapter's data unchanged.
        SalonLoading.getInstance().hairdress_project_get(this, true, hairdresserId, new SalonRequest.SalonRequestCallback() {
            @Override
            public void requestSuccess(Exception exception, int status, String result, boolean isCache) {
                if(CheckUtil.isEmpty(exception)){

                    if(!CheckUtil.isEmpty(result)){
                        Log.d("result","result==="+result);

                            if (isCache) {

                                List<BespeakProjectEntity> projectCache = BespeakProjectEntity.getListData(result);
                                adapter.reaData(projectCache);

                            } else {

                                List<BespeakProjectEntity> projectEntities = BespeakProjectEntity.getListData(result);
                                adapter.reaData(projectEntities);

                            }
                        }
                }else{
                    Log.d("error","exception"+exception);
                }
            }
        });
    }
}
