-- Arko schema for MariaDB, run at every start (idempotent). The tables are generated from the entities;
-- the views and the parts below the marker are written by hand.
SET FOREIGN_KEY_CHECKS = 0;

create table if not exists article_code (
    article_code_key bigint not null auto_increment,
    created_at datetime(6) comment '생성일시',
    created_by bigint comment '생성자',
    updated_at datetime(6) comment '수정일시',
    updated_by bigint comment '수정자',
    article_code_name varchar(100),
    code varchar(100),
    is_active enum ('N','Y'),
    sort_order bigint,
    category_code_key bigint,
    primary key (article_code_key)
    ) engine=InnoDB;

create table if not exists audit_log (
    audit_log_key bigint not null auto_increment comment '로그키',
    access_ip varchar(45) comment '접속IP주소',
    action_type varchar(50) not null comment '작업 유형(CREATE, UPDATE 등)',
    actor_inst_name varchar(100) not null comment '작업자 소속기관명',
    actor_name varchar(50) not null comment '작업자 성명',
    actor_role_name varchar(50) comment '작업자 역할',
    actor_user_key varchar(50) not null comment '작업자 사용자키',
    created_at datetime(6) not null comment '작업일시',
    target_key varchar(100) not null comment '대상 키(Item_key 등)',
    target_type varchar(100) not null comment '대상 메뉴(Item, Approval 등)',
    primary key (audit_log_key)
    ) comment='추적관리' engine=InnoDB;

create table if not exists authorities (
    authorities_key bigint not null auto_increment comment '전거 키',
    created_at datetime(6) comment '생성일시',
    created_by bigint comment '생성자',
    updated_at datetime(6) comment '수정일시',
    updated_by bigint comment '수정자',
    authorities_name varchar(200) not null comment '전거 명',
    authorities_nature enum ('EXECUTIVE','HUMANITIES','PRIVATE','PUBLIC') comment '전거 부문',
    description TEXT comment '설명',
    category_code_key bigint comment '전거 유형',
    primary key (authorities_key)
    ) comment='전거' engine=InnoDB;

create table if not exists box (
    box_key bigint not null auto_increment comment '박스 키',
    created_at datetime(6) comment '생성일시',
    created_by bigint comment '생성자',
    updated_at datetime(6) comment '수정일시',
    updated_by bigint comment '수정자',
    box_name varchar(255) not null comment '박스명',
    description TEXT comment '설명',
    item_count integer default 0 not null comment '아이템 갯수',
    location varchar(100) comment '박스 위치',
    status enum ('EMPTY','INACTIVE','IN_USE') default 'IN_USE' not null comment '박스 상태',
    storage_key bigint comment '스토리지',
    primary key (box_key)
    ) comment='박스' engine=InnoDB;

create table if not exists category_code (
    category_code_key bigint not null auto_increment,
    created_at datetime(6) comment '생성일시',
    created_by bigint comment '생성자',
    updated_at datetime(6) comment '수정일시',
    updated_by bigint comment '수정자',
    category_code_name varchar(100),
    code varchar(100),
    group_code_name enum ('ADMINISTRATION','AUTHORITIES','COPYRIGHTS','HIERARCHY','ITEM'),
    is_active enum ('N','Y'),
    sort_order bigint,
    primary key (category_code_key)
    ) engine=InnoDB;

create table if not exists copyright (
    copyright_key bigint not null auto_increment,
    created_at datetime(6) comment '생성일시',
    created_by bigint comment '생성자',
    updated_at datetime(6) comment '수정일시',
    updated_by bigint comment '수정자',
    agreement_date date,
    copyright_name varchar(255),
    is_active enum ('N','Y'),
    is_no_date enum ('N','Y'),
    remark TEXT,
    rights_date_end date,
    rights_date_start date,
    special_condition TEXT,
    relationship_to_author bigint,
    rights_ac_type bigint,
    primary key (copyright_key)
    ) comment='저작권' engine=InnoDB;

create table if not exists copyright_authorities (
    copyright_authorities_key bigint not null auto_increment,
    authorities_key bigint,
    copyright_key bigint,
    primary key (copyright_authorities_key)
    ) comment='저작권-전거' engine=InnoDB;

create table if not exists copyright_rights_holder (
    copyright_rights_holder_key bigint not null auto_increment,
    authorities_key bigint,
    copyright_key bigint,
    primary key (copyright_rights_holder_key)
    ) comment='저작권-권리자' engine=InnoDB;

