/*
 * Supplies ruleset definitions to a rule exchanger by letting the user pick strategies in a
 * wizard, then answering the exchanger's index-based queries from the shared edit context. The
 * inherited wizard gets two more pages: a strategy selection page and a summary page. The
 * selection page's validatePage builds one NdMB4DTExternalRuleset and one StrategySignature for
 * each checked strategy and registers both with the edit context. Each exchanger call takes a
 * functional index; selectedStrategy maps it to the index-th checked strategy, and selectedRuleset
 * finds the ruleset registered for that strategy. The rule, comment and signature queries
 * therefore rely on the strategies page having been validated first.
 */
package com.quarilix.devtools.extensions.exchange.mb4dt;

import com.quarilix.devtools.extensions.exchange.NdSrlGenStrings;
import com.quarilix.devtools.extensions.exchange.base.NdRuleExchangerBaseWizardPage;
import com.quarilix.devtools.extensions.exchange.base.NdRuleExchangerCondition;
import com.quarilix.devtools.extensions.exchange.base.NdRuleExchangerException;
import com.quarilix.devtools.extensions.exchange.base.NdRuleExchangerRuleSetSource;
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
 * Implements the exchanger's ruleset-source contract on top of the object-model source. Every
 * piece of state, including the strategy selection, aliases, signatures and rulesets, lives in the
 * edit context rather than in fields of this class.
 */
public class NdMB4DTRulesetSource extends NdMB4DTObjectModelSource implements NdRuleExchangerRuleSetSource
{
    //-----------------------------------------------------------------
    // Contructors/Destructors
    //-----------------------------------------------------------------

    public NdMB4DTRulesetSource(NdMB4DTRulesetSourceFactory factory)
    {
        // The factory is passed straight up; the edit context is created through
        // createEditContext, which this class overrides.
        super(factory);
    }


    //-----------------------------------------------------------------
    // Strategy Signature
    //-----------------------------------------------------------------

    private static class StrategySignature extends Object implements NdExtendedExternalMethodSignature
    {

        //-----------------------------------------------------------------
        // Member Variables
        //-----------------------------------------------------------------
        private NdMB4DTRulesetSource source;
        /**
         * The strategy this signature describes; it is also the key used to look up the alias in
         * getName.
         */
        private NdDynObjObject strategy;
        /**
         * Always holds exactly one parameter, built in the constructor from the edit context's
         * input argument name and input class.
         */
        private NdExternalParameter[] parameters;
        /**
         * Parallel to parameters, one entry per parameter; the single entry is null, meaning that
         * parameter has no comment.
         */
        private String[] parameterComments;

        //-----------------------------------------------------------------
        // Contructors/Destructors
        //-----------------------------------------------------------------

        protected StrategySignature (NdMB4DTRulesetSource source, NdDynObjObject strategy)
        {
            // The edit context is read through getSource(), so the source field must be assigned
            // before the parameter array is built.
            super();

            this.source = source;
            this.strategy = strategy;

            // The cast assumes the source's edit context was made by createEditContext, which
            // always returns the ruleset edit context.
            NdMB4DTRulesetWizardEditContext editContext =
                (NdMB4DTRulesetWizardEditContext)getSource().getEditContext();
            // Each strategy function takes a single argument: the input object, named by the edit
            // context and typed by the input class's implementation type.
            this.parameters = new NdExternalParameter[1];
            this.parameters[0] = new NdExternalParameterBase(
                editContext.getInputArgumentName(),
                editContext.getInputClass().getImplementationClass());
            // The comment array is kept the same length as the parameter array so that callers can
            // index the two together.
            this.parameterComments = new String[1];
            this.parameterComments[0] = null;
        }


        //-----------------------------------------------------------------
        // Accessors
        //-----------------------------------------------------------------

        protected NdMB4DTRulesetSource getSource()
        {
            // The owning source; its edit context supplies both the parameter data and the alias.
            return this.source;
        }

        /**
         * The name is looked up afresh on every call rather than stored. A later
         * setActualFunctionalName that changes the alias is therefore reflected here.
         */
        public String getName()
        {
            return ((NdMB4DTRulesetWizardEditContext)getSource().getEditContext()).getStrategyAlias(strategy);
        }

        public NdExternalParameter[] getParameters()
        {
            // The internal array is returned directly, not a copy.
            return this.parameters;
        }

        /**
         * Builds a new array on each call from the parameters' own names, so it has the same
         * length and order as getParameters.
         */
        public String[] getParameterNames()
        {
            String[] names = new String[this.parameters.length];
            for (int i=0; i < names.length; i++)
            {
                names[i] = this.parameters[i].getName();
            }
            return names;
        }

        /**
         * Holds one null entry, matching the single parameter.
         */
        public String[] getParameterComments()
        {
            return this.parameterComments;
        }

    } /* end of class StrategySignature */

    //-----------------------------------------------------------------
    // NdMB4DTBaseSource Abstract Methods Implementations
    //-----------------------------------------------------------------

    protected NdMB4DTBaseWizardEditContext createEditContext()
    {
        // Each ruleset source gets its own ruleset edit context. Every cast to
        // NdMB4DTRulesetWizardEditContext in this class depends on this override.
        return new NdMB4DTRulesetWizardEditContext(this);
    }

    /**
     * Adds the strategy selection page first and the summary page after it. The summary reads
     * rulesets and aliases that the selection page's validatePage sets up.
     */
    protected void addEndPages(WizardPanel panel) throws NdRuleExchangerException
    {
        BasePage page;

        // StrategiesPage builds the rulesets and signatures when it is validated, and the later
        // exchanger queries need them.
        page = new StrategiesPage(this);
        panel.addPage(page);

        // SummaryPage rebuilds its report each time it is shown, so it reflects any selection made
        // on the page before it.
        page = new SummaryPage(this);
        panel.addPage(page);
    }

    //-----------------------------------------------------------------
    // From NdRuleExchangerRuleSetSource
    //-----------------------------------------------------------------

