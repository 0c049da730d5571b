/*
 * Empty marker interface extended by the four IMultiplayerListeners interfaces.
 */
package com.jalvitra.sumary.past.Interfaces;

public interface LoaderListener {
}
