/*
 * Lets a log message through when its level number is at or above the reference level, e.g.
 * reference 3 passes 3 and 5 but not 2.
 */
package com.eldevex.brightstamps.sdk.filter;

import com.eldevex.framework.log.LogFilter;
import com.eldevex.framework.log.LogLevel;

public class LevelFilter implements LogFilter {
    LogLevel reference;
    public LevelFilter(LogLevel reference) {
        this.reference = reference;
    }

    @Override
    public boolean isLoggable(LogLevel logLevel) {
        return (reference.getLevel() <= logLevel.getLevel());
    }
}
