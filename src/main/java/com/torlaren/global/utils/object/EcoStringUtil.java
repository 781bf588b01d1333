package com.torlaren.global.utils.object;

public final class EcoStringUtil {

    private EcoStringUtil() {
    }

    public static boolean isEmpty(String value) {
        return value == null || value.trim().isEmpty();
    }
}
