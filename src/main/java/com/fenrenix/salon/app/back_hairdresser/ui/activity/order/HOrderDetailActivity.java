/*
 * Shows a hairdresser one order's details and lets them act on it. getData fetches the order by id
 * and passes it to setData, which rebuilds every card for the order's status. Each action (call
 * the customer, change the service time, add items, pick assistants, start, finish, cancel, delete
 * an add-on) checks orderEntity's status and payment fields, calls the server, and on success
 * calls getData again so the screen matches the server. Results from the add-item and
 * assistant-picker screens come back through onActivityResult and also lead to a refresh.
 */
package com.fenrenix.salon.app.back_hairdresser.ui.activity.order;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrenix.salon.app.lib.ui.util.RelayoutViewTool;
import com.fenrenix.salon.app.lib.util.CheckUtil;
import com.fenrenix.salon.app.lib.util.Lg;
import com.fenrenix.salon.app.lib.util.ToastUtil;
import com.fenrenix.salon.app.R;
import com.fenrenix.salon.app.back_hairdresser.entity.OrderEntity;
import com.fenrenix.salon.app.back_hairdresser.ui.activity.home.AddItemActivity;
import com.fenrenix.salon.app.back_hairdresser.ui.activity.home.ChooseItemActivity;
import com.fenrenix.salon.app.back_hairdresser.ui.activity.mine.WorksDetailsActivity2;
import com.fenrenix.salon.app.base.BaseActivity;
import com.fenrenix.salon.app.base.Salon;
import com.fenrenix.salon.app.customer.entity.DialogInfoEntity;
import com.fenrenix.salon.app.customer.entity.HairdresserCalendarEntity;
import com.fenrenix.salon.app.customer.entity.HourEntity;
import com.fenrenix.salon.app.customer.entity.TimeEntity;
import com.fenrenix.salon.app.customer.util.DialogUtil;
import com.fenrenix.salon.app.customer.util.TimePickDialogUtil;
import com.fenrenix.salon.app.net.PicassoImageLoading;
import com.fenrenix.salon.app.net.SalonLoading;
import com.fenrenix.salon.app.net.SalonRequest;
import com.fenrenix.salon.app.util.DateUtils;
import com.fenrenix.salon.app.lib.util.MobileUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 *美发师订单详情
 */
