/*
 * Supplies a rule-exchanger function source built on the MBPA Java object model import, so that
 * one wizard run can produce mapped classes and, optionally, one generated function. The
 * superclass wizard pages are added first, followed by a function-options page and then a summary
 * page. The options page writes its choices into the shared edit context in validatePage, and the
 * interface getters below read those same values back. The function count is 1 or 0 depending on
 * the context's generate-function flag, so the index-taking methods assert index 0. Local variable
 * and object counts are 0, so their per-item accessors assert false.
 */
package com.quarilix.devtools.extensions.exchange.mbpa;

import com.quarilix.devtools.extensions.exchange.base.NdRuleExchangerException;
import com.quarilix.devtools.extensions.exchange.base.NdRuleExchangerFunctionSource;
import com.quarilix.devtools.extensions.exchange.base.NdRuleExchangerFunctionalSourceEditInfo;
import com.quarilix.devtools.extensions.exchange.base.NdRuleExchangerStatement;
import com.quarilix.devtools.rules.NdDevFont;
import com.quarilix.devtools.ui.NdFlowLayout;
import com.quarilix.devtools.wizards.WizardPanel;
import com.quarilix.objects.base.NdExtendedExternalMethodSignature;
import com.quarilix.objects.base.NdExternalTypeDescriptor;
import com.quarilix.ui.controls.NdLabel;
import com.quarilix.util.NdBaseObject;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.Rectangle;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

/**
 * The MBPAFunctionSource is the source control for importing an mbpa flow
 * file and its business objects.
 */
