/*
 * Resource for the group of action nodes in a decision tree. It uses "TreeAction" as the entity
 * type, the localization key and the image base name. Both constructors replace the name with the
 * same fixed value after the superclass constructor runs. Copy, delete and paste are all turned
 * off.
 */
package com.quarilix.devtools.dectree;

import com.quarilix.devtools.metaphor.NdDevDecisionGroupResource;
import com.quarilix.devtools.rules.NdDevResourceManager;

public class NdDevActionNodeGroupResource extends NdDevDecisionGroupResource
{
    public NdDevActionNodeGroupResource(NdDevResourceManager manager, boolean registered, String typeName)
    {
        super (manager, registered, typeName);
        setName("__ND_ActionGroupName");
    }
    
    public NdDevActionNodeGroupResource(NdDevResourceManager manager)
    {
        super(manager);
        setName("__ND_ActionGroupName");
    }

    @Override
    public String getEntityType()
    {
        return "TreeAction";
    }

    @Override
    public String getLocalizedEntityType()
    {
        return NdStrings.getString("TreeAction");
    }

    @Override
    public String getImageBaseName()
    {
        return "TreeAction";
    }
    
    @Override
    public boolean canCopy()
    {
        return false;
    }
    
    @Override
    public boolean canDelete()
    {
        return false;
    }
    
    @Override
    public boolean canPaste()
    {
        return false;
    }
}
