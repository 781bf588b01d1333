/*
 * Manages projects and the three kinds of mapping rows that hang off each one: managers (users),
 * authorities and linked hierarchies. Reads run in the class-wide read-only transaction, while
 * create, update and delete open their own writable transactions. Writes first pass a policy check
 * and then change the project row. The mappings are then rebuilt through the shared save helpers,
 * which look up each referenced key and fail with Custom404Exception when one is missing. List
 * results come from a repository search, and each row is enriched with a manager summary and a
 * hierarchy count.
 */
package com.torlaren.domain.project.service;

import com.torlaren.domain.admin.entity.User;
import com.torlaren.domain.admin.enums.ActionType;
import com.torlaren.domain.admin.repository.UserRepository;
import com.torlaren.domain.authority.entity.Authority;
import com.torlaren.domain.authority.repository.AuthorityRepository;
import com.torlaren.domain.common.model.Pagination;
import com.torlaren.domain.hierarchy.entity.Hierarchy;
import com.torlaren.domain.hierarchy.repository.HierarchyRepository;
import com.torlaren.domain.project.dto.request.ProjectCreateRequest;
import com.torlaren.domain.project.dto.request.ProjectSearchCondition;
import com.torlaren.domain.project.dto.request.ProjectUpdateRequest;
import com.torlaren.domain.project.dto.response.ProjectDetailResponse;
import com.torlaren.domain.project.dto.response.ProjectListItem;
import com.torlaren.domain.project.entity.Project;
import com.torlaren.domain.project.entity.ProjectAuthority;
import com.torlaren.domain.project.entity.ProjectHierarchy;
import com.torlaren.domain.project.entity.ProjectManager;
import com.torlaren.domain.project.repository.ProjectAuthorityRepository;
import com.torlaren.domain.project.repository.ProjectHierarchyRepository;
import com.torlaren.domain.project.repository.ProjectManagerRepository;
import com.torlaren.domain.project.repository.ProjectRepository;
import com.torlaren.domain.user.model.code.MenuCode;
import com.torlaren.global.annotation.Audit;
import com.torlaren.global.enums.TargetType;
import com.torlaren.global.error.exception.BusinessException;
import com.torlaren.global.error.exception.Custom404Exception;
import com.torlaren.global.model.PagingResponse;
import com.torlaren.global.utils.ScopePolicyEngine;

import java.util.List;
import java.util.Map;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Project 서비스.
 */
@Service
@RequiredArgsConstructor
@Slf4j
@Transactional(readOnly = true)
public class ProjectService {

    /**
     * The three project mapping repositories (manager, authority, hierarchy) are always handled
     * together: written by the save helpers, cleared by update and delete, and read by the detail
     * and list views.
     */
    private final ProjectRepository projectRepository;
    private final ProjectManagerRepository projectManagerRepository;
    private final ProjectAuthorityRepository projectAuthorityRepository;
    private final ProjectHierarchyRepository projectHierarchyRepository;
    private final UserRepository userRepository;
    private final AuthorityRepository authorityRepository;
    private final HierarchyRepository hierarchyRepository;
    /**
     * create checks only the menu-level WRITE permission because no entity exists yet, while
     * update and delete pass the loaded project to checkScope so the check can look at that
     * specific record.
     */
    private final ScopePolicyEngine scopePolicyEngine;

    /**
     * 프로젝트 목록 조회 (페이징, 정렬, 필터링).
     */
    public PagingResponse<List<ProjectListItem>> getList(
            ProjectSearchCondition cond, int page, int size, String sortField, String sortOrder) {

        // Only a case-insensitive "ASC" sorts ascending; "desc", null or any other text falls
        // through to DESC.
        Sort.Direction direction =
                "ASC".equalsIgnoreCase(sortOrder) ? Sort.Direction.ASC : Sort.Direction.DESC;
        // The page argument is 1-based and converted to Spring's 0-based index, so page 1 becomes
        // index 0; page 0 or size 0 makes PageRequest.of throw IllegalArgumentException. A null or
        // blank sortField is rejected by Sort.by.
        Pageable pageable = PageRequest.of(page - 1, size, Sort.by(direction, sortField));

        Page<Project> result = projectRepository.search(cond, pageable);

        List<ProjectListItem> items =
                result.getContent().stream()
                        .map(
                                p -> {
                                    // Each row on the page issues two more queries, one for its
                                    // managers and one for its hierarchy count, so a page of 20
                                    // costs 40 extra lookups.
                                    String managerSummary = makeManagerSummary(p);
                                    // The long count is narrowed to int for the list item.
                                    int collectionCount =
                                            (int) projectHierarchyRepository.countByProject(p);
                                    return ProjectListItem.from(p, managerSummary, collectionCount);
                                })
                        .toList();

        Pagination pagination = new Pagination();
        // The page number given to Pagination is the caller's 1-based value, not the converted
        // index, and the total row count is narrowed to int.
        pagination.pageDefaultInfo(page, (int) result.getTotalElements());

        return PagingResponse.<List<ProjectListItem>>builder()
                .pagination(pagination)
                .listData(items)
                .build();
    }

