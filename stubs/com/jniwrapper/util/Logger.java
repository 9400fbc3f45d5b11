// Stand-in for the native-call library's util.Logger (only the members this project calls), on java.util.logging.
package com.jniwrapper.util;

import java.util.logging.Level;

public class Logger {

    private final java.util.logging.Logger logger;

    private Logger(java.util.logging.Logger logger) {
        this.logger = logger;
    }

    public static Logger getInstance(Class<?> owner) {
        return new Logger(java.util.logging.Logger.getLogger(owner.getName()));
    }

    public void debug(String message) {
        logger.fine(message);
    }

    public void error(String message, Throwable error) {
        logger.log(Level.SEVERE, message, error);
    }
}
