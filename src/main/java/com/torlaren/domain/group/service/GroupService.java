/*
 * Runs a staged bulk ingest of items. A CSV upload validates rows and creates a group. An execute
 * call hands the group key and mode to the repository. ZIP uploads unpack files into a temp
 * directory and pair each file with rows, and a confirm call passes the matched objects to the
 * repository along with the temp and final directories. A retry path repeats the ZIP and confirm
 * steps without the EXECUTED status check. Row lists from uploadCsv, validateRetryRows and
 * getFailures all pass through checkItemNameDuplicates, and write methods check menu permission
 * and per-group scope through ScopePolicyEngine.
 */
package com.torlaren.domain.group.service;

import com.torlaren.domain.admin.entity.User;
import com.torlaren.domain.admin.enums.ActionType;
import com.torlaren.domain.group.entity.ResourceGroup;
import com.torlaren.domain.group.entity.ResourceGroupFailure;
import com.torlaren.domain.group.enums.IngestCategory;
import com.torlaren.domain.group.enums.IngestStatus;
import com.torlaren.domain.group.enums.MatchStatus;
import com.torlaren.domain.group.enums.RowStatus;
import com.torlaren.domain.group.model.request.GroupSearchCondition;
import com.torlaren.domain.group.model.request.ObjectConfirmRequest;
import com.torlaren.domain.group.model.response.CsvUploadResponse;
import com.torlaren.domain.group.model.response.GroupDetailResponse;
import com.torlaren.domain.group.model.response.GroupListItem;
import com.torlaren.domain.group.model.response.IngestObjectData;
import com.torlaren.domain.group.model.response.IngestResultResponse;
import com.torlaren.domain.group.model.response.IngestRowData;
import com.torlaren.domain.group.model.session.ZipEntryData;
import com.torlaren.domain.group.repository.ResourceGroupRepository;
import com.torlaren.domain.item.repository.ItemRepository;
import com.torlaren.domain.user.model.code.MenuCode;
import com.torlaren.global.annotation.Audit;
import com.torlaren.global.enums.TargetType;
import com.torlaren.global.error.exception.BusinessException;
import com.torlaren.global.error.exception.Custom404Exception;
import com.torlaren.global.model.PagingResponse;
import com.torlaren.global.utils.ScopePolicyEngine;
import com.torlaren.global.utils.file.FileUploadSection;
import com.torlaren.global.utils.spring.EnvironmentUtil;
import com.opencsv.CSVReader;
import com.opencsv.exceptions.CsvException;

import jakarta.persistence.EntityManager;

import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.multipart.MultipartFile;

@Service
@Transactional(readOnly = true)
public class GroupService {

	private final ResourceGroupRepository resourceGroupRepository;
	private final ItemRepository itemRepository;
	/**
	 * Used to build lazy group references for scope checks and to load the acting User.
	 */
	private final EntityManager em;
	/**
	 * Supplies the upload root that prefixes both the temp and the final directories.
	 */
	private final EnvironmentUtil env;
	private final ScopePolicyEngine scopePolicyEngine;

	/**
	 * Permission is checked before anything is parsed. parseCsv drops the header, so a file
	 * holding only a header fails the empty check. The group is created before rows are validated,
	 * so the response carries its key even when every row fails. Counts are taken after duplicate
	 * checking, so a row failed only for a repeated name counts as failed.
	 */
	@Transactional
	public CsvUploadResponse uploadCsv(String type, MultipartFile file) {
		scopePolicyEngine.checkPermission(MenuCode.GROUP_LIST.getCode(), ActionType.WRITE);
		IngestCategory category = parseCategory(type);
		String[][] rawRows = parseCsv(file);
		if (rawRows.length == 0) {
			throw new BusinessException("CSV 파일에 데이터가 없습니다.");
		}
		ResourceGroup group = resourceGroupRepository.createGroup(category);
		List<IngestRowData> rows = checkItemNameDuplicates(resourceGroupRepository.validateCsvRows(rawRows));
		long successCount = rows.stream().filter(r -> r.rowStatus() == RowStatus.SUCCESS).count();
		long failedCount = rows.stream().filter(r -> r.rowStatus() == RowStatus.FAILED).count();
		return new CsvUploadResponse(group.getResourceGroupKey(), rows.size(), (int) successCount, (int) failedCount, rows);
	}

