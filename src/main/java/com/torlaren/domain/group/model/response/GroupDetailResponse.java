/*
 * Detail view of one group: its header fields, the items it produced and its unresolved failure
 * rows. The from method adds an institution key.
 */
package com.torlaren.domain.group.model.response;

import java.time.LocalDateTime;
import java.util.List;

/**
 * 그룹 상세. 리포지토리가 instKey 없이 채우고, 서비스가 from() 으로 instKey 를 넣는다.
 *
 * @param failures 미해소 실패 행 (재수집 대상)
 */
public record GroupDetailResponse(
        Long resourceGroupKey,
        String groupNo,
        String groupName,
        String ingestCategory,
        String ingestStatus,
        String executeMode,
        String registerName,
        String registerInstitution,
        LocalDateTime regDate,
        LocalDateTime updateDate,
        Long userKey,
        List<GroupItemSummary> items,
        List<IngestRowData> failures,
        Long instKey
) {
    /**
     * Records are immutable, so this builds a new instance that copies all thirteen other
     * components from partial in declared order and puts instKey only into the last slot.
     */
    public static GroupDetailResponse from(GroupDetailResponse partial, Long instKey) {
        return new GroupDetailResponse(
                partial.resourceGroupKey(),
                partial.groupNo(),
                partial.groupName(),
                partial.ingestCategory(),
                partial.ingestStatus(),
                partial.executeMode(),
                partial.registerName(),
                partial.registerInstitution(),
                partial.regDate(),
                partial.updateDate(),
                partial.userKey(),
                partial.items(),
                partial.failures(),
                instKey
        );
    }
}
