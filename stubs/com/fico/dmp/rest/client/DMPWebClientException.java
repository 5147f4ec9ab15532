/*
 * Stand-in for the client of a hosted decision-management platform, which can't be reached from
 * here: a plain stand-in that keeps the platform's components in this process, per platform URL.
 */
package com.fico.dmp.rest.client;

import com.fico.dmp.core.DMPException;

/** The platform refused or failed a web request. */
public class DMPWebClientException extends DMPException {
    public DMPWebClientException(String message) { super(message); }
}
