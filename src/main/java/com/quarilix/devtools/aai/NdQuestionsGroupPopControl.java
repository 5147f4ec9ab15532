/*
 * Edits question groups as a two-level tree: a root node with no group, one node per group
 * resource, and one leaf per question in that group. reloadTree builds the tree from the editor's
 * items. The inherited list actions add, remove and move leaves in the tree only. The cell
 * listener writes prompt, class and property edits straight into each question resource. Which
 * questions a group holds, and in what order, reaches the group resources only when commitGroups
 * walks the tree and rewrites each group's question list.
 */
package com.quarilix.devtools.aai;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.iwb.NdDevProjectResource;
import com.quarilix.devtools.rules.NdDevPropertyResource;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.ui.AbstractListEditor;
import com.quarilix.engines.rules.NdObject;
import com.quarilix.ui.controls.NdChoice;
import com.quarilix.ui.controls.NdLabel;
import com.quarilix.ui.grids.NdTreeEvent;
import com.quarilix.ui.grids.NdTreeListener;
import com.quarilix.ui.grids.NdTreeTableNodeListener;
import com.quarilix.ui.util.NdNode;

import java.awt.AWTEvent;
import java.awt.event.ActionEvent;
import java.io.Serializable;
import java.util.Vector;

public class NdQuestionsGroupPopControl extends AbstractListEditor {
	/**
	 * Shared by every method here: reloadTree fills it, the list actions rearrange it, and
	 * commitGroups reads it back.
	 */
	private NdQuestionsGroupProviderTree tree; 
	private NdAdvisorBuilderContext context;

	public NdQuestionsGroupPopControl( NdAdvisorBuilderContext context){
		super();
		
		this.context = context;
		
		setLabelText( NdStrings.getText( "Prompt"));
		tree = new NdQuestionsGroupProviderTree();
		tree.addNdTreeTableNodeListener(new CellEventListener());
		tree.addNdTreeListener( new TreeEventListener());
		addEntryComponent( tree);
	}
	
	protected NdAdvisorBuilderContext getContext() {
		return context;
	}

	/**
	 * Picks the default property for a class chosen in the class column. It returns the first
	 * property of the class resource found in the tree's project, or the localized EMPTY text when
	 * the class has no properties. The project must be set and must contain the class.
	 */
	private String findResourceName(String className) {
		NdDevPropertyResource[] props = tree.getProject().findClassResource( className).getProperties();
		String name = null;
		if( props == null || props.length < 1)
			name = NdStrings.getText( "EMPTY");// if none,here is no property name.
		else
			name = props[0].getName();// if one or more , as default, here is always first property
		return name;
	}

	/**
	 * Clears other selections first, so only the given leaf stays selected after a rebind.
	 */
	private void selectLeaf(NdQuestionLeafNode node) {
		tree.deselectAll();
		tree.selectNode(node);
	}

	/**
	 * Builds a leaf for the new question and commits it before placing it. With no leafNode the
	 * leaf goes at the end of the group. Otherwise replaceLeaf puts it in leafNode's slot, with
	 * leafNode's question following it.
	 */
	private NdQuestionLeafNode addQuestionLeaf(NdQuestionsGroupTreeNode groupNode,NdQuestionLeafNode leafNode, NdDevAAIQuestionResource question) {
		NdQuestionLeafNode newNode = new NdQuestionLeafNode(question, tree.getProject());
		newNode.commit();
		if(leafNode == null)
			groupNode.appendChild(newNode);
		else
			replaceLeaf(leafNode,newNode);
		
		return newNode;
	}

	/**
	 * Swaps leafNode into oldLeafNode's slot. leafNode is attached beside the old node, a fresh
	 * node for the old question is attached beside leafNode, and then the old node is removed.
	 * With addSibling placing its argument right after the receiver, the order becomes leafNode
	 * followed by the old question. This is how a node can be put ahead of a group's first child.
	 */
	private void replaceLeaf(NdQuestionLeafNode oldLeafNode,NdQuestionLeafNode leafNode) {
		// A new node is built for the old question because the old node itself is detached at the
		// end.
		NdQuestionLeafNode newNode = new NdQuestionLeafNode(oldLeafNode.getQuestion(), tree.getProject());
		oldLeafNode.addSibling(leafNode);
		leafNode.addSibling(newNode);
		oldLeafNode.delFromParent();
	}

	/**
	 * Writes cell edits into the question behind the edited leaf. Only ACTION_PERFORMED events
	 * act, and the column number picks which field is set.
	 */
	private class CellEventListener implements NdTreeTableNodeListener,Serializable {
	@Override
	public void onColHeaderEvent(int col, AWTEvent event){}

