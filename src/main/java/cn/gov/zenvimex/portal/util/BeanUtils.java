package cn.gov.zenvimex.portal.util;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Collection;

/**
 * Checks on the report's beans: the hubs count a section as filled when checkFieldValueNull is false.
 */
public class BeanUtils {

    /**
     * True when the bean holds nothing: it is null, an empty collection, or every field that can hold a
     * value (primitive flags such as the open* switches excepted) is null, an empty text or an empty list.
     */
    public static boolean checkFieldValueNull(Object bean) {
        if (bean == null) {
            return true;
        }
        if (bean instanceof Collection) {
            return ((Collection<?>) bean).isEmpty();
        }
        for (Class<?> c = bean.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) || field.getType().isPrimitive()) {
                    continue;
                }
                field.setAccessible(true);
                Object value;
                try {
                    value = field.get(bean);
                } catch (IllegalAccessException e) {
                    continue;
                }
                if (value == null) {
                    continue;
                }
                if (value instanceof CharSequence && ((CharSequence) value).toString().trim().isEmpty()) {
                    continue;
                }
                if (value instanceof Collection && ((Collection<?>) value).isEmpty()) {
                    continue;
                }
                return false;
            }
        }
        return true;
    }
}
