package com.quarilix.devtools.rules;

import com.quarilix.devtools.iwb.NdDevProjectResource;
import com.quarilix.engines.rules.NdClass;
import com.quarilix.engines.rules.NdProperty;
import com.quarilix.engines.rules.NdStaticObjectClass;
import com.quarilix.engines.rules.AnonymousClassProvider;
import com.quarilix.ide.text.NdTextContent;
import com.quarilix.objects.java.NdCollection;
import com.quarilix.proxy.rules.NdObjectDevProxy;
import com.quarilix.proxy.rules.NdRemoteAdvisorObjectValue;
import com.quarilix.util.NdBaseObject;
import com.quarilix.util.NdDevRepositoryLocator;

/**
	Read-only resource that wraps a dynamic object proxy.
*/
public class NdDevDynamicObjectResource extends NdDevObjectResource
{

    // Instance variables.

    /**
    Caches the value of getNdClass().
    */
    private NdClass ndClass;
    
    /**
    Caches the value of isSystem().
    */
    private Boolean system;

    /**
    Caches the text displayed in the resource tree.
    */
    private String name;

    /**
    Caches the id built from the unique locator of the wrapped object.
    */
    private String uniqueKey;
    
    /**
    Caches external interfaces of anonymous class objects.
    */
    private NdDevExternalInterfaceResource[] externalInterfaces;
    
    /**
    Guards against reentrant class resolution.
    */
    private boolean resolvingClass;

    /**
     * All public constructors funnel here. A null class, name or system flag is resolved lazily
     * from the proxy on first use.
     */
    private NdDevDynamicObjectResource(
        final NdDevResourceManager resourceManager,
        final NdObjectDevProxy entityProxy,
        final NdClass ndClass,
        final String name,
        final Boolean system,
        final NdDevRepositoryLocator uniqueID
        )
    {
        super(
            resourceManager,
            entityProxy
            );

        // A static object class must never be wrapped by this resource.
        NdBaseObject.advAssert(!(ndClass instanceof NdStaticObjectClass));

        this.ndClass = ndClass;
        this.name = name;
        this.system = system;
        // Without a locator the key stays null, and getId() builds it from the live proxy once a
        // session is connected.
        if (uniqueID != null)
        {
            this.uniqueKey = buildUniqueKey(uniqueID);
        }
    }

    /**
    Constructs a new dynamic object resource for the given proxy.
    */
    public NdDevDynamicObjectResource(
        final NdDevResourceManager resourceManager,
        final NdObjectDevProxy entityProxy
        )
    {
        this(
            resourceManager,
            entityProxy,
            null,   // ndClass
            null,   // name
            null,   // system
            null    // uniqueID
            );
    }

    /**
    Constructs a new dynamic object resource for the given proxy and class.
    */
    public NdDevDynamicObjectResource(
        final NdDevResourceManager resourceManager,
        final NdObjectDevProxy entityProxy,
        final NdClass ndClass
        )
    {
        this(
            resourceManager,
            entityProxy,
            ndClass,    // ndClass
            null,   // name
            null,   // system
            null    // uniqueID
            );
    }

    /**
    Constructs a new dynamic object resource based on an advisor remote
    value object.
    */
    public NdDevDynamicObjectResource(
        final NdDevResourceManager resourceManager,
        final NdRemoteAdvisorObjectValue ndValue
        )
    {
        this(
            resourceManager,
            ndValue.getObject(),
            ndValue.getNdClass(),   // ndClass
            ndValue.toString(),     // name
            Boolean.valueOf(ndValue.isSystem()),    // system
            ndValue.getUniqueID()   // uniqueID
            );
    }

    /**
    Discards any resources used by this object.
    */
    @Override
    public void dispose()
    {
        externalInterfaces = null;
        ndClass = null;
        name = null;
        system = null;
        uniqueKey = null;

        super.dispose();
    }

    private NdObjectDevProxy getWrappedProxy()
    {
        return (NdObjectDevProxy) getWrappedObject();
    }

    @Override
    protected void syncWrappedObjectName(
        NdTextContent content
        )
    {
        // Dynamic object names are read-only.
    }

