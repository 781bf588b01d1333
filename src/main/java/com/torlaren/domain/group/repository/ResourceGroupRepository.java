/*
 * Persists and queries the whole lifecycle of a resource group ingest: group creation, CSV row
 * validation, confirmation into items and digital objects, failure chains for retries, result,
 * detail and list reads, and deletion. Confirm and retry share one path: each row is validated
 * again, checked for duplicate names, matched to ZIP objects by rowIndex and then turned into an
 * ItemVersion, and any failure is written as a ResourceGroupFailure. Failure rows form chains
 * through rootFailureKey and attemptNo, and a resolved timestamp closes a row. A FileMoves
 * instance created per confirm collects copied files, and its finish call ties their cleanup to
 * the outcome of the surrounding transaction.
 */
package com.torlaren.domain.group.repository;

import static com.torlaren.global.utils.object.EcoStringUtil.digitsOf;

import com.torlaren.domain.admin.entity.QUser;
import com.torlaren.domain.admin.entity.User;
import com.torlaren.domain.authority.entity.Authority;
import com.torlaren.domain.code.entity.CategoryCodeConst;
import com.torlaren.domain.common.model.Pagination;
import com.torlaren.domain.digital.entity.DigitalObject;
import com.torlaren.domain.group.entity.QResourceGroup;
import com.torlaren.domain.group.entity.QResourceGroupFailure;
import com.torlaren.domain.group.entity.ResourceGroup;
import com.torlaren.domain.group.entity.ResourceGroupFailure;
import com.torlaren.domain.group.enums.IngestCategory;
import com.torlaren.domain.group.enums.IngestStatus;
import com.torlaren.domain.group.enums.MatchStatus;
import com.torlaren.domain.group.enums.RowStatus;
import com.torlaren.domain.group.model.request.GroupSearchCondition;
import com.torlaren.domain.group.model.request.ObjectConfirmRequest;
import com.torlaren.domain.group.model.response.GroupDetailResponse;
import com.torlaren.domain.group.model.response.GroupItemSummary;
import com.torlaren.domain.group.model.response.GroupListItem;
import com.torlaren.domain.group.model.response.IngestObjectData;
import com.torlaren.domain.group.model.response.IngestResultResponse;
import com.torlaren.domain.group.model.response.IngestRowData;
import com.torlaren.domain.item.entity.Item;
import com.torlaren.domain.item.entity.ItemDigitalObject;
import com.torlaren.domain.item.entity.ItemVersion;
import com.torlaren.domain.item.entity.QItemDigitalObject;
import com.torlaren.domain.item.entity.QItemVersion;
import com.torlaren.domain.item.enums.ApprovalStatus;
import com.torlaren.domain.item.enums.PublicVisibility;
import com.torlaren.domain.user.model.code.MenuCode;
import com.torlaren.global.error.exception.BusinessException;
import com.torlaren.global.error.exception.Custom404Exception;
import com.torlaren.global.error.exception.CustomIllegalArgumentException;
import com.torlaren.global.model.PagingResponse;
import com.torlaren.global.model.YesOrNo;
import com.torlaren.global.utils.ScopePolicyEngine;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.querydsl.core.BooleanBuilder;
import com.querydsl.core.Tuple;
import com.querydsl.core.types.Order;
import com.querydsl.core.types.OrderSpecifier;
import com.querydsl.jpa.JPAExpressions;
import com.querydsl.jpa.impl.JPAQueryFactory;

import jakarta.persistence.EntityManager;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Repository;
import org.springframework.transaction.support.TransactionSynchronization;
import org.springframework.transaction.support.TransactionSynchronizationManager;
import org.springframework.util.StringUtils;

/**
 * 리소스 그룹 수집(인제스트) 저장소: 그룹 생성, CSV 행 검증, 확정(아이템/디지털 객체 생성, 실패 행 기록),
 * 재수집, 결과/목록/상세 조회, 삭제.
 *
 * <p>파일은 임시 폴더에서 디지털 객체 폴더로 복사되고, 트랜잭션이 커밋되면 임시 파일을, 롤백되면
 * 복사본을 지운다.</p>
 */
@Slf4j
@Repository
@RequiredArgsConstructor
public class ResourceGroupRepository {

    /**
     * Splits a cell that holds several authority names; "A; B ;" yields A and B because splitNames
     * trims each part and drops empty ones.
     */
    private static final String SEP = ";";
    /**
     * This exact text is also what withoutDuplicateReason removes, so changing it in one place
     * breaks the stripping in the other.
     */
    private static final String DUPLICATE_REASON = "이미 존재하는 아이템 이름";
    /**
     * Allowed execute modes, compared after upper-casing so "all" is accepted too.
     */
    private static final Set<String> MODES = Set.of("ALL", "SUCCESS_ONLY");

    /**
     * Used for persist, find and the JPQL queries; the group, item and file writes all share its
     * persistence context.
     */
    private final EntityManager em;
    private final JPAQueryFactory queryFactory;
    /**
     * Supplies the read-scope predicate that findGroupList always adds.
     */
    private final ScopePolicyEngine scopePolicyEngine;
    /**
     * Serializes the authority JSON stored on each new ItemVersion.
     */
    private final ObjectMapper objectMapper;

    // ─────────────────────────────────── 생성 / 실행 ───────────────────────────────────

    public ResourceGroup createGroup(IngestCategory category) {
        // Every new group starts in UPLOADED; category and status are the only fields set here.
        ResourceGroup group = ResourceGroup.builder()
                .ingestCategory(category)
                .ingestStatus(IngestStatus.UPLOADED)
                .build();
        em.persist(group);
        return group;
    }

    /**
     * A null mode skips the mode check and is passed to group.execute unchanged. The check
     * upper-cases the mode, but the original text is what gets stored.
     */
    public void executeIngest(Long resourceGroupKey, String mode) {
        ResourceGroup group = findResourceGroup(resourceGroupKey);
        if (mode != null && !MODES.contains(mode.toUpperCase())) {
            throw new CustomIllegalArgumentException("실행 모드는 ALL 또는 SUCCESS_ONLY 입니다: " + mode);
        }
        // Only COMPLETED is refused, so a group in UPLOADED or EXECUTED can be executed again.
        if (group.getIngestStatus() == IngestStatus.COMPLETED) {
            throw new BusinessException("이미 완료된 수집입니다.");
        }
        group.execute(mode);
    }

