/*
 * Builds a start page: a painted header, a left column of four radio-style menu items, and an HTML
 * view rendered by a StormBase browser into one named viewport. Choosing a menu item goes through
 * selectTab, which marks the button and, once the viewport holds a document, asks the generator
 * for that topic's HTML and renders it. Clicks on the page come back through the viewport
 * callback's DOM listeners into handleClick, which toggles example sections or opens repositories,
 * projects, help pages and topics, using indices encoded in element ids. Recent-project list
 * changes re-render the first tab, and dispose releases both the browser and the event
 * registration.
 */
package com.quarilix.devtools.rules;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.commands.NdCommandTarget;
import com.quarilix.devtools.commands.CommandPopupMenu;
import com.quarilix.devtools.commands.PopupCommandProvider;
import com.quarilix.devtools.iwb.NdDevProjectResource;
import com.quarilix.devtools.iwb.NdDevRecentProjectListListener;
import com.quarilix.devtools.ui.NdBoxLayout;
import com.quarilix.devtools.ui.StormBrowserPanel;
import com.quarilix.devtools.ui.DocumentValueResolver;
import com.quarilix.devtools.ui.AdvisorBrowserLauncher;
import com.quarilix.devtools.ui.ice.NdDOMTooltip;
import com.quarilix.repository.naming.NdLocation;
import com.quarilix.repository.naming.NdLocationFactory;
import com.quarilix.rma.NdRMAException;
import com.quarilix.template.engine.NdInvalidInstantiationException;
import com.quarilix.template.engine.NdValuedInstance;
import com.quarilix.template.repository.NdRomException;
import com.quarilix.ui.util.NdUtil;
import com.quarilix.util.NdBaseObject;
import com.quarilix.web.NdWebApplicationContainerException;
import com.quarilix.web.NdWebApplicationSessionException;

import ice.pilots.html4.DAnchorElement;
import ice.pilots.html4.DDocument;
import ice.pilots.html4.DElement;
import ice.pilots.html4.DImageElement;
import ice.pilots.html4.DNode;
import ice.pilots.html4.DOMUIEvent;
import ice.pilots.html4.DTextNode;
import ice.pilots.html4.ThePilot;
import ice.storm.ContentLoader;
import ice.storm.StormBase;
import ice.storm.Viewport;
import ice.storm.ViewportCallback;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Locale;
import java.util.StringTokenizer;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import org.w3c.dom.NodeList;
import org.w3c.dom.events.Event;
import org.w3c.dom.events.EventListener;
import org.w3c.dom.events.EventTarget;

/**
 * Lays the menu and content panels under one scrolling header panel, and hears recent-project list
 * changes through onRecentProjectChanged.
 */
