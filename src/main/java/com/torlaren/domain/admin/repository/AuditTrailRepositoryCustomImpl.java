/*
 * Runs the same filtered, sorted, paged query flow as the audit-log search, but over audit trail
 * rows, and returns the same AuditLogResponseDto page shape. findByFilters ANDs each non-blank
 * filter into one predicate that the page query and the count query share. Here
 * buildTargetSearchCondition matches free text against targetName. It parses a number up front and
 * compares it to the numeric sourceKey rather than to a string key.
 */
package com.torlaren.domain.admin.repository;

import com.torlaren.domain.admin.dto.AuditLogResponseDto;
import com.torlaren.domain.admin.entity.AuditTrail;
import com.torlaren.domain.admin.entity.QAuditTrail;
import com.torlaren.domain.common.model.Pagination;
import com.torlaren.global.model.PagingResponse;
import com.querydsl.core.BooleanBuilder;
import com.querydsl.core.types.Order;
import com.querydsl.core.types.OrderSpecifier;
import com.querydsl.jpa.impl.JPAQueryFactory;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import lombok.RequiredArgsConstructor;

import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.util.StringUtils;

@RequiredArgsConstructor
public class AuditTrailRepositoryCustomImpl implements AuditTrailRepositoryCustom {

    /**
     * Injected through the Lombok-generated constructor; it serves both the row query and the
     * count query.
     */
    private final JPAQueryFactory queryFactory;

    /**
     * Each filter is read through a String cast and is ignored when absent or blank. With an empty
     * map, the query returns all rows, newest first.
     */
    @Override
    public PagingResponse<List<AuditLogResponseDto>> findByFilters(Map<String, Object> filters, Pageable pageable) {
        QAuditTrail auditTrail = QAuditTrail.auditTrail;
        
        BooleanBuilder builder = new BooleanBuilder();
        
        String keyword = (String) filters.get("keyword");
        // The keyword is ORed across actor, type, action and the target logic. So a keyword such
        // as "hi" also matches every COLLECTION, SERIES, RECORD or HIERARCHY row.
        if (StringUtils.hasText(keyword)) {
            builder.and(
                auditTrail.actorName.containsIgnoreCase(keyword)
                    .or(auditTrail.targetType.containsIgnoreCase(keyword))
                    .or(auditTrail.actionType.containsIgnoreCase(keyword))
                    .or(buildTargetSearchCondition(auditTrail, keyword))
            );
        }

        String actorName = (String) filters.get("actorName");
        if (StringUtils.hasText(actorName)) {
            builder.and(auditTrail.actorName.containsIgnoreCase(actorName));
        }

        String targetType = (String) filters.get("targetType");
        if (StringUtils.hasText(targetType)) {
            builder.and(auditTrail.targetType.containsIgnoreCase(targetType));
        }

        String actionType = (String) filters.get("actionType");
        if (StringUtils.hasText(actionType)) {
            builder.and(auditTrail.actionType.containsIgnoreCase(actionType));
        }

        String targetKey = (String) filters.get("targetKey");
        // The targetKey filter goes only through the target logic: target name containing the
        // text, or a prefix/number match.
        if (StringUtils.hasText(targetKey)) {
            builder.and(buildTargetSearchCondition(auditTrail, targetKey));
        }

        String startDate = (String) filters.get("startDate");
        String endDate = (String) filters.get("endDate");
        // Both dates must be present in ISO yyyy-MM-dd form. Otherwise, or on a parse error, no
        // date condition is added.
        if (StringUtils.hasText(startDate) && StringUtils.hasText(endDate)) {
            try {
                LocalDateTime start = LocalDate.parse(startDate).atStartOfDay();
                // The upper bound is 23:59:59 with no fraction, so a row stamped later within that
                // final second falls outside the range.
                LocalDateTime end = LocalDate.parse(endDate).atTime(23, 59, 59);
                builder.and(auditTrail.createdAt.between(start, end));
            } catch (Exception e) {
                // 날짜 포맷 예외 무시
            }
        }

        OrderSpecifier<?> orderSpecifier = auditTrail.createdAt.desc();
        // Only the last recognized sort property is kept; unknown properties leave the createdAt
        // descending default.
        for (Sort.Order order : pageable.getSort()) {
            Order direction = order.isAscending() ? Order.ASC : Order.DESC;
            switch (order.getProperty()) {
                case "actorName" -> orderSpecifier = new OrderSpecifier<>(direction, auditTrail.actorName);
                case "targetType" -> orderSpecifier = new OrderSpecifier<>(direction, auditTrail.targetType);
                case "actionType" -> orderSpecifier = new OrderSpecifier<>(direction, auditTrail.actionType);
                case "createdAt" -> orderSpecifier = new OrderSpecifier<>(direction, auditTrail.createdAt);
            }
        }

        List<AuditTrail> results = queryFactory
                .selectFrom(auditTrail)
                .where(builder)
                .orderBy(orderSpecifier)
                .offset(pageable.getOffset())
                .limit(pageable.getPageSize())
                .fetch();

        Long total = queryFactory
                .select(auditTrail.count())
                .from(auditTrail)
                .where(builder)
                .fetchOne();

        List<AuditLogResponseDto> dtoList = results.stream()
                .map(AuditLogResponseDto::from)
                .toList();

        Pagination pagination = new Pagination();
        // Adds one to the zero-based Pageable page number. The total is the count query's result
        // under the same predicate.
        pagination.setPageInfo(
            pageable.getPageNumber() + 1, 
            pageable.getPageSize(), 
            -1, 
            10, 
            total.intValue()
        );

        return PagingResponse.<List<AuditLogResponseDto>>builder()
                .pagination(pagination)
                .listData(dtoList)
                .build();
    }

