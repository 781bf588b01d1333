/*
 * Flat user view for the admin screens. It pulls the role and institution key and name out of the
 * related entities and formats the creation date as yyyy.MM.dd, or "-" when the date is null.
 */
package com.torlaren.domain.admin.dto;

import com.torlaren.domain.admin.entity.User;

import java.time.format.DateTimeFormatter;

public record UserResponseDto(
    Long userKey,
    String loginId,
    String userName,
    Long roleKey,
    String roleName,
    Long instKey,
    String institutionName,
    String email,
    String phoneNumber,
    String regDate
) {
    /**
     * Role and institution are read without null checks, so both must be set on the user.
     */
    public static UserResponseDto from(User user) {
        return new UserResponseDto(
            user.getUserKey(),
            user.getLoginId(),
            user.getUserName(),
            user.getRole().getRoleKey(),
            user.getRole().getRoleName(),
            user.getInstitution().getInstKey(),
            user.getInstitution().getInstName(),
            user.getEmail(),
            user.getPhoneNumber(),
            user.getCreatedAt() != null ? user.getCreatedAt().format(DateTimeFormatter.ofPattern("yyyy.MM.dd")) : "-"
        );
    }
}
