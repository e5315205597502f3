/*
 * Shows a notice passed in through the intent as a list screen. A header holds the title, time and
 * content, followed by one row per image URL in the notice. setupView and the adapter both read
 * messageModel, which handIntentArgs fills from the "messagemodel" extra.
 */
package com.evraria.salon.bbs.activity;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrenix.salon.app.R;
import com.evraria.salon.base.ui.BaseListActivity;
import com.evraria.salon.model.MessageModel;
import com.evraria.salon.util.DSImageLoader;

public class NoticeDetailActivity extends BaseListActivity {
    TextView titleTxt;
    TextView contentTxt;
    TextView timeTxt;
    MessageModel messageModel;

    @Override
    public boolean handIntentArgs() {
        messageModel = getSerializableParam("messagemodel", MessageModel.class);
        return super.handIntentArgs();
    }

    @Override
    public void setupView() {
        super.setupView();
        View headerView = LayoutInflater.from(this).inflate(R.layout.notice_detail_header, null);
        titleTxt = (TextView) headerView.findViewById(R.id.notice_detail_title_txt);
        contentTxt = (TextView) headerView.findViewById(R.id.notice_detail_content_txt);
        timeTxt = (TextView) headerView.findViewById(R.id.notice_title_time_txt);
        // The header is added before the adapter is set, so it scrolls with the image rows.
        mListView.addHeaderView(headerView);
        mListView.setBackgroundColor(Color.WHITE);
        mListView.setDivider(null);
        mListView.setAdapter(new NoticeImgAdapter());
        titleTxt.setText(messageModel.title);
        timeTxt.setText(messageModel.sourceTime);
        contentTxt.setText(messageModel.content);
        setTitle(messageModel.title);
    }

    class NoticeImgAdapter extends BaseAdapter {


        @Override
        public int getCount() {
            // One row for each image URL in the notice.
            return messageModel.getImgs().size();
        }

        @Override
        public String getItem(int position) {
            return messageModel.getImgs().get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses the recycled row and inflates only when none is passed in.
            if (convertView == null) {
                convertView = LayoutInflater.from(NoticeDetailActivity.this).inflate(R.layout.notice_img_item, parent, false);
            }
            ImageView backImage = (ImageView) convertView.findViewById(R.id.notice_img);
            DSImageLoader.displayImage(backImage, getItem(position), null);
            return convertView;
        }
    }
}
