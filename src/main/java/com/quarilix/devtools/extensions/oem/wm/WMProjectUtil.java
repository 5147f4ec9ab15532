/*
 * Helpers that read the current project from a builder context and turn its repository connection
 * and its rules functionals into text. Connection settings and a functional's entry point are each
 * built as an NdConfigItem and serialized by toXmlString, which renders a one-object dyn-obj model
 * as XML and cuts the text before the first line separator. Functionals are found by running the
 * repository's "entity" query. Their parameter and return types are spelled by the recursive
 * describeType, which both getFunctionalSignature and createEntryPointConfig rely on. The class
 * keeps no state between calls.
 */
package com.quarilix.devtools.extensions.oem.wm;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.iwb.NdDevProjectResource;
import com.quarilix.dynobj.NdDynObjModel;
import com.quarilix.dynobj.NdDynObjObject;
import com.quarilix.dynobj.xml.NdDynObjModelXMLFactory;
import com.quarilix.repository.base.NdRepositoryConnection;
import com.quarilix.repository.base.NdWorkspaceConnection;
import com.quarilix.repository.file.NdFileRepositoryConnection;
import com.quarilix.repository.jdbc.NdJdbcRepositoryConnection;
import com.quarilix.server.config.NdConfigItem;
import com.quarilix.server.deploy.rules.NdDeployRulesServiceEntryPointConfig;
import com.quarilix.server.deploy.rules.NdSrlInvocationFunctional;
import com.quarilix.server.innovator.NdInnovatorRepositoryAccessorFactory;
import com.quarilix.template.engine.NdTemplateException;
import com.quarilix.template.repository.NdPromProject;
import com.quarilix.template.repository.NdPromRulesProject;
import com.quarilix.template.repository.NdRomConnectionContext;
import com.quarilix.template.repository.NdRomException;
import com.quarilix.template.repository.objects.NdPromEntity;
import com.quarilix.template.repository.objects.bom.NdPromBomSupport;
import com.quarilix.template.repository.objects.rules.NdPromSrlArray;
import com.quarilix.template.repository.objects.rules.NdPromSrlAssociation;
import com.quarilix.template.repository.objects.rules.NdPromSrlFunctional;
import com.quarilix.template.repository.objects.rules.NdPromSrlGenericType;
import com.quarilix.template.repository.objects.rules.NdPromSrlParameter;
import com.quarilix.template.repository.objects.rules.NdPromSrlType;
import com.quarilix.template.repository.query.NdPromDefaultQueryContext;
import com.quarilix.template.repository.query.NdRomQuery;
import com.quarilix.template.repository.query.NdRomQueryManager;
import com.quarilix.template.repository.query.NdRomQueryResultSet;
import com.quarilix.util.NdSystemProperties;

import java.util.Vector;

public class WMProjectUtil {

    /**
     * describeType renders a simple type with this name as the empty string, which the signature
     * and entry point code read as "no return type".
     */
    private static final String VOID_TYPE_NAME = "void";
    /**
     * Used with ARRAY_PREFIX to spell arrays: a fixed array of dimension 3 over int reads "fixed
     * array of 3 int".
     */
    private static final String FIXED_PREFIX = "fixed ";
    private static final String ARRAY_PREFIX = "array of ";
    /**
     * Name of the repository query that getFunctionals looks up.
     */
    private static final String ENTITY_QUERY_NAME = "entity";
    /**
     * Class names set as the Java name of the legacy accessor factory, chosen by the repository
     * class of the workspace connection.
     */
    private static final String FILE_ACCESSOR_CLASS = "com.quarilix.server.innovator.NdInnovatorFileRepositoryAccessor";
    private static final String JNDI_ACCESSOR_CLASS = "com.quarilix.server.innovator.NdInnovatorJndiLdapRepositoryAccessor";
    private static final String JDBC_ACCESSOR_CLASS = "com.quarilix.server.innovator.NdInnovatorJdbcRepositoryAccessor";

    /**
     * Returns null when the project manager has no project resource; the other public methods
     * dereference the project without a check, so callers must test for null first.
     */
    public NdPromProject getPromProject(NdAdvisorBuilderContext context)
    {
        NdPromProject promProject= null;

        NdDevProjectResource projectResource = context.getProjectManager().getProjectResource();
        if(projectResource != null)
            promProject = projectResource.getPromProject();

        return promProject;
    }

