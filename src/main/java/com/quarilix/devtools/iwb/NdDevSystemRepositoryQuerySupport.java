/*
 * Supplies the repository type identifiers that can be offered and a fixed English label for each.
 * The identifiers are localized texts read once when the class loads, and the label table is keyed
 * by those texts. Which types appear depends on two switches: the MongoDB types need MongoDB
 * support enabled, and the Subversion type appears only while .NET support is disabled. Each list
 * method builds a new array in a fixed order on every call.
 */
package com.quarilix.devtools.iwb;

import com.quarilix.objects.dotnet.NdDotNETLib;
import com.quarilix.util.NdSystemProperties;

import java.util.Hashtable;
import java.util.Vector;

public class NdDevSystemRepositoryQuerySupport
{
    /**
     * These resolved texts are both the values returned by the list methods and the keys of the
     * label table, so a label lookup must pass the exact text one of those methods returned.
     */
    private static final String fileNoVersioning = NdStrings.getString( "FileNoVersioning" );
    private static final String fileWithAuthorizationManager = NdStrings.getString( "FileWithAuthorizationManager" );
    private static final String fileWithAuthentication = NdStrings.getString( "FileWithAuthentication" );
    private static final String fileBvsPrivateWorkspace = NdStrings.getString( "FileBvsPrivateWorkspace" );
    private static final String fileBvsSharedWorkspace = NdStrings.getString( "FileBvsSharedWorkspace" );
    private static final String fileSvnVersioning = NdStrings.getString( "FileSvnVersioning" );
    private static final String jdbcBvsPrivateWorkspace = NdStrings.getString( "JDBCBvsPrivateWorkspace" );
    private static final String mongoDBBvsPrivateWorkspace = NdStrings.getString( "MongoDBBvsPrivateWorkspace" );
    private static final String mongoDBBvsPrivateLocalFileWorkspace = NdStrings.getString( "MongoDBBvsPrivateLocalFileWorkspace" );

    private static final Hashtable repositoryTypeLabels;
    static
    {
        repositoryTypeLabels = new Hashtable();
        repositoryTypeLabels.put( fileNoVersioning, "File Repository (no versioning)" );
        repositoryTypeLabels.put( fileWithAuthorizationManager, "File Repository (with Authorization manager)" );
        repositoryTypeLabels.put( fileWithAuthentication, "File Repository (with Authentication)" );
        repositoryTypeLabels.put( fileBvsPrivateWorkspace, "File Repository (BVS private workspace)" );
        repositoryTypeLabels.put( fileBvsSharedWorkspace, "File Repository (BVS shared workspace)" );
        repositoryTypeLabels.put( jdbcBvsPrivateWorkspace, "Database Repository (BVS private workspace)" );
        // The switches are read here only once, at class initialization, so the table does not
        // follow later changes, while the list methods check them again on every call.
        if( NdSystemProperties.isMongoDBSupportEnabled() )
        {
            repositoryTypeLabels.put( mongoDBBvsPrivateWorkspace, "MongoDB Repository (BVS private workspace)" );
            repositoryTypeLabels.put( mongoDBBvsPrivateLocalFileWorkspace, "MongoDB Repository (BVS private local file workspace)" );
        }
        
        if( ! NdDotNETLib.isDotNETSupportEnabled() )
        {
            repositoryTypeLabels.put( fileSvnVersioning, "File Repository (Subversion versioning)" );
        }
    }
    
    /**
     * Returns null for a type that is not in the table, such as the Subversion type when .NET
     * support was enabled at class load.
     */
    public static String getRepositoryTypeLabel( String repositoryType )
    {
        return ( String )repositoryTypeLabels.get( repositoryType );
    }
    
    /**
     * Order: five file types, then Subversion, JDBC and the two MongoDB types where enabled; with
     * both switches off this gives seven entries, the sixth being Subversion.
     */
    public String[] getRepositoryTypes()
    {
        Vector theTypes = new Vector();
        theTypes.addElement( fileNoVersioning );
        theTypes.addElement( fileWithAuthentication );
        theTypes.addElement( fileWithAuthorizationManager );
        theTypes.addElement( fileBvsPrivateWorkspace );
        theTypes.addElement( fileBvsSharedWorkspace );
        if( ! NdDotNETLib.isDotNETSupportEnabled() )
        {
            theTypes.addElement( fileSvnVersioning );
        }
        theTypes.addElement( jdbcBvsPrivateWorkspace );
        if( NdSystemProperties.isMongoDBSupportEnabled() )
        {
            theTypes.addElement( mongoDBBvsPrivateWorkspace );
            theTypes.addElement( mongoDBBvsPrivateLocalFileWorkspace );
        }
        String types[] = new String[ theTypes.size() ];
        theTypes.copyInto( types );
        return types;
    }

    /**
     * A subset of getRepositoryTypes holding only the workspace-style types; with both switches on
     * it gives four entries: file private workspace, JDBC and the two MongoDB types.
     */
    public String[] getPrivateWorkspaceTypes()
    {
        Vector theTypes = new Vector();
        theTypes.addElement( fileBvsPrivateWorkspace );
        if( ! NdDotNETLib.isDotNETSupportEnabled() )
        {
            theTypes.addElement( fileSvnVersioning );
        }
        theTypes.addElement( jdbcBvsPrivateWorkspace );
        if( NdSystemProperties.isMongoDBSupportEnabled() )
        {
            theTypes.addElement( mongoDBBvsPrivateWorkspace );
            theTypes.addElement( mongoDBBvsPrivateLocalFileWorkspace );
        }
        String types[] = new String[ theTypes.size() ];
        theTypes.copyInto( types );
        return types;
    }
    
    /**
     * Always one fixed category.
     */
    public String[] getConfigurationCategories()
    {
        return new String[] {
            "Repository Configuration"
        };
    }
    
}
