/*
 * Builds the format text area and toolbar for a template resource editor. createDisplayFormatText
 * makes a ResourceTextArea where flags 10 and 11 read as unset while the document's tag sequence
 * holds a RoundedBoxTag. It then applies a fixed on/off pattern of tag flags. addUpDownCommands
 * adds the inherited commands, then those of the context's command manager, to one toolbar.
 */
package com.quarilix.devtools.metaphor;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.commands.CommandToolBar;
import com.quarilix.devtools.rules.NdDevAbstractTemplateResourceEditor;
import com.quarilix.devtools.rules.ResourceTextArea;
import com.quarilix.devtools.text.RoundedBoxTag;
import com.quarilix.devtools.text.SyntaxDocument;
import com.quarilix.devtools.text.TagList;

import javax.swing.text.Document;

public abstract class AbstractTemplateEditor extends 
    NdDevAbstractTemplateResourceEditor
{
    
    /**
     * Constructor for the Template Editor
     * @param context the builder context
     */
    public AbstractTemplateEditor(NdAdvisorBuilderContext context)
    {
        super(context);
    }

    /**
     * Create the text area to be used for the format editor
     */
    protected ResourceTextArea createDisplayFormatText() {
        ResourceTextArea resourceTextArea = new ResourceTextArea(getContext()) {
            public boolean isTagFlagSet(int tagFlag)
            {
                Document  doc;

                doc = getDocument();
                // flags 10 and 11 are disabled while a rounded box tag is present
                if (doc instanceof SyntaxDocument && (tagFlag == 10
                                ||      tagFlag == 11))
                {
                    TagList seq;
                    int i;

                    // Only a SyntaxDocument has a tag sequence; other documents, or a null
                    // sequence, fall through to the stored flag value.
                    seq = ((SyntaxDocument)doc).getTagSequence();

                    if (seq != null)
                    {
                        // A single RoundedBoxTag at any position makes the check return false.
                        for (i = 0; i < seq.count(); i ++)
                        {
                            if (seq.getTag2(i) instanceof RoundedBoxTag)
                                return false;
                        }
                    }
                }

                // Without a rounded box tag, flags 10 and 11 report what setTagFlag stored below,
                // which is true here.
                return super.isTagFlagSet(tagFlag);
            }
        };

        resourceTextArea.setTagFlag(13, true);
        resourceTextArea.setTagFlag(8, true);
        resourceTextArea.setTagFlag(9, true);
        resourceTextArea.setTagFlag(2, true);
        resourceTextArea.setTagFlag(14, true);
        // Flags 10 and 11 are stored as true, so the override above can only turn them off.
        resourceTextArea.setTagFlag(10, true);
        resourceTextArea.setTagFlag(11, true);
        resourceTextArea.setTagFlag(3, true);
        resourceTextArea.setTagFlag(7, false);
        resourceTextArea.setTagFlag(12, false);
        resourceTextArea.setTagFlag(4, false);
        resourceTextArea.setTagFlag(5, false);
        resourceTextArea.setTagFlag(6, false);
        resourceTextArea.setTagFlag(1, false);

        return resourceTextArea;        
    }
    
    /**
     * Add the up and down arrow buttons to the tool bar
     */
    protected void addUpDownCommands(
        CommandToolBar              toolBar)
    {
        super.addUpDownCommands(toolBar);
        // These commands are added after the inherited up/down commands on the same toolbar.
        getContext().getCommandManager().addCommands(toolBar);
    }

}
