package com.quarilix.objects.xml;

import com.quarilix.engines.rules.NdProjectAttributes;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

/**
 * Whether XML objects can be used: they are read and written through a DOM parser of the Java
 * platform. A project asks for XML support with its XML setting: 0 tries it, 1 requires it,
 * 2 turns it off.
 */
public final class XmlSupport
{
    public static final int TRY = 0;
    public static final int ENABLED = 1;
    public static final int DISABLED = 2;

    private XmlSupport()
    {
    }

    /** @return whether a DOM parser can be made on this platform */
    public static boolean isXmlSupported()
    {
        try
        {
            newDocumentBuilderFactory().newDocumentBuilder();
            return true;
        }
        catch (ParserConfigurationException | RuntimeException e)
        {
            return false;
        }
    }

    /**
     * @return whether the project uses XML objects: false when its setting turns them off, or when
     *         it only tries them and no DOM parser can be made
     * @throws ParserConfigurationException when the project requires XML objects and no DOM parser
     *         can be made
     */
    public static boolean isDomAvailable(NdProjectAttributes attributes) throws ParserConfigurationException
    {
        int request = attributes == null ? TRY : attributes.getXmlEnabledRequest();
        if (request == DISABLED)
            return false;
        try
        {
            newDocumentBuilderFactory().newDocumentBuilder();
            return true;
        }
        catch (ParserConfigurationException e)
        {
            if (request == ENABLED)
                throw e;
            return false;
        }
    }

    private static DocumentBuilderFactory newDocumentBuilderFactory()
    {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        return factory;
    }
}
