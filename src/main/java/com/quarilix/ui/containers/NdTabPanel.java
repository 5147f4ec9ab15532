package com.quarilix.ui.containers;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Image;
import java.awt.SystemColor;
import java.awt.event.ActionListener;

/**
 * A panel combines a tab set and a tab page.
 *
 * @see NdTab
 * @see NdTabPage
 * @see NdTabSet
 * @see NdTabConstants
 */
public class NdTabPanel extends NdPanel implements NdTabConstants
{

	public static final String VERSION_ID = "$Revision$";

	/**
	 * The background color of the panel.
	 */
	private Color tabBackground;
	/**
	 * The foreground color of the panel.
	 */
	private Color tabForeground;
	/**
	 * The tab-set.
	 */
	private NdTabSet tabSet;
	/**
	 * The position of the tab-set.
	 */
	private int tabSetPosition;
	/**
	 * The tab page.
	 */
	private NdTabPage tabPage;
	/**
	 * The user defined action listener.
	 */
	private ActionListener actionListener;

	/**
	 * Adds a tab to the tab set
	 *
	 * @param label a string containing the label for the new tab
	 * @param content a component to show when this tab is selected
	 */
	public void addTab(String label, Component content)
	{
		addTab(label, content, null);
	}

	/**
	 * Adds a tab to the tab set
	 *
	 * @param label a string containing the label for the new tab
	 * @param content a component to show when this tab is selected
	 * @param icon the icon to show in front of the label
	 */
	public void addTab(String label, Component content, Image icon)
	{
		// The first tab creates a default tab-set, so a panel that was never given a tab-set still
		// accepts tabs.
		if(tabSet == null)
		{
			setTabSet(new NdTabSet());
		}

		tabSet.addTab(new NdTab(label, icon), content);
	}

	/**
	 * Removes a tab from the tab set
	 */
	public synchronized void removeTab(String label)
	{
		NdTab tab = getTab(label);

		if(tab != null)
		{
			// The component is looked up while the tab is still in the set, so it can then be
			// taken out of the tab page.
			Component component = tabSet.getTabComponent(tab);

			tabSet.removeTab(tab);
			tabPage.remove(component);
		}
	}

	/**
	 * Gets a tab from the tab set.
	 *
	 * @return The tab with the given label, otherwise null.
	 */
	public synchronized NdTab getTab(String label)
	{
		// Stays null when there is no tab-set or no label matches.
		NdTab foundTab = null;

		if(tabSet != null)
		{
			// For each tab in the set
			int tabcnt = tabSet.getTabCount();

			// This is a linear scan and the first equal label wins, so with duplicate labels the
			// later tabs cannot be reached by label.
			for(int i = 0; i < tabcnt; i++)
			{
				NdTab currtab = tabSet.getTabAt(i);

				// Does the tab have this label ?
				if(currtab.getLabel().equals(label))
				{
					foundTab = currtab;

					break;
				}
			}
		}

		return foundTab;
	}

	/**
	 * Set the selected tab.
	 *
	 * @param label the label of tab
	 */
	public synchronized void setSelectedTab(String label)
	{
		NdTab tab = getTab(label);

		if(tab != null)
		{
			tabSet.setSelectedTab(tab);
		}
	}

	/**
	 * Gets the selected tab.
	 *
	 * @return A string representing the selected tab.
	 */
	public synchronized String getSelectedTab()
	{
		if(tabSet != null)
		{
			NdTab tab = tabSet.getSelectedTab();

			if(tab != null)
			{
				return tab.getLabel();
			}
		}

		return null;
	}

	/**
	 * Sets a tab's enable status.
	 *
	 * @param label The tab's label.
	 * @param enabledFlag True if the tab is to be enabled, otherwise false.
	 */
	public void setEnabled(String label, boolean enabledFlag)
	{
		NdTab tab = getTab(label);

		if(tab != null)
		{
			tabSet.setEnabled(tab, enabledFlag);
		}
	}

	/**
	 * Gets a tab's enabled status.
	 *
	 * @return True if the tab is enabled, otherwise the tab is disabled.
	 */
	public synchronized boolean isEnabled(String label)
	{
		NdTab tab = getTab(label);

		if(tab != null)
		{
			return tabSet.isEnabled(tab);
		}

		// An unknown label, or a panel without a tab-set, reads as disabled.
		return false;
	}

	/**
	 * Gets the tab-set position.
	 */
	public int getTabSetPosition()
	{
		return tabSetPosition;
	}

	/**
	 * Sets the position of the tab-set
	 *
	 * @param position      0 (north), 1 (south), 2 (west) or 3 (east)
	 */
	public void setTabSetPosition(int position)
	{
		// Re-attaching the same tab-set moves it to the new border slot. With no tab-set the
		// request is dropped, not remembered.
		if((tabSet != null) && (tabSetPosition != position))
		{
			setTabSet(tabSet, position);
		}
	}

