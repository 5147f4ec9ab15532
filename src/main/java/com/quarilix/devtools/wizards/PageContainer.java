/*
 * Shows one wizard page at a time with a CardLayout, naming each card by its index in the pages
 * vector. Every navigation call goes through moveTo, which may validate the page being left,
 * rejects indexes outside the pages, and then calls pageLeft, initPage and the controller's
 * updateButtons before the card is shown. addPage also inserts the extra pages set earlier through
 * setExtraPages at their preset positions. A controller must be set before navigating or checking
 * validity, because these steps read its working object.
 */
package com.quarilix.devtools.wizards;

import java.awt.CardLayout;
import java.awt.Panel;
import java.util.Vector;

public class PageContainer extends Panel
{
	/**
	 * Supplies the working object passed to pages, the cancel permission and button updates; the
	 * no-argument constructor leaves it null.
	 */
	private WizardPanel controller;
	private CardLayout cardLayout;
	private Vector pages;
	/**
	 * Null until the first successful move, while currentIndex already starts at 0.
	 */
	private WizardPage currentPage;
	private int currentIndex;
	private boolean dirty;
	/**
	 * Parallel to extraPageIndexes: extraPages[i] is inserted when the page count equals
	 * extraPageIndexes[i].
	 */
	private WizardPage[] extraPages;
	private int[] extraPageIndexes;

	public PageContainer()
	{
		pages = new Vector();
		setLayout( cardLayout = new CardLayout());
	}

	public WizardPanel getController()
	{
		return controller;
	}

	public void setController( WizardPanel value )
	{
		controller = value;
	}

	public PageContainer( WizardPanel controller )
	{
		pages = new Vector();
		setLayout( cardLayout = new CardLayout());
		setController( controller );
	}

	public WizardPage[] getPages()
	{
		// A snapshot array; changing it does not change the container.
		WizardPage[] result = new WizardPage[pages.size()];
		pages.copyInto( result );
		return result;
	}

	public WizardPage getPage( int index )
	{
		if( index >= 0 && index < pages.size())
			return (WizardPage)pages.elementAt( index );
		else
			return null;
	}

	public int getPageCount()
	{
		return pages.size();
	}

	/** The page at the index as a step, or null outside the pages. */
	public WizardStep getStep( int index )
	{
		return getPage( index );
	}

	public int getStepCount()
	{
		return getPageCount();
	}

	public void setCurrentIndex( int index, boolean doValidate )
	{
		showPageAt( index, doValidate );
	}

	public int getCurrentIndex()
	{
		return currentIndex;
	}

	public WizardPage getCurrentPage()
	{
		return currentPage;
	}

	public boolean isCurrentPageValid()
	{
		// Having no current page counts as valid.
		return currentPage == null || currentPage.validatePage( getController().getWorkingObject());
	}

	public void refreshPages()
	{
		for( int i = 0; i < pages.size(); i++ )
			((WizardPage)pages.elementAt( i )).refreshPage( getController().getWorkingObject());
	}

	private boolean canMoveTo( int index )
	{
		return moveTo( index, true );
	}

	/**
	 * Validation runs only when doValidate is set, a page is current, and the move goes forward,
	 * or goes back while the controller allows cancel. A page with back enabled gets canLeavePage
	 * with the signed step (from 2 to 0 passes -2); otherwise validatePage decides. Validation
	 * runs before the range check: on the last of 4 pages, next() asks index 3 to validate for a
	 * move to 4, then fails because 4 > 3.
	 */
	private boolean moveTo( int index, boolean doValidate )
	{
		if(( index > currentIndex || ( index < currentIndex && getController().isAllowCancel())) &&
			currentPage != null && doValidate )
		{
			if( currentPage.isBackEnabled())
			{
				if( !currentPage.canLeavePage( getController().getWorkingObject(), index - currentIndex ))
					return false;
			}
			else if( !currentPage.validatePage( getController().getWorkingObject()))
				return false;
		}

		if( index < 0 || index > pages.size() - 1 ) return false;
		
		// pageLeft, initPage and updateButtons run only on a real change, or on the first move when no page
		// is current.
		if( currentPage == null || index != currentIndex )
		{
			if( currentPage != null )
				currentPage.pageLeft( getController().getWorkingObject());
			currentIndex = index;
			currentPage = (WizardPage)pages.elementAt( index );
			currentPage.initPage( getController().getWorkingObject());
			getController().updateButtons();
		}

		return true;
	}

