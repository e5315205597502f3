/*
 * Shows a flat list of CustomerHairEntity items two per row, so row p shows item 2p on the left
 * and item 2p+1 on the right. reSetData replaces the list and refreshes, and getCount reports half
 * the item count rounded up. initData reuses a ViewHolder cached on the row view, loads each
 * half's image and date, and stores flat list indexes as view tags. Taps read those tags back and
 * report the index to DelListener: pass for an image tap, delListener for the delete area.
 */
package com.fenrenix.salon.app.customer.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrenix.salon.app.R;
import com.fenrenix.salon.app.customer.entity.CustomerHairEntity;
import com.fenrenix.salon.app.lib.ui.adapter.LibraryBaseAdapter;
import com.fenrenix.salon.app.lib.util.CheckUtil;
import com.fenrenix.salon.app.net.PicassoImageLoading;
import com.fenrenix.salon.app.net.SalonLoading;
import com.fenrenix.salon.app.util.DateUtils;

import java.util.ArrayList;
import java.util.List;

public class PageAdapter extends LibraryBaseAdapter 
{
	private Context                   context;
	/**
	 * Flat list of entities; rows are derived from it in pairs, never stored separately.
	 */
	private List<CustomerHairEntity>  list_page  = new ArrayList<CustomerHairEntity>();
	private DelListener               delListener;
	
	public PageAdapter(Context context, DelListener delListener) 
	{
		this.context = context;
		this.delListener = delListener;
	}
	
	public void reSetData(List<CustomerHairEntity> temp)
	{
		// Clearing before adding makes this a full replacement, so stale entries never survive a
		// reset.
		list_page.clear();
		list_page.addAll(temp);
		notifyDataSetChanged();
	}
	
	@Override
	public View getView() 
	{
		return View.inflate(context, R.layout.adapter_my_page, null);
	}

