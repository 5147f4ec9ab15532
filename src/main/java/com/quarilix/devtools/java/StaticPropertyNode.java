/*
 * Tree node for a static field property of an external Java class. Its handler ties the column-0
 * checkbox to importing or dropping the field from its declaring class, and ties text-field edits
 * to renaming it. Both paths keep the declaring class's registration and the node's custom info in
 * step before redrawing the tree. Custom info is found or created once per property through the
 * crawler.
 */
package com.quarilix.devtools.java;

import com.quarilix.devtools.ui.VirtualTextField;
import com.quarilix.engines.rules.java.ExternalClassCustomInfo;
import com.quarilix.engines.rules.java.FieldProperty;
import com.quarilix.engines.rules.java.JavaProperty;
import com.quarilix.engines.rules.java.NdAdvisorExternalJavaClass;
import com.quarilix.engines.rules.java.NdExternalJavaStaticPropertyCustomInfo;
import com.quarilix.engines.rules.java.PropertyCustomInfo;
import com.quarilix.objects.base.NdClassImportException;
import com.quarilix.objects.base.NdDuplicateMemberException;
import com.quarilix.objects.base.NdInconsistentPropertySignatureException;
import com.quarilix.ui.controls.NdCheck;
import com.quarilix.ui.fields.NdFieldInformDialog;
import com.quarilix.ui.grids.NdTree;

import java.awt.AWTEvent;
import java.awt.event.ActionEvent;

/**
 * StaticPropertyNode is the class used in the tree to represent
 * a static Java object field.
 */
class StaticPropertyNode extends PropertyNode {
	/**
	 * The node's wrapped object is assumed to be a FieldProperty.
	 */
	FieldProperty getTarget() { return (FieldProperty)get(); }

	@Override
	PropertyCustomInfo createCustomInfo(ExternalClassCustomInfo crawler,
										JavaProperty target){
		NdExternalJavaStaticPropertyCustomInfo info = null;
		FieldProperty actualTarget = (FieldProperty)target;
		// The crawler's existing info is reused; otherwise a new one is created and registered, so
		// later calls return the same instance.
		info =
			crawler.getStaticPropertyInfo(actualTarget);
		if( info == null ){
			info =
				new NdExternalJavaStaticPropertyCustomInfo(actualTarget);
			crawler.addStaticPropertyInfo(info);
		}
		return info;
	}

	/**
	 * Constructs new StaticPropertyNode
	 */
	public StaticPropertyNode(FieldProperty target){
		super(target);
	}

	/**
	 * NdTreeNodeListener event handler
	 */
	@Override
	public void handleEvent(NdTree tree, int column, AWTEvent event){
		// Either an ActionEvent or any event carrying the ACTION_PERFORMED id is handled.
		if( (event instanceof ActionEvent) ||
			(event.getID() == ActionEvent.ACTION_PERFORMED)
		  ){
			int colNbr = column;
			Object sourceObj = event.getSource();
			if( sourceObj instanceof NdCheck ){
				NdCheck srcCheck = (NdCheck)sourceObj;
				if( colNbr == 0 ){
					JavaProperty prop = getProperty();
					// Work is done only when the check state and the imported state disagree;
					// matching states do nothing.
					if( srcCheck.isChecked() && !(prop.isImported()) ){
						NdAdvisorExternalJavaClass declClass =
							(NdAdvisorExternalJavaClass)prop.getDeclaringClass();

						try {
							declClass.addProperty(prop);
							NdJavaClassProviderResourceWizard.commitClassInfo(
								declClass, srcCheck);
							getCustomInfo().setImported(true);
							tree.redrawAll();
						}
						catch( NdClassImportException cie ){
							// When committing fails, the property just added is removed again
							// before the beep and the message.
							declClass.removeProperty(prop);
							srcCheck.getToolkit().beep();
							NdFieldInformDialog.inform(srcCheck, cie.getMessage());
						}
						catch( NdDuplicateMemberException ie ){
							informNameConflict(srcCheck, ie.getMessage());
						}
						catch( NdInconsistentPropertySignatureException iee ){
							informNameConflict(srcCheck, iee.getMessage());
						}
					}
					else if( !(srcCheck.isChecked()) && prop.isImported() ){
						((NdAdvisorExternalJavaClass)prop.getDeclaringClass()).removeProperty(prop);
						getCustomInfo().setImported(false);
						tree.redrawAll();
					}
				}
			}
			else if( sourceObj instanceof VirtualTextField ){
				VirtualTextField classField = (VirtualTextField)sourceObj;
				JavaProperty prop = getProperty();
				String currentName = prop.getName();
				String newName = classField.getTextValue();
				boolean nameChanged = false;
				// A null or empty name is rejected with the invalid-name message and leaves the
				// property untouched.
				if( (newName == null) || (newName.length() < 1) ){
					String dupMsg =
						NdAdvisorExternalJavaClass.getInvalidNameMessage(newName);
					informNameConflict(classField, dupMsg);
				}
				else if( !newName.equals(currentName) ){
					// An imported property is removed, renamed, then added again, so that the
					// declaring class's duplicate and signature checks run against the new name.
					if( prop.isImported() ){

						NdAdvisorExternalJavaClass declClass =
							(NdAdvisorExternalJavaClass)prop.getDeclaringClass();

						try {
							declClass.removeProperty(prop);
							prop.rename(newName);
							declClass.addProperty(prop);
							nameChanged = true;
						}
						catch( NdDuplicateMemberException dme ){
							informNameConflict(classField, dme.getMessage());
						}
						catch( NdInconsistentPropertySignatureException iee ){
							informNameConflict(classField, iee.getMessage());
						}
						// If the add under the new name failed, the old name is restored and
						// re-registered; if even that fails, only this node is redrawn.
						if( !nameChanged ){
							// restore the previous name and re-register it
							prop.rename(currentName);
							try {
								declClass.addProperty(prop);
							}
							catch( NdDuplicateMemberException dme2 ){
								tree.redrawNode(this);
							}
							catch( NdInconsistentPropertySignatureException iee2 ){
								tree.redrawNode(this);
							}
						}
					}
					else {
						// A property that is not imported has no class registration to update, so
						// renaming it cannot conflict.
						nameChanged = true;
						prop.rename(newName);
					}

					// The advisor name is updated only after a successful rename, for example
					// "count" to "total"; a failed rename keeps the old advisor name.
					if( nameChanged ){
						getCustomInfo().setAdvisorName(newName);
						tree.redrawAll();
					}
				}
			}
		}
	}
} // end class StaticPropertyNode