    /**
     * Serializes a factory that carries the workspace connection itself, plus its encryption
     * settings when present.
     */
    public String getConnectionInformation(NdPromProject promProject)
    {
        return toXmlString(createAccessorFactory(promProject));
    }

    /**
     * Serializes a factory described by an accessor class name and positional arguments rather
     * than by the connection object.
     */
    public String getConnectionInformationLegacy(NdPromProject promProject)
    {
        return toXmlString(createLegacyAccessorFactory(promProject));
    }

    /**
     * The entity must be an NdPromSrlFunctional and the project an NdPromRulesProject, or a cast
     * fails with ClassCastException.
     */
    public String getFunctionalInformation(NdPromProject promProject, NdPromEntity entity)
            throws NdTemplateException, NdRomException
    {
        return toXmlString(createEntryPointConfig(promProject, (NdPromSrlFunctional) entity));
    }

    /**
     * Builds text such as "score(int, array of string) : int" for a functional named score; a void
     * return drops the " : " part, and a parameter with no type leaves an empty slot, as in "f(,
     * int)".
     */
    public String getFunctionalSignature(NdPromEntity entity)
            throws NdTemplateException
    {
        StringBuffer buf = new StringBuffer();

        buf.append(((NdPromSrlFunctional) entity).getName());
        buf.append('(');
        NdPromSrlParameter[] params = ((NdPromSrlFunctional) entity).getSrlParameters();
        for (int i = 0; i < params.length; i++) {
            if (i != 0) {
                buf.append(", ");
            }
            NdPromSrlGenericType srlGenericType = params[i].getSrlGenericType();
            if (srlGenericType != null) {
                String paramType = describeType(srlGenericType);
                if (paramType != null) {
                    buf.append(paramType);
                }
            }
        }

        buf.append(')');

        NdPromSrlGenericType srlGenericType = ((NdPromSrlFunctional) entity).
                getSrlGenericType();
        if (srlGenericType != null) {
            String retType = describeType(srlGenericType);
            // describeType never returns null, so only the empty string (void or unknown type)
            // needs excluding here.
            if (retType.length() > 0) {
                buf.append(" : ");
                buf.append(retType);
            }
        }

        return buf.toString();
    }

    /**
     * Returns an empty string, never null, for a null argument, a simple type with a null or void
     * name, or any subtype not handled below. Arrays and associations recurse into their element
     * or end types, so "association from A to B" or "array of array of int" come out of nested
     * calls.
     */
    private String describeType(NdPromSrlGenericType srlGenericType) throws
            NdTemplateException {
        StringBuffer buf = new StringBuffer();

        if (srlGenericType instanceof NdPromSrlType) {
            String name = ((NdPromSrlType) srlGenericType).getName();
            if (name != null) {
                if (!name.equals(VOID_TYPE_NAME)) {
                    buf.append(name);
                }
            }
        }
        else if (srlGenericType instanceof NdPromSrlArray) {
            NdPromSrlArray srlArray = (NdPromSrlArray) srlGenericType;
            if (srlArray.getFixed()) {
                buf.append(FIXED_PREFIX);
            }
            buf.append(ARRAY_PREFIX);
            // A dimension of zero or less omits the number, giving "array of int".
            int dimension = srlArray.getDimension();
            if (dimension > 0) {
                buf.append(Integer.toString(dimension));
                buf.append(' ');
            }
            buf.append(describeType(srlArray.getSrlGenericType()));
        }
        else if (srlGenericType instanceof NdPromSrlAssociation) {
            NdPromSrlAssociation srlAssociation = (NdPromSrlAssociation)
                    srlGenericType;
            buf.append("association from ");
            buf.append(describeType(srlAssociation.getSrlAssociationFrom().
                    getSrlGenericType()));
            buf.append(" to ");
            buf.append(describeType(
                    srlAssociation.getSrlAssociationTo().getSrlGenericType()));
        }

        return buf.toString();
    }

