/*
 * Bundles a share status flag with two Earnings values, things and share. Java serialization of
 * this object also needs Earnings to be Serializable whenever those fields are non-null.
 */
package com.almefen.base.common.bean;

import java.io.Serializable;

public class UserTodayInfo implements Serializable {

    private boolean shareStatus;
    private Earnings things;
    private Earnings share;

    public boolean isShareStatus() {
        return shareStatus;
    }

    public void setShareStatus(boolean shareStatus) {
        this.shareStatus = shareStatus;
    }

    public Earnings getThings() {
        return things;
    }

    public void setThings(Earnings things) {
        this.things = things;
    }

    public Earnings getShare() {
        return share;
    }

    public void setShare(Earnings share) {
        this.share = share;
    }

}