    public int getFunctionalCount() throws NdRuleExchangerException
    {
        // Counts the strategies that are currently checked, in getAllStrategies order. This is the
        // valid range 0..count-1 for every index argument below.
        int selectionCount = 0;
        NdDynObjObject strategies[] =
            ((NdMB4DTRulesetWizardEditContext)getEditContext()).getAllStrategies();
        for (int i=0; i < strategies.length; i++)
        {
            // Selection state lives in the edit context; the table's check column toggles it
            // through the mouse listener.
            if (((NdMB4DTRulesetWizardEditContext)getEditContext()).isStrategySelected(strategies[i]))
            {
                selectionCount++;
            }
        }
        return selectionCount;
    }

    /**
     * Maps a functional index to the index-th checked strategy. For example, if the strategies are
     * A, B and C with only A and C checked, index 0 gives A and index 1 gives C.
     */
    private NdDynObjObject selectedStrategy(int index)
    {
        NdDynObjObject selectedStrategy = null;
        int selectionCount = 0;
        NdDynObjObject strategies[] =
            ((NdMB4DTRulesetWizardEditContext)getEditContext()).getAllStrategies();
        // The loop does not stop at the match; it keeps counting so that later checked strategies
        // still advance selectionCount.
        for (int i=0; i < strategies.length; i++)
        {
            if (((NdMB4DTRulesetWizardEditContext)getEditContext()).isStrategySelected(strategies[i]))
            {
                // Only the checked strategy whose position among checked strategies equals index
                // is taken.
                if (selectionCount == index)
                {
                    selectedStrategy = strategies[i];
                }
                selectionCount++;
            }
        }

        // An index at or beyond getFunctionalCount leaves no match, and this assertion reports it.
        NdBaseObject.advAssert(selectedStrategy != null);

        return selectedStrategy;
    }

    /**
     * Finds the ruleset that StrategiesPage.validatePage registered for the index-th checked
     * strategy. If no registered ruleset matches that strategy, the result is null.
     */
    private NdMB4DTExternalRuleset selectedRuleset(int index)
    {
        NdDynObjObject strategy = selectedStrategy(index);

        // Rulesets are matched by strategy equality, not by position, so their order in the edit
        // context does not have to follow the selection order.
        NdMB4DTExternalRuleset[] rulesets =
            ((NdMB4DTRulesetWizardEditContext)getEditContext()).getRulesets();
        NdMB4DTExternalRuleset selectedRuleset = null;
        for (int i=0; i < rulesets.length; i++)
        {
            // The first matching ruleset wins because of the break; any later ruleset for the same
            // strategy is ignored.
            if (rulesets[i].getStrategy().equals(strategy))
            {
                selectedRuleset = rulesets[i];
                break;
            }
        }

        return selectedRuleset;
    }

    public String[] getFunctionalComments(int index) throws NdRuleExchangerException
    {
        // Comments come from the ruleset object, not from the strategy's description property
        // shown in the table.
        return selectedRuleset(index).getComments();
    }

    /**
     * The desired name is the strategy's current alias, which the user may have edited in the
     * table's alias column.
     */
    public String getDesiredFunctionalName(int index) throws NdRuleExchangerException
    {
        return
            ((NdMB4DTRulesetWizardEditContext)getEditContext()).getStrategyAlias(
                selectedStrategy(index));
    }

    /**
     * Writes the name the exchanger actually used back as the alias. Both
     * StrategySignature.getName and the summary report then show that name.
     */
    public void setActualFunctionalName(int index, String name) throws NdRuleExchangerException
    {
        ((NdMB4DTRulesetWizardEditContext)getEditContext()).setStrategyAlias(selectedStrategy(index), name);
    }

    /**
     * Every functional returns the same type, the output class's implementation type; the index is
     * not used.
     */
    public NdExternalTypeDescriptor getFunctionalReturnType(int index) throws NdRuleExchangerException
    {
        return ((NdMB4DTRulesetWizardEditContext)getEditContext()).getOutputClass().getImplementationClass();
    }

    /**
     * Returns the signature stored by validatePage for this strategy, which is a StrategySignature
     * with one input parameter.
     */
    public NdExtendedExternalMethodSignature getFunctionalSignature(int index) throws NdRuleExchangerException
    {
        return ((NdMB4DTRulesetWizardEditContext)getEditContext()).getStrategySignature(
            selectedStrategy(index));
    }

    /**
     * No functional declares local variables, so the four local-variable accessors below are never
     * expected to be reached and assert if they are.
     */
    public int getLocalVariableCount(int index) throws NdRuleExchangerException
    {
        return 0;
    }

    public NdExternalTypeDescriptor getLocalVariableType(int index, int varIndex) throws NdRuleExchangerException
    {
        // Reached only if a caller ignores the zero count from getLocalVariableCount.
        NdBaseObject.advAssert(false);
        return null;
    }

    public String getDesiredLocalVariableName(int index, int varIndex) throws NdRuleExchangerException
    {
        NdBaseObject.advAssert(false);
        return null;
    }

    public void setActualLocalVariableName(int index, int varIndex, String name) throws NdRuleExchangerException
    {
        NdBaseObject.advAssert(false);
    }

    public Object getLocalVariableInitialValue(int index, int varIndex) throws NdRuleExchangerException
    {
        NdBaseObject.advAssert(false);
        return null;
    }

    /**
     * Each functional has exactly one local object, the output object; objectIndex 0 is the only
     * valid index in the three accessors below.
     */
    public int getLocalObjectCount(int index) throws NdRuleExchangerException
    {
        return 1;
    }

    public NdExternalTypeDescriptor getLocalObjectType(int index, int objectIndex) throws NdRuleExchangerException
    {
        NdBaseObject.advAssert(objectIndex == 0);
        // The local object has the same type as the functional's return type.
        return ((NdMB4DTRulesetWizardEditContext)getEditContext()).getOutputClass().getImplementationClass();
    }

