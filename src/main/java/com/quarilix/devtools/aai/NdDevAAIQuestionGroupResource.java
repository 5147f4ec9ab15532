/*
 * Wraps a question-set content object as an editable builder resource. Name and comments are
 * converted in both directions between the IDE text form and the repository text form through the
 * manager's entity support. When resources load, each contained question becomes a child
 * NdDevAAIQuestionResource. Insertions and removals of child entities are mirrored into the
 * wrapped set, which keeps its question list aligned with the resource tree. The resource offers
 * only name and comments as fields, is renamable and transferable, and reads entity-management
 * properties from the wrapped content.
 */
package com.quarilix.devtools.aai;

import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.rules.NdDevResourceField;
import com.quarilix.devtools.rules.NdDevResourceManager;
import com.quarilix.ide.text.NdTextContent;
import com.quarilix.template.engine.NdInstantiationElement;
import com.quarilix.template.repository.NdRomException;
import com.quarilix.template.repository.objects.NdPromTextContent;
import com.quarilix.template.repository.objects.aai.NdPromAaiConstructContentFactory;
import com.quarilix.template.repository.objects.aai.NdPromAaiQuestionContent;
import com.quarilix.template.repository.objects.aai.NdPromAaiQuestionSetContent;
import com.quarilix.template.repository.properties.NdPromEntityManagementPropertiesHolder;
import com.quarilix.util.NdBaseObject;

public class NdDevAAIQuestionGroupResource extends NdDevResource
{
    public NdDevAAIQuestionGroupResource(NdDevResourceManager resourceManager)
    {
        // The no-content constructor builds an empty question set tagged with the owning project's
        // repository name, so the manager must already have a project resource.
        super(resourceManager, NdPromAaiConstructContentFactory.newAaiQuestionSetContent(resourceManager.getOwnerProjectManager().getProjectResource().getRepositoryName()));
    }
    public NdDevAAIQuestionGroupResource(NdDevResourceManager resourceManager, NdPromAaiQuestionSetContent theContent)
    {
        super(resourceManager, theContent);
    }
    //
    // own state
    //

    private NdPromAaiQuestionSetContent getQuestionSetContent()
    {
        // Every accessor goes through this cast, so wrapping any other content type fails with
        // ClassCastException on first use.
        Object content = getWrappedObject();
        return (NdPromAaiQuestionSetContent) content;
    }

    /**
     * @see NdDevResource#cloneWrappedObject()
     */
    protected Object cloneWrappedObject()
    {
        // Delegates cloning to the question-set content; how deep the copy goes is decided by that
        // class.
        return getQuestionSetContent().clone();
    }

    /**
     * @see NdDevResource#syncWrappedObjectName(NdTextContent)
     */
    protected void syncWrappedObjectName(NdTextContent nameContent)
    {
        // Pushes an edited name from the IDE text form down into the repository content;
        // syncNameContent below does the reverse direction.
        NdPromTextContent promNameContent = getResourceManager().getPromEntitySupport().toPromTextContent(nameContent);
        getQuestionSetContent().setNameContent(promNameContent);
    }

    /**
     * @see NdDevResource#syncNameContent()
     */
    protected void syncNameContent()
    {
        NdPromTextContent promNameContent = getQuestionSetContent().getNameContent();
        NdTextContent localContent = getResourceManager().getPromEntitySupport().toTextContent(promNameContent);
        setName(localContent);
    }

    /**
     * @see NdDevResource#syncWrappedObjectComment(NdTextContent)
     */
    protected void syncWrappedObjectComment(NdTextContent commentContent)
    {
        NdPromTextContent promCommentContent = getResourceManager().getPromEntitySupport().toPromTextContent(commentContent);
        getQuestionSetContent().setCommentContent(promCommentContent);
    }

    /**
     * @see NdDevResource#syncCommentsContent()
     */
    protected void syncCommentsContent()
    {
        // Reads the stored comment back and converts it to the IDE text form before setting it on
        // the resource.
        NdPromTextContent promCommentsContent = getQuestionSetContent().getCommentContent();
        NdTextContent localContent = getResourceManager().getPromEntitySupport().toTextContent(promCommentsContent);
        setComments(localContent);
    }


