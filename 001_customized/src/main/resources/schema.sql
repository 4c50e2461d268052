-- The service's own tables, applied at start (spring.sql.init).

CREATE TABLE IF NOT EXISTS cus_advertisement_space (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    sys_company_id BIGINT,
    sys_brand_id BIGINT,
    region_type INT,
    image_share INT,
    applet_type INT,
    applet_jump_related_id BIGINT,
    image_url VARCHAR(512),
    jump_url VARCHAR(512),
    create_user_id BIGINT,
    create_date DATETIME
);

CREATE TABLE IF NOT EXISTS cus_members_label (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    member_code VARCHAR(64),
    environment_img VARCHAR(1024),
    create_date DATETIME,
    modified_date DATETIME,
    valid TINYINT(1)
);

CREATE TABLE IF NOT EXISTS cus_goldlion_member_activity (
    cus_goldlion_member_activity_id BIGINT AUTO_INCREMENT PRIMARY KEY,
    coupon_id BIGINT,
    activity_no VARCHAR(64),
    coupon_name VARCHAR(128),
    activity_status INT,
    total_acquirable_equity_amount INT,
    max_acquirable_equity_amount INT,
    already_received_amount INT DEFAULT 0,
    begin_date DATETIME,
    end_date DATETIME,
    brand_id BIGINT,
    create_user_id BIGINT,
    create_user_name VARCHAR(64),
    modified_user_id BIGINT,
    modified_user_name VARCHAR(64),
    valid TINYINT(1) DEFAULT 1
);

CREATE TABLE IF NOT EXISTS cus_goldlion_member_receive_record (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    cus_goldlion_member_activity_id BIGINT,
    coupon_id BIGINT,
    member_code VARCHAR(64),
    activity_no VARCHAR(64),
    coupon_name VARCHAR(128),
    member_rencent_usable_amount INT,
    activity_rencent_usable_amount INT,
    valid TINYINT(1) DEFAULT 1
);

-- The coupon service's coupon definitions, read by the gold-lion activities.
CREATE TABLE IF NOT EXISTS coupon_definition (
    coupon_definition_id BIGINT PRIMARY KEY,
    coupon_definition_code VARCHAR(64),
    coupon_definition_name VARCHAR(128),
    commodity_whitelist TEXT,
    commodity_blacklist TEXT,
    offline_prd_code TEXT,
    store_whitelist TEXT,
    store_blacklist TEXT
);

CREATE TABLE IF NOT EXISTS cus_distribution_exchange (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    sys_company_id BIGINT,
    brand_id BIGINT,
    member_code VARCHAR(64),
    phone VARCHAR(32),
    name VARCHAR(64),
    commission INT,
    integral INT,
    regx VARCHAR(128),
    service_store_id BIGINT,
    service_store_name VARCHAR(128),
    create_date DATETIME,
    valid TINYINT(1)
);

CREATE TABLE IF NOT EXISTS cus_little_star_gift_card_entity (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    sys_company_id BIGINT,
    sys_brand_id BIGINT,
    app_id VARCHAR(64),
    bind_passwd VARCHAR(16),
    fact_amount VARCHAR(32),
    open_id VARCHAR(64),
    corp_code VARCHAR(64),
    create_date DATETIME,
    card_no VARCHAR(64),
    publish_date VARCHAR(8),
    expired_date VARCHAR(8),
    card_type VARCHAR(32),
    trace VARCHAR(64),
    balance VARCHAR(32),
    amount VARCHAR(32),
    offline_status CHAR(1),
    valid TINYINT(1) DEFAULT 1
);

CREATE TABLE IF NOT EXISTS cus_little_star_gift_card_change (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    sys_company_id BIGINT,
    sys_brand_id BIGINT,
    corp_code VARCHAR(64),
    card_no VARCHAR(64),
    new_card_no VARCHAR(64),
    cause VARCHAR(1024),
    valid TINYINT(1),
    create_date DATETIME,
    trace VARCHAR(64)
);

