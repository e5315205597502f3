/*
 * Shows a list of circles, each row with a follow/unfollow control, inside a pull-to-refresh list
 * fragment. setupView installs the adapter returned by createAdapter. When the adapter needs a
 * page it calls loadNextData, which forwards to circleData; circleData is empty here, so
 * subclasses do the loading. A follow tap passes a login check, and an unfollow tap also needs a
 * one-item confirmation menu, before changeFocus sends the request. On a 200 reply the model is
 * toggled and broadcast on EventBus, and onEvent handles that message by refreshing the matching
 * row.
 */
package com.evraria.salon.bbs.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenrenix.salon.app.R;
import com.fenrenix.salon.app.net.SalonLoading;
import com.evraria.salon.base.ui.BaseListFragment;
import com.evraria.salon.model.PostCircleModel;
import com.evraria.salon.okhttp.SalonRequestCallback;
import com.evraria.salon.util.GAStatistics;
import com.evraria.salon.widget.CircleListItemView;
import com.evraria.salonlibrary.adapter.BasicDSAdapter;
import com.evraria.salonlibrary.eventbusext.BroadcastMessage;
import com.evraria.salonlibrary.model.ModelParser;
import com.evraria.salonlibrary.model.SimpleModel;
import com.evraria.salonlibrary.util.DisplayUtils;
import com.evraria.salonlibrary.util.ToastUtils;
import com.evraria.salonlibrary.widget.AlertMenuDialog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 话题列表base
 */
public class BaseCircleListFragment extends BaseListFragment {

    /**
     * The same constant is used for posting the broadcast in changeFocus and for matching it in
     * onEvent, and the match uses equals, so both sides need the exact string.
     */
    public static final String MESSAGE_WHAT_CIRCLE_FOCUS_CHANGE = "circle_focus_change_";

    @Override
    protected void onPullToRefresh() {
        // circleAdapter is set only in setupView, so a refresh before that skips the adapter reset
        // but still asks for reminder counts.
        if (circleAdapter != null) {
            circleAdapter.pullToRefresh();
        }

        getRemindData();
    }


    /**
     * Created once in setupView through createAdapter and then used by the refresh, the focus
     * callback and onEvent.
     */
    CircleAdapter circleAdapter;

    @Override
    public void setupView() {
        super.setupView();
        int padding = DisplayUtils.dip2px(getContext(), 10);// 列表分割线高度
        // On Android, setDivider resets the divider height, so the height is set after clearing
        // the drawable; the result is a blank 10dp gap between rows instead of a drawn line.
        mListView.setDivider(null);
        mListView.setDividerHeight(padding);

        circleAdapter = createAdapter();
        mListView.setAdapter(circleAdapter);
    }

    /**
     * Overridable hook, so a subclass can supply a CircleAdapter subclass; the adapter is an inner
     * class and needs this fragment instance.
     */
    public CircleAdapter createAdapter() {
        return new CircleAdapter();
    }

    /**
     * 获取消息提示数量
     */
    public void getRemindData() {
        // Posts a payload-free "getremind" message and does not wait for any reply; whichever
        // subscriber handles it does the fetch.
        BroadcastMessage bm = BroadcastMessage.obtain();
        bm.what = "getremind";
        EventBus.getDefault().post(bm);
    }

    /**
     * 修改关注状态
     */
    public void changeFocus(final CircleListItemView itemView, final PostCircleModel model) {
        // The request names the current account and the circle. The endpoint and analytics name
        // follow the model's current state: a circle not yet followed gets /concern/join, and a
        // followed one gets /concern/unjoin.
        Map<String, String> map = new HashMap<>();
        map.put("customerId", accountService().id());
        map.put("circleId", model.id);
        String url = "/concern/join";
        String likeDot = "AllTopicsPageSubscribeClick";
        if (model.isFocus()) {
            url = "/concern/unjoin";
            likeDot = "AllTopicsPageUnsubscribeClick";
        }

        // Copied into a final local so the anonymous callback can read it.
        final String finalLikeDot = likeDot;
        SalonLoading.getInstance().getBBS(getActivity(), url, map,
                true, false, new SalonRequestCallback() {
                    @Override
                    public void requestSuccess(Exception e, int code, String result, boolean cache) {
                        // The reply is parsed before the code is checked; it is used only for the
                        // toast text, read from "msg" with an empty default.
                        SimpleModel sm = ModelParser.parseModel(result, SimpleModel.class);
                        if (code == 200) {
                            // The flip happens only on 200 and on the same model object the
                            // adapter holds. Example: a followed circle sends unjoin, and on 200
                            // isFocus() becomes false.
                            model.toggleFocus();

                            // The broadcast carries the model itself, which updateCircleModel uses
                            // to find the list entry and the visible row.
                            BroadcastMessage bm = BroadcastMessage.obtain();
                            bm.what = MESSAGE_WHAT_CIRCLE_FOCUS_CHANGE;
                            bm.obj = model;
                            EventBus.getDefault().post(bm);

                            // isFocus() is false in this class, so the event is logged here and
                            // skipped in subclasses that return true.
                            if (!isFocus()) {// 不再列表添加打点
                                GAStatistics.event(getActivity(), finalLikeDot);
                            }

                            ToastUtils.toast(sm.getDataValue("msg", ""));
                        }
                    }
                });
    }