	@Override
	public void initData(int position, View view, ViewGroup viewGroup)
	{
		ViewHolder holder;
		
		// The holder is cached under the keyed tag R.id.rl_my_page_left, so a reused row view
		// finds its holder and skips the findViewById lookups.
		if (view != null && (view.getTag(R.id.rl_my_page_left) == null))
		{
			holder = new ViewHolder();
			
			holder.iv_cus_my_page          = (ImageView) view.findViewById(R.id.iv_cus_my_page);
			holder.tv_adapter_date         = (TextView) view.findViewById(R.id.tv_adapter_date);
			holder.rl_adapter_page_del_left= (RelativeLayout) view.findViewById(R.id.rl_adapter_page_del_left);
			holder.rl_my_page_left         = (RelativeLayout) view.findViewById(R.id.rl_my_page_left);
			
		    holder.iv_cus_my_page_right    = (ImageView) view.findViewById(R.id.iv_cus_my_page_right);
			holder.tv_adapter_date_right   = (TextView) view.findViewById(R.id.tv_adapter_date_right);
			holder.rl_adapter_page_del_right=(RelativeLayout) view.findViewById(R.id.rl_adapter_page_del_right);
			holder.rl_my_page_right        = (RelativeLayout) view.findViewById(R.id.rl_my_page_right);
			
			view.setTag(R.id.rl_my_page_left, holder);
		}
		else
		{
			holder = (ViewHolder) view.getTag(R.id.rl_my_page_left);
		}
		
		// Row 3 maps to left index 6 and right index 7.
		int left_position = position*2;
		
		// left
		CustomerHairEntity entity_left = list_page.get(left_position);
		
		if (!CheckUtil.isEmpty(entity_left)) 
		{
			if (CheckUtil.isEmpty(entity_left.img)) 
			{
				entity_left.img = "";
			}
			
			// An empty img is turned into "" and leftImg starts as "", so compareTo never sees
			// null. The image reloads only when the path differs from the one last loaded into
			// this reused view.
			if (holder.leftImg.compareTo(entity_left.img) != 0) 
			{
				holder.leftImg = entity_left.img;
				
				PicassoImageLoading.getInstance().downLoadImage(holder.iv_cus_my_page,                        
						SalonLoading.getImageUrl(entity_left.img, 408, 408),
						R.drawable.default_page_img,
						408);
			}
			
			// Clearing the text when ct is empty stops a reused row from showing the previous
			// item's date.
			if (!CheckUtil.isEmpty(entity_left.ct)) 
			{
				holder.tv_adapter_date.setText(DateUtils.FORMATOR_YMDHM.format(entity_left.ct));
			}
			else
			{
				holder.tv_adapter_date.setText("");
			}
			
			// left big_img on click
			holder.iv_cus_my_page.setTag(left_position);
			// The click reads the index from the view tag at click time, so it reports the item
			// currently bound rather than one captured when the listener was made.
			holder.iv_cus_my_page.setOnClickListener(new View.OnClickListener() 
			{
				@Override
				public void onClick(View view)
				{
					int left_item = Integer.parseInt(view.getTag().toString());
					delListener.pass(left_item);
				}
			});

			// left delete
			holder.rl_adapter_page_del_left.setTag(left_position);
			// Same tag scheme as the image, but reported through delListener so the caller can
			// remove that flat index.
			holder.rl_adapter_page_del_left.setOnClickListener(new View.OnClickListener() 
		    {
				@Override
				public void onClick(View view) 
				{
					int del_left = Integer.parseInt(view.getTag().toString());
					delListener.delListener(del_left);
				}
			});
		
			// right
			int right_position = position*2 + 1;
			
			// With 5 items, row 2 gives right index 5, which is not below 5, so the right half is
			// hidden.
			if (right_position < list_page.size()) 
			{
				holder.rl_my_page_right.setVisibility(View.VISIBLE);
				
				// right
				CustomerHairEntity entity = list_page.get(right_position);
				
				if (!CheckUtil.isEmpty(entity)) 
				{
					if (CheckUtil.isEmpty(entity.img)) 
					{
						entity.img = "";
					}
					
					if (holder.rightImg.compareTo(entity.img) != 0) 
					{
						holder.rightImg = entity.img;
						
						PicassoImageLoading.getInstance().downLoadImage(holder.iv_cus_my_page_right,                        
								SalonLoading.getImageUrl(entity.img, 408, 408),
								R.drawable.default_page_img,
								408);
					}
					
					if (!CheckUtil.isEmpty(entity.ct)) 
					{
						holder.tv_adapter_date_right.setText(DateUtils.FORMATOR_YMDHM.format(entity.ct));
					}
					else
					{
						holder.tv_adapter_date_right.setText("");
					}
				
					// right big img on click
					holder.iv_cus_my_page_right.setTag(right_position);
					holder.iv_cus_my_page_right.setOnClickListener(new View.OnClickListener() 
					{
						
						@Override
						public void onClick(View view) 
						{
							int right_item = Integer.parseInt(view.getTag().toString());
							delListener.pass(right_item);
						}
					});
					
					// right delete
					holder.rl_adapter_page_del_right.setTag(right_position);
					holder.rl_adapter_page_del_right.setOnClickListener(new View.OnClickListener() 
				    {
						@Override
						public void onClick(View view) 
						{
							int del_right = Integer.parseInt(view.getTag().toString());
							delListener.delListener(del_right);
						}
					});
				}
			}
			else
			{
				// INVISIBLE, not GONE, so the empty right half keeps its layout space.
				holder.rl_my_page_right.setVisibility(View.INVISIBLE);
			}
		}
	}

	
	@Override
	public int getCount()
	{
		// Half the size rounded up: 5 items give 2 + 1 = 3 rows, 4 give 2.
		return list_page == null ? 0 : list_page.size() / 2 + list_page.size() % 2;
	}

	@Override
	public Object getItem(int position) 
	{
		// Returns the entity at the raw index, not the pair shown by that row.
		return list_page.get(position);
	}

	@Override
	public long getItemId(int position) 
	{
		return position;
	}

	/**
	 * Both callbacks receive a flat index into the list set by reSetData.
	 */
	public interface  DelListener
	{
		public void delListener(int left_item);
		public void pass(int i);
	}
	
	public static class ViewHolder
	{
		public 	ImageView   iv_cus_my_page          = null;
		public   TextView   tv_adapter_date         = null;
		public   RelativeLayout rl_adapter_page_del_left= null;
		public   RelativeLayout rl_my_page_left         = null;
		
		public ImageView    iv_cus_my_page_right    = null;
		public   TextView   tv_adapter_date_right   = null;
		public RelativeLayout  rl_adapter_page_del_right = null;
		public RelativeLayout  rl_my_page_right          = null;
		
		/**
		 * Path last loaded into each half, used to skip redundant image loads on reuse.
		 */
		public String leftImg  = "";
		public String rightImg = "";
		
	}
}
