package com.quarilix.template.engine;

/** Constants of decision-graph templates. */
public interface NdDecGraphConstants {

	/** The label of a level that has no condition yet. */
	String DECGRAPH_EMPTY_LEVEL_LABEL = "<empty>";
}