create table if not exists copyright_rights_type (
    copyright_rights_type_key bigint not null auto_increment,
    rights_type enum ('DERIVATIVE_WORK','DISTRIBUTION','EXHIBITION','PERFORMANCE','PUBLIC_TRANSMISSION','RENTAL','REPRODUCTION'),
    copyright_key bigint,
    primary key (copyright_rights_type_key)
    ) comment='저작권-권리 유형' engine=InnoDB;

create table if not exists digital_object (
    digital_object_key bigint not null auto_increment comment '디지털 객체 키',
    access_id varchar(50) comment '파일 Access ID',
    description TEXT comment '파일 설명',
    file_ext varchar(20) comment '확장자 (pdf, jpg 등)',
    file_path varchar(512) comment '실제 파일 저장 경로',
    file_size bigint comment '파일 크기 (Byte)',
    object_name varchar(255) comment '파일명',
    object_uuid_name varchar(255) comment 'UUID 파일명',
    reg_date datetime(6) comment '등록일시',
    sha_hash varchar(255) comment 'SHA 해시값 (중복 검사용)',
    inst_key bigint comment '기관 키',
    user_key bigint comment '등록자',
    primary key (digital_object_key)
    ) comment='디지털 객체 (파일)' engine=InnoDB;

create table if not exists digital_object_download_log (
    download_key bigint not null auto_increment comment '다운로드 로그 키',
    downloaded_at datetime(6) comment '다운로드 일시',
    file_id bigint comment '디지털 객체 키',
    ip_address varchar(45) comment '접속 IP',
    user_id bigint comment '다운로드 사용자',
    primary key (download_key)
    ) comment='디지털 객체 다운로드 로그' engine=InnoDB;

create table if not exists hierarchy (
    hierarchy_key bigint not null auto_increment comment '계층 키',
    created_at datetime(6) comment '생성일시',
    created_by bigint comment '생성자',
    updated_at datetime(6) comment '수정일시',
    updated_by bigint comment '수정자',
    date_range varchar(50) comment '시대 범위',
    description TEXT comment '설명',
    hierarchy_name varchar(255) not null comment '계층명',
    is_active enum ('N','Y') default 'Y' not null comment '활성 여부',
    item_extent integer comment 'item 항목 수',
    language enum ('ENGLISH','KOREAN','MONGOLIAN') comment '언어',
    level enum ('COLLECTION','RECORD','SERIES') not null comment '계층 레벨',
    record_extent integer comment 'record 항목 수',
    series_extent integer comment 'series 항목 수',
    article_code_key bigint comment 'Arrangement 코드',
    parent_hierarchy_key bigint comment '상위 계층 (자기 참조)',
    primary key (hierarchy_key)
    ) comment='계층' engine=InnoDB;

create table if not exists hierarchy_creator (
    hierarchy_creator_key bigint not null auto_increment comment '계층-전거 매핑 키',
    authorities_key bigint not null comment '전거',
    hierarchy_key bigint not null comment '계층',
    primary key (hierarchy_creator_key)
    ) comment='계층-전거 매핑' engine=InnoDB;

create table if not exists institution (
    inst_key bigint not null auto_increment comment '기관키',
    created_at datetime(6) comment '생성일시',
    created_by bigint comment '생성자',
    updated_at datetime(6) comment '수정일시',
    updated_by bigint comment '수정자',
    inst_code varchar(50) not null comment '기관코드',
    inst_name varchar(100) not null comment '기관명',
    region_key varchar(50) comment '지역키',
    region_name varchar(100) comment '지역명',
    primary key (inst_key)
    ) comment='기관' engine=InnoDB;

create table if not exists inventory_check (
    check_key bigint not null auto_increment comment '정수 점검 키',
    created_at datetime(6) comment '생성일시',
    created_by bigint comment '생성자',
    updated_at datetime(6) comment '수정일시',
    updated_by bigint comment '수정자',
    check_date datetime(6) comment '점검일',
    result integer default 0 not null comment '점검 결과 (0=정상, 1 이상=누락 갯수)',
    storage_key bigint not null comment '스토리지',
    user_key bigint not null comment '정수점검 담당자',
    primary key (check_key)
    ) comment='정수 점검' engine=InnoDB;

create table if not exists inventory_check_item (
    check_item_key bigint not null auto_increment comment '점검 상세 키',
    created_at datetime(6) comment '생성일시',
    created_by bigint comment '생성자',
    updated_at datetime(6) comment '수정일시',
    updated_by bigint comment '수정자',
    status enum ('MISSING','NORMAL') not null comment '점검 결과 상태',
    check_key bigint not null comment '재고 점검',
    item_key bigint not null comment '아이템',
    primary key (check_item_key)
    ) comment='정수 점검-아이템 매핑' engine=InnoDB;

