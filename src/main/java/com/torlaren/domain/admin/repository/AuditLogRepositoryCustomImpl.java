/*
 * Builds and runs a filtered, sorted, paged QueryDSL query over audit log rows and returns them as
 * DTOs with pagination metadata. findByFilters ANDs each non-blank filter from the map into one
 * BooleanBuilder and picks a single sort column. The page query and the count query both use that
 * same predicate. Target lookups go through buildTargetSearchCondition, which splits text like
 * "IM-10" into a type prefix and a number, and through getTypesForPrefix, which turns the prefix
 * into the targetType values it covers.
 */
package com.torlaren.domain.admin.repository;

import com.torlaren.domain.admin.dto.AuditLogResponseDto;
import com.torlaren.domain.admin.entity.AuditLog;
import com.torlaren.domain.admin.entity.QAuditLog;
import com.torlaren.domain.common.model.Pagination;
import com.torlaren.global.model.PagingResponse;
import com.querydsl.core.BooleanBuilder;
import com.querydsl.core.types.Order;
import com.querydsl.core.types.OrderSpecifier;
import com.querydsl.jpa.impl.JPAQueryFactory;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import lombok.RequiredArgsConstructor;

import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.util.StringUtils;

/**
 * 감사 로그 전용 QueryDSL 구현 클래스
 */
@RequiredArgsConstructor
public class AuditLogRepositoryCustomImpl implements AuditLogRepositoryCustom {

    /**
     * QueryDSL entry point injected through the Lombok-generated constructor; it serves both the
     * row query and the count query.
     */
    private final JPAQueryFactory queryFactory;

    /**
     * Every filter value is cast to String, so a non-String value under a read key throws
     * ClassCastException. An absent or blank key adds no condition, and an empty map leaves every
     * row eligible.
     */
    @Override
    public PagingResponse<List<AuditLogResponseDto>> findByFilters(Map<String, Object> filters, Pageable pageable) {
        QAuditLog auditLog = QAuditLog.auditLog;
        
        BooleanBuilder builder = new BooleanBuilder();
        
        // 1. 통합 검색 (OR 조건)
        String keyword = (String) filters.get("keyword");
        // The keyword is ORed across actor, target type, action and the target-key logic. So "im"
        // matches any actor name containing "im", and also every ITEM or APPROVAL row through the
        // IM prefix.
        if (StringUtils.hasText(keyword)) {
            builder.and(
                auditLog.actorName.containsIgnoreCase(keyword)
                    .or(auditLog.targetType.containsIgnoreCase(keyword))
                    .or(auditLog.actionType.containsIgnoreCase(keyword))
                    .or(buildTargetSearchCondition(auditLog, keyword))
            );
        }

        // 2. 담당자 필터
        String actorName = (String) filters.get("actorName");
        // This filter and the field filters after it are case-insensitive substring matches ANDed
        // with everything else, so each added filter can only narrow the result.
        if (StringUtils.hasText(actorName)) {
            builder.and(auditLog.actorName.containsIgnoreCase(actorName));
        }

        // 3. 대상 유형 필터
        String targetType = (String) filters.get("targetType");
        if (StringUtils.hasText(targetType)) {
            builder.and(auditLog.targetType.containsIgnoreCase(targetType));
        }

        // 4. 액션 필터
        String actionType = (String) filters.get("actionType");
        if (StringUtils.hasText(actionType)) {
            builder.and(auditLog.actionType.containsIgnoreCase(actionType));
        }

        // 5. 고도화된 대상 키(targetKey) 필터링
        String targetKey = (String) filters.get("targetKey");
        // Unlike the keyword, targetKey filters only through the target logic. "IM 10" keeps rows
        // whose targetKey contains that text, or ITEM/APPROVAL rows keyed exactly "10".
        if (StringUtils.hasText(targetKey)) {
            builder.and(buildTargetSearchCondition(auditLog, targetKey));
        }

        // 6. 기간 필터 (yyyy-MM-dd 포맷 처리)
        String startDate = (String) filters.get("startDate");
        String endDate = (String) filters.get("endDate");
        // The range applies only when both ends are present in ISO yyyy-MM-dd form. A lone start
        // or end date adds nothing, and a parse failure drops only the range while the other
        // filters still apply.
        if (StringUtils.hasText(startDate) && StringUtils.hasText(endDate)) {
            try {
                // The upper bound is the last instant of the end date, so fractional seconds after
                // 23:59:59 are included.
                LocalDateTime start = LocalDate.parse(startDate).atStartOfDay();
                LocalDateTime end = LocalDate.parse(endDate).atTime(LocalTime.MAX);
                builder.and(auditLog.createdAt.between(start, end));
            } catch (Exception e) {
                // 날짜 파싱 실패 시 필터 무시
            }
        }

        // 정렬 처리
        OrderSpecifier<?> orderSpecifier = auditLog.createdAt.desc(); // 기본값
        // Each Sort.Order overwrites the previous choice, so only the last recognized property
        // takes effect. Unknown properties are skipped, and if none match, the createdAt
        // descending default stays.
        for (Sort.Order order : pageable.getSort()) {
            Order direction = order.isAscending() ? Order.ASC : Order.DESC;
            switch (order.getProperty()) {
                case "actorName" -> orderSpecifier = new OrderSpecifier<>(direction, auditLog.actorName);
                case "targetType" -> orderSpecifier = new OrderSpecifier<>(direction, auditLog.targetType);
                case "actionType" -> orderSpecifier = new OrderSpecifier<>(direction, auditLog.actionType);
                case "createdAt" -> orderSpecifier = new OrderSpecifier<>(direction, auditLog.createdAt);
            }
        }

        // 데이터 조회
        List<AuditLog> results = queryFactory
                .selectFrom(auditLog)
                .where(builder)
                .orderBy(orderSpecifier)
                .offset(pageable.getOffset())
                .limit(pageable.getPageSize())
                .fetch();

        // 전체 카운트 조회
        Long total = queryFactory
                .select(auditLog.count())
                .from(auditLog)
                .where(builder)
                .fetchOne();

        // DTO 변환
        List<AuditLogResponseDto> dtoList = results.stream()
                .map(AuditLogResponseDto::from)
                .toList();

        // 페이징 정보 생성
        Pagination pagination = new Pagination();
        // Pageable numbers pages from zero, so one is added to give Pagination a one-based page.
        // The total comes from the count query, which uses the same predicate as the rows.
        pagination.setPageInfo(
            pageable.getPageNumber() + 1, 
            pageable.getPageSize(), 
            -1, 
            10, 
            total.intValue()
        );

        // 최종 응답 반환
        return PagingResponse.<List<AuditLogResponseDto>>builder()
                .pagination(pagination)
                .listData(dtoList)
                .build();
    }