    /**
     * Runs the "entity" query with two one-element Integer arrays as its parameters and copies
     * each result object, in result order, into an array of entities; no results give an empty
     * array.
     */
    public NdPromEntity[] getFunctionals(NdPromProject promProject)
            throws NdTemplateException
    {
        try {
            NdRomQueryManager queryMngr = promProject.
                    getRomConnectionContext().getQueryManager();
            NdRomQuery rc = queryMngr.lookupQuery(ENTITY_QUERY_NAME);
            Object[] parameters = {
                                  new Integer[] {new Integer(12)},
                                  new Integer[] {new Integer(16)}
            };

            NdRomQueryResultSet resultSet = rc.execute(new NdPromDefaultQueryContext(
                    queryMngr, parameters, promProject)).getResultSet();

            //load the list of functionals
            int length = resultSet.getResults().length;
            NdPromEntity [] entities = new NdPromEntity[length];
            for(int i = 0; i < length; i++)
                entities[i] = (NdPromEntity) resultSet.getResults()[i].getResultObject();

            return entities;
        }
        catch (NdRomException ex) {
            // Wrapping keeps NdRomException out of this method's signature; callers handle only
            // NdTemplateException.
            throw new NdTemplateException(ex);
        }
    }

    /**
     * Chooses between two argument layouts by comparing the repository class name of the workspace
     * connection; any other class name leaves both the Java name and the arguments null on the
     * factory.
     */
    private NdInnovatorRepositoryAccessorFactory createLegacyAccessorFactory(
            NdPromProject promProject) {
        NdRepositoryConnection connection = promProject.
                getRomConnectionContext().getRepositoryConnection();
        String repositoryClassNameStr = ( (NdWorkspaceConnection) connection).
                getRepositoryClassName();

        NdInnovatorRepositoryAccessorFactory factory = new
                NdInnovatorRepositoryAccessorFactory();

        Object [] accessMethodArg = null;
        String accessorName = null;
        if (repositoryClassNameStr.equals("com.quarilix.repository.file.NdFileRepository")) {
            // The file layout has a variable length: three fixed entries, then user and password
            // only when each is non-empty. With user "u" and no password it holds four entries;
            // with no user and password "p" it also holds four, with "p" in the slot a user would
            // take.
            Vector vectorArgsList = new Vector();
            vectorArgsList.addElement("AccessorName");
            vectorArgsList.addElement("com.quarilix.repository.file.NdFileRepository");
            vectorArgsList.addElement( ( (NdFileRepositoryConnection) connection).
                                      getRepositoryFolder());
            String user = connection.getUser();
            String password = connection.getPassword();
            if (user != null && user.length() > 0) {
                vectorArgsList.addElement(user);
            }
            if (password != null && password.length() > 0) {
                vectorArgsList.addElement(password);
            }

            accessMethodArg = new Object[vectorArgsList.size()];
            vectorArgsList.copyInto(accessMethodArg);
            accessorName = FILE_ACCESSOR_CLASS;
        }
        else if (repositoryClassNameStr.equals("com.quarilix.repository.jdbc.NdJdbcRepository")) {
            NdJdbcRepositoryConnection jdbcConnection = (
                    NdJdbcRepositoryConnection) connection;
            // The JDBC layout always has eight positions, read by position, so the order of these
            // assignments must not change; values other than the password may stay null.
            accessMethodArg = new Object[8];
            accessMethodArg[0] = "com.quarilix.repository.jdbc.NdJdbcRepository";
            accessMethodArg[1] = jdbcConnection.
                    getJdbcDriver();
            accessMethodArg[2] = jdbcConnection.getJdbcUrl();
            accessMethodArg[3] = jdbcConnection.
                    getUser();
            accessMethodArg[4] = jdbcConnection.
                    getPassword();
            if (accessMethodArg[4] == null) {
                accessMethodArg[4] = new String(); // use an empty password instead of null
            }
            accessMethodArg[5] = jdbcConnection.
                    getJdbcAccessor();
            accessMethodArg[6] = jdbcConnection.getJdbcTable();
            accessMethodArg[7] = jdbcConnection.
                    getRepositoryName();

            accessorName = JDBC_ACCESSOR_CLASS;
        }

        factory.setJavaName(accessorName);
        factory.setJavaMethodArg(accessMethodArg);

        return factory;

    }

