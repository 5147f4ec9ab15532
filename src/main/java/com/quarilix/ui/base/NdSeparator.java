/*
 * A canvas that draws a divider line across its middle. Two bands, each half the thickness, are
 * filled in colors darker and brighter than the background, in an order set by the line style. The
 * orientation is either fixed or, for AUTOMATIC, chosen from the component's current shape at each
 * paint. A breaker separator paints nothing and has a zero minimum size. Setters only store
 * values; nothing here repaints or re-lays out.
 */
package com.quarilix.ui.base;

import com.quarilix.ui.util.NdUtil;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

public class NdSeparator extends Canvas {
	public static final String VERSION_ID = "$Revision$";

	public static final int AUTOMATIC = 0;
	public static final int HORIZONTAL = 1;
	public static final int VERTICAL = 2;

	public static final int LINE_ETCHED_IN = 0;
	public static final int LINE_ETCHED_OUT = 1;
	public static final int LINE_FLAT = 2;
	public static final int LINE_NONE = 3;

	/**
	 * Defaults used by the constructors that take no style or thickness.
	 */
	private static int defaultLineStyle = LINE_ETCHED_IN;
	private static int defaultLineThickness = 2;	

	private int     lineOrientation;
	private int     lineStyle;
	private int     lineThickness;
	private boolean breaker;

	private void drawHorizontalLine( java.awt.Graphics g, Dimension size, 
									 Color upperColor, Color lowerColor, int lineThickness) {
		g.setColor( upperColor );
		// The upper band starts at (height-thickness)/2 and the lower at height/2, each
		// thickness/2 tall. For height 10 and thickness 2 they are rows 4 and 5. With thickness 3
		// they are rows 3 and 5, one pixel each.
		g.fillRect( 0, (size.height-lineThickness)/2, size.width, lineThickness/2 );
		g.setColor( lowerColor );
		g.fillRect( 0, size.height/2, size.width, lineThickness/2 );
	}


	private void drawVerticalLine( java.awt.Graphics g, Dimension size,
								   Color leftColor, Color rightColor, int lineThickness) {
		g.setColor( leftColor );
		g.fillRect( (size.width-lineThickness)/2, 0, lineThickness/2, size.height );
		g.setColor( rightColor );
		g.fillRect( size.width/2, 0, lineThickness/2, size.height );
	}


	public NdSeparator() {
		this( defaultLineStyle, defaultLineThickness, AUTOMATIC );
	}


	public NdSeparator( boolean breaker ) {
		this( defaultLineStyle, defaultLineThickness, AUTOMATIC );
		this.breaker = breaker;
		// The earlier constructor already sized the component to the default thickness. It keeps
		// that size even though getMinimumSize now reports 0 by 0.
		if ( breaker ) {
			lineStyle = LINE_NONE;
			lineThickness = 0;
		}
	}


	public NdSeparator( int lineOrientation ) {
		this( defaultLineStyle, defaultLineThickness, lineOrientation );
	}


	public NdSeparator( int lineStyle, int lineThickness, int lineOrientation ) {
		this.lineStyle = lineStyle;
		this.lineThickness = lineThickness;
		this.lineOrientation = lineOrientation;
		// The starting size is a square as wide as the thickness. paint centers the line in
		// whatever size the component ends up with.
		setSize( this.lineThickness, this.lineThickness );
	}


	public java.awt.Dimension getMinimumSize() {
		int lineThickness = this.lineThickness;
		return new Dimension( lineThickness, lineThickness );
	}


	/**
	 * Gives the same result as getMinimumSize, for callers of the older AWT method name.
	 */
	public java.awt.Dimension minimumSize() {
		int lineThickness = this.lineThickness;
		return new Dimension( lineThickness, lineThickness );
	}


	public java.awt.Dimension getPreferredSize() {
		return getMinimumSize();
	}


	public void paint( Graphics g ) {
		int lineStyle = this.lineStyle;
		int lineOrientation = this.lineOrientation;
		int lineThickness = this.lineThickness;

		// A breaker returns before any drawing, so even the background-colored bands of LINE_NONE
		// are skipped.
		if ( breaker )
			return;

		Dimension size = getSize();
		Color darkerColor = NdUtil.getDarkerColor( getBackground() );
		Color brighterColor = NdUtil.getBrighterColor( getBackground() );
		Color upperColor, lowerColor;

		switch ( lineStyle ) {
			case LINE_ETCHED_IN:
				upperColor = darkerColor;
				lowerColor = brighterColor;
				break;

			case LINE_ETCHED_OUT:
				upperColor = brighterColor;
				lowerColor = darkerColor;
				break;

			case LINE_FLAT:
				upperColor = darkerColor;
				lowerColor = darkerColor;
				break;

			// LINE_NONE, or any unknown style, paints both bands in the background color, so
			// nothing shows.
			default:
				upperColor = lowerColor = getBackground();
				break;
		}

		switch ( lineOrientation ) {
			case AUTOMATIC:
				// Wider than tall draws a horizontal line; a square or taller shape draws a
				// vertical one.
				if ( size.width > size.height )
					drawHorizontalLine( g, size, upperColor, lowerColor, lineThickness );
					else
					drawVerticalLine( g, size, upperColor, lowerColor, lineThickness );
					break;

			case HORIZONTAL:
				drawHorizontalLine( g, size, upperColor, lowerColor, lineThickness );
				break;

			case VERTICAL:
				drawVerticalLine( g, size, upperColor, lowerColor, lineThickness );
				break;

			default:
				// An orientation outside the three constants fails here at paint time, not when it
				// is set.
				throw new RuntimeException( NdStrings.lookup("UnknownOrientation") );
		}
	}


	public void setLineStyle( int lineStyle ) {
		this.lineStyle = lineStyle;
	}


	public int getLineStyle() {
		return lineStyle;
	}


	public void setLineThickness( int lineThickness ) {
		this.lineThickness = lineThickness;
	}


	public int getLineThickness() {
		return lineThickness;
	}


	public boolean isBreaker() {
		return breaker;
	}

	public void setBreaker( boolean breaker ) {
		// Only stops painting. Unlike the breaker constructor, it leaves style and thickness as
		// they are, so the size does not change.
		this.breaker = breaker;
	}

	public int getLineOrientation() {
		return lineOrientation;
	}

	public void setLineOrientation( int lineOrientation ) {
		this.lineOrientation = lineOrientation;
	}
}
