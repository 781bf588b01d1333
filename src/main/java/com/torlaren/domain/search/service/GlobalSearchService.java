/*
 * Runs a global search over four JPA entities with Querydsl. search picks the mode. A keyword that
 * is a code prefix (IM, HI, AU or CP, alone or followed by a hyphen) queries only that entity by
 * key range. Any other keyword runs a case-insensitive name match on all four entities. Each
 * per-entity method rebuilds its own where clause through extractDigits and addKeyCondition, then
 * maps the rows to GlobalSearchResult with a zero-padded ten-digit code and a link.
 */
package com.torlaren.domain.search.service;

import com.torlaren.domain.authority.entity.QAuthority;
import com.torlaren.domain.copyright.entity.QCopyright;
import com.torlaren.domain.hierarchy.entity.QHierarchy;
import com.torlaren.domain.item.entity.QItemVersion;
import com.torlaren.domain.search.dto.GlobalSearchResult;
import com.querydsl.core.BooleanBuilder;
import com.querydsl.core.types.dsl.NumberPath;
import com.querydsl.jpa.impl.JPAQueryFactory;

import java.util.ArrayList;
import java.util.List;

import lombok.RequiredArgsConstructor;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * All queries run inside the read-only transaction opened around the public search call.
 */
@Service
@RequiredArgsConstructor
@Transactional(readOnly = true)
public class GlobalSearchService {

    private final JPAQueryFactory queryFactory;

    /**
     * Row cap when a code prefix limits the search to a single entity.
     */
    private static final int LIMIT_PREFIX = 50;
    /**
     * Per-entity cap in name mode, so a name search returns at most 4 × 5 = 20 rows.
     */
    private static final int LIMIT_NAME   = 5;

    public List<GlobalSearchResult> search(String keyword) {
        // Trimming is needed because extractDigits compares the whole keyword with the bare
        // prefix: " im " must become "im" to be recognised. The trimmed text is also what the name
        // match uses.
        String kw = keyword.trim();

        // A code prefix ("IM", "Im-12"), matched case-insensitively, limits the search to that one
        // table with up to 50 rows; a name that merely starts with those letters searches all four.
        if (extractDigits(kw, "IM-") != null) return searchItems(kw, LIMIT_PREFIX);
        if (extractDigits(kw, "HI-") != null) return searchHierarchies(kw, LIMIT_PREFIX);
        if (extractDigits(kw, "AU-") != null) return searchAuthorities(kw, LIMIT_PREFIX);
        if (extractDigits(kw, "CP-") != null) return searchCopyrights(kw, LIMIT_PREFIX);

        // Name-mode blocks are joined in fixed order, items first. Each block keeps its own
        // key-descending order, and the combined list is not re-sorted.
        List<GlobalSearchResult> results = new ArrayList<>();
        results.addAll(searchItems(kw, LIMIT_NAME));
        results.addAll(searchHierarchies(kw, LIMIT_NAME));
        results.addAll(searchAuthorities(kw, LIMIT_NAME));
        results.addAll(searchCopyrights(kw, LIMIT_NAME));
        return results;
    }

    /**
     * prefix 뒤 숫자 부분을 추출한다.
     *   "IM-001", "im-001" → prefix="IM-" → "001"
     *   "HI-002"           → prefix="HI-" → "002"
     * 숫자 부분이 없거나 prefix만 있으면("IM", "IM-") 빈 문자열("") 반환
     * prefix가 없으면(일반 이름 검색) null 반환
     */
    private String extractDigits(String kw, String prefix) {
        // Upper-casing lets "im-12" and "IM-12" match alike. Non-digits after the prefix are
        // dropped, so "IM-1a2" yields "12" and "IM-abc" yields "", which addKeyCondition treats as
        // no key filter.
        String upper = kw.toUpperCase();
        if (upper.startsWith(prefix)) {
            return upper.substring(prefix.length()).replaceAll("[^0-9]", "");
        }
        // prefix 자체가 "IM-"이고 입력이 "IM"만 온 경우 → 빈 문자열 반환 (전체 조회)
        String base = prefix.endsWith("-") ? prefix.substring(0, prefix.length() - 1) : prefix;
        // A keyword such as "IMAGE" neither starts with "IM-" nor equals "IM", so it falls through
        // to null and is searched by name.
        if (upper.equals(base)) {
            return "";
        }
        return null;
    }

    /**
     * 입력된 숫자를 10자리 키의 앞자리로 보고 범위 조건을 건다.
     *
     * 예) 숫자 "1" 입력 (1자리)   → BETWEEN 1000000000 AND 1999999999
     * 예) 숫자 "104" 입력 (3자리) → BETWEEN 1040000000 AND 1049999999
     */
    private void addKeyCondition(BooleanBuilder where, String digits, NumberPath<Long> keyPath) {
        if (digits.isEmpty()) {
            // 숫자 없이 prefix만 → 전체
            return;
        }
        // 자릿수에 맞게 범위를 계산 (최대 10자리 기준)
        // digits 길이(n)만큼 고정, 나머지 자릿수는 0/9 채움
        int n = Math.min(digits.length(), 10);
        // Digits beyond the tenth are ignored, so the parsed value always fits in a long. Leading
        // zeros keep their place: "0012" gives n=4, parsed=12 and power=10^6, so the range is
        // 12000000 to 12999999, the keys shown as IM-0012xxxxxx.
        long parsed = Long.parseLong(digits.substring(0, n));

        long power = 1L;
        for (int i = 0; i < 10 - n; i++) power *= 10L;

        long low  = parsed * power;
        long high = low + power - 1;

        // With all ten digits given, power stays 1 and low equals high, so "1040000007" becomes
        // eq(1040000007) instead of a one-value range.
        if (low == high) {
            where.and(keyPath.eq(low));
        } else {
            where.and(keyPath.between(low, high));
        }
    }

