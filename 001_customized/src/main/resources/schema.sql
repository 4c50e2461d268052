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

CREATE TABLE IF NOT EXISTS cus_ur_mbr_storage_card (
    mbr_storage_card BIGINT AUTO_INCREMENT PRIMARY KEY,
    sys_company_id BIGINT,
    brand_id BIGINT,
    member_code VARCHAR(64),
    vip_card_no VARCHAR(64),
    storage_card_no VARCHAR(64),
    balance DECIMAL(14,2) NOT NULL DEFAULT 0,
    password VARCHAR(128),
    card_no_bar_code VARCHAR(1024),
    password_bar_code VARCHAR(1024),
    create_user_id BIGINT,
    create_user_name VARCHAR(64),
    create_date DATETIME,
    valid TINYINT(1) DEFAULT 1
);

CREATE TABLE IF NOT EXISTS cus_ur_mbr_storage_card_record (
    mbr_storage_card_record BIGINT AUTO_INCREMENT PRIMARY KEY,
    sys_company_id BIGINT,
    brand_id BIGINT,
    member_code VARCHAR(64),
    mbr_name VARCHAR(64),
    mbr_card_no VARCHAR(64),
    mbr_phone VARCHAR(32),
    vip_name VARCHAR(64),
    vip_card_no VARCHAR(64),
    phone VARCHAR(32),
    storage_card_no VARCHAR(64),
    op_type INT,
    balance DECIMAL(14,2),
    overage DECIMAL(14,2),
    bill_no VARCHAR(64),
    order_no VARCHAR(64),
    ops_name VARCHAR(64),
    target_name VARCHAR(64),
    remark VARCHAR(255),
    verify_id VARCHAR(64),
    valid TINYINT(1) DEFAULT 1,
    version INT,
    create_date DATETIME
);

CREATE TABLE IF NOT EXISTS cus_ur_mbr_storage_card_task (
    mbr_storage_card_task BIGINT AUTO_INCREMENT PRIMARY KEY,
    sys_company_id BIGINT,
    brand_id BIGINT,
    task_code VARCHAR(64),
    task_name VARCHAR(64),
    task_url VARCHAR(1024),
    type INT,
    count INT,
    status INT,
    create_user_name VARCHAR(64),
    create_date DATETIME
);

CREATE TABLE IF NOT EXISTS cus_ur_mbr_storage_card_task_detail (
    mbr_storage_card_task_detail BIGINT AUTO_INCREMENT PRIMARY KEY,
    sys_company_id BIGINT,
    brand_id BIGINT,
    task_code VARCHAR(64),
    vip_card_no VARCHAR(64),
    storage_card_no VARCHAR(64),
    member_name VARCHAR(64),
    phone VARCHAR(32),
    balance DECIMAL(14,2),
    status INT,
    fail_reason VARCHAR(255),
    remark VARCHAR(255),
    create_user_id BIGINT,
    create_user_name VARCHAR(64),
    create_date DATETIME
);

CREATE TABLE IF NOT EXISTS cus_ur_mbr_storage_card_donate (
    mbr_storage_donate BIGINT AUTO_INCREMENT PRIMARY KEY,
    sys_company_id BIGINT,
    brand_id BIGINT,
    from_member_code VARCHAR(64),
    from_vip_name VARCHAR(64),
    from_phone VARCHAR(32),
    from_vip_card_no VARCHAR(64),
    from_status INT,
    to_target_name VARCHAR(64),
    to_target_member_code VARCHAR(64),
    to_status INT,
    balance DECIMAL(14,2),
    over_status INT,
    create_date DATETIME,
    modified_date DATETIME,
    valid TINYINT(1) DEFAULT 1
);

