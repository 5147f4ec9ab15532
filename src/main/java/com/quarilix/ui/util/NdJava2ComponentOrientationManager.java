package com.quarilix.ui.util;

import java.awt.Component;
import java.awt.ComponentOrientation;
import java.util.Locale;

/**
 * A Java version of ComponentOrientationManager.
 */
public class NdJava2ComponentOrientationManager
	implements NdComponentOrientationManager
{

	/**
	 * Shared by all instances and set only once from the default locale, so a later change of
	 * Locale.getDefault() has no effect here.
	 */
	private static ComponentOrientation
		defaultOrientation = null;

	/**
	 * The constructor
	 */
	public NdJava2ComponentOrientationManager()
	{
		initDefaultOrientation();
	}

	/**
	 * Return true if the default locale is right-to-left
	 */
	public boolean isDefaultLocaleRightToLeft()
	{
		return !defaultOrientation.isLeftToRight();
	}

	/**
	 * Return true if the given component is right-to-left
	 */
	public boolean isRightToLeft( Component component )
	{
		if ( component == null )
			return false;

		// ComponentOrientation.UNKNOWN reports left-to-right, so it counts as not right-to-left.
		return !component.getComponentOrientation().isLeftToRight();
	}

	/**
	 * Reverse the component orientation of the given component
	 */
	public void reverseComponentOrientation( Component component )
	{
		if ( component == null )
			return;

		// An UNKNOWN orientation also reports left-to-right, so reversing it gives RIGHT_TO_LEFT.
		if ( component.getComponentOrientation().isLeftToRight() )
			component.setComponentOrientation( ComponentOrientation.RIGHT_TO_LEFT );
		else
			component.setComponentOrientation( ComponentOrientation.LEFT_TO_RIGHT );
	}

	/**
	 * Set the component orientation of the given component to the same as for the
	 * default locale, if required.
	 */
	public void setComponentOrientation( Component component )
	{
		if ( component == null )
			return;

		// left-to-right best guess locales have isLeftToRight set true
		boolean leftToRight = component.getComponentOrientation().isLeftToRight();

		// Only the direction is compared, so a component whose direction already matches the
		// default keeps its own orientation object, including UNKNOWN.
		if ( leftToRight != defaultOrientation.isLeftToRight() )
			component.setComponentOrientation( defaultOrientation );
	}

	/**
	 * Determine and save off the component orientation of the default locale
	 */
	private void initDefaultOrientation()
	{
		// Only the first instance computes the value; later instances reuse it.
		if ( defaultOrientation != null )
			return;

		defaultOrientation = ComponentOrientation.getOrientation( Locale.getDefault() );
	}
}
