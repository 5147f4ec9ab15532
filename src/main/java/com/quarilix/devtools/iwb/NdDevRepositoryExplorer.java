/*
 * Explorer tree over the repository, driven by a model built from the context and this tree; a
 * read-only instance skips the superclass binding, and edit events are ignored.
 */
package com.quarilix.devtools.iwb;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.base.NdIDevRepositoryExplorer;
import com.quarilix.devtools.rules.ExplorerTree;
import com.quarilix.devtools.rules.NdDevEditEvent;

public class NdDevRepositoryExplorer extends ExplorerTree implements NdIDevRepositoryExplorer
{
	private final boolean readOnly;

	NdDevRepositoryExplorer(NdAdvisorBuilderContext context, boolean readOnly)
	{
		super(context);
		this.readOnly = readOnly;

		NdDevRepositoryExplorerModel model = new NdDevRepositoryExplorerModel(context, this);
		setExplorerModel(model);
	}

	public NdDevRepositoryExplorer(NdAdvisorBuilderContext context)
	{
		// The public constructor always gives an editable explorer, and only callers in the same
		// package can ask for a read-only one.
		this(context, false);
	}

	public void bind()
	{
		if (readOnly)
			return;

		super.bind();
	}

	public void dispose()
	{
		super.dispose();
	}

	@Override
	public void handleEditEvent(NdDevEditEvent event)
	{
	}
}
