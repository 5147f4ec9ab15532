/*
 * Builds a tree of COM classes from the resource's ClassProvider, grouped under one TextNode per
 * package and sorted. rebuildNodes recreates the two lookup tables, by short COM type name and by
 * package name, and findClassNode, findNodeByClass and findPackageNode read them. The
 * implementation mapper is built on first request from the same resource and then cached, and
 * AbstractPropertyNode uses it for type names. Tooltips come from the node under the pointer and
 * are switched on at the end of each rebuild.
 */
package com.quarilix.devtools.com;

import com.quarilix.devtools.ui.AbstractViewNode;
import com.quarilix.engines.rules.ExternalClassMapper;
import com.quarilix.engines.rules.com.NdDefComClassProviderResource;
import com.quarilix.engines.rules.com.ClassProvider;
import com.quarilix.engines.rules.com.ComClass;
import com.quarilix.objects.base.NdExternalClass;
import com.quarilix.objects.base.NdExternalClassImplementationMapper;
import com.quarilix.objects.base.NdExternalClassProvider;
import com.quarilix.objects.com.NdComTypeDescriptor;
import com.quarilix.objects.com.ms.NdExternalComClass;
import com.quarilix.objects.java.NdBeanInfo;
import com.quarilix.ui.controls.NdTooltip;
import com.quarilix.ui.controls.NdTooltipProvider;
import com.quarilix.util.NdArray;

import java.awt.Point;
import java.util.Enumeration;
import java.util.Hashtable;

class ExternalClassTree extends ComTreeBase {
   private int[] columnWidths2 = { 20, /* Advisor Class */
         20, /* Advisor Superclass */
         20, /* Advisor Interfaces */
         15, /* COM Class */
         9,
         20,
         20,
         50 };

   private String[] columnTitles = {
         NdStrings.get("AdvisorClass"),
         NdStrings.get("AdvisorSuperclass"),
         NdStrings.get("AdvisorInterfaces"),
         NdStrings.get("ComClass") };

   /**
    * Stays null until the resource's provider implements NdExternalClassImplementationMapper, so
    * the check is repeated on each call until it succeeds.
    */
   private NdExternalClassImplementationMapper implementationMapper;

   private NdTooltip tooltip;

   private class TreeTooltipProvider implements NdTooltipProvider {
      public TreeTooltipProvider() {
         super();
      }

      @Override
      public Object getTipText(Object regionId) {
         String result = null;
         if (regionId instanceof AbstractViewNode) {
            final AbstractViewNode node = (AbstractViewNode) regionId;
            result = node.getTooltip();
            if ((result != null) && (result.length() < 1)) {
               result = null;
            }
         }
         return (result);
      }

      @Override
      public Object getTipRegionId(final Point p) {
         // The region id is the node at the pointer, or whatever nodeAtXY returns there, and
         // getTipText then receives that object.
         return (ExternalClassTree.this.nodeAtXY(p.x, p.y));
      }
   }

   @Override
   protected int[] getDefaultColumnWidths() {
      return (this.columnWidths2);
   }

   @Override
   protected String[] getColumnNames() {
      return (this.columnTitles);
   }

   NdExternalClassImplementationMapper getImplementationMapper() {
      if (this.implementationMapper == null) {
         final NdDefComClassProviderResource contentResource = this
               .getResource();
         final NdExternalClassProvider provider = contentResource
               .getClassProvider();
         if (provider instanceof NdExternalClassImplementationMapper) {
            final NdExternalClassImplementationMapper mapper = (NdExternalClassImplementationMapper) provider;
            this.implementationMapper = new ExternalClassMapper(mapper);
         }
      }
      return (this.implementationMapper);
   }

   public ExternalClassTree() {
      super();
      this.tooltip = new NdTooltip(this, new TreeTooltipProvider(), false);
   }

   /**
    * Keys are short COM type names. A later class with the same short name replaces the earlier
    * entry, and the table is null until rebuildNodes has run.
    */
   private Hashtable classNodesByName;

