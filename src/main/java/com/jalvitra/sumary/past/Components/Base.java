/*
 * Holds static state shared across the app: the signed-in user, a guest-mode flag, the current
 * clan and a single EventManager. It also offers a connectivity check that runs ping, and
 * first-run flags kept per user and per folder in the app's SharedPreferences. Every member is
 * static, so all callers share one copy, and nothing here synchronizes access.
 */
package com.jalvitra.sumary.past.Components;

import android.content.Context;
import android.content.SharedPreferences;

import com.jalvitra.sumary.past.Components.Clan.Clan;
import com.jalvitra.sumary.past.Components.Clan.ClanInfo;
import com.jalvitra.sumary.past.Components.Managers.EventManager;
import com.jalvitra.sumary.past.Components.UserInfo.User;

import java.io.IOException;

public class Base {

    /**
     * Fetched from EventManager.getInstance once, when the class is first loaded.
     */
    private  static EventManager eventManager = EventManager.getInstance();
    private static User mUser;
    private static boolean isGuestMode = false;
    private static Clan clan;

    /**
     * Runs one ping through the shell and blocks the calling thread until it exits. Returns false
     * on exec failure or interruption. The system property sumary.pingCommand replaces the command.
     */
    public static boolean isOnline() {
        Runtime runtime = Runtime.getRuntime();
        try
        {
            Process ipProcess = runtime.exec(System.getProperty("sumary.pingCommand", "/system/bin/ping -c 1 8.8.8.8"));
            // Only exit code 0 counts as online. Any other code gives false, as do the exceptions
            // below.
            int     exitValue = ipProcess.waitFor();
            return (exitValue == 0);
        }
        catch (IOException e)          { e.printStackTrace(); }
        catch (InterruptedException e) { e.printStackTrace(); }

        return false;
    }

    /**
     * Defaults to true, so a folder counts as a first run until setFirstRun stores false for the
     * same userId and folder.
     */
    public static boolean isFirstRun(Context context, String folder, String userId) {
        SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(),Context.MODE_PRIVATE);
        return prefs.getBoolean("isFirstRun " + userId + " " + folder,true);
    }

    public static void setFirstRun(Context context, String folder, String userId) {
        SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(),Context.MODE_PRIVATE);
        prefs.edit().putBoolean("isFirstRun " + userId + " " + folder,false).apply();
    }

    public static User getUser() {
        return mUser;
    }

    public static void setUser(User user) {
        mUser = user;
    }

    public static boolean isUserInGuestMode() {
        return isGuestMode;
    }

    /**
     * A user counts as authed whenever setUser was last given a non-null user.
     */
    public static boolean isUserAuthed() {
        return getUser() != null;
    }

    public static void setClanInfo(ClanInfo clanInfo) {
        getClan().setClanInfo(clanInfo);
    }

    public static ClanInfo getClanInfo() {
        return getClan().getClanInfo();
    }

    /**
     * getClan never returns null: after setClan(null) it creates a fresh empty Clan, so
     * setClanInfo and getClanInfo always have a target.
     */
    public static Clan getClan() {
        if (clan == null) clan = new Clan();
        return clan;
    }

    public static void setClan(Clan clan) {
        Base.clan = clan;
    }

    public static EventManager getEventManager() {
        return eventManager;
    }
}
