/*
 * Wraps one repository project as a sub-project node that lives inside an owning project resource,
 * whose children are only references to folder and sub-project resources. loadResources builds
 * those children: each directory or nested project is looked up in the shared lookup table and
 * created on the owning project only when missing, then referenced from here, so one resource can
 * be shown under several nodes. Name edits and comment edits are copied between this node and the
 * repository objects through the sync methods. getFolderResources walks the reference graph
 * depth-first and guards against loops. The authorization checks ask the wrapped project only when
 * an IDE project is open.
 */
package com.quarilix.devtools.iwb;

import com.quarilix.devtools.rules.NdDevProjectFolderReferenceResource;
import com.quarilix.devtools.rules.NdDevProjectFolderResource;
import com.quarilix.devtools.rules.NdDevReferenceResource;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.rules.NdDevResourceManager;
import com.quarilix.devtools.rules.NameFlagsProvider;
import com.quarilix.ide.text.NdTextContent;
import com.quarilix.repository.naming.NdLocation;
import com.quarilix.template.engine.NdTemplateManager;
import com.quarilix.template.repository.NdPromDirectory;
import com.quarilix.template.repository.NdPromProject;
import com.quarilix.template.repository.NdPromProjectInvalidDirectoryException;
import com.quarilix.template.repository.NdPromProjectInvalidSubProjectException;
import com.quarilix.template.repository.NdRomException;
import com.quarilix.template.repository.security.NdPromProjectFilterReadAuthorizationRequest;
import com.quarilix.template.repository.security.NdPromProjectFilterWriteAuthorizationRequest;
import com.quarilix.template.repository.security.NdRomAuthorizationRequestFactory;

import java.util.Vector;

public class NdDevSubProjectResource extends NdDevResource implements NameFlagsProvider, com.quarilix.devtools.rules.LocalizableNameResource
{
    public NdDevSubProjectResource(NdDevResourceManager resourceManager, NdPromProject project)
    {
        super( resourceManager, project );
    }
    
    public int getNameFlags()
    {
        return 7;
    }

    public String getCustomIllegalNameCharacters()
    {
        return NdTemplateManager.getIllegalInternalNameCharacters();
    }
        
    /**
     * Resolves the owning project through the parent resource, so this needs a parent to be set
     * before it is called.
     */
    public NdDevProjectResource getProject()
    {
        return getParentResource().getProject();
    }
    
    /**
     * The cast expects the wrapped object to be the NdPromProject given to the constructor.
     */
    public NdPromProject getPromProject()
    {
        return ( NdPromProject )getWrappedObject();
    }


    protected void syncCommentsContent()
    {
        // The comment is read from the owning project's attributes, not from the wrapped
        // sub-project, so every sub-project of one project shows the same comment text.
        setComments( getProject().getProjectAttributes2().getComment() );
    }
    
    protected void syncWrappedObjectComment( NdTextContent textContent )
    {
        // Writes back to the owning project's attributes, to match syncCommentsContent.
        getProject().getProjectAttributes2().setComment( textContent.toString() );
    }

    public boolean isSystemProject()
    {
        try
        {
            NdPromProject justFoundProject = getPromProject();
            NdPromProject systemProject = justFoundProject.getSystemProject();
            // Identity comparison, so this is true only when the repository hands back the same
            // object as its system project; on a repository error the error is shown and false is
            // returned.
            return justFoundProject == systemProject;
        }
        catch( NdRomException e )
        {
            getResourceManager().showException( e );
        }
        return false;
    }


    public boolean isLoadingPossiblySlow()
    {
        return true;
    }

