/*
 * Abstract wizard page that asks for an entry point id above a client context panel supplied by
 * each subclass, and copies that id into an entry point config. initPage fills the field from the
 * config's own id, or from an id generated by the entry point wizard when that id is empty, and
 * remembers it as the default. validatePage writes the typed id back, falling back to that default
 * when the field is blank.
 */
package com.quarilix.devtools.qdeployer;

import com.quarilix.server.deploy.rules.NdDeployRulesServiceEntryPointConfig;
import com.quarilix.server.qdeployer.NdQDeployerDetails;
import com.quarilix.util.NdLocalizedConstants;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

abstract class NdQDeployerClientContextPage extends NdQDeployerWizardPage {

  private JTextField entryPointIdField;

  private String     defaultEntryPointId;

  protected NdQDeployerClientContextPage(NdQDeployerEntryPointWizard wizard){
    super(wizard);
    // The layout is built inside this constructor, so a subclass's createClientContextPanel runs
    // before that subclass's constructor body and field initializers have run.
    initLayout();
  }

  private void initLayout() {
    JPanel mainPanel                              = new JPanel();

    mainPanel.setLayout(new BorderLayout());


    JLabel entryPointLabel                        = new JLabel(NdStrings
        .getString("EntryPointId") //$NON-NLS-1$
        + NdLocalizedConstants.getColon());

    entryPointIdField = new JTextField();

    JPanel entryPointPanel = createFieldPanel(entryPointLabel,
        entryPointIdField);

    mainPanel.add(entryPointPanel, BorderLayout.NORTH);

    JPanel clientContextPanel = createClientContextPanel();

    mainPanel.add(clientContextPanel, BorderLayout.CENTER);

    getContentPane().add(mainPanel, BorderLayout.CENTER);
  }

  protected NdQDeployerEntryPointWizard getEntryPointWizard() {
    return (NdQDeployerEntryPointWizard) getWizard();
  }

  protected String getDefaultEntryPointId() {
    return defaultEntryPointId;
  }

  protected void setDefaultEntryPointId(String defaultEntryPointId) {
    this.defaultEntryPointId = defaultEntryPointId;
  }

  protected abstract JPanel createClientContextPanel();

  public String getEntryPointId() {
    return entryPointIdField.getText();
  }

  public JTextField getEntryPointIdTextField() {
    return entryPointIdField;
  }

  public NdQDeployerDetails getDeployerDetails() {
    return getEntryPointWizard().getDeployerDetails();
  }

  public void initPage(Object obj) {
    // Disables Finish on entry; obj must be an NdDeployRulesServiceEntryPointConfig, otherwise the
    // cast throws ClassCastException.
    this.getWizard().getFinishButton().setEnabled(false);
    if (((NdDeployRulesServiceEntryPointConfig) obj).getEntryPointId().length() > 0)
      defaultEntryPointId = ((NdDeployRulesServiceEntryPointConfig) obj)
          .getEntryPointId();
    else
      defaultEntryPointId = ((NdQDeployerEntryPointWizard) getWizard())
          .createUniqueEntryPointId();

    entryPointIdField.setText(defaultEntryPointId);
  }

  public boolean validatePage(Object obj) {
    boolean completed                                = true;

    String  entryPointId                             = getEntryPointId();

    if (entryPointId != null && entryPointId.length() > 0)
      ((NdDeployRulesServiceEntryPointConfig) obj)
          .setEntryPointId(entryPointId);
    else
      ((NdDeployRulesServiceEntryPointConfig) obj)
          .setEntryPointId(defaultEntryPointId);

    // Always true: a blank field is not an error, because the default id is written in its place.
    return completed;
  }

}
