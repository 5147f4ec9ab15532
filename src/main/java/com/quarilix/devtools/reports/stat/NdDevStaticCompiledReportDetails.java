/*
 * Renders decision trees, ruleflows and decision graphs into PNG images for a static compiled
 * report, and returns the pixel size of each picture. Each generate method builds an off-screen
 * Swing or drawing-canvas view from its model. Where the caller has set no options or properties,
 * it uses hard-coded defaults from the inner classes. The view then goes to saveComponentAsImage,
 * which paints it through createImage and, depending on the "inMemory" config flag, stores the
 * bytes under the base name or writes a file at that path. Exceptions are printed and passed to
 * addException instead of being thrown, so a caller gets whatever size was reached, starting from
 * 0 by 0.
 */
package com.quarilix.devtools.reports.stat;

import com.quarilix.devtools.decgraph.NdDecGraphViewModel;
import com.quarilix.devtools.decgraph.NdPrefuseAnalyzerView;
import com.quarilix.devtools.dectree.NdPresenterJTreeModel;
import com.quarilix.devtools.flow.NdFlowEditorCommands;
import com.quarilix.devtools.flow.NdFlowInstanceEditorView;
import com.quarilix.devtools.metaphor.NdEditorContext;
import com.quarilix.devtools.rules.NdDevEnvironmentProperties;
import com.quarilix.devtools.rules.NdDevFont;
import com.quarilix.devtools.rules.NdDevProperties;
import com.quarilix.devtools.rules.NdDevSimpleOptionsItem;
import com.quarilix.devtools.ui.jkit.GFBoundsProvider;
import com.quarilix.template.metaphor.decgraph.NdDecGraphModel;
import com.quarilix.template.metaphor.decgraph.DecGraphChoices;
import com.quarilix.template.metaphor.dectree.NdDecTreeModel;
import com.quarilix.template.metaphor.dectree.DecTreeRenderingSource;
import com.quarilix.template.metaphor.ruleflow.NdRuleflowModel;
import com.quarilix.template.metaphor.ruleflow.RuleflowEntity;
import com.quarilix.template.repository.NdPromItem;
import com.quarilix.template.repository.NdPromItemStorageContent;
import com.quarilix.template.repository.NdPromProject;
import com.quarilix.template.repository.objects.NdPromInstance;
import com.quarilix.template.repository.objects.NdPromTemplate;
import com.quarilix.template.repository.objects.flow.NdPromFlowRuleflowContent;
import com.quarilix.template.repository.reports.NdReportConfig;
import com.quarilix.template.repository.reports.stat.NdStaticCompiledReportDetails;
import com.quarilix.ui.graphs.NdTreeGraph;
import com.fairisaac.ruleviz.demo.Application;
import com.fairisaac.visualization.customprefuse.FIDisplay;
import com.fairisaac.visualization.customprefuse.PrefuseJScrollPane;
import com.fairisaac.visualization.impl.ViewPanel;
import com.objectshare.gf.base.GFDrawingCanvas;
import com.objectshare.gf.base.GFDrawingManager;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;

import javax.swing.JDialog;

/**
 * Adds Swing rendering to the base report details. Callers may inject options and properties
 * through the setters before generating; otherwise defaults are created on first use and kept on
 * this instance for later calls.
 */
public class NdDevStaticCompiledReportDetails extends NdStaticCompiledReportDetails
{
	/**
	 * Read by generateDecisionTreeGraph; if still null there, it is replaced by a DecTreeOptions
	 * that stays for every later tree.
	 */
	private NdDevSimpleOptionsItem decTreeOptions;
	/**
	 * Read by generateDecisionGraph; if null there, a DecGraphOptions is created and kept.
	 */
	private NdDevSimpleOptionsItem decGraphOptions;
	/**
	 * Shared by every DevEditorContext of this instance, because the inner class reads and lazily
	 * fills this outer field.
	 */
	private NdDevEnvironmentProperties properties;

	public NdDevStaticCompiledReportDetails( NdPromProject project, NdReportConfig config )
	{
		super( project, config );
	}

	public void setDecTreeOptions( NdDevSimpleOptionsItem options )
	{
		this.decTreeOptions = options;
	}

