package com.quarilix.devtools.extensions.exchange.mb4dt;

import com.quarilix.devtools.extensions.exchange.NdSrlGenStrings;
import com.quarilix.devtools.extensions.exchange.base.NdRuleExchangerCondition;
import com.quarilix.devtools.extensions.exchange.base.NdRuleExchangerDecisionTreeSource;
import com.quarilix.devtools.extensions.exchange.base.NdRuleExchangerException;
import com.quarilix.devtools.extensions.exchange.base.NdRuleExchangerStatement;
import com.quarilix.devtools.rules.NdDevFont;
import com.quarilix.devtools.wizards.WizardPanel;
import com.quarilix.dynobj.NdDynObjObject;
import com.quarilix.objects.base.NdExtendedExternalMethodSignature;
import com.quarilix.objects.base.NdExternalParameter;
import com.quarilix.objects.base.NdExternalParameterBase;
import com.quarilix.objects.base.NdExternalTypeDescriptor;
import com.quarilix.ui.controls.NdLabel;
import com.quarilix.util.NdBaseObject;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.event.TableModelEvent;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;

/**
 * Rule exchanger source that imports the selected MB4DT strategies as
 * decision trees.
 */
public class NdMB4DTDecisionTreeSource extends NdMB4DTObjectModelSource implements NdRuleExchangerDecisionTreeSource
{
    //********************************************************************************************
    //*                                                                                          *
    //*                                      Public Methods                                      *
    //*                                                                                          *
    //********************************************************************************************

    public NdMB4DTDecisionTreeSource(NdMB4DTDecisionTreeSourceFactory parent)
    {
	super(parent);
    }

    //********************************************************************************************
    //*                                                                                          *
    //*                                      Method Signature                                    *
    //*                                                                                          *
    //********************************************************************************************

    private static class StrategyMethodSignature implements NdExtendedExternalMethodSignature
    {
        //********************************************************************************************
        //*                                                                                          *
        //*                                      Protected Methods                                   *
        //*                                                                                          *
        //********************************************************************************************

	protected StrategyMethodSignature(NdMB4DTDecisionTreeSource source, NdDynObjObject strategy)
	{
	    this.source = source;
	    this.strategy = strategy;

	    // Reads the edit context through getSource, so source must be assigned before this line.
	    NdMB4DTObjectModelWizardEditContext context = (NdMB4DTObjectModelWizardEditContext)getSource().getEditContext();
	    // There is always exactly one parameter: the input argument of the input class. The name
	    // and type are captured now, so later changes to them in the context are not reflected.
	    parameters = new NdExternalParameter[1];
	    parameters[0] = new NdExternalParameterBase(context.getInputArgumentName(), context.getInputClass().getImplementationClass());
	    // Kept parallel to parameters, with one entry per parameter and no comment for the single
	    // input argument.
	    parameterComments = new String[1];
	    parameterComments[0] = null;
	}

	protected NdMB4DTDecisionTreeSource getSource()
	{
	    return source;
	}

        //********************************************************************************************
        //*                                                                                          *
        //*                      Overridden NdExtendedExternalMethodSignature Methods                *
        //*                                                                                          *
        //********************************************************************************************

	/**
	 * Returns the method name
	 */
	public String getName()
	{
            // The name is read from the alias at call time, so an alias changed after
            // construction, for example by setActualFunctionalName, is what callers see.
            NdMB4DTDecisionTreeWizardEditContext context = (NdMB4DTDecisionTreeWizardEditContext)getSource().getEditContext();
	    return context.getStrategyAlias(strategy);
	}

	/**
	 * Returns the parameters.
	 */
	public NdExternalParameter[] getParameters()
	{
	    return parameters;
	}

	/**
	 * Returns the name of the parameters.
	 */
	public String[] getParameterNames()
	{
	    // Built fresh on each call from parameters, so it always has the same length and order as
	    // getParameters.
	    String[] names = new String[parameters.length];
	    for (int i = 0; i < names.length; ++i)
	    {
		names[i] = parameters[i].getName();
	    }
	    return names;
	}

	/**
	 * Returns the method's parameter comments.
	 */
	public String[] getParameterComments()
	{
	    return parameterComments;
	}

        //********************************************************************************************
        //*                                                                                          *
        //*                              Data Members of StrategyMethodSignature                     *
        //*                                                                                          *
        //********************************************************************************************

	private NdMB4DTDecisionTreeSource source;
	private NdDynObjObject strategy;
	private NdExternalParameter[] parameters;
	private String[] parameterComments;
    };

    //********************************************************************************************
    //*                                                                                          *
    //*                                     Protected Methods                                    *
    //*                                                                                          *
    //********************************************************************************************

    //  Create the edit context.
    protected NdMB4DTBaseWizardEditContext createEditContext()
    {
	NdMB4DTDecisionTreeWizardEditContext context = new NdMB4DTDecisionTreeWizardEditContext(this);

	//  Disable generation of the custom code property.
	context.setGenerateCustomCodeProperty(false);

	return context;
    }

    //  Add the initial pages to the wizard panel.
    protected void addInitialPages(WizardPanel wizard) throws NdRuleExchangerException
    {
	super.addInitialPages(wizard);
    }

    //  Add the ending pages to the wizard panel.
    protected void addEndPages(WizardPanel wizard) throws NdRuleExchangerException
    {
	// The strategies page must come first. It registers the trees and signatures that the summary
	// page reports on.
	wizard.addPage(new ImportStrategiesPage(this));
	wizard.addPage(new ImportSummaryPage(this));
    }

    //********************************************************************************************
    //*                                                                                          *
    //*                          Inherited NdRuleExchangerDecisionTreeSource Methods             *
    //*                                                                                          *
    //********************************************************************************************

