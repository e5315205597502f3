/*
 * Feeds a chat message list: each IMMessageModel is classified by its type and by whether its
 * sender id matches the signed-in account, and that picks both a view type and a layout. Rows
 * built as IMMessageItemBaseView are refreshed with the message and a time label from showTime.
 * System rows (view type 7) are bound by id and get two buttons that send replies through the
 * IMClient given via setIMClient. Messages enter through addCacheMessages, which prepends history,
 * and refreshItemView, which swaps or appends one message; both redraw the whole list.
 */
package com.evraria.salon.im;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.fenrenix.salon.app.R;
import com.fenrenix.salon.app.base.Salon;
import com.evraria.salon.im.manager.IMClient;
import com.evraria.salon.im.view.IMMessageItemBaseView;
import com.evraria.salon.model.IMMessageModel;
import com.evraria.salonlibrary.adapter.BasicDSAdapter;
import com.evraria.salonlibrary.util.Collection2Utils;
import com.evraria.salonlibrary.util.DateTimeUtils;
import com.evraria.salonlibrary.util.ViewUtils;
import com.evraria.salonlibrary.widget.recyclerview.BaseViewHolder;

import java.util.ArrayList;

public class IMMessageListAdapter extends BasicDSAdapter<IMMessageModel> {


    /**
     * Set through setIMClient; every send or resend path below checks it for null and does nothing
     * while it is unset.
     */
    IMClient imClient;

    @Override
    public void loadNextData(int nextIndex, String prevEndIndex) {

    }

    /**
     * Must agree with getItemViewType: each custom type from 3 to 7 has its own layout, and any
     * other type, including whatever the base adapter returns, gets the platform's one-line list
     * item.
     */
    public int getItemViewLayoutId(int position) {

        int itemViewType = getItemViewType(position);

        if (itemViewType == 3) {
            return R.layout.im_message_right_item;
        } else if (itemViewType == 4) {
            return R.layout.im_message_left_item;
        } else if (itemViewType == 5) {
            return R.layout.im_image_message_right_item;
        } else if (itemViewType == 6) {
            return R.layout.im_image_message_left_item;
        } else if (itemViewType == 7) {
            return R.layout.im_message_system_item_view;
        } else {
            return android.R.layout.simple_list_item_1;
        }
    }

    @Override
    public int getViewTypeCount() {
        // Android requires every value from getItemViewType to lie between 0 and this count minus
        // one, so 8 covers the largest custom type, 7.
        return 8;
    }

    @Override
    protected String emptyMessage() {
        return "";
    }

    @Override
    public int getItemViewType(int position) {

        Object item = getItem(position);
        if (item instanceof IMMessageModel) {
            IMMessageModel messageModel =(IMMessageModel) item;

            // 1: text, 2: image, 3: system text
            if (messageModel.type == 1) {

                if (isMine(position)) {
                    return 3;
                } else {
                    return 4;
                }
            } else if (messageModel.type == 2) {

                if (isMine(position)) {
                    return 5;
                } else {
                    return 6;
                }
            } else if (messageModel.type == 3) {

                return 7;
            }
        }

        return super.getItemViewType(position);
    }

    /**
     * Compares the signed-in account id with the sender's id; an item that is not an
     * IMMessageModel counts as not mine.
     */
    public boolean isMine(int position) {

        if (!(getItem(position) instanceof IMMessageModel)) {
            return false;
        }

        IMMessageModel messageModel = (IMMessageModel) getItem(position);
        String id = Salon.instance().accountService().id();
        return id.equals(messageModel.from().id);
    }

    public void setIMClient(IMClient imClient) {
        this.imClient = imClient;
    }

    /**
     * The index is read before removal, because the old model can't be found once removed. With
     * [a, b, c], replacing b by b2 gives [a, b2, c]. If oldModel is absent, remove fails and
     * newModel is appended.
     */
    public void refreshItemView (IMMessageModel oldModel, IMMessageModel newModel) {

        int index = list.indexOf(oldModel);
        if (list.remove(oldModel)) {
            list.add(index, newModel);
        } else {
            list.add(newModel);
        }

        notifyDataSetChanged();
    }

    public boolean has(IMMessageModel model) {

        return list.contains(model);
    }

