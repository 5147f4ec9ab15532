package com.quarilix.devtools.extensions.exchange.srl;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.extensions.base.NdExtensionsException;
import com.quarilix.devtools.extensions.config.NdExtensionFactory;
import com.quarilix.devtools.extensions.exchange.base.NdRuleExchangerDecisionTreeSink;
import com.quarilix.devtools.extensions.exchange.base.NdRuleExchangerDecisionTreeSinkFactory;
import com.quarilix.devtools.extensions.exchange.base.NdRuleExchangerException;
import com.quarilix.devtools.extensions.exchange.base.NdRuleExchangerFunctionalSink;
import com.quarilix.devtools.extensions.exchange.base.NdRuleExchangerFunctionalSinkFactory;
import com.quarilix.devtools.extensions.exchange.base.NdRuleExchangerObjectModelSink;
import com.quarilix.devtools.extensions.exchange.base.NdRuleExchangerObjectModelSinkFactory;
import com.quarilix.devtools.rules.NdDevImage;
import com.quarilix.util.NdWrappedRuntimeException;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Class NdAdvisorBuilderSrlSinkFactory is a factory for instances of
 * RuleExchangerObjectModelSink, RuleExchangerFunctionalSink
 * and RuleExchangerDecisionTreeSink which create SRL Ruleset
 * artifacts in Advisor Builder projects.
 */
