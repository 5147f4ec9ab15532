/*
 * Represents one property of an external Java class as a row in the class tree table. Each row
 * supplies an inclusion check box for column 0 and per-column cells for name, type, bound state,
 * access, Java type and implementation name. The node must sit under a ClassPropertiesNode,
 * because the parent's bound-column flag drives the same span and column remapping used by the
 * header. Inheritance is detected by comparing the declaring class with the parent's class, and
 * inherited rows are marked and disabled. Subclasses supply createCustomInfo to decide how
 * per-property custom info is found or created.
 */
package com.quarilix.devtools.java;

import com.quarilix.devtools.ui.DialogControls;
import com.quarilix.devtools.ui.VirtualTextField;
import com.quarilix.engines.rules.java.ExternalClassCustomInfo;
import com.quarilix.engines.rules.java.FieldProperty;
import com.quarilix.engines.rules.java.JavaProperty;
import com.quarilix.engines.rules.java.NdAdvisorExternalJavaClass;
import com.quarilix.engines.rules.java.NdAdvisorExternalJavaClassProvider;
import com.quarilix.engines.rules.java.NdAdvisorExternalJavaFieldProperty;
import com.quarilix.engines.rules.java.NdAdvisorJavaTypes;
import com.quarilix.engines.rules.java.PropertyCustomInfo;
import com.quarilix.objects.base.NdExternalClassImplementationMapper;
import com.quarilix.objects.base.NdExternalMethod;
import com.quarilix.objects.base.NdExternalTypeDescriptor;
import com.quarilix.ui.controls.NdCheck;
import com.quarilix.ui.controls.NdControl;
import com.quarilix.ui.controls.NdLabel;
import com.quarilix.ui.grids.NdGridCellPos;
import com.quarilix.ui.grids.NdGridCellSpan;
import com.quarilix.ui.grids.NdTreeNodeInfo;

import java.awt.Component;
import java.awt.Image;

/**
 * Represents an environment property node belonging to an external Java class.
 */

abstract class PropertyNode extends LazyJavaNode
{
	
	/**
	 * The same span pair as ClassPropertiesNode, so that row cells line up with the header when
	 * the bound column is hidden.
	 */
	private static final NdGridCellSpan leftCellSpan  = new NdGridCellSpan(false, true, false, false);
	private static final NdGridCellSpan rightCellSpan = new NdGridCellSpan(false, false, false, true);
	
	JavaProperty getProperty()
    {
        // The stored node value is the JavaProperty passed to the constructor.
        return (JavaProperty)get();
    }

	NdAdvisorExternalJavaClass getAdvisorClass()
	{
		return (NdAdvisorExternalJavaClass)getProperty().getDeclaringClass();
	}
    
    NdAdvisorExternalJavaClassProvider getClassProvider()
    {
    	return getAdvisorClass().getClassProvider();  
    }

    /**
     * Uses the tree table's own mapper when the view is an AdvisorClassTreeTable. Otherwise, it
     * falls back to the declaring class's provider.
     */
    NdExternalClassImplementationMapper getImplementationMapper(DialogControls view)
    {
		return (view instanceof AdvisorClassTreeTable ? ((AdvisorClassTreeTable)view).getImplementationMapper() : getAdvisorClass().getClassProvider());
	}

    /**
     * Finds or creates the class-level custom info for the declaring class and then delegates to
     * the subclass's createCustomInfo for this property's entry.
     */
    PropertyCustomInfo getCustomInfo()
    {
		return createCustomInfo(ExternalJavaClassNode.findOrCreateClassInfo(getAdvisorClass()),getProperty());
	}
    
    boolean hasVisibleChildren()
    {
    	return false;
	}

	void loadChildren()
    {
    	// does nothing
    }
    
    /**
     * Casts the parent to ClassPropertiesNode, so any other parent type throws ClassCastException.
     */
    boolean isParentBoundShown()
    {
    	return ((ClassPropertiesNode)parent()).isBoundColumnShown();
    }


    /**
     * Mirrors ClassPropertiesNode.getCellSpan: while the parent hides the bound column, columns 4
     * and 5 get the paired spans, and every other cell uses the superclass span.
     */
    NdGridCellSpan getCellSpan(AdvisorClassTreeTable source, NdGridCellPos pos)
    {   
    	NdGridCellSpan result = null;
    	int col = pos.getColIndex();     

    	if (!isParentBoundShown())
    	{
    		if (col == 4)
    		{
    			result = leftCellSpan;
    		}
    		else
    		{
    			if (col == 5)
    			{
    				result = rightCellSpan;
    			}
    		}
    	}
    
        if (result == null)
        {
    	    result = super.getCellSpan(source, pos);
        }
    
        return result;
    }

	abstract PropertyCustomInfo createCustomInfo(ExternalClassCustomInfo holder, JavaProperty property);
	
    protected PropertyNode(JavaProperty property)
    {
        set(property);
    }
    
    /**
     * A property counts as inherited when its declaring class is a different object from the
     * parent node's class. The comparison uses reference identity.
     */
    public boolean isInherited()
    {
    	return (getAdvisorClass() != ((ClassPropertiesNode)parent()).getAdvisorClass());
    }

