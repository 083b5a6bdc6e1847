package com.google.gson.jpush.a;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Plain stand-in for a piece of the gson copy bundled in the JPush SDK (not served by any
 * registry), with only what the two files of that copy in src/main/java use.
 */
public class a<T> {
    private final Type type;

    private a(Type type) {
        this.type = type;
    }

    public static a<?> a(Type type) {
        return new a<Object>(type);
    }

    @SuppressWarnings("unchecked")
    public final Class<? super T> a() {
        Type raw = type instanceof ParameterizedType ? ((ParameterizedType) type).getRawType() : type;
        return (Class<? super T>) raw;
    }

    public final Type b() {
        return type;
    }
}
