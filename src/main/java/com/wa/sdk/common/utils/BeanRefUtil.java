/*
 * Reflection helper that turns an object's instance fields into a name-to-value map.
 */
package com.wa.sdk.common.utils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

public final class BeanRefUtil {

    private BeanRefUtil() {
    }

    /**
     * Name to value of every instance field of the object, those of its superclasses included.
     */
    public static Map<String, Object> getFieldValueMap(Object bean) {
        Map<String, Object> map = new HashMap<>();
        // Walks from the runtime class up to Object, so subclass fields come first; a null bean
        // throws NullPointerException here.
        for (Class<?> c = bean.getClass(); c != null; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                // Static fields are skipped, and so is a superclass field shadowed by a subclass
                // field of the same name, so the subclass value wins.
                if (Modifier.isStatic(field.getModifiers()) || map.containsKey(field.getName())) {
                    continue;
                }
                try {
                    // setAccessible lets private fields be read as well.
                    field.setAccessible(true);
                    map.put(field.getName(), field.get(bean));
                } catch (Exception e) {
                    // an inaccessible field is left out
                }
            }
        }
        return map;
    }
}
