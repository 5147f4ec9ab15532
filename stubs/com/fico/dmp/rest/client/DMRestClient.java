/*
 * Stand-in for the client of a hosted decision-management platform, which can't be reached from
 * here: a plain stand-in that keeps the platform's components in this process, per platform URL.
 */
package com.fico.dmp.rest.client;

import java.io.File;
import java.util.Map;

/** The design service of one platform component, reached through its design URL. */
public class DMRestClient {
    private final String designUrl;
    private final String token;
    private final boolean debug;

    public DMRestClient(String designUrl, String token, boolean debug) {
        this.designUrl = designUrl;
        this.token = token;
        this.debug = debug;
    }

    /** Hands the component the rule project held in the folder. */
    public void uploadDecisionModelerProject(File folder) throws DMPWebClientException {
        if (token == null || token.isEmpty())
            throw new DMPWebClientAuthorizationException("No session token for " + designUrl);
        if (folder == null || !folder.isDirectory())
            throw new DMPWebClientRequestException("No project folder " + folder);
        synchronized (DMPRestClient.PLATFORMS) {
            for (Map<String, DMPUserComponent> platform : DMPRestClient.PLATFORMS.values())
                for (DMPUserComponent c : platform.values())
                    if (designUrl.equals(c.getDesignComponentUrl())) {
                        c.uploadedProject = folder;
                        c.stateDescription = "Uploaded " + folder.getName();
                        if (debug)
                            System.out.println("Uploaded " + folder + " to " + designUrl);
                        return;
                    }
        }
        throw new DMPWebClientRequestException("No component at " + designUrl);
    }
}