   /**
    * First tries the short name of the COM type that the provider resolves for className. If the
    * class is missing or is not an NdExternalComClass, or that key has no node, it looks up
    * className directly.
    */
   public ComClassNode findClassNode(final String className) {
      ComClassNode result = null;
      final NdDefComClassProviderResource rsc = this.getResource();
      if (rsc != null) {
         /*
          * Look the node up by the short name of the class's COM type, falling
          * back to the given name below.
          */
         final ClassProvider provider = (ClassProvider) (rsc
               .getClassProvider());
         final NdExternalClass extClass = provider
               .findExternalClass(className);
         if (extClass instanceof NdExternalComClass) {
            final NdExternalComClass comClass = (NdExternalComClass) extClass;
            final NdComTypeDescriptor td = comClass.getComTypeDescriptor();
            final String comName = td.getName();
            final String shortName = NdBeanInfo.getShortClassName(comName);
            result = (ComClassNode) classNodesByName.get(shortName);
         }
      }
      if (result == null) {
         result = (ComClassNode) classNodesByName.get(className);
      }
      return (result);
   }

   public ComClassNode findNodeByClass(Class clazz) {
      String name = NdBeanInfo.getShortClassName(clazz);
      return (this.findClassNode(name));
   }

   /**
    * Keys are package names, with packages that have no name filed under the localized
    * "UnnamedPackage" text.
    */
   private Hashtable packageNodes;

   public TextNode findPackageNode(final String name) {
      return ((TextNode) this.packageNodes.get(name));
   }

   @Override
   protected void rebuildNodes() {
      this.classNodesByName = new Hashtable();
      this.packageNodes = new Hashtable();
      final NdArray topNodes = new NdArray();
      final NdDefComClassProviderResource rsc = this.getResource();
      if (rsc != null) {
         final ClassProvider p = (ClassProvider) (rsc.getClassProvider());
         for (Enumeration ee = p.getExternalClasses(); ee.hasMoreElements();) {
            final ComClass comClass = (ComClass) ee.nextElement();
            final NdComTypeDescriptor td = comClass.getComTypeDescriptor();
            final boolean isExplicit = rsc.isExplicitlyImported(td);
            // Explicitly imported types are always listed, and in compact view every class of the
            // provider is listed.
            if (isExplicit || this.isCompactView()) {
               String pkgName = td.getPackageName();
               if ((pkgName == null) || (pkgName.length() == 0)) {
                  pkgName = NdStrings.get("UnnamedPackage");
               }
               TextNode pkgNode = (TextNode) this.packageNodes.get(pkgName);
               // Each package gets one node, added to topNodes only when it is first seen, so a
               // package appears once however many classes it holds.
               if (pkgNode == null) {
                  pkgNode = new TextNode(pkgName);
                  // Now this package node must go in the array;
                  topNodes.add(pkgNode);
                  this.packageNodes.put(pkgName, pkgNode);
               }
               final ComClassNode classNode = new ComClassNode(this, rsc,
                     pkgNode, comClass);
               pkgNode.addChild(classNode);
               String comName = td.getName();
               comName = NdBeanInfo.getShortClassName(comName);
               classNodesByName.put(comName, classNode);
            }
         }
      }
      // Packages are sorted, then each one's class children are sorted and the package node is
      // marked selected.
      topNodes.sortQuick();
      final int nodeCt = topNodes.count();
      for (int n = 0; n < nodeCt; n++) {
         final AbstractViewNode node = (AbstractViewNode) (topNodes.get(n));
         node.sortChildren();
         node.setSelected(true);
      }
      AbstractViewNode root = null;

      // The first sorted package becomes the root and the others are attached to it as siblings,
      // from the last one back to the second. With no qualifying classes the root stays null.
      if (nodeCt > 0) {
         root = (AbstractViewNode) topNodes.get(0);
         for (int n = nodeCt - 1; n >= 1; n--) {
            root.addSibling((AbstractViewNode) topNodes.get(n));
         }
      }
      this.setRootNode(root);
      // Tooltips are enabled only here, after the nodes exist for nodeAtXY to return.
      this.tooltip.setEnabled(true);
   }
}
