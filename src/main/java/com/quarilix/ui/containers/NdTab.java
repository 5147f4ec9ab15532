/*
 * Represents one tab of a tab set as a component that holds default, selected and disabled
 * variants of its label, font and image, and measures and paints itself on request. Package code
 * calls computeSize and drawTab with a TabSetStyle. Both first run applyStyle, which loads the
 * chosen label, font and image into one shared TextImageLabel renderer, so measuring and painting
 * see the same content. drawTab paints a beveled body shaped by the style's alignment, then paints
 * the label through the renderer inside a clip. Most accessors synchronize on the tab instance.
 */
package com.quarilix.ui.containers;

import com.quarilix.ui.base.NdGfxConstants;
import com.quarilix.ui.base.TextImageLabel;
import com.quarilix.ui.util.NdUtil;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.image.ImageObserver;

/**
 * Describes a single tab: its labels, fonts and images.
 */
public class NdTab extends Component implements NdTabConstants, NdGfxConstants
{
   public static final String VERSION_ID = "$Revision$";

      
   /**
    * Created once per tab and set up again by applyStyle before every measure or paint, so its
    * state reflects whichever of those calls ran last.
    */
   private TextImageLabel renderer;	// text and image rendering object
   private String label;			// default label
   private String selectedLabel;	// selected label
   private String disabledLabel;	// disabled label
   private Font font;				// default font
   private Font selectedFont;		// selected font
   private Font disabledFont;		// disabled font
   private Image image;				// default image
   private Image selectedImage;		// selected image
   private Image disabledImage;		// disabled image
   /**
    * Only stored and returned by its accessors; nothing in this class reads it while measuring or
    * painting.
    */
   private boolean overrideColor;

   /**
    * Space the bevel outline takes from the tab body: one pixel on the left and top, two on the
    * right, none at the bottom. It offsets the label and sets the clip while painting.
    */
   private static final Insets bevelInsets = new Insets( 1, 1, 0, 2 );
   private static final Insets shadowInsets = new Insets( 1, 0, 0, 0 );

   
   /**
    * Shared by all constructors. The selected and disabled labels and all three fonts start null,
    * so the default label and the style font apply until overrides are set. The disabled image
    * starts as the default image.
    */
   private void initialize( String label, Image image, Image selectedImage )
   {
      this.label = label;
      font = null;
      selectedFont = null;
      disabledFont = null;
      this.image = image;
      this.selectedImage = selectedImage;
      disabledImage = image;
      
      // The gap of 5 is the spacing the renderer is given between its text and its image.
      renderer = new TextImageLabel( this );
      renderer.setGap( 5 );
   }


   public NdTab( String label )
   {
      initialize( label, null, null );
   }


   /**
    * Uses the one image for both the default and the selected state.
    */
   public NdTab( String label, Image image )
   {
      initialize( label, image, image );
   }


   public NdTab( String label, Image image, Image selectedImage )
   {
      initialize( label, image, selectedImage );
   }


   public synchronized void setLabel( String label )
   {
      this.label = label;
   }

   
   public synchronized String getLabel()
   {
      return label;
   }

   
   public synchronized void setSelectedLabel( String label )
   {
      selectedLabel = label;
   }

   
   public synchronized String getSelectedLabel()
   {
      return selectedLabel;
   }

   
   public synchronized void setDisabledLabel( String label )
   {
      disabledLabel = label;
   }

   
   public synchronized String getDisabledLabel()
   {
      return disabledLabel;
   }
   

