/*
 * Shows the result of a QR verification from a QRResultModel passed in the fragment arguments.
 * setupView fills a table with the order's extra items and decides whether to offer a rating bar.
 * Any rating change closes this screen and opens OrderEvaluateFragment with the order and the
 * chosen rating. Back and forward both send the user to the home page.
 */
package com.evraria.salon.order.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.fenrenix.salon.app.R;
import com.evraria.salon.base.ui.BaseFragmentV2;
import com.evraria.salon.bizutils.JumpUtils;
import com.evraria.salon.model.PayResultModel;
import com.evraria.salon.model.QRResultModel;
import com.evraria.salon.order.view.OrderResultCouponItemView;
import com.evraria.salonlibrary.annotation.InjectView;
import com.evraria.salonlibrary.util.Collection2Utils;
import com.evraria.salonlibrary.widget.TableView;
import com.evraria.salonlibrary.widget.actionbar.DSActionBar;

public class QRBookingResultFragment extends BaseFragmentV2
{
	@InjectView(R.id.text3)
	TextView textView3;
	
	@InjectView(R.id.table_view)
	TableView tableView;
	
	@InjectView(R.id.evaluation_level)
	RatingBar evaluationLevelRatingBar;
	
	/**
	 * Set in handleArgs from the "qrresultmodel" argument; setupView and the adapter read it
	 * directly, so the argument must be present before setupView runs.
	 */
	QRResultModel qrResultModel;
	
	@Override
	public void handleArgs()
	{
		super.handleArgs();
		
		qrResultModel = getSerializableParam("qrresultmodel", QRResultModel.class);
	}
	
	@Override
	public View onSetView(LayoutInflater inflater, ViewGroup container)
	{
		return inflater.inflate(R.layout.qr_booking_result_fragment, container, false);
	}
	
	@Override
	public void onCreateActionBar(DSActionBar actionBar)
	{
		setHasActionBar(true);
		actionBar.setDisplayLeftBackView(false);
		actionBar.setTitle("验证结果");
		actionBar.addAction("完成", "qr_complete", new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
	}
	
	@Override
	public void setupView()
	{
		super.setupView();
		
		// The table is hidden when there are no extra items, yet the adapter is still attached and
		// reads the list size from qrResultModel.
		tableView.setVisibility(Collection2Utils.isEmpty(qrResultModel.getOrderExtends()) ? View.GONE : View.VISIBLE);
		tableView.setAdapter(new QrResultCouponAdapter());
		
		// Rating is offered only when the order has an id and a hairdresser id and its bizType is
		// not 6; otherwise both the label and the bar are hidden.
		if (TextUtils.isEmpty(qrResultModel.getOrder().id) || TextUtils.isEmpty(qrResultModel.getOrder().getHairdresser().id) || qrResultModel.getOrder().bizType == 6)
		{
			textView3.setVisibility(View.GONE);
			evaluationLevelRatingBar.setVisibility(View.GONE);
		}
		else
		{
			textView3.setVisibility(View.VISIBLE);
			evaluationLevelRatingBar.setVisibility(View.VISIBLE);
		}
		
		// The screen finishes first, then the evaluation fragment gets the order under
		// "orderentity" and the rating as a double under "rating".
		evaluationLevelRatingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener()
		{
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser)
			{
				finish();
				Bundle bundle = new Bundle();
				bundle.putSerializable("orderentity", qrResultModel.getOrder());
				bundle.putDouble("rating", rating);
				
				startFragment(OrderEvaluateFragment.class, bundle);
			}
		});
	}
	
	/**
	 * Reads qrResultModel's list on every call, so rows reflect the model as it is when the table
	 * asks.
	 */
	public class QrResultCouponAdapter extends BaseAdapter
	{
		@Override
		public int getCount()
		{
			return qrResultModel.getOrderExtends().size();
		}
		
		@Override
		public PayResultModel.OrderExtendModel getItem(int position)
		{
			return qrResultModel.getOrderExtends().get(position);
		}
		
		@Override
		public long getItemId(int position)
		{
			return position;
		}
		
		@Override
		public View getView(final int position, View convertView, ViewGroup parent)
		{
			// A view is inflated only when none is offered for reuse; the listener is reset each
			// time so a reused row opens its current item's url.
			if (convertView == null)
			{
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.order_result_coupon_item_view, parent, false);
			}
			
			OrderResultCouponItemView childView = (OrderResultCouponItemView) convertView;
			childView.setData(getItem(position));
			childView.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					JumpUtils.jump2Activity(getActivity(), getItem(position).url);
				}
			});
			
			return convertView;
		}
	}
	
	/**
	 * Opens the home page first, then the given intent on top of it when it is not null.
	 */
	void forward(Intent intent)
	{
		JumpUtils.jump2HomePage(getContext());
		if (null != intent)
			startActivity(intent);
	}
	
	@Override
	public boolean canBack()
	{
		// Jumps to the home page on back and returns true.
		forward(null);
		
		return true;
	}
}