    /**
     * 프로젝트 상세 조회.
     */
    public ProjectDetailResponse getDetail(Long projectKey) {
        Project project =
                projectRepository
                        .findById(projectKey)
                        .orElseThrow(
                                () ->
                                        new Custom404Exception(
                                                "Project not found. (projectKey=" + projectKey + ")"));

        // 매니저 조회
        List<ProjectManager> managers = projectManagerRepository.findByProject(project);
        // The manager keys, names and institutions are built from the same list in the same order,
        // so index i in each list describes the same manager.
        List<Long> managerKeys =
                managers.stream().map(pm -> pm.getUser().getUserKey()).toList();
        List<String> managerNames =
                managers.stream().map(pm -> pm.getUser().getUserName()).toList();
        // A user without an institution contributes null instead of being skipped, which keeps
        // this list aligned with the other manager lists.
        List<String> managerInstitutions =
                managers.stream()
                        .map(
                                pm ->
                                        pm.getUser().getInstitution() == null
                                                ? null
                                                : pm.getUser().getInstitution().getInstName())
                        .toList();

        // 권한 조회
        List<ProjectAuthority> authorities = projectAuthorityRepository.findByProject(project);
        // Authority keys and names stay index-aligned in the same way as the manager lists.
        List<Long> authorityKeys =
                authorities.stream().map(pa -> pa.getAuthority().getAuthoritiesKey()).toList();
        List<String> authorityNames =
                authorities.stream().map(pa -> pa.getAuthority().getAuthoritiesName()).toList();

        // 연계 Hierarchy 조회
        List<ProjectHierarchy> linkedHierarchies = projectHierarchyRepository.findByProject(project);
        List<Long> hierarchyKeys =
                linkedHierarchies.stream()
                        .map(ph -> ph.getHierarchy().getHierarchyKey())
                        .toList();
        List<String> hierarchyNames =
                linkedHierarchies.stream()
                        .map(ph -> ph.getHierarchy().getHierarchyName())
                        .toList();
        // The item count per hierarchy is read from getItemExtent on the linked hierarchy, at the
        // same index as its key and name.
        List<Integer> hierarchyItemCounts =
                linkedHierarchies.stream()
                        .map(ph -> ph.getHierarchy().getItemExtent())
                        .toList();

        // 등록자/수정자 조회
        User register = lookupUser(project.getCreatedBy());
        // lookupUser returns null both for a null audit column and for a user that no longer
        // exists, so the response must tolerate a missing register or editor.
        User editor = lookupUser(project.getUpdatedBy());
        // instKey는 register 기반
        Long instKey = register != null ? register.getInstKey() : null;

        return ProjectDetailResponse.from(
                project,
                register,
                editor,
                managerKeys,
                managerNames,
                managerInstitutions,
                authorityKeys,
                authorityNames,
                hierarchyKeys,
                hierarchyNames,
                hierarchyItemCounts,
                instKey);
    }

    /**
     * 프로젝트 신규 등록.
     */
    @Transactional
    @Audit(target = TargetType.PROJECT, action = "CREATE", key = "#result")
    public Long create(ProjectCreateRequest request) {
        // The permission check runs before the entity is built or saved.
        scopePolicyEngine.checkPermission(MenuCode.AC_PROJECTS.getCode(), ActionType.WRITE);

        Project project = request.toEntity();
        // The project is saved before any mapping so each mapping row can reference the persisted
        // project.
        Project saved = projectRepository.save(project);

        // A missing user, authority or hierarchy key aborts the loop partway by throwing
        // Custom404Exception from the helper.
        saveManagers(saved, request.managerUserKeys());
        saveAuthorities(saved, request.authorityKeys());
        saveLinkedHierarchies(saved, request.linkedHierarchyKeys());

        log.info("Project created: projectKey={}, name={}", saved.getProjectKey(), saved.getProjectName());
        // The returned key is what the audit annotation's #result expression refers to.
        return saved.getProjectKey();
    }

