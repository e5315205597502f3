package com.evraria.salon.im;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fenrenix.salon.app.R;
import com.fenrenix.salon.app.net.SalonLoading;
import com.evraria.salon.base.ui.BaseRecyclerViewFragment;
import com.evraria.salon.bbs.fragment.MessageListFragment;
import com.evraria.salon.bbs.fragment.NoticeListFragment;
import com.evraria.salon.im.manager.IMCache;
import com.evraria.salon.model.IMSessionModel;
import com.evraria.salon.okhttp.SalonRequestCallback;
import com.evraria.salon.util.DSImageLoader;
import com.evraria.salon.util.GAStatistics;
import com.evraria.salonlibrary.model.BaseListModel;
import com.evraria.salonlibrary.model.ModelParser;
import com.evraria.salonlibrary.model.SimpleMessageModel;
import com.evraria.salonlibrary.util.Log;
import com.evraria.salonlibrary.util.ViewUtils;
import com.evraria.salonlibrary.widget.actionbar.DSActionBar;
import com.evraria.salonlibrary.widget.recyclerview.BaseRecyclerViewAdapter;
import com.evraria.salonlibrary.widget.recyclerview.BaseViewHolder;
import com.evraria.salonlibrary.widget.recyclerview.DividerItemDecoration;
import com.evraria.salonlibrary.widget.verticalviewpager.MenuPopup;

import java.util.HashMap;
import java.util.Map;

public class IMSessionListFragment extends BaseRecyclerViewFragment {


