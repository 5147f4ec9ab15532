package com.quarilix.devtools.rules;

import java.util.EventListener;

/**
 * An interface for entities interested in resource edit events, i.e. the events
 * that can change the project state.
 *
 */
public interface StateChangeListener extends EventListener {

/** Invoked whenever there's a resource state change indicated by the event. */
void onEdit(NdDevEditEvent e);

}