	@Transactional
	public void execute(Long resourceGroupKey, String mode) {
		scopePolicyEngine.checkPermission(MenuCode.GROUP_LIST.getCode(), ActionType.WRITE);
		// getReference gives the scope check a JPA proxy without a query; an unknown key may
		// surface as an error only when the proxy's state is first read.
		scopePolicyEngine.checkScope(em.getReference(ResourceGroup.class, resourceGroupKey), ActionType.WRITE, MenuCode.GROUP_LIST.getCode());
		resourceGroupRepository.executeIngest(resourceGroupKey, mode);
	}

	/**
	 * The group is loaded fully because its ingest status is read, and only EXECUTED groups accept
	 * ZIPs. Entries from every ZIP are collected first and then matched against all rows, with
	 * successOnly true. Files already written stay in the temp directory if a later ZIP fails to
	 * parse.
	 */
	@Transactional
	public List<IngestObjectData> uploadZip(Long resourceGroupKey, List<MultipartFile> zipFiles, List<IngestRowData> rows) {
		ResourceGroup group = resourceGroupRepository.findResourceGroup(resourceGroupKey);
		scopePolicyEngine.checkScope(group, ActionType.WRITE, MenuCode.GROUP_LIST.getCode());
		if (group.getIngestStatus() != IngestStatus.EXECUTED) {
			throw new BusinessException("EXECUTED 상태의 수집에만 ZIP을 업로드할 수 있습니다.");
		}
		String uploadDir = env.getFileUploadRootDir() + FileUploadSection.GROUP_INGEST_TEMP.getDirPath();
		List<ZipEntryData> entries = new ArrayList<>();
		for (MultipartFile zipFile : zipFiles) {
			entries.addAll(parseAndSaveZip(zipFile, uploadDir));
		}
		return matchZipEntries(entries, rows, true);
	}

	@Transactional
	@Audit(target = TargetType.RESOURCE_GROUP, action = "CREATE", key = "#resourceGroupKey")
	public void confirmObjects(Long resourceGroupKey, ObjectConfirmRequest request, Long adminNo) {
		scopePolicyEngine.checkPermission(MenuCode.GROUP_LIST.getCode(), ActionType.WRITE);
		scopePolicyEngine.checkScope(em.getReference(ResourceGroup.class, resourceGroupKey), ActionType.WRITE, MenuCode.GROUP_LIST.getCode());
		User user = loadUser(adminNo);
		List<IngestRowData> successRows = request.rows().stream()
				.filter(r -> r.rowStatus() == RowStatus.SUCCESS).toList();
		List<IngestRowData> failedRows = request.rows().stream()
				.filter(r -> r.rowStatus() == RowStatus.FAILED).toList();
		String tempDir = env.getFileUploadRootDir() + FileUploadSection.GROUP_INGEST_TEMP.getDirPath();
		String finalDir = env.getFileUploadRootDir() + FileUploadSection.DIGITAL_OBJECT.getDirPath();
		resourceGroupRepository.confirmObjects(resourceGroupKey, request, user,
				successRows, failedRows, request.allObjects(), tempDir, finalDir);
	}

	public IngestResultResponse getResult(Long resourceGroupKey) {
		return resourceGroupRepository.findResult(resourceGroupKey);
	}

	public PagingResponse<List<GroupListItem>> getGroupList(
			GroupSearchCondition condition, int page, int size, String sortField, String sortOrder) {
		return resourceGroupRepository.findGroupList(condition, page, size, sortField, sortOrder);
	}

	/**
	 * The institution key comes from the group's creator, not the caller, and
	 * GroupDetailResponse.from joins it to the repository's partial detail.
	 */
	public GroupDetailResponse getGroupDetail(Long resourceGroupKey) {
		ResourceGroup group = resourceGroupRepository.findResourceGroup(resourceGroupKey);
		Long instKey = scopePolicyEngine.getInstKeyByUserKey(group.getCreatedBy());
		GroupDetailResponse partial = resourceGroupRepository.findGroupDetail(resourceGroupKey);
		return GroupDetailResponse.from(partial, instKey);
	}

	public List<GroupListItem> getListForExcel(Map<String, Object> params) {
		GroupSearchCondition cond = new GroupSearchCondition(
				stringOf(params.get("keyword")),
				stringOf(params.get("ingestCategory")),
				stringOf(params.get("groupName")),
				stringOf(params.get("groupNo")),
				stringOf(params.get("register")),
				stringOf(params.get("startDate")),
				stringOf(params.get("endDate"))
		);
		// Blank or missing sort values fall back to createdAt descending. Each key is read through
		// stringOf twice.
		String sortField = stringOf(params.get("sortField")) != null ? stringOf(params.get("sortField")) : "createdAt";
		String sortOrder = stringOf(params.get("sortOrder")) != null ? stringOf(params.get("sortOrder")) : "DESC";
		// Asks for page 1 with size 10000, so an export is bounded by that single page.
		return resourceGroupRepository.findGroupList(cond, 1, 10000, sortField, sortOrder).getListData();
	}

