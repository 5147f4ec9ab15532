/*
 * Builds and drives the first page of the entry point wizard. The user enters an entry point id,
 * picks a functional, and, when argument wrapping is on, picks a wrapping class and an initializer
 * method. The three combos form a chain. Choosing a functional suggests an id and reloads the
 * wrapping classes and initializers. Choosing a wrapping class reloads the initializers. Each
 * combo's provider asks the deployment extractor for its items using the current selections, shows
 * any server error through the builder's exception handler and falls back to an empty list.
 * initPage sets up the page once, loading the read-only flag first, then the combos, then any
 * stored entry point. The Next and Finish checks, the duplicate-id check and the object mapping
 * checkbox decide how the user leaves the page.
 */
package com.quarilix.devtools.deploygen;

import com.quarilix.devtools.iwb.NdDevProjectResource;
import com.quarilix.devtools.rules.AdvisorTextField;
import com.quarilix.devtools.rules.NdDevComboBox;
import com.quarilix.devtools.rules.NdDevExternalMethodResource;
import com.quarilix.devtools.rules.NdDevFont;
import com.quarilix.devtools.rules.NdDevResourceManager;
import com.quarilix.devtools.ui.ComboBoxEvent;
import com.quarilix.devtools.ui.ComboBoxListener;
import com.quarilix.devtools.ui.ComboItemArray;
import com.quarilix.devtools.ui.ComboItemProvider;
import com.quarilix.devtools.ui.DisplayItem;
import com.quarilix.devtools.ui.ListItem;
import com.quarilix.devtools.wizards.WizardPage;
import com.quarilix.engines.rules.interf.NdSrlFunctional;
import com.quarilix.engines.rules.parser.IdentifierCharacters;
import com.quarilix.objects.base.NdExternalMethod;
import com.quarilix.server.base.NdServerException;
import com.quarilix.server.deploy.rules.NdDeployRulesServiceEntryPointConfig;
import com.quarilix.server.deploy.rules.NdSrlInvocationFunctional;
import com.quarilix.server.deploygen.NdDeploymentEntityExtractor;
import com.quarilix.template.repository.objects.rules.NdPromSrlFunctional;
import com.quarilix.ui.util.NdUtil;
import com.quarilix.util.NdBaseObject;
import com.quarilix.util.NdComparable;
import com.quarilix.util.NdLocalizedConstants;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Wizard page that lets you specify the entry point id, the invoked functional and, when argument wrapping is used, the
 * wrapping class and its initializer method.
 */
public class NdDevEntryPointInvokerWizardPage extends WizardPage implements ActionListener
{

	/** Constants **/
	private static final String selectEntryPointTitle = NdStrings.getString("SelectEntryPoint");
	/**
	 * Shown as the page title by updateEntryPointIdMessage. It switches between
	 * selectEntryPointTitle and this message each time the id text becomes valid or invalid.
	 */
	private static final String invalidEntryPointIdMessage = NdStrings.getString("InvalidEntryPointId");

	/** Page initialized flag */
	private boolean pageInitialized = false;

	/** Wizard instance */
	private NdDevEntryPointSelectionWizard wizard;

	/** Entity extractor used to query SRL and iWB objects **/
	private NdDeploymentEntityExtractor extractor = null;

	/** Read-only state indicator */
	private boolean readOnly = false;

	/** Page ui components **/
	private AdvisorTextField entryPointIdField;
	/**
	 * Switches the functional list between wrapped and plain functionals. It also turns the two
	 * dependent combos on and off through actionPerformed.
	 */
	private JCheckBox useArgumentWrappingCheckBox;
	/**
	 * Selecting an item here suggests an entry point id and reloads the wrapping class and
	 * initializer combos.
	 */
	NdDevComboBox functionalCombo;
	NdDevComboBox wrappingClassCombo;
	/**
	 * Its items depend on both the selected functional and the selected wrapping class.
	 */
	private NdDevComboBox initializerMethodCombo;
	/**
	 * Copied from wizard.isInvokerOnly() on every initPage call. When true, the advanced mapping
	 * and argument wrapping checkboxes are disabled and Next is never enabled.
	 */
	private boolean mapperMode;
	/**
	 * When checked, Next is allowed (outside mapper mode) and Finish also requires the mapper page
	 * to be complete.
	 */
	private JCheckBox useObjectMappingAdvancedCheckBox;
	/**
	 * Snapshot of the service's entry points, taken once in the constructor and used for
	 * duplicate-id checks. It may include the entry point being edited, which
	 * isEntryPointIdDuplicate skips by identity.
	 */
	private NdDevRuleServiceEntryPointResource[] existingEntryPoints;