    //  Return the number of functional objects for this source.
    public int getFunctionalCount() throws NdRuleExchangerException
    {
	// Only selected strategies count, so this is 0 when nothing is selected.
	int count = 0;
	NdDynObjObject[] allStrategies = ((NdMB4DTDecisionTreeWizardEditContext)getEditContext()).getAllStrategies();
	for (int i = 0; i < allStrategies.length; ++i)
	{
	    if (((NdMB4DTDecisionTreeWizardEditContext)getEditContext()).isStrategySelected(allStrategies[i]))
	    {
		++count;
	    }
	}
	return count;
    }

    //  Return the selected strategy with the given index.
    private NdDynObjObject getSelectedStrategy(int index)
    {
	// The index counts only selected strategies, in getAllStrategies order. For example, with
	// strategies [A, B, C] and only A and C selected, index 0 gives A and index 1 gives C. This
	// must agree with getFunctionalCount. An index at or past the selected count leaves the result
	// null, and the assertion below trips.
	NdDynObjObject strategy = null;

	int current = 0;
	NdDynObjObject[] allStrategies = ((NdMB4DTDecisionTreeWizardEditContext)getEditContext()).getAllStrategies();
	for (int i = 0; i < allStrategies.length; ++i)
	{
	    if (((NdMB4DTDecisionTreeWizardEditContext)getEditContext()).isStrategySelected(allStrategies[i]))
	    {
		if (current == index)
		{
		    strategy = allStrategies[i];
		}
		++current;
	    }
	}

	// The index must be below getFunctionalCount.
	NdBaseObject.advAssert(strategy != null);

	return strategy;
    }

    //  Return the decision tree object associated with the given index.
    private NdMB4DTExternalDecisionTree getDecisionTree(int index)
    {
	//  Select the appropriate strategy.
	NdDynObjObject strategy = getSelectedStrategy(index);

	//  Find the associated decision tree.
	NdMB4DTExternalDecisionTree decisionTree = null;

	// Trees are matched to the strategy with equals, and the first match wins. The result is null
	// when no tree is registered for the strategy. Trees are registered by validatePage on the
	// strategies page, so every structure accessor below relies on that page having been
	// validated.
	NdMB4DTExternalDecisionTree[] decisionTrees = ((NdMB4DTDecisionTreeWizardEditContext)getEditContext()).getDecisionTrees();
	for (int i = 0; i < decisionTrees.length; ++i)
	{
	    if (decisionTrees[i].getStrategy().equals(strategy))
	    {
		decisionTree = decisionTrees[i];
		break;
	    }
	}

	return decisionTree;
    }

    //  Return the decision node reached by following the given path from the root.
    private NdMB4DTExternalDecisionNode getDecisionNode(NdMB4DTExternalDecisionTree decisionTree, int[] path)
    {
	// The path lists child indices from the root, and an empty path returns the root itself. For
	// example, {1, 0} is the first child of the root's second child. An index outside a node's
	// children throws ArrayIndexOutOfBoundsException.
	NdMB4DTExternalDecisionNode decisionNode = decisionTree.getRootDecisionNode();
	for (int i = 0; i < path.length; i++)
	{
	    decisionNode = decisionNode.getSubDecisionNodes()[path[i]];
	}

	return decisionNode;
    }

    //  Retrieve the comments for the functional object with the given index.
    public String[] getFunctionalComments(int index) throws NdRuleExchangerException
    {
	NdMB4DTExternalDecisionTree decisionTree = getDecisionTree(index);
	return decisionTree.getComments();
    }

    //  Return the desired external name for the given functional object.
    public String getDesiredFunctionalName(int index) throws NdRuleExchangerException
    {
	// The desired name is the strategy's current alias. setActualFunctionalName writes the chosen
	// name back as the alias, so the table and the signature name follow it.
	return ((NdMB4DTDecisionTreeWizardEditContext)getEditContext()).getStrategyAlias(getSelectedStrategy(index));
    }

    //  Set the actual external name for the given functional object.
    public void setActualFunctionalName(int index, String actualName) throws NdRuleExchangerException
    {
	((NdMB4DTDecisionTreeWizardEditContext)getEditContext()).setStrategyAlias(getSelectedStrategy(index), actualName);
    }

    //  Return the return type of the function.
    public NdExternalTypeDescriptor getFunctionalReturnType(int index) throws NdRuleExchangerException
    {
	// Every decision tree returns the same output class, whatever the index.
	return ((NdMB4DTDecisionTreeWizardEditContext)getEditContext()).getOutputClass().getImplementationClass();
    }

    //  Return a complete method signature for the function.
    public NdExtendedExternalMethodSignature getFunctionalSignature(int index) throws NdRuleExchangerException
    {
	// This is the signature stored by validatePage for the selected strategy at this index.
	return ((NdMB4DTDecisionTreeWizardEditContext)getEditContext()).getStrategySignature(getSelectedStrategy(index));
    }

    //  This section deals with local variables for the given index.
    public int getLocalVariableCount(int index) throws NdRuleExchangerException
    {
	// No local variables, so the per-variable accessors below must never be called and assert if
	// they are.
	return 0;
    }

    //  Return the type of the given local variable.
    public NdExternalTypeDescriptor getLocalVariableType(int index, int var) throws NdRuleExchangerException
    {
	NdBaseObject.advAssert(false);
	return null;
    }

    //  Return the desired external name of the given local variable.
    public String getDesiredLocalVariableName(int index, int var) throws NdRuleExchangerException
    {
	NdBaseObject.advAssert(false);
	return null;
    }

    //  Set the actual external name of the given local variable.
    public void setActualLocalVariableName(int index, int var, String actualName) throws NdRuleExchangerException
    {
	NdBaseObject.advAssert(false);
    }

    //  Return an initial value for the given variable.
    public Object getLocalVariableInitialValue(int index, int var) throws NdRuleExchangerException
    {
	NdBaseObject.advAssert(false);
	return null;
    }

