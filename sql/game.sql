-- Schema of the game login services (MariaDB/MySQL). Load into database `game`.

-- 服务器 (ServerEntity); pid, gid, server_version: the channel, game and branch it is offered to
CREATE TABLE IF NOT EXISTS server_entity (
    id                         BIGINT       NOT NULL AUTO_INCREMENT,
    server_id                  VARCHAR(64)  NOT NULL,
    server_name                VARCHAR(64),
    region_id                  VARCHAR(64),
    region_name                VARCHAR(64),
    pid                        VARCHAR(64),
    gid                        VARCHAR(64),
    server_version             VARCHAR(8),             -- 1 develop, 2 trial, 3 release
    server_status              CHAR(1)      DEFAULT '0', -- 0 正常 1 停用 2 隐藏
    server_run_state           INT,                    -- 0 维护 1 流畅 2 爆满 3 期待 4 准备开服
    server_real_time_run_state INT,
    server_suggest             CHAR(1),                -- 1 推荐
    server_mark                VARCHAR(16),
    open_server_time           DATETIME,
    expect_time                DATETIME,
    server_ip                  VARCHAR(64),
    server_port                INT,
    game_ip                    VARCHAR(64),
    game_port                  INT,
    share_mark                 INT,
    server_test_mark           INT          DEFAULT 0, -- 1 不支持测试账号
    update_by                  VARCHAR(64),
    update_time                DATETIME,
    PRIMARY KEY (id),
    UNIQUE KEY (server_id)
);

-- 游戏服务器的http地址 (ServerConfigVO)
CREATE TABLE IF NOT EXISTS server_config (
    server_id   VARCHAR(64) NOT NULL,
    server_ip   VARCHAR(64),
    server_port VARCHAR(8),
    PRIMARY KEY (server_id)
);

-- 大区 (ZoneDetailsVO)
CREATE TABLE IF NOT EXISTS game_zone (
    zone_id    VARCHAR(64) NOT NULL,
    zone_name  VARCHAR(64),
    zone_order INT,
    PRIMARY KEY (zone_id)
);

-- 用户足迹: one row per user and server the user entered
CREATE TABLE IF NOT EXISTS game_user_footprint (
    id             BIGINT      NOT NULL AUTO_INCREMENT,
    server_id      VARCHAR(64) NOT NULL,
    user_account   VARCHAR(64) NOT NULL,
    footprint_json TEXT,
    create_time    DATETIME,
    update_time    DATETIME,
    PRIMARY KEY (id)
);

-- 自动开服队列 (RearServerMiddleAutomaticOpen)
CREATE TABLE IF NOT EXISTS rear_server_middle_automatic_open (
    id                       BIGINT      NOT NULL AUTO_INCREMENT,
    server_automatic_open_id BIGINT,
    server_id                VARCHAR(64),
    angle_threshold          INT,
    open_server_time         DATETIME,
    server_sequence          INT,
    open_server_state        INT         DEFAULT 0, -- 0未开服 1已开服
    del_flag                 CHAR(1)     DEFAULT '0',
    create_by                VARCHAR(64),
    create_time              DATETIME,
    update_by                VARCHAR(64),
    update_time              DATETIME,
    remark                   VARCHAR(500),
    PRIMARY KEY (id)
);

-- 开服记录 (ServerOpenLogPO)
CREATE TABLE IF NOT EXISTS server_open_log (
    id               BIGINT      NOT NULL AUTO_INCREMENT,
    server_id        VARCHAR(64),
    open_server_time DATETIME,
    create_time      DATETIME,
    PRIMARY KEY (id)
);

-- 客户端开关 (ClientSwitchVO): switch_type 0-4, switch_state 0 开 1 关
CREATE TABLE IF NOT EXISTS rear_client_switch (
    id           BIGINT      NOT NULL AUTO_INCREMENT,
    switch_type  VARCHAR(8),
    switch_state CHAR(1),
    version_name VARCHAR(64),
    PRIMARY KEY (id)
);

-- 白名单用户 (超级用户)
CREATE TABLE IF NOT EXISTS game_user_white_list (
    id  BIGINT      NOT NULL AUTO_INCREMENT,
    uid VARCHAR(64) NOT NULL,
    PRIMARY KEY (id)
);

-- 登录放行ip
CREATE TABLE IF NOT EXISTS game_login_ip (
    id BIGINT      NOT NULL AUTO_INCREMENT,
    ip VARCHAR(64) NOT NULL,
    PRIMARY KEY (id)
);

