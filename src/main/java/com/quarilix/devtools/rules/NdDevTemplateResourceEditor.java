/*
 * Adds a titled content section holding a resource table to a template editor, and keeps that
 * table pointed at the resource being edited. addContentSection builds the table and its panel,
 * setEditedResource forwards each new resource to the table, and createExtraTables hands the same
 * table back to the base editor. Until addContentSection has run, contentTable is null, so
 * setEditedResource skips it and createExtraTables returns a one-element array holding null. The
 * nested ContentTable chooses its allowed resource types and its row panes from the resource it is
 * given.
 */
package com.quarilix.devtools.rules;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.base.NdDevEditorResourcePaneFactoryBase;
import com.quarilix.devtools.flow.NdDevRuleflowBlockResource;
import com.quarilix.devtools.metaphor.NdDevDecisionGroupResource;

import java.awt.Container;
import java.util.Vector;

public class NdDevTemplateResourceEditor extends NdDevAbstractTemplateResourceEditor {

    /**
     * Set by addContentSection and shared by setEditedResource and createExtraTables.
     */
    private NdDevEditorResourceTable contentTable;
    private NdDevResourceEditorAdapter.TitledPanel contentPanel4;


	public NdDevTemplateResourceEditor( NdAdvisorBuilderContext context ) {
		super( context );
	}


	@Override
	protected void addContentSection( Container container, NdDevResource node ) {

		// Built through the protected factory method, so a subclass that overrides
		// createContentTable changes the table used here.
		contentTable = createContentTable();
		contentTable.setName( "ContentSectionPanel" );
		contentPanel4 = createTitledPanel( NdStrings.get( "SRLContent" ), contentTable );
		contentPanel4.setName( "ContentSectionPanel" );
		container.add( contentPanel4 );
	}


	@Override
	public void setEditedResource( NdDevResource node ) {
		super.setEditedResource( node );

		// The guard covers a call made before addContentSection has created the table.
		if ( contentTable != null )
			contentTable.setEditedResource( node );

	}


	protected NdDevEditorResourceTable createContentTable() {
		return new ContentTable( getContext() );
	}


	@Override
	protected NdDevEditorResourceTable[] createExtraTables() {
		return new NdDevEditorResourceTable[] { contentTable };
	}


	/**
	 * Takes its allowed resource types from the container it is given, leaving out
	 * NdDevInnovatorParameterResource. It also picks a row pane for each child resource.
	 */
	public static class ContentTable extends NdDevEditorResourceTable {

		/**
		 * Starts empty, so no resource types are allowed until setResourceContainer receives a
		 * non-null node.
		 */
		private Class[] allowedClasses = new Class[0];


        ContentTable( NdAdvisorBuilderContext context ) {
			super( context );
		}


		@Override
		public Class[] getAllowedResourceClasses() {
			return allowedClasses;
		}


		@Override
        public void setResourceContainer( NdDevResource node ) {

			// A null node keeps the previous allowed list but is still passed on to the base
			// table. For example, user-editable classes [A, NdDevInnovatorParameterResource, B]
			// become [A, B].
			if ( node != null ) {
				Class[] userEditableResourceClasses = node.getUserEditableResourceClasses();

				Vector v = new Vector();
				for ( int i = 0; i < userEditableResourceClasses.length; i++ )
					if ( userEditableResourceClasses[i] != NdDevInnovatorParameterResource.class )
						v.addElement( userEditableResourceClasses[i] );

				// Vector.copyInto needs an array at least as long as the vector, so the array is
				// sized from v.size().
				allowedClasses = new Class[v.size()];
				v.copyInto( allowedClasses );
			}

			super.setResourceContainer( node );
		}


		@Override
		protected NdDevEditorResourcePaneFactoryBase createResourcePaneFactory() {
			return new NdDevEditorResourcePaneFactory( this ) {

				@Override
				public NdDevEditorResourcePane createPane( NdDevResource resource ) {

					// Placeholders are checked first, so a placeholder always gets the placeholder
					// pane, whatever its parent is.
					if ( resource instanceof NdDevEntityPlaceholderResource )
						return new NdDevEditorResourcePaneFactory.PlaceholderResourcePane( ContentTable.this );
					else
					if ( resource.getParentResource() instanceof NdDevProjectItemsTemplateResource ) {

						// The label is shown for every direct child of a project-items template
						// except ruleflow blocks, reason code lists and reason codes.
						boolean showLabel = !( resource instanceof NdDevRuleflowBlockResource ) && !( resource instanceof NdDevReasonCodeListResource ) && !( resource instanceof NdDevReasonCodeResource );

						// A decision group whose name differs from its label gets a pane bound to
						// NAME_FIELD; any other child gets the plain named pane.
						if ( ( resource instanceof NdDevDecisionGroupResource ) && !resource.getName().equals( resource.getLabel() ) )
							return new NdDevEditorResourcePaneFactory.NamedResourcePane( ContentTable.this, showLabel, NdDevDecisionGroupResource.NAME_FIELD );
						else
							return new NdDevEditorResourcePaneFactory.NamedResourcePane( ContentTable.this, showLabel );
					}
					else
						return super.createPane( resource );
				}
			};
		}
	}

}
