package com.google.gson.jpush;

import java.util.ArrayList;
import java.util.List;

/**
 * Plain stand-in for a piece of the gson copy bundled in the JPush SDK (not served by any
 * registry), with only what the two files of that copy in src/main/java use.
 */
public final class k {
    private final List<am> factories = new ArrayList<>();

    public <T> al<T> a(com.google.gson.jpush.a.a<T> type) {
        for (am factory : factories) {
            al<T> adapter = factory.a(this, type);
            if (adapter != null) {
                return adapter;
            }
        }
        return null;
    }
}
