/*
 * Spring Data CRUD repository for download log rows, one saved per download.
 */
package com.torlaren.domain.digital.repository;

import com.torlaren.domain.digital.entity.DigitalObjectDownloadLog;

import org.springframework.data.jpa.repository.JpaRepository;

public interface DigitalObjectDownloadLogRepository extends JpaRepository<DigitalObjectDownloadLog, Long> {
}