	public void setDecGraphOptions( NdDevSimpleOptionsItem options )
	{
		this.decGraphOptions = options;
	}

	public void setProperties( NdDevProperties properties )
	{
		this.properties = properties;
	}

	/**
	 * Lays the tree out left to right and captures it whole. Returns the tree's content size, or 0
	 * by 0 if a failure happens before that size is measured.
	 */
	protected Dimension generateDecisionTreeGraph( NdDecTreeModel dectreeModel, String baseName )
	{
		Dimension size = new Dimension( 0, 0 );
		try
		{
			final NdTreeGraph graph = new NdTreeGraph();
			// With scroll bars hidden, the captured area holds only tree content and no scroll bar
			// chrome.
			graph.setVSBDisplayPolicy( NdTreeGraph.SB_DISPLAY_NEVER );
			graph.setHSBDisplayPolicy( NdTreeGraph.SB_DISPLAY_NEVER );
			graph.setOrientation( NdTreeGraph.ORIENT_LEFT_TO_RIGHT );
			final NdPresenterJTreeModel provider = new NdPresenterJTreeModel();
			// Lazy default: a caller-supplied options item, if present, is used unchanged.
			if( decTreeOptions == null )
				decTreeOptions = new DecTreeOptions();
			graph.setBackground( decTreeOptions.getColorOption( "dectree.color.background" ) );
			graph.setTransverseNodeSeparation( decTreeOptions.getIntegerOption( "hidden.dectree.view.node.separation" ) );
			provider.applyOptions( decTreeOptions );
			provider.setTreeModel( dectreeModel, decTreeOptions );
			graph.setTreeGraphContentProvider( provider );
			// The content size is measured before the graph joins the dialog, and is used both as
			// the component size and as the return value.
			size = graph.getContentsSize();
			// The graph is placed in a packed dialog before being rendered to an image.
			JDialog dlg = new JDialog();
			try
			{
				dlg.getContentPane().setLayout( new BorderLayout() );
				dlg.getContentPane().add( graph, BorderLayout.CENTER );
				// Packing makes the dialog displayable, so createImage skips its own manual layout
				// path for this graph.
				dlg.pack();
				// The resize and the paint run under the AWT tree lock, the same lock layout
				// takes, so no layout can run between them.
				synchronized( graph.getTreeLock() )
				{
					// Packing may leave the graph at its preferred size. Resetting it to the
					// content size makes the three-argument save, which reads getSize, cover the
					// whole tree.
					graph.setSize( size );
					saveComponentAsImage( graph, "png", baseName );
				}
			}
			finally
			{
				// Disposing in finally releases the dialog's native resources even when saving
				// throws.
				dlg.dispose();
			}
		}
		catch( Exception e )
		{
			e.printStackTrace();
			// Recorded rather than rethrown, so the report can go on to other diagrams.
			addException( e );
		}
		return size;
	}

