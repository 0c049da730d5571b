/*
 * Sign-in callbacks: start, user data loading, success with user, cancel, error text, no signed-in
 * user.
 */
package com.jalvitra.sumary.past.Interfaces;

import com.jalvitra.sumary.past.Components.UserInfo.User;

public interface IAuthEvents {

    void onStartAuth();
    void onStartLoadingUserData();

    void onAuthCompleted(User authUser);
    void onAuthCanceled();

    void onAuthError(String errorText);

    void onUserNonAuth();
}