	/**
	 * Create a wizard page
	 * 
	 * @param parent
	 *        The parent wizard
	 * @param extractor
	 *        The entity extractor used to load functionals, wrapping classes and initializers
	 */
	public NdDevEntryPointInvokerWizardPage(NdDevEntryPointSelectionWizard parent, NdDeploymentEntityExtractor extractor)
	{
		this.extractor = extractor;
		this.wizard = parent;

		// Must run after wizard is assigned, because buildLayout calls wizard.getBuilderContext()
		// for every field and combo.
		buildLayout();

		existingEntryPoints = wizard.getServiceDefinition().getEntryPointResources();
	}

	/**
	 * Build the page's UI
	 */
	private void buildLayout()
	{
		setTitle(NdStrings.getString("SelectEntryPoint"));
		JPanel entryPointIdPanel = new JPanel(new BorderLayout(10, 0));
		JLabel entryPointIdLabel = new JLabel(NdStrings.getString("EntryPointID") + NdLocalizedConstants.getColon());
		entryPointIdLabel.setFont(NdDevFont.getFonts().getDefaultFont());

		entryPointIdPanel.add(entryPointIdLabel, BorderLayout.WEST);
		entryPointIdField = new AdvisorTextField(wizard.getBuilderContext());
		entryPointIdField.setFont(NdDevFont.getFonts().getDefaultFont());
		// Re-checks the id on every insert and removal, so the title reflects validity while the
		// user types.
		entryPointIdField.getDocument().addDocumentListener(new DocumentListener()
		{
			@Override
			public void removeUpdate(DocumentEvent e)
			{
				updateEntryPointIdMessage();
			}

			@Override
			public void insertUpdate(DocumentEvent e)
			{
				updateEntryPointIdMessage();
			}

			// For plain text documents Swing fires changedUpdate only for attribute changes, which
			// do not alter the id text.
			@Override
			public void changedUpdate(DocumentEvent e)
			{
				// Ignore
			}
		});

		entryPointIdPanel.add(entryPointIdField, BorderLayout.CENTER);

		// === Use argument wrapping checkbox panel
		JPanel useArgumentWrappingPanel = new JPanel(new BorderLayout(10, 0));
		useArgumentWrappingCheckBox = new JCheckBox(NdStrings.getString("UseArgumentWrapping"));
		useArgumentWrappingCheckBox.setFont(NdDevFont.getFonts().getDefaultFont());
		useArgumentWrappingCheckBox.addActionListener(this);
		useArgumentWrappingPanel.add(useArgumentWrappingCheckBox, BorderLayout.WEST);

		// === Functional combo panel
		JLabel functionalLabel = new JLabel(NdStrings.getString("FunctionalItem") + NdLocalizedConstants.getColon());
		JPanel functionalComboPanel = new JPanel(new BorderLayout(10, 0));
		functionalLabel.setFont(NdDevFont.getFonts().getDefaultFont());
		functionalComboPanel.add(functionalLabel, BorderLayout.WEST);
		functionalCombo = new NdDevComboBox(wizard.getBuilderContext());
		functionalCombo.setName("FunctionalCombo");
		functionalCombo.setFont(NdDevFont.getFonts().getDefaultFont());
		functionalCombo.setComboItemSource(new FunctionalItemProvider());
		functionalCombo.addComboListener(new ComboBoxListener()
		{
			@Override
			public void onNdComboBoxEvent(ComboBoxEvent e)
			{
				// The source check limits the reaction to this combo's own selection events.
				if (e.getId() == ComboBoxEvent.ITEM_SELECTED && e.getSource() == functionalCombo)
				{
					// Runs before the refreshes because it only needs the functional. It does
					// nothing if an id was already typed.
					suggestEntryPointId();
					// The wrapping classes must be reloaded before the initializers, since
					// loadInitializerMethods reads the wrapping class selected by this refresh.
					refreshWrappingClassCombo();
					refreshInitializerCombo();
				}
			}
		});

		functionalComboPanel.add(functionalCombo, BorderLayout.CENTER);

		// === Wrapping class combo panel
		JLabel wrappingClassLabel = new JLabel(NdStrings.getString("WrappingClass") + NdLocalizedConstants.getColon());
		JPanel wrappingClassComboPanel = new JPanel(new BorderLayout(10, 0));
		wrappingClassLabel.setFont(NdDevFont.getFonts().getDefaultFont());
		wrappingClassComboPanel.add(wrappingClassLabel, BorderLayout.WEST);
		wrappingClassCombo = new NdDevComboBox(wizard.getBuilderContext());
		wrappingClassCombo.setFont(NdDevFont.getFonts().getDefaultFont());
		wrappingClassCombo.setComboItemSource(new WrappingClassProvider());
		wrappingClassCombo.addComboListener(new ComboBoxListener()
		{

			@Override
			public void onNdComboBoxEvent(ComboBoxEvent e)
			{
				if (e.getId() == ComboBoxEvent.ITEM_SELECTED && e.getSource() == wrappingClassCombo)
				{
					// A new wrapping class changes only the list of allowed initializers; the
					// functional and the id are kept.
					refreshInitializerCombo();
				}
			}
		});

		wrappingClassComboPanel.add(wrappingClassCombo, BorderLayout.CENTER);

		// === Init method combo panel
		JLabel initializerMethodLabel = new JLabel(NdStrings.getString("InitializerMethod") + NdLocalizedConstants.getColon());
		JPanel initializerMethodComboPanel = new JPanel(new BorderLayout(10, 0));
		initializerMethodLabel.setFont(NdDevFont.getFonts().getDefaultFont());
		initializerMethodComboPanel.add(initializerMethodLabel, BorderLayout.WEST);
		initializerMethodCombo = new NdDevComboBox(wizard.getBuilderContext());
		initializerMethodCombo.setFont(NdDevFont.getFonts().getDefaultFont());
		initializerMethodCombo.setComboItemSource(new InitializerMethodProvider());
		initializerMethodComboPanel.add(initializerMethodCombo, BorderLayout.CENTER);

		// === Use Object Mapping (Advanced) panel
		JPanel mappingAdvancedPanel = new JPanel(new BorderLayout(10, 0));
		useObjectMappingAdvancedCheckBox = new JCheckBox(NdStrings.getString("UseObjectMappingAdvanced"));
		useObjectMappingAdvancedCheckBox.setFont(NdDevFont.getFonts().getDefaultFont());
		useObjectMappingAdvancedCheckBox.addActionListener(this);
		mappingAdvancedPanel.add(useObjectMappingAdvancedCheckBox, BorderLayout.WEST);

		// === Assemble the components above into a single panel
		JPanel entryPointPanel = new JPanel(new BorderLayout(0, 5));
		entryPointPanel.add(entryPointIdPanel, BorderLayout.NORTH);
		entryPointPanel.add(useArgumentWrappingPanel, BorderLayout.CENTER);

		JPanel upperPanel = new JPanel(new BorderLayout(0, 5));
		upperPanel.add(entryPointPanel, BorderLayout.NORTH);
		upperPanel.add(functionalComboPanel, BorderLayout.CENTER);

		JPanel lowerPanel = new JPanel(new BorderLayout(0, 5));
		lowerPanel.add(wrappingClassComboPanel, BorderLayout.NORTH);
		lowerPanel.add(initializerMethodComboPanel, BorderLayout.CENTER);

		JPanel innerPanel = new JPanel(new BorderLayout(0, 5));
		innerPanel.add(upperPanel, BorderLayout.NORTH);
		innerPanel.add(lowerPanel, BorderLayout.CENTER);

		JPanel panel = new JPanel(new BorderLayout(0, 5));
		panel.add(innerPanel, BorderLayout.NORTH);
		panel.add(mappingAdvancedPanel, BorderLayout.CENTER);

		JPanel outerPanel = new JPanel(new BorderLayout(0, 5));
		// Placing everything in NORTH keeps the rows at their preferred height instead of
		// stretching them to the page body's height.
		outerPanel.add(panel, BorderLayout.NORTH);
		functionalCombo.setEditable(false);
		wrappingClassCombo.setEditable(false);
		initializerMethodCombo.setEditable(false);

		NdUtil.makeComponentsSameWidth(new Component[]{entryPointIdLabel, functionalLabel, wrappingClassLabel, initializerMethodLabel});

		getBody().add(outerPanel);
	}