    /**
     * Shared existence check: most public methods call it first, so an unknown key always ends in
     * Custom404Exception.
     */
    public ResourceGroup findResourceGroup(Long resourceGroupKey) {
        QResourceGroup rg = QResourceGroup.resourceGroup;
        ResourceGroup group = queryFactory.selectFrom(rg)
                .where(rg.resourceGroupKey.eq(resourceGroupKey))
                .fetchOne();
        if (group == null) {
            throw new Custom404Exception("리소스 그룹을 찾을 수 없습니다. (resourceGroupKey=" + resourceGroupKey + ")");
        }
        return group;
    }

    // ─────────────────────────────────── 행 검증 ───────────────────────────────────

    /**
     * CSV 데이터 행 검증. 열 순서: itemName, institutionId, authorityPerson, authorityRegion,
     * copyrightType, objectNames, zipName. 모든 칸이 빈 행은 건너뛴다(행 번호는 유지).
     */
    public List<IngestRowData> validateCsvRows(String[][] rawRows) {
        // rawRows itself must not be null. A null row counts as blank, cells past the seventh are
        // ignored and short rows are padded with null. The index still advances over skipped rows,
        // so data, blank, data gives rowIndex 1 and 3.
        List<IngestRowData> result = new ArrayList<>();
        for (int i = 0; i < rawRows.length; i++) {
            String[] raw = rawRows[i];
            String[] cells = new String[7];
            boolean blank = true;
            for (int c = 0; c < cells.length; c++) {
                // Whitespace-only cells become null, so a row of spaces counts as blank.
                cells[c] = raw != null && c < raw.length ? trimToNull(raw[c]) : null;
                if (cells[c] != null) blank = false;
            }
            if (blank) continue;
            result.add(validateRow(i + 1, cells[0], cells[1], cells[2], cells[3], cells[4], cells[5], cells[6], null));
        }
        return result;
    }

    /** 재수집 행 검증 (화면에서 고친 실패 행). failureKey 는 그대로 유지된다. */
    public List<IngestRowData> validateRetryRows(List<IngestRowData> rows) {
        // A null list gives an empty result; otherwise the rows are validated again in the order
        // sent, and each keeps its rowIndex and failureKey.
        if (rows == null) return List.of();
        return rows.stream()
                .map(r -> validateRow(r.rowIndex(), trimToNull(r.itemName()), trimToNull(r.institutionId()),
                        trimToNull(r.authorityPerson()), trimToNull(r.authorityRegion()),
                        trimToNull(r.copyrightType()), trimToNull(r.objectNames()), trimToNull(r.zipName()),
                        r.failureKey()))
                .toList();
    }

    /**
     * Collects every reason instead of stopping at the first and joins them with ", "; a missing
     * item name together with a missing ZIP name yields two reasons in one string.
     * itemNameDuplicate is always false here because the duplicate check happens only in
     * ingestRow.
     */
    private IngestRowData validateRow(Integer rowIndex, String itemName, String institutionId,
                                      String authorityPerson, String authorityRegion, String copyrightType,
                                      String objectNames, String zipName, Long failureKey) {
        List<String> reasons = new ArrayList<>();
        if (itemName == null) {
            reasons.add("아이템 이름 누락");
        } else if (itemName.length() > 200) {
            reasons.add("아이템 이름 200자 초과");
        }
        if (institutionId != null && institutionId.length() > 100) {
            reasons.add("기관 ID 100자 초과");
        }
        // Runs one query per authority name, so a cell with five names costs five lookups.
        List<String> missingPersons = missingAuthorities(authorityPerson, CategoryCodeConst.PEOPLE_ORGANIZATION);
        if (!missingPersons.isEmpty()) {
            reasons.add("존재하지 않는 인물/단체 전거: " + String.join(", ", missingPersons));
        }
        List<String> missingRegions = missingAuthorities(authorityRegion, CategoryCodeConst.PLACES);
        if (!missingRegions.isEmpty()) {
            reasons.add("존재하지 않는 지역 전거: " + String.join(", ", missingRegions));
        }
        if (copyrightType != null && copyrightType.length() > 100) {
            reasons.add("저작권 유형 100자 초과");
        }
        if (objectNames == null) {
            reasons.add("오브젝트 파일명 누락");
        } else if (objectNames.length() > 500) {
            reasons.add("오브젝트 파일명 500자 초과");
        }
        if (zipName == null) {
            reasons.add("ZIP 파일명 누락");
        } else if (zipName.length() > 200) {
            reasons.add("ZIP 파일명 200자 초과");
        }
        // A row is SUCCESS exactly when no reason was collected; failReason is null then.
        boolean failed = !reasons.isEmpty();
        return new IngestRowData(rowIndex, itemName, institutionId, authorityPerson, authorityRegion,
                copyrightType, objectNames, zipName,
                failed ? RowStatus.FAILED : RowStatus.SUCCESS,
                failed ? String.join(", ", reasons) : null,
                !missingPersons.isEmpty(), !missingRegions.isEmpty(), false, failureKey);
    }

    /** ";" 로 나뉜 전거명 중 해당 유형에 없는 이름 목록. */
    private List<String> missingAuthorities(String names, CategoryCodeConst type) {
        // Keeps the order of the cell and any repeated names, and it is empty when names is null.
        List<String> missing = new ArrayList<>();
        for (String name : splitNames(names)) {
            if (findAuthority(name, type) == null) missing.add(name);
        }
        return missing;
    }

