/*
 * Lets a customer assemble a hairdresser booking: contact, hairdresser, one or more projects and a
 * time slot, and then confirm it. Each row opens another activity with startActivityForResult, and
 * onActivityResult writes the returned choice into fields and views. The time row first loads the
 * hairdresser's calendar over the network and then shows a pick dialog. The book button checks
 * hairdresser, project and time in that order, then hands everything to the order confirmation
 * screen. A successful confirmation, or a broadcast of ACTION_CLEAR_DATA, empties the hairdresser,
 * project and time rows again.
 */
package com.fenrenix.salon.app.customer.ui.activity.main;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrenix.salon.app.lib.ui.util.RelayoutViewTool;
import com.fenrenix.salon.app.lib.util.CheckUtil;
import com.fenrenix.salon.app.lib.util.Lg;
import com.fenrenix.salon.app.lib.util.PreferencesUtil;
import com.fenrenix.salon.app.lib.util.ToastUtil;
import com.fenrenix.salon.app.R;
import com.fenrenix.salon.app.base.BaseFragment;
import com.fenrenix.salon.app.base.Salon;
import com.fenrenix.salon.app.customer.entity.BespeakHairdresserEntity;
import com.fenrenix.salon.app.customer.entity.BespeakProjectEntity;
import com.fenrenix.salon.app.customer.entity.HairdresserCalendarEntity;
import com.fenrenix.salon.app.customer.entity.HourEntity;
import com.fenrenix.salon.app.customer.entity.TimeEntity;
import com.fenrenix.salon.app.customer.ui.activity.bespeak.BespeakContactActivity;
import com.fenrenix.salon.app.customer.ui.activity.bespeak.BespeakProjectActivity;
import com.fenrenix.salon.app.customer.ui.activity.bespeak.HairdresserListActivity;
import com.fenrenix.salon.app.customer.ui.activity.order.OrderConfirmActivity;
import com.fenrenix.salon.app.customer.util.TimePickDialogUtil;
import com.fenrenix.salon.app.net.SalonLoading;
import com.fenrenix.salon.app.net.SalonRequest;
import com.fenrenix.salon.app.util.DateUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 预约美发师
 */
