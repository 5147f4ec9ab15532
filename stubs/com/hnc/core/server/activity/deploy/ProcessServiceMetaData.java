/*
 * Stand-in for the process server of a business-process product whose deploy archives the MBPA
 * importer reads; the server can't be had. This plain stand-in reads the process descriptions it
 * finds in the archive: one META-INF/processes/NAME.properties entry a process, with in.ARG=TYPE,
 * out.ARG=TYPE and schema.TYPE=CLASS lines.
 */
package com.hnc.core.server.activity.deploy;

import java.util.Map;

/** The arguments of one process and the classes of its data types. */
public class ProcessServiceMetaData {
    private final Map inputArgs;
    private final Map outputArgs;
    private final Map dataObjectSchemaConfigs;

    ProcessServiceMetaData(Map inputArgs, Map outputArgs, Map dataObjectSchemaConfigs) {
        this.inputArgs = inputArgs;
        this.outputArgs = outputArgs;
        this.dataObjectSchemaConfigs = dataObjectSchemaConfigs;
    }

    /** Argument name to type name, in the archive's order. */
    public Map getInputArgs() { return inputArgs; }
    public Map getOutputArgs() { return outputArgs; }
    /** Type name to its DataObjectSchemaConfig. */
    public Map getDataObjectSchemaConfigs() { return dataObjectSchemaConfigs; }
}
