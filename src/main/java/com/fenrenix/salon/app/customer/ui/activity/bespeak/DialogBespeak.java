/*
 * Lets the user pick a service from a two-level tree: up to seven radio-button tabs for the
 * top-level items, each listing its sub-items in an XListView through NBespeakDialogAdapter. The
 * constructor sizes the window to the screen width, copies the list and calls initView, which
 * preselects the tab saved in the ChooseItem and loads its rows through showXListItem. Row clicks
 * come back through the adapter listener into iSubSelectItem, and every tab or row change
 * refreshes the header image and texts in showImageAndDesc. The confirm button reports choseType,
 * the tab index and the sub index (or -1) to OnCustomDialogListener, then closes the dialog.
 */
package com.fenrenix.salon.app.customer.ui.activity.bespeak;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.fenrenix.salon.app.R;
import com.fenrenix.salon.app.customer.entity.bespeak.ChooseItem;
import com.fenrenix.salon.app.customer.entity.bespeak.NBespeakProjectEntity;
import com.fenrenix.salon.app.lib.ui.util.widget.XListView;
import com.fenrenix.salon.app.lib.util.CheckUtil;
import com.evraria.salon.model.ServiceItemModel;
import com.evraria.salon.util.DSImageLoader;
import com.evraria.salonlibrary.ui.DSFragmentLoaderActivity;
import com.evraria.salonlibrary.ui.ImageViewPagerFragment;
import com.evraria.salonlibrary.util.DisplayUtils;
import com.evraria.salonlibrary.util.Log;

import java.util.ArrayList;
import java.util.List;

public class DialogBespeak extends Dialog implements View.OnClickListener {

	/**
	 * Receives the result on confirm; if CheckUtil reports it empty, the confirm button neither
	 * reports nor dismisses.
	 */
	OnCustomDialogListener onlistener = null;

	/**
	 * Passed back unchanged to the listener, so one listener can tell which dialog answered.
	 */
	private int choseType = 0;// 选择框的类型
	/**
	 * Filled in initView in radioButton1..radioButton7 order, so list index i maps to tab i and to
	 * the case that calls showXListItem(i).
	 */
	private List<RadioButton> rButton = new ArrayList<RadioButton>();
	/**
	 * Index of the current tab in list; -1 until initView clamps it to at least 0.
	 */
	private int iSelectItem = -1;
	/**
	 * Sub-item row chosen per tab, indexed by the tab index, with -1 meaning no row chosen.
	 */
	private Integer[] iSubSelectItem = {-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1};
	private XListView act_bespeak__dialog_xlist = null;
	private NBespeakDialogAdapter bdAdapter;
	private List<ServiceItemModel> list = new ArrayList<>();
	private Activity contextThis = null;
	/**
	 * The earlier choice: isChoose says whether one exists, chooseItem is its tab and
	 * chooseSubItem its row.
	 */
	private ChooseItem cItem = new ChooseItem();

	private TextView nbespeak_dialog_bottom_bt_ok = null;
	/**
	 * Mirrors the confirm button's label; when false, confirm reports -1 as the sub position.
	 */
	private boolean bDialogStatus = false;

	public DialogBespeak(Activity context, int theme, ServiceItemModel parentServiceItemMode, ChooseItem mChooseItem, List<ServiceItemModel> list, int choseType, OnCustomDialogListener listener) {
		super(context, theme);
		setContentView(R.layout.nlayout_cbespeak_dialog);

		// Kept as the fallback shown in the header when no sub-item row is selected.
		this.parentServiceItemMode = parentServiceItemMode;
		this.cItem = mChooseItem;
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		WindowManager.LayoutParams params = getWindow().getAttributes();
		// 设置宽度
		params.width = DisplayUtils.getScreenWidth(context);// 获取屏幕信息
		getWindow().setAttributes(params);

		this.contextThis = context;
		this.onlistener = listener;
		this.choseType = choseType;
		findViewById(R.id.content_layer).setOnClickListener(this);
		
		((TextView)findViewById(R.id.text1)).setText(parentServiceItemMode.name);

		nbespeak_dialog_bottom_bt_ok = (TextView) findViewById(R.id.nbespeak_dialog_bottom_bt_ok);
		nbespeak_dialog_bottom_bt_ok.setOnClickListener(this);
		nbespeak_dialog_bottom_bt_ok.setText(Html.fromHtml("<b>确认</b>"));

		// iSelectItem still holds its initial -1 here, so the button always starts with the cancel
		// label.
		if (iSelectItem == -1) {
			setDialogButtonStatus(false);
		} else {
			setDialogButtonStatus(true);
		}
		// The rows are copied into the dialog's own list, so later changes to the caller's list do
		// not reach the dialog.
		this.list.clear();
		this.list.addAll(list);
		initView();
	}

