/*
 * Edits three text attributes of an operator resource through two radio groups, with free-text
 * areas for user-defined values: the opening bracket, the closing bracket and the connector.
 * loadResource reads the attributes, and refresh maps each value onto a radio button. It fills and
 * enables the text areas only when no preset matches. validate2 later writes the selected buttons
 * back into the same resource, and the item listener enables or clears the text areas as the
 * user-defined buttons are selected or deselected. Presets are fixed NdTextContent values compared
 * with equals, so a stored value must match exactly, spaces included, to select its preset button.
 */
package com.quarilix.devtools.iwb;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.rules.NdDevFont;
import com.quarilix.devtools.rules.NdDevJPanel;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.rules.NdDevTextOperatorResource;
import com.quarilix.devtools.rules.NdDevValidatableField;
import com.quarilix.devtools.rules.RuleResourceBase;
import com.quarilix.devtools.rules.RuleSourceTextArea;
import com.quarilix.devtools.ui.NdBoxLayout;
import com.quarilix.ide.text.NdTextContent;
import com.quarilix.template.metaphor.util.text.AttributeKeyed;
import com.quarilix.util.NdLocalizedConstants;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.ButtonModel;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.TitledBorder;

public class NdDevLoopAttributesPanel extends NdDevJPanel implements ItemListener, NdDevValidatableField, AttributeKeyed
{
	/**
	 * Width of the rigid gap placed between the brackets box and the connector box; its height is
	 * 0, so it adds no vertical space.
	 */
	private static final Dimension gapSize = new Dimension(10, 0);
	/**
	 * Localized strings are fetched once, when the class loads, not once per panel.
	 */
	private static final String bracketsTitle = NdStrings.getString("Brackets");
	private static final String connectorTitle = NdStrings.getString("Connector");

	private static final String beforeText = NdStrings.getString("Before");
	private static final String afterText = NdStrings.getString("After");
	private static final String commaWordText = NdStrings.getString("CommaWord");
	private static final String dotWordText = NdStrings.getString("DotWord");
	private static final String bracketsNoneText = NdStrings.getString("BracketsNone");
	private static final String connectorsNoneLabel = NdStrings.getString("ConnectorsNone");
	private static final String userDefinedText = NdStrings.getString("UserDefined");

	/**
	 * Preset values that saveSelection writes and that the load methods compare with equals;
	 * changing one changes which stored resources count as a match.
	 */
	private static final NdTextContent openParen = new NdTextContent("(");
	private static final NdTextContent closeParen = new NdTextContent(")");
	private static final NdTextContent openBrace = new NdTextContent("{");
	private static final NdTextContent closeBrace = new NdTextContent("}");
	/**
	 * Connectors carry their own surrounding spaces, such as " and ", whereas the radio labels
	 * below show the bare word.
	 */
	private static final NdTextContent andText = new NdTextContent(" and ");
	private static final NdTextContent orText = new NdTextContent(" or ");
	private static final NdTextContent commaText = new NdTextContent(", ");
	private static final NdTextContent dotText = new NdTextContent(". ");
	/**
	 * Stored for both none choices; on load, a null attribute is treated the same as this value.
	 */
	private static final NdTextContent emptyText = new NdTextContent("");

	private static final String parenLabelText = "( )";
	private static final String braceLabelText = "{ }";
	private static final String andWord = "and";
	private static final String orWord = "or";
	/**
	 * Radio label showing the symbol followed by the localized word in parentheses.
	 */
	private static final String connectorCommaLabel = ", (" + commaWordText + ")";
	private static final String connectorDotLabel = ". (" + dotWordText + ")";

	private JPanel beforePanel;
	private JPanel afterPanel;
	private JPanel userConnectorPanel;

	private JLabel beforeLabel, afterLabel;
	private RuleSourceTextArea beforeTextArea, afterTextArea, connectorTextArea;
	private JScrollPane beforeScroll, afterScroll, connectorScroll;
	private JRadioButton noBracketsRadio, parenRadio, braceRadio, userBracketsRadio;
	private JRadioButton noConnectorRadio, andRadio, orRadio, commaRadio, dotRadio, userConnectorRadio;

