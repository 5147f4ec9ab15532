-- Tables read and written by the JDBC access-control managers of the builder
-- (NdAACJdbcIDECommandsAuthorizationsManager and the options dialogs of
-- NdAACJdbcAuthorizationsManager). Column order follows their INSERT statements.
-- Plain SQL for MariaDB and PostgreSQL.

CREATE TABLE Roles (
    RoleId VARCHAR(255) NOT NULL PRIMARY KEY,
    RoleName VARCHAR(255),
    RoleComments VARCHAR(1024)
);

CREATE TABLE Users (
    UserId VARCHAR(255) NOT NULL PRIMARY KEY,
    UserName VARCHAR(255) NOT NULL,
    UserPassword VARCHAR(255),
    RoleId VARCHAR(255),
    Active VARCHAR(3),
    FirstName VARCHAR(255),
    LastName VARCHAR(255),
    Title VARCHAR(255),
    Dept VARCHAR(255),
    Email VARCHAR(255),
    IM VARCHAR(255),
    Comments VARCHAR(1024)
);

CREATE TABLE CommandAuthorizations (
    Id VARCHAR(255) NOT NULL PRIMARY KEY,
    CommandId VARCHAR(512),
    RoleId VARCHAR(255),
    Enabled VARCHAR(3),
    Comments VARCHAR(1024)
);

CREATE TABLE Operations (
    OperationId VARCHAR(255) NOT NULL PRIMARY KEY,
    OperationName VARCHAR(255),
    Operation VARCHAR(255)
);

CREATE TABLE OperationEnablers (
    OperationEnablerId VARCHAR(255) NOT NULL PRIMARY KEY,
    OperationEnablerName VARCHAR(255),
    ManagementPropertyName VARCHAR(255),
    ManagementPropertyValue VARCHAR(255),
    Enabled VARCHAR(3),
    Comments VARCHAR(1024)
);

CREATE TABLE OperationAuthorizations (
    OperationAuthorizationId VARCHAR(255) NOT NULL PRIMARY KEY,
    RepositoryFolder VARCHAR(1024),
    OperationId VARCHAR(255),
    RoleId VARCHAR(255),
    OperationEnablerId VARCHAR(255)
);
