/*
 * Builds log configs through a fluent Builder. T sets the tag, each level method sets both the
 * level and the text, and json stores a JSON payload. build copies every Builder field into a new
 * config.
 */
package com.almefen.base.utils.log;

public class LoggerConfig extends BaseLogConfig {

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {

        private boolean isLogShow;
        private String tag;
        private String msg;
        private String json;
        private Object obj;
        /**
         * If no level method is called, this stays 0, so a bare build logs at DEBUG.
         */
        private int level;

        public Builder isLogShow(boolean isLogShow) {
            this.isLogShow = isLogShow;
            return this;
        }

        public Builder T(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder d(String msg) {
            // Level methods overwrite each other, so the last one called decides the level. json
            // sets only the json field, so json followed by d keeps the payload but logs msg at
            // DEBUG.
            this.level = DEBUG;
            this.msg = msg;
            return this;
        }

        public Builder i(String msg) {
            this.level = INFO;
            this.msg = msg;
            return this;
        }

        public Builder v(String msg) {
            this.level = VERBOSE;
            this.msg = msg;
            return this;
        }

        public Builder w(String msg) {
            this.level = WARN;
            this.msg = msg;
            return this;
        }

        public Builder e(String msg) {
            this.level = ERROR;
            this.msg = msg;
            return this;
        }

        public Builder json(String msg) {
            this.level = JSON;
            this.json = msg;
            return this;
        }

        public LoggerConfig build() {
            return new LoggerConfig(this);
        }
    }

    private LoggerConfig() {
    }

    public LoggerConfig(Builder builder) {
        this.isLogShow = builder.isLogShow;
        this.tag = builder.tag;
        this.msg = builder.msg;
        this.json = builder.json;
        this.obj = builder.obj;
        this.level = builder.level;
    }
}
