/*
 * Paints the lines of a syntax-coloured text view: tag shapes, text runs coloured by tag or syntax
 * category, and red squiggles under syntax errors. prepare must run first, because every painting
 * method reads the content and textComponent it stores. paintElement loads the element's syntax
 * elements and resets syntaxIndex, so drawTokens for that element must follow it. drawTokens and
 * nextBreak share the cursor fields tagSubset, tagIndex, currentTag and syntaxIndex.
 */
package com.quarilix.devtools.text;

import com.quarilix.metaphor.code.NdCodeSyntaxElement;
import com.quarilix.metaphor.code.NdCodeSyntaxError;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.JTextComponent;
import javax.swing.text.PlainView;
import javax.swing.text.Segment;
import javax.swing.text.Utilities;

public class SyntaxPainter {
    PlainView view;
    private Element element;
    /**
     * Offsets in these elements are relative to the element start; nextBreak adds the element
     * start back.
     */
    private NdCodeSyntaxElement[] syntaxElements;
    /**
     * Only moves forward within one element; paintElement resets it.
     */
    private int syntaxIndex;
    private int tagIndex;
    /**
     * The tag covering the current run, or null when the run is coloured by syntax.
     */
    private TextTag currentTag;
    private TagList.Subset tagSubset;
    private JTextComponent textComponent;
    private SyntaxDocument content;
    private NdTextEditorKit theme;
    Segment segment;
    private Color defaultColor;


    public SyntaxPainter(PlainView view, NdTextEditorKit theme) {
        this.view = view;
        tagIndex = 0;
        segment = new Segment();
        this.theme = theme;
    }

    void prepare(SyntaxDocument content, JTextComponent textComponent) {
        this.textComponent = textComponent;
        this.content = content;
        // The fallback text color is fixed once per prepare; disabled components use the disabled
        // text color.
        defaultColor = this.textComponent.isEnabled() ? this.textComponent.getForeground() : this.textComponent.getDisabledTextColor();
    }

    void paintElement(Element element, Graphics g) {
        this.element = element;

        syntaxElements = content.getSyntaxElements(element);
        syntaxIndex = 0;

        paintTags(element, g);
        paintErrors(element, g);
    }

    private void paintTags(Element element, Graphics g) {
        int sO = element.getStartOffset();
        int eO = element.getEndOffset();        
        // The end is clamped to the document length because a Swing line element can end one past
        // the document end.
        int len = Math.min(content.getLength(), eO);

        TagList.Subset tags = content.getTagSubset(sO, len);
        for(int i=0; i < tags.count(); i++) {
            TextTag tag = tags.getTag(i);
            tag.paint(g, textComponent, false);
        }
    }   

    /**
     * One squiggle is 4 px wide and 3 px tall: down from (x, y+1) to (x+1, y+2), then up to (x+3,
     * y).
     */
    private void drawSquiggle(Graphics g, int x, int y) {        
        g.drawLine(x, y + 1, x + 1, y + 2);
        g.drawLine(x + 1, y + 2, x + 3, y);
    }

    private void drawSquiggleLine(Graphics g, int sX, int y, int eX) {
        // A 10 px span draws squiggles at sX, sX+4 and sX+8, and the last one may reach up to 3 px
        // past eX.
        for(int x = sX; x < eX; x+= 4) {
            drawSquiggle(g, x, y);
        }       
    }


    private void paintErrors(Element element, Graphics g) {
        // Errors cover the whole document, so each one is tested against this element's range.
        NdCodeSyntaxError[] errs = content.getSyntaxErrors();
        if(errs == null) {
            return;
        }

        int sO = element.getStartOffset();
        int eO = element.getEndOffset();
        for(int i=0; i < errs.length; i++) {
            NdCodeSyntaxError err = errs[i];
            int esO = err.getStartOffset();
            int eeO = err.getEndOffset();

            //dont draw errors that don't overlap...
            if( (eeO <= sO) || (esO >= eO) ) {
                continue;
            }

            try {
                // Get display of start and end of error
                Rectangle sS = textComponent.modelToView(Math.max(esO, sO));
                Rectangle eS = textComponent.modelToView(Math.min(eeO, eO - 1));

                int sX = sS.x;
                int eX = eS.x + eS.width;
                // The squiggle spans y to y+2, so starting 3 px above the bottom keeps it inside
                // the line box of this line's part of the error.
                int y = eS.y + eS.height - 3;

                g.setColor(Color.red);
                drawSquiggleLine(g, sX, y, eX);
            } catch (BadLocationException e) {
                // ignore errors
            }
        }
    }
    
