/*
 * Holds the user-rights page data in three pieces: level entries in nav, tab labels in tab and
 * explanation pages in info. Each level carries its counts and a list of benefit items, so the
 * nesting runs from UserRightsBean to NavBean to DetailBean. All nested types are static and
 * Serializable, so the whole tree can be serialized together. None of the lists is initialised, so
 * each getter returns null until its setter is called.
 */
package com.almefen.base.common.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 用户权益：等级、权益说明
 */
public class UserRightsBean implements Serializable {

    /**
     * nav, tab and info are separate lists; nothing here ties an entry in one to the same position
     * in another.
     */
    private List<NavBean> nav;
    private List<String> tab;
    private List<InfoBean> info;

    public List<NavBean> getNav() {
        return nav;
    }

    public void setNav(List<NavBean> nav) {
        this.nav = nav;
    }

    public List<String> getTab() {
        return tab;
    }

    public void setTab(List<String> tab) {
        this.tab = tab;
    }

    public List<InfoBean> getInfo() {
        return info;
    }

    public void setInfo(List<InfoBean> info) {
        this.info = info;
    }

    /**
     * 等级
     */
    public static class NavBean implements Serializable {
        /**
         * level is a String, so no numeric comparison between levels happens here.
         */
        private String level;
        /**
         * The counts are ints and read 0 when unset, while nextThingsLevelNums and profitNums are
         * Strings and read null, so callers must handle two kinds of empty.
         */
        private int postTingsNums;
        private int curtingsLevelMaxNums;
        private String nextThingsLevelNums;
        private String profitNums;
        /**
         * Benefit items for this level; null when unset rather than empty.
         */
        private List<DetailBean> detail;

        public String getLevel() {
            return level;
        }

        public void setLevel(String level) {
            this.level = level;
        }

        /**
         * Field names such as postTingsNums are kept as they stand; default Java serialization
         * matches fields by name, so renaming one stops older serialized objects from reading back
         * into it.
         */
        public int getPostTingsNums() {
            return postTingsNums;
        }

        public void setPostTingsNums(int postTingsNums) {
            this.postTingsNums = postTingsNums;
        }

        public int getCurtingsLevelMaxNums() {
            return curtingsLevelMaxNums;
        }

        public void setCurtingsLevelMaxNums(int curtingsLevelMaxNums) {
            this.curtingsLevelMaxNums = curtingsLevelMaxNums;
        }

        public String getNextThingsLevelNums() {
            return nextThingsLevelNums;
        }

        public void setNextThingsLevelNums(String nextThingsLevelNums) {
            this.nextThingsLevelNums = nextThingsLevelNums;
        }

        public String getProfitNums() {
            return profitNums;
        }

        public void setProfitNums(String profitNums) {
            this.profitNums = profitNums;
        }

        public List<DetailBean> getDetail() {
            return detail;
        }

        public void setDetail(List<DetailBean> detail) {
            this.detail = detail;
        }

        /**
         * 等级权益项
         */
        public static class DetailBean implements Serializable {
            /**
             * icon is stored as a String; nothing here loads or checks it.
             */
            private String icon;
            private String extra;
            /**
             * state is a String, so its values pass through unchanged and are never parsed here.
             */
            private String state;
            private String content;

            public String getIcon() {
                return icon;
            }

            public void setIcon(String icon) {
                this.icon = icon;
            }

            public String getExtra() {
                return extra;
            }

            public void setExtra(String extra) {
                this.extra = extra;
            }

            public String getState() {
                return state;
            }

            public void setState(String state) {
                this.state = state;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }
        }
    }

    /**
     * 权益说明页
     */
    public static class InfoBean implements Serializable {
        /**
         * InfoBean.nav is a single String, unlike the outer nav, which is a list of NavBean.
         */
        private String nav;
        private String profile;
        private String btnFontContent;
        /**
         * Button colours are kept as Strings and nothing here parses them, so a bad value only
         * fails where it is used.
         */
        private String btnFontColor;
        private String btnBorderColor;
        private String btnBackgroundColor;
        private String btnExtContent;
        /**
         * btnUrl is stored as text only; nothing here checks or opens it.
         */
        private String btnUrl;
        private String attachment;
        private String poser;
        private String descTitle;
        private String descContent;

        public String getNav() {
            return nav;
        }

        public void setNav(String nav) {
            this.nav = nav;
        }

        public String getProfile() {
            return profile;
        }

        public void setProfile(String profile) {
            this.profile = profile;
        }

        public String getBtnFontContent() {
            return btnFontContent;
        }

        public void setBtnFontContent(String btnFontContent) {
            this.btnFontContent = btnFontContent;
        }

        public String getBtnFontColor() {
            return btnFontColor;
        }

        public void setBtnFontColor(String btnFontColor) {
            this.btnFontColor = btnFontColor;
        }

        public String getBtnBorderColor() {
            return btnBorderColor;
        }

        public void setBtnBorderColor(String btnBorderColor) {
            this.btnBorderColor = btnBorderColor;
        }

        public String getBtnBackgroundColor() {
            return btnBackgroundColor;
        }

        public void setBtnBackgroundColor(String btnBackgroundColor) {
            this.btnBackgroundColor = btnBackgroundColor;
        }

        public String getBtnExtContent() {
            return btnExtContent;
        }

        public void setBtnExtContent(String btnExtContent) {
            this.btnExtContent = btnExtContent;
        }

        public String getBtnUrl() {
            return btnUrl;
        }

        public void setBtnUrl(String btnUrl) {
            this.btnUrl = btnUrl;
        }

        public String getAttachment() {
            return attachment;
        }

        public void setAttachment(String attachment) {
            this.attachment = attachment;
        }

        public String getPoser() {
            return poser;
        }

        public void setPoser(String poser) {
            this.poser = poser;
        }

        public String getDescTitle() {
            return descTitle;
        }

        public void setDescTitle(String descTitle) {
            this.descTitle = descTitle;
        }

        public String getDescContent() {
            return descContent;
        }

        public void setDescContent(String descContent) {
            this.descContent = descContent;
        }
    }
}