	@Override
	public void onNodeCellEvent(Object node, int col, AWTEvent event) {
		switch (event.getID()) {
		case ActionEvent.ACTION_PERFORMED:
			NdLabel text = null;
			NdChoice choice = null;
			switch (col) {
			case 1: // prompt column
				text = (NdLabel) event.getSource();
				((NdQuestionLeafNode) node).getQuestion().setPrompt(
						text.getText());
				break;
			case 2: // class column
				choice = (NdChoice) event.getSource();
				String prevChoice = null;
				if (((NdQuestionLeafNode) node).getQuestion() != null) {
					prevChoice = (((NdQuestionLeafNode) node).getQuestion().getClassName() != null) ? ((NdQuestionLeafNode) node).getQuestion().getClassName().toString() : null;
				}

				// When the class changes, the property is reset to the new class's first property.
				// Example: switching from class A to class B sets className to B and propertyName
				// to B's first property, or to the EMPTY text if B has none. If the question had
				// no class yet, prevChoice stays null, equals returns false, and the update runs.
				if (!choice.getCurrentChoice().equals(prevChoice)) {
					((NdQuestionLeafNode) node).getQuestion().setClassName(choice.getCurrentChoice());
					String propertyName = findResourceName(choice.getCurrentChoice());
					((NdQuestionLeafNode) node).getQuestion().setPropertyName(propertyName);//forces new prop name
					
				}
				break;
			case 3: // property column
				
				choice = (NdChoice) event.getSource();
				((NdQuestionLeafNode) node).getQuestion().setPropertyName(
						choice.getCurrentChoice());
				break;
			}
			break;
		}

	}
}

	
	/**
	 * Enables list actions to match the selected node. A leaf allows add, remove and move. A group
	 * node never allows remove or move, and allows add only when it carries a group resource. The
	 * root built by reloadTree has a null group, so selecting it disables add too.
	 */
	private class TreeEventListener implements NdTreeListener,Serializable
	{
		
		@Override
		public void onTreeEvent( NdTreeEvent event)
		{
			int eventId = event.getID();
			Object node = event.getNode();
			if( eventId == 2019 ) // selection changed
			{
				if(tree.isLeafNode(node)){//for leaf is allowed only remove,move and add
					setRemoveEnabled(true);
					setArrowPanelEnabled( true);
					setAddEnabled(true);
				
				}
					else{ // for group node we have other restrictions
						setRemoveEnabled(false);
						setArrowPanelEnabled( false);
						
						if(((NdQuestionsGroupTreeNode)node).getGroup() == null)// we select NON existing group node.
						{// it can be selected but not used
							setAddEnabled(false);
						
						}else{ // we select existing group node, so we can add
							setAddEnabled(true);
						}
							
					
					}
			}
		}
	}
	
	public void setProject(NdDevProjectResource project){
		tree.setProject( project);
	}
	
