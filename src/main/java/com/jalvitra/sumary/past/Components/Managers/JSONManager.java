/*
 * Converts objects to and from JSON text with Gson, creating a new Gson instance for every call,
 * so no settings or state are shared between calls.
 */
package com.jalvitra.sumary.past.Components.Managers;

import com.google.gson.Gson;

public class JSONManager {

    public static String exportToJSON(Object object) {
        Gson gson = new Gson();
        return gson.toJson(object);
    }

    public static <T> T importFromJSON(String jsonString, Class<T> c) {
        Gson gson = new Gson();
        return gson.fromJson(jsonString, c);
    }
}
