package co.jalvanor.host;

import java.lang.reflect.Field;

/** Reads and sets the private fields, mostly process-wide statics, that tests reset. */
public final class Fields {

    /** The value of {@code type}'s field {@code name} in {@code owner} (null for a static). */
    public static Object get(Object owner, Class<?> type, String name) {
        try {
            // getDeclaredField finds only fields declared by type itself, not inherited ones, so
            // type is passed apart from owner.
            Field f = type.getDeclaredField(name);
            f.setAccessible(true);
            return f.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Sets {@code type}'s field {@code name} in {@code owner} (null for a static); returns the old value. */
    public static Object set(Object owner, Class<?> type, String name, Object value) {
        try {
            Field f = type.getDeclaredField(name);
            f.setAccessible(true);
            // The old value is read first so callers can put it back.
            Object old = f.get(owner);
            f.set(owner, value);
            return old;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
