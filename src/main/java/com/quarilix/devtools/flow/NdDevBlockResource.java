/*
 * Wraps a flow item's repository content as a named, commentable development resource for a flow
 * block. Name and comment edits are copied both ways between the editable text form and the
 * wrapped content, through the resource manager's entity support. Ids are derived from the name,
 * with a suffix that separates same-named siblings. Execution-entity and metaphor lookups go to
 * the builder context's flow resources. Whether the block sits inside a template decides whether
 * it can be debugged and whether tags may appear in its name.
 */
package com.quarilix.devtools.flow;

import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.rules.NdDevResourceManager;
import com.quarilix.ide.text.NdTextContent;
import com.quarilix.template.metaphor.ruleflow.NdMetaphorFlowElement;
import com.quarilix.template.repository.objects.NdPromTextContent;
import com.quarilix.template.repository.objects.flow.NdPromFlowElement;
import com.quarilix.template.repository.objects.flow.NdPromFlowFlowItemContent;

public class NdDevBlockResource extends NdDevResource
{
    /**
     * Every sync method reaches the wrapped object through this cast, so the wrapped object must
     * be flow item content.
     */
    private NdPromFlowFlowItemContent getFlowItemContent()
    {
        return (NdPromFlowFlowItemContent)getWrappedObject();
    }

    public NdDevBlockResource(NdDevResourceManager rm)
    {
        super(rm);
    }

    public NdDevBlockResource(NdDevResourceManager rm, Object content)
    {
        super(rm, content);
    }

    protected Object cloneWrappedObject()
    {
        return getFlowItemContent().clone();
    }

    protected void syncWrappedObjectName(NdTextContent txt)
    {
        // Converts the edited name into repository text content and stores it on the wrapped item.
        // syncNameContent does the reverse.
        NdPromTextContent namec = getResourceManager().getPromEntitySupport().toPromContent(txt);
        getFlowItemContent().setNameContent(namec);
    }

    protected void syncNameContent()
    {
        NdPromTextContent namec = getFlowItemContent().getNameContent();
        NdTextContent txt = null;
        // When no name is stored, the resource's name is set to EMPTY_TEXT_CONTENT instead of a
        // converted value.
        if (namec == null)
        {
            txt = EMPTY_TEXT_CONTENT;
        }
        else
        {
            txt = getResourceManager().getPromEntitySupport().toTextContent(namec);
        }

        setName(txt);
    }

    protected void syncWrappedObjectComment(NdTextContent txt)
    {
        NdPromTextContent comc = getResourceManager().getPromEntitySupport().toPromContent(txt);
        getFlowItemContent().setCommentContent(comc);
    }

    protected void syncCommentsContent()
    {
        NdPromTextContent comc = getFlowItemContent().getCommentContent();
        // Applies the same empty-content fallback to the comment that syncNameContent applies to
        // the name.
        NdTextContent txt = null;
        if (comc == null)
        {
            txt = EMPTY_TEXT_CONTENT;
        }
        else
        {
            txt = getResourceManager().getPromEntitySupport().toTextContent(comc);
        }

        setComments(txt);
    }

    /**
     * Adds a numerical suffix to the id when earlier blocks of the same
     * parent resource carry the same name.
     */
    public String getId()
    {
        // Only siblings before this one in the parent's list are counted, so the first occurrence
        // keeps the plain name. For siblings named A, B, A, A, the third gets "A<2>" and the
        // fourth gets "A<3>". Without a parent, the name is returned unchanged.
        String myName = getName();
        int nextDupIndex = 0;
        NdDevResource flow = getParentResource();
        if (flow != null)
        {
            NdDevResource[] sublist = flow.getResources();
            for (int i=0; i<sublist.length; i++)
            {
                if (sublist[i] == this) break;
                if (sublist[i].getName().equals(myName)) nextDupIndex++;
            }
        }

        String id;
        if (nextDupIndex > 0)
        {
            id = myName + "<" + (nextDupIndex+1) + ">"; // Block Name <n> where n is the next index / counting start from 2
        }
        else
        {
            id = myName;
        }
        return id;
    }

    public String getFlowElementFullName()
    {
        // Returns null when the wrapped object is not a flow element, so callers must handle a
        // missing full name.
        Object entity = getWrappedObject();
        String fqn;
        if (entity instanceof NdPromFlowElement)
        {
            NdPromFlowElement flowElement = (NdPromFlowElement)entity;
            fqn = flowElement.getFullName().toString();
        }
        else
        {
            fqn = null;
        }
        return fqn;
    }

    /**
     * The id must start with this block's name, allowing for the suffix added by getId().
     */
    public boolean matchesId(String anId)
    {
        // Example: the id "A<2>" passes the prefix check for a block named "A", and the base class
        // then applies its own test.
        return anId.startsWith(getName()) && super.matchesId(anId);
    }

    public Object lookupExecutionEntity()
    {
        // Finds the runtime block that matches this resource. NdDevBlockBreakpoint.getBlock casts
        // the result to NdBlock.
        return getResourceManager().getBuilderContext().getFlowResources().findBlockEntity(this);
    }

    public NdMetaphorFlowElement getMetaphorElement()
    {
        return getResourceManager().getBuilderContext().getFlowResources().findMetaphorElement(this);
    }

    public boolean isTransferable()
    {
        return true;
    }

    public boolean isNameEditable()
    {
        return true;
    }

    public int getNameFlags()
    {
        return 1;
    }

    /**
     * If a block is within a template instantiation within this template,
     * it cannot be debugged.
     */
    public boolean isBreakable()
    {
        return !isContainedByTemplate();
    }

    protected String getImageBaseName()
    {
        return null;
    }

    /**
     * Tags are allowed in the name only when the block is contained by a template.
     */
    public boolean isTagAllowedInName(int tagFlag)
    {
        return isContainedByTemplate();
    }
}