    /**
     * Only the workspace connection and, when the repository config defines one, its encryption
     * manager config are set; otherwise the factory keeps its own default for that setting.
     */
    private NdInnovatorRepositoryAccessorFactory createAccessorFactory(
            NdPromProject promProject) {
        NdRomConnectionContext context = promProject.getRomConnectionContext();
        NdRepositoryConnection connection = context.getRepositoryConnection();

        NdInnovatorRepositoryAccessorFactory factory = new
                NdInnovatorRepositoryAccessorFactory();

        factory.setWorkspaceConnection((NdWorkspaceConnection) connection);

        //set the repository encryption manager here
        if(context.getWorkspace().
		   getRepositoryConfig().getRepositoryEncryptionManagerConfig() != null)
		{
			factory.setRepositoryEncryptionManagerConfig(
				context.getWorkspace().
				getRepositoryConfig().
				getRepositoryEncryptionManagerConfig());
		}

        return factory;
    }

    /**
     * Entry point id and SRL name both take the functional's name. Each parameter type is spelled
     * by describeType, looked up as a type descriptor in the project's BOM support and stored as
     * that descriptor's external type name.
     */
    private NdDeployRulesServiceEntryPointConfig createEntryPointConfig(
            NdPromProject promProject, NdPromSrlFunctional functional) throws
            NdTemplateException, NdRomException {
        NdDeployRulesServiceEntryPointConfig entryPointConfig = new
                NdDeployRulesServiceEntryPointConfig();

        String name = functional.getName();
        entryPointConfig.setEntryPointId(name);
        NdSrlInvocationFunctional srlInvocationFunction = new
                NdSrlInvocationFunctional();
        entryPointConfig.setSrlInvocationFunctional(srlInvocationFunction);
        srlInvocationFunction.setSrlName(name);

        NdPromSrlParameter[] params = functional.getSrlParameters();
        String[] paramList = new String[params.length];
        NdPromRulesProject promRulesProject = (NdPromRulesProject) promProject;
        NdPromBomSupport bomSupport = promRulesProject.getBomSupport();
        for (int i = 0; i < params.length; i++) {
            NdPromSrlGenericType srlGenericType = params[i].getSrlGenericType();
            // A parameter with no type leaves its slot null, so the argument list keeps one entry
            // per parameter in order.
            if (srlGenericType != null) {
                paramList[i] = bomSupport.getExternalTypeName(bomSupport.
                        getTypeDescriptor(describeType(srlGenericType)));
            }
        }
        srlInvocationFunction.setSrlArgumentType(paramList);

        String retType = describeType(functional.getSrlGenericType());
        // A void or unrecognised return type gives an empty string, so no return type is set on
        // the invocation.
        if (retType.length() > 0) {
            srlInvocationFunction.setSrlReturnType(bomSupport.getExternalTypeName(
                    bomSupport.getTypeDescriptor(retType)));
        }

        return entryPointConfig;

    }

    /**
     * Wraps the single config object in a new model and serializes it; the null second argument is
     * passed straight to the XML factory.
     */
    private String toXmlString(NdConfigItem configItem) {
        String xmlAccessor = null;

        NdDynObjObject dynObjObject = configItem.writeResource();
        NdDynObjModelXMLFactory xmlFactory = NdDynObjModelXMLFactory.
                getDefaultFactory();
        NdDynObjModel dynObjModel = new NdDynObjModel();
        dynObjModel.addDynObjObject(dynObjObject);
        xmlAccessor = xmlFactory.newXMLDocumentFromDynObjectModel(dynObjModel,
                null);

        // The separator is read from the line.separator property, so text whose lines end
        // differently is returned whole; when it is found the result still begins with the
        // separator, since substring keeps it.
        int indexLs = xmlAccessor.indexOf( NdSystemProperties.
                                          getSystemProperty("line.separator"));
        // drop everything before the first line separator
        if (indexLs != -1) {
            return xmlAccessor.substring(indexLs);
        }
        else {
            return xmlAccessor;
        }
    }

    /**
     * False when there is no project resource; otherwise true if the project resource is modified
     * or the context reports at least one modified resource.
     */
    public boolean isProjectModified(NdAdvisorBuilderContext context)
    {
        boolean isModified = false;

        NdDevProjectResource res = context.getProjectManager().getProjectResource();
        if(res != null)
        {
            isModified = res.isModified() || (context.getResources().getModifiedCount() > 0);
        }

        return isModified;
    }

    /**
     * Saves whenever a project resource exists, without consulting isProjectModified; with no
     * project it does nothing.
     */
    public void saveModifiedProject(NdAdvisorBuilderContext builderContext)
    {
        if(builderContext.getProjectManager().getProjectResource() != null)
            builderContext.getProjectManager().saveProject();
    }

}