public class HOrderDetailActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * 当前订单类型标示
	 */
	public static final int Project = 1;
	/**
	 * Project and Items, and the two evaluation flags below, are not read anywhere in this class;
	 * the order type is compared against literal numbers instead.
	 */
	public static final int Items = 2;
	public static final int EvaluationStatu_no = 0;
	public static final int EvaluationStatu = 1;
	/**
	 * Payment-status values compared with orderEntity.paymentStatus: 1 is unpaid and 2 is paid.
	 * setData also handles 3 and 4, which hide the bottom action bar.
	 */
	public static final int PAYMENT_NO = 1;
	public static final int PAYMENT = 2;
	public static final String INTENT_TYPE = "type";
	public static final String INTENT_ENTITY = "entity";

	/**
	 * Request codes for startActivityForResult; onActivityResult handles both codes the same way
	 * and refreshes the order when the returned result extra is 200.
	 */
	public static final int REQUEST_CODE_ADD_ITEM = 1000;
	public static final int REQUEST_CODE_SET_ASSISTANT = 1001;
	private TextView act_horder_detail_state;
	private TextView fra_horder_detail_pay_state;
	private LinearLayout act_horder_detail_conduct_lay;
	private LinearLayout act_horder_detail_price_lay;
	private LinearLayout act_horder_detail_harid_lay;
	private LinearLayout act_horder_detail_assess_lay;
	private LinearLayout fra_hhome_txt_remarks_lay;
	private LinearLayout act_horder_detail_order_bottom;

	private LinearLayout act_horder_detail_wait;//等待确认订单布局

	private ImageView fra_hhome_img_user_header;
	private TextView fra_hhome_txt_user_nick;
	private LinearLayout fra_hhome_llayout_user;
	private TextView fra_hhome_txt_phone_number;
	private LinearLayout fra_hhome_llayout_update_time;
	private TextView fra_hhome_txt_service_time;
	private TextView fra_hhome_txt_service_duration;
	/*时间选择状态*/
	private LinearLayout fra_hhome_llayout_update_time1;

	private TextView fra_hhome_txt_remarks;
	private TextView fra_hhome_txt_time;

	private TextView fra_hhome_txt_order_id;

	private Button act_horder_detail_order_cancel;
	private Button act_horder_detail_order_complete;

	//订单总价
	private TextView act_horder_detail_price;

	private OrderEntity entity = new OrderEntity();
	private int type;
	private int orderState;

	/**
	 * Starts as an empty OrderEntity and is replaced by the parsed response on every successful
	 * getData; every action handler reads it, so actions work on the last loaded copy.
	 */
	private OrderEntity orderEntity = new OrderEntity();
	/**
	 * Read from the INTENT_ENTITY extra in initWidget; despite the extra's name it carries the
	 * order id string.
	 */
	private String orderId = "";
	/**
	 * 订单添加项目
	 */
	private LinearLayout act_horder_detail_add_lay;
	private LinearLayout act_horder_detail_conduct_add_new;
	private TextView act_horder_detail_conduct_price;
	/**
	 *选择洗发助手
	 */
	private LinearLayout act_horder_detail_conduct_hairdresser_shampoo;
	/**
	 *设置助手
	 */
	private LinearLayout act_horder_detail_conduct_hairdresser_assistant;
	private TextView act_horder_detail_add_name;
	/**
	 * 添加项目
	 */
	private LinearLayout fra_hhome_llayout_add_item;

	/**
	 * 新增项目总价
	 */
	private TextView act_horder_detail_conduct_add_price;
	/**
	 * 总价
	 */
	private TextView act_horder_detail_conduct_total_price;
	/**
	 * 洗发助手
	 */
	private TextView fra_hhome_txt_wash_worker;
	/**
	 *染发助手
	 */
	private TextView fra_hhome_txt_assistant;
	/**
	 * 评价星级
	 */
	private RatingBar act_horder_detail_conduct_assess_ratingBar;
	/**
	 * 评价内容
	 */
	private TextView act_horder_detail_conduct_assess_content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_horder_detail);
	}

	@Override
	protected void initHeader() {
		showTitle(R.string.fra_horder_detail_price_title);
		showLeftButton(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void initWidget() {
		// getExtras() must be non-null here, so callers must start this activity with that extra
		// set.
		orderId = getIntent().getExtras().getString(INTENT_ENTITY);
		Lg.d("detail_id", orderId);

		// 初始化页面
		act_horder_detail_state = (TextView) findViewById(R.id.act_horder_detail_state);
		fra_horder_detail_pay_state = (TextView) findViewById(R.id.fra_horder_detail_pay_state);
		act_horder_detail_conduct_lay = (LinearLayout) findViewById(R.id.act_horder_detail_conduct_lay);
		act_horder_detail_price_lay = (LinearLayout) findViewById(R.id.act_horder_detail_price_lay);
		act_horder_detail_harid_lay = (LinearLayout) findViewById(R.id.act_horder_detail_harid_lay);
		act_horder_detail_assess_lay = (LinearLayout) findViewById(R.id.act_horder_detail_assess_lay);

		act_horder_detail_order_cancel = (Button) findViewById(R.id.act_horder_detail_order_cancel);
		act_horder_detail_order_complete = (Button) findViewById(R.id.act_horder_detail_order_complete);

		fra_hhome_llayout_user = (LinearLayout) findViewById(R.id.fra_hhome_llayout_user);
		fra_hhome_llayout_update_time = (LinearLayout) findViewById(R.id.fra_hhome_llayout_update_time);
		fra_hhome_llayout_update_time1 = (LinearLayout) findViewById(R.id.fra_hhome_llayout_update_time1);

		fra_hhome_txt_remarks_lay = (LinearLayout) findViewById(R.id.fra_hhome_txt_remarks_lay);

		act_horder_detail_order_bottom = (LinearLayout) findViewById(R.id.act_horder_detail_order_bottom);

		fra_hhome_llayout_add_item = (LinearLayout) findViewById(R.id.fra_hhome_llayout_add_item);

		act_horder_detail_conduct_hairdresser_shampoo = (LinearLayout) findViewById(R.id.act_horder_detail_conduct_hairdresser_shampoo);

		act_horder_detail_conduct_hairdresser_assistant = (LinearLayout) findViewById(R.id.act_horder_detail_conduct_hairdresser_assistant);

		fra_hhome_txt_remarks = (TextView) findViewById(R.id.fra_hhome_txt_remarks);

		fra_hhome_txt_time = (TextView) findViewById(R.id.fra_hhome_txt_time);

		fra_hhome_txt_order_id = (TextView) findViewById(R.id.fra_hhome_txt_order_id);

		act_horder_detail_price = (TextView) findViewById(R.id.act_horder_detail_price);

		fra_hhome_img_user_header = (ImageView) findViewById(R.id.fra_hhome_img_user_header);
		fra_hhome_txt_user_nick = (TextView) findViewById(R.id.fra_hhome_txt_user_nick);
		fra_hhome_txt_phone_number = (TextView) findViewById(R.id.fra_hhome_txt_phone_number);
		fra_hhome_txt_service_time = (TextView) findViewById(R.id.fra_hhome_txt_service_time);
		fra_hhome_txt_service_duration = (TextView) findViewById(R.id.fra_hhome_txt_service_duration);

		act_horder_detail_conduct_add_price = (TextView) findViewById(R.id.act_horder_detail_conduct_add_price);
		act_horder_detail_conduct_total_price = (TextView) findViewById(R.id.act_horder_detail_conduct_total_price);
		fra_hhome_txt_wash_worker = (TextView) findViewById(R.id.fra_hhome_txt_wash_worker);
		fra_hhome_txt_assistant = (TextView) findViewById(R.id.fra_hhome_txt_assistant);

		act_horder_detail_add_lay = (LinearLayout) findViewById(R.id.act_horder_detail_add_lay);

		act_horder_detail_conduct_add_new = (LinearLayout) findViewById(R.id.act_horder_detail_conduct_add_new);

		act_horder_detail_wait = (LinearLayout) findViewById(R.id.act_horder_detail_wait);

		act_horder_detail_conduct_assess_content = (TextView) findViewById(R.id.act_horder_detail_conduct_assess_content);
		act_horder_detail_conduct_assess_ratingBar = (RatingBar) findViewById(R.id.act_horder_detail_conduct_assess_ratingBar);

		// With no id the screen stays unfilled and no request is made.
		if (!CheckUtil.isEmpty(orderId)){
			getData(orderId);
		}
	}

	/**
	 * Registers this activity as the click listener for seven views; onClick routes each one by
	 * view id.
	 */
	@Override
	protected void setWidgetState() {
		fra_hhome_llayout_user.setOnClickListener(this);
		fra_hhome_llayout_update_time.setOnClickListener(this);
		act_horder_detail_order_cancel.setOnClickListener(this);
		fra_hhome_llayout_add_item.setOnClickListener(this);
		act_horder_detail_conduct_hairdresser_shampoo.setOnClickListener(this);
		act_horder_detail_conduct_hairdresser_assistant.setOnClickListener(this);
		act_horder_detail_order_complete.setOnClickListener(this);
	}

	/**
	 * 点击联系ta
	 */
	private void doCall() {
		// The number dialled is the text shown in the phone view (the order-person mobile set by
		// setData), while customer.mobile is only checked for being non-empty. ACTION_CALL dials
		// directly, which Android allows only with the CALL_PHONE permission.
		if (MobileUtils.isCanUseSim(this)) {
			if (!CheckUtil.isEmpty(orderEntity) && !CheckUtil.isEmpty(orderEntity.customer.mobile)) {
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + fra_hhome_txt_phone_number.getText().toString()));
				startActivity(intent);
			}
		} else {
			ToastUtil.toast("请确认sim卡是否插入或者sim卡暂时不可用！");
		}
	}

	/**
	 * 修改服务时间
	 */
	private void doUpdateTime() {
		// The time can be changed only while the order is in status 1 and is unpaid or paid
		// (payment status 1 or 2); any other combination shows the locked-order toast. The request
		// asks for the hairdresser's calendar starting from DateUtils.getAppointDate(0), passing
		// 14 as given, and on a non-empty list opens the picker. A request exception is only
		// logged and shows no toast.
		if ((orderEntity.paymentStatus == PAYMENT_NO || orderEntity.paymentStatus == PAYMENT) && orderEntity.status == 1) {
			if (!CheckUtil.isEmpty(orderEntity)) {
				if (!CheckUtil.isEmpty(orderEntity.hairdresser)) {
					if (!CheckUtil.isEmpty(orderEntity.hairdresser.id)) {
						SalonLoading.getInstance().calendar_cp(this, true, orderEntity.hairdresser.id, DateUtils.getAppointDate(0), 14, new SalonRequest.SalonRequestCallback() {
							@Override
							public void requestSuccess(Exception e, int code, String result, boolean isCache) {
								if (CheckUtil.isEmpty(e)) {
									if (code == 200) {
										if (!CheckUtil.isEmpty(result)) {
											Lg.d("tg", "====calender.result====>" + result);
											List<HairdresserCalendarEntity> hairdresserCalendarEntityList = HairdresserCalendarEntity.getHairdresserCalendarEntityList(result);
											if (!CheckUtil.isEmpty(hairdresserCalendarEntityList)) {
												Lg.d("tg", "====calender.hairdresserCalendarEntityList.size====>" + hairdresserCalendarEntityList.size());
												//拉起时间选择对话框,获取时间选择数据
												popTimePickerDialog(hairdresserCalendarEntityList);
											} else {
												ToastUtil.toast("获取数据失败，请稍后重试！");
											}
										} else {
											ToastUtil.toast("获取数据失败，请稍后重试！");
										}
									} else {
										ToastUtil.toast("修改时间失败！");
									}
								} else {
									Lg.d(e.toString());
								}
							}
						});
					} else {
						ToastUtil.toast("获取数据失败，请稍后重试！");
					}
				} else {
					ToastUtil.toast("获取数据失败，请稍后重试！");
				}
			} else {
				ToastUtil.toast("获取数据失败，请稍后重试！");
			}
		} else {
			ToastUtil.toast("您的订单处于锁定状态，不能修改时间！");
		}
	}

	/**
	 * The picker needs serviceTime above zero, because it is passed on to TimePickDialogUtil
	 * together with the calendar. On OK, each selected hour is turned into a string, for example
	 * hours 10 and 11 become ["10", "11"], and is sent with the chosen date to updateTime.
	 */
	private void popTimePickerDialog(List<HairdresserCalendarEntity> data) {
		if (!CheckUtil.isEmpty(orderEntity) && !CheckUtil.isEmpty(orderEntity.serviceTime) && !CheckUtil.isEmpty(data)) {
			if (orderEntity.serviceTime > 0) {
				TimePickDialogUtil.getInstance(1, orderEntity, orderEntity.serviceTime, data).showPickDialog(HOrderDetailActivity.this, new TimePickDialogUtil.DialogListener() {
					@Override
					public void clickOk(TimeEntity timeEntity, String str) {
						Lg.d("tg", "===calender.str====>" + str);
						if (!CheckUtil.isEmpty(timeEntity)) {
							List<String> selectedTimeList = new ArrayList<>();
							for (HourEntity hourEntity : timeEntity.selectedHourList) {
								selectedTimeList.add("" + hourEntity.hour);
							}
							updateTime(timeEntity.date, selectedTimeList);
						}
					}
				});
			} else {
				ToastUtil.toast("获取数据有误，请稍后重试！");
			}
		}
	}

	/**
	 * An empty hour list sends nothing. A 200 reloads the order, a 400 shows the server's response
	 * text as the toast, and any other code shows a generic error.
	 */
	private void updateTime(String date, List<String> timeList) {
		if (!CheckUtil.isEmpty(timeList)) {
			SalonLoading.getInstance().updateTime_hp(this, true, orderEntity.id, date, timeList, new SalonRequest.SalonRequestCallback() {
				@Override
				public void requestSuccess(Exception e, int code, String result, boolean isCache) {
					if (CheckUtil.isEmpty(e)) {
						if (code == 200) {
							Lg.d("tg","======HHomeFragment.code====>"+code);
							getData(orderEntity.id);
						} else if (code == 400) {
							ToastUtil.toast(result);
						} else {
							ToastUtil.toast("出错啦!请稍后重试~");
						}
					} else {
						Lg.d(e.toString());
					}
				}
			});
		}
	}

	/**
	 * 点击内容卡片
	 */
	private void doModeling() {
		// Opens the works detail screen for the order's product, so it is wired only to the
		// product card built for productType 1 in setData.
		if (!CheckUtil.isEmpty(orderEntity)) {
			Intent intent = new Intent(this, WorksDetailsActivity2.class);
			intent.putExtra("pass_data_product_id", orderEntity.product.id);
			startActivity(intent);
		}
	}

	/**
	 * 处理返回的页面结果
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Lg.d("tg", "=====onActivityResult======");
		// Cancelled or failed child screens do nothing. data is read without a null check, so a
		// child that returns RESULT_OK must also return an Intent. A missing result extra defaults
		// to 0 and leads to no refresh.
		if(resultCode == RESULT_OK){
			switch (requestCode){
				case REQUEST_CODE_ADD_ITEM:{
					int setItemResult = data.getIntExtra("pass_data_result",0);
						if(setItemResult == 200){
							getData(orderEntity.id);
						}
				}
				break;
				case REQUEST_CODE_SET_ASSISTANT:{
					int setAssistanResult = data.getIntExtra("pass_data_result",0);
					if(setAssistanResult == 200){
						getData(orderEntity.id);
					}
				}
				break;
			}
		}
	}

	/**
	 * 添加新增项目
	 */
	private void doAddItem() {
		if (!CheckUtil.isEmpty(orderEntity)) {
			// New items may only be added while the order is in progress (status 2). The child
			// gets the hairdresser and order ids and reports back under REQUEST_CODE_ADD_ITEM.
			if (orderEntity.status == 2) {
				Intent intent = new Intent(this, AddItemActivity.class);
				intent.putExtra("pass_data_hairdresser_id", orderEntity.hairdresser.id);
				intent.putExtra("pass_data_order_id", orderEntity.id);
				startActivityForResult(intent,REQUEST_CODE_ADD_ITEM);
			} else {
				ToastUtil.toast("只有处于进行中的订单才可以添加新增项目！");
			}
		}
	}

	/**
	 * 取消订单对话框
	 */
	private void popConfirmCancelDialog() {
		if (!CheckUtil.isEmpty(orderEntity)) {
			// Cancelling requires order type 1, unpaid, and status 1; anything else shows the
			// locked-order toast.
			if (orderEntity.type == 1 && orderEntity.paymentStatus == PAYMENT_NO && orderEntity.status == 1) {
				DialogUtil.getInstance().showCommonDialog(
						this,
						new DialogInfoEntity("提示", "是否取消该订单？", "否", "是"),
						new DialogUtil.CommonDialogListener() {
							@Override
							public void clickCancel() {

							}

							@Override
							public void clickConfirm() {
								doOrderCancel(orderEntity.id);
							}
						});
			} else {
				ToastUtil.toast("您的订单处于锁定状态，不能申请退款！");
			}
		}
	}

	/**
	 * 取消订单
	 */
	private void doOrderCancel(final String id) {
		// Shows its own confirmation dialog, so from popConfirmCancelDialog the user confirms
		// twice before orderCancel_hp runs. On 200 the order is reloaded by the same id; other
		// codes show the server text; an exception shows nothing.
		DialogUtil.getInstance().showCommonDialog(
				this,
				new DialogInfoEntity("提示", "是否取消该订单？", "否", "是"),
				new DialogUtil.CommonDialogListener() {
					@Override
					public void clickCancel() {

					}

					@Override
					public void clickConfirm() {
						SalonLoading.getInstance().orderCancel_hp(HOrderDetailActivity.this, id, new SalonRequest.SalonRequestCallback() {
							@Override
							public void requestSuccess(Exception e, int code, String result, boolean isCache) {
								if (CheckUtil.isEmpty(e)) {
									if (code == 200) {
										ToastUtil.toast("订单已取消");
										getData(id);
									} else {
										ToastUtil.toast(result);
									}
								}
							}
						});
					}
				});
	}

	/**
	 * 选择洗头助手
	 */
	private void doChooseWashWorker() {
		// Picker type 1 is the wash assistant and 2 (doChooseAssistant) is the dye assistant. The
		// whole order goes with the intent along with the current assistant.
		if (!CheckUtil.isEmpty(orderEntity)) {
			Intent intent = new Intent(this, ChooseItemActivity.class);
			intent.putExtra("pass_data_type", 1);
			intent.putExtra("pass_data_order", orderEntity);
			// Marks the current assistant as selected so the picker can show it pre-checked. The
			// flag is set on the loaded order object and stays there until the next getData
			// replaces it.
			if(!CheckUtil.isEmpty(orderEntity.washAssistant))
				orderEntity.washAssistant.selectState = true;
			intent.putExtra("pass_data_selected", orderEntity.washAssistant);

			startActivityForResult(intent, REQUEST_CODE_SET_ASSISTANT);
		}
	}

	/**
	 * 选择染发助手
	 */
	private void doChooseAssistant() {
		if (!CheckUtil.isEmpty(orderEntity)) {
			Intent intent = new Intent(this, ChooseItemActivity.class);
			intent.putExtra("pass_data_type", 2);
			intent.putExtra("pass_data_order", orderEntity);
			if(!CheckUtil.isEmpty(orderEntity.dyeAssistant))
				orderEntity.dyeAssistant.selectState = true;
			intent.putExtra("pass_data_selected", orderEntity.dyeAssistant);
			startActivityForResult(intent, REQUEST_CODE_SET_ASSISTANT);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.fra_hhome_llayout_user:
				// 点击联系ta
				doCall();
				break;

			case R.id.act_horder_detail_order_cancel:
				// 取消订单
				popConfirmCancelDialog();
				break;

			// The same button starts or finishes the order depending on status; setData changes
			// its label to match. In statuses 3 and 4 the click does nothing.
			case R.id.act_horder_detail_order_complete:
				/*
					开始订单 -> 完成订单
				 */
				if (!CheckUtil.isEmpty(orderEntity)) {
					if (orderEntity.status == 1) {
						// 开始订单
						checkOrderPaymentState();
					} else if (orderEntity.status == 2) {
						// 完成订单
						doOrderComplete();
					}
				}

				break;

			case R.id.fra_hhome_llayout_add_item:
				// 添加项目
				doAddItem();
				break;

			case R.id.act_horder_detail_conduct_hairdresser_shampoo:
				// 选择洗发助手
				doChooseWashWorker();
				break;

			case R.id.act_horder_detail_conduct_hairdresser_assistant:
				// 选择染发助手
				doChooseAssistant();
				break;

			case R.id.fra_hhome_llayout_update_time:
				// 修改服务时间
				doUpdateTime();
				break;
		}
	}

	/**
	 *检查支付状态和预约时间后开始订单
	 */
	private void checkOrderPaymentState() {
		if (!CheckUtil.isEmpty(orderEntity)) {
			// Starting needs order type 1, paid, and status 1.
			if (orderEntity.type == 1 && orderEntity.paymentStatus == PAYMENT && orderEntity.status == 1) {
				// 还没开始
				String today = com.fenrenix.salon.app.util.DateUtils.getDateStr(new Date(), com.fenrenix.salon.app.util.DateUtils.FORMATOR_YMDHM);
				// Now is formatted to minute precision and parsed back, which drops the seconds
				// before the comparison. For example, at 09:59:40 with a 10:00 start, 09:59 is
				// still earlier, so the toast shows the booked start and end range and the order
				// does not start.
				if (!CheckUtil.isEmpty(today)) {
					long todayL = com.fenrenix.salon.app.util.DateUtils.getDateLong(today, com.fenrenix.salon.app.util.DateUtils.FORMATOR_YMDHM);
					// Starting is allowed from the booked start time onward, including after the
					// end time.
					if (todayL < orderEntity.orderStartTime) {
						ToastUtil.toast("您的预约时间为:" + com.fenrenix.salon.app.util.DateUtils.getDateStr(orderEntity.orderStartTime, com.fenrenix.salon.app.util.DateUtils.FORMATOR_YMDHM) + "~" + com.fenrenix.salon.app.util.DateUtils.getDateStr(orderEntity.orderEndTime, com.fenrenix.salon.app.util.DateUtils.FORMATOR_YMDHM) + "，不能开始！");
					} else {
						doOrderStart();
					}
				}
			} else {
				ToastUtil.toast("您的订单处于锁定状态，不能开始！");
			}
		}
	}

	/**
	 * 开始订单
	 */
	private void doOrderStart() {
		// On 200 the order is reloaded, so the new status 2 switches the layout to the in-progress
		// cards.
		if (!CheckUtil.isEmpty(orderEntity)) {
			SalonLoading.getInstance().orderStart_hp(this, true, orderEntity.id, new SalonRequest.SalonRequestCallback() {
				@Override
				public void requestSuccess(Exception e, int code, String result, boolean isCache) {
					if (!CheckUtil.isEmpty(e)) {
						Lg.e("error", e.toString());
					} else {
						if (code == 200) {
							Lg.d("tg","=====doOrderStart=====");
							getData(orderEntity.id);
						} else {
							ToastUtil.toast("订单开始失败，请稍后重试！");
						}
					}
				}
			});
		}
	}

	/**
	 * 完成订单
	 */
	private void doOrderComplete() {
		if (!CheckUtil.isEmpty(orderEntity)) {
			// Finishing needs the main order paid and in progress (status 2); otherwise the click
			// does nothing.
			if (orderEntity.paymentStatus == PAYMENT && orderEntity.status == 2) {
				// Stays true only if every add-on order is paid. For example, with two add-ons
				// where one has paymentStatus 1, it becomes false and the failure dialog is shown
				// instead of calling the server. With no add-ons it stays true.
				boolean isAdditionalOrdersAllPaid = true;
				// 判断是否所有订单都支付完成
				if (!CheckUtil.isEmpty(orderEntity.additionalOrders)){
					for (OrderEntity tempEntity : orderEntity.additionalOrders) {
						if (tempEntity.paymentStatus != PAYMENT){
							isAdditionalOrdersAllPaid = false;
						}
					}
				}
				if (isAdditionalOrdersAllPaid){
					// An empty id makes the click end silently.
					if (!CheckUtil.isEmpty(orderEntity.id)){
						SalonLoading.getInstance().orderFinish_hp(this, true, orderEntity.id, new SalonRequest.SalonRequestCallback() {
							@Override
							public void requestSuccess(Exception e, int code, String result, boolean isCache) {
								if (!CheckUtil.isEmpty(e)) {
									Lg.e("error", e.toString());
								} else {
									if (code == 200) {
										Lg.d("tg","=====doOrderComplete=====");
										getData(orderEntity.id);
									} else {
										ToastUtil.toast("订单完成失败，请稍后重试！");
									}
								}
							}
						});
					}
				}else{
					// A single-button notice: the left label is empty and both callbacks do
					// nothing, so the dialog only informs the user.
					DialogInfoEntity dialogInfoEntity = new DialogInfoEntity();
					dialogInfoEntity.title = "订单完成失败";
					dialogInfoEntity.message = "新增订单未支付成功！";
					dialogInfoEntity.leftButton = "";
					dialogInfoEntity.rightButton = "确定";
					DialogUtil.getInstance().showCommonDialog(this, dialogInfoEntity, new DialogUtil.CommonDialogListener() {
						@Override
						public void clickCancel() {

						}

						@Override
						public void clickConfirm() {

						}
					});
				}
			}
		}
	}

	/**
	 * Every successful action ends by calling this method, so it is the single place where screen
	 * state is rebuilt from the server. Exceptions are only logged and other codes toast, and in
	 * both cases the previous orderEntity and views are kept.
	 */
	private void getData(final String id) {
		SalonLoading.getInstance().order_detail_hp(this, true, id, new SalonRequest.SalonRequestCallback() {
			@Override
			public void requestSuccess(Exception e, int code, String result, boolean isCache) {
				if (!CheckUtil.isEmpty(e)) {
					Lg.d("error", "exception" + e);
				} else {
					Lg.d("result", "HOrderDetailActivity====result===" + result);
					if (code == 200) {
						// Assigns the field before setData runs, so the parts of setData that read
						// orderEntity rather than the parameter see the same object.
						orderEntity = OrderEntity.getRecent(result);
						setData(orderEntity);
					} else {
						ToastUtil.toast("获取订单数据失败");
					}
				}
			}
		});
	}

	private void setData(OrderEntity _orderEntity) {

		// 订单状态
		if (_orderEntity.status == 2) {
			// Green marks an in-progress order (status 2); every other status uses gray.
			act_horder_detail_state.setTextColor(Color.parseColor("#67c03f"));
		} else {
			act_horder_detail_state.setTextColor(Color.parseColor("#838383"));
		}
		act_horder_detail_state.setText(OrderEntity.getStatusStr(_orderEntity.status));
			// Each status chooses which cards show. Status 1 shows the price card plus the cancel
			// and start buttons. Status 2 shows the in-progress and assistant cards with the
			// finish button. Status 3 shows the price and review cards and hides the bottom bar.
			// Status 4 shows the product list and the remarks with the cancel time, and hides
			// everything else. An unknown status leaves the views as they were.
			switch (_orderEntity.status) {
				case 1:
					// 已经确认，还没开始
					//支付状态
					fra_horder_detail_pay_state.setText(OrderEntity.getPaymentStatusStr(_orderEntity.paymentStatus));
					// A paid status sets the label selected so its selected state can style it.
					// Payment statuses 3 and 4 also hide the bottom bar, removing the cancel and
					// start buttons even in status 1.
					switch (_orderEntity.paymentStatus) {
						case 1:

							fra_horder_detail_pay_state.setSelected(false);
							break;
						case 2:


							fra_horder_detail_pay_state.setSelected(true);
							break;
						case 3:

							fra_horder_detail_pay_state.setSelected(false);
							act_horder_detail_order_bottom.setVisibility(View.GONE);
							break;
						case 4:


							fra_horder_detail_pay_state.setSelected(false);
							act_horder_detail_order_bottom.setVisibility(View.GONE);
							break;
					}
					// 状态1 隐藏进行菜单卡片，显示取消按钮
					act_horder_detail_conduct_lay.setVisibility(View.GONE);
					act_horder_detail_price_lay.setVisibility(View.VISIBLE);
					act_horder_detail_assess_lay.setVisibility(View.GONE);
					act_horder_detail_harid_lay.setVisibility(View.GONE);
					act_horder_detail_order_cancel.setVisibility(View.VISIBLE);
					act_horder_detail_order_complete.setText("订单开始");
					orderState = 0;
					// 隐藏备注布局
					fra_hhome_txt_remarks_lay.setVisibility(View.GONE);

					// Reads the field copy of the order, which getData has just made the same
					// object as the parameter. Only unpaid or paid orders keep the time row
					// clickable with the picker arrow shown, matching the check in doUpdateTime.
					if (orderEntity.paymentStatus != PAYMENT_NO && orderEntity.paymentStatus != PAYMENT) {
						// 修改服务时间
						fra_hhome_llayout_update_time.setClickable(false);
						fra_hhome_llayout_update_time.setBackgroundResource(R.color.common_click_list_normal);
						fra_hhome_llayout_update_time1.setVisibility(View.GONE);
					} else {
						fra_hhome_llayout_update_time.setClickable(true);
						fra_hhome_llayout_update_time.setBackgroundResource(R.drawable.common_click_list_bg);
						fra_hhome_llayout_update_time1.setVisibility(View.VISIBLE);

					}
					break;
				// For in-progress orders the label reflects relationOrderStatus, the add-on
				// payment state: 1 is unpaid and 2 is paid. Other values leave the previous text.
				case 2:
					// 进行中，显示附加项目支付状态
					switch (_orderEntity.relationOrderStatus) {
						case 1:
							fra_horder_detail_pay_state.setText("附加项目未付款");
							fra_horder_detail_pay_state.setSelected(false);
							break;
						case 2:
							fra_horder_detail_pay_state.setText("已支付");
							fra_horder_detail_pay_state.setSelected(true);
							break;
					}
					// 隐藏状态备注布局
					fra_hhome_txt_remarks_lay.setVisibility(View.GONE);
					// 显示进行菜单卡片，显示完成预约按钮，
					act_horder_detail_conduct_lay.setVisibility(View.VISIBLE);
					act_horder_detail_price_lay.setVisibility(View.GONE);
					act_horder_detail_assess_lay.setVisibility(View.GONE);
					act_horder_detail_harid_lay.setVisibility(View.VISIBLE);
					act_horder_detail_order_cancel.setVisibility(View.GONE);
					act_horder_detail_order_complete.setText("订单完成");
					orderState = 1;
					fra_hhome_llayout_update_time1.setVisibility(View.GONE);
					// In this and later branches the time row is disabled with setEnabled, whereas
					// status 1 toggles setClickable.
					fra_hhome_llayout_update_time.setEnabled(false);
					fra_hhome_llayout_update_time.setBackgroundResource(R.color.common_click_list_normal);
					break;
				case 3:
					// 已经完成，隐藏底部按钮，显示评价卡片
					//支付状态
					fra_horder_detail_pay_state.setText(OrderEntity.getPaymentStatusStr(_orderEntity.paymentStatus));
					switch (_orderEntity.paymentStatus) {
						case 1:

							fra_horder_detail_pay_state.setSelected(false);
							break;
						case 2:


							fra_horder_detail_pay_state.setSelected(true);
							break;
						case 3:

							fra_horder_detail_pay_state.setSelected(false);
							act_horder_detail_order_bottom.setVisibility(View.GONE);
							break;
						case 4:


							fra_horder_detail_pay_state.setSelected(false);
							act_horder_detail_order_bottom.setVisibility(View.GONE);
							break;
					}
					// 完成状态， 隐藏进行的卡片，隐藏订单按钮
					act_horder_detail_conduct_lay.setVisibility(View.GONE);
					act_horder_detail_price_lay.setVisibility(View.VISIBLE);
					act_horder_detail_assess_lay.setVisibility(View.VISIBLE);
					act_horder_detail_harid_lay.setVisibility(View.GONE);
					// 隐藏备注布局
					fra_hhome_txt_remarks_lay.setVisibility(View.GONE);
					// Completed orders hide the bottom bar whatever their payment status.
					act_horder_detail_order_bottom.setVisibility(View.GONE);
					fra_hhome_llayout_update_time1.setVisibility(View.GONE);
					fra_hhome_llayout_update_time.setEnabled(false);
					fra_hhome_llayout_update_time.setBackgroundResource(R.color.common_click_list_normal);
					break;
				case 4:
					// 已经取消
					// 支付状态

					fra_horder_detail_pay_state.setText(OrderEntity.getPaymentStatusStr(_orderEntity.paymentStatus));
					switch (_orderEntity.paymentStatus) {
						case 1:

							fra_horder_detail_pay_state.setSelected(false);
							break;
						case 2:


							fra_horder_detail_pay_state.setSelected(true);
							break;
						case 3:

							fra_horder_detail_pay_state.setSelected(false);
							act_horder_detail_order_bottom.setVisibility(View.GONE);
							break;
						case 4:


							fra_horder_detail_pay_state.setSelected(false);
							act_horder_detail_order_bottom.setVisibility(View.GONE);
							break;
					}
					// 取消状态， 隐藏进行的卡片跟修改服务时间，隐藏取消按钮
					act_horder_detail_add_lay.setVisibility(View.VISIBLE);
					// The add-on list is hidden here, while the main product card in
					// act_horder_detail_add_lay stays visible.
					act_horder_detail_conduct_add_new.setVisibility(View.GONE);
					act_horder_detail_conduct_lay.setVisibility(View.GONE);
					act_horder_detail_price_lay.setVisibility(View.GONE);
					act_horder_detail_assess_lay.setVisibility(View.GONE);
					act_horder_detail_harid_lay.setVisibility(View.GONE);
					act_horder_detail_order_cancel.setVisibility(View.GONE);
					// 显示备注布局
					fra_hhome_txt_remarks_lay.setVisibility(View.VISIBLE);
					// For cancelled orders the remarks show the order's ut timestamp formatted to
					// the minute.
					fra_hhome_txt_remarks.setText(com.fenrenix.salon.app.util.DateUtils.getDateStr(_orderEntity.ut, com.fenrenix.salon.app.util.DateUtils.FORMATOR_YMDHM));
					// 隐藏修改时间
					fra_hhome_llayout_update_time1.setVisibility(View.GONE);
					fra_hhome_llayout_update_time.setEnabled(false);
					fra_hhome_llayout_update_time.setBackgroundResource(R.color.common_click_list_normal);
					// 隐藏支付状态
					fra_horder_detail_pay_state.setVisibility(View.GONE);
					// 隐藏底部
					act_horder_detail_order_bottom.setVisibility(View.GONE);
					break;
			}

			// 评价星级
			switch (_orderEntity.evaluationStatus) {
				// Only evaluationStatus 1 reads evaluation, so evaluation may be absent when the
				// status is 0. In that case the rating is reset to zero and the content shows
				// "--".
				case 0:
					// 没有评价
					act_horder_detail_conduct_assess_ratingBar.setRating(0);
					act_horder_detail_conduct_assess_content.setText("--");
					break;
				case 1:
					// 有评价
					act_horder_detail_conduct_assess_ratingBar.setRating(_orderEntity.evaluation.star);
					act_horder_detail_conduct_assess_content.setText(_orderEntity.evaluation.content);
					break;
			}

			// 下单时间
			if (!CheckUtil.isEmpty(_orderEntity.orderDay)) {
				// Checks orderDay but displays ct, the creation time, formatted to the minute.
				fra_hhome_txt_time.setText("下单时间：" + com.fenrenix.salon.app.util.DateUtils.getDateStr(_orderEntity.ct, com.fenrenix.salon.app.util.DateUtils.FORMATOR_YMDHM));
			}

			if (!CheckUtil.isEmpty(_orderEntity.id)) {
				fra_hhome_txt_order_id.setText("订单：" + _orderEntity.id);
			}

			// 总价
			if (!CheckUtil.isEmpty(_orderEntity.totalPrice)) {
				act_horder_detail_price.setText("￥" + _orderEntity.totalPrice);
			}

			// 头像
			if (!CheckUtil.isEmpty(_orderEntity) && !CheckUtil.isEmpty(_orderEntity.customer) && !CheckUtil.isEmpty(_orderEntity.customer.icon))
				PicassoImageLoading.getInstance().downLoadImage(fra_hhome_img_user_header, SalonLoading.getImageUrl(_orderEntity.customer.icon, 300, 300), R.drawable.cus_my_img_default, 300);

			// 下单人
			if (!CheckUtil.isEmpty(_orderEntity.orderMan)) {
				fra_hhome_txt_user_nick.setText(_orderEntity.orderMan);
			}

			// 下单人电话
			if (!CheckUtil.isEmpty(_orderEntity.orderManMobile)) {
				fra_hhome_txt_phone_number.setText(_orderEntity.orderManMobile);
			}

			//服务时间
			if(!CheckUtil.isEmpty(_orderEntity.orderStartTime)){
				// Shows the start date followed by the first hour in orderTime. For example,
				// orderTime [14, 15] on that date shows the date then "14:00".
				fra_hhome_txt_service_time.setText(com.fenrenix.salon.app.util.DateUtils.getDateStr(_orderEntity.orderStartTime, com.fenrenix.salon.app.util.DateUtils.FORMATOR_YMD_1)+" "+String.valueOf(_orderEntity.orderTime.get(0))+":00");
			}

			//服务时长
			if(!CheckUtil.isEmpty(_orderEntity.serviceTime)){
				fra_hhome_txt_service_duration.setText(_orderEntity.serviceTime + "小时");
			}

			//订单总价
			if (!CheckUtil.isEmpty(_orderEntity.totalPrice)) {
				act_horder_detail_conduct_total_price.setText("￥" + _orderEntity.totalPrice);
			}

			//洗发助手
			if (!CheckUtil.isEmpty(orderEntity.washAssistant)) {
				// A missing assistant or an empty name both fall back to the str_null resource, so
				// the text never keeps a value from an earlier load.
				if(!CheckUtil.isEmpty(orderEntity.washAssistant.name)){
					fra_hhome_txt_wash_worker.setText(orderEntity.washAssistant.name);
				}else{
					fra_hhome_txt_wash_worker.setText(getResources().getString(R.string.str_null));
				}

			}else{
				fra_hhome_txt_wash_worker.setText(getResources().getString(R.string.str_null));
			}

			//染发助手
			if (!CheckUtil.isEmpty(orderEntity.dyeAssistant)) {
				if(!CheckUtil.isEmpty(orderEntity.dyeAssistant.name)){
					fra_hhome_txt_assistant.setText(orderEntity.dyeAssistant.name);
				}else{
					fra_hhome_txt_assistant.setText(getResources().getString(R.string.str_null));
				}

			}else{
				fra_hhome_txt_assistant.setText(getResources().getString(R.string.str_null));
			}

		// Cleared before inflating so that repeated getData calls replace the product card instead
		// of stacking new ones.
		act_horder_detail_add_lay.removeAllViews();
		// productType 1 is a single catalogue product whose card opens doModeling. Type 2 is a
		// list of items shown in one card with no click handler.
		switch (_orderEntity.productType){
			case 1:
				//现有项目
				View viewPro = View.inflate(HOrderDetailActivity.this, R.layout.act_horder_detail_item, null);
				LinearLayout fra_hhome_llayout_modeling = (LinearLayout) viewPro.findViewById(R.id.fra_hhome_llayout_modeling);
				ImageView fra_hhome_img_user_modeling = (ImageView) viewPro.findViewById(R.id.fra_hhome_img_user_modeling);
				TextView fra_hhome_txt_modeling_name = (TextView) viewPro.findViewById(R.id.fra_hhome_txt_modeling_name);
				TextView fra_hhome_txt_price = (TextView) viewPro.findViewById(R.id.fra_hhome_txt_price);
				// Scales the inflated view by the app's screen-width factor so its fixed sizes fit
				// the device.
				RelayoutViewTool.relayoutViewWithScale(viewPro, Salon.screenWidthScale);

				//背景图片
				PicassoImageLoading.getInstance().downLoadImage(fra_hhome_img_user_modeling, SalonLoading.getImageUrl(_orderEntity.product.img, 300, 300), R.drawable.default_page_img, 300);

				//项目名称
				fra_hhome_txt_modeling_name.setText(_orderEntity.product.name);
				//总价
				fra_hhome_txt_price.setText("￥" + _orderEntity.price);

				fra_hhome_llayout_modeling.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						//点击项目
						doModeling();
					}
				});

				act_horder_detail_add_lay.addView(viewPro);

				break;
			case 2:

				//现有Items
				View viewItem = View.inflate(HOrderDetailActivity.this, R.layout.act_horder_detail_item, null);
				LinearLayout layout = (LinearLayout) viewItem.findViewById(R.id.fra_hhome_llayout_modeling);
				ImageView fra_hhome_img_user_modeling1 = (ImageView) viewItem.findViewById(R.id.fra_hhome_img_user_modeling);
				TextView fra_hhome_txt_modeling_name1 = (TextView) viewItem.findViewById(R.id.fra_hhome_txt_modeling_name);
				TextView fra_hhome_txt_price1 = (TextView) viewItem.findViewById(R.id.fra_hhome_txt_price);
				RelayoutViewTool.relayoutViewWithScale(viewItem, Salon.screenWidthScale);

				//总价
				fra_hhome_txt_price1.setText("￥" + _orderEntity.price);



				act_horder_detail_add_lay.addView(viewItem);



				//项目名称
				String addAllName = "";
				// The names are joined with " , " and the text is rewritten on each pass, so it
				// ends as the full string; for example, items A, B, C give "A , B , C". Each
				// item's icon is requested into the same ImageView in turn.
				for(int i = 0 ; i<_orderEntity.items.size(); i++){
					if(i == _orderEntity.items.size() -1){
						addAllName += _orderEntity.items.get(i).name;
					}else {
						addAllName += _orderEntity.items.get(i).name+" , ";
					}
					//项目名称
					fra_hhome_txt_modeling_name1.setText(addAllName);
					//背景图片
					PicassoImageLoading.getInstance().downLoadImage(fra_hhome_img_user_modeling1, SalonLoading.getImageUrl(_orderEntity.items.get(i).icon, 300, 300), R.drawable.default_page_img, 300);

				}

				break;
		}

		//新加项目
		act_horder_detail_conduct_add_new.removeAllViews();
		// The add-on container is also cleared first. With no add-ons the add-on total shows ￥0.
		if(!CheckUtil.isEmpty(_orderEntity.additionalOrders)){
			// A running int total is written to the total label on each pass, so the last write is
			// the full sum. For example, add-on prices 30 and 50 show ￥30, then ￥80.
			int addPrice = 0;
			for(int a = 0 ; a<_orderEntity.additionalOrders.size(); a++){
				addPrice = addPrice + _orderEntity.additionalOrders.get(a).price;
				act_horder_detail_conduct_add_price.setText("￥"+addPrice+"");
				//新增项目
				View viewNew = View.inflate(HOrderDetailActivity.this, R.layout.act_horder_detail_conduct_new, null);
				viewNew.findViewById(R.id.conduct_new_view);
				RelativeLayout act_hdcn_rlayout_item = (RelativeLayout) viewNew.findViewById(R.id.act_hdcn_rlayout_item);
				ImageView act_horder_detail_conduct_new_cancel = (ImageView) viewNew.findViewById(R.id.act_horder_detail_conduct_new_cancel);
				// These two fields are reassigned to the views of each inflated row, so after the
				// loop they point at the last row.
				act_horder_detail_conduct_price = (TextView) viewNew.findViewById(R.id.act_horder_detail_conduct_price);
				act_horder_detail_add_name = (TextView) viewNew.findViewById(R.id.act_horder_detail_add_name);
				RelayoutViewTool.relayoutViewWithScale(viewNew, Salon.screenWidthScale);

				//新增项目价格
				act_horder_detail_conduct_price.setText("￥" + _orderEntity.additionalOrders.get(a).price);

				// 根据支付状态设置点击事件
				final OrderEntity tempEntity = _orderEntity.additionalOrders.get(a);
				act_hdcn_rlayout_item.setTag(a);
				// Only unpaid add-ons stay enabled with the delete icon visible. Disabled views do
				// not fire their click listener, so paid add-ons cannot be deleted.
				if (tempEntity.paymentStatus == PAYMENT_NO){
					act_hdcn_rlayout_item.setEnabled(true);
					act_horder_detail_conduct_new_cancel.setVisibility(View.VISIBLE);
				}else{
					act_hdcn_rlayout_item.setEnabled(false);
					act_horder_detail_conduct_new_cancel.setVisibility(View.GONE);
				}
				// The row keeps its own add-on in tempEntity, so confirming the dialog deletes
				// that specific add-on.
				act_hdcn_rlayout_item.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// 删除新增项目
						DialogUtil.getInstance().showCommonDialog(HOrderDetailActivity.this, new DialogInfoEntity("系统提示", "确定删除此条新增项目？", "取消", "确定"), new DialogUtil.CommonDialogListener() {
							@Override
							public void clickCancel() {

							}

							@Override
							public void clickConfirm() {
								cancelAppendItem(tempEntity);
							}
						});
					}
				});

				act_horder_detail_conduct_add_new.addView(viewNew);


				//项目名称
				String addAllItemName = "";
				// Builds this add-on's item names the same way as the main item list, joined with
				// " , " into the row's name label.
				for(int i = 0 ; i<_orderEntity.additionalOrders.get(a).items.size(); i++){
					if (i == _orderEntity.additionalOrders.get(a).items.size()-1) {
						addAllItemName += _orderEntity.additionalOrders.get(a).items.get(i).name;
					}else{
						addAllItemName += _orderEntity.additionalOrders.get(a).items.get(i).name+" , ";
					}
					//项目名称
					act_horder_detail_add_name.setText(addAllItemName);
				}
			}
		}else{
			act_horder_detail_conduct_add_price.setText("￥0");
		}
	}

	/**
	 * 取消新增项目
	 */
	private void cancelAppendItem(OrderEntity itemEntity){
		// Deletes an add-on by sending the add-on's own id to the same cancel endpoint used for
		// whole orders.
		SalonLoading.getInstance().orderCancel_hp(HOrderDetailActivity.this, itemEntity.id, new SalonRequest.SalonRequestCallback() {
			@Override
			public void requestSuccess(Exception e, int code, String result, boolean isCache) {
				if (!CheckUtil.isEmpty(e)) {
					Lg.e("error", e.toString());
				} else {
					if (code == 200) {
						ToastUtil.toast("删除新增项目成功！");
						// Reloads the parent order, not the add-on, so the add-on list and totals
						// are rebuilt without the deleted row.
						getData(orderEntity.id);
					} else {
						ToastUtil.toast("删除新增项目失败，请稍后重试！");
					}
				}
			}
		});
	}

}