	/**
	 * Captures a ruleflow drawing. The canvas itself is sized 860 by 200, but the captured area is
	 * the drawing's own bounds when the manager can report them. The returned size is the size of
	 * the saved image.
	 */
	protected Dimension generateRuleflowGraph( NdRuleflowModel flowModel, String baseName, NdPromItem prItem )
	{
		Dimension size = new Dimension( 0, 0 );
		boolean isNGRMA = getConfig().getBooleanProperty( "isNGRMA" );
		int index = 1;
		NdFlowInstanceEditorView flowInstanceEditorView = null;
		try
		{
			// Default capture area at origin 0,0, used when the drawing manager cannot report its
			// bounds.
			Rectangle drawingBounds = new Rectangle( 860, 200 );
			size = new Dimension( drawingBounds.width, drawingBounds.height );
			DevEditorContext editorContext = new DevEditorContext();
			flowInstanceEditorView = new NdFlowInstanceEditorView( editorContext, new StubFlowEditorCommands() );
			flowInstanceEditorView.init();
			NdPromItemStorageContent storageContent = prItem.getItemStorageContent();
			// For an instance with a model, the model is made writable and loaded into the editor.
			if( storageContent instanceof NdPromInstance && flowModel != null )
			{
				flowModel.setReadOnly( false );
				flowInstanceEditorView.setEditorModel( flowModel );
			}
			else if( ( (NdPromTemplate) storageContent ).isFixed() )
			{
				NdPromFlowRuleflowContent flowContent = (NdPromFlowRuleflowContent) ( (NdPromTemplate) storageContent ).getEntityContent();
				RuleflowEntity rootContent = new RuleflowEntity( flowContent );
				flowInstanceEditorView.setSelectedElement( rootContent );
			}

			GFDrawingManager gfDrawingManager = flowInstanceEditorView.getFlow();
			GFDrawingCanvas canvas = gfDrawingManager.getCanvas();

			// The reported bounds are in world coordinates and are converted to view coordinates.
			// The image can then be larger than the 860 by 200 canvas and may start at a non-zero
			// origin.
			if( gfDrawingManager instanceof GFBoundsProvider )
				drawingBounds = gfDrawingManager.worldToView( ( (GFBoundsProvider) gfDrawingManager ).getDrawingBounds() );
			canvas.setSize( size );
			canvas.setVisible( true );
			try
			{
				synchronized( canvas.getTreeLock() )
				{
					// The explicit bounds go to createImage, which shifts the drawing so the
					// bounds' top-left corner lands at the image origin.
					saveComponentAsImage( canvas, "png", baseName, drawingBounds );
				}
				// saveComponentAsImage has already resized the canvas to the image size. For
				// example, bounds of 1200 by 400 at (10,20) give an image of 1200 by 400, and this
				// returns that size rather than 860 by 200.
				size = new Dimension( canvas.getWidth(), canvas.getHeight() );
			}
			finally
			{
				// The editor's canvas is disposed whether or not saving succeeded.
				flowInstanceEditorView.disposeCanvas();
			}
		}
		catch( Exception e )
		{
			e.printStackTrace();
			addException( e );
		}
		return size;
	}

	/**
	 * Captures a decision graph. Returns the graph's content bounds, enlarged to the visible
	 * display plus margins when the graph is smaller than that display.
	 */
	protected Dimension generateDecisionGraph( NdDecGraphModel decgraphModel, String baseName )
	{
		Dimension dim = new Dimension( 0, 0 );
		try
		{
			DevEditorContext editorContext = new DevEditorContext();
			NdPrefuseAnalyzerView decGraphView = new NdPrefuseAnalyzerView( editorContext );
			// DevEditorContext always reports false here, so the view stays editable while the
			// model itself is made read-only.
			decGraphView.setReadOnly( editorContext.isInStandaloneRMA() );
			decgraphModel.setReadOnly( true );
			NdDecGraphViewModel viewModel = decGraphView.createViewModel( decgraphModel );
			// Lazy default, as for the tree options.
			if( decGraphOptions == null )
				decGraphOptions = new DecGraphOptions();
			viewModel.load( decgraphModel, decGraphOptions );
			decGraphView.setViewModel( viewModel );
			decGraphView.setOptionsItem( decGraphOptions );

			Application application = decGraphView.getApplication();
			// The progress dialog is suppressed because no user watches this off-screen rendering.
			application.setHideProgressDialog( true );
			decGraphView.getViewName();
			ViewPanel view = application.getActiveViewPanel();
			// The graph bounds give the content size before any zoom.
			Rectangle2D contentRect = view.getGraphBounds();
			double width = contentRect.getWidth();
			double height = contentRect.getHeight();
			dim = new Dimension( (int) width, (int) height );

			FIDisplay display = view.getDisplay();
			Rectangle visibleRect = display.getBounds();

			// Both ratios stay 1 when the graph is at least as large as the display in both
			// directions.
			double pr = 1; //vertical
			double pw = 1; //horizontal
			// Example: a 300 by 200 graph in a 600 by 400 display gives dim = 640 by 500, pr =
			// 200/500 = 0.4 and pw = 300/640 ≈ 0.47, so the zoom below uses 0.4.
			if( height < visibleRect.height || width < visibleRect.width )
			{
				dim = new Dimension( Math.max( visibleRect.width + 40, dim.width ), Math.max( visibleRect.height + 100, dim.height ) );
				pr = height / dim.height;
				pw = width / dim.width;
			}
			decGraphView.setSize( dim );
			decGraphView.setPreferredSize( dim );
			view.zoom( Math.min( pr, pw ) );
			// The vertical pan adds half the height difference; with dim.height 500 and a visible
			// height of 400, the display is panned down by 50.
			display.pan( visibleRect.x, visibleRect.y + java.lang.Math.abs( dim.height - visibleRect.height ) / 2 );

			// If the display sits in a scroll pane, the pane is swapped out for the bare display
			// in the same parent, so the saved picture holds the display without the scroll pane
			// around it.
			Container c = display.getParent();
			if( ( c instanceof PrefuseJScrollPane ) )
			{
				PrefuseJScrollPane pane = (PrefuseJScrollPane) c;
				Container parent = pane.getParent();
				if( parent != null && ( parent instanceof Container ) )
				{
					( parent ).remove( pane );
					( parent ).add( display );
				}
			}

			// Painted under the tree lock so the capture does not interleave with layout of the
			// view.
			synchronized( decGraphView.getTreeLock() )
			{
				saveComponentAsImage( decGraphView, "png", baseName );
			}
			// Layout runs only after the image is captured, so it does not change the saved
			// picture.
			decGraphView.layoutGraph();
		}

		catch( Exception e )
		{
			e.printStackTrace();
			addException( e );
		}
		return dim;
	}

