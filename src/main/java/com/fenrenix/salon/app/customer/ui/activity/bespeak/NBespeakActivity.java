/*
 * Runs the service-selection step of a salon booking, in one of two modes. With no hairdresser
 * set, it is a chooser: pick a hairdresser first or a time first. With a hairdresser set, it
 * fetches that hairdresser's projects and lays them into fixed slots: two radio slots for the
 * category 1 and 2 projects, and rows for the other projects. Selections live in
 * payMessage.chooseItems and feed the running total. All booking state travels in one serializable
 * payMessage. It is read from the launching intent, handed to the time, hairdresser and prepayment
 * screens, and merged back from their results. The confirm button then goes to time selection, to
 * fast login, or posts a preorder and opens prepayment, depending on isFirstChooseTime and login
 * state.
 */
package com.fenrenix.salon.app.customer.ui.activity.bespeak;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.fenrenix.salon.app.R;
import com.fenrenix.salon.app.base.BaseActivity;
import com.fenrenix.salon.app.customer.entity.BespeakHairdresserEntity;
import com.fenrenix.salon.app.customer.entity.bespeak.ChooseItem;
import com.fenrenix.salon.app.customer.entity.bespeak.NBespeakProjectEntity;
import com.fenrenix.salon.app.customer.entity.bespeak.PreorderEntity;
import com.fenrenix.salon.app.customer.entity.bespeak.ProjectTag;
import com.fenrenix.salon.app.customer.ui.activity.mine.FastLoginActivity;
import com.fenrenix.salon.app.lib.util.CheckUtil;
import com.fenrenix.salon.app.lib.util.ToastUtil;
import com.fenrenix.salon.app.net.PicassoImageLoading;
import com.fenrenix.salon.app.net.SalonLoading;
import com.fenrenix.salon.app.net.SalonRequest;
import com.evraria.salon.model.PrepayOrderModel;
import com.evraria.salon.order.activity.PrepayOrderActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Handles every click on the screen itself. onClick dispatches on view id, and a default branch
 * resolves the project rows.
 */