	private ButtonGroup bracketsGroup = new ButtonGroup();
	private ButtonGroup connectorsGroup = new ButtonGroup();

	/**
	 * Resource last passed to loadResource; validate2 writes into it.
	 */
	private NdDevTextOperatorResource textOperatorResource;
	/**
	 * Cached attribute values read from the resource. They are all null until a text operator
	 * resource is loaded, which makes refresh select both none buttons.
	 */
	private NdTextContent openBracketText;
	private NdTextContent closeBracketText;
	private NdTextContent connectorText;

	public NdDevLoopAttributesPanel(NdAdvisorBuilderContext context)
	{
		super(context);

		setLayout(new GridLayout(1, 1, 0, 0));
		// The layout must exist before refresh, because refresh selects radios and sets text areas
		// that are built there.
		buildLayout();
		refresh();
	}

	public void loadResource(NdDevResource resource)
	{
		// A resource of any other type leaves the cached values and the target resource untouched,
		// yet refresh still reapplies those values to the buttons.
		if (resource instanceof NdDevTextOperatorResource)
		{
			textOperatorResource = (NdDevTextOperatorResource) resource;
			openBracketText = textOperatorResource.getTextAttribute(openBracketAttribute);
			closeBracketText = textOperatorResource.getTextAttribute(closeBracketAttribute);
			connectorText = textOperatorResource.getTextAttribute(connectorAttribute);
		}
		refresh();
	}