CREATE TABLE IF NOT EXISTS cus_distribution_regx (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    sys_company_id BIGINT,
    brand_id BIGINT,
    commission_name VARCHAR(64),
    commission INT,
    integral INT,
    commission_obtain_type INT,
    commission_obtain_detail_type INT,
    commission_ration VARCHAR(64),
    commission_period INT,
    commission_status INT,
    commission_regular VARCHAR(2000),
    exchange_description VARCHAR(2000),
    mini_program_share_title VARCHAR(255),
    mini_program_share_description VARCHAR(255),
    mini_program_share_url VARCHAR(512),
    background_url VARCHAR(512),
    create_user_id BIGINT,
    create_user_name VARCHAR(64),
    create_date DATETIME,
    modified_user_id BIGINT,
    modified_user_name VARCHAR(64),
    modified_date DATETIME,
    valid TINYINT(1)
);

-- distributors; also read (and bound) by the members service
CREATE TABLE IF NOT EXISTS cus_distribution (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    sys_company_id BIGINT,
    brand_id BIGINT,
    member_code VARCHAR(64),
    superior_member_code VARCHAR(64),
    distribution_status INT,
    distrib_bind_status INT,
    commission_balance INT DEFAULT 0,
    sum_commission INT DEFAULT 0,
    contribution_commission INT DEFAULT 0,
    count_downline INT DEFAULT 0,
    distrib_create_user_id BIGINT,
    distrib_create_user_name VARCHAR(64),
    distrib_create_date DATETIME,
    distrib_modifiy_user_id BIGINT,
    distrib_modify_user_name VARCHAR(64),
    distrib_modify_date DATETIME,
    distrib_bind_create_date DATETIME,
    distrib_bind_modify_user_id BIGINT,
    distrib_bind_modify_user_name VARCHAR(64),
    distrib_bind_modify_date DATETIME,
    create_user_id BIGINT,
    create_user_name VARCHAR(64),
    create_date DATETIME,
    modified_user_id BIGINT,
    modified_user_name VARCHAR(64),
    modified_date DATETIME,
    valid TINYINT(1),
    KEY idx_cus_distribution_member (member_code)
);

-- commission records; written by the order side of the platform
CREATE TABLE IF NOT EXISTS cus_distribution_record (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    sys_company_id BIGINT,
    brand_id BIGINT,
    p_member_code VARCHAR(64),
    p_phone VARCHAR(32),
    p_name VARCHAR(64),
    c_member_code VARCHAR(64),
    c_phone VARCHAR(32),
    c_name VARCHAR(64),
    card_no VARCHAR(64),
    order_no VARCHAR(64),
    trade_amount DECIMAL(12,2),
    commodity_amount DECIMAL(12,2),
    commission INT,
    regx VARCHAR(128),
    commission_status INT,
    consume_date DATETIME,
    deal_date DATETIME,
    modified_date DATETIME
);

CREATE TABLE IF NOT EXISTS cus_distribution_task_detail (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    sys_company_id BIGINT,
    brand_id BIGINT,
    task_batch_code VARCHAR(64),
    card_no VARCHAR(64),
    member_code VARCHAR(64),
    distribution_status INT,
    import_staus INT,
    remark VARCHAR(255),
    create_user_id BIGINT,
    create_user_name VARCHAR(64),
    created_date DATETIME,
    valid TINYINT(1)
);