    @Override
    public void onEvent(BroadcastMessage bm) {
        super.onEvent(bm);
        // Two messages are handled: a focus change redraws that circle, and "has_send_new_post"
        // carries a list of circles whose today-post counts are each raised by one.
        if (MESSAGE_WHAT_CIRCLE_FOCUS_CHANGE.equals(bm.what)) {
            circleAdapter.updateCircleModel((PostCircleModel) bm.obj);
        } else if ("has_send_new_post".equals(bm.what)) {
            ArrayList<PostCircleModel> circleArr = (ArrayList<PostCircleModel>) bm.obj;
            circleAdapter.addPostsNum(circleArr);
        }
    }

    @Override
    protected boolean canRefresh() {
        return true;
    }

    /**
     * Returns false here; a subclass that returns true changes the analytics sent by both
     * changeFocus and row clicks.
     */
    protected boolean isFocus() {
        return false;
    }

    /**
     * Paging target of loadNextData; empty here, so this class loads no pages by itself.
     */
    public void circleData(int nextIndex, String prevEndIndex) {
    }


    public class CircleAdapter extends BasicDSAdapter<PostCircleModel> {
        /**
         * Goes by the model's state after the toggle: a followed model is inserted at the top, and
         * an unfollowed one is removed, with a redraw only if it was present.
         */
        public void toggleFoucus(PostCircleModel circleModel) {
            if (circleModel.isFocus()) {
                list.add(0, circleModel);
                notifyDataSetChanged();
            } else {
                if (list.remove(circleModel)) {
                    notifyDataSetChanged();
                }
            }
        }

        public void updateCircleModel(PostCircleModel circleModel) {
            if (circleModel == null) {
                return;
            }

            // indexOf relies on PostCircleModel equality; removing and re-adding at the same index
            // swaps in the broadcast instance without moving it. At -1 the list is left as it is.
            int position = list.indexOf(circleModel);
            if (position != -1) {
                list.remove(position);
                list.add(position, circleModel);
            }

            // Finds the on-screen row through the tag set in getItemView and redraws only that
            // row. An off-screen row gives null and fails the instanceof check, so the list entry
            // is drawn on its next bind.
            View itemView = mListView.findViewWithTag(circleModel);
            if (itemView instanceof CircleListItemView) {
                ((CircleListItemView) itemView).setData(circleModel);
            }
        }

        public void addPostsNum(List<PostCircleModel> circleArr) {
            if (circleArr == null) {
                return;
            }

            // Matches by id, and only the first list entry with that id counts. Example: a
            // broadcast of [A, B] against a list holding only A raises A's count once, with one
            // redraw.
            for (PostCircleModel model : circleArr) {
                for (PostCircleModel oneModel : list) {
                    if (model.id.equals(oneModel.id)) {
                        oneModel.incrementTodayPost();
                        notifyDataSetChanged();
                        break;
                    }
                }
            }
        }


        @Override
        public View getItemView(final int position, View convertView, ViewGroup parent) {
            final PostCircleModel item = (PostCircleModel) getItem(position);
            if (convertView == null) {
                // The inflated layout root must be a CircleListItemView, because it is cast on the
                // next step.
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.circle_list_itemview, parent, false);
            }

            CircleListItemView itemView = (CircleListItemView) convertView;

            // The tag is what updateCircleModel later searches for with findViewWithTag.
            itemView.setTag(item);

            itemView.setData(item);

            itemView.setOnFocusClickListener(new CircleListItemView.OnFocusChangeListener() {
                @Override
                public void onFocusChange(final CircleListItemView itemView, final PostCircleModel circleModel, boolean focus) {
                    // Nothing happens unless checkLogin(true) passes.
                    if (!checkLogin(true)) {
                        return;
                    }

                    // A follow goes straight to the request. An unfollow first shows a one-entry
                    // menu, and only index 0, its single entry, sends the request.
                    if (focus) {// 直接关注
                        changeFocus(itemView, circleModel);
                    } else {// 弹框确定后，取消订阅
                        String[] menus = {"取消关注"};
                        AlertMenuDialog.showMenu(getActivity(), menus, new AlertMenuDialog.OnMenuItemClickListener() {
                            @Override
                            public void onMenuItem(AlertMenuDialog dialog, int index) {
                                if (index == 0) {
                                    changeFocus(itemView, circleModel);
                                }
                            }
                        });
                    }
                }
            });

            // Rebuilt on every bind and capturing position. The model is read again at click time
            // and passed to the detail fragment serialized under "usercirclemodel".
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 跳转到话题详情页面
                    PostCircleModel circleModel = (PostCircleModel) getItem(position);
                    Bundle b = new Bundle();
                    b.putSerializable("usercirclemodel", circleModel);
                    // The analytics path depends on isFocus(); the non-focus path sends the circle
                    // title as an event parameter.
                    if (isFocus()) {
                        GAStatistics.event(getActivity(), "MySubscribesTopicDtailClick");
                    } else {
                        HashMap<String, String> map = new HashMap<>();
                        map.put("circle", ((PostCircleModel) getItem(position)).title);
                        SalonLoading.getInstance().MobclickAgentonEvent(getActivity(), "AllTopicsPageTopicDetailClick", map);
                    }
                    startFragment(CircleDetailFragment.class, b);
                }
            });
            return convertView;
        }

        /**
         * Paging requests from the adapter are forwarded to circleData, which subclasses override.
         */
        @Override
        public void loadNextData(int nextIndex, String prevEndIndex) {
            circleData(nextIndex, prevEndIndex);
        }
    }
}
