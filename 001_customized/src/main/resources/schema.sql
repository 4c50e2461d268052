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

CREATE TABLE IF NOT EXISTS cus_ur_mbr_evaluation_config (
    evaluation_config_id BIGINT AUTO_INCREMENT PRIMARY KEY,
    sys_company_id BIGINT,
    sys_brand_id BIGINT,
    order_type INT,
    evaluation_type TINYINT(1),
    template_code VARCHAR(64),
    template_name VARCHAR(255),
    create_user_id BIGINT,
    create_user_name VARCHAR(64),
    create_date DATETIME,
    modified_user_id BIGINT,
    modified_user_name VARCHAR(64),
    modified_date DATETIME,
    valid TINYINT(1) DEFAULT 1
);

CREATE TABLE IF NOT EXISTS cus_ur_mbr_questionnaire_template (
    questionnaire_template_id BIGINT AUTO_INCREMENT PRIMARY KEY,
    sys_company_id BIGINT,
    sys_brand_id BIGINT,
    template_code VARCHAR(64),
    template_name VARCHAR(255),
    template_json LONGTEXT,
    mini_program_code_url VARCHAR(512),
    template_type INT DEFAULT 0,
    draft_status INT DEFAULT 0,
    answer_total INT DEFAULT 0,
    create_user_id BIGINT,
    create_user_name VARCHAR(64),
    create_date DATETIME,
    modified_user_id BIGINT,
    modified_user_name VARCHAR(64),
    modified_date DATETIME,
    valid TINYINT(1) DEFAULT 1
);

CREATE TABLE IF NOT EXISTS cus_ur_mbr_questionnaire_order (
    questionnaire_order_id BIGINT AUTO_INCREMENT PRIMARY KEY,
    sys_company_id BIGINT,
    sys_brand_id BIGINT,
    mkt_task_id BIGINT,
    template_code VARCHAR(64),
    template_name VARCHAR(255),
    member_code VARCHAR(64),
    member_card_no VARCHAR(64),
    member_name VARCHAR(64),
    member_phone VARCHAR(32),
    store_name VARCHAR(128),
    shop_guide_code VARCHAR(64),
    shop_guide_name VARCHAR(64),
    order_no VARCHAR(64),
    template_json_order LONGTEXT,
    questionnaire_type INT,
    create_date DATETIME,
    valid TINYINT(1) DEFAULT 1
);

CREATE TABLE IF NOT EXISTS cus_ur_mbr_questionnaire_order_detail (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    questionnaire_order_id BIGINT,
    sys_company_id BIGINT,
    sys_brand_id BIGINT,
    template_code VARCHAR(64),
    template_name VARCHAR(255),
    order_no VARCHAR(64),
    temp_serial_parent VARCHAR(32),
    temp_serial TINYINT,
    temp_type TINYINT,
    temp_title VARCHAR(512),
    temp_detail VARCHAR(1024),
    temp_name VARCHAR(512),
    temp_content TEXT,
    temp_skip_value_json TEXT,
    temp_skip_subject_json TEXT,
    temp_skip_options_key_json TEXT,
    temp_select TINYINT(1),
    temp_mandatory TINYINT(1),
    temp_fill_in TINYINT(1),
    temp_style INT,
    create_date DATETIME
);

