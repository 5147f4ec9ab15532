/*
 * Installs basic menu and menu-item UIs that drop the check icon and apply a shared margin. Items
 * without an icon get one default 16x16 icon, which is built once and then reused by every item.
 * createDisabledIcon derives a disabled-state icon from an ImageIcon and returns null for any
 * other kind of icon.
 */
package com.quarilix.devtools.ui;

import com.quarilix.ui.util.NdImageMaker;

import java.awt.Image;
import java.awt.Insets;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.plaf.basic.BasicMenuItemUI;
import javax.swing.plaf.basic.BasicMenuUI;

public class MenuItemStyler
{
	private static Icon defaultIcon;
	/**
	 * Shared by every installed UI; the negative left and right values pull content toward the
	 * edges.
	 */
	static Insets menuMargin = new Insets( 2, -4, 2, -2 );

	public static void installMenuItemUI( JMenuItem menuItem )
	{
		if( menuItem instanceof JMenu )
		{
			menuItem.setUI( new BasicMenuUI()
			{
				@Override
				protected void installDefaults()
				{
					super.installDefaults();
					// installDefaults runs whenever the UI is installed, so the cleared check icon
					// and the margin are reapplied each time.
					checkIcon = null;
					menuItem.setMargin( menuMargin );
				}
			} );
		}
		else
		{
			menuItem.setUI( new BasicMenuItemUI()
			{
				@Override
				protected void installDefaults()
				{
					super.installDefaults();
					checkIcon = null;
					menuItem.setMargin( menuMargin );
				}
			} );
		}

		if( menuItem.getIcon() == null )
		{
			ensureDefaultIcon( menuItem );
		}
	}

	public static void ensureDefaultIcon( JMenuItem menuItem )
	{
		if( defaultIcon == null )
		{
			NdImageMaker iconMaker = new NdImageMaker();
			iconMaker.setDimensions( 16, 16 );
			// Built from whichever item first needs it; later items reuse that same image.
			defaultIcon = new ImageIcon( iconMaker.createImage( menuItem ) );
		}
		if( menuItem.getIcon() != defaultIcon )
		{
			menuItem.setIcon( defaultIcon );
		}
	}

	public static Icon createDisabledIcon( JMenuItem menuItem )
	{
		Icon icon = menuItem.getIcon();
		if( icon instanceof ImageIcon )
		{
			Image sourceImage = ((ImageIcon) icon).getImage();
			Image image = NdImageMaker.createDisabledImage( sourceImage, menuItem );
			return new ImageIcon( image );
		}
		else
		{
			// Any icon that is not an ImageIcon, including a null icon, yields null.
			return null;
		}
	}
}
