/*
 * Options dialog for the rules explorer with a general page and a nodes page.
 * processAndCheckModified runs process first and then returns true when either page reports it was
 * validated.
 */
package com.quarilix.devtools.explorer;

import com.quarilix.devtools.rules.OptionsDialog;

public class RulesOptionsPanel extends OptionsDialog
{
	RulesOptionsPanel(ExplorerPanel owner)
	{
        super(owner.getContext());

		setTitle(NdStrings.get("RulesExplorerOptions"));

        generalOptions = new NdDevRulesExplorerGeneralGraphicOptions(
            owner.getContext());
        addOptions(generalOptions);

        nodesOptions = new NdDevRulesExplorerNodesGraphicOptions(
            owner.getContext());
        addOptions(nodesOptions);
	}

	boolean processAndCheckModified()
	{
		process();
		return isModified();
	}

	private boolean isModified()
	{
        return generalOptions.isValidated() || nodesOptions.isValidated();
	}

    private NdDevRulesExplorerGeneralGraphicOptions generalOptions;
    private NdDevRulesExplorerNodesGraphicOptions nodesOptions;
}