	/**
	 * Gets the tab set stretch style.
	 *
	 * @return The stretch style, or -1 if there is no tab set.
	 */
	public int getStretch()
	{
		// -1 means there is no tab-set.
		return (tabSet == null) ? -1 : tabSet.getStretch();
	}

	/**
	 * Sets the tab set stretch style.
	 *
	 * @param stretchFlag The stretch style.
	 */
	public void setStretch(int stretchFlag)
	{
		if(tabSet != null)
		{
			tabSet.setStretch(stretchFlag);
		}
	}

	/**
	 * Associates a component with a specific tab.
	 *
	 * @param label The tab label.
	 * @param component The component to be associated.
	 */
	public synchronized void setTabComponent(String label, Component component)
	{
		NdTab tab = getTab(label);

		if(tab != null)
		{
			tabSet.setTabComponent(tab, component);
		}
	}

	/**
	 * Gets the component associated with a tab.
	 *
	 * @param label The tab label.
	 * @return The component associated with the tab, otherwise null.
	 */
	public synchronized Component getTabComponent(String label)
	{
		NdTab tab = getTab(label);

		if(tab != null)
		{
			return tabSet.getTabComponent(tab);
		}

		return null;
	}

	/**
	 * Sets the number of rows required to display the tabs.
	 *
	 * @param count The number of displayed tab rows.
	 */
	public synchronized void setRowCount(int count)
	{
		if(tabSet != null)
		{
			tabSet.setRowCount(count);
		}
	}

	/**
	 * Gets the count of rows required to display the tabs.
	 */
	public synchronized int getRowCount()
	{
		// Reports 0 rows while no tab-set is attached.
		return (tabSet != null) ? tabSet.getRowCount() : 0;
	}

	/**
	 * Allows you to dynamically switch between scrollable and multi-row
	 * tab set drawing modes.
	 *
	 * @param flag True to make this a scrollable  or a multi-row tab set.
	 */
	public void setIsScrollable(boolean flag)
	{
		if(tabSet != null)
		{
			tabSet.setIsScrollable(flag);
		}
	}

	/**
	 * Gets a value indicating whether  or not tabs can be scrolled into view.
	 *
	 * @return True if the tab set is scrollable, otherwise false.
	 */
	public boolean getIsScrollable()
	{
		return (tabSet != null) ? tabSet.getIsScrollable() : false;
	}

	/**
	 * Use four scroll buttons if the tab set is scrollable.
	 *
	 * @param flag True to use four tab scroll buttons.
	 */
	public void setUseFourButtons(boolean flag)
	{
		if(tabSet != null)
		{
			tabSet.setUseFourButtons(flag);
		}
	}

	/**
	 * Indicates whether or not up and down scroll buttons are
	 * shown for a scrollable tab set.
	 *
	 * @return True if top and bottom tabs are scrollable.
	 */
	public boolean getUseFourButtons()
	{
		return (tabSet != null) ? tabSet.getUseFourButtons() : false;
	}

	/**
	 * Gets the drawing style of the tabs.
	 */
	synchronized int getDrawStyle()
	{
		int style = 0;

		if(tabSet != null)
		{
			style = tabSet.getDrawStyle();
		}

		return style;
	}

	/**
	 * Sets the drawing style of the tabs.
	 */
	synchronized void setDrawStyle(int style)
	{
		if(tabSet != null)
		{
			tabSet.setDrawStyle(style);
		}
	}

	/**
	 * Validates the tab set position.
	 *
	 * @param position The tab set position.
	 * @return True if the tab set position is between 0 and 3.
	 */
	private boolean isValidTabSetPosition(int position)
	{
		return (position >= 0) && (position <= 3);
	}

	/**
	 * Gets this panel's tab-set. A tab-set is used to create the tabs.
	 */
	public synchronized NdTabSet getTabSet()
	{
		return tabSet;
	}

	/**
	 * Sets the tab-set.
	 *
	 * @param tabSet The tab-set for this panel.
	 */
	public void setTabSet(NdTabSet tabSet)
	{
		setTabSet(tabSet, isValidTabSetPosition(tabSetPosition) ? tabSetPosition : 0);
	}

	/**
	 * Sets the tab-set and its position.
	 *
	 * @param tabSet A tab-set.
	 * @param position The position of the tab-set.
	 */
	public void setTabSet(NdTabSet tabSet, int position)
	{
		// The check runs before detaching, so an invalid position throws and leaves the current
		// tab-set in place.
		if(!isValidTabSetPosition(position))
		{
			throw new RuntimeException(NdStrings.getString("TabSetPositionIsInvalid"));
		}

		// If there is a previous tab-set, remove it.
		detachTabSet();

		// Set the new tab-set.
		if(tabSet != null)
		{
			// Attach the tab-set.
			attachTabSet(tabSet, position);
		}

		// A relayout is needed because border components were removed and added.
		validate();
	}