    @Override
    protected void syncNameContent()
    {
        // The proxy's toString() is read once and cached, so later renames of the wrapped object
        // do not update the tree text.
        String name = this.name;
        if (name == null)
        {
            name = getWrappedProxy().toString();
            this.name = name;
        }

        setName(name);
    }

    @Override
    protected void syncWrappedObjectComment(
        NdTextContent content
        )
    {
        // Dynamic object comment cannot be modified.
    }

    @Override
    protected void syncCommentsContent()
    {
    }

    @Override
    protected void applyContent(
        NdTextContent content
        )
    {
    }

    @Override
    protected void loadTextContent()
    {
        // On first call this resolves and caches the class. getNdClass() relies on that side
        // effect.
        NdClass ndClass = this.ndClass;
        if (ndClass == null)
        {
            ndClass = getWrappedProxy().getNdClass();
            this.ndClass = ndClass;
        }

        String className = ndClass.getName();
        // Collection classes show their display name instead of the internal collection class
        // name.
        if (NdCollection.isCollectionName(className))
        {
            className = NdCollection.getCollectionDisplayName(className);
        }

        setContentString(className);
    }

    @Override
    protected void loadContent()
    {
    }

    @Override
    protected void applyTextContent(
        final NdTextContent content
        )
    {
    }

    /**
    Returns the class of the wrapped object, resolving it on first use.
    */
    public NdClass getNdClass()
    {
        // The flag stops loadTextContent() from recursing back into class resolution. Null is
        // returned while a resolution is in progress or when nothing is wrapped.
        if ((ndClass == null) && (getWrappedObject() != null) && !resolvingClass)
        {
            try
            {
                resolvingClass = true;
                loadTextContent();
            }
            finally
            {
                resolvingClass = false;
            }
        }

        return ndClass;
    }

    /**
    Frees the cached external interfaces along with the inherited cache.
    */
    @Override
    public void clearCache()
    {
        // Only the external interfaces are rebuilt after clearing. The class, name, system flag
        // and key stay cached.
        externalInterfaces = null;
        super.clearCache();
    }

    /**
    Returns the parent NdDevProjectResource to which this resource belongs.
    */
    @Override
    public NdDevProjectResource getProject()
    {
        return getResourceManager().getProjectResource();
    }

    @Override
    public boolean isModified()
    {
        return false;
    }

    @Override
    public boolean isUndoSupported(
        int manager
        )
    {
        return false;
    }

    public NdClass getObjectClass()
    {
        return getNdClass();
    }

    /**
    System objects, like those instance queries skip, stay out of the resource tree.
    */
    public boolean isHidden()
    {
        return isSystem();
    }

    /**
    Returns whether the wrapped object is a system object; the answer is cached.
    */
    public boolean isSystem()
    {
        // Null means not yet asked. The proxy is queried once and the answer is kept for the life
        // of the resource.
        Boolean system = this.system;
        if (system == null)
        {
            system = getWrappedProxy().isSystem() ? Boolean.TRUE : Boolean.FALSE;
            this.system = system;
        }

        return system.booleanValue();
    }

    /**
    Returns the wrapped proxy, or null if no session is connected.
    */
    @Override
    public Object lookupExecutionEntity()
    {
        // Cannot load entity if not connected.
        if (!getResourceManager().getBuilderContext().getSessions().isConnected())
        {
            // Callers (getId, loadResources, getExternalInterfaces) treat null as "not connected"
            // and skip proxy access.
            return null;
        }

        return getWrappedProxy();
    }

    private static String buildUniqueKey(
        final NdDevRepositoryLocator locator
        )
    {
        // The key is the locator's class name, a colon, then its default-key location, e.g.
        // "LocatorClass:abc".
        StringBuffer buf = new StringBuffer();
        buf.append(((Object) locator).getClass().getName());
        buf.append(':');
        buf.append(locator.locate(NdDevRepositoryLocator.DEFAULT_KEY));
        return buf.toString();
    }