	/**
	 * Captures the whole component from origin 0,0 at its current size. The bounds are taken
	 * before createImage can apply a preferred size, so a zero width or height here makes the
	 * BufferedImage constructor throw IllegalArgumentException.
	 */
	public void saveComponentAsImage( Component c, String format, String baseName ) throws java.io.IOException
	{
		int w = c.getSize().width;
		int h = c.getSize().height;
		Rectangle drawingBounds = new Rectangle( w, h );
		saveComponentAsImage( c, format, baseName, drawingBounds );
	}

	/**
	 * The "inMemory" config flag picks the destination: baseName is the content-map key in memory
	 * mode, otherwise the file path. Afterwards the component is resized to the image size, which
	 * generateRuleflowGraph reads back.
	 */
	public void saveComponentAsImage( Component c, String format, String baseName, Rectangle drawingBounds ) throws java.io.IOException
	{
		boolean inMemory = getConfig().getBooleanProperty( "inMemory" );
		BufferedImage image = NdDevStaticCompiledReportDetails.createImage( c, drawingBounds );
		if( image != null )
		{
			if( inMemory )
			{
				ByteArrayOutputStream os = new ByteArrayOutputStream();
				// The ImageIO stream wraps the byte buffer. It must be closed, which flushes it,
				// before toByteArray reads the bytes, so the close is in finally.
				javax.imageio.stream.ImageOutputStream ios = javax.imageio.ImageIO.createImageOutputStream( os );
				try
				{
					javax.imageio.ImageIO.write( image, format, ios );
				}
				finally
				{
					ios.close();
				}
				getContentMap().put( baseName, os.toByteArray() );
			}
			else
			{
				// baseName is used as the full path with no extension added, and ImageIO.write
				// replaces any existing file there.
				File file = new File( baseName );
				javax.imageio.ImageIO.write( image, format, file );
				// Releases the image's cached resources once it is on disk.
				image.flush();
			}
			c.setSize( image.getWidth(), image.getHeight() );
		}
	}

	/**
	 * Lays out a component tree depth first, each parent before its children, so children are laid
	 * out after their parent has set their bounds. Each level takes the tree lock again; AWT's
	 * lock is reentrant, so the recursion does not block itself.
	 */
	public static void layoutComponent( Component c )
	{
		synchronized( c.getTreeLock() )
		{
			c.doLayout();
			if( c instanceof Container )
			{
				Component[] children = ( (Container) c ).getComponents();
				for( int i = 0; i < children.length; ++i )
				{
					layoutComponent( children[i] );
				}
			}
		}
	}

