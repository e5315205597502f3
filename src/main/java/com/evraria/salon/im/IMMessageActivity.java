/*
 * Runs a chat screen with one hairdresser. handIntentArgs resolves the session and hairdresser ids
 * from the intent. setupView then wires the input box, keyboard, scroll and adapter before
 * getSessionInfo asks the server to open the chat. When the server answers, the IMClient is built,
 * and it sends messages and fills the list. Until then imClient is null, so every use of it is
 * guarded. The action bar offers booking and a menu for details, blacklisting and complaints. A
 * later intent with a chat id reloads the session, and onDestroy closes the client.
 */
package com.evraria.salon.im;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.fenrenix.salon.app.R;
import com.fenrenix.salon.app.customer.ui.activity.bespeak.PayMessage;
import com.fenrenix.salon.app.net.SalonLoading;
import com.evraria.salon.base.ui.BaseActivityV2;
import com.evraria.salon.booking.activity.SelectProjectActivity;
import com.evraria.salon.hairdresser.fragment.HairdresserDetailFragment;
import com.evraria.salon.im.manager.IMClient;
import com.evraria.salon.model.HairdresserModel;
import com.evraria.salon.model.IMSessionModel;
import com.evraria.salon.okhttp.SalonRequestCallback;
import com.evraria.salonlibrary.annotation.InjectView;
import com.evraria.salonlibrary.annotation.OnClick;
import com.evraria.salonlibrary.ext.KeyboardChangeListener;
import com.evraria.salonlibrary.model.ModelParser;
import com.evraria.salonlibrary.model.SimpleMessageModel;
import com.evraria.salonlibrary.util.AndroidUtils;
import com.evraria.salonlibrary.util.ListViewUtils;
import com.evraria.salonlibrary.util.Log;
import com.evraria.salonlibrary.util.ToastUtils;
import com.evraria.salonlibrary.util.UniqueIdGenerator;
import com.evraria.salonlibrary.widget.AlertMenuDialog;
import com.evraria.salonlibrary.widget.actionbar.DSActionBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

public class IMMessageActivity extends BaseActivityV2 implements View.OnClickListener {


    @InjectView(R.id.listView)
    ListView mListView;

    @InjectView(R.id.message_edit)
    EditText messageEditText;

    @InjectView(R.id.send_message)
    Button sendMessageButton;


    @InjectView(R.id.input_layer)
    View inputLayer;


    /**
     * Filled first from the intent and then replaced by the server's model in getSessionInfo, so
     * fields set from the intent are not kept after the chat opens.
     */
    IMSessionModel imSessionModel;
    IMMessageListAdapter imMessageListAdapter;


