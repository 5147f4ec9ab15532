/*
 * Swing file chooser that shows only files with the "adv" extension. It installs a file view for
 * their icons, removes the accept-all filter so the adv filter is the only choice, and allows
 * selecting files but not directories.
 */
package com.quarilix.devtools.iwb;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.dialogs.ExtensionFileFilter;
import com.quarilix.devtools.dialogs.WorkspaceFileChooser;
import com.quarilix.util.NdOEMBrandingProperties;

/**
 * A file chooser to pick .adv files
 */
public class NdAdvisorProjectFilePicker extends WorkspaceFileChooser {
	private NdAdvisorBuilderContext builderContext;
	
	public NdAdvisorProjectFilePicker (NdAdvisorBuilderContext builderContext, String path, String workspace, NdOEMBrandingProperties brandingProperties){
		super(path,workspace);
		this.builderContext = builderContext;

		// The file view gets the same builder context and branding properties for its icons.
		setFileView (new NdAdvisorProjectFilePickerFileView(getBuilderContext(), brandingProperties));

		ExtensionFileFilter advFileFilter = new ExtensionFileFilter();
		advFileFilter.addExtension("adv"); //$NON-NLS-1$

		removeChoosableFileFilter(getAcceptAllFileFilter());
		setFileFilter(advFileFilter);
		setFileSelectionMode (FILES_ONLY);
	}
	
	protected NdAdvisorBuilderContext getBuilderContext() {
		return builderContext;
	}


}
