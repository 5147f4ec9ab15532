/*
 * Drives a wizard that edits one deployment rules service entry point of a single client context
 * type, which is fixed at construction. The first page asks whether arguments are wrapped.
 * nextPage then jumps either to that type's argument-wrapping page or straight to the type's main
 * page, and previousPage from either one returns to the first page. Pages for the other types are
 * never created, so their fields stay null. The edited object is released only after finish, and
 * entry point IDs are checked against the configs passed in so that a new ID does not clash with
 * an existing one.
 */
package com.quarilix.devtools.qdeployer;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.server.deploy.rules.NdDeployRulesServiceEntryPointConfig;
import com.quarilix.server.qdeployer.NdQDeployerConstants;
import com.quarilix.server.qdeployer.NdQDeployerDetails;

import java.awt.Dimension;

public class NdQDeployerEntryPointWizard extends NdQDeployerBaseWizard implements NdQDeployerConstants
{
	/**
	 * Fixed size returned by getPreferredSize; nothing in this class changes it.
	 */
	private int preferredWidth = 500;
	private int preferredHeight = 400;
	private NdQDeployerDetails deployerDetails;
	private String clientContextType;
	private Object[] entryPointConfigs;
	/**
	 * Set only by finish and reset by setIdeContext; getEditedObject returns null while it is
	 * false.
	 */
	private boolean finished3;
	/**
	 * First page of every wizard; nextPage and previousPage compare the current page with it to
	 * decide whether to branch or defer to the base class.
	 */
	private NdQDeployerWizardPage argumentWrappingPage;
	/**
	 * Only the argument-wrapping page and the main page for the matching type are created in
	 * setIdeContext; the other pairs below stay null.
	 */
	private NdQDeployerWizardPage mapperArgumentWrappingPage;
	private NdQDeployerWizardPage posterArgumentWrappingPage;
	private NdQDeployerWizardPage functionInvokerArgumentWrappingPage;
	private NdQDeployerWizardPage ruleflowFunctionalInvokerArgumentWrappingPage;
	private NdQDeployerWizardPage rulesetInvokerArgumentWrappingPage;
	private NdQDeployerWizardPage decTableInvokerArgumentWrappingPage;
	private NdQDeployerWizardPage decTreeInvokerArgumentWrappingPage;
	private NdQDeployerWizardPage scoreModelInvokerArgumentWrappingPage;
	private NdQDeployerWizardPage mapperPage;
	private NdQDeployerWizardPage posterPage;
	private NdQDeployerWizardPage functionInvokerPage;
	private NdQDeployerWizardPage ruleflowFunctionalInvokerPage;
	private NdQDeployerWizardPage rulesetInvokerPage;
	private NdQDeployerWizardPage decTableInvokerPage;
	private NdQDeployerWizardPage decTreeInvokerPage;
	private NdQDeployerWizardPage scoreModelInvokerPage;

	/**
	 * Nothing is built here; the pages depend on the IDE context and are added in setIdeContext.
	 * configs may be null, which entryPointIdIsUnique treats as no existing IDs.
	 */
	public NdQDeployerEntryPointWizard(NdQDeployerDetails details, String type, Object[] configs)
	{
		this.deployerDetails = details;
		this.clientContextType = type;
		this.entryPointConfigs = configs;
	}

	/**
	 * Each factory hands this wizard to a new page; they are protected so a subclass can
	 * substitute its own page for any slot.
	 */
	protected NdQDeployerWizardPage createAWPage()
	{
		return new NdQDeployerAWPage(this);
	}

	protected NdQDeployerWizardPage createFunctionInvokerPage()
	{
		return new NdQDeployerFunctionInvokerPage(this);
	}

	protected NdQDeployerWizardPage createRuleflowFunctionalInvokerPage()
	{
		return new NdQDeployerRuleflowFunctionalInvokerPage(this);
	}

	protected NdQDeployerWizardPage createRulesetInvokerPage()
	{
		return new NdQDeployerRulesetInvokerPage(this);
	}

	protected NdQDeployerWizardPage createDecTableInvokerPage()
	{
		return new NdQDeployerDecTableInvokerPage(this);
	}

	protected NdQDeployerWizardPage createDecTreeInvokerPage()
	{
		return new NdQDeployerDecTreeInvokerPage(this);
	}

