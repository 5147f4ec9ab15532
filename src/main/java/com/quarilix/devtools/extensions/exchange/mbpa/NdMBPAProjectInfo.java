/*
 * Reads a deployment archive into project information. The constructor opens the jar, parses its
 * manifest as properties and accepts the archive only when two manifest headers match configured
 * values. It then copies descriptive headers, such as the project and product names and the
 * default package name, from the manifest. Finally it asks a ProcessServer over the same archive
 * for every process and builds one NdMBPAProcessInfo per process. The mapping class and method
 * name fields are plain settable strings that start empty.
 */
package com.quarilix.devtools.extensions.exchange.mbpa;

import com.quarilix.util.NdJarLoader;
import com.quarilix.util.NdWrappedRuntimeException;
import com.hnc.core.common.NoSuchComponentException;
import com.hnc.core.server.activity.deploy.DeploymentLogger;
import com.hnc.core.server.activity.deploy.InvalidDeployJarException;
import com.hnc.core.server.activity.deploy.NoSuchProcessException;
import com.hnc.core.server.activity.deploy.ProcessServer;
import com.hnc.core.server.activity.deploy.ProcessServiceMetaData;

import java.io.EOFException;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.StringReader;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

public class NdMBPAProjectInfo
{
    private String inputClassName;
    private String outputClassName;
    private String additionalOutputClassName;
    private String projectClassName;
    private String returnClassName;
    private String projectMethodName;

    /**
     * Built with the platform separator, so the entry path differs between Windows and other
     * systems.
     */
    private static final String manifestPath = "META-INF" + File.separatorChar + "MANIFEST.MF";
    private static final String mbProjectNameKey = "MBProjectName";
    private static final String projectNameKey = "ProjectName";
    private static final String productNameKey = "ProductName";
    private static final String createdOnKey = "CreatedOn";
    private static final String createdByKey = "CreatedBy";
    private static final String defaultPackageNameKey = "ProjectDefaultPackageName";
    private static final String deployedFromOsKey = "DeployedFromOS";

    private static final String processConfigPath = "META-INF" + File.separatorChar +
        "config" + File.separatorChar + "ProcessConfig";
    private static final String xmlExtension = "xml";

    private NdJarLoader jarLoader;
    private Vector processes = new Vector();

    /**
     * A header field keeps this placeholder when the manifest lacks its key, or when the object
     * comes from the no-argument constructor.
     */
    private String projectName = "<unspecified>";
    private String productName = "<unspecified>";
    private String createdOn = "<unspecified>";
    private String createdBy = "<unspecified>";
    private String defaultPackageName = "<unspecified>";
    private String deployedFromOS = "<unspecified>";

    protected NdMBPAProjectInfo(String archiveName)
        throws IOException, EOFException, FileNotFoundException, NoSuchProcessException,
               InvalidDeployJarException, NoSuchComponentException
    {
        // initialize the whole mbpa mapping information
        setInputClassName("");
        setOutputClassName("");
        setAdditionalOutputClassName("");
        setProjectClassName("");
        setReturnClassName("");
        setProjectMethodName("");

        jarLoader = new NdJarLoader(archiveName);
        byte[] manifest = jarLoader.getEntryBytes(manifestPath);
        // The manifest bytes are decoded as UTF-8, the manifest encoding.
        String sManifest = new String(manifest, "UTF-8");

        Properties headers = new Properties();
        // Properties parsing accepts the manifest's Key: Value lines, since a colon is a key
        // separator for Properties.
        headers.load(new StringReader(sManifest));
        String specTitle = headers.getProperty(NdStrings.lookup("DefaultSpecTitleTag"));
        String specVendor = headers.getProperty(NdStrings.lookup("DefaultSpecVendorTag"));
        // Only archives whose title and vendor headers equal the configured values are read; any
        // other jar is rejected with an IOException before any process is read.
        if (NdStrings.lookup("DefaultSpecTitleValue").equals(specTitle) &&
            NdStrings.lookup("DefaultSpecVendorValue").equals(specVendor))
        {
            projectName = headers.getProperty(projectNameKey, projectName);
            productName = headers.getProperty(productNameKey, productName);
            createdOn = headers.getProperty(createdOnKey, createdOn);
            createdBy = headers.getProperty(createdByKey, createdBy);
            defaultPackageName = headers.getProperty(defaultPackageNameKey, defaultPackageName);
            deployedFromOS = headers.getProperty(deployedFromOsKey, deployedFromOS);

            try
            {
                // A ProcessServer built over the same archive supplies the metadata; one
                // NdMBPAProcessInfo is added per process name, in the order the list returns.
                ProcessServer server = ProcessServer.newInstance(archiveName, new DeploymentLogger());
                List processNames = server.getProcessNames();
                for (int i = 0; i < processNames.size(); i++)
                {
                    String processName = (String) processNames.get(i);
                    ProcessServiceMetaData processMeta = server.getServiceMetaData(processName);

                    Map inputs = processMeta.getInputArgs();
                    Map outputs = processMeta.getOutputArgs();
                    addProcess(new NdMBPAProcessInfo(processMeta, processName, inputs, outputs));
                }
            }
            catch (Throwable e)
            {
                // Any failure in this block, checked or not, leaves as NdWrappedRuntimeException,
                // so the declared checked exceptions never escape from here.
                throw new NdWrappedRuntimeException(e);
            }
        }
        else throw new IOException("NotAnMBPAArchive");
    }


