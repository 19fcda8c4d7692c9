/*
 * Mutable data holder for one app's build details, plus a list of further apps of type
 * PgyAppListBean. It is filled and read only through plain JavaBeans getters and setters, so
 * reflection-based mappers can match each property by name. No method validates, converts or
 * cross-checks anything. Most values stay as raw strings, a few are ints and one is a boolean, so
 * parsing and defaults are left to callers.
 */
package com.almefen.base.third.pgy;

import java.io.Serializable;
import java.util.List;

/**
 * Java serialization of this bean also writes every element of otherApps and buildScreenshotsUrl,
 * so it succeeds only while those element types are serializable as well.
 */
public class PgyAppDetailBean implements Serializable {
    /**
     * Stored as given; a null or empty key is accepted without complaint.
     */
    private String appKey;
    /**
     * These int flags default to 0 when never set, so a reader cannot tell an explicit 0 from a
     * value that was missing in the source. Any int is accepted, with no restriction to 0 and 1.
     */
    private int isOwner;
    private int isMerged;
    private int isJoin;
    /**
     * Kept as an int, so a value that was never set reads back as 0, the same as a real zero
     * count.
     */
    private int todayDownloadCount;
    private String iconUrl;
    /**
     * Text, not a number, and not linked to otherApps: nothing keeps it equal to otherApps.size(),
     * and it may be null while the list has entries.
     */
    private String otherAppsCount;
    /**
     * An int flag, while appDownloadPay below is a String; no code ties the two together.
     */
    private int canPayDownload;
    /**
     * appExpiredStatus and appExpiredDate are independent fields; the date is never parsed or
     * compared against the status.
     */
    private int appExpiredStatus;
    private String appExpiredDate;
    private String buildIsFirst;
    private String buildIsLastest;
    /**
     * Held as text, so a caller wanting a numeric size must parse it and handle null or
     * non-numeric content itself.
     */
    private String buildFileSize;
    private String buildName;
    private String buildKey;
    private String buildVersion;
    private String buildVersionNo;
    private String buildBuildVersion;
    private String buildIdentifier;
    private String buildIcon;
    private String buildDescription;
    private String buildUpdateDescription;
    /**
     * buildScreenshots (one String) and buildScreenshotsUrl (a List) are separate fields; setting
     * one leaves the other as it was.
     */
    private String buildScreenshots;
    private List<String> buildScreenshotsUrl;
    private String buildShortcutUrl;
    private String buildCreated;
    private String buildUpdated;
    private String buildQRCodeURL;
    private String buildFollowed;
    private String buildSignatureType;
    /**
     * A plain String like its neighbours, so it is included when the bean is serialized or mapped.
     */
    private String buildPassword;
    private String buildInstallType;
    private String buildManuallyBlocked;
    private String appIsTestFlight;
    /**
     * The only boolean field; it defaults to false when never set. Its accessors are named
     * isIsImmediatelyExpired and setIsImmediatelyExpired, which under JavaBeans rules gives the
     * property name isImmediatelyExpired.
     */
    private boolean isImmediatelyExpired;
    private String buildIsAcceptFeedback;
    private String buildIsUploadCrashlog;
    private String buildIsPlaceholder;
    private String buildTemplate;
    private String appFeedbackStatus;
    private String appIsInstallDate;
    private String buildQrcodeShowAppIcon;
    /**
     * A single String, not a list, so any splitting into separate values is left to callers.
     */
    private String buildAdhocUuids;
    private String appDownloadPay;
    /**
     * Start and end are independent strings; no check orders them or ensures both are present.
     */
    private String appInstallStartDate;
    private String appInstallEndDate;
    private String appInstallQuestion;
    private String appInstallAnswer;
    private String appGameLicenseStatus;
    private String appDownloadDescription;
    private String appShowPgyerCopyright;
    private String appAutoSync;
    private String appLang;
    private String buildVersionType;
    private String buildIsOriginalBuildInHouse;
    /**
     * Held as one String; any list structure inside it is not interpreted here.
     */
    private String buildCates;
    private String buildType;

