package com.quarilix.devtools.rules;

import javax.swing.SwingUtilities;

/**
 * Utility class for asynchronous event delivery.
 *
 */
public abstract class AsyncEventDispatcher {

/**
 * Sends the specified event to its listeners.
 */
protected abstract void deliver(DevOptionsEvent event);

/**
 * Delivers synchronously on the calling thread, before this method returns.
 */
public void send(Object src, NdDevProperties props, NdDevProperties otherProps) {
	deliver(new DevOptionsEvent(src, props, otherProps));
}

/**
 * Delivers a single event once on the event dispatch thread.
 */
private class DispatchTask implements Runnable {

private DevOptionsEvent event;


/**
 * Holds the event until its single run; the task is not reused.
 */
DispatchTask(DevOptionsEvent event) {
	this.event = event;
}

public void run() {
	if (this.event != null) {
		deliver(this.event);
		// Cleared after delivery, so running the same task again delivers nothing.
		this.event = null;
	}
}

}


private void scheduleEvent(DevOptionsEvent evt) {
	Runnable eventTask = new DispatchTask(evt);
	SwingUtilities.invokeLater(eventTask);
}


/**
 * The event is built on the calling thread, but delivery is queued with invokeLater, so deliver
 * runs later on the event dispatch thread and this method returns first.
 */
public void sendLater(Object src, NdDevProperties props, NdDevProperties otherProps) {
	DevOptionsEvent evt = new DevOptionsEvent(src, props, otherProps);
	scheduleEvent(evt);
}


}
