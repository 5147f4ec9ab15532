package com.quarilix.ide.extensions.pmml;

/**
 * Failure of a rule import or export.
 */
public class NdIdeRuleExchangerException extends Exception {
}