	/**
	 * For callers that hold the projects as NBespeakProjectEntity: the tree is copied into
	 * ServiceItemModel (name, desc as intro, icon as imgUrl, price, sub-items).
	 */
	public DialogBespeak(Activity context, int theme, String name, String desc, ChooseItem mChooseItem, List<NBespeakProjectEntity> list, int choseType, OnCustomDialogListener listener) {
		// The parent model gets only name and desc, while the projects are wrapped in a nameless
		// root whose sub-items become the tab list.
		this(context, theme, toServiceItem(name, desc, null, 0, null), mChooseItem, toServiceItem(null, null, null, 0, list).subItems(), choseType, listener);
	}

	/**
	 * Recursively converts one project and all its descendants; a null subItems adds no children.
	 * For example, a project with two children that each have one child yields a model with two
	 * subItems, each holding one.
	 */
	private static ServiceItemModel toServiceItem(String name, String desc, String icon, double price, List<NBespeakProjectEntity> subItems) {
		ServiceItemModel model = new ServiceItemModel();
		model.name = name;
		model.intro = desc;
		model.imgUrl = icon;
		model.price = price;
		for (int i = 0; subItems != null && i < subItems.size(); i++) {
			NBespeakProjectEntity e = subItems.get(i);
			model.subItems().add(toServiceItem(e.name, e.desc, e.icon, e.price, e.subItems));
		}
		return model;
	}

	/**
	 * Switches to tab i. The sub choice for that tab is reset to -1, so a row picked there earlier
	 * in this dialog is forgotten unless it is the one recorded in cItem; the adapter then shows
	 * tab i's rows with that row highlighted.
	 */
	private void showXListItem(int i) {
		iSelectItem = i;
		iSubSelectItem[iSelectItem] = -1;
		if (cItem.isChoose && (iSelectItem == cItem.chooseItem)){
			iSubSelectItem[iSelectItem] = cItem.chooseSubItem;
		}

		if (iSubSelectItem[iSelectItem] == -1) {
			setDialogButtonStatus(false);
		} else {
			setDialogButtonStatus(true);
		}
		bdAdapter.resetData(iSubSelectItem[iSelectItem], list.get(i).subItems());
		showImageAndDesc();
	}

	/**
	 * Sets the flag onClick reads and swaps the label between the sure and cancel strings.
	 */
	private void setDialogButtonStatus(boolean isTrue) {
		if (isTrue) {
			bDialogStatus = true;
			nbespeak_dialog_bottom_bt_ok.setText(Html.fromHtml("<b>" + contextThis.getResources().getString(R.string.act_cus_reset_sure) + "</b>"));
		} else {
			bDialogStatus = false;
			nbespeak_dialog_bottom_bt_ok.setText(Html.fromHtml("<b>" + contextThis.getResources().getString(R.string.act_cus_reset_cancel) + "</b>"));
		}
	}

	/**
	 * 初始化视图
	 */

