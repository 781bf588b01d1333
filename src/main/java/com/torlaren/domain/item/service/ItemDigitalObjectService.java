/*
 * Stores an uploaded file as a digital object. The upload first checks write permission on the
 * item list menu and validates the file. It then rejects content whose SHA-256 hash is already
 * recorded, and only after that writes the file to disk. Next it persists a DigitalObject tied to
 * the admin user and that user's institution. Once a flush yields the generated key, a follow-up
 * update derives the access id from that key. The returned summary map supplies the key the audit
 * annotation records; a separate method reports whether a hash already exists.
 */
package com.torlaren.domain.item.service;

import com.torlaren.domain.admin.entity.User;
import com.torlaren.domain.admin.enums.ActionType;
import com.torlaren.domain.digital.entity.DigitalObject;
import com.torlaren.domain.digital.repository.DigitalObjectRepository;
import com.torlaren.domain.user.model.code.MenuCode;
import com.torlaren.global.annotation.Audit;
import com.torlaren.global.enums.TargetType;
import com.torlaren.global.error.exception.BusinessException;
import com.torlaren.global.error.exception.Custom404Exception;
import com.torlaren.global.utils.ScopePolicyEngine;
import com.torlaren.global.utils.file.FileDto;
import com.torlaren.global.utils.file.FileUpload;
import com.torlaren.global.utils.file.FileUploadSection;
import com.torlaren.global.utils.file.FileUtils;
import com.torlaren.global.utils.spring.EnvironmentUtil;

import jakarta.persistence.EntityManager;

import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.LocalDateTime;
import java.util.Map;

import lombok.RequiredArgsConstructor;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.multipart.MultipartFile;

@Service
@RequiredArgsConstructor
public class ItemDigitalObjectService {

    private final EntityManager entityManager;
    private final EnvironmentUtil env;
    private final ScopePolicyEngine scopePolicyEngine;
    private final DigitalObjectRepository digitalObjectRepository;

    /**
     * The audit key expression reads the "digitalObjectKey" entry of the returned map, so that
     * entry name must stay in step with the annotation.
     */
    @Transactional
    @Audit(target = TargetType.DIGITAL_OBJECT, action = "CREATE", key = "#result['digitalObjectKey']")
    public Map<String, Object> upload(MultipartFile file, String description, String isThumbnail, Long adminNo) {
        scopePolicyEngine.checkPermission(MenuCode.ITEM_LIST.getCode(), ActionType.WRITE);
        String uploadPath = env.getFileUploadRootDir() + FileUploadSection.DIGITAL_OBJECT.getDirPath();

        FileDto fileDto = FileUtils.convertFileToFileUploadDto(file, uploadPath);
        FileUtils.validate(fileDto);

        // Hashing happens before the disk write, so a duplicate is rejected without storing
        // anything; it reads the multipart stream separately from the later upload.
        String shaHash = computeSha256(file);
        if (digitalObjectRepository.existsByShaHash(shaHash)) {
            throw new BusinessException("DUPLICATE_FILE", "이미 등록된 파일입니다.");
        }

        // The generated full file name used here is the same one stored as objectUuidName and
        // appended to filePath.
        new FileUpload().singleUpload(fileDto, file, uploadPath);

        User user = entityManager.find(User.class, adminNo);
        if (user == null) throw new Custom404Exception("사용자를 찾을 수 없습니다.");

        DigitalObject digitalObject = DigitalObject.builder()
                .user(user)
                .institution(user.getInstitution())
                .objectName(fileDto.getFileName())
                .fileExt(fileDto.getFileExtension())
                .fileSize(fileDto.getFileSize())
                .objectUuidName(fileDto.getFileFullName())
                .filePath(uploadPath + fileDto.getFileFullName())
                .shaHash(shaHash)
                .description(description)
                .regDate(LocalDateTime.now())
                .build();
        entityManager.persist(digitalObject);
        // The flush forces the insert so that the generated key is available on the entity for the
        // update below.
        entityManager.flush();

        Long key = digitalObject.getDigitalObjectKey();
        // Example: key 42 gives access id "DO-0000000042", zero-padded to ten digits. As a bulk
        // JPQL update, it does not refresh accessId on the in-memory digitalObject.
        entityManager.createQuery("UPDATE DigitalObject d SET d.accessId = :id WHERE d.digitalObjectKey = :key")
                .setParameter("id", String.format("DO-%010d", key))
                .setParameter("key", key)
                .executeUpdate();

        // isThumbnail is only echoed, not stored: any case of "Y" returns "Y", anything else
        // including null returns "N". Map.of throws if any value is null.
        return Map.of(
                "digitalObjectKey", key,
                "objectName", fileDto.getFileName(),
                "fileExt", fileDto.getFileExtension(),
                "fileSize", formatFileSize(fileDto.getFileSize()),
                "objectUuidName", fileDto.getFileFullName(),
                "isThumbnail", "Y".equalsIgnoreCase(isThumbnail) ? "Y" : "N"
        );
    }

    /**
     * Uses 1024-based units with one decimal. For example, 1023 gives "1023 B" and 1536 gives "1.5
     * KB". The 1024L keeps the gigabyte threshold in long arithmetic, since the int product would
     * overflow.
     */
    private String formatFileSize(long bytes) {
        if (bytes < 1024) return bytes + " B";
        if (bytes < 1024 * 1024) return String.format("%.1f KB", bytes / 1024.0);
        if (bytes < 1024L * 1024 * 1024) return String.format("%.1f MB", bytes / (1024.0 * 1024));
        return String.format("%.1f GB", bytes / (1024.0 * 1024 * 1024));
    }

    /**
     * Wraps the repository result as {"exists": true|false} so a client can check a hash before
     * uploading.
     */
    public Map<String, Object> existsByShaHash(String hash) {
        return Map.of("exists", digitalObjectRepository.existsByShaHash(hash));
    }

    /**
     * Reads the file in 8 KB chunks rather than loading it whole and renders each byte as two
     * lowercase hex digits, giving 64 characters. Checked failures are rethrown as
     * RuntimeException.
     */
    private String computeSha256(MultipartFile file) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            try (InputStream is = file.getInputStream()) {
                byte[] buffer = new byte[8192];
                int bytesRead;
                while ((bytesRead = is.read(buffer)) != -1) {
                    digest.update(buffer, 0, bytesRead);
                }
            }
            byte[] hash = digest.digest();
            StringBuilder sb = new StringBuilder();
            for (byte b : hash) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException | IOException e) {
            throw new RuntimeException("파일 해시 계산 중 오류가 발생했습니다.", e);
        }
    }
}
