/*
 * REST endpoints under /api/items/digital-objects. Multipart upload and the hash lookup go to
 * ItemDigitalObjectService, while listing a version's objects goes through ItemService. Upload
 * takes no item or version key; as the operation text states, the link to an item is made through
 * the registration and edit requests.
 */
package com.torlaren.domain.item.controller;

import com.torlaren.domain.item.service.ItemDigitalObjectService;
import com.torlaren.domain.item.service.ItemService;
import com.torlaren.global.model.AdminUser;
import com.torlaren.global.model.RestResponse;
import com.torlaren.global.swagger.annotation.ApiDocumentResponse;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;

import java.security.Principal;

import lombok.RequiredArgsConstructor;

import org.springframework.http.MediaType;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RequestPart;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

@RequiredArgsConstructor
@Tag(name = "원본아이템 디지털 객체 API", description = "아이템 등록용 디지털 객체 업로드/조회")
@RestController
@RequestMapping("/api/items/digital-objects")
public class ItemDigitalObjectController {

    private final ItemDigitalObjectService itemDigitalObjectService;
    private final ItemService itemService;

    @ApiDocumentResponse
    @Operation(summary = "디지털 객체 업로드", description = "SHA-256 중복이면 DUPLICATE_FILE. 아이템 연결은 등록/편집의 digitalObjectData 로")
    @PostMapping(value = "/regist", consumes = MediaType.MULTIPART_FORM_DATA_VALUE)
    public RestResponse regist(
            @RequestPart("file") MultipartFile file,
            @RequestParam(required = false) String description,
            @RequestParam(required = false) String isThumbnail,
            Principal principal
    ) {
        // description and isThumbnail are optional and passed as raw strings, null when absent;
        // the uploader's admin number comes from the principal.
        return new RestResponse(itemDigitalObjectService.upload(file, description, isThumbnail,
                AdminUser.of(principal).getAdminNo()));
    }

    @ApiDocumentResponse
    @Operation(summary = "파일 해시 중복 확인", description = "hash: 소문자 hex SHA-256")
    @GetMapping("/exists")
    public RestResponse exists(@RequestParam String hash) {
        // The hash goes to the service unchanged, with no case normalisation here.
        return new RestResponse(itemDigitalObjectService.existsByShaHash(hash));
    }

    @ApiDocumentResponse
    @Operation(summary = "아이템 버전의 디지털 객체 목록")
    @GetMapping("/list")
    public RestResponse list(@RequestParam Long itemVersionKey) {
        // Lists by item version key through ItemService rather than the upload service.
        return new RestResponse(itemService.getDigitalObjects(itemVersionKey));
    }
}
