/*
 * Fixes the set of categories each group is expected to have, each with a display name and a sort
 * order that restarts at 1 within its group.
 */
package com.torlaren.domain.code.entity;

/**
 * Sort orders are unique only inside one group. MATERIAL and PEOPLE_ORGANIZATION both have 1, so
 * ordering across groups also needs the group.
 */
public enum CategoryCodeConst {
    // Item group categories
    MATERIAL(GroupCode.ITEM, "Material", 1L),
    /**
     * The display name may carry an abbreviation in parentheses. It is plain text, and nothing
     * here parses it.
     */
    ACQUISITION_METHOD(GroupCode.ITEM, "Acquisition Method(Ac. Method)", 2L),
    CONDITION(GroupCode.ITEM, "Condition", 3L),
    REGION(GroupCode.ITEM, "Region", 4L),

    // Authorities group categories
    PEOPLE_ORGANIZATION(GroupCode.AUTHORITIES, "People/Organization", 1L),
    PLACES(GroupCode.AUTHORITIES, "Places", 2L),
    TIME_EVENTS(GroupCode.AUTHORITIES, "Time/Events", 3L),
    SUBJECT(GroupCode.AUTHORITIES, "Subject", 4L),

    // Copyrights group categories
    RELATIONSHIP_TO_AUTHOR(GroupCode.COPYRIGHTS, "Relationship to Author", 1L),
    RIGHTS_AC_TYPE(GroupCode.COPYRIGHTS, "Rights Ac. Type", 2L),

    // Hierarchy group categories
    ARRANGEMENT(GroupCode.HIERARCHY, "Arrangement", 1L),

    // Administration group categories
    INSTITUTION(GroupCode.ADMINISTRATION, "Institution", 1L);

    /**
     * All three fields are final and set once per constant, so the values cannot change at
     * runtime.
     */
    private final GroupCode groupCode;
    private final String displayName;
    private final Long sortOrder;

    CategoryCodeConst(GroupCode groupCode, String displayName, Long sortOrder) {
        this.groupCode = groupCode;
        this.displayName = displayName;
        this.sortOrder = sortOrder;
    }

    public GroupCode getGroupCode() {
        return groupCode;
    }

    public String getDisplayName() {
        return displayName;
    }

    public Long getSortOrder() {
        return sortOrder;
    }
}
