package com.torlaren.global.utils.object;

public final class EcoStringUtil {

    private EcoStringUtil() {
    }

    public static boolean isEmpty(String value) {
        return value == null || value.trim().isEmpty();
    }

    /**
     * The digits of the text as a key, e.g. "CP-0000000042" gives 42; null when there are none or
     * too many.
     */
    public static Long digitsOf(String text) {
        String digits = text.replaceAll("[^0-9]", "");
        if (digits.isEmpty()) return null;
        try {
            return Long.parseLong(digits);
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
