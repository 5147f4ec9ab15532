/*
 * Declares what an editor does with a ruleflow. It reads the ruleflow's info, and it inserts,
 * replaces and removes flow entities and decision branches addressed by path strings. It copies
 * and pastes entities through AWT Transferables and looks up instances linked to a table. Insert
 * and replace return a String, and paste returns a String array.
 */
package com.quarilix.template.metaphor.ruleflow;

import com.quarilix.template.metaphor.NdMetaphorInstanceLinkInfo;
import com.quarilix.template.metaphor.NdMetaphorModel;
import java.awt.datatransfer.Transferable;

/**
 * The Ruleflow model that the editor shows and changes; the editor's HMI client and the
 * instance-backed model both implement it.
 */
public interface NdRuleflowModel extends NdMetaphorModel {

    NdRuleflowInfo getRuleflowInfo() throws NdRuleflowModelException;
    String insertFlowEntityAt(String entityType, String containerPath, int index) throws NdRuleflowModelException;
    void removeFlowEntities(String[] branchesToRemove) throws NdRuleflowModelException;
    NdMetaphorInstanceLinkInfo[] getLinkedInstancePaths(String tablePath);
    String[][] getFilterParamsForLinkedMetaphor(int numParams, int contentElementIndex, String path);
    String replaceFlowEntity(String path, String newXml) throws NdRuleflowModelException;
    String insertFlowDecisionBranchAt(String branchType, String containerPath, int index) throws NdRuleflowModelException;
    void removeFlowDecisionBranchesAt(String[] branchesToRemove) throws NdRuleflowModelException;
    String replaceFlowDecisionBranch(String path, String newXml) throws NdRuleflowModelException;
    /**
     * The Transferable returned here is what the paste and replace-from-transferable methods below
     * take, along with an entity count.
     */
    Transferable copyFlowEntitiesToTransferable(String[] entityPaths) throws NdRuleflowModelException;
    String[] pasteFlowEntitiesFromTransferable(String[] path, Transferable contents, int numEntities) throws NdRuleflowModelException;
    String[] replaceFlowEntitiesFromTransferable(String[] paths, String[] xml, Transferable contents, int numEntities) throws NdRuleflowModelException;
}
