/*
 * Holds logging switches and level constants, plus the printMessage entry point that other classes
 * call with a tag, a message and one of these levels.
 */
package com.cybetra.logger;

public class Logger {
    
    private static final int CURRENT_LOGING_LEVEL = 1;
    
    public static final boolean ENABLE_CONSOLE_DEBUG          = false;
    public static final boolean ENABLE_JAVA_ERROR_MESSAGE_DISPLAY = false;
    
    public static final boolean TEST_FLAG = false;
    
    /**
     * Levels rise in steps of five, from ALL at 1 to ERROR at 21. CURRENT_LOGING_LEVEL is set to
     * the lowest of them.
     */
    public static final int ALL   = 1;
    public static final int INFO  = 6;
    public static final int DEBUG = 11;
    public static final int WARN  = 16;
    public static final int ERROR = 21;
    
    private static StringBuffer errorLog = new StringBuffer(2048);
    
    public static void printMessage(final String tag, final String msg, final int logingLevel)
    {
    }
    
}
