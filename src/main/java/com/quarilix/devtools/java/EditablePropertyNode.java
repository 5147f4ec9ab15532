/*
 * Handles edits to property rows of an editable Java class provider, covering including a
 * property, toggling its bound state and renaming it. handleEvent sends each action event to one
 * of three handlers according to the source control and the column. Whenever a property is already
 * part of its declaring class, it is removed before being changed and added back afterwards. If
 * adding it back fails, the old value is restored and the property is added again. After a change
 * succeeds, the matching PropertyCustomInfo entry is updated and the whole tree is redrawn.
 */
package com.quarilix.devtools.java;

import com.quarilix.devtools.ui.VirtualTextField;
import com.quarilix.engines.rules.java.ExternalClassCustomInfo;
import com.quarilix.engines.rules.java.JavaProperty;
import com.quarilix.engines.rules.java.NdAdvisorExternalJavaClass;
import com.quarilix.engines.rules.java.NdExternalJavaPropertyCustomInfo;
import com.quarilix.engines.rules.java.PropertyCustomInfo;
import com.quarilix.objects.base.NdClassImportException;
import com.quarilix.objects.base.NdDuplicateMemberException;
import com.quarilix.objects.base.NdInconsistentPropertySignatureException;
import com.quarilix.ui.controls.NdCheck;
import com.quarilix.ui.fields.NdFieldInformDialog;
import com.quarilix.ui.grids.NdTree;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.event.ActionEvent;

/**
 * Represents an environment property node belonging to a class which is 
 * part of an editable (User) Java class provider
 */
class EditablePropertyNode extends PropertyNode
{

	/**
	 * Looks up the property's existing custom-info entry in the holder. If none exists, it creates
	 * one and adds it to the holder. PropertyNode.getCustomInfo reaches this method each time it
	 * is called.
	 */
	PropertyCustomInfo createCustomInfo(ExternalClassCustomInfo holder, JavaProperty property)
	{
		NdExternalJavaPropertyCustomInfo propertyInfo = holder.getPropertyInfo(property);

		if (propertyInfo == null)
		{
			propertyInfo = new NdExternalJavaPropertyCustomInfo(property);
			
			holder.addPropertyInfo(propertyInfo);
		}

		return propertyInfo;
	}
	
	/**
	 * Beeps and shows the conflict message followed by a prompt to pick another name or bound
	 * state.
	 */
	protected void warnDuplicateName(Component source, String duplicateName)
	{
		source.getToolkit().beep();

		NdFieldInformDialog.inform(source, duplicateName + "\n" + NdStrings.get("PleaseSelectDifferentNameOrBoundState"));
	}
	
	public EditablePropertyNode(JavaProperty p)
	{
		super(p);
	}

	/**
	 * A check box in column 0 toggles whether the property is included, and a check box in column
	 * 3 toggles its bound state. A text-field commit in any column renames the property. An event
	 * that is neither an ActionEvent nor carries the ACTION_PERFORMED id is ignored.
	 */
	public void handleEvent(NdTree tree, int col, AWTEvent e)
	{
		// only action events and data commit events are handled
		if (!(e instanceof ActionEvent || e.getID() == ActionEvent.ACTION_PERFORMED))
		{
			return;
		}

		Object source = e.getSource();

		if (source instanceof NdCheck)
		{
			NdCheck check = (NdCheck) source;

			if (col == 0)
			{
				checkStateChanged(tree, check);
			}
			else if (col == 3)
			{
				boolChecked(tree, check);
			}
		}
		else if (source instanceof VirtualTextField)
		{
			textModified(tree, (VirtualTextField)source);
		}
	}
	
	/**
	 * Acts only when the check box disagrees with the property's customized state. Checking an
	 * uncustomized property adds it to the class and commits the class info. Unchecking a
	 * customized property removes it. Both paths update the included flag and redraw the tree.
	 */
	private void checkStateChanged(NdTree tree, NdCheck check)
	{
		JavaProperty property   = getProperty();
    	
		if (check.isChecked() && !property.isCustomized())
		{
			NdAdvisorExternalJavaClass advisorClass = (NdAdvisorExternalJavaClass)property.getDeclaringClass();
			
			try
			{
				advisorClass.addProperty(property);
       	
				// If the commit throws NdClassImportException, the catch below removes the
				// property that was just added. Duplicate-member or signature conflicts only
				// inform the user.
				NdJavaClassProviderResourceWizard.commitClassInfo(advisorClass,check);
    			
				getCustomInfo().setIncluded(true);
					
				tree.redrawAll();
			}
			catch (NdClassImportException e)
			{
				advisorClass.removeProperty(property);
            
				check.getToolkit().beep();
				NdFieldInformDialog.inform(check,e.getMessage());
			}
			catch (NdDuplicateMemberException e)
			{
				informNameConflict(check,e.getMessage());
			}
			catch (NdInconsistentPropertySignatureException e)
			{
				informNameConflict(check,e.getMessage());
			}
		}
		else if (!check.isChecked() && property.isCustomized())
		{
			NdAdvisorExternalJavaClass advisorClass = (NdAdvisorExternalJavaClass)property.getDeclaringClass();
			
			advisorClass.removeProperty(property);

			getCustomInfo().setIncluded(false);
				
			tree.redrawAll();
		}			
    }
    
