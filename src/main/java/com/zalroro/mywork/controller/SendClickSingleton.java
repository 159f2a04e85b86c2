/*
 * Lazily created singleton exposing one static HashMap that every caller shares; init, getAdapters
 * and getAdapterMap all return that same map, so entries put through one accessor are visible
 * through the others.
 */
package com.zalroro.mywork.controller;

import com.zalroro.mywork.util.L;

import java.util.HashMap;

/**
 * 发送点击相关的单例类，提供共享的HashMap
 *
 */
public final class SendClickSingleton {

    private static SendClickSingleton instance = null;
    private static HashMap sharedMap = null;

    public static SendClickSingleton getInstance() {
        if (instance == null) {
            instance = new SendClickSingleton();
        }
        L.d("adidasmege SDK" ,"adidasmegeSendClickSingleton : " + instance);

        return instance;

    }

    /**
     * Built on the first call from any accessor and returned unchanged on every later call;
     * creation is unsynchronized.
     */
    public static HashMap getSharedMap() {
        if (sharedMap == null) {
            sharedMap = new HashMap();
        }
        return sharedMap;
    }

    // Aliases of getSharedMap used by adapters; init() only makes sure the map exists.
    public static HashMap init() {
        return getSharedMap();
    }

    public static HashMap getAdapters() {
        return getSharedMap();
    }

    public static HashMap getAdapterMap() {
        return getSharedMap();
    }
}