    public String getDesiredLocalObjectName(int index, int objectIndex) throws NdRuleExchangerException
    {
        NdBaseObject.advAssert(objectIndex == 0);
        // The output name is shared by all functionals, because it is stored once in the edit
        // context rather than per strategy.
        return ((NdMB4DTRulesetWizardEditContext)getEditContext()).getOutputName();
    }

    /**
     * Renaming the output object here renames it for every functional, since there is only one
     * output name.
     */
    public void setActualLocalObjectName(int index, int objectIndex, String name) throws NdRuleExchangerException
    {
        NdBaseObject.advAssert(objectIndex == 0);
        ((NdMB4DTRulesetWizardEditContext)getEditContext()).setOutputName(name);
    }

    /**
     * Every functional reports execution mode 0, whatever the index.
     */
    public int getFunctionalExecutionMode(int index) throws NdRuleExchangerException
    {
        return 0;
    }

    /**
     * No local patterns are declared; the three pattern accessors below assert if called.
     */
    public int getLocalPatternCount(int index) throws NdRuleExchangerException
    {
        return 0;
    }

    public NdExternalTypeDescriptor getLocalPatternType(int index, int patternIndex) throws NdRuleExchangerException
    {
        NdBaseObject.advAssert(false);
        return null;
    }

    public String getDesiredLocalPatternName(int index, int patternIndex) throws NdRuleExchangerException
    {
        NdBaseObject.advAssert(false);
        return null;
    }

    public void setActualLocalPatternName(int index, int patternIndex, String name) throws NdRuleExchangerException
    {
        NdBaseObject.advAssert(false);
    }

    /**
     * Delegates to the ruleset found for this index. The strategies page must already have been
     * validated, or there is no ruleset to ask.
     */
    public int getRuleCount(int index) throws NdRuleExchangerException
    {
        return selectedRuleset(index).getRuleCount();
    }

    /**
     * Every rule accessor in this class resolves the rule through the ruleset for the given index.
     */
    private NdMB4DTExternalRule selectedRule(int index, int ruleIndex)
    {
        return selectedRuleset(index).getNthRule(ruleIndex);
    }

    /**
     * The ruleset lookup is repeated for each rule query, a linear scan over both the strategies
     * and the rulesets.
     */
    public String getDesiredRuleName(int index, int ruleIndex) throws NdRuleExchangerException
    {
        return selectedRuleset(index).getNthRule(ruleIndex).getName();
    }

    /**
     * Stores the name the exchanger chose on the rule object itself.
     */
    public void setActualRuleName(int index, int ruleIndex, String name) throws NdRuleExchangerException
    {
        selectedRuleset(index).getNthRule(ruleIndex).setName(name);
    }

    /**
     * All rules report priority 0.
     */
    public int getRulePriority(int index, int ruleIndex) throws NdRuleExchangerException
    {
        return 0;
    }

    public String[] getRuleComment(int index, int ruleIndex) throws NdRuleExchangerException
    {
        return selectedRuleset(index).getNthRule(ruleIndex).getComments();
    }

    /**
     * Premises, then-actions and else-actions are all built by the rule object; this class only
     * routes the index pair to it.
     */
    public NdRuleExchangerCondition[] getRulePremises(int index, int ruleIndex) throws NdRuleExchangerException
    {
        return selectedRuleset(index).getNthRule(ruleIndex).getPremises();
    }

    public NdRuleExchangerStatement[] getRuleThenActions(int index, int ruleIndex) throws NdRuleExchangerException
    {
        return selectedRuleset(index).getNthRule(ruleIndex).getThenActions();
    }

    public NdRuleExchangerStatement[] getRuleElseActions(int index, int ruleIndex) throws NdRuleExchangerException
    {
        return selectedRuleset(index).getNthRule(ruleIndex).getElseActions();
    }

    //-----------------------------------------------------------------
    // Base Wizard Page
    //-----------------------------------------------------------------

    private static class BasePage extends NdRuleExchangerBaseWizardPage
    {
        //-----------------------------------------------------------------
        // Member Variables
        //-----------------------------------------------------------------
        private NdMB4DTRulesetSource source;

        //-----------------------------------------------------------------
        // Contructors/Destructors
        //-----------------------------------------------------------------

        protected BasePage (NdMB4DTRulesetSource source, String pageName)
        {
            // The page name is shown as the wizard page title.
            super(pageName);
            // Gives every page access to the source and, through it, to the shared edit context
            // and builder context.
            this.source = source;
        }


        //-----------------------------------------------------------------
        // Accessors
        //-----------------------------------------------------------------

        protected NdMB4DTRulesetSource getSource()
        {
            return source;
        }

        /**
         * Lets a page be moved onto another source after construction.
         */
        protected void setSource(NdMB4DTRulesetSource source)
        {
            this.source = source;
        }

        public Dimension getPreferredSize()
        {
            // Fixed preferred size for every page of this wizard.
            return new Dimension(450, 500);   //*** magic numbers
        }

    } /* end of class BasePage */


    //-----------------------------------------------------------------
    // Strategies Page
    //-----------------------------------------------------------------

    private static class StrategiesPage extends BasePage
    {
        //-----------------------------------------------------------------
        // Member Variables
        //-----------------------------------------------------------------
        private StrategiesTable table;
        /**
         * Shows project details above the table; it is refreshed in initPage.
         */
        private NdMB4DTBaseSource.StrategyInfoPanel infoPanel;
        /**
         * Its state is copied into the edit context only when the page validates, not on each
         * click.
         */
        private JCheckBox includeLimitTestsBox;
        /**
         * False until validatePage has run since the page was last shown, so Finish stays off
         * until the rulesets exist.
         */
        private boolean finishEnabled = false;

        //-----------------------------------------------------------------
        // Contructors/Destructors
        //-----------------------------------------------------------------

