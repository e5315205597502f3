/*
 * Shows a paged list of blocked hairdressers, each row with an avatar, a name, an offline marker
 * and a delete button. The adapter asks for each page through loadNextData, which calls
 * loadBlackList and appends the parsed results. Deleting a row calls the remove-from-blacklist
 * endpoint and drops the row locally only when the server confirms.
 */
package com.evraria.salon.im;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fenrenix.salon.app.R;
import com.fenrenix.salon.app.net.SalonLoading;
import com.evraria.salon.base.ui.BaseRecyclerViewFragment;
import com.evraria.salon.model.IMSessionModel;
import com.evraria.salon.okhttp.SalonRequestCallback;
import com.evraria.salon.util.DSImageLoader;
import com.evraria.salonlibrary.model.BaseListModel;
import com.evraria.salonlibrary.model.ModelParser;
import com.evraria.salonlibrary.model.SimpleMessageModel;
import com.evraria.salonlibrary.util.ToastUtils;
import com.evraria.salonlibrary.util.ViewUtils;
import com.evraria.salonlibrary.widget.recyclerview.BaseRecyclerViewAdapter;
import com.evraria.salonlibrary.widget.recyclerview.BaseViewHolder;
import com.evraria.salonlibrary.widget.recyclerview.DividerItemDecoration;

import java.util.HashMap;
import java.util.Map;

public class IMBlackListFragment extends BaseRecyclerViewFragment {
    /**
     * Created in setupView. Both network callbacks write into it, so it has to exist before any
     * page is loaded.
     */
    BlackListAdapter blackListAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasActionBar(true);
        setTitle("黑名单");
    }

    @Override
    public void setupView() {
        super.setupView();
        blackListAdapter = new BlackListAdapter(getContext());

        // Rows of view type 0 get the gray horizontal line drawable as their divider.
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(1);
        dividerItemDecoration.registerTypeDivider(0, new DividerItemDecoration.DividerCreator() {

            @Override
            public Drawable create(RecyclerView parent, int position) {
                return getContext().getResources().getDrawable(R.drawable.horizontal_gray_line);
            }
        });

        recyclerView.addItemDecoration(dividerItemDecoration);
        recyclerView.setAdapter(blackListAdapter);
    }


    /**
     * pageIndex is sent as nextIndex and pre as prevEndIndex, so the adapter's paging cursor
     * controls which page the server returns.
     */
    void loadBlackList(int pageIndex, String pre) {
        Map param = new HashMap();
        param.put("prevEndIndex", pre);
        param.put("nextIndex", pageIndex + "");
        SalonLoading.getInstance().get(getActivity(),
                "/api/im/blackList",
                (HashMap<String, String>) param, false, false, new SalonRequestCallback() {
                    @Override
                    public void requestSuccess(Exception e, int statusCode, String content, boolean isReadCache) {
                        // The body is parsed before the status check, but the parsed list is used
                        // only on status 200.
                        BaseListModel listModel = ModelParser.parseListModel(content, IMSessionModel.class);
                        if (statusCode == 200) {
                            blackListAdapter.appendList(listModel);
                        } else {
                            // On a non-200 status, null is passed with the flag set, so the
                            // adapter gets no rows for this page.
                            blackListAdapter.appendList(null, true);
                        }
                    }
                });

    }

    /**
     * The row is removed from the adapter only on status 200. The server message is shown either
     * way, so a failed removal still gives the user feedback.
     */
    void deleteBlack(final IMSessionModel sessionModel) {
        Map param = new HashMap();
        // The blacklist entry is identified by the session id, not the hairdresser id.
        param.put("chatId", sessionModel.id);

        SalonLoading.getInstance().get(getActivity(),
                "/api/im/outblackList",
                (HashMap<String, String>) param, true, false, new SalonRequestCallback() {
                    @Override
                    public void requestSuccess(Exception e, int statusCode, String content, boolean isReadCache) {
                        SimpleMessageModel simpleMessageModel = ModelParser.parseModel(content, SimpleMessageModel.class);
                        if (statusCode == 200) {
                            blackListAdapter.remove(sessionModel);
                        }
                        ToastUtils.toast(simpleMessageModel.getMsg());
                    }
                });
    }


    /**
     * Binds IMSessionModel rows to the black-list item layout and forwards paging requests to the
     * fragment's loadBlackList.
     */
    public class BlackListAdapter extends BaseRecyclerViewAdapter<IMSessionModel> {

        public BlackListAdapter(Context context) {
            super(context);
        }

        @Override
        public BaseViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
            return BaseViewHolder.createViewHolder(parent.getContext(), parent, R.layout.im_black_list_item_view);
        }

        @Override
        public void onBindItemViewHolder(BaseViewHolder holder, int i, final IMSessionModel model) {

            // When the icon is missing or fails to load, the default hairdresser head icon is
            // shown.
            DSImageLoader.displayImage((ImageView) holder.findViewById(R.id.hair_icon),
                    model.hairdresser().icon,
                    R.drawable.ic_hair_detail_head_icon);

            ViewUtils.setTextView(holder.getConvertView(), R.id.hair_name, model.hairdresser().name);
            // The offline marker is shown only for offline hairdressers; for online ones it is
            // GONE, so it takes no space.
            ViewUtils.setVisibility(holder.getConvertView(), R.id.offline, model.hairdresser().isOffline() ? View.VISIBLE : View.GONE);
            // The listener captures this row's model, so delete acts on the row that was tapped
            // even after the holder is recycled.
            ViewUtils.setOnClickListener(holder.getConvertView(), R.id.delete, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    deleteBlack(model);
                }
            });

        }

        @Override
        public void loadNextData(int nextIndex, String pre) {
            loadBlackList(nextIndex, pre);
        }
    }
}
