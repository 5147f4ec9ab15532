package com.quarilix.repository.security;

import java.util.Map;

/**
 * The security part of a repository configuration: "administrators" lists the user ids, comma
 * separated, that administer the repository.
 */
public class NdSecurityConfig
{
    private final Map<String, String> properties;

    public NdSecurityConfig(Map<String, String> properties)
    {
        this.properties = properties;
    }

    public boolean isAdministrator(String userId)
    {
        String a = properties.get("administrators");
        if (a == null || userId == null)
            return false;
        for (String s : a.split(","))
            if (s.trim().equals(userId))
                return true;
        return false;
    }
}