        StrategiesPage (NdMB4DTRulesetSource source)
        {
            // The label is resolved through NdStrings, so its text comes from the string
            // resources.
            super(source, NdStrings.getString("MB4DTImportStrategyLabel")); //*** resource

            // mainPanel uses BorderLayout: info panel on top, strategy table in the centre,
            // limit-tests checkbox at the bottom.
            JPanel mainPanel = new JPanel();
            mainPanel.setLayout(new BorderLayout());
            JPanel restPanel = new JPanel();
            restPanel.setLayout(new BorderLayout());

            // The base source's StrategyInfoPanel is reused here and given this page's source.
            infoPanel = new NdMB4DTBaseSource.StrategyInfoPanel(getSource());
            mainPanel.add("North", infoPanel);

            table = new StrategiesTable(source);
            // Auto-resize is off so that the widths set by sizeColumn are kept and a horizontal
            // scroll bar appears when the columns are wider than the view.
            table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
            JScrollPane scrollPane = new JScrollPane(table);
            TitledBorder border = BorderFactory.createTitledBorder(
                                                               NdStrings.getString("StrategiesPanelLabel")); //*** resource
            // The border title uses the tool's default font so that it matches the other labels.
            border.setTitleFont(NdDevFont.getFonts().getDefaultFont());
            scrollPane.setBorder(border);
            mainPanel.add("Center", scrollPane);

            includeLimitTestsBox =
                new JCheckBox(NdStrings.getString("MB4DTIncludeLimitTests")); //*** resource
            mainPanel.add("South", includeLimitTestsBox);

            // restPanel only wraps mainPanel in its centre, so the whole content stretches within
            // the page.
            restPanel.add("Center", mainPanel);
            add(restPanel);
        }


        //-----------------------------------------------------------------
        // Accessors
        //-----------------------------------------------------------------

        public void showHelp ()
        {
            // Opens a fixed help topic through the builder context's help handler.
            getSource().getBuilderContext().getHelpHandler().showTopic("MB4DT3"); //*** constant
        }


        //-----------------------------------------------------------------
        // Mutators
        //-----------------------------------------------------------------

        public void initPage (Object newState)
        {
            // Re-entering the page disables Finish again until the page is validated once more.
            finishEnabled = false;
            infoPanel.updateProjectLabel();
            // Reloads the rows from the edit context, so strategies and aliases changed elsewhere
            // appear here.
            table.refresh();
        }

        /**
         * Records the limit-tests choice, then registers a ruleset and a signature for each
         * checked strategy. Because of this, the exchanger queries can only be answered after this
         * method has run.
         */
        public boolean validatePage(Object state)
        {
            ((NdMB4DTRulesetWizardEditContext)getSource().getEditContext()).setIncludeLimitTests(
                includeLimitTestsBox.isSelected());

            // Strategies are walked in the same order as getFunctionalCount and selectedStrategy
            // use, so functional indices line up with this order.
            NdDynObjObject strategies[] =
                ((NdMB4DTRulesetWizardEditContext)getSource().getEditContext()).getAllStrategies();
            for (int i=0; i < strategies.length; i++)
            {
                NdDynObjObject strategy = strategies[i];

                if (((NdMB4DTRulesetWizardEditContext)getSource().getEditContext()).isStrategySelected(strategy))
                {
                    // The ruleset is built with the source and the strategy; selectedRuleset later
                    // finds it again by comparing this strategy.
                    NdMB4DTExternalRuleset ruleset = new NdMB4DTExternalRuleset(getSource(), strategy);
                    ((NdMB4DTRulesetWizardEditContext)getSource().getEditContext()).
                        setStrategySignature(strategy,
                            new StrategySignature(getSource(), strategy));
                    ((NdMB4DTRulesetWizardEditContext)getSource().getEditContext()).addRuleset(ruleset);
                }
            }

            // Finish is enabled only after the rulesets have been registered.
            finishEnabled = true;
            return true;
        }

        /**
         * Finish stays disabled until validatePage succeeds, whatever the value of nextPossible.
         */
        protected boolean isFinishEnabled(Object state, boolean nextPossible)
        {
            return finishEnabled;
        }


        //-----------------------------------------------------------------
        // StrategiesTable
        //-----------------------------------------------------------------

        private class StrategiesTable extends JTable implements StrategyColumns
        {
            /**
             * Column widths in pixels: each column has a minimum and a starting preferred width,
             * and sizeColumn may widen the preferred width to fit content.
             */
            private static final int SELECTION_MIN_WIDTH = 40;
            private static final int SELECTION_WIDTH = 40;
            private static final int NAME_MIN_WIDTH = 100;
            private static final int NAME_WIDTH = 150;
            private static final int ALIAS_MIN_WIDTH = 100;
            private static final int ALIAS_WIDTH = 150;
            private static final int DESCRIPTION_MIN_WIDTH = 200;
            private static final int DESCRIPTION_WIDTH = 250;
            /**
             * This width is not passed to any sizeColumn call in this class.
             */
            private static final int DEFAULT_WIDTH = 100;

            //-----------------------------------------------------------------
            // Member Variables
            //-----------------------------------------------------------------
            private NdMB4DTRulesetSource source;
            /**
             * Every cell of a row holds the same strategy object; the renderer and editor derive
             * the displayed text from it through cellText.
             */
            private DefaultTableModel model;

            //-----------------------------------------------------------------
            // Contructors/Destructors
            //-----------------------------------------------------------------

