package com.eldevex.framework.log;

import android.util.Log;

/**
 * LOG_LEVEL enumeration captures the different log levels. The 
 * Levels are associated with Android logging levels such as 
 * ERROR, WARN, INFO, DEBUG and VERBOSE<br/>
 * Each Log level can be suppressed using {@link LogFilter} interface 
 * 
 * @see LogFilter
 */
public enum LogLevel {
	/**
	 * The values are the android.util.Log priorities, ascending from VERBOSE to ERROR.
	 */
	VERBOSE(Log.VERBOSE),
	DEBUG(Log.DEBUG),
	INFO(Log.INFO),
	WARN(Log.WARN),
    ERROR(Log.ERROR),
	/**
	 * 9 lies above every Android priority, so no real log priority reaches it.
	 */
	NO_LOG(9);
	
	/* the log level private variable */
	private int level;
	
	/**
	 * Constructor
	 * @param level the level var
	 */
	LogLevel(int level){
		this.level=level;
	}
	
	/**
	 * get the Logging Level of the log
	 * @return the level
	 */
	public int getLevel(){
		return level;
	}	
}
