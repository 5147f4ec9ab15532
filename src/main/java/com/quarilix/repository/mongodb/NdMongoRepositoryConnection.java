package com.quarilix.repository.mongodb;

public class NdMongoRepositoryConnection
{
    public void validateDatabaseName(String arg0)
    {
        throw new UnsupportedOperationException("NdMongoRepositoryConnection.validateDatabaseName");
    }
}
