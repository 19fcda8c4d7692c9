package com.almefen.mod.user.bean;

import java.io.Serializable;

/**
 * 我的想法通知（Credit/thingsBroadcastRecord 的一条记录）
 */
public class UserNotice implements Serializable {
}
