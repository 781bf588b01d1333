/*
 * Flattens an item-to-digital-object link and its DigitalObject into one row. The link supplies
 * its key, the four Y/N flags and the description. The object supplies its file data, owner names
 * and registration date. The url is the fixed prefix "/upload/image/do/" followed by the object's
 * UUID name, so it changes whenever that name does.
 */
package com.torlaren.domain.item.model.response;

import com.torlaren.domain.digital.entity.DigitalObject;
import com.torlaren.domain.item.entity.ItemDigitalObject;
import com.torlaren.global.model.YesOrNo;

import java.time.LocalDateTime;

/**
 * 아이템 버전에 연결된 디지털 객체. url 은 /upload/image/do/{objectUuidName}.
 */
public record ItemDigitalObjectResponse(
        Long itemDigitalObjectKey,
        Long digitalObjectKey,
        String accessId,
        String objectName,
        String fileExt,
        Long fileSize,
        String objectUuidName,
        String url,
        String isPublic,
        String isVisible,
        String isDownloadable,
        String isThumbnail,
        String description,
        String institutionName,
        String userName,
        LocalDateTime regDate
) {
    public static ItemDigitalObjectResponse from(ItemDigitalObject ido) {
        DigitalObject d = ido.getDigitalObject();
        return new ItemDigitalObjectResponse(
                ido.getItemDigitalObjectKey(),
                d.getDigitalObjectKey(),
                d.getAccessId(),
                d.getObjectName(),
                d.getFileExt(),
                d.getFileSize(),
                d.getObjectUuidName(),
                "/upload/image/do/" + d.getObjectUuidName(),
                name(ido.getIsPublic()),
                name(ido.getIsVisible()),
                name(ido.getIsDownloadable()),
                name(ido.getIsThumbnail()),
                ido.getDescription(),
                d.getInstitution() != null ? d.getInstitution().getInstName() : null,
                d.getUser() != null ? d.getUser().getUserName() : null,
                d.getRegDate()
        );
    }

    /**
     * Turns a YesOrNo flag into its constant name and keeps null as null, so an unset flag stays
     * absent in the response.
     */
    private static String name(YesOrNo yn) {
        return yn != null ? yn.name() : null;
    }
}
