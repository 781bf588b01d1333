package com.torlaren.domain.authority.repository;

import com.torlaren.domain.authority.dto.request.AuthoritySearchCondition;
import com.torlaren.domain.authority.entity.Authority;

import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;

/**
 * Search extension implemented with Querydsl alongside the derived queries.
 */
public interface AuthorityRepositoryCustom {

    Page<Authority> search(AuthoritySearchCondition cond, Pageable pageable);

    /**
     * 주어진 키워드 리스트 중 하나라도 authoritiesName 에 포함된 전거를 검색한다.
     * 부분 일치 매칭을 기반으로 후보 전거를 모은다.
     *
     * @param keywords   검색 키워드
     * @param typeKey    전거 유형 CategoryCode key (null 허용)
     * @param limit      반환 최대 건수
     */
    List<Authority> searchByKeywords(List<String> keywords, Long typeKey, int limit);
}