	/**
	 * Also copies the font into the selected font, so call setSelectedFont after this if the two
	 * should differ. The disabled font is left unchanged.
	 */
	public void setFont( Font font )
	{
	   this.font = font;
	   setSelectedFont( font );
	}
	
	
	public synchronized Font getFont()
	{
	   return font;
	}

	   
   public synchronized void setSelectedFont( Font font )
   {
      selectedFont = font;
   }
   
   
   public synchronized Font getSelectedFont()
   {
      return selectedFont;
   }

   
   public synchronized void setDisabledFont( Font font )
   {
      disabledFont = font;
   }
   
   
   public synchronized Font getDisabledFont()
   {
      return disabledFont;
   }
   
   
	/**
	 * Replaces the default, selected and disabled images together. Only the default assignment is
	 * inside this block; the two setters below each take the lock on their own. Call
	 * setSelectedImage or setDisabledImage afterwards to make those images differ.
	 */
	public void setImage( Image image )
	{
   		synchronized( this ) {
   			this.image = image;
		}
   		
   		setSelectedImage( image );
   		setDisabledImage( image );
	}

	
	public synchronized Image getImage()
	{
	   return image;
	}
	
	
	public synchronized void setSelectedImage( Image image )
	{
	   selectedImage = image;
	}

   
	public synchronized Image getSelectedImage()
	{
	   return selectedImage;
	}


	public synchronized void setDisabledImage( Image image )
	{
	   disabledImage = image;
	}
	
	
    public synchronized Image getDisabledImage()
    {
       return disabledImage;
    }

    
    /**
     * For each of label, font and image, a non-null override for the current state replaces the
     * default. The font falls back to the style font, not this tab's font. The renderer is shared
     * between sizing and painting. When no image applies, the renderer's image is cleared.
     */
    private void applyStyle( TabSetStyle props )
    {
        // Start from the defaults. The font starts from the style, not from the tab's own font
        // field.
        String label = this.label;
        Image image = this.image;
        Font font = props.font;
        
        // With props.hidden set, each non-null selected override wins.
        if ( props.hidden ) {
            if ( selectedLabel != null )
                label = selectedLabel;

            if ( selectedFont != null )
                font = selectedFont;

            if ( selectedImage != null )
                image = selectedImage;
        } else {
            // When the style has neither hidden nor disabled set, each non-null disabled override
            // wins; with disabled set, the defaults stay.
            if ( ! props.disabled ) {
                if ( disabledLabel != null )
                    label = disabledLabel;

                if ( disabledFont != null )
                    font = disabledFont;

                if ( disabledImage != null )
                    image = disabledImage;
            }
        }

        // The label may span several lines, and props.stretch is handed to the renderer as its
        // alignment.
        renderer.setMultilineText( label );
        renderer.setFont( font );
        renderer.setAlignment( props.stretch );
        
        // The image position comes from props.gap and is only applied when an image is present.
        renderer.setImage( image );
        if ( image != null ) {
            renderer.setImagePosition( props.gap );
        }
    }
    
	/**
	 * Returns the size this tab needs for the given style, with width and height already swapped
	 * for side tabs. Example: a renderer size of 40x16 with padding 2 on each side gives 44x20. A
	 * top orientation then adds the bevel to give 47x22, and a left alignment returns 22x47.
	 */
	Dimension computeSize( TabSetStyle props )
	{
		applyStyle( props );


        String text = renderer.getText();
        Dimension rtn;

        // the renderer uses an empty label
        if (text != null && text.length() == 0) {
            // try to get the label size from the image
            renderer.setMultilineText( null );
            rtn = renderer.getPreferredSize();

            // restore the renderer text
            renderer.setMultilineText( "" );
        } else {
            rtn = renderer.getPreferredSize();
        }

		rtn.width += props.padding.left+props.padding.right;
		rtn.height += props.padding.top+props.padding.bottom;

		// Only a top orientation reserves room for the bevel; with these insets the width grows by
		// 3 and the height by 2.
		if ( props.orientation == POS_TOP ) {
		    rtn.width += bevelInsets.left+bevelInsets.right;
		    rtn.height += bevelInsets.right+bevelInsets.bottom;
		}
		
		// Side tabs are measured as if horizontal, and then their width and height are swapped.
		switch ( props.alignment ) {
		    case POS_LEFT :
		    case POS_RIGHT :
		        int swap = rtn.width;
		        rtn.width = rtn.height;
		        rtn.height = swap;
		        break;
		    case POS_TOP :
		    case POS_BOTTOM :
		    default :
		        break;
		}

		return rtn;
	}


