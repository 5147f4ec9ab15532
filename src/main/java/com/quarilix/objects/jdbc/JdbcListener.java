package com.quarilix.objects.jdbc;

public interface JdbcListener {
}
