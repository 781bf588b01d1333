/*
 * JPA entity for a role, with a database-assigned key and a name that is unique and at most 50
 * characters.
 */
package com.torlaren.domain.admin.entity;

import org.hibernate.annotations.Comment;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Table;
import lombok.AccessLevel;
import lombok.Getter;
import lombok.NoArgsConstructor;

/**
 * The protected no-arg constructor serves JPA. Only getters are generated, so code cannot change a
 * loaded role through this class.
 */
@Getter
@NoArgsConstructor(access = AccessLevel.PROTECTED)
@Entity
@Table(name = "role")
@Comment("역할")
public class Role {

    /**
     * IDENTITY leaves the key null until the insert runs.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "role_key")
    @Comment("역할키")
    private Long roleKey;

    /**
     * The unique constraint rejects a second role with the same name at insert time.
     */
    @Column(name = "role_name", nullable = false, unique = true, length = 50)
    @Comment("역할명")
    private String roleName;
}