    public String getEntityType()
    {
        return "questionGroup";
    }

    public String getLocalizedEntityType()
    {
        return NdStrings.getText("questionGroup");
    }

    /**
     * Load linked resource objects.
     */
    protected void loadResources()
    {
        NdPromAaiQuestionContent[] questionContents = getQuestionSetContent().getAaiQuestionContents();
        NdDevResourceManager resourceManager = getResourceManager();
        NdDevAAIQuestionResource questionResource = null;
        boolean isReadOnly = isReadOnly();
        // The null check in the loop condition treats a set with no question array as having no
        // questions instead of failing.
        for (int i = 0; questionContents != null && i < questionContents.length; i++) {
            questionResource = new NdDevAAIQuestionResource(resourceManager, questionContents[i]);
            NdBaseObject.advAssert(questionResource != null);
            // Children copy the group's read-only and synthetic flags at load time; nothing here
            // pushes later flag changes to them.
            questionResource.setReadOnly(isReadOnly);
            questionResource.setSynthetic(isSynthetic());
            addResource(questionResource);
        }
        // Base loading runs only after all question children have been added.
        super.loadResources();
    }

    //
    // EntryManagementPropertiesHolder
    //
    /**
     * @see NdDevResource#isEntryManagementPropertiesCapable()
     */
    public boolean isEntryManagementPropertiesCapable()
    {
        // Entry-level management properties apply only when this group is stored as its own
        // container.
        return isStorageContainer();
    }

    /**
     * @see NdDevResource#isEntityContentManagementPropertiesCapable()
     */
    public boolean isEntityContentManagementPropertiesCapable()
    {
        return true;
    }

    /**
     * @see NdDevResource#getEntityContentManagementProperties()
     */
    public NdInstantiationElement getEntityContentManagementProperties()
    {
        // The wrapped content is cast to the properties holder; a repository error is shown to the
        // user and then reported as null, the same result as absent content.
        NdPromEntityManagementPropertiesHolder holder = (NdPromEntityManagementPropertiesHolder) getWrappedObject();
        if (holder != null) {
            try {
                return holder.getEntityManagementProperties();
            } catch (NdRomException e) {
                getResourceManager().showException(e);
                return null;
            }
        }
        return null;
    }

    //
    // Entity list management
    //
    /**
     * @see NdDevResource#syncWrappedEntityInsertAt(Object, int)
     */
    protected void syncWrappedEntityInsertAt(Object wrapped, int index)
    {
        // The index from the base class is passed unchanged to the wrapped set.
        NdPromAaiQuestionContent promContent = (NdPromAaiQuestionContent) wrapped;
        getQuestionSetContent().insertAaiQuestionContentAt(promContent, index);
    }

    /**
     * @see NdDevResource#syncWrappedEntityRemove(Object)
     */
    protected void syncWrappedEntityRemove(Object wrapped)
    {
        NdPromAaiQuestionContent promContent = (NdPromAaiQuestionContent) wrapped;
        // Removal is by content object, not by position.
        getQuestionSetContent().removeAaiQuestionContent(promContent);
    }

    //
    // presentation
    //

    /**
     * @see NdDevResource#getImageBaseName()
     */
    public String getImageBaseName()
    {
        return "QuestionsGroup";
    }

    /**
    * @see NdDevResource#getHelpBaseName()
     */
    public String getHelpBaseName()
    {
        return "QuestionSetEditor";
    }

    /**
     * @see NdDevResource#isNameEditable()
     */
    public boolean isNameEditable()
    {
        return true;
    }

    /**
     * @see NdDevResource#isTransferable()
     */
    public boolean isTransferable()
    {
        return true;
    }

    //
    // fields
    //
    private static final NdDevResourceField[] ownFields =
    {
            FIELD_NAME, FIELD_COMMENTS
    };

    /**
     * @see NdDevResource#getFields()
     */
    public NdDevResourceField[] getFields()
    {
        // One array is shared by all instances, so callers must not modify it.
        return ownFields;
    }

}
