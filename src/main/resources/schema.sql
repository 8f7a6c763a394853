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
