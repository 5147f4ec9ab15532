package com.quarilix.devtools.rules;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.ui.ActiveButtonBase;

import java.awt.Color;

import javax.swing.BorderFactory;

/**
 * Button that keeps the builder context given to it, for callers to read back.
 */
public class NdDevActiveButton extends ActiveButtonBase
{

    public NdDevActiveButton(NdAdvisorBuilderContext ndadvisorbuildercontext)
    {
        context = ndadvisorbuildercontext;
    }

    public NdAdvisorBuilderContext getAdvisorContext()
    {
        return context;
    }

    public NdAdvisorBuilderContext getContext()
    {
        return context;
    }

    /** The colour the flat button fills with while it is rolled over or pressed. */
    public void setColor(Color color)
    {
        setRolloverColor(color);
        setPressedColor(color);
    }

    /** The colour of the line border a button that is not flat paints. */
    public void setBorderColor(Color color)
    {
        setBorder(BorderFactory.createLineBorder(color));
    }

    private NdAdvisorBuilderContext context;
}
