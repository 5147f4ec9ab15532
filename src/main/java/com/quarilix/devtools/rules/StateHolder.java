/*
 * Holds a value and an int state; setState releases one permit of a semaphore created with zero on
 * each change into READY, RUNNING or DONE, and awaitState waits on that permit.
 */
package com.quarilix.devtools.rules;

import com.quarilix.system.NdSemaphore;

public abstract class StateHolder {
	public static final int STATE_IDLE =0;
	public static final int STATE_READY = 1;
	public static final int STATE_RUNNING = 2;
	public static final int STATE_DONE = 3;
	public static final int STATE_FAILED = 4;
	
	private Object value;
	private int state = STATE_IDLE;
	private NdSemaphore stateSignal = new NdSemaphore(0);
	
	protected StateHolder() {
		
	}
	
	public synchronized void setState(int state){
		// Setting the current state again, or moving to IDLE or FAILED, releases nothing.
		if (this.state != state){
			this.state = state;
			switch (this.state){
			// wake a thread waiting in awaitState()
			case STATE_READY:
			case STATE_RUNNING:
			case STATE_DONE:
				stateSignal.release();
				break;
			}
		}
	}
	
	public synchronized int getState(){
		return this.state;
	}

	public Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		this.value = value;
	}
	
	 /**
	  * Not synchronized, so a thread blocked here does not hold the monitor that setState needs to
	  * release it.
	  */
	 public void awaitState() throws InterruptedException{
		 stateSignal.acquire();
	 }

}