    // ── ItemVersion ───────────────────────────────────────────────
    private List<GlobalSearchResult> searchItems(String kw, int limit) {
        // The filter and accessId use the parent item's key, while the link carries the item
        // version key.
        QItemVersion iv = QItemVersion.itemVersion;
        BooleanBuilder where = new BooleanBuilder();
        String digits = extractDigits(kw, "IM-");

        // null means name mode. Otherwise the digits, possibly empty, give a key range or no
        // filter at all.
        if (digits == null) {
            where.and(iv.itemName.containsIgnoreCase(kw));
        } else {
            addKeyCondition(where, digits, iv.item.itemKey);
        }

        // Rows are ordered by key descending before the limit is applied, so a bare prefix such as
        // "IM" returns the highest keys.
        return queryFactory
                .select(iv.item.itemKey, iv.itemVersionKey, iv.itemName, iv.categoryType)
                .from(iv)
                .where(where)
                .orderBy(iv.item.itemKey.desc())
                .limit(limit)
                .fetch()
                .stream()
                .map(t -> new GlobalSearchResult(
                        "Item",
                        String.format("IM-%010d", t.get(iv.item.itemKey)),
                        t.get(iv.itemName),
                        t.get(iv.categoryType),
                        "/resource/items/detail?itemVersionKey=" + t.get(iv.itemVersionKey)
                ))
                .toList();
    }

    // ── Hierarchy ────────────────────────────────────────────────
    private List<GlobalSearchResult> searchHierarchies(String kw, int limit) {
        // meta is the level's name(), or null when the hierarchy has no level.
        QHierarchy h = QHierarchy.hierarchy;
        BooleanBuilder where = new BooleanBuilder();
        String digits = extractDigits(kw, "HI-");

        if (digits == null) {
            where.and(h.hierarchyName.containsIgnoreCase(kw));
        } else {
            addKeyCondition(where, digits, h.hierarchyKey);
        }

        return queryFactory
                .select(h.hierarchyKey, h.hierarchyName, h.level)
                .from(h)
                .where(where)
                .orderBy(h.hierarchyKey.desc())
                .limit(limit)
                .fetch()
                .stream()
                .map(t -> new GlobalSearchResult(
                        "Hierarchy",
                        String.format("HI-%010d", t.get(h.hierarchyKey)),
                        t.get(h.hierarchyName),
                        t.get(h.level) != null ? t.get(h.level).name() : null,
                        "/resource/hierarchy/detail?hierarchyKey=" + t.get(h.hierarchyKey)
                ))
                .toList();
    }

    // ── Authority ─────────────────────────────────────────────────
    private List<GlobalSearchResult> searchAuthorities(String kw, int limit) {
        // Authority hits all link to the fixed /reference/authority page, which carries no key.
        // meta is the nature's name() or null.
        QAuthority a = QAuthority.authority;
        BooleanBuilder where = new BooleanBuilder();
        String digits = extractDigits(kw, "AU-");

        if (digits == null) {
            where.and(a.authoritiesName.containsIgnoreCase(kw));
        } else {
            addKeyCondition(where, digits, a.authoritiesKey);
        }

        return queryFactory
                .select(a.authoritiesKey, a.authoritiesName, a.authoritiesNature)
                .from(a)
                .where(where)
                .orderBy(a.authoritiesKey.desc())
                .limit(limit)
                .fetch()
                .stream()
                .map(t -> new GlobalSearchResult(
                        "Authority",
                        String.format("AU-%010d", t.get(a.authoritiesKey)),
                        t.get(a.authoritiesName),
                        t.get(a.authoritiesNature) != null ? t.get(a.authoritiesNature).name() : null,
                        "/reference/authority"
                ))
                .toList();
    }

    // ── Copyright ────────────────────────────────────────────────
    private List<GlobalSearchResult> searchCopyrights(String kw, int limit) {
        QCopyright c = QCopyright.copyright;
        BooleanBuilder where = new BooleanBuilder();
        String digits = extractDigits(kw, "CP-");

        if (digits == null) {
            where.and(c.copyrightName.containsIgnoreCase(kw));
        } else {
            addKeyCondition(where, digits, c.copyrightKey);
        }

        return queryFactory
                .select(c.copyrightKey, c.copyrightName)
                .from(c)
                .where(where)
                .orderBy(c.copyrightKey.desc())
                .limit(limit)
                .fetch()
                .stream()
                .map(t -> new GlobalSearchResult(
                        "Copyright",
                        String.format("CP-%010d", t.get(c.copyrightKey)),
                        t.get(c.copyrightName),
                        null,
                        "/reference/copyright/detail/" + t.get(c.copyrightKey)
                ))
                .toList();
    }
}