	/**
	 * Paints a component into a new RGB image the size of drawingBounds. A component that is not
	 * displayable has no window to lay it out, so it gets its preferred size when either dimension
	 * is zero, and then a manual recursive layout. Drawing canvases are painted through their
	 * manager, with a background fill and a 2-pixel black frame; other components are painted
	 * directly.
	 */
	public static BufferedImage createImage( Component component, Rectangle drawingBounds )
	{
		if( !component.isDisplayable() )
		{
			Dimension d = component.getSize();
			if( d.width == 0 || d.height == 0 )
			{
				component.setSize( component.getPreferredSize() );
			}
			layoutComponent( component );
		}
		Graphics g;

		// TYPE_INT_RGB has no alpha, so any pixel left unpainted stays black.
		BufferedImage bi = new BufferedImage( drawingBounds.width, drawingBounds.height, BufferedImage.TYPE_INT_RGB );
		g = bi.getGraphics();
		if( component instanceof GFDrawingCanvas )
		{
			GFDrawingCanvas canvas = (GFDrawingCanvas) component;

			// The canvas's background colour is painted first, then the frame, both in image
			// coordinates before any shift.
			g.setColor( canvas.getBackground() );
			g.fillRect( 0, 0, drawingBounds.width, drawingBounds.height );
			g.setColor( Color.black );
			( (Graphics2D) g ).setStroke( new BasicStroke( 2 ) );
			g.drawRect( 0, 0, drawingBounds.width, drawingBounds.height );

			g.setClip( 0, 0, drawingBounds.width, drawingBounds.height );

			// The shift puts the bounds' corner at the image origin; for bounds at (10,20),
			// drawing point (10,20) lands on pixel (0,0).
			g.translate( -drawingBounds.x, -drawingBounds.y );
			canvas.getManager().display( g );
		}
		else
		{

			// A non-opaque component may not fill its own background, which would leave black from
			// the RGB image, so its background colour is filled first.
			if( !component.isOpaque() )
			{
				g.setColor( component.getBackground() );
				g.fillRect( drawingBounds.x, drawingBounds.y, drawingBounds.width, drawingBounds.height );
			}
			g.setClip( drawingBounds.x, drawingBounds.y, drawingBounds.width, drawingBounds.height );

			g.translate( -drawingBounds.x, -drawingBounds.y );
			component.paint( g );
		}
		// Releases the Graphics; the image keeps what was drawn.
		g.dispose();
		return bi;
	}

	/**
	 * Minimal editor context for views that are never shown. There is no frame, dialog factory,
	 * popup manager or clipboard, and error messages are dropped. Both fonts are the default font,
	 * and the standalone, server and applet modes are all false.
	 */
	class DevEditorContext implements NdEditorContext
	{
		public DevEditorContext()
		{
		}

		public java.awt.Component getParentFrame()
		{
			return null;
		};

		public com.quarilix.devtools.rules.NdDevEnvironmentProperties getProperties()
		{
			// A value set through setProperties wins; otherwise the ruleflow defaults are
			// installed in the outer field and shared from then on.
			if( properties == null )
				properties = new RuleflowGraphProperties();
			return properties;
		}

		public com.quarilix.devtools.dialogs.NdDialogFactory getDialogFactory()
		{
			return null;
		}

		public com.quarilix.devtools.ui.PopupMenuShower getPopupManager()
		{
			return null;
		}

		public java.awt.Font getCommandFont()
		{
			return NdDevFont.getFonts().getDefaultFont();
		}

		public java.awt.Font getDefaultFont()
		{
			return NdDevFont.getFonts().getDefaultFont();
		}

		public Object getEditedObject()
		{
			return null;
		}

		public java.util.Vector getErrorMessages()
		{
			// A fresh empty vector each time; since added messages are discarded, callers always
			// see none.
			return new java.util.Vector();
		}

		public void addErrorMessage( Object message )
		{
		}

		public void removeErrorMessages( Object errorMessage )
		{
		}

		public Object createErrorMessage( String message )
		{
			// The message text itself serves as the message object.
			return message;
		}

		public void removeAllErrorMessages()
		{
		}

		public void notifyErrorMessagesAvailable()
		{
		}

		public java.awt.datatransfer.Transferable getClipboardContent()
		{
			return null;
		}

		public void setClipboardContent( java.awt.datatransfer.Transferable content )
		{
		}

		public boolean isInStandaloneRMA()
		{
			return false;
		}

