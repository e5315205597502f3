/*
 * Shows works two to a row. getCount halves the entity count, rounding up, and initWidget fills
 * the left and right halves of row p from entities 2p and 2p+1, hiding the right half when the
 * last row has only one entity. Each half sets its entity as a tag on the hairdresser area, the
 * image and the like area, and setWidgetState wires those three to the WorksAdapterListener. The
 * like control toggles locally between two drawables, keeps the current drawable id in the view
 * tag, and derives the shown count from the entity's like value.
 */
package com.fenrenix.salon.app.customer.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrenix.salon.app.R;
import com.fenrenix.salon.app.customer.entity.WorksEntity;
import com.fenrenix.salon.app.lib.ui.adapter.LibraryBaseAdapter;
import com.fenrenix.salon.app.lib.util.CheckUtil;

import java.util.ArrayList;
import java.util.List;

public class HairdresserDetailWorksAdapter extends LibraryBaseAdapter{
	public interface WorksAdapterListener{
		public void clickHaridresser(WorksEntity worksEntity);
		public void clickImage(WorksEntity worksEntity);
		public void clickCollection(WorksEntity worksEntity);
	}
	/**
	 * Holds entities, not rows; row p uses indexes 2p and 2p+1.
	 */
	private List<WorksEntity> data;
	private Context context;
	private WorksAdapterListener worksAdapterListener;
	
	public HairdresserDetailWorksAdapter(Context context,WorksAdapterListener worksAdapterListener) { 
		this.data = new ArrayList<WorksEntity>();
		this.context=context;
		this.worksAdapterListener=worksAdapterListener;
	}

	public void resetData(List<WorksEntity> data) {
		this.data.clear();
		this.data.addAll(data);
		notifyDataSetChanged();
	}
	
	@Override
	public View getView() {
		return View.inflate(context,R.layout.item_works_forhairdresserdetail, null);
	}

	@Override
	public void initData(int position, View convertView,ViewGroup container) {
		// Index 0 is the left half and index 1 the right, matching i%2 in initWidget.
		View[] llayouts = new View[] {convertView.findViewById(R.id.item_works_llayout1),
				convertView.findViewById(R.id.item_works_llayout2)};	
		initWidget(position, llayouts);
	}

	private void initWidget(int position, View[] llayouts) {
		// For row p this visits 2p and 2p+1, stopping at the end of the list; with 5 entities, row
		// 2 visits only index 4.
		for (int i = position * 2; i <= position * 2 + 1 && i < data.size(); i++) {
			
			// 数据为奇数个时，最后一行只显示左侧一项
			if (i == data.size() - 1 && data.size()%2 ==1 ) {
				// With 5 entities, i = 4 is the last index and the size is odd, so the right half
				// is hidden; the else branch makes it visible again when a reused row has two
				// items.
				llayouts[1].setVisibility(View.INVISIBLE);
			}else{
				llayouts[1].setVisibility(View.VISIBLE);
			}
			LinearLayout item_works_llayout_hairdresser = (LinearLayout)llayouts[i%2].findViewById(R.id.item_works_llayout_hairdresser);
			ImageView item_works_img_header = (ImageView)llayouts[i%2].findViewById(R.id.item_works_img_header);
			TextView item_works_txt_name = (TextView)llayouts[i%2].findViewById(R.id.item_works_txt_name);
			ImageView item_works_img_level1 = (ImageView)llayouts[i%2].findViewById(R.id.item_works_img_level1);
			TextView item_works_txt_level2 = (TextView)llayouts[i%2].findViewById(R.id.item_works_txt_level2);
			ImageView item_works_img_modeling = (ImageView)llayouts[i%2].findViewById(R.id.item_works_img_modeling);
			TextView item_works_txt_price = (TextView)llayouts[i%2].findViewById(R.id.item_works_txt_price);
			TextView item_works_txt_num = (TextView)llayouts[i%2].findViewById(R.id.item_works_txt_num);
			LinearLayout item_works_llayout_collection = (LinearLayout)llayouts[i%2].findViewById(R.id.item_works_llayout_collection);
			TextView item_works_txt_like = (TextView)llayouts[i%2].findViewById(R.id.item_works_txt_like);
			View item_works_forhairdredetail_like_v = llayouts[i%2].findViewById(R.id.item_works_forhairdredetail_like_v);
			
			// The tags let the click handlers read the entity back from the view that was clicked.
			final WorksEntity worksEntity = data.get(i);
			item_works_llayout_hairdresser.setTag(worksEntity);
			item_works_img_modeling.setTag(worksEntity);
			item_works_llayout_collection.setTag(worksEntity);
			item_works_img_header.setImageResource(worksEntity.header);
			item_works_txt_name.setText(worksEntity.name);
			item_works_txt_level2.setText(worksEntity.level2);
			item_works_img_modeling.setImageResource(worksEntity.img);
			item_works_txt_price.setText(worksEntity.price+"");
			item_works_txt_num.setText(worksEntity.num+"人做过");
			item_works_txt_like.setText(worksEntity.like+"");
			// Every bind resets the like control to the unliked drawable and tag, so the tag
			// compared in the collection click is always set; a liked state does not survive a
			// rebind.
			item_works_forhairdredetail_like_v.setBackgroundResource(R.drawable.item_works_img_like);
			item_works_forhairdredetail_like_v.setTag(R.drawable.item_works_img_like);
			
				// Handlers are set again on each bind and read the entity from tags that were just
				// reset, so a reused view reports the entity it now shows.
				setWidgetState(item_works_llayout_hairdresser,item_works_img_modeling,item_works_llayout_collection,item_works_forhairdredetail_like_v,item_works_txt_like,worksEntity);
		}
	}