    protected void loadResources()
    {
        NdDevResourceManager resourceManager = getResourceManager();
        NdPromProject wrappedProject = getPromProject();
        boolean readOnly;
        // In browse-only mode nothing is read-only; otherwise children are read-only when the
        // owning project is not the IDE's current project, e.g. a node under project B while
        // project A is open gets readOnly true.
        if( resourceManager.getProjectManager2().isBrowseOnly() )
        {
            readOnly = false;
        }
        else
        {
            NdDevProjectResource ideProjectResource = resourceManager.getBuilderContext().getProjectManager().getProjectResource();
            NdDevProjectResource projectResource = getProject();
        
            readOnly = (projectResource != null && ! projectResource.equals( ideProjectResource ));
        }
        try
        {
            NdPromProjectInvalidDirectoryException thrownEx;
            NdPromDirectory[] directories = new NdPromDirectory[0];
            try
            {
                directories = wrappedProject.getDirectories();
            }
            catch( NdPromProjectInvalidDirectoryException e )
            {
                thrownEx = e;
                
                final NdDevProjectResource ideProjectResource = getResourceManager().getProjectManager2().getProjectResource();
                if( ideProjectResource == null || getProject() == ideProjectResource )
                {
                    //we log the exception only when we have no current project resource
                    //or if we are expanding the current project resource
                    logException( thrownEx );
                }                
                // The exception carries the directories that could be resolved, so the valid ones
                // are still loaded below, and each invalid location gets a folder reference of its
                // own.
                directories = thrownEx.getDirectories();
                NdLocation invalidLocations[] = thrownEx.getInvalidLocations();
                for( int i = 0; i < invalidLocations.length; i++ )
                {
                    //add invalid directory ref resource
                    NdDevProjectFolderReferenceResource invalidDirRef = new NdDevProjectFolderReferenceResource( resourceManager, invalidLocations[ i ] );
                    addResource( invalidDirRef );
                    invalidDirRef.setReadOnly( readOnly );
                }
            }
            
            int dirsLength = directories.length;
            for( int i = 0 ; i < dirsLength ; i++ )
            {
                NdPromDirectory dir = directories[ i ];        
                // A resource already in the lookup table is reused; a new folder resource is added
                // to the owning project, not to this node, which only receives a reference to it.
                NdDevProjectFolderResource dirRes = ( NdDevProjectFolderResource )getResourceLookupTable().findResource( dir );
                if( dirRes == null )
                {
                    dirRes = new NdDevProjectFolderResource( resourceManager, dir );
                    getProject().addResource( dirRes );
                    dirRes.setReadOnly( readOnly );
                }
        
                //create corresponding folder reference
                NdDevProjectFolderReferenceResource dirRef = new NdDevProjectFolderReferenceResource( resourceManager, dirRes );
                addResource( dirRef );
                dirRef.setReadOnly( readOnly );
            }
            
            //then, iterate over sub projects
            NdPromProject subProjects[] = new NdPromProject[0];
            try
            {
                subProjects = wrappedProject.getSubProjects();
            }
            catch( NdPromProjectInvalidSubProjectException e )
            {
                // Unlike directories, unresolved sub-projects get no placeholder reference and
                // nothing is logged; only the sub-projects carried by the exception are loaded.
                subProjects = e.getSubProjects();

            }
            int subProjectsLength = subProjects.length;
            for( int i = 0 ; i < subProjectsLength ; i++ )
            {
                NdPromProject subProject = subProjects[ i ];        
                NdDevSubProjectResource subProjectResource = ( NdDevSubProjectResource )getResourceLookupTable().findResource( subProject );
                // New sub-project resources are added to the owning project. Existing ones are found
                // in the lookup table and reused, so only a new reference is added.
                if( subProjectResource == null )
                {
                    subProjectResource = new NdDevSubProjectResource( resourceManager, subProject );
                    getProject().addResource( subProjectResource );
                    subProjectResource.setReadOnly( readOnly );
                }
        
                //create corresponding sub project reference
                NdDevSubProjectReferenceResource subProjectRef = new NdDevSubProjectReferenceResource( resourceManager, subProjectResource );
                addResource( subProjectRef );
                subProjectRef.setReadOnly( readOnly );
            }
        }
        catch( NdRomException e )
        {
            // Any other repository error stops the rest of this loading, but super.loadResources
            // below still runs.
            resourceManager.showException( e );
        }

        // Runs after the references have been added to this node.
        super.loadResources();
    }

    protected void syncNameContent()
    {
        Exception e = null;
        String displayName;
        try
        {
            NdPromProject subProject = getPromProject();
            displayName = subProject.getDisplayName();
        }
        catch( NdRomException ex )
        {
            // When the repository fails, the node shows a localized error text in angle brackets
            // instead of the project name.
            displayName = "<" + NdStrings.getString( "ErrorWhileLoadingRomItemDisplayName" ) + ">";
        }
        setName( displayName );
    }

    protected void syncWrappedObjectName( NdTextContent textContent )
    {
        // A localized name stores its localization string name as the display name, not the edited
        // text.
        if( isNameLocalized() )
        {
            getPromProject().setDisplayName( getLocalizationStringName() );
        }
        else
        {
            String displayName = textContent.toString();
            getPromProject().setDisplayName( displayName );
        }
    }

    /**
     * Adds the target of each folder reference to folderRefs, skipping targets already equal to
     * one in it, and recurses into each referenced sub-project once; processedSubProjects stops
     * loops, e.g. A references B and B references A, so the walk visits A, then B, and stops.
     */
    private void collectFolders( NdDevSubProjectResource project, Vector folderRefs, Vector processedSubProjects )
    {
        NdDevResource[] folderRefArr = project.getResources( NdDevReferenceResource.class );
        for( int i = 0 ; i < folderRefArr.length ; i++ )
        {
            NdDevReferenceResource ref = ( NdDevReferenceResource )folderRefArr[ i ];
            NdDevResource referencedObj = ref.getTarget();
            if( ref instanceof NdDevProjectFolderReferenceResource )
            {
                //collect all folders
                if( ! folderRefs.contains( referencedObj ) )
                {
                    folderRefs.addElement( referencedObj );
                }
            }
            else if( ref instanceof NdDevSubProjectReferenceResource )
            {
                //collect folders of sub projects too
                if( ! processedSubProjects.contains( referencedObj ) )
                {
                    processedSubProjects.addElement( referencedObj );
                    collectFolders( ( NdDevSubProjectResource )referencedObj, folderRefs, processedSubProjects );
                }
            }
        }
    }
    