	private void buildLayout()
	{
		/*    bracketsPanel            connectorPanel
		 *  _________________________  ____________________
		 * | (*) none              |  | (*) none           |
		 * | ( ) ( )               |  | ( ) and            |
		 * | ( ) { }               |  | ( ) or             |
		 * | ( ) User Defined      |  | ( ) , (comma)      |
		 * |     Before: __________|  | ( ) . (period)     |
		 * |     After:  __________|  | ( ) User Defined   |
		 * |_______________________|  |                    |
		 *                           |      __________    |
		 *                           |_____________________
		 */
		JPanel allPanel = new JPanel();
		// Holds the single row built in bottomPanel, which lays its two titled boxes out left to
		// right.
		allPanel.setLayout(new NdBoxLayout(allPanel, BoxLayout.Y_AXIS));
		allPanel.setAlignmentX(LEFT_ALIGNMENT);

		JPanel bottomPanel = new JPanel();
		bottomPanel.setLayout(new NdBoxLayout(bottomPanel, BoxLayout.X_AXIS));

		// Left panel
		JPanel bracketsPanel = new JPanel(new BorderLayout(0, 2));
		Border etchedBorder = BorderFactory.createEtchedBorder();

		// Inner padding of 0 on top and 10 on the left, bottom and right, inside the titled border
		// that is added later.
		bracketsPanel.setBorder(BorderFactory.createEmptyBorder(0, 10, 10, 10));

		noBracketsRadio = new JRadioButton(bracketsNoneText);
		noBracketsRadio.addItemListener(this);

		parenRadio = new JRadioButton(parenLabelText);
		parenRadio.addItemListener(this);

		braceRadio = new JRadioButton(braceLabelText);
		braceRadio.addItemListener(this);

		userBracketsRadio = new JRadioButton(userDefinedText);
		userBracketsRadio.addItemListener(this);

		// Grouping makes the four bracket choices mutually exclusive; deselecting one fires an
		// ItemEvent on it, which itemStateChanged relies on.
		bracketsGroup.add(noBracketsRadio);
		bracketsGroup.add(parenRadio);
		bracketsGroup.add(braceRadio);
		bracketsGroup.add(userBracketsRadio);

		JPanel userDefinedPanel = new JPanel(new BorderLayout(10, 0));

		beforePanel = new JPanel(new BorderLayout(10, 0));

		beforeLabel = new JLabel(beforeText + NdLocalizedConstants.getColon());
		beforeLabel.setFont(NdDevFont.getFonts().getDefaultFont());

		beforeTextArea = new RuleSourceTextArea(getContext());
		beforeTextArea.setTagFlag(4, false);
		beforeTextArea.setTagFlag(5, false);
		// Starts at three rows; fitRows shrinks it to one or two when a user-defined value is
		// loaded.
		beforeTextArea.setRows(3);
		beforeScroll = new JScrollPane(beforeTextArea,
			ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS,
			ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);

		beforePanel.add(beforeLabel, BorderLayout.WEST);
		beforePanel.add(beforeScroll, BorderLayout.CENTER);
		userDefinedPanel.add(beforePanel, BorderLayout.NORTH);

		JPanel userDefinedAfterPanel = new JPanel(new BorderLayout(10, 0));

		afterPanel = new JPanel(new BorderLayout(10, 0));

		afterLabel = new JLabel(afterText + NdLocalizedConstants.getColon());
		afterLabel.setFont(NdDevFont.getFonts().getDefaultFont());

		afterTextArea = new RuleSourceTextArea(getContext());
		afterTextArea.setTagFlag(4, false);
		afterTextArea.setTagFlag(5, false);
		afterTextArea.setRows(3);

		afterScroll = new JScrollPane(afterTextArea,
			ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS,
			ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);

		afterPanel.add(afterLabel, BorderLayout.WEST);
		afterPanel.add(afterScroll, BorderLayout.CENTER);
		userDefinedAfterPanel.add(afterPanel, BorderLayout.NORTH);

		// One column with one row per radio, in the same order as the group.
		JPanel radioPanel = new JPanel(new GridLayout(0, 1, 0, 0));
		radioPanel.add(noBracketsRadio);
		radioPanel.add(parenRadio);
		radioPanel.add(braceRadio);
		radioPanel.add(userBracketsRadio);

		JPanel beforeAfterPanel = new JPanel(new GridLayout(0, 1, 0, 5));
		// Each text row is indented 25 pixels so that it sits under the radio buttons as a
		// sub-option.
		beforeAfterPanel.add(addLeftIndent(userDefinedPanel, 25));
		beforeAfterPanel.add(addLeftIndent(userDefinedAfterPanel, 25));

		bracketsPanel.add(radioPanel, BorderLayout.NORTH);
		bracketsPanel.add(beforeAfterPanel, BorderLayout.CENTER);

		// Right panel
		JPanel connectorPanel = new JPanel(new BorderLayout(0, 2));
		connectorPanel.setBorder(BorderFactory.createEmptyBorder(0, 10, 10, 10));

		noConnectorRadio = new JRadioButton(connectorsNoneLabel);
		noConnectorRadio.addItemListener(this);

		andRadio = new JRadioButton(andWord);
		andRadio.addItemListener(this);

		orRadio = new JRadioButton(orWord);
		orRadio.addItemListener(this);

		commaRadio = new JRadioButton(connectorCommaLabel);
		commaRadio.addItemListener(this);

		dotRadio = new JRadioButton(connectorDotLabel);
		dotRadio.addItemListener(this);

		userConnectorRadio = new JRadioButton(userDefinedText);
		userConnectorRadio.addItemListener(this);

		connectorsGroup.add(noConnectorRadio);
		connectorsGroup.add(andRadio);
		connectorsGroup.add(orRadio);
		connectorsGroup.add(commaRadio);
		connectorsGroup.add(dotRadio);
		connectorsGroup.add(userConnectorRadio);

		JPanel userDefinedConnectorPanel = new JPanel(new BorderLayout(10, 0));

		// Unlike the bracket areas, the connector area has no label, so it takes no part in the
		// label alignment below.
		userConnectorPanel = new JPanel(new BorderLayout(10, 0));
		connectorTextArea = new RuleSourceTextArea(getContext());
		connectorTextArea.setTagFlag(4, false);
		connectorTextArea.setTagFlag(5, false);
		connectorTextArea.setRows(3);
		connectorScroll = new JScrollPane(connectorTextArea,
			ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS,
			ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		userConnectorPanel.add(connectorScroll, BorderLayout.CENTER);
		userDefinedConnectorPanel.add(userConnectorPanel, BorderLayout.NORTH);

		JPanel connectorPanel2 = new JPanel(new GridLayout(0, 1, 0, 0));
		connectorPanel2.add(noConnectorRadio);
		connectorPanel2.add(andRadio);
		connectorPanel2.add(orRadio);
		connectorPanel2.add(commaRadio);
		connectorPanel2.add(dotRadio);
		connectorPanel2.add(userConnectorRadio);

		connectorPanel.add(connectorPanel2, BorderLayout.NORTH);
		connectorPanel.add(addLeftIndent(userDefinedConnectorPanel, 25), BorderLayout.CENTER);

		// Align labels
		Vector labels = new Vector();
		labels.addElement(beforeLabel);
		labels.addElement(afterLabel);
		alignLabels(labels);

		JPanel wrappedBracketsPanel = new JPanel(new BorderLayout());
		wrappedBracketsPanel.add(bracketsPanel, BorderLayout.CENTER);
		// Both titled borders share the same etched border instance.
		wrappedBracketsPanel.setBorder(BorderFactory.createTitledBorder(etchedBorder, bracketsTitle, TitledBorder.LEFT, TitledBorder.TOP));

		JPanel wrappedConnectorPanel = new JPanel(new BorderLayout());
		wrappedConnectorPanel.add(connectorPanel, BorderLayout.CENTER);
		wrappedConnectorPanel.setBorder(BorderFactory.createTitledBorder(etchedBorder, connectorTitle, TitledBorder.LEFT, TitledBorder.TOP));

		// Left to right the row holds the brackets box, the 10-pixel gap, then the connector box.
		bottomPanel.add(wrappedBracketsPanel);
		allPanel.add(Box.createHorizontalGlue());
		bottomPanel.add(Box.createRigidArea(gapSize));
		bottomPanel.add(wrappedConnectorPanel);

		allPanel.add(bottomPanel);

		add(allPanel);
	}

	@Override
	public void validate2()
	{
		// Brackets first, then connector; each group contributes only its selected button, so each
		// call writes at most one group's attributes.
		saveSelectedButtons(bracketsGroup.getElements());
		saveSelectedButtons(connectorsGroup.getElements());
	}

	private void saveSelectedButtons(Enumeration e)
	{
		// Visits every button in the group and saves only the selected one; a group with nothing
		// selected writes nothing.
		while (e.hasMoreElements())
		{
			Object obj = e.nextElement();
			if (obj instanceof JRadioButton)
			{
				JRadioButton thisButton = (JRadioButton) obj;

				if (thisButton.isSelected())
					saveSelection(thisButton);
			}
		}
	}

	private void loadBracketsSelection()
	{
		// Null and empty count as no bracket only when both sides are missing. For example, an
		// empty open with a close of ")" falls through to user-defined. The paren and brace
		// presets likewise need both sides to equal their pair, so "(" with "}" also ends up
		// user-defined.
		if (((openBracketText == null) || openBracketText.equals(emptyText)) &&
			((closeBracketText == null) || closeBracketText.equals(emptyText)))
		{
			// Selecting a radio deselects the previous one in its group; if that was the
			// user-defined button, itemStateChanged also calls setBracketsEditable(false).
			noBracketsRadio.setSelected(true);
			setBracketsEditable(false);
		}
		else
		if (openParen.equals(openBracketText) && closeParen.equals(closeBracketText))
		{
			parenRadio.setSelected(true);
			setBracketsEditable(false);
		}
		else
		if (openBrace.equals(openBracketText) && closeBrace.equals(closeBracketText))
		{
			braceRadio.setSelected(true);
			setBracketsEditable(false);
		}
		else
		{
			// Any other pair lands here, for example "[" and "]". The areas are enabled and then
			// filled with the stored values, with null shown as empty.
			userBracketsRadio.setSelected(true);
			setBracketsEditable(true);
			beforeTextArea.setTextContent(openBracketText == null ? emptyText : openBracketText);
			fitRows(beforeTextArea);
			afterTextArea.setTextContent(closeBracketText == null ? emptyText : closeBracketText);
			fitRows(afterTextArea);
		}
	}

	private void loadConnectorSelection()
	{
		// Checked in the order none, and, or, comma, dot. Anything else, such as "and" without its
		// spaces, selects user-defined and is copied into the connector area.
		if (((connectorText == null) || connectorText.equals(emptyText)))
		{
			noConnectorRadio.setSelected(true);
			setConnectorEditable(false);
		}
		else
		if (connectorText.equals(andText))
		{
			andRadio.setSelected(true);
			setConnectorEditable(false);
		}
		else
		if (connectorText.equals(orText))
		{
			orRadio.setSelected(true);
			setConnectorEditable(false);
		}
		else
		if (connectorText.equals(commaText))
		{
			commaRadio.setSelected(true);
			setConnectorEditable(false);
		}
		else
		if (connectorText.equals(dotText))
		{
			dotRadio.setSelected(true);
			setConnectorEditable(false);
		}
		else
		{
			userConnectorRadio.setSelected(true);
			setConnectorEditable(true);
			// connectorText cannot be null here, because the first branch handles null.
			connectorTextArea.setTextContent(connectorText);
			fitRows(connectorTextArea);
		}
	}

	private void fitRows(RuleSourceTextArea area)
	{
		// Reduce the number of rows for the text area from 3 to either 1 or 2,
		// depending upon how many lines of text are actually being displayed
		String text = area.getText();
		// Rows follow whether the text has any newline: "[" gives 1 row and "[\n" gives 2. Text
		// with more lines still gets 2 rows and relies on the vertical scrollbar.
		area.setRows(text.indexOf("\n") == -1 ? 1 : 2);
	}

	private void refresh()
	{
		// The two groups are independent, and each load method leaves exactly one button selected
		// in its group.
		loadBracketsSelection();
		loadConnectorSelection();
	}

	private void saveSelection(JRadioButton button)
	{
		// Bracket and connector buttons are tested in two separate chains, so a call handles
		// whichever group the button belongs to and the other chain matches nothing.
		if (button == noBracketsRadio)
		{
			textOperatorResource.setTextAttribute(openBracketAttribute, emptyText);
			textOperatorResource.setTextAttribute(closeBracketAttribute, emptyText);
		}
		else
		if (button == parenRadio)
		{
			textOperatorResource.setTextAttribute(openBracketAttribute, openParen);
			textOperatorResource.setTextAttribute(closeBracketAttribute, closeParen);
		}
		else
		if (button == braceRadio)
		{
			textOperatorResource.setTextAttribute(openBracketAttribute, openBrace);
			textOperatorResource.setTextAttribute(closeBracketAttribute, closeBrace);
		}
		else
		if (button == userBracketsRadio)
		{
			// User-defined values come from the text areas' current content, not from the cached
			// fields read at load time.
			textOperatorResource.setTextAttribute(openBracketAttribute, beforeTextArea.getContent());
			textOperatorResource.setTextAttribute(closeBracketAttribute, afterTextArea.getContent());
		}

		if (button == noConnectorRadio)
		{
			textOperatorResource.setAttribute(connectorAttribute, emptyText);
		}
		else
		if (button == andRadio)
		{
			textOperatorResource.setAttribute(connectorAttribute, andText);
		}
		else
		if (button == orRadio)
		{
			textOperatorResource.setAttribute(connectorAttribute, orText);
		}
		else
		if (button == commaRadio)
		{
			textOperatorResource.setAttribute(connectorAttribute, commaText);
		}
		else
		if (button == dotRadio)
		{
			textOperatorResource.setAttribute(connectorAttribute, dotText);
		}
		else
		if (button == userConnectorRadio)
		{
			textOperatorResource.setAttribute(connectorAttribute, connectorTextArea.getContent());
		}
	}

	private void setBracketsEditable(boolean value)
	{
		if (value)
		{
			beforeTextArea.setEnabled(true);
			afterTextArea.setEnabled(true);
			// Enabled areas use the text background, while disabled ones use the control face
			// color so that they look inactive.
			beforeTextArea.setBackground(RuleResourceBase.textBackground);
			afterTextArea.setBackground(RuleResourceBase.textBackground);
			beforeLabel.setEnabled(true);
			afterLabel.setEnabled(true);
		}
		else
		{
			// Disabling clears both areas, so text typed under User Defined is lost as soon as
			// another bracket choice is made.
			beforeTextArea.setText(null);
			afterTextArea.setText(null);
			beforeLabel.setEnabled(false);
			afterLabel.setEnabled(false);
			beforeTextArea.setEnabled(false);
			afterTextArea.setEnabled(false);
			beforeTextArea.setBackground(RuleResourceBase.controlFace);
			afterTextArea.setBackground(RuleResourceBase.controlFace);
		}
	}

	private void setConnectorEditable(boolean value)
	{
		if (value)
		{
			connectorTextArea.setEnabled(true);
			connectorTextArea.setBackground(RuleResourceBase.textBackground);
		}
		else
		{
			// Same clearing rule as for brackets: moving off the user-defined connector discards
			// its text.
			connectorTextArea.setText(null);
			connectorTextArea.setEnabled(false);
			connectorTextArea.setBackground(RuleResourceBase.controlFace);
		}
	}

	private Component wrapWithBorder(Component component, Border border)
	{
		// A JComponent keeps its existing border inside the new one. Any other component is
		// wrapped in a new panel that carries the border, so callers must add the returned
		// component rather than the argument.
		if (component instanceof JComponent)
		{
			((JComponent) component).setBorder(new CompoundBorder(border, ((JComponent) component).getBorder()));
			return component;
		}
		else
		{
			JPanel pantsPanel = new JPanel();
			pantsPanel.setLayout(new BorderLayout());
			pantsPanel.setBorder(border);
			pantsPanel.add(component, BorderLayout.CENTER);
			return pantsPanel;
		}
	}

	protected Component addLeftIndent(Component component, int width)
	{
		// Indents by drawing a matte strip of width pixels on the left side in the control color;
		// for example, 25 gives a 25-pixel strip.
		return wrapWithBorder(component, BorderFactory.createMatteBorder(0, width, 0, 0, RuleResourceBase.controlColor));
	}

	protected void alignLabelWidths(JLabel[] labels)
	{
		// Works in two passes: it finds the widest preferred width, then sets every label to that
		// width while keeping each label's own height. For example, widths 42 and 37 both become
		// 42. An empty array does nothing.
		int maxW = 0;
		for (int i = 0; i < labels.length; ++i)
			maxW = Math.max(labels[i].getPreferredSize().width, maxW);

		for (int i = 0; i < labels.length; ++i)
		{
			int height = labels[i].getPreferredSize().height;
			labels[i].setPreferredSize(new Dimension(maxW, height));
		}
	}

	protected final void alignLabels(Vector labels)
	{
		JLabel[] array = new JLabel[labels.size()];
		// Vector.copyInto throws ArrayStoreException if any element is not a JLabel.
		labels.copyInto(array);
		alignLabelWidths(array);
	}

	/**
	 * @see java.awt.event.ItemListener#itemStateChanged(java.awt.event.ItemEvent)
	 */
	@Override
	public void itemStateChanged(ItemEvent event)
	{
		// Only the two user-defined buttons change editability. When a preset is chosen, it is the
		// deselection event of a previously selected user-defined button that disables its area.
		// Events for the other radios, and for items that are not radios, do nothing.
		if (event.getItem() instanceof JRadioButton)
		{
			JRadioButton radio = (JRadioButton) event.getItem();
			ButtonModel model = radio.getModel();

			if (model.isSelected() && radio == userBracketsRadio)
				setBracketsEditable(true);
			else
			if (model.isSelected() && radio == userConnectorRadio)
				setConnectorEditable(true);
			else
			if (!model.isSelected() && radio == userBracketsRadio)
				setBracketsEditable(false);
			else
			if (!model.isSelected() && radio == userConnectorRadio)
				setConnectorEditable(false);
		}
	}

}
