/*
 * Stand-in for the strategy-graph library that the decision-graph editor, its importers and
 * exporters use; it can't be had. Written from the callers.
 */
package com.fairisaac.strategy.impl.loader.fsml;

import com.fairisaac.strategy.api.exception.DictionaryModificationException;
import com.fairisaac.strategy.api.graph.AttributeMap;
import com.fairisaac.strategy.api.graph.CategoricalDecisionKey;
import com.fairisaac.strategy.api.graph.DecisionCondition;
import com.fairisaac.strategy.api.graph.DecisionGraphState;
import com.fairisaac.strategy.api.graph.DecisionKey;
import com.fairisaac.strategy.api.graph.DecisionNode;
import com.fairisaac.strategy.api.graph.EditableDataDictionary;
import com.fairisaac.strategy.api.graph.NumericalDecisionKey;
import com.fairisaac.strategy.api.utils.DecisionGraphUtil;
import com.fairisaac.strategy.impl.DefaultEditableWorkspace;
import com.fairisaac.strategy.impl.graph.AbstractDecisionKey;
import com.fairisaac.strategy.impl.graph.DAG;
import com.fairisaac.strategy.impl.graph.DefaultDecisionNode;
import com.fairisaac.strategy.impl.graph.DefaultDecisionResult;
import com.fairisaac.strategy.impl.graph.DefaultEditableCategoricalKey;
import com.fairisaac.strategy.impl.graph.DefaultEditableNumericalKey;
import com.fairisaac.strategy.impl.graph.DefaultEditableTriadKey;
import com.fairisaac.strategy.utils.TriadVariableRange;
import com.fairisaac.strategy.utils.VariableRange;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/**
 * Writes a workspace as FSML and reads it back. FSML here is a plain XML form of the workspace:
 * <pre>
 * &lt;fsml version="1"&gt;
 *   &lt;header defaults="false"&gt;&lt;info section name value/&gt;...&lt;property name value/&gt;...&lt;/header&gt;
 *   &lt;dictionary&gt;
 *     &lt;key kind="categorical|result|numerical|coded" name description [original]&gt;
 *       &lt;attribute name type value/&gt;... &lt;range .../&gt; &lt;category name&gt;&lt;attribute/&gt;...&lt;/category&gt;...
 *     &lt;/key&gt;...
 *   &lt;/dictionary&gt;
 *   &lt;graph name representation ordering&gt;
 *     &lt;level key/&gt;... &lt;preferred key/&gt;...
 *     &lt;node id [key] [result]&gt;&lt;value&gt;category&lt;/value&gt;... or &lt;range min max minInclusive maxInclusive/&gt;...&lt;/node&gt;...
 *     &lt;edge parent child/&gt;...
 *   &lt;/graph&gt;
 * &lt;/fsml&gt;
 * </pre>
 * Nodes are numbered as in the workspace's DAG, the root being 0. A duplicate key names its
 * original and shares its values. Attribute values of other types than string, integer, long,
 * double and boolean are written as text; annotations aren't written.
 */
public final class FSMLCodec
{
    private FSMLCodec()
    {
    }