create table if not exists inventory_history (
    history_key bigint not null auto_increment comment '이력 키',
    created_at datetime(6) comment '생성일시',
    created_by bigint comment '생성자',
    updated_at datetime(6) comment '수정일시',
    updated_by bigint comment '수정자',
    check_key bigint not null comment '정수 점검 키',
    item_key bigint not null comment '아이템 키',
    prev_status enum ('MISSING','NORMAL') comment '변경 전 상태',
    status enum ('MISSING','NORMAL') not null comment '변경 후 상태',
    primary key (history_key)
    ) comment='정수 점검 상태 변경 이력' engine=InnoDB;

create table if not exists item (
    item_key bigint not null auto_increment comment '아이템 키',
    created_at datetime(6) comment '등록일',
    created_by bigint comment '등록자',
    primary key (item_key)
    ) comment='아이템' engine=InnoDB;

create table if not exists item_authority (
    item_authority_key bigint not null auto_increment comment '아이템-전거 매핑 키',
    authorities_key bigint not null comment '전거',
    item_version_key bigint not null comment '아이템 버전',
    primary key (item_authority_key)
    ) comment='아이템-전거 매핑' engine=InnoDB;

create table if not exists item_digital_object (
    item_digital_object_key bigint not null auto_increment comment '아이템 디지털 객체 키',
    description TEXT comment '설명',
    is_downloadable enum ('N','Y') comment '다운로드 허용 여부 (Y/N)',
    is_public enum ('N','Y') comment '공개 여부 (Y/N)',
    is_thumbnail enum ('N','Y') comment '대표 썸네일 여부 (Y/N)',
    is_visible enum ('N','Y') comment '노출 여부 (Y/N)',
    digital_object_key bigint comment '디지털 객체',
    item_version_key bigint comment '아이템 버전',
    primary key (item_digital_object_key)
    ) comment='아이템 버전 디지털 객체 연결' engine=InnoDB;

create table if not exists item_draft (
    draft_key bigint not null auto_increment comment '드래프트 키',
    ac_method_code_key bigint comment '취득 방법 코드 키',
    alt_name varchar(255) comment '대체 이름',
    authority_data TEXT comment 'step2 전거 선택 데이터 (JSON)',
    box_key bigint comment '박스 키',
    category_type varchar(30) comment '카테고리 유형',
    condition_code_key bigint comment '상태 코드 키',
    copyright_type varchar(100) comment '저작권 유형',
    create_date varchar(50) comment '아이템 제작 일자',
    created_at datetime(6) comment '등록일',
    created_by bigint comment '등록자 키',
    creator TEXT comment '아이템 원본 제작자',
    description TEXT comment '아이템 설명',
    digital_object_data TEXT comment 'step3 디지털 오브젝트 선택 데이터 (JSON)',
    draft_step varchar(10) comment '드래프트 단계 (예: 1/4, 2/4, 4/4)',
    hierarchy_key bigint comment '계층 키',
    historical_value TEXT comment '역사적 가치',
    inst_key bigint comment '기관 키',
    institution_id varchar(100) comment '기관 ID (외부 시스템)',
    item_index TEXT comment '색인',
    item_name varchar(255) comment '아이템 이름',
    language varchar(50) comment '언어',
    material_code_key bigint comment '재질 코드 키',
    n_system_id varchar(100) comment 'N 시스템 ID',
    ownership_type varchar(50) comment '소유 유형',
    protection_level varchar(50) comment '보호 등급',
    public_visibility varchar(20) comment '외부 공개 여부(PUBLIC, PRIVATE)',
    quantity integer comment '수량',
    region_code_key bigint comment '지역 코드 키',
    size varchar(100) comment '크기',
    source_item_version_key bigint comment '드래프트 원본 아이템 버전 키',
    unesco_listed enum ('N','Y') comment '유네스코 등재 여부',
    updated_at datetime(6) comment '수정일',
    usage_status varchar(50) comment '이용 현황',
    primary key (draft_key)
    ) comment='아이템 드래프트(임시 저장)' engine=InnoDB;

