/*
 * Reads and updates one user's notifications. Transactions are read-only by default, and each
 * writing method opts into a read-write one. create stores new rows as unread, and markRead or
 * markAllRead later move them to read.
 */
package com.torlaren.domain.notification;

import com.torlaren.global.model.YesOrNo;

import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;

import lombok.RequiredArgsConstructor;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@RequiredArgsConstructor
@Service
@Transactional(readOnly = true)
public class NotificationService {

    private final NotificationRepository notificationRepository;

    /** 알림 목록 (페이징) */
    public Map<String, Object> getList(Long userKey, int page, int size) {
        // Converts the 1-based page to Spring's 0-based index, newest first: page 2 with size 10
        // asks for offset 10, which is rows 11 to 20.
        Page<Notification> pageData = notificationRepository.findByUserKeyOrderByCreatedAtDesc(
                userKey, PageRequest.of(page - 1, size));

        List<NotificationResponse> items = pageData.getContent().stream()
                .map(NotificationResponse::from)
                .toList();

        // hasMore is true when another page follows, so the client knows whether to load more.
        return Map.of(
                "list", items,
                "totalCount", pageData.getTotalElements(),
                "hasMore", pageData.hasNext()
        );
    }

    /** 안 읽은 알림 카운트 */
    public long countUnread(Long userKey) {
        return notificationRepository.countByUserKeyAndIsRead(userKey, YesOrNo.N);
    }

    /** 전체 읽음 처리 */
    @Transactional
    public void markAllRead(Long userKey) {
        notificationRepository.markAllRead(userKey);
    }

    /** 단건 읽음 처리 */
    @Transactional
    public void markRead(Long notificationKey, Long userKey) {
        // A missing key, another user's row or an already read row is silently ignored; the change
        // to the managed entity is written on commit.
        notificationRepository.findById(notificationKey).ifPresent(n -> {
            if (n.getUserKey().equals(userKey) && YesOrNo.N.equals(n.getIsRead())) {
                n.markRead();
            }
        });
    }

    /** 알림 생성 */
    @Transactional
    public void create(Long userKey, NotificationType type, String message, String link) {
        Notification notification = Notification.builder()
                .userKey(userKey)
                .type(type)
                .message(message)
                .link(link)
                .isRead(YesOrNo.N)
                .createdAt(LocalDateTime.now())
                .build();
        notificationRepository.save(notification);
    }
}
