package com.quarilix.ui.base;

import java.awt.ActiveEvent;
import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Toolkit;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusEvent;
import java.awt.event.InputEvent;
import java.awt.event.WindowEvent;

/**
* Class to implement a modal popup in java.awt.
*
* @version $Revision$
*/
public class ModalPopup extends NdPopupWindow
{
	/** Version identifier for this class */
	public static final String VERSION_ID = "$Revision$";
	private boolean modalActive = false;  // True if user issued show modal call
	private boolean modalDone = false;    // True if window closed and modal ended
	private Object modalResult = null;

	/**
	* Show the window in modal mode and return when closed.  Input events are only
	* delivered to the focus target (or one of its children) until the popup is
	* ended, hidden or closed.
	*
	* @param	owner		Component used to reach the system event queue
	* @param	focusTarget	Component which must be focus target (or child)
	* @param	x		Horizontal position of the popup on the screen
	* @param	y		Vertical position of the popup on the screen
	* @param	width		Horizontal dimension of the popup in pixels
	* @param	height		Vertical dimension of the popup in pixels
	* @return			True if modal ended with user selection, false for cancel
	* @exception RuntimeException	Attempt to show modal from within a modal
	*/
	public boolean showModal(Component owner, Component focusTarget, int x, int y, int width, int height)
	{
		boolean reply = true;

		// modalActive is set before the popup is shown and cleared only after it is hidden, so a
		// second call made while this loop is still running throws instead of nesting.
		if (modalActive)
		{
			throw new RuntimeException(NdStrings.lookup("CannotNestModalProcessing"));
		}
		modalActive = true;

		// Show the dialog
		show(owner, focusTarget, x, y, width, height);

		// Process events until the dialog is closed
		synchronized (this)
		{
			// These are reset under the same lock that endModal holds. A call to endModal made
			// before this point would be wiped out.
			modalDone = false;
			modalResult = null;
		}
		Toolkit toolkit = owner.getToolkit();
		EventQueue queue = toolkit.getSystemEventQueue();
		AWTEvent theEvent;
		// This loop pulls events from the system queue itself. Any event it does not dispatch
		// explicitly is dropped.
		while (!modalDone)
		{
			try
			{
				theEvent = queue.getNextEvent();
				if (theEvent instanceof WindowEvent)
				{
					WindowEvent event = (WindowEvent)theEvent;
					switch (event.getID())
					{
					// Closing or iconifying a window cancels the popup, and the event is consumed
					// rather than dispatched.
					case WindowEvent.WINDOW_CLOSING:
					case WindowEvent.WINDOW_ICONIFIED:
						// Cancel without passing the event on
						modalDone = true;
						reply = false;
						continue;

					// Deactivating the popup window also cancels, but this event is still
					// dispatched.
					case WindowEvent.WINDOW_DEACTIVATED:
						if (event.getComponent() == getPopupWindow())
						{
							modalDone = true;
							reply = false;
						}
						break;

					default:
						break;
					}

					Object obj = theEvent.getSource();
					if (obj instanceof Component)
					{
						((Component)obj).dispatchEvent(theEvent);
						continue;
					}
				}
				else if (theEvent instanceof FocusEvent)
				{
					FocusEvent event = (FocusEvent)theEvent;
					switch (event.getID())
					{
					// Focus leaving the focus target cancels the popup, and the event is still
					// dispatched.
					case FocusEvent.FOCUS_LOST:
						if (event.getComponent() == focusTarget)
						{
							modalDone = true;
							reply = false;
						}
						break;

					default:
						break;
					}

					Object obj = theEvent.getSource();
					if (obj instanceof Component)
					{
						((Component)obj).dispatchEvent(theEvent);
						continue;
					}
				}
				else if (theEvent instanceof InputEvent)
				{
					// Input events reach only the focus target or its descendants. All others are
					// discarded. The source is assumed to be a Component.
					Object obj = theEvent.getSource();
					Component cpt = (Component)obj;

					// Only propagate events which are targeted to this window or child
					while (cpt != null)
					{
						if (cpt == focusTarget)
						{
							((Component)obj).dispatchEvent(theEvent);
							break;
						}
						cpt = cpt.getParent();
					}
					continue;
				}
				else if (theEvent instanceof ComponentEvent)
				{
					ComponentEvent event = (ComponentEvent)theEvent;
					switch (event.getID())
					{
					case ComponentEvent.COMPONENT_MOVED:
					case ComponentEvent.COMPONENT_RESIZED:
						// Moving or resizing the frame cancels; these frame events are not passed on
						if (event.getComponent() == getFrame())
						{
							modalDone = true;
							reply = false;
						}
						else
						{
							event.getComponent().dispatchEvent(theEvent);
						}
						continue;

					default:
						Object obj = theEvent.getSource();
						if (obj instanceof Component)
						{
							((Component)obj).dispatchEvent(theEvent);
						}
						continue;
					}
				}
				else
				{
					Object obj = theEvent.getSource();
					if (obj instanceof Component)
					{
						((Component)obj).dispatchEvent(theEvent);
					}
					else if (theEvent instanceof ActiveEvent)
					{
						((ActiveEvent)theEvent).dispatch();
					}
				}
			}
			catch (Exception e)
			{
				// Any exception ends the modal loop as a cancel, and the exception is discarded.
				modalDone = true;
				reply = false;
			}
		}

		// Close down the popup
		this.hide();
		modalActive = false;

		return reply;
	}

	/**
	* Return true if the dialog has been called and is still active.
	*/
	public boolean isModalActive()
	{
		return modalActive;
	}

	/**
	* Return the opaque (to the base class) value provided by the modal end call
	*
	* @return	Modal result value
	*/
	public Object getModalResult()
	{
		return modalResult;
	}

	/**
	* Terminate the modal showing of an active modal popup.
	*
	* @param	result	Result object value
	* @exception RuntimeException	Attempt to exit modal mode from non-modal popup
	*/
	public synchronized void endModal(Object result)
	{
		// modalDone stays false only from the reset in showModal until the first end, so a second
		// end throws, as does an end while no showModal is active.
		if (modalDone || !modalActive)
		{
			throw new RuntimeException(NdStrings.lookup("CannotTerminateNonExistentModal"));
		}

		modalResult = result;
		modalDone = true;
	}
	

}  // ModalPopup class