	public List<IngestRowData> validateRetryRows(List<IngestRowData> rows) {
		return checkItemNameDuplicates(resourceGroupRepository.validateRetryRows(rows));
	}

	/**
	 * Same unpacking as uploadZip, but with no status check and successOnly false, so rows of any
	 * status, including FAILED ones being retried, can claim files.
	 */
	@Transactional
	public List<IngestObjectData> uploadRetryZip(Long resourceGroupKey, List<MultipartFile> zipFiles, List<IngestRowData> rows) {
		ResourceGroup group = resourceGroupRepository.findResourceGroup(resourceGroupKey);
		scopePolicyEngine.checkScope(group, ActionType.WRITE, MenuCode.GROUP_LIST.getCode());
		String uploadDir = env.getFileUploadRootDir() + FileUploadSection.GROUP_INGEST_TEMP.getDirPath();
		List<ZipEntryData> entries = new ArrayList<>();
		for (MultipartFile zipFile : zipFiles) {
			entries.addAll(parseAndSaveZip(zipFile, uploadDir));
		}
		return matchZipEntries(entries, rows, false);
	}

	@Transactional
	@Audit(target = TargetType.RESOURCE_GROUP, action = "UPDATE", key = "#resourceGroupKey")
	public void confirmRetry(Long resourceGroupKey, ObjectConfirmRequest request, Long adminNo) {
		scopePolicyEngine.checkPermission(MenuCode.GROUP_LIST.getCode(), ActionType.WRITE);
		scopePolicyEngine.checkScope(em.getReference(ResourceGroup.class, resourceGroupKey), ActionType.WRITE, MenuCode.GROUP_LIST.getCode());
		User user = loadUser(adminNo);
		List<IngestRowData> successRows = request.rows().stream()
				.filter(r -> r.rowStatus() == RowStatus.SUCCESS).toList();
		List<IngestRowData> failedRows = request.rows().stream()
				.filter(r -> r.rowStatus() == RowStatus.FAILED).toList();
		String tempDir = env.getFileUploadRootDir() + FileUploadSection.GROUP_INGEST_TEMP.getDirPath();
		String finalDir = env.getFileUploadRootDir() + FileUploadSection.DIGITAL_OBJECT.getDirPath();
		resourceGroupRepository.confirmRetry(resourceGroupKey, request, user,
				successRows, failedRows, request.allObjects(), tempDir, finalDir);
	}

	/**
	 * Re-running the duplicate check on stored failures flags names taken by items created since
	 * the failure was recorded.
	 */
	public List<IngestRowData> getFailures(Long resourceGroupKey) {
		return checkItemNameDuplicates(resourceGroupRepository.findFailures(resourceGroupKey));
	}

	public List<ResourceGroupFailure> getFailureHistory(Long rootFailureKey) {
		return resourceGroupRepository.findFailureHistory(rootFailureKey);
	}

	@Transactional
	@Audit(target = TargetType.RESOURCE_GROUP, action = "DELETE", key = "#resourceGroupKeys")
	public void deleteGroups(List<Long> resourceGroupKeys) {
		scopePolicyEngine.checkPermission(MenuCode.GROUP_LIST.getCode(), ActionType.DELETE);
		// Every scope check runs before the repository delete is called.
		for (Long key : resourceGroupKeys) {
			scopePolicyEngine.checkScope(em.getReference(ResourceGroup.class, key), ActionType.DELETE, MenuCode.GROUP_LIST.getCode());
		}
		resourceGroupRepository.deleteGroups(resourceGroupKeys);
	}

	// ─────────────────────────────────── Private Helpers ───────────────────────────────────

