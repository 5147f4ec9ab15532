/*
 * Extends the EJB deployment environment page for message-driven beans with a Queue/Topic
 * domain-type combo and a reply checkbox placed on the inherited vendor panel.
 * initializeFieldswithSubConfig loads these values from the details' sub-config.
 * setEnvironmentDetails writes them into an MDB environment details object, and setSubConfig
 * copies them from that object into an MDB sub-config. validatePage checks the required dynamic
 * fields, then builds the environment details, stores them on the deployer details and refreshes
 * the sub-config. The page casts details and sub-configs to their MDB types without checking them
 * first.
 */
package com.quarilix.devtools.qdeployer.ejb.mdb;

import com.quarilix.devtools.qdeployer.ejb.NdQDeployerEJBDeploymentEnvironmentPage;
import com.quarilix.devtools.rules.NdDevComboBox;
import com.quarilix.devtools.ui.ComboBoxEvent;
import com.quarilix.devtools.ui.ComboBoxListener;
import com.quarilix.devtools.ui.EditableComboBox;
import com.quarilix.server.qdeployer.NdDeploymentEnvironmentDetails;
import com.quarilix.server.qdeployer.NdMDBDeploymentEnvironmentDetails;
import com.quarilix.server.qdeployer.NdQDeployerDetails;
import com.quarilix.server.qdeployer.NdQDeployerMDBDetails;
import com.quarilix.server.qdeployer.depenvconfig.NdFieldConfig;
import com.quarilix.server.qdeployer.subconfig.NdMDBQDeployerSubConfig;
import com.quarilix.server.qdeployer.subconfig.NdQDeployerSubConfig;
import com.quarilix.util.NdLocalizedConstants;

import java.awt.Component;
import java.util.Hashtable;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPasswordField;

class NdQDeployerMDBDeploymentEnvironmentPage extends NdQDeployerEJBDeploymentEnvironmentPage
{
	private EditableComboBox			domainTypeCombo;
	private JLabel						domainTypeLabel;
	private JCheckBox					replyCheckBox;
	/**
	 * The application server name that initPage passes to initializeEnvPageConstruction.
	 */
	protected static final String		APPSERVER = "WebSphere";

	public NdQDeployerMDBDeploymentEnvironmentPage(NdQDeployerMDBWizard wizard)
	{
		super(wizard, NdStrings.getString("EJBDeploymentEnvironmentMessage"));
		// Builds the page components, including the inherited ones through
		// super.constructMasterComponent.
		constructMasterComponent();
	}

	/**
	 * construct components for page
	 */
	protected void constructMasterComponent()
	{
		// Runs the inherited construction first, so the MDB fields are added after whatever the
		// base method puts on vendorPanel.
		super.constructMasterComponent();


		domainTypeLabel = new JLabel(NdStrings.getString("MDBDomainType") + NdLocalizedConstants.getColon());
		domainTypeCombo = new NdDevComboBox(getWizard().getBuilderContext());
		// Queue is listed first, and initializeFieldswithSubConfig also passes it as the default
		// when loading the domain type.
		domainTypeCombo.addItem(NdStrings.getString("Queue"));
		domainTypeCombo.addItem(NdStrings.getString("Topic"));
		vendorPanel.add(Box.createVerticalStrut(10));
		replyCheckBox = new JCheckBox(NdStrings.getString("MDBReply"));
		vendorPanel.add(createFieldPanel(domainTypeLabel, domainTypeCombo));

		vendorPanel.add(createFieldPanel(replyCheckBox));
	}
	 /**
	 * copy the MDB reply and domain type settings from the deployment env details into the sub-config
	 */
	protected NdQDeployerSubConfig setSubConfig(NdQDeployerSubConfig config, NdDeploymentEnvironmentDetails depEnvDetail)
	{
		// The base method fills the inherited fields. The casts below need an MDB sub-config and
		// MDB environment details, or a ClassCastException is thrown.
		config = super.setSubConfig(config, depEnvDetail);
		((NdMDBQDeployerSubConfig) config).setReply(((NdMDBDeploymentEnvironmentDetails)depEnvDetail).getReply());
		((NdMDBQDeployerSubConfig) config).setRequestDomainType(((NdMDBDeploymentEnvironmentDetails)depEnvDetail).getRequestDomainType());
		return config;
	}

