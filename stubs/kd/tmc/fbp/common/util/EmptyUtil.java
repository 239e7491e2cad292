/*
 * Stand-in for the platform's EmptyUtil: null, an empty text, collection or map is empty.
 */
package kd.tmc.fbp.common.util;

import java.util.Collection;
import java.util.Map;

public class EmptyUtil {

    public static boolean isEmpty(Object value) {
        return value == null || value instanceof String && ((String) value).isEmpty()
                || value instanceof Collection && ((Collection<?>) value).isEmpty()
                || value instanceof Map && ((Map<?, ?>) value).isEmpty();
    }

    public static boolean isNoEmpty(Object value) {
        return !isEmpty(value);
    }
}
