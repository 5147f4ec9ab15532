/*
 * Implements NdRuleflowModel by forwarding each operation as a named remote call through
 * remoteMethodCall and rebuilding results from the returned strings. Array results come back
 * serialized and are restored with deserializeStringArray or deserialize2DStringArray, and each
 * linked path is wrapped in an NdMetaphorInstanceLinkInfo. For clipboard operations, copy and cut
 * return DUMMY_TRANSFERABLE rather than anything from the reply, and paste and replace pass null
 * for the transferable argument.
 */
package com.quarilix.devtools.flow;

import com.quarilix.devtools.metaphor.NdEditorContext;
import com.quarilix.devtools.metaphor.NdMetaphorAbstractHmiClientModel;
import com.quarilix.template.metaphor.NdMetaphorInstanceLinkInfo;
import com.quarilix.template.metaphor.ruleflow.NdRuleflowInfo;
import com.quarilix.template.metaphor.ruleflow.NdRuleflowModel;
import com.quarilix.template.metaphor.ruleflow.NdRuleflowModelException;
import com.quarilix.util.hmi.NdHmiPrimitiveType;

import java.awt.datatransfer.Transferable;

/**
 * HMI client proxy for remote ruleflow models.
 */
public class NdRuleflowHmiClientModel extends NdMetaphorAbstractHmiClientModel implements NdRuleflowModel {

    public NdRuleflowHmiClientModel(NdEditorContext editorContext, String uri, String metaphorName) {
    	super(editorContext, uri, metaphorName);
    }

	/**
	 * {@inheritDoc}
	 */
	@Override
	public NdRuleflowInfo getRuleflowInfo() throws NdRuleflowModelException {
		// The info arrives as one string and is parsed by the NdRuleflowInfo constructor.
		String rManInfo = remoteMethodCall("getRuleflowInfo");
		return new NdRuleflowInfo(rManInfo);
	}

	/**
	 * {@inheritDoc}
	 */
    @Override
    public String insertFlowEntityAt(String entityType, String containerPath, 
            int index) throws NdRuleflowModelException {
        // Returns the string the remote side sends back, unchanged.
        return remoteMethodCall("insertFlowEntityAt", entityType, containerPath, index);
    }
    
    @Override
    public void removeFlowEntities(String[] branchesToRemove) throws NdRuleflowModelException {
    	remoteMethodCall("removeFlowEntities", branchesToRemove);
    }
    
    @Override
    public NdMetaphorInstanceLinkInfo[] getLinkedInstancePaths(String tablePath) {
    	
        String linkedPathsArray = remoteMethodCall("getLinkedInstancePaths", tablePath);
        // One link info is built per deserialized path, in the same order; an empty array gives an
        // empty result.
        String [] linkedPaths = deserializeStringArray(linkedPathsArray);
        NdMetaphorInstanceLinkInfo[] linkArray = new NdMetaphorInstanceLinkInfo[linkedPaths.length];
        for (int i=0; i < linkedPaths.length; i++) linkArray[i] = new NdMetaphorInstanceLinkInfo(linkedPaths[i]);
        return linkArray;
    }
    
    @Override
    public String[][] getFilterParamsForLinkedMetaphor(int numParams, int contentElementIndex, String path) {
		// The count, the content element index and the path are all sent, and the reply is a
		// serialized two-dimensional array.
		String filterParamsStr = remoteMethodCall(
			"getFilterParamsForLinkedMetaphor", numParams, contentElementIndex, path);
		return deserialize2DStringArray(filterParamsStr);
	}
    
    @Override
    public String replaceFlowEntity(String path, String newXml) throws NdRuleflowModelException {       
        return remoteMethodCall("replaceFlowEntity",path, newXml);
    }

    @Override
    public String insertFlowDecisionBranchAt(String branchType, String containerPath, 
            int index) throws NdRuleflowModelException {
        return remoteMethodCall("insertFlowDecisionBranchAt", branchType, containerPath, index);
    }

    @Override
    public void removeFlowDecisionBranchesAt(String[] branchesToRemove) throws NdRuleflowModelException {
        remoteMethodCall("removeFlowDecisionBranchesAt", branchesToRemove);
    }
    
    @Override
    public String replaceFlowDecisionBranch(String path, String newXml) throws NdRuleflowModelException {
        return remoteMethodCall("replaceFlowDecisionBranch", path, newXml);
    }    

    @Override
    public Transferable copyFlowEntitiesToTransferable(String[] entityPaths)
            throws NdRuleflowModelException {
        remoteMethodCall("copyFlowEntitiesToTransferable", entityPaths);
        // Only the paths are sent, and the caller receives DUMMY_TRANSFERABLE, not data from the
        // reply.
        return DUMMY_TRANSFERABLE;
    }
    
    public Transferable cutFlowEntitiesToTransferable(String[] entityPaths)
    throws NdRuleflowModelException {
    	remoteMethodCall("cutFlowEntitiesToTransferable", entityPaths);
    	return DUMMY_TRANSFERABLE;
    }
    
    @Override
    public String[] pasteFlowEntitiesFromTransferable(String[] path,
            Transferable contents, int numEntities)
            throws NdRuleflowModelException {
        // The parameter types are given explicitly because the Transferable argument is null and
        // so carries no type. The int count is wrapped in NdHmiPrimitiveType so that it is sent as
        // a primitive.
        Class[] classes = new Class[]{String[].class, Transferable.class, NdHmiPrimitiveType.CLASS};
        Object[] args = new Object[]{path, null, new NdHmiPrimitiveType(numEntities)};
        String insertedEntities = remoteMethodCall("pasteFlowEntitiesFromTransferable", classes, args);        
        return deserializeStringArray(insertedEntities);
    }

    @Override
    public String[] replaceFlowEntitiesFromTransferable(String[] paths,
    		String[] xml,
            Transferable contents, int numEntities)
            throws NdRuleflowModelException {
        Class[] classes = new Class[]{String[].class, String[].class, Transferable.class, NdHmiPrimitiveType.CLASS};
        Object[] args = new Object[]{paths, xml, null, new NdHmiPrimitiveType(numEntities)};
        String replaceResult = remoteMethodCall("replaceFlowEntitiesFromTransferable", classes, args); 
        // the remote call returns a single result, which is wrapped in an array
        return new String[]{ replaceResult };
    }

    /**
     * Returns the remote reply unchanged.
     */
    public String prepareSessionForEditingFlowItem(String path){
        return remoteMethodCall("prepareSessionForEditingFlowItem", path);
    }

    public void editDialogReturned(boolean success){
        remoteMethodCall("editDialogReturned", success);
    }
    
}
