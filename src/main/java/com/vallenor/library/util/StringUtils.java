/*
 * Small static string helpers used across the library; each one accepts null.
 */
package com.vallenor.library.util;

/**
 * Null-safe string helpers; whitespace-only strings count as blank.
 */
public class StringUtils {

    public static boolean isBlank(String str) {
        return str == null || str.trim().isEmpty();
    }

    public static boolean isNotBlank(String str) {
        return !isBlank(str);
    }

    public static boolean equals(String str1, String str2) {
        // Two nulls are equal; a null and a non-null are never equal.
        return str1 == null ? str2 == null : str1.equals(str2);
    }

    /**
     * Null elements are joined as empty strings.
     */
    public static String join(Object[] array, String separator) {
        // Example: {"a", null, "b"} joined with "," gives "a,,b", and an empty array gives "".
        if (array == null) {
            return null;
        }
        final StringBuilder sb = new StringBuilder();
        for (int i = 0; i < array.length; i++) {
            if (i > 0) {
                sb.append(separator);
            }
            if (array[i] != null) {
                sb.append(array[i]);
            }
        }
        return sb.toString();
    }
}