    /**
    Returns the id of this object, built from the unique locator of
    the wrapped object when available.
    */
    @Override
    public String getId()
    {
        // Only a locator-based id is cached. The "<class name>:null" fallback is rebuilt on every
        // call, so a later connection yields the real id.
        String id = uniqueKey;
        if (id == null)
        {
            NdObjectDevProxy entityProxy = (NdObjectDevProxy) lookupExecutionEntity();
            if (entityProxy != null)
            {
                id = buildUniqueKey(entityProxy.getUniqueID());
                uniqueKey = id;
            }
            else
            {
                StringBuffer buf = new StringBuffer();
                buf.append(getClass().getName());
                buf.append(':');
                buf.append("null");
                id = buf.toString();
            }
        }

        return id;
    }

    @Override
    protected String getImageBaseName()
    {
        return "DynamicObject";
    }

    /**
    Returns true - this type of object cannot be modified.
    */
    @Override
    public boolean isReadOnly()
    {
        return true;
    }

    // UI components.

    /**
    Returns the default editor pane class name used to show this resource.
    */
    @Override
    public String getEditorClassName()
    {
        // The editor name is derived by appending "Editor" to the structured resource class name.
        return NdDevStructuredResource.class.getName() + "Editor";
    }

    /**
    Adds properties of anonymous class objects taken from their external interfaces.
    */
    @Override
    protected void loadResources()
    {
        // Properties are added only for anonymous classes while a session is connected. Inherited
        // resources load afterwards.
        NdObjectDevProxy entity = (NdObjectDevProxy) lookupExecutionEntity();
        if ((entity != null) && isAnonymousClass())
        {
            NdDevExternalInterfaceResource[] ndInterfaces = getExternalInterfaces();
            NdProperty[] ndProperties = entity.getAnonymousClassProperties();

            for (var i = 0; i < ndProperties.length; i += 1)
            {
                    // Skip the collection elements property.
                String nm = ndProperties[i].getName();
                if (!"$items".equals(nm))
                {
                    for (var j = 0; j < ndInterfaces.length; j += 1)
                    {
                        // Interfaces that were not found in the project are skipped.
                        if (ndInterfaces[j] != null)
                        {
                            NdDevPropertyResource ndProperty = (NdDevPropertyResource) ndInterfaces[j].getNamedResource(ndProperties[i].getName(), NdDevPropertyResource.class);
                            if (ndProperty != null)
                            {
                                // The interface's own property is cloned so it is not re-parented
                                // here. The first interface defining the name wins.
                                NdDevFeatureResource newProperty = (NdDevFeatureResource) ndProperty.clone();

                                    // Set inheritance flag.
                                newProperty.setInherited(true);

                                    // Propagate the synthetic flag.
                                ((NdDevResource) newProperty).setSynthetic(isSynthetic());

                                addResource((NdDevResource) newProperty);
                                break;
                            }
                        }
                    }
                }
            }
        }

        super.loadResources();
    }

    /**
    Returns true if this is an anonymous class object.
    */
    public boolean isAnonymousClass()
    {
        // A null class is not an instance of anything, so an unresolved class reports false.
        return (Object) getNdClass() instanceof AnonymousClassProvider;
    }

    /**
    Returns the external interfaces of the anonymous class
    of this object.
    */
    public NdDevExternalInterfaceResource[] getExternalInterfaces()
    {
        // The cache fills only when connected and anonymous. Otherwise null is returned and the
        // lookup is retried on the next call.
        if (externalInterfaces == null)
        {
            NdObjectDevProxy entity = (NdObjectDevProxy) lookupExecutionEntity();
            if ((entity != null) && isAnonymousClass())
            {
                NdDevProjectResource projectResource = getResourceManager().getProjectResource();
                NdClass[] ifaces = entity.getAnonymousInterfaces();
                externalInterfaces = new NdDevExternalInterfaceResource[ifaces.length];

                for (var i = 0; i < ifaces.length; i += 1)
                {
                    String ifaceName = ifaces[i].getName();
                    // Each entry is whatever the project lookup returns for that name. Callers
                    // must tolerate null entries.
                    externalInterfaces[i] = projectResource.findExternalInterfaceResource(ifaceName);
                }
            }
        }

        return externalInterfaces;
    }

}
