/*
 * Callback delivering a user's name together with that user's id.
 */
package com.jalvitra.sumary.past.Interfaces;

public interface NameLoadingListener {

    void onNameLoaded(String userId, String name);
}
