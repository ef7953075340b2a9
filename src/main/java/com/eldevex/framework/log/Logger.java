package com.eldevex.framework.log;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * The class represents a wrapper to the Log class taking into consideration the
 * constraints that have been set in place
 * 
 */
public class Logger {

    /**
     * Constraints Enforce for the logging <br/>
     * Hint: A custom logger can be set
     */
    private static LogFilter handler = new NullLogFilter();

    /**
     * Set a custom filtering for logging
     * @param aHandler Set the logging handler
     */
    public static void setHandler(LogFilter aHandler) {
        // Replaces the filter process-wide. It must not be null, because every log call asks it
        // first.
        handler = aHandler;
    }

    /**
     * Wrapper for the debug logging method
     * 
     * @param tag debugTag present in the log
     * @param msg text messages for debugging
     * @return number of bytes logged on the console
     */
    public static int debug(String tag, String msg) {
        // Returns 0 when the level is filtered out, since nothing was written.
        return isEnabled(LogLevel.DEBUG) ? Log.d(tag, msg) : 0;
    }

    /**
     * debug method logging with error trace
     * 
     * @param tag debugTag present in the log
     * @param msg text messages for debugging
     * @param thr Throwable object to also print
     * @return number of bytes logged on the console
     */
    public static int debugWithThrowable(String tag, String msg, Throwable thr) {
        return isEnabled(LogLevel.DEBUG) ? Log.d(tag, msg, thr) : 0;
    }

    /**
     * Wrapper for the info logging method
     * 
     * @param tag debugTag present in the log
     * @param msg text messages for debugging
     * @return number of bytes logged on the console
     */
    public static int info(String tag, String msg) {
        return isEnabled(LogLevel.INFO) ? Log.i(tag, msg) : 0;
    }

    /**
     * Wrapper for the warn logging method
     * 
     * @param tag debugTag present in the log
     * @param msg text messages for debugging
     * @return number of bytes logged on the console
     */
    public static int warn(String tag, String msg) {
        return isEnabled(LogLevel.WARN) ? Log.w(tag, msg) : 0;
    }

    /**
     * warn method logging with error trace
     * 
     * @param tag debugTag present in the log
     * @param msg text messages for debugging
     * @param thr Trace Error object to also print
     * @return number of bytes logged on the console
     */
    public static int warnWithThrowable(String tag, String msg, Throwable thr) {
        return isEnabled(LogLevel.WARN) ? Log.w(tag, msg, thr) : 0;
    }

    /**
     * Wrapper for the error logging method
     * 
     * @param tag debugTag present in the log
     * @param msg text messages for debugging
     * @return number of bytes logged on the console
     */
    public static int error(String tag, String msg) {
        return isEnabled(LogLevel.ERROR) ? Log.e(tag, msg) : 0;
    }
    
    /**
     * This method logs exceptions by pulling the stack trace of the exception thrown
     * @param tag Logging Tag to show in adb logcat
     * @param e the exception thrown
     */
    public static void logException(String tag, Exception e) {
    	// Checking first avoids building the stack trace string when error logging is off.
    	if(isEnabled(LogLevel.ERROR)){
    		StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            e.printStackTrace(pw);
            // The whole trace goes out as one message through error(), which checks the filter
            // again.
            Logger.error(tag, sw.toString());    	
            pw.close();
    	}
    }
    
    /**
     * This method just logs the stack trace. It is a wrapper for @see 
     * logException(String,Exception) method
     * @param e the Exception to trace
     */
    public static void logStackTrace(Exception e){
    	 // Always logs under this fixed tag.
    	 logException("IceStackTrace", e);
    }

    /**
     * Check if the competent log level is active or not in 
     * the current filter
     * @param currentLevel the current log level
     * @return true or false
     */
    private static boolean isEnabled(LogLevel currentLevel) {
        // The default is NullLogFilter, so nothing is logged until setHandler installs another
        // filter.
        return handler.isLoggable(currentLevel);
    }
}
