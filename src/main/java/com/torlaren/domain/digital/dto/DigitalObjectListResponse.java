/*
 * Flattens a DigitalObject into a list row of display strings. The key becomes an access id, the
 * extension is upper-cased, the byte size is scaled to a readable unit, and the registration date
 * is formatted with dots. Institution and registrant names are read through the entity's
 * associations. A nullable source gives null instead of throwing, except the access id, which
 * becomes an empty string.
 */
package com.torlaren.domain.digital.dto;

import com.torlaren.domain.digital.entity.DigitalObject;

import java.time.format.DateTimeFormatter;

public record DigitalObjectListResponse(
        Long   digitalObjectKey,
        String accessId,
        String objectName,
        String fileExt,
        String fileSize,
        String description,
        String institutionName,
        String userName,
        String regDate,
        String shaHash,
        String objectUuidName,
        Long userKey,
        Long instKey
) {

  /**
   * Zero-padded year, month and day separated by dots. The time of day is dropped.
   */
  private static final DateTimeFormatter FMT = DateTimeFormatter.ofPattern("yyyy.MM.dd");

  public static DigitalObjectListResponse from(DigitalObject e) {
    // accessId is derived from the key, not read from the entity's stored accessId. Reading the
    // institution and user names goes through LAZY associations, so those must be loadable when
    // this runs.
    return new DigitalObjectListResponse(
            e.getDigitalObjectKey(),
            formatAccessId(e.getDigitalObjectKey()),
            e.getObjectName(),
            e.getFileExt() != null ? e.getFileExt().toUpperCase() : null,
            formatSize(e.getFileSize()),
            e.getDescription(),
            e.getInstitution() != null ? e.getInstitution().getInstName() : null,
            e.getUser()        != null ? e.getUser().getUserName()        : null,
            e.getRegDate()     != null ? e.getRegDate().format(FMT)       : null,
            e.getShaHash(),
            e.getObjectUuidName(),
            e.getCreatedBy(),
            e.getInstKey()
    );
  }

  private static String formatAccessId(Long key) {
    // Key 42 gives "DO-0000000042". Keys longer than ten digits are printed in full and not cut.
    return key == null ? "" : "DO-" + String.format("%010d", key);
  }

  /**
   * Thresholds are binary powers: 1023 gives "1023 B", 1536 gives "1.5 KB", and 1048576 gives "1.0
   * MB". Anything from 1 GiB up stays in GB.
   */
  private static String formatSize(Long bytes) {
    if (bytes == null)              return null;
    if (bytes < 1_024L)             return bytes + " B";
    if (bytes < 1_048_576L)         return String.format("%.1f KB", bytes / 1_024.0);
    if (bytes < 1_073_741_824L)     return String.format("%.1f MB", bytes / 1_048_576.0);
    return                                 String.format("%.1f GB", bytes / 1_073_741_824.0);
  }
}
