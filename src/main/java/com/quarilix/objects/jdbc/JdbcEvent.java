package com.quarilix.objects.jdbc;

public class JdbcEvent {
}
