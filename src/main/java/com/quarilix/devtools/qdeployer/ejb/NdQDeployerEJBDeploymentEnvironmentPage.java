package com.quarilix.devtools.qdeployer.ejb;

import com.quarilix.devtools.qdeployer.NdQDeployerComboModelProvider;
import com.quarilix.devtools.qdeployer.NdQDeployerWizardPage;
import com.quarilix.devtools.rules.NdDevComboBox;
import com.quarilix.devtools.ui.ComboBoxEvent;
import com.quarilix.devtools.ui.ComboBoxListener;
import com.quarilix.devtools.ui.EditableComboBox;
import com.quarilix.devtools.ui.IconItem;
import com.quarilix.devtools.ui.ListItem;
import com.quarilix.server.base.NdServerException;
import com.quarilix.server.qdeployer.NdDeploymentEnvironmentDetails;
import com.quarilix.server.qdeployer.NdEJBDeploymentEnvironmentDetails;
import com.quarilix.server.qdeployer.NdQDeployerDetails;
import com.quarilix.server.qdeployer.depenvconfig.NdDeploymentEnvironmentConfig;
import com.quarilix.server.qdeployer.depenvconfig.NdDeploymentEnvironmentConfigLoader;
import com.quarilix.server.qdeployer.depenvconfig.NdFieldConfig;
import com.quarilix.server.qdeployer.filegen.NdQDeployerTemplateLoader;
import com.quarilix.server.qdeployer.subconfig.NdDynamicConfig;
import com.quarilix.server.qdeployer.subconfig.NdEJBQDeployerSubConfig;
import com.quarilix.server.qdeployer.subconfig.NdQDeployerSubConfig;
import com.quarilix.ui.dialogs.NdConfirmDialog;
import com.quarilix.util.NdBaseObject;
import com.quarilix.util.NdComparable;
import com.quarilix.util.NdLocalizedConstants;
import com.quarilix.util.NdWrappedRuntimeException;

import java.awt.BorderLayout;
import java.awt.Component;
import java.rmi.server.UID;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * Wizard page for choosing the EJB container vendor and entering the
 * vendor-specific deployment environment fields.
 */

