package com.quarilix.util.hmi;

/**
 * The fixed texts of the HMI protocol, by which the editors in a browser call the model objects
 * on the server over HTTP.
 */
public interface NdHmiConstants
{
    /** The reply of a call that failed. */
    String HMI_FAILURE = "__HMI_F";

    /** The reply when the HTTP session of the client has expired. */
    String HMI_HTTP_SESSION_EXPIRED = "__HMI_HTTP_SESSION_EXPIRED";

    /** Starts a reply that carries an exception: "__HMI_E:" class name ":" message. */
    String HMI_EXCEPTION_PREFIX = "__HMI_E:";

    /** Request parameters of a call. */
    String HMI_PARAM_CLIENT = "hmiClient";
    String HMI_PARAM_METHOD = "hmiMethod";
    String HMI_PARAM_ARG_TYPES = "hmiArgTypes";
    String HMI_PARAM_ARG_VALUES = "hmiArgValues";
}