    /**
     * Null until setOtherApps is called; callers must check before iterating.
     */
    private List<PgyAppListBean> otherApps;

    public String getAppLang() {
        return appLang;
    }

    /**
     * Like every setter here, this assigns the argument directly, with no trimming, validation or
     * change notification.
     */
    public void setAppLang(String appLang) {
        this.appLang = appLang;
    }

    public int getIsMerged() {
        return isMerged;
    }

    public void setIsMerged(int isMerged) {
        this.isMerged = isMerged;
    }

    public String getBuildAdhocUuids() {
        return buildAdhocUuids;
    }

    public void setBuildAdhocUuids(String buildAdhocUuids) {
        this.buildAdhocUuids = buildAdhocUuids;
    }

    /**
     * Returns 0 both for a true zero and for a bean whose count was never set.
     */
    public int getTodayDownloadCount() {
        return todayDownloadCount;
    }

    public void setTodayDownloadCount(int todayDownloadCount) {
        this.todayDownloadCount = todayDownloadCount;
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

    /**
     * Returns the raw int; callers compare against numbers, since there is no boolean view of this
     * flag.
     */
    public int getIsOwner() {
        return isOwner;
    }

    public void setIsOwner(int isOwner) {
        this.isOwner = isOwner;
    }

    public String getBuildSignatureType() {
        return buildSignatureType;
    }

    public void setBuildSignatureType(String buildSignatureType) {
        this.buildSignatureType = buildSignatureType;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getBuildCreated() {
        return buildCreated;
    }

    public void setBuildCreated(String buildCreated) {
        this.buildCreated = buildCreated;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getAppDownloadDescription() {
        return appDownloadDescription;
    }

    public void setAppDownloadDescription(String appDownloadDescription) {
        this.appDownloadDescription = appDownloadDescription;
    }

    public String getAppIsTestFlight() {
        return appIsTestFlight;
    }

    public void setAppIsTestFlight(String appIsTestFlight) {
        this.appIsTestFlight = appIsTestFlight;
    }

    public String getBuildVersion() {
        return buildVersion;
    }

    public void setBuildVersion(String buildVersion) {
        this.buildVersion = buildVersion;
    }

    public String getAppFeedbackStatus() {
        return appFeedbackStatus;
    }

    public void setAppFeedbackStatus(String appFeedbackStatus) {
        this.appFeedbackStatus = appFeedbackStatus;
    }

    public String getBuildIsPlaceholder() {
        return buildIsPlaceholder;
    }

    public void setBuildIsPlaceholder(String buildIsPlaceholder) {
        this.buildIsPlaceholder = buildIsPlaceholder;
    }

    public String getAppIsInstallDate() {
        return appIsInstallDate;
    }

    public void setAppIsInstallDate(String appIsInstallDate) {
        this.appIsInstallDate = appIsInstallDate;
    }

    public String getAppInstallAnswer() {
        return appInstallAnswer;
    }

    public void setAppInstallAnswer(String appInstallAnswer) {
        this.appInstallAnswer = appInstallAnswer;
    }

    public String getBuildKey() {
        return buildKey;
    }

    public void setBuildKey(String buildKey) {
        this.buildKey = buildKey;
    }

    public String getBuildFollowed() {
        return buildFollowed;
    }

    public void setBuildFollowed(String buildFollowed) {
        this.buildFollowed = buildFollowed;
    }

    public String getAppShowPgyerCopyright() {
        return appShowPgyerCopyright;
    }

    public void setAppShowPgyerCopyright(String appShowPgyerCopyright) {
        this.appShowPgyerCopyright = appShowPgyerCopyright;
    }

    public String getBuildIsUploadCrashlog() {
        return buildIsUploadCrashlog;
    }

    public void setBuildIsUploadCrashlog(String buildIsUploadCrashlog) {
        this.buildIsUploadCrashlog = buildIsUploadCrashlog;
    }

    public String getBuildIsFirst() {
        return buildIsFirst;
    }

    public void setBuildIsFirst(String buildIsFirst) {
        this.buildIsFirst = buildIsFirst;
    }

    public String getAppInstallEndDate() {
        return appInstallEndDate;
    }

    public void setAppInstallEndDate(String appInstallEndDate) {
        this.appInstallEndDate = appInstallEndDate;
    }

    public String getBuildIsOriginalBuildInHouse() {
        return buildIsOriginalBuildInHouse;
    }

    public void setBuildIsOriginalBuildInHouse(String buildIsOriginalBuildInHouse) {
        this.buildIsOriginalBuildInHouse = buildIsOriginalBuildInHouse;
    }

    public String getBuildType() {
        return buildType;
    }

    public void setBuildType(String buildType) {
        this.buildType = buildType;
    }

    public int getCanPayDownload() {
        return canPayDownload;
    }

    public void setCanPayDownload(int canPayDownload) {
        this.canPayDownload = canPayDownload;
    }

    public String getBuildIsLastest() {
        return buildIsLastest;
    }

    public void setBuildIsLastest(String buildIsLastest) {
        this.buildIsLastest = buildIsLastest;
    }

    public String getAppInstallQuestion() {
        return appInstallQuestion;
    }

    public void setAppInstallQuestion(String appInstallQuestion) {
        this.appInstallQuestion = appInstallQuestion;
    }

    public String getBuildUpdateDescription() {
        return buildUpdateDescription;
    }

    public void setBuildUpdateDescription(String buildUpdateDescription) {
        this.buildUpdateDescription = buildUpdateDescription;
    }

    public String getBuildQRCodeURL() {
        return buildQRCodeURL;
    }

    public void setBuildQRCodeURL(String buildQRCodeURL) {
        this.buildQRCodeURL = buildQRCodeURL;
    }

    public String getBuildInstallType() {
        return buildInstallType;
    }

    public void setBuildInstallType(String buildInstallType) {
        this.buildInstallType = buildInstallType;
    }

    /**
     * May return null, or text that is not a number; the bean itself never checks.
     */
    public String getBuildFileSize() {
        return buildFileSize;
    }

    public void setBuildFileSize(String buildFileSize) {
        this.buildFileSize = buildFileSize;
    }

    public String getBuildQrcodeShowAppIcon() {
        return buildQrcodeShowAppIcon;
    }

    public void setBuildQrcodeShowAppIcon(String buildQrcodeShowAppIcon) {
        this.buildQrcodeShowAppIcon = buildQrcodeShowAppIcon;
    }

    public String getAppInstallStartDate() {
        return appInstallStartDate;
    }

    public void setAppInstallStartDate(String appInstallStartDate) {
        this.appInstallStartDate = appInstallStartDate;
    }

    public String getBuildDescription() {
        return buildDescription;
    }

    public void setBuildDescription(String buildDescription) {
        this.buildDescription = buildDescription;
    }

    public int getIsJoin() {
        return isJoin;
    }

    public void setIsJoin(int isJoin) {
        this.isJoin = isJoin;
    }

    public String getBuildScreenshots() {
        return buildScreenshots;
    }

    public void setBuildScreenshots(String buildScreenshots) {
        this.buildScreenshots = buildScreenshots;
    }

    public String getAppDownloadPay() {
        return appDownloadPay;
    }

    public void setAppDownloadPay(String appDownloadPay) {
        this.appDownloadPay = appDownloadPay;
    }

    public String getBuildCates() {
        return buildCates;
    }

    public void setBuildCates(String buildCates) {
        this.buildCates = buildCates;
    }

    public String getBuildUpdated() {
        return buildUpdated;
    }

    public void setBuildUpdated(String buildUpdated) {
        this.buildUpdated = buildUpdated;
    }

    public int getAppExpiredStatus() {
        return appExpiredStatus;
    }

    public void setAppExpiredStatus(int appExpiredStatus) {
        this.appExpiredStatus = appExpiredStatus;
    }

    public String getBuildVersionType() {
        return buildVersionType;
    }

    public void setBuildVersionType(String buildVersionType) {
        this.buildVersionType = buildVersionType;
    }

    /**
     * Name keeps the doubled "is", so a mapper that derives names from getters sees the property
     * isImmediatelyExpired.
     */
    public boolean isIsImmediatelyExpired() {
        return isImmediatelyExpired;
    }

    public void setIsImmediatelyExpired(boolean isImmediatelyExpired) {
        this.isImmediatelyExpired = isImmediatelyExpired;
    }

    public String getAppExpiredDate() {
        return appExpiredDate;
    }

    public void setAppExpiredDate(String appExpiredDate) {
        this.appExpiredDate = appExpiredDate;
    }

    public String getBuildName() {
        return buildName;
    }

    public void setBuildName(String buildName) {
        this.buildName = buildName;
    }

    public String getAppGameLicenseStatus() {
        return appGameLicenseStatus;
    }

    public void setAppGameLicenseStatus(String appGameLicenseStatus) {
        this.appGameLicenseStatus = appGameLicenseStatus;
    }

    public String getBuildShortcutUrl() {
        return buildShortcutUrl;
    }

    public void setBuildShortcutUrl(String buildShortcutUrl) {
        this.buildShortcutUrl = buildShortcutUrl;
    }

    public String getBuildPassword() {
        return buildPassword;
    }

    public void setBuildPassword(String buildPassword) {
        this.buildPassword = buildPassword;
    }

    /**
     * Returns text even though the name reads as a count; parse with care for null.
     */
    public String getOtherAppsCount() {
        return otherAppsCount;
    }

    public void setOtherAppsCount(String otherAppsCount) {
        this.otherAppsCount = otherAppsCount;
    }

    public String getBuildIsAcceptFeedback() {
        return buildIsAcceptFeedback;
    }

    public void setBuildIsAcceptFeedback(String buildIsAcceptFeedback) {
        this.buildIsAcceptFeedback = buildIsAcceptFeedback;
    }

    public String getBuildTemplate() {
        return buildTemplate;
    }

    public void setBuildTemplate(String buildTemplate) {
        this.buildTemplate = buildTemplate;
    }

    public String getBuildBuildVersion() {
        return buildBuildVersion;
    }

    public void setBuildBuildVersion(String buildBuildVersion) {
        this.buildBuildVersion = buildBuildVersion;
    }

    public String getBuildIcon() {
        return buildIcon;
    }

    public void setBuildIcon(String buildIcon) {
        this.buildIcon = buildIcon;
    }

    public String getAppAutoSync() {
        return appAutoSync;
    }

    public void setAppAutoSync(String appAutoSync) {
        this.appAutoSync = appAutoSync;
    }

    public String getBuildManuallyBlocked() {
        return buildManuallyBlocked;
    }

    public void setBuildManuallyBlocked(String buildManuallyBlocked) {
        this.buildManuallyBlocked = buildManuallyBlocked;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made by the caller alter this bean's
     * contents.
     */
    public List<String> getBuildScreenshotsUrl() {
        return buildScreenshotsUrl;
    }

    /**
     * Stores the caller's list reference, so later changes to that list show through this bean.
     */
    public void setBuildScreenshotsUrl(List<String> buildScreenshotsUrl) {
        this.buildScreenshotsUrl = buildScreenshotsUrl;
    }

    /**
     * Hands out the internal list reference; adding or removing elements changes this bean, and
     * null is possible when nothing was set.
     */
    public List<PgyAppListBean> getOtherApps() {
        return otherApps;
    }

    public void setOtherApps(List<PgyAppListBean> otherApps) {
        this.otherApps = otherApps;
    }
}
