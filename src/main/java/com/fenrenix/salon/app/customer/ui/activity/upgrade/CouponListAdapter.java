/*
 * List adapter that turns CouponEntity items into rows of adapter_cus_coupon. resetData copies the
 * activity's list into the adapter's own data. getView inflates a row, and initData fills it.
 * initData picks between a compact block for up to two rule lines and a larger block for more. It
 * colors the header by the coupon's color and status, and sets a click on the header that passes
 * the row position to a CouponListAdapterListener.
 */
package com.fenrenix.salon.app.customer.ui.activity.upgrade;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrenix.salon.app.R;
import com.fenrenix.salon.app.customer.entity.bespeak.CouponEntity;
import com.fenrenix.salon.app.lib.ui.adapter.LibraryBaseAdapter;
import com.fenrenix.salon.app.lib.util.CheckUtil;
import com.fenrenix.salon.app.net.SalonLoading;

import java.util.ArrayList;
import java.util.List;

public class CouponListAdapter extends LibraryBaseAdapter {

    /**
     * The adapter's own copy; changes to the caller's list show only after the next resetData.
     */
    private List<CouponEntity>	data				= new ArrayList<CouponEntity>();
    /**
     * Stays null with the one-argument constructor, and header taps are then ignored.
     */
    private CouponListAdapterListener couponListener = null;

    /**
     * Index 2 is the grey used for statuses 3, 4 and 5. It is the same value as the fallback when
     * couponColor is empty or invalid.
     */
    private String[]			ColorList 			= {"#6CABFA", "#F5A623", "#C9C9C9"};
    
    /**
     * Rule text views of the compact block; at most two rules are shown there.
     */
    private Integer[]			listVaildView0 		= {R.id.tv_coupon_vaile_item_0, R.id.tv_coupon_vaile_item_1};

    /**
     * Rule text views of the larger block; rules beyond the fifth are not shown.
     */
    private Integer[]			listVaildView1 		= {R.id.tv_coupon_vaile_item_1_0, R.id.tv_coupon_vaile_item_1_1, R.id.tv_coupon_vaile_item_1_2, R.id.tv_coupon_vaile_item_1_3, R.id.tv_coupon_vaile_item_1_4};

    private Context		    	context;


    public CouponListAdapter(Context context) {
        this.context = context;
    }

    public CouponListAdapter(Context context, CouponListAdapterListener couponListener) {
        this.context 			= context;
        this.couponListener  	= couponListener;
    }

    /**
     * Clears then copies, so passing the same list again does not duplicate rows.
     */
    public void resetData(List<CouponEntity> temp){
        data.clear();
        data.addAll(temp);
        this.notifyDataSetChanged();
    }
    
    public void resetData(){
        data.clear();
        this.notifyDataSetChanged();
    }

    @Override
    public View getView() {
        return View.inflate(context, R.layout.adapter_cus_coupon, null);
    }
    
    /**
     * For type 1 or 2, builds the currency string plus the formatted price; any other type keeps
     * couponDesc.
     */
    private String checkCouponType(CouponEntity cp){
        String tempStr  = cp.couponDesc;
        switch (cp.type) {
		case 1:
			tempStr = context.getResources().getString(R.string.fra_bespeak_prace_rmb) + SalonLoading.getInstance().numPraceToString(cp.price);
			break;
		case 2:
			tempStr = context.getResources().getString(R.string.fra_bespeak_prace_rmb) + SalonLoading.getInstance().numPraceToString(cp.price);
			break;
		default:
			break;
		}
	    	
	    return tempStr;
    }
    
    /**
     * Rows are recycled, so every rule view is hidden first; binding then shows only as many as
     * the coupon has rules.
     */
    private void setAllVaildGone(View view){
        
        for(int it = 0; it < listVaildView0.length; it++){
            view.findViewById(listVaildView0[it]).setVisibility(View.GONE);
        }
        
        for(int it = 0; it < listVaildView1.length; it++){
            view.findViewById(listVaildView1[it]).setVisibility(View.GONE);
        } 
    }