    public NdDevProjectFolderResource[] getFolderResources()
    {
        Vector folderRefs = new Vector();
        Vector processedSubProjects = new Vector();
        // Marking this node as processed first stops the recursion if a nested sub-project refers
        // back to it.
        processedSubProjects.addElement( this );
        collectFolders( this, folderRefs, processedSubProjects );
        
        int len = folderRefs.size();
        NdDevProjectFolderResource folders[] = new NdDevProjectFolderResource[ len ];
        if( len > 0 )
        {   
            folderRefs.copyInto( folders );
        }
        return folders;
    }
    
    /**
     * True only when the folder is the same object as one of the folders held directly by its own
     * project; null gives false.
     */
    private boolean isInProject( NdDevProjectFolderResource folderResource )
    {
        if( folderResource == null )
        {
            return false;
        }
        NdDevProjectResource project = folderResource.getProject();
        NdDevResource[] folders = project.getResources( NdDevProjectFolderResource.class );
        for( int i = 0 ; i < folders.length ; i++ )
        {
            if( folders[ i ] == folderResource )
            {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Returns the folder of the first folder reference, in child order, whose folder is registered
     * on its project, or null when none matches.
     */
    public NdDevProjectFolderResource findFolderInProject()
    {
        NdDevProjectFolderResource result = null;
        NdDevResource[] folderRefs = getResources( NdDevProjectFolderReferenceResource.class );
        
        //find folder reference belonging to project
        for( int i = 0 ; i < folderRefs.length ; i++ )
        {
            NdDevProjectFolderReferenceResource ref = ( NdDevProjectFolderReferenceResource )folderRefs[ i ];
            NdDevProjectFolderResource folderResource = ref.getFolderResource();
            if( isInProject( folderResource ) )
            {
                result = folderResource;
                break;
            }
        }
        return result;
    }

    
    public boolean isNameEditable()
    {
        return true;
    }
    
    /**
     * With no IDE project open, reading is allowed without asking the repository; a repository
     * error is shown and denies access.
     */
    public boolean isReadAuthorized()
    {
        boolean result = true;
        final NdDevProjectResource ideProjectResource = getResourceManager().getBuilderContext().getProjectManager().getProjectResource();
        if( ideProjectResource != null )
        {
            final NdPromProject wrappedProject = getPromProject();
            NdPromProjectFilterReadAuthorizationRequest request = NdRomAuthorizationRequestFactory.newPromProjectFilterReadRequest( wrappedProject );
            try
            {
                result = wrappedProject.isOperationAuthorized( request );
            }
            catch( NdRomException e )
            {
                getResourceManager().getBuilderContext().getExceptionHandler().showException( e );
                result = false;
            }
        }
        return result;
    }
    
    /**
     * Same rule as isReadAuthorized, but the write request also carries the target location.
     */
    public boolean isWriteAuthorized( NdLocation location )
    {
        boolean result = true;
        final NdDevProjectResource ideProjectResource = getResourceManager().getBuilderContext().getProjectManager().getProjectResource();
        if( ideProjectResource != null )
        {
            final NdPromProject wrappedProject = getPromProject();
            NdPromProjectFilterWriteAuthorizationRequest request = NdRomAuthorizationRequestFactory.newPromProjectFilterWriteRequest( wrappedProject, location );
            try
            {
                result = wrappedProject.isOperationAuthorized( request );
            }
            catch( NdRomException e )
            {
                getResourceManager().getBuilderContext().getExceptionHandler().showException( e );
                result = false;
            }
        }
        return result;
    }    

    public String getEntityType()
    {
        return "subProject";
    }
    
    public String getLocalizedEntityType()
    {
        return NdStrings.getString( "SubProject" );
    }
    
    /**
     * Compares exact classes, so only these two reference types pass and their subclasses do not.
     */
    public boolean canContainResourceClass( Class resourceClass )
    {
        return (
            resourceClass == NdDevProjectFolderReferenceResource.class
            || resourceClass == NdDevSubProjectReferenceResource.class
        );
    }

    
    public boolean isUndoSupported( int undoType )
    {
        return true;
    }
    
    public String getImageBaseName()
    {
        return "ProjectRef";
    }
}