    /**
     * Returns an empty label when this message lies under 120000 ms (two minutes) from the one
     * above it, in either direction. For example, sends at 10:00:00 and 10:01:30 differ by 90000
     * ms, so the second shows nothing. Otherwise the format widens with age: time only today,
     * weekday and time this week, full date beyond.
     */
    public String showTime(int position) {

        if (!(getItem(position) instanceof IMMessageModel)) {
            return "";
        }


        IMMessageModel nowMessageModel = (IMMessageModel) getItem(position);

        if (position >= 1) {
            if (getItem(position - 1) instanceof IMMessageModel) {
                IMMessageModel prevMessageModel = (IMMessageModel) getItem(position - 1);
                if (Math.abs(nowMessageModel.sendTime - prevMessageModel.sendTime) < 2*60*1000) {
                    return "";
                }
            }
        }

        if (DateTimeUtils.isToday(nowMessageModel.sendTime)) {
            return DateTimeUtils.long2DateStr(nowMessageModel.sendTime, DateTimeUtils.FORMAT_HM);
        }

        if (DateTimeUtils.isThisWeek(nowMessageModel.sendTime)) {
            return DateTimeUtils.long2DateStr(nowMessageModel.sendTime, DateTimeUtils.FORMAT_WEEK_HM);
        }

        return DateTimeUtils.long2DateStr(nowMessageModel.sendTime, DateTimeUtils.FORMAT_YMDHM_CN);
    }

    /**
     * Prepends older messages ahead of those shown; the parameter shadows the adapter's own list,
     * hence this.list. The batch size goes into the inherited startIndex, and a batch that
     * Collection2Utils reports empty changes nothing.
     */
    public void addCacheMessages(ArrayList<IMMessageModel> list) {

        if (!Collection2Utils.isEmpty(list)) {
            startIndex = list.size();
            this.list.addAll(0, list);
            notifyDataSetChanged();
        }

    }

    @Override
    public View getItemView(final int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            BaseViewHolder viewHolder = BaseViewHolder.createViewHolder(parent.getContext(), parent, getItemViewLayoutId(position));
            convertView = viewHolder.getConvertView();
        }

        if (convertView instanceof IMMessageItemBaseView) {
            IMMessageItemBaseView itemBaseView = (IMMessageItemBaseView) convertView;
            itemBaseView.refresh((IMMessageModel) getItem(position), showTime(position));
            // The status is set and the row redrawn before sendMessage is called, so the resend
            // shows as SENDING at once.
            itemBaseView.setOnAlertClickListener(new IMMessageItemBaseView.OnAlertClickListener() {
                @Override
                public void onClick(IMMessageItemBaseView convertView, View iconView, IMMessageModel messageModel) {

                    if (imClient != null) {

                        messageModel.messageStatus = IMMessageModel.MessageStatus.SENDING;
                        convertView.refresh(messageModel, showTime(position));

                        imClient.sendMessage(messageModel);
                    }
                }
            });
        }

        // System rows are bound field by field. Bit 1 of clickEvent records that ok was pressed
        // and bit 2 that ask was pressed. With clickEvent 3, both buttons stay disabled whenever
        // the row is rebound.
        if (getItemViewType(position) == 7) {

            final IMMessageModel messageModel = (IMMessageModel) getItem(position);

            ViewUtils.setTextView(convertView, R.id.message_time, showTime(position));
            ViewUtils.setTextView(convertView, R.id.content, messageModel.content);

            if ((messageModel.clickEvent & 1) != 0) {
                ViewUtils.setEnabled(convertView, R.id.ok, false);
            } else {
                ViewUtils.setEnabled(convertView, R.id.ok, true);
            }

            if ((messageModel.clickEvent & 2) != 0) {
                ViewUtils.setEnabled(convertView, R.id.ask, false);
            } else {
                ViewUtils.setEnabled(convertView, R.id.ask, true);
            }

            // The button bar shows only when extend holds text, since extend is what the ask
            // button sends.
            if (TextUtils.isEmpty(messageModel.extend)) {
                ViewUtils.setVisibility(convertView, R.id.btn_layer, View.GONE);
            } else {
                ViewUtils.setVisibility(convertView, R.id.btn_layer, View.VISIBLE);
            }

            ViewUtils.setOnClickListener(convertView, R.id.ok, new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (imClient != null) {

                        String message = "我知道了，退下吧!";
                        // After sending, the button is disabled, bit 1 is set and the model goes
                        // to refreshMessage, so a later rebind keeps it disabled.
                        imClient.sendMessage(message, -1);
                        v.setEnabled(false);
                        messageModel.clickEvent |= 1;
                        imClient.refreshMessage(messageModel);
                    }
                }
            });

            ViewUtils.setOnClickListener(convertView, R.id.ask, new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (imClient != null) {

                        imClient.sendMessage(messageModel.extend, -3);
                        v.setEnabled(false);
                        messageModel.clickEvent |= 2;
                        imClient.refreshMessage(messageModel);

                        // Only the last row scrolls: with 10 rows, position 9 gives 10 - 9 = 1 < 2
                        // and calls move2Bottom, while position 8 gives 2 and does not.
                        if (getCount() - position < 2) {
                            imClient.move2Bottom();
                        }
                    }
                }
            });
        }

        return convertView;
    }
}
