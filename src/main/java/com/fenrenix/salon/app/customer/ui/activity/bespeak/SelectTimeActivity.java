/*
 * Lets the user pick a booking day and a time slot, then moves the order on to login, a
 * hairdresser list or a prepay screen. onCreate reads a PayMessage from the intent and builds a
 * fixed list of day entries in hairCalendar. getData then fetches calendar data, for all
 * hairdressers or for the chosen one, and copies it into those same entries by index. The
 * horizontal day bar and the time list both read that shared list. The chosen day, the slot and a
 * saved backup of the slot live in the iSelect fields. The confirm button writes them into
 * payMessage before it branches.
 */
package com.fenrenix.salon.app.customer.ui.activity.bespeak;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrenix.salon.app.R;
import com.fenrenix.salon.app.base.BaseActivity;
import com.fenrenix.salon.app.base.Salon;
import com.fenrenix.salon.app.customer.entity.bespeak.HairdresserCalendarsEntity;
import com.fenrenix.salon.app.customer.entity.bespeak.PreorderEntity;
import com.fenrenix.salon.app.customer.util.NavigationHorizontalScrollView;
import com.fenrenix.salon.app.lib.ui.util.widget.XListView;
import com.fenrenix.salon.app.lib.util.CheckUtil;
import com.fenrenix.salon.app.net.SalonLoading;
import com.evraria.salon.hairdresser.fragment.BookingHairdresserListFragment;
import com.evraria.salon.mine.fragment.FastLoginFragment;
import com.evraria.salon.model.HairdresserModel;
import com.evraria.salon.model.PrepayOrderModel;
import com.evraria.salon.okhttp.SalonRequestCallback;
import com.evraria.salon.order.activity.PrepayOrderActivity;
import com.evraria.salonlibrary.eventbusext.BroadcastMessage;
import com.evraria.salonlibrary.model.ModelParser;
import com.evraria.salonlibrary.util.Log;
import com.evraria.salonlibrary.util.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class SelectTimeActivity extends BaseActivity implements View.OnClickListener
{
  /**
   * Set to this activity in onCreate; NavigationAdapter inflates its day cells with it.
   */
  private Activity           context;
  /**
   * This default is replaced in onCreate by the intent extra, so most methods depend on that extra
   * being present. Order day, time, order id and hairdresser model are written into it as the flow
   * goes on.
   */
  protected PayMessage       payMessage      = new PayMessage();

  /**
   * Stays null until the first response that is not from cache calls initShowDayList. setViewDate
   * and setListChose return early while it is null.
   */
  private SelectTimeAdapter selectTimeAdapter = null;
  /**
   * 预约空闲时间列表
   */
  private XListView         act_time_select_am_list = null;

  /**
   * 显示空闲时间的模式
   */
  public static int          ShowDayModel = -1;
  public static final int    MODEL_ONE_HOUR = 0;
  public static final int    MODEL_HALF_HOUR = 1;

  /**
   * Only SHOW_DAY_ALL_NUM - 1 entries are built, because initHairCalendar loops while i < 14,
   * giving indexes 0 to 13.
   */
  private final int          SHOW_DAY_ALL_NUM = 15;
  private String dot_msg;

  private int screenWidth = 640;

  /**
   * Both adapters read this list, and it is built once. getData overwrites fields of the existing
   * entries rather than replacing them, so the adapters keep pointing at the same objects.
   */
  private ArrayList<HairdresserCalendarsEntity> hairCalendar = new ArrayList<HairdresserCalendarsEntity>();
  /**
   * Scratch list refilled from each calendar response. Its entries are copied into hairCalendar
   * position by position, so the copy relies on the response having no more days than hairCalendar
   * holds.
   */
  private ArrayList<HairdresserCalendarsEntity> hairCalendarGet = new ArrayList<HairdresserCalendarsEntity>();
  private TextView           nbespeak_bottom_select_text = null;
  private TextView           nbespeak_bottom_select_time = null;
  private TextView           nbespeak_bottom_bt_ok = null;
  // 选择数值
  private Integer            iTime           = 0;
  /**
   * 选中的时间项，-1 表示未选择
   */
  private Integer            iSelect         = -1;
  /**
   * 切换日期时保存的已选时间项
   */
  private Integer            iSelectBack     = -1;
  /**
   * 显示的时间
   */
  private String             sShowTime       = null;

  /**
   * Replaced by the parsed response in postPreorderData; only its orderid is passed on.
   */
  private PreorderEntity  preOrderID = new PreorderEntity();

  /**
   * A broadcast with this what value makes onEvent fetch the calendar again.
   */
  public final static String MESSAGE_WHAT_LOGIN = "mesSage_WHAt_Login";

  /**
   * Key of the PayMessage extra read in onCreate; toHairdressList uses the same key for the bundle
   * it passes on.
   */
  public static final String INTENT_PAYMESSAGE     = "paymessage";
  public static final int    INTENT_CODE           = 0x03;

  /**
   * Index into hairCalendar of the day now shown. The Back field remembers the day on which
   * iSelectBack was chosen, so the saved slot is only restored on that day.
   */
  private int                iSelectNavDayItem     = 0;
  private int                iSelectNavDayItemBack = 0;
  private NavigationAdapter  adapterNavigation     = null;
  private NavigationHorizontalScrollView mHorizontalScrollView = null;

  /**
   * Loads one day into the time list and decides whether a saved slot comes back. Example: slot 3
   * picked on day 2, then day 5 tapped, gives iSelectBack 3 and day back 2, and iSelect becomes -1
   * on day 5. Returning to day 2 marks slot 3 again and sets iSelect to 3. The bottom bar is not
   * refreshed here.
   */
  private void setViewDate(int dayType)
  {
    if(selectTimeAdapter == null)
    {
      return;
    }

    // The entity overload of resetData loads the day's slots. The int overload at the restore step
    // then marks one slot as selected, so the order of these calls matters.
    selectTimeAdapter.resetData(hairCalendar.get(dayType));

    if(dayType == iSelectNavDayItemBack && iSelectBack != -1)
    {
      selectTimeAdapter.resetData(iSelectBack);
      iSelect = iSelectBack;
    }
    else
    {
      iSelect = -1;
    }

    selectTimeAdapter.notifyDataSetChanged();
  }

  /**
   * The title-bar back button records a go-back event keyed by payMessage.FromEvent. It then
   * finishes with PayBackToFrame false, so the caller does not treat it as a return from payment.
   */
  @Override
  protected void initHeader()
  {
    this.showTitle(R.string.fra_bespeak_time_select_text);
    this.showLeftButton(new View.OnClickListener()
    {
      @Override
      public void onClick(View arg0)
      {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put(payMessage.FromEvent + "TimeSelectioGoBackClick", payMessage.FromEvent + "TimeSelectioGoBackClick");
        SalonLoading.getInstance().MobclickAgentonEvent(SelectTimeActivity.this, payMessage.FromEvent + "TimeSelectioGoBackClick", map);

        Intent data = new Intent();
        data.putExtra("PayBackToFrame", false);
        SelectTimeActivity.this.setResult(RESULT_OK, data);
        SelectTimeActivity.this.finish();
      }
    });
	}

  /**
   * The hardware back key gives the same result as the title-bar button. False is returned for
   * every key, including back after finish.
   */
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    if(keyCode == KeyEvent.KEYCODE_BACK)
    {
      Intent data = new Intent();
      data.putExtra("PayBackToFrame", false);
      SelectTimeActivity.this.setResult(RESULT_OK, data);
      this.finish();
    }
    return false;
  }

  // 全局监听事件
  @Override
  public void onClick(View v)
  {
    // Only the confirm button is handled; setLayoutBottomMessage attaches this listener only while
    // a slot is selected.
    switch(v.getId())
    {

      case R.id.nbespeak_bottom_bt_ok:
        // Switching days clears iSelect but keeps the choice in iSelectBack. Restoring both the
        // slot and its day here makes the order use the day the slot was really picked on, not the
        // day on screen.
        if(iSelectBack != -1 && iSelect == -1)// 点完选择时间之后，又点击左侧星期
        {
          iSelect = iSelectBack;
          iSelectNavDayItem = iSelectNavDayItemBack;
        }

        if(iSelect <= -1)
        {
          ToastUtils.toast("请选择预约时间");
        }
        else
        {
          HashMap<String, String> map = new HashMap<String, String>();
          map.put(payMessage.FromEvent + "TimeSelectionConfirmClick", payMessage.FromEvent + "TimeSelectionConfirmClick");
          SalonLoading.getInstance().MobclickAgentonEvent(SelectTimeActivity.this, payMessage.FromEvent + "TimeSelectionConfirmClick", map);

          // The order day is taken from the confirmed day's date in its raw dashed form, which
          // overwrites the slashed label set in setLayoutBottomMessage.
          payMessage.orderDay = hairCalendar.get(iSelectNavDayItem).date;
          payMessage.orderTime = iTime;
          payMessage.showOrderDay = hairCalendar.get(iSelectNavDayItem).date + " " + sShowTime;

          // updateOrderTime returns false in this class, so the chain continues. A subclass
          // override returning true stops it here.
          if(this.updateOrderTime())
          {
            return;
          }
          else if (!Salon.instance().isLogined() && !TextUtils.isEmpty(payMessage.hairdresser().id))
          {
            //已选择了美发师,但是没有登录
            startFragment(FastLoginFragment.class, null);

          }
          else if(CheckUtil.isEmpty(payMessage.hairdresser().id))// 普通预约流程
          {
            toHairdressList();
          }
          else//轻松预约流程
          {
            postPreorderData();
          }
        }

        break;
    }
  }

  /**
   * After a login broadcast the calendar is fetched again, since the hairdresser-specific request
   * depends on the session.
   */
  @Override
  public void onEvent(BroadcastMessage event)
  {
    super.onEvent(event);
    if(MESSAGE_WHAT_LOGIN.equals(event.what))//登录成功后重新获取数据
    {
      this.getData();
    }
  }

  /**
   * Only RESULT_OK with request code 6 is acted on, and intent.getExtras() must be non-null there.
   * A true PayBackToFrame is passed up to this activity's caller; otherwise the calendar is
   * reloaded.
   */
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent intent)
  {
    super.onActivityResult(requestCode, resultCode, intent);
    switch(resultCode)
    {
      case RESULT_OK: /* 处理返回 */

        switch(requestCode)
        {
          case 6:

            if(intent.getExtras().getBoolean("PayBackToFrame", false))// 如果由支付页返回，则需要返回首页
            {
              Intent data = new Intent();
              data.putExtra("PayBackToFrame", true);
              SelectTimeActivity.this.setResult(RESULT_OK, data);
              finish();
            }
            else
            {
              getData();
            }

            break;
        }
        break;
    }
  }

  /**
   * Order matters here. The bottom views must be found before setLayoutBottomMessage uses them,
   * and initNewNavigation must fill hairCalendar before getData copies response days into it by
   * index.
   */
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    screenWidth = getWindowManager().getDefaultDisplay().getWidth();
    context = this;
    ViewGroup vg = (ViewGroup) getLayoutInflater().inflate(R.layout.dp_selecttime_activity_layout, null);
    this.setContentView(vg);
    // getData and getHaridresserDetailsData dereference payMessage.hairdresser(), so starting this
    // activity without the extra fails at the first call.
    payMessage = (PayMessage) getIntent().getSerializableExtra(INTENT_PAYMESSAGE);
    nbespeak_bottom_select_text = (TextView) this.findViewById(R.id.nbespeak_bottom_select_text);
    nbespeak_bottom_select_time = (TextView) this.findViewById(R.id.nbespeak_bottom_select_time);
    nbespeak_bottom_bt_ok = (TextView) this.findViewById(R.id.nbespeak_bottom_bt_ok);
    initNewNavigation();
    setLayoutBottomMessage();
    getData();
    getHaridresserDetailsData();
  }

  /**
   * 初始化空闲时间列表
   */
  private void initShowDayList()
  {
    // The null check makes repeated calls from each fresh response harmless; the adapter and its
    // list binding are created only once.
    if(act_time_select_am_list == null)
    {
      act_time_select_am_list = (XListView) this.findViewById(R.id.act_time_select_am_list);
      selectTimeAdapter = new SelectTimeAdapter(this, new XListTimeAdapterLis(), ShowDayModel);
      act_time_select_am_list.setAdapter(selectTimeAdapter);
    }
  }

  /**
   * 下方消息提示
   */
  private void setLayoutBottomMessage()
  {
    // With no slot the confirm button is disabled and loses its listener, so onClick cannot fire.
    if(iSelect == -1)
    {
      nbespeak_bottom_select_text.setText(getString(R.string.fra_bespeak_time_select_null));
      nbespeak_bottom_select_text.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
      nbespeak_bottom_select_time.setVisibility(View.GONE);
      nbespeak_bottom_bt_ok.setEnabled(false);
      nbespeak_bottom_bt_ok.setOnClickListener(null);
    }
    else
    {
      nbespeak_bottom_select_text.setText(getString(R.string.fra_bespeak_time_select_time));
      nbespeak_bottom_select_time.setVisibility(View.VISIBLE);
      nbespeak_bottom_select_text.setGravity(Gravity.BOTTOM | Gravity.LEFT);
      nbespeak_bottom_select_time.setGravity(Gravity.TOP | Gravity.LEFT);

      // Dashes in the date become slashes for display, followed by a space and the slot label from
      // the list callback.
      payMessage.showOrderDay = hairCalendar.get(iSelectNavDayItem).date.replace("-", "/") + " " + sShowTime;

      nbespeak_bottom_select_time.setText(payMessage.showOrderDay);

      nbespeak_bottom_bt_ok.setEnabled(true);
      nbespeak_bottom_bt_ok.setOnClickListener(this);
    }
  }

  /**
   * 初始化日期列表，并标注今天、明天
   */
  private void initHairCalendar()
  {
    // Does nothing once filled, so later calls keep the entries and any data copied into them.
    // Entries whose date equals SalonLoading.get_data(1, 0) or get_data(1, 1) get the week label
    // 今天 or 明天. That label is later extended or trimmed with (满) by getData.
    if(hairCalendar.isEmpty())
    {
      for(int i = 0; i < SHOW_DAY_ALL_NUM - 1; i++)
      {
        HairdresserCalendarsEntity hairdresserCalendarsEntity = new HairdresserCalendarsEntity(i);
        hairCalendar.add(hairdresserCalendarsEntity);
        if(hairdresserCalendarsEntity.date.compareTo(SalonLoading.getInstance().get_data(1, 0)) == 0)
        {
          hairdresserCalendarsEntity.week = "今天";
        }
        if(hairdresserCalendarsEntity.date.compareTo(SalonLoading.getInstance().get_data(1, 1)) == 0)
        {
          hairdresserCalendarsEntity.week = "明天";
        }
      }
    }
  }

  /**
   * Only -1 clears the selection here. For other values the caller has already set iSelect, and
   * this method just redraws the bottom bar, which is skipped while the adapter is null.
   */
  private void setListChose(int i)
  {
    if(selectTimeAdapter == null)
    {
      return;
    }

    if(i == -1)
    {
      iSelect = -1;
      selectTimeAdapter.resetData(-1);
    }

    setLayoutBottomMessage();
  }

  /**
   * 一个空闲时间项被单击之后的回调
   */
  public class XListTimeAdapterLis implements SelectTimeAdapter.SelectTimeAdapterListener
  {
    /**
     * Stores the slot's time value, its label and its list index. setListChose then turns on the
     * confirm button and shows the chosen day and time.
     */
    @Override
    public boolean clickTime(Integer i, Integer iSelect2, String ShowTime)
    {
      iTime = i;
      sShowTime = ShowTime;
      iSelect = iSelect2;
      setListChose(iSelect);
      return true;
    }

    @Override
    public void clickTime(Integer time)
    {

    }
  }

  /**
   * 左侧星期被点击的接口回调
   */

  public void reSliderMenuCallBack(String key)
  {
    if(iSelect != -1)
    {
      iSelectBack = iSelect;
      iSelectNavDayItemBack = iSelectNavDayItem;
    }

    setListChose(-1);// 切换后还原默认选择，选择时间置为-1

    int i = 0;
    for(; i < hairCalendar.size(); i++)
    {
      if(key.compareTo(hairCalendar.get(i).showDate) != 0)
      {
        continue;
      }

      iSelectNavDayItem = i;

      break;
    }

    setViewDate(iSelectNavDayItem);
  }

  @Override
  protected void onResume()
  {
    super.onResume();
    // Pan mode keeps the window from resizing when a soft keyboard opens on this screen.
    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
  }

  @Override
  protected void initWidget()
  {
  }

  @Override
  protected void setWidgetState()
  {
  }

  /**
   * 跳转到美发师列表
   */
  private void toHairdressList()
  {
    // Opens the hairdresser list only when no hairdresser is set, passing the whole payMessage
    // under INTENT_PAYMESSAGE.
    if(TextUtils.isEmpty(payMessage.hairdresser().id))
    {
      Bundle b = new Bundle();
      b.putSerializable(INTENT_PAYMESSAGE, payMessage);
      this.startFragment(BookingHairdresserListFragment.class, b);
    }

  }

  /**
   * Returns false here, so onClick carries on to the login, list or preorder branches.
   */
  public boolean updateOrderTime()
  {
    return false;
  }

  /**
   * 轻松预约
   */
  public void postPreorderData()
  {
    // An empty body or an empty parsed entity shows a retry toast. A 200 with a parsed entity
    // stores orderid and opens PrepayOrderActivity. Any other status shows the raw body as the
    // message.
    SalonLoading.getInstance().post_preorder_cp(this,true, payMessage, new SalonRequestCallback()
    {
      @Override
      public void requestSuccess(Exception ex, int statusCode, String result, boolean fromCache)
      {

        if(TextUtils.isEmpty(result))
        {
            ToastUtils.toast("服务器忙，请稍候重试");
            return;
        }
        if(statusCode == 200)
        {
          preOrderID  = PreorderEntity.getObjectData(result);
          if(CheckUtil.isEmpty(preOrderID) )
          {
              ToastUtils.toast("服务器忙，请稍候重试");
              return;
          }

          payMessage.orderid = preOrderID.orderid;
          // 跳转到预支付页面
            Intent intent = new Intent(SelectTimeActivity.this, PrepayOrderActivity.class);
            intent.putExtra("prepay_order_model", PrepayOrderModel.from(payMessage));
            startActivity(intent);
        }
        else
        {
            ToastUtils.toast(result);
        }
      }
    });
  }


  /**
   * 请求美发师按日期排序的空闲时间信息，用于上方导航（获取空闲、繁忙、休息的时间列表）
   * 默认美发师，就不需要传美发师的Id
   */
  public void getData()
  {
    // Without a hairdresser id the combined calendar is requested; otherwise the hairdresser's own
    // calendar is requested. Both callbacks run the same copy and refresh steps.
    if(CheckUtil.isEmpty(payMessage.hairdresser().id))
    {
      SalonLoading.getInstance()
      .all_hairdress_calendars_get(SelectTimeActivity.this, true, new SalonRequestCallback()
      {
        @Override
        public void requestSuccess(Exception ex, int statusCode, String result, boolean fromCache)
        {

          // On a request exception the result text is shown and nothing is updated.
          if(!CheckUtil.isEmpty(ex))
          {
            ToastUtils.toast(result);
            return;
          }
          if(!CheckUtil.isEmpty(result))
          {
            Log.d("result", "result===" + result);
            // Each response fully replaces the scratch list before copying, so nothing is left
            // over from an earlier response.
            hairCalendarGet.clear();
            hairCalendarGet.addAll(HairdresserCalendarsEntity.getListData(result));
            for(int i = 0; i < hairCalendarGet.size(); i++)
            {
              hairCalendar.get(i).restDay = hairCalendarGet.get(i).restDay;
              hairCalendar.get(i).date = hairCalendarGet.get(i).date;
              hairCalendar.get(i).mode = hairCalendarGet.get(i).mode;
              hairCalendar.get(i).busyTime.clear();
              hairCalendar.get(i).busyTime.addAll(hairCalendarGet.get(i).busyTime);
              hairCalendar.get(i).restTime.clear();
              hairCalendar.get(i).restTime.addAll(hairCalendarGet.get(i).restTime);

              hairCalendar.get(i).statusCode = hairCalendarGet.get(i).statusCode;
              /**
               * 已满的日期在星期后标注(满)
               */
              if(hairCalendar.get(i).statusCode != 0)
              {
                // The indexOf check adds (满) only once. A label X becomes X(满), and a second
                // non-zero status leaves it as is; a status of 0 removes the mark again.
                if(hairCalendar.get(i).week.indexOf("(满)") <= -1)
                {
                  hairCalendar.get(i).week = hairCalendar.get(i).week + "(满)";
                }
              }
              else
              {
                hairCalendar.get(i).week = hairCalendar.get(i).week.replace("(满)", "");
              }
            }

            // This reads day 0's mode after the loop above has copied the server days in. The
            // adapter takes ShowDayModel only once, when initShowDayList first creates it.
            ShowDayModel = hairCalendar.get(0).mode;

            // A cached response updates the entries but does not build or redraw the lists. The
            // fresh response that follows does that, using the day index kept across calls.
            if(!fromCache)
            {
              initShowDayList();
              adapterNavigation.notifyDataSetChanged();// 通知
              setViewDate(iSelectNavDayItem);// 根据当前选择id生成视图
            }
            // Attached after every response, so day taps do nothing until the first calendar data
            // arrives.
            mhorInitListener();
          }

        }
      });
    }
    else
    {
        // This request also sends payMessage.orderid along with the hairdresser id.
        SalonLoading.getInstance().hairdress_calendars_get(SelectTimeActivity.this, true, payMessage.hairdresser()
                .id, payMessage.orderid, new SalonRequestCallback()
        {
          @Override
          public void requestSuccess(Exception ex, int statusCode, String result, boolean fromCache)
          {

              if(!CheckUtil.isEmpty(ex))
              {
                  ToastUtils.toast(result);
                  return;
              }
              if(!CheckUtil.isEmpty(result))
              {
                  Log.d("result", "result===" + result);
                  hairCalendarGet.clear();
                  hairCalendarGet.addAll(HairdresserCalendarsEntity.getListData(result));
                  for(int i = 0; i < hairCalendarGet.size(); i++)
                  {
                      hairCalendar.get(i).date = hairCalendarGet.get(i).date;
                      hairCalendar.get(i).restDay = hairCalendarGet.get(i).restDay;
                      hairCalendar.get(i).mode = hairCalendarGet.get(i).mode;
                      hairCalendar.get(i).busyTime.clear();
                      hairCalendar.get(i).busyTime.addAll(hairCalendarGet.get(i).busyTime);
                      hairCalendar.get(i).restTime.clear();
                      hairCalendar.get(i).restTime.addAll(hairCalendarGet.get(i).restTime);

                      hairCalendar.get(i).statusCode = hairCalendarGet.get(i).statusCode;
                      /**
                       * 已满的日期在星期后标注(满)
                       */
                      if(hairCalendar.get(i).statusCode != 0)
                      {
                          if(hairCalendar.get(i).week.indexOf("(满)") <= -1)
                          {
                              hairCalendar.get(i).week = hairCalendar.get(i).week + "(满)";
                          }
                      }
                      else
                      {
                          hairCalendar.get(i).week = hairCalendar.get(i).week.replace("(满)", "");
                      }
                  }
                  // Same step as the combined branch: the mode comes from day 0 after the copy.
                  ShowDayModel = hairCalendar.get(0).mode;

                  if(!fromCache)
                  {
                      initShowDayList();
                      adapterNavigation.notifyDataSetChanged();// 通知
                      setViewDate(iSelectNavDayItem);// 根据当前选择id生成视图
                  }
                  mhorInitListener();
              }

          }
        });
    }
  }

    /**
     * 美发师
     */
    public void getHaridresserDetailsData()
    {
        // Without a hairdresser id no details are fetched and payMessage keeps its current
        // hairdresser data.
        if(CheckUtil.isEmpty(payMessage.hairdresser().id))
        {
            return;
        }

        SalonLoading.getInstance().haridresserDetails_cp( this,false,payMessage.hairdresser().id,"",-1,-1,0,new SalonRequestCallback()
        {
            @Override
            public void requestSuccess(Exception ex, int statusCode, String result, boolean fromCache)
            {
                // The model is stored into payMessage only when isResponseOk accepts the status
                // code; other responses are ignored.
                HairdresserModel model = ModelParser.parseModel(result,HairdresserModel.class);
                if(model.isResponseOk(statusCode))
                {
                    payMessage.setHairdresserModel(model);
                }
            }
        });
    }

  /**
   * Sets a new listener each time it is called, replacing the null one set in initNewNavigation.
   * Tapping the current day does nothing. Another day saves the slot and its day as the backup,
   * moves the highlight and reloads the time list.
   */
  private void mhorInitListener()
  {
    mHorizontalScrollView.setOnItemClickListener(new NavigationHorizontalScrollView.OnItemClickListener()
    {
      @Override
      public void click(int position)
      {

        if(iSelectNavDayItem != position)
        {
          if(iSelect != -1)
          {
            iSelectBack = iSelect;
            if(iSelectBack != -1)
            {
              iSelectNavDayItemBack = iSelectNavDayItem;
            }
          }
          iSelectNavDayItem = position;
          adapterNavigation.notifyDataSetChanged();// 通知
          reFlashData();
        }

      }
    });
  }

  /**
   * 导航条适配器
   */
  class NavigationAdapter extends BaseAdapter
  {
    @Override
    public int getCount()
    {
      return hairCalendar.size();
    }

    @Override
    public Object getItem(int position)
    {
      return hairCalendar.get(position);
    }

    @Override
    public long getItemId(int position)
    {
      return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
      // Recycled cells are reused, which is why both visibility states of the highlight are set
      // explicitly below.
      if(convertView == null)
      {
        convertView = LayoutInflater.from(context).inflate(R.layout.nlayout_selecttime_scrollview, null);
      }

      ((TextView) convertView.findViewById(R.id.nbespeak_bottom_week_text)).setText(hairCalendar.get(position).week);
      ((TextView) convertView.findViewById(R.id.nbespeak_bottom_day_text)).setText(hairCalendar.get(position).showDate);

      // Only the cell at iSelectNavDayItem shows the highlight and is marked selected.
      if(iSelectNavDayItem != position)
      {
        convertView.findViewById(R.id.nbespeak_day_select_bg).setVisibility(View.INVISIBLE);
      }
      else
      {
        convertView.findViewById(R.id.nbespeak_day_select_bg).setVisibility(View.VISIBLE);
      }

      convertView.setSelected((iSelectNavDayItem == position) ? true : false);

      return convertView;
    }
  }

  private TimeCount timeCount = null;

  /**
   * 倒计时结束后调用 reFlashData(true)
   */
  private class TimeCount extends CountDownTimer
  {
    public TimeCount(long millisInFuture, long countDownInterval)
    {
      super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
    }

    @Override
    public void onFinish()
    {// 计时完毕后
      reFlashData(true);
    }

    @Override
    public void onTick(long millisUntilFinished)
    {// 计时过程显示
    }
  }

  /**
   * Called on a day tap. It calls reFlashData(false), rebuilds the time list for the new day
   * through setViewDate, then starts a new 300 ms TimeCount whose finish calls reFlashData(true).
   */
  private void reFlashData()
  {
    reFlashData(false);
    setViewDate(iSelectNavDayItem);
    timeCount = new TimeCount(300, 300);
    timeCount.start();
  }

  private void reFlashData(boolean forFresh)
  {
  }

  /**
   * 新的导航栏初始化
   */
  private void initNewNavigation()
  {
    // The calendar is built before the adapter is attached, so the day bar shows all 14 entries at
    // once. The null listener keeps taps inert until mhorInitListener runs after data loads.
    initHairCalendar();
    mHorizontalScrollView = (NavigationHorizontalScrollView) this.findViewById(R.id.horizontal_scrollview);
    // 设置箭头按钮图片
    mHorizontalScrollView.setImageView(R.layout.nlayout_selecttime_scrollview, (ImageView) this.findViewById(R.id.iv_pre),
        (ImageView) this.findViewById(R.id.iv_next));
    mHorizontalScrollView.setOnItemClickListener(null);
    adapterNavigation = new NavigationAdapter();
    mHorizontalScrollView.setAdapter(adapterNavigation);
  }

}