    /**
     * Needs an exact name match plus a type code equal to the enum name. Several matches resolve
     * to the lowest authoritiesKey through ORDER BY and a limit of one.
     */
    private Authority findAuthority(String name, CategoryCodeConst type) {
        List<Authority> found = em.createQuery(
                        "SELECT a FROM Authority a WHERE a.authoritiesName = :name "
                                + "AND a.authoritiesType.code = :code ORDER BY a.authoritiesKey", Authority.class)
                .setParameter("name", name)
                .setParameter("code", type.name())
                .setMaxResults(1)
                .getResultList();
        return found.isEmpty() ? null : found.get(0);
    }

    // ─────────────────────────────────── 확정 ───────────────────────────────────

    /**
     * 최초 확정: SUCCESS 행마다 아이템(버전 1, 검토중, groupKey) 과 매칭된 디지털 객체를 만들고,
     * FAILED 행과 확정 시점에 실패한 행은 1차 실패 행으로 기록한 뒤 그룹을 완료한다.
     */
    public void confirmObjects(Long resourceGroupKey, ObjectConfirmRequest request, User user,
                               List<IngestRowData> successRows, List<IngestRowData> failedRows,
                               List<IngestObjectData> allObjects, String tempDir, String finalDir) {
        // Only EXECUTED groups can be confirmed; a group in UPLOADED or COMPLETED is refused
        // before anything is written.
        ResourceGroup group = findResourceGroup(resourceGroupKey);
        if (group.getIngestStatus() != IngestStatus.EXECUTED) {
            throw new BusinessException("EXECUTED 상태의 수집만 확정할 수 있습니다.");
        }
        // The group name is trimmed first, so it must hold 1 to 200 characters after trimming.
        String groupName = trimToNull(request.groupName());
        if (groupName == null) {
            throw new BusinessException("그룹명을 입력하세요.");
        }
        if (groupName.length() > 200) {
            throw new BusinessException("그룹명은 200자 이하여야 합니다.");
        }

        // A single FileMoves per confirm lets rows that match the same file share one
        // DigitalObject.
        FileMoves moves = new FileMoves(tempDir, finalDir);
        // Shared across the loop, so within one batch the first row with a given name proceeds and
        // later rows with that name fail as duplicates.
        Set<String> seenNames = new HashSet<>();
        for (IngestRowData row : successRows) {
            Outcome outcome = ingestRow(group, row, user, allObjects, moves, seenNames);
            if (outcome.reason() != null) {
                // A success row that fails here becomes attempt 1 with no root, the same as a row
                // that failed at CSV validation.
                em.persist(failureOf(resourceGroupKey, row, outcome.reason(), null, 1));
            }
        }
        for (IngestRowData row : failedRows) {
            // These rows are stored with the failReason the client sent; they are not validated
            // again.
            em.persist(failureOf(resourceGroupKey, row, row.failReason(), null, 1));
        }
        // Completion comes after all rows are written, so an exception on any row rolls back the
        // status change as well.
        group.complete(groupName);
        // Must run last so that every copied file is already in the lists it registers for
        // cleanup.
        moves.finish();
    }

    /**
     * 재수집 확정: 각 행은 원본 실패 행(failureKey)의 다음 차수 행으로 기록되고, 이전 차수 행은 마감된다.
     * 성공한 행은 아이템을 만들고 새 차수 행과 이전 행 모두 그 ItemVersion 키로 해소된다.
     */
    public void confirmRetry(Long resourceGroupKey, ObjectConfirmRequest request, User user,
                             List<IngestRowData> successRows, List<IngestRowData> failedRows,
                             List<IngestObjectData> allObjects, String tempDir, String finalDir) {
        // Unlike the first confirm, this path makes no status check on the group.
        ResourceGroup group = findResourceGroup(resourceGroupKey);
        Map<Long, ResourceGroupFailure> previous = new HashMap<>();
        // Every failureKey in request.rows is checked before any write, so one foreign or already
        // resolved key aborts the whole retry before items are created or files copied.
        for (IngestRowData row : request.rows()) {
            if (row.failureKey() == null) continue;
            ResourceGroupFailure prev = em.find(ResourceGroupFailure.class, row.failureKey());
            // Besides a missing row, a row that belongs to another group is also reported as not
            // found.
            if (prev == null || !resourceGroupKey.equals(prev.getResourceGroupKey())) {
                throw new Custom404Exception("이 그룹의 실패 행이 아닙니다. (failureKey=" + row.failureKey() + ")");
            }
            if (prev.getResolvedAt() != null) {
                throw new BusinessException("이미 해소된 실패 행입니다. (failureKey=" + row.failureKey() + ")");
            }
            previous.put(prev.getFailureKey(), prev);
        }

        FileMoves moves = new FileMoves(tempDir, finalDir);
        Set<String> seenNames = new HashSet<>();
        for (IngestRowData row : successRows) {
            Outcome outcome = ingestRow(group, row, user, allObjects, moves, seenNames);
            // A row without a failureKey, or with one that request.rows did not contain, gets a
            // null prev here.
            recordAttempt(resourceGroupKey, row, previous.get(row.failureKey()), outcome.reason(), outcome.itemVersionKey());
        }
        for (IngestRowData row : failedRows) {
            // Client-reported failures still extend the chain, with no item version key.
            recordAttempt(resourceGroupKey, row, previous.get(row.failureKey()), row.failReason(), null);
        }
        moves.finish();
    }

    /**
     * Example: prev has key 10, no root and attempt 1, so the new row gets root 10 and attempt 2;
     * a later retry from key 15 with root 10 and attempt 2 gives root 10 and attempt 3.
     */
    private void recordAttempt(Long resourceGroupKey, IngestRowData row, ResourceGroupFailure prev,
                               String reason, Long itemVersionKey) {
        if (prev == null) {
            // 원본 실패 행이 없는 행: 성공이면 기록할 것이 없고, 실패면 1차 실패 행이 된다.
            if (reason != null) em.persist(failureOf(resourceGroupKey, row, reason, null, 1));
            return;
        }
        // The original row has no root of its own, so its own key becomes the root of the chain.
        Long root = prev.getRootFailureKey() != null ? prev.getRootFailureKey() : prev.getFailureKey();
        ResourceGroupFailure next = failureOf(resourceGroupKey, row, reason, root, prev.getAttemptNo() + 1);
        em.persist(next);
        // Only a successful attempt resolves the new row; a failed one stays open for the next
        // retry.
        if (reason == null) {
            next.resolve(itemVersionKey);
        }
        // Called on every path with a prev, with a null key when the retry failed.
        prev.resolve(itemVersionKey);
    }