-- 用户封禁 (GameUserBan); ban_time: 解禁时间, NULL 永久封禁
CREATE TABLE IF NOT EXISTS game_user_ban (
    id             BIGINT       NOT NULL AUTO_INCREMENT,
    server_id      VARCHAR(64),
    ban_type       CHAR(1),                 -- 0登录 1禁言
    ban_range_type CHAR(1),                 -- 0账号 1角色 2ip
    ban_name       VARCHAR(64),
    ban_time       DATETIME,
    ban_reason     VARCHAR(500),
    del_flag       CHAR(1)      DEFAULT '0',
    create_by      VARCHAR(64),
    create_time    DATETIME,
    update_by      VARCHAR(64),
    update_time    DATETIME,
    remark         VARCHAR(500),
    PRIMARY KEY (id)
);

-- 公告 (GameNoticeVO), shown from start_time to end_time (NULL: no bound)
CREATE TABLE IF NOT EXISTS game_notice (
    id             BIGINT       NOT NULL AUTO_INCREMENT,
    notice_title   VARCHAR(255),
    format_sign    CHAR(1),                 -- 1 html 2 markdown
    notice_content TEXT,
    notice_label   VARCHAR(64),
    start_time     DATETIME,
    end_time       DATETIME,
    PRIMARY KEY (id)
);

-- 公告与渠道(pid)/游戏包(gid) (GameNoticeMiddle), '*' 表示全部
CREATE TABLE IF NOT EXISTS game_notice_middle (
    id           BIGINT      NOT NULL AUTO_INCREMENT,
    notice_id    BIGINT      NOT NULL,
    channel_id   VARCHAR(64) NOT NULL,
    game_wrap_id VARCHAR(64) NOT NULL,
    PRIMARY KEY (id)
);

-- 问卷密钥
CREATE TABLE IF NOT EXISTS game_questionnaire (
    server_id         VARCHAR(64) NOT NULL,
    questionnaire_key VARCHAR(255),
    PRIMARY KEY (server_id)
);

-- pid/gid 的版本号
CREATE TABLE IF NOT EXISTS game_pid_gid_version (
    pid            VARCHAR(64) NOT NULL,
    gid            VARCHAR(64) NOT NULL,
    server_version VARCHAR(8),
    PRIMARY KEY (pid, gid)
);

-- 客户端版本, the newest row counts
CREATE TABLE IF NOT EXISTS game_client_version (
    id             BIGINT      NOT NULL AUTO_INCREMENT,
    client_version VARCHAR(64),
    create_time    DATETIME,
    PRIMARY KEY (id)
);

-- 单值配置: newServerTime (新服时长,小时), defaultVersion (默认版本号),
-- alipayVersion (支付宝审核版本), huaweiVersion (华为审核版本, 数字)
CREATE TABLE IF NOT EXISTS game_config (
    config_key   VARCHAR(64) NOT NULL,
    config_value VARCHAR(255),
    PRIMARY KEY (config_key)
);

-- 官方群 (OfficialGuestVO)
CREATE TABLE IF NOT EXISTS game_official_guest (
    id                   BIGINT       NOT NULL AUTO_INCREMENT,
    qr_code_url          VARCHAR(500),
    crowd_number         VARCHAR(64),
    official_account_url VARCHAR(500),
    PRIMARY KEY (id)
);

-- 游戏政策协议 (GamePolicyAgreement)
CREATE TABLE IF NOT EXISTS game_policy_agreement (
    id                     BIGINT   NOT NULL AUTO_INCREMENT,
    reg_agreement          TEXT,
    pri_agreement          TEXT,
    age_appropriate_prompt TEXT,
    create_time            DATETIME,
    PRIMARY KEY (id)
);

-- 用户账号 (GameUserAccount)
CREATE TABLE IF NOT EXISTS game_user_account (
    id                     BIGINT       NOT NULL AUTO_INCREMENT,
    user_register_account  VARCHAR(64)  NOT NULL,
    user_register_password VARCHAR(64),
    secret_key             VARCHAR(64),
    authentication_state   INT          DEFAULT 1,   -- 0已验证 1未验证
    authentication_time    DATETIME,
    del_flag               CHAR(1)      DEFAULT '1', -- 0代表删除 1代表未删除
    create_by              VARCHAR(64),
    create_time            DATETIME,
    update_by              VARCHAR(64),
    update_time            DATETIME,
    remark                 VARCHAR(500),
    PRIMARY KEY (id)
);
