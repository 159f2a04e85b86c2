/*
 * Lazily created singleton plus a lazily created static HashMap that every caller of getSharedMap
 * shares; neither creation step is synchronized, and the map is raw-typed, so keys and values are
 * unchecked Objects.
 */
package com.zalroro.mywork.controller;

import com.zalroro.mywork.util.L;

import java.util.HashMap;

/**
 * JS相关的单例类，提供共享的HashMap
 */
public final class JsSingleton {

    private static JsSingleton instance = null;
    private static HashMap sharedMap = null;

    public static JsSingleton getInstance() {

        if (instance == null) {
            instance = new JsSingleton();
        } 
        L.d("adidasmege SDK" ,"adidasmegeJsSingleton : " + instance);

        return instance;

    }

    public static HashMap getSharedMap() {
        if (sharedMap == null) {
            sharedMap = new HashMap();
        }
        return sharedMap;
    }
}
