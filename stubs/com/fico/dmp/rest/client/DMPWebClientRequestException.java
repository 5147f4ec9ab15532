/*
 * Stand-in for the client of a hosted decision-management platform, which can't be reached from
 * here: a plain stand-in that keeps the platform's components in this process, per platform URL.
 */
package com.fico.dmp.rest.client;

/** A request to the platform was malformed. */
public class DMPWebClientRequestException extends DMPWebClientException {
    public DMPWebClientRequestException(String message) { super(message); }
}
