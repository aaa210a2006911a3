package util;

/**
 * Null-safe equality of the values that the navigation model compares; doubles compare equal when
 * both are NaN.
 */
public final class EqualsUtil {

    private EqualsUtil() {
    }

    public static boolean equalObjects(final Object first, final Object second) {
        return first == null ? second == null : first.equals(second);
    }

    public static boolean equalDoubles(final double first, final double second) {
        return Double.compare(first, second) == 0;
    }

    public static boolean equalNumbers(final Number first, final Number second) {
        return first == null ? second == null : second != null && Double.compare(first.doubleValue(), second.doubleValue()) == 0;
    }
}
