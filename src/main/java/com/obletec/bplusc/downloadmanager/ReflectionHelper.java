package com.obletec.bplusc.downloadmanager;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Utility
 */
public final class ReflectionHelper {
	
	/**
     * Set the supplied value to the field with the supplied name on the supplied target object.
     * @param target the target object on which to set the field
     * @param name the name of the field to set
     * @param value the value to set to the field
     */
    public static void setFieldValue(Object target, String name, Object value) {
    	// Searches the target's class and its superclasses. Throws IllegalArgumentException when
    	// no field has that name.
    	Field f = findField(target.getClass(), name);
        if (null == f) {
            throw new IllegalArgumentException("Could not find field [" + name + "] on target [" + target + "]");
        }
        Class declClass = f.getDeclaringClass();
        int modifiers = f.getModifiers();
        // Access is forced when the field or its declaring class is not public. An
        // IllegalAccessException on set is swallowed, leaving the field unchanged without notice.
        if (!Modifier.isPublic(modifiers) ||!Modifier.isPublic(declClass.getModifiers())) {
            f.setAccessible(true);
        }
        try {
            f.set(target, value);
        } catch (IllegalAccessException e) {
            //do nothing
        }
    }
    
    /**
     * Find the field with the specified name on the supplied class.
     * @param clazz the class to introspect
     * @param name the name of the field
     * @return the corresponding Field object, null if not found
     */
    private static Field findField(final Class clazz, final String name) {
    	Field f = null;
        Class searchType = clazz;
        // The search stops before Object, so Object's own fields are never found. Returns null
        // when nothing matches.
        while (searchType != Object.class) {
            try {
                f = searchType.getDeclaredField(name);
                break;
            } catch (NoSuchFieldException e) {
                searchType = searchType.getSuperclass();
            }
        }
        return f;
    }
}
