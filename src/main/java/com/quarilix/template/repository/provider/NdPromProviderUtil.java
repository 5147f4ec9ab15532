package com.quarilix.template.repository.provider;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import com.quarilix.repository.base.NdRepositoryConnection;
import com.quarilix.repository.base.NdRepositoryException;
import com.quarilix.repository.file.NdFileRepositoryConnection;
import com.quarilix.template.repository.NdPromProject;
import com.quarilix.template.repository.properties.NdManagementPropertyDescriptor;

/**
 * Helpers of the value providers of projects.
 */
public final class NdPromProviderUtil
{
    private NdPromProviderUtil()
    {
    }

    /**
     * Expands the variables "${NAME}" of file paths. Initialized for a project, it knows
     * REPOSITORY_FOLDER (the folder of a file repository) and PROJECT_NAME; others are set.
     */
    public static class FilePathParser
    {
        public static final String REPOSITORY_FOLDER = "REPOSITORY_FOLDER";
        public static final String PROJECT_NAME = "PROJECT_NAME";

        private final Map<String, String> variables = new HashMap<String, String>();

        public void setVariable(String name, String value)
        {
            if (value == null)
                variables.remove(name);
            else
                variables.put(name, value);
        }

        public String getVariable(String name)
        {
            return variables.get(name);
        }

        /** @param force whether the project's variables replace ones already set */
        public void initialize(NdPromProject project, boolean force) throws NdRepositoryException
        {
            NdRepositoryConnection c = project.getRomConnectionContext().getRepositoryConnection();
            if (c instanceof NdFileRepositoryConnection && (force || !variables.containsKey(REPOSITORY_FOLDER)))
                variables.put(REPOSITORY_FOLDER, ((NdFileRepositoryConnection) c).getRootFolder().getAbsolutePath());
            if (force || !variables.containsKey(PROJECT_NAME))
            {
                try
                {
                    variables.put(PROJECT_NAME, project.getDisplayName());
                }
                catch (com.quarilix.template.repository.NdRomException e)
                {
                    variables.put(PROJECT_NAME, project.getStorageName());
                }
            }
        }

        /**
         * @param absolute whether a relative result is made absolute (from the working folder)
         * @throws NdRepositoryException when the path names a variable that is not set
         */
        public String expandPath(String path, boolean absolute) throws NdRepositoryException
        {
            if (path == null)
                return null;
            StringBuilder b = new StringBuilder();
            int pos = 0;
            for (int start; (start = path.indexOf("${", pos)) >= 0;)
            {
                int end = path.indexOf('}', start);
                if (end < 0)
                    break;
                String name = path.substring(start + 2, end);
                String value = variables.get(name);
                if (value == null)
                    throw new NdRepositoryException("The path variable " + name + " is not set");
                b.append(path, pos, start).append(value);
                pos = end + 1;
            }
            b.append(path.substring(pos));
            return absolute ? new File(b.toString()).getAbsolutePath() : b.toString();
        }
    }

    /** The kind of entity whose management properties a provider offers. */
    public static class TypeAssociation
    {
        private final String typeName;

        public TypeAssociation(String typeName)
        {
            this.typeName = typeName;
        }

        public String getTypeName()
        {
            return typeName;
        }
    }

    public static TypeAssociation getTypeAssociation(String typeName)
    {
        return new TypeAssociation(typeName);
    }

    /** @return the path of a management property, its levels separated by " > ". */
    public static String getFormattedDisplayNameForMP(NdManagementPropertyDescriptor descriptor)
    {
        return descriptor.getPath().replaceAll("^/+", "").replace("/", " > ");
    }
}
