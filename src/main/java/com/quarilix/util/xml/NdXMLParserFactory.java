package com.quarilix.util.xml;

import com.quarilix.util.xpath.NdXPathException;

import java.io.IOException;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Parses XML documents into DOM trees for the XPath look-ups of the configuration files.
 */
public final class NdXMLParserFactory
{
    private NdXMLParserFactory()
    {
    }

    /**
     * @return the document read from the source
     * @throws NdXPathException when the source can't be read or isn't well-formed XML
     */
    public static Document getDOMDocument(InputSource source)
    {
        try
        {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            return factory.newDocumentBuilder().parse(source);
        }
        catch (ParserConfigurationException | SAXException | IOException e)
        {
            throw new NdXPathException("Cannot read the XML document: " + e.getMessage(), e);
        }
    }
}
