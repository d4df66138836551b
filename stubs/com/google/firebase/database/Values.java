// Part of the Firebase Realtime Database stand-in (see FirebaseDatabase): turns objects into the
// tree's plain values (maps of their properties, whole numbers as Long) and back.
package com.google.firebase.database;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Values {
    private Values() {
    }

    static Object normalize(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean) {
            return value;
        }
        if (value instanceof Number) {
            double number = ((Number) value).doubleValue();
            boolean whole = number == Math.rint(number) && !Double.isInfinite(number) && Math.abs(number) < 9e15;
            return whole ? (Object) ((Number) value).longValue() : (Object) number;
        }
        if (value instanceof Enum) {
            return ((Enum<?>) value).name();
        }
        Map<String, Object> map = new HashMap<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                // Keys of any type are turned into strings here, where Firebase throws
                // DatabaseException for maps with non-string keys.
                put(map, String.valueOf(entry.getKey()), entry.getValue());
            }
        } else if (value instanceof List) {
            List<?> list = (List<?>) value;
            for (int i = 0; i < list.size(); i++) {
                put(map, String.valueOf(i), list.get(i));
            }
        } else {
            try {
                for (Method method : value.getClass().getMethods()) {
                    String name = method.getName();
                    // Only get-prefixed getters and public fields are read here; Firebase also
                    // reads is-prefixed getters and applies its property annotations, which this
                    // stub ignores.
                    if (method.getParameterCount() == 0 && method.getDeclaringClass() != Object.class
                            && !Modifier.isStatic(method.getModifiers()) && name.startsWith("get") && name.length() > 3) {
                        put(map, property(name.substring(3)), method.invoke(value));
                    }
                }
                for (Field field : value.getClass().getFields()) {
                    if (!Modifier.isStatic(field.getModifiers()) && !Modifier.isTransient(field.getModifiers())) {
                        put(map, field.getName(), field.get(value));
                    }
                }
            } catch (ReflectiveOperationException e) {
                throw new DatabaseException("Cannot store " + value.getClass().getName() + ": " + e);
            }
        }
        return map.isEmpty() ? null : map;
    }

    private static void put(Map<String, Object> map, String key, Object value) {
        Object normal = normalize(value);
        if (normal != null) {
            map.put(key, normal);
        }
    }

    private static String property(String name) {
        return Character.toLowerCase(name.charAt(0)) + name.substring(1);
    }

    /** The node under these keys, or null where a key is missing or a leaf stands in the way. */
    static Object at(Object node, Iterable<String> keys) {
        for (String key : keys) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
        }
        return node;
    }

    static Object copy(Object value) {
        if (!(value instanceof Map)) {
            return value;
        }
        Map<String, Object> copy = value instanceof LinkedHashMap ? new LinkedHashMap<>() : new HashMap<>();
        for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
            copy.put((String) entry.getKey(), copy(entry.getValue()));
        }
        return copy;
    }

    @SuppressWarnings("unchecked")
    static <T> T toClass(Object value, Class<T> type) {
        if (value == null || type == Object.class) {
            return (T) copy(value);
        }
        if (type == String.class) {
            if (!(value instanceof String)) {
                throw new DatabaseException("Failed to convert " + value.getClass().getName() + " to String");
            }
            return (T) value;
        }
        // The stored value is returned without a check here, where Firebase throws
        // DatabaseException if it is not a boolean.
        if (type == Boolean.class || type == boolean.class) {
            return (T) value;
        }
        if (value instanceof Number) {
            Number number = (Number) value;
            if (type == Long.class || type == long.class) return (T) (Long) number.longValue();
            // A number outside the 32-bit range wraps around here, where Firebase throws
            // DatabaseException.
            if (type == Integer.class || type == int.class) return (T) (Integer) number.intValue();
            if (type == Double.class || type == double.class) return (T) (Double) number.doubleValue();
            if (type == Float.class || type == float.class) return (T) (Float) number.floatValue();
        }
        if (Map.class.isAssignableFrom(type)) {
            return (T) copy(value);
        }
        if (!(value instanceof Map)) {
            throw new DatabaseException("Failed to convert " + value.getClass().getName() + " to " + type.getName());
        }
        try {
            Constructor<T> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            T object = constructor.newInstance();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                String key = (String) entry.getKey();
                Method setter = setter(type, key);
                if (setter != null) {
                    setter.invoke(object, toClass(entry.getValue(), setter.getParameterTypes()[0]));
                    continue;
                }
                try {
                    Field field = type.getField(key);
                    field.set(object, toClass(entry.getValue(), field.getType()));
                } catch (NoSuchFieldException ignored) {
                    // Firebase skips properties that the class does not have.
                }
            }
            return object;
        } catch (ReflectiveOperationException e) {
            throw new DatabaseException("Cannot read " + type.getName() + ": " + e);
        }
    }

    private static Method setter(Class<?> type, String key) {
        for (Method method : type.getMethods()) {
            if (method.getParameterCount() == 1 && method.getName().startsWith("set")
                    && method.getName().length() > 3 && property(method.getName().substring(3)).equals(key)) {
                return method;
            }
        }
        return null;
    }
}