public class NdQDeployerEJBDeploymentEnvironmentPage extends
        NdQDeployerWizardPage {

    /**
     * Parsed deploy.config of the selected vendor. It is replaced on every call to
     * constructDynamicComponents, together with fields, dynLabels and dynTextFields.
     */
    protected NdDeploymentEnvironmentConfig depEnv;
    /**
     * Index i of dynTextFields, dynLabels and fields always describes the same field, because all
     * three are rebuilt in the same pass.
     */
    protected JTextField[] dynTextFields;
    protected JLabel[] dynLabels;
    protected static final String FILE_NAME = "deploy.config";
    protected static final String APPSERVER = "J2EE";
    /**
     * Static, so shared by every instance of this page. initializeEnvPageConstruction sets it to
     * the vendor template directory, ending in a slash.
     */
    protected static String path = null;
    /**
     * Static index into the vendor list of the default container. It is written only by
     * initializeEnvPageConstruction.
     */
    protected static int CONTAINER = 0;

    protected EditableComboBox ejbContainerComboBox;
    protected JTextField ejbUserText;

    protected JPanel vendorPanel;
    protected JPanel connectionPanel;
    protected JLabel ejbContainerLabel;

    protected String vendorName;
    protected JPanel fillerPanel;
    protected Box vendor;
    /**
     * Null until validatePage succeeds. Keys are tag names with spaces turned into underscores,
     * and values are the entered texts.
     */
    protected Hashtable tagList;
    protected NdFieldConfig[] fields;
    /**
     * Zero when the config declares no fields.
     */
    protected int fieldLength;

    /**
     * Returns the EJB container combo box.
     */
    protected EditableComboBox getEjbContainerComboBox() {
        return ejbContainerComboBox;
    }

    /**
     * Only this constructor builds the container combo box and its label. The module constructor
     * leaves them null.
     */
    public NdQDeployerEJBDeploymentEnvironmentPage(NdQDeployerEJBWizard wizard) {
        super(wizard, NdStrings.getString("EJBDeploymentEnvironmentMessage"));
        constructMasterComponent();
    }

    public NdQDeployerEJBDeploymentEnvironmentPage(NdQDeployerEJBWizard wizard,
            String module) {
        super(wizard, module);
    }

    /*
     * Builds the static part of the page holding the EJB container selection.
     */
    protected void constructMasterComponent() {

        ejbContainerComboBox = new NdDevComboBox(getWizard()
                .getBuilderContext());
        // create the panel to hold all fields
        vendorPanel = new JPanel();
        vendorPanel.setLayout(new BoxLayout(vendorPanel, BoxLayout.Y_AXIS));

        /*
         * Create the EJB Vendor Items
         */
        ejbContainerLabel = new JLabel(NdStrings.getString("EJBContainer")
                + NdLocalizedConstants.getColon());
        ejbContainerComboBox = new NdDevComboBox(getWizard()
                .getBuilderContext());
        ejbContainerComboBox.setEditable(false);
        // The listener rebuilds the vendor fields whenever the selection changes.
        ejbContainerComboBox.addComboListener(new EJBContainerComboBoxListener());
        vendorPanel.add(createFieldPanel(ejbContainerLabel, ejbContainerComboBox));

        vendor = new Box(BoxLayout.Y_AXIS);
        vendor.add(vendorPanel);
        vendor.add(Box.createVerticalStrut(10));

        // The vendor box sits at NORTH, and the vendor fields are placed at CENTER by
        // constructDynamicComponents.
        getContentPane().add(vendor, BorderLayout.NORTH);
    }

    /*
     * @param fileName is the current template's deploy.config file
     */
    protected void constructDynamicComponents(String fileName) {
        JPanel panel;
        Box subBox;
        // CONSTRUCT MASTER JPANEL BOX LAYOUT
        if (fillerPanel != null) {
            // REPLACE THE FIELDS OF THE PREVIOUS VENDOR
            getContentPane().remove(fillerPanel);
        }

        subBox = new Box(BoxLayout.Y_AXIS);

        // Any failure, including an unknown field type or a null substitution, is rethrown
        // wrapped. By then the old fillerPanel is already removed and no new one is added.
        try {
            // PARSE THE DEPLOY.CONFIG FILE
            depEnv = NdDeploymentEnvironmentConfigLoader
                    .getDefaultDepEnvConfigLoader().load(fileName);

            // GET THE FIELDS THAT MUST BE ENTERED
            fields = depEnv.getFieldConfig();
            // A config without fields yields empty arrays and an empty panel. alignLabels then
            // only sizes the container label.
            fieldLength = fields != null ? fields.length : 0;
            dynTextFields = new JTextField[fieldLength];
            dynLabels = new JLabel[fieldLength];
            for (int i = 0; i < fieldLength; i++) {
                // FILL-IN LABEL TEXT
                if (fields[i].isTranslation()) {
                    // Translated fields take their label from the string bundle keyed by tag name.
                    // Other fields use the config label verbatim.
                    dynLabels[i] = new JLabel(NdStrings.getString(fields[i]
                            .getTagName())
                            + NdLocalizedConstants.getColon());
                } else {
                    dynLabels[i] = new JLabel(fields[i].getLabel()
                            + NdLocalizedConstants.getColon());
                }
                // CREATE ALL JPASSWORD FIELDS
                if (fields[i].getType().equals("JPasswordField")) {
                    // The type must be exactly "JPasswordField" or "JTextField", compared
                    // case-sensitively. Any other type aborts the rebuild.
                    dynTextFields[i] = new JPasswordField();
                } else if (fields[i].getType().equals("JTextField")) {
                    dynTextFields[i] = new JTextField();
                } else {
                    // UNKNOWN FIELD TYPE
                    throw new NdWrappedRuntimeException(NdStrings.formatOne(
                            "FailedToCreateFieldType", fields[i].getType()),
                            new Exception()
                    );
                }

                // SUBSTITUTE PLACEHOLDER TOKENS IN THE DEFAULT VALUE
                String[] tokens = {"[UID]", "[TIMESTAMP]", "[PREFIX]",
                        "[PACKAGE]", "[PROJECT]", "[SERVER]"};
                // Recomputed for each field, so [UID] and [TIMESTAMP] can differ between fields of
                // one page. The order must match tokens index by index.
                String[] substitutions = new String[tokens.length];
                substitutions[0] = new UID().toString();
                substitutions[1] = Long.toString(new Date().getTime());
                substitutions[2] = getDeployerDetails().getDeploymentCode()
                        .getPrefix();
                substitutions[3] = getValidString(getDeployerDetails()
                        .getDeploymentCode().getPackage(), "");
                substitutions[4] = getDeployerDetails().getProjectName();
                substitutions[5] = getDeployerDetails().getServerConfig()
                        .getName();

                String defaultValue = fields[i].getDefaultValue();
                String value;
                // A field without a default value starts empty.
                if (defaultValue == null) {
                    value = "";
                } else {
                    // With prefix "Ab" and time 1000, the default "[PREFIX]_[TIMESTAMP]" becomes
                    // "Ab_1000".
                    value = substituteTokens(defaultValue, tokens,
                            substitutions);
                }
                dynTextFields[i].setText(value);

                // PLACE THE FIELD INTO THE SUBPANEL
                Component innerPanel = createFieldPanel(dynLabels[i],
                        dynTextFields[i]);
                // The BorderLayout wrapper keeps the row at its preferred height. The strut has no
                // constraint, so it goes to CENTER and adds 10 pixels below the row.
                panel = new JPanel(new BorderLayout());
                panel.add(innerPanel, BorderLayout.NORTH);
                panel.add(Box.createVerticalStrut(10));
                // ADD TO SUBPANEL
                subBox.add(panel);
            }
        } catch (Exception e) {
            throw new NdWrappedRuntimeException(e);
        }

        // ADD TO MASTER
        fillerPanel = new JPanel(new BorderLayout());
        fillerPanel.add(subBox, BorderLayout.NORTH);
        // The empty CENTER panel takes the leftover height, which keeps the rows packed at the
        // top.
        fillerPanel.add(new JPanel(new BorderLayout()), BorderLayout.CENTER);
        getContentPane().add(fillerPanel, BorderLayout.CENTER);

        // Must run after dynLabels is rebuilt, because it sizes every current label.
        alignLabels();
    }

    /*
     * Replaces each token found in the string with its substitution. All
     * tokens must start with the same character.
     */
    private String substituteTokens(String string, String[] tokens,
            String[] substitutions) {
        // VALIDATION
        int count = tokens.length;
        // Tokens and substitutions must be non-empty and of equal length. Every token must be
        // non-empty and share the first character, and no substitution may be null.
        if (count == 0 || count != substitutions.length) {
            throw new IllegalArgumentException();
        }
        if (tokens[0].length() == 0) {
            throw new IllegalArgumentException();
        }
        // The scan only stops at this character, which is why all tokens must begin with it.
        char startChar = tokens[0].charAt(0);
        for (int idx = 0; idx < count; idx++) {
            if (tokens[idx].length() == 0
                    || tokens[idx].charAt(0) != startChar
                    || substitutions[idx] == null) {
                throw new IllegalArgumentException();
            }
        }

        StringBuffer result = new StringBuffer(string.length());
        int tokenPosition = 0;
        int currentPosition = 0;

        while (true) {
            tokenPosition = string.indexOf(startChar, currentPosition);
            if (tokenPosition == -1) {
                break;
            }
            // COPY UP TO FIRST TOKEN CHAR
            result.append(string.substring(currentPosition, tokenPosition));
            int idx;
            String tokenCurrent = "";
            // The first token that matches wins. A token that is a prefix of another must
            // therefore come after it.
            for (idx = 0; idx < tokens.length; idx++) {
                // ASSERT ALREADY SAW [ CHAR
                tokenCurrent = tokens[idx];
                // regionMatches is false when the token would run past the end of the string, so a
                // trailing "[UI" is copied unchanged.
                if (tokenCurrent.regionMatches(0, string, tokenPosition,
                        tokenCurrent.length())) {
                    break;
                }
            }
            if (idx < tokens.length) { // FOUND SOMETHING SPECIAL
                result.append(substitutions[idx]);
                // Scanning resumes in the source after the token, so substituted text is never
                // rescanned.
                currentPosition = tokenPosition + tokenCurrent.length();
            } else { // NO LEGIT TOKEN WITH THIS PREFIX
                // An unmatched start character is kept, and scanning resumes one character later.
                // For example, "a[X]b" stays "a[X]b".
                result.append(startChar);
                currentPosition = tokenPosition + 1; // SKIP PAST BRACKET
            }
        }
        // COPY OVER REMAINING CHARS
        result.append(string.substring(currentPosition));
        return result.toString();
    }

    /*
     * Aligns all the labels to the same width.
     */
    protected void alignLabels()
    {
        // One extra slot holds the container label. This needs dynLabels to have been built by
        // constructDynamicComponents.
        Component[] components = new Component[dynLabels.length + 1];
        for (int i = 0; i < dynLabels.length; i++) {
            components[i] = dynLabels[i];
        }
        components[components.length - 1] = ejbContainerLabel;
        makeComponentsSameWidth(components);
        // REBUILD LAYOUT CACHE
        validate();
    }

    /*
     * Replaces every space in the given name with an underscore, turning a
     * displayed vendor name into its directory name.
     */
    public static String normalizeSpaceToUnderscore(String text) {
        // For example, "Web Logic 6.0" becomes "Web_Logic_6.0". A null text throws
        // NullPointerException.
        String folder = text;

        for (int i = 0; i < folder.length(); i++) {
            folder = folder.replace(' ', '_');
        }
        return folder;
    } // static String normalizeSpaceToUnderscore(String text)

    /*
     * Sets fields depending on the vendor and server version selection.
     */
    protected void setFieldsForVendor(String vendorName) {
        String newFolderName = normalizeSpaceToUnderscore(vendorName);
        // path must already be set by initializeEnvPageConstruction. Otherwise the concatenation
        // starts with the text "null".
        constructDynamicComponents(path + newFolderName + "/" + FILE_NAME);
    }

    /*
     * This method populates the subConfig objects dynamicConfig array with the
     * data from the Environment page.
     */
    protected void convertToDynamicConfig(
            NdQDeployerSubConfig nsubConfig,
            Hashtable vendorTable) {

        // Entries follow Hashtable enumeration order, not field order. Keys and values must be
        // Strings.
        NdDynamicConfig[] dynamic = new NdDynamicConfig[vendorTable.size()];
        Enumeration k = vendorTable.keys();
        int offset = 0;
        while (k.hasMoreElements()) {
            String key = (String) k.nextElement();
            String value = (String) vendorTable.get(key);
            dynamic[offset] = new NdDynamicConfig(key, value);
            offset++;
        }
        ((NdEJBQDeployerSubConfig) nsubConfig).setDynamicConfig(dynamic);
    }

    /*
     * This method sets the fields for the Deployment Environment tab on the
     * subconfig.
     * 
     * @param subConfig the subconfig to update
     * 
     * @param deploymentEnvironment the EJB deployment environment details
     * 
     * @return the updated subconfig
     */
    protected NdQDeployerSubConfig setSubConfig(
            NdQDeployerSubConfig subConfig,
            NdDeploymentEnvironmentDetails deploymentEnvironment) {

        // Depends on tagList, which is set by validatePage before this runs. Both arguments must
        // be the EJB subtypes.
        convertToDynamicConfig(subConfig, tagList);
        ((NdEJBQDeployerSubConfig) subConfig)
                .setVendor(((NdEJBDeploymentEnvironmentDetails) deploymentEnvironment)
                        .getVendor());

        return subConfig;
    }

    /**
     * Sets the subconfig property based on the new details.
     */
    protected void updateSubConfigFromDetails(NdQDeployerDetails deployerDetails) {
        // APPLY THE NEW VALUES TO THE SUBCONFIG FILES
        NdQDeployerSubConfig subConfig = deployerDetails.getSubConfig();
        // Without a subconfig nothing is stored, but the details keep the new environment.
        if (subConfig != null) {
            setSubConfig(subConfig, deployerDetails.getDeploymentEnvironment());
        }
    }

    /**
     * Prefers a non-empty newText, then a non-empty curText, else "". For example, ("", "x") gives
     * "x".
     */
    protected String getValidString(String newText, String curText) {
        String retText = "";
        if (newText != null && newText.length() > 0)
            retText = newText;
        else if (curText != null && curText.length() > 0)
            retText = curText;
        return retText;
    }

    protected NdQDeployerSubConfig initializeCommonFieldswithSubConfig(
            NdQDeployerSubConfig subConfig) {
        // Only a visible combo box is updated. vendorName follows the saved vendor if one is set,
        // otherwise the default at CONTAINER.
        if (ejbContainerComboBox.isVisible()) {
            // SELECT THE SAVED VENDOR, OR THE DEFAULT CONTAINER
            if (((NdEJBQDeployerSubConfig) subConfig).getVendor() != null
                    && ((NdEJBQDeployerSubConfig) subConfig).getVendor()
                            .length() > 0) {
                ejbContainerComboBox
                        .setItemValue(new EJBVendorComboItem(
                                ((NdEJBQDeployerSubConfig) subConfig)
                                        .getVendor()));
                vendorName = new EJBVendorComboItem(
                        ((NdEJBQDeployerSubConfig) subConfig).getVendor())
                        .toString();
            } else {
                ejbContainerComboBox.setItemValue(ejbContainerComboBox
                        .getComboItemArray2().getComboItem(CONTAINER));
                vendorName = ejbContainerComboBox.getComboItemArray2()
                        .getComboItem(CONTAINER).toString();
            }

        }
        return subConfig;
    }

    /*
     * This class is used to display in the list, the EJB Vendor Container
     * names.
     */
    public class EJBVendorComboItem extends IconItem {
        /**
         * The directory name of the vendor. The display text is derived from it on each call.
         */
        private String value;

        public EJBVendorComboItem(String value) {
            super(value);
            this.value = value;
        }

        /**
         * Returns actual object.
         */
        @Override
        public Object getItemValue() {
            return value;
        }

        private String toDisplayName(String value) {

            return makeDirectoryDisplayName(value);
        }

        /**
         * Returns the display name.
         */
        @Override
        public Object getItemDisplay() {
            return toDisplayName(value);
        }

        /**
         * No icon is shown.
         */
        @Override
        public Icon getItemIcon() {
            return null;
        }

        /**
         * Objects compare based on their display name.
         */
        @Override
        public int compareTo(NdComparable o) {
            // Items that are not list items, or that have no display text, make this item order
            // first.
            if (!(o instanceof ListItem)) { return -1; }

            ListItem li = (ListItem) o;
            Object odisplay = li.getItemDisplay();

            if (odisplay == null)
            {
                return -1;
            }

            Object idisplay = getItemDisplay();

            // IF BOTH ARE COMPARABLE, COMPARE DIRECTLY,
            // OTHERWISE COMPARE AS STRINGS
            if (idisplay instanceof NdComparable
                    && odisplay instanceof NdComparable) {
                return ((NdComparable) idisplay).compareTo((NdComparable) odisplay);
            } else {
                return NdBaseObject.compareStringsIgnoreCase(idisplay
                        .toString(), odisplay.toString());
            }
        }
    }

    /**
     * Rebuilds the vendor-specific fields when an EJB container is selected.
     */
    public class EJBContainerComboBoxListener implements ComboBoxListener {
        @Override
        public void onNdComboBoxEvent(ComboBoxEvent event) {
            // Only ITEM_SELECTED rebuilds the fields. Rebuilding resets every field to the new
            // vendor's defaults.
            if (event.getId() == ComboBoxEvent.ITEM_SELECTED) {
                vendorName = ((String) ejbContainerComboBox.getItemValue2());

                setFieldsForVendor(vendorName);
            }
        }
    }

    /**
     * Shows a confirm dialog with the given text. Returns false if the user
     * cancelled it.
     */
    protected boolean showConfirmDialog(String text) {
        boolean retVal = true;
        int rc = NdConfirmDialog.confirm(this, text);
        // Code 0 gives true and code 1 gives false. Any other code keeps the initial true.
        switch (rc) {
            case 0 :
                retVal = true;
                break;
            case 1 :
                retVal = false;
                break;
            default :
                break;
        }
        return retVal;
    }

    /**
     * Checks that all required fields are filled in and lists the missing
     * ones in a dialog.
     */
    protected boolean validateDynamicComponent() {

        // This local shadows the member and is reread from depEnv. It stays index-aligned with
        // dynTextFields only while depEnv is unchanged since the last rebuild.
        boolean result = true;
        NdFieldConfig[] fields;

        // CREATE A STRING BUFFER FOR MESSAGE BOX, BEFOREHAND
        StringBuffer sb = new StringBuffer("");

        // GET INFO OF FIELDS TO BE CHECKED
        fields = depEnv.getFieldConfig();

        int sz = dynTextFields.length;
        for (int ii = 0; ii < sz; ii++) {
            if (fields[ii].isRequired()) {
                // PASSWORD STRING HANDLING
                if (fields[ii].getType().equals("JPasswordField")) {
                    // getPassword gives the characters, and an empty array means nothing was
                    // typed.
                    if ((((JPasswordField) dynTextFields[ii]).getPassword()).length == 0) {
                        sb.append("[").append(fields[ii].getLabel()).append(
                                "] ");
                        result = false;
                    }
                }
                // JTEXTFIELD TYPE HANDLING
                if (fields[ii].getType().equals("JTextField")) {
                    // Only a completely empty text counts as missing, so whitespace passes.
                    if (!(dynTextFields[ii].getText().length() == 0)
                            ) {
                        // VALUE PRESENT, NOTHING TO REPORT
                    } else {
                        // Missing fields accumulate as, for example, "[User] [Password] ". The
                        // config label is listed, not the translated one.
                        sb.append("[").append(fields[ii].getLabel()).append(
                                "] ");
                        result = false;
                    }
                }
            }
        }

        // IF STRING CONTAINS MISSING INFORMATION, SHOW A DIALOG
        if (sb.length() > 0) {
            // The dialog's answer is ignored. A false result still keeps the wizard on this page.
            showConfirmDialog(NdStrings.formatOne("EJBMandatoryMessage",
                    NdStrings.getString("FollowingFieldsAreRequired")
                            + NdLocalizedConstants.getColon() + sb.toString()));
        }
        return result;
    }

    /**
     * Warns the user if a deprecated container version is selected. Returns
     * true to continue the wizard, false if the user cancelled.
     */
    protected boolean warnOfDeprecation(NdQDeployerDetails deployerDetails) {
        boolean result = true;
        String vendor = (String) ejbContainerComboBox.getItemValue2();

        /*
         * CHECK FOR DEPRECATED VERSIONS and WARN USER ABOUT THEM
         */
        StringBuffer sb = new StringBuffer("");
        // Substring match on the directory name, so "WebLogic_5.10" also matches "WebLogic_5.1".
        if (vendor.indexOf("WebSphere_3.1") != -1
                || vendor.indexOf("Borland_4.5.1") != -1
                || vendor.indexOf("HPAS_8.0") != -1
                || vendor.indexOf("iPlanet_6.0") != -1
                || vendor.indexOf("JRun_4.0") != -1
                || vendor.indexOf("WebLogic_5.1") != -1
                || vendor.indexOf("WebLogic_6.0") != -1) {
            sb.append(NdStrings.getString("DeprecateQuickDeployer"))
                    .append("\n\n");
        } // if

        if (sb.length() > 0) {
            // The user may still continue, so the result is the dialog's answer.
            result = showConfirmDialog(NdStrings.formatOne(
                    "EJBDeprecationMessage", sb.toString()));
        }
        return result;

    }

    /*
     * Sets the selected vendor on the deployment environment details.
     */
    protected NdDeploymentEnvironmentDetails setEnvironmentDetails(
            NdDeploymentEnvironmentDetails deployerDetails) {
        // THE VENDOR COMES FROM THE EJB VENDOR CONTAINER COMBOBOX
        ((NdEJBDeploymentEnvironmentDetails) deployerDetails)
                .setVendor((String) ejbContainerComboBox.getItemValue2());

        return deployerDetails;
    }

    /*
     * This method is used to return the value stored in the dynamic config
     * entries of the subconfig.
     * 
     * @param subconfig - the subconfig object
     * 
     * @param key - the key to find
     * 
     * @return String - the value stored for the key, or null
     */
    protected String lookupValueInSubConfig(NdQDeployerSubConfig subConfig,
            String key) {
        NdDynamicConfig[] config = ((NdEJBQDeployerSubConfig) subConfig)
                .getDynamicConfig();

        if (config != null) {
            for (int i = 0; i < config.length; i++) {
                // The first entry whose name equals the key exactly wins.
                if (config[i].getName().equals(key)) { return config[i]
                        .getValue(); }
            }
        }
        return null;
    }

    /*
     * This method is used to setup the values for the fields that are displayed
     * in this page.
     */
    protected void initializeFieldswithSubConfig(NdQDeployerDetails deployerDetails) {
        NdQDeployerSubConfig subConfig = deployerDetails.getSubConfig();
        // Relies on fields, dynLabels and dynTextFields all coming from the same rebuild. A
        // missing saved value keeps the default text.
        for (int ii = 0; ii < dynLabels.length; ii++) {
            String key = normalizeSpaceToUnderscore(fields[ii].getTagName());
            String labelValue = lookupValueInSubConfig(subConfig, key);
            if (labelValue == null) {
                labelValue = dynTextFields[ii].getText();
            }
            dynTextFields[ii].setText(labelValue);
        }
    }

    /**
     * Make fields depending on vendor and server version selection. Called by
     * each server wizard class, with a custom string to match against the
     * vendor list.
     */
    protected void initializeEnvPageConstruction(Object deployerDetails,
            String appServer) {

        try {
            // With template home "T", environment directory "E" and server directory "S", this
            // gives "T/E/S/vendor/".
            path = NdQDeployerTemplateLoader.getTemplateHome() + "/"
                    + ((NdQDeployerDetails) deployerDetails)
                            .getDeploymentEnvironmentDirectory() + "/"
                    + ((NdQDeployerDetails) deployerDetails)
                            .getDeploymentCode().getDirFromServerClass()
                    + '/' + "vendor" + '/';

            // An empty list leaves the combo box empty and builds no vendor fields, so dynLabels
            // stays as it was.
            String[] applicationServerDirectories = ((NdQDeployerDetails) deployerDetails)
                    .getVendorList();

            // CONTINUE ONLY IF THERE ARE DIRECTORIES TO DISPLAY
            if (applicationServerDirectories.length > 0) {

                /*
                 * CREATE THE NAME ARRAY, BUT KEEP THE FOLDER REFERENCE POINTERS
                 */
                EJBVendorComboItem[] vendorVersions = new EJBVendorComboItem[applicationServerDirectories.length];
                for (int i = 0; i < applicationServerDirectories.length; i++) {
                    vendorVersions[i] = new EJBVendorComboItem(
                            applicationServerDirectories[i]);

                    // WORK WITH THE DIRECTORY NAME
                    if (applicationServerDirectories[i].startsWith(appServer)) // PREFIX
                    {
                        // When several directories start with the prefix, the last one becomes the
                        // default.
                        CONTAINER = i;
                    }
                }

                // POPULATE VENDOR COMBO BOX
                ejbContainerComboBox
                        .setComboItemSource(new NdQDeployerComboModelProvider(
                                vendorVersions));

                // The prefix default is selected first, and a saved vendor overrides it below.
                ejbContainerComboBox.setItemValue(vendorVersions[CONTAINER]);

                // IF A PREVIOUS SELECTION HAD BEEN CHOSEN, CHOOSE IT AS
                // DEFAULT !!!
                NdQDeployerSubConfig subConfig = ((NdQDeployerDetails) deployerDetails)
                        .getSubConfig();
                if (((NdEJBQDeployerSubConfig) subConfig).getVendor() != null
                        && ((NdEJBQDeployerSubConfig) subConfig).getVendor()
                                .length() > 0) {
                    ejbContainerComboBox
                            .setItemValue(new EJBVendorComboItem(
                                    ((NdEJBQDeployerSubConfig) subConfig)
                                            .getVendor()));
                } // subConfig.getVendor() != null &&

                // Spaces are replaced in the whole relative part. For example, "Web Logic" gives
                // "Web_Logic/deploy.config", while path itself is not normalized.
                constructDynamicComponents(path
                        + normalizeSpaceToUnderscore(ejbContainerComboBox
                                .getItemValue2()
                                + "/"
                                + FILE_NAME));

                // FILL THE FIELDS WITH VALUES SAVED IN THE SUBCONFIG
                initializeFieldswithSubConfig((NdQDeployerDetails) deployerDetails);
            } // if ( applicationServerDirectories.length > 0 )
        } // try
        catch (NdServerException e) {
            // PUT UP A MESSAGE BOX ERROR MESSAGE
            getWizard().getBuilderContext().getErrorHandler().showErrorInFrame(
                    e, this.getFrame());
        }
    }

    @Override
    public void initPage(Object deployerDetails) {
        // Directories whose names start with "J2EE" become the default selection.
        initializeEnvPageConstruction(deployerDetails, APPSERVER);
    }

    /*
     * validatePage is used when the forward button is pressed.
     */
    @Override
    public boolean validatePage(Object deployerDetails) {
        // The order is required fields, then the deprecation warning, then collecting values. Each
        // step runs only if the previous one passed.
        boolean bask = validateDynamicComponent();
        if (bask) {
            // GET BACK WARNED AND ERROR PROCESS STATUS TO CONTINUE?
            bask = warnOfDeprecation((NdQDeployerDetails) deployerDetails);
        }

        // STILL AOK ?
        if (bask) {
            // COLLECT THE FIELD VALUES BY TAG NAME
            tagList = new Hashtable();
            // Keys use underscores for spaces, matching normalizeSpaceToUnderscore.
            for (int i = 0; i < fieldLength; i++) {
                tagList.put(normalizeSpaceToUnderscore(fields[i].getTagName()),
                        dynTextFields[i].getText());
            }

            // Create an EJB-specific Deployment Environment Details object.
            NdEJBDeploymentEnvironmentDetails ejbDeploymentEnvDetails = new NdEJBDeploymentEnvironmentDetails();
            // SET THE TAG LIST, THEN THE VENDOR NAME.
            ejbDeploymentEnvDetails.setTagList(tagList);
            // The vendor comes from the combo box, not from vendorName.
            ejbDeploymentEnvDetails = (NdEJBDeploymentEnvironmentDetails) setEnvironmentDetails(ejbDeploymentEnvDetails);

            // Associate the new NdEJBDeploymentEnvironmentDetails object with
            // the deployer details.
            ((NdQDeployerDetails) deployerDetails)
                    .setDeploymentEnvironment(ejbDeploymentEnvDetails);

            // Set the new subConfig properties.
            updateSubConfigFromDetails((NdQDeployerDetails) deployerDetails);

        }

        // check for package-specific deployments
        if (bask && depEnv.isRequiresPackage()) {
            // A missing package only triggers a warning, so bask stays true and the page still
            // advances.
            String pkg = ((NdQDeployerDetails) deployerDetails)
                    .getDeploymentCode().getPackage();
            if (pkg == null || pkg.length() == 0) {
                showConfirmDialog(NdStrings.formatOne(
                        "AppServerExpectsPackage",
                        makeDirectoryDisplayName((String) ejbContainerComboBox
                                .getItemValue2())));
            }
        }
        return bask;
    } // boolean validatePage(Object deployerDetails)

    /**
     * Shows the help topic of this page.
     */
    @Override
    public void showHelp() {
        getWizard()
                .getBuilderContext()
                .getHelpSystem()
                .showHelpTopic("qd.ejb.deploymentEnvironmentPage");
    }
} // class NdQDeployerEJBDeploymentEnvironmentPage