	/**
	 * Load the functional set
	 */
	private NdPromSrlFunctional[] loadFunctionals()
	{
		// The checkbox decides which functionals are fetched: wrapped ones when checked, the
		// others when not.
		boolean useWrapping = useArgumentWrappingCheckBox.isSelected();
		return fetchFunctionals(useWrapping);
	}

	private NdPromSrlFunctional[] fetchFunctionals(boolean useWrapping)
	{
		// Starts as an empty array so that a server failure yields no items rather than null.
		NdPromSrlFunctional[] functionals = new NdPromSrlFunctional[0];

		try
		{
			functionals = extractor.getFunctionals(useWrapping);
		}
		catch (NdServerException ndx)
		{
			// The error is shown to the user and the empty array is returned, leaving the combo
			// without items.
			wizard.getBuilderContext().getExceptionHandler().showException(ndx);
		}

		return functionals;
	}

	/**
	 * Load the allowable wrapping class names
	 */

	private String[] loadWrappingClassNames()
	{
		NdPromSrlFunctional selectedFunctional = getSelectedFunctional();
		// Stays empty when no functional is selected, so the wrapping class combo has no items
		// until a functional is chosen.
		String[] wrappingClassNames = new String[0];
		if (selectedFunctional != null)
		{
			try
			{
				wrappingClassNames = extractor.getAllowableWrappingClassNames(selectedFunctional);
			}
			catch (NdServerException ndx)
			{
				wizard.getBuilderContext().getExceptionHandler().showException(ndx);
			}
		}
		return wrappingClassNames;
	}

	/**
	 * Load the allowable initializer methods
	 */

