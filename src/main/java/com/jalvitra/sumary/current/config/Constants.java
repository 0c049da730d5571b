/*
 * Declares a public class that holds no fields or methods.
 */
package com.jalvitra.sumary.current.config;

public class Constants {
}
