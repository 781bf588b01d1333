/*
 * Lists institutions page by page, and for each one reports whether any user references it. It
 * also saves a batch of new and edited institutions in one transaction: a null key creates a row
 * and an existing key edits that row's code and name.
 */
package com.torlaren.domain.admin.service;

import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Sort;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.StringUtils;

import com.torlaren.domain.admin.dto.InstitutionBulkUpdateRequestDto;
import com.torlaren.domain.admin.dto.InstitutionResponseDto;
import com.torlaren.domain.admin.entity.Institution;
import com.torlaren.domain.admin.repository.InstitutionRepository;
import com.torlaren.domain.admin.repository.UserRepository;
import com.torlaren.domain.common.model.Pagination;
import com.torlaren.global.error.exception.Custom404Exception;
import com.torlaren.global.model.PagingResponse;

import lombok.RequiredArgsConstructor;

@Service
@RequiredArgsConstructor
@Transactional(readOnly = true)
public class InstitutionService {

    private final InstitutionRepository institutionRepository;
    private final UserRepository userRepository;

    public PagingResponse<List<InstitutionResponseDto>> getInstitutions(String keyword, int page, int size) {
        // page is one-based and is shifted to PageRequest's zero-based index. Rows come back in
        // ascending instKey order. A blank keyword lists every institution.
        PageRequest pageable = PageRequest.of(page - 1, size, Sort.by(Sort.Direction.ASC, "instKey"));
        Page<Institution> result = StringUtils.hasText(keyword)
                ? institutionRepository.findByInstNameContainingIgnoreCase(keyword, pageable)
                : institutionRepository.findAll(pageable);
        Pagination pagination = new Pagination();
        // The total is narrowed to int for Pagination.
        pagination.setPageInfo(page, size, -1, 10, (int) result.getTotalElements());
        return PagingResponse.<List<InstitutionResponseDto>>builder()
                .pagination(pagination)
                .listData(result.getContent().stream()
                        .map(i -> InstitutionResponseDto.from(i, userRepository.existsByInstitutionInstKey(i.getInstKey())))
                        .toList())
                .build();
    }

    /** 키가 없으면 새 기관, 있으면 코드/이름 수정 */
    @Transactional
    public void saveInstitutions(InstitutionBulkUpdateRequestDto request) {
        // A key with no matching row throws Custom404Exception and stops the loop. Rows after that
        // key are not processed.
        for (InstitutionBulkUpdateRequestDto.InstitutionUpdateDto dto : request.updates()) {
            if (dto.instKey() == null) {
                institutionRepository.save(Institution.builder().instCode(dto.instCode()).instName(dto.instName()).build());
            } else {
                // The loaded entity is managed inside this transaction, so update needs no save
                // call; the change is written when the transaction flushes.
                institutionRepository.findById(dto.instKey())
                        .orElseThrow(() -> new Custom404Exception("기관을 찾을 수 없습니다. [" + dto.instKey() + "]"))
                        .update(dto.instCode(), dto.instName());
            }
        }
    }
}