	private NdExternalMethod[] loadInitializerMethods()
	{
		NdPromSrlFunctional selectedFunctional = getSelectedFunctional();
		String wrappingClassName = getSelectedWrappingClass();
		NdExternalMethod[] initializerMethods = new NdExternalMethod[0];
		// Both a functional and a wrapping class are needed; if either is missing the initializer
		// list is empty.
		if (selectedFunctional != null && wrappingClassName != null)
		{
			try
			{
				String wrapper = wrappingClassName.toString();
				initializerMethods = extractor.getAllowableConstructorsOrInitializers(selectedFunctional, wrapper);
			}
			catch (NdServerException ndx)
			{
				wizard.getBuilderContext().getExceptionHandler().showException(ndx);
			}
		}
		return initializerMethods;
	}

	/**
	 * Check whether the use argument wrapping option is selected
	 * 
	 * @return A boolean indicating whether argument wrapping is selected
	 */

	public boolean isArgumentWrappingSelected()
	{
		return useArgumentWrappingCheckBox.isSelected();
	}

	/**
	 * Obtain the selected functional
	 * 
	 * @return The selected functional
	 */

	public NdPromSrlFunctional getSelectedFunctional()
	{
		Object itemValue = functionalCombo.getItemValue2();
		// A null or blank value counts as no selection. Any other value is cast, so the combo must
		// hold FunctionalItem entries, whose item value is the functional.
		if (itemValue == null || itemValue.toString().length() == 0)
			return null;
		return (NdPromSrlFunctional) itemValue;
	}

	/**
	 * Obtain the entry point id
	 * 
	 * @return The entry point id
	 */

	public String getEntryPointId()
	{
		// Trimmed, so leading and trailing spaces are ignored by the duplicate check, the id
		// suggestion and the caller.
		return entryPointIdField.getText().trim();
	}

	/**
	 * Obtain the selected wrapping class
	 * 
	 * @return The selected wrapping class
	 */
	public String getSelectedWrappingClass()
	{
		Object itemValue = wrappingClassCombo.getItemValue2();
		// Blank values count as no selection, so callers get either null or a non-empty class
		// name.
		if (itemValue == null || itemValue.toString().length() == 0)
			return null;
		return itemValue.toString();
	}

	/**
	 * Obtain the selected initializer method
	 * 
	 * @return The selected initializer method
	 */

	public NdExternalMethod getSelectedInitializerMethod()
	{
		Object itemValue = initializerMethodCombo.getItemValue2();
		// Same rule as the other getters: null or blank gives null, otherwise the value is the
		// NdExternalMethod held by an ExternalMethodItem.
		if (itemValue == null || itemValue.toString().length() == 0)
			return null;
		return (NdExternalMethod) itemValue;
	}

	@Override
	public void initPage(Object state)
	{
		// Refreshed on every visit, unlike the work guarded by pageInitialized below.
		mapperMode = wizard.isInvokerOnly();
		if (!pageInitialized)
		{
			pageInitialized = true;
			// The order matters. The read-only flag must be known before refreshCombos sets the
			// enabled states, and the combos must be filled before loadFromResource selects stored
			// values in them.
			loadReadOnlyState();
			refreshCombos();
			loadFromResource(state);
		}
	}

