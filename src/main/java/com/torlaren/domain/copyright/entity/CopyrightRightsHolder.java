package com.torlaren.domain.copyright.entity;

import com.torlaren.domain.authority.entity.Authority;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.Table;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import org.hibernate.annotations.Comment;

@Entity
@Table(name = "copyright_rights_holder")
@Comment("저작권-권리자")
@AllArgsConstructor
@NoArgsConstructor(access = AccessLevel.PROTECTED)
@Getter
@Setter
@Builder
public class CopyrightRightsHolder {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "copyright_rights_holder_key")
    private Long copyrightRightsHolderKey;

    @ManyToOne
    @JoinColumn(name = "copyright_key")
    private Copyright copyright;

    /**
     * Eager by the ManyToOne default. The detail mapping skips rows where this is null.
     */
    @ManyToOne
    @JoinColumn(name = "authorities_key")
    private Authority authorities;
}
