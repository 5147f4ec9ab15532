/*
 * Stand-in for the client of a hosted decision-management platform, which can't be reached from
 * here: a plain stand-in that keeps the platform's components in this process, per platform URL.
 */
package com.fico.dmp.rest.client;

/** The platform did not accept the session token. */
public class DMPWebClientAuthorizationException extends DMPWebClientException {
    public DMPWebClientAuthorizationException(String message) { super(message); }
}
