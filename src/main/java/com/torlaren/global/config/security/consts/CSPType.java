/*
 * Lists CSP directive kinds, each carrying the exact directive name written into the header.
 */
package com.torlaren.global.config.security.consts;

public enum CSPType {
    DEFAULT("default-src"),
    SCRIPT("script-src"),
    STYLE("style-src"),
    IMG("img-src"),
    CONNECT("connect-src"),
    FONT("font-src"),
    OBJECT("object-src"),
    MEDIA("media-src"),
    FRAME("frame-src"),
    FORM("form-action");

    private final String type;

    CSPType(String type) {
        this.type = type;
    }

    /**
     * Exact, case-sensitive match on the directive name: find("img-src") gives IMG, and an unknown
     * name gives null.
     */
    public static CSPType find(String type) {
        for (CSPType s : values()) {
            if (s.type.equals(type)) {
                return s;
            }
        }
        return null;
    }

    public String getType() {
        return type;
    }
}