public class CBespeakFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Clickable rows wired to onClick in addListener; act_bespeak_project_add_lay also hosts the
     * inflated project rows.
     */
    private LinearLayout act_bespeak_user_lay;
    private LinearLayout act_bespeak_hairdresser_lay;
    private LinearLayout act_bespeak_time_lay;
    private LinearLayout act_bespeak_project_add_lay;
    private LinearLayout act_bespeak_project_lay;
    private Button act_bespeak_bn;

    /**
     * act_bespeak_hairdresser, act_bespeak_project and act_bespeak_time hold the chosen values,
     * and the three validators treat empty text in them as "not chosen yet".
     */
    private TextView act_bespeak_name_txt;
    private TextView act_bespeak_number_txt;
    private TextView act_bespeak_hairdresser_txt;
    private TextView act_bespeak_time_txt;
    private TextView act_bespeak_hairdresser;
    private TextView act_bespeak_time;
    /**
     * setProjectData reassigns this to each row it inflates, so afterwards it points at the last
     * row's name label; setProjectValue reads that label.
     */
    private TextView act_bespeak_project;
    private TextView act_bespeak_project_txt;
    private TextView act_bespeak_project_introduce;
    private ImageView act_bespeak_project_image;

    /**
     * Cleared in place when the hairdresser changes or the form resets, but replaced by a new list
     * object when the project picker returns (request code 2).
     */
    private List<BespeakProjectEntity> bespeakProjectEntityList = new ArrayList<BespeakProjectEntity>();
    /**
     * Set only from the hairdresser list result; getCalender reads its id, and the time row
     * reaches getCalender only after the hairdresser text is non-empty.
     */
    private BespeakHairdresserEntity bespeakHairdresserEntity;

    /**
     * Both stay empty until the contact activity returns; while either is empty, onResume shows
     * the stored login name and phone instead.
     */
    private String contactName = "";
    private String contactNumber = "";
    /**
     * Replaced by the dialog's TimeEntity on OK; the book button sends its date and
     * selectedHourList.
     */
    private TimeEntity timeObject = new TimeEntity();
    /**
     * Reset to 0 before the project picker opens, then increased by each project's time in
     * setProjectData.
     */
    private int itemsTime;
    /**
     * doBespeak shows the picker only while this is positive; it starts at 1 and nothing in this
     * class changes it.
     */
    private int serverTime = 1;
    /**
     * Copied from the chosen hairdresser's id and sent to the project picker as "hairdresserId".
     */
    public String hairdresserId;
    /**
     * Passed as is to the project picker under "listTag" from the add row.
     */
    public List<Integer> listSize;

    /**
     * Sent as "productType" to the order confirmation screen.
     */
    public static final String TYPE = "2";//美发
    /**
     * Action that clearDataReceiver listens for; any sender of this broadcast empties the form.
     */
    public static final String ACTION_CLEAR_DATA = "action_clear_data";

    public static CBespeakFragment instance;

    /**
     * Each call builds a new fragment and overwrites the static reference, so instance always
     * points at the most recent one.
     */
    public static CBespeakFragment getInstance() {
        instance = new CBespeakFragment();
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers on the host activity, which must already be attached here; onDestroy
        // unregisters the same receiver, so the two must stay paired.
        registerBroadcast();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(clearDataReceiver);
    }

    private void registerBroadcast() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_CLEAR_DATA);
        getActivity().registerReceiver(clearDataReceiver, filter);
    }

    /**
     * 清空数据
     */
    private BroadcastReceiver clearDataReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Resets the form exactly as a successful confirmation (request code 4) does;
            // setProjectData with the emptied list brings back the single placeholder row.
            act_bespeak_hairdresser.setText("");
            act_bespeak_hairdresser_txt.setText(R.string.fra_bespeak_hairsresser);
            bespeakProjectEntityList.clear();
            setProjectData(bespeakProjectEntityList);
            act_bespeak_time.setText("");
            act_bespeak_time_txt.setText(R.string.fra_bespeak_hairsresser);
        }
    };

    @Override
    public View onCreateView() {
        // Inflated without a parent; the base class is expected to pass the result to initWidget.
        return View.inflate(getActivity(), R.layout.fra_cbespeak, null);
    }

    @Override
    public void initWidget(View rootView) {
        setTitleBg(rootView, R.color.fra_order_title_bg_color);
        showTitle(rootView, R.string.fra_bespeak_title_text);

        act_bespeak_project_add_lay = (LinearLayout) rootView.findViewById(R.id.act_bespeak_project_add_lay);
        // A placeholder project row is inflated at once so act_bespeak_project exists before any
        // project is picked; rows are scaled to the screen width like every other row.
        act_bespeak_project_add_lay.removeAllViews();
        View view = View.inflate(getActivity(), R.layout.fra_cbespeak_project, null);
        act_bespeak_project = (TextView) view.findViewById(R.id.act_bespeak_project);
        RelayoutViewTool.relayoutViewWithScale(view, Salon.screenWidthScale);
        act_bespeak_project_add_lay.addView(view);

        act_bespeak_user_lay = (LinearLayout) rootView.findViewById(R.id.act_bespeak_user_lay);
        act_bespeak_hairdresser_lay = (LinearLayout) rootView.findViewById(R.id.act_bespeak_hairdresser_lay);
        act_bespeak_time = (TextView) rootView.findViewById(R.id.act_bespeak_time);
        act_bespeak_time_lay = (LinearLayout) rootView.findViewById(R.id.act_bespeak_time_lay);

        act_bespeak_name_txt = (TextView) rootView.findViewById(R.id.act_bespeak_name_txt);
        act_bespeak_number_txt = (TextView) rootView.findViewById(R.id.act_bespeak_number_txt);
        act_bespeak_hairdresser_txt = (TextView) rootView.findViewById(R.id.act_bespeak_hairdresser_txt);
        act_bespeak_hairdresser = (TextView) rootView.findViewById(R.id.act_bespeak_hairdresser);
        act_bespeak_time_txt = (TextView) rootView.findViewById(R.id.act_bespeak_time_txt);

        act_bespeak_bn = (Button) rootView.findViewById(R.id.act_bespeak_bn);
    }

    @Override
    public void addListener() {
        act_bespeak_user_lay.setOnClickListener(this);
        act_bespeak_hairdresser_lay.setOnClickListener(this);
        act_bespeak_time_lay.setOnClickListener(this);
        // Clicks here reach onClick only while the container is enabled; setProjectData disables
        // it once projects exist, leaving the first row's own listener as the way back to the
        // picker.
        act_bespeak_project_add_lay.setOnClickListener(this);
        act_bespeak_bn.setOnClickListener(this);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onResume() {
        super.onResume();

        // onResume also runs after onActivityResult, so a contact just returned from the contact
        // activity is shown here; nothing is filled in when the user is not logged in.
        if (SalonLoading.getInstance().token.checkLoginStatus()) { // 已登录
            if (CheckUtil.isEmpty(contactName) || CheckUtil.isEmpty(contactNumber)) {
                act_bespeak_name_txt.setText(PreferencesUtil.getPreferences("key-login-name", ""));
                act_bespeak_number_txt.setText(PreferencesUtil.getPreferences("key-login-phone", ""));
            } else {
                act_bespeak_name_txt.setText(contactName);
                act_bespeak_number_txt.setText(contactNumber);
            }
        }
    }

    /**
     * Returns true when no hairdresser is chosen, after showing a toast; callers proceed only on
     * false.
     */
    private boolean setTextValue() {
        if (TextUtils.isEmpty(act_bespeak_hairdresser.getText().toString())) {
            ToastUtil.toast("请选择美发师~");
            return true;
        }
        return false;
    }

    /**
     * Same pattern as setTextValue: true means the project label is empty and a toast was shown.
     */
    private boolean setProjectValue() {
        if (TextUtils.isEmpty(act_bespeak_project.getText().toString())) {
            ToastUtil.toast("请选择项目~");
            return true;
        }
        return false;
    }

    /**
     * Same pattern: true means no time was picked yet.
     */
    private boolean setTimeValue() {
        if (TextUtils.isEmpty(act_bespeak_time.getText().toString())) {
            ToastUtil.toast("请选择时间~");
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.act_bespeak_user_lay:
                Intent bespeakContactIntent = new Intent(getActivity(), BespeakContactActivity.class);
                bespeakContactIntent.putExtra("user_name", act_bespeak_name_txt.getText().toString());
                bespeakContactIntent.putExtra("user_number", act_bespeak_number_txt.getText().toString());
                startActivityForResult(bespeakContactIntent, BespeakContactActivity.INTENT_CODE);
                break;
            // The result is handled under HairdresserListActivity.INTENT_CODE in onActivityResult.
            case R.id.act_bespeak_hairdresser_lay:
                Intent hairdresserIntent = new Intent(getActivity(), HairdresserListActivity.class);
                startActivityForResult(hairdresserIntent, HairdresserListActivity.INTENT_CODE);
                break;
            case R.id.act_bespeak_project_add_lay:
                // Projects and times depend on the hairdresser, so both rows require one to be
                // chosen first.
                if (!setTextValue()) {
                    ToastUtil.toast("点击项目~");
                    itemsTime = 0;
                    Intent projectIntent = new Intent(getActivity(), BespeakProjectActivity.class);
                    Bundle listTag = new Bundle();
                    listTag.putSerializable("listTag", (Serializable) listSize);
                    listTag.putSerializable("list_save_state", (Serializable) bespeakProjectEntityList);
                    projectIntent.putExtra("hairdresserId", hairdresserId);
                    projectIntent.putExtras(listTag);
                    // Request code 2; onActivityResult replaces the project list with the returned
                    // "listEntity".
                    startActivityForResult(projectIntent, 2);
                }
                break;
            case R.id.act_bespeak_time_lay:
                if (!setTextValue()) {
                    getCalender();
                }
                break;
            case R.id.act_bespeak_bn:
                // The && chain stops at the first missing field, so only one toast is shown,
                // checked in the order hairdresser, project, time.
                if (!setTextValue() && !setProjectValue() && !setTimeValue()) {
                    String user_name = act_bespeak_name_txt.getText().toString();
                    String user_number = act_bespeak_number_txt.getText().toString();

                    Intent bespeakIntent = new Intent(getActivity(), OrderConfirmActivity.class);
                    bespeakIntent.putExtra("name", user_name);
                    bespeakIntent.putExtra("number", user_number);
                    bespeakIntent.putExtra("productType", TYPE);


                    Bundle bundle = new Bundle();
                    bundle.putSerializable("entity", bespeakHairdresserEntity);
                    bundle.putSerializable("listEntity", (Serializable) bespeakProjectEntityList);


                    bespeakIntent.putExtra("pass_data_date", timeObject.date);
                    List<String> list = new ArrayList<String>();
                    // Hours are sent as strings, for example an hour of 14 becomes "14".
                    for (HourEntity hour : timeObject.selectedHourList) {
                        list.add(hour.hour + "");
                    }
                    bespeakIntent.putExtra("pass_data_selected_time", (Serializable) list);
                    bespeakIntent.putExtras(bundle);
                    // Request code 4; when it comes back OK the whole form is cleared.
                    startActivityForResult(bespeakIntent,4);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored; for RESULT_OK, data is read without a null
        // check.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case BespeakContactActivity.INTENT_CODE:
                    contactName = data.getExtras().getString("user_name");
                    contactNumber = data.getExtras().getString("user_number");
                    break;
                case HairdresserListActivity.INTENT_CODE:
                    bespeakHairdresserEntity = (BespeakHairdresserEntity) data.getSerializableExtra("entity");
                    act_bespeak_hairdresser.setText(bespeakHairdresserEntity.name);
                    act_bespeak_hairdresser_txt.setText(R.string.fra_bespeak_user_text);
                    hairdresserId = bespeakHairdresserEntity.id;
                    // A new hairdresser invalidates the earlier projects and time, so both are
                    // dropped and the project rows are rebuilt empty.
                    bespeakProjectEntityList.clear();
                    setProjectData(bespeakProjectEntityList);
                    act_bespeak_time.setText("");
                    break;
                case 2:
                    // The returned list becomes the new field value and is then rendered.
                    bespeakProjectEntityList = (List<BespeakProjectEntity>) data.getSerializableExtra("listEntity");
                    setProjectData(bespeakProjectEntityList);
                    break;
                case 4:
                    act_bespeak_hairdresser.setText("");
                    act_bespeak_hairdresser_txt.setText(R.string.fra_bespeak_hairsresser);
                    bespeakProjectEntityList.clear();
                    setProjectData(bespeakProjectEntityList);
                    act_bespeak_time.setText("");
                    act_bespeak_time_txt.setText(R.string.fra_bespeak_hairsresser);
                    break;
            }
        }
    }

    /**
     * An empty list gives one blank placeholder row and an enabled container; otherwise the
     * container is disabled and one row is built per project. With one project its label reads
     * "项目"; with three they read "项目1", "项目2", "项目3". Only the first row shows the "更换" text and
     * image and reopens the picker. For example, projects with time 30 and 45 add 75 to itemsTime.
     */
    public void setProjectData(final List<BespeakProjectEntity> list) {
        if (list.size() <= 0) {
            act_bespeak_project_add_lay.removeAllViews();
            act_bespeak_project_add_lay.setEnabled(true);
            View view = View.inflate(getActivity(), R.layout.fra_cbespeak_project, null);
            act_bespeak_project = (TextView) view.findViewById(R.id.act_bespeak_project);
            RelayoutViewTool.relayoutViewWithScale(view, Salon.screenWidthScale);
            act_bespeak_project_add_lay.addView(view);
        } else {
            act_bespeak_project_add_lay.removeAllViews();
            act_bespeak_project_add_lay.setEnabled(false);
            for (int i = 0; i < list.size(); i++) {
                View view = View.inflate(getActivity(), R.layout.fra_cbespeak_project, null);
                act_bespeak_project_lay = (LinearLayout) view.findViewById(R.id.act_bespeak_project_lay);
                act_bespeak_project_txt = (TextView) view.findViewById(R.id.act_bespeak_project_txt);
                act_bespeak_project = (TextView) view.findViewById(R.id.act_bespeak_project);
                act_bespeak_project_introduce = (TextView) view.findViewById(R.id.act_bespeak_project_introduce);
                act_bespeak_project_image = (ImageView) view.findViewById(R.id.act_bespeak_project_image);
                RelayoutViewTool.relayoutViewWithScale(view, Salon.screenWidthScale);
                itemsTime = itemsTime + list.get(i).time;
                if (list.size() < 2) {
                    act_bespeak_project_introduce.setText("项目");
                } else {
                    act_bespeak_project_introduce.setText("项目" + (i + 1));
                }

                act_bespeak_project.setText(list.get(i).name);
                if (i == 0) {
                    act_bespeak_project_txt.setVisibility(View.VISIBLE);
                    act_bespeak_project_image.setVisibility(View.VISIBLE);
                    act_bespeak_project_txt.setText("更换");
                    act_bespeak_project_lay.setTag(i);
                    act_bespeak_project_lay.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            itemsTime = 0;
                            // Starts the sum again, because setProjectData will add every returned
                            // project's time afresh.
                            Intent projectIntent = new Intent(getActivity(), BespeakProjectActivity.class);
                            Bundle listTag = new Bundle();
                            projectIntent.putExtra("hairdresserId", hairdresserId);
                            // Here "listTag" carries the list's size as an Integer, while the add
                            // row in onClick sends the listSize field.
                            listTag.putSerializable("listTag", list.size());
                            listTag.putSerializable("list_save_state", (Serializable) list);
                            projectIntent.putExtras(listTag);
                            // Uses request code 2 as well, so the result replaces the list just as
                            // it does from the add row.
                            startActivityForResult(projectIntent, 2);
                        }
                    });
                } else {
                    act_bespeak_project_txt.setVisibility(View.INVISIBLE);
                    act_bespeak_project_image.setVisibility(View.INVISIBLE);
                }
                act_bespeak_project_add_lay.addView(view);
            }
        }
    }



    /**
     * 获取美发师时间日历接口
     */
    private void getCalender(){
        // Requests 14 days for the chosen hairdresser, starting from the date
        // DateUtils.getAppointDate(0) returns.
        String start_date = DateUtils.getAppointDate(0);
        SalonLoading.getInstance().calendar_cp(context, true, bespeakHairdresserEntity.id, start_date, 14, new SalonRequest.SalonRequestCallback() {
            @Override
            public void requestSuccess(Exception e, int code, String result, boolean fromCache) {
                // A failed request is logged, and the user sees a message.
                if (!CheckUtil.isEmpty(e)) {
                    Lg.d(e.toString());
                    ToastUtil.toast("获取美发师时间失败，请稍后重试！");
                } else {
                    // Only HTTP 200 counts as success; any other code only shows the failure
                    // toast.
                    if (code == 200) {
                        Lg.d("tg", "====calender.result====>" + result);
                        List<HairdresserCalendarEntity> list = HairdresserCalendarEntity.getHairdresserCalendarEntityList(result);
                        // A list that CheckUtil treats as empty is swapped for a new ArrayList, so
                        // doBespeak always gets a list object, even when it has no days.
                        if (CheckUtil.isEmpty(list)) {
                            list = new ArrayList<HairdresserCalendarEntity>();
                        }
                        Lg.d("tg", "====calender.hairdresserCalendarEntityList.size====>" + list.size());
                        doBespeak(list);
                    } else {
                        ToastUtil.toast("获取美发师时间失败，请稍后重试！");
                    }
                }
            }
        });
    }

    /**
     * Opens the time pick dialog on the calendar data when serverTime is positive; a value of zero
     * or below shows an error toast.
     */
    private void doBespeak(final List<HairdresserCalendarEntity> data) {
        if (!CheckUtil.isEmpty(serverTime)) {
            if (0 < serverTime) {
                TimePickDialogUtil.getInstance(0,1, data).showPickDialog(context, new TimePickDialogUtil.DialogListener() {
                    @Override
                    public void clickOk(TimeEntity timeObject, String msg) {
                        // Setting the time text makes setTimeValue pass; the TimeEntity is kept
                        // for the confirmation extras.
                        CBespeakFragment.this.timeObject = timeObject;
                        act_bespeak_time.setText(msg);
                        act_bespeak_time_txt.setText(R.string.fra_bespeak_user_text);
                    }
                });
            } else {
                ToastUtil.toast("获取数据有误，请稍后重试！");
            }
        }
    }
}