create table if not exists item_list_read_model (
    item_key bigint not null comment '아이템 키',
    ac_method varchar(100) comment '취득 방법',
    authorities JSON comment '전거 (Material 필터)',
    category_type varchar(30) comment '카테고리 유형',
    item_condition varchar(100) comment '상태',
    copyright_type varchar(100) comment '저작권 유형',
    digital_objects JSON comment '연결된 디지털 오브젝트 목록 JSON',
    document JSON comment '리스트 출력용 JSON 데이터',
    hierarchy_id varchar(20) comment '계층 ID',
    institution_key bigint comment '관리 기관 키',
    material varchar(100) comment '재질',
    public_visibility enum ('PRIVATE','PUBLIC') comment '외부 공개 여부(PUBLIC, PRIVATE)',
    published_at datetime(6) comment '정렬 및 기간 필터링용 발행 일시',
    reg_date datetime(6) comment '등록일',
    region varchar(100) comment '지역',
    search_keyword TEXT comment '검색 키워드 (Item Name, Item ID, Access ID, 등록자 등)',
    status varchar(20) comment '승인 상태',
    updated_at datetime(6) comment '최근 동기화 일시',
    primary key (item_key)
    ) comment='조회 전용 아이템 리스트 뷰 모델 (Read Model)' engine=InnoDB;

create table if not exists item_version (
    item_version_key bigint not null auto_increment comment '아이템 버전 키',
    ac_method_code_key bigint comment '취득 방법 코드 키',
    action_info TEXT comment '승인 처리 내용',
    alt_name varchar(255) comment '대체 이름',
    approval_status enum ('APPROVED','INREVIEW','PUBLISHED','REJECTED') comment '승인 상태 (예: INREVIEW, APPROVED, REJECTED, PUBLISHED)',
    authority_data TEXT comment '전거 데이터 (JSON)',
    category_type varchar(30) comment '카테고리 유형',
    condition_code_key bigint comment '상태 코드 키',
    copyright_type varchar(100) comment '저작권 유형',
    create_date varchar(50) comment '아이템 제작 일자',
    created_at datetime(6) comment '등록일',
    creator TEXT comment '아이템 원본 제작자',
    description TEXT comment '아이템 설명',
    group_key bigint comment '인제스트 그룹 키 (일괄 등록 시 연결)',
    historical_value TEXT comment '역사적 가치',
    institution_id varchar(100) comment '기관 ID (외부 시스템)',
    is_active enum ('N','Y') comment '활성 여부 (Y/N)',
    item_index TEXT comment '색인',
    item_name varchar(255) comment '아이템 이름',
    language varchar(50) comment '언어',
    material_code_key bigint comment '재질 코드 키',
    n_system_id varchar(100) comment 'N 시스템 ID',
    ownership_type varchar(50) comment '소유 유형',
    protection_level varchar(50) comment '보호 등급',
    public_visibility enum ('PRIVATE','PUBLIC') comment '외부 공개 여부(PUBLIC, PRIVATE)',
    published_at datetime(6) comment '게시일',
    quantity integer comment '수량',
    region_code_key bigint comment '지역 코드 키',
    reject_note TEXT comment '반려 사유',
    reviewed_at datetime(6) comment '검토일',
    size varchar(100) comment '크기',
    unesco_listed enum ('N','Y') comment '유네스코 등재 여부',
    updated_at datetime(6) comment '수정일',
    usage_status varchar(50) comment '이용 현황',
    version_no integer comment '버전 번호 (1, 2, 3, ...)',
    box_key bigint comment '박스',
    hierarchy_key bigint comment '계층',
    inst_key bigint comment '기관',
    item_key bigint comment '아이템 키',
    reviewer_key bigint comment '검토자',
    submitter_key bigint comment '제출자',
    primary key (item_version_key)
    ) comment='아이템 버전 (승인 상태가 Inreview인 경우 수정하더라도 버전 번호 유지, 그 외에는 버전 번호 증가)' engine=InnoDB;

create table if not exists login_history (
    login_history_key bigint not null auto_increment comment '로그인 이력 키',
    access_browser varchar(255) comment '접속 환경(브라우저/OS)',
    access_ip varchar(45) comment '접속IP주소',
    created_at datetime(6) not null comment '시도 일시',
    fail_reason varchar(100) comment '실패 사유',
    login_id varchar(50) not null comment '시도한 아이디',
    success_yn enum ('N','Y') not null comment '성공 여부',
    primary key (login_history_key)
    ) comment='로그인 접속 이력' engine=InnoDB;

create table if not exists menu (
    menu_code varchar(50) not null comment '메뉴코드',
    depth integer not null comment '메뉴깊이',
    menu_name varchar(100) not null comment '메뉴명',
    sort_order integer not null comment '순서',
    uri varchar(255) comment '메뉴 연결 URI',
    use_yn enum ('N','Y') not null comment '사용여부',
    parent_menu_code varchar(50) comment '상위 메뉴코드',
    primary key (menu_code)
    ) comment='메뉴' engine=InnoDB;

