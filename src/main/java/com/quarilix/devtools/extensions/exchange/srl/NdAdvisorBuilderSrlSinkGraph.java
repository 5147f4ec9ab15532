package com.quarilix.devtools.extensions.exchange.srl;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.decgraph.DecGraphTemplateBuilder;
import com.quarilix.devtools.decgraph.NdDecGraphGenerator;
import com.quarilix.devtools.decgraph.NdDevDecGraphTemplateResource;
import com.quarilix.devtools.extensions.exchange.base.NdRuleExchangerDecisionGraphSource;
import com.quarilix.devtools.extensions.exchange.base.NdRuleExchangerException;
import com.quarilix.devtools.extensions.exchange.base.NdRuleExchangerObjectModelSource;
import com.quarilix.devtools.iwb.NdDevProjectResource;
import com.quarilix.devtools.rules.NdDevClassResource;
import com.quarilix.devtools.rules.NdDevInnovatorInstanceFileResource;
import com.quarilix.devtools.rules.NdDevParameterResource;
import com.quarilix.devtools.rules.NdDevProjectFolderResource;
import com.quarilix.devtools.rules.NdDevPropertyResource;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.rules.NdDevResourceManager;
import com.quarilix.ide.text.NdTextContent;
import com.quarilix.objects.base.NdExtendedExternalMethodSignature;
import com.quarilix.objects.base.NdExternalParameter;
import com.quarilix.template.engine.NdInstantiation;
import com.quarilix.template.engine.NdNamedContent;
import com.quarilix.template.engine.NdText;
import com.quarilix.template.repository.NdRomException;
import com.quarilix.template.repository.objects.ContentBearingObject;
import com.fairisaac.strategy.api.graph.DecisionGraph;

import java.util.Vector;

/**
 * NdAdvisorBuilderSrlSinkGraph is a concrete NdAdvisorBuilderSink which creates
 * artifacts from Decision Graph or Functional Sources.
 */
public class NdAdvisorBuilderSrlSinkGraph extends NdAdvisorBuilderSrlSink
{
      // Indices of the global object property initial values: the min value,
      // the max value and the value list of a property.
      private static final int PROPERTY_MIN_VALUE_INDEX  = 0;
      /**
       * These indices are passed as the first argument to getGlobalObjectPropertyInitialValue. Min
       * and max come back as String, the value list as String[].
       */
      private static final int PROPERTY_MAX_VALUE_INDEX  = 1;
      private static final int PROPERTY_VALUE_LIST_INDEX = 2;

      /**
       * Constructs a NdAdvisorBuilderSrlSinkGraph with a given factory.
       */

      public NdAdvisorBuilderSrlSinkGraph(NdAdvisorBuilderSrlSinkFactory factory)
      {
          super(factory);
      }

      /**
       * Processes the given object model source.  A Decision Graph Source which
       * already contains a Template is ignored; any other source is processed
       * with the skipCompile flag turned on.
       */

      public void processObjectModelSource(NdRuleExchangerObjectModelSource source)
         throws NdRuleExchangerException
      {
         // A graph source that already carries a template is skipped entirely and the skipCompile
         // flag is left untouched.
         if ( (source instanceof NdRuleExchangerDecisionGraphSource) &&
              (((NdRuleExchangerDecisionGraphSource)source).getTemplateResource() != null) )
            return;

         // Compilation is suppressed only for the duration of the superclass processing, then
         // turned back on.
         setSkipCompile(true);
         try {
            super.processObjectModelSource(source);
         } finally {
            setSkipCompile(false);
         }
      }

      /**
       * Populates the supplied NdInstantiation from the source's Decision Graph
       * at the given index.
       */

     private void instantiateDecisionGraph(NdRuleExchangerDecisionGraphSource source, int decGraphIndex, NdInstantiation instantiation) throws NdRuleExchangerException
     {
         Object decisionGraph = source.getDecisionGraph(decGraphIndex);
         // The source must return a DecisionGraph here, or the cast fails.
         new DecGraphTemplateBuilder().populateInstance((DecisionGraph)decisionGraph, instantiation);
      }

      /**
       * Creates Decision Graph instances appropriate for the specified Functional Source.
       * Always returns null.
       */

