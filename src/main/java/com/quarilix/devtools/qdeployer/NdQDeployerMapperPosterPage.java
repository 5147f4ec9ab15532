/*
 * Builds a wizard page that edits the list of mapping class names for an entry point through a
 * NdQDeployerMapperList. initPage loads the configured classes and the extractor into the list. A
 * listener on the list's buttons keeps the Finish button and the derived entry-point id in step
 * with the list contents. validatePage writes a non-empty list back to the configuration.
 */
package com.quarilix.devtools.qdeployer;

import com.quarilix.server.deploy.rules.NdDeployRulesServiceEntryPointConfig;
import com.quarilix.template.repository.NdRomException;
import com.quarilix.util.NdWrappedRuntimeException;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;

abstract class NdQDeployerMapperPosterPage extends NdQDeployerClientContextPage {

    private NdQDeployerMapperList mapperList;

    protected NdQDeployerMapperPosterPage(NdQDeployerEntryPointWizard ndQDeployerEntryPointWizard) {
        super(ndQDeployerEntryPointWizard);
    }

    public abstract String getClientContextType();

    public abstract String getEntryPointMethodPrefix();

    @Override
    protected JPanel createClientContextPanel() {
        JPanel extraInfoPanel = new JPanel();
        mapperList = new NdQDeployerMapperList();
        mapperList.addButtonListener(new MapperListActionListener());
        extraInfoPanel.setLayout(new BorderLayout(10, 10));
        extraInfoPanel.add(mapperList, BorderLayout.CENTER);

        return extraInfoPanel;
    }

    /**
     * Runs on each list button action. A non-empty list enables Finish and, while the dialog
     * exists, derives the entry-point id from the first item: prefix "post" with item
     * "OrderMapper" asks the wizard for a unique id based on "postOrderMapper". An empty list
     * disables Finish.
     */
    private class MapperListActionListener implements ActionListener {
        @Override
        public void actionPerformed(ActionEvent actionEvent) {
            if (mapperList.getItems().length > 0) {
                if (getWizard().getDialog() != null) {
                    String newId =
                            getEntryPointWizard().createUniqueEntryPointId(getEntryPointMethodPrefix() +
                                    mapperList.getItems()[0]);
                    getEntryPointIdTextField().setText(newId);
                    setDefaultEntryPointId(newId);
                }
                getWizard().getFinishButton().setEnabled(true);
            } else {
                getWizard().getFinishButton().setEnabled(false);
            }
        }
    }

    @Override
    public void initPage(Object object) {
        super.initPage(object);
        NdDeployRulesServiceEntryPointConfig configuration =
                (NdDeployRulesServiceEntryPointConfig) object;
        String[] currentMapperClasses = configuration.getSrlMappingClass();
        // A null class array leaves the list as it is.
        if (currentMapperClasses != null) {
            mapperList.setItems(currentMapperClasses);
        }
        // The checked NdRomException is rethrown as an unchecked wrapper, so initPage stops before
        // setChoices and the page message.
        try {
            mapperList.setExtractor(getDeployerDetails().getExtractor());
        } catch (NdRomException e) {
            throw new NdWrappedRuntimeException(e);
        }
        // Choices are set only after the extractor has been handed to the list.
        mapperList.setChoices();

        setPageMessage(NdStrings.formatOne("MapperPosterMessage",
                getClientContextType()));
    }

    @Override
    protected boolean isFinishEnabled(Object o, boolean b) {
        boolean enable = false;
        if (mapperList.getItems().length != 0) {
            enable = true;
        }

        return enable;
    }

    /**
     * An empty list leaves the configured mapping classes untouched and keeps the superclass
     * result. A non-empty list is written back to the configuration and makes the page valid.
     */
    @Override
    public boolean validatePage(Object object) {
        boolean valid = super.validatePage(object);
        if (object != null) {
            String[] mapperClasses = mapperList.getItems();
            if (mapperClasses.length > 0) {
                ((NdDeployRulesServiceEntryPointConfig) object).setSrlMappingClass(mapperClasses);
                valid = true;
            }
        }


        return valid;
    }
}
