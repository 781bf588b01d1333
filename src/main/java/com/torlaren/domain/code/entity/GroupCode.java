/*
 * Lists the five groups into which CategoryCode rows and CategoryCodeConst constants are sorted.
 */
package com.torlaren.domain.code.entity;

public enum GroupCode {
    ITEM,
    AUTHORITIES,
    COPYRIGHTS,
    HIERARCHY,
    ADMINISTRATION
}