CREATE TABLE IF NOT EXISTS cus_ur_questionnaire_order_detail_rectangle (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    sys_company_id BIGINT,
    sys_brand_id BIGINT,
    template_code VARCHAR(64),
    template_name VARCHAR(255),
    order_no VARCHAR(64),
    temp_serial TINYINT,
    temp_title VARCHAR(512),
    temp_detail VARCHAR(1024),
    temp_style INT,
    col_serial INT,
    col_name VARCHAR(255),
    line_serial INT,
    line_name VARCHAR(255),
    check_number INT DEFAULT 0,
    valid TINYINT(1) DEFAULT 1,
    create_date DATETIME,
    modified_date DATETIME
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

CREATE TABLE IF NOT EXISTS cus_yw_recharge_card_style (
    sys_company_id BIGINT,
    sys_brand_id BIGINT,
    card_type BIGINT,
    style_url VARCHAR(512),
    valid TINYINT(1) DEFAULT 1,
    create_user_id BIGINT,
    create_user_name VARCHAR(64),
    create_date DATETIME,
    modified_user_id BIGINT,
    modified_user_name VARCHAR(64),
    modified_date DATETIME
);

CREATE TABLE IF NOT EXISTS cus_yw_recharge_explain (
    sys_company_id BIGINT,
    sys_brand_id BIGINT,
    card_type BIGINT,
    explain_content TEXT,
    custom_limit INT,
    custom_start_money DECIMAL(12,2),
    custom_end_money DECIMAL(12,2),
    give_set INT,
    valid TINYINT(1) DEFAULT 1,
    create_user_id BIGINT,
    create_user_name VARCHAR(64),
    create_date DATETIME,
    modified_user_id BIGINT,
    modified_user_name VARCHAR(64),
    modified_date DATETIME
);

CREATE TABLE IF NOT EXISTS cus_yw_recharge_rule (
    mbr_recharge_rule_id BIGINT AUTO_INCREMENT PRIMARY KEY,
    sys_company_id BIGINT,
    sys_brand_id BIGINT,
    card_type BIGINT,
    start_money DECIMAL(12,2),
    end_money DECIMAL(12,2),
    give_proportion DECIMAL(8,2),
    level_sort INT,
    level_name VARCHAR(64),
    level_img VARCHAR(512),
    valid TINYINT(1) DEFAULT 1,
    create_user_id BIGINT,
    create_user_name VARCHAR(64),
    create_date DATETIME,
    modified_user_id BIGINT,
    modified_user_name VARCHAR(64),
    modified_date DATETIME
);

CREATE TABLE IF NOT EXISTS cus_yw_quick_recharge (
    sys_company_id BIGINT,
    sys_brand_id BIGINT,
    card_type BIGINT,
    recharge_money DECIMAL(12,2),
    give_set INT,
    valid TINYINT(1) DEFAULT 1,
    create_user_id BIGINT,
    create_user_name VARCHAR(64),
    create_date DATETIME
);

CREATE TABLE IF NOT EXISTS cus_yw_recharge_record (
    sys_company_id BIGINT,
    sys_brand_id BIGINT,
    sys_store_id BIGINT,
    store_name VARCHAR(128),
    serial_number VARCHAR(64),
    wx_pay_voucher_no VARCHAR(64),
    card_no VARCHAR(64),
    card_type BIGINT,
    erp_id VARCHAR(64),
    name VARCHAR(64),
    petcard VARCHAR(64),
    recharge_money DECIMAL(12,2),
    give_money DECIMAL(12,2),
    payment_date DATETIME,
    state BIGINT,
    staff_code VARCHAR(64),
    online_to_account_status INT,
    offline_to_account_status INT,
    cus_yiwen_mbr_recharge_rule_id BIGINT,
    cus_yiwen_mbr_recharge_rule_json TEXT,
    valid TINYINT(1) DEFAULT 1,
    create_date DATETIME
);

CREATE TABLE IF NOT EXISTS cus_mj_gift_card_config (
    cus_mj_gift_card_config_id BIGINT AUTO_INCREMENT PRIMARY KEY,
    sys_company_id BIGINT,
    sys_brand_id BIGINT,
    skip_type TINYINT,
    skip_appid VARCHAR(64),
    skip_link VARCHAR(512),
    gift_card_bind_before_img VARCHAR(512),
    gift_card_bind_after_img VARCHAR(512),
    remark VARCHAR(512),
    valid TINYINT(1) DEFAULT 1,
    create_user_id BIGINT,
    create_user_name VARCHAR(64),
    create_date DATETIME,
    modified_user_id BIGINT,
    modified_user_name VARCHAR(64),
    modified_date DATETIME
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

-- 361 brand: org imports, store mapping, points, freezing
CREATE TABLE IF NOT EXISTS cus361_channel_data (
  cus361_channel_data_id bigint NOT NULL AUTO_INCREMENT,
  sys_company_id bigint,
  sys_brand_id bigint,
  channel_name varchar(255),
  corp_code varchar(255),
  sap_customer_code varchar(255),
  create_date datetime,
  modified_date datetime,
  valid tinyint(1),
  PRIMARY KEY (cus361_channel_data_id)
);

CREATE TABLE IF NOT EXISTS cus361_precinct_area (
  cus361_precinct_area_id bigint NOT NULL AUTO_INCREMENT,
  sys_company_id bigint,
  area_code varchar(255),
  area_info varchar(255),
  create_date datetime,
  modified_date datetime,
  valid tinyint(1),
  PRIMARY KEY (cus361_precinct_area_id)
);

CREATE TABLE IF NOT EXISTS cus361_distributor_data (
  cus361_distributor_data_id bigint NOT NULL AUTO_INCREMENT,
  sys_company_id bigint,
  distributor_name varchar(255),
  corp_name varchar(255),
  corp_code varchar(255),
  create_user_id bigint,
  create_user_name varchar(255),
  create_date datetime,
  modified_user_id bigint,
  modified_user_name varchar(255),
  modified_date datetime,
  valid tinyint(1),
  PRIMARY KEY (cus361_distributor_data_id)
);

CREATE TABLE IF NOT EXISTS cus361_failed_batch_data (
  cus361_failed_batch_data_id bigint NOT NULL AUTO_INCREMENT,
  sys_company_id bigint,
  batch_no varchar(255),
  batch_data_type varchar(255),
  error_pk varchar(255),
  error_body text,
  error_reason varchar(255),
  create_date datetime,
  status varchar(255),
  PRIMARY KEY (cus361_failed_batch_data_id)
);

CREATE TABLE IF NOT EXISTS cus361_order_points_details (
  cus361_order_points_details_id bigint NOT NULL AUTO_INCREMENT,
  sys_company_id bigint,
  brand_id bigint,
  order_no varchar(255),
  order_integral int,
  card_no varchar(255),
  member_name varchar(255),
  member_code varchar(255),
  change_type varchar(255),
  sys_store_code varchar(255),
  tm_store_group_code varchar(255),
  tm_store_area_code varchar(255),
  tm_franchisee_code varchar(255),
  tm_distributor_code varchar(255),
  consume_shop_code varchar(255),
  consume_area_code varchar(255),
  consume_distributor_code varchar(255),
  consume_franchisee_code varchar(255),
  consume_group_code varchar(255),
  rule_id bigint,
  PRIMARY KEY (cus361_order_points_details_id)
);

CREATE TABLE IF NOT EXISTS cus361_goods_points_details (
  cus361_goods_points_details_id bigint NOT NULL AUTO_INCREMENT,
  sys_company_id bigint,
  brand_id bigint,
  order_no varchar(255),
  sku_code varchar(255),
  goods_code varchar(255),
  goods_name varchar(255),
  goods_num int,
  goods_points int,
  discount bigint,
  discount_price decimal(14,2),
  change_type varchar(255),
  valid varchar(255),
  create_date datetime,
  PRIMARY KEY (cus361_goods_points_details_id)
);

CREATE TABLE IF NOT EXISTS cus361_ponits_calculation_configuration (
  cus361_ponits_calculation_configuration_id bigint NOT NULL AUTO_INCREMENT,
  sys_company_id bigint,
  brand_id bigint,
  discount_store_group text,
  integral_ratios text,
  is_enable varchar(255),
  is_integral_ratio varchar(255),
  level_codes text,
  create_user_id bigint,
  create_user_name varchar(255),
  modified_user_id bigint,
  modified_user_name varchar(255),
  create_date datetime(3) DEFAULT CURRENT_TIMESTAMP(3),
  PRIMARY KEY (cus361_ponits_calculation_configuration_id)
);

CREATE TABLE IF NOT EXISTS cus361_points_calculation_pay_type (
  id bigint NOT NULL AUTO_INCREMENT,
  sys_company_id bigint,
  brand_id bigint,
  pay_code varchar(255),
  pay_message varchar(255),
  is_send_point varchar(255),
  modified_user_name varchar(255),
  modified_user_id bigint,
  create_user_name varchar(255),
  create_user_id bigint,
  valid varchar(255),
  create_date datetime,
  remark varchar(255),
  PRIMARY KEY (id)
);

CREATE TABLE IF NOT EXISTS cus_mbr_frozen_def (
  cus_mbr_frozen_def_id bigint NOT NULL AUTO_INCREMENT,
  sys_company_id bigint,
  sys_brand_id bigint,
  rules_json text,
  valid tinyint(1),
  remark varchar(255),
  create_user_id bigint,
  create_user_name varchar(255),
  create_date datetime,
  modified_user_id bigint,
  modified_user_name varchar(255),
  modified_date datetime,
  version int,
  PRIMARY KEY (cus_mbr_frozen_def_id)
);

CREATE TABLE IF NOT EXISTS cus361_store_code_mapping (
  sys_store_code_mapping_id bigint NOT NULL AUTO_INCREMENT,
  sys_company_id bigint,
  sys_brand_id bigint,
  sap_code varchar(255),
  origin_store_code varchar(255),
  zip_code varchar(255),
  icrm_code varchar(255),
  valid tinyint(1),
  create_user_id bigint,
  create_user_name varchar(255),
  create_date datetime,
  modified_user_id bigint,
  modified_user_name varchar(255),
  modified_date datetime,
  PRIMARY KEY (sys_store_code_mapping_id)
);

CREATE TABLE IF NOT EXISTS cus361_store_fields (
  cus_store_fields_id bigint NOT NULL AUTO_INCREMENT,
  sys_company_id bigint,
  sys_brand_id bigint,
  store_code varchar(255),
  corp_code varchar(255),
  area_code varchar(255),
  sap_customer_code varchar(255),
  origin_store_code varchar(255),
  business_type varchar(255),
  store_business_district_level varchar(255),
  store_type_of_business_district varchar(255),
  store_business_circle_description varchar(255),
  store_consumer_description varchar(255),
  store_price_sensitivity varchar(255),
  store_adult_clothes_region varchar(255),
  store_opening_date datetime,
  store_closing_date datetime,
  store_cash_register_method varchar(255),
  store_number_of_shop_assistants int,
  store_adult_clothes_sales_level varchar(255),
  store_adult_clothes_new_product_level varchar(255),
  store_package_level varchar(255),
  store_fashion_attribute varchar(255),
  store_grouping varchar(255),
  store_adult_clothes_store_level varchar(255),
  store_children_clothes_store_level varchar(255),
  store_brand_name varchar(255),
  store_area_name varchar(255),
  store_sap_customer_name varchar(255),
  store_corp_name varchar(255),
  store_origin_store_name varchar(255),
  create_date datetime,
  modified_date datetime,
  valid tinyint(1),
  PRIMARY KEY (cus_store_fields_id)
);

CREATE TABLE IF NOT EXISTS cus_mbr_frozen_record (
  cus_mbr_frozen_record_id bigint NOT NULL AUTO_INCREMENT,
  sys_company_id bigint,
  sys_brand_id bigint,
  member_code varchar(255),
  card_no varchar(255),
  erp_id varchar(255),
  name varchar(255),
  phone varchar(255),
  service_store_code varchar(255),
  service_store_name varchar(255),
  level_code varchar(255),
  level_name varchar(255),
  status int,
  frozen_record varchar(255),
  frozen_type int,
  frozen_detail varchar(255),
  frozen_reason varchar(255),
  white_list int,
  frozen_date datetime,
  thaw_date datetime,
  valid tinyint(1),
  remark varchar(255),
  create_user_id bigint,
  create_user_name varchar(255),
  create_date datetime,
  modified_user_id bigint,
  modified_user_name varchar(255),
  modified_date datetime,
  version int,
  white_operate_user_name varchar(255),
  white_operate_user_id bigint,
  white_operate_date datetime,
  PRIMARY KEY (cus_mbr_frozen_record_id)
);

CREATE TABLE IF NOT EXISTS cus_mbr_order (
  record_code varchar(64) NOT NULL,
  consume_type int,
  org_code varchar(255),
  shop_code varchar(255),
  integral varchar(32),
  record_time datetime,
  real_money decimal(14,2),
  change_money decimal(14,2),
  order_time datetime,
  customer_code varchar(255),
  vip_code varchar(255),
  source varchar(255),
  rebate varchar(32),
  customer_name varchar(255),
  is_add_time datetime,
  remark varchar(255),
  source_type int,
  PRIMARY KEY (record_code)
);

CREATE TABLE IF NOT EXISTS cus_mbr_order_detail (
  id bigint NOT NULL AUTO_INCREMENT,
  record_code varchar(64),
  detail_record_code varchar(64),
  goods_code varchar(255),
  color_code varchar(255),
  size_code varchar(255),
  refer_price decimal(14,2),
  price decimal(14,2),
  rebate decimal(14,4),
  money decimal(14,2),
  num int,
  real_price decimal(14,2),
  source varchar(255),
  remark varchar(255),
  is_enable int,
  PRIMARY KEY (id)
);

CREATE TABLE IF NOT EXISTS cus_sync_wm_order_request_log (
  id bigint NOT NULL AUTO_INCREMENT,
  type varchar(32),
  request text,
  create_date datetime DEFAULT CURRENT_TIMESTAMP,
  PRIMARY KEY (id)
);

CREATE TABLE IF NOT EXISTS cus_sync_wm_order_log (
  id bigint NOT NULL AUTO_INCREMENT,
  type varchar(32),
  order_no varchar(64),
  response text,
  create_date datetime DEFAULT CURRENT_TIMESTAMP,
  PRIMARY KEY (id)
);