	/**
	 * Attaches a tab-set to this panel.
	 *
	 * @param tabSet The tab-set to attach.
	 */
	private void attachTabSet(NdTabSet tabSet, int position)
	{
		// Position the tab-set within the panel.
		switch(position)
		{
			// Codes 0 to 3 map to NORTH, SOUTH, WEST and EAST. Any other value was already
			// rejected by isValidTabSetPosition.
			case 0:
			add(BorderLayout.NORTH, tabSet);
			break;

			case 1:
			add(BorderLayout.SOUTH, tabSet);
			break;

			case 2:
			add(BorderLayout.WEST, tabSet);
			break;

			case 3:
			add(BorderLayout.EAST, tabSet);
			break;
		}

		// The tab page listens to the tab-set so that it can swap cards. A tab that is already
		// selected is shown at once.
		tabSet.setOrientation(position);
		tabSet.addTabSetListener(tabPage);
		tabSet.setIsAttached(true);

		NdTab tab = tabSet.getSelectedTab();

		// Is the tab valid.
		if(tab != null)
		{
			Component component = tabSet.getTabComponent(tab);

			tabPage.showComponent(component);
		}

		// The fields are assigned only after attachment, so this.tabSet is null throughout
		// attachTabSet.
		this.tabSet = tabSet;
		tabSetPosition = position;
	}

	/**
	 * Detach a tab-set from this panel.
	 */
	private void detachTabSet()
	{
		// Detaching clears the page's cards and shows nothing, so no content from the old tab-set
		// stays visible.
		NdTabSet tabSet = this.tabSet;

		if(tabSet != null)
		{
			tabSet.setIsAttached(false);
			remove(tabSet);
			tabSet.removeTabSetListener(tabPage);
			tabPage.clearCards();
			tabPage.showComponent(null);

			this.tabSet = null;
			// -1 marks "no tab-set". A later setTabSetPosition compares against it.
			tabSetPosition = -1;
		}
	}

	/**
	 * Gets this panel's tab page. Content is added to the tab page.
	 */
	public NdTabPage getTabPage()
	{
		return tabPage;
	}

	/**
	 * Sets the tab page.
	 *
	 * @param tabPage A tab page for this panel.
	 */
	public void setTabPage(NdTabPage tabPage)
	{
		// A null page is ignored and the current page is kept.
		if(tabPage != null)
		{
			// Position the tab page
			tabPage.setBackground(tabBackground);
			// The new page takes the panel's colors before it is placed in CENTER.
			tabPage.setForeground(tabForeground);

			if(this.tabPage != null)
			{
				remove(this.tabPage);
			}

			add(BorderLayout.CENTER, tabPage);

			if(tabSet != null)
			{
				// The listener moves from the old page to the new one, so tab-set events reach
				// only the current page.
				if(this.tabPage != null)
				{
					tabSet.removeTabSetListener(this.tabPage);
				}

				tabSet.addTabSetListener(tabPage);
			}

			// Delete the components for the current tab
			if(this.tabPage != null)
			{
				this.tabPage.clearCards();
			}

			this.tabPage = tabPage;
		}
	}

	/**
	 * Sets this panel's background color.
	 *
	 * @param color The background color.
	 */
	@Override
	public void setBackground(Color color)
	{
		// The color is kept in a field, so getBackground returns it even before a page or tab-set
		// exists.
		tabBackground = color;

		// Each field is read once into a local, so each null check and its call use the same
		// object.
		NdTabPage tabPage = this.tabPage;
		NdTabSet tabSet = this.tabSet;

		// Give the color to the tab page.
		if(tabPage != null)
		{
			tabPage.setBackground(color);
		}

		// Give the color to the tab-set.
		if(tabSet != null)
		{
			tabSet.setBackground(color);
		}
	}

	/**
	 * Gets this panel's background color.
	 */
	@Override
	public Color getBackground()
	{
		return tabBackground;
	}

	/**
	 * Initializes this panel.
	 *
	 * @param position The position for the tab-set (not used).
	 */
	private void initialize(int position)
	{
		// These fields must be set before setBackground and setTabPage, which read them.
		// BorderLayout must be set before the page goes into CENTER.
		tabBackground = SystemColor.control;
		tabForeground = SystemColor.controlText;
		// Position 0 is north.
		tabSetPosition = 0;
		actionListener = null;
		setLayout(new BorderLayout());

		// Set the colors and the tab page.
		setBackground(tabBackground);
		setTabPage(new NdTabPage());
	}

	/**
	 * Constructs an empty tab panel.  By default, the tab-set is position
	 * on the North (top).
	 */
	public NdTabPanel()
	{
		initialize(0);
	}
}