    public static void save(DefaultEditableWorkspace workspace, String graphName, DecisionGraphState state,
                            OutputStream out, int indent) throws IOException
    {
        Document doc = newBuilder().newDocument();
        Element root = doc.createElement("fsml");
        root.setAttribute("version", "1");
        doc.appendChild(root);

        Object head = workspace.getHeader();
        if (head instanceof FSMLHead)
        {
            FSMLHead header = (FSMLHead)head;
            header.applyDefaults();
            Element headEl = child(root, "header");
            headEl.setAttribute("defaults", String.valueOf(header.isDefaultHeaderInfo()));
            for (Map.Entry<String,Map<String,String>> section : header.getInfoProperties().entrySet())
            {
                for (Map.Entry<String,String> entry : section.getValue().entrySet())
                {
                    Element info = child(headEl, "info");
                    info.setAttribute("section", section.getKey());
                    info.setAttribute("name", entry.getKey());
                    setOptional(info, "value", entry.getValue());
                }
            }
            for (Map.Entry<String,String> entry : header.getProperties().entrySet())
            {
                Element property = child(headEl, "property");
                property.setAttribute("name", entry.getKey());
                setOptional(property, "value", entry.getValue());
            }
        }

        Element dictEl = child(root, "dictionary");
        for (DecisionKey key : workspace.getDataDictionary().getDecisionKeys())
        {
            writeKey(dictEl, key);
        }

        Element graphEl = child(root, "graph");
        graphEl.setAttribute("name", graphName);
        if (state != null)
        {
            graphEl.setAttribute("representation", state.getRepresentation().name());
            graphEl.setAttribute("ordering", state.getOrdering().getOrderingType().name());
        }
        for (String level : workspace.getLevels())
        {
            child(graphEl, "level").setAttribute("key", level);
        }
        for (String preferred : workspace.getPreferredOrdering())
        {
            child(graphEl, "preferred").setAttribute("key", preferred);
        }
        DAG dag = workspace.getDAG();
        List<DecisionNode> nodes = dag.getNodes();
        for (DecisionNode node : nodes)
        {
            writeNode(graphEl, dag, node);
        }
        // In the order the links were made, so each node's children and parents keep their order.
        for (DecisionNode[] link : dag.getLinks())
        {
            Element edge = child(graphEl, "edge");
            edge.setAttribute("parent", String.valueOf(dag.getEntry(link[0]).nodeIndex));
            edge.setAttribute("child", String.valueOf(dag.getEntry(link[1]).nodeIndex));
        }

        try
        {
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
            if (indent > 0)
            {
                transformer.setOutputProperty(OutputKeys.INDENT, "yes");
                transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", String.valueOf(indent));
            }
            transformer.transform(new DOMSource(doc), new StreamResult(out));
        }
        catch (TransformerException ex)
        {
            throw new IOException("The FSML could not be written", ex);
        }
        out.flush();
    }

    private static void writeKey(Element dictEl, DecisionKey key)
    {
        Element keyEl = child(dictEl, "key");
        String kind = key.isTriadVariable() ? "coded" : key.isResultKey() ? "result"
            : key.isVariableCategorical() ? "categorical" : "numerical";
        keyEl.setAttribute("kind", kind);
        keyEl.setAttribute("name", key.getName());
        setOptional(keyEl, "description", key.getDescription());
        if (key.isDuplicate())
        {
            // A duplicate shares its original's values and attributes.
            keyEl.setAttribute("original", key.getOriginalKey().getName());
            return;
        }
        writeAttributes(keyEl, key.getAttributeMap());
        if (key.isVariableCategorical())
        {
            CategoricalDecisionKey cat = (CategoricalDecisionKey)key;
            for (String category : cat.getAllUniqueCategoryNames())
            {
                Element catEl = child(keyEl, "category");
                catEl.setAttribute("name", category);
                writeAttributes(catEl, cat.getAttributeMap(category));
            }
        }
        else
        {
            writeRange(keyEl, ((NumericalDecisionKey)key).getBoundingRange());
        }
    }

    private static void writeNode(Element graphEl, DAG dag, DecisionNode node)
    {
        Element nodeEl = child(graphEl, "node");
        nodeEl.setAttribute("id", String.valueOf(dag.getEntry(node).nodeIndex));
        DecisionKey key = node.getDecisionKey();
        if (key == null)
        {
            return;
        }
        nodeEl.setAttribute("key", key.getName());
        if (node.getDecisionResult() != null)
        {
            nodeEl.setAttribute("result", node.getDecisionResult().getName());
            return;
        }
        for (Object value : node.getDecisionCondition().getValues())
        {
            if (value instanceof VariableRange)
            {
                writeRange(nodeEl, (VariableRange)value);
            }
            else
            {
                child(nodeEl, "value").setTextContent(String.valueOf(value));
            }
        }
    }

    private static void writeRange(Element parent, VariableRange range)
    {
        Element rangeEl = child(parent, "range");
        if (range instanceof TriadVariableRange)
        {
            rangeEl.setAttribute("minText", ((TriadVariableRange)range).getMinTriadValue());
            setOptional(rangeEl, "maxText", ((TriadVariableRange)range).getMaxTriadValue());
        }
        else
        {
            rangeEl.setAttribute("min", Double.toString(range.getMinValue()));
            rangeEl.setAttribute("max", Double.toString(range.getMaxValue()));
        }
        rangeEl.setAttribute("minInclusive", String.valueOf(range.isMinInclusive()));
        rangeEl.setAttribute("maxInclusive", String.valueOf(range.isMaxInclusive()));
    }

