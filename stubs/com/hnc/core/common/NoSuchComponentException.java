/*
 * Stand-in for the process server of a business-process product whose deploy archives the MBPA
 * importer reads; the server can't be had. This plain stand-in reads the process descriptions it
 * finds in the archive: one META-INF/processes/NAME.properties entry a process, with in.ARG=TYPE,
 * out.ARG=TYPE and schema.TYPE=CLASS lines.
 */
package com.hnc.core.common;

/** A component the archive should hold is missing. */
public class NoSuchComponentException extends Exception {
    public NoSuchComponentException(String message) { super(message); }
}