    @Override
    public void initData(int i, View view, ViewGroup viewGroup) {
    	
        ViewHolder holder;
        // A null tag means a freshly inflated row, whose four view lookups are then stored in a
        // ViewHolder for reuse.
        if (view.getTag() == null) {
            holder = new ViewHolder();
            holder.linerlayout0 = (LinearLayout) view.findViewById(R.id.linerlayout0);
            holder.linerlayout1 = (LinearLayout) view.findViewById(R.id.linerlayout1);
            holder.linerlayout2 = (LinearLayout) view.findViewById(R.id.linerlayout2);
            holder.view_first_item_line = view.findViewById(R.id.view_first_item_line);
            
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        
        setAllVaildGone(view);
        
        if(data.size() >= i){
        
            // The top divider appears on the first row only; it is hidden again on recycled rows.
            if(i == 0){
                holder.view_first_item_line.setVisibility(View.VISIBLE);
            }else{
                holder.view_first_item_line.setVisibility(View.GONE);
            }
            
        	int color;
        	// An empty couponColor or one that Color.parseColor rejects, such as "abc", falls back
        	// to grey.
        	if(CheckUtil.isEmpty(data.get(i).couponColor)){
        		color = Color.parseColor("#C9C9C9");
        	}
        	else{
        		try {
        			color = Color.parseColor(data.get(i).couponColor);
				} 
        		catch (Exception e) {
        			color = Color.parseColor("#C9C9C9");
				}

        	}
        	
            holder.linerlayout0.setBackgroundColor(color);

            ImageView img = (ImageView) view.findViewById(R.id.id_imgageview_tip);
            // Made visible again because status 1 hides it on a row that may later be reused.
            img.setVisibility(View.VISIBLE);

    		// Status 1 hides the badge and status 2 picks its badge by type. Statuses 3, 4 and 5
    		// set their own badge and turn the header grey over the coupon color; other values
    		// change nothing.
    		switch (data.get(i).status) {
    		case 1:

    			img.setVisibility(View.INVISIBLE);

    			break;
    		case 2:

                switch (data.get(i).type) {
                case 1:
                    img.setImageDrawable(context.getResources().getDrawable(R.drawable.coupon_tip_soon));
                    break;
                default:
                    img.setImageDrawable(context.getResources().getDrawable(R.drawable.coupon_tip_soon_wait));
                    break;
                }

    			break;
    		case 3:		//已使用

                img.setImageDrawable(context.getResources().getDrawable(R.drawable.coupon_tip_used));

                holder.linerlayout0.setBackgroundColor(Color.parseColor(ColorList[2]));

    			break;
    		case 4:

                img.setImageDrawable(context.getResources().getDrawable(R.drawable.coupon_tip_timeout));

                holder.linerlayout0.setBackgroundColor(Color.parseColor(ColorList[2]));
                
    			break;
    		case 5:
                img.setImageDrawable(context.getResources().getDrawable(R.drawable.coupon_tip_del));

                holder.linerlayout0.setBackgroundColor(Color.parseColor(ColorList[2]));
                
    			break;
    		default:
    			break;
    		}
            
            // Two or fewer rules use linerlayout1; more rules use linerlayout2, and only one block
            // is visible at a time.
            if(data.get(i).couponRules.ruleItem.size()<=2){
                holder.linerlayout1.setVisibility(View.VISIBLE);
                holder.linerlayout2.setVisibility(View.GONE);
                
                for(int it = 0; it < listVaildView0.length; it++){

                    // Stops at the rule count, so a coupon with one rule shows one line.
                    if(it >= data.get(i).couponRules.ruleItem.size()) break;
                    
                    TextView tempTextView = (TextView) view.findViewById(listVaildView0[it]);
                    tempTextView.setText(data.get(i).couponRules.ruleItem.get(it));
                    tempTextView.setVisibility(View.VISIBLE);
                }   
                
                TextView tempTextView = (TextView) view.findViewById(R.id.tv_coupon_name);
                tempTextView.setText(data.get(i).name);
                
                tempTextView = (TextView) view.findViewById(R.id.tv_cus_coupon_money);
                // Type 1 shows the price large with the currency view; other types show smaller
                // text that puts the price between two string resources.
                if(data.get(i).type == 1){  
                	view.findViewById(R.id.tv_cus_coupon_money_rmb_0).setVisibility(View.VISIBLE);
                	tempTextView.setTextSize(36);
                	tempTextView.setText(SalonLoading.getInstance().numPraceToString(Double.valueOf(data.get(i).price)));
                }
                else{
                    view.findViewById(R.id.tv_cus_coupon_money_rmb_0).setVisibility(View.GONE);
                    tempTextView.setTextSize(20);
                    tempTextView.setText(context.getResources().getString(R.string.coupon_Minus_to) + SalonLoading.getInstance().numPraceToString(Double.valueOf(data.get(i).price)) + context.getResources().getString(R.string.coupon_money));
                }
                
                tempTextView = (TextView) view.findViewById(R.id.act_coupon_limit_area);
                // Only the first shop is shown; an empty shop list shows the no-restriction text.
                if(data.get(i).couponRules.shop.isEmpty()){
            		tempTextView.setText("不限门店");
            	}
            	else{
            		tempTextView.setText(data.get(i).couponRules.shop.get(0));
            	}

                tempTextView = (TextView) view.findViewById(R.id.act_coupon_valid);
                // The validity label resource followed by endTime.
                tempTextView.setText(context.getResources().getString(R.string.act_coupon_vaild) + data.get(i).endTime);
            }
            else{       //规则多于2条时使用第二种布局

                holder.linerlayout1.setVisibility(View.GONE);
                holder.linerlayout2.setVisibility(View.VISIBLE);
                
                TextView tempTextView = (TextView) view.findViewById(R.id.tv_coupon_name1);
                tempTextView.setText(data.get(i).name);
                
                tempTextView = (TextView) view.findViewById(R.id.tv_cus_coupon_money_1_1);
                if(data.get(i).type == 1){
                	view.findViewById(R.id.tv_cus_coupon_money_rmb_1).setVisibility(View.VISIBLE);
                	tempTextView.setTextSize(36);
                    tempTextView.setText(SalonLoading.getInstance().numPraceToString(Double.valueOf(data.get(i).price)));
                }
                else{
                    tempTextView.setTextSize(20);
                    view.findViewById(R.id.tv_cus_coupon_money_rmb_1).setVisibility(View.GONE);
                    tempTextView.setText(context.getResources().getString(R.string.coupon_Minus_to) + SalonLoading.getInstance().numPraceToString(Double.valueOf(data.get(i).price)) + context.getResources().getString(R.string.coupon_money));
                }
                
                tempTextView = (TextView) view.findViewById(R.id.act_coupon_limit_area_1);
                if(data.get(i).couponRules.shop.isEmpty()){
            		tempTextView.setText("不限门店");
            	}
            	else{
            		tempTextView.setText(data.get(i).couponRules.shop.get(0));
            	}

                TextView tempTextView2 = (TextView) view.findViewById(R.id.act_coupon_valid_1);
                tempTextView2.setText(context.getResources().getString(R.string.act_coupon_vaild) + data.get(i).endTime);
                
                for(int it = 0; it < listVaildView1.length; it++){
                    
                    if(it >= data.get(i).couponRules.ruleItem.size()) break;
                    
                    tempTextView = (TextView) view.findViewById(listVaildView1[it]);
                    tempTextView.setVisibility(View.VISIBLE);
                    tempTextView.setText(data.get(i).couponRules.ruleItem.get(it));
                }
            }
            
            // The position goes in the view's tag, and the listener reads it back at click time to
            // tell which coupon was tapped.
            holder.linerlayout0.setClickable(true);
            holder.linerlayout0.setTag(i);
            holder.linerlayout0.setOnClickListener(
            		new View.OnClickListener() {
	                    @Override
	                    public void onClick(View v) {
	                        int iTag = (Integer)v.getTag();
	                        if(couponListener != null){
	                            couponListener.clickCoupon(iTag);
	                        }
	                    }
                    }
           );
       
        }
    }

    public class ViewHolder {
	    public LinearLayout linerlayout0;
	    public LinearLayout linerlayout1;
	    public LinearLayout linerlayout2;
	    public View         view_first_item_line = null;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int i) {
        return data.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the item id.
        return i;
    }
    
    /**
     * This adapter calls only clickCoupon, with the row position; onItemClick is never called from
     * here.
     */
    public interface CouponListAdapterListener{

        public boolean clickCoupon(int select);

        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l);
    }
}