	protected NdQDeployerWizardPage createScoreModelInvokerPage()
	{
		return new NdQDeployerScoreModelInvokerPage(this);
	}

	protected NdQDeployerWizardPage createMapperPage()
	{
		return new NdQDeployerMapperPage(this);
	}

	protected NdQDeployerWizardPage createPosterPage()
	{
		return new NdQDeployerPosterPage(this);
	}

	protected NdQDeployerWizardPage createFunctionInvokerAWPage()
	{
		return new NdQDeployerFunctionInvokerAWPage(this);
	}

	protected NdQDeployerWizardPage createRuleflowFunctionalInvokerAWPage()
	{
		return new NdQDeployerRuleflowFunctionalInvokerAWPage(this);
	}

	protected NdQDeployerWizardPage createRulesetInvokerAWPage()
	{
		return new NdQDeployerRulesetInvokerAWPage(this);
	}

	protected NdQDeployerWizardPage createDecTableInvokerAWPage()
	{
		return new NdQDeployerDecTableInvokerAWPage(this);
	}

	protected NdQDeployerWizardPage createDecTreeInvokerAWPage()
	{
		return new NdQDeployerDecTreeInvokerAWPage(this);
	}

	protected NdQDeployerWizardPage createScoreModelInvokerAWPage()
	{
		return new NdQDeployerScoreModelInvokerAWPage(this);
	}

	protected NdQDeployerWizardPage createMapperAWPage()
	{
		return new NdQDeployerMapperAWPage(this);
	}

	protected NdQDeployerWizardPage createPosterAWPage()
	{
		return new NdQDeployerPosterAWPage(this);
	}

	public void setIdeContext(final NdAdvisorBuilderContext builderContext)
	{
		super.setIdeContext(builderContext);
		// Cancel is disabled and finished3 cleared so getEditedObject returns null until finish
		// runs again; the buttons start with only Next enabled, the same state previousPage
		// restores.
		setAllowCancel(false);
		finished3 = false;
		argumentWrappingPage = createAWPage();
		addPage(argumentWrappingPage);
		getFinishButton().setEnabled(false);
		getNextButton().setEnabled(true);
		getBackButton().setEnabled(false);

		// clientContextType must not be null here. Pages are added in a fixed order: the shared
		// page, then the type's argument-wrapping page, then its main page; a type matching none
		// of the labels leaves only the shared page.
		if (clientContextType.equals(NdQDeployerConstants.OBJECT_MAPPER_LABEL))
		{
			mapperArgumentWrappingPage = createMapperAWPage();
			mapperPage = createMapperPage();
			addPage(mapperArgumentWrappingPage);
			addPage(mapperPage);
		}
		else if (clientContextType.equals(NdQDeployerConstants.EVENT_POSTER_LABEL))
		{
			posterArgumentWrappingPage = createPosterAWPage();
			posterPage = createPosterPage();
			addPage(posterArgumentWrappingPage);
			addPage(posterPage);
		}
		else if (clientContextType.equals(NdQDeployerConstants.FUNCTION_INVOKER_LABEL))
		{
			functionInvokerArgumentWrappingPage = createFunctionInvokerAWPage();
			functionInvokerPage = createFunctionInvokerPage();
			addPage(functionInvokerArgumentWrappingPage);
			addPage(functionInvokerPage);
		}
		else if (clientContextType.equals(NdQDeployerConstants.RULEFLOW_FUNCTIONAL_INVOKER_LABEL))
		{
			ruleflowFunctionalInvokerArgumentWrappingPage = createRuleflowFunctionalInvokerAWPage();
			ruleflowFunctionalInvokerPage = createRuleflowFunctionalInvokerPage();
			addPage(ruleflowFunctionalInvokerArgumentWrappingPage);
			addPage(ruleflowFunctionalInvokerPage);
		}
		else if (clientContextType.equals(NdQDeployerConstants.RULESET_INVOKER_LABEL))
		{
			rulesetInvokerArgumentWrappingPage = createRulesetInvokerAWPage();
			rulesetInvokerPage = createRulesetInvokerPage();
			addPage(rulesetInvokerArgumentWrappingPage);
			addPage(rulesetInvokerPage);
		}
		else if (clientContextType.equals(NdQDeployerConstants.DECTABLE_INVOKER_LABEL))
		{
			decTableInvokerArgumentWrappingPage = createDecTableInvokerAWPage();
			decTableInvokerPage = createDecTableInvokerPage();
			addPage(decTableInvokerArgumentWrappingPage);
			addPage(decTableInvokerPage);
		}
		else if (clientContextType.equals(NdQDeployerConstants.DECTREE_INVOKER_LABEL))
		{
			decTreeInvokerArgumentWrappingPage = createDecTreeInvokerAWPage();
			decTreeInvokerPage = createDecTreeInvokerPage();
			addPage(decTreeInvokerArgumentWrappingPage);
			addPage(decTreeInvokerPage);
		}
		else if (clientContextType.equals(NdQDeployerConstants.SCOREMODEL_INVOKER_LABEL))
		{
			scoreModelInvokerArgumentWrappingPage = createScoreModelInvokerAWPage();
			scoreModelInvokerPage = createScoreModelInvokerPage();
			addPage(scoreModelInvokerArgumentWrappingPage);
			addPage(scoreModelInvokerPage);
		}
	}

