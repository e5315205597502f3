/*
 * Lays out products two to a row, a left card and an optional right card. resetData replaces the
 * backing list and the display mode, then asks for a redraw. getCount reports rows rather than
 * products. initData maps a row position to a pair of list indices and fills each card's name,
 * image, price, popularity, like count and a mode-dependent status area. Tapping either card's
 * image passes the product stored in that image's tag to the HWyWorkListener given at
 * construction.
 */
package com.fenrenix.salon.app.back_hairdresser.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.fenrenix.salon.app.lib.ui.adapter.LibraryBaseAdapter;
import com.fenrenix.salon.app.lib.util.CheckUtil;
import com.fenrenix.salon.app.R;
import com.fenrenix.salon.app.back_hairdresser.entity.ProductEntity;
import com.fenrenix.salon.app.net.PicassoImageLoading;
import com.fenrenix.salon.app.net.SalonLoading;

import java.util.ArrayList;
import java.util.List;

public class HMyWordAdapter extends LibraryBaseAdapter {

	/**
	 * Holds the flat product list, with two consecutive entries forming one row: index 2n is the
	 * left card of row n and 2n+1 its right card.
	 */
	private List<ProductEntity> list = new ArrayList<>();
	private Context context;
	private int type; // 0:已发布 1:未发布
	/**
	 * Called from the image click listeners set in initData, so it must be non-null by the time a
	 * card is tapped.
	 */
	private HWyWorkListener worksAdapterListener;

	public HMyWordAdapter(Context context, HWyWorkListener worksAdapterListener) {
		this.context = context;
		this.worksAdapterListener = worksAdapterListener;
	}

	/** 获得新的数据 */
	public void resetData(List<ProductEntity> newData, int type) {
		// The mode is stored with the data, so every row drawn after this call uses the same
		// published or unpublished layout. Entries are copied into the adapter's own list, so
		// later additions or removals in newData do not change the rows. newData must not be null,
		// because addAll rejects null.
		this.type = type;
		this.list.clear();
		this.list.addAll(newData);
		notifyDataSetChanged();
	}

	@Override
	public View getView() {
		// Inflates the two-card row layout without attaching it to a parent; all content is set in
		// initData.
		return View.inflate(context, R.layout.adapter_hmy_work, null);
	}