            StrategiesTable (NdMB4DTRulesetSource source)
            {
                super();
                this.source = source;

                // Header order must match SELECT_COLUMN, NAME_COLUMN, ALIAS_COLUMN and
                // DESCRIPTION_COLUMN in StrategyColumns.
                Object[] header =
                {
                    NdStrings.getString("StrategiesTableHeader"), //*** resource
                    NdStrings.getString("StrategiesTableName"), //*** resource
                    NdStrings.getString("StrategiesTableRulesetAlias"), //*** resource
                    NdStrings.getString("StrategiesTableDescription")}; //*** resource
                model = new StrategiesTableModel(source, header);
                // Column reordering is disabled because the renderer, editor and mouse listener
                // all rely on fixed column indices.
                getTableHeader().setReorderingAllowed(false);
                setDefaultRenderer(Object.class, new StrategiesCellRenderer(source, this));
                setModel(model);
                // Columns are created once by setModel on the line before. Turning auto-creation
                // off afterwards keeps those column objects, and therefore the widths set by
                // sizeColumn, when the model changes.
                setAutoCreateColumnsFromModel(false);
                // The editor is used only for the alias column, the one cell type isCellEditable
                // allows.
                setDefaultEditor(Object.class, new StrategiesCellEditor(source, this));
                // The initial load needs the model and column model to exist, so refresh must come
                // after setModel.
                refresh();

                // The listener handles check-column clicks itself, because that column is not
                // editable and has no editor.
                addMouseListener(new StrategiesMouseListener(getSource(), this));
            }


            //-----------------------------------------------------------------
            // Accessors
            //-----------------------------------------------------------------

            protected String cellText(NdDynObjObject strategy, int columnIndex)
            {
                // Empty text is the result for the check column, and for a description column when
                // the strategy has no description.
                String text = "";

                switch (columnIndex)
                {
                case SELECT_COLUMN:
                    break;

                case NAME_COLUMN:
                    // An exception while reading the label is shown as its string form in the cell
                    // instead of being thrown to the table.
                    try
                    {
                        text = strategy.getPropertyValueAsString("Label"); //*** constant
                    }
                    catch (Exception e)
                    {
                        text = e + "";
                    }
                    break;

                case ALIAS_COLUMN:
                    // The alias is read from the edit context, where the alias editor and
                    // setActualFunctionalName write it.
                    text = ((NdMB4DTRulesetWizardEditContext)getSource().getEditContext()).getStrategyAlias(strategy);
                    break;

                case DESCRIPTION_COLUMN:
                    // The description is a nested object; its text is read from that object's
                    // $value property.
                    if (strategy.hasPropertyValue("DESCRIPTION")) //*** constant
                    {
                        try
                        {
                            NdDynObjObject description =
                            (NdDynObjObject)strategy.getPropertyValue("DESCRIPTION"); //*** constant
                            text = description.getPropertyValueAsString("$value"); //*** constant
                        }
                        catch (Exception e)
                        {
                            // As with the name, an exception is shown as text in the cell instead
                            // of being propagated.
                            text = e + "";
                        }
                    }
                    break;

                default:
                    // Column indices outside 0..3 are an error.
                    NdBaseObject.advAssert(false);
                    break;
                }

                return text;
            }

            /**
             * Sets the column's minimum and preferred widths. For text columns the preferred width
             * grows to the widest rendered cell text. Example: the name column has min 100 and
             * default 150; a longest label of 180 pixels gives a preferred width of 180, while one
             * of 120 leaves it at 150.
             */
            protected void sizeColumn(int column, int defaultWidth, int minWidth)
            {
                TableColumn tableColumn = getColumnModel().getColumn(column);

                int actualMinWidth = minWidth;
                int actualDefaultWidth = defaultWidth;

                // The check column keeps its fixed widths; only text columns are measured.
                if (column != SELECT_COLUMN)
                {
                    // calculate the default from the content
                    int width = actualMinWidth;
                    NdDynObjObject[] strategies =
                                     ((NdMB4DTRulesetWizardEditContext)getSource().getEditContext()).
                                     getAllStrategies();
                    // With 100 or more strategies no text is measured, so the column keeps its
                    // default width, which avoids building one label per row.
                    if (strategies.length < 100) //*** magic number
                    {
                        for (int i = 0; i < strategies.length; i++)
                        {
                            NdDynObjObject strategy = strategies[i];
                            // A temporary label in the table's font gives the same preferred width
                            // a rendered cell would have.
                            JLabel label = new JLabel();
                            label.setFont(getFont());
                            label.setText(cellText(strategy, column));
                            Dimension size = label.getPreferredSize();
                            if (size.width > width)
                            {
                                width = size.width;
                            }
                        }
                    }
                    // Content can only widen the preferred width, never shrink it below the given
                    // default.
                    if (width > actualDefaultWidth)
                    {
                        actualDefaultWidth = width;
                    }
                }

                // The minimum is always the given minWidth, even when the content is narrower.
                tableColumn.setMinWidth(actualMinWidth);
                tableColumn.setPreferredWidth(actualDefaultWidth);
            }


            //-----------------------------------------------------------------
            // Mutators
            //-----------------------------------------------------------------

        /* overrides isCellEditable */
            public boolean isCellEditable(int row, int column)
            {
                // Only the alias cells can be edited; the check column is toggled by the mouse
                // listener instead.
                if (column == ALIAS_COLUMN)
                {
                    return true;
                }

                return false;
            }

            void refresh()
            {
                // Clears all rows first, so calling refresh again does not duplicate strategies.
                model.setNumRows(0);
                NdDynObjObject[] strategies =
                                 ((NdMB4DTRulesetWizardEditContext)getSource().getEditContext()).
                                 getAllStrategies();
                for (int i = 0; i < strategies.length; i++)
                {
                    NdDynObjObject strategy = strategies[i];
                    // The same strategy fills all four cells; the column index, not the cell
                    // value, decides what is shown.
                    Object[] row = new Object[COLUMN_COUNT];
                    for (int j = 0; j < COLUMN_COUNT; j++)
                    {
                        row[j] = strategy;
                    }
                    model.addRow(row);
                }

                // Widths are recomputed after every reload because content, and so the measured
                // width, may have changed.
                sizeColumn(SELECT_COLUMN, SELECTION_WIDTH, SELECTION_MIN_WIDTH);
                sizeColumn(NAME_COLUMN, NAME_WIDTH, NAME_MIN_WIDTH);
                sizeColumn(ALIAS_COLUMN, ALIAS_WIDTH, ALIAS_MIN_WIDTH);
                sizeColumn(DESCRIPTION_COLUMN, DESCRIPTION_WIDTH, DESCRIPTION_MIN_WIDTH);
            }


