/*
 * Turns rule-exchange sources into advisor project resources. Object models become SRL class and
 * global object resources. Java object models drive classpath changes and class imports.
 * Functional sources become functions, rule sets, decision tree templates with instances, or saved
 * PMML models. Each process method first refreshes the used-names cache, asks the naming service
 * for a unique name for each item and writes any changed name back into the source, then builds
 * the resource, adds it to the project folder and registers it. Rule logic is rendered as SRL text
 * by recursive converters for conditions, expressions and statements, whose keyword text comes
 * from NdSrlGenStrings.
 */
package com.quarilix.devtools.extensions.exchange.srl;

import com.quarilix.devtools.base.NdDevProjectSupportBase;
import com.quarilix.devtools.dectree.NdDecTreeGenerator;
import com.quarilix.devtools.dectree.NdDevDecTreeTemplateResource;
import com.quarilix.devtools.extensions.exchange.NdSrlGenStrings;
import com.quarilix.devtools.extensions.exchange.base.NdRuleExchangerActionComment;
import com.quarilix.devtools.extensions.exchange.base.NdRuleExchangerCastExpression;
import com.quarilix.devtools.extensions.exchange.base.NdRuleExchangerCondition;
import com.quarilix.devtools.extensions.exchange.base.NdRuleExchangerConstantCondition;
import com.quarilix.devtools.extensions.exchange.base.NdRuleExchangerConstantExpression;
import com.quarilix.devtools.extensions.exchange.base.NdRuleExchangerDecisionGraphSource;
import com.quarilix.devtools.extensions.exchange.base.NdRuleExchangerDecisionTreeSink;
import com.quarilix.devtools.extensions.exchange.base.NdRuleExchangerDecisionTreeSource;
import com.quarilix.devtools.extensions.exchange.base.NdRuleExchangerException;
import com.quarilix.devtools.extensions.exchange.base.NdRuleExchangerExpression;
import com.quarilix.devtools.extensions.exchange.base.NdRuleExchangerExpressionCondition;
import com.quarilix.devtools.extensions.exchange.base.NdRuleExchangerExpressionStatement;
import com.quarilix.devtools.extensions.exchange.base.NdRuleExchangerFunctionSource;
import com.quarilix.devtools.extensions.exchange.base.NdRuleExchangerFunctionalSink;
import com.quarilix.devtools.extensions.exchange.base.NdRuleExchangerFunctionalSource;
import com.quarilix.devtools.extensions.exchange.base.NdRuleExchangerInstantiationStatement;
import com.quarilix.devtools.extensions.exchange.base.NdRuleExchangerJavaObjectModelSink;
import com.quarilix.devtools.extensions.exchange.base.NdRuleExchangerJavaObjectModelSource;
import com.quarilix.devtools.extensions.exchange.base.NdRuleExchangerLogicalCombinationCondition;
import com.quarilix.devtools.extensions.exchange.base.NdRuleExchangerMethodInvocationExpression;
import com.quarilix.devtools.extensions.exchange.base.NdRuleExchangerMethodInvocationStatement;
import com.quarilix.devtools.extensions.exchange.base.NdRuleExchangerNamedClassTypeDescriptor;
import com.quarilix.devtools.extensions.exchange.base.NdRuleExchangerNegationCondition;
import com.quarilix.devtools.extensions.exchange.base.NdRuleExchangerObjectExpression;
import com.quarilix.devtools.extensions.exchange.base.NdRuleExchangerObjectModelSink;
import com.quarilix.devtools.extensions.exchange.base.NdRuleExchangerObjectModelSource;
import com.quarilix.devtools.extensions.exchange.base.NdRuleExchangerPMMLSource;
import com.quarilix.devtools.extensions.exchange.base.NdRuleExchangerPropertyAssignmentStatement;
import com.quarilix.devtools.extensions.exchange.base.NdRuleExchangerPropertyExpression;
import com.quarilix.devtools.extensions.exchange.base.NdRuleExchangerPropertyTestCondition;
import com.quarilix.devtools.extensions.exchange.base.NdRuleExchangerReturnStatement;
import com.quarilix.devtools.extensions.exchange.base.NdRuleExchangerRuleSetSource;
import com.quarilix.devtools.extensions.exchange.base.NdRuleExchangerStatement;
import com.quarilix.devtools.extensions.exchange.base.NdRuleExchangerVariableAssignmentStatement;
import com.quarilix.devtools.extensions.exchange.base.NdRuleExchangerVariableDeclarationStatement;
import com.quarilix.devtools.extensions.exchange.base.NdRuleExchangerVariableExpression;
import com.quarilix.devtools.extensions.exchange.mbpa.pmml.NdMB4PAPMMLFunctionalSource;
import com.quarilix.devtools.extensions.exchange.mbpa.pmml.extensibility.NdPMMLExternalExtensibleModel;
import com.quarilix.devtools.iwb.NdDevProjectResource;
import com.quarilix.devtools.rules.DevToolsAdvisorBuilder;
import com.quarilix.devtools.rules.NdDevClassResource;
import com.quarilix.devtools.rules.NdDevFunctionResource;
import com.quarilix.devtools.rules.NdDevInnovatorInstanceFileResource;
import com.quarilix.devtools.rules.NdDevParameterResource;
import com.quarilix.devtools.rules.NdDevPatternResource;
import com.quarilix.devtools.rules.NdDevProjectFolderResource;
import com.quarilix.devtools.rules.NdDevPropertyResource;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.rules.NdDevResourceManager;
import com.quarilix.devtools.rules.NdDevRuleResource;
import com.quarilix.devtools.rules.NdDevRulesetResource;
import com.quarilix.devtools.rules.NdDevSrlClassResource;
import com.quarilix.devtools.rules.NdDevSrlPropertyResource;
import com.quarilix.devtools.rules.NdDevStaticObjectResource;
import com.quarilix.devtools.rules.NdDevVariableResource;
import com.quarilix.devtools.rules.StyledText;
import com.quarilix.ide.text.NdTextContent;
import com.quarilix.objects.base.NdExtendedExternalMethodSignature;
import com.quarilix.objects.base.NdExternalClass;
import com.quarilix.objects.base.NdExternalCollectionTypeDescriptor;
import com.quarilix.objects.base.NdExternalParameter;
import com.quarilix.objects.base.NdExternalProperty;
import com.quarilix.objects.base.NdExternalTypeDescriptor;
import com.quarilix.objects.java.NdCollection;
import com.quarilix.pmml.NdPmmlExternalModel;
import com.quarilix.pmml.NdPmmlProcessor;
import com.quarilix.template.engine.NdInstantiation;
import com.quarilix.template.metaphor.NdMetaphorModelException;
import com.quarilix.template.metaphor.NdMetaphorWarningException;
import com.quarilix.template.metaphor.dectree.NdDecTreeModel;
import com.quarilix.template.metaphor.dectree.NdDecTreeModelFactory;
import com.quarilix.template.metaphor.dectree.NdDecTreePath;
import com.quarilix.template.repository.NdRomException;
import com.quarilix.util.NdBaseObject;
import com.quarilix.util.NdSystemProperties;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * One sink serves all four sink interfaces. It keeps the factory that supplies the builder
 * context, a cache of names in use and a queue of pending messages, so an instance carries state
 * from one call to the next.
 */
