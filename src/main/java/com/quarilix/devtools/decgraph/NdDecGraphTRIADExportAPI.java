package com.quarilix.devtools.decgraph;

import com.quarilix.repository.naming.NdLocation;
import com.quarilix.template.engine.NdInstantiation;
import com.quarilix.template.engine.NdInstantiationElement;
import com.quarilix.template.metaphor.NdMetaphorModelException;
import com.quarilix.template.metaphor.NdMetaphorWarningException;
import com.quarilix.template.metaphor.decgraph.NdDecGraphModel;
import com.quarilix.template.metaphor.decgraph.NdDecGraphModelFactory;
import com.quarilix.template.repository.NdPromItem;
import com.quarilix.template.repository.NdPromItemContent;
import com.quarilix.template.repository.NdRomException;
import com.quarilix.util.NdProductInfo;
import com.quarilix.util.NdWrappedRuntimeException;
import com.fairisaac.strategy.api.DecisionGraphWorkspace;
import com.fairisaac.strategy.api.graph.DecisionGraph;
import com.fairisaac.strategy.api.graph.DecisionNode;
import com.fairisaac.strategy.api.graph.ValidationError;
import com.fairisaac.strategy.api.graph.ValidationResult;
import com.fairisaac.strategy.impl.PreferenceChangeBroadcaster;
import com.fairisaac.strategy.impl.loader.fsml.FSMLHead;
import com.fairisaac.strategy.impl.loader.fsml.TRIADDecGraphObj;
import com.fairisaac.strategy.impl.utils.WorkspaceGraphLevelingUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;

/** 
 * The Export API provides functionality to assist advisors built with
 * NdAdvisorBuilder to be used in TRIAD.
 */
public class NdDecGraphTRIADExportAPI extends NdDecGraphImportExport
{
	/**
	 * Export the decision graph instance at the given path.
	 * 
	 * @param path the location of the NdDecGraphInstance containing the graph.
	 */
	public TRIADDecGraphObj exportGraph( String path ) throws IOException
	{		
		// setProject must be called first. The reason is queued with addMessage before the generic
		// error is thrown.
		if ( project == null )
		{
			String message = NdStrings.lookup("TRIADExportMustSetProject");
			addMessage(message);
			throw new NdWrappedRuntimeException( new Exception (NdStrings.lookup("TRIADExportError")));	
		}
		
		return buildExportObject( path );
	}

	/*
	 * Build a TRIADExportObj.
	 */
	private TRIADDecGraphObj buildExportObject( String path ) throws IOException
	{
		// Validation runs before serialization, so a validation error with ID 2 aborts the export
		// before any FSML is produced.
		TRIADDecGraphObj exportObj = new TRIADDecGraphObj();
		
		// Create the DecisionGraphWorkspace
		DecisionGraphWorkspace workspace = createWorkspace( path );
		
		// Validate the DecisionGraph.
		exportObj.isComplete( validateGraph( workspace ) );
		
		// Serialize the graph to FSML.
		exportObj.setFsml( serializeFsml( workspace ) );
		
		// Is graph blank.
		exportObj.isBlank(workspace.getInitialGraph().isEmpty());
	
		return exportObj;
	}
	
	/*
	 * Create the DecsionGraphWorkspace that will be used to build the export object.
	 */
	private DecisionGraphWorkspace createWorkspace( String path ) throws IOException
	{
		NdInstantiationElement decGraphInst = null;

		// Load the instance of NdDecisionGraphElement from the Repository
		NdInstantiationElement instContent = null;
		// Every failure in this block, including the explicit throws, is caught below and reported
		// as the instance not being found at path.
		try
		{
			NdLocation decGraphLoc = createLocation( path );
			NdPromItem decGraphItem = (NdPromItem) project.lookupEntryByAbsoluteLocation(decGraphLoc);			

			if ( decGraphItem == null )
			{
				throw new NdWrappedRuntimeException( new Exception (NdStrings.lookup("TRIADExportError")));
			}

			NdPromItemContent content = decGraphItem.getItemContent();

			if ( !(content instanceof NdInstantiation) )
			{
				Exception e = new Exception (NdStrings.lookup("TRIADExportError"));
				throw new NdWrappedRuntimeException(e);
			}

			instContent = (NdInstantiationElement) content;
		}
		catch (Exception e)
		{
			String message = NdStrings.formatOne("TRIADDecGraphInstanceNotFound", path);
			addMessage(message);
			throw new NdWrappedRuntimeException( new Exception (NdStrings.lookup("TRIADExportError")));			
		}

		// Get the metaphor model
		NdDecGraphModel model = NdDecGraphModelFactory.createDecGraphModel();

		// Warnings are ignored. A model error stops the export.
		try
		{
			NdDecGraphModelFactory.setDecGraphInstance(model, instContent);
		}
		catch (com.quarilix.template.metaphor.NdMetaphorWarningException e)
		{
			// Deliberately empty. This method throws a warning only.
		}
		catch (com.quarilix.template.metaphor.NdMetaphorModelException exc)
		{
			String message = NdStrings.formatOne("TRIADCannotCreateFSML", path);
			addMessage(message);
			throw new NdWrappedRuntimeException( new Exception (NdStrings.lookup("TRIADExportError")));
		}
		
		// Build the DecisionGraphWorkspace
		DecisionGraphWorkspace workspace = new DecGraphWorkspaceBuilder().createWorkspace("Tree", model);
		
		// Level the graph, keeping levels separate
		if ( !workspace.getInitialGraph().isEmpty() )
		{
			// Empty graphs skip leveling. The preference is set before leveling runs and is not
			// reset here.
			try
			{
				PreferenceChangeBroadcaster.propertyValueChanged("Keep levels separate", "true");		
				WorkspaceGraphLevelingUtil.updateWorkspaceToLevelGraph(workspace);
			}
			catch (Exception exc)
			{
				String message = NdStrings.formatOne("TRIADCannotCreateFSML", path);
				addMessage(message);
				throw new NdWrappedRuntimeException( new Exception (NdStrings.lookup("TRIADExportError")));				
			}									
		}
		
		return workspace;
	}
	