public abstract class GettingStartedPanel extends NdDevJPanel
	implements HelpTopicListener, NdDevRecentProjectListListener {
	
	/**
	 * These markers are matched against element ids in the generated HTML; the topic markers only
	 * need to occur somewhere in the id, while the two link markers must also equal the id's first
	 * dash-separated token exactly.
	 */
	private static final String exampleTopicMarker = "EXAMPLE_TOPIC";
	/**
	 * handleClick drops the first marker-length characters of a matching image id and uses the
	 * rest as a section suffix, so the marker has to be the id's prefix for the suffix to be
	 * right.
	 */
	private static final String expandCollapseIconMarker = "expandCollapseIcon";
	private static final String helpTopicMarker = "_HELP_TOPIC";
	private static final String projectLinkMarker = "projectLink";
	private static final String repositoryDivMarker = "repositoryDiv";
	private static final String repositoryLinkMarker = "repositoryLink";
	private static final String tutorialTopicMarker = "TUTORIAL_TOPIC";
	/**
	 * When applets are licensed, handleClick builds section ids from this prefix; otherwise it
	 * uses repositoryDivMarker.
	 */
	private static final String examplesDivMarker = "examplesDiv";
	
	public static final String examplesRepositoryName = "Connections/Examples Repository";
	public static final String examplesRepositoryPath = "/examples/repositories/ExamplesRepository";
	
	/**
	 * The image src is compared exactly against these addresses to tell whether a section is
	 * currently expanded or collapsed.
	 */
	private static final String collapseImageAddress = NdDevGettingStartedGenerator.COLLAPSE_IMAGE_ADDR;
	private static final String expandImageAddress = NdDevGettingStartedGenerator.EXPAND_IMAGE_ADDR;
	
	private static final Color defaultButtonColor = new Color( 0xC5D7E8 );
	/**
	 * Fills the menu column and also the unselected menu buttons, so unselected buttons blend into
	 * the column.
	 */
	private static final Color menuBackgroundColor = new Color( 0x396DA5 );
	
	/**
	 * Pixel gaps shared by MenuRadioButton sizing and painting; the per-line step of font height
	 * plus gapSmall must match in both, or the text would overflow the computed size.
	 */
	private static final int gapSmall = 3;
	private static final int gapMedium = 5;
	private static final int gapLarge = 50;
	private static final int gapMinimal = 1;
	private static final int gapTiny = 3;

	/**
	 * Name attribute of the recent-repository anchors that addPopupCommands hit-tests.
	 */
	private static final String recentRepositoryName = "recentRepository";
	private SideMenuPanel menuPanel;
	protected ContentPanel contentPanel;
	
	/**
	 * Assigned only through setDock; initDockState dereferences it directly, so setDock has to run
	 * first.
	 */
	private DockManager dock;

	/**
	 * The single viewport that every render, refresh, popup lookup and page check targets by name.
	 */
	private static final String startPageViewportName = "StartPageViewport";

	public GettingStartedPanel( NdAdvisorBuilderContext context ) {
		
		super( context );
		
		setLayout( new BorderLayout( 0, 0 ) ); 

		JPanel panel = new HeaderPanel();
		add( new JScrollPane( panel ), BorderLayout.CENTER );
		// The menu has to exist before initContentPanel, because that method selects the menu's
		// first item.
		menuPanel = createMenu();
		panel.add( menuPanel, BorderLayout.WEST );
				
		// Programmatic selection does not fire the buttons' action listeners, so no page is
		// rendered here; content appears on the first selectTab or recent-project refresh.
		initContentPanel( context );
		panel.add( contentPanel, BorderLayout.CENTER );
		
		// Paired with the removeListener call in dispose.
		getContext().getRecentProjectEvents().addListener( this );
		

	}
	
	/**
	 * White backdrop whose top border reserves a strip for a header image painted over it.
	 */
	class HeaderPanel extends JPanel {

		HeaderPanel() {
			
			super();
			
			setLayout( new BorderLayout( 0, 0 ) );
			setBackground( Color.white ); 
			// The 78-pixel top inset keeps the menu and content below the header image drawn at
			// the origin in paint.
			setBorder( BorderFactory.createEmptyBorder( 78, 0, 0, 0 ) );
			
		}

		/**
		 *
		 *
		 * @param graphics the Graphics context in which to paint.
		 */
		public void paint( Graphics graphics ) {
			
			// The background is cleared first, the children are painted by super.paint, and the
			// header image is drawn last so it sits over the reserved top strip.
			Dimension size = getSize();
			graphics.setColor( getBackground() );
			graphics.fillRect( 0, 0, size.width, size.height );
			
			super.paint( graphics );
			graphics.setColor( getBackground() );
			Image image;
			String title;
			
			// For an English default locale only the image is drawn; for any other language a
			// localized title is drawn in white 35-point bold at (20, 70) over a separate header
			// image.
			if ( Locale.getDefault().getLanguage().equals( "en" ) ) {
				
				image = NdDevImage.getImage( "GettingStartedHeaderEnglish" );
				title = null;
				
			} else {
				
				image = NdDevImage.getImage( "GettingStartedHeader" );
				title = NdStrings.get( "GettingStarted" );
				
			}
			
			graphics.drawImage( image, 0, 0, this );
			
			if ( title != null ) {
				
				graphics.setColor( Color.white );
				graphics.setFont( new Font( "Dialog", Font.BOLD, 35 ) );
				graphics.drawString( title, 20, 70 );
				
			}
			
		}
		
	}
	
	/**
	 * The order of the addMenuItem calls fixes the indices 0 to 3 that showTopic maps to page
	 * files, so the two must change together.
	 */
	private SideMenuPanel createMenu() {
		
		SideMenuPanel menu = new SideMenuPanel();
		menu.addMenuItem( NdStrings.get( "ProjectsAndRepositories" ) );
		menu.addMenuItem( NdStrings.get( "Examples" ) );
		menu.addMenuItem( NdStrings.get( "Tutorials" ) );
		menu.addMenuItem( NdStrings.get( "HelpCommand" ) );
		
		// Make buttons have shortcuts and be the same size.
		NdUtil.applyAmpersandMnemonics( menu );
		// Equal widths keep the column's buttons aligned in the vertical box layout.
		NdUtil.makeComponentsSameWidth( menu.getComponents() );
		
		return menu;
	}

	/**
	 * Vertical stack of MenuRadioButtons in one ButtonGroup, so at most one item is selected at a
	 * time.
	 */
	private class SideMenuPanel extends JPanel {
		
		ButtonGroup buttonGroup;
		
		SideMenuPanel() {
			
			super();
			
			setLayout( new NdBoxLayout( this, BoxLayout.Y_AXIS ) );
			setBackground( menuBackgroundColor );
			setBorder( null );
			buttonGroup = new ButtonGroup();
			
		}
		
		/**
		 * Fixed padding regardless of any border: 40 pixels above the first item, 8 on the left,
		 * 20 at the bottom.
		 */
		public Insets getInsets() {
			
			return new Insets( 40, 8, 20, 0 );

		}
		
		public void addMenuItem( String label ) {
			
			MenuRadioButton menuItem = new MenuRadioButton( label );
			add( menuItem );
			buttonGroup.add( menuItem );
			
			// The listener re-reads the selected index from the panel rather than capturing its
			// own position, then goes through selectTab like any outside caller.
			menuItem.addActionListener( new ActionListener() {
				
				public void actionPerformed( ActionEvent e ) {
					
					selectTab( getSelectedIndex() );
					
				}
				
			} );
			
		}
		
		/**
		 * The index must be within the child count, and the cast assumes every child is a
		 * MenuRadioButton, which holds because only addMenuItem adds children.
		 */
		public void selectItem( int index ) {
			
			MenuRadioButton button = (MenuRadioButton) getComponent( index );
			button.setSelected( true );
			
		}
		
		/**
		 * Returns the position of the first selected button, or -1 when none is selected;
		 * showSelectedPage ignores -1 and renders nothing.
		 */
		public int getSelectedIndex() {
			
			Component[] components = getComponents();
			
			for ( int i = 0; i < components.length; ++i ) {
				
				MenuRadioButton button = (MenuRadioButton) components[ i ];
				
				if ( button.isSelected() ) {
					
					return i;
					
				}
				
			}
			
			return -1;
			
		}
		
		/**
		 * Radio button with fully custom sizing and painting that supports multi-line labels split
		 * on '\n'.
		 */
		private class MenuRadioButton extends JRadioButton {
			
			private Dimension preferredSize;
			private Font boldFont;
			
			MenuRadioButton( String label ) {
				
				this( label, null );
				
			}
			
			MenuRadioButton( String label, Image icon ) {
				
				super( label );
				
				setBackground( defaultButtonColor );
				
				if ( icon != null ) {
					
					setIcon( new ImageIcon( icon ) );
					
				}
				
				setFont( NdDevFont.getFonts().getDefaultFont() );
				setCursor( Cursor.getPredefinedCursor( Cursor.HAND_CURSOR ) );
				
				setBackground( menuBackgroundColor );
				
			}
			
			/**
			 * A size set here replaces the computed one for good, since getPreferredSize only
			 * computes when this field is null.
			 */
			public void setPreferredSize( Dimension dimension ) {
				
				preferredSize = dimension;
				
			}
			
			/**
			 * Capping the maximum at the preferred size stops the box layout from stretching the
			 * button.
			 */
			public Dimension getMaximumSize() {
				
				return getPreferredSize();
				
			}
			
			public Dimension getPreferredSize() {
				
				if ( preferredSize == null ) {
					
					Dimension dimension = new Dimension();
					Toolkit toolkit = getToolkit();
					FontMetrics fontMetrics = toolkit.getFontMetrics( getFont() );
					
					String string;
					String text = getText();
					
					// Each line is trimmed before measuring, so surrounding spaces do not widen
					// the button; an empty label yields only the fixed extras.
					while ( text.length() > 0 ) {
						
						int index = text.indexOf( '\n' );
						if ( index >= 0 ) {
							
							string = text.substring( 0, index ).trim();
							text = text.substring( index + 1 );
							
						} else {
							
							string = text.trim();
							text = "";
							
						}
						
						dimension.width = Math.max( dimension.width, fontMetrics.stringWidth( string ) );
						dimension.height += fontMetrics.getHeight() + gapSmall;
						
					}
					
					// 11 × gapMedium adds 55 pixels of horizontal padding beyond the widest line.
					dimension.width += 11 * gapMedium;
					dimension.height += gapMinimal + gapTiny;
					
					preferredSize = dimension;
					
				}
				
				return preferredSize;
				
			}
			
			/**
			 * super.paint is never called, so no radio indicator is drawn: a selected item gets a
			 * white fill with bold text in the foreground color, and an unselected one the
			 * background fill with white text.
			 */
			public void paint( Graphics graphics ) {
				
				Rectangle bounds = getBounds();
				
				if ( isSelected() ) {
					
					graphics.setColor( Color.white );
					
				} else {
					
					graphics.setColor( getBackground() );
					
				}
				
				graphics.fillRect( 0, 0, bounds.width, bounds.height );
				
				if ( isSelected() ) {
					
					graphics.setColor( getForeground() );
					
					// The bold font is derived from the first Graphics font seen and then reused
					// on every later paint.
					if ( boldFont == null ) {
						
						Font font = graphics.getFont();
						boldFont = new Font( font.getName(), Font.BOLD | font.getStyle(), font.getSize() );
						
					}
					
					graphics.setFont( boldFont );
					
				} else {
					
					graphics.setColor( Color.white );
					
				}
				
				FontMetrics fontMetrics = graphics.getFontMetrics();
				
				String string;
				String text = getText();
				
				// The first baseline sits one pixel below the ascent with one pixel above it, and
				// each following line moves down by font height plus gapSmall, the same step
				// getPreferredSize uses.
				int y = gapMinimal + fontMetrics.getAscent() + gapMinimal;
				
				while ( text.length() > 0 ) {
					
					int index = text.indexOf( '\n' );
					if ( index >= 0 ) {
						
						string = text.substring( 0, index ).trim();
						text = text.substring( index + 1 );
						
					} else {
						
						string = text.trim();
						text = "";
						
					}
					
					// Text starts gapMedium pixels from the left edge.
					graphics.drawString( string, gapMedium, y );
					y += fontMetrics.getHeight() + gapSmall;
					
				}

			}
			
		}
		
	}

	private void initContentPanel( NdAdvisorBuilderContext context ) {
		
		contentPanel = new ContentPanel( context );
		menuPanel.selectItem( 0 );
		
	}

	/**
	 * Hosts the StormBase browser: the viewport callback returns this panel as the browser's
	 * container, and the panel itself is the DOM listener for clicks.
	 */
	private class ContentPanel extends StormBrowserPanel implements PopupCommandProvider, EventListener {
		
		private StormBase stormBase;
		private ContentViewportCallback viewportCallback;
		
		private NdDOMTooltip tooltip;
		
		private NdDevGettingStartedGenerator gettingStartedGenerator;
		
		ContentPanel( NdAdvisorBuilderContext context ) {
			
			super( context );
			
			// A JVM-wide system property, set before the StormBase is created.
			System.getProperties().put( "ice.pilots.html4.scrollbars", Boolean.TRUE.toString() );
			
			stormBase = new StormBase();
			viewportCallback = new ContentViewportCallback( this );
			stormBase.setComponentToolkitName( "swing" );
			// The callback is installed before any content is cleared or rendered, so it receives
			// the loading messages that attach the DOM listeners.
			stormBase.setViewportCallback( viewportCallback );
			gettingStartedGenerator = new NdDevGettingStartedGenerator( getContext() );
			
			try {
				
				// Prepares an empty HTML viewport under the shared name; any failure is shown to
				// the user and construction continues.
				stormBase.clearContent( "text/html", startPageViewportName );
				
			} catch ( Exception e ) {
				
				context.getQueryManager().showException( e );
				
			}
			
			gettingStartedGenerator = new NdDevGettingStartedGenerator( getContext() );
			tooltip = new NdDOMTooltip( this, true );
						
		}
		
		/**
		 * Maps a menu index to a generated page file; any other index leaves the name empty and
		 * still passes it to loadContent.
		 */
		public void showTopic( int index ) {
			
			String urlString = "";
			
			switch ( index ) {
				
				case 0 :
					urlString = "ProjectsRepositoriesContent.html";
					break;
				case 1 :
					// The examples page depends on the applets licence, matching the section-id
					// prefix choice in handleClick.
					if ( NdAdvisorBuilderEnv.isAppletsLicensed() ) {
						urlString = "StdEdExamplesContent.html";
					} else {
						urlString = "ExamplesContent.html";
					}
					break;
				case 2 :
					urlString = "TutorialsContent.html";
					break;
				case 3 :
					urlString = "HelpContent.html";
					break;
					
			}
			
			loadContent( urlString );
		}
				
		/**
		 *
		 *
		 * @return the StormBase for this BrowserPanel.
		 */
		public StormBase createBrowser() {
			
			return stormBase;
			
		}
		
		/**
		 *
		 *
		 * @return the EventListener.
		 */
		public EventListener getTooltipListener() {
			
			return tooltip;
			
		}
		
		public boolean usingCustomEditCommands() {
			
			return false;
			
		}

		/**
		 * Hit-tests each recent-repository element's box against the popup location; the first
		 * matching anchor whose generator listener is an NdCommandTarget gets a Remove command at
		 * position 0, followed by a separator.
		 */
		public void addPopupCommands( CommandPopupMenu commandPopup, Point location ) {
			
			// Assumes the named viewport exists and holds a ThePilot; otherwise the next line
			// fails.
			Viewport viewport = stormBase.findViewportByName( startPageViewportName );
			DDocument document = ( (ThePilot) viewport.getPilot() ).getDDocument();
			NodeList nodes = document.getElementsByName( recentRepositoryName );
			
			if( nodes == null ) {
				
				return;
				
			}
			
			Rectangle rect = new Rectangle();
			
			for( int i = 0; i < nodes.getLength(); i++ ) {
				
				DNode dNode = (DNode) nodes.item( i );
				// The rectangle is reused, so it is reset before each findBoundingBox call to drop
				// the previous node's box.
				rect.width = 0;
				rect.height = 0;
				rect.y = 0;
				rect.x = 0;
				document.getDomView().findBoundingBox( dNode, rect );
				
				if( rect.contains( location ) && dNode instanceof DAnchorElement ) {
					
					DAnchorElement anchor = (DAnchorElement) dNode;
					Object listener = gettingStartedGenerator.getRecentListener( anchor.getId() );
					
					if( listener instanceof NdCommandTarget ) {
						
						NdDevSimpleUICommand command = new NdDevSimpleUICommand( (NdCommandTarget) listener, "Remove", NdStrings.get( "Remove" ), null );
						commandPopup.insertCommand( command, 0 );
						commandPopup.insertSeparator( 1 );
						return;
						
					}
					
				}
				
			}
			
		}
		
		/**
		 * Content comes only from loadContent, so the URL accessors return null or ignore their
		 * argument.
		 */
		public String getUrlString() {
			
			return null;
			
		}
		
		public void setUrl( String s ) {
			
			
			
		}
		
		public void setUrl( URL url ) {
			
			
			
		}
		
		/**
		 * Re-lays out the named viewport, which handleClick relies on after changing the DOM.
		 */
		public void refresh() {
			
			Viewport viewport = stormBase.findViewportByName( startPageViewportName );
			( (ThePilot) viewport.getPilot() ).refresh();
			
		}
		
		public void dispose() {
			
			stormBase.dispose();
			
		}
		
		public void setNavigationListener( DocumentValueResolver value ) {
			
			
			
		}
		
		/**
		 * This panel provides no document values: resolveValue returns null and the set and clear
		 * methods ignore their arguments.
		 */
		public NdValuedInstance resolveValue( String string ) throws NdRMAException {
			
			return null;
			
		}
		
		public void setValue( String string, String string1 ) throws NdRMAException, NdInvalidInstantiationException {
			
			
			
		}
		
		public void clearValue( String string, String string1 ) throws NdRMAException, NdInvalidInstantiationException {
			
			
			
		}
		
		/**
		 *
		 *
		 * @param event DOM event - In this case, this should only be a click event
		 */
		public void handleEvent( Event event ) {
			
			// Only click events are handled; tooltip events go to the separate tooltip listener.
			if ( event.getType().compareTo( "click" ) == 0 ) {
				
				handleClick( event );
				
			}
			
		}

		/**
		 * Builds the page as a string, encodes it as UTF-8 to match the charset in the content
		 * type, and renders it fully into the named viewport with no base URL.
		 */
		private void loadContent( String topic ) {
			
			InputStream inputStream;
			String helpContentAsString = null;
			
			try {
				
				helpContentAsString = gettingStartedGenerator.generateGSFile( topic );
				
			} catch ( Exception e ) {
				
				getContext().getQueryManager().showException( e );
				// A generation failure is shown and nothing is rendered, so the previous page
				// stays visible.
				return;
				
			}
			
			try {
				
				inputStream = new ByteArrayInputStream( helpContentAsString.getBytes( "UTF8" ) );
				ContentLoader contentLoader = new ContentLoader( null, inputStream, "text/html;charset=UTF-8" );
				stormBase.renderContentFully( contentLoader, startPageViewportName );
				
			} catch ( Exception e ) {
				
				getContext().getQueryManager().showException( e );
				
			}
			
		}
		
		/**
		 * Handles two targets: images toggle a section's visibility, and text inside anchors
		 * follows the link its id encodes.
		 */
		private void handleClick( Event event ) {
			
			EventTarget target = event.getTarget();
			DOMUIEvent uiEvent = (DOMUIEvent) event;
			Viewport theViewport = uiEvent.getViewport();
			
			ThePilot pilot = (ThePilot) theViewport.getPilot();
			DDocument doc = pilot.getDDocument();
			
			if ( target instanceof DImageElement ) {
				
				DImageElement imgEl = (DImageElement) target;
				String imgId = imgEl.getId();
				
				// For example, the image id expandCollapseIcon3 gives the suffix "3" and the
				// section id repositoryDiv3, or examplesDiv3 when applets are licensed.
				if ( imgId.indexOf( expandCollapseIconMarker ) >= 0 ) {
					
					String repIndexStr = imgId.substring( expandCollapseIconMarker.length() );
					String repositoryDivId;
					
					if ( NdAdvisorBuilderEnv.isAppletsLicensed() ) {
						
						repositoryDivId = examplesDivMarker + repIndexStr;
						
					} else {
						
						repositoryDivId = repositoryDivMarker + repIndexStr;
						
					}
					
					DElement htmlElement = doc.getElementById( repositoryDivId );
					
					if ( htmlElement != null ) {
						
						String expandCollapseAddr = imgEl.getSrc();
						
						// Only a src equal to the expand address expands; any other src collapses,
						// and the icon and alt text swap to the opposite action.
						if ( expandImageAddress.compareTo( expandCollapseAddr ) == 0 ) {
							
							imgEl.setSrc( collapseImageAddress );
							imgEl.setAlt( NdStrings.get( "Collapse" ) );
							htmlElement.setAttribute( "style", "display: inline;" );
							
						} else {
							
							imgEl.setSrc( expandImageAddress );
							imgEl.setAlt( NdStrings.get( "Expand" ) );
							htmlElement.setAttribute( "style", "display: none;" );
							
						}
						
					}
					
				}
				// Runs for every image click, including images without the marker.
				refresh();
			} else if ( target instanceof DTextNode ) {
				
				DTextNode node = (DTextNode) target;
				DNode parent = node.getParentDNode();
				
				// The click lands on the text node, so the enclosing anchor's id decides the
				// action.
				if ( parent instanceof DAnchorElement ) {
					
					String anchorId = ( (DAnchorElement) parent ).getId();
					
					if ( anchorId.indexOf( repositoryLinkMarker ) >= 0 || anchorId.indexOf( projectLinkMarker ) >= 0 ) {
						
						// Ids look like repositoryLink-2 or projectLink-2-5; the latter means
						// project 5 of recent repository 2, and a non-numeric token makes parseInt
						// throw outside any handler here.
						StringTokenizer stringTokenizer = new StringTokenizer( anchorId, "-" );
						String idType = stringTokenizer.nextToken();
						int repositoryIndex = Integer.parseInt( stringTokenizer.nextToken() );
						if ( idType.compareTo( repositoryLinkMarker ) == 0 ) {
							
							// The index refers to the install manager's current recent-repository
							// list, so the page must reflect that list; onRecentProjectChanged
							// re-renders it on changes.
							RecentRepositoryManager.RecentRepository repository = (RecentRepositoryManager.RecentRepository) getContext().getInstallManager().getRecentRepositories().elementAt( repositoryIndex );
							
							NdAdvisorBuilderContext queryContext = getContext();
							Frame parentFrame = NdUtil.getFrame( GettingStartedPanel.this );
							
							try {
								
								queryContext.getInstallManager().connectRepository( repository, parentFrame );
								
							} catch ( Exception e ) {
								
								queryContext.getQueryManager().showError( e, parentFrame );
								
							}
							
						} else if ( idType.compareTo( projectLinkMarker ) == 0 ) {
							
							int projectIndex = Integer.parseInt( stringTokenizer.nextToken() );
							
							RecentRepositoryManager.RecentRepository repository = (RecentRepositoryManager.RecentRepository) getContext().getInstallManager().getRecentRepositories().elementAt( repositoryIndex );
							RecentRepositoryManager.RecentProject project = (RecentRepositoryManager.RecentProject) repository.getRecentProjects().elementAt( projectIndex );
							
							NdAdvisorBuilderContext queryContext = getContext();
							Frame parentFrame = NdUtil.getFrame( GettingStartedPanel.this );
							
							try {
								
								queryContext.getInstallManager().openProject( repository, project, parentFrame );
								
							} catch ( Exception e ) {
								
								queryContext.getQueryManager().showError( e, parentFrame );
								
							}
							
						}
						
					}
					
					// Checked independently of the link branch; example and tutorial anchors pass
					// their trimmed text as the context name to openTopic, and help anchors map it
					// to a help page path.
					if ( anchorId.indexOf( exampleTopicMarker ) >= 0 ) {
						
						openTopic( node.getData().trim() );
						
					} else if ( anchorId.indexOf( tutorialTopicMarker ) >= 0 ) {
						
						openTopic( node.getData().trim() );
						
					} else if ( anchorId.indexOf( helpTopicMarker ) >= 0 ) {
						
						String contextName = node.getData().trim();
						String topicPath = gettingStartedGenerator.getHelpTopic( contextName );
						getContext().getHelpViewer().showPage( topicPath );
						
					}
					
				}
				
			}
			
		}
		
		/**
		 * Looks up the topic's document, connection and item paths from the generator and decides
		 * whether to show help, connect a repository or open a project.
		 */
		private void openTopic( String contextName ) {
			
			boolean isWebApp = NdAdvisorBuilderEnv.isAppletsLicensed();
			String context = gettingStartedGenerator.getContext( contextName );
			String topic = gettingStartedGenerator.getTopic( contextName );
			String docPath = gettingStartedGenerator.getDocPath( contextName );
			// For example, docPath docs/a.html with context x and topic y becomes
			// docs/a.html?context=x&topic=y; if either is empty the path stays unchanged.
			if ( context != null && topic != null && context.length() > 0 && topic.length() > 0 ) {
				docPath += "?context=" + context + "&topic=" + topic;
			}
			String connPath = gettingStartedGenerator.getConnectionPath( contextName );
			RecentRepositoryManager.RecentRepository connection = null;
			// An empty or null path leaves connection null; otherwise the location's last
			// component becomes the repository name.
			if ( connPath == null || "".equals( connPath ) ) {
			} else {
				NdLocation repoLoc = NdLocationFactory.createLocation( gettingStartedGenerator.getConnectionPath( contextName ) );
				String repoName = repoLoc.getComponent( repoLoc.getComponentLength() - 1 );
				connection = new RecentRepositoryManager.RecentRepository( repoLoc, repoName, "" );
			}
			String projPath = gettingStartedGenerator.getItemPath( contextName );
			RecentRepositoryManager.RecentProject project = null;
			if ( projPath == null || "".equals( projPath ) ) {
			} else {
				NdLocation projLoc = NdLocationFactory.createLocation( gettingStartedGenerator.getItemPath( contextName ) );
				project = new RecentRepositoryManager.RecentProject( projLoc, contextName, "" );
			}
			// Without the applets licence the document is always shown; with it, only when the
			// project or connection is missing.
			if ( !isWebApp || project == null || connection == null ) {
				getContext().getHelpViewer().showPage( docPath );
			}
			Frame parentFrame = NdUtil.getFrame( this );
			// Without the licence: a connection alone is connected, and a connection with a
			// project opens the project; with the licence, both are needed, and only that branch
			// acts.
			if ( !isWebApp && project == null && connection != null ) {
				NdAdvisorBuilderContext queryContext = getContext();
				try {
					// Only these three checked exception types are caught and shown; any other
					// exception propagates.
					queryContext.getInstallManager().connectRepository( connection, parentFrame );
				} catch ( NdRomException re ) {
					queryContext.getQueryManager().showError( re, parentFrame );
				} catch ( NdWebApplicationContainerException ace ) {
					queryContext.getQueryManager().showError( ace, parentFrame );
				} catch ( NdWebApplicationSessionException ase ) {
					queryContext.getQueryManager().showError( ase, parentFrame );
				}
			} else
				if ( !isWebApp && project != null && connection != null ) {
					NdAdvisorBuilderContext queryContext = getContext();
					try {
						queryContext.getInstallManager().openProject( connection, project, parentFrame );
					} catch ( NdRomException re ) {
						queryContext.getQueryManager().showError( re, parentFrame );
					} catch ( NdWebApplicationContainerException ace ) {
						queryContext.getQueryManager().showError( ace, parentFrame );
					} catch ( NdWebApplicationSessionException ase ) {
						queryContext.getQueryManager().showError( ase, parentFrame );
					}
				} else
					if ( isWebApp && project != null && connection != null ) {
						NdAdvisorBuilderContext queryContext = getContext();
						try {
							queryContext.getInstallManager().connectRepository( connection, parentFrame );
							// The external browser launch and the project opening run only when
							// the repositories are local; otherwise only the connection is made.
							if ( getContext().getRepositories().isLocal() ) {
								// Show documentation in another browser instance.
								if ( docPath != null && docPath.length() > 0 ) {
									String localHost = getContext().getRepositories().getLocalRoot().concat( docPath ).replace( '\\', '/' );
									String url = "file://" + localHost;
									( (com.quarilix.devtools.ui.AdvisorBrowserLauncher) getContext().getHelpLauncher() ).launchUrl( url );
								}
								queryContext.getInstallManager().openProject( connection, project, parentFrame );
								// Deferred to the Swing event queue, so the tree reads the project
								// manager's resource after the current event finishes.
								SwingUtilities.invokeLater( new Runnable() {

									public void run() {
										NdDevProjectResource projectResource = GettingStartedPanel.this.getContext().getProjectManager().getProjectResource();
										ContentPanel.this.getContext().getTreeModel().setResource( projectResource );
									}
								} );
							}
						} catch ( NdRomException re ) {
							queryContext.getQueryManager().showError( re, parentFrame );
						} catch ( NdWebApplicationContainerException ace ) {
							queryContext.getQueryManager().showError( ace, parentFrame );
						} catch ( NdWebApplicationSessionException ase ) {
							queryContext.getQueryManager().showError( ase, parentFrame );
						}
					}
		}

	}
	
	/**
	 * Gives the browser ContentPanel as its container and attaches DOM listeners once pages load.
	 */
	private class ContentViewportCallback implements ViewportCallback {
		
		private ContentPanel owner;
		
		private boolean listenersAdded = false;
		
		public ContentViewportCallback( ContentPanel panel ) {
			
			owner = panel;
			
		}
		
		public void init( StormBase base ) {
			
			NdBaseObject.use( base );
			
		}
		
		public Container createTopLevelContainer( Viewport viewport ) {
			
			return owner;
			
		}
		
		public void disposeTopLevelContainer( Viewport viewport ) {
			
			
			
		}
		
		/**
		 * Adds the click listener at the end of each pilot load, and the tooltip listeners once,
		 * on the first message of any kind when a tooltip exists.
		 */
		public void processViewportMessage( Viewport viewport, String key, Object value, Object data ) {
			
			// When key is pilotLoading, data must be non-null, since equals is called on it.
			if ( key.equals( "pilotLoading" ) ) {
				
				if ( data.equals( "end" ) ) {
					
					if ( viewport.getPilot() instanceof ThePilot ) {
						
						ThePilot pilot = (ThePilot) viewport.getPilot();
						
						pilot.addPersistentDOMEventListener( "click", owner, true );
						
					}
					
				}
				
			}
			
			if ( !listenersAdded ) {
				
				if ( owner.getTooltipListener() != null ) {
					
					// The cast assumes the viewport already holds a ThePilot when the first
					// message arrives.
					ThePilot pilot = (ThePilot) viewport.getPilot();
					pilot.addPersistentDOMEventListener( "mouseover", owner.getTooltipListener(), true );
					pilot.addPersistentDOMEventListener( "mouseout", owner.getTooltipListener(), true );
					listenersAdded = true;
					
				}
				
			}
			
		}
		
	}
	
	/**
	 * Re-renders the selected tab, but returns silently while the viewport has no document yet.
	 */
	private void refreshSelectedPage() {
		
		StormBase storm = contentPanel.createBrowser();
		ThePilot pilot = (ThePilot) storm.findViewportByName( startPageViewportName ).getPilot();
		if ( pilot.getDDocument() == null ) {
			return;
		}
		showSelectedPage( menuPanel.getSelectedIndex() );
		
	}

	/**
	 * The four cases fall through to one showTopic call; any other index, including -1, does
	 * nothing.
	 */
	private void showSelectedPage( int index ) {
		
		switch ( index ) {
			
			case 0 :// Projects and Repositories
				
			case 1 :// Examples
				
			case 2 :// Tutorials
				
			case 3 :// Help
				
				contentPanel.showTopic( index );
				
				break;
				
		}
		
	}
	
	public DockManager getDock() {
		
		return dock;
		
	}

	/**
	 * Setting the same instance again is a no-op.
	 */
	public void setDock( DockManager zDock ) {
		
		if ( dock == zDock ) {
			
			return;
			
		}
		
		dock = zDock;
		
	}
	
	public void initDockState() {
		
		dock.setTitle( NdStrings.get( "GettingStarted" ) );
		dock.setIcon( NdDevImage.getImage( "GettingStarted" ) );
		// Uses the same property key as saveDockState, so restored state matches what was saved.
		DockManager.restoreState( getContext().getProperties(), getDock(), "workspace.gettingstartedwin" );
		
	}
	
	public void saveDockState() {
		
		DockManager.saveState( getContext().getProperties(), getDock(), "workspace.gettingstartedwin" );
		
	}
	
	/**
	 * Releases the browser and unregisters the recent-project listener added in the constructor.
	 */
	public void dispose() {
		
		contentPanel.dispose();
		getContext().getRecentProjectEvents().removeListener( this );
		
	}
	
	/**
	 * Shared entry point for menu clicks and outside callers: selects the button, then renders the
	 * page when the viewport is ready.
	 */
	public void selectTab( int index ) {
		
		menuPanel.selectItem( index );
		refreshSelectedPage();
		
	}
	
	public void onRecentProjectChanged( ProjectEvent2 event ) {
		
		// Only the first tab lists recent projects and repositories, so only it is re-rendered,
		// and only for list-modified events.
		if ( event.getId() == ProjectEvent2.PROJECT_LIST_MODIFIED && menuPanel.getSelectedIndex() == 0 ) {
			
			refreshSelectedPage();
			
		}
		
	}
	
}
