/*
 * Declares a public class that holds no fields or methods.
 */
package com.jalvitra.sumary.current.models.navigators;

public class MultiplayerGameFragmentNavigator {
}