	/*
	 * Serialize the DecisionGraphWorkspace graph to FSML.
	 */
	private String serializeFsml( DecisionGraphWorkspace workspace )
	{
		// set advanced information for the advisor
		FSMLHead head = (FSMLHead)workspace.getHeader();
		// A workspace may have no header, so a new one is attached and the properties below are
		// saved with the graph.
		if (head == null)
		{
			head = new FSMLHead();                
			workspace.attachHeader(head);
		}
		
		head.setDefaultHeaderInfo(false);
		final NdProductInfo product = new NdProductInfo("NdAdvisorBuilder");
		head.setInfoProperty("SOURCE", "Application", product.getName() + 
						" " + product.getVersion());
		head.setInfoProperty("SOURCE", "Repository", getRepositoryName());
		String displayName;
		try
		{
			displayName = project.getDisplayName();
		}
		catch (NdRomException exc)
		{
			// A failed project name lookup does not stop the export.
			displayName = "Unknown";
		}
		head.setInfoProperty("SOURCE", "Project", displayName);
		head.setProperty("ROOTNODE_LABEL", "Start");
		
		// Serialize to the FSML
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try
		{			
			// The graph name must match the "Tree" name used when the workspace was built.
			workspace.saveIntoFSML("Tree", 
				       workspace.getCurrentCanonicalForm(
					   "@_COMPLETE_GRAPH_@"),
					   baos, 
					   saveMode, 
					   saveFlags);
		}
		catch (Exception exc)
		{
			String message = NdStrings.lookup("TRIADCannotCreateFSML");
			addMessage(message);
			throw new NdWrappedRuntimeException( new Exception (NdStrings.lookup("TRIADExportError")));
		}
		
		// Decoded with the platform default charset. The command-line tool encodes it back the
		// same way.
		return new String(baos.toByteArray());
	}

	/*
	 * Returns whether the graph is non-empty and valid.
	 */
 	private boolean validateGraph( DecisionGraphWorkspace workspace )
	{
		// Empty or invalid graphs are not errors.
		// Return a flag to indicate.

		if ( workspace.getInitialGraph().isEmpty() )
			return false;
		
		// A blank graph has already returned false, so it also reports as not complete.
		DecisionGraph dg = workspace.getInitialGraph();

		ValidationResult vr = dg.getGraphValidator().mark();
			
		if (vr.hasErrors(dg.getStateNamePair()))
		{
			java.util.List erroneousSubRoots = 
					vr.getErroneousSubgraphsRoot(dg.getStateNamePair());

			// a validation error with ID 2 aborts the export
			for (int i = 0; i < erroneousSubRoots.size(); i++)
			{
				java.util.List a = vr.getAllValidationError(dg.getStateNamePair(), 
					    (DecisionNode)erroneousSubRoots.get(i));
				
				for (int j = 0; j < a.size(); j++)
				{
					// Only error ID 2 aborts. Other errors just mark the graph as not complete.
					if ( ((ValidationError)a.get(j)).getErrorID() == 2)
					{
						String message = NdStrings.formatTwo("TRIADNode", ((DecisionNode)erroneousSubRoots.get(i)).getDecisionKey().getName(), ((ValidationError)a.get(j)).getErrorDescription());
						throw new NdWrappedRuntimeException( new Exception (message));
					}
				}
			}
		
			// An invalid graph is still exported, flagged as not complete.
			return false;
		}
		
		return true;
	}
	
	// Constants for the FSML save() method.
	private int saveMode = 2;
	private int saveFlags = 0;
}