	/**
	 * Load data from the edited representation, if any
	 * 
	 * @param state
	 *        The restored wizard state
	 */
	private void loadFromResource(Object state)
	{
		// A null state means no stored entry point. The id, advanced mapping and functional are
		// then left as they are, and only the checkbox states are set.
		NdDevRuleServiceEntryPointResource resource = (NdDevRuleServiceEntryPointResource) state;
		NdDeployRulesServiceEntryPointConfig entryPointConfig = null;
		if (resource != null)
		{
			entryPointConfig = resource.getEntryPointConfig();
			if (entryPointConfig != null)
			{
				entryPointIdField.setText(entryPointConfig.getEntryPointId());
				// The stored id stays editable unless the entry point is read-only.
				entryPointIdField.setEditable(isReadOnly2() ? false : true);
				String[] srlMappingClass = entryPointConfig.getSrlMappingClass();
				// Checked only when the stored config names at least one mapping class; a null or
				// empty array leaves it unchecked.
				boolean isUseObjectMappingAdvancedChecked = srlMappingClass != null && srlMappingClass.length > 0;
				useObjectMappingAdvancedCheckBox.setSelected(isUseObjectMappingAdvancedChecked);
			}
		}

		// In mapper mode the advanced mapping option is locked, whatever its stored value.
		useObjectMappingAdvancedCheckBox.setEnabled(!mapperMode);

		// Set the wrapping checkbox accordingly
		boolean acceptWrapping = !mapperMode;
		boolean useWrapping = false;
		if (acceptWrapping)
		{
			// Wrapping starts checked only when the stored config has an argument object factory.
			useWrapping = entryPointConfig != null && entryPointConfig.getSrlArgumentsObjectFactory() != null;
			try
			{
				// Probes for wrapped functionals. If there are none, wrapping is unchecked and
				// disabled even if the stored config used it.
				NdPromSrlFunctional[] functionals = extractor.getFunctionals(true);
				if (functionals.length == 0)
				{
					// However, need to check that there are wrapped functionals. If there aren't deny this
					// option.
					acceptWrapping = false;
					useWrapping = false;
				}
			}
			catch (NdServerException ndx)
			{
				// On a server error the checkbox stays enabled and useWrapping keeps the value
				// taken from the config.
				acceptWrapping = true;
				wizard.getBuilderContext().getExceptionHandler().showException(ndx);
			}
		}

		// JCheckBox.setSelected fires no action event, so actionPerformed and its combo refresh do
		// not run here.
		useArgumentWrappingCheckBox.setSelected(useWrapping);
		useArgumentWrappingCheckBox.setEnabled(acceptWrapping);

		if (entryPointConfig != null)
		{
			NdSrlInvocationFunctional invocationFunctional = entryPointConfig.getSrlInvocationFunctional();
			try
			{
				// Maps the stored invocation functional back to its repository functional. The
				// combo selection is set only when the extractor finds one.
				NdPromSrlFunctional promFunctional = extractor.getPromFunctional(invocationFunctional);
				if (promFunctional != null)
				{
					FunctionalItem functionalItem = new FunctionalItem(promFunctional);
					functionalCombo.setSelectedItem(functionalItem);
				}
			}
			catch (NdServerException ndx)
			{
				wizard.getBuilderContext().getExceptionHandler().showException(ndx);
			}
		}

		if (useWrapping)
		{
			String wrappingClass = entryPointConfig.getSrlArgumentsObjectFactory().getSrlClass();
			wrappingClassCombo.setItemValue(wrappingClass);
			try
			{
				NdSrlFunctional objectInitiaizer = entryPointConfig.getSrlArgumentsObjectFactory().getSrlObjectInitializerFunctional();
				String[] signature = entryPointConfig.getSrlArgumentsObjectFactory().getArgumentTypes();

				// Looks up the initializer by wrapping class, initializer functional and argument
				// types. The combo is set only when a method is found.
				NdExternalMethod externalMethod = extractor.getExternalMethod(wrappingClass, objectInitiaizer, signature);
				if (externalMethod != null)
				{
					ExternalMethodItem methodItem = new ExternalMethodItem(externalMethod);
					initializerMethodCombo.setItemValue(methodItem);
				}
				// Both combos are enabled once the lookup returns, whether or not a method was
				// found; after a server error they keep their earlier state.
				wrappingClassCombo.setEnabled(true);
				initializerMethodCombo.setEnabled(true);
			}
			catch (NdServerException ndx)
			{
				wizard.getBuilderContext().getExceptionHandler().showException(ndx);
			}
		}
		else
		{
			// Without wrapping, the wrapping class and initializer choices do not apply, so both
			// combos are disabled.
			wrappingClassCombo.setEnabled(false);
			initializerMethodCombo.setEnabled(false);
		}
	}

	/** Used to test if the mapper (2nd) page is valid */
	public boolean isMapperPageValid()
	{
		// Returns false when the wizard has no mapper page, which makes Finish unavailable while
		// advanced mapping is checked.
		NdDevEntryPointMapperWizardPage mapperPage = wizard.getMapperPage();
		if (mapperPage == null)
			return false;
		return mapperPage.isPageComplete();
	}

	@Override
	public boolean validatePage(Object state)
	{
		// Check for duplicate names
		String entryPointId = getEntryPointId();
		// Only ids used by other entry points of the service count. On a duplicate, an error
		// dialog is shown over the builder frame and the page does not move on.
		if (isEntryPointIdDuplicate(entryPointId))
		{
			wizard.getBuilderContext().getDialogs().showErrorDialog(wizard.getBuilderContext().getResourceManager().getBuilderFrame(), NdStrings.getString("DuplicateEntryPointIds"));
			return false;
		}
		return true;
	}

	@Override
	protected boolean isNextEnabled(Object state, boolean finished)
	{
		// The second page is reached only with advanced mapping checked, outside mapper mode, and
		// with a valid entry on this page.
		return useObjectMappingAdvancedCheckBox.isSelected() && !mapperMode && isEntryPointValid(state);
	}

	@Override
	protected boolean isFinishEnabled(Object state, boolean finished)
	{
		boolean mapperPageValid = true;
		// With advanced mapping checked, Finish also waits for the mapper page to be complete. A
		// read-only entry point never enables Finish.
		if (useObjectMappingAdvancedCheckBox.isSelected())
		{
			mapperPageValid = isMapperPageValid();
		}
		return !isReadOnly2() && isEntryPointValid(state) && mapperPageValid;
	}