create table if not exists notification (
    notification_key bigint not null auto_increment comment '알림 키',
    created_at datetime(6) comment '생성일시',
    is_read enum ('N','Y') comment '읽음 여부',
    link varchar(200) comment '이동 링크',
    message TEXT comment '알림 내용',
    read_at datetime(6) comment '읽은 일시',
    type enum ('APPROVED','INREVIEW','PUBLISHED','REJECTED') comment '알림 유형',
    user_key bigint comment '사용자 키',
    primary key (notification_key)
    ) comment='알림' engine=InnoDB;

create table if not exists project (
    project_key bigint not null auto_increment comment '프로젝트 키',
    created_at datetime(6) comment '생성일시',
    created_by bigint comment '생성자',
    updated_at datetime(6) comment '수정일시',
    updated_by bigint comment '수정자',
    description TEXT comment '설명',
    end_date date comment '종료일',
    is_active enum ('N','Y') default 'Y' not null comment '활성 여부',
    language enum ('ENGLISH','KOREAN','MONGOLIAN') comment '언어',
    project_name varchar(255) not null comment '프로젝트명',
    start_date date comment '시작일',
    primary key (project_key)
    ) comment='프로젝트' engine=InnoDB;

create table if not exists project_authority (
    project_authority_key bigint not null auto_increment comment '프로젝트-전거 매핑 키',
    authorities_key bigint not null comment '전거',
    project_key bigint not null comment '프로젝트',
    primary key (project_authority_key)
    ) comment='프로젝트-전거 매핑' engine=InnoDB;

create table if not exists project_hierarchy (
    project_hierarchy_key bigint not null auto_increment comment '프로젝트-계층 매핑 키',
    hierarchy_key bigint not null comment '계층',
    project_key bigint not null comment '프로젝트',
    primary key (project_hierarchy_key)
    ) comment='프로젝트-계층 매핑' engine=InnoDB;

create table if not exists project_manager (
    project_manager_key bigint not null auto_increment comment '프로젝트-매니저 매핑 키',
    project_key bigint not null comment '프로젝트',
    user_key bigint not null comment '사용자',
    primary key (project_manager_key)
    ) comment='프로젝트-매니저 매핑' engine=InnoDB;

create table if not exists resource_group (
    resource_group_key bigint not null auto_increment comment '리소스 그룹 키',
    created_at datetime(6) comment '생성일시',
    created_by bigint comment '생성자',
    updated_at datetime(6) comment '수정일시',
    updated_by bigint comment '수정자',
    execute_mode varchar(20) comment '실행 모드 (ALL / SUCCESS_ONLY)',
    group_name varchar(200) comment '그룹명 (확정 시 입력)',
    ingest_category enum ('DOCUMENTARY','IMMOVABLE','INTANGIBLE','MOVABLE') not null comment '수집 유형',
    ingest_status enum ('COMPLETED','EXECUTED','UPLOADED') not null comment '수집 상태',
    primary key (resource_group_key)
    ) comment='리소스 그룹' engine=InnoDB;

create table if not exists resource_group_failure (
    failure_key bigint not null auto_increment comment '실패 행 키',
    created_at datetime(6) comment '생성일시',
    created_by bigint comment '생성자',
    updated_at datetime(6) comment '수정일시',
    updated_by bigint comment '수정자',
    attempt_no integer not null comment '시도 차수 (1: 원본 인제스트, 2+: 재시도)',
    authority_person varchar(500) comment '인물/단체 전거',
    authority_region varchar(500) comment '지역 전거',
    copyright_type varchar(100) comment '저작권 유형',
    fail_reason varchar(500) comment '실패 사유',
    institution_id varchar(100) comment '기관 ID',
    item_name varchar(200) comment '아이템명',
    item_version_key bigint comment '성공 시 생성된 ItemVersion 키',
    object_names varchar(500) comment '오브젝트 파일명 목록 (;

로 구분)',
    resolved_at datetime(6) comment '해소 일시 (성공 또는 재시도로 차수 마감 시)',
    resource_group_key bigint not null comment '리소스 그룹 키',
    root_failure_key bigint comment '최초 실패 행 키 (재시도 시 원본 참조, 1차 시도는 null)',
    zip_name varchar(200) comment 'ZIP 파일명',
    primary key (failure_key)
    ) comment='리소스 그룹 수집 실패 행' engine=InnoDB;

