package com.google.gson.jpush.b;

/**
 * Plain stand-in for a piece of the gson copy bundled in the JPush SDK (not served by any
 * registry), with only what the two files of that copy in src/main/java use.
 */
public class a {
    int i;

    static int access$4900(a reader) {
        return reader.i;
    }

    static int access$5000(a reader) {
        return 0;
    }

    public String f() {
        return "";
    }

    public int u() {
        return 0;
    }

    public String q() {
        return "";
    }
}