    /**
     * Matches the raw text inside targetKey, or a parsed prefix/number pair. For "IM-0010" the
     * tokens are IM and 0010; IM maps to ITEM and APPROVAL, and 0010 parses to 10. The result is
     * targetKey contains "IM-0010" OR (targetType in ITEM, APPROVAL AND targetKey = "10").
     */
    private BooleanBuilder buildTargetSearchCondition(QAuditLog auditLog, String text) {
        BooleanBuilder targetBuilder = new BooleanBuilder();
        if (!StringUtils.hasText(text)) return targetBuilder;

        BooleanBuilder mainBuilder = new BooleanBuilder();
        mainBuilder.or(auditLog.targetKey.containsIgnoreCase(text)); // 일반 텍스트 검색 포함

        // Hyphens and spaces both separate tokens, so "IM-10" and "IM 10" give the same tokens.
        // Empty pieces from doubled separators are dropped below.
        String[] parts = text.split("[- ]");
        List<String> tokens = new ArrayList<>();
        for (String part : parts) {
            String trimmed = part.trim().toUpperCase();
            if (StringUtils.hasText(trimmed)) {
                tokens.add(trimmed);
            }
        }

        String prefixToken = null;
        List<String> types = null;
        String digitToken = null;

        // Later tokens overwrite earlier ones, so "IM 3 HI 5" keeps prefix HI and digit 5. Tokens
        // that are neither digits nor known prefixes are ignored here.
        for (String token : tokens) {
            if (token.matches("\\d+")) {
                digitToken = token;
            } else {
                List<String> matchedTypes = getTypesForPrefix(token);
                if (matchedTypes != null) {
                    prefixToken = token;
                    types = matchedTypes;
                }
            }
        }
        
        if (prefixToken != null && digitToken != null) {
            // 조합 검색 (예: IM 10, IM-10, IM 0010)
            BooleanBuilder comboBuilder = new BooleanBuilder();
            comboBuilder.and(auditLog.targetType.in(types));
            
            // 전체 숫자에 대해 선행 0 무시 처리
            try {
                // The \d+ check admits only digits, so parsing fails only on overflow past
                // Long.MAX_VALUE. In that case the raw digit string is compared instead.
                long num = Long.parseLong(digitToken);
                // 선행 0 없이 문자열로 매칭
                comboBuilder.and(auditLog.targetKey.eq(String.valueOf(num)));
            } catch (NumberFormatException e) {
                comboBuilder.and(auditLog.targetKey.eq(digitToken));
            }
            mainBuilder.or(comboBuilder);
        } else if (prefixToken != null) {
            BooleanBuilder prefixBuilder = new BooleanBuilder();
            prefixBuilder.and(auditLog.targetType.in(types));
            mainBuilder.or(prefixBuilder);
        } else if (digitToken != null) {
            BooleanBuilder digitBuilder = new BooleanBuilder();
            try {
                long num = Long.parseLong(digitToken);
                digitBuilder.and(auditLog.targetKey.eq(String.valueOf(num)));
            } catch (NumberFormatException e) {
                digitBuilder.and(auditLog.targetKey.eq(digitToken));
            }
            mainBuilder.or(digitBuilder);
        }
        // 둘 다 아닌 경우는 text 단일 검색으로 간주되므로 targetKey 부분 일치만 사용 (mainBuilder에 이미 포함됨)

        targetBuilder.and(mainBuilder);
        return targetBuilder;
    }

    /**
     * Maps an upper-case prefix to the targetType values it covers, with some prefixes listing
     * both an underscored and a joined spelling. A null result tells the caller the token is not a
     * prefix.
     */
    private List<String> getTypesForPrefix(String prefix) {
        return switch (prefix) {
            case "IM" -> List.of("ITEM", "APPROVAL");
            case "HI" -> List.of("COLLECTION", "SERIES", "RECORD", "HIERARCHY");
            case "PR" -> List.of("PROJECT");
            case "AU" -> List.of("AUTHORITY");
            case "CP" -> List.of("COPYRIGHT");
            case "US" -> List.of("USER");
            case "DO" -> List.of("DIGITAL_OBJECT", "DIGITALOBJECT");
            case "BO" -> List.of("BOX");
            case "ST" -> List.of("STORAGE");
            case "GP" -> List.of("RESOURCE_GROUP", "RESOURCEGROUP");
            case "IC" -> List.of("INVENTORY_CHECK", "INVENTORYCHECK");
            case "CD" -> List.of("ARTICLE_CODE", "ARTICLECODE");
            default -> null;
        };
    }
}