    //  This section deals with local objects for the given index.
    public int getLocalObjectCount(int index) throws NdRuleExchangerException
    {
	//  Each function has one local object, which is the output object.
	return 1;
    }

    //  Return the type of the given local object.
    public NdExternalTypeDescriptor getLocalObjectType(int index, int obj) throws NdRuleExchangerException
    {
	// getLocalObjectCount reports exactly one local object, so only 0 is valid.
	NdBaseObject.advAssert(obj == 0);
	return ((NdMB4DTDecisionTreeWizardEditContext)getEditContext()).getOutputClass().getImplementationClass();
    }

    //  Return the desired external name of the given local object.
    public String getDesiredLocalObjectName(int index, int obj) throws NdRuleExchangerException
    {
        NdBaseObject.advAssert(obj == 0);
        // The output object name is stored once in the context and shared by every index. Setting
        // it for one index changes it for all.
        return ((NdMB4DTDecisionTreeWizardEditContext)getEditContext()).getOutputName();
    }

    //  Set the actual external name of the given local object.
    public void setActualLocalObjectName(int index, int obj, String actualName) throws NdRuleExchangerException
    {
	// Only local object 0, the output object, exists.
	NdBaseObject.advAssert(obj == 0);
        ((NdMB4DTDecisionTreeWizardEditContext)getEditContext()).setOutputName(actualName);
    }

    //  Return the execution mode of the function.
    public int getFunctionalExecutionMode(int index) throws NdRuleExchangerException
    {
	return 0;
    }

    //  This section deals with local pattern variables for the given index.
    public int getLocalPatternCount(int index) throws NdRuleExchangerException
    {
	// No local patterns, so the per-pattern accessors below must never be called and assert if
	// they are.
	return 0;
    }

    //  Return the type of the given local pattern.
    public NdExternalTypeDescriptor getLocalPatternType(int index, int pat) throws NdRuleExchangerException
    {
	NdBaseObject.advAssert(false);
	return null;
    }

    //  Return the desired external name of the given local pattern.
    public String getDesiredLocalPatternName(int index, int pat) throws NdRuleExchangerException
    {
	NdBaseObject.advAssert(false);
	return null;
    }

    //  Set the actual external name of the given local pattern.
    public void setActualLocalPatternName(int index, int pat, String actualName) throws NdRuleExchangerException
    {
	NdBaseObject.advAssert(false);
    }

    //********************************************************************************************
    //*                                                                                          *
    //*                                Decision Tree Structure Methods                           *
    //*                                                                                          *
    //********************************************************************************************

    //  The path provides a route through the tree to the node.
    public int getLinkCount(int index, int[] path) throws NdRuleExchangerException
    {
	NdMB4DTExternalDecisionTree decisionTree = getDecisionTree(index);
	NdMB4DTExternalDecisionNode decisionNode = getDecisionNode(decisionTree, path);

	// The number of links equals the number of child nodes, so a leaf gives 0.
	return decisionNode.getSubDecisionNodes().length;
    }

    public NdRuleExchangerCondition[] getLinkCondition(int index,
						       int[] path,
						       int linkIndex) throws NdRuleExchangerException
    {
	NdMB4DTExternalDecisionTree decisionTree = getDecisionTree(index);
	NdMB4DTExternalDecisionNode decisionNode = getDecisionNode(decisionTree, path);

	// A link is identified with the child node it leads to. The link's condition is that child's
	// premises, and the link comment (see getLinkComment) is that child's comments.
	return decisionNode.getSubDecisionNodes()[linkIndex].getPremises();
    }

    public NdRuleExchangerStatement[] getNodeAction(int index, int[] path) throws NdRuleExchangerException
    {
	NdMB4DTExternalDecisionTree decisionTree = getDecisionTree(index);
	NdMB4DTExternalDecisionNode decisionNode = getDecisionNode(decisionTree, path);

	return decisionNode.getActions();
    }

    public String[] getNodeComment(int index, int[] path) throws NdRuleExchangerException
    {
	NdMB4DTExternalDecisionTree decisionTree = getDecisionTree(index);
	NdMB4DTExternalDecisionNode decisionNode = getDecisionNode(decisionTree, path);

	return decisionNode.getComments();
    }

    public String[] getLinkComment(int index, int[] path, int linkIndex) throws NdRuleExchangerException
    {
	NdMB4DTExternalDecisionTree decisionTree = getDecisionTree(index);
	NdMB4DTExternalDecisionNode decisionNode = getDecisionNode(decisionTree, path);

	return decisionNode.getSubDecisionNodes()[linkIndex].getComments();
    }

    //********************************************************************************************
    //*                                                                                          *
    //*                                  Import Wizard Pages                                     *
    //*                                                                                          *
    //********************************************************************************************

    //  A wizard page to allow the user to select the decision trees to be
    //  imported.
    private static class ImportStrategiesPage extends NdMB4DTBaseSource.SourceWizardPageBase
    {
        //*************************************************************************
	//*** Constructor
        //*************************************************************************

	//  Create the wizard pane to allow the user to specify the decision tree
	//  strategies that should be imported.
	ImportStrategiesPage(NdMB4DTDecisionTreeSource source)
	{
	    super(source, NdStrings.getString("MB4DTImportStrategyLabel"));

	    //  Our overall panel.
	    JPanel panel = new JPanel();
	    panel.setLayout(new BorderLayout());

	    //  Add another panel to hold the entire wizard page display.
	    JPanel mainPanel = new JPanel();
	    mainPanel.setLayout(new BorderLayout());

	    //  Now put the info panel into the northern position.
	    infoPanel = new NdMB4DTBaseSource.StrategyInfoPanel(getSource());
	    mainPanel.add("North", infoPanel);

	    //  Create the table to list all the available strategies.
	    strategiesTable = new StrategiesTable(source);
	    // With auto resize off, the widths from sizeColumn are kept as they are, and the scroll
	    // pane scrolls horizontally instead of squeezing the columns.
	    strategiesTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
	    JScrollPane spane = new JScrollPane(strategiesTable);
	    TitledBorder titledBorder = BorderFactory.createTitledBorder(NdStrings.getString("StrategiesPanelLabel"));
	    titledBorder.setTitleFont(NdDevFont.getFonts().getDefaultFont());
	    spane.setBorder(titledBorder);
	    mainPanel.add("Center", spane);

	    //  Option to include limit tests in the generated code.
	    includeLimitTestsChkBox = new JCheckBox(NdStrings.getString("MB4DTIncludeLimitTests"));
	    mainPanel.add("South", includeLimitTestsChkBox);

	    //  Add the main panel to the page.
	    panel.add("Center", mainPanel);
	    add(panel);
	}