            protected NdMB4DTRulesetSource getSource()
            {
                return source;
            }


        } /* end of class StrategiesTable */

        //-----------------------------------------------------------------
        // StrategiesTableModel
        //-----------------------------------------------------------------

        private static class StrategiesTableModel extends DefaultTableModel implements StrategyColumns
        {
            //-----------------------------------------------------------------
            // Member Variables
            //-----------------------------------------------------------------
            private NdMB4DTRulesetSource source;

            //-----------------------------------------------------------------
            // Contructors/Destructors
            //-----------------------------------------------------------------

            StrategiesTableModel (NdMB4DTRulesetSource source, Object[] header)
            {
                // Starts with the given headers and zero rows; rows are added by
                // StrategiesTable.refresh.
                super(header, 0);
                this.source = source;
            }


            //-----------------------------------------------------------------
            // Accessors
            //-----------------------------------------------------------------

            protected NdMB4DTRulesetSource getSource()
            {
                return source;
            }
            //-----------------------------------------------------------------
            // Mutators
            //-----------------------------------------------------------------

            public void setValueAt(Object value, int row, int column)
            {
                // Only the alias column is editable, so writes arrive only for that column.
                NdBaseObject.advAssert(column == StrategiesTable.ALIAS_COLUMN);

                // A strategy value is stored in the cell as is, which keeps the rule that every
                // cell holds its row's strategy.
                if (value instanceof NdDynObjObject)
                {
                    super.setValueAt(value, row, column);
                }
                else if (value instanceof String)
                {
                    // Edited alias text goes to the edit context, not into the cell. The cell
                    // keeps holding the strategy, so the next render shows the new alias through
                    // cellText.
                    NdDynObjObject strategy = (NdDynObjObject)getValueAt(row, column);
                    ((NdMB4DTRulesetWizardEditContext)getSource().getEditContext()).setStrategyAlias(strategy, (String)value);
                }
                else
                {
                    // Values that are neither a strategy nor a String are not expected.
                    NdBaseObject.advAssert(false);
                }
            }



        } /* end of class StrategiesTableModel */

        //-----------------------------------------------------------------
        // StrategiesCellRenderer
        //-----------------------------------------------------------------

        private static class StrategiesCellRenderer extends DefaultTableCellRenderer implements StrategyColumns
        {
            //-----------------------------------------------------------------
            // Member Variables
            //-----------------------------------------------------------------
            private NdMB4DTRulesetSource source;
            /**
             * The owning table, used to reach cellText so that rendered text matches the measured
             * widths.
             */
            private StrategiesTable table;
            /**
             * A single checkbox is reused for every check cell; it is reconfigured on each call.
             */
            private JCheckBox checkBox;

            //-----------------------------------------------------------------
            // Contructors/Destructors
            //-----------------------------------------------------------------

            StrategiesCellRenderer (NdMB4DTRulesetSource source, StrategiesTable table)
            {
                super();
                this.source = source;
                this.table = table;
                this.checkBox = new JCheckBox(""); //*** constant
            }


            //-----------------------------------------------------------------
            // Accessors
            //-----------------------------------------------------------------

            protected NdMB4DTRulesetSource getSource ()
            {
                return this.source;
            }

            protected StrategiesTable getTable ()
            {
                return this.table;
            }

            public Component getTableCellRendererComponent(JTable table, Object value,
                boolean isSelected, boolean hasFocus, int row, int column)
            {
                // Every cell value is the row's strategy, as set up by refresh.
                NdDynObjObject strategy = (NdDynObjObject)value;
                String text = "";
                boolean isSelectedCheck = false;
                switch (column)
                {
                case SELECT_COLUMN:
                    // The check state is read from the edit context each time a cell is drawn, so
                    // the display follows the mouse listener's toggles.
                    isSelectedCheck = ((NdMB4DTRulesetWizardEditContext)getSource().getEditContext()).
                                     isStrategySelected(strategy);
                    break;

                case NAME_COLUMN:
                    text = getTable().cellText(strategy, NAME_COLUMN);
                    break;

                case ALIAS_COLUMN:
                    text = getTable().cellText(strategy, ALIAS_COLUMN);
                    break;

                case DESCRIPTION_COLUMN:
                    text = getTable().cellText(strategy, DESCRIPTION_COLUMN);
                    break;

                default:
                    NdBaseObject.advAssert(false);
                    break;
                }

                // A second switch picks the component: the shared checkbox for the check column,
                // the inherited label for the text columns.
                JComponent cellComponent = null;
                switch (column)
                {
                case SELECT_COLUMN:
                    // Text is always empty here, because cellText is not called for the check
                    // column.
                    checkBox.setText(text);
                    checkBox.setIcon(null);
                    checkBox.setFont(table.getFont());
                    // The checkbox takes the table background and does not change colour with row
                    // selection.
                    checkBox.setBackground(table.getBackground());
                    checkBox.setSelected(isSelectedCheck);
                    cellComponent = checkBox;
                    break;

                case NAME_COLUMN:
                case ALIAS_COLUMN:
                case DESCRIPTION_COLUMN:
                    // The inherited renderer applies the usual selection and focus colours; its
                    // text is then replaced with the cellText result.
                    JLabel label = (JLabel)super.getTableCellRendererComponent(table, value,
                                   isSelected, hasFocus, row, column);
                    label.setText(text);
                    label.setIcon(null);
                    label.setFont(table.getFont());
                    cellComponent = label;
                    break;

                default:
                    NdBaseObject.advAssert(false);
                    break;
                }

                return cellComponent;
            }

        } /* end of class StrategiesCellRenderer */

