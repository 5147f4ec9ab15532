/*
 * Turns a strategy dynamic object into a tree of decision nodes and supplies the metadata needed
 * to export it as one method. The constructor walks nested "NODE" properties recursively through
 * buildNodes and keeps the single resulting root. Alias, signature and return type come from the
 * source's edit context cast to the wizard edit context, so the source must supply that kind of
 * context. getComments lists header lines, then any description entries.
 */
package com.quarilix.devtools.extensions.exchange.mb4dt;

import com.quarilix.devtools.extensions.exchange.NdSrlGenStrings;
import com.quarilix.dynobj.NdDynObjIndexedProperty;
import com.quarilix.dynobj.NdDynObjObject;
import com.quarilix.objects.base.NdExtendedExternalMethodSignature;
import com.quarilix.objects.base.NdExternalTypeDescriptor;
import com.quarilix.util.NdBaseObject;
import com.quarilix.util.NdWrappedRuntimeException;

import java.util.Date;
import java.util.Vector;

public class NdMB4DTExternalDecisionTree {
    private NdMB4DTDecisionTreeSource source;
    private NdDynObjObject strategy;
    private NdMB4DTExternalDecisionNode rootDecisionNode;

    /**
     * Both fields must be set before buildTree, because buildNodes passes getSource() and this to
     * every node it creates; an unreadable top-level "NODE" value makes construction fail with a
     * wrapped runtime exception.
     */
    protected NdMB4DTExternalDecisionTree(NdMB4DTDecisionTreeSource inSource, NdDynObjObject inStrategy) {
	source = inSource;
	strategy = inStrategy;

	rootDecisionNode = null;

	buildTree();
    }

    protected NdMB4DTDecisionTreeSource getSource() {
	return source;
    }
    protected NdDynObjObject getStrategy() {
	return strategy;
    }
    /**
     * Reads the alias the edit context holds for this strategy, as distinct from the raw "Label"
     * value that getOriginalName returns.
     */
    protected String getName() {
	return ((NdMB4DTDecisionTreeWizardEditContext) getSource().getEditContext()).getStrategyAlias(strategy);
    }
    protected String getOriginalName() {
	String theName = "";

	// If reading "Label" throws, the exception's string form is returned as the name rather than
	// propagated.
	try {
	    theName = strategy.getPropertyValueAsString("Label");
	}
	catch (Exception e) {
	    theName = theName + e;
	}

	return theName;
    }
    protected void setName(String inName) {
	((NdMB4DTDecisionTreeWizardEditContext) getSource().getEditContext()).setStrategyAlias(strategy, inName);
    }
    protected NdExtendedExternalMethodSignature getSignature() {
	return ((NdMB4DTDecisionTreeWizardEditContext) getSource().getEditContext()).getStrategySignature(strategy);
    }
    protected NdExternalTypeDescriptor getReturnType() {
	return ((NdMB4DTDecisionTreeWizardEditContext) getSource().getEditContext()).getOutputClass().getImplementationClass();
    }

