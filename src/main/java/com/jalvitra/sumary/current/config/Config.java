/*
 * Holds a global debug flag that is set at application start.
 */
package com.jalvitra.sumary.current.config;

public class Config {
    public static boolean IS_DEBUG = false;
}
