/*
 * Declares a public class with no fields or methods of its own.
 */
package com.jalvitra.sumary.past.Adapters.ShopActivity;

public class ShopStyleAdapter {
}
