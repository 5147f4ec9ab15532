/*
 * A Scrollbar that keeps value, visible amount, minimum and maximum in its own fields and clamps
 * them itself. When the java.vendor property starts with "Microsoft", each accessor falls through
 * to the superclass instead. All tracked setters funnel into setValues, which normalizes the four
 * values and stores them under the object's lock. It pushes them to the superclass only once the
 * component is displayable, and addNotify copies them across before the peer is made. Adjustment
 * events are also turned into NdScrollEvents for listeners added through addScrollListener.
 */
package com.quarilix.ui.base;

import com.quarilix.util.NdSystemProperties;

import java.awt.AWTEvent;
import java.awt.Scrollbar;
import java.awt.event.AdjustmentEvent;

public class CompatScrollBar extends Scrollbar {
	private NdScrollListener scrollListener;
	private int value;
	private int maximum;
	private int minimum;
	private int visibleAmount;
	public static final String VERSION_ID = "$Revision$";


	public CompatScrollBar() {
		this(VERTICAL);
	}


	public CompatScrollBar(int orientation) {
		super(orientation);
		// Without this mask, processAdjustmentEvent is called only when an AdjustmentListener is
		// registered.
		enableEvents(AWTEvent.ADJUSTMENT_EVENT_MASK);
	}


	public CompatScrollBar(int orientation, int value, int visibleAmount, int minimum, int maximum) {
		this(orientation);
		setValues(value, visibleAmount, minimum, maximum);
	}


	public void setValuesRelative(int value, int visibleAmount, int minimum, int maximumOffset) {
		// maximumOffset is the highest start of the visible window. For example, visibleAmount 10
		// and maximumOffset 90 give maximum 100.
		setValues(value, visibleAmount, minimum, maximumOffset+visibleAmount);
	}


	protected void processAdjustmentEvent(AdjustmentEvent evt) {
		if (scrollListener != null) {
			int scrollEventId = -1;
			// Only value-change events with one of the five listed adjustment types get an id.
			// Anything else leaves -1, and no NdScrollEvent is sent.
			if (evt.getID() == AdjustmentEvent.ADJUSTMENT_VALUE_CHANGED) {
				switch (evt.getAdjustmentType()) {
					case AdjustmentEvent.UNIT_DECREMENT: scrollEventId = 2009; break;
					case AdjustmentEvent.BLOCK_DECREMENT: scrollEventId = 2007; break;
					case AdjustmentEvent.TRACK: scrollEventId = 2006; break;
					case AdjustmentEvent.BLOCK_INCREMENT: scrollEventId = 2008; break;
					case AdjustmentEvent.UNIT_INCREMENT: scrollEventId = 2010; break;
				}
			}
			if (scrollEventId != -1)
				scrollListener.onScrollEvent(new NdScrollEvent(this, scrollEventId));
		}
		// Runs after the scroll listener, so ordinary AdjustmentListeners see the event second.
		super.processAdjustmentEvent(evt);
	}


	// On the Microsoft VM the native scrollbar state is used; elsewhere it is tracked here
	private boolean microsoftVendor = NdSystemProperties.getSystemProperty("java.vendor").startsWith("Microsoft");

	public int getValue() {
		if (microsoftVendor)
			return super.getValue();
		return value;
	}


	public void setValue(int value) {
		if (microsoftVendor)
			super.setValue(value);
		else {
			int visibleAmount;
			int minimum;
			int maximum;

			// The other three values are copied under the lock so they come from one consistent
			// state. setValues then takes the lock again itself.
			synchronized (this) {
				visibleAmount = this.visibleAmount;
				minimum = this.minimum;
				maximum = this.maximum;
			}
			setValues(value, visibleAmount, minimum, maximum);
		}
	}


	public int getMinimum() {
		if (microsoftVendor)
			return super.getMinimum();
		return minimum;
	}