		public void setInStandaloneRMA( boolean inRMA )
		{
		}

		public boolean isComponentServerMode()
		{
			return false;
		}

		public boolean isLightweightApplet()
		{
			return false;
		}

	}

	/**
	 * Flow editor commands that do nothing. Errors and after-command hooks are ignored, each
	 * create method returns null, and no toolbar items or editable state are applied.
	 */
	class StubFlowEditorCommands extends NdFlowEditorCommands
	{
		@Override
		protected void handleCommandError( Exception e )
		{
		}

		@Override
		protected void afterCommandExecuted()
		{
		}

		@Override
		protected com.quarilix.devtools.commands.CommandItem createCutCommand()
		{
			return null;
		}

		@Override
		protected com.quarilix.devtools.commands.CommandItem createCopyCommand()
		{
			return null;
		}

		@Override
		protected com.quarilix.devtools.commands.CommandItem createPasteCommand()
		{
			return null;
		}

		@Override
		protected com.quarilix.devtools.commands.CommandItem createDeleteCommand()
		{
			return null;
		}

		@Override
		protected com.quarilix.devtools.commands.CommandItem createPrintCommand()
		{
			return null;
		}

		@Override
		protected void populateCustomToolbar( com.quarilix.devtools.commands.CommandToolBar cToolbar )
		{
		}

		@Override
		public void setEditable( boolean editable )
		{
		}
	};

	/**
	 * Fixed decision tree options. The tree background is white, and the node separation is 15 for
	 * "hidden.dectree.view.node.separation". Unknown keys fall back to a null font, white colour,
	 * null text, false and 0.
	 */
	class DecTreeOptions implements NdDevSimpleOptionsItem, DecTreeRenderingSource
	{
		public DecTreeOptions()
		{
		}

		public void setOptionsDialog( javax.swing.JDialog dlg )
		{
		}

		public java.lang.String getPresentationName()
		{
			return null;
		}

		public java.lang.String getDescription()
		{
			return null;
		}

		public java.lang.String getHelpBaseName()
		{
			return null;
		}

		public java.awt.Component getOptionsComponent()
		{
			return null;
		}

		public boolean onOptionsDialogValidated()
		{
			return false;
		}

		public java.awt.Font getFontOption( String property )
		{
			// Only two keys have fonts; any other key gives null.
			if( property.equals( "dectree.font.condition.node" ) )
				return new java.awt.Font( "helvetica", java.awt.Font.PLAIN, 12 );
			else if( property.equals( "dectree.font.link" ) )
				return new java.awt.Font( "helvetica", java.awt.Font.PLAIN, 12 );
			else
				return null;
		}

		public java.awt.Color getColorOption( String property )
		{
			if( property.equals( "dectree.color.background" ) )
				return java.awt.Color.white;
			else if( property.equals( "dectree.color.condition.node" ) )
				return new java.awt.Color( 229, 230, 223 );
			else if( property.equals( "dectree.color.condition.node.text" ) )
				return java.awt.Color.black;
			else if( property.equals( "dectree.color.action.node" ) )
				return new java.awt.Color( 204, 230, 255 );
			else if( property.equals( "dectree.color.action.node.text" ) )
				return java.awt.Color.black;
			else if( property.equals( "dectree.color.link" ) )
				return java.awt.Color.black;
			else if( property.equals( "dectree.color.link.text" ) )
				return java.awt.Color.black;
			else
				return java.awt.Color.white;
		}

		public java.lang.String getTextOption( String property )
		{
			return null;
		}

		public boolean getBooleanOption( String property )
		{
			return false;
		}

		public int getIntegerOption( String property )
		{
			if( property.equals( "hidden.dectree.view.node.separation" ) )
				return 15;
			else
				return 0;
		}
	};

	/**
	 * Fixed decision graph options. Unlike DecTreeOptions, the descriptive strings are empty
	 * rather than null. Unknown keys fall back to a Dialog 12 font, black, an empty string, false
	 * and 0.
	 */
	class DecGraphOptions implements NdDevSimpleOptionsItem, DecGraphChoices
	{
		public DecGraphOptions()
		{
		}

		public void setOptionsDialog( javax.swing.JDialog dlg )
		{
		}