    private static void writeAttributes(Element parent, AttributeMap map)
    {
        for (Map.Entry<String,Object> entry : map.asMap().entrySet())
        {
            Object value = entry.getValue();
            if (value == null)
            {
                continue;
            }
            Element attr = child(parent, "attribute");
            attr.setAttribute("name", entry.getKey());
            String type = value instanceof Integer ? "integer" : value instanceof Long ? "long"
                : value instanceof Double ? "double" : value instanceof Boolean ? "boolean" : "string";
            attr.setAttribute("type", type);
            attr.setAttribute("value", value.toString());
        }
    }

    /**
     * Reads a workspace that save wrote.
     * @param graphName the name the workspace gets when the file names none
     */
    public static DefaultEditableWorkspace load(InputStream in, String graphName) throws IOException
    {
        Document doc;
        try
        {
            doc = newBuilder().parse(in);
        }
        catch (SAXException ex)
        {
            throw new IOException("The FSML could not be read: " + ex.getMessage(), ex);
        }
        Element root = doc.getDocumentElement();
        if (!"fsml".equals(root.getTagName()))
        {
            throw new IOException("Not an FSML file: it starts with <" + root.getTagName() + ">");
        }
        Element graphEl = first(root, "graph");
        String name = graphEl != null && graphEl.hasAttribute("name") ? graphEl.getAttribute("name") : graphName;
        DefaultEditableWorkspace workspace = new DefaultEditableWorkspace(name, null);

        Element headEl = first(root, "header");
        if (headEl != null)
        {
            FSMLHead header = new FSMLHead();
            header.setDefaultHeaderInfo(Boolean.parseBoolean(headEl.getAttribute("defaults")));
            for (Element info : children(headEl, "info"))
            {
                header.setInfoProperty(info.getAttribute("section"), info.getAttribute("name"), optional(info, "value"));
            }
            for (Element property : children(headEl, "property"))
            {
                header.setProperty(property.getAttribute("name"), optional(property, "value"));
            }
            workspace.attachHeader(header);
        }

        try
        {
            EditableDataDictionary dictionary = (EditableDataDictionary)workspace.getDataDictionary();
            Element dictEl = first(root, "dictionary");
            for (Element keyEl : dictEl == null ? new ArrayList<Element>() : children(dictEl, "key"))
            {
                dictionary.addDecisionKey(readKey(keyEl, dictionary));
            }
            if (graphEl != null)
            {
                readGraph(graphEl, workspace);
            }
        }
        catch (DictionaryModificationException | RuntimeException ex)
        {
            throw new IOException("The FSML could not be read: " + ex.getMessage(), ex);
        }
        workspace.markInitialState();
        return workspace;
    }

    private static DecisionKey readKey(Element keyEl, EditableDataDictionary dictionary) throws IOException
    {
        String kind = keyEl.getAttribute("kind");
        String name = keyEl.getAttribute("name");
        String description = optional(keyEl, "description");
        if (keyEl.hasAttribute("original"))
        {
            DecisionKey original = dictionary.getDecisionKey(keyEl.getAttribute("original"));
            int n = DecisionGraphUtil.duplicateNumber(name);
            if (original == null || n == 0)
            {
                throw new IOException("The duplicate key " + name + " has no original");
            }
            return ((AbstractDecisionKey)original).duplicate(n);
        }
        AbstractDecisionKey key;
        if ("categorical".equals(kind) || "result".equals(kind))
        {
            List<String> categories = new ArrayList<String>();
            for (Element catEl : children(keyEl, "category"))
            {
                categories.add(catEl.getAttribute("name"));
            }
            DefaultEditableCategoricalKey cat =
                new DefaultEditableCategoricalKey(name, description, categories, "result".equals(kind));
            for (Element catEl : children(keyEl, "category"))
            {
                readAttributes(catEl, cat.getAttributeMap(catEl.getAttribute("name")));
            }
            key = cat;
        }
        else if ("coded".equals(kind))
        {
            key = new DefaultEditableTriadKey(name, description, (TriadVariableRange)readRange(first(keyEl, "range")));
        }
        else if ("numerical".equals(kind))
        {
            key = new DefaultEditableNumericalKey(name, description, readRange(first(keyEl, "range")));
        }
        else
        {
            throw new IOException("The key " + name + " is of an unknown kind: " + kind);
        }
        readAttributes(keyEl, key.getAttributeMap());
        return key;
    }