    /**
     * Does nothing when the check box already matches property.isBound(). For a property that is
     * not customized, the flag is simply set.
     */
    private void boolChecked(NdTree tree, NdCheck newFlag)
    {
    	boolean    isRedraw = false;
    	JavaProperty property = getProperty();
    	
		if (newFlag.isChecked())
		{
			if (!property.isBound())
			{
				isRedraw = true;
			}
		}
		else if (property.isBound())
		{
			isRedraw = true;
		}
		
		if (isRedraw)
		{
			if (property.isCustomized())
			{
				boolean oldFlag = property.isBound();
					
				isRedraw = false;
            	
				NdAdvisorExternalJavaClass advisorClass = (NdAdvisorExternalJavaClass)property.getDeclaringClass();

				try
                {
					// Removing, changing and re-adding is done so that the class validates the new
					// bound state. A conflict leaves isRedraw false, which triggers the rollback
					// below.
					advisorClass.removeProperty(property);

					property.setBound(newFlag.isChecked());

					advisorClass.addProperty(property);
					
					isRedraw = true;
				}
				catch (NdDuplicateMemberException e)
				{
					warnDuplicateName(newFlag,e.getMessage());
				}
				catch (NdInconsistentPropertySignatureException e)
				{
					warnDuplicateName(newFlag,e.getMessage());
				}
				
                // Rollback restores the previous flag and adds the property back. If even that
                // fails, only this node is redrawn.
                if (!isRedraw)
                {
					property.setBound(oldFlag);

					try
                    {
						advisorClass.addProperty(property);
					}
					catch (NdDuplicateMemberException duplicateEx)
					{
						tree.redrawNode(this);
					}
					catch (NdInconsistentPropertySignatureException inconsistentEx)
					{
						tree.redrawNode(this);
					}

				}
			}
			else
			{
				property.setBound(newFlag.isChecked());
			}
			
			// Reached after a successful change, so the custom info's bound flag follows the
			// property only when the class accepted it.
			if (isRedraw)
			{
				((NdExternalJavaPropertyCustomInfo)getCustomInfo()).setBound(newFlag.isChecked());
					
				tree.redrawAll();
			}
			
    	}
    }
    
	/**
	 * A null or empty name is rejected with the class's invalid-name message, and an unchanged
	 * name does nothing. Otherwise, a customized property is renamed through the same remove,
	 * rename and re-add cycle with rollback used for the bound flag. An uncustomized property is
	 * renamed directly.
	 */
	private void textModified(NdTree tree, VirtualTextField textField)
	{
		JavaProperty property = getProperty();
		String oldName = property.getName();
		String newName = textField.getTextValue();

		if (newName == null || newName.length() < 1)
		{
			informNameConflict(textField,NdAdvisorExternalJavaClass.invalidNameMessage(newName));
		}
		else
		{
			if (!newName.equals(oldName))
			{
				boolean isRedraw = false;
				
				if (property.isCustomized())
				{
					NdAdvisorExternalJavaClass advisorClass = (NdAdvisorExternalJavaClass)property.getDeclaringClass();

					try
                    {
						advisorClass.removeProperty(property);
						
						property.setName(newName);
						
						advisorClass.addProperty(property);
						
						isRedraw = true;
					}
					catch (NdDuplicateMemberException e)
					{
						informNameConflict(textField,e.getMessage());
					}
					catch (NdInconsistentPropertySignatureException e)
					{
						informNameConflict(textField,e.getMessage());
					}
                    
					if (!isRedraw)
                    {
						property.setName(oldName);
					
						try
	                    {
							advisorClass.addProperty(property);
						}
						catch (NdDuplicateMemberException duplicateEx)
						{
							tree.redrawNode(this);
						}
						catch (NdInconsistentPropertySignatureException inconsistentEx)
						{
							tree.redrawNode(this);
						}
					}
				}
				else
				{
					property.setName(newName);
					
					isRedraw = true;
				}

				if (isRedraw)
				{
					// Records the new name as the property's alias in its custom info, only once
					// the rename has stood.
					getCustomInfo().setAlias(newName);

					tree.redrawAll();
				}
			}				
		}
    }


}