	/**
	 * Rebuilds the tree from the editor's current items. It empties and reuses the existing root,
	 * or on first use creates a root with a null group. Each group becomes a child of the root in
	 * item order, and each of its question resources becomes a leaf in the order getResources
	 * returns them. Nothing is written back to the resources here.
	 */
	public void reloadTree( ) {
		NdQuestionsGroupTreeNode uiRootNode = null;
		
		if( tree.getFirstRootNode() == null )
		{
			uiRootNode = new NdQuestionsGroupTreeNode(null);
			tree.setRootNode( uiRootNode);
		}else{
			uiRootNode = (NdQuestionsGroupTreeNode)tree.getFirstRootNode();
			uiRootNode.delAllChildren();// if we have already child node - delete
		}
		
		// check for new structure
		NdDevAAIQuestionGroupResource newGroups[] = (NdDevAAIQuestionGroupResource[] )toArray();
	
		for(int i = 0; i<newGroups.length; i++) 
		{
			NdQuestionsGroupTreeNode groupTreeNode = new NdQuestionsGroupTreeNode( newGroups[i]);
			uiRootNode.appendChild( groupTreeNode);
			NdDevResource questionRes[] = newGroups[i].getResources(NdDevAAIQuestionResource.class);
			// A group without questions still gets a node, which the tree then reports as a leaf.
			if(questionRes != null){// checking QuestionGroup if its not null which means if it has questions in it
				for(int x = 0; x < questionRes.length; x++)
					groupTreeNode.appendChild(new NdQuestionLeafNode((NdDevAAIQuestionResource)questionRes[x], tree.getProject()));
				 
			}
		}
		
	}
	
	
	/**
	 * Writes the tree's question lists back into the group resources and returns the groups in
	 * tree order. For each group node, the leaves' questions are gathered in order and compared
	 * with the group's current questions by identity and position. Only when they differ are all
	 * old questions removed and the new ones added, and a field event is then fired for that
	 * group. Example: a group holding a, b whose leaves now read b, a differs, so both are removed
	 * and re-added as b, a.
	 */
	public NdDevAAIQuestionGroupResource[] commitGroups(){
		Vector retVector = new Vector();
		Vector questionVector = new Vector();
		// STEP1:
		// GET THE GROUP
		for(NdQuestionsGroupTreeNode groupTreeNode = (NdQuestionsGroupTreeNode)((NdQuestionsGroupTreeNode)tree.getFirstRootNode()).firstChild();
			groupTreeNode != null; 
			groupTreeNode = (NdQuestionsGroupTreeNode)groupTreeNode.nextSibling()) 
		{
			boolean changed = false;
			NdDevAAIQuestionGroupResource newGroup = groupTreeNode.getGroup();
			
			// STEP2:
			// GET THE QUESTIONS FOR GROUP
			NdQuestionLeafNode leafTreeNode = (NdQuestionLeafNode)groupTreeNode.firstChild();

			// questionVector is reused across groups, so it is emptied before each group's leaves
			// are collected.
			if(!questionVector.isEmpty())
				questionVector.removeAllElements();
			
			for(;leafTreeNode != null; leafTreeNode = (NdQuestionLeafNode)leafTreeNode.nextSibling()){
				questionVector.addElement(leafTreeNode.getQuestion());
			}
			
			NdDevAAIQuestionResource newQuestions[] =  new NdDevAAIQuestionResource[ questionVector.size()];
			questionVector.copyInto(newQuestions);
			
			// STEP3:
			// IF CHANGED, REPLACE THE QUESTIONS OF THE GROUP
			if(newQuestions != null){
				NdDevResource groupQuestions[] = newGroup.getResources(NdDevAAIQuestionResource.class);
				// An absent list is treated as empty so sameResources, which asserts both arrays
				// are non-null, can compare it.
				if(groupQuestions == null)// a group without questions
					groupQuestions = new NdDevResource[0];
				if(sameResources(groupQuestions,newQuestions) == false){

					// FIRST REMOVE ALL QUESTIONS
					for(int i = 0; i < groupQuestions.length; i++){
						newGroup.removeResource(groupQuestions[i]);
						changed = true;
					}
					
					// AND THEN ADD CURRENT QUESTION TO NEW GROUP
					for(int i = 0; i < newQuestions.length; i++) 
					{
						newGroup.addResource(newQuestions[i]);
						changed = true;
					}
						
				}
				
				
			}
			// Fired at most once per group, after all its removals and additions.
			if(changed)
				getContext().getResourceEvents().fireFieldEvent( this, newGroup, null, null, null);
			
			// + ADDING group
			retVector.addElement(newGroup);
		}
		NdDevAAIQuestionGroupResource retArray[] = new NdDevAAIQuestionGroupResource[retVector.size()];
		retVector.copyInto(retArray);
		
		return retArray;
	}

	/**
	 * Tests membership by identity, not equals; a null array contains nothing.
	 */
	public static boolean containsResource(NdDevResource res, NdDevResource[] resources){
		if(resources != null)
			for(int i = 0; i < resources.length; i++)
				if(resources[i] == res)
					return true;
		
		return false;
	}
	/**
	 * True only when both arrays have the same length and hold the very same objects in the same
	 * order. Equal but distinct objects, or a reordering, count as different. Both arrays must be
	 * non-null.
	 */
	public static boolean sameResources(NdDevResource[] res1, NdDevResource[] res2){
		NdObject.advAssert( res1 != null);
		NdObject.advAssert( res2 != null);
		
		if(res1.length != res2.length)
			return false;
		
		for(int i = 0; i < res1.length; i++){
			if(res1[i] != res2[i])
				return false;
		}
		return true;
	}
	
	
	/**
	 * Every list action ends here to redraw the tree. It rebinds the view without rereading the
	 * items, unlike reloadTree.
	 */
	@Override
	public void onItemsChanged() {
		tree.bind();
	}

	/**
	 * Turns typed text into a new question resource with that text as its prompt; class and
	 * property stay unset until edited in the cells. isRejected accepts every entry.
	 */
	@Override
	public Object parseEntry(String string) {
		NdDevAAIQuestionResource res =  new NdDevAAIQuestionResource(getContext().getResources());
		res.setPrompt(string);
		return res;
	}
	
	@Override
	public boolean isRejected(Object obj) { 
		return false;
	}
	