    /**
     * Builds an empty project with no jar, no processes and placeholder header values.
     */
    protected NdMBPAProjectInfo()
    {
        // initialize the whole mbpa mapping information
        setInputClassName("");
        setOutputClassName("");
        setAdditionalOutputClassName("");
        setProjectClassName("");
        setReturnClassName("");
        setProjectMethodName("");
    }

    private void addProcess(NdMBPAProcessInfo process)
    {
        processes.addElement(process);
    }

    public NdMBPAProcessInfo[] getProcesses()
    {
        // Returns a fresh copy of the process list each call.
        NdMBPAProcessInfo[] pInfos = new NdMBPAProcessInfo[processes.size()];
        processes.copyInto(pInfos);
        return pInfos;
    }

    private String normalizePath(String path)
    {
        // Converts both kinds of slash to the platform separator: on Windows a/b becomes a\b, and
        // where the separator is a slash a\b becomes a/b; any other separator leaves the path
        // unchanged.
        String normalized = path;
        if (File.separatorChar == '\\')
        {
            normalized = path.replace('/', File.separatorChar);
        }
        else if (File.separatorChar == '/')
        {
            normalized = path.replace('\\', File.separatorChar);
        }
        return normalized;
    }

    protected String getProjectName()
    {
        return projectName;
    }

    protected String getProductName()
    {
        return productName;
    }

    protected String getCreatedOn()
    {
        return createdOn;
    }

    protected String getCreatedBy()
    {
        return createdBy;
    }

    protected String getDefaultPackageName()
    {
        return defaultPackageName;
    }

    protected String getDeployedFromOS()
    {
        return deployedFromOS;
    }

    public String getInputClassName()
    {
        return inputClassName;
    }

    public void setInputClassName(String inputClassName)
    {
        this.inputClassName = inputClassName;
    }

    public String getOutputClassName()
    {
        return outputClassName;
    }

    public void setOutputClassName(String outputClassName)
    {
        this.outputClassName = outputClassName;
    }

    public String getAdditionalOutputClassName()
    {
        return additionalOutputClassName;
    }

    public void setAdditionalOutputClassName(String additionalOutputClassName)
    {
        this.additionalOutputClassName = additionalOutputClassName;
    }

    public String getProjectClassName()
    {
        return projectClassName;
    }

    public void setProjectClassName(String projectClassName)
    {
        this.projectClassName = projectClassName;
    }

    public String getReturnClassName()
    {
        return returnClassName;
    }

    public void setReturnClassName(String returnClassName)
    {
        this.returnClassName = returnClassName;
    }

    public String getProjectMethodName()
    {
        return projectMethodName;
    }

    public void setProjectMethodName(String projectMethodName)
    {
        this.projectMethodName = projectMethodName;
    }
}
