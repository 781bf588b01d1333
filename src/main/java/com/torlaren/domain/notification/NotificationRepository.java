/*
 * Reads notifications for one user key, counts them by read state and bulk-marks them read.
 */
package com.torlaren.domain.notification;

import com.torlaren.global.model.YesOrNo;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Modifying;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;

public interface NotificationRepository extends JpaRepository<Notification, Long> {

    Page<Notification> findByUserKeyOrderByCreatedAtDesc(Long userKey, Pageable pageable);

    long countByUserKeyAndIsRead(Long userKey, YesOrNo isRead);

    /**
     * A bulk JPQL update skips the persistence context, so notifications already loaded in the
     * same transaction keep their old isRead. Its readAt takes the database clock, not the JVM
     * time that markRead uses.
     */
    @Modifying
    @Query("UPDATE Notification n SET n.isRead = 'Y', n.readAt = CURRENT_TIMESTAMP WHERE n.userKey = :userKey AND n.isRead = 'N'")
    void markAllRead(@Param("userKey") Long userKey);
}