        //-----------------------------------------------------------------
        // StrategiesCellEditor
        //-----------------------------------------------------------------

        private static class StrategiesCellEditor extends DefaultCellEditor implements
                TableCellEditor, StrategyColumns
        {
            //-----------------------------------------------------------------
            // Member Variables
            //-----------------------------------------------------------------
            private NdMB4DTRulesetSource source;
            private StrategiesTable table;

            //-----------------------------------------------------------------
            // Contructors/Destructors
            //-----------------------------------------------------------------

            StrategiesCellEditor (NdMB4DTRulesetSource source, StrategiesTable table)
            {
                // The editor wraps a JTextField, and the text it returns on commit reaches the
                // model's setValueAt as a String.
                super(new JTextField());
                this.source = source;
                this.table = table;
            }


            //-----------------------------------------------------------------
            // Accessors
            //-----------------------------------------------------------------

            protected NdMB4DTRulesetSource getSource ()
            {
                return this.source;
            }

            protected StrategiesTable getTable ()
            {
                return this.table;
            }

            public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
            {
                // As in the renderer, the cell value is the strategy itself; the alias text is
                // looked up from it.
                NdDynObjObject strategy = (NdDynObjObject)value;
                String text = "";
                switch (column)
                {
                case ALIAS_COLUMN:
                    // The field starts with the current alias from the edit context.
                    text = getTable().cellText(strategy, ALIAS_COLUMN);
                    break;

                default:
                    NdBaseObject.advAssert(false);
                    break;
                }

                JTextField cellComponent = null;
                switch (column)
                {
                case ALIAS_COLUMN:
                    // The same text field from the DefaultCellEditor is reused for each edit.
                    JTextField field = (JTextField)getComponent();
                    field.setText(text);
                    field.setFont(table.getFont());
                    cellComponent = field;
                    break;

                default:
                    NdBaseObject.advAssert(false);
                    break;
                }

                // For a column other than the alias column the assertion fires and null is
                // returned.
                return cellComponent;
            }

        } /* end of class StrategiesCellEditor */

        //-----------------------------------------------------------------
        // StrategiesMouseListener
        //-----------------------------------------------------------------

        private static class StrategiesMouseListener extends MouseAdapter implements StrategyColumns
        {
            //-----------------------------------------------------------------
            // Member Variables
            //-----------------------------------------------------------------
            private NdMB4DTRulesetSource source;
            private StrategiesTable table;

            //-----------------------------------------------------------------
            // Contructors/Destructors
            //-----------------------------------------------------------------

            StrategiesMouseListener (NdMB4DTRulesetSource source, StrategiesTable table)
            {
                // Keeps the source and table so that a click can be mapped to a strategy and its
                // selection toggled.
                super();
                this.source = source;
                this.table = table;
            }


            //-----------------------------------------------------------------
            // Accessors
            //-----------------------------------------------------------------

            protected NdMB4DTRulesetSource getSource ()
            {
                return this.source;
            }

            protected StrategiesTable getTable ()
            {
                return this.table;
            }


            //-----------------------------------------------------------------
            // Mutators
            //-----------------------------------------------------------------

        /* overrides MouseAdapter.mousePressed() */
            public void mousePressed(MouseEvent event)
            {
                // The row and column come from the press point; either is -1 when the point is
                // outside the table.
                int row = getTable().rowAtPoint(event.getPoint());
                int column = getTable().columnAtPoint(event.getPoint());
                // Only presses on a real row in the check column toggle a selection; all other
                // presses pass through to the table.
                if (row >= 0 && column == StrategiesTable.SELECT_COLUMN)
                {
                    // Column 0 is read, but any column would do, since every cell holds the row's
                    // strategy.
                    NdDynObjObject strategy = (NdDynObjObject)getTable().getValueAt(row, 0);
                    // The selection is flipped in the edit context, which is the state the
                    // renderer and getFunctionalCount read.
                    boolean selected = ((NdMB4DTRulesetWizardEditContext)getSource().getEditContext()).isStrategySelected(strategy);
                    ((NdMB4DTRulesetWizardEditContext)getSource().getEditContext()).setStrategySelected(strategy, !selected);
                    // The event covers only this row and column 0, so the table updates that cell
                    // to show the new check state.
                    TableModelEvent newEvent = new TableModelEvent(getTable().getModel(), row, row, 0);
                    getTable().tableChanged(newEvent);
                    // Consuming the event keeps the press from being handled further as an
                    // ordinary click.
                    event.consume();
                }
            }


        } /* end of class StrategiesMouseListener */

        //-----------------------------------------------------------------
        // StrategyColumns
        //-----------------------------------------------------------------

        interface StrategyColumns
        {
            /**
             * Shared column layout used by the table, model, renderer, editor and listener; the
             * indices must match the header order.
             */
            final static int COLUMN_COUNT = 4;
            final static int SELECT_COLUMN = 0;
            final static int NAME_COLUMN = 1;
            final static int ALIAS_COLUMN = 2;
            final static int DESCRIPTION_COLUMN = 3;

        }


    } /* end of class StrategiesPage */


    //-----------------------------------------------------------------
    // Summary Page
    //-----------------------------------------------------------------

    private static class SummaryPage extends BasePage
    {
        //-----------------------------------------------------------------
        // Member Variables
        //-----------------------------------------------------------------
        private JEditorPane reportPane;

        //-----------------------------------------------------------------
        // Contructors/Destructors
        //-----------------------------------------------------------------

        SummaryPage (NdMB4DTRulesetSource source)
        {
            // The page title comes from the string resources.
            super(source, NdStrings.getString("MB4DTImportSummaryLabel")); //*** constant

            JPanel basePanel = new JPanel();
            basePanel.setLayout(new BorderLayout());

            JPanel mainPanel = new JPanel();
            mainPanel.setLayout(new BorderLayout());
            // An explanatory label sits above the scrollable report.
            NdLabel textLabel = new NdLabel(NdStrings.getString("MB4DTImportSummaryText"));

            reportPane = new JEditorPane();
            // The report is read-only HTML, rebuilt in initPage.
            reportPane.setEditable(false);
            JScrollPane scrollPane = new JScrollPane(reportPane);

            mainPanel.add("North", textLabel);
            mainPanel.add("Center", scrollPane);

            add(mainPanel);
        }


