/*
 * Shows one of two server lists, notices or messages, in a list whose rows can be swiped to reveal
 * a delete button; which list is decided by the subclass's getFlag. The flag, cached in setupView,
 * picks the page endpoint in getData, the row styling in MessageAdapter and what a row tap opens,
 * and readAllMessage uses getFlag to choose the sourceType it sends. Tapping an unread row opens
 * its target, then reports it read and marks it locally. A swipe-delete removes the row once the
 * server returns 200. A loaded page with rows adds a mark-all-read action to the action bar, and
 * leaving the page asks for the message count again.
 */
package com.evraria.salon.bbs.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.fenrenix.salon.app.R;
import com.fenrenix.salon.app.net.SalonLoading;
import com.evraria.salon.base.ui.BaseFragmentV2;
import com.evraria.salon.bbs.activity.NoticeDetailActivity;
import com.evraria.salon.bizutils.JumpUtils;
import com.evraria.salon.consulation.fragment.ConsultDetailListFragment;
import com.evraria.salon.model.MessageModel;
import com.evraria.salon.okhttp.SalonRequestCallback;
import com.evraria.salon.post.activity.PostDetailActivity;
import com.evraria.salon.post.fragment.CommentSnapShotFragment;
import com.evraria.salon.util.GAStatistics;
import com.evraria.salonlibrary.adapter.BasicDSAdapter;
import com.evraria.salonlibrary.annotation.InjectView;
import com.evraria.salonlibrary.model.BaseListModel;
import com.evraria.salonlibrary.model.ModelParser;
import com.evraria.salonlibrary.ui.DSFragmentLoaderActivity;
import com.evraria.salonlibrary.util.Collection2Utils;
import com.evraria.salonlibrary.util.DisplayUtils;
import com.evraria.salonlibrary.util.ViewUtils;
import com.evraria.salonlibrary.widget.actionbar.DSActionBar;
import com.evraria.salonlibrary.widget.swipemenulistview.SwipeMenu;
import com.evraria.salonlibrary.widget.swipemenulistview.SwipeMenuCreator;
import com.evraria.salonlibrary.widget.swipemenulistview.SwipeMenuItem;
import com.evraria.salonlibrary.widget.swipemenulistview.SwipeMenuListView;

import java.util.HashMap;
import java.util.Map;

/**
 * 通知列表fragment
 */

public abstract class BaseMessageFragment extends BaseFragmentV2 {

    /**
     * getFlag is expected to return one of these two values; with any other value getData sends an
     * empty url and a row tap opens nothing.
     */
    public static int NOTICE_LIST_FLAG = 1;// 通知列表页
    public static int MESSAGE_LIST_FLAG = 2;// 消息列表


    /**
     * A swipe-menu list taken from the layout inflated in onSetView.
     */
    @InjectView(R.id.list)
    private SwipeMenuListView mListView;
    /**
     * Copied from getFlag in setupView; the tap handler, getData and getItemView all read this
     * copy.
     */
    int flag;
    MessageAdapter adapter;
    /**
     * Written by getData after each page and read by onCreateActionBar. It starts false, so the
     * first action bar has no mark-all-read action.
     */
    private boolean isShowRead;

