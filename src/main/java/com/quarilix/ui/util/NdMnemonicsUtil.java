package com.quarilix.ui.util;

import java.awt.Component;
import java.awt.Container;
import java.util.Hashtable;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

/**
 * Provides support for processing mnemonics that are marked with
 * an ampersand in labels. (The ampersands are stripped out when 
 * the labels and mnemonics are processed in this fashion.)
 * 
 */
public class NdMnemonicsUtil
{
	/**
	 * Returns the index of an ampersand used to set the mnemonic for
	 * the label. Or -1 if one is not present.
	 * @param label the text
	 * @return the index of an ampersand used to set the mnemonic for the label. Or -1 if one is not present.
	 */
	public static int findMnemonicAmpersandIndex(String label)
	{
		if (label == null)
			return -1;
		// Only the first ampersand counts. For "a&&b" the index is 1, but the next character is
		// '&', so the result is -1.
		int index = label.indexOf('&');
		// A trailing ampersand has no character after it to serve as the mnemonic.
		if ((index < 0) || (index >= label.length() - 1))
			return -1;
		// Requires a letter, digit or similar character: "R&D" gives 1, but "a & b" gives -1
		// because a space follows.
		if (!Character.isJavaIdentifierPart(label.charAt(index + 1)))
			return -1;
		return index;
	}
	
	/**
	 * Applies the mnemonic to the button - removing it from the label.
	 * @param button the button
	 */
	public static void applyAmpersandMnemonic(AbstractButton button)
	{
		String label = button.getText();
		boolean setTooltip = false;
		// Buttons without text, such as icon-only ones, take the mnemonic from the tooltip. The
		// stripped text is then written back to the tooltip.
		if ((label == null) ||
			(label.length() == 0))
		{
			label = button.getToolTipText();
			setTooltip = true;
		}
		int pos = findMnemonicAmpersandIndex(label);
		if (pos >= 0)
		{
			// For example, "&Open" sets mnemonic 'O' and the text becomes "Open".
			button.setMnemonic(label.charAt(pos + 1));
			label = label.substring(0, pos) + label.substring(pos + 1);
			if (setTooltip)
				button.setToolTipText(label);
			else
				button.setText(label);
		}
	}
	
	/**
	 * Applies the mnemonic to the label - removing it from the text.
	 * @param label the label
	 */
	public static void applyAmpersandMnemonic(JLabel label)
	{
		String text = label.getText();
		int pos = findMnemonicAmpersandIndex(text);
		if (pos >= 0)
		{
			label.setDisplayedMnemonic(text.charAt(pos + 1));
			label.setText(text.substring(0, pos) + text.substring(pos + 1));
		}
	}
	
	/**
	 * Applies the mnemonics to the buttons and labels in the container and its descendants.
	 * @param parent the container
	 */
	public static void applyAmpersandMnemonics(Container parent)
	{
		Component[] c = parent.getComponents();
		for (int i = 0; i < c.length; i++)
		{
			Component temp = c[i];
			// AbstractButton - JLabel - JMenuBar - JMenu - JMenuItem - or Container
			if (temp instanceof JMenu)
			{
				applyAmpersandMnemonics((JMenu) temp);
			}
			else if (temp instanceof AbstractButton)
			{
				applyAmpersandMnemonic((AbstractButton) temp);
			}
			else if (temp instanceof JLabel)
			{
				applyAmpersandMnemonic((JLabel) temp);
			}
			else if (temp instanceof Container)
			{
				applyAmpersandMnemonics((Container) temp);
			}
		}
	}
	
	/**
	 * Applies the mnemonics to the menu and its items.
	 * @param menu the menu
	 */
	public static void applyAmpersandMnemonics(JMenu menu)
	{
		applyAmpersandMnemonic(menu);
		int itemCount = menu.getItemCount();
		for (int i = 0; i < itemCount; i++)
		{
			JMenuItem item = menu.getItem(i);
			// getItem returns null for entries that are not menu items, such as separators, so
			// those are skipped.
			if (item instanceof JMenu)
				applyAmpersandMnemonics((JMenu) item);
			else if (item != null)
				applyAmpersandMnemonic(item);
		}
	}
	
	/**
	 * Applies the mnemonics to all menus of the menu bar.
	 * @param menuBar the menu bar
	 */
	public static void applyAmpersandMnemonics(JMenuBar menuBar)
	{
		int menuCount = menuBar.getMenuCount();
		for (int i = 0; i < menuCount; i++)
		{
			applyAmpersandMnemonics(menuBar.getMenu(i));
		}
	}
	
	/**
	 * Removes the mnemonic character making it so that if he label is RE-processed in this
	 * way nothing may happen.
	 * @param label the label
	 * @return Corrected label.
	 */
	public static String removeMnemonicAmpersand(String label)
	{
		int pos = findMnemonicAmpersandIndex(label);
		
		// Example: "Save (&S)" has pos 6, '(' at 5 and ')' at 8, giving "Save " with the trailing
		// space kept. A null label gives pos -1 and is returned unchanged.
		if ( pos >= 2 &&
			pos < label.length() - 2 &&
			label.charAt(pos - 1) == '(' &&
			label.charAt(pos + 2) == ')')
		{
			// The text has the pattern (&x) - so strip out the & and the parens 
			return label.substring(0, pos - 1) + label.substring(pos + 3);
		}

		if (pos >= 0)
			return label.substring(0, pos) + label.substring(pos + 1);
		return label;
	}

	/**
	 * Goes looking and prints both components if it finds duplicate mnemonics.
	 * @param childComponents children
	 */
	public static void checkMnemonicsAreUnique(Component[] childComponents)
	{
		// Each call has its own table, so duplicates are only detected among siblings at one
		// level. Nested levels are checked separately by the recursive calls.
		Hashtable mnemonics = new Hashtable(childComponents.length);
		for(int i = 0; i < childComponents.length; i++)
		{
			Component child = childComponents[i];
			int m = -1;
			if (child instanceof JLabel)
			{
				m = ((JLabel) child).getDisplayedMnemonic();
			}
			else if (child instanceof JMenu)
			{
				// Need to check the children of this menu
				Component[] menuChildComponents = ((JMenu) child).getMenuComponents();
				checkMnemonicsAreUnique(menuChildComponents);
				m = ((JMenu) child).getMnemonic();
			}
			else if (child instanceof AbstractButton)
			{
				m = ((AbstractButton) child).getMnemonic();
			}
			else if (child instanceof Container)
			{
				// Need to check the children of this container
				Component[] childComponents2 = ((Container) child).getComponents();
				checkMnemonicsAreUnique(childComponents2);
			}
			// A mnemonic of 0 means none, and plain containers keep -1. The first component stays
			// in the table and every later clash is printed against it.
			if (m >= 0x01)
			{
				Integer key = new Integer(m);
				Component dup = (Component) mnemonics.get(key);
				if (dup != null)
				{
					System.err.println("Duplicate mnemonic '" + (char) (m) + "'"); //$NON-NLS-1$ //$NON-NLS-2$
					System.err.println("\tFirst occurrence: " + dup); //$NON-NLS-1$
					System.err.println("\tSecond occurrence: " + child); //$NON-NLS-1$
				}
				else
				{
					mnemonics.put(key,child);
				}
			}
		}
	}
}
