/*
 * Factory that, for any non-primitive type, builds an s adapter from the constructor that
 * constructorFactory supplies and from a map of names to bound fields. The map is built by walking
 * the class and each superclass up to Object. It keeps every field the excluder accepts for either
 * direction, binding it under its primary name plus any alternates. A name bound twice throws
 * IllegalArgumentException. access$4700 picks a field's adapter, preferring one from an annotation
 * b and otherwise asking gson.
 */
package com.google.gson.jpush.internal.a;

import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public final class q implements com.google.gson.jpush.am {
    /**
     * Decoded once by the static block, and used only between the declared type and the clashing
     * field in the duplicate-name message.
     */
    private static final String z;
    final com.google.gson.jpush.internal.f constructorFactory;
    private final com.google.gson.jpush.j namingPolicy;
    private final com.google.gson.jpush.internal.s excluder;

    // The error text is stored XOR-encoded and decoded once on class load
    static {
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 56;
                    break;
                case 1:
                    key = 125;
                    break;
                case 2:
                    key = 111;
                    break;
                case 3:
                    key = 51;
                    break;
                default:
                    key = 25;
                    break;
            }
            chars[i] = (char) (key ^ chars[i]);
        }
        z = new String(chars).intern();
    }

    public q(com.google.gson.jpush.internal.f constructorFactory, com.google.gson.jpush.j namingPolicy, com.google.gson.jpush.internal.s excluder) {
        this.constructorFactory = constructorFactory;
        this.namingPolicy = namingPolicy;
        this.excluder = excluder;
    }

    /**
     * Uses the adapter from g.a when the field carries annotation b and that call returns
     * non-null; in every other case it falls back to gson.a for the field's type.
     */
    static com.google.gson.jpush.al access$4700(q factory, com.google.gson.jpush.k gson, Field field,
            com.google.gson.jpush.a.a fieldType) {
        com.google.gson.jpush.annotations.b annotation = field.getAnnotation(com.google.gson.jpush.annotations.b.class);
        com.google.gson.jpush.al adapter;
        if (annotation != null) {
            adapter = g.a(factory.constructorFactory, gson, fieldType, annotation);
            if (adapter != null) {
                return adapter;
            }
        }
        adapter = gson.a(fieldType);
        return adapter;
    }

    /**
     * Index 0 is the primary name. That is the naming policy's result when annotation c is absent,
     * and otherwise annotation.a() followed by each entry of annotation.b() in order.
     */
    private List<String> a(Field field) {
        com.google.gson.jpush.annotations.c annotation = field.getAnnotation(com.google.gson.jpush.annotations.c.class);
        List<String> names = new LinkedList<>();
        if (annotation == null) {
            names.add(namingPolicy.a(field));
        } else {
            names.add(annotation.a());
            for (String alternate : annotation.b()) {
                names.add(alternate);
            }
        }
        return names;
    }

    private Map<String, t> a(com.google.gson.jpush.k gson, com.google.gson.jpush.a.a<?> typeToken, Class<?> rawType) {
        Map<String, t> boundFields = new LinkedHashMap<>();
        // Interfaces get an empty map, so no fields are bound for them.
        if (!rawType.isInterface()) {
            Type declaredType = typeToken.b();
            // Each pass handles only rawType's own declared fields. typeToken is then replaced by
            // the superclass resolved against the current type, so a parent's generic fields bind
            // to the subclass's actual type arguments. The walk ends at Object.
            for (; rawType != Object.class; rawType = typeToken.a()) {
                for (Field field : rawType.getDeclaredFields()) {
                    boolean serialize = a(field, true);
                    boolean deserialize = a(field, false);
                    if (serialize || deserialize) {
                        // Needed so private fields can be read and written through reflection.
                        field.setAccessible(true);
                        Type fieldType = com.google.gson.jpush.internal.b.a(typeToken.b(), rawType, field.getGenericType());
                        List<String> fieldNames = a(field);
                        t previous = null;
                        int i = 0;
                        while (i < fieldNames.size()) {
                            String name = fieldNames.get(i);
                            // only the primary name is used for serialization
                            if (i != 0) {
                                serialize = false;
                            }
                            com.google.gson.jpush.a.a fieldTypeToken = com.google.gson.jpush.a.a.a(fieldType);
                            boolean primitive = com.google.gson.jpush.internal.af.a(fieldTypeToken.a());
                            t replaced = boundFields.put(name, new r(this, name, serialize, deserialize, gson, field, fieldTypeToken, primitive));
                            // previous keeps the first entry displaced by any name of this field.
                            // For example, if a class and its superclass both bind "id", the
                            // second put returns the earlier binding and previous holds it. Later
                            // names that don't clash leave it unchanged, and the check below then
                            // throws.
                            if (previous != null) {
                                replaced = previous;
                            }
                            i++;
                            previous = replaced;
                        }
                        // The throw comes after every name has been put, so the partly changed map
                        // is simply abandoned.
                        if (previous != null) {
                            throw new IllegalArgumentException(declaredType + z + previous.g);
                        }
                    }
                }
                typeToken = com.google.gson.jpush.a.a.a(com.google.gson.jpush.internal.b.a(typeToken.b(), rawType,
                        rawType.getGenericSuperclass()));
            }
        }
        return boundFields;
    }

    private boolean a(Field field, boolean serialize) {
        // A field is dropped for one direction if the excluder rejects either its declared type or
        // the field itself for that direction.
        if (excluder.a(field.getType(), serialize) || excluder.a(field, serialize)) {
            return false;
        }
        return true;
    }

    @Override
    public final <T> com.google.gson.jpush.al<T> a(com.google.gson.jpush.k gson, com.google.gson.jpush.a.a<T> typeToken) {
        Class<? super T> rawType = typeToken.a();
        // Only primitive classes fail this check, and they get null here.
        if (!Object.class.isAssignableFrom(rawType)) {
            return null;
        }
        com.google.gson.jpush.internal.ae constructor = this.constructorFactory.a(typeToken);
        return new s<>(constructor, a(gson, typeToken, rawType), (byte) 0);
    }
}
