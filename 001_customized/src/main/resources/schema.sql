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