	public NdQDeployerDetails getDeployerDetails()
	{
		return deployerDetails;
	}

	public String getClientContextType()
	{
		return clientContextType;
	}

	@Override
	public Dimension getPreferredSize()
	{
		return new Dimension(preferredWidth, preferredHeight);
	}

	@Override
	public void nextPage()
	{
		// Branches only when leaving the first page; on any later page the base class behaviour
		// applies.
		if (getCurrentPage() == argumentWrappingPage)
		{
			final boolean argumentWrapping = ((NdQDeployerAWPage) argumentWrappingPage)
					.isArgumentWrapping();
			// Choosing no wrapping clears the arguments object factory on the working object,
			// which must be an NdDeployRulesServiceEntryPointConfig.
			if (!argumentWrapping)
			{
				// Without argument wrapping the arguments object factory is cleared
				((NdDeployRulesServiceEntryPointConfig) getWorkingObject())
						.setSrlArgumentsObjectFactory(null);
			}
			// With wrapping, the type's argument-wrapping page is shown; without it, that page is
			// skipped and the type's main page is shown. For example, a function invoker without
			// wrapping goes straight to functionInvokerPage.
			if (argumentWrapping)
			{
				if (clientContextType.equals(NdQDeployerConstants.OBJECT_MAPPER_LABEL))
					showPage(mapperArgumentWrappingPage);
				else if (clientContextType.equals(NdQDeployerConstants.EVENT_POSTER_LABEL))
					showPage(posterArgumentWrappingPage);
				else if (clientContextType.equals(NdQDeployerConstants.FUNCTION_INVOKER_LABEL))
					showPage(functionInvokerArgumentWrappingPage);
				else if (clientContextType
						.equals(NdQDeployerConstants.RULEFLOW_FUNCTIONAL_INVOKER_LABEL))
					showPage(ruleflowFunctionalInvokerArgumentWrappingPage);
				else if (clientContextType.equals(NdQDeployerConstants.RULESET_INVOKER_LABEL))
					showPage(rulesetInvokerArgumentWrappingPage);
				else if (clientContextType.equals(NdQDeployerConstants.DECTABLE_INVOKER_LABEL))
					showPage(decTableInvokerArgumentWrappingPage);
				else if (clientContextType.equals(NdQDeployerConstants.DECTREE_INVOKER_LABEL))
					showPage(decTreeInvokerArgumentWrappingPage);
				else if (clientContextType.equals(NdQDeployerConstants.SCOREMODEL_INVOKER_LABEL))
					showPage(scoreModelInvokerArgumentWrappingPage);
			}
			else
			{
				if (clientContextType.equals(NdQDeployerConstants.OBJECT_MAPPER_LABEL))
					showPage(mapperPage);
				else if (clientContextType.equals(NdQDeployerConstants.EVENT_POSTER_LABEL))
					showPage(posterPage);
				else if (clientContextType.equals(NdQDeployerConstants.FUNCTION_INVOKER_LABEL))
					showPage(functionInvokerPage);
				else if (clientContextType
						.equals(NdQDeployerConstants.RULEFLOW_FUNCTIONAL_INVOKER_LABEL))
					showPage(ruleflowFunctionalInvokerPage);
				else if (clientContextType.equals(NdQDeployerConstants.RULESET_INVOKER_LABEL))
					showPage(rulesetInvokerPage);
				else if (clientContextType.equals(NdQDeployerConstants.DECTABLE_INVOKER_LABEL))
					showPage(decTableInvokerPage);
				else if (clientContextType.equals(NdQDeployerConstants.DECTREE_INVOKER_LABEL))
					showPage(decTreeInvokerPage);
				else if (clientContextType.equals(NdQDeployerConstants.SCOREMODEL_INVOKER_LABEL))
					showPage(scoreModelInvokerPage);
			}
			// After the jump only Back is turned on here; Finish is left as it was.
			getNextButton().setEnabled(false);
			getBackButton().setEnabled(true);

		}
		else
		{
			super.nextPage();
		}
	}

