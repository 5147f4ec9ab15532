/*
 * Imports one FSML file into the repository as a decision graph instance and saves that instance
 * into a folder. Callers connect, then set the project through the inherited setProject and set a
 * template, then call importModel. importModel reads the file into a new reader, validates it
 * against the template and builds the instance from the first graph. saveInstance then adds the
 * instance's item to a directory entry and saves it. Each failure adds a text to the inherited
 * message list before throwing a wrapped exception, so callers read getMessages for the details.
 */
package com.quarilix.devtools.decgraph;

import com.quarilix.repository.naming.NdLocation;
import com.quarilix.template.metaphor.decgraph.FsmlTemplateValidator;
import com.quarilix.template.metaphor.decgraph.MetaphorFsmlSource;
import com.quarilix.template.repository.NdPromDirectory;
import com.quarilix.template.repository.objects.NdPromInstance;
import com.quarilix.template.repository.objects.NdPromTemplate;
import com.quarilix.util.NdWrappedRuntimeException;

import java.io.IOException;

/**
 * This class is the object API for importing FSML.
 */


public class NdDecGraphFSMLImportAPI extends NdDecGraphImportExport
{
	/**
	 * Both checks run before the file is read, so a missing project or template fails without
	 * touching the path; the recorded messages differ, but the thrown exception carries the same
	 * generic import error.
	 */
	public NdPromInstance importModel (String path) throws IOException
	{
		if (project == null) {
			addMessage(NdStrings.lookup("FSMLImportMustSetProject"));
			throw new NdWrappedRuntimeException(new Exception(NdStrings.lookup("FSMLImportError")));
		}
		
		if (template == null) {
			addMessage(NdStrings.lookup("FSMLImportMustSetTemplate"));
			throw new NdWrappedRuntimeException(new Exception(NdStrings.lookup("FSMLImportError")));
		}
			
		loadFsmlSource(path);
		return buildInstance();
	}

	public void setTemplate (NdPromTemplate template)
	{
		this.template = template;
	}

	/**
	 * The location is resolved relative to the project's first location component, so the project
	 * must already be set. Any failure is recorded and rethrown wrapped, including a load whose
	 * result is not a template.
	 */
	public void setTemplate (String fullLocation)
	{
		try {
			NdLocation location = createLocation(fullLocation);
			setTemplate((NdPromTemplate) project.getTemplateManager().loadTemplate(location));
		} catch (Exception e) {
			addMessage(NdStrings.formatTwo("FSMLImportTemplateError", fullLocation, e.getMessage()));
			throw new NdWrappedRuntimeException(e);
		}
	}
	
	/**
	 * Requires the project and a location that names an existing directory entry; the instance's
	 * item is added to that directory before it is saved, and an error from either step is
	 * recorded under the instance's name.
	 */
	public void saveInstance (NdPromInstance instance, String fullLocation)
	{
		if (project == null) {
			addMessage(NdStrings.lookup("FSMLImportMustSetProject"));
			throw new NdWrappedRuntimeException(new Exception(NdStrings.lookup("FSMLImportError")));
		}

		try {
			Object obj = null;
			NdLocation location = createLocation(fullLocation);
			// A null lookup means no entry exists at the location; an entry that is not a
			// directory fails the cast and lands in the catch below.
			NdPromDirectory dir = (NdPromDirectory) project.lookupEntryByAbsoluteLocation(location);
			if (dir == null) {
				addMessage(NdStrings.formatOne("FSMLImportInvalidFolder", fullLocation));
				throw new NdWrappedRuntimeException(new Exception(NdStrings.lookup("FSMLImportError")));
			}
			dir.addItem(instance.getItem());
			instance.getItem().save();
		} catch (Exception e) {
			addMessage(NdStrings.formatTwo("FSMLImportSaveError", instance.getName(), e.getMessage()));
			throw new NdWrappedRuntimeException(e);
		}
	}
	
	private void loadFsmlSource (String path) throws IOException
	{		
		// A new reader is created on every call, replacing the previous one, so nothing read by an
		// earlier import is reused.
		this.setReader(new MetaphorFsmlSource());
		this.getReader().read(path);
	}

	private NdPromInstance buildInstance () throws IOException
	{
	  if (template != null)	{
	    FsmlTemplateValidator validator = new FsmlTemplateValidator(getReader());
		  // Only a template that the source validates against is built. Only graph index 0 of the
		  // source is used, so any further graphs in the file are not imported.
		  if (validator.validate(template) == true)	{
			  DecisionGraphLoader loader = new DecisionGraphLoader(getReader());
			  return new DecGraphTemplateBuilder().createInstance(loader.getGraph(0), template);
			}
		  else {
			  // Validator errors are copied into the message list before the generic error is
			  // thrown; a null error array adds nothing.
			  String[] messages = validator.getErrors();
			  if (messages != null)	{
				  for (int i = 0; i < messages.length; i++) 
					  addMessage(messages[i]);
			  }
			  throw new NdWrappedRuntimeException(new Exception(NdStrings.lookup("FSMLImportError")));
			}
		}
		else {
			addMessage(NdStrings.lookup("FSMLImportMustSetTemplate"));
			throw new NdWrappedRuntimeException(new Exception(NdStrings.lookup("FSMLImportError")));
		}
	}
	private void setReader(MetaphorFsmlSource reader)
	{
		this.reader = reader;
	}

	private MetaphorFsmlSource getReader()
	{
		return this.reader;		
	}
	/**
	 * Set by loadFsmlSource and read by buildInstance, so buildInstance must run after it.
	 */
	private MetaphorFsmlSource reader;
	private NdPromTemplate template = null;

	protected String[] _filepaths;
	private String sourcePath;
}