		//NdDevSimpleOptionsItem methods to document/present the item
		public java.lang.String getPresentationName()
		{
			return "";
		}

		public java.lang.String getDescription()
		{
			return "";
		}

		public java.lang.String getHelpBaseName()
		{
			return "";
		}

		//NdDevSimpleOptionsItem methods for the options dialog
		public java.awt.Component getOptionsComponent()
		{
			return null;
		}

		public boolean onOptionsDialogValidated()
		{
			return false;
		}

		//DecGraphChoices
		public java.awt.Font getFontOption( java.lang.String property )
		{
			// The command font and the fallback are both plain Dialog 12; the node and link fonts
			// are plain helvetica 12.
			if( property.equals( "decgraph.font.command" ) )
			{
				return new java.awt.Font( "Dialog", java.awt.Font.PLAIN, 12 );
			}
			else if( property.equals( "decgraph.font.condition.node" ) )
			{
				return new java.awt.Font( "helvetica", java.awt.Font.PLAIN, 12 );
			}
			else if( property.equals( "decgraph.font.action.node" ) )
			{
				return new java.awt.Font( "helvetica", java.awt.Font.PLAIN, 12 );
			}
			else if( property.equals( "decgraph.font.link" ) )
			{
				return new java.awt.Font( "helvetica", java.awt.Font.PLAIN, 12 );
			}
			else
				return new java.awt.Font( "Dialog", java.awt.Font.PLAIN, 12 );
		}

		public java.awt.Color getColorOption( java.lang.String property )
		{
			if( property.equals( "decgraph.color.condition.node" ) )
				return new java.awt.Color( 229, 230, 223 );
			else if( property.equals( "decgraph.color.background" ) )
				return java.awt.Color.white;
			else if( property.equals( "decgraph.color.condition.node.text" ) )
				return java.awt.Color.black;
			else if( property.equals( "decgraph.color.action.node" ) )
				return new java.awt.Color( 204, 230, 255 );
			else if( property.equals( "decgraph.color.action.node.text" ) )
				return java.awt.Color.black;
			else if( property.equals( "decgraph.color.link" ) )
				return java.awt.Color.black;
			else if( property.equals( "decgraph.color.link.text" ) )
				return java.awt.Color.black;
			else if( property.equals( "decgraph.color.condition.node.boundary" ) )
				return java.awt.Color.darkGray;
			else if( property.equals( "decgraph.color.odd.stripe" ) )
				return new java.awt.Color( 245, 244, 222 );
			else if( property.equals( "decgraph.color.even.stripe" ) )
				return new java.awt.Color( 251, 251, 238 );
			else if( property.equals( "decgraph.color.shadow" ) )
				return new java.awt.Color( 164, 164, 129 );
			else
				return java.awt.Color.black;
		}

		public java.lang.String getTextOption( java.lang.String property )
		{
			if( property.equals( "decgraph.condition.node.label.style" ) )
				return "Compact";
			else
				return "";
		}

		public boolean getBooleanOption( java.lang.String property )
		{
			// Only the listed keys can return true; the two explicit false branches give the same
			// result as the fallback.
			if( property.equals( "decgraph.show.labelsontop" ) )
				return true;
			else if( property.equals( "decgraph.variablerepetition" ) )
				return true;
			else if( property.equals( "decgraph.preservelevelsbetweenviews" ) )
				return true;
			else if( property.equals( "decgraph.show.arrowheads" ) )
				return false;
			else if( property.equals( "decgraph.use.curves" ) )
				return true;
			else if( property.equals( "decgraph.show.segmentids" ) )
				return true;
			else if( property.equals( "decgraph.show.counts" ) )
				return false;
			else
				return false;
		}

		public int getIntegerOption( java.lang.String property )
		{
			// Node separation matches the decision tree default of 15; links are 1 pixel wide.
			if( property.equals( "hidden.decgraph.view.node.separation" ) )
				return 15;
			else if( property.equals( "decgraph.link.width" ) )
				return 1;
			else
				return 0;
		}
	};

