/*
 * Prints configs through the Logger library. The constructor registers a pretty-format Android
 * adapter, and log picks the printer method that matches the config's level, under the config's
 * tag.
 */
package com.almefen.base.utils.log;

import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;
import com.orhanobut.logger.PrettyFormatStrategy;
import com.orhanobut.logger.Printer;

public class LoggerStrategy implements BaseLogStrategy<LoggerConfig> {

    public LoggerStrategy() {
        // Each construction adds one more adapter. Its isLoggable returns false for every priority
        // and tag, so this adapter itself prints nothing.
        Logger.addLogAdapter(new AndroidLogAdapter(PrettyFormatStrategy.newBuilder()
                .methodOffset(4)
                .build()) {
            @Override
            public boolean isLoggable(int priority, String tag) {
                return false;
            }
        });
    }

    @Override
    public void log(LoggerConfig loggerConfig) {
        Printer printer = Logger.t(loggerConfig.getTag());
        int level = loggerConfig.getLevel();

        // A null message is written back into the config as the text null before printing.
        if (loggerConfig.getMsg() == null) loggerConfig.msg = "null";

        // Levels outside 0 to 5 match no case and print nothing.
        switch (level) {
            case BaseLogConfig.DEBUG:
                printer.d(loggerConfig.getMsg());
                break;
            case BaseLogConfig.INFO:
                printer.i(loggerConfig.getMsg());
                break;

            case BaseLogConfig.VERBOSE:
                printer.v(loggerConfig.getMsg());
                break;

            case BaseLogConfig.WARN:
                printer.w(loggerConfig.getMsg());
                break;

            case BaseLogConfig.ERROR:
                printer.e(loggerConfig.getMsg());
                break;
            case BaseLogConfig.JSON:
                printer.json(loggerConfig.json);
                break;
        }
    }
}
