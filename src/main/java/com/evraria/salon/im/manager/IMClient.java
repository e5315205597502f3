/*
 * Drives one open chat screen: it fills a ListView adapter first from the local IMCache and then
 * by polling the server, and it sends the user's messages. The constructor clears the adapter and
 * starts loadCacheMessage. Its callback keeps paging the cache while the list shows its top, and
 * otherwise starts loadMessageList, which requests chatDetail at the prevEndIndex cursor, appends
 * only unseen messages, caches them and requeues itself on handler. Sending appends a SENDING item
 * at once, uploads local images first, posts the message and updates the item's status in place
 * from the response. close sets isClosed so late callbacks return, and clears the static session
 * used by isChating.
 */
package com.evraria.salon.im.manager;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.fenrenix.salon.app.R;
import com.fenrenix.salon.app.base.Salon;
import com.fenrenix.salon.app.net.SalonLoading;
import com.evraria.salon.im.IMMessageListAdapter;
import com.evraria.salon.mine.fragment.FastLoginFragment;
import com.evraria.salon.model.BbsImageListModel;
import com.evraria.salon.model.CustomerModel;
import com.evraria.salon.model.IMMessageModel;
import com.evraria.salon.model.IMSessionModel;
import com.evraria.salon.okhttp.SalonRequestCallback;
import com.evraria.salonlibrary.eventbusext.BroadcastMessage;
import com.evraria.salonlibrary.model.BaseListModel;
import com.evraria.salonlibrary.model.ModelParser;
import com.evraria.salonlibrary.okhttp.OkHttpUtils;
import com.evraria.salonlibrary.okhttp.request.GetRequest;
import com.evraria.salonlibrary.okhttp.request.PostRequest;
import com.evraria.salonlibrary.ui.DSFragmentLoaderActivity;
import com.evraria.salonlibrary.util.AndroidUtils;
import com.evraria.salonlibrary.util.Collection2Utils;
import com.evraria.salonlibrary.util.DateTimeUtils;
import com.evraria.salonlibrary.util.DisplayUtils;
import com.evraria.salonlibrary.util.ListViewUtils;
import com.evraria.salonlibrary.util.Log;
import com.evraria.salonlibrary.util.PickImageUtils;
import com.evraria.salonlibrary.util.TaskExecUtils;
import com.evraria.salonlibrary.util.ToastUtils;

