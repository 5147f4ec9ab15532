package com.quarilix.template.engine;

import com.quarilix.repository.base.NdRepositoryDirectory;
import com.quarilix.repository.base.NdWorkspace;
import com.quarilix.repository.naming.NdLocation;
import com.quarilix.repository.naming.NdReferenceFactory;
import com.quarilix.repository.naming.NdRepositoryItemReference;
import com.quarilix.template.repository.NdPromItem;
import com.quarilix.template.repository.NdPromProject;
import com.quarilix.template.repository.NdRomException;
import com.quarilix.template.repository.objects.NdPromProvider;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Keeps the templates of one project (or workspace) and resolves template references to them;
 * it also makes the built-in valued templates and holds the provider context that value
 * providers are asked in.
 */
public class NdTemplateManager {

	/*
	 * The numbers the first commit's callers ask for: integer 2, real 4 and string 39 (the
	 * decision-graph generators, a typed argument's type), the static placeholders 34 and 35; the
	 * other built-ins stand on numbers that no such caller uses.
	 */
	public static final int BUILTIN_BOOLEAN = 1;
	public static final int BUILTIN_INTEGER = 2;
	public static final int BUILTIN_TEMPLATE_LIST = 3;
	public static final int BUILTIN_REAL = 4;
	public static final int BUILTIN_INSTANCE_CLONE = 6;
	public static final int BUILTIN_REPOSITORY_CONNECTION_INSTANCE = 7;
	public static final int BUILTIN_ITEM_TYPE = 8;
	public static final int BUILTIN_ENTITY_PROPERTIES = 9;
	/** The placeholder types of static placeholders (text, then localized text). */
	public static final int BUILTIN_PLACEHOLDER = 34;
	public static final int BUILTIN_LOCALIZED_PLACEHOLDER = 35;
	public static final int BUILTIN_STRING = 39;
	/**
	 * Numbers that name the string built-in too: 0, which the decision-graph generators ask for a
	 * type other than integer, real and string (a coded key's "triad"), and 5, the type of the
	 * organizer's value lists, of a placeholder's size and of filter values.
	 */
	private static final int[] STRING_ALIASES = { 0, 5 };

	/** The number of every built-in valued template. */
	public static final int[] ALL_BUILTINS = { BUILTIN_STRING, BUILTIN_BOOLEAN, BUILTIN_INTEGER, BUILTIN_REAL,
			BUILTIN_TEMPLATE_LIST, BUILTIN_ITEM_TYPE, BUILTIN_ENTITY_PROPERTIES, BUILTIN_INSTANCE_CLONE,
			BUILTIN_REPOSITORY_CONNECTION_INSTANCE, BUILTIN_PLACEHOLDER, BUILTIN_LOCALIZED_PLACEHOLDER };

	private static final String[][] BUILTIN_DEFINITIONS = {
			{ "String", "NdStringProvider" }, { "Boolean", "NdBooleanProvider" },
			{ "Integer", "NdIntegerProvider" }, { "Real", "NdRealProvider" },
			{ "TemplateList", "NdTemplateListProvider" }, { "ItemType", "NdItemTypeProvider" },
			{ "EntityProperties", "NdEntityPropertiesProvider" }, { "InstanceClone", "NdInstanceCloneProvider" },
			{ "RepositoryConnectionInstance", "NdRepositoryConnectionInstanceProvider" },
			{ "Placeholder", "NdStringProvider" }, { "LocalizedPlaceholder", "NdStringProvider" } };

	/** Characters that an internal (IDE) name may not hold. */
	private static final String ILLEGAL_INTERNAL_NAME_CHARACTERS = ".[]/\\:;,\"<>|*?{}()+-=!&%^~`@#$ \t";
	/** Characters that a stored item name may not hold. */
	private static final String ILLEGAL_STORAGE_NAME_CHARACTERS = "/\\:*?\"<>|";

