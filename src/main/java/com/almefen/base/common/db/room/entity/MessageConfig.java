/*
 * Groups integer message type codes under Type and two fixed user IDs under AdminID; @Keep stops
 * code shrinking from removing or renaming them.
 */
package com.almefen.base.common.db.room.entity;

import androidx.annotation.Keep;

@Keep
public interface MessageConfig {
    @Keep
    interface Type {
        /**
         * 单聊消息
         */
        int CHAT = 1;
        /**
         * 系统通知消息
         */
        int PROMPT = 3;
        /**
         * 回复消息
         */
        int PROMPT_REPLY = 32;
        /**
         * 未知系统消息
         */
        int PROMPT_SYS = 31;
    }

    @Keep
    interface AdminID {
        /**
         * 系统消息ID
         */
        int SYSTEM = 431730;
        /**
         * 回复消息ID
         */
        int REPLY = 288746;
    }
}