public class NBespeakActivity extends BaseActivity implements
		View.OnClickListener {
	
	/**
	 * Set from the launching intent. Shown as the chooser text, and compared with the
	 * hairdresser-first label to pick the title and the switch text.
	 */
	private String choosestr;//选择哪个
	private LinearLayout act_bespeak_choose_lay;//选择
	private LinearLayout act_bespeak_user_fst_lay;
	private TextView act_bespeak_changeview_textview;
	private TextView act_bespeak_hairdresserchoose;
	/**
	 * Same key string that initWidget uses to read choosestr from the launching intent.
	 */
	public static final String INTENT_CHOOSESTR = "choosestr";
	public static final int INTENT_CODE = 2;
	/**
	 * Same key string that initWidget uses to read payMessage from the launching intent.
	 */
	public static final String INTENT_PAYMESSAGE = "payMessage";
	
	private LinearLayout act_bespeak_user_lay = null;
	private LinearLayout act_bespeak_hairdresser_lay = null;

	private TextView act_bespeak_name_txt = null;
	private TextView act_bespeak_number_txt = null;

	private TextView act_bespeak_hairdresser_txt = null;
	private TextView id_layout_tagsTab_all = null;

	private TextView act_bespeak_hairdresser = null;

	private TextView act_bespeak_cphonenum_textview = null;
	private TextView act_bespeak_cname_textview = null;
	private ImageView item_works_img_header = null;
	
	private TextView id_radio_blow_test_str ;
	private TextView id_radio_cutblow_test_str ;

	private LinearLayout id_radio_cutblow_layout = null;
	private RadioButton id_radio_cutblow = null;
	private TextView id_radio_cutblow_test = null;

	private LinearLayout id_radio_blow_layout = null;
	private View id_radio_blow_layout_line = null;
	private RadioButton id_radio_blow = null;
	private TextView id_radio_blow_test = null;

	private LinearLayout act_bespeak_perm_layout = null;
	private TextView act_bespeak_perm_txt = null;
	private TextView act_bespeak_perm_price = null;

	private LinearLayout act_haircolor_perm_layout = null;
	private TextView act_haircolor_perm_txt = null;
	private TextView act_bespeak_haircolor_price = null;

	private LinearLayout act_bespeak_nursing_layout = null;
	private TextView act_bespeak_nursing_txt = null;
	private TextView act_bespeak_nursing_price = null;

	private TextView nbespeak_bottom_prace = null;

	/**
	 * The single mutable booking state. It is replaced by the intent copy in initWidget and by the
	 * subPay result in subPayShow and on confirm, so never hold an old reference across those
	 * calls.
	 */
	private PayMessage payMessage = new PayMessage();

	/**
	 * Row slots: 0 is the cut-and-blow radio, 1 the blow radio, and 2 to 10 the rows for other
	 * categories. The order is fixed by initLayoutList and indexed everywhere by slot number.
	 */
	private List<LinearLayout> projectLayoutList = new ArrayList<LinearLayout>();
	/**
	 * Dividers. Index 0 is never hidden; index n is shown only when the nth non-radio row is used,
	 * for n from 1.
	 */
	private List<View> projectViewList = new ArrayList<View>();
	/**
	 * The name and price lists hold only the non-radio rows, so row slot n in projectLayoutList
	 * pairs with index n - 2 here.
	 */
	private List<TextView> projectTextViewNameList = new ArrayList<TextView>();
	private List<TextView> projectTextViewNamePList = new ArrayList<TextView>();
	/**
	 * Has eleven entries aligned with projectLayoutList slots: 0 and 1 for the radios, 2 to 10 for
	 * the rows.
	 */
	private List<TextView> textTagsView = new ArrayList<TextView>();
	/**
	 * The currency label per non-radio row, aligned with the name and price lists (index n - 2).
	 */
	private List<TextView> textPriceRmb = new ArrayList<TextView>();
	
    private TextView  act_bespeak_time_txt =null;
	/**
	 * True only between launching FastLoginActivity from confirm and the next onResume, which
	 * resets it.
	 */
	private boolean bFastLogin = false;
	/**
	 * Written by showAllTags. While true, setTagsStatus hides every per-row tag because the shared
	 * banner shows it instead.
	 */
	private boolean isShowAllTags = false;
	/**
	 * Last parsed preorder response; only its orderid is copied into payMessage.
	 */
	private PreorderEntity preOrderID = new PreorderEntity();
	
	/**
	 * Searches a project tree depth first for the leaf whose id equals comId, and records where it
	 * sits. The same ChooseItem is mutated and returned, so an unmatched search returns it
	 * unchanged. Trace: project P has subItems [A, B], and B has subItems [x, y]. Searching y from
	 * P at leve 0 reaches B with chooseIt 1, then y with chooseIt 1. The leaf sets chooseSubItem
	 * 1, and B (leve 1) sets chooseItem 1, so P.subItems[1].subItems[1] is y.
	 */
	public static ChooseItem compareProductChoose(NBespeakProjectEntity items,
			ChooseItem item,String comId, int chooseIt, int leve)
	{
		// Nodes with children recurse; only leaves compare ids.
		if (!(items.subItems.isEmpty()))
		{
			for (int itemp = 0; itemp < items.subItems.size(); itemp++)
			{
				
				// Each child receives its own index in this node as chooseIt, and a depth one
				// greater.
				item = compareProductChoose(items.subItems.get(itemp),
						item ,comId,itemp,leve+1);
				// Stops at the first hit. A ChooseItem already marked chosen on entry also stops
				// here, after its first child.
				if(item.isChoose)
				{
					// At the top level chooseIt is the caller's 0, not an index, so the chooseItem
					// set by the level below is kept.
					if(leve!=0)
					{
						item.chooseItem = chooseIt;
					}
					return item;
				}
			}
		}
		else
		{
			// Exact id match via compareTo; a null comId or id would throw here.
			if((comId.compareTo(items.id)==0 ))
			{
				item.isChoose = true;
				item.chooseSubItem = chooseIt;
		
				// Category 1 and 2 leaves are radio-style picks with no sub-choice, so
				// chooseSubItem is -1 and the index goes into chooseItem.
				if(items.category<=2)
				{
					item.chooseSubItem = -1;
					item.chooseItem = chooseIt;
				}
				item.catelevel = items.catelevel;
			}
			
		}
		return item;
	}

	//排列顺序确认
	private void workProductChoose() {
		// Only productType 1 preselects from worksProduct; other types start with nothing chosen.
		if (payMessage.productType == 1) {
			// Each product id is matched against every project tree. chooseItems is indexed by
			// project position, so it must have at least as many entries as nbProjectEntity.
			for (int i = 0; i < payMessage.worksProduct.items.size(); i++) {
				if (!(payMessage.nbProjectEntity.isEmpty())) {
					for (int item = 0; item < payMessage.nbProjectEntity.size(); item++) {
						
						// Slots already matched are skipped, so the first product id that matches
						// a project wins.
						if (!(payMessage.chooseItems[item].isChoose)) {
							payMessage.chooseItems[item] = compareProductChoose(
									payMessage.nbProjectEntity.get(item),
									payMessage.chooseItems[item],payMessage.worksProduct.items.get(i).id,0,0);
						}

					}
				}

			}
			// setRadioSwitch treats an already chosen slot as a tap to deselect. The flag is
			// therefore cleared first so that the call selects it and paints the radio red. Slot 1
			// is only tried when slot 0 did not match.
			if(payMessage.chooseItems[0].isChoose)
			{
				payMessage.chooseItems[0].isChoose = false;
				setRadioSwitch(true);
			}else
			if(payMessage.chooseItems[1].isChoose)
			{
				payMessage.chooseItems[1].isChoose = false;
				setRadioSwitch(false);
			}
			
		}
	}

	/**
	 * Lets subPay rebuild payMessage from the current selections, then shows its price formatted
	 * by numPraceToString in the bottom total.
	 */
	private void  subPayShow()
	{
		payMessage = subPay(payMessage);
		nbespeak_bottom_prace.setText("" + SalonLoading.getInstance().numPraceToString(Double.valueOf(payMessage.price)));
	}
	//初始化头部信息
	@Override
	protected void initHeader() {
		// 设置左边点击事件
		showLeftButton(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Logs two analytics events for going back, one with the FromEvent prefix of the
				// entry path.
				HashMap<String, String> mapMsg3 = new HashMap<String, String>();
				mapMsg3.put("预约返回", "预约返回");
				SalonLoading.getInstance().MobclickAgentonEvent(NBespeakActivity.this, payMessage.FromEvent + "ServiceSelectionGoBackClick", mapMsg3);
				SalonLoading.getInstance().MobclickAgentonEvent(NBespeakActivity.this, "ReservationGoBackClick", mapMsg3);

				Intent resultIntent = new Intent();
				// PayBackToFrame false tells the caller to stay open. Results 3 and 6 pass true to
				// close the whole chain.
				resultIntent.putExtra("PayBackToFrame", false);
             	setResult(RESULT_OK, resultIntent);
                finish();
			}
		});

	}
	@Override 
	protected void initWidget() {

		// Both values come from the launching intent, and every later step reads them. initWidget
		// is also rerun after a hairdresser change, so this read happens again then.
		payMessage =(PayMessage) getIntent().getSerializableExtra("payMessage");
		choosestr=(String) getIntent().getSerializableExtra("choosestr");

		// Missing contact details fall back to the logged-in token's name and mobile.
		if(CheckUtil.isEmpty(payMessage.userName))
		{
			payMessage.userName = SalonLoading.getInstance().token.name;
		}
		if(CheckUtil.isEmpty(payMessage.userPhone))
		{
			payMessage.userPhone = SalonLoading.getInstance().token.mobile;
		}
		
		// The time row appears only in the time-first flow once a day has been chosen; tapping it
		// reopens time selection.
		if(payMessage.isFirstChooseTime&&!CheckUtil.isEmpty(payMessage.orderDay)){
			findViewById(R.id.act_bespeak_time_line).setVisibility(View.INVISIBLE);
			findViewById(R.id.act_bespeak_time_lay).setVisibility(View.VISIBLE);
			findViewById(R.id.act_bespeak_time_lay).setOnClickListener(this);
			act_bespeak_time_txt=(TextView)findViewById(R.id.act_bespeak_time_txt);
			act_bespeak_time_txt.setText(payMessage.showOrderDay);

		}else{
			findViewById(R.id.act_bespeak_time_line).setVisibility(View.GONE);
			findViewById(R.id.act_bespeak_time_lay).setVisibility(View.GONE);

		}
		
		// Chooser mode, used when no hairdresser is set. The project area, bottom bar and time row
		// are hidden, including a time row just shown above. The hairdresser-first and time-first
		// rows are shown on a white background.
		if(CheckUtil.isEmpty(payMessage.bsHairdresser)){
			
			
			findViewById(R.id.act_bespeak_hairdresser_info_layout).setVisibility(View.GONE);
			findViewById(R.id.act_bespeak_hair_layout).setVisibility(View.GONE);
			
			findViewById(R.id.act_bespeak_hairdresser_layout).setVisibility(View.VISIBLE);
			findViewById(R.id.act_bespeak_user_fst_lay).setVisibility(View.VISIBLE);
			findViewById(R.id.act_bespeak_user_lay).setVisibility(View.GONE);
			findViewById(R.id.act_bespeak_choose_lay).setVisibility(View.VISIBLE);
			findViewById(R.id.act_bespeak_user_line).setVisibility(View.GONE);
			
			findViewById(R.id.act_bespeak_hairdresser_layout).setOnClickListener(this);
			findViewById(R.id.layout_bottom).setVisibility(View.GONE);
			
			findViewById(R.id.act_bespeak_time_line).setVisibility(View.GONE);
			findViewById(R.id.act_bespeak_time_lay).setVisibility(View.GONE);
			
			findViewById(R.id.act_bespeak).setBackgroundColor(getResources().getColor(R.color.white));
			
		}else{
			
			
			// Project mode repeats the time-row rule, then shows the hairdresser header, the
			// contact row and the project area with the bottom bar.
			if(payMessage.isFirstChooseTime&&!CheckUtil.isEmpty(payMessage.orderDay)){
				findViewById(R.id.act_bespeak_time_line).setVisibility(View.INVISIBLE);
				findViewById(R.id.act_bespeak_time_lay).setVisibility(View.VISIBLE);
				findViewById(R.id.act_bespeak_time_lay).setOnClickListener(this);
				act_bespeak_time_txt=(TextView)findViewById(R.id.act_bespeak_time_txt);
				act_bespeak_time_txt.setText(payMessage.showOrderDay);

			}else{
				findViewById(R.id.act_bespeak_time_line).setVisibility(View.GONE);
				findViewById(R.id.act_bespeak_time_lay).setVisibility(View.GONE);

			}
			
			findViewById(R.id.act_bespeak_hairdresser_layout).setVisibility(View.GONE);
			findViewById(R.id.act_bespeak_hairdresser_info_layout).setVisibility(View.VISIBLE);
			
			findViewById(R.id.act_bespeak_user_fst_lay).setVisibility(View.GONE);
			findViewById(R.id.act_bespeak_user_lay).setVisibility(View.VISIBLE);
			findViewById(R.id.act_bespeak_hair_layout).setVisibility(View.VISIBLE);
			findViewById(R.id.act_bespeak_choose_lay).setVisibility(View.GONE);
			findViewById(R.id.act_bespeak_user_line).setVisibility(View.INVISIBLE);
			
			findViewById(R.id.layout_bottom).setVisibility(View.VISIBLE);
			
			findViewById(R.id.act_bespeak).setBackgroundColor(getResources().getColor(R.color.nfra_bespeak_bg_color));
		}
		

		// 预约对象布局
		act_bespeak_user_lay = (LinearLayout) findViewById(R.id.act_bespeak_user_lay);
		act_bespeak_user_fst_lay = (LinearLayout) findViewById(R.id.act_bespeak_user_fst_lay);
		
		act_bespeak_hairdresser_lay = (LinearLayout) findViewById(R.id.act_bespeak_hairdresser_lay);
		act_bespeak_choose_lay= (LinearLayout) findViewById(R.id.act_bespeak_choose_lay);

		// 创建成功后需要得到的控件，初始化预约对象信息
		act_bespeak_name_txt = (TextView) findViewById(R.id.act_bespeak_name_txt);

		act_bespeak_number_txt = (TextView) findViewById(R.id.act_bespeak_number_txt);
		
		act_bespeak_cphonenum_textview = (TextView) findViewById(R.id.act_bespeak_cphonenum_textview);
		act_bespeak_cname_textview = (TextView) findViewById(R.id.act_bespeak_cname_textview);

		act_bespeak_hairdresser_txt = (TextView) findViewById(R.id.act_bespeak_hairdresser_txt);
		
		id_layout_tagsTab_all = (TextView) findViewById(R.id.id_layout_tagsTab_all);
		
		act_bespeak_hairdresser = (TextView) findViewById(R.id.act_bespeak_hairdresser); 
		item_works_img_header = (ImageView) findViewById(R.id.item_works_img_header);
		
		id_radio_blow_test_str  = (TextView) findViewById(R.id.id_radio_blow_test_str);
		id_radio_cutblow_test_str  = (TextView) findViewById(R.id.id_radio_cutblow_test_str);
		
		act_bespeak_hairdresserchoose=(TextView)findViewById(R.id.act_bespeak_hairdresserchoose);
		act_bespeak_changeview_textview=(TextView) findViewById(R.id.act_bespeak_changeview_textview);
		
		// Both contact label pairs get the same values, so whichever row setRadioChecked shows is
		// current.
		act_bespeak_cname_textview.setText(payMessage.userName);
		act_bespeak_cphonenum_textview.setText(payMessage.userPhone);
		
		act_bespeak_name_txt.setText(payMessage.userName);
		act_bespeak_number_txt.setText(payMessage.userPhone);
		
		act_bespeak_choose_lay.setOnClickListener(this);
		
		TextView act_bespeak_prace_about =(TextView) findViewById(R.id.act_bespeak_prace_about);

		// 初始化发型师信息
		if(CheckUtil.isEmpty(payMessage.bsHairdresser)==false){
			act_bespeak_hairdresser.setText(payMessage.bsHairdresser.name);

			act_bespeak_hairdresser_txt.setText(payMessage.bsHairdresser.title);
			PicassoImageLoading.getInstance().downLoadImage(
					item_works_img_header, 
					SalonLoading.getImageUrl(payMessage.bsHairdresser.icon, 26, 26),
					R.drawable.hair_my_img_default, 300, true);
			showTitle("选择项目");
			act_bespeak_prace_about.setVisibility(View.VISIBLE);
			
		}else
		{	 
			act_bespeak_prace_about.setVisibility(View.INVISIBLE);
			// The title and switch text depend on choosestr: the hairdresser-first label offers
			// time-first instead, and any other value offers hairdresser-first.
			if(!CheckUtil.isEmpty(choosestr)){
			    if(choosestr.equals("选择美发师")){
			    	act_bespeak_changeview_textview.setText("我想先选预约时间");
			    	showTitle("预约美发师");
			    }else{
			    	act_bespeak_changeview_textview.setText("我想先选美发师");
			    	
			    	showTitle("预约时间");
			    }
			    
			}
			act_bespeak_hairdresser.setText(choosestr);
			act_bespeak_hairdresserchoose.setText(choosestr);
		}

		// 确认按钮
		findViewById(R.id.nbespeak_bottom_bt_ok).setOnClickListener(this);
		id_radio_cutblow_layout = (LinearLayout) findViewById(R.id.id_radio_cutblow_layout);
		id_radio_cutblow = (RadioButton) findViewById(R.id.id_radio_cutblow);
		id_radio_cutblow_test = (TextView) findViewById(R.id.id_radio_cutblow_test);

		id_radio_blow_layout = (LinearLayout) findViewById(R.id.id_radio_blow_layout);
		 id_radio_blow_layout_line =  findViewById(R.id.id_radio_blow_layout_line);
		id_radio_blow = (RadioButton) findViewById(R.id.id_radio_blow);
		id_radio_blow_test = (TextView) findViewById(R.id.id_radio_blow_test);

		act_bespeak_prace_about.setText(Html.fromHtml("<u>"+getResources().getString(R.string.fra_bespeak_prace_about)+"</u>"));
		act_bespeak_prace_about.setOnClickListener(this);

		act_bespeak_perm_layout = (LinearLayout) findViewById(R.id.act_bespeak_perm_layout);
		act_bespeak_perm_txt = (TextView) findViewById(R.id.act_bespeak_perm_txt);
		act_bespeak_perm_price = (TextView) findViewById(R.id.act_bespeak_perm_price);

		act_haircolor_perm_layout = (LinearLayout) findViewById(R.id.act_haircolor_perm_layout);
		act_haircolor_perm_txt = (TextView) findViewById(R.id.act_haircolor_perm_txt);
		act_bespeak_haircolor_price = (TextView) findViewById(R.id.act_bespeak_haircolor_price);

		act_bespeak_nursing_layout = (LinearLayout) findViewById(R.id.act_bespeak_nursing_layout);
		act_bespeak_nursing_txt = (TextView) findViewById(R.id.act_bespeak_nursing_txt);
		act_bespeak_nursing_price = (TextView) findViewById(R.id.act_bespeak_nursing_price);

		nbespeak_bottom_prace = (TextView) findViewById(R.id.nbespeak_bottom_prace);
		// Must run after the views above are found and before setRadioChecked and setViewDate,
		// which index the slot lists it fills.
		initLayoutList();

		// The screen starts with both radios cleared and grey, and the contact rows set for the
		// current login state.
		setRadioChecked();
		// Type 2 lets the user change hairdresser from the header. Other types lock the header and
		// show a closable top banner instead.
		if (payMessage.productType == 2) {

			id_radio_cutblow_layout.setOnClickListener(this);
			findViewById(R.id.act_bespeak_hairdresser_layout).setOnClickListener(this);
			
			findViewById(R.id.act_bespeak_hairdresser_more).setVisibility(View.VISIBLE);
			findViewById(R.id.act_pay_order_top_bg).setVisibility(View.GONE);
			
			act_bespeak_hairdresser_lay.setClickable(true);
			act_bespeak_hairdresser_lay.setOnClickListener(this);
			findViewById(R.id.act_pay_order_top_text).setVisibility(View.GONE);
		} else {

			act_bespeak_hairdresser_lay.setClickable(false);
			act_bespeak_hairdresser_lay.setOnClickListener(null);
			
			findViewById(R.id.act_bespeak_hairdresser_more).setVisibility(View.GONE);
			findViewById(R.id.act_pay_order_top_bg).setVisibility(View.VISIBLE);
			findViewById(R.id.act_pay_order_top_text).setVisibility(View.VISIBLE);
			
			findViewById(R.id.act_bespeak_hairdresser_layout).setOnClickListener(null);
		}

		findViewById(R.id.act_pay_order_top_close).setOnClickListener(this);
		
		act_bespeak_user_lay.setClickable(true);
		act_bespeak_user_lay.setOnClickListener(this);
		
		
		act_bespeak_user_fst_lay.setOnClickListener(this);

		id_radio_blow_layout.setOnClickListener(this);
		id_radio_blow.setOnClickListener(this);
		id_radio_cutblow.setOnClickListener(this);
		id_radio_cutblow_layout.setOnClickListener(this);

		// Draws the current project list (placeholders if empty). getData then starts the request
		// whose response redraws it.
		setViewDate();
		
		getData();

	}

	//设置各项的坐标
	private void setViewDate() 
	{
		// The total is refreshed first, so every redraw also updates the price shown at the
		// bottom.
		subPayShow();
		// With no projects yet, the two radios show fixed service names and a zero price.
		if (payMessage.nbProjectEntity.size() <= 0) {
			id_radio_cutblow.setText("洗剪吹");
			id_radio_cutblow_test
					.setText("0");
			id_radio_blow.setText("洗吹");
			id_radio_blow_test
					.setText("0");
			
		} else {
			// Counts the non-radio projects placed so far; it picks row slot itempList + 2 and
			// name index itempList.
			int itempList = 0;
			for (int it = 0; it < payMessage.nbProjectEntity.size(); it++) {

				// Category 1 always goes to slot 0 and category 2 to slot 1; every other category
				// takes the next free row.
				switch (payMessage.nbProjectEntity.get(it).category) {

				case 1:

					// setArrayList stores the project index on the slot, linking the radio back to
					// its project.
					payMessage.chooseItems[0].setArrayList(it);
					id_radio_cutblow
							.setText(payMessage.nbProjectEntity.get(it).name);
					id_radio_cutblow_test
							.setText(SalonLoading.getInstance()
									.numPraceToString(
											Double.valueOf(payMessage.nbProjectEntity.get(it).price)));
					if (!CheckUtil.isEmpty(payMessage.nbProjectEntity.get(it))) {
						setTagsStatus(textTagsView.get(0),
								id_radio_cutblow.isChecked(),
								payMessage.nbProjectEntity.get(it).tags);
					} else {
						setTagsStatus(textTagsView.get(0),
								id_radio_cutblow.isChecked(), null);
					}
					// Slots start hidden (initLayoutList, getData), so only categories present in
					// the response become visible.
					projectLayoutList.get(0).setVisibility(View.VISIBLE);
					break;
				case 2:
					// The blow radio and its divider are shown only when a category 2 project
					// exists.
					id_radio_blow_layout.setVisibility(View.VISIBLE);
					id_radio_blow_layout_line.setVisibility(View.VISIBLE);
					id_radio_blow
							.setText(payMessage.nbProjectEntity.get(it).name);
					id_radio_blow_test
							.setText(SalonLoading.getInstance()
									.numPraceToString(
											Double.valueOf(payMessage.nbProjectEntity.get(it).price)));
					if (!CheckUtil.isEmpty(payMessage.nbProjectEntity.get(it))) {
						setTagsStatus(textTagsView.get(1),
								id_radio_blow.isChecked(),
								payMessage.nbProjectEntity.get(it).tags);
					} else {
						setTagsStatus(textTagsView.get(1),
								id_radio_blow.isChecked(), null);
					}
					payMessage.chooseItems[1].setArrayList(it);
					break;
				default:

				

					// Chosen state is read by project index it. The dialog opened in onClick also
					// writes chooseItems[it], so this sees its result.
					if (payMessage.chooseItems[it].isChoose) {
						
						textPriceRmb.get(itempList).setVisibility(View.VISIBLE);
						// A chosen row shows "project - grandchild name". chooseItem and
						// chooseSubItem must be valid indices two levels down; for example 1 and 0
						// read subItems[1].subItems[0].
						projectTextViewNameList.get(itempList).setText(
								payMessage.nbProjectEntity.get(it).name
										+ " - "
										+ payMessage.nbProjectEntity.get(it).subItems
										.get(payMessage.chooseItems[it].chooseItem).subItems.get(payMessage.chooseItems[it].chooseSubItem).name);
						projectTextViewNamePList.get(itempList).setText(
								SalonLoading.getInstance()
										.numPraceToString(
												Double.valueOf(payMessage.nbProjectEntity.get(it).subItems
														.get(payMessage.chooseItems[it].chooseItem).subItems.get(payMessage.chooseItems[it].chooseSubItem).price)));
						// Chosen rows show the price in the chosen style with a red currency
						// label; their tag comes from the chosen grandchild.
						projectTextViewNamePList.get(itempList).setTextAppearance(this, R.style.pay_price_text_choose);
						textPriceRmb.get(itempList).setTextColor(getResources().getColor(	R.color.main_color_red_color));
						
						setTagsStatus(
								textTagsView.get(itempList + 2),
								false,
								payMessage.nbProjectEntity.get(it).subItems
										.get(payMessage.chooseItems[it].chooseItem).subItems.get(payMessage.chooseItems[it].chooseSubItem).tags);
					} else {
						// Unchosen rows show the prompt string in place of a price and hide the
						// currency label; their tag comes from the project itself.
						projectTextViewNameList.get(itempList).setText(
								payMessage.nbProjectEntity.get(it).name);
						projectTextViewNamePList.get(itempList).setText(
								getString(R.string.fra_bespeak_chose_test));
						projectTextViewNamePList.get(itempList).setTextAppearance(this,
								R.style.pay_price_text_nochoose);
						
						textPriceRmb.get(itempList).setVisibility(View.INVISIBLE);
						textPriceRmb.get(itempList).setTextColor(getResources().getColor(R.color.main_text_grey_color));
						
						setTagsStatus(textTagsView.get(itempList + 2), false,
								payMessage.nbProjectEntity.get(it).tags);
					}
					
					// A project without sub-items has nothing to pick. It shows the none string
					// and loses its click listeners, but the row stays visible.
					if (payMessage.nbProjectEntity.get(it).subItems.isEmpty()) {
						projectTextViewNamePList.get(itempList).setText(
								getString(R.string.fra_bespeak_chose_no));
						projectLayoutList.get(itempList + 2 ).setOnClickListener(null);
						projectTextViewNameList.get(itempList).setOnClickListener(null);
						projectTextViewNamePList.get(itempList).setOnClickListener(null);
					}else
					{
						projectLayoutList.get(itempList + 2 ).setClickable(true);
						projectLayoutList.get(itempList + 2 ).setOnClickListener(this);
						projectTextViewNameList.get(itempList).setOnClickListener(this);
						projectTextViewNamePList.get(itempList).setOnClickListener(this);
					}

					// Records the project index on the slot-numbered entry, the counterpart of the
					// radio slots' setArrayList calls.
					payMessage.chooseItems[itempList + 2].setArrayList(it);
					
					// The tag holds the project index, which the default branch of onClick reads
					// back to open the dialog.
					projectLayoutList.get(itempList + 2 ).setTag(it);
					projectTextViewNameList.get(itempList).setTag(it);
					projectTextViewNamePList.get(itempList).setTag(it);
			
				
					projectLayoutList.get(itempList + 2 )
							.setVisibility(View.VISIBLE);
					// Divider n is shown above each row after the first, so divider 0 is the only
					// one used for a single row.
					if(itempList!=0)
					{
						projectViewList.get(itempList).setVisibility(View.VISIBLE);
					}
					itempList++;

					break;

				}

			}
			
			
		}
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		// Adjust-pan keeps the window from resizing when the keyboard opens.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		
		// isFastLogin is true whenever the token is not logged in. It is recomputed on every
		// resume because login can happen on another screen.
		payMessage.isFastLogin = !SalonLoading.getInstance().token.checkLoginStatus();
		
		// Coming back from the login started by confirm, and now logged in, in the time-first
		// flow: the preorder continues with the token's contact details. onActivityResult runs
		// before this, so its results are already applied.
		if(bFastLogin&&!payMessage.isFastLogin&&payMessage.isFirstChooseTime)
		{
			payMessage.userName = SalonLoading.getInstance().token.name;
			payMessage.userPhone =SalonLoading.getInstance().token.mobile;
			
			postPreorderData();
		}
		
	
		// Cleared on every resume, so the login continuation runs at most once per trip to
		// FastLoginActivity.
		bFastLogin = false;
		
		
	}


	/**
	 * 功能：取消剪吹和吹的选中状态
	 */
	private void setRadioChecked() {
		
			// Only radio-level slots (catelevel 1 or 2) are reset; a slot marked 3 by getData
			// keeps its state.
			if(payMessage.chooseItems[0].catelevel<=2)
			{
				payMessage.chooseItems[0].setChooseItem(false, 0, 0);
			}
			if(payMessage.chooseItems[1].catelevel<=2)
			{
				payMessage.chooseItems[1].setChooseItem(false, 0, 0);
			}
				
			id_radio_blow.setChecked(false);
			id_radio_cutblow.setChecked(false);
	
			
			id_radio_blow.setTextColor(getResources().getColor(R.color.main_text_grey_color));
			id_radio_blow_test.setTextColor(getResources().getColor(R.color.main_text_grey_color));
			id_radio_blow_test_str.setTextColor(getResources().getColor(R.color.main_text_grey_color));
	
			
			id_radio_cutblow.setTextColor(getResources().getColor(R.color.main_text_grey_color));
			id_radio_cutblow_test.setTextColor(getResources().getColor(R.color.main_text_grey_color));
			id_radio_cutblow_test_str.setTextColor(getResources().getColor(R.color.main_text_grey_color));
			
			// The radio tags are redrawn in the unchecked state. Slot 1 falls back to a hidden tag
			// when there is no second project.
			if (!(payMessage.nbProjectEntity.isEmpty()))
			{
				if (!CheckUtil.isEmpty(payMessage.nbProjectEntity) 	&& !CheckUtil.isEmpty(payMessage.nbProjectEntity.get(0))) {
					setTagsStatus(textTagsView.get(0),id_radio_cutblow.isChecked(),payMessage.nbProjectEntity.get(0).tags);
				}else
				{
					setTagsStatus(textTagsView.get(0),id_radio_blow.isChecked(), null);
				}
				
				
				if (!CheckUtil.isEmpty(payMessage.nbProjectEntity) && payMessage.nbProjectEntity.size()>1 &&	!CheckUtil.isEmpty(payMessage.nbProjectEntity.get(1))) {
					setTagsStatus(textTagsView.get(1),id_radio_blow.isChecked(),payMessage.nbProjectEntity.get(1).tags);
				}else
				{
					setTagsStatus(textTagsView.get(1),id_radio_blow.isChecked(), null);
				}
				
			}
			
			// The hairdresser-first contact row shows only when logged in with no hairdresser. The
			// project-mode contact row shows only when logged in with a hairdresser.
			payMessage.isFastLogin = !SalonLoading.getInstance().token.checkLoginStatus();
			if(!payMessage.isFastLogin&&CheckUtil.isEmpty(payMessage.bsHairdresser)){
				act_bespeak_user_fst_lay.setVisibility(View.VISIBLE);
			}else{
				act_bespeak_user_fst_lay.setVisibility(View.GONE);
			}
			
			if(!CheckUtil.isEmpty(payMessage.bsHairdresser)&&!payMessage.isFastLogin){
				findViewById(R.id.act_bespeak_user_line).setVisibility(View.INVISIBLE);
				act_bespeak_user_lay.setVisibility(View.VISIBLE);
			}else{
				findViewById(R.id.act_bespeak_user_line).setVisibility(View.GONE);
				act_bespeak_user_lay.setVisibility(View.GONE);
			}
	
	}
	/**
	 * 功能：切换剪吹或吹的选中状态，选中项变红，另一项变灰
	 * @param br true 为剪吹，false 为吹
	 */
	private void setRadioSwitch(boolean br) {
		// Tapping the selected item clears both items; tapping the other item selects it and
		// deselects its partner, so at most one is chosen. br false reads the category 2 project,
		// so that project must be in the list.
		HashMap<String, String> mapMsg3 = new HashMap<String, String>();

		// br true labels the event with the first project's name, so the list must be non-empty
		// here.
		if (br) {
			mapMsg3.put("项目", payMessage.nbProjectEntity.get(0).name);
			
			if(payMessage.chooseItems[0].isChoose)
			{
				setRadioChecked();
			}else
			{
			
				if(payMessage.chooseItems[0].catelevel<=2)
				{
					// setChooseItem(true, 0, 0) marks the radio chosen at index 0. The partner
					// slot is cleared in the same step, so at most one radio holds.
					payMessage.chooseItems[0].setChooseItem(true, 0, 0);
				}
				
				if(payMessage.chooseItems[1].catelevel<=2)
				{
					payMessage.chooseItems[1].setChooseItem(false, 0, 0);
				}
				id_radio_cutblow.setChecked(true);
	
				id_radio_cutblow.setTextColor(getResources().getColor(R.color.main_color_red_color));
				id_radio_cutblow_test.setTextColor(getResources().getColor(R.color.main_color_red_color));
				id_radio_cutblow_test_str.setTextColor(getResources().getColor(R.color.main_color_red_color));
				
				id_radio_blow.setChecked(false);
				
				id_radio_blow.setTextColor(getResources().getColor(R.color.main_text_grey_color));
				id_radio_blow_test.setTextColor(getResources().getColor(R.color.main_text_grey_color));
				id_radio_blow_test_str.setTextColor(getResources().getColor(R.color.main_text_grey_color));
				
				if (!(payMessage.nbProjectEntity.isEmpty()))
				{
					if (!CheckUtil.isEmpty(payMessage.nbProjectEntity) 	&& !CheckUtil.isEmpty(payMessage.nbProjectEntity.get(0))) {
						setTagsStatus(textTagsView.get(0),id_radio_cutblow.isChecked(),payMessage.nbProjectEntity.get(0).tags);
					}else
					{
						setTagsStatus(textTagsView.get(0),id_radio_cutblow.isChecked(), null);
					}
					
					
					if (!CheckUtil.isEmpty(payMessage.nbProjectEntity) && payMessage.nbProjectEntity.size()>1 &&	!CheckUtil.isEmpty(payMessage.nbProjectEntity.get(1))) {
						setTagsStatus(textTagsView.get(1),id_radio_blow.isChecked(),payMessage.nbProjectEntity.get(1).tags);
					}else
					{
						setTagsStatus(textTagsView.get(1),id_radio_blow.isChecked(), null);
					}
					
				}
			}

		} else {
			mapMsg3.put("项目", projectOfCategory(2).name);
			if(payMessage.chooseItems[1].isChoose)
			{
				setRadioChecked();
			}else
			{
				if(payMessage.chooseItems[1].catelevel<=2)
				{
					payMessage.chooseItems[1].setChooseItem(true, 0, 0);
				}
				if(payMessage.chooseItems[0].catelevel<=2)
				{
					payMessage.chooseItems[0].setChooseItem(false, 0, 0);
				}
				
				id_radio_blow.setChecked(true);
				
					
				id_radio_blow.setTextColor(getResources().getColor(R.color.main_color_red_color));
				id_radio_blow_test.setTextColor(getResources().getColor(R.color.main_color_red_color));
				id_radio_blow_test_str.setTextColor(getResources().getColor(R.color.main_color_red_color));
				
				id_radio_cutblow.setChecked(false);
				
				id_radio_cutblow.setTextColor(getResources().getColor(R.color.main_text_grey_color));
				id_radio_cutblow_test.setTextColor(getResources().getColor(R.color.main_text_grey_color));
				id_radio_cutblow_test_str.setTextColor(getResources().getColor(R.color.main_text_grey_color));
				
				if (!(payMessage.nbProjectEntity.isEmpty()))
				{
					if (!CheckUtil.isEmpty(payMessage.nbProjectEntity.get(0))) {
						setTagsStatus(textTagsView.get(0),id_radio_cutblow.isChecked(),payMessage.nbProjectEntity.get(0).tags);
					}else
					{
						setTagsStatus(textTagsView.get(0),id_radio_cutblow.isChecked(), null);
					}
					
					
					
					if (!CheckUtil.isEmpty(projectOfCategory(2))) {
						setTagsStatus(textTagsView.get(1),id_radio_blow.isChecked(),projectOfCategory(2).tags);
					}else
					{
						setTagsStatus(textTagsView.get(1),id_radio_blow.isChecked(), null);
					}
					
				}
				
			}
		}

		// The analytics event fires for selects and deselects alike, prefixed with the entry path
		// in FromEvent.
		SalonLoading.getInstance().MobclickAgentonEvent(NBespeakActivity.this,payMessage.FromEvent + "ServiceSelectionServiceClick",mapMsg3);

		// subPay sees the new selection, so the bottom total always follows the radios.
		subPayShow();
	}

	/**
	 * Linear scan returning the first project whose category matches, or null when none does.
	 */
	private NBespeakProjectEntity projectOfCategory(int category) {
		for (NBespeakProjectEntity project : payMessage.nbProjectEntity) {
			if (project.category == category) {
				return project;
			}
		}
		return null;
	}

	// 与返回键的使用
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key behaves like the header back button: two events, a PayBackToFrame false
		// result, then finish.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 如果不是就要退出当前
			 HashMap<String, String> mapMsg3 = new HashMap<String, String>();
			 mapMsg3.put("预约返回", "预约返回");
			 SalonLoading.getInstance().MobclickAgentonEvent(NBespeakActivity.this,payMessage.FromEvent + "ServiceSelectionGoBackClick", mapMsg3);
			 SalonLoading.getInstance().MobclickAgentonEvent(NBespeakActivity.this, "ReservationGoBackClick", mapMsg3);
			 
			 Intent resultIntent = new Intent();
				resultIntent.putExtra("PayBackToFrame", false);
             	setResult(RESULT_OK, resultIntent);
			finish();
		}
		// Returns false for every key, including back after finish has been called.
		return false;
	}

	@Override
	public void onClick(View v) {
		
		
		switch (v.getId()) {
		// Chooser-mode contact row. It passes the currently shown values; the reply is applied in
		// the contact case of onActivityResult.
		case R.id.act_bespeak_user_fst_lay:
			HashMap<String, String> mapMsg = new HashMap<String, String>();
			mapMsg.put("修改联系人信息", "修改联系人信息");
			SalonLoading.getInstance().MobclickAgentonEvent(NBespeakActivity.this, "ReservationModifyContactInfoClick", mapMsg);
			SalonLoading.getInstance().MobclickAgentonEvent(NBespeakActivity.this, payMessage.FromEvent+"ServiceSelectionModifyContactInfoClick", mapMsg);
			 
			Intent intent2 = new Intent(NBespeakActivity.this,BespeakContactActivity.class);
			intent2.putExtra("user_name", act_bespeak_cname_textview.getText().toString());
			intent2.putExtra("user_number",act_bespeak_cphonenum_textview.getText().toString());
			startActivityForResult(intent2,BespeakContactActivity.INTENT_CODE);
			
			break;
		// Falls through on purpose: the header row first tags the path as RF1, then shares the
		// hairdresser-list launch.
		case R.id.act_bespeak_hairdresser_layout:
			payMessage.FromEvent = "RF1";
		case R.id.act_bespeak_hairdresser_lay:

			HashMap<String, String> mapMsg3 = new HashMap<String, String>();
			mapMsg3.put("先选美发师", "先选美发师");
			SalonLoading.getInstance().MobclickAgentonEvent(NBespeakActivity.this, "ReservationSelectTimeFirstClick", mapMsg3);
			SalonLoading.getInstance().MobclickAgentonEvent(NBespeakActivity.this,payMessage.FromEvent + "ReservationSelectTimeFirstClick", mapMsg3);
			
			
			Intent intent = new Intent(NBespeakActivity.this,
					HairdresserListActivity.class);
			// In the time-first flow the list gets the whole payMessage and a flag. Otherwise it
			// opens without extras and may return a bare entity.
			if(payMessage.isFirstChooseTime)
			{
				intent.putExtra("ISSELECTTIMEFIRST", false);
				Bundle bundle = new Bundle();
				bundle.putSerializable("payMessage", payMessage);
				intent.putExtras(bundle);
			}
			
			startActivityForResult(intent, HairdresserListActivity.INTENT_CODE);
			break;

		// Time-first path: tags RF2, sets isFirstChooseTime and installs a hairdresser with an
		// empty id before opening time selection with request code 3.
		case R.id.act_bespeak_choose_lay:
			payMessage.FromEvent = "RF2";
			payMessage.isFirstChooseTime = true;
			
			mapMsg3 = new HashMap<String, String>();
			mapMsg3.put("先选预约时间", "先选预约时间");
			SalonLoading.getInstance().MobclickAgentonEvent(NBespeakActivity.this, "ReservationSelectTimeFirstClick", mapMsg3);
			SalonLoading.getInstance().MobclickAgentonEvent(NBespeakActivity.this,payMessage.FromEvent + "ReservationSelectTimeFirstClick", mapMsg3);
			payMessage.bsHairdresser = new BespeakHairdresserEntity();
			payMessage.bsHairdresser.id  ="";
			 

			Intent selectTimea = new Intent(NBespeakActivity.this, SelectTimeActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable(SelectTimeActivity.INTENT_PAYMESSAGE,payMessage);
			selectTimea.putExtras(bundle);
			
			startActivityForResult(selectTimea, 3);
			break;
		case R.id.nbespeak_bottom_bt_ok:
			
			// subPay rebuilds payMessage.items from the selections, so the empty check reflects
			// what is currently chosen.
			payMessage = subPay(payMessage);
			if (payMessage.items.isEmpty()) {
				ToastUtil.toast("请选择美发师项目！");
			} else {
				 mapMsg3 = new HashMap<String, String>();
					mapMsg3.put("预约页面", "预约");
					SalonLoading.getInstance().MobclickAgentonEvent(NBespeakActivity.this, "ReservationConfirmClick", mapMsg3);
					SalonLoading.getInstance().MobclickAgentonEvent(NBespeakActivity.this,payMessage.FromEvent + "ServiceSelectionConfirmClick", mapMsg3);
					// Time-first means the time is already chosen. The user then logs in, or the
					// preorder posts directly. Otherwise time selection comes next.
					if(payMessage.isFirstChooseTime)
					{
						if(payMessage.isFastLogin){
							Intent intentLogin = new Intent(NBespeakActivity.this,FastLoginActivity.class);
							// Set before launching login, so that onResume continues the preorder
							// once the token is logged in.
							bFastLogin = true;
							intentLogin.putExtra("from", "SelectTime");
							startActivityForResult(intentLogin, FastLoginActivity.INTENT_CODE);
						}else{
							postPreorderData();
						}
						
					}else
					{
						Intent selectTimea1 = new Intent(NBespeakActivity.this, SelectTimeActivity.class);
						Bundle bundle1 = new Bundle();
						bundle1.putSerializable(SelectTimeActivity.INTENT_PAYMESSAGE,payMessage);
						selectTimea1.putExtras(bundle1);
						startActivityForResult(selectTimea1, 3);
					}
			}
			break;
		// Project-mode contact row; it uses the label pair shown in that mode.
		case R.id.act_bespeak_user_lay:
			Intent intent1 = new Intent(NBespeakActivity.this,
					BespeakContactActivity.class);
			intent1.putExtra("user_name", act_bespeak_name_txt.getText().toString());
			intent1.putExtra("user_number",
					act_bespeak_number_txt.getText().toString());
			startActivityForResult(intent1, BespeakContactActivity.INTENT_CODE);
			break;
			
		case R.id.act_bespeak_time_lay:
		   // Marks time selection as opened from this screen's time row; case 3 of
		   // onActivityResult reads and clears it.
		   payMessage.ifFromNbespeak=true;
		   Intent selectTimea2 = new Intent(NBespeakActivity.this, SelectTimeActivity.class);
		   Bundle bundle2 = new Bundle();
		   bundle2.putSerializable(SelectTimeActivity.INTENT_PAYMESSAGE,payMessage);
		   selectTimea2.putExtras(bundle2);
		   startActivityForResult(selectTimea2, 3);
		   break;
		case R.id.act_pay_order_top_close:
			findViewById(R.id.act_pay_order_top_bg).setVisibility(View.GONE);
			break;
		case R.id.id_radio_cutblow_layout:
		case R.id.id_radio_cutblow:
			setRadioSwitch(true);
			break;
		case R.id.id_radio_blow_layout:
		case R.id.id_radio_blow:
			setRadioSwitch(false);
			break;
		case R.id.act_bespeak_prace_about:
			skipPriceList();
			break;
		default:
			// Any other id is looked up among the row, name and price views of slots 2 to 10. The
			// tag set by setViewDate gives the project index; -1 means the view is not a project
			// row.
			int itempTag = -1;

			for (int i = 0; i < projectTextViewNameList.size(); i++) {
			
				if (projectLayoutList.get(i + 2).getId() == v.getId()) {
					itempTag = (Integer) projectLayoutList.get(i + 2).getTag();
					break;
				}else
				if (projectTextViewNameList.get(i).getId() == v.getId()) {
					itempTag = (Integer) projectTextViewNameList.get(i).getTag();
					break;
				}else
				if (projectTextViewNamePList.get(i).getId() == v.getId()) {
					itempTag = (Integer) projectTextViewNamePList.get(i).getTag();
					break;
				}
			}

			if (itempTag >= 0) {
				mapMsg3 = new HashMap<String, String>();

				mapMsg3.put("项目", payMessage.nbProjectEntity.get(itempTag).name);
				SalonLoading.getInstance().MobclickAgentonEvent(NBespeakActivity.this,
						payMessage.FromEvent + "ServiceSelectionServiceClick", mapMsg3);
			
			// The dialog gets the project's name, description, sub-items and chosen state. It
			// reports back through OnChooseItemListener with itempTag as select.
			DialogBespeak dbs = new DialogBespeak(this, R.style.BespeakDialog,payMessage.nbProjectEntity.get(itempTag).name,payMessage.nbProjectEntity.get(itempTag).desc,payMessage.chooseItems[itempTag],payMessage.nbProjectEntity.get(itempTag).subItems,itempTag,new OnChooseItemListener());
			dbs.show();
			}
			break;
		
			
		}
	}
	
	/**
	 * Receives the dialog's pick and applies it to the shared selection state.
	 */
	class OnChooseItemListener implements DialogBespeak.OnCustomDialogListener{
		 
		@Override
		public void chooseItem(int select, int item, int subitem) {
			// A non-negative subitem marks a choice and a negative one clears it; item and subitem
			// are stored as indices. setViewDate then redraws the rows and the total.
			payMessage.chooseItems[select].setChooseItem(subitem>=0, item, subitem);
			setViewDate();
		}

		@Override
		public void chooseId(String id) {
			
		}
	}
	
	@Override
	protected void setWidgetState() {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The inflated layout supplies every view id looked up by the init methods.
		setContentView(R.layout.nlayout_cbespeak);
	}

	/**
	 * 功能：对表单提交界面回传数据进行处理
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored for every request code.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {

			case BespeakContactActivity.INTENT_CODE:// 预约联系人
						// The contact screen's reply updates payMessage and both label pairs.
						payMessage.userName =data.getExtras().getString("user_name");
						payMessage.userPhone =data.getExtras().getString("user_number");
						act_bespeak_cname_textview.setText(data.getExtras().getString("user_name"));
						act_bespeak_cphonenum_textview.setText(data.getExtras().getString("user_number"));
						act_bespeak_name_txt.setText(data.getExtras().getString("user_name"));
						act_bespeak_number_txt.setText(data.getExtras().getString("user_number"));


				
				break;
			case HairdresserListActivity.INTENT_CODE:// 发型师回执

				// In the time-first flow the hairdresser comes from the returned payMessage.
				// Otherwise it comes from the entity extra, falling back to a returned payMessage.
				BespeakHairdresserEntity btempHair = null;
				if(payMessage.isFirstChooseTime)
				{
					PayMessage ptemp =(PayMessage) data.getSerializableExtra("payMessage");
					if(!CheckUtil.isEmpty(ptemp))
					{
						btempHair = ptemp.bsHairdresser;
					}
				}else
				{
				    btempHair = (BespeakHairdresserEntity) data.getSerializableExtra("entity");
					if(CheckUtil.isEmpty(btempHair))
					{
						PayMessage ptemp =(PayMessage) data.getSerializableExtra("payMessage");
						if(!CheckUtil.isEmpty(ptemp))
						{
							btempHair = ptemp.bsHairdresser;
						}
					}
				}
				
				// Only a first or different hairdresser (compared by id) resets anything. Picking
				// the same one again keeps the current selections.
				if(CheckUtil.isEmpty(payMessage.bsHairdresser)||payMessage.bsHairdresser.id.compareTo(btempHair.id) != 0)
				{
					setRadioChecked();
					payMessage.bsHairdresser = btempHair;
					// Items and every slot's chosen flag are cleared, because the old
					// hairdresser's projects no longer apply.
					payMessage.items.clear();
					
					for(int i=0;i<payMessage.chooseItems.length;i++)
					{
						payMessage.chooseItems[i].isChoose = false;
					}
					// The non-radio rows are shown again until getData's response hides and
					// refills them.
					for(int itempList =2; itempList < projectLayoutList.size(); itempList++)
					{
						projectLayoutList.get(itempList).setVisibility(View.VISIBLE);
					}
					
					act_bespeak_hairdresser.setText(payMessage.bsHairdresser.name);
					act_bespeak_hairdresser_txt.setText(payMessage.bsHairdresser.title);
					PicassoImageLoading.getInstance().downLoadImage(
							item_works_img_header, 
							SalonLoading.getImageUrl(payMessage.bsHairdresser.icon, 26, 26),
							R.drawable.hair_my_img_default, 300, true);
					
					// getData requests the new hairdresser's projects. initWidget then reruns the
					// whole view setup, starting with another read of payMessage from the
					// launching intent.
					getData();//预约数据获取项目
					initWidget();
				}

				break;
			case 3://重新选择时间
				
				// PayBackToFrame true from time selection closes this screen too and passes true
				// on to the caller.
				if(data.getExtras().getBoolean("PayBackToFrame",false ))
                {
					Intent resultIntent = new Intent();
					resultIntent.putExtra("PayBackToFrame", true);
	            	setResult(RESULT_OK, resultIntent);
	                finish();
					
					
				}else
				{
					// The time was edited from this screen's time row in the time-first flow.
					// Contact details are refreshed from the token when logged in.
					if(payMessage.ifFromNbespeak&&payMessage.isFirstChooseTime)
					{
						  
						 payMessage.isFastLogin = SalonLoading.getInstance().token.checkLoginStatus()?false:true;
					     if(!payMessage.isFastLogin)
					     {
							payMessage.userName = SalonLoading.getInstance().token.name;
							payMessage.userPhone =SalonLoading.getInstance().token.mobile;
					     }
						 act_bespeak_cname_textview.setText(payMessage.userName);
						 act_bespeak_cphonenum_textview.setText(payMessage.userPhone);
						 act_bespeak_name_txt.setText(payMessage.userName);
						 act_bespeak_number_txt.setText(payMessage.userPhone);
						
						PayMessage ptemp =(PayMessage) data.getSerializableExtra("payMessage");
						if(!CheckUtil.isEmpty(ptemp))
						{
		 					// Day, time slot and display label are copied from the returned
		 					// message; the rest of this payMessage is kept.
		 					payMessage.orderDay = ptemp.orderDay;
		 					
		 					// The chosen time slot comes from the returned message.
		 					payMessage.orderTime = ptemp.orderTime;
		 					
		 					payMessage.showOrderDay = ptemp.showOrderDay;
		 					
		 					act_bespeak_time_txt.setText(payMessage.showOrderDay);
		 					// The flag is cleared only when a payMessage came back, so it stays
		 					// set otherwise.
		 					payMessage.ifFromNbespeak = false;
		 					
		 					
		 				}
						

					}else{
						 
						// The time was chosen after the projects, so the flow is no longer
						// time-first. Only the contact details are refreshed.
						payMessage.isFastLogin = SalonLoading.getInstance().token.checkLoginStatus()?false:true;
					    payMessage.isFirstChooseTime = false;
				        if(!payMessage.isFastLogin)
				        {
				          payMessage.userName = SalonLoading.getInstance().token.name;
		                  payMessage.userPhone =SalonLoading.getInstance().token.mobile;
		               
				        }
						act_bespeak_cname_textview.setText(payMessage.userName);
						act_bespeak_cphonenum_textview.setText(payMessage.userPhone);
						act_bespeak_name_txt.setText(payMessage.userName);
						act_bespeak_number_txt.setText(payMessage.userPhone);
					}
				
				
				}
				
				break;
			case 6:
				// Result of the prepayment screen started by postPreorderData; true closes this
				// screen and its caller.
				if(data.getExtras().getBoolean("PayBackToFrame",false ))
                {
					Intent resultIntent = new Intent();
					resultIntent.putExtra("PayBackToFrame", true);
	            	setResult(RESULT_OK, resultIntent);
	                finish();
					
					
				}
				break;
			default:
				// Any other request code, including the login return: a pending login copies the
				// token's contact details.
				if(bFastLogin)
				{
					payMessage.userName = SalonLoading.getInstance().token.name;
					payMessage.userPhone =SalonLoading.getInstance().token.mobile;
				}
				break;
			}



		}
		
	}

	
	
	
	
	
	/**
	 * 初始化表单数据
	 */
	public void getData() {

		// Projects are fetched only when a hairdresser is set, using its id.
		if (CheckUtil.isEmpty(payMessage.bsHairdresser) == false) {


			SalonLoading.getInstance().hairdress_project_get(
					NBespeakActivity.this, true, payMessage.bsHairdresser.id,
					new SalonRequest.SalonRequestCallback() {
						public void requestSuccess(Exception e, int code,
								String result, boolean isCache) {
							switch (code) {
							case 200:
								if (!CheckUtil.isEmpty(result)) {
									Log.d("result","result==="+result);
									
									
									// The project list is replaced wholesale, not merged, so the
									// slot indices start fresh.
									payMessage.nbProjectEntity.clear();
									payMessage.nbProjectEntity
											.addAll(NBespeakProjectEntity.getListData(result));
									
									// Dividers except 0 and every row are hidden first, so
									// setViewDate re-shows only the slots filled from this
									// response.
									for (int i = 1; i < projectViewList.size(); i++) {

										projectViewList.get(i).setVisibility(
												View.GONE);

									}
									for (int i = 0; i < projectLayoutList
											.size(); i++) {
										projectLayoutList.get(i)
												.setVisibility(View.GONE);
									}
									
									// catelevel is set by project index: 3 for category 3 and
									// above, 1 otherwise. It must be set before workProductChoose,
									// because the radio helpers only touch slots at level 2 or
									// below.
									for (int i = 0; i < payMessage.nbProjectEntity.size(); i++) {
										if(payMessage.nbProjectEntity.get(i).category>=3)
										payMessage.chooseItems[i].catelevel =3;
										else
										payMessage.chooseItems[i].catelevel =1;
									}
									// workProductChoose preselects, and showAllTags then sets
									// isShowAllTags before setViewDate draws the tags that depend
									// on it.
									workProductChoose();
									showAllTags();
									setViewDate();
								}
								break;

							default:

								// Non-200 codes are only logged, and the views keep their previous
								// state.
								Log.d("error", "exception" + e);

								break;

							}
						}
					});
		}

	}
	//将 所有的小项目按照 次序放到 坐标系中
	private void initLayoutList() {
		// The add order defines the slot numbering used by setViewDate and onClick. Both radio
		// layouts come first, so the row layouts start at slot 2.
		projectLayoutList.add(id_radio_cutblow_layout);
		projectLayoutList.add(id_radio_blow_layout);
		projectLayoutList.add(act_bespeak_perm_layout);
		projectLayoutList.add(act_haircolor_perm_layout);
		projectLayoutList.add(act_bespeak_nursing_layout);

		projectLayoutList.add((LinearLayout) findViewById(R.id.act_bespeak_layout_3));
		projectLayoutList.add((LinearLayout) findViewById(R.id.act_bespeak_layout_4));
		projectLayoutList.add((LinearLayout) findViewById(R.id.act_bespeak_layout_5));
		projectLayoutList.add((LinearLayout) findViewById(R.id.act_bespeak_layout_6));
		projectLayoutList.add((LinearLayout) findViewById(R.id.act_bespeak_layout_7));
		projectLayoutList.add((LinearLayout) findViewById(R.id.act_bespeak_layout_8));

		projectTextViewNameList.add(act_bespeak_perm_txt);
		projectTextViewNameList.add(act_haircolor_perm_txt);
		projectTextViewNameList.add(act_bespeak_nursing_txt);
		projectTextViewNameList.add((TextView) findViewById(R.id.act_bespeak_txt_3));
		projectTextViewNameList.add((TextView) findViewById(R.id.act_bespeak_txt_4));
		projectTextViewNameList.add((TextView) findViewById(R.id.act_bespeak_txt_5));
		projectTextViewNameList.add((TextView) findViewById(R.id.act_bespeak_txt_6));
		projectTextViewNameList.add((TextView) findViewById(R.id.act_bespeak_txt_7));
		projectTextViewNameList.add((TextView) findViewById(R.id.act_bespeak_txt_8));

		projectTextViewNamePList.add(act_bespeak_perm_price);
		projectTextViewNamePList.add(act_bespeak_haircolor_price);
		projectTextViewNamePList.add(act_bespeak_nursing_price);
		projectTextViewNamePList.add((TextView) findViewById(R.id.act_bespeak_price_3));
		projectTextViewNamePList.add((TextView) findViewById(R.id.act_bespeak_price_4));
		projectTextViewNamePList.add((TextView) findViewById(R.id.act_bespeak_price_5));
		projectTextViewNamePList.add((TextView) findViewById(R.id.act_bespeak_price_6));
		projectTextViewNamePList.add((TextView) findViewById(R.id.act_bespeak_price_7));
		projectTextViewNamePList.add((TextView) findViewById(R.id.act_bespeak_price_8));
	
		projectViewList.add(findViewById(R.id.act_bespeak_view_0));
		projectViewList.add(findViewById(R.id.act_bespeak_view_1));
		projectViewList.add(findViewById(R.id.act_bespeak_view_2));
		projectViewList.add(findViewById(R.id.act_bespeak_view_3));
		projectViewList.add(findViewById(R.id.act_bespeak_view_4));
		projectViewList.add(findViewById(R.id.act_bespeak_view_5));
		projectViewList.add(findViewById(R.id.act_bespeak_view_6));
		projectViewList.add(findViewById(R.id.act_bespeak_view_7));
		projectViewList.add(findViewById(R.id.act_bespeak_view_8));

		// Divider 0 is left visible; the rest, and all row slots, start hidden until projects
		// arrive.
		for (int i = 1; i < projectViewList.size(); i++) {

			projectViewList.get(i).setVisibility(View.GONE);

		}
		for (int i = 0; i < projectLayoutList.size(); i++) {
			projectLayoutList.get(i).setVisibility(View.GONE);
		}
		
		// Tag views 0 and 1 belong to the radios; 2 to 10 follow the rows.
		textTagsView.add((TextView) findViewById(R.id.id_layout_tagsTab_0));
		textTagsView.add((TextView) findViewById(R.id.id_layout_tagsTab_1));
	
			
		textTagsView.add((TextView) findViewById(R.id.id_layout_tagsTab_2));
		textTagsView.add((TextView) findViewById(R.id.id_layout_tagsTab_3));
		textTagsView.add((TextView) findViewById(R.id.id_layout_tagsTab_4));
		
		textTagsView.add((TextView) findViewById(R.id.id_layout_tagsTab_5));
		textTagsView.add((TextView) findViewById(R.id.id_layout_tagsTab_6));
		
		textTagsView.add((TextView) findViewById(R.id.id_layout_tagsTab_7));
		textTagsView.add((TextView) findViewById(R.id.id_layout_tagsTab_8));
		textTagsView.add((TextView) findViewById(R.id.id_layout_tagsTab_9));
		textTagsView.add((TextView) findViewById(R.id.id_layout_tagsTab_10));
		
		
		textPriceRmb.add((TextView) findViewById(R.id.act_bespeak_price_rmb_0));
		textPriceRmb.add((TextView) findViewById(R.id.act_bespeak_price_rmb_1));
		textPriceRmb.add((TextView) findViewById(R.id.act_bespeak_price_rmb_2));
		textPriceRmb.add((TextView) findViewById(R.id.act_bespeak_price_rmb_3));
		textPriceRmb.add((TextView) findViewById(R.id.act_bespeak_price_rmb_4));
		textPriceRmb.add((TextView) findViewById(R.id.act_bespeak_price_rmb_5));
		textPriceRmb.add((TextView) findViewById(R.id.act_bespeak_price_rmb_6));
		textPriceRmb.add((TextView) findViewById(R.id.act_bespeak_price_rmb_7));
		textPriceRmb.add((TextView) findViewById(R.id.act_bespeak_price_rmb_8));
	}

	public static String getProjectTags(ArrayList<ProjectTag> pTags)
	{
		// Uses only the first tag; an empty list gives an empty string.
		return pTags.isEmpty()?"":pTags.get(0).tagName;
	}
	public static String getProjectTagCouponId(ArrayList<ProjectTag> pTags)
	{
		// The first tag's coupon id, or an empty string for no tags.
		return pTags.isEmpty()?"":pTags.get(0).couponId;
	}


	// 显示第一个标签，全场标签显示时隐藏
	private boolean setTagsStatus(TextView tv, boolean br,ArrayList<ProjectTag> pTags) {
		
		String tag;
		// Shows the first tag's name and returns true. It hides the view and returns false when
		// there are no tags, when the first name is empty, or while the banner covers all
		// projects.
		if(CheckUtil.isEmpty(pTags)||isShowAllTags)
		{
			tv.setVisibility(View.GONE);
			return false;
		}else
		{
			 tag = getProjectTags(pTags);
			 if(CheckUtil.isEmpty(tag))
			 {
				 tv.setVisibility(View.GONE);
				 return false;
			 }else
			 {
				 tv.setVisibility(View.VISIBLE);
				 tv.setText(tag);
			 }
		
		}
		return true;
		 
	}

	public static boolean compareTags(String tags1, String tags2)
	{
		// compareTo returning zero means the two strings have identical characters.
		return tags1.compareTo(tags2)==0;
	}
	
	/**
	 * The banner shows when the first project's coupon id is non-empty and every later project's
	 * first coupon id equals it. For example, three projects with coupon c, c, c show it. A single
	 * project never does, because the loop sets showall only from the second project on.
	 */
	private void showAllTags() 
	{
		boolean showall = false;
		if (!payMessage.nbProjectEntity.isEmpty())
		{
			String tagStr = getProjectTagCouponId(payMessage.nbProjectEntity.get(0).tags);
			
			if(!CheckUtil.isEmpty(tagStr))
			{
				for (int i = 1; i < payMessage.nbProjectEntity.size(); i++) {
					
					if(!compareTags(tagStr, getProjectTagCouponId(payMessage.nbProjectEntity.get(i).tags)))
					{
						showall = false;
						break;
					}
					showall = true;
				}
			}
		} 
		if(showall)
		{
			isShowAllTags = true;
			id_layout_tagsTab_all.setVisibility(View.VISIBLE);
			// The banner text is a fixed prefix plus the first project's first tag name.
			id_layout_tagsTab_all.setText("全场" + getProjectTags(payMessage.nbProjectEntity.get(0).tags));
		}else
		{
			isShowAllTags = false;
			id_layout_tagsTab_all.setVisibility(View.GONE);
		}
	}
	public  void postPreorderData() 
	{
		// Posts the whole payMessage as a preorder and shows the loading indicator.
		SalonLoading.getInstance().post_preorder_cp(NBespeakActivity.this,true, payMessage, new SalonRequest.SalonRequestCallback()
		{
			public void requestSuccess(Exception e, int code, String result,boolean isCache) 
			{
				switch (code) 
				{
				
					 case 200:
						  if(!CheckUtil.isEmpty(result)){
							// The parsed order id goes into payMessage, so the prepayment model
							// built next carries it.
							preOrderID = PreorderEntity.getObjectData(result);
							payMessage.orderid = preOrderID.orderid;
							
							
							Intent hairdresserIntent = new Intent(NBespeakActivity.this, PrepayOrderActivity.class);
							hairdresserIntent.putExtra(PrepayOrderActivity.EXTRA_MODEL, PrepayOrderModel.from(payMessage));
							// Request code 6 sends the prepayment result to the matching case in
							// onActivityResult.
							startActivityForResult(hairdresserIntent, 6);
						  }
						  break;
					  case -1:
						  // Code -1 shows a fixed busy message; any other failure shows the
						  // response text as the toast.
						  ToastUtil.toast("服务器忙，请稍候重试");
						  break;
					  default:
						  
						  ToastUtil.toast(result);
						  break;
				}
			}

		});	

	}

}