    /**
     * For "IM-0241" the tokens are IM and 0241; IM maps to ITEM and APPROVAL, and 0241 parses to
     * 241. The result is targetName contains "IM-0241" OR (targetType in ITEM, APPROVAL AND
     * sourceKey = 241). Because the comparison is numeric, leading zeros never matter.
     */
    private BooleanBuilder buildTargetSearchCondition(QAuditTrail auditTrail, String text) {
        BooleanBuilder targetBuilder = new BooleanBuilder();
        if (!StringUtils.hasText(text)) return targetBuilder;

        BooleanBuilder mainBuilder = new BooleanBuilder();
        mainBuilder.or(auditTrail.targetName.containsIgnoreCase(text));

        // Splitting on hyphen or space makes "IM-241" and "IM 241" equivalent; blank pieces are
        // discarded.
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
        Long digitVal = null;

        // Later tokens win, so "IM 5 HI 7" keeps prefix HI and value 7.
        for (String token : tokens) {
            if (token.matches("\\d+")) {
                // Only an overflow past Long.MAX_VALUE can fail here. The token is then dropped,
                // and any earlier digit value stays.
                try {
                    digitVal = Long.parseLong(token);
                } catch (NumberFormatException e) {
                    // parsing 실패 시 무시
                }
            } else {
                List<String> matchedTypes = getTypesForPrefix(token);
                if (matchedTypes != null) {
                    prefixToken = token;
                    types = matchedTypes;
                }
            }
        }
        
        if (prefixToken != null && digitVal != null) {
            // 조합 검색 (예: IM 241)
            BooleanBuilder comboBuilder = new BooleanBuilder();
            comboBuilder.and(auditTrail.targetType.in(types));
            comboBuilder.and(auditTrail.sourceKey.eq(digitVal));
            mainBuilder.or(comboBuilder);
        } else if (prefixToken != null) {
            // 프리픽스 검색 (예: IM)
            BooleanBuilder prefixBuilder = new BooleanBuilder();
            prefixBuilder.and(auditTrail.targetType.in(types));
            mainBuilder.or(prefixBuilder);
        } else if (digitVal != null) {
            // 숫자 검색 (예: 241)
            BooleanBuilder digitBuilder = new BooleanBuilder();
            // With no prefix, the number matches sourceKey across all target types.
            digitBuilder.and(auditTrail.sourceKey.eq(digitVal));
            mainBuilder.or(digitBuilder);
        }

        targetBuilder.and(mainBuilder);
        return targetBuilder;
    }

    /**
     * Translates an upper-case prefix into its targetType values. A null result marks the token as
     * not a prefix, so it adds nothing beyond the targetName match.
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
