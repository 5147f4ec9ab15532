package com.quarilix.repository.scm;

public interface NdScmServerConnection
{
    String getServerUrl();

    String getBranch();

    Object getRepositoryVersionSystemAdminFactory();

    Object getVersioningSystemVersionManagerFactory();

    String getScmProvider();

    String getWorkspaceFolder();

    String getRepositoryHomeFolder();

    String getVersionManagerClass();

    String getRepositoryName();

    String getUser();

    String getPassword();

    boolean isPersistCredentials();
}