      protected NdDevResource _createDecisionGraphResource(NdRuleExchangerDecisionGraphSource source, int index) throws NdRuleExchangerException, NdRomException
      {
         // Instantiate an NdInstantiation from a template
         _updateUsedNamesCache();
         // The refreshed cache is extended with template names from every folder, so new names
         // cannot clash with existing templates.
         collectUsedNames();
         // A supplied template is reused as is. Otherwise one is built from the functional entry
         // at index, which is not the graph index irr used below.
         NdDevDecGraphTemplateResource templResource =
            (source.getTemplateResource() == null) ? createDecisionGraphTemplate(source, index) :
               (NdDevDecGraphTemplateResource)source.getTemplateResource();

         // One instance is created per graph, and all of them come from the same template.
         for ( int irr = 0 ; irr < source.getDecisionGraphCount() ; irr++) {
            // Remove an existing instance that is to be replaced
            if ( source.isReplaceInstance(irr) ) {
               // The old instance is removed, and listeners are told, before its replacement is
               // created.
               removeExistingInstance(source.getReplaceInstanceName(irr));
                source.setActualFunctionalName(index, source.getReplaceInstanceName(irr));
            }

            // Any failure is rethrown as NdRuleExchangerException. Instances created for earlier
            // graphs in this loop stay in the project.
            try {
               NdDevProjectFolderResource folderResource = _getCurrentProject().getProjectFolderResource();
               NdDevInnovatorInstanceFileResource instance = getFactory().getBuilderContext().getCommandManager().getInstanceCreator().createInstance(templResource, folderResource);

               String name = source.getDecisionGraphName(irr);  // Use this as desiredSrlName
               // If the graph has the same name as the template, use the instance's default name
               if ( name.equalsIgnoreCase(templResource.getName()) )
                  name = instance.getName();
               // makeUniqueSrlName both makes the name a valid identifier and records it in the
               // used names cache.
               instance.setName( makeUniqueSrlName(instance, name) );

               NdAdvisorBuilderContext builderContext = getFactory().getBuilderContext();
               NdInstantiation instantiation = instance.getInstantiation();
               // The instantiation is filled before the added event fires, so listeners see a
               // populated instance.
               instantiateDecisionGraph(source, irr, instantiation);
               // Notify listeners that the instance has been added
               builderContext.getResourceEvents().fireFlagEvent(this, instance, true);
            } catch (Exception ex) { throw new NdRuleExchangerException(ex); }
         }

         // Always null, so callers get no handle on the created instances.
         return null;
      }

      /**
       * Collects the names of the Decision Graph Templates in all project folders
       * into the used names cache.
       */

      private void collectUsedNames()
      {
         // The cache is updated in place, not copied.
         Vector usedNamesCache = getUsedNamesCache();

         // Get Project Folders and collect their used names
         NdDevProjectResource proj = _getCurrentProject();
         NdDevProjectFolderResource[] folders = proj.getFolderResources();
         for ( int index = 0 ; index < folders.length ; index++ ) {
            collectResourceNames(folders[index], usedNamesCache);
         }
      }
      private void collectResourceNames( NdDevResource resourceHolder, Vector usedNamesCache )
      {
         // Keep track of the names of the templates in the current folder,
         // then recurse into its subfolders
         NdDevResource[] templates = resourceHolder.getResources( NdDevDecGraphTemplateResource.class );
         // Names are compared exactly with equals and added only once.
         for ( int ix = 0 ; ix < templates.length ; ix++ )
            if ( !usedNamesCache.contains(templates[ix].getName()))
               usedNamesCache.addElement(templates[ix].getName());

         // Recursion depth follows folder nesting.
         NdDevResource[] folders = resourceHolder.getResources( NdDevProjectFolderResource.class );
         for ( int index = 0 ; index < folders.length ; index++ )
            collectResourceNames( folders[index], usedNamesCache );
      }

      /**
       * Creates an Decision Graph Template appropriate for the specified Source.
       */

