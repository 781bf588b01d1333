/*
 * At application startup, brings the category code table in line with the CategoryCodeConst enum.
 * First it inserts each enum constant that has no row with the same group code and constant name.
 * Then it deletes rows whose code matches no constant name, unless article codes still hang off
 * them. Both steps run inside the one transaction opened on run, so a failure in either rolls back
 * the whole sync.
 */
package com.torlaren.domain.code;

import com.torlaren.domain.code.entity.CategoryCode;
import com.torlaren.domain.code.entity.CategoryCodeConst;
import com.torlaren.domain.code.repository.CategoryCodeRepository;

import java.util.Arrays;
import java.util.List;

import lombok.RequiredArgsConstructor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.ApplicationArguments;
import org.springframework.boot.ApplicationRunner;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

@Component
@RequiredArgsConstructor
public class CategoryCodeInitializer implements ApplicationRunner {

    private static final Logger log = LoggerFactory.getLogger(CategoryCodeInitializer.class);

    private final CategoryCodeRepository categoryCodeRepository;

    @Override
    @Transactional
    public void run(ApplicationArguments args) {
        // Inserting first means every constant has a row before the delete pass runs; since that
        // pass keeps any row whose code is a constant name, new rows are never removed.
        upsertEnumValues();
        deleteOrphanedRecords();
    }

    private void upsertEnumValues() {
        for (CategoryCodeConst def : CategoryCodeConst.values()) {
            // Only missing rows are written; a row that already exists keeps its stored display
            // name and sort order even if the enum values differ.
            boolean exists = categoryCodeRepository.existsByGroupCodeNameAndCode(
                    def.getGroupCode(), def.name());

            if (!exists) {
                CategoryCode entity = CategoryCode.builder()
                        .groupCodeName(def.getGroupCode())
                        .code(def.name())
                        .categoryCodeName(def.getDisplayName())
                        .sortOrder(def.getSortOrder())
                        .build();
                categoryCodeRepository.save(entity);
                log.info("CategoryCode 추가: [{}] {}", def.getGroupCode(), def.getDisplayName());
            }
        }
    }

    private void deleteOrphanedRecords() {
        List<String> enumCodes = Arrays.stream(CategoryCodeConst.values())
                .map(CategoryCodeConst::name)
                .toList();

        // Matching here uses only the code, not the group, so a row is kept when its code equals
        // any constant name in any group. The hasArticleCodes check runs one repository call per
        // unmatched row.
        categoryCodeRepository.findAll().stream()
                .filter(c -> !enumCodes.contains(c.getCode()))
                .filter(c -> !categoryCodeRepository.hasArticleCodes(c.getCategoryCode()))
                .forEach(c -> {
                    categoryCodeRepository.delete(c);
                    log.info("CategoryCode 삭제 (enum 미등록): [{}] {}",
                            c.getGroupCodeName(), c.getCategoryCodeName());
                });
    }
}