create table if not exists role (
    role_key bigint not null auto_increment comment '역할키',
    role_name varchar(50) not null comment '역할명',
    primary key (role_key)
    ) comment='역할' engine=InnoDB;

create table if not exists role_permission (
    role_permission_key bigint not null auto_increment,
    access_scope enum ('ALL','GROUP','SELF') not null comment '데이터 범위',
    action_type enum ('APPROVE','DELETE','READ','WRITE') not null comment '행위',
    menu_code varchar(50) not null,
    role_key bigint not null,
    primary key (role_permission_key)
    ) comment='역할 권한' engine=InnoDB;

create table if not exists storage (
    storage_key bigint not null auto_increment comment '스토리지 키',
    created_at datetime(6) comment '생성일시',
    created_by bigint comment '생성자',
    updated_at datetime(6) comment '수정일시',
    updated_by bigint comment '수정자',
    box_count integer default 0 comment '박스 수',
    capacity integer comment '수용 가능 박스 수',
    description TEXT comment '설명',
    is_active enum ('N','Y') default 'Y' not null comment '활성 여부',
    location varchar(100) comment '위치',
    storage_name varchar(255) not null comment '스토리지명',
    primary key (storage_key)
    ) comment='스토리지' engine=InnoDB;

create table if not exists users (
    user_key bigint not null auto_increment comment '사용자키',
    created_at datetime(6) comment '생성일시',
    created_by bigint comment '생성자',
    updated_at datetime(6) comment '수정일시',
    updated_by bigint comment '수정자',
    access_browser varchar(255) comment '최근 접속 브라우저',
    access_ip varchar(45) comment '최근 접속 IP',
    account_lock_yn enum ('N','Y') not null comment '계정 잠금 여부',
    delete_yn enum ('N','Y') not null comment '삭제 여부',
    email varchar(100) comment '이메일',
    last_login_at datetime(6) comment '최근 로그인 시각',
    locked_at datetime(6) comment '잠긴 시각',
    login_fail_count integer not null comment '연속 로그인 실패 횟수',
    login_id varchar(50) not null comment '로그인 아이디',
    password_hash varchar(100) not null comment '비밀번호 해시',
    password_renew_date datetime(6) comment '비밀번호 변경일시',
    phone_number varchar(30) comment '전화번호',
    user_name varchar(50) not null comment '이름',
    inst_key bigint,
    role_key bigint not null,
    primary key (user_key)
    ) comment='사용자' engine=InnoDB;

alter table authorities 
    add unique key if not exists uk_authority_type_name (category_code_key, authorities_name);

alter table hierarchy_creator 
    add unique key if not exists uk_hierarchy_creator (hierarchy_key, authorities_key);

alter table inventory_check_item 
    add unique key if not exists uk_inventory_check_item (check_key, item_key);

alter table item_authority 
    add unique key if not exists uk_item_authority (item_version_key, authorities_key);

alter table role 
    add unique key if not exists UKiubw515ff0ugtm28p8g3myt0h (role_name);

alter table role_permission 
    add unique key if not exists UK_ROLE_PERMISSION (role_key, menu_code, action_type);

alter table users 
    add unique key if not exists UKi3xs7wmfu2i3jt079uuetycit (login_id);

alter table article_code 
    add foreign key if not exists FKb1w3kk0rtswvcexmohdlos943 (category_code_key) 
    references category_code (category_code_key);

alter table authorities 
    add foreign key if not exists FK_AUTHORITIES_CATEGORY (category_code_key) 
    references category_code (category_code_key);

alter table box 
    add foreign key if not exists FK_STORAGE_TO_BOX (storage_key) 
    references storage (storage_key);

alter table copyright 
    add foreign key if not exists FKrf40m50ve2xpm7ngnr596sgph (relationship_to_author) 
    references article_code (article_code_key);

alter table copyright 
    add foreign key if not exists FKajoqrxfj9ncjpr2ucnl325ok9 (rights_ac_type) 
    references article_code (article_code_key);

alter table copyright_authorities 
    add foreign key if not exists FK9bkuste3w9mpqkrbs4pin5ot (authorities_key) 
    references authorities (authorities_key);

alter table copyright_authorities 
    add foreign key if not exists FKi8v5iyrgl5y2x9dpsfcq4m56p (copyright_key) 
    references copyright (copyright_key);

alter table copyright_rights_holder 
    add foreign key if not exists FKsdscvvm172pepicqhcp1n5ubf (authorities_key) 
    references authorities (authorities_key);