import de.greenrobot.event.EventBus;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IMClient {

    /**
     * Delay in ms before the next chatDetail request, counted from when a response is handled, so
     * a slow response also pushes back the next poll.
     */
    public static final int INTERVAL_LOAD_MESSAGE = 5 * 1000;

    //是否正在与TA聊天
    private static IMSessionModel imSessionModel;
    ListView listView;
    View noMoreHeaderView;
    IMMessageListAdapter messageListAdapter;
    /**
     * Handler on the constructing thread's looper; it only carries the polling delay, and close
     * removes all of its callbacks.
     */
    Handler handler = new Handler();
    /**
     * Server paging cursor sent as prevEndIndex. If it is still empty, it is seeded from the
     * newest cached message, and each non-empty cursor the server returns replaces it.
     */
    String prevEndIndex;
    /**
     * isClosed is set only by close and makes pending callbacks return early;
     * isShowNoMoreHeaderView tracks whether the no-more header is attached.
     */
    boolean isClosed, isShowNoMoreHeaderView;
    /**
     * Both first-run flags make their first batch scroll to the bottom; isFirstLoadMessage also
     * keeps the first server batch from vibrating.
     */
    boolean isFirstLoadMessage = true;
    boolean isFirstLoadCahce = true;
    Vibrator vibrator;
    /**
     * Pattern for Vibrator.vibrate: alternating off and on durations in ms, starting with a wait,
     * played once because the repeat index is -1.
     */
    long[] vibratorPattern = new long[]{260, 100, 200, 180};

    /**
     * 50dp in pixels: how far the last row may hang below the list's bottom edge while
     * isReachBottom still returns true.
     */
    private int bottomOffset = DisplayUtils.dip2px(Salon.instance(), 50);

    IMCache imCache = new IMCache();

    /**
     * True only when chatId is the open session and the app is in the foreground; since the
     * session is static, it reflects the most recently constructed client that has not been
     * closed.
     */
    public static boolean isChating(String chatId) {
        return imSessionModel != null && imSessionModel.id.equals(chatId) && (AndroidUtils
                .isApplicationForeground(Salon.instance()));
    }

    /**
     * Publishes the session statically, links the adapter back to this client and empties it
     * before the first cache load, so the list is rebuilt from cache and then from the server.
     */
    public IMClient(IMSessionModel imSessionModel, ListView listView,
                    IMMessageListAdapter messageListAdapter) {
        IMClient.imSessionModel = imSessionModel;
        this.listView = listView;
        this.messageListAdapter = messageListAdapter;
        noMoreHeaderView = LayoutInflater.from(listView.getContext()).inflate(R.layout
                        .im_no_more_header_view,
                listView, false);
        this.messageListAdapter.setIMClient(this);
        this.messageListAdapter.clear();
        loadCacheMessage();
    }

    /**
     * Empty text is ignored. checkLogin may open the login screen, but the message is still
     * appended at once as SENDING, scrolled into view and sent.
     */
    public void sendMessage(String msg, int type) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        checkLogin();
        IMMessageModel imMessageModel = createMessage(msg, type);
        messageListAdapter.append(imMessageModel, true);
        move2Bottom();
        sendMessage(imMessageModel);
    }

    /**
     * For an image whose content is a local path, run scales the bitmap against the smaller screen
     * side, strips newlines from the base64 and URL-encodes it. call posts it to the upload
     * endpoint; on success, content becomes the first returned image id and the message re-enters
     * sendMessage, which skips another upload only if that id has no '/'.
     */
    private void uploadImage(final IMMessageModel imageMessageModel) {
        TaskExecUtils.executeTask(new TaskExecUtils.TaskExecute<String>() {

            @Override
            public String run() {
                int maxLimit = Math.min(DisplayUtils.getScreenHeight(Salon.instance()),
                        DisplayUtils.getScreenWidth(Salon.instance()));
                String bs64CoverImg = URLEncoder.encode(PickImageUtils.erectBitmap2base64
                        (imageMessageModel
                                .content,
                                maxLimit, 600).replace
                        ("\n", ""));
                return bs64CoverImg;
            }

            @Override
            public void call(String bs64CoverImg) {
                // The screen may have closed while the image was being encoded; no request is made
                // then.
                if (isClosed) {
                    return;
                }
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("bin", bs64CoverImg);
                PostRequest postRequest = OkHttpUtils.post(SalonLoading.SERVER_URL + "/api/pub/upload")
                        .jsonObject(jsonObject).tag(IMClient.this);
                SalonLoading.getInstance().execRequest(null, postRequest, false, false, new
                        IMRequestCallback(imageMessageModel) {

                            @Override
                            public void requestSuccess(Exception e, int code, String response,
                                                       boolean containsFromCache) {
                                BbsImageListModel resultModel = ModelParser.parseModel(response,
                                        BbsImageListModel.class);
                                // A non-200 code or an empty id list marks the same list item FAIL
                                // in place.
                                if (code == 200 && !Collection2Utils.isEmpty(resultModel.getImgIds())) {
                                    sendMessageModel.content = resultModel.getImgIds().get(0);
                                    sendMessage(sendMessageModel);
                                } else {
                                    sendMessageModel.messageStatus = IMMessageModel
                                            .MessageStatus.FAIL;
                                    messageListAdapter.refreshItemView(sendMessageModel,
                                            sendMessageModel);
                                }
                            }
                        });
            }
        });
    }

    /**
     * Only re-caches the model, which updates its stored row by messageId; the list item is left
     * as it is.
     */
    public void refreshMessage(IMMessageModel messageModel) {
        imCache.save(messageModel);
    }

    /**
     * Routes by type: type 2 with a '/' in content goes through uploadImage first; types -1 and -3
     * stay local; any other type is posted together with custUID and, on 200, takes the server's
     * id and prevEndIndex.
     */
    public void sendMessage(final IMMessageModel sendMessageModel) {
        checkLogin();
        if (sendMessageModel.type == 2 && sendMessageModel
                .content.contains("/")) {
            uploadImage(sendMessageModel);
            return;
        }
        if (sendMessageModel.type == -1 || sendMessageModel.type == -3) {
            //本地业务消息不要发送到服务器
            if (sendMessageModel.type == -1) {
                sendMessageModel.type = 1;
            } else if (sendMessageModel.type == -3) {
                sendMessageModel.type = 3;
            }
            // The status is set before refreshItemView and save, so both the list row and the
            // cached bytes carry SUCCESS.
            sendMessageModel.messageStatus = IMMessageModel.MessageStatus.SUCCESS;
            messageListAdapter.refreshItemView(sendMessageModel, sendMessageModel);
            imCache.save(sendMessageModel);
            return;
        }
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("to", imSessionModel.hairdresser().id);
        jsonObject.addProperty("type", sendMessageModel.type + "");
        jsonObject.addProperty("content", sendMessageModel.content);
        jsonObject.addProperty("custUID", sendMessageModel.custUID);

        PostRequest postRequest = OkHttpUtils.post(SalonLoading.SERVER_URL + "/api/im/sendMessage")
                .jsonObject(jsonObject).tag(this);
        SalonLoading.getInstance().execRequest(null, postRequest, false, false, new
                IMRequestCallback(sendMessageModel) {
                    @Override
                    public void requestSuccess(Exception e, int code, String response, boolean
                            containsFromCache) {
                        IMMessageModel responseModel = ModelParser.parseModel(response,
                                IMMessageModel.class);
                        if (code == 200) {
                            // The displayed object is updated in place, while the server's
                            // responseModel is what gets cached, under that same id.
                            sendMessageModel.id = responseModel.id;
                            sendMessageModel.messageStatus = IMMessageModel.MessageStatus
                                    .SUCCESS;
                            sendMessageModel.prevEndIndex = responseModel.prevEndIndex;
                            messageListAdapter.refreshItemView(sendMessageModel, sendMessageModel);
                            imCache.save(responseModel);
                        } else {
                            sendMessageModel.messageStatus = IMMessageModel.MessageStatus.FAIL;
                            messageListAdapter.refreshItemView(sendMessageModel, sendMessageModel);
                            // On a non-200 code the server's message text is shown as a toast.
                            ToastUtils.toast(responseModel.getMsg());
                        }
                    }
                });
    }

    /**
     * 移动到底部
     */
    public void move2Bottom() {
        // Stops any fling first, then selects after 200 ms so that rows just added to the adapter
        // have been laid out; listView is checked again because close may have cleared it in the
        // meantime.
        if (listView == null) {
            return;
        }
        ListViewUtils.stopScroll(listView);
        listView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (listView != null) {
                    listView.setSelection(listView.getBottom());
                }
            }
        }, 200);
    }

    /**
     * One poll step. It returns without requeueing when closed, when there is no session or when
     * logged out, which ends the poll chain until something calls it again.
     */
    void loadMessageList() {
        if (isClosed || imSessionModel == null) {
            return;
        }
        if (!Salon.instance().isLogined()) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        // prevEndIndex may still be null on the first poll, before the cache or the server has
        // supplied one.
        map.put("prevEndIndex", prevEndIndex);
        map.put("chatId", imSessionModel.id);

        GetRequest getRequest = OkHttpUtils.get(SalonLoading.SERVER_URL + "/api/im/chatDetail")
                .params(map).tag(this);
        SalonLoading.getInstance().execRequest(null, getRequest, false, false, new
                SalonRequestCallback() {
                    @Override
                    public void requestSuccess(Exception e, int code, String response, boolean
                            containsFromCache) {
                        if (isClosed) {
                            return;
                        }
                        BaseListModel<IMMessageModel> listModel = ModelParser.parseListModel
                                (response, IMMessageModel.class);
                        // A nextIndex of 0 is turned into 1 before the model reaches appendList.
                        if (listModel.getNextIndex() == 0) {
                            listModel.setNextIndex(1);
                        }
                        // A non-200 code marks the list as ended and shows the message, but the
                        // next poll is still queued below.
                        if (code != 200) {
                            listModel.setIsEnd(true);
                            ToastUtils.toast(listModel.getMsg());
                        }
                        if (!TextUtils.isEmpty(listModel.getPrevEndIndex())) {
                            prevEndIndex = listModel.getPrevEndIndex();
                        }
                        // Measured before rows are added: it auto-scrolls only if the user was
                        // already at the bottom and new rows arrived, so reading older messages is
                        // not interrupted.
                        boolean scrollBottom = isReachBottom() && !Collection2Utils.isEmpty
                                (listModel.getList());
                        addMessage2List(listModel);
                        if (isFirstLoadMessage || scrollBottom) {
                            move2Bottom();
                        }
                        isFirstLoadMessage = false;
                        // The next poll is queued only once this response has been handled.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                loadMessageList();
                            }
                        }, INTERVAL_LOAD_MESSAGE);
                    }
                });
    }

    /**
     * Removes messages the adapter already has, vibrates for any remaining ones except on the
     * first load, appends the list and caches only the remainder.
     */
    void addMessage2List(BaseListModel<IMMessageModel> listModel) {
        if (isClosed) {
            return;
        }
        if (!Salon.instance().isLogined()) {
            return;
        }
        try {
            List<IMMessageModel> filterList = new ArrayList<>();
            for (IMMessageModel messageModel : listModel.getList()) {
                if (messageListAdapter.has(messageModel)) {
                    filterList.add(messageModel);
                }
            }
            // Collecting duplicates in a separate list avoids changing getList() while it is being
            // iterated.
            listModel.getList().removeAll(filterList);
            if (!Collection2Utils.isEmpty(listModel.getList()) && !isFirstLoadMessage) {
                vibrator();
            }
            messageListAdapter.appendList(listModel);
            // Only unseen messages reach the batch save, which does no messageId lookup of its
            // own.
            imCache.save(listModel.getList());
        } catch (Exception e) {
            Log.e(e.getLocalizedMessage());
        }
    }

    /**
     * Loads the next older cache page. Once the cache has reported no more, it only shows the
     * no-more header and does not start server polling.
     */
    public void loadCacheMessage() {
        if (isClosed || imSessionModel == null) {
            return;
        }
        if (!imCache.isHasMoreCache()) {
            showHeaderView();
            return;
        }
        imCache.loadMessage(imSessionModel.id, new IMCache.CacheCallback() {

            @Override
            public void onCacheLoad(ArrayList<IMMessageModel> messageModels, boolean hasMore) {
                if (isClosed) {
                    return;
                }
                if (!hasMore) {
                    showHeaderView();
                }
                messageListAdapter.addCacheMessages(messageModels);
                // Pages arrive oldest-first, so the last element is the page's newest message; the
                // cursor is seeded only while none is known.
                if (TextUtils.isEmpty(prevEndIndex) && !Collection2Utils.isEmpty(messageModels)) {
                    prevEndIndex = messageModels.get(messageModels.size() - 1).prevEndIndex;
                }
                if (isFirstLoadCahce) {
                    move2Bottom();
                }
                isFirstLoadCahce = false;
                // If the list still shows its top after this page, for example when 30 short rows
                // fit on screen, another older page is loaded at once; otherwise server polling
                // starts.
                if (hasMore && ListViewUtils.isReachTop(listView)) {
                    loadCacheMessage();
                } else {
                    loadMessageList();
                }
            }
        });
    }

    /**
     * Always detaches and then re-attaches the header, so it ends up attached exactly once.
     */
    private void showHeaderView() {
        removeHeader();
        if (!isShowNoMoreHeaderView) {
            listView.addHeaderView(noMoreHeaderView);
            isShowNoMoreHeaderView = true;
        }
    }

    private void removeHeader() {
        listView.removeHeaderView(noMoreHeaderView);
        isShowNoMoreHeaderView = false;
    }

    /**
     * Builds an outgoing SENDING model from the session. The recipient is a new CustomerModel
     * copying only the hairdresser's id, name and icon. For images the local path is kept in both
     * content and imagePath, and custUID is the current time as a string.
     */
    IMMessageModel createMessage(String msg, int type) {
        IMMessageModel imMessageModel = new IMMessageModel();
        imMessageModel.chatId = imSessionModel.id;
        imMessageModel.setFrom(imSessionModel.customer());
        CustomerModel hairdresserModel = new CustomerModel();
        hairdresserModel.id = imSessionModel.hairdresser().id;
        hairdresserModel.name = imSessionModel.hairdresser().name;
        hairdresserModel.icon = imSessionModel.hairdresser().icon;
        imMessageModel.setTo(hairdresserModel);
        imMessageModel.content = msg;
        if (type == 2) {
            imMessageModel.imagePath = msg;
        }
        imMessageModel.type = type;
        imMessageModel.sendTime = DateTimeUtils.currentTimeMillis();
        imMessageModel.custUID = DateTimeUtils.currentTimeMillisString();
        imMessageModel.messageStatus = IMMessageModel.MessageStatus.SENDING;
        return imMessageModel;
    }

    /**
     * Cancels in-flight requests tagged with this client, stops the polling handler, unlinks the
     * adapter, drops listView and clears the static session, so isChating returns false
     * afterwards.
     */
    public void close() {
        OkHttpUtils.instance().cancelTag(this);
        isClosed = true;
        handler.removeCallbacksAndMessages(null);
        messageListAdapter.setIMClient(null);
        listView = null;
        imSessionModel = null;
    }

    /**
     * Fetches the system vibrator on first use and then plays the pattern once.
     */
    private void vibrator() {
        if (vibrator == null) {
            vibrator = (Vibrator) Salon.instance().getSystemService(Service.VIBRATOR_SERVICE);
        }
        vibrator.vibrate(vibratorPattern, -1);
    }

    /**
     * True when the last adapter row is visible and overhangs the list's bottom edge by less than
     * bottomOffset; for example, height 1000 with the last child's bottom at 1120 gives offset
     * -120, which still counts as the bottom when bottomOffset is 150px.
     */
    public boolean isReachBottom() {
        int lastVisibleIndex = listView.getLastVisiblePosition();
        int itemCount = listView.getCount();
        if (lastVisibleIndex == itemCount - 1) {
            View child = listView.getChildAt(listView.getChildCount() - 1);
            if (child != null && listView.getCount() >= listView.getChildCount()) {
                int bottom = child.getBottom();
                int offset = listView.getHeight() - bottom;
                return !(offset < 0 && Math.abs(offset) >= bottomOffset);
            } else {
                return false;
            }
        }
        return false;
    }

    /**
     * Carries the model being sent into the anonymous response handlers, which update that same
     * object in place.
     */
    public abstract class IMRequestCallback extends SalonRequestCallback {

        IMMessageModel sendMessageModel;

        public IMRequestCallback(IMMessageModel sendMessageModel) {
            this.sendMessageModel = sendMessageModel;
        }
    }

    /**
     * Value of BroadcastMessage.what used to tag a message posted for sending.
     */
    public static final String MESSAGE_WHAT_FOR_IM_SEND = "IM_meSsage_is_senD";

    /**
     * Wraps the model in a BroadcastMessage tagged MESSAGE_WHAT_FOR_IM_SEND and posts it on the
     * default EventBus.
     */
    public static void setMessageForSend(IMMessageModel messageModel) {
        BroadcastMessage message = BroadcastMessage.obtain();
        message.what = MESSAGE_WHAT_FOR_IM_SEND;
        message.obj = messageModel;
        EventBus.getDefault().post(message);
    }

    /**
     * When not logged in, it starts DSFragmentLoaderActivity hosting FastLoginFragment from
     * listView's context and returns false; an exception, such as one caused by a listView cleared
     * by close, is logged and the method returns true.
     */
    private boolean checkLogin() {
        try {
            if (!Salon.instance().isLogined()) {
                Intent intent = new Intent(listView.getContext(), DSFragmentLoaderActivity.class);
                intent.putExtra("_FragmentLoaderActivity_fragment_class_name",
                        FastLoginFragment.class.getName());
                listView.getContext().startActivity(intent);
                return false;
            }
        } catch (Exception e) {
            Log.e(e.getLocalizedMessage());
        }
        return true;
    }
}
