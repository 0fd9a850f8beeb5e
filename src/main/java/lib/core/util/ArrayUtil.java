/*
 * Linear search that compares with Objects.equals, so a null value matches a null entry and an
 * empty array gives false.
 */
package lib.core.util;

import java.util.Objects;

public final class ArrayUtil {
    public static final ArrayUtil INSTANCE = new ArrayUtil();

    private ArrayUtil() {
    }

    public final boolean contains(Object[] array, Object value) {
        for (Object item : array) {
            if (Objects.equals(item, value)) {
                return true;
            }
        }
        return false;
    }
}