    private static void readGraph(Element graphEl, DefaultEditableWorkspace workspace) throws IOException
    {
        List<String> levels = new ArrayList<String>();
        for (Element level : children(graphEl, "level"))
        {
            levels.add(level.getAttribute("key"));
        }
        workspace.setLevels(levels);
        List<String> preferred = new ArrayList<String>();
        for (Element each : children(graphEl, "preferred"))
        {
            preferred.add(each.getAttribute("key"));
        }
        workspace.setPreferredOrdering(preferred);

        DAG dag = workspace.getDAG();
        Map<String,DecisionNode> byId = new HashMap<String,DecisionNode>();
        for (Element nodeEl : children(graphEl, "node"))
        {
            String id = nodeEl.getAttribute("id");
            if (!nodeEl.hasAttribute("key"))
            {
                byId.put(id, dag.getRoot());
                continue;
            }
            DecisionKey key = workspace.getKey(nodeEl.getAttribute("key"));
            if (key == null)
            {
                throw new IOException("Node " + id + " tests the unknown key " + nodeEl.getAttribute("key"));
            }
            DecisionNode node;
            if (nodeEl.hasAttribute("result"))
            {
                String result = nodeEl.getAttribute("result");
                List<String> values = new ArrayList<String>();
                values.add(result);
                node = new DefaultDecisionNode(key, new DecisionCondition(values), new DefaultDecisionResult(result));
            }
            else
            {
                List<Object> values = new ArrayList<Object>();
                for (Element valueEl : children(nodeEl, null))
                {
                    values.add("range".equals(valueEl.getTagName()) ? readRange(valueEl) : valueEl.getTextContent());
                }
                node = new DefaultDecisionNode(key, new DecisionCondition(values), null);
            }
            dag.add(node);
            byId.put(id, node);
        }
        for (Element edge : children(graphEl, "edge"))
        {
            DecisionNode parent = byId.get(edge.getAttribute("parent"));
            DecisionNode child = byId.get(edge.getAttribute("child"));
            if (parent == null || child == null)
            {
                throw new IOException("An edge names a node that isn't in the graph");
            }
            dag.link(parent, child);
        }
    }

    private static VariableRange readRange(Element rangeEl) throws IOException
    {
        if (rangeEl == null)
        {
            throw new IOException("A numerical key has no range");
        }
        boolean minInclusive = Boolean.parseBoolean(rangeEl.getAttribute("minInclusive"));
        boolean maxInclusive = Boolean.parseBoolean(rangeEl.getAttribute("maxInclusive"));
        if (rangeEl.hasAttribute("minText"))
        {
            return new TriadVariableRange(rangeEl.getAttribute("minText"), optional(rangeEl, "maxText"),
                minInclusive, maxInclusive);
        }
        return new VariableRange(Double.parseDouble(rangeEl.getAttribute("min")),
            Double.parseDouble(rangeEl.getAttribute("max")), minInclusive, maxInclusive);
    }

    private static void readAttributes(Element parent, AttributeMap map)
    {
        for (Element attr : children(parent, "attribute"))
        {
            String type = attr.getAttribute("type");
            String text = attr.getAttribute("value");
            Object value = "integer".equals(type) ? Integer.valueOf(text) : "long".equals(type) ? Long.valueOf(text)
                : "double".equals(type) ? Double.valueOf(text) : "boolean".equals(type) ? Boolean.valueOf(text)
                : (Object)text;
            map.setAttributeValue(attr.getAttribute("name"), value);
        }
    }

    private static DocumentBuilder newBuilder() throws IOException
    {
        try
        {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            return factory.newDocumentBuilder();
        }
        catch (ParserConfigurationException ex)
        {
            throw new IOException(ex);
        }
    }

    private static Element child(Element parent, String tag)
    {
        Element el = parent.getOwnerDocument().createElement(tag);
        parent.appendChild(el);
        return el;
    }

    private static void setOptional(Element el, String name, String value)
    {
        if (value != null)
        {
            el.setAttribute(name, value);
        }
    }

    private static String optional(Element el, String name)
    {
        return el.hasAttribute(name) ? el.getAttribute(name) : null;
    }

    private static Element first(Element parent, String tag)
    {
        List<Element> found = children(parent, tag);
        return found.isEmpty() ? null : found.get(0);
    }

    /** The child elements of the tag, or all child elements for a null tag. */
    private static List<Element> children(Element parent, String tag)
    {
        List<Element> found = new ArrayList<Element>();
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling())
        {
            if (n instanceof Element && (tag == null || tag.equals(((Element)n).getTagName())))
            {
                found.add((Element)n);
            }
        }
        return found;
    }
}
