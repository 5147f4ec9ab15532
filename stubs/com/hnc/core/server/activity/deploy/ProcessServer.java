/*
 * Stand-in for the process server of a business-process product whose deploy archives the MBPA
 * importer reads; the server can't be had. This plain stand-in reads the process descriptions it
 * finds in the archive: one META-INF/processes/NAME.properties entry a process, with in.ARG=TYPE,
 * out.ARG=TYPE and schema.TYPE=CLASS lines. An argument of an XML Schema built-in type whose name
 * is no Java type's (xsd:string, xsd:integer, xsd:decimal) is handed on as its Java type, as
 * XML-to-Java binding maps it; the date types (xsd:date, xsd:dateTime, xsd:time) as
 * java.util.Date, a class the function can make (new Date()).
 */
package com.hnc.core.server.activity.deploy;

import com.hnc.core.common.dataobject.config.DataObjectSchemaConfig;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.BufferedReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/** The processes of one deploy archive. */
public class ProcessServer {
    private static final String PREFIX = "META-INF/processes/";
    private static final String SUFFIX = ".properties";

    private final Map<String, ProcessServiceMetaData> processes = new LinkedHashMap<>();

    private ProcessServer() {}

    public static ProcessServer newInstance(String archiveName, DeploymentLogger logger)
            throws FileNotFoundException, InvalidDeployJarException {
        File file = new File(archiveName);
        if (!file.isFile())
            throw new FileNotFoundException(archiveName);
        ProcessServer server = new ProcessServer();
        try (ZipFile zip = new ZipFile(file)) {
            for (Enumeration<? extends ZipEntry> e = zip.entries(); e.hasMoreElements();) {
                ZipEntry entry = e.nextElement();
                String n = entry.getName();
                if (n.startsWith(PREFIX) && n.endsWith(SUFFIX) && !entry.isDirectory()) {
                    String name = n.substring(PREFIX.length(), n.length() - SUFFIX.length());
                    try (InputStream in = zip.getInputStream(entry)) {
                        server.processes.put(name, read(in));
                    }
                    if (logger != null)
                        logger.log("Read process " + name);
                }
            }
        } catch (IOException x) {
            throw new InvalidDeployJarException(archiveName, x);
        }
        return server;
    }

    /** Reads in.ARG=TYPE, out.ARG=TYPE and schema.TYPE=CLASS lines, keeping their order. */
    private static ProcessServiceMetaData read(InputStream in) throws IOException {
        Map inputs = new LinkedHashMap(), outputs = new LinkedHashMap(), schemas = new LinkedHashMap();
        BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
        for (String line; (line = r.readLine()) != null;) {
            line = line.trim();
            int eq = line.indexOf('=');
            if (line.isEmpty() || line.startsWith("#") || eq < 0)
                continue;
            String key = line.substring(0, eq).trim(), value = line.substring(eq + 1).trim();
            if (key.startsWith("in.")) inputs.put(key.substring(3), javaType(value));
            else if (key.startsWith("out.")) outputs.put(key.substring(4), javaType(value));
            else if (key.startsWith("schema.")) schemas.put(key.substring(7), new DataObjectSchemaConfig(value));
        }
        return new ProcessServiceMetaData(inputs, outputs, schemas);
    }

    /** The XML Schema built-in types whose names are no Java type's; xsd:int, xsd:double and the like name theirs. The date types are java.util.Date. */
    private static final Map<String, String> BUILT_IN_TYPES = Map.of("string", "java.lang.String",
            "integer", "java.math.BigInteger", "decimal", "java.math.BigDecimal",
            "date", "java.util.Date", "dateTime", "java.util.Date", "time", "java.util.Date");

    /** The type an argument is handed on as: a built-in of those by its Java class, any other as written. */
    private static String javaType(String type) {
        int colon = type.indexOf(':');
        String prefix = colon < 0 ? "" : type.substring(0, colon);
        String builtIn = prefix.equals("xsd") || prefix.equals("xs") ? BUILT_IN_TYPES.get(type.substring(colon + 1)) : null;
        return builtIn != null ? builtIn : type;
    }

    public List getProcessNames() { return new ArrayList(processes.keySet()); }

    public ProcessServiceMetaData getServiceMetaData(String processName) throws NoSuchProcessException {
        ProcessServiceMetaData meta = processes.get(processName);
        if (meta == null)
            throw new NoSuchProcessException(processName);
        return meta;
    }
}
