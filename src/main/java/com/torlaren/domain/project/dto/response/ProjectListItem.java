/*
 * One row of the project list. The factory copies the entity's scalar fields, adds a manager
 * summary and collection count supplied by the caller, and derives a display label from the
 * registration time.
 */
package com.torlaren.domain.project.dto.response;

import com.torlaren.domain.project.entity.Project;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

public record ProjectListItem(
        Long projectKey,
        String accessId,
        String projectName,
        LocalDate startDate,
        LocalDate endDate,
        String isActive,
        String language,
        String managerSummary,
        Integer collectionCount,
        LocalDateTime regDate,
        String regDateLabel
) {
    public static ProjectListItem from(Project project, String managerSummary, int collectionCount) {
        LocalDateTime dt = project.getCreatedAt();
        // The label keeps only the date, as a four-digit year, two-digit month and two-digit day
        // joined by dots, and drops the time. A project with no creation time gets "-", while
        // regDate stays null.
        String label = dt != null ? dt.format(DateTimeFormatter.ofPattern("yyyy.MM.dd")) : "-";
        return new ProjectListItem(
                project.getProjectKey(),
                project.getAccessId(),
                project.getProjectName(),
                project.getStartDate(),
                project.getEndDate(),
                project.getIsActive() == null ? null : project.getIsActive().name(),
                project.getLanguage() == null ? null : project.getLanguage().name(),
                managerSummary,
                collectionCount,
                project.getCreatedAt(),
                label
        );
    }
}