        //-----------------------------------------------------------------
        // Accessors
        //-----------------------------------------------------------------

        private void buildReport()
        {
            // Builds an HTML report with two parts: each selected strategy with its rule count and
            // argument and return class, then the input and output classes with their variables.
            StringBuffer buf = new StringBuffer();

            buf.append("<HTML>\n");
            buf.append("<HEAD>\n");
            buf.append("<TITLE>untitled</TITLE>\n"); //*** resource
            buf.append("</HEAD>\n");

            buf.append("<B>");
            buf.append(NdStrings.getString("RulesetsImportReportTitle"));
            buf.append("</B>");
            buf.append("<UL>");
            try
            {
                // The functional count follows the current check state, so the list matches what
                // the exchanger will be asked for.
                int functionalCount = getSource().getFunctionalCount();
                // Any exception inside this loop ends the list at that point. The classes part
                // below is still built.
                for (int i = 0; i < functionalCount; i++)
                {
                    buf.append("<LI>");
                    // Each entry shows the strategy's alias and its rule count; the count comes
                    // from the ruleset registered by the strategies page.
                    buf.append(NdStrings.formatTwo("RulesetImportReport", getSource().getDesiredFunctionalName(i),
                        new Integer(getSource().getRuleCount(i)).toString()));
                    buf.append("<UL>");
                    buf.append("<LI>");
                    // Every ruleset takes the same input class and returns the same output class,
                    // so these two lines repeat for each entry.
                    buf.append(NdStrings.formatOne("RulesetImportArgReport", ((NdMB4DTRulesetWizardEditContext)getSource().getEditContext()).getInputClassName()));
                    buf.append("<LI>");
                    buf.append(NdStrings.formatOne("RulesetImportRetReport", ((NdMB4DTRulesetWizardEditContext)getSource().getEditContext()).getOutputClassName()));
                    buf.append("</UL>");
                }
            }
            catch (Exception e)
            {
                // do nothing
            }
            // Closes the ruleset list whether or not the loop above finished.
            buf.append("</UL>");

            buf.append("<P>");
            buf.append("<B>");
            buf.append(NdStrings.getString("ClassesImportReportTitle"));
            buf.append("</B>");
            buf.append("<UL>");
            buf.append("<LI>");
            buf.append(NdStrings.formatOne("ClassesImportClassReport", ((NdMB4DTRulesetWizardEditContext)getSource().getEditContext()).getInputClassName()));
            buf.append("<UL>");
            // The same variable list is walked twice: once for input variables and once for output
            // variables.
            NdDynObjObject variables[] = ((NdMB4DTRulesetWizardEditContext)getSource().getEditContext()).getAllVariables();
            for (int i = 0; i < variables.length; i++)
            {
                NdDynObjObject variable = variables[i];
                // A variable is listed under the input class when it is flagged as input, and
                // under the output class when it is flagged as output; one flagged both ways
                // appears twice.
                if (((NdMB4DTRulesetWizardEditContext)getSource().getEditContext()).isVariableInput(variable))
                {
                    String type = ((NdMB4DTRulesetWizardEditContext)getSource().getEditContext()).getVariableType(variable);

                    buf.append("<LI>");

                    // Each variable line shows its type and alias, formatted from a separate
                    // string set.
                    buf.append(NdSrlGenStrings.formatWithTwoArgs("mb4dt", "ClassesImportVariableReport", type, ((NdMB4DTRulesetWizardEditContext)getSource().getEditContext()).getVariableAlias(variable)));
                }
            }
            buf.append("</UL>");
            buf.append("<LI>");
            buf.append(NdStrings.formatOne("ClassesImportClassReport", ((NdMB4DTRulesetWizardEditContext)getSource().getEditContext()).getOutputClassName()));
            buf.append("<UL>");
            for (int i = 0; i < variables.length; i++)
            {
                NdDynObjObject variable = variables[i];
                // Same filter as the input loop, but for output variables.
                if (((NdMB4DTRulesetWizardEditContext)getSource().getEditContext()).isVariableOutput(variable))
                {
                    String type = ((NdMB4DTRulesetWizardEditContext)getSource().getEditContext()).getVariableType(variable);

                    buf.append("<LI>");

                    buf.append(NdSrlGenStrings.formatWithTwoArgs("mb4dt", "ClassesImportVariableReport", type, ((NdMB4DTRulesetWizardEditContext)getSource().getEditContext()).getVariableAlias(variable)));
                }
            }
            buf.append("</UL>");

            buf.append("<P>");
            buf.append("</HTML>");

            // The content type must be set before the text, so the string is parsed as HTML rather
            // than shown as plain text.
            reportPane.setContentType("text/html");
            reportPane.setText(buf.toString());
        }


        //-----------------------------------------------------------------
        // Mutators
        //-----------------------------------------------------------------

        public void initPage (Object newState)
        {
            // The report is rebuilt on every entry to the page, so changes made on the strategies
            // page are included.
            buildReport();
        }

        public boolean validatePage(Object state)
        {
            // The page holds only a read-only report, so it always validates.
            return true;
        }

        public void showHelp ()
        {
            // Opens this page's help topic through the builder context.
            getSource().getBuilderContext().getHelpHandler().showTopic("MB4DT4"); //*** constant
        }

        protected boolean isFinishEnabled(Object state, boolean nextPossible)
        {
            // Finish is always available here, because the earlier page has already registered the
            // rulesets.
            return true;
        }


    } /* end of class SummaryPage */


} /* end of class NdMB4DTRulesetSource */
