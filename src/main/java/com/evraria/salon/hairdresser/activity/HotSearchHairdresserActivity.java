/*
 * Hairdresser search screen that combines a hot-keyword grid loaded from the server with a
 * recent-search list kept on the device. A search started from the action-bar button or Enter, a
 * hot word, or a history row goes through go2Search, which moves the word to the top of the
 * history, and go2SeachResult, which opens HairdresserListFragment with the keyword. These three
 * paths set searchType to 0, 1 and 2. historyKeys is shared with HistoryAdapter; it is loaded from
 * preferences in setupView and written back in onDestroy. Broadcasts from the result screen either
 * reopen the keyboard with the last word or close the activity.
 */
package com.evraria.salon.hairdresser.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.fenrenix.salon.app.R;
import com.fenrenix.salon.app.customer.ui.activity.bespeak.PayMessage;
import com.fenrenix.salon.app.lib.util.CheckUtil;
import com.fenrenix.salon.app.net.SalonLoading;
import com.evraria.salon.base.ui.BaseActivityV2;
import com.evraria.salon.hairdresser.fragment.HairdresserListFragment;
import com.evraria.salon.model.HotSeacherModel;
import com.evraria.salon.okhttp.SalonRequestCallback;
import com.evraria.salon.util.GAStatistics;
import com.evraria.salonlibrary.adapter.BasicAdapter;
import com.evraria.salonlibrary.adapter.CustomGridViewAdapter;
import com.evraria.salonlibrary.annotation.InjectView;
import com.evraria.salonlibrary.eventbusext.BroadcastMessage;
import com.evraria.salonlibrary.model.BaseListModel;
import com.evraria.salonlibrary.model.ModelParser;
import com.evraria.salonlibrary.util.Collection2Utils;
import com.evraria.salonlibrary.util.DialogUtils;
import com.evraria.salonlibrary.util.DisplayUtils;
import com.evraria.salonlibrary.util.PreferencesUtils;
import com.evraria.salonlibrary.util.ToastUtils;
import com.evraria.salonlibrary.widget.CustomGridView;
import com.evraria.salonlibrary.widget.TableView;
import com.evraria.salonlibrary.widget.actionbar.DSActionBar;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 搜索发型师(带搜索历史)
 */
public class HotSearchHairdresserActivity extends BaseActivityV2 {
	/** 历史记录存储KEY */
	public static final String LOCAL_HISTORY_KEY = "_sEaRch_HairdreSS_HiStory";
	/**
	 * Upper bound on stored history; addHistory drops the oldest entry once the list grows past
	 * it.
	 */
	public static final int MAX_HISTORY_COUNT = 15;
	/**
	 * Newest first; the single store behind HistoryAdapter and the persisted preference string.
	 */
	List<String> historyKeys = new ArrayList<String>();
	HistoryAdapter mHisAdapter;
	HotWordAdapter mHotWordAdapter;

    public static final String EXTRA_SEACHER_KEY = "_hairdresser_seacher_key";
    public static final String EXTRA_PAYMESSAGE = "_paymessage";
    /**
     * Null until the hot-search response arrives; HotWordAdapter reads its list directly.
     */
    BaseListModel<HotSeacherModel> baseListModel;
    @InjectView(R.id.hot_layer)
    View hot_layer;

    @InjectView(R.id.hot_grid)
    CustomGridView hotGridView;
    @InjectView(R.id.history_table)
    TableView historyTableView;
    EditText searchEditText;
    String searchWord;
    /**
     * Set once any result list has been opened; finish uses it to report RESULT_OK.
     */
    boolean hasStartHairdresserList;

    private int searchType;

    PayMessage payMessage;