      private NdDevDecGraphTemplateResource createDecisionGraphTemplate(
         NdRuleExchangerDecisionGraphSource source, int index
         ) throws NdRuleExchangerException, NdRomException
      {
         NdDevResourceManager resourceManager = getFactory().getBuilderContext().getResources();
         NdDevProjectResource createInProject = _getCurrentProject();

         // Instantiate any types referenced as containers for the function's parameters
         NdExtendedExternalMethodSignature funcSignature = source.getFunctionalSignature(index);
         NdExternalParameter[] parameters = funcSignature.getParameters();
         String[] paramNames = funcSignature.getParameterNames();
         // Slot i of both arrays describes parameter i. The loop runs over the parameters while
         // the arrays are sized by the names, so the two are expected to have the same length.
         NdDevParameterResource[] localObjects = new NdDevParameterResource[paramNames.length];
         NdDevClassResource[]  localObjectResources = new NdDevClassResource[paramNames.length];
         for ( int irr = 0 ; irr < parameters.length ; irr++ ) {
            localObjects[irr] = new NdDevParameterResource(resourceManager);
            localObjects[irr].setName(paramNames[irr]);
            String parameterType = resolveType(source, parameters[irr].getType());
            localObjects[irr].setContentString(parameterType);
            // The class is looked up by the resolved type name that was just stored as the
            // parameter's content.
            localObjectResources[irr] = getClassResourceByName(localObjects[irr].getContentString());
         }
         // Add the min and max info for the content
         NdRuleExchangerObjectModelSource objModelSource = (NdRuleExchangerObjectModelSource)source;
         for ( int irr = 0 ; irr < localObjectResources.length ; irr++ ) {
            NdDevResource[] properties = localObjectResources[irr].getResources(NdDevPropertyResource.class);
            for ( int pdc = 0 ; pdc < properties.length ; pdc++ )
               applyPropertyRange(objModelSource, (NdDevPropertyResource)properties[pdc]);
         }
         // Instantiate any types referenced as containers for the function's return values
         NdDevParameterResource[] desiredLocalObjects = new NdDevParameterResource[1];
         NdDevClassResource[]  desiredLocalObjectResources = new NdDevClassResource[1];
         // There is exactly one desired local object, which holds the return value in slot 0.
         desiredLocalObjects[0] = new NdDevParameterResource(resourceManager);
         desiredLocalObjects[0].setName(source.getDesiredLocalObjectName(index, 0));
         String returnType = resolveType(source, source.getFunctionalReturnType(index));
         desiredLocalObjects[0].setContentString(returnType);
         desiredLocalObjectResources[0] = getClassResourceByName(desiredLocalObjects[0].getContentString());
         // Add the min and max info for the return type's properties
         NdDevResource[] properties = desiredLocalObjectResources[0].getResources(NdDevPropertyResource.class);
         for ( int pdc = 0 ; pdc < properties.length ; pdc++ )
            applyPropertyRange((NdRuleExchangerObjectModelSource)source, (NdDevPropertyResource)properties[pdc]);

         // Create Template Resource
         NdDecGraphGenerator generator = new NdDecGraphGenerator(getFactory().getBuilderContext());
         // The name given to the generator is overwritten below, before the template is added to
         // the project.
         NdDevDecGraphTemplateResource createdTemplate = generator.generateDecGraphTemplateResource("tempName", localObjectResources, localObjects, desiredLocalObjectResources, desiredLocalObjects, source.getVariableProperties(), source.getActionIds()); //$NON-NLS-1$

         // Give the template a valid, unique name
         String name = source.getDesiredFunctionalName(index);  // Use this as desiredSrlName
         // The final name is validated and made unique before the template enters the folder.
         createdTemplate.setName(makeUniqueSrlName(createdTemplate, name));
         String comments = _convertToString(source.getFunctionalComments(index));
         createdTemplate.setComments(comments);

         // Put the template in the project folder
         createInProject.getProjectFolderResource().addResource(createdTemplate);

         try {
            // The ruleset is built after the template is in the folder. Listeners are notified
            // only if the build succeeds, and on failure the template stays in the folder.
            createdTemplate.buildRulesetResource();
            getFactory().getBuilderContext().getResourceEvents().fireFlagEvent(this, createdTemplate, true);
         } catch (Exception ex) { throw new NdRuleExchangerException(ex); }
         return createdTemplate;
      }

      /**
       * Returns a name unique against the cache and the current project, then records it, so later
       * names in the same run avoid it even before anything is saved.
       */
      protected String getActualSrlName(String desiredName)
      {
         String arrayNamesCache[] = new String[getUsedNamesCache().size()];
         getUsedNamesCache().copyInto(arrayNamesCache);
         String returnMe = getFactory().getBuilderContext().getNameManager().generateUniqueName(new NdTextContent(desiredName), false, arrayNamesCache, _getCurrentProject()).toString();
         getUsedNamesCache().addElement(returnMe);  // go ahead & add the name used locally
         return returnMe;
      }

      /**
       * Makes the name a valid identifier for the resource and unique among the used names.
       * @param resource NdDevResource
       * @param name String
       * @return String
       */
      private String makeUniqueSrlName(NdDevResource resource, String name)
      {
         // The result is made unique only after it has been made a valid identifier. Reversing the
         // order could turn a unique name into a duplicate.
         NdTextContent proposedName =
            getFactory().getBuilderContext().getNameManager().makeIdentifierValid(resource, new NdTextContent(name), 3, true);
         // Once we make the name valid, we have to make it unique
         return getActualSrlName(proposedName.getText());
      }

