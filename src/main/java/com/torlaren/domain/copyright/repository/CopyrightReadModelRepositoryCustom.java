package com.torlaren.domain.copyright.repository;

import com.torlaren.domain.copyright.dto.request.CopyrightSearchCondition;
import com.torlaren.domain.copyright.entity.CopyrightReadModel;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;

public interface CopyrightReadModelRepositoryCustom {

    /**
     * Filtered rows of the read model, newest first; an unpaged pageable returns every match.
     */
    Page<CopyrightReadModel> search(CopyrightSearchCondition cond, Pageable pageable);
}