        //*************************************************************************
	//*** Overridden Methods
        //*************************************************************************

	//  Reset the page and refresh its contents.
	public void initPage(Object builderContext)
	{
            // Reset on every entry, so Finish stays disabled until validatePage has run again for
            // the current selection.
            isPageValidated = false;
	    infoPanel.updateProjectLabel();
	    // Rows are rebuilt from the edit context, so strategy changes made on earlier pages show
	    // up.
	    strategiesTable.refresh();
	}

	//  Display the help topic for this page.
	public void showHelp()
	{
	    getSource().getBuilderContext().getHelpSystem().showTopic("MB4DT3");
	}

        //*************************************************************************
	//*** StrategiesTable
        //*************************************************************************

	//  Implementation of a table to hold the list of decision trees to be exchanged.
	private class StrategiesTable extends JTable implements StrategyColumns
	{
            //*************************************************************************
	    //*** Constructors
            //*************************************************************************

	    //  Create and initialize the table to display the decision tree information.
	    StrategiesTable(NdMB4DTDecisionTreeSource source)
	    {
		//  Remember the source for this table.
		this.source = source;

		//  Create the tables header string.
		Object[] HEADER = {
		    NdStrings.getString("StrategiesTableHeader"),
		    NdStrings.getString("StrategiesTableName"),
		    NdStrings.getString("StrategiesTableDecTreeAlias"),
		    NdStrings.getString("StrategiesTableDescription")
		};

		//  Create a table model with the header from the resource file.
		tableModel = new StrategiesTableModel(source, HEADER);

                //  Turn off reordering columns.
		getTableHeader().setReorderingAllowed(false);

		//  Install the renderer for table cells.
		StrategyCellRenderer renderer = new StrategyCellRenderer(source, this);
		// The model reports Object as every column's class, so this renderer draws all four
		// columns.
		setDefaultRenderer(Object.class, renderer);

		//  Set the table model.
		setModel(tableModel);

		//  Now setup the table columns.
		setAutoCreateColumnsFromModel(false);

		//  Install the editor for table cells.
		StrategyCellEditor editor = new StrategyCellEditor(source, this);
		// Like the renderer, this editor serves every column, but isCellEditable lets only the
		// alias column reach it.
		setDefaultEditor(Object.class, editor);

		//  Finally, fill the table with data.
		refresh();

		//  Add a mouse listener so that we can use this to update selection.
		addMouseListener(new StrategyClickListener(getSource(), this));
	    }

            //*************************************************************************
	    //*** Miscellaneous
            //*************************************************************************

	    //  Retrieve the requested text for the given cell.
	    protected String getCellText(NdDynObjObject strategy, int column)
	    {
		// The selection column has no text, since it is drawn as a checkbox. A property that fails
		// to read shows the exception text in its cell instead of stopping the painting.
		String text = "";

		switch (column)
		{
		    case COLUMN_SELECTED 	:
			break;

		    case COLUMN_NAME 	:
			try
			{
			    text = strategy.getPropertyValueAsString("Label");
			}
			catch (Exception ex)
			{
			    text = "" + ex;
			}
			break;

		    case COLUMN_ALIAS 	:
                        text = ((NdMB4DTDecisionTreeWizardEditContext)getSource().getEditContext()).getStrategyAlias(strategy);
			break;

		    case COLUMN_DESCRIPTION 	:
		    {
			// The description is a nested object whose "$value" property holds the text. A
			// strategy without one shows an empty cell.
			if (strategy.hasPropertyValue("DESCRIPTION"))
			{
			    try
			    {
				NdDynObjObject string = (NdDynObjObject)strategy.getPropertyValue("DESCRIPTION");
				text = string.getPropertyValueAsString("$value");
			    }
			    catch (Exception ex)
			    {
				text = "" + ex;
			    }
			}
		    }
		    break;

		    default				:
			NdBaseObject.advAssert(false);
		    break;
		}

		return text;
	    }

	    // size a given column to fit the cell values in all records
	    // or to the preferred width, whichever is bigger
	    protected void sizeColumn(int column, int preferredWidth, int minimumWidth)
	    {
		// The selection column keeps the widths it is given. Other columns grow to their widest
		// cell text, never below the minimum. For example, the name column has minimum 100 and
		// preferred 150. If the widest label measures 180, the preferred width becomes 180. If it
		// measures 90, the width stays 150.
		TableColumn tableColumn = getColumnModel().getColumn(column);

		int colWidth = preferredWidth;
		int colMin = minimumWidth;

		//  The selection column keeps its given widths.
		if (column != 0)
		{
		    // start from the minimum width
		    int maxWidth = colMin;

		    // compute the maximum width of the column by asking a
		    // label with each row's text for its preferred width
		    NdDynObjObject[] strategies = ((NdMB4DTDecisionTreeWizardEditContext)getSource().getEditContext()).getAllStrategies();

		    //  If there are too many rows to explore in detail, then we
		    //  will simply use the preferred column size.
		    if (strategies.length < 100)
		    {
			for (int i = 0; i < strategies.length; i++)
			{
			    NdDynObjObject strategy = strategies[i];

			    // Each label uses the table font, the same font the renderer applies, so the
			    // measured width matches the painted text.
			    JLabel label = new JLabel();
			    label.setFont(getFont());
			    String buffer = getCellText(strategy, column);
			    label.setText(buffer);
			    Dimension size = label.getPreferredSize();

			    if (size.width > maxWidth)
			    {
				maxWidth = size.width;
			    }
			}
		    }

		    if (maxWidth > colWidth) colWidth = maxWidth;
		}

		tableColumn.setMinWidth(colMin);
		tableColumn.setPreferredWidth(colWidth);
	    }