	/**
	 * The column 0 check box shows "(*)" for inherited members, matching the legend in
	 * PropertyTreePanel. It is checked when the property is customized and enabled only for
	 * non-inherited members of a customizable class.
	 */
	public Component createRowComponent(DialogControls view, NdTreeNodeInfo info)
    {
		NdCheck result = view.getEnabledCheck();
        
        result.setLabel(isInherited() ? "(*)" : "");
        
        result.setChecked(getProperty().isCustomized());
        
		boolean isEnabled = !isInherited() && getAdvisorClass().isCustomizable();
        
		result.setEnabled(isEnabled);
		
		Image image = getCommentImage();
		
		if (image != null)
		{
			result.setImage(image);
		
			result.setImagePlacement(4);
		}

        return result;
    }

    public String getTooltip()
    {
        return getProperty().getShortDescription();
    }

    /**
     * Column remapping matches the header. With the bound column hidden, display column 3 shows
     * access and display column 4 shows the Java type.
     */
    public Component createCellComponent(DialogControls view, int col, NdTreeNodeInfo info)
    {
		NdControl result = view.getErrorLabel();
    
		int test = col;
    	
    	if (!isParentBoundShown() && col >= ClassPropertiesNode.firstHiddenColumn && col <= ClassPropertiesNode.firstHiddenColumn + 1)
    	{
    		test = col + 1;
    	}

		switch (test)
        {
            case 1:
            {
                // Inherited names are read-only labels. Own members get the editable text field,
                // whose commits EditablePropertyNode.textModified handles.
                if (isInherited())
                {    
	            	NdLabel label = view.getNameLabel();
	                
	                label.setText(getProperty().getName());
	                
	                if (!getAdvisorClass().isCustomizable())
	                {
	                	label.setEnabled(false);
	                	
	                	label.setDrawingStyle(4);
	 	            }
	                
	                result = label;
                }
                else
                {
                	VirtualTextField textField = view.getFirstChooser();
                	
                	textField.setTextValue(getProperty().getName());
                	
	                if (!getAdvisorClass().isCustomizable())
	                {
	                	textField.setEnabled(false);
                	
	                	textField.setDrawingStyle(4);
	 	            }
	                
	                result = textField;
                }

                break;
            }
            
            case 2:
            {
            	NdLabel label = view.getNameLabel();
                JavaProperty property = getProperty();
                NdExternalTypeDescriptor typeInfo = property.getPropertyType();
                // The advisor type name depends on the chosen implementation mapper, followed by
                // the property's type suffix.
                StringBuffer type = new StringBuffer(NdAdvisorJavaTypes.getAdvisorTypeName(getImplementationMapper(view),typeInfo));
                type.append(property.getTypeSuffix());
                label.setText(type.toString());
                
                result = label;

                break;
            }
            
            case 3:
            {
            	JavaProperty property = getProperty();

            	// A property that is not bindable gets no check box, so this cell keeps the error
            	// label.
            	if (property.isBindable())
            	{
	            	NdCheck check = view.getEnabledCheck();
	                
	                check.setLabel("");
	                
	                check.setChecked(property.isBound());
	                
	    			boolean isEnabled = !isInherited() && getAdvisorClass().isCustomizable();
	    	        
	    			check.setEnabled(isEnabled);
	        		
	                result = check;
            	}

                break;
            }
            
            case 4:
            {
            	NdLabel label = view.getNameLabel();
                JavaProperty property = getProperty();
                NdExternalMethod readMethod = property.getReadMethod();
                
                NdExternalMethod writeMethod = property.getWriteMethod();
                
                String type;
                
               
                // Access is derived from the accessor pair. Both methods present gives
                // "read/write", only a read method gives "readonly", and anything else, including
                // neither method, gives "writeonly".
                if (readMethod != null && writeMethod != null)
                {
                    type = "read/write";
                }
                else if (readMethod != null)
                {
                    type = "readonly";
                }
                else
                {
                    type = "writeonly";
                }
                label.setText(type);
                
                result = label;

                break;
            }
            
            case 5:
            {
            	NdLabel label = view.getNameLabel();
            	JavaProperty property = getProperty(); 
                StringBuffer buffer = new StringBuffer(JavaProperty.describeJavaType(getAdvisorClass(),property));
                buffer.append(property.getJavaTypeSuffix());
                // Field-backed properties get a localized "[Field]" tag after the Java type.
                if ((Object) property instanceof NdAdvisorExternalJavaFieldProperty || property instanceof FieldProperty)
                {
                	buffer.append("  [");
                	buffer.append(NdStrings.get("Field"));
                	buffer.append("]");
                }
                label.setText(buffer.toString());
                
                result = label;

                break;
            }

            case 6:
            {
            	NdLabel label = view.getNameLabel();
                JavaProperty property = getProperty();
                
                label.setText(property.getImplementationPropertyName());
                
                result = label;

                break;
            }
            
            default:
            {
            	break;
            }
            	
        }
        
        return result;
    }
     
    public String getSortKey()
    {
        // Rows are sorted by property name.
        return getProperty().getName();
    }

	

}
