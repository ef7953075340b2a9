package com.eldevex.framework.log;

/**
 * This interface represents a logging filter functionality 
 * such as enabling only certain logging levels 
 *
 */
public interface LogFilter {

    /**
     * Check whether the following logging level is loggable.
     * @param outputLevel the loggingLevel titled with its enum priority
     * @see LogLevel
     * @return true if messages of this level should be logged
     */
    boolean isLoggable(LogLevel outputLevel);
}