	protected NdQDeployerSubConfig initializeCommonFieldswithSubConfig(NdQDeployerSubConfig config)
	{
		// Only changes the vendor combo while it is shown. A stored non-empty vendor wins, and a
		// null or empty vendor falls back to the CONTAINER item.
		if (ejbContainerComboBox.isVisible())
		{

			if (((NdMDBQDeployerSubConfig)config).getVendor() != null && ((NdMDBQDeployerSubConfig)config).getVendor().length() > 0)
			{
				ejbContainerComboBox.setItemValue(new EJBVendorComboItem(((NdMDBQDeployerSubConfig)config).getVendor()));
				// vendorName is kept as the display string of the item just selected.
				vendorName = new EJBVendorComboItem(((NdMDBQDeployerSubConfig)config).getVendor()).toString();
			}
			else
			{
				ejbContainerComboBox.setItemValue(ejbContainerComboBox.getComboItemArray2().findItem(CONTAINER));
				vendorName = ejbContainerComboBox.getComboItemArray2().findItem(CONTAINER).toString();
			}
		}
		return config;
	}

	/**
	 * initialize form fields using values loaded from subconfig
	 * @param details -the deployer details
	 */
	protected void initializeFieldswithSubConfig(NdQDeployerDetails details)
	{
		super.initializeFieldswithSubConfig(details);
		// The inherited fields are loaded first, then the MDB values are applied from the same
		// sub-config.
		NdMDBQDeployerSubConfig config = (NdMDBQDeployerSubConfig)initializeCommonFieldswithSubConfig((NdMDBQDeployerSubConfig)details.getSubConfig());
		domainTypeCombo.setItemValue(getValidString(config.getRequestDomainType(), NdStrings.getString("Queue")));
		// Only the exact string "true" ticks the box, and any other value clears it.
		if ((getValidString(config.getReply(), "")).equals("true"))
			replyCheckBox.setSelected(true);
		else
			replyCheckBox.setSelected(false);

	}
	/**
	 * configure and populate the deployment env instance from the page components
	 */
	protected NdDeploymentEnvironmentDetails setEnvironmentDetails(NdDeploymentEnvironmentDetails depEnvDetail)
	{
		depEnvDetail = super.setEnvironmentDetails(depEnvDetail);
		((NdMDBDeploymentEnvironmentDetails)depEnvDetail).setReply(new Boolean(replyCheckBox.isSelected()).toString());
		((NdMDBDeploymentEnvironmentDetails)depEnvDetail).setRequestDomainType((String)domainTypeCombo.getItemValue2());
		return depEnvDetail;
	}
	/**
	 * initialize the page
	 */
	public void initPage(Object object)
	{
		initializeEnvPageConstruction(object, APPSERVER);
	}

	protected void alignLabels()
	{
		// The array has two extra slots: the last holds the container label and the one before it
		// the domain type label. For example, with 3 dynamic labels the array has 5 entries, with
		// index 3 for domain type and index 4 for container.
		Component []labels = new Component[(dynLabels.length + 2)];
		for (int i = 0; i < dynLabels.length; i++)
			labels[i] = dynLabels[i];
		labels[labels.length-1] = ejbContainerLabel;
		labels[labels.length-2] = domainTypeLabel;
		// Equal widths line the labels up in one column, and validate lays the page out again
		// afterwards.
		makeComponentsSameWidth(labels);
		validate();
	}

