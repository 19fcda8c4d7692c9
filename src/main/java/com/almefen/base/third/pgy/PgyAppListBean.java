/*
 * Holds one build record as a mutable Serializable data object: nineteen private fields, each read
 * and written through a plain getter and setter that store and return the value unchanged, with no
 * checks, defaults or conversion. Nothing in the class links one field to another, so callers must
 * keep related values consistent themselves.
 */
package com.almefen.base.third.pgy;

import java.io.Serializable;

/**
 * Every field except the download count is a String, so any size, date or yes/no reading has to be
 * parsed by whoever uses the value, and unset fields stay null.
 */
public class PgyAppListBean implements Serializable {

    private String buildLauncherActivity;
    private String buildName;
    private String buildVersion;
    /**
     * This is the only primitive field, so it reads 0, not null, when never set, and a zero count
     * looks the same as a missing one.
     */
    private int buildDownloadCount;
    private String buildUpdateDescription;
    private String buildKey;
    private String buildFileName;
    /**
     * The size is kept as text, so comparing or summing sizes needs parsing first, and a null or
     * non-numeric value is passed through as it is.
     */
    private String buildFileSize;
    private String buildIdentifier;
    /**
     * This field is separate from buildVersion, and neither setter fills the other, so each has to
     * be set on its own.
     */
    private String buildBuildVersion;
    private String buildVersionNo;
    private String buildType;
    /**
     * This field and the yes/no-style fields after it are Strings, so any test on them is a text
     * comparison, and null means the value was never set.
     */
    private String buildIsDisplayInHistory;
    private String buildExtendsTimingDate;
    private String buildExtendsIsPublish;
    private String buildCreated;
    private String buildIcon;
    /**
     * The property name follows this spelling through its getter and setter, so renaming it
     * changes the name seen by any mapping done by property name.
     */
    private String buildIsLastest;
    private String buildIsPublishComplete;

    public String getBuildLauncherActivity() {
        return buildLauncherActivity;
    }

    public void setBuildLauncherActivity(String buildLauncherActivity) {
        this.buildLauncherActivity = buildLauncherActivity;
    }

    public String getBuildName() {
        return buildName;
    }

    public void setBuildName(String buildName) {
        this.buildName = buildName;
    }

    public String getBuildVersion() {
        return buildVersion;
    }

    public void setBuildVersion(String buildVersion) {
        this.buildVersion = buildVersion;
    }

    public int getBuildDownloadCount() {
        return buildDownloadCount;
    }

    public void setBuildDownloadCount(int buildDownloadCount) {
        this.buildDownloadCount = buildDownloadCount;
    }

    public String getBuildUpdateDescription() {
        return buildUpdateDescription;
    }

    public void setBuildUpdateDescription(String buildUpdateDescription) {
        this.buildUpdateDescription = buildUpdateDescription;
    }

    public String getBuildKey() {
        return buildKey;
    }

    public void setBuildKey(String buildKey) {
        this.buildKey = buildKey;
    }

    public String getBuildFileName() {
        return buildFileName;
    }

    public void setBuildFileName(String buildFileName) {
        this.buildFileName = buildFileName;
    }

    public String getBuildFileSize() {
        return buildFileSize;
    }

    public void setBuildFileSize(String buildFileSize) {
        this.buildFileSize = buildFileSize;
    }

    public String getBuildIdentifier() {
        return buildIdentifier;
    }

    public void setBuildIdentifier(String buildIdentifier) {
        this.buildIdentifier = buildIdentifier;
    }

    public String getBuildVersionNo() {
        return buildVersionNo;
    }

    public void setBuildVersionNo(String buildVersionNo) {
        this.buildVersionNo = buildVersionNo;
    }

    public String getBuildType() {
        return buildType;
    }

    public void setBuildType(String buildType) {
        this.buildType = buildType;
    }

    public String getBuildIsDisplayInHistory() {
        return buildIsDisplayInHistory;
    }

    public void setBuildIsDisplayInHistory(String buildIsDisplayInHistory) {
        this.buildIsDisplayInHistory = buildIsDisplayInHistory;
    }

    public String getBuildExtendsTimingDate() {
        return buildExtendsTimingDate;
    }

    public void setBuildExtendsTimingDate(String buildExtendsTimingDate) {
        this.buildExtendsTimingDate = buildExtendsTimingDate;
    }

    public String getBuildExtendsIsPublish() {
        return buildExtendsIsPublish;
    }

    public void setBuildExtendsIsPublish(String buildExtendsIsPublish) {
        this.buildExtendsIsPublish = buildExtendsIsPublish;
    }

    public String getBuildBuildVersion() {
        return buildBuildVersion;
    }

    public void setBuildBuildVersion(String buildBuildVersion) {
        this.buildBuildVersion = buildBuildVersion;
    }

    public String getBuildCreated() {
        return buildCreated;
    }

    public void setBuildCreated(String buildCreated) {
        this.buildCreated = buildCreated;
    }

    public String getBuildIcon() {
        return buildIcon;
    }

    public void setBuildIcon(String buildIcon) {
        this.buildIcon = buildIcon;
    }

    public String getBuildIsLastest() {
        return buildIsLastest;
    }

    public void setBuildIsLastest(String buildIsLastest) {
        this.buildIsLastest = buildIsLastest;
    }

    public String getBuildIsPublishComplete() {
        return buildIsPublishComplete;
    }

    public void setBuildIsPublishComplete(String buildIsPublishComplete) {
        this.buildIsPublishComplete = buildIsPublishComplete;
    }
}
