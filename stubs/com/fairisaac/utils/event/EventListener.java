/*
 * Stand-in for the maker's small event library that the strategy-graph and visualisation
 * libraries report their changes through; it can't be had. Written from the callers.
 */
package com.fairisaac.utils.event;

/** Receives the events of the broadcasters it registered with. */
public interface EventListener
{
    void eventRaised(EventBroadCaster broadcaster, Event event);

    /** Told when the broadcaster drops its listeners for good. */
    void broadCasterDeregistered(EventBroadCaster broadcaster);
}
