package com.quarilix.util.xpath;

/**
 * Names the builders of XPath expressions.
 */
public final class NdXPathExpressionBuilderFactory
{
    /**
     * The name of the builder that uses the XPath of the Java platform (javax.xml.xpath).
     */
    public static final String JAVA_XPATH_NAME = "JavaXPathExpression";

    private NdXPathExpressionBuilderFactory()
    {
    }

    public static String getDefaultJavaXPathName()
    {
        return JAVA_XPATH_NAME;
    }
}
