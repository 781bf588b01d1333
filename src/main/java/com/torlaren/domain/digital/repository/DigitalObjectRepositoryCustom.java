package com.torlaren.domain.digital.repository;

import com.torlaren.domain.digital.dto.DigitalObjectSearchCondition;
import com.torlaren.domain.digital.entity.DigitalObject;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;

public interface DigitalObjectRepositoryCustom {

    /**
     * Filtered rows with institution and user fetched, ordered by key ("ASC" ascending, anything
     * else descending); an unpaged pageable returns every match.
     */
    Page<DigitalObject> search(DigitalObjectSearchCondition cond, Pageable pageable, String sortOrder);
}