	private final NdPromProject project;
	private final NdRepositoryDirectory repository;
	private final NdWorkspace workspace;
	private final NdReferenceFactory referenceFactory;
	private final NdProviderContext providerContext = new NdProviderContext(this);
	private final Map<Object, NdTemplate> templates = new LinkedHashMap<Object, NdTemplate>();
	private final Map<Integer, NdValuedTemplate> builtins = new HashMap<Integer, NdValuedTemplate>();

	public NdTemplateManager(NdPromProject project, NdRepositoryDirectory repository, NdWorkspace workspace,
			NdReferenceFactory referenceFactory) {
		this.project = project;
		this.repository = repository;
		this.workspace = workspace;
		this.referenceFactory = referenceFactory;
	}

	public static String getIllegalInternalNameCharacters() {
		return ILLEGAL_INTERNAL_NAME_CHARACTERS;
	}

	public static String getIllegalStorageNameCharacters() {
		return ILLEGAL_STORAGE_NAME_CHARACTERS;
	}

	public NdPromProject getProject() {
		return project;
	}

	/** The root folder of the repository the templates are kept in. */
	public NdRepositoryDirectory getRepository() {
		return repository;
	}

	public NdWorkspace getWorkspace() {
		return workspace;
	}

	public NdReferenceFactory getReferenceFactory() {
		return referenceFactory;
	}

	/** The context shared by all providers of this manager (see NdProviderContext on pairing pushes). */
	public NdProviderContext getProviderContext() {
		return providerContext;
	}

	/** Makes the template known under its reference, so that parameters naming it resolve. */
	public void registerTemplate(NdTemplate template) {
		if (template.getReference() == null)
			throw new IllegalArgumentException("A template without reference cannot be registered");
		template.setManager(this);
		templates.put(key(template.getReference()), template);
	}

	public void unregisterTemplate(NdTemplate template) {
		if (template.getReference() != null)
			templates.remove(key(template.getReference()));
	}

	/** The template that the reference names: a registered one, or a built-in. */
	public NdTemplate resolveTemplate(NdRepositoryItemReference reference) throws NdTemplateResolveException {
		NdTemplate template = lookupTemplate(reference);
		if (template == null)
			throw new NdTemplateResolveException("Template not found: " + reference);
		return template;
	}

	/** The template that the reference names (for "<item id>.<name>", the one inside that item), or null. */
	public NdTemplate lookupTemplate(NdRepositoryItemReference reference) {
		if (reference == null)
			return null;
		NdTemplate template = templates.get(key(reference));
		if (template != null)
			return template;
		for (int i = 0; i < ALL_BUILTINS.length; i++) {
			NdValuedTemplate builtin = getBuiltinTemplate(ALL_BUILTINS[i]);
			if (builtin != null && builtin.getReference() != null && key(builtin.getReference()).equals(key(reference)))
				return builtin;
		}
		NdTemplate item = lookupTemplate(reference.getItemReference());
		return item == null ? null : item.lookupTemplateByInternalLocation(reference.getInternalLocation());
	}

	/** The template that the reference names, looked up first among the local templates of the context. */
	public NdTemplate loadTemplate(NdRepositoryItemReference reference, NdStructuredTemplate context) throws NdTemplateException {
		if (reference == null)
			throw new NdTemplateResolveException("No template reference");
		for (NdStructuredTemplate t = context; t != null; t = t.getContainingTemplate()) {
			NdTemplate local = t.lookupTemplate(NdAbstractParameter.localName(reference.toString()));
			if (local != null)
				return local;
		}
		return resolveTemplate(reference);
	}

