/*
 * Lets the user pick a profile icon from a system set shown in a grid. Setup fetches
 * /customer/getSysHeadIconList; on a 200 reply the items, parsed as PostCircleModel of which only
 * icon is read, are appended to list and a new adapter is attached. Tapping a cell posts that icon
 * as a key/val pair to /customer/updateCustomerInfo. On 200 it saves the icon to the account
 * service, broadcasts it under CHOOSE_SYSTEM_ICON and closes; the server's message is toasted in
 * all cases.
 */
package com.evraria.salon.bbs.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.google.gson.JsonObject;
import com.fenrenix.salon.app.R;
import com.fenrenix.salon.app.net.SalonLoading;
import com.evraria.salon.base.ui.BaseFragmentV2;
import com.evraria.salon.model.PostCircleModel;
import com.evraria.salon.okhttp.SalonRequestCallback;
import com.evraria.salon.util.DSImageLoader;
import com.evraria.salonlibrary.annotation.InjectView;
import com.evraria.salonlibrary.eventbusext.BroadcastMessage;
import com.evraria.salonlibrary.model.BaseListModel;
import com.evraria.salonlibrary.model.ModelParser;
import com.evraria.salonlibrary.model.SimpleMessageModel;
import com.evraria.salonlibrary.util.ToastUtils;
import com.evraria.salonlibrary.widget.CycleImageView;
import com.evraria.salonlibrary.widget.actionbar.DSActionBar;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class CommunityIconFragment extends BaseFragmentV2{

    /**
     * Receivers match this tag against msg.what; the message's obj carries the chosen icon string.
     */
    public static final String CHOOSE_SYSTEM_ICON="change_syStem_ICON";
    @InjectView(R.id.system_icon_grid)
    GridView gridIcon;
    /**
     * Backing data shared by the adapter and the click handler, so a position maps to the same
     * item in both; the shown code only appends to it.
     */
    List<PostCircleModel> list=new ArrayList<>();
    @Override
    public View onSetView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.community_icon_fragment, container, false);
    }

    @Override
    public void onCreateActionBar(DSActionBar actionBar) {
        super.onCreateActionBar(actionBar);
        setHasActionBar(true);
        setTitle("社区资料完善");
    }

    @Override
    public void setupView() {
        super.setupView();
        getSystemIcon();
    }
    public void getSystemIcon(){
        SalonLoading.getInstance().getBBS(getActivity(), "/customer/getSysHeadIconList", null, false, true, new SalonRequestCallback() {
            @Override
            public void requestSuccess(Exception e, int statusCode, String result, boolean isCache) {
                BaseListModel postCircleModels=ModelParser.parseListModel(result, PostCircleModel.class);
                if(statusCode==200){
                    list.addAll(postCircleModels.getList());
                    initAdapter();
                }
            }
        });
    }
    /**
     * Builds a fresh adapter that reads list directly, and only once data has arrived; before that
     * the grid has no adapter and no click listener.
     */
    void initAdapter(){
        GridIconAdapter adapter=new GridIconAdapter();
        gridIcon.setAdapter(adapter);
        gridIcon.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The grid has no header, so the click position indexes list directly.
                ChangeIcon(list.get(position));
            }
        });
    }
    void ChangeIcon(final PostCircleModel model){
        JsonObject object=new JsonObject();
        object.addProperty("key","icon");
        object.addProperty("val",model.icon);
        SalonLoading.getInstance().postBBS(getActivity(), "/customer/updateCustomerInfo", object, true, false, new SalonRequestCallback() {
            @Override
            public void requestSuccess(Exception e, int statusCode, String result, boolean isCache) {
                // Parsed before the status check so the toast below can show the server's message
                // for failures as well.
                SimpleMessageModel simpleModel=ModelParser.parseModel(result,SimpleMessageModel.class);
                if(statusCode==200){
                    // The icon is stored locally and broadcast only after the server accepts it.
                    accountService().putValue("icon",model.icon);
                    BroadcastMessage msg=BroadcastMessage.obtain();
                    msg.what=CHOOSE_SYSTEM_ICON;
                    msg.obj=model.icon;
                    EventBus.getDefault().post(msg);
                    finish();
                }
                ToastUtils.toast(simpleModel.getMsg());
            }
        });
    }
    class GridIconAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every item reports id 0, so the click handler goes by position instead.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder=null;
            // Reuses a recycled cell and its holder when the grid supplies one, and inflates only
            // for new cells.
            if(convertView==null){
                convertView=View.inflate(getActivity(),R.layout.community_icon_item,null);
                holder=new ViewHolder();
                holder.icon= (CycleImageView) convertView.findViewById(R.id.community_img);
                convertView.setTag(holder);
            }else{
                holder=(ViewHolder) convertView.getTag();
            }
            // The image is set on every bind, so a recycled cell never keeps the previous item's
            // picture.
            DSImageLoader.displayImage(holder.icon,list.get(position).icon,R.drawable.act_cmain_img_mine_d);
            return convertView;
        }
    }
    class ViewHolder{
        CycleImageView icon;
    }
}
