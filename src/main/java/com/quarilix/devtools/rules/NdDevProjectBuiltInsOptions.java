package com.quarilix.devtools.rules;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.iwb.NdDevProjectResource;
import com.quarilix.devtools.ui.NdClassNameTextField;
import com.quarilix.devtools.ui.NdClassSelectorPanel;
import com.quarilix.engines.rules.NdBuiltInsFactory;
import com.quarilix.objects.dotnet.NdDotNETLib;
import com.quarilix.objects.dotnet.NdDotNETTypeReference;
import com.quarilix.objects.java2.NdDefaultClassLoadingContext;
import com.quarilix.ui.fields.NdTextEvent;
import com.quarilix.ui.fields.NdTextListener;
import com.quarilix.util.NdBaseObject;
import com.quarilix.util.NdClassLoadingContext;
import com.quarilix.util.NdWrappedExceptionSupport;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

/**
 * Options page for the built-ins factory class and, with .NET support, its assembly and dependent
 * assemblies. Saving accepts only a class that loads and is assignable to NdBuiltInsFactory.
 */
public class NdDevProjectBuiltInsOptions extends NdDevProjectOptions
{

	// Editor for the built-ins factory class.
	NdClassSelectorPanel builtInsFactoryField;

	private JPanel contentPanel;

	/**
	 * Constructs a new instance of this panel using the specified ADVISOR builder.
	 * 
	 * @param builderContext - the ADVISOr builder context
	 */
	NdDevProjectBuiltInsOptions(NdAdvisorBuilderContext builderContext)
	{
		super(builderContext);
	}

