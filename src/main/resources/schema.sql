CREATE TABLE IF NOT EXISTS users (
    email TEXT PRIMARY KEY,
    password TEXT NOT NULL,
    super_admin BOOLEAN NOT NULL DEFAULT FALSE
);

CREATE TABLE IF NOT EXISTS organization (
    id TEXT PRIMARY KEY,
    name TEXT NOT NULL
);

CREATE TABLE IF NOT EXISTS organization_user (
    org_id TEXT NOT NULL REFERENCES organization (id),
    email TEXT NOT NULL,
    PRIMARY KEY (org_id, email)
);

CREATE TABLE IF NOT EXISTS saml_config (
    org_id TEXT PRIMARY KEY REFERENCES organization (id),
    sp_entity_id TEXT NOT NULL,
    idp_entity_id TEXT NOT NULL,
    metadata_url TEXT NOT NULL,
    certificate TEXT NOT NULL,
    enabled BOOLEAN NOT NULL
);

CREATE TABLE IF NOT EXISTS service (
    id BIGSERIAL PRIMARY KEY,
    org_id TEXT NOT NULL,
    owner TEXT NOT NULL,
    repo_name TEXT NOT NULL,
    branch TEXT,
    build_ts TIMESTAMP NOT NULL
);

CREATE TABLE IF NOT EXISTS service_specification (
    id BIGSERIAL PRIMARY KEY,
    service_id BIGINT NOT NULL REFERENCES service (id) ON DELETE CASCADE,
    spec_id TEXT NOT NULL,
    mode TEXT NOT NULL CHECK (mode IN ('provide', 'consume'))
);

CREATE TABLE IF NOT EXISTS service_specification_operation (
    specification_id BIGINT NOT NULL REFERENCES service_specification (id) ON DELETE CASCADE,
    path TEXT NOT NULL,
    method TEXT NOT NULL,
    response_code INT NOT NULL,
    coverage_status TEXT NOT NULL,
    count INT NOT NULL DEFAULT 0
);

CREATE TABLE IF NOT EXISTS usage (
    org_id TEXT NOT NULL,
    feature TEXT NOT NULL,
    used BIGINT NOT NULL,
    labels TEXT[] NOT NULL DEFAULT '{}',
    recorded_at TIMESTAMP NOT NULL
);
