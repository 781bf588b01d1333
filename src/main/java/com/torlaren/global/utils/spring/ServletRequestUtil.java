/*
 * Picks the client address, preferring proxy headers over the socket's remote address.
 */
package com.torlaren.global.utils.spring;

import jakarta.servlet.http.HttpServletRequest;

public final class ServletRequestUtil {

    /**
     * Checked in this order. The first value that is non-blank and not unknown wins.
     */
    private static final String[] IP_HEADERS = {
            "X-Forwarded-For", "Proxy-Client-IP", "WL-Proxy-Client-IP", "HTTP_CLIENT_IP", "HTTP_X_FORWARDED_FOR"
    };

    private ServletRequestUtil() {
    }

    public static String getClientIP(HttpServletRequest request) {
        for (String header : IP_HEADERS) {
            String ip = request.getHeader(header);
            if (ip != null && !ip.isBlank() && !"unknown".equalsIgnoreCase(ip)) {
                // A comma-separated chain of hops yields only its first entry, trimmed.
                return ip.split(",")[0].trim();
            }
        }
        return request.getRemoteAddr();
    }
}