public class NdAdvisorBuilderSrlSinkFactory
    implements NdRuleExchangerObjectModelSinkFactory,
               NdRuleExchangerFunctionalSinkFactory,
               NdRuleExchangerDecisionTreeSinkFactory
{
   /**
    * Loaded once when the class is initialized and shared by every factory instance, so getIcon
    * always returns the same Icon object.
    */
   private static final Icon functionalIcon = new ImageIcon(NdDevImage.getImage("FunctionalExtension")); //$NON-NLS-1$

   private NdAdvisorBuilderContext builderContext;

   /**
    * Constructs a Factory with the given BuilderContext.  The ndExtensionFactory
    * argument is ignored.
    */

   public NdAdvisorBuilderSrlSinkFactory(NdAdvisorBuilderContext builderContext, NdExtensionFactory ndExtensionFactory)
   {
      // The ndExtensionFactory argument is not stored; only the builder context survives
      // construction.
      this.builderContext = builderContext;
   }

   /**
    * Constructs a Factory with the given BuilderContext.
    */

   public NdAdvisorBuilderSrlSinkFactory(NdAdvisorBuilderContext builderContext)
   {
      // Passes null for the extension factory, which is safe only because the other constructor
      // never reads it.
      this(builderContext, null);
   }

   /**
    * Returns the BuilderContext which identifies the context in which
    * the Extension was created.
    */

   protected NdAdvisorBuilderContext getBuilderContext()
   {
      return builderContext;
   }

   /**
    * Returns the localized name of the Factory.
    */

   public String getName()
   {
      return NdStrings.getString("SrlSinkName"); //$NON-NLS-1$
   }

   /**
    * Returns a human readable description of the Factory suitable for display to
    * an end user.
    */

   public String getDescription()
   {
      return NdStrings.getString("SrlSinkDescription"); //$NON-NLS-1$
   }

   /**
    * Returns an icon resource suitable for display with an associated Advisor
    * Builder Extension, e.g. in a tree viewer.
    */

   public Icon getIcon()
   {
      return functionalIcon;
   }

   /**
    * Performs initialization for the Factory prior to use.  No Implementation
    * is provided.
    */

   public void initialize( NdAdvisorBuilderContext builderContext ) throws NdExtensionsException
   {
      // DO Nothing
   }

   /**
    * Performs cleanup for the Factory subsequent to use.  No Implementation
    * is provided.
    */

   public void terminate( NdAdvisorBuilderContext builderContext ) throws NdExtensionsException
   {
      // Do Nothing
   }

   /**
    * Returns a new Sink Instance for Object Model, Decision Tree, or Functional Artifacts.
    * Uses NdAdvisorBuilderSrlSinkGraph if that class can be loaded, else NdAdvisorBuilderSrlSink.
    */

   private Object createSinkInstance()
   {
      // First try to instantiate NdAdvisorBuilderSrlSinkGraph.  If that class is not in
      // the loader's path, then instantiate NdAdvisorBuilderSrlSink instead
      Class sinkClass;
      try {
         // The class is named as a string rather than referenced, so this factory has no
         // compile-time dependency on it. Only ClassNotFoundException triggers the fallback; any
         // other load failure propagates.
         sinkClass = Class.forName("com.quarilix.devtools.extensions.exchange.srl.NdAdvisorBuilderSrlSinkGraph");
      } catch (ClassNotFoundException ex) {
         try {
            sinkClass = Class.forName("com.quarilix.devtools.extensions.exchange.srl.NdAdvisorBuilderSrlSink");
         } catch (ClassNotFoundException exx) {
            // Neither sink class could be loaded. This is an unchecked wrapper, not the
            // NdRuleExchangerException the callers declare.
            throw new NdWrappedRuntimeException(exx);
         }
      }

      Constructor sinkConstructor;
      try {
         // Whichever class is loaded must declare a public constructor taking exactly this factory
         // type, because getConstructor finds public constructors only.
         sinkConstructor = sinkClass.getConstructor( new Class [] { NdAdvisorBuilderSrlSinkFactory.class } );
      } catch (NoSuchMethodException ex) {
         throw new NdWrappedRuntimeException(ex);
      }

      try {
         // The sink gets this factory, not the builderContext passed to the new...Sink methods, so
         // it works with the context given at construction.
         return sinkConstructor.newInstance( new Object [] { this } );
      } catch (InstantiationException ex) {
         throw new NdWrappedRuntimeException(ex);
      } catch (IllegalAccessException ex) {
         throw new NdWrappedRuntimeException(ex);
      } catch (InvocationTargetException ex) {
         // InvocationTargetException carries the constructor's own exception, so after wrapping,
         // the real failure is the cause of the cause.
         throw new NdWrappedRuntimeException(ex);
      }
   }

   /**
    * Returns a new NdRuleExchangerObjectModelSink of concrete class NdAdvisorBuilderSrlSinkGraph
    * if that class is available in the ClassLoader path.  If that class is not in the loader's
    * path, then instantiate NdAdvisorBuilderSrlSink instead
    */

   public NdRuleExchangerObjectModelSink newRuleExchangerObjectModelSink( NdAdvisorBuilderContext builderContext ) throws NdRuleExchangerException
   {
      // Each call builds a fresh sink. The cast assumes the loaded class implements all three sink
      // interfaces, otherwise a ClassCastException is thrown here.
      return (NdRuleExchangerObjectModelSink)createSinkInstance();
   }

   /**
    * Returns a new NdRuleExchangerFunctionalSink of concrete class NdAdvisorBuilderSrlSinkGraph
    * if that class is available in the ClassLoader path.  If that class is not in the loader's
    * path, then instantiate NdAdvisorBuilderSrlSink instead
    */

   public NdRuleExchangerFunctionalSink newRuleExchangerFunctionalSink( NdAdvisorBuilderContext builderContext ) throws NdRuleExchangerException
   {
      return (NdRuleExchangerFunctionalSink)createSinkInstance();
   }

   /**
    * Returns a new NdRuleExchangerDecisionTreeSink of concrete class NdAdvisorBuilderSrlSinkGraph
    * if that class is available in the ClassLoader path.  If that class is not in the loader's
    * path, then instantiate NdAdvisorBuilderSrlSink instead
    */

   public NdRuleExchangerDecisionTreeSink newRuleExchangerDecisionTreeSink( NdAdvisorBuilderContext builderContext ) throws NdRuleExchangerException
   {
      return (NdRuleExchangerDecisionTreeSink)createSinkInstance();
   }

}
