// Part of the Firebase Realtime Database stand-in (see FirebaseDatabase): turns app values into
// tree values (beans become maps of their getter / public field properties) and back into beans
// (no-arg constructor, then setters or public fields).
package com.google.firebase.database;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

final class Values {

    /** Child order: integer keys first, by number, then the other keys as strings. */
    static final Comparator<String> ORDER = new Comparator<String>() {
        @Override
        public int compare(String a, String b) {
            Integer x = asInt(a), y = asInt(b);
            if (x != null && y != null) return x.compareTo(y);
            if (x != null || y != null) return x != null ? -1 : 1;
            return a.compareTo(b);
        }
    };

    private static Integer asInt(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    static Object toTree(Object o) {
        if (o == null || o instanceof String || o instanceof Boolean) return o;
        if (o instanceof Double || o instanceof Float) return ((Number) o).doubleValue();
        if (o instanceof Number) return ((Number) o).longValue();
        // The library writes an enum as its name(), not toString(), and rejects Character values;
        // here both are stored through toString().
        if (o instanceof Character || o instanceof Enum) return o.toString();
        Map<String, Object> map = new TreeMap<>(ORDER);
        // The library accepts only Lists and String map keys and throws on other Collections or
        // keys; here any Collection becomes a list and any key goes through String.valueOf.
        if (o instanceof Collection) {
            List<Object> list = new ArrayList<>();
            for (Object e : (Collection<?>) o) list.add(toTree(e));
            return list;
        } else if (o instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) map.put(String.valueOf(e.getKey()), toTree(e.getValue()));
        } else {
            try {
                for (Method m : o.getClass().getMethods()) {
                    String n = m.getName();
                    if (Modifier.isStatic(m.getModifiers()) || m.getParameterTypes().length > 0 || m.getDeclaringClass() == Object.class) continue;
                    if (n.startsWith("get") && n.length() > 3) map.put(decap(n.substring(3)), toTree(m.invoke(o)));
                    else if (n.startsWith("is") && n.length() > 2 && m.getReturnType() == boolean.class) map.put(decap(n.substring(2)), toTree(m.invoke(o)));
                }
                for (Field f : o.getClass().getFields()) {
                    if (!Modifier.isStatic(f.getModifiers())) map.put(f.getName(), toTree(f.get(o)));
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException("Cannot store " + o.getClass().getName(), e);
            }
        }
        map.values().removeAll(java.util.Collections.singleton(null));
        return map;
    }

    static Object copy(Object o) {
        if (o instanceof Map) {
            Map<String, Object> m = new TreeMap<>(ORDER);
            for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
                Object c = copy(e.getValue());
                if (c != null) m.put((String) e.getKey(), c);
            }
            return m.isEmpty() ? null : m;
        }
        if (o instanceof List) {
            List<Object> l = new ArrayList<>();
            for (Object e : (List<?>) o) l.add(copy(e));
            return l.isEmpty() ? null : l;
        }
        return o;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    static Object toBean(Object v, Class<?> c) {
        if (v == null || c == Object.class || c.isInstance(v) && !(v instanceof Number) || c == boolean.class && v instanceof Boolean) return v;
        // The library fails when a stored value that is not a String is read as a String; here any
        // value becomes text, so a Long 5 reads as "5".
        if (c == String.class) return String.valueOf(v);
        if (v instanceof Number) {
            Number n = (Number) v;
            if (c == Long.class || c == long.class) return n.longValue();
            // The library throws when a stored number does not fit an int; intValue here wraps it
            // without notice, so 4294967297 reads as 1.
            if (c == Integer.class || c == int.class) return n.intValue();
            if (c == Double.class || c == double.class) return n.doubleValue();
            if (c == Float.class || c == float.class) return n.floatValue();
            if (c.isInstance(v)) return v;
        }
        if (c.isEnum()) return Enum.valueOf((Class<Enum>) c, (String) v);
        // Failed conversions throw IllegalArgumentException here, where the library throws
        // DatabaseException.
        if (!(v instanceof Map)) throw new IllegalArgumentException("Cannot convert " + v.getClass().getSimpleName() + " to " + c.getName());
        try {
            Constructor<?> k = c.getDeclaredConstructor();
            k.setAccessible(true);
            Object bean = k.newInstance();
            for (Map.Entry<String, Object> e : ((Map<String, Object>) v).entrySet()) {
                String setter = "set" + Character.toUpperCase(e.getKey().charAt(0)) + e.getKey().substring(1);
                Method found = null;
                for (Method m : c.getMethods()) {
                    if (m.getName().equals(setter) && m.getParameterTypes().length == 1) found = m;
                }
                if (found != null) {
                    found.invoke(bean, toBean(e.getValue(), found.getParameterTypes()[0]));
                } else {
                    try {
                        Field f = c.getField(e.getKey());
                        if (!Modifier.isStatic(f.getModifiers())) f.set(bean, toBean(e.getValue(), f.getType()));
                    } catch (NoSuchFieldException ignored) {
                        // Stored properties the class lacks are skipped.
                    }
                }
            }
            return bean;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Cannot convert to " + c.getName(), e);
        }
    }

    private static String decap(String s) {
        return Character.toLowerCase(s.charAt(0)) + s.substring(1);
    }
}