	/**
	 * ZIP 내 각 파일 엔트리와 CSV 행을 매칭한다.
	 * - MATCHED: CSV 행에 해당 파일명이 포함되며 zipName도 일치
	 * - MISSED: ZIP에서 추출되었으나 CSV 매칭 없음
	 *
	 * @param entries     추출된 ZIP 엔트리 목록
	 * @param rows        CSV 행 목록
	 * @param successOnly true면 SUCCESS 행만, false면 모든 행 매칭 (재수집용)
	 */
	private List<IngestObjectData> matchZipEntries(
			List<ZipEntryData> entries, List<IngestRowData> rows, boolean successOnly) {
		// index counts output objects, not entries. For example, entry A matched by rows 3 and 5
		// and entry B matched by none give A two MATCHED objects with indices 0 and 1, and B one
		// MISSED object with index 2 and a null row index.
		List<IngestObjectData> result = new ArrayList<>();
		int index = 0;
		for (ZipEntryData entry : entries) {
			// Rows are rescanned for each entry, so the work grows with entries times rows.
			List<IngestRowData> matched = rows.stream()
					.filter(r -> !successOnly || r.rowStatus() == RowStatus.SUCCESS)
					.filter(r -> matchesZipAndObject(r, entry))
					.toList();
			if (matched.isEmpty()) {
				result.add(new IngestObjectData(index++,
						entry.originalFilename(), entry.fileExt(), entry.fileSize(),
						entry.storedPath(), entry.objectUuidName(), MatchStatus.MISSED,
						null, false, false, false, entry.zipName()));
			} else {
				for (IngestRowData row : matched) {
					result.add(new IngestObjectData(index++,
							entry.originalFilename(), entry.fileExt(), entry.fileSize(),
							entry.storedPath(), entry.objectUuidName(), MatchStatus.MATCHED,
							row.rowIndex(), false, false, false, entry.zipName()));
				}
			}
		}
		return result;
	}

	/** CSV 행의 zipName이 일치하고(대소문자 무시), objectNames에도 해당 파일명이 포함되면 true */
	private boolean matchesZipAndObject(IngestRowData row, ZipEntryData entry) {
		// A row without a zipName never matches. Case is ignored, so a row naming Photos.ZIP
		// matches an upload named photos.zip.
		if (row.zipName() == null || !row.zipName().equalsIgnoreCase(entry.zipName())) {
			return false;
		}
		return containsObjectName(row.objectNames(), entry.originalFilename());
	}

	/**
	 * ";" 구분 리스트에 파일명이 포함되는지 확인한다.
	 * 규칙:
	 *      - 파일 개수는 제한없음.
	 *      - 구분자는 반드시 ";" 사용 (콤마 아님).
	 *      - 공백이 있는 파일명도 정상 처리 (trim 후 대소문자 무시 비교).
	 */
	private boolean containsObjectName(String objectNames, String filename) {
		if (objectNames == null || objectNames.isBlank()) {
			return false;
		}
		// Each segment is trimmed, so "a.jpg; b.jpg" matches a file named B.JPG. An empty segment
		// from ";;" matches only an empty filename.
		for (String name : objectNames.split(";")) {
			if (name.trim().equalsIgnoreCase(filename.trim())) {
				return true;
			}
		}
		return false;
	}

	private String[][] parseCsv(MultipartFile file) {
		try (CSVReader reader = new CSVReader(new InputStreamReader(
				file.getInputStream(), StandardCharsets.UTF_8))) {
			List<String[]> all = reader.readAll();
			// Only the first record is removed, so the header must sit on the first line, and the
			// whole file is held in memory.
			if (!all.isEmpty()) all.remove(0); // 헤더 제거
			return all.toArray(new String[0][]);
		} catch (IOException | CsvException e) {
			throw new BusinessException("CSV 파싱 실패: " + e.getMessage());
		}
	}

	private List<ZipEntryData> parseAndSaveZip(MultipartFile zipFile, String uploadDir) {
		// This upload name is what a row's zipName must equal. When the client sent no filename,
		// the multipart field name is used instead.
		String zipName = zipFile.getOriginalFilename() != null ? zipFile.getOriginalFilename() : zipFile.getName();
		List<ZipEntryData> entries = new ArrayList<>();
		try (ZipInputStream zis = new ZipInputStream(zipFile.getInputStream(), StandardCharsets.UTF_8)) {
			ZipEntry entry;
			while ((entry = zis.getNextEntry()) != null) {
				if (entry.isDirectory()) {
					zis.closeEntry();
					continue;
				}
				// Only the last path component is kept. Files with the same name in different
				// folders of one ZIP become separate entries with the same originalFilename, and
				// both can match the same row.
				String originalFilename = Paths.get(entry.getName()).getFileName().toString();
				String fileExt = extractExt(originalFilename);
				// The stored name is a UUID without dashes plus the extension. A file without an
				// extension still gets a trailing dot.
				String uuidName = UUID.randomUUID().toString().replace("-", "") + "." + fileExt;
				// Each entry is read fully into memory before it is written.
				byte[] bytes = zis.readAllBytes();
				saveFile(uploadDir, uuidName, bytes);
				// storedPath joins uploadDir and uuidName as plain strings. It names the file
				// saveFile wrote only when uploadDir ends with a path separator.
				entries.add(new ZipEntryData(originalFilename, fileExt, bytes.length, uploadDir + uuidName, uuidName, zipName));
				zis.closeEntry();
			}
		} catch (IOException e) {
			throw new BusinessException("ZIP 파싱 실패: " + e.getMessage());
		}
		return entries;
	}

