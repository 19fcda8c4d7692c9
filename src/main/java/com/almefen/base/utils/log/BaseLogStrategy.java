/*
 * Contract for a logger backend that prints one config of its own type.
 */
package com.almefen.base.utils.log;

public interface BaseLogStrategy<T extends BaseLogConfig> {

    void log(T t);
}