	/**
	 * Ruleflow drawing properties as strings. Colours are either colour names or "red,green,blue"
	 * triples, and sizes, counts and flags are decimal or boolean text. The first matching branch
	 * wins, and a key matching no branch gives null.
	 */
	private class RuleflowGraphProperties extends NdDevEnvironmentProperties
	{
		public String getProperty( String key )
		{
			if( key.equals( "ruleflow.graphics.general.color.background" ) )
				return "white";
			else if( key.equals( "ruleflow.graphics.general.line.color" ) )
				return "black";
			else if( key.equals( "ruleflow.graphics.general.line.arrow.color" ) )
				return "black";
			else if( key.equals( "ruleflow.graphics.general.color.highlight" ) )
				return "red";
			else if( key.equals( "ruleflow.graphics.general.graph.horsep" ) )
				return "45";
			else if( key.equals( "ruleflow.graphics.general.graph.vertsep" ) )
				return "30";
			else if( key.equals( "ruleflow.graphics.general.line.absolminstep" ) )
				return "15";
			else if( key.equals( "ruleflow.graphics.general.insert.color.node" ) )
				return "lightGray";
			else if( key.equals( "ruleflow.graphics.general.insert.color.line" ) )
				return "lightGray";
			else if( key.equals( "ruleflow.graphics.general.insert.size.width" ) )
				return "25";
			else if( key.endsWith( "ruleflow.graphics.general.insert.size.height" ) )
				return "15";
			else if( key.endsWith( "ruleflow.graphics.general.color.shadow" ) )
				return "lightGray";
			else if( key.equals( "ruleflow.graphics.general.color.shadowdepth" ) )
				return "3";
			else if( key.equals( "ruleflow.graphics.general.drawing.orientation" ) )
				return "0";
			else if( key.equals( "ruleflow.graphics.nodes.task.color.background" ) ) // "red,green,blue" 0 to 255
				return "232,165,158";
			else if( key.equals( "ruleflow.graphics.nodes.task.color.frame" ) ) // "red,green,blue" 0 to 255
				return "232,165,158";
			else if( key.equals( "ruleflow.graphics.nodes.subprocess.color.background" ) )
				return "white";
			else if( key.equals( "ruleflow.graphics.nodes.subprocess.color.frame" ) ) // "red,green,blue" 0 to 255
				return "107,136,205";
			else if( key.equals( "ruleflow.graphics.nodes.event.color.background" ) ) // "red,green,blue" 0 to 255
				return "185,132,126";
			else if( key.equals( "ruleflow.graphics.nodes.event.color.frame" ) ) // "red,green,blue" 0 to 255
				return "232,165,158";
			else if( key.equals( "ruleflow.graphics.nodes.loop.color.background" ) ) // "red,green,blue" 0 to 255
				return "64,144,64";
			else if( key.equals( "ruleflow.graphics.nodes.decision.color.background" ) ) // "red,green,blue" 0 to 255
				return "107,136,205";
			else if( key.equals( "ruleflow.graphics.nodes.startend.color.background" ) ) // "red,green,blue" 0 to 255
				return "107,136,205";
			else if( key.equals( "ruleflow.graphics.nodes.startend.color.frame" ) ) // "red,green,blue" 0 to 255
				return "107,136,205";
			else if( key.equals( "ruleflow.graphics.nodes.deletion.text.color" ) )
				return "white";
			else if( key.equals( "ruleflow.graphics.nodes.instance.color.shadow" ) )
				return "153,204,255";
			else if( key.equals( "ruleflow.graphics.nodes.nodes.abbrevlength" ) )
				return "60";
			else if( key.equals( "ruleflow.graphics.nodes.nodes.displaycondition" ) )
				return "false";
			else if( key.equals( "ruleflow.graphics.general.show.input.type" ) )
				return "true";
			else if( key.equals( "ruleflow.graphics.nodes.nodes.conditionabbrevlength" ) )
				return "50";
			else if( key.equals( "ruleflow.graphics.general.nodes.abbreviated" ) )
				return "50";
			else if( key.equals( "ruleflow.graphics.nodes.nodes.conditionabbrevlength" ) )
				return "60";
			else
				return null;
		}

		/**
		 * Writes are ignored, so every read returns the fixed values above.
		 */
		public void setProperty( String key, String value )
		{
		}

	}
}
