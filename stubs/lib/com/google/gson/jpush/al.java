package com.google.gson.jpush;

/**
 * Plain stand-in for a piece of the gson copy bundled in the JPush SDK (not served by any
 * registry), with only what the two files of that copy in src/main/java use.
 */
public abstract class al<T> {
}