	@Override
	public void previousPage()
	{
		// From any later page, Back returns straight to the first page instead of stepping through
		// the type's argument-wrapping page, and restores the first page's button states.
		if (getCurrentPage() != argumentWrappingPage)
		{
			showPage(argumentWrappingPage);
			getFinishButton().setEnabled(false);
			getNextButton().setEnabled(true);
			getBackButton().setEnabled(false);
		}
		else
		{
			// On the first page itself the base class handles Back.
			super.previousPage();
		}
	}

	/**
	 * First check if the ID exists in the entry point configs. If it does, check that this ID corresponds
	 * to the ID edited in the current page.
	 * 
	 * @param id  The Entry Point's ID that is to be validated.
	 * @return  true if the ID doesn't exist in the entry point configs, or the ID corresponds to the
	 *             Entry Point edited in the current page. false otherwise.
	 */
	public boolean entryPointIdIsUnique(String id)
	{
		boolean unique = true;
		// The current page must be an NdQDeployerClientContextPage, or the cast throws. Its ID is
		// the one being edited, so an existing config with that same ID does not count as a clash.
		// id must not be null.
		String entryPointId = ((NdQDeployerClientContextPage) getCurrentPage()).getEntryPointId();

		if (entryPointConfigs != null)
		{
			for (int i = 0; i < entryPointConfigs.length; i++)
			{
				// Stops at the first config whose ID equals id and differs from the edited one;
				// each element must be an NdDeployRulesServiceEntryPointConfig.
				if (id.equals(((NdDeployRulesServiceEntryPointConfig)
						entryPointConfigs[i]).getEntryPointId()) && !id.equals(entryPointId))
				{
					unique = false;
					break;
				}
			}
		}
		return unique;
	}

	/**
	 * Creates a unique entry point ID based on the name passed.
	 */
	public String createUniqueEntryPointId(String name)
	{
		// name must not be null. Example: with existing IDs Srv and Srv0 and neither being edited,
		// Srv[1] is cut to Srv, which is taken, so the loop tries Srv0, also taken, and returns
		// Srv1. The suffix starts at 0 and is appended as decimal digits.
		String validName = null;
		int suffix = 0;

		// strip everything from the first '[' on
		int indexOfSuffix = name.indexOf("[");
		if (indexOfSuffix != -1)
			name = name.substring(0, indexOfSuffix);

		// check if the name itself is available
		if (entryPointIdIsUnique(name))
			validName = name;
		// The loop ends because the config array is finite and each pass tries a new suffix, but
		// every pass rescans all configs.
		while (validName == null)
		{
			if (entryPointIdIsUnique(name + suffix))
				validName = name + suffix;
			else
				suffix++;
		}
		return validName;
	}

	/**
	 * Creates an unique entry point ID for the current server.
	 */
	public String createUniqueEntryPointId()
	{
		NdDeployRulesServiceEntryPointConfig entryPoint = null;
		// Seeds the ID from the server configuration's name, so getDeployerDetails and its server
		// config must be non-null.
		return createUniqueEntryPointId(getDeployerDetails().getServerConfig().getName());
	}

	@Override
	public void finish()
	{
		// Only marks the wizard finished; the edited object is read later through getEditedObject.
		finished3 = true;
	}

	@Override
	public Object getEditedObject()
	{
		// Returns null until finish has run, so a caller reading the object from an unfinished
		// wizard gets nothing.
		Object obj = null;
		if (finished3)
		{
			obj = super.getEditedObject();
		}
		return obj;
	}
}