alter table copyright_rights_holder 
    add foreign key if not exists FK16xk6hemy60726mr49gvfx8u0 (copyright_key) 
    references copyright (copyright_key);

alter table copyright_rights_type 
    add foreign key if not exists FKf6h0rsm9fef0f17ujik80x57v (copyright_key) 
    references copyright (copyright_key);

alter table digital_object 
    add foreign key if not exists FK_INSTITUTION_TO_DIGITAL_OBJECT (inst_key) 
    references institution (inst_key);

alter table digital_object 
    add foreign key if not exists FK_USER_TO_DIGITAL_OBJECT (user_key) 
    references users (user_key);

alter table digital_object_download_log 
    add foreign key if not exists FK_USER_TO_DOWNLOAD_LOG (user_id) 
    references users (user_key);

alter table hierarchy 
    add foreign key if not exists FK_ARTICLE_CODE_TO_HIERARCHY (article_code_key) 
    references article_code (article_code_key);

alter table hierarchy 
    add foreign key if not exists FK_HIERARCHY_PARENT (parent_hierarchy_key) 
    references hierarchy (hierarchy_key);

alter table hierarchy_creator 
    add foreign key if not exists FK_AUTHORITY_TO_HIERARCHY_CREATOR (authorities_key) 
    references authorities (authorities_key);

alter table hierarchy_creator 
    add foreign key if not exists FK_HIERARCHY_TO_CREATOR (hierarchy_key) 
    references hierarchy (hierarchy_key);

alter table inventory_check 
    add foreign key if not exists FK_STORAGE_TO_INVENTORY_CHECK (storage_key) 
    references storage (storage_key);

alter table inventory_check 
    add foreign key if not exists FK_USER_TO_INVENTORY_CHECK (user_key) 
    references users (user_key);

alter table inventory_check_item 
    add foreign key if not exists FK_INVENTORY_CHECK_TO_ITEM (check_key) 
    references inventory_check (check_key);

alter table inventory_check_item 
    add foreign key if not exists FK_ITEM_TO_INVENTORY_CHECK_ITEM (item_key) 
    references item (item_key);

alter table item 
    add foreign key if not exists FK_USER_TO_ITEM (created_by) 
    references users (user_key);

alter table item_authority 
    add foreign key if not exists FK_AUTHORITY_TO_ITEM (authorities_key) 
    references authorities (authorities_key);

alter table item_authority 
    add foreign key if not exists FK_ITEM_VERSION_TO_AUTHORITY (item_version_key) 
    references item_version (item_version_key);

alter table item_digital_object 
    add foreign key if not exists FK_DIGITAL_OBJECT_TO_ITEM_DIGITAL_OBJECT (digital_object_key) 
    references digital_object (digital_object_key);

alter table item_digital_object 
    add foreign key if not exists FK_ITEM_VERSION_TO_ITEM_DIGITAL_OBJECT (item_version_key) 
    references item_version (item_version_key);

alter table item_version 
    add foreign key if not exists FK_BOX_TO_ITEM_VERSION (box_key) 
    references box (box_key);

alter table item_version 
    add foreign key if not exists FK_HIERARCHY_TO_ITEM_VERSION (hierarchy_key) 
    references hierarchy (hierarchy_key);

alter table item_version 
    add foreign key if not exists FK_INSTITUTION_TO_ITEM_VERSION (inst_key) 
    references institution (inst_key);

alter table item_version 
    add foreign key if not exists FK_ITEM_TO_ITEM_VERSION (item_key) 
    references item (item_key);

alter table item_version 
    add foreign key if not exists FK_USER_TO_ITEM_VERSION (reviewer_key) 
    references users (user_key);

alter table item_version 
    add foreign key if not exists FK_SUBMITTER_TO_ITEM_VERSION (submitter_key) 
    references users (user_key);

alter table menu 
    add foreign key if not exists FK_MENU_PARENT (parent_menu_code) 
    references menu (menu_code);

alter table project_authority 
    add foreign key if not exists FK_AUTHORITY_TO_PROJECT (authorities_key) 
    references authorities (authorities_key);

alter table project_authority 
    add foreign key if not exists FK_PROJECT_TO_AUTHORITY (project_key) 
    references project (project_key);

alter table project_hierarchy 
    add foreign key if not exists FK_HIERARCHY_TO_PROJECT (hierarchy_key) 
    references hierarchy (hierarchy_key);

alter table project_hierarchy 
    add foreign key if not exists FK_PROJECT_TO_HIERARCHY (project_key) 
    references project (project_key);