            //*************************************************************************
	    //*** Required Overrides
            //*************************************************************************

	    // Returns true if the specified cell can be modified by the user
	    public boolean isCellEditable(int row, int column)
	    {
		// The selection column is toggled by the click listener, not by editing.
		if (column == COLUMN_ALIAS) return true;
		return false;
	    }

            //*************************************************************************
	    //*** Table Updating
            //*************************************************************************

	    //  Fill the table with all available strategies.
	    void refresh()
	    {
		//  Fill the table with the current information.
		tableModel.setNumRows(0);
		// Rows are cleared just above, so repeated refreshes do not duplicate strategies.
		NdDynObjObject[] strategies = ((NdMB4DTDecisionTreeWizardEditContext)getSource().getEditContext()).getAllStrategies();
		for (int i = 0; i < strategies.length; ++i)
		{
		    NdDynObjObject strategy = strategies[i];

		    //  Create a row item containing several references to the given strategy.
		    Object[] rowItem = new Object[COLUMN_COUNT];
		    for (int j = 0; j < rowItem.length; ++j)
		    {
			// Every column of a row holds the same strategy object, not display text. The
			// renderer, the editor, the click listener and setValueAt all cast a cell back to
			// NdDynObjObject and choose what to show by column, so no cell may ever hold anything
			// else.
			rowItem[j] = strategy;
		    }
		    tableModel.addRow(rowItem);
		}

		//  Size the table columns so that data is completely visible.
		sizeColumn(COLUMN_SELECTED, SELECT_COLUMN_PREFERRED_WIDTH, SELECT_COLUMN_MINIMUM_WIDTH);
		// Columns are sized after the rows are filled. Sizing reads every strategy's cell text.
		sizeColumn(COLUMN_NAME, NAME_COLUMN_PREFERRED_WIDTH, NAME_COLUMN_MINIMUM_WIDTH);
		sizeColumn(COLUMN_ALIAS, ALIAS_COLUMN_PREFERRED_WIDTH, ALIAS_COLUMN_MINIMUM_WIDTH);
		sizeColumn(COLUMN_DESCRIPTION, DESCRIPTION_COLUMN_PREFERRED_WIDTH, DESCRIPTION_COLUMN_MINIMUM_WIDTH);
	    }

	    //  Return the source associated with this table.
	    protected NdMB4DTDecisionTreeSource getSource()
	    {
		return source;
	    }

            //*************************************************************************
	    //*** Data Members
            //*************************************************************************

            private NdMB4DTDecisionTreeSource source;
	    private DefaultTableModel tableModel;

            //*************************************************************************
	    //*** Constants
            //*************************************************************************

            private static final int SELECT_COLUMN_MINIMUM_WIDTH = 40;
            private static final int SELECT_COLUMN_PREFERRED_WIDTH = 40;

            private static final int NAME_COLUMN_MINIMUM_WIDTH = 100;
            private static final int NAME_COLUMN_PREFERRED_WIDTH = 150;

            private static final int ALIAS_COLUMN_MINIMUM_WIDTH = 100;
            private static final int ALIAS_COLUMN_PREFERRED_WIDTH = 150;

            private static final int DESCRIPTION_COLUMN_MINIMUM_WIDTH = 200;
            private static final int DESCRIPTION_COLUMN_PREFERRED_WIDTH = 250;

            private static final int DEFAULT_COLUMN_MINIMUM_WIDTH = 100;
	}

        //*************************************************************************
	//*** StrategyColumns
        //*************************************************************************

	// This is a group of numbers used to represent table columns
	interface StrategyColumns
	{
	    /**
	     * These are indices into both the model and the view. COLUMN_COUNT must equal the four
	     * headers built in StrategiesTable, since each row is sized by it.
	     */
	    public static final int COLUMN_COUNT 		= 4;

	    static final int COLUMN_SELECTED 		= 0;
	    static final int COLUMN_NAME 		= 1;
	    static final int COLUMN_ALIAS 		= 2;
	    static final int COLUMN_DESCRIPTION 	= 3;
	}

	//  A table model that stores edited alias text in the edit context.
	private static class StrategiesTableModel extends DefaultTableModel implements StrategyColumns
	{
            //*************************************************************************
	    //*** Constructor
            //*************************************************************************

	    StrategiesTableModel(NdMB4DTDecisionTreeSource source, Object[] header)
	    {
		// The model starts with zero rows. refresh adds them.
		super(header, 0);
		this.source = source;
	    }

            //*************************************************************************
	    //*** Required Overrides
            //*************************************************************************

	    //  Set an item at a particular location.  We have a special trick here
	    //  that allows us to put the alias text as a string.
	    public void setValueAt(Object value, int row, int col)
	    {
		// Only the alias column can be edited (see isCellEditable), so no other column should
		// reach this method.
		NdBaseObject.advAssert(col == COLUMN_ALIAS);

		// A String arrives when an alias edit is committed. It is stored as the strategy's alias
		// in the edit context and the cell keeps its strategy object. Only a strategy object is
		// written into the cell itself.
		if (value instanceof NdDynObjObject)
		{
		    super.setValueAt(value, row, col);
		}
		else if (value instanceof String)
		{
		    // This cast holds only because the String branch never overwrites the cell. The cell
		    // still holds the strategy that refresh put there.
		    NdDynObjObject strategy = (NdDynObjObject)getValueAt(row, col);
                    ((NdMB4DTDecisionTreeWizardEditContext)getSource().getEditContext()).setStrategyAlias(strategy, (String)value);
		}
		else
		{
		    NdBaseObject.advAssert(false);
		}
	    }