    void paintRange(Graphics g, int start, int end) throws BadLocationException {
        TagList.Subset tags = content.getTagSubset(start, end);
        for(int i=0; i < tags.count(); i++) {
            TextTag tag = tags.getTag(i);
            tag.paint(g, textComponent, true);
        }       
    }

   
    /**
     * Draws sO..eO at (x, y) in runs of one color and returns the x after the last run. Each
     * nextBreak call moves sO to the next tag or syntax boundary. Text from initSO is drawn only
     * when the color changes, so adjacent spans with the same color are merged. For a keyword at
     * 0..3 and plain text at 3..7, one draw covers 0..3 and the final draw covers 3..7.
     */
    int drawTokens(Graphics g, int x, int y, int sO, int eO) throws BadLocationException {
        tagSubset = content.getTagSubset(sO, eO);
        // The tag cursor restarts on each call, while syntaxIndex carries over from earlier calls
        // on the same element.
        tagIndex = 0;	
        currentTag = null;
        Color lastColor = null;
        int initSO = sO;
        Color tcolor;
        int tsO;

        while (sO < eO) {
            tsO = nextBreak(sO, eO);
            tcolor = null;
            if(currentTag != null) {
                // Inside a tag, the tag's accent color overrides syntax coloring.
                tcolor = currentTag.getAccentColor();
            } else {
                if( (syntaxElements != null) && (syntaxIndex < syntaxElements.length) ) {
                    NdCodeSyntaxElement se = syntaxElements[syntaxIndex];
                    if(theme.getMatcher() != null) {
                        // With no matcher, tcolor stays null and the default color applies.
                        tcolor = theme.getMatcher().getColorScheme().getCategoryColor(se.getCategory());
                    }
                }
            }
            if(tcolor == null) {
                tcolor = defaultColor;
            }
               
            // Colors are compared by reference, so equal but distinct Color objects still split a
            // run.
            if( (tcolor != lastColor) && (lastColor != null) ) {
                g.setColor(lastColor);
                content.getText(initSO, sO - initSO, segment);
                // drawTabbedText returns the x after the drawn text, so the next run starts where
                // this one ended.
                x = Utilities.drawTabbedText(segment, x, y, g, view, initSO);
                initSO = sO;
            }

            sO = tsO;
            lastColor = tcolor;
        }
       
        // blackText applies only when the loop never ran, that is when sO >= eO on entry.
        g.setColor( (lastColor == null) ? EditorColors.blackText : lastColor);
        content.getText(initSO, eO - initSO, segment);
        x = Utilities.drawTabbedText(segment, x, y, g, view, initSO);

        return x;
    }


    private boolean hasMoreTags() {
        // A null entry is treated as the end of the subset.
        return ( (tagSubset != null) && (tagSubset.count() > tagIndex) && (tagSubset.getTag(tagIndex) != null));
    }

    private boolean isTagBefore(int offset) {
        // True when the next unconsumed tag starts at or before offset.
        return ( hasMoreTags() && (tagSubset.getTag(tagIndex).getStartOffset() <= offset) );
    }

    /**
     * Returns where the current run ends and sets currentTag. A tag starting at or before sO is
     * consumed, and the run goes to that tag's end. Otherwise the run goes to the end of the
     * syntax element at sO, cut short at a tag starting before that end. With no syntax elements
     * left, the run goes to the next tag or to eO.
     */
    private int nextBreak(int sO, int eO) {
        int tsO;

        if(isTagBefore(sO)) {
            currentTag = tagSubset.getTag(tagIndex);
            tagIndex++;
            tsO = currentTag.getEndOffset();
        } else if( (syntaxElements != null) && (syntaxIndex < syntaxElements.length) ) {
            currentTag = null;                        
            int sO0 = element.getStartOffset();
            // sO is made element-relative so it can be compared with syntax offsets.
            int adjsO = sO - sO0;
            
            // Skips syntax elements that end at or before the current position.
            while( (syntaxIndex < syntaxElements.length) &&
                   (syntaxElements[syntaxIndex].getEndOffset() <= adjsO) ) {
                syntaxIndex++;                
            }
           
            if ( (syntaxIndex < syntaxElements.length) && isTagBefore(sO0 + syntaxElements[syntaxIndex].getEndOffset()) ) {
                tsO = tagSubset.getTag(tagIndex).getStartOffset();
            } else if((syntaxElements != null) && (syntaxIndex < syntaxElements.length)) {
                tsO = syntaxElements[syntaxIndex].getEndOffset() + sO0;
            } else {
                tsO = eO;
            }
        } else {
            currentTag = null;
            if(hasMoreTags()) {
                tsO = tagSubset.getTag(tagIndex).getStartOffset();
            } else {
                tsO = eO;
            }
        }

        // A break not beyond sO would stop the loop in drawTokens from advancing, so the rest of
        // the range becomes one run.
        if(tsO <= sO) {
            tsO = eO;
        } else {
            tsO = Math.min(tsO, eO);
        }

        return tsO;
    }
    

}
