/*
 * Shows one circle. A CircleListItemView header with the circle's details and follow control sits
 * above the inherited posts list, which pages through the circle's posts. The PostCircleModel from
 * the arguments seeds the header. /circle/detail refreshes it on setup, on pull-to-refresh and
 * when a new post in this circle is announced. Follow changes call /concern/join or
 * /concern/unjoin, toggle the model on a 200 reply and broadcast it; onEvent takes any broadcast
 * with the same id back into the header.
 */
package com.evraria.salon.bbs.fragment;

import android.text.TextUtils;
import android.view.LayoutInflater;

import com.fenrenix.salon.app.R;
import com.fenrenix.salon.app.net.SalonLoading;
import com.evraria.salon.model.PostCircleModel;
import com.evraria.salon.model.PostModel;
import com.evraria.salon.okhttp.SalonRequestCallback;
import com.evraria.salon.post.fragment.PostsListFragment;
import com.evraria.salon.widget.CircleListItemView;
import com.evraria.salonlibrary.eventbusext.BroadcastMessage;
import com.evraria.salonlibrary.model.BaseListModel;
import com.evraria.salonlibrary.model.ModelParser;
import com.evraria.salonlibrary.widget.AlertMenuDialog;
import com.evraria.salonlibrary.widget.actionbar.DSActionBar;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CircleDetailFragment extends PostsListFragment {
    CircleListItemView itemView;
    /**
     * The circle shown in the header. Its id keys every request here, and detail replies and
     * matching focus broadcasts replace the whole object.
     */
    PostCircleModel postCircleModel;

    @Override
    public void onCreateActionBar(DSActionBar actionBar) {
        super.onCreateActionBar(actionBar);
        setHasActionBar(true);
        // Needs postCircleModel, which handleArgs fills from the arguments.
        setTitle(postCircleModel.title);
    }

    @Override
    protected void onPullToRefresh() {
        super.onPullToRefresh();
        upDataCircleData();
    }

    @Override
    public void handleArgs() {
        super.handleArgs();
        // A non-empty id argument overrides the id inside the passed model. The model argument
        // must therefore be present, since the id is written into it.
        postCircleModel=getSerializableParam("usercirclemodel",PostCircleModel.class);
        String circleId = getStringParam("id", "");
        if(!TextUtils.isEmpty(circleId)){
            postCircleModel.id=circleId;
        }
    }

    @Override
    public PostAdapter createAdapter() {
        return new CirclePostAdapter();
    }

    @Override
    public void setupView() {
        // Inflated with no parent because it becomes a list header rather than part of a layout.
        itemView= (CircleListItemView) LayoutInflater.from(getActivity()).inflate(R.layout.circle_list_itemview,null);
        itemView.setOnFocusClickListener(new CircleListItemView.OnFocusChangeListener() {
            @Override
            public void onFocusChange(CircleListItemView item, PostCircleModel model, boolean isFocus) {
                // Nothing happens unless checkLogin(true) passes.
                if(!checkLogin(true)){
                    return;
                }
                // When the item reports isFocus true the request goes out at once; otherwise a
                // one-entry menu asks the user to confirm unfollowing first.
                if(isFocus){
                    changeFocusInface();
                }else{
                    String [] nums={"取消关注"};
                    AlertMenuDialog.showMenu(getActivity(), nums, new AlertMenuDialog.OnMenuItemClickListener() {
                        @Override
                        public void onMenuItem(AlertMenuDialog dialog, int index) {
                            // Only index 0, the sole entry, sends the request.
                            if(index==0){
                                changeFocusInface();
                            }
                        }
                    });
                }
            }
        });
        itemView.setData(postCircleModel);
        upDataCircleData();
        mListView.addHeaderView(itemView);
        super.setupView();
    }
    void upDataCircleData(){
        Map<String,String> par=new HashMap<String,String>();
        par.put("id",postCircleModel.id);
        SalonLoading.getInstance().getBBS(getActivity(), "/circle/detail", par, false, false, new SalonRequestCallback() {
            @Override
            public void requestSuccess(Exception e, int statusCode, String result, boolean isCache) {
                // Parsed before the status check. Only a 200 reply replaces the field and redraws,
                // so a failed request leaves the header as it was.
                PostCircleModel postCircleModel=ModelParser.parseModel(result, PostCircleModel.class);
                if(statusCode==200){
                    // Qualified with the outer class because the local variable shadows the field.
                    CircleDetailFragment.this.postCircleModel = postCircleModel;
                    itemView.setData(CircleDetailFragment.this.postCircleModel);
                }
            }
        });
    }
    @Override
    public void loadPostList(int nextIndex, String prevEndIndex) {
        Map<String,String> par=new HashMap<String,String>();
        // Paging cursors: nextIndex as a decimal string and the previous page's end marker, scoped
        // by circle id.
        par.put("nextIndex",nextIndex+"");
        par.put("prevEndIndex",prevEndIndex);
        par.put("id",postCircleModel.id);
        SalonLoading.getInstance().getBBS(getActivity(), "/post/circle", par, false, true, new SalonRequestCallback() {
            @Override
            public void requestSuccess(Exception e, int statusCode, String result, boolean isCache) {
                // Ends the refresh indicator before the status check, so it stops on failures too.
                refreshComplete();
                BaseListModel postModels=ModelParser.parseListModel(result,PostModel.class);
                if(statusCode==200){
                    postAdapter.appendList(postModels);
                }else{
                    postAdapter.appendList(null,true);
                }
            }
        });
    }
    public void changeFocusInface(){
        Map<String,String> params=new HashMap<String,String>();
        params.put("customerId",accountService().id());
        params.put("circleId",postCircleModel.id);
        String url=null;
        // The endpoint follows the model's current state: a followed circle is unjoined, otherwise
        // joined.
        if(postCircleModel.isFocus()){
            url="/concern/unjoin";
        }else{
            url="/concern/join";
        }
        SalonLoading.getInstance().getBBS(getActivity(), url, params, true, false, new SalonRequestCallback() {
            @Override
            public void requestSuccess(Exception e, int statusCode, String result, boolean isCache) {
                if(statusCode==200){
                    // The flag flips only after the server confirms. The header is not redrawn
                    // here; it updates when onEvent receives the broadcast below.
                    postCircleModel.toggleFocus();
                    BroadcastMessage message= BroadcastMessage.obtain();
                    message.what="circle_focus_change_";
                    message.obj=postCircleModel;
                    EventBus.getDefault().post(message);
                }
            }
        });
    }
    /**
     * Refreshes the header from the server once if any circle in the list has this circle's id;
     * break stops at the first match.
     */
    public void addPostsNum(List<PostCircleModel> im){
        for(PostCircleModel model:im){
            if(model.id.equals(postCircleModel.id)){
                upDataCircleData();
                break;
            }
        }
    }
    @Override
    public void onEvent(BroadcastMessage msg) {
        super.onEvent(msg);
        if("circle_focus_change_".equals(msg.what)){
            // Adopts the broadcast model when it is for this circle, including the one this
            // fragment sent itself after toggling.
            PostCircleModel changedModel=(PostCircleModel) msg.obj;
            // A null payload, or a model for another circle, is ignored.
            if(changedModel!=null && TextUtils.equals(changedModel.id, postCircleModel.id)){
                postCircleModel=changedModel;
                itemView.setData(postCircleModel);
            }
        }else if("has_send_new_post".equals(msg.what)){
            // A new post carries its List<PostCircleModel>; an edited one carries none.
            if(msg.obj!=null){
                addPostsNum((List<PostCircleModel>)msg.obj);
            }
            // Reloads the posts list for both new and edited posts.
            postAdapter.pullToRefresh();
        }
    }

    @Override
    public boolean circleDetailLikeDot() {
        return  true;
    }

    @Override
    public String headIconDot() {
        return "TopicDetailImageClick";
    }

    /**
     * Base post adapter that only reports post type 2 for this list.
     */
    class CirclePostAdapter extends PostAdapter{
        @Override
        public int getPostType() {
            return 2;
        }
    }
}
