package com.torlaren.domain.copyright.entity;

import com.torlaren.domain.authority.entity.Authority;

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
@Table(name = "copyright_authorities")
@Comment("저작권-전거")
@AllArgsConstructor
@NoArgsConstructor(access = AccessLevel.PROTECTED)
@Getter
@Setter
@Builder
public class CopyrightAuthorities {

    /**
     * No column name is given, so the naming strategy decides the ID column's name.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long copyrightAuthoritiesKey;

    @ManyToOne
    @JoinColumn(name = "copyright_key")
    private Copyright copyright;

    @ManyToOne
    @JoinColumn(name = "authorities_key")
    private Authority authorities;
}
