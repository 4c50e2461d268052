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