    /**
     * Cuts each value to a fixed length (200, 100 or 500) so that oversized input, including
     * authority text that validation never limits, can still be stored.
     */
    private ResourceGroupFailure failureOf(Long resourceGroupKey, IngestRowData row, String reason,
                                           Long rootFailureKey, int attemptNo) {
        return ResourceGroupFailure.builder()
                .resourceGroupKey(resourceGroupKey)
                .rootFailureKey(rootFailureKey)
                .attemptNo(attemptNo)
                .itemName(truncate(row.itemName(), 200))
                .institutionId(truncate(row.institutionId(), 100))
                .authorityPerson(truncate(row.authorityPerson(), 500))
                .authorityRegion(truncate(row.authorityRegion(), 500))
                .copyrightType(truncate(row.copyrightType(), 100))
                .objectNames(truncate(row.objectNames(), 500))
                .zipName(truncate(row.zipName(), 200))
                .failReason(truncate(reason, 500))
                .build();
    }

    /**
     * A null reason means success; every failure return carries a null itemVersionKey.
     */
    private record Outcome(Long itemVersionKey, String reason) {}

    /**
     * 한 행을 다시 검증하고(화면이 보낸 값이므로), 매칭된 오브젝트가 있으면 아이템을 만든다.
     * 실패하면 사유를, 성공하면 ItemVersion 키를 돌려준다.
     */
    private Outcome ingestRow(ResourceGroup group, IngestRowData sent, User user,
                              List<IngestObjectData> allObjects, FileMoves moves, Set<String> seenNames) {
        // Client values are trimmed and checked again, and the failureKey is carried over
        // unchanged.
        IngestRowData row = validateRow(sent.rowIndex(), trimToNull(sent.itemName()), trimToNull(sent.institutionId()),
                trimToNull(sent.authorityPerson()), trimToNull(sent.authorityRegion()), trimToNull(sent.copyrightType()),
                trimToNull(sent.objectNames()), trimToNull(sent.zipName()), sent.failureKey());
        if (row.rowStatus() == RowStatus.FAILED) {
            return new Outcome(null, row.failReason());
        }
        // The in-batch set is checked first, and the short circuit skips the database query for a
        // name already seen in this batch.
        if (!seenNames.add(row.itemName()) || itemNameExists(row.itemName())) {
            return new Outcome(null, DUPLICATE_REASON);
        }
        // Matching is by rowIndex, so the index the ZIP upload assigned must be the same as the
        // one sent at confirm; MISSED objects and objects with a null index are ignored.
        List<IngestObjectData> objects = allObjects.stream()
                .filter(o -> o.matchStatus() == MatchStatus.MATCHED)
                .filter(o -> o.matchedRowIndex() != null && o.matchedRowIndex().equals(row.rowIndex()))
                .toList();
        if (objects.isEmpty()) {
            return new Outcome(null, "매칭된 오브젝트 파일 없음");
        }
        return new Outcome(createItem(group, row, user, objects, moves), null);
    }

    /**
     * Versions in INREVIEW, APPROVED or PUBLISHED block a name; versions in any other status do
     * not.
     */
    private boolean itemNameExists(String itemName) {
        QItemVersion v = QItemVersion.itemVersion;
        return queryFactory.selectOne().from(v)
                .where(v.itemName.eq(itemName),
                        v.approvalStatus.in(ApprovalStatus.INREVIEW, ApprovalStatus.APPROVED, ApprovalStatus.PUBLISHED))
                .fetchFirst() != null;
    }

    /**
     * Creates the Item, its first ItemVersion and one link per distinct matched file, then returns
     * the generated version key.
     */
    private Long createItem(ResourceGroup group, IngestRowData row, User user,
                            List<IngestObjectData> objects, FileMoves moves) {
        // One timestamp is shared by the Item and its ItemVersion.
        LocalDateTime now = LocalDateTime.now();
        Item item = Item.builder()
                .createdBy(user)
                .createdAt(now)
                .build();
        em.persist(item);

        // categoryType is the lower-cased category name, so MOVABLE is stored as movable. New
        // versions start private and INREVIEW and carry the group key.
        ItemVersion version = ItemVersion.builder()
                .item(item)
                .submitter(user)
                .institution(user.getInstitution())
                .versionNo(1)
                .itemName(row.itemName())
                .categoryType(group.getIngestCategory().name().toLowerCase())
                .publicVisibility(PublicVisibility.PRIVATE)
                .copyrightType(row.copyrightType())
                .institutionId(row.institutionId())
                .authorityData(buildAuthorityData(row))
                .unescoListed(YesOrNo.N)
                .approvalStatus(ApprovalStatus.INREVIEW)
                .isActive(YesOrNo.Y)
                .groupKey(group.getResourceGroupKey())
                .createdAt(now)
                .build();
        em.persist(version);

        // 썸네일 지정이 없으면 첫 파일을 대표로 삼는다.
        boolean anyThumbnail = objects.stream().anyMatch(IngestObjectData::thumbnail);
        // A file listed twice for the same row is linked only once.
        Set<String> linked = new HashSet<>();
        for (int i = 0; i < objects.size(); i++) {
            IngestObjectData o = objects.get(i);
            if (!linked.add(o.objectUuidName())) continue;
            // Returns the cached DigitalObject when another row already copied this file.
            DigitalObject digitalObject = moves.digitalObjectFor(o, user);
            // With no thumbnail flags, only index 0 is marked; with flags, every flagged file is
            // marked, so two flagged files give two thumbnails.
            boolean thumbnail = anyThumbnail ? o.thumbnail() : i == 0;
            // isPublic and isVisible both come from the single publicAccess flag.
            em.persist(ItemDigitalObject.builder()
                    .itemVersion(version)
                    .digitalObject(digitalObject)
                    .isPublic(yn(o.publicAccess()))
                    .isVisible(yn(o.publicAccess()))
                    .isDownloadable(yn(o.downloadable()))
                    .isThumbnail(yn(thumbnail))
                    .build());
        }
        // Flushing sends the inserts so the generated version key can be read.
        em.flush();
        return version.getItemVersionKey();
    }

