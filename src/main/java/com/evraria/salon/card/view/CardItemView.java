/*
 * Shows one card as a list item. setData picks a background and status marker from a numeric
 * status, fills the name, date and number texts, and gives the embedded TableView a fresh adapter
 * over the card's items. The child views are bound by InjectUtils.inject in onFinishInflate, so
 * setData and onClick need the view to have been inflated from a layout first. Tapping the
 * look-more area folds the item table in or out. The nested adapter renders each item's name and
 * remainder as one row.
 */
package com.evraria.salon.card.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrenix.salon.app.R;
import com.evraria.salon.model.CardModel;
import com.evraria.salonlibrary.annotation.InjectUtils;
import com.evraria.salonlibrary.annotation.InjectView;
import com.evraria.salonlibrary.annotation.OnClick;
import com.evraria.salonlibrary.util.ViewUtils;
import com.evraria.salonlibrary.widget.TableView;

import java.util.ArrayList;
import java.util.List;

public class CardItemView extends RelativeLayout implements View.OnClickListener {
    @InjectView(com.fenrenix.salon.app.R.id.card_layout) RelativeLayout cardLayout;
    @InjectView(R.id.title) TextView titleText;
    @InjectView(R.id.time) TextView agingText;
    @InjectView(com.fenrenix.salon.app.R.id.number) TextView numberText;
    @InjectView(com.fenrenix.salon.app.R.id.sub_btn) TextView subscricbeText;
    @InjectView(com.fenrenix.salon.app.R.id.status_img) ImageView statusImg;
    @InjectView(com.fenrenix.salon.app.R.id.look_more_img) TextView lookMoreImgView;
    @InjectView(com.fenrenix.salon.app.R.id.table_view) TableView tableView;

    public CardItemView(Context context) {
        this(context, null);
    }

    public CardItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CardItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Injection has to wait until inflation has attached the children, because the annotated
        // ids only exist then; until this call every injected field is still null.
        InjectUtils.inject(this);
    }

    public void setData(int status, CardModel card) {
        // A null card is swapped for an empty CardModel, so the text setters and getCardItems
        // below always have an object to read.
        card = card == null ? new CardModel() : card;
        // Statuses 1 and 2 both reveal the subscribe text, but only 1 also changes the background
        // and text colour. Statuses 3 and 4 share one background and differ only in the round
        // status image. Any other value touches none of these views and leaves them as an earlier
        // call set them.
        if (status == 1) {
            cardLayout.setBackgroundResource(com.fenrenix.salon.app.R.drawable.icon_iging_card_bg);
            subscricbeText.setTextColor(getResources().getColor(com.fenrenix.salon.app.R.color.text_color_blue));
            subscricbeText.setVisibility(View.VISIBLE);
        } else if (status == 2) {
            subscricbeText.setVisibility(View.VISIBLE);
        } else if (status == 3) {
            cardLayout.setBackgroundResource(com.fenrenix.salon.app.R.drawable.icon_overdue_bg);
            statusImg.setVisibility(View.VISIBLE);
            statusImg.setBackgroundResource(com.fenrenix.salon.app.R.drawable.icon_overdue_round);
        } else if (status == 4) {
            cardLayout.setBackgroundResource(com.fenrenix.salon.app.R.drawable.icon_overdue_bg);
            statusImg.setVisibility(View.VISIBLE);
            statusImg.setBackgroundResource(com.fenrenix.salon.app.R.drawable.icon_used_round);
        }
        titleText.setText(card.cardName);
        agingText.setText(card.availableDate);
        numberText.setText(card.cardNo);
        // A new adapter is built on every call. cardProjectAdapter turns a null item list into an
        // empty one, so the table then simply shows no rows.
        tableView.setAdapter(new cardProjectAdapter(card.getCardItems()));
        tableView.setDividerEnable(false);
    }

    @Override
    @OnClick(com.fenrenix.salon.app.R.id.look_more_layout)
    public void onClick(View v) {
        // The id check keeps the toggle tied to the look-more layout even if this listener is
        // attached to other views.
        if (v.getId() == com.fenrenix.salon.app.R.id.look_more_layout) {
            // Visibility flips between VISIBLE and GONE, and the next line reads the flipped value
            // back, so the indicator stays in step: a GONE table becomes VISIBLE and the indicator
            // becomes selected.
            tableView.setVisibility(tableView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            lookMoreImgView.setSelected(tableView.getVisibility() == View.VISIBLE ? true : false);
            lookMoreImgView.setCompoundDrawablesWithIntrinsicBounds(0, 0, com.fenrenix.salon.app.R.drawable.ic_hair_list_filter_bg, 0);
        }
    }

    /**
     * Feeds the TableView. Item ids are just positions, and getView reuses convertView when one is
     * offered, inflating the row layout only when it is null.
     */
    class cardProjectAdapter extends BaseAdapter {

        List<CardModel.CardItemModel> mList;

        public cardProjectAdapter(List<CardModel.CardItemModel> list) {
            if (list == null) {
                mList = new ArrayList<>();
            } else {
                mList = list;
            }
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public CardModel.CardItemModel getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(com.fenrenix.salon.app.R.layout.card_project_item_view, parent, false);
            }
            ViewUtils.setTextView(convertView, com.fenrenix.salon.app.R.id.project_title, getItem(position).itemName);
            ViewUtils.setTextView(convertView, com.fenrenix.salon.app.R.id.project_desc, getItem(position).remainder);
            return convertView;
        }
    }
}