	public void next()
	{
		// cardLayout.next matches currentIndex + 1 because cards are kept in index order.
		if( canMoveTo( currentIndex + 1 )) cardLayout.next( this );
	}

	public void previous()
	{
		if( canMoveTo( currentIndex - 1 )) cardLayout.previous( this );
	}

	public void first()
	{
		if( canMoveTo( 0 )) cardLayout.first( this );
	}

	public void last()
	{
		if( canMoveTo( pages.size() - 1 )) cardLayout.last( this );
	}

	public void showPage( WizardPage page )
	{
		int index = pages.indexOf( page );
		// A page not in the container gives -1, which the range check rejects; the card name is
		// the same index string addPage registered.
		if( canMoveTo( index )) cardLayout.show( this, new Integer( index ).toString());
	}

	public void showPage( WizardPage page, boolean doValidate )
	{
		int index = pages.indexOf( page );
		if( moveTo( index, doValidate )) cardLayout.show( this, new Integer( index ).toString());
	}

	public void showPageAt( int index, boolean doValidate )
	{
		if( moveTo( index, doValidate )) cardLayout.show( this, new Integer( index ).toString());
	}

	public void showPageAt( int index )
	{
		showPageAt( index, true );
	}

	public void addPage( WizardPage page )
	{
		// Calling it before and after places extra pages due at the count before and after the new
		// page. With indexes {0, 2}, the first addPage puts extra 0 at 0, the page at 1 and extra
		// 1 at 2.
		addExtraPages();
		pages.addElement( page );
		add( page, new Integer( pages.size() - 1 ).toString());
		addExtraPages();
	}

	private void addExtraPages()
	{
		if( extraPageIndexes == null || extraPageIndexes.length <= 0 ) return;

		for( int i = 0; i < extraPageIndexes.length; i++ )
		{
			// The count grows inside the loop, so extra pages with consecutive indexes listed in
			// ascending order all land in one pass.
			if( pages.size() != extraPageIndexes[i] ) continue;
			if( extraPages[i] == null ) continue;
			pages.addElement( extraPages[i] );
			add( extraPages[i], new Integer( pages.size() - 1 ).toString());
		}
	}

	/**
	 * Must be called before addPage reaches the listed counts; positions already passed are never
	 * filled.
	 */
	public void setExtraPages( WizardPage[] pages, int[] indexes )
	{
		extraPages = pages;
		extraPageIndexes = indexes;
	}

	/**
	 * Card names are indexes, so every later card is removed and re-added under its new number.
	 * Removing A from A, B, C renames B to "0" and C to "1".
	 */
	public void removePage( WizardPage page )
	{
		int index = pages.indexOf( page );
		pages.removeElement( page );
		remove( page );
		if( index < 0 ) return;

		// Re-register the later cards under their new indexes, keeping their order.
		for( int i = index; i < pages.size(); i++ )
		{
			WizardPage p = (WizardPage)pages.elementAt( i );
			remove( p );
			add( p, new Integer( i ).toString());
		}

		// A removed page before the current one shifts the current one down by one, for example
		// from 2 to 1.
		if( index < currentIndex )
			currentIndex--;

		// Removing and re-adding cards can change which card shows, so the current index is shown
		// again.
		if( currentPage != null )
			cardLayout.show( this, new Integer( currentIndex ).toString());
	}
}