    /**
     * The foreground is set before the renderer paints through gfx. applyStyle runs again here
     * because an earlier computeSize may have left the shared renderer set up for another style.
     */
    private void paintLabel( Graphics gfx, int x, int y, int w, int h, TabSetStyle props )
    {
        gfx.setColor( props.foreground );
        applyStyle( props );
        renderer.setBounds( new Rectangle(x, y, w, h) );
        renderer.paint( gfx );
    }


    /**
     * Paints the body outline for props.alignment, works out the label rectangle inside the
     * padding and bevel, then paints the label clipped to the body. x1 and y1 are the last pixel
     * column and row inside the given bounds.
     */
    private void drawTabBody( Graphics gfx, int xpos, int ypos, int width, int height,
                             TabSetStyle props, ImageObserver observer )
    {
        int x0 = xpos;
        int y0 = ypos;
        int x1 = xpos+width-1;
        int y1 = ypos+height-1;
        Color light = NdUtil.getBrighterColor( props.background );
        Color dark = NdUtil.getDarkerColor( props.background );
        Image image, selected;

        synchronized( this ) {
            image = this.image;
            selected = this.selectedImage;
        }
        
        int labelX = 0;
        int labelY = 0;
        int labelW = 0;
        int labelH = 0;

        // Top tabs get a light edge on the left and top with cut corners and a dark shadow on the
        // right. No line is drawn along the bottom edge.
        if ( props.alignment == POS_TOP ) {
            gfx.setColor( props.background );
            gfx.fillRect( x0+1, y0+1, width-2, height-1 );

            gfx.setColor( light );
            gfx.drawLine( x0, y0+2, x0, y1 );
            gfx.drawLine( x0, y0+2, x0+2, y0 );
            gfx.drawLine( x0+2, y0, x1-2, y0 );

            gfx.setColor( SystemColor.controlDkShadow );
            gfx.drawLine( x1, y0+2, x1, y1 );
            gfx.drawLine( x1-1, y0+1, x1, y0+2 );

            gfx.setColor( dark );
            gfx.drawLine( x1-1, y0+2, x1-1, y1 );

            if ( props.focusable ) {
	            NdUtil.drawMarquee( gfx, xpos+3, ypos+3, width-6, height-5, SystemColor.controlDkShadow, props.background );
            }

            // The label width works out to the width minus both paddings and both bevel sides. For
            // width 47 and padding 2 that is 47-2-1-2-2 = 40.
            labelX = xpos+props.padding.left+bevelInsets.left;
            labelY = ypos+props.padding.top+bevelInsets.top;
            labelW = width-labelX+xpos-props.padding.right-bevelInsets.right;
            labelH = height-labelY+ypos-props.padding.bottom-bevelInsets.bottom;
        } else if ( props.alignment == POS_BOTTOM ) {
            gfx.setColor( props.background );
            gfx.fillRect( x0+1, y0, width-2, height-1 );

            gfx.setColor( light );
            gfx.drawLine( x0, y0, x0, y1-2 );

            gfx.setColor( SystemColor.controlDkShadow );
            gfx.drawLine( x0+1, y1-1, x0+1, y1-1 );
            gfx.drawLine( x0+2, y1, x1-2, y1 );
            gfx.drawLine( x1-1, y1-1, x1-1, y1-1 );
            gfx.drawLine( x1, y1-2, x1, y0 );

            gfx.setColor( dark );
            gfx.drawLine( x0+1, y1-2, x0+2, y1-2 );
            gfx.drawLine( x0+2, y1-1, x1-2, y1-1 );
            gfx.drawLine( x1-2, y1-2, x1-2, y1-2 );
            gfx.drawLine( x1-1, y0, x1-1, y1-2 );

            if ( props.focusable ) {
	            NdUtil.drawMarquee( gfx, xpos+3, ypos+2, width-6, height-5, SystemColor.controlDkShadow, props.background );
            }
            labelX = xpos+props.padding.left+bevelInsets.left;
            labelY = ypos+props.padding.bottom+bevelInsets.bottom;
            labelW = width-labelX+xpos-props.padding.right-bevelInsets.right;
            labelH = height-labelY+ypos-props.padding.bottom-bevelInsets.bottom;
        } else if ( props.alignment == POS_LEFT ) {
            gfx.setColor( props.background );
            gfx.fillRect( x0+1, y0+1, width-1, height-2 );

            gfx.setColor( light );
            gfx.drawLine( x0+2, y0, x1, y0 );
            gfx.drawLine( x0+1, y0+1, x0+1, y0+1 );
            gfx.drawLine( x0, y0+2, x0, y1-2 );

            gfx.setColor( SystemColor.controlDkShadow );
            gfx.drawLine( x0+1, y1-1, x0+1, y1-1 );
            gfx.drawLine( x0+2, y1, x1, y1 );

            gfx.setColor( dark );
            gfx.drawLine( x0+1, y1-2, x0+2, y1-2 );
            gfx.drawLine( x0+2, y1-1, x1, y1-1 );

            if ( props.focusable ) {
	            NdUtil.drawMarquee( gfx, xpos+3, ypos+3, width-6, height-6, SystemColor.controlDkShadow, props.background );
            }
            labelX = xpos+props.padding.top+bevelInsets.top;
            labelY = ypos+props.padding.right+bevelInsets.right;
            labelW = width-labelX+xpos-props.padding.bottom-bevelInsets.bottom;
            labelH = height-labelY+ypos-props.padding.left-bevelInsets.left;
        } else if ( props.alignment == POS_RIGHT ) {
            gfx.setColor( props.background );
            gfx.fillRect( x0, y0+1, width-1, height-2 );

            gfx.setColor( light );
            gfx.drawLine( x0, y0, x1-2, y0 );
            gfx.drawLine( x1-1, y0+1, x1-1, y0+1 );

            gfx.setColor( SystemColor.controlDkShadow );
            gfx.drawLine( x1, y0+2, x1, y1-2 );
            gfx.drawLine( x1-1, y1-1, x1-1, y1-1 );
            gfx.drawLine( x0, y1, x1-2, y1 );

            gfx.setColor( dark );
            gfx.drawLine( x1-1, y0+2, x1-1, y1-2 );
            gfx.drawLine( x1-2, y1-2, x1-2, y1-2 );
            gfx.drawLine( x0, y1-1, x1-2, y1-1 );

            if ( props.focusable ) {
	            NdUtil.drawMarquee( gfx, xpos+3, ypos+3, width-6, height-6, SystemColor.controlDkShadow, props.background );
            }
            labelX = xpos+props.padding.bottom+bevelInsets.bottom;
            labelY = ypos+props.padding.left+bevelInsets.left;
            labelW = width-labelX+xpos-props.padding.top-bevelInsets.top;
            labelH = height-labelY+ypos-props.padding.right-bevelInsets.right;
        }

        // The clip is narrowed to the body inside the bevel so label painting cannot draw over the
        // outline. The caller's clip is put back afterwards for later painting.
        Rectangle clip = gfx.getClipBounds();
        gfx.setClip( xpos+bevelInsets.left, ypos+bevelInsets.top,
                width-bevelInsets.left-bevelInsets.right,
                height-bevelInsets.top-bevelInsets.bottom );
        paintLabel( gfx, labelX, labelY, labelW, labelH, props );
        gfx.setClip( clip.x, clip.y, clip.width, clip.height );
    }
   
	/**
	 * Only a bottom orientation draws nothing; top and every other value draw the body. The
	 * observer is passed through unchanged to drawTabBody.
	 */
	void drawTab( Graphics gfx, int xpos, int ypos, int width, int height,
	       TabSetStyle props, ImageObserver observer )
	{
        switch ( props.orientation ) {
            case POS_BOTTOM :
                break;
             case POS_TOP :
            default :
                drawTabBody( gfx, xpos, ypos, width, height, props, observer );
                break;
        }
    }

    /**
     * Sets whether this tab's color overrides the page color.
     */
    public void setOverrideColor( boolean state )
    {
        overrideColor = state;
    }

    public boolean isOverrideColor()
    {
        return overrideColor;
    }
}