    /** 전거명 → {"peopleOrg":[{"key":..,"name":..}],"place":[...]} (아이템 등록과 같은 키). */
    private String buildAuthorityData(IngestRowData row) {
        // LinkedHashMap keeps peopleOrg ahead of place in the JSON. Unknown names are skipped, and
        // a row with no known authority stores null.
        Map<String, List<Map<String, Object>>> data = new LinkedHashMap<>();
        putAuthorities(data, "peopleOrg", row.authorityPerson(), CategoryCodeConst.PEOPLE_ORGANIZATION);
        putAuthorities(data, "place", row.authorityRegion(), CategoryCodeConst.PLACES);
        if (data.isEmpty()) return null;
        try {
            return objectMapper.writeValueAsString(data);
        } catch (JsonProcessingException e) {
            throw new BusinessException("전거 데이터 변환 실패: " + e.getMessage());
        }
    }

    /**
     * Each entry holds the key and stored name of the authority, and an empty list leaves the key
     * out of the map.
     */
    private void putAuthorities(Map<String, List<Map<String, Object>>> data, String key,
                                String names, CategoryCodeConst type) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (String name : splitNames(names)) {
            Authority a = findAuthority(name, type);
            if (a == null) continue;
            Map<String, Object> entry = new LinkedHashMap<>();
            entry.put("key", a.getAuthoritiesKey());
            entry.put("name", a.getAuthoritiesName());
            list.add(entry);
        }
        if (!list.isEmpty()) data.put(key, list);
    }

    /**
     * 확정 한 번에 옮길 파일들. 임시 파일은 디지털 객체 폴더로 복사되고, 커밋 후 임시 파일이,
     * 롤백 후 복사본이 지워진다. 한 파일이 여러 행에 매칭되면 디지털 객체 하나를 함께 쓴다.
     */
    private final class FileMoves {
        /**
         * Absolute, normalized path; source paths are compared with it to keep files inside the
         * folder.
         */
        private final Path tempDir;
        private final Path finalDir;
        /**
         * The raw text is kept for filePath, which is plain concatenation: "/data/obj/" plus
         * "abc.jpg" gives "/data/obj/abc.jpg", so the separator has to be part of finalDir.
         */
        private final String finalDirText;
        /**
         * Keyed by objectUuidName, so later rows that match the same file get the same
         * DigitalObject.
         */
        private final Map<String, DigitalObject> created = new HashMap<>();
        /**
         * sources and targets are parallel lists appended together, one entry per copied file.
         */
        private final List<Path> sources = new ArrayList<>();
        private final List<Path> targets = new ArrayList<>();

        FileMoves(String tempDir, String finalDir) {
            this.tempDir = Paths.get(tempDir).toAbsolutePath().normalize();
            this.finalDir = Paths.get(finalDir).toAbsolutePath().normalize();
            this.finalDirText = finalDir;
        }

        DigitalObject digitalObjectFor(IngestObjectData o, User user) {
            DigitalObject existing = created.get(o.objectUuidName());
            if (existing != null) return existing;
            String uuidName = o.objectUuidName();
            // A null name resolves against "" so the check below can reject it instead of throwing
            // an NPE.
            Path source = tempDir.resolve(uuidName == null ? "" : uuidName).normalize();
            // The normalized path must sit directly inside tempDir; names such as "../x" or "a/b"
            // have another parent and are rejected.
            if (uuidName == null || uuidName.isBlank() || !tempDir.equals(source.getParent())) {
                throw new CustomIllegalArgumentException("잘못된 오브젝트 파일 이름입니다: " + uuidName);
            }
            if (!Files.isRegularFile(source)) {
                throw new BusinessException("업로드된 임시 파일이 없습니다. ZIP 을 다시 올려 주세요: " + o.originalFilename());
            }
            Path target = finalDir.resolve(uuidName);
            try {
                Files.createDirectories(finalDir);
                // The file is copied, not moved, so the temp file survives a rollback;
                // REPLACE_EXISTING overwrites a leftover copy.
                Files.copy(source, target, StandardCopyOption.REPLACE_EXISTING);
            } catch (IOException e) {
                throw new BusinessException("파일 이동 실패: " + e.getMessage());
            }
            // Recorded only after a successful copy, so cleanup never touches paths that were
            // never written.
            sources.add(source);
            targets.add(target);

            // Size and hash come from the copied file, not from the fileSize the client sent.
            DigitalObject digitalObject = DigitalObject.builder()
                    .user(user)
                    .institution(user.getInstitution())
                    .objectName(o.originalFilename())
                    .fileExt(o.fileExt())
                    .fileSize(sizeOf(target))
                    .objectUuidName(uuidName)
                    .filePath(finalDirText + uuidName)
                    .shaHash(sha256(target))
                    .regDate(LocalDateTime.now())
                    .build();
            // The flush makes the generated key available for the accessId.
            em.persist(digitalObject);
            em.flush();
            Long key = digitalObject.getDigitalObjectKey();
            // Sets accessId to DO- plus the 10-digit zero-padded key, so key 42 gives
            // DO-0000000042. A bulk JPQL update bypasses the persistence context, and the managed
            // instance returned here does not carry this accessId.
            em.createQuery("UPDATE DigitalObject d SET d.accessId = :id WHERE d.digitalObjectKey = :key")
                    .setParameter("id", String.format("DO-%010d", key))
                    .setParameter("key", key)
                    .executeUpdate();
            created.put(uuidName, digitalObject);
            return digitalObject;
        }

        /** 커밋되면 임시 파일을, 롤백되면 복사본을 지우도록 등록한다. */
        void finish() {
            // Without copied files nothing is registered. Snapshots keep the callback independent
            // of later changes to the lists.
            if (sources.isEmpty()) return;
            List<Path> src = List.copyOf(sources);
            List<Path> dst = List.copyOf(targets);
            // Without transaction synchronization the temp files are deleted at once and the
            // copies stay.
            if (!TransactionSynchronizationManager.isSynchronizationActive()) {
                deleteAll(src);
                return;
            }
            TransactionSynchronizationManager.registerSynchronization(new TransactionSynchronization() {
                @Override
                public void afterCompletion(int status) {
                    // On commit the temp sources go; on any other status, rollback or unknown, the
                    // copies go.
                    deleteAll(status == STATUS_COMMITTED ? src : dst);
                }
            });
        }
    }

    /**
     * Deletion errors are logged and skipped so one stuck file does not stop the rest.
     */
    private static void deleteAll(List<Path> paths) {
        for (Path p : paths) {
            try {
                Files.deleteIfExists(p);
            } catch (IOException e) {
                log.warn("수집 파일 정리 실패: {}", p, e);
            }
        }
    }

    private static long sizeOf(Path file) {
        try {
            return Files.size(file);
        } catch (IOException e) {
            throw new BusinessException("파일 크기 확인 실패: " + e.getMessage());
        }
    }

    /**
     * Streams the file in 8 KB chunks and returns 64 lower-case hex characters.
     */
    private static String sha256(Path file) {
        try (InputStream in = Files.newInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                digest.update(buffer, 0, n);
            }
            return HexFormat.of().formatHex(digest.digest());
        } catch (IOException | NoSuchAlgorithmException e) {
            throw new BusinessException("파일 해시 계산 실패: " + e.getMessage());
        }
    }

    // ─────────────────────────────────── 조회 ───────────────────────────────────

    public IngestResultResponse findResult(Long resourceGroupKey) {
        // successCount and failedCount are simply the sizes of the two lists returned.
        ResourceGroup group = findResourceGroup(resourceGroupKey);
        List<GroupItemSummary> items = findItems(resourceGroupKey);
        List<IngestRowData> failures = unresolvedFailures(resourceGroupKey);
        return new IngestResultResponse(
                group.getResourceGroupKey(),
                groupNo(group.getResourceGroupKey()),
                group.getGroupName(),
                group.getIngestCategory().name(),
                group.getIngestStatus().name(),
                group.getExecuteMode(),
                items.size(),
                failures.size(),
                items,
                failures);
    }

    /**
     * The registrant comes from the createdBy key; a missing user leaves name and institution
     * null, and instKey is left null.
     */
    public GroupDetailResponse findGroupDetail(Long resourceGroupKey) {
        ResourceGroup group = findResourceGroup(resourceGroupKey);
        User register = group.getCreatedBy() == null ? null : em.find(User.class, group.getCreatedBy());
        return new GroupDetailResponse(
                group.getResourceGroupKey(),
                groupNo(group.getResourceGroupKey()),
                group.getGroupName(),
                group.getIngestCategory().name(),
                group.getIngestStatus().name(),
                group.getExecuteMode(),
                register == null ? null : register.getUserName(),
                register != null && register.getInstitution() != null ? register.getInstitution().getInstName() : null,
                group.getCreatedAt(),
                group.getUpdatedAt(),
                group.getCreatedBy(),
                findItems(resourceGroupKey),
                unresolvedFailures(resourceGroupKey),
                null);
    }

    /**
     * 재수집 대상 실패 행. 이름 중복은 서비스가 지금 기준으로 다시 판정하므로, 기록된 사유에서 중복 사유는 뺀다.
     */
    public List<IngestRowData> findFailures(Long resourceGroupKey) {
        // Called only to raise 404 for an unknown group; the three invalid flags are reset to
        // false.
        findResourceGroup(resourceGroupKey);
        return unresolvedFailures(resourceGroupKey).stream()
                .map(r -> new IngestRowData(r.rowIndex(), r.itemName(), r.institutionId(), r.authorityPerson(),
                        r.authorityRegion(), r.copyrightType(), r.objectNames(), r.zipName(), r.rowStatus(),
                        withoutDuplicateReason(r.failReason()), false, false, false, r.failureKey()))
                .toList();
    }

    /**
     * Relies on the ", " separator of validateRow: a reason of X plus the duplicate text becomes
     * X, and a reason of only the duplicate text becomes null.
     */
    private static String withoutDuplicateReason(String reason) {
        if (reason == null) return null;
        List<String> parts = new ArrayList<>();
        for (String part : reason.split(", ")) {
            if (!part.equals(DUPLICATE_REASON)) parts.add(part);
        }
        return parts.isEmpty() ? null : String.join(", ", parts);
    }

    /** 미해소 실패 행. rowIndex 는 화면 매칭용으로 1부터 다시 매긴다. */
    private List<IngestRowData> unresolvedFailures(Long resourceGroupKey) {
        // Unresolved means resolvedAt is null. Rows come out in failureKey order and are numbered
        // 1 to n, so rowIndex here means a position in this list, not the original CSV line.
        QResourceGroupFailure f = QResourceGroupFailure.resourceGroupFailure;
        List<ResourceGroupFailure> rows = queryFactory.selectFrom(f)
                .where(f.resourceGroupKey.eq(resourceGroupKey), f.resolvedAt.isNull())
                .orderBy(f.failureKey.asc())
                .fetch();
        List<IngestRowData> result = new ArrayList<>();
        int index = 1;
        for (ResourceGroupFailure r : rows) {
            result.add(new IngestRowData(index++, r.getItemName(), r.getInstitutionId(),
                    r.getAuthorityPerson(), r.getAuthorityRegion(), r.getCopyrightType(),
                    r.getObjectNames(), r.getZipName(), RowStatus.FAILED, r.getFailReason(),
                    false, false, false, r.getFailureKey()));
        }
        return result;
    }

    /** 한 행의 모든 차수 (원본 + 재시도), 차수 순. 재시도 행의 키를 주어도 원본부터 돌려준다. */
    public List<ResourceGroupFailure> findFailureHistory(Long rootFailureKey) {
        // The key may point at any attempt; the root is derived from it and the whole chain is
        // returned.
        ResourceGroupFailure given = em.find(ResourceGroupFailure.class, rootFailureKey);
        if (given == null) {
            throw new Custom404Exception("실패 행을 찾을 수 없습니다. (failureKey=" + rootFailureKey + ")");
        }
        Long root = given.getRootFailureKey() != null ? given.getRootFailureKey() : given.getFailureKey();
        QResourceGroupFailure f = QResourceGroupFailure.resourceGroupFailure;
        // Picks the root row plus every row whose root is that key; attempts with equal numbers
        // are ordered by key.
        return queryFactory.selectFrom(f)
                .where(f.failureKey.eq(root).or(f.rootFailureKey.eq(root)))
                .orderBy(f.attemptNo.asc(), f.failureKey.asc())
                .fetch();
    }

    /**
     * A correlated subquery counts the object links of each version. accessId is IM- plus the
     * 10-digit item key, so key 7 gives IM-0000000007; the tuple positions match the select order.
     */
    private List<GroupItemSummary> findItems(Long resourceGroupKey) {
        QItemVersion v = QItemVersion.itemVersion;
        QItemDigitalObject ido = QItemDigitalObject.itemDigitalObject;
        List<Tuple> rows = queryFactory
                .select(v.item.itemKey, v.itemVersionKey, v.itemName, v.approvalStatus,
                        JPAExpressions.select(ido.count()).from(ido)
                                .where(ido.itemVersion.itemVersionKey.eq(v.itemVersionKey)))
                .from(v)
                .where(v.groupKey.eq(resourceGroupKey))
                .orderBy(v.itemVersionKey.asc())
                .fetch();
        return rows.stream()
                .map(t -> new GroupItemSummary(
                        t.get(0, Long.class),
                        t.get(1, Long.class),
                        t.get(0, Long.class) == null ? null : String.format("IM-%010d", t.get(0, Long.class)),
                        t.get(2, String.class),
                        t.get(3, ApprovalStatus.class) == null ? null : t.get(3, ApprovalStatus.class).name(),
                        t.get(4, Long.class)))
                .toList();
    }

    /**
     * All filters are combined with AND, and the read-scope predicate is added even when cond is
     * null.
     */
    public PagingResponse<List<GroupListItem>> findGroupList(GroupSearchCondition cond, int page, int size,
                                                             String sortField, String sortOrder) {
        QResourceGroup rg = QResourceGroup.resourceGroup;
        BooleanBuilder where = new BooleanBuilder();
        if (cond != null) {
            if (StringUtils.hasText(cond.keyword())) {
                String kw = cond.keyword().trim();
                // The keyword matches a group name substring, or the group key when digitsOf
                // yields one.
                BooleanBuilder keyword = new BooleanBuilder(rg.groupName.containsIgnoreCase(kw));
                Long key = digitsOf(kw);
                if (key != null) keyword.or(rg.resourceGroupKey.eq(key));
                where.and(keyword);
            }
            // An unknown category text is ignored, not rejected, so the list stays unfiltered by
            // category.
            if (StringUtils.hasText(cond.ingestCategory()) && !"ALL".equalsIgnoreCase(cond.ingestCategory())) {
                try {
                    where.and(rg.ingestCategory.eq(IngestCategory.valueOf(cond.ingestCategory().trim().toUpperCase())));
                } catch (IllegalArgumentException ignored) {}
            }
            if (StringUtils.hasText(cond.groupName())) {
                where.and(rg.groupName.containsIgnoreCase(cond.groupName().trim()));
            }
            if (StringUtils.hasText(cond.groupNo())) {
                Long key = digitsOf(cond.groupNo());
                if (key != null) where.and(rg.resourceGroupKey.eq(key));
            }
            if (StringUtils.hasText(cond.register())) {
                // A separately named QUser alias keeps the subquery apart from other User paths.
                QUser u = new QUser("registerUser");
                where.and(rg.createdBy.in(JPAExpressions.select(u.userKey).from(u)
                        .where(u.userName.containsIgnoreCase(cond.register().trim()))));
            }
            LocalDate from = parseDate(cond.startDate());
            // Both bounds cover whole days, and a date that fails to parse drops its filter.
            if (from != null) where.and(rg.createdAt.goe(from.atStartOfDay()));
            LocalDate to = parseDate(cond.endDate());
            if (to != null) where.and(rg.createdAt.loe(to.atTime(LocalTime.MAX)));
        }
        where.and(scopePolicyEngine.readable(MenuCode.GROUP_LIST.getCode(), null, rg.createdBy));

        // Page and size are clamped to at least 1; page 3 with size 10 gives offset 20. Sorting by
        // key DESC second keeps paging stable when the sort values tie.
        int safePage = Math.max(page, 1);
        int safeSize = Math.max(size, 1);
        List<ResourceGroup> groups = queryFactory.selectFrom(rg)
                .where(where)
                .orderBy(orderOf(rg, sortField, sortOrder), rg.resourceGroupKey.desc())
                .offset((long) (safePage - 1) * safeSize)
                .limit(safeSize)
                .fetch();
        // The count uses the same predicate, so the total matches the filtered rows.
        Long total = queryFactory.select(rg.count()).from(rg).where(where).fetchOne();

        List<Long> keys = groups.stream().map(ResourceGroup::getResourceGroupKey).toList();
        // Batched lookups replace per-row queries; groups missing from a map fall back to 0 or a
        // null name.
        Map<Long, Long> itemCounts = countItems(keys);
        Map<Long, Long> failedCounts = countFailures(keys);
        Map<Long, String> registerNames = userNames(groups.stream().map(ResourceGroup::getCreatedBy).toList());

        DateTimeFormatter labelFormat = DateTimeFormatter.ofPattern("yyyy.MM.dd");
        List<GroupListItem> items = groups.stream()
                .map(g -> new GroupListItem(
                        g.getResourceGroupKey(),
                        groupNo(g.getResourceGroupKey()),
                        g.getGroupName(),
                        g.getIngestCategory().name(),
                        g.getIngestStatus().name(),
                        g.getExecuteMode(),
                        registerNames.get(g.getCreatedBy()),
                        itemCounts.getOrDefault(g.getResourceGroupKey(), 0L),
                        failedCounts.getOrDefault(g.getResourceGroupKey(), 0L),
                        g.getCreatedAt(),
                        g.getCreatedAt() == null ? "-" : g.getCreatedAt().format(labelFormat)))
                .toList();

        Pagination pagination = new Pagination();
        // A null count becomes 0 before the pagination is built.
        pagination.pageDefaultInfo(safePage, total == null ? 0 : total.intValue());
        return PagingResponse.<List<GroupListItem>>builder()
                .pagination(pagination)
                .listData(items)
                .build();
    }

    /**
     * An unknown or null sortField falls back to createdAt, and any sortOrder other than ASC sorts
     * in DESC order.
     */
    private OrderSpecifier<?> orderOf(QResourceGroup rg, String sortField, String sortOrder) {
        Order direction = "ASC".equalsIgnoreCase(sortOrder) ? Order.ASC : Order.DESC;
        return switch (sortField == null ? "" : sortField) {
            case "groupName" -> new OrderSpecifier<>(direction, rg.groupName);
            case "groupNo", "resourceGroupKey" -> new OrderSpecifier<>(direction, rg.resourceGroupKey);
            case "ingestCategory" -> new OrderSpecifier<>(direction, rg.ingestCategory);
            case "ingestStatus" -> new OrderSpecifier<>(direction, rg.ingestStatus);
            default -> new OrderSpecifier<>(direction, rg.createdAt);
        };
    }

    /**
     * Counts distinct items per group, so several versions of one item count once.
     */
    private Map<Long, Long> countItems(List<Long> groupKeys) {
        Map<Long, Long> result = new HashMap<>();
        if (groupKeys.isEmpty()) return result;
        QItemVersion v = QItemVersion.itemVersion;
        for (Tuple t : queryFactory.select(v.groupKey, v.item.itemKey.countDistinct())
                .from(v).where(v.groupKey.in(groupKeys)).groupBy(v.groupKey).fetch()) {
            result.put(t.get(0, Long.class), t.get(1, Long.class));
        }
        return result;
    }

    /**
     * Only unresolved failure rows are counted.
     */
    private Map<Long, Long> countFailures(List<Long> groupKeys) {
        Map<Long, Long> result = new HashMap<>();
        if (groupKeys.isEmpty()) return result;
        QResourceGroupFailure f = QResourceGroupFailure.resourceGroupFailure;
        for (Tuple t : queryFactory.select(f.resourceGroupKey, f.count())
                .from(f).where(f.resourceGroupKey.in(groupKeys), f.resolvedAt.isNull())
                .groupBy(f.resourceGroupKey).fetch()) {
            result.put(t.get(0, Long.class), t.get(1, Long.class));
        }
        return result;
    }

    /**
     * Nulls are dropped and keys deduplicated before the IN query, which is skipped when no key is
     * left.
     */
    private Map<Long, String> userNames(List<Long> userKeys) {
        Map<Long, String> result = new HashMap<>();
        List<Long> keys = userKeys.stream().filter(k -> k != null).distinct().toList();
        if (keys.isEmpty()) return result;
        QUser u = QUser.user;
        for (Tuple t : queryFactory.select(u.userKey, u.userName).from(u).where(u.userKey.in(keys)).fetch()) {
            result.put(t.get(0, Long.class), t.get(1, String.class));
        }
        return result;
    }

    // ─────────────────────────────────── 삭제 ───────────────────────────────────

    /**
     * 그룹과 실패 행을 지운다. 그룹으로 만든 아이템은 남기고 groupKey 만 비운다.
     */
    public void deleteGroups(List<Long> resourceGroupKeys) {
        // A null or empty list is refused. Every key is looked up first, so one unknown key aborts
        // before anything is deleted.
        if (resourceGroupKeys == null || resourceGroupKeys.isEmpty()) {
            throw new CustomIllegalArgumentException("삭제할 그룹을 선택하세요.");
        }
        List<ResourceGroup> groups = resourceGroupKeys.stream().map(this::findResourceGroup).toList();
        QResourceGroupFailure f = QResourceGroupFailure.resourceGroupFailure;
        QItemVersion v = QItemVersion.itemVersion;
        // Failure rows are deleted and versions detached before the groups are removed; the items
        // themselves stay.
        queryFactory.delete(f).where(f.resourceGroupKey.in(resourceGroupKeys)).execute();
        queryFactory.update(v).setNull(v.groupKey).where(v.groupKey.in(resourceGroupKeys)).execute();
        groups.forEach(em::remove);
    }

    // ─────────────────────────────────── 헬퍼 ───────────────────────────────────

    private static String groupNo(Long key) {
        // Key 5 gives GP-0000000005, and a null key gives an empty string.
        return key == null ? "" : String.format("GP-%010d", key);
    }

    private static List<String> splitNames(String names) {
        List<String> result = new ArrayList<>();
        if (names == null) return result;
        for (String n : names.split(SEP)) {
            String t = n.trim();
            if (!t.isEmpty()) result.add(t);
        }
        return result;
    }

    private static String trimToNull(String s) {
        if (s == null) return null;
        String t = s.trim();
        return t.isEmpty() ? null : t;
    }

    /**
     * Cuts by UTF-16 char count, so a limit of 200 keeps the first 200 chars.
     */
    private static String truncate(String s, int max) {
        return s == null || s.length() <= max ? s : s.substring(0, max);
    }

    private static YesOrNo yn(boolean flag) {
        return flag ? YesOrNo.Y : YesOrNo.N;
    }

    /**
     * Accepts ISO yyyy-MM-dd only; blank or malformed text returns null, which means no filter.
     */
    private static LocalDate parseDate(String text) {
        if (!StringUtils.hasText(text)) return null;
        try {
            return LocalDate.parse(text.trim());
        } catch (DateTimeParseException e) {
            return null;
        }
    }
}
