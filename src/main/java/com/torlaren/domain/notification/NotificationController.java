/*
 * Exposes the notification endpoints. Each endpoint takes the caller's key from the Principal via
 * AdminUser and passes it to NotificationService, so a user only lists, counts or marks their own
 * notifications.
 */
package com.torlaren.domain.notification;

import com.torlaren.global.model.AdminUser;
import com.torlaren.global.model.RestResponse;

import java.security.Principal;
import java.util.Map;

import lombok.RequiredArgsConstructor;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RequiredArgsConstructor
@RestController
@RequestMapping("/api/notification")
public class NotificationController {

    private final NotificationService notificationService;

    /**
     * page is 1-based and must be at least 1, because the service subtracts one before building
     * the PageRequest; the body holds list, totalCount and hasMore.
     */
    @GetMapping("/list")
    public RestResponse list(
            Principal principal,
            @RequestParam(defaultValue = "1") int page,
            @RequestParam(defaultValue = "10") int size) {
        Long userKey = AdminUser.of(principal).getAdminNo();
        return new RestResponse(notificationService.getList(userKey, page, size));
    }

    @GetMapping("/count")
    public RestResponse count(Principal principal) {
        Long userKey = AdminUser.of(principal).getAdminNo();
        long unread = notificationService.countUnread(userKey);
        // Wrapped in a map so the response carries a named unreadCount field.
        return new RestResponse(Map.of("unreadCount", unread));
    }

    @PostMapping("/read-all")
    public RestResponse readAll(Principal principal) {
        Long userKey = AdminUser.of(principal).getAdminNo();
        notificationService.markAllRead(userKey);
        return RestResponse.OK();
    }

    /**
     * Returns OK even when the key does not exist or belongs to another user, since the service
     * then changes nothing.
     */
    @PostMapping("/read/{notificationKey}")
    public RestResponse read(@PathVariable Long notificationKey, Principal principal) {
        Long userKey = AdminUser.of(principal).getAdminNo();
        notificationService.markRead(notificationKey, userKey);
        return RestResponse.OK();
    }
}
