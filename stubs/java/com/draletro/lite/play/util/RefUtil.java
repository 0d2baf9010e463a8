package com.draletro.lite.play.util;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

// Stand-in for a part of the native streaming engine (not in the tree): only the members that the project calls.
public class RefUtil {
    /**
     * Copies an object of sourceClass (a plugin's class) into a new targetClass object, field by field of the same
     * name and a fitting type; null when source is no sourceClass object.
     */
    public static Object fromObject(Class<?> targetClass, Class<?> sourceClass, Object source) throws ReflectiveOperationException {
        if (source == null || sourceClass == null || !sourceClass.isInstance(source)) {
            return null;
        }
        Object target = targetClass.getDeclaredConstructor().newInstance();
        for (Class<?> type = targetClass; type != null && type != Object.class; type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                Field from = findField(sourceClass, field.getName());
                if (Modifier.isStatic(field.getModifiers()) || Modifier.isFinal(field.getModifiers()) || from == null
                        || Modifier.isStatic(from.getModifiers()) || !field.getType().isAssignableFrom(from.getType())) {
                    continue;
                }
                field.setAccessible(true);
                from.setAccessible(true);
                field.set(target, from.get(source));
            }
        }
        return target;
    }

    private static Field findField(Class<?> type, String name) {
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            try {
                return c.getDeclaredField(name);
            } catch (NoSuchFieldException ignored) {
                // not declared here: the superclass may
            }
        }
        return null;
    }
}