public
class	NdAdvisorBuilderSrlSink
implements	NdRuleExchangerFunctionalSink, NdRuleExchangerDecisionTreeSink, NdRuleExchangerObjectModelSink, NdRuleExchangerJavaObjectModelSink
{
	/**
	 * The factory gives access to the builder context, which nearly every method goes through. The
	 * message queue starts empty, and the used-names cache stays null until _updateUsedNamesCache
	 * first runs.
	 */
	public
	NdAdvisorBuilderSrlSink(
		NdAdvisorBuilderSrlSinkFactory		factory	)
	{
		this.factory	=	factory;
		this.messages	=	new Vector();
	}

	protected	NdAdvisorBuilderSrlSinkFactory	getFactory()
	{
		return	this.factory;
	}


	/**
	 * Queued messages reach the message log only when processObjectModelSource or
	 * processFunctionalSource drains them at the end of its run.
	 */
	protected	void	addMsg(
		String	msg	)
	{
		this.messages.addElement(msg);
	}


	/**
	 * Copies the queued messages into a new array in the order they were added. The queue itself
	 * is left as it is.
	 */
	protected	String[]	getMsgs()
	{
		String	retval	[]	=	new String [this.messages.size()];
		this.messages.copyInto(retval);
		return	retval;
	}

	/**
	 * Maps a type name to the display name NdCollection gives it. This is the last step of every
	 * descriptor-only resolution.
	 */
	protected
	String	resolveType(
		String	typeName	)
	{
		return	NdCollection.getCollectionDisplayName(
				typeName
			);
	}


	/**
	 * Resolves a descriptor without any source. A named class descriptor with an advisor class
	 * name returns that name directly. Collection descriptors, and named class descriptors without
	 * an advisor class name, fall through to the project's external type name, which is then
	 * passed through the string overload.
	 */
	protected	String	resolveType(
		NdExternalTypeDescriptor	desc	)
	throws	NdRuleExchangerException
	{
		String	retval	=	null;

		if ((Object) desc		instanceof NdExternalCollectionTypeDescriptor)
		{
			//	Collection types are left to the project's type name lookup below.
		}
		else if (	desc	instanceof NdRuleExchangerNamedClassTypeDescriptor	)
			retval	=	((NdRuleExchangerNamedClassTypeDescriptor) desc).getAdvisorClassName();

		// A null here means no shortcut applied, which is always the case for a collection
		// descriptor.
		if (	retval	==	null	)
			retval	=	resolveType(
							this._getCurrentProject().getExternalTypeName(desc)
						);

		return	retval;
	}


	/**
	 * Prefers the name of the source class whose implementation class equals the descriptor. For
	 * example, if class 2 of the source implements the descriptor, class 2's name is returned.
	 * Only the first match counts, and with no match the descriptor-only overload decides.
	 */
	protected
	String	resolveType(
		NdRuleExchangerObjectModelSource	source	,
		NdExternalTypeDescriptor			desc	)
	throws	NdRuleExchangerException
	{
		int	count	=	source.getClassesCount();
		NdExternalClass	found	=	null;
		for(	int i =  0; i < count; i++	)
		{
			NdExternalClass	nec	=	source.getClass(i);
			if(	nec.getImplementationClass().equals(desc)	)
			{
				found		=	nec;
				break;
			}
		}

		String	typeName	=	null;

		if(	found	!=	null	)
			typeName	=	found.getName();
		else
			typeName	=	this.resolveType(desc);

		return	typeName;
	}

	/**
	 * A named class descriptor whose class name equals one of the source's class names resolves to
	 * its advisor class name. Any other descriptor, including a named class whose name matches
	 * none of them, uses the descriptor-only overload.
	 */
	protected
	String	resolveType(
		NdRuleExchangerJavaObjectModelSource	source	,
		NdExternalTypeDescriptor				desc	)
	throws	NdRuleExchangerException
	{
		String	retval	=	null;

		if (	desc	instanceof NdRuleExchangerNamedClassTypeDescriptor	)
		{
			//	A named class listed by the source keeps its advisor class name.

			int	count	=	source.getClassesCount();
			for(	int i=0; i < count; i++	)
				if(	source.getClassName(i).equals(
						((NdRuleExchangerNamedClassTypeDescriptor) desc).getClassName()
					)
				)
				{
					retval	=	((NdRuleExchangerNamedClassTypeDescriptor) desc).getAdvisorClassName();
					break;
				}
		}

		if (	retval	==	null	)
			retval	=	this.resolveType(desc);

		return	retval;
	}

	/**
	 * Chooses the overload by the kind of source. The object model check comes first, so a source
	 * that is both kinds resolves through its object model classes. A source of neither kind
	 * resolves from the descriptor alone.
	 */
	protected	String	resolveType(
		NdRuleExchangerFunctionalSource		source	,
		NdExternalTypeDescriptor			desc	)
	throws	NdRuleExchangerException
	{
		String	retval	=	null;
		if(	source instanceof NdRuleExchangerObjectModelSource	)
			retval	=	this.resolveType(
							(NdRuleExchangerObjectModelSource) source	,
							desc
						);
		else if(	source instanceof NdRuleExchangerJavaObjectModelSource	)
			retval	=	this.resolveType(
							(NdRuleExchangerJavaObjectModelSource) source	,
							desc
						);
		else
			retval	=	this.resolveType(desc);

		return	retval;
	}

	/**
	 * Asks the naming service for a unique version of the desired name within the current project.
	 * Callers compare the result with the desired name and write it back to the source only when
	 * the two differ.
	 */
	protected	String	getActualSrlName(
		String	desiredName	)
	{
		return	this.getFactory().getBuilderContext().getNamingService().generateUniqueName(
					new NdTextContent(desiredName),
					this._getCurrentProject()
				).toString();
	}

	/**
	 * Produces its name through the same naming-service call as the single-argument overload.
	 */
	protected	String	getActualSrlName(
		NdRuleExchangerObjectModelSource	source	,
		String								desiredName	)
	throws	NdRuleExchangerException
	{
		return	this.getFactory().getBuilderContext().getNamingService().generateUniqueName(
					new NdTextContent(desiredName),
					this._getCurrentProject()
				).toString();
	}

	/**
	 * Produces its name through the same naming-service call as the single-argument overload.
	 */
	protected	String	getActualSrlName(
		NdRuleExchangerFunctionalSource	source	,
		String								desiredName	)
	throws	NdRuleExchangerException
	{
		return	this.getFactory().getBuilderContext().getNamingService().generateUniqueName(
					new NdTextContent(desiredName),
					this._getCurrentProject()
				).toString();
	}

	/**
	 * Finds a class resource of the current project by name. createStaticObjectResource and
	 * _createDecisionTreeResource call it with type names produced by resolveType.
	 */
	protected
	NdDevClassResource	getClassResourceByName(
		String	name	)
	{
		return	this._getCurrentProject().findClassResource(name);
	}

	/**
	 * When set, processObjectModelSource ends right after adding and registering its resources and
	 * skips its validation step.
	 */
	protected
	void	setSkipCompile(
		boolean	skipCompile	)
	{
		this.skipCompile	=	skipCompile;
	}

	private
	boolean	isSkipCompile()
	{
		return	this.skipCompile;
	}

	/**
	 * Stores the property's resolved type name as the resource's content string. Resolution checks
	 * the object model source's own classes first.
	 */
	private
	void	applyPropertyType(
		NdRuleExchangerObjectModelSource	source		,
		NdDevPropertyResource				propRes		,
		NdExternalProperty					property	)
	throws	NdRuleExchangerException
	{
		propRes.setContentString(
			this.resolveType(
				source							,
				property.getPropertyType()
			)
		);
	}

	/**
	 * Sets all seven modifier flags to false, so an imported property starts as a plain property.
	 */
	private
	void	clearPropertyFlags(
		NdDevPropertyResource	propRes	)
	{
		propRes.setStatic(false);
		propRes.setReadOnlyFlag(false);
		propRes.setCalculated(false);
		propRes.setValueProperty(false);
		propRes.setIndexed(false);
		propRes.setLocal(false);
		propRes.setHidden(false);
	}

	/**
	 * Builds one SRL property resource. The owner is the declaring class's name, the type comes
	 * from applyPropertyType, every flag is cleared and the short description becomes the comment.
	 */
	private
	NdDevPropertyResource	createPropertyResource(
		NdRuleExchangerObjectModelSource	source		,
		NdExternalProperty					property	)
	throws	NdRuleExchangerException
	{
		NdDevSrlPropertyResource	propRes	=	new NdDevSrlPropertyResource(
													this.getFactory().getBuilderContext().getResourceManager()
												);

		propRes.setOwnerName(
			property.getDeclaringClass().getName()
		);

		propRes.setName(
			property.getName()
		);

		this.applyPropertyType(source, propRes, property);
		this.clearPropertyFlags(propRes);

		propRes.setComments(
			property.getShortDescription()
		);

		return	propRes;
	}

	/**
	 * Builds the SRL class resource for source class i, named with the external class's own name.
	 * It gets one property resource per declared property, in array order.
	 */
	private
	NdDevSrlClassResource	createClassResource(
		NdRuleExchangerObjectModelSource	source	,
		int									i		)
	throws	NdRuleExchangerException
	{
		NdDevResourceManager	resourceManager	=	this.getFactory().getBuilderContext().getResourceManager();

		NdDevSrlClassResource	classRes	=	new NdDevSrlClassResource(
													resourceManager
												);

		NdExternalClass	nec	=	source.getClass(i);


		classRes.setName(
			nec.getName()
		);

		NdExternalProperty	props	[]	=	nec.getDeclaredProperties();
		for(	int j=0; j < props.length; j++	)
			classRes.addResource(
				this.createPropertyResource(source, props[j])
			);

		return	classRes;
	}


	/**
	 * Builds global object i. Its content string is the resolved type name, and its text is one
	 * property assignment per property of that type's class resource. For a class with properties
	 * a and b, the text is the SrlCodePropertyAssignment form of a and then of b, each with the
	 * source's initial value and each on its own line.
	 */
	private
	NdDevStaticObjectResource	createStaticObjectResource(
		NdRuleExchangerObjectModelSource	source	,
		int									i		)
	throws	NdRuleExchangerException
	{
		NdDevResourceManager rsrcMgr		=	this.getFactory().getBuilderContext().getResourceManager();
		NdDevStaticObjectResource objResource	=	new NdDevStaticObjectResource(rsrcMgr);


		NdExternalTypeDescriptor	desc	=	source.getGlobalObjectType(i);

		objResource.setContentString(
			this.resolveType(source, desc)
		);

		objResource.setName(
			source.getDesiredGlobalObjectName(i)
		);

		// The class resource must already be in the project for this lookup to succeed. That is
		// why processObjectModelSource adds every class before any global object.
		NdDevClassResource	classRsrc	=	this.getClassResourceByName(
												this.resolveType(source, desc)
											);

		NdBaseObject.advAssert(classRsrc	!=	null);

		NdDevResource	children []	=	classRsrc.getResources();

		StringBuffer	init	=	new StringBuffer();
		// Only property children produce an assignment line; any other child resource of the class
		// is skipped.
		for(	int j=0; j < children.length; j++	)
		{
			if(	children[j]	instanceof NdDevPropertyResource	)
			{
				init.append(
					NdSrlGenStrings.formatWithTwoArgs(
						"srl"	,
						"SrlCodePropertyAssignment"	,
						children[j].getName()		,
						source.getGlobalObjectPropertyInitialValue(
							i, children[j].getName()
						)
					)
				);

				init.append(NEWLINE);
			}
		}

		objResource.setTextFromString(init.toString());
		return	objResource;
	}

	/**
	 * Imports an object model in a fixed order: classes, then global objects, then queued
	 * messages, then an optional validation step.
	 */
	@Override
	public
	void	processObjectModelSource(
		NdRuleExchangerObjectModelSource	source	)
	throws	NdRuleExchangerException
	{
		NdDevProjectResource	projectRsrc	=	this._getCurrentProject();
		NdDevProjectFolderResource	projectFolderRsrc	=	projectRsrc.getProjectFolderResource();

		this._updateUsedNamesCache();

		// A PMML functional source returns here, after only the name cache refresh;
		// processFunctionalSource handles its models.
		if (	source	instanceof NdMB4PAPMMLFunctionalSource	)
		{
			return;
		}

		int	i	=	0;
		String	desiredClassName		=	null;
		String	actualClassName			=	null;
		NdDevSrlClassResource	classRsrc	=	null;

		int	count	=	source.getClassesCount();
		for(	i = 0; i < count; i++	)
		{

			desiredClassName		=	source.getDesiredClassName(i);

			actualClassName			=	this.getActualSrlName(source	,	desiredClassName);

			// A name the naming service changed is recorded in the source, so the source carries
			// the actual class name from here on.
			if (!actualClassName.equals(desiredClassName))
				source.setActualClassName(i, actualClassName);

			classRsrc	=	this.createClassResource(
								source,
								i
							);

			projectFolderRsrc.addResource(
				classRsrc
			);

			// Every resource added by this method is registered with false.
			this.getFactory().getBuilderContext().getResourceRegistry().registerResource(
				this	,
				classRsrc	,
				false
			);
		}

		NdDevStaticObjectResource	objRsrc;

		count	=	source.getGlobalObjectsCount();
		// Global objects come after all classes because createStaticObjectResource looks up each
		// object's class resource by name and asserts it is found.
		for (	i = 0; i < count; i++	)
		{
			String objectName	=	source.getDesiredGlobalObjectName(i);
			String actualName	=	this.getActualSrlName(source	,	objectName);
			if(	!actualName.equals(objectName)	)
				source.setActualGlobalObjectName(i, actualName);


			objRsrc	=	createStaticObjectResource(source, i);
				projectFolderRsrc.addResource(
					objRsrc
				);

			this.getFactory().getBuilderContext().getResourceRegistry().registerResource(
				this	,
				objRsrc	,
				false
			);
		}

		// Queued messages are added to the log as styled text before any flush happens.
		String	msgs	[]	=	this.getMsgs();
		for (int j=0; j < msgs.length; j++)
			this.getFactory().getBuilderContext().getMessageLog().addMessage(
				new StyledText(msgs[j])
			);

		// In headless mode the folder is set on the project manager's project resource before the
		// compile check, so this applies even when compile is skipped.
		if(NdSystemProperties.isHeadlessModeEnabled())
		{
			this.getFactory().getBuilderContext().getProjectManager().getProjectResource().setProjectFolderResource(projectFolderRsrc) ;
		}


		// With compile skipped the method ends here, and the validation block below does not run.
		if(	this.isSkipCompile()	)	return;

		// With validation on, messages are flushed and the folder is set on the project again; the
		// busy cursor is shown only outside headless mode.
		if(	this.getFactory().getBuilderContext().getResourceManager().isValidationEnabled()	)
		{
			this.getFactory().getBuilderContext().getMessageLog().flushMessages();
			if(!NdSystemProperties.isHeadlessModeEnabled())
			{
				this.getFactory().getBuilderContext().getBuilderHelper().showBusyCursor2();
			}
			projectRsrc.setProjectFolderResource(projectFolderRsrc);
		}


	}

	/**
	 * Applies a Java object model in three steps. It merges extra classpath entries, imports the
	 * source's package when it has a mapping convention, and then imports the listed classes under
	 * class map names.
	 */
	@Override
	public
	void	processJavaObjectModelSource(
		NdRuleExchangerJavaObjectModelSource	source	)
	throws	NdRuleExchangerException
	{
		this._updateUsedNamesCache();

		NdDevProjectResource	projectResource	=	this._getCurrentProject();

		//	Classpath changes?
		String[] additionalClasspathEntries	=	source.getAdditionalClasspathEntries();
		// Extra classpath entries not on it yet are appended after the current ones. For example,
		// current {a, b} plus {b, c} gives {a, b, c}. The project is closed once the classpath has
		// been changed, and its item marked changed as the class path options page marks it.
		if (	additionalClasspathEntries.length > 0	)
		{
			//	Changes declared
			NdDevProjectSupportBase	projectSupport	=	this.getFactory().getBuilderContext().getProjectSupport();

			String[] currentClasspath = projectResource.getProjectAttributes2().getAdditionalClasspathEntries();
			//	Create the new classpath array
			Set<String> entries = new LinkedHashSet<String>(Arrays.asList(currentClasspath));
			entries.addAll(Arrays.asList(additionalClasspathEntries));
			String[] newClasspath = entries.toArray(new String[0]);

			// Only a real change closes the project and fires the field event. Extra entries that
			// are all present already leave the classpath and the project untouched.
			if(	!NdBaseObject.areEqual(currentClasspath	,	newClasspath))
			{
				projectResource.getProjectAttributes2().setAdditionalClasspathEntries(newClasspath);

				//	Close the project after changing its classpath.
				projectSupport.closeProject();
				this.getFactory().getBuilderContext().getResourceEvents().fireFieldEvent(this, projectResource, null, null, null);
			}
		}

		DevToolsAdvisorBuilder	advisorCommands	=	(DevToolsAdvisorBuilder) this.getFactory().getBuilderContext().getCommandManager();

		//	We have two ways of importing Java classes into the system.
		//	We can import all of the classes in a package, or we can add
		//	specific classes to an internal "extra classes list".

		String packageName	=	source.getPackageName();
		// The package import needs a non-empty package name and a nonzero mapping convention. With
		// convention 0, only the listed classes are imported.
		if (	packageName != null	&&	packageName.length() > 0	)
		{
			int	importPolicy	=	source.getPackageDefaultMappingConvention();
			if (importPolicy != 0)
			{
				advisorCommands.getClassImportCommands().importPackage(packageName, importPolicy);
			}
		}
		String	classNames[]	=	new String[source.getClassesCount()];
		for (int j= 0; j < source.getClassesCount(); j++)
		{
			String className	=	source.getClassName(j);
			// One trailing array suffix is stripped from each class name, so Foo[] becomes Foo and
			// Foo[][] becomes Foo[].
			if(	className.endsWith("[]")	)
				className	=	className.substring(0, className.length() - 2);

			classNames[j]	=className;
		}

		// A class the project's Java model holds keeps its name there; the others take names
		// that none of its classes has.
		Map<String, String>	known	=	advisorCommands.getClassImportCommands().getJavaClassMapNames();
		// The known class map names join the used-names cache, next to the project names loaded by
		// _updateUsedNamesCache.
		this.getUsedNamesCache().addAll(known.values());
		String	classMapNames[]	=	new String[source.getClassesCount()];
		for (int j = 0; j < source.getClassesCount(); j++)
		{
			classMapNames[j]	=	source.getDesiredClassMapName(j);
			// A null desired map name stays null in the array passed to importClasses.
			if (	classMapNames[j]	!=	null	)
			{
				String	name	=	known.containsKey(classNames[j])	?	known.get(classNames[j])	:	this.getActualSrlName(classMapNames[j]);
				// A changed name is written to the source and also replaces the array entry, so
				// importClasses and the source see the same name. A known class whose stored name
				// equals the desired name changes nothing.
				if (	!name.equals(classMapNames[j])	)
				{
					source.setActualClassMapName(j, name);
					classMapNames[j]	=	name;
				}
			}
		}
		advisorCommands.getClassImportCommands().importClasses(classNames, classMapNames);

		if(	this.getFactory().getBuilderContext().getResourceManager().isValidationEnabled()	)
		{
			this.getFactory().getBuilderContext().getMessageLog().flushMessages();
			this.getFactory().getBuilderContext().getBuilderHelper().showBusyCursor2();
		}
	}

	/**
	 * Joins lines with a newline between them and none at the end, so {a, b} gives a, newline, b.
	 * An empty array gives an empty result.
	 */
	protected
	String	_convertToString(
		String	strings	[]
	)
	{
		StringBuffer	buffer	=	new StringBuffer();
		if	(strings.length > 0)
		{
			for	(int i = 0; i < strings.length - 1; i++)
				buffer.append(strings[i] + "\n");

			buffer.append(strings[strings.length - 1]);
		}
		return	buffer.toString();
	}

	/**
	 * Renders an expression as SRL text according to its kind. The checks run in order, so
	 * conditions and statements go to their own converters before the expression kinds are tried.
	 * Any kind that matches none of them falls back to getExpressionValue.
	 */
	private
	String	expressionToString(
		NdRuleExchangerExpression	rexpr	)
	throws	NdRuleExchangerException
	{
		String	str	=	"";

		if (	rexpr	instanceof NdRuleExchangerCondition	)
			str	=	this._convertConditionToString(
						(NdRuleExchangerCondition) rexpr
					);

		else if (	rexpr instanceof NdRuleExchangerStatement	)
			str	=	this.convertStatementToString(
						(NdRuleExchangerStatement) rexpr
					);

		else if (	rexpr instanceof NdRuleExchangerConstantExpression	)
			str	=	((NdRuleExchangerConstantExpression) rexpr).
						getConstantValue().
						toString()
			;

		else if (	rexpr instanceof NdRuleExchangerPropertyExpression	)
		{
			str	=	((NdRuleExchangerPropertyExpression) rexpr).
						getEntityName()
			;

			String propPath []	=	((NdRuleExchangerPropertyExpression) rexpr).
										getPropertyPath()
			;
			// Path segments are joined with dots after the entity name. Entity order with path
			// {customer, name} gives order.customer.name, and an empty path gives just order.
			for(	int i= 0; i < propPath.length; i++	)
				str	+=	"."	+	propPath[i];
		}

		else if (	rexpr instanceof NdRuleExchangerObjectExpression	)
			str	=	((NdRuleExchangerObjectExpression) rexpr).
						getEntityName()
			;

		else if (	rexpr instanceof NdRuleExchangerVariableExpression	)
			str	=	((NdRuleExchangerVariableExpression) rexpr).
						getEntityName()
			;

		else if (	rexpr instanceof NdRuleExchangerMethodInvocationExpression	)
		{
			// The target and each argument are rendered recursively, so nested calls and casts are
			// handled. Entity e, method m and arguments 1 and x give e.m(1, x); with no arguments
			// the result is e.m().
			String	entity	=	this.expressionToString(
									((NdRuleExchangerMethodInvocationExpression) rexpr).
										getEntity()
								);

			String	method	=	((NdRuleExchangerMethodInvocationExpression) rexpr).
										getMethodName();

			NdRuleExchangerExpression	params	[]	=	((NdRuleExchangerMethodInvocationExpression) rexpr).
															getMethodArguments();

			String	strParams	[]	=	new String[params.length];
			for(	int i = 0; i < params.length; i++	)
				strParams[i]	=	this.expressionToString(params[i]);


			str	=	(entity	+	"."	+	method	+	"(");

			for (int i = 0; i < params.length; i++)
			{
				str	=	str	+	strParams[i];
				if(	i	<	params.length	-	1	)
					str	=	str	+	", ";
			}

			str	=	str	+	")";
		}

		else if (	rexpr instanceof NdRuleExchangerCastExpression	)
		{
			String	str1	=	this.expressionToString(
									((NdRuleExchangerCastExpression) rexpr).getEntity()
								);

			// The cast's target type resolves from the descriptor alone, without looking at any
			// source's classes.
			String	str2	=	this.resolveType(
									((NdRuleExchangerCastExpression) rexpr).
									getClassExpression().
									getClassDesc()
								);

			str	=	NdSrlGenStrings.formatWithTwoArgs(
						"srl", "SrlCodeCastExpression"	,
						str1	,	str2
					);
		}
		else
		{
			str	=	rexpr.getExpressionValue();
		}

		return	str;
	}

	/**
	 * Joins conditions that are already rendered. The first goes through SrlCodeCondition, and
	 * each later one through SrlCodeConditionAnd for connector 0 or SrlCodeConditionOr for
	 * connector 1. Only two or more conditions are wrapped in the begin and end combined-condition
	 * strings, each followed by a newline. A single condition is left unwrapped, and an empty
	 * array gives an empty result.
	 */
	private
	String	combineConditionStrings(
		int							connector	,
		String						strConds	[]
	)
	{
		String	retval;

		StringBuffer	buf	=	new StringBuffer();

		boolean	useCurly	=	(strConds.length	>	1);

		if(	strConds.length	>	0	)
		{
			if(	useCurly	)
				buf.append(
					NdSrlGenStrings.lookupString(
						"srl" ,"SrlCodeBeginCombinedCondition"
					)
				+"\n"
				);

			for(	int i=0; i < strConds.length; i++	)
			{
				if(	i	>	0	)
				{
					switch(connector)
					{
						case	0:
							buf.append(
								NdSrlGenStrings.formatWithArg(
									"srl", "SrlCodeConditionAnd", strConds[i]
								)
							);
							break;
						
						case	1:
							buf.append(
								NdSrlGenStrings.formatWithArg(
									"srl", "SrlCodeConditionOr", strConds[i]
								)
							);
							break;

						// Any other connector value calls advAssert(false); if that returns, the
						// condition at this position adds nothing.
						default:
							NdBaseObject.advAssert(false);  // Unknown connector value
							break;
					}
				}
				else
					buf.append(
						NdSrlGenStrings.formatWithArg(
							"srl", "SrlCodeCondition", strConds[i]
						)
					);
				
			}

			if(	useCurly	)
				buf.append(
					NdSrlGenStrings.lookupString(
						"srl" ,"SrlCodeEndCombinedCondition"
					)
				+"\n"
				);
		}

		retval	=	buf.toString();
		return	retval;
	}

	/**
	 * Renders a condition tree recursively. Each branch ends its text with a newline, except the
	 * logical combination, whose parts already end with their own newlines.
	 */
	protected
	String	_convertConditionToString(
		NdRuleExchangerCondition	rcond	)
	throws	NdRuleExchangerException
	{
		String	str	=	"";

		if (	rcond	instanceof NdRuleExchangerConstantCondition	)
		{
			boolean	constVal	=	((NdRuleExchangerConstantCondition) rcond).
										getConstantValue();

			String	s	=	(
				constVal
					?	NdSrlGenStrings.lookupString("srl", "SrlCodeConditionTrue")
					:	NdSrlGenStrings.lookupString("srl", "SrlCodeConditionFalse")
				);

			str	=	s	+	"\n";
		}
		else if (	rcond	instanceof NdRuleExchangerExpressionCondition	)
		{
			// A free expression condition goes through the SrlCodeConditionCommentedOut entry
			// instead of being written as a test.
			str	=	NdSrlGenStrings.formatWithArg(
						"srl", "SrlCodeConditionCommentedOut",
						this.expressionToString(
							((NdRuleExchangerExpressionCondition) rcond).
							getConditionExpression()
						)
					);

			str	=	str	+	"\n";
		}
		else if (	rcond	instanceof NdRuleExchangerLogicalCombinationCondition	)
		{
			int	connector	=	((NdRuleExchangerLogicalCombinationCondition) rcond).
									getCombinationType();

			NdRuleExchangerCondition	combinedConds	[]	=
				(
					(NdRuleExchangerLogicalCombinationCondition) rcond
				).getCombinedConditions()
			;

			String	condStrs	[]	=	new String[combinedConds.length];
			for(	int i=0; i < combinedConds.length; i++	)
				condStrs[i]	=	this._convertConditionToString(
									combinedConds[i]
								);

			str	=	this.combineConditionStrings(connector, condStrs);

		}
		else if (	rcond	instanceof NdRuleExchangerNegationCondition	)
		{
			String	s	=	this._convertConditionToString(
								((NdRuleExchangerNegationCondition) rcond).
								getNegatedCondition()
							);

			str	=	NdSrlGenStrings.formatWithArg(
						"srl", "SrlCodeConditionNegated",
						s
					);

			str	=	str	+	"\n";
		}
		else if (	rcond	instanceof NdRuleExchangerPropertyTestCondition	)
		{
			NdRuleExchangerExpression	valueExpressions	[]	=
				(
					(NdRuleExchangerPropertyTestCondition) rcond
				).getTestValues()
			;

			String	entityProp	=	this.expressionToString(
										((NdRuleExchangerPropertyTestCondition) rcond).
										getTestEntityProperty()
									);

			String	rhsString	[]	=	new String[valueExpressions.length];
			for(	int i=0; i < valueExpressions.length; i++	)
				rhsString[i]	=	this.expressionToString(valueExpressions[i]);

			// Test types 0 to 5 use one test value and types 6 to 9 use two, so a test with fewer
			// values than its type needs throws ArrayIndexOutOfBoundsException. For example, type
			// 6 with values 1 and 5 formats SrlCodeConditionLEGE with the property, 1 and 5.
			switch(	((NdRuleExchangerPropertyTestCondition) rcond).
					getTestType()
			)
			{
				case	0:
					str	=	NdSrlGenStrings.formatWithTwoArgs(
								"srl"			,
								"SrlCodeConditionEq",
								entityProp		,
								rhsString[0]
							);

					break;
				case	1:
					str	=	NdSrlGenStrings.formatWithTwoArgs(
								"srl"			,
								"SrlCodeConditionNeq",
								entityProp		,
								rhsString[0]
							);
					break;
				case	2:
					str	=	NdSrlGenStrings.formatWithTwoArgs(
								"srl"			,
								"SrlCodeConditionLE",
								entityProp		,
								rhsString[0]
							);
					break;
				case	3:
					str	=	NdSrlGenStrings.formatWithTwoArgs(
								"srl"			,
								"SrlCodeConditionLT",
								entityProp		,
								rhsString[0]
							);
					break;
				case	4:
					str	=	NdSrlGenStrings.formatWithTwoArgs(
								"srl"			,
								"SrlCodeConditionGE",
								entityProp		,
								rhsString[0]
							);
					break;
				case	5:
					str	=	NdSrlGenStrings.formatWithTwoArgs(
								"srl"			,
								"SrlCodeConditionGT",
								entityProp		,
								rhsString[0]
							);
					break;
				case	6:
					str	=	NdSrlGenStrings.formatWithThreeArgs(
								"srl"			,
								"SrlCodeConditionLEGE",
								entityProp		,
								rhsString[0],
								rhsString[1]
							);
					break;
				case	7:
					str	=	NdSrlGenStrings.formatWithThreeArgs(
								"srl"			,
								"SrlCodeConditionLEGT",
								entityProp		,
								rhsString[0],
								rhsString[1]
							);
					break;
				case	8:
					str	=	NdSrlGenStrings.formatWithThreeArgs(
								"srl"			,
								"SrlCodeConditionLTGE",
								entityProp		,
								rhsString[0],
								rhsString[1]
							);
					break;
				case	9:
					str	=	NdSrlGenStrings.formatWithThreeArgs(
								"srl"			,
								"SrlCodeConditionLTGT",
								entityProp		,
								rhsString[0],
								rhsString[1]
							);
					break;

				// An unknown test type calls advAssert(false); if that returns, str stays empty
				// and only a newline comes back.
				default:
					NdBaseObject.advAssert(false);  // Unknown test type
					break;
			}
			str	=	str	+	"\n";
		}
		else
			NdBaseObject.advAssert(false);  // Unknown condition


		return	str;
	}

	/**
	 * Renders one statement as SRL text. Statement kinds not handled below give an empty result.
	 */
	private
	String	convertStatementToString(
		NdRuleExchangerStatement	rstmt	)
	throws	NdRuleExchangerException
	{
		String	str	=	"";

		if (	rstmt	instanceof NdRuleExchangerPropertyAssignmentStatement	)
		{
			String	propValue	=	this.expressionToString(
										((NdRuleExchangerPropertyAssignmentStatement) rstmt).
										getEntityProperty()
									);

			String	rhsValue	=	this.expressionToString(
										((NdRuleExchangerPropertyAssignmentStatement) rstmt).
										getAssignmentValueExpression()
									);
			str	=	NdSrlGenStrings.formatWithTwoArgs(
						"srl", "SrlCodePropertyAssignment",
						propValue		,
						rhsValue
					);
		}
		else if (	rstmt	instanceof NdRuleExchangerVariableAssignmentStatement	)
		{
			String	varValue	=	this.expressionToString(
										((NdRuleExchangerVariableAssignmentStatement) rstmt).
										getVariable()
									);

			String	rhsValue	=	this.expressionToString(
										((NdRuleExchangerVariableAssignmentStatement) rstmt).
										getAssignmentValueExpression()
									);

			str	=	NdSrlGenStrings.formatWithTwoArgs(
						"srl", "SrlCodeVariableAssignment"	,
						varValue	,
						rhsValue
					);
		}
		else if (	rstmt	instanceof NdRuleExchangerReturnStatement	)
		{
			String	rhsValue	=	this.expressionToString(
										((NdRuleExchangerReturnStatement) rstmt).
										getReturnValueExpression()
									);

			str	=	NdSrlGenStrings.formatWithArg(
						"srl", "SrlCodeValueReturn",
						rhsValue
					);
		}
		else if (	rstmt	instanceof NdRuleExchangerInstantiationStatement	)
		{
			String	var		=	((NdRuleExchangerInstantiationStatement) rstmt).
									getEntityName();

			String	cls		=	this.resolveType(
									((NdRuleExchangerInstantiationStatement) rstmt).
									getClassExpression().
									getClassDesc()
								);

			NdExternalTypeDescriptor	desc	=	((NdRuleExchangerInstantiationStatement) rstmt).
														getClassExpression().
														getClassDesc()
			;

			// An instantiation whose type is a collection is written as a variable declaration,
			// using the same variable and type arguments.
			if (	(Object) desc	instanceof NdExternalCollectionTypeDescriptor	)
				str	=	NdSrlGenStrings.formatWithTwoArgs(
							"srl", "SrlCodeVariableDeclaration",
							var,
							cls
						);
			else
				str	=	NdSrlGenStrings.formatWithTwoArgs(
							"srl", "SrlCodeInstantiation",
							var,
							cls
						);

		}
		else if (	rstmt	instanceof NdRuleExchangerVariableDeclarationStatement	)
		{
			String	var		=	((NdRuleExchangerVariableDeclarationStatement) rstmt).
									getEntityName();

			String	cls		=	this.resolveType(
									((NdRuleExchangerVariableDeclarationStatement) rstmt).
									getClassExpression().
									getClassDesc()
								);

			str	=	NdSrlGenStrings.formatWithTwoArgs(
						"srl", "SrlCodeVariableDeclaration",
						var,
						cls
					);

		}
		else if (	rstmt	instanceof NdRuleExchangerMethodInvocationStatement	)
		{
			String	entity	=	this.expressionToString(
									((NdRuleExchangerMethodInvocationStatement) rstmt).
										getEntity()
								);

			String	method	=	((NdRuleExchangerMethodInvocationStatement) rstmt).
										getMethodName();

			NdRuleExchangerExpression	params	[]	=	((NdRuleExchangerMethodInvocationStatement) rstmt).
															getMethodArguments();

			String	strParams	[]	=	new String[params.length];
			for(	int i = 0; i < params.length; i++	)
				strParams[i]	=	this.expressionToString(params[i]);


			str	=	(entity	+	"."	+	method	+	"(");

			for (int i = 0; i < params.length; i++)
			{
				str	=	str	+	strParams[i];
				if(	i	<	params.length	-	1	)
					str	=	str	+	", ";
			}

			// Unlike the expression form, the statement form ends with a closing parenthesis and a
			// period, so a call to m on e with argument a ends as e.m(a).
			str	+=	").";
		}
		else if (	rstmt	instanceof NdRuleExchangerExpressionStatement	)
		{
			String	exprStr	=	this.expressionToString(
									((NdRuleExchangerExpressionStatement) rstmt).
									getExpression()
								);

			str	=	NdSrlGenStrings.formatWithArg(
						"srl", "SrlExpressionStatement",
						exprStr
					);

		}
		else if (	rstmt instanceof		NdRuleExchangerActionComment	)
		{
			// Each comment line is wrapped by SrlCodeLine, and the lines are joined with no
			// separator added here.
			String	comments	[]	=	rstmt.getComments();
			for (int i = 0; i < comments.length; i++)
				str	=	str	+	NdSrlGenStrings.formatWithArg(
									"srl", "SrlCodeLine",
									comments[i]
								);
		}

		return	str;
	}

	/**
	 * Builds the if part of a rule. A single premise uses SrlCodeIfOneCondition. Any other count,
	 * zero included, is wrapped in SrlCodeBeginIf and SrlCodeEndIf, with the first premise through
	 * SrlCodeIfCondition and the rest through SrlCodeIfAndedCondition. Every line is followed by a
	 * newline, so zero premises give only the begin and end lines.
	 */
	private
	String	premisesToString(
		NdRuleExchangerCondition	premises	[]
	)
	throws	NdRuleExchangerException
	{
		String	str	=	"";

		if(	premises.length	==	1	)
			str	=	NdSrlGenStrings.formatWithArg(
					"srl", "SrlCodeIfOneCondition",
					this._convertConditionToString(premises[0])
				)
				+	"\n"
			;
		else
		{
			str	+=	(NdSrlGenStrings.lookupString("srl", "SrlCodeBeginIf")	+	"\n");

			for(	int i=0; i < premises.length; i++	)
			{
				if(	i	>	0	)
					str	+=	NdSrlGenStrings.formatWithArg(
								"srl", "SrlCodeIfAndedCondition",
								this._convertConditionToString(premises[i])
							)
						+
						"\n"
					;
				else
					str	+=	NdSrlGenStrings.formatWithArg(
								"srl", "SrlCodeIfCondition",
								this._convertConditionToString(premises[i])
							)
						+
						"\n"
					;
			}

			str	+=	NdSrlGenStrings.lookupString("srl", "SrlCodeEndIf")	+	"\n";
		}

		return	str;
	}

	/**
	 * Wraps each statement with SrlCodeStatement and a newline, in order. An empty array gives an
	 * empty result.
	 */
	private
	String	statementsToString(
		NdRuleExchangerStatement	thenActions	[]
	)
	throws	NdRuleExchangerException
	{
		String	str	=	"";

		for(	int i=0; i < thenActions.length; i++	)
			str	=	str	+
					NdSrlGenStrings.formatWithArg(
						"srl", "SrlCodeStatement",
						this.convertStatementToString(thenActions[i])
					)
					+
					"\n"
				;

		return	str;
	}


	/**
	 * Puts the begin-then and end-then strings around the statements. No newline follows the end
	 * string, so the rule body ends right after it.
	 */
	private
	String	thenActionsToString(
		NdRuleExchangerStatement	thenActions	[]
	)
	throws	NdRuleExchangerException
	{
		String	str	=	"";

		str	=	str	+
				NdSrlGenStrings.lookupString(
					"srl", "SrlCodeBeginThen"
				)
				+	"\n"
			;

		str	=	str	+	this.statementsToString(thenActions);

		str	=	str	+	NdSrlGenStrings.lookupString(
							"srl", "SrlCodeEndThen"
						)
			;

		return	str;
	}

	/**
	 * Saves PMML model i, or builds its extensible form. Both branches leave the result null, so
	 * processFunctionalSource neither adds nor registers anything for a PMML source.
	 */
	private
	NdDevResource	createPmmlFunctionResource(
		NdRuleExchangerPMMLSource	source	,
		int							i		)
	throws	NdRuleExchangerException
	{
		NdDevFunctionResource funcRsrc	=	null;

		NdPmmlExternalModel	pmmlModel	=	(NdPmmlExternalModel) source.getFunctionalModel(i);

		// Model type 10 takes the extensible path; any other type is saved through
		// NdPmmlProcessor.
		if (pmmlModel.getModelType() == 10)
		{
			funcRsrc	=	this.createExtensibleFunctionResource(source, i);
		}
		else
		{
			//	Save the model through the PMML processor.
			try{
				NdDevProjectResource projectRsrc = this._getCurrentProject();
				// The model's source is given the project and the project folder's directory
				// before saveModel runs with model index i.
				pmmlModel.getSource().setPromProject(projectRsrc.getPromProject());
				pmmlModel.getSource().setImportDirectory(projectRsrc.getProjectFolderResource().getDirectory2());
				NdPmmlProcessor.saveModel(pmmlModel.getSource(), pmmlModel.getInternalModel(), i);
				// Errors are reported before warnings, and reportErrors throws when there are any
				// errors, so warnings are shown only for a model without errors.
				this.reportErrors(pmmlModel.getErrors());
				this.reportWarnings(pmmlModel.getWarnings());

			}
			catch(	NdRomException	e	)
			{
				// Repository failures reach callers as rule exchanger exceptions.
				throw	new	NdRuleExchangerException(e);
			}
		}

		return	funcRsrc;
	}


	/**
	 * Lets the extensible model create its own templates and instances, then reports its errors,
	 * which throws if there are any. No function resource is returned.
	 */
	private
	NdDevFunctionResource	createExtensibleFunctionResource(
		NdRuleExchangerPMMLSource	source	,
		int							i		)
	throws	NdRuleExchangerException
	{
		NdPMMLExternalExtensibleModel	externalModel	=	(NdPMMLExternalExtensibleModel) source.getFunctionalModel(i);
		externalModel.createTemplatesAndInstances();

		this.reportErrors(externalModel.getErrors());

		return null;
	}

	/**
	 * Builds a function resource. Parameters, local objects and local variables become child
	 * resources, the return type becomes the content string, and the body is the statements
	 * rendered one per line.
	 */
	private
	NdDevFunctionResource	createFunctionResource(
		NdRuleExchangerFunctionSource	source	,
		int								i		)
	throws	NdRuleExchangerException
	{
		NdDevResourceManager rsrcMgr		=	this.getFactory().getBuilderContext().getResourceManager();
		NdDevFunctionResource funcRsrc	=	new NdDevFunctionResource(rsrcMgr);

		String	name	=	source.getDesiredFunctionalName(i);
		String	actual	=	this.getActualSrlName(name);
		// A renamed function is written back, so the source carries its actual name.
		if (!	name.equals(actual)	)
			source.setActualFunctionalName(i, actual);

		NdExtendedExternalMethodSignature	signature	=	source.getFunctionalSignature(i);
		funcRsrc.setName(
			signature.getName()
		);

		String	comment	=	this._convertToString(
								source.getFunctionalComments(i)
							);
		funcRsrc.setComments(comment);


		// Parameter names are read by the parameter index, so the signature must give at least as
		// many names as parameters.
		NdExternalParameter	params	[]	=	signature.getParameters();
		String				paramNames	[]	=	signature.getParameterNames();
		for(	int j=0; j < params.length; j++	)
		{
			NdDevParameterResource paramRsrc	=	new NdDevParameterResource(rsrcMgr);


			paramRsrc.setName(
				paramNames[j]
			);

			String typeString	=	this.resolveType(
										source,
										params[j].getType()
									);
			paramRsrc.setContentString(typeString);


			funcRsrc.addResource(paramRsrc);
		}

		//	Return Type
		NdExternalTypeDescriptor	desc	=	source.getFunctionalReturnType(i);
		// The return type is stored as the function's own content string rather than as a child
		// resource.
		funcRsrc.setContentString(
			this.resolveType(source, desc)
		);


		// Local objects become static object resources and local variables become variable
		// resources. Each is typed by resolving through the source, so the source's own classes
		// are checked first.
		int	numLocals	=	source.getLocalObjectCount(i);
		NdDevStaticObjectResource	localRsrc;
		for(	int j=0; j < numLocals; j++	)
		{

			localRsrc	=	new NdDevStaticObjectResource(rsrcMgr);
			localRsrc.setName(
				source.getDesiredLocalObjectName(i, j)
			);

			String	typeName	=	this.resolveType(
										source										,
										source.getLocalObjectType(i, j)
									);

			localRsrc.setContentString(typeName);
			funcRsrc.addResource(localRsrc);
		}

		NdDevVariableResource localVarRsrc;

		int	numLocalVars	=	source.getLocalVariableCount(i);
		for(	int j= 0; j < numLocalVars; j++	)
		{
			localVarRsrc	=	new NdDevVariableResource(rsrcMgr);

			localVarRsrc.setName(
				source.getDesiredLocalVariableName(i, j)
			);

			String	typeName	=	this.resolveType(
										source										,
										source.getLocalVariableType(i, j)
									);

			localVarRsrc.setContentString(typeName);
			funcRsrc.addResource(localVarRsrc);
		}

		//	Set Body
		String	code	=	this.statementsToString(
								source.getBodyStatements(i)
							);
		funcRsrc.setBody(code);


		return	funcRsrc;
	}


	/**
	 * Builds a rule set resource the same way as a function, then adds local patterns and one rule
	 * resource per rule, each with its priority, body and comment.
	 */
	private
	NdDevRulesetResource	createRuleSetResource(
		NdRuleExchangerRuleSetSource	source	,
		int								i		)
	throws	NdRuleExchangerException
	{
		NdDevResourceManager rsrcMgr		=	this.getFactory().getBuilderContext().getResourceManager();
		NdDevRulesetResource rulesetRsrc	=	new NdDevRulesetResource(rsrcMgr);


		String	name	=	source.getDesiredFunctionalName(i);
		String	actual	=	this.getActualSrlName(name);
		if (!	name.equals(actual)	)
			source.setActualFunctionalName(i, actual);

		NdExtendedExternalMethodSignature	signature	=	source.getFunctionalSignature(i);
		rulesetRsrc.setName(
			signature.getName()
		);

		String	comment	=	this._convertToString(
								source.getFunctionalComments(i)
							);
		rulesetRsrc.setComments(comment);

		NdDevParameterResource paramRsrc;
		NdExternalParameter	params	[]	=	signature.getParameters();
		String				paramNames	[]	=	signature.getParameterNames();
		for(	int j=0; j < params.length; j++	)
		{
			paramRsrc	=	new NdDevParameterResource(rsrcMgr);

			paramRsrc.setName(
				paramNames[j]
			);

			String typeString	=	this.resolveType(
										source,
										params[j].getType()
									);
			paramRsrc.setContentString(typeString);

			rulesetRsrc.addResource(paramRsrc);
		}

		//	Return Type
		NdExternalTypeDescriptor	desc	=	source.getFunctionalReturnType(i);
		rulesetRsrc.setContentString(
			this.resolveType(source, desc)
		);

		int	numLocals	=	source.getLocalObjectCount(i);
		NdDevStaticObjectResource	localRsrc;
		for(	int j=0; j < numLocals; j++	)
		{
			localRsrc	=	new NdDevStaticObjectResource(rsrcMgr);

			localRsrc.setName(
				source.getDesiredLocalObjectName(i, j)
			);

			String	typeName	=	this.resolveType(
										source										,
										source.getLocalObjectType(i, j)
									);

			localRsrc.setContentString(typeName);

			rulesetRsrc.addResource(localRsrc);
		}

		NdDevVariableResource localVarRsrc;

		int	numLocalVars	=	source.getLocalVariableCount(i);
		for(	int j= 0; j < numLocalVars; j++	)
		{
			localVarRsrc	=	new NdDevVariableResource(rsrcMgr);

			localVarRsrc.setName(
				source.getDesiredLocalVariableName(i, j)
			);

			String	typeName	=	this.resolveType(
										source										,
										source.getLocalVariableType(i, j)
									);

			localVarRsrc.setContentString(typeName);

			rulesetRsrc.addResource(localVarRsrc);
		}


		NdDevPatternResource localPatRsrc;

		// Local patterns become pattern resources typed the same way as locals. Of the two
		// resource builders, only rule sets read patterns.
		int	numLocalPats	=	source.getLocalPatternCount(i);
		for(	int j= 0; j < numLocalPats; j++	)
		{
			localPatRsrc	=	new NdDevPatternResource(rsrcMgr);

			localPatRsrc.setName(
				source.getDesiredLocalPatternName(i, j)
			);

			String	typeName	=	this.resolveType(
										source										,
										source.getLocalPatternType(i, j)
									);

			localPatRsrc.setContentString(typeName);

			rulesetRsrc.addResource(localPatRsrc);
		}

		int	numRules	=	source.getRuleCount(i);
		NdDevRuleResource ruleRsrc;
		for(	int j=0; j < numRules; j++	)
		{
			ruleRsrc	=	new NdDevRuleResource(rsrcMgr);

			ruleRsrc.setName(
				source.getDesiredRuleName(i, j)
			);

			int	currentPriority	=	source.getRulePriority(i, j);
			// A priority of 0 leaves the rule's priority value unset. A priority of 5 is stored as
			// the text 5.
			if (currentPriority != 0)
				ruleRsrc.setPriorityValue(
					new NdTextContent( Integer.toString(source.getRulePriority(i, j)) )
				);

			// The body is the if part followed directly by the then part. For example, one premise
			// and two actions give the single-condition line, begin then, two statement lines and
			// end then.
			ruleRsrc.setBodyText(
				this.premisesToString(	source.getRulePremises(i, j)	) +
				thenActionsToString(	source.getRuleThenActions(i, j)	)
			);

			String	ruleComment	=	this._convertToString(
										source.getRuleComment(i, j)
									);
			ruleRsrc.setComments(ruleComment);

			rulesetRsrc.addResource(ruleRsrc);
		}


		return	rulesetRsrc;
	}

	/**
	 * Returns the resource manager's project resource and asserts it exists; almost every method
	 * here depends on it.
	 */
	protected
	NdDevProjectResource	_getCurrentProject()
	{
		NdDevProjectResource retval	=	this.getFactory().getBuilderContext().getResourceManager().getProjectResource();
		NdBaseObject.advAssert(retval != null);
		return	retval;
	}



	/**
	 * Converts child indices into a tree path. The empty array stands for the root, encoded as the
	 * single coordinate -1, so {} gives [-1] while {0, 2} is used unchanged.
	 */
	protected
	NdDecTreePath	_getDecTreePath(
		int	pathItems	[]
	)
	{
		NdDecTreePath	path;

		if	(pathItems.length == 0)	//	This is the root
		{
			int	coordinates	[]	=	new int [1];
			coordinates[0]	=	-1;
			path = new NdDecTreePath(coordinates);
		}
		else
		{
			path = new NdDecTreePath(pathItems);
		}

		return	path;
	}


	protected
	String	_getFormat	(
		String	formats	[],
		int		type
	)
	{
		//
		// Replace every quoted part of each format label with '<TYPE>' and
		// return the label that matches the descriptor of the test type.
		//
		String	tempFormats	[]	=	new String [formats.length];

		// Tokens alternate between text outside and inside quotes, and the label starts inside
		// when it begins with a quote. So <= 'Integer' gives <= '<TYPE>', and 'a' <= .. < 'b'
		// gives '<TYPE>' <= .. < '<TYPE>'.
		int	i=	0;
		for ( ;i < formats.length; i++)
		{
			tempFormats[i]	=	"";
			StringTokenizer tok	=	new StringTokenizer(formats[i], "'");
			boolean	bType	=	formats[i].startsWith("'");
			while (tok.hasMoreElements())
			{
				String tokenVal	=	(String) tok.nextElement();
				if ( !bType )
					tempFormats[i]	+=	tokenVal;
				else if ( bType )
					tempFormats[i]	+=	"'<TYPE>'";
				bType	=	!bType;
			}
		}

		String	formatDescriptor	=	"";
		int	match	=	-1;
		// Each handled test type maps to the shape its label must have. Type 1 and unknown types
		// have no case here, so the descriptor keeps its initial value.
		switch (type)
		{
		case	0:
			formatDescriptor	=	"= '<TYPE>'";
			break;
		case	2:
			formatDescriptor	=	"<= '<TYPE>'";
			break;
		case	3:
			formatDescriptor	=	"< '<TYPE>'";
			break;
		case	4:
			formatDescriptor	=	">= '<TYPE>'";
			break;
		case	5:
			formatDescriptor	=	"> '<TYPE>'";
			break;
		case	6:
			formatDescriptor	=	"'<TYPE>' <= .. <= '<TYPE>'";
			break;
		case	7:
			formatDescriptor	=	"'<TYPE>' <= .. < '<TYPE>'";
			break;
		case	8:
			formatDescriptor	=	"'<TYPE>' < .. <= '<TYPE>'";
			break;
		case	9:
			formatDescriptor	=	"'<TYPE>' < .. < '<TYPE>'";
			break;
		default:
			break;
		}

		// The first label whose shape matches wins, and the unmodified label with its real text is
		// returned. With no match the result is null.
		for( i =  0; i < tempFormats.length; i++)
		{
			if (NdBaseObject.areEqual(formatDescriptor, tempFormats[i]))
			{
				match	=	i;
				break;
			}
		}

		if (match !=  -1)
			return	formats[match];
		else
			return	null;
	}

	/**
	 * Returns the first label that reads SRL once trimmed, or null if there is none.
	 */
	protected
	String	_getCustomCodeFormat(
		String	formats	[]
	)
	{
		for (int i = 0; i < formats.length; i++)
		{
			if(	formats[i].trim().equals("SRL")	)
				return	formats[i];
		}
		return	null;
	}

	/**
	 * A condition is simple when it is built only from constants and property tests, through
	 * combinations and negations. Any expression condition inside makes it not simple. An empty
	 * combination counts as simple.
	 */
	private
	boolean	isSimpleCondition(
		NdRuleExchangerCondition	cond	)
	throws NdRuleExchangerException
	{
		if (	cond	instanceof NdRuleExchangerConstantCondition	)
			return	true;
		else if (	cond	instanceof NdRuleExchangerExpressionCondition	)
		{
			return	false;
		}
		else if (	cond	instanceof NdRuleExchangerLogicalCombinationCondition	)
		{
			NdRuleExchangerCondition logicalConds	[]	=	((NdRuleExchangerLogicalCombinationCondition) cond).
																getCombinedConditions();

			boolean	retval	=	true;
			for(	int i=0; i < logicalConds.length; i++	)
			{
				retval	=	this.isSimpleCondition(logicalConds[i]);
				if(	!retval	)
					return	retval;
			}

			return	retval;
		}
		else if (	cond	instanceof NdRuleExchangerNegationCondition	)
		{
			return	this.isSimpleCondition(
						((NdRuleExchangerNegationCondition) cond).
							getNegatedCondition()
					);
		}
		else if (	cond	instanceof NdRuleExchangerPropertyTestCondition	)
			return	true;

		else

			NdBaseObject.advAssert(false);  // Unknown condition type

		return	false;
	}

	/**
	 * Returns the tested property of the first property test found depth-first. Constants and
	 * expression conditions give null.
	 */
	private
	NdRuleExchangerPropertyExpression	findPropertyExpression(
		NdRuleExchangerCondition	rcond	)
	throws	NdRuleExchangerException
	{
		if (	rcond	instanceof NdRuleExchangerConstantCondition	)
		{
			return	null;
		}
		else if (	rcond	instanceof NdRuleExchangerExpressionCondition	)
		{
			return	null;
		}
		else if (	rcond	instanceof NdRuleExchangerLogicalCombinationCondition	)
		{
			NdRuleExchangerCondition logicalConds	[]	=	((NdRuleExchangerLogicalCombinationCondition) rcond).
																getCombinedConditions();

			NdRuleExchangerPropertyExpression retval	=	null;
			for(	int i=0; i < logicalConds.length; i++	)
			{
				retval	=	this.findPropertyExpression(logicalConds[i]);
				if(	retval	!=	null	)
					return	retval;
			}

			return	retval;
		}
		else if (	rcond	instanceof NdRuleExchangerNegationCondition	)
		{
			return	this.findPropertyExpression(
						((NdRuleExchangerNegationCondition) rcond).
							getNegatedCondition()
					);
		}
		else if (	rcond	instanceof NdRuleExchangerPropertyTestCondition	)
			return	((NdRuleExchangerPropertyTestCondition) rcond).
						getTestEntityProperty()
			;
		else
			NdBaseObject.advAssert(false);  // Unknown condition type

		return	null;
	}

	/**
	 * Gives the property that a link condition would be written against as custom code. It returns
	 * null when the condition is not simple or contains no property test.
	 */
	protected
	NdRuleExchangerPropertyExpression	_getCustomCodeProperty(
		NdRuleExchangerCondition	cond	)
	throws	NdRuleExchangerException
	{
		NdRuleExchangerPropertyExpression	match	=	null;

		if (	this.isSimpleCondition(cond)	)
			match	=	this.findPropertyExpression(cond);

		return	match;
	}

	/**
	 * Fills the decision tree model from the source, recursively from nodePath. A node with
	 * actions becomes an action node. A node with links becomes a decision node whose links are
	 * checked, created, filled with conditions and then recursed into. A node with neither adds
	 * nothing to the model.
	 */
	private
	void	buildDecTree(
		NdDecTreeGenerator				generator		,
		NdRuleExchangerDecisionTreeSource	source			,
		int								funcNum			,
		int								nodePath	[]	,
		NdDecTreeModel						model
	)
	throws	NdRuleExchangerException
	{
		NdDecTreePath path	=	this._getDecTreePath(nodePath);

		//
		// Get the actions and then use them to determine if it's a decision node or action node
		//
		NdRuleExchangerStatement actions	[] =	source.getNodeAction(funcNum, nodePath);

		// Actions take precedence: a node with both actions and links is built as an action node,
		// and its links are not visited.
		if (actions.length > 0)   //	It is an Action node
		{
			try
			{
				// Only the first action is inspected, and only a property assignment is inserted,
				// at index 0 with the first allowed action format label.
				for(	int i=0; i < 1 ; i++	)
				{
					int	actionNum	=	0; //	We only support 1 action per node
					if	(
							actions[i] instanceof	NdRuleExchangerPropertyAssignmentStatement
					)
					{
						model.insertAction(path, actionNum);
						String	formats	[]	=	model.getAllowedActionFormatLabels(
													path, actionNum
												);

						model.selectActionFormat(path, i, formats[0]);

						NdRuleExchangerExpression	rhs	=	(
														(
															NdRuleExchangerPropertyAssignmentStatement
														) actions[i]
													).getAssignmentValueExpression()
						;

						if(	rhs	instanceof	NdRuleExchangerConstantExpression	)
						{
							// The constant value is cast to String, so a non-string constant
							// throws ClassCastException here.
							String	value	=	(String) (
													(
														NdRuleExchangerConstantExpression
													) rhs
												).getConstantValue()
							;

							//	Strip surrounding double quotes from the value.

							if(	value.startsWith("\"") && value.endsWith("\"")	)
								model.setActionValue(
									path	,
									actionNum ,
									0	,
									value.substring(1,	value.length() - 1)
								);
							else
								model.setActionValue(path, actionNum, 0, value);
						}

						actionNum ++;
					}
				}
			}
			catch (	NdMetaphorModelException	e	)
			{
				throw new NdRuleExchangerException(e);
			}
		}
		else if (	source.getLinkCount(funcNum, nodePath) > 0	)  //	It is a decision node
		{
			// suffError stays true only while every link passes the checks below. customError
			// records that some link needs custom SRL code. propName and propPath hold the
			// property that the node tests.
			boolean	suffError	=	true;
			boolean	customError	=	false;
			boolean	firstTime	=	true;
			String	propName	=	"";
			String	propPath	[]	=	new String [0];
			try
			{
				for (int i = 0; i < source.getLinkCount(funcNum, nodePath); i++)
				{
					NdRuleExchangerCondition linkConds	[]	=	source.getLinkCondition(
																	funcNum, nodePath, i
																);

					// Each link must have exactly one condition. A link with two conditions queues
					// NSYTooManyConditionsForDecTreeLink with the node path and the count 2.
					if(	linkConds.length	!=	1	)
					{
						suffError	=	false;
						this.addMsg(
							NdStrings.formatMessageTwoArgs(
								"NSYTooManyConditionsForDecTreeLink"	,
								path.toString()	,
								new Integer(linkConds.length).toString()
							)
						);
					}
					else
					{
						// A link that is not a property test can still be used if it is simple and
						// names a property; it then switches the node to custom code.
						if	(!	(linkConds[0] instanceof NdRuleExchangerPropertyTestCondition))
						{

							NdRuleExchangerPropertyExpression	prop	=	this._getCustomCodeProperty(
																				linkConds[0]
																			);

							if (prop !=  null)
							{
								customError	=	true;
								propName	=	prop.getEntityName();
								propPath	=	prop.getPropertyPath();
							}
							else
							{
								// A condition that is neither a property test nor a simple
								// condition naming a property queues
								// NSYUnsupportedConditionForDecTreeLink and fails the checks.
								suffError	=	false;
								this.addMsg(
									NdStrings.formatMessageTwoArgs(
										"NSYUnsupportedConditionForDecTreeLink"	,
										path.toString(),
										linkConds[0].toString()
									)
								);
							}
						}
						else
						{
							NdRuleExchangerPropertyTestCondition cond	=	(
																				NdRuleExchangerPropertyTestCondition
																			) linkConds[0];

							String	condName		=	cond
								.getTestEntityProperty().getEntityName()
							;

							String	condPath	[]	=	cond.getTestEntityProperty().getPropertyPath()
							;

							// The first property test sets the node's property. Each later one
							// must test the same entity and path, or
							// NSYCannotHandleMultiPropertyNodes is queued with the first path
							// element.
							if (firstTime)
							{
								propName	=	condName;
								propPath	=	condPath;
								firstTime	=	false;
							}
							else
							{
								if (	!	NdBaseObject.areEqual(propName, condName) ||
											!	NdBaseObject.areEqual(propPath, condPath)
								)
								{
									suffError	=	false;
									this.addMsg(
										NdStrings.formatMessageThreeArgs(
											"NSYCannotHandleMultiPropertyNodes"	,
											path.toString() ,
											condName,
											condPath[0]
										)
									);
								}

							}
						}
					}
				}

				// The condition group is chosen only when every link passed, using the entity and
				// the first path element; an empty path throws ArrayIndexOutOfBoundsException
				// here.
				if(	suffError	!=	false	)
				{
					model.selectConditionGroupForOutgoingLinks(
						path,
						generator.getDecisionGroupDescriptorLabel(
							propName,
							propPath[0]
						)
					);
				}

			//	Create a new set of links and fill in our conditions into the
			//	conditions enabled by the condition group.


				for(	int i=0; i < source.getLinkCount(funcNum, nodePath); i++	)
				{
					// Links are created even when the checks failed, so the tree keeps the
					// source's shape and children are still built; only the links' condition
					// values are left out.
					model.addNewLink(path, null);

					// The child path appends the link index to the parent's path, so link 2 of
					// node {1} becomes {1, 2}.
					int	newPath	[]	=	new int [nodePath.length+1];

					System.arraycopy(nodePath, 0, newPath, 0, nodePath.length);

					newPath[nodePath.length]	=	i;

					NdDecTreePath newPathTmp	=	this._getDecTreePath(newPath);

					NdRuleExchangerCondition	linkConds	[]	=	source.getLinkCondition(
														funcNum, nodePath, i
													);

					if	(	suffError	!=	false	)
					{
						// Once any link needed custom code, every link of this node is written
						// through the SRL format with its whole condition rendered as text,
						// property tests included. Without an SRL label the link stays empty.
						if (customError)
						{
							String	format	=	this._getCustomCodeFormat(
														model.getIncomingLinkAllowedConditionFormatLabels(
															newPathTmp
														)
													);
							if (format != null)
							{
								model.selectIncomingLinkConditionFormat(newPathTmp, format);
								model.setIncomingLinkConditionValue(
									newPathTmp			,
									0	,
									this._convertConditionToString(
										linkConds[0]
									)
								);
							}
						}
						else
						{
							NdRuleExchangerPropertyTestCondition cond	=	(
																				NdRuleExchangerPropertyTestCondition
																			) linkConds[0];

							int	testType	=	cond.getTestType();
							// The format is picked by matching label shapes against the test type;
							// with no match the link's value is left unset.
							String	format	=	this._getFormat(
														model.getIncomingLinkAllowedConditionFormatLabels(newPathTmp)	,
														testType
													);

							if (format != null)
							{
								model.selectIncomingLinkConditionFormat(newPathTmp, format);
								switch (testType)
								{
								case 0:
								case 2:
								case 3:
								case 4:
								case 5:
									{
										// Single-value tests need exactly one constant value;
										// anything else queues NSYCannotHandleTestValueType for
										// the node.
										NdRuleExchangerExpression	rhs [] = cond.getTestValues();
										if( rhs.length	==	1	&&
											rhs[0] instanceof	NdRuleExchangerConstantExpression
										)
										{
											String	str	=	(String) (
																		(
																			NdRuleExchangerConstantExpression
																		) rhs[0]
																	)
												.getConstantValue()
											;

											// Remove any surrounding double quotes from the value.
											if (str.startsWith("\"") && str.endsWith("\""))
												model.setIncomingLinkConditionValue(
													newPathTmp	,
													0	,
													str.substring(1,	str.length() - 1)
												);
											else
												model.setIncomingLinkConditionValue(newPathTmp, 0, str);

										}
										else
										{
											this.addMsg(
												NdStrings.formatMessageTwoArgs(
													"NSYCannotHandleTestValueType",
													path.toString()	,
													rhs
												)
											)
											;
										}
									}
									break;
								case 6:
								case 7:
								case 8:
								case 9:
									{
										// Range tests need two constants, stored as values 0 and 1
										// with surrounding double quotes removed.
										NdRuleExchangerExpression rhs [] = cond.getTestValues();
										if( rhs.length == 2 &&
											rhs[0] instanceof	NdRuleExchangerConstantExpression &&
											rhs[1] instanceof	NdRuleExchangerConstantExpression
										)
										{

											String	value	=	(String) (
																		(
																			NdRuleExchangerConstantExpression
																		) rhs[0]
																	)
												.getConstantValue()
											;

											// Remove any surrounding double quotes from the value.
											if(	value.startsWith("\"") && value.endsWith("\"")	)
												model.setIncomingLinkConditionValue(
													newPathTmp	,
													0	,
													value.substring(
														1, value.length() - 1
													)
												);
											else
												model.setIncomingLinkConditionValue(
													newPathTmp, 0, value
												);

											value	=	(String) (
																(
																	NdRuleExchangerConstantExpression
																) rhs[1]
															)
												.getConstantValue()
											;

											// Remove any surrounding double quotes from the value.
											if(	value.startsWith("\"") && value.endsWith("\"")	)
												model.setIncomingLinkConditionValue(
													newPathTmp	,
													1	,
													value.substring(1,	value.length() - 1)
												);
											else
												model.setIncomingLinkConditionValue(
													newPathTmp, 1, value
												);

										}
										else
										{
											this.addMsg(
												NdStrings.formatMessageTwoArgs(
													"NSYCannotHandleTestValueType",
													path.toString()	,
													rhs
												)
											)
											;
										}
									}
									break;
								default:
									break;
								}
							}
						}
					}

					// The recursion runs after the link has been added, so each child path already
					// exists in the model when the child is built.
					this.buildDecTree(generator, source, funcNum, newPath, model);

				}

			}
			catch (	NdMetaphorModelException	e	)
			{
				throw new NdRuleExchangerException(e);
			}


		}
	}

	/**
	 * Binds a new model to the instance, then builds the tree from the root path. Warning and
	 * model exceptions from the binding are ignored, so the tree is still built from the source.
	 */
	private
	void	buildDecTreeInstance(
		NdDecTreeGenerator					generator		,
		NdRuleExchangerDecisionTreeSource	source			,
		int								funcNum			,
		NdInstantiation						instance
	)
	throws	NdRuleExchangerException
	{
		NdDecTreeModel m	=	NdDecTreeModelFactory.createDecTreeModel();

		try
		{
			NdDecTreeModelFactory.setDecTreeInstance(m, instance);
		}
		catch (	NdMetaphorWarningException	e	)
		{
			// Ignored; the tree is built from the source below
		}
		catch (	NdMetaphorModelException	e	)
		{
			// Ignored; the tree is built from the source below
		}

		this.buildDecTree(
			generator	,
			source	,
			funcNum	,
			new int [0]	,
			m
		);
	}

	//	Creates both a template and an instance.
	protected
	NdDevResource	_createDecisionTreeResource(
		NdRuleExchangerDecisionTreeSource	source	,
		int									i		)
	throws	NdRuleExchangerException, NdRomException
	{
		// Builds the template from the signature and registers it, then creates and fills its
		// instance. Both are registered here with true. The method returns null, so
		// processFunctionalSource registers nothing more.
		NdDevResourceManager rsrcManager	=	this.getFactory().getBuilderContext().getResourceManager();
		NdDevProjectResource			projectRsrc			=	this._getCurrentProject();

		String	name	=	source.getDesiredFunctionalName(i);
		String	actual	=	this.getActualSrlName(name);
		if (!	name.equals(actual)	)
			source.setActualFunctionalName(i, actual);

		NdExtendedExternalMethodSignature	signature	=	source.getFunctionalSignature(i);


		NdExternalParameter	params	[]	=	signature.getParameters();
		String				paramNames	[]	=	signature.getParameterNames();

		NdDevParameterResource params2[] = new NdDevParameterResource	[paramNames.length];
		NdDevParameterResource localRsrc	[]	=	new	NdDevParameterResource	[1];

		// Each parameter's class resource is looked up by its resolved type name, in the same
		// order as the parameter resources. The return value is represented by local object 0 of
		// function i, typed with the return type.
		NdDevClassResource	srlClass	[]	=	new	NdDevClassResource	[paramNames.length];
		NdDevClassResource	srlClassRsrc	[]	=	new	NdDevClassResource	[1];

		NdDevParameterResource paramRsrc;
		for(	int j = 0; j < params.length; j++	)
		{
			paramRsrc	=	new NdDevParameterResource(rsrcManager);

			paramRsrc.setName(
				paramNames[j]
			);

			paramRsrc.setContentString(
				this.resolveType(
					source						,
					params[j].getType()
				)
			);

			params2	[j]	=	paramRsrc;

			srlClass[j]	=	this.getClassResourceByName(paramRsrc.getContentString());
		}

		localRsrc	[0]	=	new NdDevParameterResource(rsrcManager);
		localRsrc[0].setName(source.getDesiredLocalObjectName(i, 0));

		localRsrc[0].setContentString(
			this.resolveType(
				source									,
				source.getFunctionalReturnType(i)
			)
		);

		srlClassRsrc	[0]	=	this.getClassResourceByName(localRsrc[0].getContentString());

		NdDecTreeGenerator decisionGenerator	=	null;
		decisionGenerator	=	new NdDecTreeGenerator(this.getFactory().getBuilderContext());
		NdDevDecTreeTemplateResource templateRsrc	=	decisionGenerator.generateDecTreeTemplateResource(
							signature.getName()	,
							srlClass	,
							params2		,
							srlClassRsrc	,
							localRsrc
						);

		templateRsrc.setComments(
			this._convertToString(
				source.getFunctionalComments(i)
			)
		);

		// The template is added to the project folder before its rule set is built and before it
		// is registered.
		projectRsrc.getProjectFolderResource().addResource(templateRsrc);

		try
		{
			templateRsrc.buildRulesetResource();

			// Register the resource
			
			this.getFactory().getBuilderContext().getResourceRegistry().registerResource(
				this	,
				templateRsrc	,
				true
			);
		}
		catch (	Exception	e	)
		{
			// Any failure while building or registering the template is wrapped as a rule
			// exchanger exception, and so is any failure while creating or filling the instance
			// below.
			throw new NdRuleExchangerException(e);
		}


		//
		//	Create the decision tree instantiation
		//
		try
		{
			NdDevInnovatorInstanceFileResource instanceRsrc	=	(
				this.getFactory().getBuilderContext().getCommandManager().getInnovatorEntitiesCommands().
					createInstantiationResource(
						templateRsrc
					)
			);

			// The instance created from the template receives the tree built from source function
			// i.
			this.buildDecTreeInstance(
				decisionGenerator	,
				source	,
				i	,	
				instanceRsrc.getInstantiation()
			);

			// Register the resource
			this.getFactory().getBuilderContext().getResourceRegistry().registerResource(
				this	,
				instanceRsrc	,
				true
			);

			return	null;
		}

		catch (	Exception	e	)
		{
			throw new NdRuleExchangerException(e);
		}
	}


	/**
	 * Returns null after advAssert(false), so a decision graph source yields no resource to add or
	 * register.
	 */
	protected
	NdDevResource	_createDecisionGraphResource(
		NdRuleExchangerDecisionGraphSource	source	,
		int									i		)
	throws	NdRuleExchangerException, NdRomException
	{
		NdBaseObject.advAssert(	false	);
		return	null;
	}

	/**
	 * Shows all warnings together, one per line, and does nothing for an empty array. It never
	 * throws.
	 */
	private
	void	reportWarnings(
		String	messages[]
	)
	{
		StringBuffer	displayedMessage	=	new StringBuffer();
		for (int i = 0; i < messages.length; i++)
		{
			displayedMessage.append(messages[i]).append("\n");
		}

		if	(displayedMessage.length() == 0)
			return	;

		this.getFactory().getBuilderContext().getMessageHelper().showMessage(
			new StyledText(
				displayedMessage.toString()
			)
		);
	}

	/**
	 * Joins the errors one per line, so {x, y} becomes x, newline, y, newline, and passes the text
	 * to reportError.
	 */
	private
	void	reportErrors(
		String[] messages
	)
	throws	NdRuleExchangerException
	{
		String	displayedMessage	=	"";
		for (int i = 0; i < messages.length; i++)
		{
			displayedMessage	+=	messages[i]	+	"\n";
		}
		this.reportError(displayedMessage);
	}

	/**
	 * Shows non-empty error text and then throws it as a rule exchanger exception. Null or empty
	 * text does nothing.
	 */
	private
	void	reportError(
		String	displayedMessage
	)
	throws	NdRuleExchangerException
	{
		if	(displayedMessage != null	&&	!	displayedMessage.equals(""))
		{
			this.getFactory().getBuilderContext().getMessageHelper().showMessage(
				new StyledText(displayedMessage)
			);

			throw new NdRuleExchangerException(displayedMessage);
		}
	}

	/**
	 * Runs the object model part first, which also refreshes the name cache; other sources refresh
	 * it directly. Then each functional is named, built by the creator for its kind of source, and
	 * registered if a resource came back. Finally, queued messages are logged.
	 */
	@Override
	public
	void	processFunctionalSource(
		NdRuleExchangerFunctionalSource	source	)
	throws	NdRuleExchangerException
	{
		NdDevProjectResource	projectRsrc	=	this._getCurrentProject();
		NdDevProjectFolderResource	projectFolderRsrc	=	projectRsrc.getProjectFolderResource();

		if (	source	instanceof NdRuleExchangerObjectModelSource	)
			this.processObjectModelSource(
				(NdRuleExchangerObjectModelSource) source
			);

		else if (	source	instanceof NdRuleExchangerJavaObjectModelSource	)
			this.processJavaObjectModelSource(
				(NdRuleExchangerJavaObjectModelSource) source
			);
		else
			this._updateUsedNamesCache();

		int	numFunctions	=	source.getFunctionalCount();
		// With more than one PMML model, the models are reordered through the source of model 0
		// before any model is saved.
		if (	source	instanceof NdRuleExchangerPMMLSource	&&
				numFunctions	>	1
		)
		{
			NdPmmlProcessor.reorderModels(
				((NdPmmlExternalModel) ((NdRuleExchangerPMMLSource) source).getFunctionalModel(0)).
				getSource()
			);
		}

		//	For each functional in the source.

		for (	int i = 0; i < numFunctions; i++	)
		{
			String name		=	source.getDesiredFunctionalName(i);
			String actual	=	this.getActualSrlName(
									source	,	name
								)
			;
			// PMML names are never written back to the source.
			if (	!	name.equals(actual)	&&
						!	(source	instanceof NdRuleExchangerPMMLSource)
			)
				source.setActualFunctionalName(i, actual);

			NdDevResource result	=	null;

			// The kind checks run in this order, so a source that is both PMML and another kind is
			// treated as PMML.
			if	(source instanceof NdRuleExchangerPMMLSource)
				result	=	this.createPmmlFunctionResource(
									(NdRuleExchangerPMMLSource) source	,
									i
								);

			else if	(source instanceof NdRuleExchangerRuleSetSource)
			{
				result	=	this.createRuleSetResource(
									(NdRuleExchangerRuleSetSource) source	,
									i
								);

				// Rule sets and functions are added to the folder here. Decision trees add their
				// template themselves, and PMML yields no resource.
				projectFolderRsrc.addResource(result);
			}
			else if	(source instanceof NdRuleExchangerDecisionTreeSource)
				try
				{
					result	=	this._createDecisionTreeResource(
									(NdRuleExchangerDecisionTreeSource) source	,
									i
								);
				}
				catch (	NdRomException	e	)
				{
					throw new NdRuleExchangerException(e);
				}
			else if	(source instanceof NdRuleExchangerDecisionGraphSource)
				try
				{
					result	=	this._createDecisionGraphResource(
									(NdRuleExchangerDecisionGraphSource) source	,
									i
								);
				}
				catch (	NdRomException	e	)
				{
					throw new NdRuleExchangerException(e);
				}
			else if	(source instanceof NdRuleExchangerFunctionSource)
			{
				result	=	this.createFunctionResource(
									(NdRuleExchangerFunctionSource) source	,
									i
								);
				projectFolderRsrc.addResource(result);
			}
			else
				NdBaseObject.advAssert(false);  // Unhandled case


			// Only non-null results are registered, always with false; decision trees register
			// their own resources with true.
			if(	result	!=	null	)
			{
				this.getFactory().getBuilderContext().getResourceRegistry().registerResource(
					this	,
					result	,
					false
				);
			}
		}

		// Pass the collected messages to the message log
		String	msgs	[]	=	this.getMsgs();
		for (int i= 0; i < msgs.length; i++)
			this.getFactory().getBuilderContext().getMessageLog().addMessage(
				new StyledText(msgs[i])
			);

		// Validation flushes the log and, outside headless mode, shows the busy cursor.
		if	(this.getFactory().getBuilderContext().getResourceManager().isValidationEnabled())
		{
			this.getFactory().getBuilderContext().getMessageLog().flushMessages();
			if(!NdSystemProperties.isHeadlessModeEnabled())
			{
				this.getFactory().getBuilderContext().getBuilderHelper().showBusyCursor2();
			}
		}
	}

	/**
	 * Decision tree sources take the common functional path, which dispatches them to
	 * _createDecisionTreeResource.
	 */
	@Override
	public
	void	processDecisionTreeSource(
		NdRuleExchangerDecisionTreeSource	source	)
	throws	NdRuleExchangerException
	{
		this.processFunctionalSource(source);
	}

	/**
	 * Set through setSkipCompile and read only by processObjectModelSource.
	 */
	private
	boolean	skipCompile;


	/**
	 * Reloads the names used in the project's naming scope into a new vector. Its capacity is 100
	 * or twice the name count, whichever is larger: 30 names give 100 and 80 give 160.
	 */
	protected
	void	_updateUsedNamesCache()
	{
		String[] usedNames	=	this.getFactory().getBuilderContext().getNamingService().getNamesUsedInNamingScope(this._getCurrentProject());
		this.usedNamesCache	=	new Vector(100 > usedNames.length	?	100	:	2 * usedNames.length);
		for (int i = 0; i < usedNames.length; i++)
			this.usedNamesCache.addElement(usedNames[i]);
	}

	/**
	 * Null until _updateUsedNamesCache first runs.
	 */
	protected
	Vector	getUsedNamesCache()
	{
		return	this.usedNamesCache;
	}

	private static	final String	NEWLINE	=	"\n";

	private	NdAdvisorBuilderSrlSinkFactory	factory	=	null;
	/**
	 * Replaced on every refresh; processJavaObjectModelSource also adds the known class map names
	 * to it.
	 */
	private
	Vector	usedNamesCache;

	/**
	 * Pending messages queued through addMsg while decision trees are built.
	 */
	private
	Vector	messages;

}   //	class NdAdvisorBuilderSrlSink
