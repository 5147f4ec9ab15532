package com.quarilix.ui.graphs;

import java.awt.Point;

//
//	Tree graph link descriptor record.
//

public class NdTreeGraphLinkInfo {

		//
		//	Public attributes section.
		//

		//
		//	Link orientation.
		//

		public int orientation;

		//
		//	Value multiplier for link thickness.
		//

		public float thicknessScale;

		//
		//	Start and end anchor points of the link.
		//

		public Point startAnchor;
		/**
		 * Both anchors are public references that stay null until a caller assigns them.
		 */
		public Point endAnchor;

		//
		//	Flag for link being drawn inside an overview component.
		//

		public boolean inOverview;
}
