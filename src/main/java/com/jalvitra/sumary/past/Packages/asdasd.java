/*
 * Holds an empty public class with no fields or methods.
 */
package com.jalvitra.sumary.past.Packages;

public class asdasd {
}