    /**
     * The header lines come in a fixed order: label, project, application, then the date taken at
     * each call, so two calls can return different arrays.
     */
    protected String[] getComments() {
	Vector commentsList = new Vector();

	// get entity comments
	commentsList.addElement(NdSrlGenStrings.formatComment("mb4dt", "EntityCommentsTag", "QuotedCommentString", new Object[] {getOriginalName()}));
	// get project comments
	commentsList.addElement(NdSrlGenStrings.formatComment("mb4dt", "ProjectCommentsTag", "QuotedCommentString", new Object[] {((NdMB4DTDecisionTreeWizardEditContext) getSource().getEditContext()).getSourceProject()}));
	// get version comments
	commentsList.addElement(NdSrlGenStrings.formatComment("mb4dt", "VersionCommentsTag", "QuotedCommentString", new Object[] {((NdMB4DTDecisionTreeWizardEditContext) getSource().getEditContext()).getSourceApplication()}));
	// get date comments
	commentsList.addElement(NdSrlGenStrings.formatComment("mb4dt", "DateCommentsTag", "QuotedCommentString", new Object[] {(new Date()).toString()}));

	// get description
	if (strategy.hasPropertyValue("DESCRIPTION")) {
	    // An indexed DESCRIPTION gives one comment per entry in index order, a single one gives
	    // one comment; the entry's "$value" is added unformatted, and any failure adds the
	    // exception text as a comment instead of throwing.
	    try {
		Object		theProp = strategy.getDynObjClass().lookupProperty("DESCRIPTION");

		if (theProp instanceof NdDynObjIndexedProperty) {
		    int	numEntries = strategy.getPropertyCount("DESCRIPTION");

		    for (int i = 0; i < numEntries; i++) {
			NdDynObjObject	theEntry = (NdDynObjObject) strategy.getPropertyValue("DESCRIPTION", i);
			String		theDesc = theEntry.getPropertyValueAsString("$value");

			commentsList.addElement(theDesc);
		    }
		}
		else {
		    NdDynObjObject	theEntry = (NdDynObjObject) strategy.getPropertyValue("DESCRIPTION");
		    String		theDesc = theEntry.getPropertyValueAsString("$value");

		    commentsList.addElement(theDesc);
		}
	    }
	    catch (Exception e) { commentsList.addElement(e+""); }
	}

	String [] comments = new String [commentsList.size()];
	commentsList.copyInto(comments);

	return comments;
    }

    private void buildTree() {
	NdMB4DTExternalDecisionNode[]	theNodes;

	try {
	    // The top-level "NODE" is read as one object, and buildNodes always returns a one-element
	    // array, so the assertion checks that shape.
	    theNodes = buildNodes((NdDynObjObject) strategy.getPropertyValue("NODE"));

	    NdBaseObject.advAssert(theNodes.length == 1);
	}
	catch (Exception e) { throw new NdWrappedRuntimeException(e); }
	setRootDecisionNode(theNodes[0]);
    }
    /**
     * Creates this node before its children, then recurses depth-first into each nested "NODE" and
     * attaches the results in index order. Example: a node with two indexed children, the first
     * having one child of its own, yields three nodes and two addSubDecisionNodes calls on the top
     * node.
     */
    private NdMB4DTExternalDecisionNode[] buildNodes(NdDynObjObject inSubStrategyNode) {
	NdMB4DTExternalDecisionNode	theNode = new NdMB4DTExternalDecisionNode(getSource(), this, inSubStrategyNode);

	if (inSubStrategyNode.hasPropertyValue("NODE")) {
	    try {
		Object	theProp = inSubStrategyNode.getDynObjClass().lookupProperty("NODE");

		if (theProp instanceof NdDynObjIndexedProperty) {
		    int	numSubStrategyNodes = inSubStrategyNode.getPropertyCount("NODE");

		    for (int i = 0; i < numSubStrategyNodes; i++) {
			NdDynObjObject	theSubStrategyNode = (NdDynObjObject) inSubStrategyNode.getPropertyValue("NODE", i);

			theNode.addSubDecisionNodes(buildNodes(theSubStrategyNode));
		    }
		}
		else
		    theNode.addSubDecisionNodes(buildNodes((NdDynObjObject) inSubStrategyNode.getPropertyValue("NODE")));
	    }
	    catch (Exception e) { throw new NdWrappedRuntimeException(e); }
	}

	return new NdMB4DTExternalDecisionNode[] {theNode};
    }

    private void setRootDecisionNode(NdMB4DTExternalDecisionNode inNode) { rootDecisionNode = inNode; }
    protected NdMB4DTExternalDecisionNode getRootDecisionNode() { return rootDecisionNode; }

    /**
     * Both names come from the "mb4dt" string table, not the strategy, so every tree returns the
     * same values.
     */
    protected String getInputArgumentName() {
	return NdSrlGenStrings.lookupString("mb4dt", "InputArgName");
    }
    protected String getReturnValueName() {
	return NdSrlGenStrings.lookupString("mb4dt", "ReturnValueName");
    }
}
