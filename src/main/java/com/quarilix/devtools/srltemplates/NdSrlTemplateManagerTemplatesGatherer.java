package com.quarilix.devtools.srltemplates;

import com.quarilix.repository.base.NdRepositoryDirectory;
import com.quarilix.template.engine.NdTemplate;

/**
 * Gather the templates according to given criterias.
 */
public interface NdSrlTemplateManagerTemplatesGatherer {

	/**
	 * @param dirName the directory name.
	 * @param dir the directory.
	 */
	public void enterDirectory(String dirName, NdRepositoryDirectory dir);

	/**
	 * Called when the directory is no longer processed.
	 */
	public void exitDirectory();

	/**
	 * Add a template to this collection.
	 * @param name the short name of the template.
	 * @param template the template.
	 */
	public void addTemplate(String name, NdTemplate template);

}