CREATE TABLE IF NOT EXISTS cus_little_star_good_card_entity (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    sys_company_id BIGINT,
    sys_brand_id BIGINT,
    card_no VARCHAR(64),
    consignee_address VARCHAR(255),
    consignee_area VARCHAR(64),
    consignee_city VARCHAR(64),
    consignee_province VARCHAR(64),
    consignee_name VARCHAR(64),
    consignee_phone VARCHAR(32),
    corp_code VARCHAR(64),
    create_date DATETIME,
    eorder_no VARCHAR(64),
    expired_date VARCHAR(8),
    order_id VARCHAR(64),
    order_id_online VARCHAR(64),
    order_item VARCHAR(1024),
    order_time VARCHAR(32),
    trace VARCHAR(64)
);

CREATE TABLE IF NOT EXISTS cus_teddy_goods_code_batch (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    batch_no VARCHAR(64),
    sku_code VARCHAR(64),
    sku_name VARCHAR(255),
    code_count INT,
    verify_count INT DEFAULT 0,
    task_status TINYINT,
    task_execute_time DATETIME,
    code_generate_config VARCHAR(1024),
    remark VARCHAR(1024),
    sys_company_id BIGINT,
    sys_brand_id BIGINT,
    create_user_id BIGINT,
    create_user_name VARCHAR(64),
    create_date DATETIME,
    modified_user_id BIGINT,
    modified_user_name VARCHAR(64),
    modified_date DATETIME,
    valid TINYINT(1) DEFAULT 1,
    KEY idx_teddy_code_batch_no (sys_company_id, sys_brand_id, batch_no)
);

CREATE TABLE IF NOT EXISTS cus_teddy_goods_code_detail (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    batch_no VARCHAR(64),
    sku_code VARCHAR(64),
    sku_name VARCHAR(255),
    sku_no VARCHAR(32),
    code VARCHAR(32),
    verify_status TINYINT,
    verify_code VARCHAR(16),
    verify_member_code VARCHAR(64),
    verify_member_name VARCHAR(64),
    verify_time DATETIME,
    sys_company_id BIGINT,
    sys_brand_id BIGINT,
    create_user_id BIGINT,
    create_user_name VARCHAR(64),
    create_date DATETIME,
    valid TINYINT(1) DEFAULT 1,
    UNIQUE KEY uk_teddy_goods_code (sys_company_id, sys_brand_id, code),
    KEY idx_teddy_goods_code_batch (batch_no),
    KEY idx_teddy_goods_code_sku_no (sku_no)
);

CREATE TABLE IF NOT EXISTS cus_teddy_goods_verify_batch (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    batch_no VARCHAR(64),
    code_count INT,
    verify_count INT DEFAULT 0,
    task_status TINYINT,
    task_execute_time DATETIME,
    code_generate_config VARCHAR(1024),
    remark VARCHAR(1024),
    sys_company_id BIGINT,
    sys_brand_id BIGINT,
    create_user_id BIGINT,
    create_user_name VARCHAR(64),
    create_date DATETIME,
    modified_user_id BIGINT,
    modified_user_name VARCHAR(64),
    modified_date DATETIME,
    valid TINYINT(1) DEFAULT 1,
    KEY idx_teddy_verify_batch_no (sys_company_id, sys_brand_id, batch_no)
);

CREATE TABLE IF NOT EXISTS cus_teddy_goods_verify_detail (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    batch_no VARCHAR(64),
    code VARCHAR(16),
    verify_status TINYINT,
    verify_member_code VARCHAR(64),
    verify_member_name VARCHAR(64),
    verify_time DATETIME,
    sys_company_id BIGINT,
    sys_brand_id BIGINT,
    create_user_id BIGINT,
    create_user_name VARCHAR(64),
    create_date DATETIME,
    valid TINYINT(1) DEFAULT 1,
    UNIQUE KEY uk_teddy_verify_code (sys_company_id, sys_brand_id, code),
    KEY idx_teddy_verify_batch (batch_no)
);
