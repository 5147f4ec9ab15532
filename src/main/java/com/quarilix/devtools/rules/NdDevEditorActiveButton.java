package com.quarilix.devtools.rules;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.util.NdSystemProperties;

import javax.swing.SwingConstants;

/**
This class makes a button implement the ResourceEventListener interface.
*/
public abstract class NdDevEditorActiveButton extends NdDevActiveButton implements ResourceEventListener
{

    public NdDevEditorActiveButton(
        final NdAdvisorBuilderContext context
        )
    {
        super(context);

            // Font depends on the Java vendor type.
        if (NdSystemProperties.getJavaVendorType() == NdSystemProperties.JAVA_VENDOR_APPLE)
        {
            setFont(NdDevFont.getFonts().getDefaultFont());
        }
        else
        {
            setFont(NdDevFont.getFonts().getItalicFont());
        }

        setHorizontalTextPosition(SwingConstants.LEFT);
    }

    /**
    Adds self as a listener for resource events.
    */
    @Override
    public void addNotify()
    {
        // Registration after super.addNotify() and removal before super.removeNotify() keep the
        // button listening only while it is displayable. This stops the shared event source from
        // holding it afterwards.
        super.addNotify();
        getContext().getResourceEvents().addListener(this);
    }

    /**
    Removes self as a listener for resource events.
    */
    @Override
    public void removeNotify()
    {
        getContext().getResourceEvents().removeListener(this);
        super.removeNotify();
    }

    /**
    Override to update button attributes.
    */
    public abstract void refreshResource(NdDevResource resource);

    public abstract NdDevResource getEditedResource();

    @Override
    public void onNdDevResourceEvent(
        final ResourceEvent event
        )
    {
            // Update attributes.
        if (event.getResource() == getEditedResource())
        {
            refreshResource(getEditedResource());
        }
    }

}