	/**
	 * Lays out the UI components of this options panel.
	 * 
	 * @param target -
	 * 		the panel where we are contributing our content
	 */
	@Override
	void layoutPanel(JPanel target)
	{
		// The target panel is kept as the parent for warning dialogs raised while saving.
		this.contentPanel = target;

		target.setLayout(new BoxLayout(target, BoxLayout.Y_AXIS));
		JPanel p = new JPanel();
		p.setLayout(new GridBagLayout());
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.anchor = GridBagConstraints.WEST;
		constraints.weightx = 1.0;
		constraints.weighty = 0.0;
		constraints.gridwidth = 1;
		constraints.gridx = 0;
		constraints.gridy = 0;
		// Single column: rows stack by incrementing gridy, with a 1-pixel gap above and below each
		// row.
		constraints.insets = new Insets(1, 0, 1, 0);

		//create the component
		builtInsFactoryField = new BuiltInsFactoryEditorPanel(getBuilderContext(), NdStrings.get("BuiltInsFactoryClass"),
				NdStrings.get("SelectClassButtonLabel"), NdStrings.get("SelectBuiltInsFactoryAssemblyAndClass"));
		builtInsFactoryField.addSelectionListener(new BuiltInsChangeListener());

		p.add(builtInsFactoryField, constraints);

		JButton button = new JButton();
		button.setText(NdStrings.get("ResetToDefaultBuiltInsFactory"));
		button.setFont(NdDevFont.getFonts().getDefaultFont());
		button.setDefaultCapable(false);
		button.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				//reset the values
				builtInsFactoryField.setTypeName("");
				builtInsFactoryField.setAssemblyInfo(null);
				builtInsFactoryField.setAssemblyInfos(null);
				setValidated(true);
			}
		});

		JPanel buttonPanel = new JPanel();
		buttonPanel.setBorder(new EmptyBorder(4, 0, 4, 0));
		buttonPanel.setLayout(new BorderLayout());
		buttonPanel.add(button, "West");
		// The same constraints are reused for the next row.
		constraints.gridy++;
		p.add(buttonPanel, constraints);

		target.add(p);
	}

	/**
	 * Updates the state of the UI componetns to reflect the content in the current resource.
	 */
	@Override
	void loadFromResource(NdDevProjectResource projectResource)
	{
		String builtInsFactoryCalssName = projectResource.getProjectAttributes2().getBuiltInsFactoryClassName();
		// A non-empty value is parsed as a type reference. Assembly fields are filled only when
		// .NET support is enabled; otherwise just the type name is loaded.
		if(builtInsFactoryCalssName != null && builtInsFactoryCalssName.length() > 0)
		{
			NdDotNETTypeReference ref = NdDotNETTypeReference.parse(builtInsFactoryCalssName);
			builtInsFactoryField.setTypeName(ref.typeName);
			if(NdDotNETLib.isDotNETSupportEnabled())
			{
				builtInsFactoryField.setAssemblyInfo(ref.assemblyInfo);
				builtInsFactoryField.setAssemblyInfos(ref.dependentAssemblyInfos);
			}
		}
		else
		{
			// A null stored name shows as an empty field, and both assembly fields are cleared.
			builtInsFactoryField.setTypeName(builtInsFactoryCalssName != null ? builtInsFactoryCalssName : "");
			builtInsFactoryField.setAssemblyInfo(null);
			builtInsFactoryField.setAssemblyInfos(null);
		}
	}

	/**
	 * Saves the content in the UI components to the model.
	 */
	@Override
	boolean saveToResource(NdDevProjectResource projectResource)
	{
		boolean saved = true;

		NdDotNETTypeReference ref = getFactoryReference();

		// An empty type name skips class validation and is saved unchanged.
		if(ref.typeName != null && ref.typeName.length() > 0)
		{
			try
			{
				// The class is resolved through the project's template manager class loading
				// context, so it resolves the same way the project does.
				NdClassLoadingContext ctx = getResource4().getPromProject().getTemplateManager().getProviderContext()
						.getClassLoadingContext();
				Class c = NdDefaultClassLoadingContext.classForTypeReference(ctx, ref);
				// A class that loads but is not a built-ins factory triggers a warning, and
				// nothing is saved.
				if(!NdBaseObject.isAssignableFrom(ctx, NdBuiltInsFactory.class, c))
				{
					getBuilderContext().getDialogs().showWarningDialog(this.contentPanel,
							NdStrings.format("InvalidBuiltInsFactoryClass", c.getName(), NdBuiltInsFactory.class.getName()));
					saved = false;
				}
			}
			catch(ClassNotFoundException nfe)
			{
				// When the class cannot be found, the warning shows the exception message, and
				// nothing is saved.
				getBuilderContext().getDialogs().showWarningDialog(this.contentPanel, NdWrappedExceptionSupport.getMessage(nfe));
				saved = false;
			}
		}

		//ok, update the resource
		if(saved)
		{
			projectResource.getProjectAttributes2().setBuiltInsFactoryClassName(ref.getResourcePropertyValue());
			// The class name is stored before the built-ins resource is reset.
			projectResource.resetBuiltInsResource();
		}
		return saved;
	}
	
	/**
	 * Retrieves the built-ins factory reference as configured in the options editor.
	 * 
	 * @return an instance of {@link NdDotNETTypeReference} that references the configured factory
	 */
	public NdDotNETTypeReference getFactoryReference()
	{
		// Built from the current field values on every call, not from the project resource.
		return new NdDotNETTypeReference(
				builtInsFactoryField.getTypeName(),
				builtInsFactoryField.getAssemblyInfo2(),
				builtInsFactoryField.getAssemblyInfos()
				).stripAdvisorCORLIBAndGACDependentAssemblies();
	}

	/**
	 * Updates the specified project resource with the values determined from
	 * the user interface components of this panel.
	 * 
	 * @param projectResource the resource to update
	 * @param properties
	 *            the properties object to update
	 */
	@Override
	void saveToProperties(NdDevProjectResource projectResource, NdDevProperties properties)
	{
		// Unlike the level and calendar pages, this writes the editor's current values, so unsaved
		// edits are included.
		properties.setProperty("builtInsFactoryClassName", getFactoryReference().getResourcePropertyValue());
	}

	@Override
	public String getPresentationName()
	{
		return NdStrings.get("ProjectBuiltInsOptionsNode");
	}

	@Override
	public String getDescription()
	{
		return NdStrings.get("ProjectBuiltInsOptionsDesc");
	}

	@Override
	public String getHelpBaseName()
	{
		return "ProjectBuiltInsOptions";
	}
	
	private final class BuiltInsChangeListener implements ActionListener
	{
		@Override
		public void actionPerformed(ActionEvent e)
		{
			NdDevProjectBuiltInsOptions.this.setValidated(true);
		}
	}
	
	private final class BuiltInsFactoryEditorPanel extends NdClassSelectorPanel
	{
		/**
		 * @param builderContext - the ADVISOr builder context
		 * @param titleBorder - the title of the panel border
		 * @param selectButtonLabel - the label of the select button
		 * @param dialogTitle - the title of the selection dialog
		 */
		BuiltInsFactoryEditorPanel(NdAdvisorBuilderContext builderContext, String titleBorder, String selectButtonLabel,
				String dialogTitle)
		{
			super(builderContext, titleBorder, selectButtonLabel, dialogTitle);
			// The class selector only offers NdBuiltInsFactory types.
			setClassFilter(new Class[]{NdBuiltInsFactory.class});

			// The editor component is expected to be an NdClassNameTextField; typing in it marks
			// the page dirty.
			NdClassNameTextField f = (NdClassNameTextField)getEditorComponent();
			f.addNdTextListener(new NdTextListener()
			{
				@Override
				public void textValueChanged(NdTextEvent e)
				{
					NdDevProjectBuiltInsOptions.this.setValidated(true);
				}
			});
		}
		
	}
	
}
