package com.almefen.base.common.bean;

import java.io.Serializable;

/**
 * 绑定邀请码结果
 */
public class BindInviteFriendBean implements Serializable {
}
