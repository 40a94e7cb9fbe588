CREATE TABLE IF NOT EXISTS "AuthenticationContext" (id VARCHAR PRIMARY KEY, deleted BOOLEAN);
CREATE TABLE IF NOT EXISTS "Permission" (id VARCHAR PRIMARY KEY, deleted BOOLEAN, context_id VARCHAR, type VARCHAR);
CREATE TABLE IF NOT EXISTS "Role" (id VARCHAR PRIMARY KEY, deleted BOOLEAN, context_id VARCHAR, name VARCHAR, permissions VARCHAR);
CREATE TABLE IF NOT EXISTS "User" (id VARCHAR PRIMARY KEY, deleted BOOLEAN, context_id VARCHAR, username VARCHAR, password VARCHAR,
    firstname VARCHAR, lastname VARCHAR, roles VARCHAR, modificationTime TIMESTAMP, modificationUserId VARCHAR);
CREATE VIEW IF NOT EXISTS "UserInfo" AS SELECT username, firstname, lastname FROM "User" WHERE NOT deleted;