	private void initView() {
		// The order of these seven adds fixes the tab index of each button.
		rButton.add((RadioButton) findViewById(R.id.radioButton1));
		rButton.add((RadioButton) findViewById(R.id.radioButton2));
		rButton.add((RadioButton) findViewById(R.id.radioButton3));
		rButton.add((RadioButton) findViewById(R.id.radioButton4));
		rButton.add((RadioButton) findViewById(R.id.radioButton5));
		rButton.add((RadioButton) findViewById(R.id.radioButton6));
		rButton.add((RadioButton) findViewById(R.id.radioButton7));
		act_bespeak__dialog_xlist = (XListView) findViewById(R.id.act_bespeak__dialog_xlist);

		// A row click stores the row (or -1 when the adapter deselects it) for the current tab,
		// then updates the button and header.
		bdAdapter = new NBespeakDialogAdapter(contextThis, new NBespeakDialogAdapter.NBespeakDialogAdapterListener() {
			@Override
			public void clickListItemId(int itemId) {
				iSubSelectItem[iSelectItem] = itemId;
				if (iSubSelectItem[iSelectItem] == -1) {
					setDialogButtonStatus(false);
				} else {
					setDialogButtonStatus(true);
				}
				showImageAndDesc();
			}
		});
		act_bespeak__dialog_xlist.setAdapter(bdAdapter);
		act_bespeak__dialog_xlist.showOrHideFooter(false);

		if (cItem.isChoose) {
			iSelectItem = cItem.chooseItem;
		}

		// Clamps -1 (no earlier choice) to the first tab.
		if (iSelectItem <= 0) {
			iSelectItem = 0;
		}

		// At most seven tabs get a button; if iSelectItem is not below both counts, no tab is
		// checked and the adapter stays empty.
		for (int i = 0; i < list.size() && i < rButton.size(); i++) {
			rButton.get(i).setVisibility(View.VISIBLE);
			rButton.get(i).setOnClickListener(this);
			rButton.get(i).setText(list.get(i).name);
			if (iSelectItem == i) {
				rButton.get(i).setChecked(true);
				showXListItem(iSelectItem);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Tapping the content layer closes the dialog without calling the listener.
		case R.id.content_layer:
			dismiss();
			break;
		case R.id.nbespeak_dialog_bottom_bt_ok:
			// With no row chosen the listener gets -1 as subPosition, whatever is stored for the
			// tab.
			if (!CheckUtil.isEmpty(onlistener)) {
				if (!bDialogStatus) {
					onlistener.chooseItem(choseType, iSelectItem, -1);
				} else {
					onlistener.chooseItem(choseType, iSelectItem, iSubSelectItem[iSelectItem]);
				}
				dismiss();
			}
			break;
		case R.id.radioButton1:
			showXListItem(0);
			break;
		case R.id.radioButton2:
			showXListItem(1);
			break;
		case R.id.radioButton3:
			showXListItem(2);
			break;
		case R.id.radioButton4:
			showXListItem(3);
			break;
		case R.id.radioButton5:
			showXListItem(4);
			break;
		case R.id.radioButton6:
			showXListItem(5);
			break;
		case R.id.radioButton7:
			showXListItem(6);
			break;
		}
	}

	/**
	 * Only chooseItem is called by this dialog; chooseId defaults to doing nothing.
	 */
	public interface OnCustomDialogListener {
		public void chooseItem(int choseType, int position, int subPosition);

		default void chooseId(String id) {}
	}


	/**
	 * Shows the chosen sub-item, or the parent model when the current tab has no row selected. Any
	 * exception, such as an index outside a list, is only logged.
	 */
	void showImageAndDesc()
	{
		try
		{
			ServiceItemModel serviceItemMode = parentServiceItemMode;
			if(iSubSelectItem[iSelectItem] != -1){
				serviceItemMode = list.get(iSelectItem).subItems().get(iSubSelectItem[iSelectItem]);
			}
			// Compares by reference, so reselecting the same model object skips reloading the
			// image.
			if(lastServiceItemModel == serviceItemMode)
				return;//2次点击同一条目，直接忽略

			lastServiceItemModel = serviceItemMode;
			final String imageUrl = serviceItemMode.imgUrl;
			ImageView imageview = (ImageView)findViewById(R.id.icon1);
			DSImageLoader.displayImage(imageview, imageUrl, R.drawable.ic_image_place_holder_loading_square);
			// Tapping the image opens ImageViewPagerFragment with the URL under the key
			// "image_url_".
			imageview.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					bundle.putString("image_url_", imageUrl);
					DSFragmentLoaderActivity.startFragment(contextThis, ImageViewPagerFragment.class, bundle);
				}
			});
			// The image only reacts to taps when the model has a non-empty URL.
			imageview.setClickable(!TextUtils.isEmpty(imageUrl));

			((TextView) findViewById(R.id.text1)).setText(serviceItemMode.name);
			((TextView) findViewById(R.id.text2)).setText(serviceItemMode.intro);
		}catch (Exception ex)
		{
			Log.e(ex.getLocalizedMessage());
		}
	}

	//other item for load image and desc
	private ServiceItemModel parentServiceItemMode;
	/**
	 * Last model drawn by showImageAndDesc; null until the first call.
	 */
	private ServiceItemModel lastServiceItemModel;
}