alter table project_manager 
    add foreign key if not exists FK_PROJECT_TO_USER (project_key) 
    references project (project_key);

alter table project_manager 
    add foreign key if not exists FK_USER_TO_PROJECT (user_key) 
    references users (user_key);

alter table role_permission 
    add foreign key if not exists FK_ROLE_PERMISSION_TO_MENU (menu_code) 
    references menu (menu_code);

alter table role_permission 
    add foreign key if not exists FK_ROLE_PERMISSION_TO_ROLE (role_key) 
    references role (role_key);

alter table users 
    add foreign key if not exists FK_USER_TO_INSTITUTION (inst_key) 
    references institution (inst_key);

alter table users 
    add foreign key if not exists FK_USER_TO_ROLE (role_key) 
    references role (role_key);

SET FOREIGN_KEY_CHECKS = 1;

-- ==== views and parts ====

-- part: admin
-- Audit trail read by the audit page: audit log rows and login attempts. source_key is the target's key
-- (the user's key for a login), trail_type names the source row, so the pair stays unique.
CREATE OR REPLACE VIEW v_audit_trail AS
SELECT CAST(a.target_key AS UNSIGNED) AS source_key,
       CONCAT('AUDIT-', a.audit_log_key) AS trail_type,
       a.actor_user_key, a.actor_name, a.actor_inst_name, a.actor_role_name,
       a.target_type, a.target_key AS target_name, a.action_type, a.access_ip, a.created_at
FROM audit_log a
UNION ALL
SELECT COALESCE(u.user_key, 0),
       CONCAT('LOGIN-', l.login_history_key),
       CAST(u.user_key AS CHAR), COALESCE(u.user_name, l.login_id), i.inst_name, r.role_name,
       'LOGIN', l.login_id, IF(l.success_yn = 'Y', 'LOGIN_SUCCESS', 'LOGIN_FAIL'), l.access_ip, l.created_at
FROM login_history l
LEFT JOIN users u ON u.login_id = l.login_id
LEFT JOIN institution i ON i.inst_key = u.inst_key
LEFT JOIN role r ON r.role_key = u.role_key;

-- part: reference (codes, copyright, digital objects)
-- Read model of the copyright list: one row per copyright with its code names, the linked
-- authority keys and the rights-type display names as JSON arrays.
CREATE OR REPLACE VIEW copyright_read_model AS
SELECT c.copyright_key,
       c.copyright_name,
       CAST(c.agreement_date AS DATETIME)            AS aggrement_date,
       (c.is_no_date = 'Y')                          AS is_no_date,
       (c.is_active = 'Y')                           AS is_active,
       CAST(c.relationship_to_author AS CHAR(20))    AS relationship_to_author,
       rel.article_code_name                         AS relationship_to_author_name,
       CAST(c.rights_ac_type AS CHAR(20))            AS rights_ac_type,
       act.article_code_name                         AS rights_ac_type_name,
       CAST(c.rights_date_start AS DATETIME)         AS rights_date_start,
       CAST(c.rights_date_end AS DATETIME)           AS rights_date_end,
       c.special_condition                           AS special_conditions,
       c.remark,
       COALESCE((SELECT JSON_ARRAYAGG(ca.authorities_key ORDER BY ca.copyright_authorities_key)
                   FROM copyright_authorities ca
                  WHERE ca.copyright_key = c.copyright_key), JSON_ARRAY()) AS authorities,
       COALESCE((SELECT JSON_ARRAYAGG(CASE rt.rights_type
                            WHEN 'REPRODUCTION' THEN 'Reproduction'
                            WHEN 'EXHIBITION' THEN 'Exhibition'
                            WHEN 'DISTRIBUTION' THEN 'Distribution'
                            WHEN 'PERFORMANCE' THEN 'Performance'
                            WHEN 'RENTAL' THEN 'Rental'
                            WHEN 'PUBLIC_TRANSMISSION' THEN 'Public Transmission'
                            WHEN 'DERIVATIVE_WORK' THEN 'Derivative Work'
                            ELSE rt.rights_type END ORDER BY rt.copyright_rights_type_key)
                   FROM copyright_rights_type rt
                  WHERE rt.copyright_key = c.copyright_key), JSON_ARRAY()) AS rights_types,
       c.created_at,
       c.created_by
  FROM copyright c
  LEFT JOIN article_code rel ON rel.article_code_key = c.relationship_to_author
  LEFT JOIN article_code act ON act.article_code_key = c.rights_ac_type;
