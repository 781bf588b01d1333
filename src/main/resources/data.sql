-- Seed data, run at every start (idempotent): one institution, the ROOT and MANAGER roles, a menu row per
-- MenuCode and the first admin (admin / admin1234!, BCrypt).
INSERT IGNORE INTO institution (inst_key, inst_code, inst_name, created_at) VALUES (1, 'ARKO', 'Arko Archive', NOW());
INSERT IGNORE INTO role (role_key, role_name) VALUES (1, 'ROOT'), (2, 'MANAGER');
INSERT IGNORE INTO menu (menu_code, menu_name, uri, depth, sort_order, use_yn) VALUES
('OVERVIEW', 'Dashboard', '/dashboard', 1, 1, 'Y'),
('DEV_LINKS', 'Dev Quick Links', '/dev/links', 1, 2, 'Y'),
('SETTINGS', 'Settings', '/settings', 1, 3, 'Y'),
('STATISTICS', 'Statistics', '/statistics/resources', 1, 4, 'Y'),
('CONTENT_MGMT', 'Contents', '/contents/collection', 1, 5, 'Y'),
('AC_PROJECTS', 'Projects', '/acquisition/projects', 1, 6, 'Y'),
('AC_BOX', 'Box Management', '/acquisition/box', 1, 7, 'Y'),
('AC_STORAGE', 'Storage Management', '/acquisition/storage', 1, 8, 'Y'),
('AC_INVENTORY', 'Inventory Check', '/acquisition/inventory', 1, 9, 'Y'),
('AUTHORITIES', 'Authorities', '/reference/authority', 1, 10, 'Y'),
('CODES_MGMT', 'Codes Management', '/reference/codes', 1, 11, 'Y'),
('COPYRIGHT_REG', 'Copyright Registration', '/reference/copyright/regist', 1, 12, 'Y'),
('COPYRIGHT_LIST', 'Copyright Management', '/reference/copyright', 1, 13, 'Y'),
('DIGITAL_OBJECT', 'Digital Object Management', '/reference/digital-object', 1, 14, 'Y'),
('ITEM_REG', 'Item Registration', '/resource/items/registration', 1, 15, 'Y'),
('DRAFT_BOX', 'Draft Box', '/resource/items/draft', 1, 16, 'Y'),
('ITEM_LIST', 'Item List', '/resource/items', 1, 17, 'Y'),
('GROUP_INGEST', 'Resource Group Ingest', '/resource/groups/ingest', 1, 18, 'Y'),
('GROUP_LIST', 'Resource Group List', '/resource/groups', 1, 19, 'Y'),
('HIERARCHY_REG', 'Hierarchy Registration', '/resource/hierarchy/registration', 1, 20, 'Y'),
('HIERARCHY_LIST', 'Hierarchy List', '/resource/hierarchy', 1, 21, 'Y'),
('RESOURCE_APPROVAL', 'Resource Approval', '/resource/approval', 1, 22, 'Y'),
('USER_MGMT', 'Users', '/admin/users', 1, 23, 'Y'),
('AUDIT_TRAIL', 'Audit Trail', '/admin/audit', 1, 24, 'Y');
INSERT IGNORE INTO users (user_key, login_id, password_hash, user_name, role_key, inst_key, delete_yn, account_lock_yn, login_fail_count, created_at, password_renew_date)
VALUES (1, 'admin', '$2a$10$rrwOm5A2mojMK6i5Xx3.tu83hnx80pZkOiZJjTnOJmhx6f.enVqau', 'Administrator', 1, 1, 'N', 'N', 0, NOW(), NOW());