	private boolean isEntryPointValid(Object state)
	{
		// The trimmed id must be a valid identifier and a functional must be chosen before
		// anything else is checked.
		if (!IdentifierCharacters.isValidIdentifier(entryPointIdField.getText().trim()))
			return false;
		NdPromSrlFunctional selectedFunctional = getSelectedFunctional();
		if (selectedFunctional == null)
			return false;
		boolean useWrapping = useArgumentWrappingCheckBox.isSelected();
		// Without wrapping, the id and functional are enough. With wrapping, both a wrapping class
		// and an initializer must be selected.
		if (!useWrapping)
			return true;
		String selectedWrappingClassName = getSelectedWrappingClass();
		NdExternalMethod selectedInitializerMethod = getSelectedInitializerMethod();
		if (selectedWrappingClassName == null || selectedInitializerMethod == null)
			return false;

		return true;
	}

	/**
	 * Open the entry point wizard help page
	 */
	@Override
	public void showHelp()
	{
		wizard.getBuilderContext().getHelp().showHelpTopic("rsd.entryPoint.Wizard1");
	}

	private void refreshCombos()
	{
		// Called in dependency order, because each later list is loaded from the selections made
		// by the earlier refresh.
		refreshFunctionalCombo();
		refreshWrappingClassCombo();
		refreshInitializerCombo();
	}

	/**
	 * Populate the functional combo based on the argument wrapping mode
	 */
	private void refreshFunctionalCombo()
	{
		// The functional combo is disabled for read-only entry points and enabled otherwise.
		functionalCombo.setEnabled(isReadOnly2() ? false : true);
		loadFunctionals();
		// Selects the first entry when there are any, otherwise clears the value to null so
		// getSelectedFunctional returns null.
		if (functionalCombo.getItemCount() > 0)
			functionalCombo.setSelectedIndex(0);
		else
			functionalCombo.setItemValue(null);
	}

	/**
	 * Load the wrapping class combo based on the combos selected so far
	 */
	final void refreshWrappingClassCombo()
	{
		// Enabled only when wrapping is checked and the entry point is not read-only. The list is
		// still reloaded when the combo is disabled.
		boolean enabled = !isReadOnly2() && useArgumentWrappingCheckBox.isSelected();
		wrappingClassCombo.setEnabled(enabled);
		loadWrappingClassNames();
		if (wrappingClassCombo.getItemCount() > 0)
			wrappingClassCombo.setSelectedIndex(0);
		else
			wrappingClassCombo.setItemValue(null);
	}

	/**
	 * Load the initializer method combo based on the combos selected so far
	 */
	final void refreshInitializerCombo()
	{
		// Same enabling rule as the wrapping class combo. The first allowed initializer is
		// preselected, or the value is cleared when there is none.
		boolean enabled = !isReadOnly2() && useArgumentWrappingCheckBox.isSelected();
		initializerMethodCombo.setEnabled(enabled);
		loadInitializerMethods();
		if (initializerMethodCombo.getItemCount() > 0)
			initializerMethodCombo.setSelectedIndex(0);
		else
			initializerMethodCombo.setItemValue(null);
	}

	/**
	 * Check whether the use Object Mapping (Advanced) option is selected
	 * 
	 * @return A boolean indicating whether Object Mapping (Advanced) is selected
	 */
	public boolean isObjectMappingAdvancedSelected()
	{
		return useObjectMappingAdvancedCheckBox.isSelected();
	}

	/**
	 * Load read-only state
	 */
	private void loadReadOnlyState()
	{
		// With no edited object, readOnly keeps its default of false.
		Object editedObject = wizard.getEditedObject();
		if (editedObject != null)
			readOnly = ((NdDevRuleServiceEntryPointResource) editedObject).isReadOnly();
	}

	/**
	 * Return the read-only state
	 * 
	 * @return A boolean indicating whether the edited entry point is read-only
	 */
	private boolean isReadOnly2()
	{
		return readOnly;
	}

	/**
	 * Handle events triggered from the argument wrapping checkbox
	 */

	@Override
	public void actionPerformed(ActionEvent e)
	{
		// The advanced mapping checkbox also sends its events here but is not handled. Its state
		// is read later by isNextEnabled and isFinishEnabled.
		if (e.getSource() == useArgumentWrappingCheckBox)
		{
			// Toggling wrapping reloads the combos for the new mode and switches the two dependent
			// combos on or off.
			refreshCombos();
			// Applies the same enabled rule as the refresh methods, keeping both combos in step
			// with the checkbox after the reload.
			wrappingClassCombo.setEnabled(!isReadOnly2() && useArgumentWrappingCheckBox.isSelected());
			initializerMethodCombo.setEnabled(!isReadOnly2() && useArgumentWrappingCheckBox.isSelected());
		}
	}