    IMSessionListAdapter imSessionListAdapter;
    View sessionHeaderView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasActionBar(true);
        setTitle("消息");
    }

    @Override
    public void onCreateActionBar(DSActionBar actionBar) {

        actionBar.addAction("设置", "im_setting", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startFragment(IMSettingFragment.class, null);
            }
        });
    }

    @Override
    public void setupView() {
        super.setupView();

        sessionHeaderView = LayoutInflater.from(getContext()).inflate(R.layout.im_session_list_head_view, null);
        ViewUtils.setOnClickListener(sessionHeaderView, R.id.person_layer, new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                GAStatistics.event(getActivity(),"MessageCenterMessageClick","1");
                //个人通知
                startFragment(MessageListFragment.class, null);
            }
        });

        ViewUtils.setOnClickListener(sessionHeaderView, R.id.public_layer, new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //公共通知
                GAStatistics.event(getActivity(),"MessageCenterMessageClick","2");
                startFragment(NoticeListFragment.class, null);
            }
        });

        imSessionListAdapter = new IMSessionListAdapter(getContext());
        DividerItemDecoration itemDecoration = new DividerItemDecoration(1);
        itemDecoration.registerTypeDivider(0, new DividerItemDecoration.DividerCreator() {
            @Override
            public Drawable create(RecyclerView parent, int position) {

                Log.i("dividerItemDecoration >>> " + position);
                return getContext().getResources().getDrawable(R.drawable.horizontal_gray_line);
            }
        });
        recyclerView.addItemDecoration(itemDecoration);

        recyclerView.setAdapter(imSessionListAdapter);
    }

    @Override
    protected boolean canRefresh() {
        return true;
    }

    @Override
    protected void onPullToRefresh() {
        super.onPullToRefresh();

        if (imSessionListAdapter != null) {
            imSessionListAdapter.pullToRefresh();
            getMessageUnRead();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        getMessageUnRead();
    }

    void getMessageUnRead() {

        SalonLoading.getInstance().get(getActivity(), "/api/im/messageUnRead", null, false, false, new SalonRequestCallback() {
            @Override
            public void requestSuccess(Exception e, int statusCode, String responseString, boolean isCache) {
                refreshComplete();
                SimpleMessageModel  model= ModelParser.parseModel(responseString, SimpleMessageModel.class);

                if (statusCode == 200) {
                    int msgUnRead = model.getDataValue("msgUnRead", 0);
                    int sysUnread = model.getDataValue("sysUnRead", 0);

                    String s_msgUnRead = msgUnRead > 99 ? "99+" : ""+msgUnRead;
                    String s_sysUnread = sysUnread > 99 ? "99+" : ""+sysUnread;

                    ViewUtils.setTextView(sessionHeaderView, R.id.personal_message_count_text, s_msgUnRead);
                    ViewUtils.setVisibility(sessionHeaderView, R.id.personal_message_count_text, msgUnRead > 0 ? View.VISIBLE : View.INVISIBLE);


                    ViewUtils.setTextView(sessionHeaderView, R.id.public_message_count_text, s_sysUnread);
                    ViewUtils.setVisibility(sessionHeaderView, R.id.public_message_count_text, sysUnread > 0 ? View.VISIBLE : View.INVISIBLE);
                }
            }
        });
    }


    void loadSessionList(int nextIndex, String prevEndIndex) {

        Map<String, String> params = new HashMap<>();
        params.put("prevEndIndex", prevEndIndex);
        params.put("nextIndex", "" + nextIndex);
        SalonLoading.getInstance().get(getActivity(), "/api/im/chatList", params, false, false, new SalonRequestCallback() {
            @Override
            public void requestSuccess(Exception e, int statusCode, String responseString, boolean isCache) {
                refreshComplete();
                BaseListModel listModel = ModelParser.parseListModel(responseString, IMSessionModel.class);
                if (statusCode == 200) {
                    imSessionListAdapter.appendList(listModel);
                } else {
                    imSessionListAdapter.appendList(null, true);
                }

                imSessionListAdapter.addHeaderView(sessionHeaderView);
            }
        });
    }

    void deleteSession(final IMSessionModel sessionModel) {

        Map<String, String> params = new HashMap<>();
        params.put("chatId", sessionModel.id);
        SalonLoading.getInstance().get(getActivity(), "/api/im/deleteChat", params, true, false, new SalonRequestCallback() {
            @Override
            public void requestSuccess(Exception e, int statusCode, String responseString, boolean isCache) {
                if (statusCode == 200) {
                    imSessionListAdapter.remove(sessionModel);
                    new IMCache().delete(sessionModel.id);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        SalonLoading.getInstance().getIMMessageCount(getActivity());
    }

    public class IMSessionListAdapter extends BaseRecyclerViewAdapter<IMSessionModel> {

        public IMSessionListAdapter(Context context){
            super(context);
        }

        @Override
        public BaseViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
            return BaseViewHolder.createViewHolder(parent.getContext(), parent, R.layout.im_session_list_item_view);
        }

        public void updateItemView(IMSessionModel sessionModel) {

            int index = list.indexOf(sessionModel);
            if (index >= 0) {
                sessionModel.count = 0;
                notifyItemChanged(index + getHeaderViewCount());
            }
        }

        @Override
        public void onBindItemViewHolder(BaseViewHolder viewHolder, int position, final IMSessionModel model) {

           ViewUtils.setVisibility(viewHolder.getConvertView(), R.id.offline, model.hairdresser().isOffline() ? View.VISIBLE : View.GONE);
           DSImageLoader.displayImage((ImageView) viewHolder.findViewById(R.id.hair_icon), model.hairdresser().icon, R.drawable.ic_hair_detail_head_icon);
           ViewUtils.setTextView(viewHolder.getConvertView(), R.id.hair_name, model.hairdresser().name);
           ViewUtils.setTextView(viewHolder.getConvertView(), R.id.content, model.lastMessage);
           ViewUtils.setTextView(viewHolder.getConvertView(), R.id.date, model.date);
           ViewUtils.setTextView(viewHolder.getConvertView(), R.id.message_count, "" + model.countStr());
           ViewUtils.setVisibility(viewHolder.getConvertView(), R.id.message_count, model.count > 0 ? View.VISIBLE : View.INVISIBLE);

           ViewUtils.setOnClickListener(viewHolder.getConvertView(), R.id.layer, new View.OnClickListener() {
               @Override
               public void onClick(View v) {

                   //点击每条消息进入聊天界面
                   GAStatistics.event(getActivity(),"MessageCenterMessageClick","3");
                   updateItemView(model);
                   Intent intent = new Intent(getContext(), IMMessageActivity.class);
                   intent.putExtra("imsessionmodel", model);
                   startActivity(intent);
               }
           });

            ViewUtils.setOnLongClickListener(viewHolder.getConvertView(), R.id.layer, new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {

                    MenuPopup.showMenu(getActivity(), new String[]{"删除"}, new MenuPopup.OnMenuItemClickListener() {
                        @Override
                        public void onMenuItem(MenuPopup menuPopup, int pos) {
                            if (pos == 0) {
                                deleteSession(model);
                            }
                        }
                    });
                    return true;
                }
            });
        }


        @Override
        public void loadNextData(int nextIndex, String prevEndIndex) {
            loadSessionList(nextIndex, prevEndIndex);
        }

        @Override
        protected View getEmptyView(ViewGroup parent, String message) {
            return LayoutInflater.from(parent.getContext()).inflate(R.layout.im_session_list_empty, parent, false);
        }
    }

}
