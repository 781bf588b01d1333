package com.torlaren.domain.group.service;

import com.torlaren.global.utils.file.FileUploadSection;
import com.torlaren.global.utils.spring.EnvironmentUtil;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.attribute.BasicFileAttributes;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.stream.Stream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

/**
 * 인제스트 ZIP 임시 디렉토리 정리 스케줄러.
 *
 * <p>임시 디렉토리에 남아 있는 파일을 주기적으로 제거한다.</p>
 *
 * <p>매일 새벽 03:00에 실행되며, 생성된 지 {@value #RETENTION_HOURS}시간이 경과한
 * 파일만 삭제 대상으로 한다.</p>
 */
@Component
public class IngestTempCleanupScheduler {

	private static final Logger log = LoggerFactory.getLogger(IngestTempCleanupScheduler.class);

	/**
	 * Files newer than this survive the run, so an upload confirmed within 24 hours still finds
	 * its temp files.
	 */
	private static final long RETENTION_HOURS = 24L;

	private final EnvironmentUtil env;

	@Scheduled(cron = "0 0 3 * * *")
	public void cleanup() {
		String dirPath = env.getFileUploadRootDir() + FileUploadSection.GROUP_INGEST_TEMP.getDirPath();
		Path dir = Paths.get(dirPath);
		// A missing directory means nothing was ever uploaded, so it is not created here.
		if (!Files.exists(dir)) return;

		Instant threshold = Instant.now().minus(RETENTION_HOURS, ChronoUnit.HOURS);
		int deleted = 0;

		try (Stream<Path> files = Files.list(dir)) {
			// Listing is one level only; subdirectories are skipped, not walked.
			for (Path file : files.toList()) {
				if (!Files.isRegularFile(file)) continue;
				try {
					BasicFileAttributes attrs = Files.readAttributes(file, BasicFileAttributes.class);
					// Age is based on creation time, and on file systems without it the reported time
					// may be the modification time.
					if (attrs.creationTime().toInstant().isBefore(threshold)) {
						Files.deleteIfExists(file);
						deleted++;
					}
				} catch (IOException e) {
					// One file that vanished or cannot be deleted does not stop the rest.
					log.warn("인제스트 임시 파일 정리 중 오류 발생: {}", e.getMessage());
				}
			}
		} catch (IOException e) {
			log.warn("인제스트 임시 파일 정리 중 오류 발생: {}", e.getMessage());
		}

		if (deleted > 0) {
			log.info("인제스트 임시 파일 {}개 삭제 완료", deleted);
		}
	}

	public IngestTempCleanupScheduler(final EnvironmentUtil env) {
		this.env = env;
	}

}
