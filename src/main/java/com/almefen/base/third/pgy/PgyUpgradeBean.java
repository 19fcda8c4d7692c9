/*
 * Holds the answer to an update check as a mutable Serializable data object: two boolean flags and
 * eight String fields, each behind a getter and setter that pass the value through unchanged.
 */
package com.almefen.base.third.pgy;

import java.io.Serializable;

public class PgyUpgradeBean implements Serializable {

    /**
     * This is a primitive, so it reads false when never set, which is the same as an explicit
     * false.
     */
    private boolean buildHaveNewVersion;
    /**
     * All version fields here are Strings with no parsing, so ordering versions means the caller
     * has to compare or convert the text.
     */
    private String forceUpdateVersion;
    /**
     * This field is separate from buildShortcutUrl, and neither setter fills the other.
     */
    private String downloadURL;
    /**
     * This flag also defaults to false, so a missing value and an explicit false cannot be told
     * apart.
     */
    private boolean needForceUpdate;
    private String buildBuildVersion;
    private String forceUpdateVersionNo;
    private String buildVersionNo;
    private String buildVersion;
    private String buildShortcutUrl;
    private String buildUpdateDescription;

    /**
     * The boolean getters use the is prefix, so the bean property names stay buildHaveNewVersion
     * and needForceUpdate.
     */
    public boolean isBuildHaveNewVersion() {
        return buildHaveNewVersion;
    }

    public void setBuildHaveNewVersion(boolean buildHaveNewVersion) {
        this.buildHaveNewVersion = buildHaveNewVersion;
    }

    public String getForceUpdateVersion() {
        return forceUpdateVersion;
    }

    public void setForceUpdateVersion(String forceUpdateVersion) {
        this.forceUpdateVersion = forceUpdateVersion;
    }

    public String getDownloadURL() {
        return downloadURL;
    }

    public void setDownloadURL(String downloadURL) {
        this.downloadURL = downloadURL;
    }

    public boolean isNeedForceUpdate() {
        return needForceUpdate;
    }

    public void setNeedForceUpdate(boolean needForceUpdate) {
        this.needForceUpdate = needForceUpdate;
    }

    public String getBuildBuildVersion() {
        return buildBuildVersion;
    }

    public void setBuildBuildVersion(String buildBuildVersion) {
        this.buildBuildVersion = buildBuildVersion;
    }

    public String getForceUpdateVersionNo() {
        return forceUpdateVersionNo;
    }

    public void setForceUpdateVersionNo(String forceUpdateVersionNo) {
        this.forceUpdateVersionNo = forceUpdateVersionNo;
    }

    public String getBuildVersionNo() {
        return buildVersionNo;
    }

    public void setBuildVersionNo(String buildVersionNo) {
        this.buildVersionNo = buildVersionNo;
    }

    public String getBuildVersion() {
        return buildVersion;
    }

    public void setBuildVersion(String buildVersion) {
        this.buildVersion = buildVersion;
    }

    public String getBuildShortcutUrl() {
        return buildShortcutUrl;
    }

    public void setBuildShortcutUrl(String buildShortcutUrl) {
        this.buildShortcutUrl = buildShortcutUrl;
    }

    public String getBuildUpdateDescription() {
        return buildUpdateDescription;
    }

    public void setBuildUpdateDescription(String buildUpdateDescription) {
        this.buildUpdateDescription = buildUpdateDescription;
    }
}