            //*************************************************************************
	    //*** Miscellaneous
            //*************************************************************************

	    //  Return the source associated with this model.
	    protected NdMB4DTDecisionTreeSource getSource()
	    {
		return source;
	    }

            //*************************************************************************
	    //*** Data Members
            //*************************************************************************

            private NdMB4DTDecisionTreeSource source;
	}

        //*************************************************************************
        //*** StrategyCellRenderer
        //*************************************************************************

	// Cell renderer for strategy information.
	private static class StrategyCellRenderer extends DefaultTableCellRenderer implements StrategyColumns
	{
            //*************************************************************************
	    //*** Constructor
            //*************************************************************************

	    StrategyCellRenderer(NdMB4DTDecisionTreeSource source, StrategiesTable table)
	    {
		this.source = source;
		this.table = table;
		// One checkbox is reused for every selection cell. Its text, font, background and state
		// are all set on each call, so nothing carries over between cells.
		checkBox = new JCheckBox("");
	    }

            //*************************************************************************
	    //*** Required Overrides
            //*************************************************************************

	    public Component getTableCellRendererComponent(JTable tble,
							   Object value,
							   boolean isSelected,
							   boolean hasFocus,
							   int row,
							   int column)
	    {
		//  Retrieve the strategy for this cell.
		NdDynObjObject strategy = (NdDynObjObject)value;
		String text = "";
		boolean selected = false;

		switch (column)
		{
		    case COLUMN_SELECTED 	:
			// Checkbox state comes from the edit context, not from the cell value.
			NdMB4DTDecisionTreeWizardEditContext context = (NdMB4DTDecisionTreeWizardEditContext)getSource().getEditContext();
			selected = context.isStrategySelected(strategy);
			break;

		    case COLUMN_NAME 	:
			text = getStrategiesTable().getCellText(strategy, COLUMN_NAME);
			break;

		    case COLUMN_ALIAS 	:
			text = getStrategiesTable().getCellText(strategy, COLUMN_ALIAS);
			break;

		    case COLUMN_DESCRIPTION 	:
			text = getStrategiesTable().getCellText(strategy, COLUMN_DESCRIPTION);
			break;

		    default				:
			NdBaseObject.advAssert(false);
		    break;
		}

		//  Retrieve the appropriate cell renderer.
		JComponent label = null;
		switch (column)
		{
		    case COLUMN_SELECTED :
		    {
			//  Adjust the checkbox parameters and return it as the cell renderer.
			checkBox.setText(text);
			checkBox.setIcon(null);
			checkBox.setFont(tble.getFont());
			checkBox.setBackground(tble.getBackground());
			checkBox.setSelected(selected);
			label = checkBox;
		    }
		    break;

		    case COLUMN_NAME :
		    case COLUMN_ALIAS :
		    case COLUMN_DESCRIPTION :
		    {
			//  Adjust the label parameters and return it as the cell renderer.
			JLabel lbl = (JLabel)super.getTableCellRendererComponent(tble,
										 value,
										 isSelected,
										 hasFocus,
										 row,
										 column);
			lbl.setText(text);
			lbl.setIcon(null);
			lbl.setFont(tble.getFont());
			label = lbl;
		    }
		    break;

		    default				:
			NdBaseObject.advAssert(false);
		    break;
		}

		return label;
	    }

            //*************************************************************************
	    //*** Miscellaneous
            //*************************************************************************

	    //  Return the source associated with this renderer.
	    protected NdMB4DTDecisionTreeSource getSource()
	    {
		return source;
	    }

	    //  Return the table associated with this renderer.
	    protected StrategiesTable getStrategiesTable()
	    {
		return table;
	    }

            //*************************************************************************
	    //*** Data Members
            //*************************************************************************

	    private NdMB4DTDecisionTreeSource source;
	    private StrategiesTable table;
	    private JCheckBox checkBox;
	}

        //*************************************************************************
        //*** StrategyCellEditor
        //*************************************************************************

	private static class StrategyCellEditor extends DefaultCellEditor implements TableCellEditor, StrategyColumns
	{
            //*************************************************************************
	    //*** Constructor
            //*************************************************************************

	    StrategyCellEditor(NdMB4DTDecisionTreeSource source, StrategiesTable table)
	    {
		// The single text field is reused for every edit. The text it holds when editing stops
		// comes back to setValueAt as a String.
		super(new JTextField());
		this.source = source;
		this.table = table;
	    }

            //*************************************************************************
	    //*** Required Overrides
            //*************************************************************************

	    // Return the text field used to edit the alias column
	    public Component getTableCellEditorComponent(JTable tble,
							 Object value,
							 boolean isSelected,
							 int row,
							 int column)
	    {
		//  Retrieve the strategy for this cell.
		NdDynObjObject strategy = (NdDynObjObject)value;
		String text = "";

		switch (column)
		{
		    case COLUMN_ALIAS 	:
			text = getStrategiesTable().getCellText(strategy, COLUMN_ALIAS);
			break;

		    default				:
			NdBaseObject.advAssert(false);
			break;
		}

		//  Retrieve the appropriate cell editor.
		JTextField edit = null;
		switch (column)
		{
		    case COLUMN_ALIAS :
		    {
			//  Retrieve the field and update its properties.
			JTextField textfield = (JTextField)getComponent();
			// The field starts from the current alias so an edit begins from it.
			textfield.setText(text);
			textfield.setFont(tble.getFont());
			edit = textfield;
		    }
		    break;

		    default				:
			NdBaseObject.advAssert(false);
		    break;
		}

		return edit;
	    }

