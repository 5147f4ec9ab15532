package com.quarilix.ui.graphs;

import java.io.Serializable;
import java.util.EventListener;

//
//	Tree graph event listener interface.
//

public interface NdTreeGraphListener extends EventListener, Serializable {

		//
		//	Process a tree graph event.
		//
		//	Parameters:
		//
		//		event - Any NdTreeGraphEvent event.
		//

	void onTreeGraphEvent(NdTreeGraphEvent event);

}