	/** The template stored at that repository location: a registered one, or else read from the project's item there. */
	public NdTemplate loadTemplate(NdLocation location) throws NdTemplateException {
		for (NdTemplate t : templates.values())
			if (t.getRepositoryLocation() != null && t.getRepositoryLocation().equals(location))
				return t;
		try {
			Object entry = project == null ? null : project.lookupEntryByAbsoluteLocation(location);
			if (entry instanceof NdPromItem && ((NdPromItem) entry).getItemContent() instanceof NdTemplate)
				return (NdTemplate) ((NdPromItem) entry).getItemContent();
		} catch (NdRomException e) {
			throw new NdTemplateResolveException("Cannot read the template at " + location + ": " + e.getMessage());
		}
		throw new NdTemplateResolveException("No template at " + location);
	}

	/** The repository location of the template that the reference names, or null. */
	public NdLocation resolveReference(NdRepositoryItemReference reference) {
		NdTemplate t = lookupTemplate(reference);
		return t == null ? null : t.getRepositoryLocation();
	}

	/**
	 * The thread that holds the manager's lock (its monitor, taken with synchronized), as far as
	 * the calling thread can tell: itself when it holds it, else null.
	 */
	public Thread getLockingThread() {
		return Thread.holdsLock(this) ? Thread.currentThread() : null;
	}

	/**
	 * True when the text is well-formed XML; in XSLT form its root must also be an XSLT stylesheet
	 * (stylesheet or transform in the XSLT namespace).
	 */
	public boolean isXMLContentValid(boolean xsltForm, String text) {
		if (text == null)
			return false;
		try {
			javax.xml.parsers.DocumentBuilderFactory f = javax.xml.parsers.DocumentBuilderFactory.newInstance();
			f.setNamespaceAware(true);
			f.setExpandEntityReferences(false);
			javax.xml.parsers.DocumentBuilder b = f.newDocumentBuilder();
			b.setErrorHandler(null);
			org.w3c.dom.Element root = b.parse(new org.xml.sax.InputSource(new java.io.StringReader(text))).getDocumentElement();
			if (!xsltForm)
				return true;
			return "http://www.w3.org/1999/XSL/Transform".equals(root.getNamespaceURI())
					&& ("stylesheet".equals(root.getLocalName()) || "transform".equals(root.getLocalName()));
		} catch (Exception e) {
			return false;
		}
	}

	private static Object key(NdRepositoryItemReference reference) {
		return reference.toString();
	}

	/**
	 * The built-in valued template of that number, made on first use; null for an unknown number.
	 * It is a provider of the project (of that provider type, in no item), as the builder's
	 * built-in scope offers it.
	 */
	public synchronized NdValuedTemplate getBuiltinTemplate(int number) {
		for (int alias : STRING_ALIASES)
			if (number == alias)
				number = BUILTIN_STRING;
		NdValuedTemplate builtin = builtins.get(number);
		if (builtin == null) {
			int index = -1;
			for (int i = 0; i < ALL_BUILTINS.length; i++)
				if (ALL_BUILTINS[i] == number)
					index = i;
			if (index < 0)
				return null;
			String[] def = BUILTIN_DEFINITIONS[index];
			NdPromProvider provider = new NdPromProvider(number, null);
			provider.setProject(project);
			builtin = provider;
			builtin.setIdeName(def[0]);
			builtin.setProviderName("com.quarilix.template.engine.provider." + def[1]);
			builtin.setManager(this);
			builtin.setHidden(true);
			if (referenceFactory != null)
				builtin.setReference(referenceFactory.createRepositoryItemReference("Built-in" + def[0] + "Provider"));
			builtins.put(number, builtin);
		}
		return builtin;
	}

	/** The number of the built-in provider of that name (its own name or its provider class name); -1 for any other name. */
	public static int getBuiltinProviderType(String providerName) {
		for (int i = 0; i < BUILTIN_DEFINITIONS.length; i++)
			if (BUILTIN_DEFINITIONS[i][0].equals(providerName)
					|| ("com.quarilix.template.engine.provider." + BUILTIN_DEFINITIONS[i][1]).equals(providerName))
				return ALL_BUILTINS[i];
		return -1;
	}
}
