package com.torlaren.domain.box.repository;

import com.torlaren.domain.box.entity.Box;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;

public interface BoxRepository extends JpaRepository<Box, Long>, BoxRepositoryCustom {

    /**
     * 특정 서가의 박스 목록.
     */
    List<Box> findByStorage_StorageKey(Long storageKey);

    /**
     * 특정 서가에 보관 박스가 1건이라도 존재하는지 확인.
     *
     * @param storageKey 서가 키
     * @return 박스 1건 이상 존재 시 {@code true}
     */
    boolean existsByStorage_StorageKey(Long storageKey);
}