            //*************************************************************************
	    //*** Miscellaneous
            //*************************************************************************

	    //  Return the source associated with this editor.
	    protected NdMB4DTDecisionTreeSource getSource()
	    {
		return source;
	    }

	    //  Return the table associated with this editor.
	    protected StrategiesTable getStrategiesTable()
	    {
		return table;
	    }

            //*************************************************************************
	    //*** Data Members
            //*************************************************************************

	    private NdMB4DTDecisionTreeSource source;
	    private StrategiesTable table;
	}

        //*************************************************************************
        //*** StrategyClickListener
        //*************************************************************************

	//  Simple mouse adapter that toggles the selection of a strategy when
	//  its selection column is clicked.
	private static class StrategyClickListener extends MouseAdapter implements StrategyColumns
	{
            //*************************************************************************
	    //*** Constructor
            //*************************************************************************

	    StrategyClickListener(NdMB4DTDecisionTreeSource source, StrategiesTable table)
	    {
		this.source = source;
		this.table = table;
	    }

            //*************************************************************************
	    //*** Overridden MouseAdapter Methods
            //*************************************************************************

	    public void mousePressed(MouseEvent event)
	    {
		// Selection is toggled here rather than through a cell editor, because isCellEditable
		// refuses the selection column.
		int row = getStrategiesTable().rowAtPoint(event.getPoint());
		int column = getStrategiesTable().columnAtPoint(event.getPoint());
		// rowAtPoint returns -1 below the last row, so clicks there are ignored. Column headers
		// cannot be reordered, so the view column from columnAtPoint is also the model column.
		if (row >= 0 && column == COLUMN_SELECTED)
		{
		    // Any column would return the same strategy here, since every cell of a row holds it.
		    NdDynObjObject strategy = (NdDynObjObject)getStrategiesTable().getValueAt(row, COLUMN_SELECTED);

		    //  Update the selection state for this strategy.
		    boolean selected = ((NdMB4DTDecisionTreeWizardEditContext)getSource().getEditContext()).isStrategySelected(strategy);
		    ((NdMB4DTDecisionTreeWizardEditContext)getSource().getEditContext()).setStrategySelected(strategy, !selected);

		    //  Prompt a repaint of this row.
		    TableModelEvent modelEvent = new TableModelEvent(getStrategiesTable().getModel(), row, row, 0);
		    getStrategiesTable().tableChanged(modelEvent);

		    //  Make sure we do not respond to this request again.
		    event.consume();
		}
	    }

            //*************************************************************************
	    //*** Miscellaneous
            //*************************************************************************

	    //  Return the source associated with this listener.
	    protected NdMB4DTDecisionTreeSource getSource()
	    {
		return source;
	    }

	    //  Return the table associated with this listener.
	    protected StrategiesTable getStrategiesTable()
	    {
		return table;
	    }

            //*************************************************************************
	    //*** Data Members
            //*************************************************************************

	    private NdMB4DTDecisionTreeSource source;
	    private StrategiesTable table;

	}

        //*************************************************************************
        //*** Wizard Processing
        //*************************************************************************

	public boolean validatePage(Object builderContext)
	{
            //  Store whether limit tests are included in the generated code.
            ((NdMB4DTDecisionTreeWizardEditContext)getSource().getEditContext()).setIncludeLimitTests(includeLimitTestsChkBox.isSelected());

            // Stores the limit test option, then registers a decision tree and a method signature
            // for each selected strategy. Later accessors such as getDecisionTree and
            // getFunctionalSignature find them by strategy. With nothing selected, nothing is
            // registered.
            NdDynObjObject[] strategies = ((NdMB4DTDecisionTreeWizardEditContext)getSource().getEditContext()).getAllStrategies();
            for (int i = 0; i < strategies.length; ++i)
            {
                NdDynObjObject strategy = strategies[i];

                if (((NdMB4DTDecisionTreeWizardEditContext)getSource().getEditContext()).isStrategySelected(strategy))
                {
                    // Create and register a decision tree for the given strategy.
                    NdMB4DTExternalDecisionTree decisionTree = new NdMB4DTExternalDecisionTree((NdMB4DTDecisionTreeSource)getSource(), strategy);
                    ((NdMB4DTDecisionTreeWizardEditContext)getSource().getEditContext()).setStrategySignature(strategy, new StrategyMethodSignature((NdMB4DTDecisionTreeSource)getSource(), strategy));
                    ((NdMB4DTDecisionTreeWizardEditContext)getSource().getEditContext()).addDecisionTree(decisionTree);
                }
            }

	    // Turns Finish on only after validation. initPage turns it off again each time the page is
	    // entered.
	    isPageValidated = true;
	    return true;
	}

	protected boolean isFinishEnabled(Object builderContext, boolean pageIsLast)
	{
	    // Stays false until validatePage succeeds after the latest initPage.
	    return isPageValidated;
	}

        //*************************************************************************
	//*** Data Members
        //*************************************************************************
        private NdMB4DTBaseSource.StrategyInfoPanel infoPanel;
        private StrategiesTable strategiesTable;
        /**
         * Starts false, so Finish is off until the page is first validated.
         */
        private boolean isPageValidated = false;
        private JCheckBox includeLimitTestsChkBox;
    }

    //  A wizard page to allow the user to verify the decision trees to be
    //  imported.
    private static class ImportSummaryPage extends NdMB4DTBaseSource.SourceWizardPageBase
    {
        //*************************************************************************
	//*** Constructor
        //*************************************************************************