    /**
     * 프로젝트 수정.
     */
    @Transactional
    @Audit(target = TargetType.PROJECT, action = "UPDATE", key = "#projectKey")
    public void update(Long projectKey, ProjectUpdateRequest request) {
        Project project =
                projectRepository
                        .findById(projectKey)
                        .orElseThrow(
                                () ->
                                        new Custom404Exception(
                                                "Project not found. (projectKey=" + projectKey + ")"));

        // The scope check runs after the lookup, so an unknown key yields a 404 before any
        // permission outcome.
        scopePolicyEngine.checkScope(project, ActionType.WRITE, MenuCode.AC_PROJECTS.getCode());

        project.update(
                request.projectName(),
                request.startDate(),
                request.endDate(),
                request.isActiveAsEnum(),
                request.languageAsEnum(),
                request.description());

        // 기존 매니저/권한 매핑 삭제 후 재등록
        projectManagerRepository.deleteByProject(project);
        // Hibernate orders pending inserts ahead of deletes at flush time, so this explicit flush
        // sends the deletions first; a manager kept across the edit (e.g. [3,5] becoming [5,7]) is
        // then re-inserted only after its old row is gone.
        projectManagerRepository.flush();
        // The replacement is total: a null or empty key list leaves the project with no managers,
        // because the helper returns before saving anything.
        saveManagers(project, request.managerUserKeys());

        projectAuthorityRepository.deleteByProject(project);
        // Same delete, flush, re-insert order as for managers.
        projectAuthorityRepository.flush();
        saveAuthorities(project, request.authorityKeys());

        // 기존 연계 Hierarchy 매핑 삭제 후 재등록 (전체 교체)
        projectHierarchyRepository.deleteByProject(project);
        // Same delete, flush, re-insert order; an empty hierarchy list unlinks every hierarchy.
        projectHierarchyRepository.flush();
        saveLinkedHierarchies(project, request.linkedHierarchyKeys());

        log.info("Project updated: projectKey={}", projectKey);
    }

    /**
     * 프로젝트 삭제 (단건).
     *
     * <ul>
     *   <li>cascade=false: Hierarchy 매핑이 있으면 PROJECT_IN_USE 예외</li>
     *   <li>cascade=true: 매핑이 있어도 정리 후 프로젝트 삭제 — 매핑도 함께 사라짐</li>
     * </ul>
     */
    @Transactional
    @Audit(target = TargetType.PROJECT, action = "DELETE", key = "#projectKey")
    public void delete(Long projectKey, boolean cascade) {
        Project project =
                projectRepository
                        .findById(projectKey)
                        .orElseThrow(
                                () ->
                                        new Custom404Exception(
                                                "Project not found. (projectKey=" + projectKey + ")"));

        // The DELETE scope check comes before the in-use test, so a caller without rights never
        // learns whether the project is mapped.
        scopePolicyEngine.checkScope(project, ActionType.DELETE, MenuCode.AC_PROJECTS.getCode());

        // 매핑 관계 확인 (Hierarchy 매핑이 하나라도 있으면 사용 중으로 간주)
        boolean hasMapping = projectHierarchyRepository.existsByProject(project);
        // Only hierarchy mappings block deletion. Managers and authorities never do and are
        // removed unconditionally; with cascade=true the hierarchy rows are removed as well.
        if (hasMapping && !cascade) {
            throw new BusinessException(
                    "PROJECT_IN_USE",
                    "This project is in use. Check the box to delete from all related items.");
        }

        // 매핑 테이블 정리.
        projectManagerRepository.deleteByProject(project);
        // All three mapping tables are cleared before the project row, so no mapping still points
        // at the project when it is deleted.
        projectAuthorityRepository.deleteByProject(project);
        projectHierarchyRepository.deleteByProject(project);

        projectRepository.delete(project);
        log.info("Project deleted: projectKey={}, cascade={}, hasMapping={}",
                projectKey, cascade, hasMapping);
    }

    // ─────────────────────────────────────────
    // 내부 헬퍼 메서드
    // ─────────────────────────────────────────

    private void saveManagers(Project project, List<Long> userKeys) {
        // A null or empty list is a no-op, which is what lets update clear a mapping by sending
        // nothing.
        if (userKeys == null || userKeys.isEmpty()) return;
        // Keys are saved one by one in list order, and a repeated key produces a second mapping
        // row for the same user.
        userKeys.forEach(
                userKey -> {
                    User user =
                            userRepository
                                    .findById(userKey)
                                    .orElseThrow(
                                            () ->
                                                    new Custom404Exception(
                                                            "User not found. (userKey=" + userKey + ")"));
                    ProjectManager mapping = ProjectManager.builder().project(project).user(user).build();
                    projectManagerRepository.save(mapping);
                });
    }

