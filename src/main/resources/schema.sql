-- QReport schema (MariaDB). Loaded by db/setup.sh; each statement is safe to run again.

create table if not exists report_persist_cfg (
    report_id varchar(50) not null primary key,
    report_name varchar(200),
    date_prompt_id varchar(50),
    date_type varchar(20),
    persistence_days int,
    report_entry varchar(200),
    report_file longblob,
    report_path varchar(500)
);

create table if not exists report_prompt_vals (
    report_id varchar(50) not null,
    prompt_id varchar(50) not null,
    value varchar(200) not null
);

create table if not exists report_filter (
    report_id varchar(50) not null,
    prompt_id varchar(50) not null,
    prompt_class_id varchar(50) not null
);

create table if not exists report_prompt_cls (
    prompt_class_id varchar(50) not null primary key,
    prompt_class varchar(200) not null,
    prompt_class_name varchar(200)
);

create table if not exists report_persistence (
    report_id varchar(50) not null,
    date_id varchar(20) not null,
    persistence_id varchar(500) not null,
    report_model longblob
);

-- "insert ... values (current, ...)" takes the value of the column named current (null),
-- and a null date_stamp is stored as the time of the insert.
create table if not exists report_logs (
    date_stamp timestamp not null default current_timestamp,
    log_level varchar(10),
    log_content text,
    `current` timestamp null
);

create table if not exists dmd_bank_organization (
    bank_org_id varchar(50) not null primary key,
    bank_org_name varchar(200)
);

-- Users, roles and resources read by com.rx.security.dao (UserDAO, RoleDAO, ResourceDAO).
create table if not exists sec_user (
    user_id varchar(50) not null primary key,
    user_name varchar(100),
    password varchar(100) not null,
    bank_org_id varchar(50)
);

create table if not exists sec_role (
    role_id varchar(50) not null primary key,
    role_name varchar(100)
);

create table if not exists sec_user_role (
    user_id varchar(50) not null,
    role_id varchar(50) not null,
    primary key (user_id, role_id)
);

-- The top resources have parent_resource_id 'root'.
create table if not exists sec_resource (
    uuid varchar(50) not null primary key,
    resource_id varchar(50) not null unique,
    resource_name varchar(200),
    parent_resource_id varchar(50) not null
);

create table if not exists sec_role_resource (
    role_id varchar(50) not null,
    resource_uuid varchar(50) not null,
    primary key (role_id, resource_uuid)
);