	/**
	 * Guess a valid entry point id, ensuring that it is unique
	 */
	final void suggestEntryPointId()
	{
		// Never overwrites an id the user has typed; a suggestion is made only while the trimmed
		// field is empty.
		if (getEntryPointId().length() > 0)
			return;
		NdPromSrlFunctional selectedFunctional = getSelectedFunctional();
		if (selectedFunctional == null)
			return;
		// For example, with a functional named score and ids score and score_1 already used by
		// other entry points, the loop tries score_1, then score_2, and settles on score_2.
		String baseId = selectedFunctional.getName();
		String idGuess = baseId;
		if (isEntryPointIdDuplicate(idGuess))
		{
			// Find the smallest suffix that works
			int suffix;
			for (suffix = 1; isEntryPointIdDuplicate(idGuess + "_" + suffix); suffix++)
			{
				;
			}
			idGuess = idGuess + "_" + suffix;
		}
		// Setting the text fires the document listener, so the page title is updated for the
		// suggested id.
		entryPointIdField.setText(idGuess);
	}

	/**
	 * Check whether another entry point of the service already uses the given id
	 */
	private boolean isEntryPointIdDuplicate(String entryPointId)
	{
		// A null or empty id is never reported as a duplicate; isEntryPointValid rejects invalid
		// ids separately.
		if (entryPointId == null || entryPointId.length() == 0)
			return false;
		if (existingEntryPoints != null && existingEntryPoints.length > 0)
		{
			for (int i = 0; i < existingEntryPoints.length; i++)
			{
				NdDevRuleServiceEntryPointResource entryPoint = existingEntryPoints[i];
				NdDeployRulesServiceEntryPointConfig entryPointConfig = entryPoint.getEntryPointConfig();
				if (entryPointConfig != null)
				{
					// The comparison is exact and case-sensitive. Entry points without a config
					// are skipped.
					if (entryPointId.equals(entryPointConfig.getEntryPointId()))
					{
						// The entry point being edited does not count as a duplicate of itself
						if (entryPoint != wizard.getEditedObject())
							return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Gets called everytime the contents of the text fields has been modified. It is used to set the title of the wizard step
	 */
	public void updateEntryPointIdMessage()
	{
		// Uses the same identifier test as isEntryPointValid, so the title and the button state
		// agree.
		if (IdentifierCharacters.isValidIdentifier(entryPointIdField.getText().trim()))
			setTitle(selectEntryPointTitle);
		else
			setTitle(invalidEntryPointIdMessage);
	}

	/**
	 * Item provider that lists available functionals
	 */

	class FunctionalItemProvider implements ComboItemProvider
	{

		/**
		 * Rebuilt on every getComboItemArray call, so it always holds the items of the latest
		 * load.
		 */
		private FunctionalItem[] functionalItems;

		@Override
		public ComboItemArray getComboItemArray()
		{
			ComboItemArray itemArray = new ComboItemArray();
			// Each call queries the extractor again, using the current state of the wrapping
			// checkbox.
			NdPromSrlFunctional[] functionals = loadFunctionals();
			if (functionals == null)
				return itemArray;
			functionalItems = new FunctionalItem[functionals.length];
			for (int index = 0; index < functionals.length; ++index)
				functionalItems[index] = new FunctionalItem(functionals[index]);
			itemArray.addAll(functionalItems);
			itemArray.sortFromMark();
			return itemArray;
		}
	}

	/**
	 * Functional item used in the functional combo
	 */

	class FunctionalItem extends DisplayItem
	{

		private NdPromSrlFunctional functional;

		/**
		 * Constructor
		 * 
		 * @param functional
		 *        The functional object
		 */

		public FunctionalItem(NdPromSrlFunctional functional)
		{
			// The name is passed to the base item, but getItemDisplay below returns the text from
			// describeFunctional instead.
			super(functional, functional.getName(), null);
			this.functional = functional;
		}

		@Override
		public Object getItemValue()
		{
			return functional;
		}

		@Override
		public Object getItemDisplay()
		{
			// This text is what the combo shows and what compareTo uses for sorting.
			return NdDevDeployPromSupport.describeFunctional(functional);
		}

		@Override
		public javax.swing.Icon getItemIcon()
		{
			return null;
		}

		@Override
		public int compareTo(NdComparable obj)
		{
			// A non-ListItem, or another item with a null display, sorts after this one (-1).
			// Displays that are both NdComparable use their own ordering; otherwise the toString
			// forms are compared with NdBaseObject.compareStringsIgnoreCase.
			if (obj instanceof ListItem)
			{
				Object targetItemDisplay = ((ListItem) obj).getItemDisplay();
				if (targetItemDisplay == null)
					return -1;
				Object itemDisplay = getItemDisplay();
				if (itemDisplay instanceof NdComparable && targetItemDisplay instanceof NdComparable)
					return ((NdComparable) itemDisplay).compareTo((NdComparable) targetItemDisplay);
				return NdBaseObject.compareStringsIgnoreCase(itemDisplay.toString(), targetItemDisplay.toString());
			}
			return -1;
		}

	}

	/**
	 * Item provider that lists available wrapping classes
	 */

	class WrappingClassProvider implements ComboItemProvider
	{

		private WrappingClassItem[] wrappingItems;

		@Override
		public ComboItemArray getComboItemArray()
		{
			ComboItemArray itemArray = new ComboItemArray();
			// The names depend on the selected functional and are empty when none is selected.
			String[] wrappingClassNames = loadWrappingClassNames();
			if (wrappingClassNames == null)
				return itemArray;
			wrappingItems = new WrappingClassItem[wrappingClassNames.length];
			for (int index = 0; index < wrappingClassNames.length; ++index)
				wrappingItems[index] = new WrappingClassItem(wrappingClassNames[index]);
			itemArray.addAll(wrappingItems);
			itemArray.sortFromMark();
			return itemArray;
		}
	}

	/**
	 * Wrapping class item used in the wrapping class combo
	 */

	class WrappingClassItem extends DisplayItem
	{

		private String className;

		/**
		 * Constructor
		 * 
		 * @param className
		 *        The wrapping class' name
		 */

		public WrappingClassItem(String className)
		{
			super(className);
			this.className = className;
		}

		@Override
		public Object getItemValue()
		{
			// The class name serves as both value and display, so getSelectedWrappingClass returns
			// exactly the chosen name.
			return className;
		}

		@Override
		public Object getItemDisplay()
		{
			return className;
		}

		@Override
		public javax.swing.Icon getItemIcon()
		{
			return null;
		}

		@Override
		public int compareTo(NdComparable obj)
		{
			// Same ordering rules as FunctionalItem.compareTo, applied to the class names.
			if (obj instanceof ListItem)
			{
				Object targetItemDisplay = ((ListItem) obj).getItemDisplay();
				if (targetItemDisplay == null)
					return -1;
				Object itemDisplay = getItemDisplay();
				if (itemDisplay instanceof NdComparable && targetItemDisplay instanceof NdComparable)
					return ((NdComparable) itemDisplay).compareTo((NdComparable) targetItemDisplay);
				return NdBaseObject.compareStringsIgnoreCase(itemDisplay.toString(), targetItemDisplay.toString());
			}
			return -1;
		}

	}

	/**
	 * Item provider that lists available init methods
	 */

	class InitializerMethodProvider implements ComboItemProvider
	{

		private ExternalMethodItem[] methodItems;

		@Override
		public ComboItemArray getComboItemArray()
		{
			ComboItemArray itemArray = new ComboItemArray();
			// The list depends on both the selected functional and the selected wrapping class,
			// and is empty unless both are set.
			NdExternalMethod[] initializerMethods = loadInitializerMethods();
			if (initializerMethods == null)
				return itemArray;
			methodItems = new ExternalMethodItem[initializerMethods.length];
			for (int index = 0; index < initializerMethods.length; ++index)
				methodItems[index] = new ExternalMethodItem(initializerMethods[index]);
			itemArray.addAll(methodItems);
			itemArray.sortFromMark();
			return itemArray;
		}
	}

	/**
	 * Initializer method item used in the init method combo
	 */

	class ExternalMethodItem extends DisplayItem
	{

		private NdDevExternalMethodResource resource;

		/**
		 * Constructor
		 * 
		 * @param method
		 *        The external method
		 */

		public ExternalMethodItem(NdExternalMethod method)
		{
			// Only the method name reaches the base item. Value and display both come from the
			// resource created below.
			super(method.getName());
			// Each item builds its own project-aware resource, whose getExternalMethod gives the
			// value read by getSelectedInitializerMethod.
			resource = new ProjectExternalMethodResource(wizard.getBuilderContext().getResourceManager(), method);
		}

		@Override
		public Object getItemValue()
		{
			return resource.getExternalMethod();
		}

		@Override
		public Object getItemDisplay()
		{
			return resource.getDisplayName();
		}

		@Override
		public javax.swing.Icon getItemIcon()
		{
			return null;
		}

		@Override
		public int compareTo(NdComparable obj)
		{
			// Same ordering rules as FunctionalItem.compareTo, applied to the resource display
			// names.
			if (obj instanceof ListItem)
			{
				Object targetItemDisplay = ((ListItem) obj).getItemDisplay();
				if (targetItemDisplay == null)
					return -1;
				Object itemDisplay = getItemDisplay();
				if (itemDisplay instanceof NdComparable && targetItemDisplay instanceof NdComparable)
					return ((NdComparable) itemDisplay).compareTo((NdComparable) targetItemDisplay);
				return NdBaseObject.compareStringsIgnoreCase(itemDisplay.toString(), targetItemDisplay.toString());
			}
			return -1;
		}

	}

	/**
	 * Override of NdDevExternalMethodResource that resolves its project through the builder's project manager
	 */

	class ProjectExternalMethodResource extends NdDevExternalMethodResource
	{

		public ProjectExternalMethodResource(NdDevResourceManager resourceManager, NdExternalMethod method)
		{
			super(resourceManager, method);
		}

		@Override
		public NdDevProjectResource getProject()
		{
			// Resolves the project on each call through the resource manager's builder context and
			// its project manager.
			return getResourceManager().getBuilderContext().getProjectManager().getProjectResource();
		}

	}

}