	public void setMinimum(int minimum) {
		if (microsoftVendor)
			super.setMinimum(minimum);
		else {
			int visibleAmount;
			int value;
			int maximum;

			synchronized (this) {
				visibleAmount = this.visibleAmount;
				value = this.value;
				maximum = this.maximum;
			}
			setValues(value, visibleAmount, minimum, maximum);
		}
	}


	public int getMaximum() {
		if (microsoftVendor)
			return super.getMaximum();
		return maximum;
	}


	public void setMaximum(int maximum) {
		if (microsoftVendor)
			super.setMaximum(maximum);
		else {
			int visibleAmount;
			int value;
			int minimum;

			synchronized (this) {
				visibleAmount = this.visibleAmount;
				value = this.value;
				minimum = this.minimum;
			}
			setValues(value, visibleAmount, minimum, maximum);
		}
	}


	public int getVisible() {
		if (microsoftVendor)
			return super.getVisible();
		return visibleAmount;
	}


	public void setVisibleAmount(int visibleAmount) {
		if (microsoftVendor)
			super.setVisibleAmount(visibleAmount);
		else {
			int maximum;
			int value;
			int minimum;

			synchronized (this) {
				maximum = this.maximum;
				value = this.value;
				minimum = this.minimum;
			}
			setValues(value, visibleAmount, minimum, maximum);
		}
	}


	/**
	 * Values below 1 become 1. Off the Microsoft VM, the deprecated setPageIncrement is called
	 * instead.
	 */
	public void setBlockIncrement(int blockIncrement) {
		if (blockIncrement < 1)
			blockIncrement = 1;

		if (microsoftVendor)
			super.setBlockIncrement(blockIncrement);
		else
			setPageIncrement(blockIncrement);
	}


	/**
	 * Normalizes in this order: maximum above minimum, visible amount within 1..range, then value
	 * within minimum..maximum-visible. (95, 20, 0, 100) keeps maximum 100 and visible 20 but
	 * clamps value to 80. (5, 0, 10, 10) becomes maximum 11, visible 1, value 10.
	 */
	public void setValues(int value, int visibleAmount, int minimum, int maximum) {
		if (maximum <= minimum)
			maximum = minimum+1;

		if (visibleAmount > maximum-minimum)
			visibleAmount = maximum-minimum;

		if (visibleAmount < 1)
			visibleAmount = 1;

		if (value < minimum)
			value = minimum;

		if (value > maximum-visibleAmount)
			value = maximum-visibleAmount;

		synchronized (this) {
			// When nothing changed, the method returns early, so the superclass is not updated
			// again.
			if (value == this.value
				&& visibleAmount == this.visibleAmount
				&& minimum == this.minimum
				&& maximum == this.maximum)
				return;

			this.value = value;
			this.visibleAmount = visibleAmount;
			this.minimum = minimum;
			this.maximum = maximum;
		}

		// Until the component is displayable only the tracked fields change. The superclass state
		// is left as it was until addNotify copies the tracked fields across.
		if (isDisplayable())
			super.setValues(value, visibleAmount, minimum, maximum);
	}


	public void addNotify() {
		int value;
		int visibleAmount;
		int minimum;
		int maximum;

		synchronized (this) {
			value = this.value;
			visibleAmount = this.visibleAmount;
			minimum = this.minimum;
			maximum = this.maximum;
		}
		// super.setValues runs before super.addNotify, so the superclass holds the tracked values
		// when its peer is created.
		super.setValues(value, visibleAmount, minimum, maximum);
		super.addNotify();
	}


	public boolean isFocusTraversable() {
		// Returning false keeps the scrollbar out of keyboard focus traversal.
		return false;
	}

	public synchronized void addScrollListener(NdScrollListener newListener) {
		// combine with a null newListener leaves the chain unchanged. The method lock guards the
		// read-modify-write of the field.
		scrollListener = ChainedScrollListener.combine(scrollListener, newListener);
	}

	public synchronized void removeScrollListener(NdScrollListener oldListener) {
		scrollListener = ChainedScrollListener.remove(scrollListener, oldListener);
	}
}
