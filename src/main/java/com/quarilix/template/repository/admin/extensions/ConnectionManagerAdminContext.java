package com.quarilix.template.repository.admin.extensions;

public class ConnectionManagerAdminContext
{}
