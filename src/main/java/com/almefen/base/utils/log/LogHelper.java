/*
 * Holds the process-wide log strategy, LoggerStrategy by default, and hands each config to it.
 */
package com.almefen.base.utils.log;

public class LogHelper {
    private static final LogHelper ourInstance = new LogHelper();

    public static LogHelper getInstance() {
        return ourInstance;
    }

    private BaseLogStrategy logStrategy;

    private LogHelper() {
        logStrategy = new LoggerStrategy();
    }

    public BaseLogStrategy getLogStrategy() {
        return logStrategy;
    }

    public LogHelper setLogStrategy(BaseLogStrategy logStrategy) {
        this.logStrategy = logStrategy;
        // Returns the singleton so that calls can chain.
        return getInstance();
    }

    public void log(BaseLogConfig config) {
        if (logStrategy == null) {
            throw new NullPointerException("Please invoke setLogStrategy() first.");
        }
        // The raw type accepts any config. The default LoggerStrategy fails any config that is not
        // a LoggerConfig with ClassCastException.
        logStrategy.log(config);
    }
}
