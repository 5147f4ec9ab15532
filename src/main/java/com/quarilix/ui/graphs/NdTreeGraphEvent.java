package com.quarilix.ui.graphs;

import com.quarilix.ui.grids.NdTreeEvent;

//
//	Tree graph event class.
//

public class NdTreeGraphEvent extends NdTreeEvent {

		//
		//	Constants section.
		//

	public static final String VERSION_ID = "$Revision$";

		//
		//	Methods section.
		//

		//
		//	Constructor.
		//
		//		Construct a new tree graph event.
		//
		//	Parameters:
		//
		//		source - event source object
		//		id - event type identifier
		//		nodeObject - node object
		//

		public NdTreeGraphEvent(Object source, int id, Object nodeObject) {
			// The node object is passed straight to NdTreeEvent. This class adds no state of its
			// own.
			super(source, id, nodeObject);
		}
}
