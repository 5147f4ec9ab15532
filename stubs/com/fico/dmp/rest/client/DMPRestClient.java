/*
 * Stand-in for the client of a hosted decision-management platform, which can't be reached from
 * here: a plain stand-in that keeps the platform's components in this process, per platform URL.
 */
package com.fico.dmp.rest.client;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/** The platform's component service at a URL, reached with a session token. */
public class DMPRestClient {
    /** The version of the modelling archetype this stand-in offers. */
    public static final String ARCHETYPE_VERSION = "2.3.2";

    /**
     * Components live only in this process's memory, keyed by platform URL and then component id,
     * so they vanish when the process ends, unlike the real client, which asks the hosted
     * platform.
     */
    static final Map<String, Map<String, DMPUserComponent>> PLATFORMS = new HashMap<>();

    private final String url;
    private final String token;
    private final boolean debug;
    private Map<String, String> overrideMessages = new HashMap<>();

    public DMPRestClient(String url, String token, boolean debug) {
        this.url = url;
        this.token = token;
        this.debug = debug;
    }

    public void setOverrideMessages(Map<String, String> messages) {
        overrideMessages = messages == null ? new HashMap<>() : messages;
    }

    /**
     * This stub accepts any non-empty token, whereas the hosted platform itself decides whether a
     * session token is valid.
     */
    private Map<String, DMPUserComponent> components() throws DMPWebClientException {
        if (token == null || token.isEmpty())
            throw new DMPWebClientAuthorizationException("No session token for " + url);
        if (url == null || url.isEmpty())
            throw new DMPWebClientRequestException("No platform URL");
        synchronized (PLATFORMS) {
            return PLATFORMS.computeIfAbsent(url, u -> new LinkedHashMap<>());
        }
    }

    public DMPUserComponent getDecisionModelerArchetype() throws DMPWebClientException {
        components();
        return new DMPUserComponent("archetype", "Decision Modeler", "", ARCHETYPE_VERSION, url);
    }

    public List<DMPUserComponent> getDecisionModelerComponents() throws DMPWebClientException {
        Map<String, DMPUserComponent> all = components();
        synchronized (all) {
            return new ArrayList<>(all.values());
        }
    }

    /** The name with every character that is not a letter, digit, '-' or '_' replaced by '_'. */
    public String sanitizeSolutionName(String name) {
        return name == null ? "" : name.replaceAll("[^A-Za-z0-9_-]", "_");
    }

    public DMPUserComponent createNewDecisionModelerComponent(String name, String description)
            throws DMPWebClientException {
        Map<String, DMPUserComponent> all = components();
        synchronized (all) {
            for (DMPUserComponent c : all.values())
                if (c.getName().equals(name))
                    throw new DMPWebClientRequestException(
                            overrideMessages.getOrDefault("ComponentExists", "A component named " + name + " exists"));
            String id = UUID.randomUUID().toString();
            DMPUserComponent c = new DMPUserComponent(id, name, description, ARCHETYPE_VERSION,
                    url + "/components/" + id);
            all.put(id, c);
            if (debug)
                System.out.println("Created component " + name + " (" + id + ") at " + url);
            return c;
        }
    }

    public DMPUserComponent refreshDMPComponentStatus(DMPUserComponent component) throws DMPWebClientException {
        Map<String, DMPUserComponent> all = components();
        synchronized (all) {
            DMPUserComponent c = all.get(component.getId());
            if (c == null)
                throw new DMPWebClientRequestException(
                        overrideMessages.getOrDefault("DesignUrlNotFound", "Unknown component " + component.getId()));
            return c;
        }
    }
}
