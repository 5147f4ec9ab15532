package com.quarilix.template.metaphor.dectable.csvsupport;

/**
 * Where an export or import target lives when it is not a plain file: a data source, its
 * driver, the user and password to connect with, and the table to use. A CSV target needs none
 * of them.
 */
public class NdDecTableExImConnectionInfo {

    private final String dataSource;
    private final String driver;
    private final String user;
    private final String password;
    private final String table;

    public NdDecTableExImConnectionInfo(String dataSource, String driver, String user, String password, String table) {
        this.dataSource = dataSource;
        this.driver = driver;
        this.user = user;
        this.password = password;
        this.table = table;
    }

    public String getDataSource() {
        return dataSource;
    }

    public String getDriver() {
        return driver;
    }

    public String getUser() {
        return user;
    }

    public String getPassword() {
        return password;
    }

    public String getTable() {
        return table;
    }
}
