/*
 * Serves a stored file, addressed by folder and stored name, as an attachment download.
 */
package com.torlaren.global.utils.file;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.springframework.core.io.FileSystemResource;
import org.springframework.core.io.Resource;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;

public final class FileDownload {

    private FileDownload() {
    }

    public static boolean isFileExist(String dir, String uuid) {
        return Files.isRegularFile(Paths.get(dir, uuid));
    }

    /** fileName은 이미 URL 인코딩된 원래 이름 */
    public static ResponseEntity<Resource> fileDownLoadResponseEntity(String dir, String uuid, String fileName) throws IOException {
        Path path = Paths.get(dir, uuid);
        // Only a regular file passes. A directory or missing path raises FileNotFoundException
        // before any header is built.
        if (!Files.isRegularFile(path)) {
            throw new FileNotFoundException(path.toString());
        }
        // The file is streamed from disk with its size as Content-Length. filename* with the UTF-8
        // prefix lets the browser restore a non-ASCII original name, which is why the caller must
        // pass it percent-encoded.
        return ResponseEntity.ok()
                .contentType(MediaType.APPLICATION_OCTET_STREAM)
                .contentLength(Files.size(path))
                .header(HttpHeaders.CONTENT_DISPOSITION, "attachment; filename*=UTF-8''" + fileName)
                .body(new FileSystemResource(path));
    }
}
