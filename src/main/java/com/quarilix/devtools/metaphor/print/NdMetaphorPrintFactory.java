/*
 * Builds a table or tree printer by loading one of two implementation classes by name: the
 * .NET-backed class when NdDotNETLib reports .NET support enabled, and the pure-Java class
 * otherwise. Each method creates the class reflectively, casts it to the matching base interface,
 * initializes it with the caller's view, and returns it ready for print().
 */
package com.quarilix.devtools.metaphor.print;

import com.quarilix.devtools.dectree.NdDecTreeInstanceEditorView;
import com.quarilix.objects.dotnet.NdDotNETLib;

import javax.swing.JComponent;
import javax.swing.JTable;

public class NdMetaphorPrintFactory {
	public static NdTablePrintSupportBase createJTablePrinter(JTable jTable, JComponent container, int componentBaseHeight, int componentRowCount) throws NdMetaphorPrintSupportImplementationNotFoundException {
		NdTablePrintSupportBase printer = null;
		String implClassName;
		if (NdDotNETLib.isDotNETSupportEnabled()) {
			implClassName="com.quarilix.devtools.metaphor.print.netonly.NdDotNETTablePrintSupport"; 
			try {
				// Class.forName loads the class by name, and newInstance needs an accessible
				// no-argument constructor. A missing class, a failing constructor, or a class that
				// does not implement the interface all land in the catch and surface as the
				// not-found exception.
				Class implClass = Class.forName(implClassName);
				printer = (NdTablePrintSupportBase) implClass.newInstance();
			}
			catch (Exception e) {
				throw new NdMetaphorPrintSupportImplementationNotFoundException(e);
			}
		}
		else
		{
			implClassName="com.quarilix.devtools.metaphor.print.java.NdTablePrintSupport"; 
			try {
				Class implClass = Class.forName(implClassName);
				printer = (NdTablePrintSupportBase) implClass.newInstance();
			}
			catch (Exception e) {
				throw new NdMetaphorPrintSupportImplementationNotFoundException(e);
			}
		}
		// Reached only when loading succeeded, so printer is non-null here. initialize always runs
		// before the printer is handed back.
		printer.initialize(jTable, container, componentBaseHeight, componentRowCount);
		return printer;
	}
	/**
	 * Same selection and loading as for tables, but with the tree implementation classes and a
	 * one-argument initialize.
	 */
	public static NdTreePrintSupportBase createTreePrinter(NdDecTreeInstanceEditorView treeView) throws NdMetaphorPrintSupportImplementationNotFoundException {
		NdTreePrintSupportBase printer = null;
		String implClassName;
		if (NdDotNETLib.isDotNETSupportEnabled()) {
			implClassName="com.quarilix.devtools.metaphor.print.netonly.NdDotNETTreePrintSupport"; 
			try {
				Class implClass = Class.forName(implClassName);
				printer = (NdTreePrintSupportBase) implClass.newInstance();
			}
			catch (Exception e) {
				throw new NdMetaphorPrintSupportImplementationNotFoundException(e);
			}
		}
		else
		{
			implClassName="com.quarilix.devtools.metaphor.print.java.NdTreePrintSupport"; 
			try {
				Class implClass = Class.forName(implClassName);
				printer = (NdTreePrintSupportBase) implClass.newInstance();
			}
			catch (Exception e) {
				throw new NdMetaphorPrintSupportImplementationNotFoundException(e);
			}
		}
		printer.initialize(treeView);
		return printer;
	}
}
