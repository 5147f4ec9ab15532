/*
 * Base for the explorer option pages. A subclass supplies its form through createOptionsPanel and
 * moves values between the widgets and NdDevProperties through loadProperties and saveProperties.
 * getOptionsComponent builds the wrapper panel on its first call and reloads the values from
 * getProperties2 on every call. Choosing a color in a ColorOptionButton sets the page's validated
 * flag, and onOptionsDialogValidated saves only when that flag is set. The static color helpers
 * let other code read the same settings outside the page.
 */
package com.quarilix.devtools.explorer;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.rules.NdDevFont;
import com.quarilix.devtools.rules.NdDevOptions;
import com.quarilix.devtools.rules.NdDevProperties;
import com.quarilix.devtools.rules.RuleResourceBase;
import com.quarilix.devtools.rules.RuleOptionsPage;
import com.quarilix.devtools.ui.ColorChooserField;
import com.quarilix.ui.util.NdUtil;
import com.quarilix.util.NdBaseObject;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Frame;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JPanel;

/**
 * Base class for all additional options property panels in the explorer's options dialog:<br>
 * NdDevRulesExplorerNodesGraphicOptions</br>
 *
 */
public abstract class AbstractExplorerOptions extends NdDevOptions implements RuleOptionsPage
{
	/**
	 * Color field for subclasses. As an inner class it is created from a page instance, and
	 * choosing a color sets that page's validated flag so the values are saved when the dialog is
	 * validated.
	 */
	public class ColorOptionButton extends ColorChooserField
	{
		@Override
		protected void colorChosen()
		{
			AbstractExplorerOptions.this.setValidated(true);
		}
	}

	/**
	 * Outer wrapper that buildPanel creates once; it stays null until the first
	 * getOptionsComponent call, and getParentFrame relies on that call having happened.
	 */
	private JPanel    optionsPanel;



	/**
	 * Runs once when the class loads, before any page is constructed.
	 */
	static
	{
		NdUtil.initializeSwingLookAndFeel();
	}

	protected AbstractExplorerOptions(NdAdvisorBuilderContext context)
	{
		super(context);
	}

	protected abstract JPanel createOptionsPanel();

	/**
	 * Wraps the int default in a new Color on each call; new Color(int) reads only the low 24 bits
	 * and gives an opaque color.
	 */
	public static Color getColorOrDefault(NdDevProperties properties, String propName, int defaultColor)
	{
		return properties.getColorProperty(propName, new Color(defaultColor));
	}

	public static Color getColorOrBlack(NdDevProperties properties, String propName)
	{
		return properties.getColorProperty(propName, Color.black);
	}

	protected abstract void loadProperties(NdDevProperties properties);
	
	private void buildPanel()
	{
		JPanel panel = createOptionsPanel();
		
		// The side insets are twice the top and bottom ones: if getBorderInset returned 5, the
		// border would be 5, 10, 5, 10.
		panel.setBorder(BorderFactory.createEmptyBorder(getBorderInset(),		2 *
																getBorderInset(),
																getBorderInset(),
																2 *
																getBorderInset()));
		optionsPanel = new JPanel(new BorderLayout(3,3));
		optionsPanel.setBackground(RuleResourceBase.controlColor);
		optionsPanel.setFont(NdDevFont.getFonts().getDefaultFont());
		// BorderLayout.NORTH keeps the form at its preferred height at the top instead of
		// stretching it over the whole area.
		optionsPanel.add(panel, BorderLayout.NORTH);
	}

	protected Frame getParentFrame()
	{
		Component parent;
		// Walks up the container chain until it reaches a Frame.
		for (parent = optionsPanel.getParent(); !(parent instanceof Frame); parent = parent.getParent()) ;
		NdBaseObject.advAssert(parent != null);
		return (Frame)parent;
	}

	@Override
	public void setOptionsDialog(JDialog dialog)
	{
		// not needed
	}

	@Override
	public abstract String getPresentationName();
	
	@Override
	public abstract String getDescription();
	
	@Override
	public abstract String getHelpBaseName();
	
	@Override
	public Component getOptionsComponent()
	{
		if (optionsPanel == null)
		{
			buildPanel();
		}
		// Values are reloaded on every call, not only on the first build, so the page shows the
		// stored settings each time it is requested.
		if (getProperties2() != null)
			loadProperties(getProperties2());
		return optionsPanel;
	}
	
	protected abstract boolean saveProperties(NdDevProperties properties);
	
	@Override
	public boolean onOptionsDialogValidated()
	{
		// When nothing set the validated flag, the method returns true without saving.
		if (isValidated())
		{
			return saveProperties(getProperties2());
		}
		return true;
	}
}
