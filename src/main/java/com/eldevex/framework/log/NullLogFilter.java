package com.eldevex.framework.log;

/**
 * This class represents an NULL output in logging Filtering Scenario
 * such as when logging is disabled
 */
public class NullLogFilter implements LogFilter {

    @Override
    public boolean isLoggable(LogLevel outputLevel) {
        // Rejects every level, including ERROR. This is the Logger default, so logging stays off
        // until another filter is set.
        return false; //disable any logging
    }

}
