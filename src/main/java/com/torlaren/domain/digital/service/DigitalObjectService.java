/*
 * Serves the digital-object list and export through the repository's custom search, deletes an
 * object with its item links and stored file, and logs each download. Delete removes the item
 * links by bulk JPQL and then the entity, inside one write transaction. It leaves the file on disk
 * to an after-commit callback, so a delete that rolls back keeps the file.
 */
package com.torlaren.domain.digital.service;

import com.torlaren.domain.admin.entity.User;
import com.torlaren.domain.admin.enums.ActionType;
import com.torlaren.domain.common.model.Pagination;
import com.torlaren.domain.digital.dto.DigitalObjectListResponse;
import com.torlaren.domain.digital.dto.DigitalObjectSearchCondition;
import com.torlaren.domain.digital.entity.DigitalObject;
import com.torlaren.domain.digital.entity.DigitalObjectDownloadLog;
import com.torlaren.domain.digital.repository.DigitalObjectDownloadLogRepository;
import com.torlaren.domain.digital.repository.DigitalObjectRepository;
import com.torlaren.domain.user.model.code.MenuCode;
import com.torlaren.global.annotation.Audit;
import com.torlaren.global.enums.TargetType;
import com.torlaren.global.error.exception.Custom404Exception;
import com.torlaren.global.model.PagingResponse;
import com.torlaren.global.utils.ScopePolicyEngine;

import jakarta.persistence.EntityManager;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.support.TransactionSynchronization;
import org.springframework.transaction.support.TransactionSynchronizationManager;

/**
 * Digital objects are created by the item upload; this service lists, removes and hands them out
 * for download. Read-only by default.
 */
@Slf4j
@Service
@RequiredArgsConstructor
@Transactional(readOnly = true)
public class DigitalObjectService {

    private final DigitalObjectRepository digitalObjectRepository;
    private final DigitalObjectDownloadLogRepository downloadLogRepository;
    private final ScopePolicyEngine scopePolicyEngine;
    /**
     * Used for the JPQL bulk delete of item links and for user references that skip loading the
     * user.
     */
    private final EntityManager entityManager;

    /**
     * 디지털 오브젝트 목록 (page는 1부터)
     */
    public PagingResponse<List<DigitalObjectListResponse>> getList(DigitalObjectSearchCondition cond, int page, int size,
                                                                   String sortOrder) {
        // page counts from 1 here and from 0 in PageRequest: page 2 with size 20 reads from offset
        // 20. A page or size below 1 makes PageRequest.of throw.
        Pageable pageable = PageRequest.of(page - 1, size);
        Page<DigitalObject> result = digitalObjectRepository.search(cond, pageable, sortOrder);

        List<DigitalObjectListResponse> items = result.getContent().stream()
                .map(DigitalObjectListResponse::from)
                .toList();

        Pagination pagination = new Pagination();
        // Passes the 1-based page, the size and the total from the count query, cast to int.
        pagination.setPageInfo(page, size, -1, 5, (int) result.getTotalElements());

        return PagingResponse.<List<DigitalObjectListResponse>>builder()
                .pagination(pagination)
                .listData(items)
                .build();
    }

    /**
     * 엑셀 다운로드용 전체 목록; params carry the list filters and sortOrder.
     */
    public List<DigitalObjectListResponse> getListForExcel(Map<String, Object> params) {
        // The arguments are positional and must follow the record's component order. Missing or
        // empty map values become null, which the search treats as no filter.
        DigitalObjectSearchCondition cond = new DigitalObjectSearchCondition(
                stringOf(params.get("keyword")),
                stringOf(params.get("fileExt")),
                stringOf(params.get("description")),
                stringOf(params.get("institution")),
                stringOf(params.get("register")),
                stringOf(params.get("regDateFrom")),
                stringOf(params.get("regDateTo")));
        // With an unpaged pageable every match is returned, in the order the sortOrder parameter
        // selects.
        return digitalObjectRepository.search(cond, Pageable.unpaged(), stringOf(params.get("sortOrder"))).getContent()
                .stream()
                .map(DigitalObjectListResponse::from)
                .toList();
    }

    /**
     * 디지털 오브젝트 삭제: item links and the row go in this transaction, the stored file after
     * commit.
     */
    @Audit(target = TargetType.DIGITAL_OBJECT, action = "DELETE", key = "#digitalObjectKey")
    @Transactional
    public void delete(Long digitalObjectKey) {
        DigitalObject obj = findObject(digitalObjectKey);
        // A missing object gives a 404 before the scope check.
        scopePolicyEngine.checkScope(obj, ActionType.DELETE, MenuCode.DIGITAL_OBJECT.getCode());

        // Item links are bulk-deleted first, so none still references the object when its row is
        // removed.
        entityManager.createQuery("DELETE FROM ItemDigitalObject ido WHERE ido.digitalObject.digitalObjectKey = :key")
                .setParameter("key", digitalObjectKey)
                .executeUpdate();
        digitalObjectRepository.delete(obj);

        // The path is read now, because only this captured local is available after commit.
        String filePath = obj.getFilePath();
        // The callback is registered only while transaction synchronization is active; otherwise
        // the file stays on disk.
        if (filePath != null && TransactionSynchronizationManager.isSynchronizationActive()) {
            TransactionSynchronizationManager.registerSynchronization(new TransactionSynchronization() {
                @Override
                public void afterCommit() {
                    try {
                        // A file that is already gone is not an error.
                        Files.deleteIfExists(Paths.get(filePath));
                    } catch (IOException | RuntimeException e) {
                        // The row is already committed at this point, so a failure is only logged
                        // and the caller gets no exception.
                        log.warn("디지털 오브젝트 파일 삭제 실패: {}", filePath, e);
                    }
                }
            });
        }
    }

    /**
     * Loads the object for download and records one download log row.
     */
    @Audit(target = TargetType.DIGITAL_OBJECT, action = "DOWNLOAD", key = "#digitalObjectKey")
    @Transactional
    public DigitalObject getForDownload(Long digitalObjectKey, Long userKey, String ipAddress) {
        DigitalObject obj = findObject(digitalObjectKey);

        // One log row per call, with the key stored as fileId and the time taken from the server
        // clock.
        downloadLogRepository.save(DigitalObjectDownloadLog.builder()
                .fileId(digitalObjectKey)
                .user(userKey != null ? entityManager.getReference(User.class, userKey) : null)
                .downloadedAt(LocalDateTime.now())
                .ipAddress(ipAddress)
                .build());
        return obj;
    }

    private DigitalObject findObject(Long digitalObjectKey) {
        return digitalObjectRepository.findById(digitalObjectKey)
                .orElseThrow(() -> new Custom404Exception("디지털 오브젝트를 찾을 수 없습니다. (digitalObjectKey=" + digitalObjectKey + ")"));
    }

    private String stringOf(Object value) {
        // Null and empty values become null; any other object is turned into text with toString.
        return value == null || value.toString().isEmpty() ? null : value.toString();
    }
}