	@Override
	public void initData(int position, View view, ViewGroup viewGroup) {
		LinearLayout hairdresserLayout = (LinearLayout) view.findViewById(R.id.adapter_hmy_work_llayout_hairdresser);
		TextView adapter_hmy_work_name = (TextView) view.findViewById(R.id.adapter_hmy_work_name);
		RatingBar adapter_hmy_work_published_ratingBar = (RatingBar) view.findViewById(R.id.adapter_hmy_work_published_ratingBar);
		TextView adapter_hmy_work_unpublished_result = (TextView) view.findViewById(R.id.adapter_hmy_work_unpublished_result);
		ImageView adapter_hmy_work_img_modeling = (ImageView) view.findViewById(R.id.adapter_hmy_work_img_modeling);
		TextView adapter_hmy_work_txt_price = (TextView) view.findViewById(R.id.adapter_hmy_work_txt_price);
		TextView adapter_hmy_work_txt_num = (TextView) view.findViewById(R.id.adapter_hmy_work_txt_num);

		LinearLayout collectionLayout = (LinearLayout) view.findViewById(R.id.adapter_hmy_work_llayout_collection);
		View adapter_hmy_work_view_like = view.findViewById(R.id.adapter_hmy_work_view_like);
		TextView adapter_hmy_work_txt_like = (TextView) view.findViewById(R.id.adapter_hmy_work_txt_like);
		LinearLayout adapter_hmy_work_item_lay = (LinearLayout) view.findViewById(R.id.adapter_hmy_work_item_lay);

		LinearLayout ll_right = (LinearLayout) view.findViewById(R.id.ll_right);
		TextView adapter_hmy_work_name2 = (TextView) view.findViewById(R.id.adapter_hmy_work_name2);
		RatingBar adapter_hmy_work_published_ratingBar2 = (RatingBar) view.findViewById(R.id.adapter_hmy_work_published_ratingBar2);
		TextView adapter_hmy_work_unpublished_result2 = (TextView) view.findViewById(R.id.adapter_hmy_work_unpublished_result2);
		ImageView adapter_hmy_work_img_modeling2 = (ImageView) view.findViewById(R.id.adapter_hmy_work_img_modeling2);
		TextView adapter_hmy_work_txt_price2 = (TextView) view.findViewById(R.id.adapter_hmy_work_txt_price2);
		TextView adapter_hmy_work_txt_num2 = (TextView) view.findViewById(R.id.adapter_hmy_work_txt_num2);

		LinearLayout collectionLayout2 = (LinearLayout) view.findViewById(R.id.adapter_hmy_work_llayout_collection2);
		View adapter_hmy_work_view_like2 = view.findViewById(R.id.adapter_hmy_work_view_like2);
		TextView adapter_hmy_work_txt_like2 = (TextView) view.findViewById(R.id.adapter_hmy_work_txt_like2);
		LinearLayout adapter_hmy_work_item_lay2 = (LinearLayout) view.findViewById(R.id.adapter_hmy_work_item_lay2);

		// Row position maps to list index by doubling: row 0 shows items 0 and 1, and row 2 shows
		// items 4 and 5.
		final int left_position = position * 2;
		ProductEntity entity_left = list.get(left_position);
		// If CheckUtil reports the left product as empty, nothing in the row is rebound, including
		// the right card.
		if (!CheckUtil.isEmpty(entity_left)) {

			// Empty name, image, price and popularity are cleared, so a reused view shows nothing
			// from its previous product.
			if (!CheckUtil.isEmpty(entity_left.name)) {
				adapter_hmy_work_name.setText(entity_left.name);
			} else {
				adapter_hmy_work_name.setText("");
			}

			if (!CheckUtil.isEmpty(entity_left.img)) {
				PicassoImageLoading.getInstance().downLoadImage(adapter_hmy_work_img_modeling, SalonLoading.getImageUrl(entity_left.img, 342, 342), R.drawable.default_page_img, 342);
			} else {
				adapter_hmy_work_img_modeling.setImageResource(R.drawable.default_page_img);
			}

			if (!CheckUtil.isEmpty(entity_left.price)) {
				adapter_hmy_work_txt_price.setText(entity_left.price + "");
			} else {
				adapter_hmy_work_txt_price.setText("");
			}
			if (!CheckUtil.isEmpty(entity_left.popularity)) {
				adapter_hmy_work_txt_num.setText(entity_left.popularity + "人做过");
			} else {
				adapter_hmy_work_txt_num.setText("");
			}

			// The like count is written only when present, while the like icon background is set
			// on every bind.
			if (!CheckUtil.isEmpty(entity_left.likeNum)) {
				adapter_hmy_work_txt_like.setText(entity_left.likeNum + "");
			}
			adapter_hmy_work_view_like.setBackgroundResource(R.drawable.item_works_img_like);

			// Only modes 1 and 0 are handled. Mode 1 shows an audit-state label in place of the
			// rating and hides the item_lay block; mode 0 shows the star rating and that block.
			// Any other mode changes no visibility.
			switch (type) {
			case 1: {
				// auditStatus 2 gives the audit-failed text in #d92f2f and 1 gives the in-review
				// text in #525252. Any other value leaves the label's text and colour as they
				// were.
				if (entity_left.auditStatus == 2) {
					adapter_hmy_work_unpublished_result.setText("审核失败");
					adapter_hmy_work_unpublished_result.setTextColor(Color.parseColor("#d92f2f"));
				} else if (entity_left.auditStatus == 1) {
					adapter_hmy_work_unpublished_result.setText("审核中");
					adapter_hmy_work_unpublished_result.setTextColor(Color.parseColor("#525252"));
				}
				adapter_hmy_work_published_ratingBar.setVisibility(View.GONE);
				adapter_hmy_work_unpublished_result.setVisibility(View.VISIBLE);
				adapter_hmy_work_item_lay.setVisibility(View.GONE);
				break;
			}
			case 0: {
				adapter_hmy_work_published_ratingBar.setVisibility(View.VISIBLE);
				adapter_hmy_work_unpublished_result.setVisibility(View.GONE);
				adapter_hmy_work_published_ratingBar.setRating(entity_left.star);
				adapter_hmy_work_item_lay.setVisibility(View.VISIBLE);
				break;
			}
			}
			// The product is kept in the image's tag and read back at click time, so the listener
			// receives whichever product was last bound to this image view.
			adapter_hmy_work_img_modeling.setTag(entity_left);

			adapter_hmy_work_img_modeling.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					ProductEntity worksEntity = (ProductEntity) adapter_hmy_work_img_modeling.getTag();
					worksAdapterListener.clickImage(worksEntity);
				}
			});

			// The right card exists only when the list has an element after the left one. For a
			// list of 5, row 2 has left index 4 and right index 5, which fails the size check.
			final int right_position = position * 2 + 1;
			if (right_position < list.size()) {
				ll_right.setVisibility(View.VISIBLE);
				ProductEntity entity_right = list.get(right_position);
				if (!CheckUtil.isEmpty(entity_right)) {
					if (!CheckUtil.isEmpty(entity_right.name)) {
						adapter_hmy_work_name2.setText(entity_right.name);
					} else {
						adapter_hmy_work_name2.setText("");
					}

					if (!CheckUtil.isEmpty(entity_right.img)) {
						PicassoImageLoading.getInstance().downLoadImage(adapter_hmy_work_img_modeling2, SalonLoading.getImageUrl(entity_right.img, 342, 342), R.drawable.default_page_img, 342);
					} else {
						adapter_hmy_work_img_modeling2.setImageResource(R.drawable.default_page_img);
					}
					if (!CheckUtil.isEmpty(entity_right.price)) {
						adapter_hmy_work_txt_price2.setText(entity_right.price + "");
					} else {
						adapter_hmy_work_txt_price2.setText("");
					}
					if (!CheckUtil.isEmpty(entity_right.popularity)) {
						adapter_hmy_work_txt_num2.setText(entity_right.popularity + "人做过");
					} else {
						adapter_hmy_work_txt_num2.setText("");
					}
					if (!CheckUtil.isEmpty(entity_right.likeNum)) {
						adapter_hmy_work_txt_like2.setText(entity_right.likeNum + "");
					}
					adapter_hmy_work_view_like2.setBackgroundResource(R.drawable.item_works_img_like);
					switch (type) {
					case 1: {
						if (entity_right.auditStatus == 2) {
							adapter_hmy_work_unpublished_result2.setText("审核失败");
							adapter_hmy_work_unpublished_result2.setTextColor(Color.parseColor("#d92f2f"));
						} else if (entity_right.auditStatus == 1) {
							adapter_hmy_work_unpublished_result2.setText("审核中");
							adapter_hmy_work_unpublished_result2.setTextColor(Color.parseColor("#525252"));
						}
						adapter_hmy_work_published_ratingBar2.setVisibility(View.GONE);
						adapter_hmy_work_unpublished_result2.setVisibility(View.VISIBLE);
						adapter_hmy_work_item_lay2.setVisibility(View.GONE);
						break;
					}
					case 0: {
						adapter_hmy_work_published_ratingBar2.setVisibility(View.VISIBLE);
						adapter_hmy_work_unpublished_result2.setVisibility(View.GONE);
						adapter_hmy_work_published_ratingBar2.setRating(entity_right.star);
						adapter_hmy_work_item_lay2.setVisibility(View.VISIBLE);
						break;
					}
					}

					adapter_hmy_work_img_modeling2.setTag(entity_right);
					adapter_hmy_work_img_modeling2.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							ProductEntity worksEntity = (ProductEntity) adapter_hmy_work_img_modeling2.getTag();
							worksAdapterListener.clickImage(worksEntity);

						}
					});

				}
			} else {
				// INVISIBLE rather than GONE keeps the empty right half taking up its space in the
				// row.
				ll_right.setVisibility(View.INVISIBLE);
			}
		}

	}

	@Override
	public int getCount() {
		if (list == null) {
			return 0;
		} else {
			// Rows are the list size divided by two, rounded up: 5 products give 2 + 1 = 3 rows,
			// and 4 give 2.
			return (list.size() / 2) + list.size() % 2;
		}
	}

	@Override
	public ProductEntity getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * clickImage is called with the product tagged on whichever card image was tapped, left or
	 * right.
	 */
	public interface HWyWorkListener {
		void clickImage(ProductEntity worksEntity);

		void clickCollection(ProductEntity worksEntity);
	}

}
