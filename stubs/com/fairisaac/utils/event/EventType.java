/*
 * Stand-in for the maker's small event library that the strategy-graph and visualisation
 * libraries report their changes through; it can't be had. Written from the callers.
 */
package com.fairisaac.utils.event;

/** A kind of event; listeners register for the kinds they want. */
public interface EventType
{
}