      /**
       * Adds min and max values or a value list to a property, if found
       * @param objectModelSource NdRuleExchangerObjectModelSource
       * @param propertyResource NdDevPropertyResource
       */
      private void applyPropertyRange(NdRuleExchangerObjectModelSource objectModelSource, NdDevPropertyResource propertyResource)
            throws NdRuleExchangerException
      {
         // Numeric properties get min and max values.
         if (propertyResource.getContent().getTextString().equals( "integer" ) ||
             propertyResource.getContent().getTextString().equals( "real" ) )
            addMinMaxContent(objectModelSource, propertyResource);

         // String properties get a value list, or min and max values if there is no value list.
         if (propertyResource.getContent().getTextString().equals( "string" ) )
            if (!addValueListContent(objectModelSource, propertyResource))
               addMinMaxContent(objectModelSource, propertyResource);
      }

      /**
       * Adds min and max values to a property, if found
       * @param objectModelSource NdRuleExchangerObjectModelSource
       * @param propertyResource NdDevPropertyResource
       */
      private void addMinMaxContent(NdRuleExchangerObjectModelSource objectModelSource, NdDevPropertyResource propertyResource) throws NdRuleExchangerException
      {
         // Min and max are each optional. For example, min "0" with no max gives a single minValue
         // element, and neither gives an empty array that is still added.
         Vector newContent = new Vector();
         // Get the properties of the function
         Object propertyContainer = objectModelSource.getGlobalObjectPropertyInitialValue(PROPERTY_MIN_VALUE_INDEX, propertyResource.getName());
         if (propertyContainer != null) {
            NdNamedContent minValue = new NdNamedContent("minValue");  //$NON-NLS-1$
            // The min value must be a String, or this cast fails.
            minValue.addElement(new NdText((String)propertyContainer));
            newContent.add(minValue);
         }

         propertyContainer = objectModelSource.getGlobalObjectPropertyInitialValue(PROPERTY_MAX_VALUE_INDEX, propertyResource.getName());
         if (propertyContainer != null) {
            NdNamedContent maxValue = new NdNamedContent("maxValue");  //$NON-NLS-1$
            maxValue.addElement(new NdText((String)propertyContainer));
            newContent.add(maxValue);
         }
         // addElements takes an array, so the Vector is copied into one.
         NdNamedContent vssDestination[] = new NdNamedContent[newContent.size()];
         newContent.copyInto(vssDestination);
         ((ContentBearingObject)propertyResource.getWrappedObject()).getContentContainer().addElements(vssDestination);
      }

      /**
       * Adds list of values to a string property, if found
       * @param objectModelSource NdRuleExchangerObjectModelSource
       * @param propertyResource NdDevPropertyResource
       * @return boolean True if the constructed Global Function's property was
       * one with a Value List, false otherwise.
       */
      private boolean addValueListContent(NdRuleExchangerObjectModelSource objectModelSource, NdDevPropertyResource propertyResource) throws NdRuleExchangerException
      {
         boolean foundValueList = false;
         Object propertyValues = objectModelSource.getGlobalObjectPropertyInitialValue(PROPERTY_VALUE_LIST_INDEX, propertyResource.getName());
         if (propertyValues != null) {
            // The value list must be a String[]. An empty array still adds an element with no
            // values and counts as found.
            String[] values = (String[]) propertyValues;
            NdNamedContent valueListElement = new NdNamedContent("valueListElement");  //$NON-NLS-1$
            for ( int vssc = 0 ; vssc < values.length ; vssc++ )
               valueListElement.addElement(new NdText(values[vssc]));
            ((ContentBearingObject)propertyResource.getWrappedObject()).getContentContainer().addElement(valueListElement);
            foundValueList = true;
         }
         // True tells applyPropertyRange to skip min and max for this string property.
         return foundValueList;
      }

      private void removeExistingInstance( String removeName )
      {  // Remove the instance file with the given name from the project folder and notify listeners
         NdDevProjectFolderResource folderResource = _getCurrentProject().getProjectFolderResource();
         NdDevResource[] instances = folderResource.getResources(NdDevInnovatorInstanceFileResource.class);
         NdDevResource removeMe = null;
         for ( int irr = 0 ; irr < instances.length ; irr++) {
            // Names must match exactly, and only the first match is removed.
            if (instances[irr].getNameContent().toString().equals(removeName)) {
               removeMe = instances[irr];
               // Remove the resource
               folderResource.removeResource(removeMe);
               // next, notify all listeners that a resource has been removed.
               getFactory().getBuilderContext().getResourceEvents().fireResourceEvent(this, removeMe);
               break;
            }
         }
         // The cache is refreshed even when no instance matched.
         _updateUsedNamesCache();
      }
}
