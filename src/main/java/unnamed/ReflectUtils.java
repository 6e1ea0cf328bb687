/*
 * Reads one declared field's value by reflection and turns lookup and access failures into an
 * unchecked error.
 */
package unnamed;

import java.lang.reflect.Field;

/**
 * Reads fields that a class keeps private.
 */
public class ReflectUtils {

    /** The value of the field name declared by cls, read from obj. */
    public static Object getFieldValue(Object obj, Class<?> cls, String name) {
        try {
            // getDeclaredField sees only fields that cls itself declares, so cls must be the
            // declaring class; obj may be null for a static field.
            Field field = cls.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(obj);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("No readable field " + cls.getName() + "." + name, e);
        }
    }
}