    /**
     * Same contract as saveManagers: nothing happens on null or empty, each key is looked up or
     * triggers a 404, and repeats are saved again.
     */
    private void saveAuthorities(Project project, List<Long> authorityKeys) {
        if (authorityKeys == null || authorityKeys.isEmpty()) return;
        authorityKeys.forEach(
                authorityKey -> {
                    Authority authority =
                            authorityRepository
                                    .findById(authorityKey)
                                    .orElseThrow(
                                            () ->
                                                    new Custom404Exception(
                                                            "Authority not found. (authorityKey=" + authorityKey + ")"));
                    ProjectAuthority mapping =
                            ProjectAuthority.builder().project(project).authority(authority).build();
                    projectAuthorityRepository.save(mapping);
                });
    }

    /**
     * Same contract as saveManagers, applied to hierarchy links.
     */
    private void saveLinkedHierarchies(Project project, List<Long> hierarchyKeys) {
        if (hierarchyKeys == null || hierarchyKeys.isEmpty()) return;
        hierarchyKeys.forEach(
                hierarchyKey -> {
                    Hierarchy hierarchy =
                            hierarchyRepository
                                    .findById(hierarchyKey)
                                    .orElseThrow(
                                            () ->
                                                    new Custom404Exception(
                                                            "Hierarchy not found. (hierarchyKey=" + hierarchyKey + ")"));
                    ProjectHierarchy mapping =
                            ProjectHierarchy.builder().project(project).hierarchy(hierarchy).build();
                    projectHierarchyRepository.save(mapping);
                });
    }

    /**
     * 매니저 요약 문자열 생성.
     * 예) 매니저 1명 → "홍길동", 2명 이상 → "홍길동 외 1명"
     */
    private String makeManagerSummary(Project project) {
        // The first manager is whichever one the repository returns first; with three managers
        // named A, B and C the result is "A 외 2명".
        List<ProjectManager> managers = projectManagerRepository.findByProject(project);
        // A dash marks a project with no managers in list and export output.
        if (managers.isEmpty()) return "-";
        String firstName = managers.get(0).getUser().getUserName();
        if (managers.size() == 1) return firstName;
        return firstName + " 외 " + (managers.size() - 1) + "명";
    }

    /**
     * User 단건 조회 헬퍼.
     *
     * @param userKey 사용자 PK (null 허용)
     * @return 사용자 엔티티 또는 null
     */
    private User lookupUser(Long userKey) {
        // A null key returns null without touching the repository; findById itself does not accept
        // a null id.
        if (userKey == null) return null;
        return userRepository.findById(userKey).orElse(null);
    }

    /**
     * 프로젝트 목록 엑셀 다운로드용 조회.
     *
     * @param params 검색 조건 (keyword/projectName/accessId/managerName/isActive/기간 조건/sortField/sortOrder)
     * @return 엑셀 매핑용 목록 항목 리스트
     */
    public List<ProjectListItem> getListForExcel(Map<String, Object> params) {
        ProjectSearchCondition cond = buildCondition(params);
        // Missing or empty sort parameters default to createdAt descending.
        String sortField = stringOf(params.get("sortField"), "createdAt");
        String sortOrder = stringOf(params.get("sortOrder"), "DESC");
        // The export reuses the paged query with one page of 10000 rows, so matches beyond the
        // first 10000 are not included.
        return getList(cond, 1, 10000, sortField, sortOrder).getListData();
    }

    /**
     * Project 검색 조건 빌드.
     */
    private ProjectSearchCondition buildCondition(Map<String, Object> params) {
        // Absent or empty text parameters become null, and absent or empty date parameters stay
        // null.
        return new ProjectSearchCondition(
                stringOf(params.get("keyword"), null),
                stringOf(params.get("projectName"), null),
                stringOf(params.get("accessId"), null),
                stringOf(params.get("managerName"), null),
                stringOf(params.get("isActive"), null),
                parseDate(params.get("startDateFrom")),
                parseDate(params.get("startDateTo")),
                parseDate(params.get("endDateFrom")),
                parseDate(params.get("endDateTo")),
                parseDate(params.get("regDateFrom")),
                parseDate(params.get("regDateTo")));
    }

    /**
     * Any non-null value is converted with toString, so numbers and booleans pass through; only an
     * exactly empty string falls back to the default, while whitespace is kept as given.
     */
    private String stringOf(Object value, String defaultValue) {
        if (value == null) return defaultValue;
        String s = value.toString();
        return s.isEmpty() ? defaultValue : s;
    }

    /**
     * Dates must be ISO yyyy-MM-dd text such as "2024-03-01"; anything else makes LocalDate.parse
     * throw DateTimeParseException, which the caller does not catch.
     */
    private java.time.LocalDate parseDate(Object value) {
        if (value == null || value.toString().isEmpty()) return null;
        return java.time.LocalDate.parse(value.toString());
    }
}
