/*
 * Keeps a per-chat local copy of chat messages as LitePal IMMessage rows and pages them back out
 * newest-first. Saves and deletes run as TaskExecUtils background tasks. Each save turns an
 * IMMessageModel into a row that holds its serialized bytes, and then limit2MaxCount trims the
 * oldest rows of that chat that go past the cap. loadMessage reads the next page from the shared
 * offset, which saves, loads and delete all move. When a newly saved row sorts first by sendTime
 * DESC, raising offset keeps rows that were already read from sliding back into the next page.
 * hasMoreCache records whether the last page came back full, and isHasMoreCache exposes it.
 */
package com.evraria.salon.im.manager;

import android.text.TextUtils;

import com.evraria.salon.model.IMMessageModel;
import com.evraria.salonlibrary.util.Collection2Utils;
import com.evraria.salonlibrary.util.Log;
import com.evraria.salonlibrary.util.TaskExecUtils;

import java.util.ArrayList;
import java.util.List;

public class IMCache {

    /**
     * Page size for loadMessage; a page of exactly this many rows is taken to mean more may
     * remain.
     */
    public static final int COUNT_PER_LOAD = 30;

    /**
     * Upper bound on stored rows per chatId, enforced by limit2MaxCount after each save that
     * writes.
     */
    public static final int MAX_MESSAGE_COUNT_PER_CHAT = 200;

    /**
     * Count of rows already paged out or newly inserted since the last delete, used as the query
     * offset of the next loadMessage page; it is one value, not kept per chatId.
     */
    private int offset;

    /**
     * Starts true so that the first loadMessage call is let through by isHasMoreCache; each page
     * then overwrites it.
     */
    private boolean hasMoreCache = true;

    /**
     * Upserts one message in the background: it first tries an update keyed on messageId, and only
     * when no row matched does it insert and bump offset, so saving the same message twice leaves
     * one row and moves offset once.
     */
    public void save(final IMMessageModel messageModel) {

        TaskExecUtils.executeTask(new TaskExecUtils.Executable() {
            @Override
            public void run() {
                try {
                    IMMessage message = new IMMessage();
                    message.setMessageId(messageModel.id);
                    message.setChatId(messageModel.chatId);
                    message.setSendTime(messageModel.sendTime);
                    message.setFrom(messageModel.from().id);
                    message.setTo(messageModel.to().id);
                    message.setBytes(messageModel.toByteArray());
                    // updateAll returns the number of rows it changed; zero means no stored row
                    // has this messageId yet.
                    int rows = message.updateAll("messageId=?", message.getMessageId());
                    if (rows <= 0) {
                        message.save();
                        offset++;
                    }
                    limit2MaxCount(messageModel.chatId);
                } catch (Exception e) {
                    Log.e(e.getLocalizedMessage());
                }
            }
        });

    }

    /**
     * Batch insert without the per-message messageId lookup that the single save does; trimming
     * uses the chatId of the last model in the list.
     */
    public void save(final List<IMMessageModel> messageModels) {

        TaskExecUtils.executeTask(new TaskExecUtils.Executable() {
            @Override
            public void run() {
                try {
                    String chatId = "";
                    List<IMMessage> messages = new ArrayList<>();
                    for (IMMessageModel model : messageModels) {
                        IMMessage message = new IMMessage();
                        message.setMessageId(model.id);
                        message.setChatId(model.chatId);
                        message.setSendTime(model.sendTime);
                        message.setFrom(model.from().id);
                        message.setTo(model.to().id);
                        message.setBytes(model.toByteArray());
                        messages.add(message);
                        chatId = model.chatId;
                    }
                    // An empty chatId here means the list was empty or its last model had no
                    // chatId, so offset, the insert and the trim are all skipped.
                    if (!TextUtils.isEmpty(chatId)) {
                        offset += messages.size();
                        org.litepal.crud.DataSupport.saveAll(messages);
                        limit2MaxCount(chatId);
                    }
                } catch (Exception e) {
                    Log.e(e.getLocalizedMessage());
                }
            }
        });


    }

    /**
     * Runs inside the caller's background task. It counts the chat's rows and deletes the oldest
     * by sendTime beyond the cap; for example 230 rows give deleteCount 30, so the 30 earliest
     * messages are deleted one by one, leaving 200.
     */
    private void limit2MaxCount(String chatId) {
        int count = org.litepal.crud.DataSupport.where("chatId = ?", chatId).count(IMMessage.class);
        Log.i("chatId " + chatId + " messsage count = " + count);
        int deleteCount = count - MAX_MESSAGE_COUNT_PER_CHAT;
        if (deleteCount > 0) {
            try {
                List<IMMessage> messageList = org.litepal.crud.DataSupport.order("sendTime ASC").limit
                        (deleteCount).where("chatId = ?", chatId).find(IMMessage.class);
                for (IMMessage message : messageList)
                    message.delete();
                Log.i("delete chatId " + chatId + "  messsage count = " + Collection2Utils
                        .length(messageList));
            } catch (Exception e) {
                Log.e(e.getLocalizedMessage());
            }
        }
    }

    /**
     * Removes every cached row of chatId in the background and resets offset, so the next load
     * starts again from the newest row.
     */
    public void delete(final String chatId) {
        TaskExecUtils.executeTask(new TaskExecUtils.Executable() {
            @Override
            public void run() {
                org.litepal.crud.DataSupport.deleteAll(IMMessage.class, "chatId = ?", chatId);
                offset = 0;
            }
        });
    }

    /**
     * run queries up to COUNT_PER_LOAD rows newest-first, starting at offset, then advances offset
     * and sets hasMoreCache. call reverses the page and rebuilds the models. Example: offset 30
     * with 45 stored rows returns 15 rows, so offset becomes 45 and hasMoreCache false.
     */
    public void loadMessage(final String chatId, final CacheCallback cacheCallback) {

        TaskExecUtils.executeTask(new TaskExecUtils.TaskExecute<List<IMMessage>>() {

            @Override
            public List<IMMessage> run() {
                List<IMMessage> messageList = org.litepal.crud.DataSupport.order("sendTime DESC")
                        .limit(COUNT_PER_LOAD)
                        .offset(offset).where("chatId = ?", chatId).find(IMMessage.class);
                offset = offset + Collection2Utils.length(messageList);
                // A short or empty page means this chat is exhausted; a full page counts as
                // possibly more, so a row count that divides evenly by 30 costs one extra empty
                // query.
                hasMoreCache = Collection2Utils.length(messageList) == COUNT_PER_LOAD;
                Log.i("load cache message size = " + Collection2Utils.length(messageList) + "  " +
                        "has more " +
                        ": " + hasMoreCache);
                return messageList;
            }

            @Override
            public void call(List<IMMessage> result) {
                ArrayList<IMMessageModel> messageModels = new ArrayList<>();
                if (!Collection2Utils.isEmpty(result)) {
                    // Walk backwards so the DESC query result comes out oldest-first for display.
                    for (int i = result.size() - 1; i >= 0; i--) {
                        IMMessageModel model = (IMMessageModel) IMMessageModel.fromBytes(result.get(i).getBytes());
                        // Rows for which fromBytes returns null are skipped rather than failing
                        // the whole page.
                        if (model != null) {
                            messageModels.add(model);
                        }
                    }
                }
                if (cacheCallback != null) {
                    cacheCallback.onCacheLoad(messageModels, hasMoreCache);
                }
            }
        });
    }

    public boolean isHasMoreCache() {
        return hasMoreCache;
    }

    public interface CacheCallback {
        void onCacheLoad(ArrayList<IMMessageModel> messageModels, boolean hasMore);
    }
}
