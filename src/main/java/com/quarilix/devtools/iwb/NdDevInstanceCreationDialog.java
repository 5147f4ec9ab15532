/*
 * OK/Cancel dialog that hosts an instance creation panel for one category and fills it with the
 * given user templates when built. Instance creation itself is left to the panel.
 */
package com.quarilix.devtools.iwb;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.dialogs.OkCancelDialog;
import com.quarilix.devtools.rules.NdDevInnovatorInstanceFileResource;
import com.quarilix.template.engine.NdDefaultValueException;
import com.quarilix.template.engine.NdTemplateException;
import com.quarilix.template.repository.NdRomException;

import java.awt.Component;
import java.awt.Frame;

public class NdDevInstanceCreationDialog extends OkCancelDialog {
	private NdDevInstanceCreationPanel creationPanel;

	public NdDevInstanceCreationDialog(
		NdAdvisorBuilderContext context,
		Frame owner,
		String title,
		String catagoryID,
		String catagoryLabel,
		String helpKey,
		String[] userTemplates) {
		super(owner, title, -1, true);

		creationPanel =
			new NdDevInstanceCreationPanel(context, catagoryID, catagoryLabel, helpKey);
		creationPanel.populateTemplates(userTemplates);
		addCenterComponent(creationPanel);
	}

	public NdDevInnovatorInstanceFileResource createInstance(
		NdAdvisorBuilderContext context,
		Component owner,
		String catagoryID,
		String baseName)
		throws NdRomException, NdTemplateException, NdDefaultValueException {
		// Delegates to the panel; nothing is caught here, so the panel's repository, template and
		// default-value exceptions reach the caller.
		return creationPanel.createInstance(context, owner, catagoryID, baseName);
	}
}