	private void saveFile(String uploadDir, String uuidName, byte[] bytes) {
		try {
			Path dir = Paths.get(uploadDir);
			// The directory is created on the first write, so a fresh upload root needs no setup.
			if (!Files.exists(dir)) Files.createDirectories(dir);
			Files.write(dir.resolve(uuidName), bytes);
		} catch (IOException e) {
			throw new BusinessException("파일 저장 실패: " + e.getMessage());
		}
	}

	private User loadUser(Long adminNo) {
		User user = em.find(User.class, adminNo);
		if (user == null) throw new Custom404Exception("사용자를 찾을 수 없습니다.");
		return user;
	}

	private IngestCategory parseCategory(String type) {
		try {
			// Matching ignores case because the input is upper-cased first. Names that are not
			// constants become a 404.
			return IngestCategory.valueOf(type.toUpperCase());
		} catch (IllegalArgumentException e) {
			throw new Custom404Exception("존재하지 않는 수집 유형입니다: " + type);
		}
	}

	private String stringOf(Object val) {
		// Whitespace-only values become null, so they count as absent search fields.
		return (val != null && !val.toString().isBlank()) ? val.toString() : null;
	}

	/**
	 * 행 목록 내 itemName 중복을 체크한다.
	 * <p>
	 * - 현재 수집 세션 내 중복 (seenNames)
	 * - DB 기존 아이템 중복 (itemRepository.existsByItemName)
	 * <p>
	 * 중복 행은 FAILED로 변환하고, 기존 failReason이 있으면 뒤에 추가한다.
	 */
	private List<IngestRowData> checkItemNameDuplicates(List<IngestRowData> rows) {
		// seenNames only receives names that passed. So the first in-batch occurrence is kept and
		// later ones fail, while a name already in the repository fails every occurrence. For
		// example, names X, X, Y with Y already stored leave row one as is and fail rows two and
		// three. Comparison is exact and case-sensitive, with one repository query per non-blank
		// name.
		Set<String> seenNames = new HashSet<>();
		return rows.stream().map(row -> {
			if (row.itemName() == null || row.itemName().isBlank()) return row;
			boolean isDuplicate = seenNames.contains(row.itemName())
					|| itemRepository.existsByItemName(row.itemName(), null);
			if (isDuplicate) {
				// An existing reason is kept and the duplicate reason is appended after a comma.
				// The rebuilt row also sets the flag before failureKey to true.
				String reason = row.failReason() != null
						? row.failReason() + ", 이미 존재하는 아이템 이름" : "이미 존재하는 아이템 이름";
				return new IngestRowData(row.rowIndex(), row.itemName(), row.institutionId(),
						row.authorityPerson(), row.authorityRegion(), row.copyrightType(),
						row.objectNames(), row.zipName(),
						RowStatus.FAILED, reason,
						row.authorityPersonInvalid(), row.authorityRegionInvalid(),
						true, row.failureKey());
			}
			seenNames.add(row.itemName());
			return row;
		}).toList();
	}

	private String extractExt(String filename) {
		int idx = filename.lastIndexOf('.');
		// idx > 0 means a name starting with a dot, such as .env, gets an empty extension.
		// photo.JPG gives jpg.
		return idx > 0 ? filename.substring(idx + 1).toLowerCase() : "";
	}

	public GroupService(final ResourceGroupRepository resourceGroupRepository, final ItemRepository itemRepository,
			final EntityManager em, final EnvironmentUtil env, final ScopePolicyEngine scopePolicyEngine) {
		this.resourceGroupRepository = resourceGroupRepository;
		this.itemRepository = itemRepository;
		this.em = em;
		this.env = env;
		this.scopePolicyEngine = scopePolicyEngine;
	}

}