	/**
	 * Places the parsed question relative to the selected node. A group with a resource gets it
	 * appended; a selected leaf gets it in its own slot within the same group, through
	 * replaceLeaf. With no selection nothing happens. Selecting the group-less root adds nothing
	 * but still rebinds. Only the tree changes here until commitGroups runs.
	 */
	@Override
	public void addParsedItem(Object obj) {
		Object selectedNode = tree.getSelectedNode();
		
		NdDevAAIQuestionResource question = (NdDevAAIQuestionResource) obj; 
		
		NdQuestionLeafNode leafNode = null;
		
		if(selectedNode == null)// nothing to add to
			return;
		else
		{
			if(tree.isGroupNode(selectedNode) == true){
				NdQuestionsGroupTreeNode qgroupNode = (NdQuestionsGroupTreeNode)selectedNode;
				if(qgroupNode.getGroup() != null)// only groups identified with resource and name are selected to group and add 
				{
					
					leafNode = addQuestionLeaf(qgroupNode,null,question);
				}
			}
			else if(tree.isLeafNode(selectedNode) == true){ // adding to direct question leaf node
				leafNode = addQuestionLeaf((NdQuestionsGroupTreeNode)(((NdNode)selectedNode).parent()), 
												(NdQuestionLeafNode)selectedNode,question);
			}
			
			onItemsChanged();// this will reload tree with the new item
			
			if(leafNode != null)
				selectLeaf(leafNode);// and try to keep selection on newly added item	
			
		}
	}
	

	/**
	 * Only a selected leaf is removed, and only from the tree; its group resource keeps the
	 * question until commitGroups. Any other selection just triggers a rebind.
	 */
	@Override
	public synchronized void removeSelectedItem() {
		Object selectedNode = tree.getSelectedNode();
		if(tree.isLeafNode(selectedNode) == true){ //only question leafs are allowed to delete
					
			((NdQuestionLeafNode)selectedNode).delFromParent();
		}
		onItemsChanged();
	}

	
	/**
	 * Moves the selected leaf up one place within its group. If a node sits two places above it,
	 * the leaf is detached and reattached after that node. If the leaf is second, there is no such
	 * node, so replaceLeaf puts it in the first node's slot and a fresh node for the first
	 * question follows it. A first leaf stays where it is.
	 */
	@Override
	public void moveUp() {
		Object selectedNode = tree.getSelectedNode();
		
		if(tree.isLeafNode(selectedNode) == true){ //those are only question leafs 
			NdNode currentNode = ((NdQuestionLeafNode)selectedNode).prevSibling();
			if(currentNode != null){// for first nodes up is impossible to execute,
				NdNode newNode = ((NdQuestionLeafNode)currentNode).prevSibling();
				if(newNode != null){// previous node is not the first one, so insert after the node before it
					((NdQuestionLeafNode)selectedNode).delFromParent();
					((NdQuestionLeafNode)newNode).addSibling((NdQuestionLeafNode)selectedNode);
					
				} 
					
				else{//  MAKING 1 REPLACEMENT UP
					((NdQuestionLeafNode)selectedNode).delFromParent();
					replaceLeaf((NdQuestionLeafNode)currentNode,(NdQuestionLeafNode)selectedNode);
					
				}
				onItemsChanged();
				selectLeaf((NdQuestionLeafNode)selectedNode);
			}
		}
	}
	

	
	/**
	 * Moves the selected leaf down one place by detaching it and reattaching it after its next
	 * sibling. The last leaf stays where it is.
	 */
	@Override
	public void moveDown() {
		Object selectedNode = tree.getSelectedNode();
		if(tree.isLeafNode(selectedNode) == true){//only question leafs are allowed to move
			 NdNode newNode = ((NdQuestionLeafNode)selectedNode).nextSibling();
			 if( newNode != null){
				 ((NdQuestionLeafNode)selectedNode).delFromParent();
				 ((NdQuestionLeafNode)newNode).addSibling((NdQuestionLeafNode)selectedNode);
				 onItemsChanged();
				selectLeaf((NdQuestionLeafNode)selectedNode);
			 }
		}	
	}

	/**
	 * Every item must be an NdDevAAIQuestionGroupResource, because Vector.copyInto throws
	 * ArrayStoreException for an element that does not fit the array. reloadTree casts the result
	 * to that array type.
	 */
	@Override
	public synchronized Object[] toArray() {
		Vector v = getItems();
		NdDevAAIQuestionGroupResource retArray[] = new NdDevAAIQuestionGroupResource[v.size()];
		
		v.copyInto(retArray);
		return retArray;
	}
}