    @Override
    public void onCreateActionBar(DSActionBar actionBar) {
        // An empty or whitespace-only query only shows a toast; otherwise the typed word is
        // searched with searchType 0.
        actionBar.addAction("搜索", "search", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GAStatistics.event(HotSearchHairdresserActivity.this, "SearchPageSearchClick");
                String seacherKey = searchEditText.getText().toString().trim();
                if (TextUtils.isEmpty(seacherKey)) {
                    ToastUtils.toast("请输入搜索关键词。");
                    return;
                }
                HotSeacherModel seacherModel = new HotSeacherModel();
                seacherModel.title = seacherKey;
                seacherModel.searchType = 0;
                go2SeachResult(seacherModel);
                go2Search(seacherKey);
            }
        });

        View titleView = actionBar.setCustomTitleView(R.layout.search_hairdresser_titlebar_editable);
        // Insets the custom title by 32dp on the left and 60dp on the right; the cast requires the
        // title's layout params to be MarginLayoutParams.
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) titleView.getLayoutParams();
        lp.setMargins(DisplayUtils.dip2px(this, 32), 0, DisplayUtils.dip2px(this, 60), 0);

        searchEditText = (EditText) titleView.findViewById(R.id.search_text);
        searchEditText.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Reacting only to the ACTION_UP of Enter fires one search per key press, and
                // performClick reuses the button's empty-input check; returning true consumes the
                // event.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
                    actionBar.findAction("search").performClick();
                    return true;
                }
                return false;
            }
        });

    }

    @Override
    protected void onSetContentView() {
        this.setContentView(R.layout.search_hairdresser_activity);
    }

    @Override
    public boolean handIntentArgs() {
        // Falls back to a fresh PayMessage when the extra is absent.
        payMessage = getSerializableParam(EXTRA_PAYMESSAGE, new PayMessage(), PayMessage.class);
        return super.handIntentArgs();
    }

    @Override
    public void setupView() {
        mHotWordAdapter = new HotWordAdapter();
        mHisAdapter = new HistoryAdapter();
        hotGridView.setAdapter(mHotWordAdapter);
        historyTableView.setAdapter(mHisAdapter);

        // hot action
        hotGridView.setOnItemClickListener(new CustomGridView.OnItemClickListener() {
            @Override
            public void onItemClick(CustomGridView parent, View convertView, int position, long id) {
                HotSeacherModel seacherModel = mHotWordAdapter.getItem(position);
                if (seacherModel != null) {
                    seacherModel.searchType = 1;
                    go2Search(seacherModel.title);
                    go2SeachResult(seacherModel);
                    GAStatistics.event(HotSearchHairdresserActivity.this, "SearchPageHotKeywordsClick", seacherModel.title);
                }
            }
        });

        // history action
        historyTableView.setOnItemClickListener(new TableView.OnItemClickListener() {
            @Override
            public void onItemClick(TableView parent, View convertView, int position, long id) {
                // Rows below historyKeys.size() are Strings; the extra last row is FOOT, which
                // falls to the clear-history branch.
                Object obj = mHisAdapter.getItem(position);
                if (obj instanceof String) {
                    HotSearchHairdresserActivity.this.go2Search((String) obj);
                    HotSeacherModel seacherModel = new HotSeacherModel();
                    seacherModel.title = (String) obj;
                    seacherModel.searchType = 2;
                    go2SeachResult(seacherModel);
                    GAStatistics.event(HotSearchHairdresserActivity.this, "SearchPageHistoryKeywordsClick", seacherModel.title);
                } else {
                    // footer item: clear the whole history after confirmation
                    DialogUtils.showCenterAlert(HotSearchHairdresserActivity.this, "确定删除全部历史记录?", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Clears only the in-memory list; the empty history reaches
                            // preferences when onDestroy calls saveHistory.
                            HotSearchHairdresserActivity.this.mHisAdapter.clear();
                        }
                    });
                }
            }
        });
        this.loadHistory();

        this.getHotSeacherData();
    }

    /**
     * 加载热点搜索发型师数据
     */
    void getHotSeacherData() {
        // GET with no parameters. The hot section is shown or hidden from the parsed list before
        // the status is checked; only a 200 response refreshes the grid, any other status shows
        // the server's message.
        SalonLoading.getInstance().get(this, "/api/hairdresser/hot/search", null, false, false, new SalonRequestCallback() {
            @Override
            public void requestSuccess(Exception ex, int statusCode, String text, boolean isCache) {
                baseListModel = ModelParser.parseListModel(text, HotSeacherModel.class);
                if (CheckUtil.isEmpty(baseListModel.getList())) {
                    hot_layer.setVisibility(View.GONE);
                } else {
                    hot_layer.setVisibility(View.VISIBLE);
                }
                if (statusCode == 200) {
                    mHotWordAdapter.notifyDataSetChanged();
                } else {
                    ToastUtils.toast(baseListModel.getMsg());
                }
            }
        });
    }

    /**
     * Clearing first keeps repeated calls from duplicating entries; the stored string is split on
     * the same separator saveHistory joins with, so stored order, newest first, is kept.
     */
    void loadHistory() {
        // 有序
        historyKeys.clear();
        String historyStrs = PreferencesUtils.getString(this, LOCAL_HISTORY_KEY);
        if (!TextUtils.isEmpty(historyStrs)) {
            historyKeys.addAll(Collection2Utils.toArrayList(historyStrs, "█"));
        }
    }

    void saveHistory() {
        // A keyword that itself contains the separator character would come back as two entries on
        // the next load.
        String historyStrs = Collection2Utils.toStr(historyKeys, "█");
        PreferencesUtils.putString(this, LOCAL_HISTORY_KEY, historyStrs);
    }

    /**
     * searchWord is kept so editTextShowKeyBoard can put the last query back into the field.
     */
    void go2Search(String word) {
        mHisAdapter.addHistory(word);
        this.searchWord = word;
    }

    void go2SeachResult(HotSeacherModel seacherModel) {
        // Hides the keyboard before the result fragment is shown. The pay data forwarded is the
        // intent parameter named "paymessage", read here rather than from the payMessage field.
        hideSoftInputFromWindow();
        Bundle seacherArgs = new Bundle();
        seacherArgs.putString("keyword", seacherModel.title);
        seacherArgs.putSerializable("paymessage", getSerializableParam("paymessage", PayMessage.class));
        startFragment(HairdresserListFragment.class, seacherArgs);
        hasStartHairdresserList = true;
    }

    @Override
    public boolean canBack() {
        hideSoftInputFromWindow();
        return super.canBack();
    }

    @Override
    public void onEvent(BroadcastMessage message) {
        super.onEvent(message);
        // "searchResultEdit" refocuses the search field with the last word; "searchResultBack"
        // closes this activity.
        if (message.what.equals("searchResultEdit")) {
            editTextShowKeyBoard();
        } else if (message.what.equals("searchResultBack")) {
            finish();
        }
    }

    @Override
    public void finish() {
        // RESULT_OK is reported only if at least one result list was opened; otherwise the default
        // result is left.
        if (hasStartHairdresserList) {
            setResult(Activity.RESULT_OK);
        }
        super.finish();
    }

    private void editTextShowKeyBoard() {
        if (searchEditText != null) {
            searchEditText.setFocusable(true);
            searchEditText.setFocusableInTouchMode(true);
            searchEditText.requestFocus();
            // The previous query is restored with the cursor at its end, so typing continues after
            // it.
            if (!TextUtils.isEmpty(searchWord)) {
                searchEditText.setText(searchWord);
                searchEditText.setSelection(searchWord.length());
            }
            // The keyboard request runs 500 ms later on a Timer background thread rather than
            // immediately.
            new Timer().schedule(new TimerTask() {
                public void run() {
                    InputMethodManager inputManager = (InputMethodManager) searchEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.showSoftInput(searchEditText, 0);
                }
            }, 500);
        }
    }

    private void hideSoftInputFromWindow() {
        InputMethodManager inputManager = (InputMethodManager) HotSearchHairdresserActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
        // With no focused view there is no window token to hide the keyboard from, so nothing is
        // done.
        if (inputManager != null && HotSearchHairdresserActivity.this.getCurrentFocus() != null)
            inputManager.hideSoftInputFromWindow(HotSearchHairdresserActivity.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The only place history is persisted, so additions and clears made in this session are
        // saved when the activity is destroyed.
        this.saveHistory();
    }

    class HotWordAdapter extends CustomGridViewAdapter {
        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getColumnCount() {
            return 3;
        }

        @Override
        public void bindView(int position, View view) {
            TextView textView = (TextView) view;
            if (getItem(position) != null) {
                textView.setText(getItem(position).title);
            } else {
                // A null item, a position past the list, makes the cell invisible instead of
                // showing empty text.
                textView.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public int getItemCount() {
            if (baseListModel == null) {
                return 0;
            }
            // Zero before the response arrives; getItem assumes baseListModel is already set.
            return baseListModel.getList().size();
        }

        @Override
        public int getItemViewLayoutId() {
            return R.layout.find_hot_item;
        }

        @Override
        public HotSeacherModel getItem(int position) {
            if (position < baseListModel.getList().size()) {
                return baseListModel.getList().get(position);
            } else {
                return null;
            }
        }
    }

    class HistoryAdapter extends BasicAdapter {
        @Override
        public int getCount() {
            // one extra footer row for the "clear history" item
            int count = historyKeys.size();
            // Example: 3 stored words give 4 rows, the last being the footer; no words give 0 rows
            // and no footer. Each call also shows or hides the whole history section, so clearing
            // hides it.
            if (count > 0) {
                count++;
            }
            findViewById(R.id.history_layer).setVisibility(count > 0 ? View.VISIBLE : View.GONE);
            return count;
        }

        public void addHistory(String key) {
            if (TextUtils.isEmpty(key))
                return;
            // Removing before inserting keeps each word once. Example: [a, b, c] plus "b" becomes
            // [b, a, c]; a 16th word removes index 15, the oldest.
            historyKeys.remove(key);
            // 加入最顶层
            historyKeys.add(0, key);
            if (historyKeys.size() > MAX_HISTORY_COUNT) {
                historyKeys.remove(MAX_HISTORY_COUNT);
            }
            this.notifyDataSetChanged();
        }

        public void clear() {
            historyKeys.clear();
            this.notifyDataSetChanged();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public Object getItem(int position) {
            if (position < historyKeys.size()) {
                return historyKeys.get(position);
            } else {
                return FOOT;
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Object obj = getItem(position);
            TextView textView;
            // A new row is inflated on every call; convertView is never reused.
            textView = (TextView) LayoutInflater.from(parent.getContext()).inflate(R.layout.search_list_item, parent, false);
            if (obj instanceof String) {
                textView.setText((String) obj);
            } else {
                // The footer row is centred and shows a fixed clear-history label instead of a
                // word.
                textView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                textView.setText("清空搜索记录");
            }
            return textView;
        }
    }

}
