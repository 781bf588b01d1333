/*
 * Lombok-generated data holder returning one page of listData together with its Pagination and two
 * optional count totals.
 */
package com.torlaren.global.model;

import com.torlaren.domain.common.model.Pagination;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 페이징 처리 Response 객체
 */
@Data
@AllArgsConstructor
@NoArgsConstructor
@Builder
public class PagingResponse<T> {
    // 페이지네이션 정보
    Pagination pagination;

    // 리스트 데이터
    T listData;

    // 통계 개수
    Integer cityCnt;
    Integer libCnt;
}
