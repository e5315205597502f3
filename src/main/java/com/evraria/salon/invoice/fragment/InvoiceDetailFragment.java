/*
 * Invoice detail screen. handleArgs reads a summary model from the arguments, and a non-empty id
 * argument overrides its id. setupView first renders a detail model seeded from that summary, then
 * requests the full details by invoice id and renders again when the response code is 200.
 * updateData is the single rendering path for both passes. The project detail button forwards
 * whichever detail model is current at tap time.
 */
package com.evraria.salon.invoice.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrenix.salon.app.R;
import com.fenrenix.salon.app.net.SalonLoading;
import com.evraria.salon.base.ui.BaseFragmentV2;
import com.evraria.salon.model.InvoiceDetailModel;
import com.evraria.salon.model.InvoiceHistoryModel;
import com.evraria.salon.okhttp.SalonRequestCallback;
import com.evraria.salon.util.DSUtils;
import com.evraria.salonlibrary.annotation.InjectView;
import com.evraria.salonlibrary.model.ModelParser;
import com.evraria.salonlibrary.widget.BasicItem;
import com.evraria.salonlibrary.widget.LinkClickSpanTextView;
import com.evraria.salonlibrary.widget.actionbar.DSActionBar;

import java.util.HashMap;
import java.util.Map;

public class InvoiceDetailFragment extends BaseFragmentV2 {
	
	/**
	 * The summary from the arguments; handleArgs, updateData and the request all read it.
	 */
	InvoiceHistoryModel invoiceHistoryModel;
	/**
	 * Null until the first updateData seeds it; later replaced by the parsed response.
	 */
	InvoiceDetailModel invoiceDetailModel;
	
	@InjectView(com.airbnb.lottie.R.id.title) TextView titleText;
	@InjectView(R.id.invoice_count) LinkClickSpanTextView invoiceCounttext;
	@InjectView(R.id.invoice_data) TextView invoiceDataText;
	@InjectView(R.id.courier_number_layer) LinearLayout courierNumberLayer; 
	@InjectView(R.id.courier_number) TextView courierNumberText; 
	@InjectView(R.id.courier_address_layer) LinearLayout courierAdderssLayer;
	@InjectView(R.id.courier_address) TextView courierAddressText;
	@InjectView(R.id.invoice_title) TextView invoiceTitleText;
	@InjectView(R.id.invoice_number_layer) LinearLayout invoiceNumberLayer;
	@InjectView(R.id.invoice_number) TextView invoiceNumberText;
	@InjectView(R.id.invoice_content) TextView invoiceContentText;
	@InjectView(R.id.invoice_status) BasicItem invoiceStausBasic;
	@InjectView(R.id.project_detail_btn) BasicItem projectDetailBtn;
	
	@Override
	public int onGetViewLayoutId() {
		return R.layout.invoice_detail_fragmet;
	}

	@Override
	public void handleArgs() {
		super.handleArgs();
		invoiceHistoryModel = getSerializableParam("invoicehistorymodel", InvoiceHistoryModel.class);
		// A non-empty id argument overrides the summary's id, so this id is the one the request
		// sends.
		String id = getStringParam("id");
		if (!TextUtils.isEmpty(id)) {
			invoiceHistoryModel.invoiceId = id;
		}
	}

	@Override
	public void onCreateActionBar(DSActionBar actionBar) {
		super.onCreateActionBar(actionBar);
		setTitle("发票详情");
	}

	@Override
	public void setupView() {
		super.setupView();
		// Renders from the summary first, so status, date and amount show before the request
		// returns.
		updateData();
		//明细查看按钮
		projectDetailBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle param = new Bundle();
				param.putSerializable("invoicedetailmodel", invoiceDetailModel);
				startFragment(InvoiceProjectDetailListFragment.class, param);
			}
		});
		// Runs after the listener is set; the response calls updateData again.
		getInvoiceDetailData();
	}
	
	void updateData() {
		// Seeding runs only while the field is null, so a parsed response is never overwritten
		// with summary values. Only the id, status, date and amount are copied.
		if (invoiceDetailModel == null) {
			invoiceDetailModel = new InvoiceDetailModel();
			invoiceDetailModel.invoiceId = invoiceHistoryModel.invoiceId;
			invoiceDetailModel.status = invoiceHistoryModel.status;
			invoiceDetailModel.createDate = invoiceHistoryModel.billingDate;
			invoiceDetailModel.invoiceTotalAmount = invoiceHistoryModel.invoiceTotalAmount;//发票金额
		}
		invoiceStausBasic.setCount(invoiceDetailModel.status);
		invoiceStausBasic.setCountColor(DSUtils.parseColor(invoiceDetailModel.statusFontColor));
		invoiceStausBasic.setTitle(invoiceDetailModel.invoiceType);
		// The courier section and the title label become visible only when a courier number
		// exists; this method never sets them back to GONE.
		if (!TextUtils.isEmpty(invoiceDetailModel.courierNumber)) {
			titleText.setVisibility(View.VISIBLE);
			courierAdderssLayer.setVisibility(View.VISIBLE);
			courierNumberLayer.setVisibility(View.VISIBLE);
			courierNumberText.setText(invoiceDetailModel.courierNumber);
			courierAddressText.setText(invoiceDetailModel.address);
		}
		
		invoiceTitleText.setText(invoiceDetailModel.invoiceTitleName);
		invoiceNumberText.setText(invoiceDetailModel.taxNumber);//税号
		// The tax-number row hides for a null or empty value, so unlike the courier rows it
		// toggles both ways.
		invoiceNumberLayer.setVisibility(TextUtils.isEmpty(invoiceDetailModel.taxNumber) ? View.GONE : View.VISIBLE);
		invoiceContentText.setText(invoiceDetailModel.invoiceContent);
		// The amount appends the yuan unit to the formatted price; for example, if formatPrice
		// returns "12.50", the text reads "12.50元", with the link color set to red.
		invoiceCounttext.setFormat("%s元", DSUtils.formatPrice(invoiceDetailModel.invoiceTotalAmount))
				                  .setLinkClickTextColor(getResources().getColor(R.color.text_color_red))
				                  .build();
		invoiceDataText.setText(invoiceDetailModel.createDate);
		projectDetailBtn.setDesc(invoiceDetailModel.itemInformation);
	}
	
	public void getInvoiceDetailData() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("invoiceId", invoiceHistoryModel.invoiceId);
		SalonLoading.getInstance().get(getActivity(), "/api/invoice/invoiceDetails", params, false, false, new SalonRequestCallback() {
			@Override
			public void requestSuccess(Exception exp, int code, String data, boolean isFromCache) {
				// Parsing happens before the code check, so the field takes the parsed result for
				// any code, but the screen is redrawn only for 200.
				invoiceDetailModel = ModelParser.parseModel(data, InvoiceDetailModel.class);
				if (code == 200) {
					updateData();
				}
			}
		});
	}
}
