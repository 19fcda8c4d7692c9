/*
 * Wraps server-side settings. Only the posting notice is modelled, as a nested serializable
 * PostThread, and postThread is null when absent.
 */
package com.almefen.base.common.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 服务端配置(Conf/tip)
 */
public class ServerConfig implements Serializable {

    private PostThread postThread;

    public PostThread getPostThread() {
        return postThread;
    }

    public void setPostThread(PostThread postThread) {
        this.postThread = postThread;
    }

    /**
     * 发布说明:status为1时显示,intervalTime为再次显示的间隔(秒)
     */
    public static class PostThread implements Serializable {
        private int status;
        /**
         * Seconds between showings; for example, 3600 means the notice may appear again one hour
         * after it was last shown.
         */
        private int intervalTime;
        /**
         * Declared as ArrayList, a Serializable type, so the list serializes with the bean; it is
         * null until set.
         */
        private ArrayList<String> content;

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public int getIntervalTime() {
            return intervalTime;
        }

        public void setIntervalTime(int intervalTime) {
            this.intervalTime = intervalTime;
        }

        public ArrayList<String> getContent() {
            return content;
        }

        public void setContent(ArrayList<String> content) {
            this.content = content;
        }
    }
}
