package com.torlaren.domain.copyright.repository;

import com.torlaren.domain.copyright.entity.CopyrightReadModel;

import org.springframework.data.jpa.repository.JpaRepository;

/**
 * Reads the copyright_read_model database view; nothing writes through it.
 */
public interface CopyrightReadModelRepository extends JpaRepository<CopyrightReadModel, Long>, CopyrightReadModelRepositoryCustom {
}