	//  Create the wizard pane that summarises the import.
	ImportSummaryPage(NdMB4DTDecisionTreeSource source)
	{
	    super(source, NdStrings.getString("MB4DTImportSummaryLabel"));

	    //  This panel is not used.
	    JPanel panel = new JPanel();
	    panel.setLayout(new BorderLayout());

	    //  Panel to hold the entire wizard page display.
	    JPanel mainPanel = new JPanel();
	    mainPanel.setLayout(new BorderLayout());

            //  Introduction Label String
            NdLabel introductionLabel = new NdLabel(NdStrings.getString("MB4DTImportSummaryText"));

            //  Panel to display the build report.
            reportPane = new JEditorPane();
            reportPane.setEditable(false);
            JScrollPane scrollPane = new JScrollPane(reportPane);
            mainPanel.add("North", introductionLabel);
            mainPanel.add("Center", scrollPane);

	    add(mainPanel);
	}

        //*************************************************************************
	//*** Miscellaneous
        //*************************************************************************

        //  Build the HTML report for the report pane.
        private void buildReport()
        {
            final String NEWLINE = "\n";

            StringBuffer text = new StringBuffer();

            text.append("<HTML>" + NEWLINE);
            text.append("<HEAD>" + NEWLINE);
            text.append("<TITLE>untitled</TITLE>" + NEWLINE);
            text.append("</HEAD>" + NEWLINE);

	    text.append("<B>");
	    text.append(NdStrings.getString("DecTreesImportReportTitle"));
	    text.append("</B>");

	    text.append("<UL>");
	    try
	    {
		// The report lists only selected strategies, in the same order the functional indices use.
		int functionalCount = ((NdMB4DTDecisionTreeSource)getSource()).getFunctionalCount();
		for (int i = 0; i < functionalCount; ++i)
		{
		    text.append("<LI>");
		    text.append(NdStrings.formatTwo("DecTreeImportReport", ((NdMB4DTDecisionTreeSource)getSource()).getDesiredFunctionalName(i), "0"));

		    text.append("<UL>");

		    text.append("<LI>");
		    text.append(NdStrings.formatOne("DecTreeImportArgReport", ((NdMB4DTDecisionTreeWizardEditContext)getSource().getEditContext()).getInputClassName()));

		    text.append("<LI>");
		    text.append(NdStrings.formatOne("DecTreeImportRetReport", ((NdMB4DTDecisionTreeWizardEditContext)getSource().getEditContext()).getOutputClassName()));

		    text.append("</UL>");
		}
	    }
	    catch (Exception ex)
	    {
		//  Errors are ignored; the report lists what was built so far.
	    }
	    text.append("</UL>");

	    text.append("<P>");
	    text.append("<B>");
	    text.append(NdStrings.getString("ClassesImportReportTitle"));
	    text.append("</B>");

	    text.append("<UL>");
	    text.append("<LI>");
	    text.append(NdStrings.formatOne("ClassesImportClassReport", ((NdMB4DTDecisionTreeWizardEditContext)getSource().getEditContext()).getInputClassName()));

	    text.append("<UL>");
            NdDynObjObject[] variables = ((NdMB4DTDecisionTreeWizardEditContext)getSource().getEditContext()).getAllVariables();
	    for (int j = 0; j < variables.length; ++j)
	    {
		NdDynObjObject variable = variables[j];
		// Input and output membership are checked separately, so one variable can be listed under
		// both classes.
		if (((NdMB4DTDecisionTreeWizardEditContext)getSource().getEditContext()).isVariableInput(variable))
		{
                    String variableType = ((NdMB4DTDecisionTreeWizardEditContext)getSource().getEditContext()).getVariableType(variable);

		    text.append("<LI>");
		    text.append(NdSrlGenStrings.formatWithTwoArgs("mb4dt", "ClassesImportVariableReport", variableType,
                                                                                                  ((NdMB4DTDecisionTreeWizardEditContext)getSource().getEditContext())
                                                                                                      .getVariableAlias(variable)));
		}
	    }
	    text.append("</UL>");

	    text.append("<LI>");
	    text.append(NdStrings.formatOne("ClassesImportClassReport", ((NdMB4DTDecisionTreeWizardEditContext)getSource().getEditContext()).getOutputClassName()));

	    text.append("<UL>");
	    for (int k = 0; k < variables.length; ++k)
	    {
		NdDynObjObject variable = variables[k];
		if (((NdMB4DTDecisionTreeWizardEditContext)getSource().getEditContext()).isVariableOutput(variable))
		{
                    String variableType = ((NdMB4DTDecisionTreeWizardEditContext)getSource().getEditContext()).getVariableType(variable);

		    text.append("<LI>");
		    text.append(NdSrlGenStrings.formatWithTwoArgs("mb4dt", "ClassesImportVariableReport", variableType,
                                                                                                  ((NdMB4DTDecisionTreeWizardEditContext)getSource().getEditContext())
                                                                                                      .getVariableAlias(variable)));
		}
	    }
	    text.append("</UL>");

            text.append("<P>");
            text.append("</HTML>");

            //  Set the content type and the text of the report pane
            reportPane.setContentType("text/html");
            // The content type is set first so the text is parsed as HTML rather than shown as
            // plain text.
            reportPane.setText(text.toString());
        }

        //*************************************************************************
	//*** Overridden Methods
        //*************************************************************************

	//  Rebuild the report.
	public void initPage(Object builderContext)
	{
	    // Rebuilt on every entry so the report reflects the current selection and aliases.
	    buildReport();
	}

	//  No further validation is needed on this page.
	public boolean validatePage(Object builderContext)
	{
	    return true;
	}

	//  Display the help topic for this page.
	public void showHelp()
	{
	    getSource().getBuilderContext().getHelpSystem().showTopic("MB4DT4");
	}

	//  Finish is always enabled on the summary page.
	protected boolean isFinishEnabled(Object builderContext, boolean pageIsLast)
	{
	    // The summary page never blocks Finish.
	    return true;
	}

        //*************************************************************************
	//*** Data Members
        //*************************************************************************

        private JEditorPane reportPane;
    }
}
