/*
 * Keeps the local message store in step with the push service over a socket. When the socket
 * opens, it asks the push host for offline messages, passing the user's uid and the id of the last
 * stored message, and inserts any returned list through the Room message DAO. Each text frame that
 * arrives live is parsed into one message, stored and posted to MessageLiveData. The nested
 * HandleThread is a queue that handleMessage fills and run drains, with the instance's monitor
 * shared between them for waiting and notifying.
 */
package com.almefen.mod.msg;

import android.content.Context;
import android.os.Vibrator;

import com.alibaba.fastjson.TypeReference;
import com.almefen.base.BaseResponse;
import com.almefen.base.MessageLiveData;
import com.almefen.base.common.MessageHelper;
import com.almefen.base.common.bean.UserBean;
import com.almefen.base.common.db.room.AppDatabase;
import com.almefen.base.common.db.room.dao.MessageDao;
import com.almefen.base.common.db.room.entity.MessageBean;
import com.almefen.base.common.livedata.AccountLiveData;
import com.almefen.base.utils.json.JSONHelper;
import com.almefen.base.utils.log.ZLog;
import com.dalmevik.fast.im.WsReceiver;
import com.dalmevik.fast.net.ResultBack;
import com.dalmevik.fast.net.ZHttpHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;

@SuppressWarnings({"deprecation", "AccessStaticViaInstance", "TryFinallyCanBeTryWithResources"})
public class WsMessageReceiver extends WsReceiver {

    public static final String PUSH_HOST = "https://push.example/3.7/offline.php";


    // The DAO is taken from the database singleton on each call rather than held in a field.
    private MessageDao messageDao() {
        return AppDatabase.getInstance().messageDao();
    }

    @Override
    public void onOpen() {
        super.onOpen();
        MessageBean latestMessage = MessageHelper.INSTANCE.getLast();
        // MessageHelper's last message supplies the messageid parameter, and 0 is sent when it
        // returns null.
        requestForOfflineMessage(latestMessage == null ? 0 : latestMessage.getId());
    }

    @Override
    public void onMessage(String text) {
        MessageBean messageBean = JSONHelper.parseObject(text, MessageBean.class);

        // A frame that fails to parse still posts an empty list, so observers are notified either
        // way.
        List<MessageBean> messages = new ArrayList<>();
        if (messageBean != null) {
            // Only unread messages vibrate, for 500 ms; read ones are stored silently.
            if (!messageBean.isRead()) {
                vib(500);
            }
            // Stored like the offline messages, so the list, the unread count and the next offline
            // fetch see it.
            messageDao().insert(messageBean);
            messages.add(messageBean);
        }
        MessageLiveData.Companion.getInstance().setValue(messages);
    }

    // Uses the millisecond vibrate(long) overload, which is deprecated, hence the "deprecation"
    // suppression on the class.
    private void vib(int durationMillis) {
        Vibrator vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(durationMillis);
    }

    private String getUid() {
        UserBean userBean = AccountLiveData.getInstance().getValue();
        if (userBean != null) {
            // Appending "" turns the uid into text; with no account value an empty uid is sent.
            return userBean.getUid() + "";
        }
        return "";
    }

    private void requestForOfflineMessage(int id) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("uid", getUid());
        params.put("messageid", String.valueOf(id));
        ZHttpHelper.with(getContext())
                .get(PUSH_HOST)
                .addParams(params)
                .setLog(false)
                .setParseType(new TypeReference<BaseResponse<List<MessageBean>>>(){}.getType())
                .callback(new ResultBack<BaseResponse<List<MessageBean>>>() {
                    @Override
                    public void onSuccess(BaseResponse<List<MessageBean>> result) throws Exception {
                        // Unlike onMessage, the offline batch is only inserted and never posted to
                        // MessageLiveData.
                        if (result.isSuccess()) {
                            // A null or empty data list skips the insert.
                            if (result.getData() != null && !result.getData().isEmpty()) {
                                messageDao().insert(result.getData());
                            }
                        } else {
                            // A response that is not a success goes through onFailure, so it is
                            // logged the same way as a transport error.
                            onFailure(result.getCode(), result.getMessage());
                        }
                    }

                @Override
                public void onFailure(int errorCode, String error) {
                    ZLog.e(String.format("code=%1s, error=%2s", errorCode, error));
                }
            }).start();
    }


    @Deprecated
    static class HandleThread extends Thread {


        /**
         * The queue is shared between the caller of handleMessage and this thread, so its own
         * operations lock the list.
         */
        private Queue<MessageBean> messageQueue = new SyncLinkedList<>();

        public HandleThread() {
            super("HandleThread");
        }


        /**
         * Synchronized on the thread so notify() holds the monitor that run waits on, and it
         * returns this for chaining.
         */
        public synchronized WsMessageReceiver.HandleThread handleMessage(List<MessageBean> messages) {

            messageQueue.addAll(messages);
            notify();
            return this;
        }

        @Override
        public void run() {
            super.run();
            // 处理没入队列前进来的消息
            MessageBean bean;
            // Drains whatever was queued before the thread started.
            while ((bean = messageQueue.poll()) != null) {
                receivePushMessage(bean);
            }

            synchronized (this) {
                // 再次检查
                if (messageQueue.peek() == null)
                    try {
                        wait(10 * 1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
            }
        }

        private void receivePushMessage(MessageBean message) {

        }

        /**
         * poll, add and peek lock on the list itself; other LinkedList methods keep their unlocked
         * behaviour.
         */
        private class SyncLinkedList<E> extends LinkedList<E> {

            private static final long serialVersionUID = -2637002629369129258L;

            @Override
            public synchronized E poll() {
                return super.poll();
            }

            @Override
            public synchronized boolean add(E e) {
                return super.add(e);
            }

            @Override
            public synchronized E peek() {
                return super.peek();
            }
        }

    }
}