	/**
	 * validate the dialog components before continuing to next panel
	 * @return true if page is valid and false if not
	 */
	public boolean validatePage(Object object)
	{
		boolean status = true;

		// The deprecation warning's result sets the starting status, and the required-field checks
		// below can only turn it false.
		if (status)
			status = warnOfDeprecation((NdQDeployerDetails)object);

		StringBuffer bf = new StringBuffer("");
		// Field configs and dynTextFields are read by the same index, so the configs must line up
		// with the dynamic fields in order.
		NdFieldConfig []fc = depEnv.getFieldConfig();
		for (int i = 0, n = dynTextFields.length; i < n; i++)
		{
			if (fc[i].isRequired())
			{
				// Password fields are checked by character count and text fields by text length.
				// Each missing required field adds its label in brackets, so two missing fields
				// give "[A] [B] ".
				if ((fc[i].getType().equals("JPasswordField")) && ((JPasswordField)dynTextFields[i]).getPassword().length == 0)
				{
					bf.append("[").append(fc[i].getLabel()).append("] ");
					status = false;
				}

				if ((fc[i].getType().equals("JTextField")) && dynTextFields[i].getText().length() == 0)
				{
					bf.append("[").append(fc[i].getLabel()).append("] ");
					status = false;
				}
			}
		}

		// When any field is missing, one dialog lists them all and no details are built. Otherwise
		// the field values are collected.
		if (bf.length() > 0)
		{
			showConfirmDialog(NdStrings.getString("FollowingFieldsAreRequired") + NdLocalizedConstants.getColon() + bf.toString());
		}
		else
		{
			tagList = new Hashtable<String, String>();
			for (int i = 0, n = dynTextFields.length; i < n; i++)
				tagList.put(normalizeSpaceToUnderscore(fc[i].getTagName()), dynTextFields[i].getText());

			NdMDBDeploymentEnvironmentDetails details = new NdMDBDeploymentEnvironmentDetails();
			details.setTagList(tagList);
			// Adds the inherited environment values, then the reply and domain type, on top of the
			// tag list.
			details = (NdMDBDeploymentEnvironmentDetails)setEnvironmentDetails(details);

		((NdQDeployerMDBDetails)object).setDeploymentEnvironment (details);
		// Refreshes the deployer details' sub-config from the environment details just stored on
		// them.
		updateSubConfigFromDetails((NdQDeployerMDBDetails)object);
		}


		// check the require package flag if valid
		if (status && depEnv.isRequiresPackage())
		{
			// A missing package only shows a notice naming the vendor, and the returned status
			// stays unchanged.
			String pack = ((NdQDeployerDetails)object).getDeploymentCode().getPackage();
			if (pack == null || pack.length() == 0)
			{
				String vendor = makeDirectoryDisplayName((String)ejbContainerComboBox.getItemValue2());
				showConfirmDialog(NdStrings.formatOne("AppServerExpectsPackage", vendor));
			}
		}

		return status;
	}

	public void showHelp()
	{
		// Opens the MDB-specific help topic for this page.
		getWizard().getBuilderContext().getHelpLauncher().showTopic("qd.mdb.deploymentEnvironmentPage");
	}

	/**
	 * Action to be performed on change of Vendor Selection
	 */
	protected void setFieldsForVendor(String vendor)
	{
		super.setFieldsForVendor(vendor);
	}


	 /**
	 * Listener that updates the vendor fields when the EJB container selection changes
	 */
	protected class VendorSelectionListener implements ComboBoxListener
	{
		 /**
		 * reset the vendor fields on a selection event
		 * @param event passing the combo selection
		 */
		public void onNdComboBoxEvent(ComboBoxEvent event)
		{
			// Only ITEM_SELECTED is acted on; other ids are ignored.
			if (event.getId() == ComboBoxEvent.ITEM_SELECTED)
			{
				// Refreshes the vendor-specific fields for the container just selected.
				setFieldsForVendor((String)getEjbContainerComboBox().getItemValue2());
			}
		}
	}

	/**
	 * Listener for EJB container selection events
	 */
	protected class ContainerSelectionListener implements ComboBoxListener
	{
		 /**
		 * reads the selected container on a selection event
		 * @param event passing the combo selection
		 */
		public void onNdComboBoxEvent(ComboBoxEvent event)
		{
			if (event.getId() == ComboBoxEvent.ITEM_SELECTED)
			{
				String hostName = (String)getEjbContainerComboBox().getItemValue2();
			}
		}
	}
	/**
	 * Returns the EJB container combo box
	 * @return EditableComboBox
	 */
	protected EditableComboBox getEjbContainerComboBox()
	{
		return super.getEjbContainerComboBox();
	}
}