    @Override
    public View onSetView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.base_message_fragment, container, false);
    }

    @Override
    public void onCreateActionBar(DSActionBar actionBar) {
        setHasActionBar(true);

        // The action appears only after getData sees a non-empty page and calls
        // invalidateActionBar to rebuild the bar.
        if (isShowRead) {
            actionBar.addAction("全部已读", "read", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    readAllMessage();
                }
            });
        }
    }

    @Override
    public void setupView() {
        super.setupView();
        // The flag is set before the adapter exists, because binding rows and loading pages both
        // read it.
        flag = getFlag();

        adapter = new MessageAdapter();
        mListView.setAdapter(adapter);
        mListView.setBackgroundColor(Color.WHITE);
        mListView.setDivider(null);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                MessageModel model = null;
                // Items that are not MessageModel instances are ignored, so such a tap neither
                // navigates nor marks anything read.
                if (adapter.getItem(position) instanceof MessageModel) {
                    model = (MessageModel) adapter.getItem(position);
                }

                if (model == null) {
                    return;
                }

                // For notices, a sourceType of STATION_URL (any case) opens model.url through
                // JumpUtils; any other notice opens NoticeDetailActivity with the whole model.
                if (flag == BaseMessageFragment.NOTICE_LIST_FLAG) {
                    GAStatistics.event(getActivity(), "MessageCenterInformsToInformDetailClick");
                    if ("STATION_URL".equalsIgnoreCase(model.sourceType)) {// 站内通知,跳转到H5
                        JumpUtils.jump2Activity(getActivity(), model.url);
                    } else {
                        Intent intent = new Intent(getActivity(), NoticeDetailActivity.class);
                        intent.putExtra("messagemodel", model);
                        startActivity(intent);
                    }
                } else if (flag == BaseMessageFragment.MESSAGE_LIST_FLAG) {
                    GAStatistics.event(getActivity(), "MessageCenterLikeReceivedToPostDetailClick");
                    // For messages, type 1 opens the post, 2 the comment snapshot and 3 the
                    // consult detail, each by sourceId. Any other type opens nothing but is still
                    // marked read below.
                    if (model.type == 1) {// 1.文章  跳转到文章详情页
                        Intent intent = new Intent(getContext(), PostDetailActivity.class);
                        intent.putExtra("postmodelid", model.sourceId);
                        startActivity(intent);
                    } else if (model.type == 2) {// 2.评论 跳转到某条评论所属文章处
                        Bundle b = new Bundle();
                        b.putString("commentid",model.sourceId);
                        DSFragmentLoaderActivity.startFragment(getContext(), CommentSnapShotFragment.class,b);

                    } else if (model.type == 3) {// 3.问答 跳转到问诊详情页
                        Bundle b = new Bundle();
                        b.putString("id",model.sourceId);
                        DSFragmentLoaderActivity.startFragment(getContext(), ConsultDetailListFragment.class,b);

                    }
                }

                // 将这条消息更改为已读
                if (!model.hasRead) {
                    // The server call ignores its reply; the local flag is set at once, and the
                    // redraw gives the row its read colors.
                    updateRead(model.id, model.sourceType);
                    model.hasRead = true;

                    adapter.notifyDataSetChanged();
                }
            }
        });

        createMenu();
    }

    /**
     * Shared by both lists: the adapter's paging indexes are passed through as request parameters,
     * and only the endpoint depends on flag.
     */
    private void getData(int nextIndex, String prevEndIndex) {

        String url = "";
        Map<String, String> map = new HashMap<>();
        map.put("nextIndex", "" + nextIndex);
        map.put("prevEndIndex", prevEndIndex);
        if (flag == BaseMessageFragment.NOTICE_LIST_FLAG) {
            url = "/message/listStation";
        } else if (flag == BaseMessageFragment.MESSAGE_LIST_FLAG) {
            url = "/message/listMessage";
        }

        SalonLoading.getInstance().getBBS(getActivity(), url, map, false, false, new SalonRequestCallback() {
            @Override
            public void requestSuccess(Exception e, int code, String result, boolean cache) {
                // Called before the code check, so the refresh indicator stops on failure too.
                refreshComplete();

                BaseListModel listModel = ModelParser.parseListModel(result, MessageModel.class);
                if (code == 200) {
                    adapter.appendList(listModel);

                    // Example: a page of 3 messages sets isShowRead and rebuilds the bar; an empty
                    // page clears it without a rebuild.
                    if (!Collection2Utils.isEmpty(listModel.getList())) {// 有数据显示全部已读
                        isShowRead = true;
                        invalidateActionBar();
                    } else {
                        isShowRead = false;
                    }
                } else {
                    // On any non-200 code, null is appended with the flag true.
                    adapter.appendList(null, true);
                }
            }
        });
    }

    /**
     * The reply is ignored, because the caller has already marked the model read.
     */
    private void updateRead(String id, String sourceType) {
        Map<String, String> map = new HashMap<>();
        map.put("id", id);
        map.put("sourceType", sourceType);
        SalonLoading.getInstance().getBBS(getActivity(), "/message/updateRead", map, false, false, new SalonRequestCallback() {
            @Override
            public void requestSuccess(Exception e, int code, String result, boolean cache) {
            }
        });
    }

    private void readAllMessage() {
        Map<String, String> map = new HashMap<>();
        // MESSAGE_LIST_FLAG sends "CONSULTATION"; any other flag sends "STATION_ARTICLE". It uses
        // getFlag directly rather than the cached flag.
        map.put("sourceType", getFlag() == MESSAGE_LIST_FLAG ? "CONSULTATION" : "STATION_ARTICLE");

        SalonLoading.getInstance().getBBS(getActivity(), "/message/batchUpdateRead", map, true, false, new SalonRequestCallback() {
            @Override
            public void requestSuccess(Exception e, int code, String result, boolean cache) {
                if (code == 200) {
                    // On success the list is reset through pullToRefresh instead of marking each
                    // model locally.
                    adapter.pullToRefresh();
                }
            }
        });

    }

    /**
     * Called from setupView and readAllMessage; it should return NOTICE_LIST_FLAG or
     * MESSAGE_LIST_FLAG.
     */
    public abstract int getFlag();

    class MessageAdapter extends BasicDSAdapter<MessageModel> {

        public void deleteItem(int i) {
            // Only an index at or past the size is rejected.
            if (list.size() > i) {
                list.remove(i);
                notifyDataSetChanged();
            }
        }

        @Override
        public View getItemView(int position, View convertView, ViewGroup parent) {
            MessageModel model = (MessageModel) getItem(position);
            if (model == null) {
                return null;
            }

            if (null == convertView) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.notice_item_view, parent, false);
            }
            // The views are looked up again on every bind, because no holder is kept on the
            // recycled view.
            TextView titleText = (TextView) convertView.findViewById(R.id.message_title_txt);
            TextView timeText = (TextView) convertView.findViewById(R.id.message_time_txt);
            TextView detailText = (TextView) convertView.findViewById(R.id.notice_detail_txt);
            View line = convertView.findViewById(R.id.notice_layout);

            // Notices show the detail text under a single-line title. Messages hide the detail and
            // let the title wrap. Both branches set visibility and line mode explicitly.
            if (flag == BaseMessageFragment.NOTICE_LIST_FLAG) {
                titleText.setText(model.title);
                timeText.setText(model.sourceTimeStr);
                detailText.setText(model.content);
                detailText.setVisibility(View.VISIBLE);

                titleText.setSingleLine(true);
            } else {
                titleText.setText(model.title);
                timeText.setText(model.sourceTimeStr);
                detailText.setVisibility(View.GONE);

                titleText.setSingleLine(false);
            }

            // Unread rows get a grey background and black title, and read rows white and the weak
            // color. Both branches set both values because a recycled view keeps the colors of its
            // last row.
            if (model.hasRead) {
                line.setBackgroundColor(Color.parseColor("#ffffff"));
                titleText.setTextColor(getResources().getColor(R.color.text_color_weak));
            } else {
                line.setBackgroundColor(Color.parseColor("#f4f4f4"));
                titleText.setTextColor(getResources().getColor(R.color.text_color_black));
            }

            return convertView;
        }

        @Override
        public void loadNextData(int nextIndex, String prevEndIndex) {
            getData(nextIndex, prevEndIndex);
        }

        @Override
        protected View getEmptyView(String emptyMessage, ViewGroup parent, View convertView) {
            // A new empty view is inflated each time and convertView is ignored; the text comes
            // from emptyMessage.
            View emptyView = LayoutInflater.from(parent.getContext()).inflate(R.layout.common_empty_view, parent, false);
            ViewUtils.setTextView(emptyView, R.id.text, emptyMessage);
            ViewUtils.setImageView(emptyView, R.id.icon, getActivity().getResources().getDrawable(R.drawable.icon_message_empty));
            return emptyView;
        }

        @Override
        protected String emptyMessage() {
            return "您目前没有提示消息哦～";
        }
    }

    public void createMenu() {
        // Every row's swipe menu gets the same single item: a 60dp red delete button.
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem openItem = new SwipeMenuItem(
                        getActivity());
                openItem.setBackground(new ColorDrawable(Color.rgb(0xff,
                        0x4c, 0x4a)));
                openItem.setWidth(DisplayUtils.dip2px(getActivity(), 60));
                openItem.setIcon(R.drawable.ic_delete);
                menu.addMenuItem(openItem);

            }
        };

        // set creator
        mListView.setMenuCreator(creator);

        mListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(final int position, SwipeMenu menu,
                                           int index) {
                // The menu index is ignored because each menu holds only the delete item.
                deleteItemData(position);
                return false;
            }
        });
    }

    public void deleteItemData(final int position) {
        // The model is read at the swiped position, and the request sends its id and sourceType.
        // The later removal goes by model rather than position, so the right row goes even if the
        // list shifted meanwhile.
        Object o = adapter.getItem(position);
        if (o instanceof MessageModel) {
            final MessageModel model = (MessageModel) o;
            Map<String, String> map = new HashMap<>();
            map.put("id", model.id);
            map.put("sourceType", model.sourceType);
            // The row holding this model is removed, and only when the server returns 200.
            SalonLoading.getInstance().getBBS(getActivity(), "/message/deleteMessage", map, true, false, new SalonRequestCallback() {
                @Override
                public void requestSuccess(Exception e, int code, String result, boolean cache) {
                    if (code == 200) {
                        adapter.remove(model);
                    }
                }
            });
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        /**
         * 页面退出请求消息数目接口
         */
        SalonLoading.getInstance().getIMMessageCount(getActivity());
    }

}