public class NdMBPAFunctionSource
extends NdMBPAJavaObjectModelSource
implements NdRuleExchangerFunctionSource, NdRuleExchangerFunctionalSourceEditInfo {
  /**
   * The factory is handed to the superclass;
   * NdMBPAFunctionSourceFactory.newFunctionalsFunctionSource creates each instance this way.
   */
  public NdMBPAFunctionSource(NdMBPAFunctionSourceFactory factory) {
    super(factory);
  }

  /**
   * Overriding this makes getEditContext return an NdMBPAFunctionWizardEditContext, and the casts
   * throughout this class and its pages rely on that.
   */
  protected NdMBPABaseWizardEditContext createEditContext() {
    return new NdMBPAFunctionWizardEditContext(this);
  }

  /** Add additional pages to the wizard that are specific to the mbpa java
    * import tool. */
  protected void addInitialPages(WizardPanel wizard)
  throws NdRuleExchangerException {
    // The superclass pages are added before the options page, and the summary page is added last
    // so it can report the options already chosen.
    super.addInitialPages(wizard);
    wizard.addPage(new FunctionOptionsPage(this));
    wizard.addPage(new ImportSummaryPage(this));
  }

  /** Add the pages that come after the mbpa java import tool's pages;
    * this source adds none of its own. */
  protected void addEndPages(WizardPanel wizard)
  throws NdRuleExchangerException {
    super.addEndPages(wizard);
  }

  // The following methods are part of the NdRuleExchangerFunctionSource interface.
  public int getFunctionalCount() throws NdRuleExchangerException {
    // The flag is set by the options page's generate-function checkbox; callers should only pass
    // index 0, and only when this returns 1.
    if (((NdMBPAFunctionWizardEditContext)getEditContext()).generateFunction()) {
      return 1;
    } else {
      return 0;
    }
  }
  public String[] getFunctionalComments(int index) throws NdRuleExchangerException {
    // At most one function exists, so any index other than 0 is a caller error.
    NdBaseObject.advAssert(index == 0);
    return ((NdMBPAFunctionWizardEditContext)getEditContext()).getComments();
  }
  public String getDesiredFunctionalName(int index) throws NdRuleExchangerException {
    NdBaseObject.advAssert(index == 0);
    return ((NdMBPAFunctionWizardEditContext)getEditContext()).getFunctionAlias();
  }
  /**
   * This overwrites the alias, so after the exchanger settles on a final name,
   * getDesiredFunctionalName and the summary report return that name too.
   */
  public void setActualFunctionalName(int index, String name) throws NdRuleExchangerException {
    NdBaseObject.advAssert(index == 0);
    ((NdMBPAFunctionWizardEditContext)getEditContext()).setFunctionAlias(name);
  }
  public NdExternalTypeDescriptor getFunctionalReturnType(int index) throws NdRuleExchangerException {
    NdBaseObject.advAssert(index == 0);
    // Any exception from the context is wrapped, so callers see only the interface's declared
    // NdRuleExchangerException.
    try {
      return ((NdMBPAFunctionWizardEditContext)getEditContext()).getFunctionReturnType();
    } catch (Exception ex) {
      throw new NdRuleExchangerException(ex);
    }
  }
  public NdExtendedExternalMethodSignature getFunctionalSignature(int index) throws NdRuleExchangerException {
    NdBaseObject.advAssert(index == 0);
    try {
      return ((NdMBPAFunctionWizardEditContext)getEditContext()).getFunctionSignature();
    } catch (Exception ex) {
      throw new NdRuleExchangerException(ex);
    }
  }
  /**
   * There are no locals, so the per-variable accessors that follow should never be reached by a
   * caller that honours this count.
   */
  public int getLocalVariableCount(int index) throws NdRuleExchangerException {
    NdBaseObject.advAssert(index == 0);
    return 0;
  }
  public NdExternalTypeDescriptor getLocalVariableType(int funcIndex, int varIndex) throws NdRuleExchangerException {
    NdBaseObject.advAssert(funcIndex == 0);
    // This runs only when a caller ignores the zero count, and it flags that misuse.
    NdBaseObject.advAssert(false);
    return null;
  }
  public String getDesiredLocalVariableName(int funcIndex, int varIndex) throws NdRuleExchangerException {
    NdBaseObject.advAssert(funcIndex == 0);
    NdBaseObject.advAssert(false);
    return null;
  }
  public void setActualLocalVariableName(int funcIndex, int varIndex, String name) throws NdRuleExchangerException {
    NdBaseObject.advAssert(funcIndex == 0);
    NdBaseObject.advAssert(false);
  }
  public Object getLocalVariableInitialValue(int funcIndex, int varIndex) throws NdRuleExchangerException {
    NdBaseObject.advAssert(funcIndex == 0);
    NdBaseObject.advAssert(false);
    return null;
  }
  /**
   * Like the variables, there are no local objects, so the per-object accessors below assert
   * false.
   */
  public int getLocalObjectCount(int index) throws NdRuleExchangerException {
    NdBaseObject.advAssert(index == 0);
    return 0;
  }
  public NdExternalTypeDescriptor getLocalObjectType(int funcIndex, int objIndex) throws NdRuleExchangerException {
    NdBaseObject.advAssert(funcIndex == 0);
    NdBaseObject.advAssert(false);
    return null;
  }
  public String getDesiredLocalObjectName(int funcIndex, int objIndex) throws NdRuleExchangerException {
    NdBaseObject.advAssert(funcIndex == 0);
    NdBaseObject.advAssert(false);
    return null;
  }
  public void setActualLocalObjectName(int funcIndex, int objIndex, String name) throws NdRuleExchangerException {
    NdBaseObject.advAssert(funcIndex == 0);
    NdBaseObject.advAssert(false);
  }
  /**
   * Unlike the other index-taking methods, this one does not assert on the index and returns 0 for
   * any value.
   */
  public int getFunctionalExecutionMode(int index) throws NdRuleExchangerException {
    return 0;
  }
  /**
   * The body statements come entirely from the edit context, and exceptions are wrapped as in the
   * other context getters.
   */
  public NdRuleExchangerStatement[] getBodyStatements(int index) throws NdRuleExchangerException {
    NdBaseObject.advAssert(index == 0);
    try {
      return ((NdMBPAFunctionWizardEditContext)getEditContext()).getFunctionBody();
    } catch (Exception ex) {
      throw new NdRuleExchangerException(ex);
    }
  }

  // *********************************************************************
  // **** The following are classes defined for this source tool.
  // *********************************************************************

  private static class FunctionOptionsPage
  extends SourceWizardPage {
    /**
     * This label shows the selected flow and is refreshed each time the page is shown, because the
     * flow can change on earlier pages.
     */
    private ProjectInfoPanel sourceView;
    private JTextField functionNameField;
    private JCheckBox inputIsArgumentBox;
    private JCheckBox outputIsReturnBox;
    private JCheckBox generateFunctionBox;

    /**
     * The layout puts an intro label and the flow name above a titled grid that holds the name
     * field and three checkboxes.
     */
    protected FunctionOptionsPage(NdMBPABaseSource source) {
      super(source, NdStrings.getString("MBPAFunctionLabel"));
      JPanel outerPanel = new JPanel();
      outerPanel.setLayout(new NdFlowLayout(1, 0, 5, 5, true, true));
      JPanel panel = new JPanel();
      panel.setLayout(new NdFlowLayout(1, 0, 5, 5, true, true));
      NdLabel selectLabel = new NdLabel(NdStrings.getString("MBPAFunctionText"));
      sourceView = new FlowNameLabel(source);

      JPanel centerPanel = new JPanel();
      // GridLayout with 4 rows and four components computes ceil(4/4) = 1 column, so the name row
      // and the checkboxes stack vertically.
      centerPanel.setLayout(new GridLayout(4, 2));

      JLabel functionNameLabel = new JLabel(NdStrings.getString("FunctionNameLabel"));
      functionNameField = new JTextField("");

      inputIsArgumentBox = new JCheckBox(NdStrings.getString("ProjectInputIsArgument"));
      outputIsReturnBox = new JCheckBox(NdStrings.getString("ProjectOutputIsReturn"));
      generateFunctionBox = new JCheckBox(NdStrings.getString("IncludeFunctionGeneration"));

      JPanel factoryPanel = new JPanel();
      factoryPanel.setLayout(new BorderLayout(5, 5));
      factoryPanel.add("West", functionNameLabel);
      factoryPanel.add("Center", functionNameField);
      centerPanel.add(factoryPanel);
      centerPanel.add(inputIsArgumentBox);
      centerPanel.add(outputIsReturnBox);
      centerPanel.add(generateFunctionBox);

      TitledBorder centerBorder = BorderFactory.createTitledBorder(NdStrings.getString("FunctionOptions"));
      centerBorder.setTitleFont(NdDevFont.getFonts().getDefaultFont());
      centerPanel.setBorder(centerBorder);

      panel.add(selectLabel);
      panel.add(sourceView);
      outerPanel.add(panel);
      outerPanel.add(centerPanel);
      add(outerPanel);

      setBackEnabled(true);
      setNextEnabled(true);
      setFinishEnabled(true);
    }

    /**
     * Each time the page is shown, its fields are reloaded from the context, so going Back and
     * then Next again displays the stored values rather than stale widget state.
     */
    public void initPage(Object data) {
      sourceView.refreshLabels();
      functionNameField.setText(((NdMBPAFunctionWizardEditContext)getSource().getEditContext()).getFunctionAlias());
      inputIsArgumentBox.setSelected(((NdMBPAFunctionWizardEditContext)getSource().getEditContext()).inputIsArgument());
      // The checkbox is shown but cannot be changed, so validatePage writes its loaded value back
      // unchanged.
      inputIsArgumentBox.setEnabled(false);
      outputIsReturnBox.setSelected(((NdMBPAFunctionWizardEditContext)getSource().getEditContext()).outputIsReturn());
      generateFunctionBox.setSelected(((NdMBPAFunctionWizardEditContext)getSource().getEditContext()).generateFunction());
      layout();
    }

    /**
     * This is the only place the user's choices reach the context, so getFunctionalCount and the
     * name getters reflect this page only after it validates; it never rejects input.
     */
    public boolean validatePage(Object data) {
      ((NdMBPAFunctionWizardEditContext)getSource().getEditContext()).setFunctionAlias(functionNameField.getText());
      ((NdMBPAFunctionWizardEditContext)getSource().getEditContext()).setInputIsArgument(inputIsArgumentBox.isSelected());
      ((NdMBPAFunctionWizardEditContext)getSource().getEditContext()).setOutputIsReturn(outputIsReturnBox.isSelected());
      ((NdMBPAFunctionWizardEditContext)getSource().getEditContext()).setGenerateFunction(generateFunctionBox.isSelected());
      return true;
    }

    public void showHelp() {
      getSource().getBuilderContext().getHelpLauncher().showHelpTopic("MBPAImport4");
    }

  }

  /**
   * This page shows a read-only HTML report of the classes to be mapped and the function to be
   * generated, built from the same getters the exchanger uses.
   */
  private static class ImportSummaryPage
  extends SourceWizardPage {
    private JEditorPane reportPane;
    private NdLabel summaryLabel;

    /**
     * Only Back and Finish are enabled here, unlike the options page, which also enables Next.
     */
    ImportSummaryPage(NdMBPAFunctionSource source) {
      super(source, NdStrings.getString("MBPAImportSummaryLabel"));

      JPanel outerPanel = new JPanel();
      outerPanel.setLayout(new BorderLayout());
      JPanel panel = new JPanel();
      panel.setLayout(new BorderLayout());

      summaryLabel = new NdLabel("");
      reportPane = new JEditorPane();
      reportPane.setEditable(false);
      JScrollPane scrollPane = new JScrollPane(reportPane);

      panel.add("North", summaryLabel);
      panel.add("Center", scrollPane);

      add(panel);

      setBackEnabled(true);
      setFinishEnabled(true);
    }

    /**
     * Each report section appears only when its flag is set in the context. A failure inside a
     * section puts the exception text into the report, cuts that section short and still closes
     * its list, so the page always renders.
     */
    private void buildReport() {
      StringBuffer sb = new StringBuffer();

      sb.append("<HTML>\n");
      sb.append("<HEAD>\n");
      sb.append("<TITLE>untitled</TITLE>\n");
      sb.append("</HEAD>\n");

      if (((NdMBPAFunctionWizardEditContext)getSource().getEditContext()).generateJavaCode()) {
        // First do the classes to report.
        sb.append("<B>");
        sb.append(NdStrings.getString("ClassesImportReportTitle"));
        sb.append("</B>");
        sb.append("<UL>");

        try {
          // Each entry pairs the class name and the desired map name that share index i.
          for (int i = 0; i < ((NdMBPAFunctionSource)getSource()).getClassesCount(); i++) {
            String className = ((NdMBPAFunctionSource)getSource()).getClassName(i);
            String mapName = ((NdMBPAFunctionSource)getSource()).getDesiredClassMapName(i);
            sb.append("<LI>" + NdStrings.getFormattedString("ClassSummary", className, mapName));
          }
        } catch (Exception ex) {
          // The exception text goes in place of the remaining entries, and the list is still
          // closed below.
          sb.append("" + ex);
        }

        sb.append("</UL>");
      }

      if (((NdMBPAFunctionWizardEditContext)getSource().getEditContext()).generateFunction()) {
        // Now do the function(s) generated.
        sb.append("<B>");
        sb.append(NdStrings.getString("FunctionGenerationReportTitle"));
        sb.append("</B>");
        sb.append("<UL>");

        try {
          String functionName = ((NdMBPAFunctionSource)getSource()).getDesiredFunctionalName(0);
          sb.append("<LI>" + NdStrings.getFormattedString("FunctionSummary", functionName));

          String[] comments = ((NdMBPAFunctionSource)getSource()).getFunctionalComments(0);
          // The nested list is emitted only when there are comments; a null array would throw here
          // and be caught, appearing as exception text.
          if (comments.length > 0) {
            sb.append("<UL>");
            for (int j = 0; j < comments.length; j++) {
              sb.append("<LI> " + comments[j]);
            }
            sb.append("</UL>");
          }
        } catch (Exception ex) {
          sb.append("" + ex);
        }
        sb.append("</UL>");
      }

      sb.append("<P>");
      sb.append("</HTML>");
      // The content type is set before setText, so the text is parsed as HTML rather than shown as
      // plain markup.
      reportPane.setContentType("text/html");
      reportPane.setText(sb.toString());

      // The scroll is queued with invokeLater so it runs after the events already pending,
      // including layout of the new document, and the view starts at the top.
      SwingUtilities.invokeLater(new ScrollToTopRunnable(reportPane));
    }

    /**
     * This scrolls the pane so that the 1x1 rectangle at its origin is visible, which brings the
     * view to the top-left.
     */
    private static class ScrollToTopRunnable
    implements Runnable {
      private JEditorPane pane;

      ScrollToTopRunnable(JEditorPane pane) {
        this.pane = pane;
      }
      public void run() {
        pane.scrollRectToVisible(new Rectangle(0, 0, 1, 1));
      }
    }

    /**
     * Without a selected flow, the label keeps its previous text, which is empty the first time;
     * the report is rebuilt on every visit so it matches the latest options.
     */
    public void initPage(Object data) {
      if (getSource().getEditContext().getSelectedFlow() != null) {
        summaryLabel.setText(NdStrings.getFormattedString("MBPAImportSummaryText", getSource().getEditContext().getSelectedFlow().getName()));
      }
      buildReport();
    }

    public boolean validatePage(Object data) {
      return true;
    }

    public void showHelp() {
      getSource().getBuilderContext().getHelpLauncher().showHelpTopic("MBPAImport5");
    }

    /**
     * Finish is allowed regardless of data or edit mode, since this page has nothing left to
     * enter.
     */
    protected boolean isFinishEnabled(Object data, boolean isEditAll) {
      return true;
    }
  }
}