	private void setWidgetState(final LinearLayout item_works_llayout_hairdresser,final ImageView item_works_img_modeling,final LinearLayout item_works_llayout_collection,final View item_works_forhairdredetail_like_v,final TextView item_works_txt_like, final WorksEntity worksEntity) {
		item_works_llayout_hairdresser.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each handler does nothing when no listener was given.
				if (!CheckUtil.isEmpty(worksAdapterListener)){
				WorksEntity worksEntity = (WorksEntity)item_works_llayout_hairdresser.getTag();
				worksAdapterListener.clickHaridresser(worksEntity);
				}
			}
		});
		item_works_img_modeling.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (!CheckUtil.isEmpty(worksAdapterListener)){
					WorksEntity worksEntity = (WorksEntity)item_works_img_modeling.getTag();
					worksAdapterListener.clickImage(worksEntity);
				}
			}
		});
		item_works_llayout_collection.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The listener is told first, then the drawable and count are toggled, using the
				// tag as the current state.
				if (!CheckUtil.isEmpty(worksAdapterListener)){
					WorksEntity worksEntity = (WorksEntity)item_works_llayout_collection.getTag();
					worksAdapterListener.clickCollection(worksEntity);
					// The count shown is worksEntity.like, plus one while liked. The
					// entity is not changed, so toggling twice returns to the original number.
					if (item_works_forhairdredetail_like_v.getTag().equals(R.drawable.item_works_img_liked)) {
						item_works_forhairdredetail_like_v.setBackgroundResource(R.drawable.item_works_img_like);
						item_works_forhairdredetail_like_v.setTag(R.drawable.item_works_img_like);

						item_works_txt_like.setText(worksEntity.like+"");
					} else {
						item_works_forhairdredetail_like_v.setBackgroundResource(R.drawable.item_works_img_liked);
						item_works_forhairdredetail_like_v.setTag(R.drawable.item_works_img_liked);
						item_works_txt_like.setText((worksEntity.like+1)+"");
					}
				}
			}
		});
	}

	@Override
	public int getCount() {
		// Rows are the entity count divided by 2 and rounded up; 5 entities give 3 rows and 0 give
		// 0.
		return (data.size()%2==0)?data.size()/2:data.size()/2+1;
	}

	@Override
	public Object getItem(int position) {
		// Returns the left entity of the row.
		return data.get(position * 2);
	}

	@Override
	public long getItemId(int position) {
		// Even rows map to 2p and odd rows to 2p+1, so row 2 gives 4 and row 3 gives 7.
		if (position % 2 == 0) {
			return position * 2;
		} else {
			return position * 2 + 1;
		}
	}
}
