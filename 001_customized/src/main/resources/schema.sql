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

CREATE TABLE IF NOT EXISTS cus_ur_mbr_gift_card (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    sys_company_id BIGINT,
    sys_brand_id BIGINT,
    card_no VARCHAR(64),
    password VARCHAR(64),
    balance DECIMAL(18,2) DEFAULT 0,
    give_balance DECIMAL(18,2) DEFAULT 0,
    status VARCHAR(4),
    type VARCHAR(4),
    validity_time VARCHAR(32),
    creater VARCHAR(64),
    created_date VARCHAR(32),
    modified_user_id BIGINT,
    modified_user_name VARCHAR(64),
    modified_date DATETIME,
    task_batch_code VARCHAR(64),
    task_file_name VARCHAR(255),
    valid TINYINT(1) DEFAULT 1,
    KEY idx_card_no (card_no)
);

CREATE TABLE IF NOT EXISTS cus_ur_mbr_gift_card_detail (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    sys_company_id BIGINT,
    sys_brand_id BIGINT,
    card_no VARCHAR(64),
    type VARCHAR(4),
    balance DECIMAL(18,2),
    updatebalance DECIMAL(18,2),
    give_balance DECIMAL(18,2),
    update_give_balance DECIMAL(18,2),
    order_no VARCHAR(64),
    original_order_no VARCHAR(64),
    verify_id VARCHAR(64),
    consumer VARCHAR(64),
    validity_time VARCHAR(32),
    created_date VARCHAR(32),
    creater VARCHAR(64),
    modified_user_id BIGINT,
    modified_user_name VARCHAR(64),
    modified_date DATETIME,
    task_batch_code VARCHAR(64),
    task_file_name VARCHAR(255),
    valid TINYINT(1) DEFAULT 1,
    KEY idx_card_no (card_no)
);

CREATE TABLE IF NOT EXISTS cus_ur_mbr_gift_card_task (
    gift_card_task_id BIGINT AUTO_INCREMENT PRIMARY KEY,
    sys_company_id BIGINT,
    sys_brand_id BIGINT,
    task_batch_code VARCHAR(64),
    task_file_name VARCHAR(255),
    task_file_url VARCHAR(512),
    card_count INT,
    send_time DATETIME,
    send_type TINYINT,
    create_date DATETIME,
    create_user_id BIGINT,
    create_user_name VARCHAR(64),
    remark VARCHAR(512),
    task_status TINYINT,
    valid TINYINT(1) DEFAULT 1
);

CREATE TABLE IF NOT EXISTS cus_ur_mbr_gift_card_task_detail (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    sys_company_id BIGINT,
    sys_brand_id BIGINT,
    task_batch_code VARCHAR(64),
    task_file_name VARCHAR(255),
    card_no VARCHAR(64),
    password VARCHAR(64),
    balance DECIMAL(18,2),
    give_balance DECIMAL(18,2),
    type VARCHAR(4),
    audite_status VARCHAR(4),
    remark VARCHAR(512),
    created_date VARCHAR(32),
    creater VARCHAR(64),
    valid TINYINT(1) DEFAULT 1
);

CREATE TABLE IF NOT EXISTS cus_ur_mbr_integral_reset (
    integral_reset_id BIGINT AUTO_INCREMENT PRIMARY KEY,
    sys_company_id BIGINT,
    sys_brand_id BIGINT,
    task_code VARCHAR(64),
    task_name VARCHAR(128),
    level VARCHAR(32),
    level_name VARCHAR(64),
    create_date DATETIME,
    create_user_id BIGINT,
    create_user_name VARCHAR(64),
    modified_date DATETIME,
    modified_user_id BIGINT,
    modified_user_name VARCHAR(64),
    valid TINYINT(1),
    target_number INT,
    should_number INT,
    already_number INT DEFAULT 0,
    successfully_number INT DEFAULT 0,
    failure_number INT DEFAULT 0,
    zero_number INT DEFAULT 0,
    perform_state INT,
    perform_state_name VARCHAR(32),
    start_date DATETIME,
    keep_date DATETIME,
    start_date_str VARCHAR(32),
    keep_date_str VARCHAR(32),
    keep_year INT,
    start_year INT,
    days INT,
    execution_type INT,
    send_msg_status INT,
    execute_num INT,
    remark VARCHAR(512)
);

CREATE TABLE IF NOT EXISTS cus_ur_mbr_integral_reset_batch (
    reset_batch_id BIGINT AUTO_INCREMENT PRIMARY KEY,
    integral_reset_id BIGINT,
    batch_code VARCHAR(64),
    sys_company_id BIGINT,
    sys_brand_id BIGINT,
    task_code VARCHAR(64),
    task_name VARCHAR(128),
    level VARCHAR(32),
    level_name VARCHAR(64),
    target_number INT,
    should_number INT,
    already_number INT,
    successfully_number INT,
    failure_number INT,
    zero_number INT,
    perform_state INT,
    perform_state_name VARCHAR(32),
    start_date DATETIME,
    keep_date DATETIME,
    create_date DATETIME,
    create_user_id BIGINT,
    create_user_name VARCHAR(64),
    valid TINYINT(1)
);

CREATE TABLE IF NOT EXISTS cus_ur_mbr_integral_fail (
    integral_fail_id BIGINT AUTO_INCREMENT PRIMARY KEY,
    integral_reset_id BIGINT,
    member_code VARCHAR(64),
    create_date DATETIME,
    modified_date DATETIME,
    sys_company_id BIGINT,
    sys_brand_id BIGINT,
    task_name VARCHAR(128),
    state TINYINT(1),
    start_date DATETIME,
    keep_date DATETIME,
    valid TINYINT(1)
);
