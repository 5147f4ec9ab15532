package com.quarilix.devtools.ui.jkit;

import com.objectshare.gf.connect.GFLocator;

import java.awt.Image;

/** <p>This class is intended to be subclassed to provide a specific graphical
    object that is contrained to move around with another graphical object without
    being explicitly connected to it. The connector should be used for geometric
    linkage with the instance of this object which it will use when 'displayBox'
    is called, but otherwise will defer to rendering via the GFLabelGO that this
    is.
    
    @see GFLabelGO - GFStickerGO is a kind of this class.
 */
public abstract class GFStickerGO extends GFLabelGO
{
/** <p>Key for specifying the attached corner.
 */
    public static final String ATTACH_KEY = "sticker.attachment";
    
/** <p>Constant for requesting attachment to the left top corner of the owner.
 */
    public static final int ATTACH_LEFT_TOP = 0;
    
/** <p>Constant for requesting attachment to the right top corner of the owner.
 */
    public static final int ATTACH_RIGHT_TOP = 1;
    
/** <p>Constant for requesting attachment to the bottom-left corner of the owner.
 */
    public static final int ATTACH_LEFT_BOTTOM = 2;
    
/** <p>Constant for requesting attachment to the bottom-right corner of the owner.
 */
    public static final int ATTACH_RIGHT_BOTTOM = 3;
    
/** <p>Constant for requesting attachment to the center of the owner.
 */
    public static final int ATTACH_CENTER = 4;
    
    private GF2DQuickConnector connector;
    
    public int getAttachment()
    {
	// A missing value, or one that is not an Integer, reads as left top.
	return _style.getAsInt(ATTACH_KEY, ATTACH_LEFT_TOP);
    }
    
    public void setAttachment(int corner)
    {
	_style.set(ATTACH_KEY, corner);
    }
	    
    /**
     * Subclasses supply the locator that gives the owner's position.
     */
    public abstract GFLocator getAttachmentLocator();
    
/** <p>Apply the constraints to this sticker. The sticker is attached by the
    corner (or center) selected through its attachment setting.
    
    @param locator The locator determining the location of the parent.
 */
    protected void constrain(GFLocator locator)
    {
	GF2DDisplayBoxPlug plug = null;
	
	// Any value other than the four corner constants, including ATTACH_CENTER, uses the centered
	// plug.
	switch (getAttachment()) {
	case ATTACH_LEFT_TOP:
	    plug = new GF2DDisplayBoxPlug(this, 0, 0, 0, 0);
	    break;
	case ATTACH_RIGHT_TOP:
	    plug = new GF2DDisplayBoxPlug(this, 1, 0, 0, 0);
	    break;
	case ATTACH_LEFT_BOTTOM:
	    plug = new GF2DDisplayBoxPlug(this, 0, 1, 0, 0);
	    break;
	case ATTACH_RIGHT_BOTTOM:
	    plug = new GF2DDisplayBoxPlug(this, 1, 1, 0, 0);
	    break;
	default:
	    plug = new GF2DDisplayBoxPlug(this, 0.5f, 0.5f, 0, 0);
	    break;
	}
	
    	// This only replaces the field. layout disconnects the previous connector before calling
    	// here.
    	connector = new GF2DQuickConnector(locator, plug);
    }
	
    public void layout()
    {
	// The old connector is dropped first so that the sticker is not tied by both the old and the
	// new one.
	if (connector != null)
	    connector.disconnect();
	constrain(getAttachmentLocator());
    }
	
    public void enableConnectors()
    {
	// The connector stays null until the first layout.
	if (connector != null)
	    connector.setEnabled(true);
    }
	
    public void disableConnectors()
    {
	if (connector != null)
	    connector.setEnabled(false);
    }
    
    public GFStickerGO()
    {
    }
	
    public GFStickerGO(String aString, Image anImage)
    {
	setText(aString);
	setImage(anImage);
    }
}
