package com.quarilix.server.qdeployer;

public interface NdQDeployerConstants {
    String ACCESS_FILE = "access_file";

    String ACCESS_URL = "access_url";

    String DECTABLE_INVOKER_LABEL = "dectable_invoker_label";

    String DECTREE_INVOKER_LABEL = "dectree_invoker_label";

    String EVENT_POSTER_LABEL = "event_poster_label";

    String FILE_SEP = "file_sep";

    String FILE_SEP_CHAR = "file_sep_char";

    String FUNCTION_INVOKER_LABEL = "function_invoker_label";

    String NONE_CHOSEN = "none_chosen";

    String OBJECT_MAPPER_LABEL = "object_mapper_label";

    String RULEFLOW_FUNCTIONAL_INVOKER_LABEL = "ruleflow_functional_invoker_label";

    String RULESET_INVOKER_LABEL = "ruleset_invoker_label";

    String SCOREMODEL_INVOKER_LABEL = "scoremodel_invoker_label";
}