CREATE TABLE IF NOT EXISTS t_cus_ur_recharge_card (
    recharge_card_id BIGINT AUTO_INCREMENT PRIMARY KEY,
    sys_company_id BIGINT,
    sys_brand_id BIGINT,
    card_no VARCHAR(255),
    member_code VARCHAR(255),
    card_style_code VARCHAR(255),
    card_style_codes TEXT,
    consumer_password VARCHAR(255),
    recharge_balance_total DECIMAL(16,2),
    give_balance_total DECIMAL(16,2),
    on_day_recharge_amount DECIMAL(16,2),
    late_recharge_date DATETIME,
    valid_date DATETIME,
    create_date DATETIME DEFAULT CURRENT_TIMESTAMP,
    modified_date DATETIME,
    card_status INT DEFAULT 1,
    card_freeze INT DEFAULT 1,
    card_expired INT DEFAULT 1,
    card_refund_status INT DEFAULT 1,
    valid TINYINT(1) DEFAULT 1,
    modified_user_name VARCHAR(255),
    last_freeze_order_no VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS t_cus_ur_recharge_card_record (
    recharge_record_id BIGINT AUTO_INCREMENT PRIMARY KEY,
    sys_company_id BIGINT,
    sys_brand_id BIGINT,
    sys_store_id BIGINT,
    record_no VARCHAR(255),
    card_no VARCHAR(255),
    member_code VARCHAR(255),
    name VARCHAR(255),
    order_no VARCHAR(255),
    original_order_no VARCHAR(255),
    merchant_no VARCHAR(255),
    biz_trade_no VARCHAR(255),
    verify_id VARCHAR(255),
    give_info TEXT,
    give_or_receive VARCHAR(255),
    givecard_stylecode VARCHAR(255),
    create_user_name VARCHAR(255),
    order_sn VARCHAR(255),
    order_sync_params TEXT,
    invoice_apply_params TEXT,
    invoice_query_params TEXT,
    invoice_callback_params TEXT,
    pdf_image_path VARCHAR(255),
    type INT,
    status INT,
    charge_channel INT,
    invoice_status INT DEFAULT 0,
    order_sync_status INT DEFAULT 0,
    amount DECIMAL(16,2),
    give_amount DECIMAL(16,2),
    surplus_amount DECIMAL(16,2),
    surplus_give_amount DECIMAL(16,2),
    bills_date DATETIME,
    create_date DATETIME DEFAULT CURRENT_TIMESTAMP,
    modified_date DATETIME,
    valid TINYINT(1) DEFAULT 1
);

CREATE TABLE IF NOT EXISTS t_cus_ur_recharge_card_style (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    card_config_id BIGINT,
    sys_company_id BIGINT,
    sys_brand_id BIGINT,
    create_user_id BIGINT,
    modified_user_id BIGINT,
    style_code VARCHAR(255),
    img_url VARCHAR(255),
    create_user_name VARCHAR(255),
    modified_user_name VARCHAR(255),
    default_style INT,
    sort INT,
    valid TINYINT(1),
    created_date DATETIME,
    modified_date DATETIME
);

CREATE TABLE IF NOT EXISTS t_cus_ur_recharge_card_config (
    card_config_id BIGINT AUTO_INCREMENT PRIMARY KEY,
    sys_company_id BIGINT,
    sys_brand_id BIGINT,
    create_user_id BIGINT,
    modified_user_id BIGINT,
    valid TINYINT(1),
    give_limit_amount DECIMAL(16,2),
    give_amount DECIMAL(16,2) DEFAULT 0,
    every_month_limit_amount DECIMAL(16,2),
    every_day_limit_amount DECIMAL(16,2),
    every_month_limit_type INT,
    every_month_limit_count INT,
    every_day_limit INT,
    is_store_limit INT,
    constitution_name VARCHAR(255),
    explain_content TEXT,
    share_pic VARCHAR(255),
    create_user_name VARCHAR(255),
    modified_user_name VARCHAR(255),
    create_date DATETIME,
    modified_date DATETIME,
    constitution_content TEXT,
    store_limit_list TEXT,
    recharge_json TEXT,
    give_message TEXT,
    give_description TEXT,
    receive_description TEXT,
    share_description TEXT
);

CREATE TABLE IF NOT EXISTS t_cus_ur_card_refund_record (
    refund_record_id BIGINT AUTO_INCREMENT PRIMARY KEY,
    sys_company_id BIGINT,
    sys_brand_id BIGINT,
    apply_user_id BIGINT,
    examine_user_id BIGINT,
    create_user_id BIGINT,
    card_no VARCHAR(255),
    member_code VARCHAR(255),
    cause VARCHAR(255),
    remarks VARCHAR(255),
    apply_user_name VARCHAR(255),
    examine_user_name VARCHAR(255),
    create_user_name VARCHAR(255),
    recharge_balance_amount DECIMAL(16,2),
    give_balance_amount DECIMAL(16,2),
    status INT,
    valid TINYINT(1),
    apply_date DATETIME,
    examine_date DATETIME,
    create_date DATETIME,
    modified_date DATETIME
);
