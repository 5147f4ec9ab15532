package com.quarilix.ui.base;

import java.awt.event.InputEvent;
import java.io.Serializable;
import java.util.EventListener;

/** 
* The listener interface for receiving input events. 
* 
* @version $Revision$
*/
public interface InputEventListener extends EventListener, Serializable {
	/**
	* This method is invoked when an event occurs. 
	*
	* @param	p_moData	Input event
	*/
	public void handleInputEvent(InputEvent p_moData);

} // InputEventListener Interface
