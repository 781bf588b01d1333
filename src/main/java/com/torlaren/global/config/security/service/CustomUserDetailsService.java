/*
 * Resolves a login id to a Spring Security principal and records login outcomes.
 * loadUserByUsername reads the User entity in a read-only transaction and copies its identity,
 * role, access, flag and institution fields into an AdminUser. It rejects deleted accounts and
 * returns the rest wrapped in an AdminAccount. updateSuccessLogin and updateFailLogin look the
 * same user up again by login id, let the entity update its own login state, then save it.
 */
package com.torlaren.global.config.security.service;

import com.torlaren.domain.admin.entity.User;
import com.torlaren.domain.admin.repository.UserRepository;
import com.torlaren.global.model.AdminAccount;
import com.torlaren.global.model.AdminUser;
import com.torlaren.global.model.YesOrNo;

import java.sql.Timestamp;
import java.util.Set;

import lombok.RequiredArgsConstructor;

import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.security.core.userdetails.UserDetailsService;
import org.springframework.security.core.userdetails.UsernameNotFoundException;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@RequiredArgsConstructor
@Service
public class CustomUserDetailsService implements UserDetailsService {

    private final UserRepository userRepository;

    /**
     * 로그인한 아이디로 회원정보 조회
     * @param userId the username identifying the user whose data is required.
     * @return UserDetails(Authentication)
     * @throws UsernameNotFoundException 로그인 실패
     */
    @Transactional(readOnly = true)
    @Override
    public UserDetails loadUserByUsername(String userId) throws UsernameNotFoundException {
        // Surrounding whitespace is dropped, so " admin " looks up "admin"; a null id fails here
        // with a NullPointerException.
        String loginId = userId.trim();

        // An id with no matching user ends the login with a message that includes the trimmed id.
        User user = userRepository.findByLoginId(loginId)
                .orElseThrow(() -> new UsernameNotFoundException("사용자를 찾을 수 없습니다: " + loginId));

        AdminUser adminUser = new AdminUser();

        adminUser.setAdminNo(user.getUserKey());
        adminUser.setAdminId(user.getLoginId());
        adminUser.setAdminName(user.getUserName());
        adminUser.setAdminEmail(user.getEmail());
        adminUser.setHashedPassword(user.getPasswordHash());

        // The principal carries exactly one role name; Set.of throws if that name is null.
        adminUser.setAdminRoles(Set.of(user.getRole().getRoleName()));
        adminUser.setRoleKey(user.getRole().getRoleKey());

        adminUser.setAccessIp(user.getAccessIp());
        adminUser.setAccessBrowser(user.getAccessBrowser());

        // Missing flags count as "N"; present ones become the enum constant's name, which the
        // check below compares with "Y".
        adminUser.setDeleteYn(user.getDeleteYn() != null ? user.getDeleteYn().name() : "N");
        adminUser.setAccessLimit(user.getAccountLockYn() != null ? user.getAccountLockYn().name() : "N");

        // Deleted accounts are refused with the same wording as a wrong password, after all the
        // mapping above has run.
        if ("Y".equals(adminUser.getDeleteYn())) {
            throw new UsernameNotFoundException("아이디 혹은 비밀번호가 일치하지 않습니다.");
        }

        // The renewal date is left unset when the user has none.
        if (user.getPasswordRenewDate() != null) {
            adminUser.setAdminPwRenewDate(Timestamp.valueOf(user.getPasswordRenewDate()));
        }

        // Users without an institution get no institution or region fields.
        if (user.getInstitution() != null) {
            adminUser.setInstKey(user.getInstitution().getInstKey());
            adminUser.setPblNo(user.getInstitution().getInstCode());
            adminUser.setPblName(user.getInstitution().getInstName());
            adminUser.setRegionKey(user.getInstitution().getRegionKey());
            adminUser.setRegionName(user.getInstitution().getRegionName());
        }

        return new AdminAccount(adminUser);
    }

    /**
     * 로그인 성공 시 마지막 로그인 정보 업데이트
     * @param loginId 로그인 아이디
     */
    @Transactional
    public void updateSuccessLogin(String loginId) {
        // An unknown login id is ignored without error.
        userRepository.findByLoginId(loginId).ifPresent(user -> {
            user.recordLoginSuccess();
            userRepository.save(user);
        });
    }

    /**
     * 로그인 실패 시 실패 횟수 업데이트
     * @param loginId 로그인 아이디
     * @return 계정 잠금 여부
     */
    @Transactional
    public boolean updateFailLogin(String loginId) {
        return userRepository.findByLoginId(loginId)
                .map(user -> {
                    user.recordLoginFailure();
                    userRepository.save(user);
                    // True only when this failure left the account locked; an unknown id gives
                    // false.
                    return user.getAccountLockYn() == YesOrNo.Y;
                })
                .orElse(false);
    }
}
