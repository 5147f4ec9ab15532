package com.quarilix.template.engine;

/** Constants of decision-tree templates. */
public interface NdDecTreeConstants {

	/** The label of a condition group that has no condition yet. */
	String DECTREE_EMPTY_GROUP_LABEL = "<empty>";

	/** The display name shown when a binding names no template. */
	String DECTREE_EMPTY_BINDING_TEMPLATE_DISPLAY_NAME = "<none>";
}