    /**
     * Null until initChat succeeds. It is recreated on every successful session load, and the
     * previous one is closed first.
     */
    IMClient imClient;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses imSessionModel, so the intent arguments must already be parsed into it by this
        // point.
        setTitle(imSessionModel.hairdresser().name);
    }

    @Override
    public boolean handIntentArgs() {
        // An explicit hairdresserid extra overrides the id inside the serialized hairdresser
        // model.
        HairdresserModel hairdresserModel = getSerializableParam("hairdressermodel", HairdresserModel.class);
        String hairdresserId = getStringParam("hairdresserid");
        if (!TextUtils.isEmpty(hairdresserId)) {
            hairdresserModel.id = hairdresserId;
        }
        imSessionModel = getSerializableParam("imsessionmodel", IMSessionModel.class);
        // Likewise, a chatid extra overrides the id of the serialized session model.
        String chatId = getStringParam("chatid");
        if (!TextUtils.isEmpty(chatId)) {
            imSessionModel.id = chatId;
        }

        // The hairdresser id falls back to the separate hairdresser model only when the session
        // does not carry one.
        if (TextUtils.isEmpty(imSessionModel.hairdresser().id)) {
            imSessionModel.hairdresser().id = hairdresserModel.id;
        }

        // True when at least one of the two ids is known. getSessionInfo needs one of them to
        // build its request.
        return !TextUtils.isEmpty(imSessionModel.hairdresser().id) || !TextUtils.isEmpty(imSessionModel.id);
    }

    @Override
    protected void onSetContentView() {
        setContentView(R.layout.im_message_activity);
    }

    @Override
    public void onCreateActionBar(DSActionBar actionBar) {
        // Both booking and the more menu are left out for an offline hairdresser.
        if (!imSessionModel.hairdresser().isOffline()) {
            actionBar.addAction("预约", "booking", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The pay message comes from the launching intent, and the chat's hairdresser
                    // is attached to it before the booking flow opens.
                    PayMessage mPayMsg = getSerializableParam("paymessage", PayMessage.class);
                    mPayMsg.setHairdresserModel(imSessionModel.hairdresser());
                    Intent intent = new Intent(IMMessageActivity.this, SelectProjectActivity.class);
                    intent.putExtra("paymessage", mPayMsg);
                    startActivity(intent);
                }
            });

            actionBar.addAction(R.drawable.ic_action_more, "more", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The menu always has exactly three entries in a fixed order, so the indexes
                    // in onMenuItem stay valid. Only the middle label changes with the blacklist
                    // state, and index 1 always toggles that state.
                    java.util.List<String> menus = new ArrayList();

                    menus.add("查看手艺人详情");

                    if (imSessionModel.isBlack()) {
                        menus.add("移出黑名单");
                    } else {
                        menus.add("移入黑名单");
                    }

                    menus.add("投诉");

                    AlertMenuDialog.showMenu(IMMessageActivity.this,
                            menus.toArray(new String[]{}),
                            new AlertMenuDialog.OnMenuItemClickListener() {
                                @Override
                                public void onMenuItem(AlertMenuDialog alertMenuDialog, int i) {
                                    if (i == 0) {
                                        Bundle bundle = new Bundle();
                                        bundle.putSerializable("hairdressermodel", imSessionModel.hairdresser());
                                        startFragment(HairdresserDetailFragment.class, bundle);
                                    } else if (i == 1) {
                                        toggleBlack();
                                    } else if (i == 2) {
                                        Bundle bundle = new Bundle();
                                        bundle.putSerializable("hairdressermodel", imSessionModel.hairdresser());
                                        startFragment(IMReportListFragment.class, bundle);
                                    }
                                }
                            });

                }
            });
        }
    }

    @Override
    public void setupView() {
        super.setupView();


        messageEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Send is enabled only when the text holds something besides whitespace. For
                // example, "  " disables it and " hi " enables it.
                sendMessageButton.setEnabled(TextUtils.getTrimmedLength(s.toString()) != 0);
            }
        });


        new KeyboardChangeListener(this).setKeyBoardListener(new KeyboardChangeListener.KeyBoardListener() {
            @Override
            public void onKeyboardChange(boolean isShow, int keyboardHeight) {
                Log.i("keyboardHeight " + keyboardHeight);
                // When the keyboard opens the list scrolls to the newest message, but only once
                // the client exists.
                if (isShow && imClient != null) {
                    imClient.move2Bottom();
                }
            }
        });


        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE) {
                    if (ListViewUtils.isReachBottom(mListView)) {
                        Log.i("list is reach bottom");
                    }
                    // Scrolling to the top while idle asks the client to load cached messages into
                    // the list.
                    if (ListViewUtils.isReachTop(mListView)) {
                        Log.i("list is reach top");
                        if (imClient != null) {
                            imClient.loadCacheMessage();
                        }
                    }
                }

            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {

            }
        });


        imMessageListAdapter = new IMMessageListAdapter();
        mListView.setAdapter(imMessageListAdapter);


        // Called last because IMClient is built with the list view and the adapter, and both must
        // be set up before the response arrives.
        getSessionInfo();
    }

    void getSessionInfo() {
        Map param = new HashMap();

        // The chat id is preferred. The hairdresser id is sent only when there is no chat id,
        // which lets the server find or open the chat.
        if (!TextUtils.isEmpty(imSessionModel.id)) {
            param.put("chatId", imSessionModel.id);
        } else {
            param.put("hairdresserId", imSessionModel.hairdresser().id);
        }

        SalonLoading.getInstance().get(this,
                "/api/im/initChat",
                (HashMap<String, String>) param, true, true, new SalonRequestCallback() {
                    @Override
                    public void requestSuccess(Exception e, int statusCode, String content, boolean isReadCache) {
                        IMSessionModel model = ModelParser.parseModel(content, IMSessionModel.class);
                        if (statusCode == 200) {
                            // The whole session is replaced with the server's version, including
                            // the blacklist state that the menu reads.
                            imSessionModel = model;

                            setTitle(imSessionModel.hairdresser().name);
                            // Closing the old client matters when onNewIntent reloads the session,
                            // because two live clients would both update the same list.
                            if (imClient != null) {
                                imClient.close();
                            }
                            imClient = new IMClient(imSessionModel, mListView, imMessageListAdapter);

                        } else {
                            // When the chat cannot be opened, the screen shows the message and
                            // closes.
                            ToastUtils.toast(model.getMsg());
                            finish();
                        }
                    }
                });
    }

    void toggleBlack() {
        Map param = new HashMap();
        param.put("chatId", imSessionModel.id);

        // The endpoint follows the current state. A blacklisted chat calls outblackList and any
        // other calls inblackList.
        String apiuri = imSessionModel.isBlack() ? "/api/im/outblackList" : "/api/im/inblackList";
        SalonLoading.getInstance().get(this,
                apiuri,
                (HashMap<String, String>) param, true, false, new SalonRequestCallback() {
                    @Override
                    public void requestSuccess(Exception e, int statusCode, String content, boolean isReadCache) {
                        SimpleMessageModel simpleMessageModel = ModelParser.parseModel(content, SimpleMessageModel.class);
                        // The local flag flips only on status 200, so the menu label stays in step
                        // with the server. The message toast is shown either way.
                        if (statusCode == 200) {
                            imSessionModel.toggleBlack();
                        }
                        ToastUtils.toast(simpleMessageModel.getMsg());
                    }
                });
    }

    @Override
    @OnClick({R.id.send_message,
            R.id.send_photo})
    public void onClick(View view) {
        if (view.getId() == R.id.send_message) {
            if (imClient != null) {
                // Text is trimmed and sent with type 1, while image paths are sent with type 2 in
                // onActivityResult.
                String message = messageEditText.getText().toString().trim();
                imClient.sendMessage(message, 1);
                // The input is cleared only when a client exists, so text typed before the session
                // opens stays in the box.
                messageEditText.getText().clear();
            }
        } else if (view.getId() == R.id.send_photo) {
            // The request code is generated fresh and kept in selectImageCode by the same
            // expression, so onActivityResult can tell this result apart.
            startActivityForResult(new Intent(this, MultiImageSelectorActivity.class), selectImageCode = UniqueIdGenerator.getRequestCode());
        }
    }


    /**
     * Holds the request code of the latest image-picker launch, and stays 0 until the picker has
     * been opened.
     */
    int selectImageCode;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == selectImageCode) {
            if (resultCode == RESULT_OK && imClient != null) {
                // Each selected path in "select_result" is sent as a separate image message, in
                // the order the list gives.
                for (String localPath : data.getStringArrayListExtra("select_result")) {
                    imClient.sendMessage(localPath, 2);
                }
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // On every touch-down outside the input layer the keyboard is hidden for the focused view.
        // The event is still dispatched normally, so the touch is not consumed.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideKeyboard(event)) {
                AndroidUtils.hideKeyboard(v);
            }
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Returns true when the touch falls outside the input layer's on-screen rectangle. Its edges
     * count as outside because the comparisons are strict. For example, with the layer at top 1000
     * and height 120, a touch at y 1050 is inside and returns false, and one at y 900 returns
     * true.
     */
    private boolean isShouldHideKeyboard(MotionEvent event) {
        int[] location = {0, 0};
        inputLayer.getLocationInWindow(location);
        int left = location[0];
        int top = location[1];
        int bottom = top + inputLayer.getHeight();
        int right = left + inputLayer.getWidth();
        return !(event.getX() > left && event.getX() < right
                && event.getY() > top && event.getY() < bottom);
    }


    @Override
    protected void onNewIntent(Intent data) {
        super.onNewIntent(data);
        if (data != null) {
            //重复打开问题直接调用后台服务
            if (!TextUtils.isEmpty(data.getStringExtra("chatid"))) {
                setIntent(data);
                handIntentArgs();
                getSessionInfo();
            }
        }
    }


    @Override
    protected void onDestroy() {
        // Closing the client before the superclass teardown stops it from working with a destroyed
        // screen.
        if (imClient != null) {
            imClient.close();
        }
        super.onDestroy();
    }
}
