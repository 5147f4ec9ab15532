/*
 * Event whose source is the NdDecGraphViewNode it concerns, plus an integer type code. getNode
 * casts the source back to that node type.
 */
package com.quarilix.devtools.decgraph;

import java.util.EventObject;

/**
 * An event from the decision graph designer that carries a node.
 *
 *
 */

public class NdDecGraphViewEvent extends EventObject {

	/**
	 * Type codes passed to the constructor; it stores any int without checking it against these
	 * values.
	 */
	public static final int EVENT_TYPE_1 = 1;
	public static final int EVENT_TYPE_2 = 2;
	public static final int EVENT_TYPE_3 = 3;
	public static final int EVENT_TYPE_4 = 4;
	public static final int EVENT_TYPE_5 = 5;
	public static final int EVENT_TYPE_6 = 6;
	public static final int EVENT_TYPE_7 = 7;
	public static final int EVENT_TYPE_8 = 8;
	public static final int EVENT_TYPE_9 = 9;
	public static final int EVENT_TYPE_10 = 10;
	public static final int EVENT_TYPE_11 = 11;
	public static final int EVENT_TYPE_12 = 12;
	public static final int EVENT_TYPE_13 = 13;

	public static final int EVENT_TYPE_14 = 14;

	private int eventType;

	public NdDecGraphViewEvent(NdDecGraphViewNode node, int eventType) {
		super(node);
		this.eventType = eventType;
	}

	public int getEventType() {
		return eventType;
	}

	public NdDecGraphViewNode getNode() {
		// The cast holds because the constructor accepts only a NdDecGraphViewNode as the source.
		// EventObject rejects a null source with IllegalArgumentException.
		return (NdDecGraphViewNode)super.getSource();
	}

}
