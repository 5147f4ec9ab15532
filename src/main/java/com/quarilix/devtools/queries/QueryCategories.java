/*
 * Defines the query categories as shared constants, each built from three localized strings that
 * NdStrings looks up by key: an id, a display name and a help text. Most constants are KeyedLabel
 * instances, and the instances-of and direct-instances-of categories are NamedQueryInfo instead.
 * Interface fields are implicitly static and final, so every lookup runs once, when the interface
 * is first initialized, and all users then share the same label objects. One constant reuses an
 * existing category object instead of creating a new one.
 */
package com.quarilix.devtools.queries;

/**
 * Definitions of the query categories.
 */
public interface QueryCategories {

	/**
	 * A plain string rather than a label: RelatedItemCollector compares the request context's name
	 * against it with equals to choose detailed mode, which reports individual statements rather
	 * than whole rule sets or functions.
	 */
	public static final String detailedCategoryName = NdStrings.getString("DetailedCategory");

	public static final KeyedLabel referencedByCategory =
			new KeyedLabel(NdStrings.getString("RefById"),
					NdStrings.getString("RefByName"),
					NdStrings.getString("RefByHelp"));

	public static final KeyedLabel callsCategory =
			new KeyedLabel(NdStrings.getString("CallsId"),
					NdStrings.getString("CallsName"),
					NdStrings.getString("CallsHelp"));

	public static final KeyedLabel calledByCategory =
			new KeyedLabel(NdStrings.getString("CalledById"),
					NdStrings.getString("CalledByName"),
					NdStrings.getString("CalledByHelp"));

	public static final KeyedLabel triggersCategory =
			new KeyedLabel(NdStrings.getString("TriggersId"),
					NdStrings.getString("TriggersName"),
					NdStrings.getString("TriggersHelp"));

	public static final KeyedLabel composedOfCategory =
			new KeyedLabel(NdStrings.getString("ComposedOfId"),
					NdStrings.getString("ComposedOfName"),
					NdStrings.getString("ComposedOfHelp"));

	public static final NamedQueryInfo instancesOfCategory =
			new NamedQueryInfo(NdStrings.getString("InstancesOfId"),
					NdStrings.getString("InstancesOfName"),
					NdStrings.getString("InstancesOfHelp"));

	public static final NamedQueryInfo directInstancesOfCategory =
			new NamedQueryInfo(NdStrings.getString("DirectInstancesOfId"),
					NdStrings.getString("DirectInstancesOfName"),
					NdStrings.getString("DirectInstancesOfHelp"));

	public static final KeyedLabel staticInstancesOfCategory =
			new KeyedLabel(NdStrings.getString("StaticInstancesOfId"),
					NdStrings.getString("StaticInstancesOfName"),
					NdStrings.getString("StaticInstancesOfHelp"));

	/**
	 * Passes a fourth argument of true. Only this constant and the two premise-inheritance
	 * categories below use the four-argument constructor.
	 */
	public static final KeyedLabel invokesCategory =
			new KeyedLabel(NdStrings.getString("InvokesId"),
					NdStrings.getString("InvokesName"),
					NdStrings.getString("InvokesHelp"),
					true);

	public static final KeyedLabel modifiesCategory =
			new KeyedLabel(NdStrings.getString("ModifiesId"),
					NdStrings.getString("ModifiesName"),
					NdStrings.getString("ModifiesHelp"));

	public static final KeyedLabel createsCategory =
			new KeyedLabel(NdStrings.getString("CreatesId"),
					NdStrings.getString("CreatesName"),
					NdStrings.getString("CreatesHelp"));

	public static final KeyedLabel needsCategory =
			new KeyedLabel(NdStrings.getString("NeedsId"),
					NdStrings.getString("NeedsName"),
					NdStrings.getString("NeedsHelp"));

	public static final KeyedLabel readsCategory =
			new KeyedLabel(NdStrings.getString("ReadsId"),
					NdStrings.getString("ReadsName"),
					NdStrings.getString("ReadsHelp"));

	public static final KeyedLabel readByCategory =
			new KeyedLabel(NdStrings.getString("ReadById"),
					NdStrings.getString("ReadByName"),
					NdStrings.getString("ReadByHelp"));

	public static final KeyedLabel modifiedByCategory =
			new KeyedLabel(NdStrings.getString("ModifiedById"),
					NdStrings.getString("ModifiedByName"),
					NdStrings.getString("ModifiedByHelp"));

	/**
	 * RelatedItemCollector files its results under this category, together with the R_CreatedBy
	 * relation key.
	 */
	public static final KeyedLabel createdByCategory =
			new KeyedLabel(NdStrings.getString("CreatedById"),
					NdStrings.getString("CreatedByName"),
					NdStrings.getString("CreatedByHelp"));

	public static final KeyedLabel inheritsPremiseOfCategory =
			new KeyedLabel(NdStrings.getString("InheritsPremiseOfId"),
					NdStrings.getString("InheritsPremiseOfName"),
					NdStrings.getString("InheritsPremiseOfHelp"),
					true);

	/**
	 * Because derivesCategory is this same object, identity comparisons against either name match.
	 */
	public static final KeyedLabel premiseInheritedByCategory =
			new KeyedLabel(NdStrings.getString("PremiseInheritedById"),
					NdStrings.getString("PremiseInheritedByName"),
					NdStrings.getString("PremiseInheritedByHelp"),
					true);

	/** The explorer names the premise-inherited-by category the derives category. */
	public static final KeyedLabel derivesCategory = premiseInheritedByCategory;
}
