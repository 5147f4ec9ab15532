package com.quarilix.server.qdeployer;

import java.io.File;

/** Names the quick deployers share: how a project is reached, the kinds of client context, the file separator. */
public interface NdQDeployerConstants {

    /** A project read from a file. */
    String ACCESS_FILE = "File";
    /** A project read from a URL. */
    String ACCESS_URL = "URL";

    String FILE_SEP = File.separator;
    char FILE_SEP_CHAR = File.separatorChar;

    /** The choice of nothing in a list of methods or functionals. */
    String NONE_CHOSEN = "<None>";

    String OBJECT_MAPPER_LABEL = "Object mapper";
    String EVENT_POSTER_LABEL = "Event poster";
    String FUNCTION_INVOKER_LABEL = "Function invoker";
    String RULEFLOW_FUNCTIONAL_INVOKER_LABEL = "Ruleflow invoker";
    String RULESET_INVOKER_LABEL = "Ruleset invoker";
    String DECTABLE_INVOKER_LABEL = "Decision table invoker";
    String DECTREE_INVOKER_LABEL = "Decision tree invoker";
    String SCOREMODEL_INVOKER_LABEL = "Score model invoker";
}
