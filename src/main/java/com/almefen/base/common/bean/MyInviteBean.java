/*
 * Holds invite-sharing data parsed by Gson: the link, image, title and message to share, the
 * invite count and profit, a rule text, and a list of invited friends, each a FriendsDataBean with
 * a name and avatar.
 */
package com.almefen.base.common.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 邀请分享信息
 */

public class MyInviteBean implements Serializable {

    /**
     * Keys equal the field names; keeping SerializedName means a rename won't change the expected
     * JSON.
     */
    @SerializedName("inviteUrl")
    private String inviteUrl;
    @SerializedName("inviteImageUrl")
    private String inviteImageUrl;
    @SerializedName("inviteTitle")
    private String inviteTitle;
    @SerializedName("inviteMessage")
    private String inviteMessage;
    /**
     * The count is an int while inviteProfits stays a string, so profit text is shown as received
     * and any arithmetic must parse it.
     */
    @SerializedName("inviteNums")
    private int inviteNums;
    @SerializedName("inviteProfits")
    private String inviteProfits;
    @SerializedName("rule")
    private String rule;
    /**
     * Gson leaves this null when the key is missing, so callers should check for null before
     * iterating, not only for an empty list.
     */
    @SerializedName("friendsData")
    private List<FriendsDataBean> friendsData;

    public String getInviteUrl() {
        return inviteUrl;
    }

    public void setInviteUrl(String inviteUrl) {
        this.inviteUrl = inviteUrl;
    }

    public String getInviteImageUrl() {
        return inviteImageUrl;
    }

    public void setInviteImageUrl(String inviteImageUrl) {
        this.inviteImageUrl = inviteImageUrl;
    }

    public String getInviteTitle() {
        return inviteTitle;
    }

    public void setInviteTitle(String inviteTitle) {
        this.inviteTitle = inviteTitle;
    }

    public String getInviteMessage() {
        return inviteMessage;
    }

    public void setInviteMessage(String inviteMessage) {
        this.inviteMessage = inviteMessage;
    }

    public int getInviteNums() {
        return inviteNums;
    }

    public void setInviteNums(int inviteNums) {
        this.inviteNums = inviteNums;
    }

    public String getInviteProfits() {
        return inviteProfits;
    }

    public void setInviteProfits(String inviteProfits) {
        this.inviteProfits = inviteProfits;
    }

    public String getRule() {
        return rule;
    }

    public void setRule(String rule) {
        this.rule = rule;
    }

    public List<FriendsDataBean> getFriendsData() {
        return friendsData;
    }

    public void setFriendsData(List<FriendsDataBean> friendsData) {
        this.friendsData = friendsData;
    }

    /**
     * Static and Serializable so that the whole bean, list included, can be passed through Java
     * serialization.
     */
    public static class FriendsDataBean implements Serializable {

        @SerializedName("userName")
        private String userName;
        /**
         * The JSON key is realavatar, all lower case, unlike userName.
         */
        @SerializedName("realavatar")
        private String realavatar;

        public String getRealavatar() {
            return realavatar;
        }

        public void setRealavatar(String realavatar) {
            this.realavatar = realavatar;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }
    }
}
