/*
 * Hosts docked panels as cards in a card panel, with a matching strip of tabs along the bottom.
 * Card order and tab order are meant to stay aligned, so one index picks the same component in
 * both. Docking events add or remove cards, resource events relabel tabs, and project events prune
 * history entries. Alongside the tabs it keeps a history of visited components: a vector of
 * entries plus currentIndex, where adding an entry drops everything after the current one. Tab
 * clicks, index activation, menu picks and docking adds all go through activateInFrame, which
 * shows the card, syncs the tab selection and reloads the main frame.
 */
package com.quarilix.devtools.rules;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.base.NdAdvisorBuilderFrameBase;
import com.quarilix.devtools.commands.CommandPopupMenu;
import com.quarilix.devtools.rules.DockManager.DockPanel;
import com.quarilix.devtools.ui.NdCardPanel;
import com.quarilix.ui.containers.NdTab;
import com.quarilix.ui.containers.NdTabSet;
import com.quarilix.ui.containers.NdTabSetEvent;
import com.quarilix.ui.containers.NdTabSetListener;
import com.quarilix.util.NdBaseObject;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.SwingUtilities;

/**
 * The constructor registers the instance with the resource, project and check-manager event
 * sources, and detachListeners removes it from exactly those three.
 */
public class ResourceTabPanel extends NdDevJPanel  
    implements 
        ResourceEventListener, 
        DockingListener,
        ProjectEventListener,
        EditMessageListener 
{

    private NdCardPanel  cardPanel;
    private NdTabSet     tabSet;
    /**
     * Set true only while onTabSelected posts its field event, so any activateInFrame call made
     * during that post shows the card without changing which tab is selected.
     */
    private boolean      ignoreSelection = false;

    // list of histories
    private Vector entries;
    /**
     * Position of the current entry in entries; -1 means the history is empty. addEntry truncates
     * the vector to currentIndex + 1 before appending.
     */
    private int    currentIndex;

    /**
     * Mirrors the last flag passed to setTabsVisible; it is not read back from the tab set.
     */
    private boolean tabsVisible = true;

    public ResourceTabPanel( NdAdvisorBuilderContext context )
    {
        super( context );
        setLayout( new BorderLayout() );
        entries     = new Vector();
        currentIndex = -1;
        cardPanel = new NdCardPanel();
        add( cardPanel, BorderLayout.CENTER );

        // The tab set refuses focus requests and focus traversal, so clicking a tab leaves
        // keyboard focus where it was.
        tabSet = new NdTabSet()
        {
            @Override
            public void requestFocus()
            {
            }

            @Override
            public boolean isFocusTraversable()
            {
                return false;
            }
        };

        tabSet.setFont( NdDevFont.getFonts().getDefaultFont() );
        tabSet.setSelectedFont( NdDevFont.getFonts().getDefaultFont() );
        tabSet.setSelectedBackground( RuleResourceBase.controlLight );
        tabSet.setSelectedForeground( RuleResourceBase.disabledForeground );
        tabSet.setTabMargins( 5, 3, 1, 3 );
        tabSet.setIsAttached( true );
        tabSet.setOrientation( 1 );
        tabSet.addTabSetListener( new TabSetHandler() );
        tabSet.addMouseListener( new MouseAdapter()
        {
            @Override
            public void mouseClicked( MouseEvent e )
            {
                // A single Control-click opens a popup listing every tab label at the click point;
                // picking one runs SelectTabCommand.
                if ( ( e.getClickCount() == 1 ) && ( e.isControlDown() ) )
                {
                    getContext().getViewManager()
                            .showPopupMenu( buildTabMenu(), tabSet, new Point( e.getX(), e.getY() ) );

                }
            }
        } );

        add( tabSet, BorderLayout.SOUTH );
        getContext().getResourceEvents().addListener( this );
        getContext().getProjectEvents().addListener( this );
        getContext().getCheckManager().addListener( this );
    }

    public void detachListeners()
    {
        getContext().getResourceEvents().removeListener( this );
        getContext().getProjectEvents().removeListener( this );
        getContext().getCheckManager().removeListener( this );
    }

    /**
     * Matches by identity, not equals. The result is also used as a tab index, which only holds
     * while cards and tabs keep the same order; -1 means the component is not a card here.
     */
    private synchronized int indexOfComponent( Component comp )
    {
        Component comps[] = cardPanel.getComponents();
        for ( int i = 0; i < comps.length; i++ )
        {
            if ( comps[ i ] == comp ) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Walks the tabs under the tabSet lock and returns the first whose label is identical to the
     * given one, or null.
     */
    private NdTab findTab( String label )
    {
        synchronized( tabSet )
        {
            int count = tabSet.getTabCount();
            for ( int i = 0; i < count; i++ )
            {
                NdTab tab = tabSet.getTabAt( i );
                if ( NdBaseObject.areIdentical( tab.getLabel(), label ) ) {
                    return tab;
                }
            }
        }
        return null;
    }

    /**
     * Collapses whitespace, then keeps only the last 40 characters behind a "..." prefix. A
     * 50-character name becomes "..." plus its final 40 characters, 43 in all; names of 40 or
     * fewer characters are returned unchanged.
     */
    private String shortenLabel( String filename )
    {
        filename = TextUtils.collapseWhitespace( filename );
        if ( filename.length() > 40 )
        {
            filename = "..." + filename.substring( filename.length() - 40 );
        }
        return filename;
    }

    /**
     * Returns the label itself if no tab uses it; otherwise tries label<2>, label<3> and so on. If
     * "Rules" and "Rules<2>" exist, the result is "Rules<3>".
     */
    private String uniqueLabel( String label )
    {
        if ( findTab( label ) == null ) {
            return label;
        }

        int count = 2;

        while ( true )
        {
            String attempt = label + "<" + count + ">";
            if ( findTab( attempt ) == null ) {
                return attempt;
            }
            count++;
        }
    }

    /**
     * When the component wraps an editor, the passed label is replaced by the edited resource's
     * display name, and the resource's storage container decides where the tab goes. The full
     * label is kept as the tab's name, while the shown label is shortened and made unique.
     */
    private void addComponentTab( Component comp, String label, Image image )
    {
        NdDevResourceEditor editor = editorOf( comp );
        NdDevResource res    = null;
        boolean       oldVer = false;
       
        if ( editor != null )
        {
            NdDevResource editRes    = editor.getEditedResource();
            label    = editRes.getDisplayName();
            res      = editRes.getStorageContainer();
            oldVer   = editRes.isOlderVersion();
            // An older version gets the localized version word and the container's version ID
            // appended. The tab is flagged for the override colour, and the override foreground is
            // set on the whole tab set.
            if ( oldVer )
            {
                label += " (" + NdStrings.get( "VersionID" ) + " " + res.getVersionID() + ") ";
                
                tabSet.setOverrideForeground( RuleResourceBase.darkCyanColor );
                tabSet.setSelectedOverrideForeground( RuleResourceBase.darkCyanColor ); 
            }
        }

        NdTab tab   = new NdTab( uniqueLabel( shortenLabel( label ) ), image )
        {
            @Override
            public void requestFocus()
            {
            }

            @Override
            public boolean isFocusTraversable()
            {
                return false;
            }
        };

        // refreshResource compares this unshortened name with the resource's current display name
        // to detect renames.
        tab.setName( label );
        if ( oldVer )
        {
            tab.setOverrideColor( true );
        }

        if ( tabSet != null )
        {
            // add the component
            int     count     = tabSet.getTabCount();
            boolean done      = false;
            boolean inserted  = false;
            boolean sameFound = false;
            int     insertAt  = 0;
            int     index     = 0;

            // Groups tabs of the same storage container. Each matching tab moves insertAt just
            // past itself, and a run of matching tabs with the same version sets sameFound. The
            // first later tab that breaks that run stops the walk. Example: tabs [A1, A2, B] with
            // A1 and A2 same container and version, adding A3: index 0 sets insertAt 1, index 1
            // sets insertAt 2, and B stops it with insertAt 2.
            while ( ( index < count ) && ( !done ) )
            {
                if ( res != null )
                {
                    NdDevResource res1 = resourceOfTab( tabSet.getTabAt( index ) );
                    // Tabs with no editor resource are stepped over, unless a same-version run was
                    // already found, in which case the new tab goes before them.
                    if ( res1 == null )
                    {
                        if ( sameFound )
                        {
                            insertAt = index;
                            done = true;
                        }
                        else
                        {
                            index++;
                        }

                        continue;
                    }

                    NdDevResource container = res1.getStorageContainer();
                    if ( res.matches( container ) )
                    {

                        // these are the subordinate ones, insert after
                        inserted = true;
                        insertAt = index + 1;
                        if ( sameVersion( res, container ) )
                        {
                            sameFound = true;
                            index++;
                            continue;
                        }
                    }

                    if ( sameFound )
                    {
                        insertAt = index;
                        done = true;
                        continue;
                    }
                    index++;

                }
                else
                {
                    // Without a resource the walk stops at once, and because inserted stays false
                    // the tab is appended at the end below.
                    insertAt = count - 1;
                    done  = true;
                }

            }

            // Without a matching container anywhere, the card and tab are appended at the end.
            if ( inserted )
            {
                cardPanel.add( comp, insertAt );
                tabSet.addTab( tab, comp, insertAt + 1 );
            }
            else {
                
                cardPanel.add( comp );
                tabSet.addTab( tab, comp );
            }
        }

        revalidate();
        repaint();
    }

    /**
     * Two current versions count as the same, and two older versions count as the same only when
     * their version IDs are equal. Mixing one older and one current gives false; e.g. older v3 vs
     * older v3 is true, older v3 vs current is false.
     */
    public boolean sameVersion( NdDevResource res1, NdDevResource res2 )
    {
        if (    ( ( res1.isOlderVersion() == true ) && ( res2.isOlderVersion() == false ) ) || 
                ( ( res1.isOlderVersion() == false ) && ( res2.isOlderVersion() == true ) ) )
        {
            return false;
        }
        else if ( ( res1.isOlderVersion() == true ) && ( res2.isOlderVersion() == true ) )
        {
            if ( res1.getVersionID().equals( res2.getVersionID() ) )
            {
                return true;
            }
            else
            {
                return false;
            }
        }
        return true;
    }

    /**
     * Activates in the context's main frame.
     */
    private void activateComponent( Component comp )
    {
        activateInFrame( comp, getContext().getMainFrame() );
    }

    /**
     * Shows the card first; then, unless ignoreSelection is set, selects the tab at the card's
     * index. The frame is reloaded, and layout and repaint are queued on the event thread to run
     * after the current event finishes.
     */
    private void activateInFrame( Component comp, NdAdvisorBuilderFrameBase inFrame )
    {

        // activate it
        cardPanel.showCard( comp );
        if ( !ignoreSelection )
        {
            int index = indexOfComponent( comp );
            NdTab tab = tabSet.getTabAt( index );
            tabSet.setSelectedTab( tab );
        }

        inFrame.reloadFrame();
        SwingUtilities.invokeLater( new Runnable()
        {
            @Override
            public void run()
            {
                revalidate();
                repaint();
            }
        } );
    }

    /**
     * Disposes each wrapped editor before dropping all cards, tabs and history, and resets
     * currentIndex to -1 so the next addEntry starts at 0.
     */
    @Override
    public void removeAll()
    {
        Component comps[] = cardPanel.getComponents();
        for ( int i = 0; i < comps.length; i++ )
        {
            NdDevResourceEditor ed = editorOf( comps[ i ] );
            if ( ed != null ) {
                ed.dispose();
            }
        }

        cardPanel.removeAll();
        tabSet.removeAllTabs();
        entries.removeAllElements();
        currentIndex = -1;
        requestFocus();
        revalidate();
        repaint();
    }

    private synchronized void removeComponent( Component comp, DockingEvent ev )
    {
        // The index is read before the card is removed, because afterwards the component can no
        // longer be found to locate its tab.
        int index = indexOfComponent( comp );
        cardPanel.remove( comp );
        tabSet.removeTab( tabSet.getTabAt( index ), false );
        // check other tabs
        for ( int i = getEntryCount() - 1; i >= 0; i-- )
        {
            if ( getEntryComponent( i ) == comp )
            {
                entries.removeElementAt( i );
                if ( currentIndex == i )
                {
                    currentIndex = i - 1; // if we removed the current, select the previous one

                }
                else if ( currentIndex > i )
                {
                    currentIndex--;
                }
            }
        }
        
        // If a history entry is still current it is re-activated. Otherwise the card now at the
        // removed position is activated, clamped to the last card.
        if ( currentIndex >= 0 )
        {
            // an undock event activates the current entry itself afterwards
            if ( ev == null || ev.getId() != DockingEvent.REMOVE_REQUESTED ) {
            
                activateCurrent();
            }
        }
        else
        {
            // Example: removing the last of three cards at index 2 leaves two cards, so index
            // clamps to 1; removing the only card makes index -1 and nothing is activated.
            if ( index >= cardPanel.getComponentCount() )
            {
                index = cardPanel.getComponentCount() - 1;
            }

            if ( index >= 0 )
            {
                activateIndex( index );
            }
        }

        revalidate();
        repaint();
    }

    /**
     * Scans from the newest entry. The first DockPanel whose contents is a HelpTopicListener is
     * kept, and older entries holding that same component are removed. currentIndex is shifted the
     * same way as in removeComponent.
     */
    private synchronized void removeDuplicateHelpEntries()
    {
        int count = getEntryCount();
        boolean keeper = false;
        Component keeperComp = null;
        for ( int i = count - 1; i >= 0; i-- )
        {
            Component comp = getEntryComponent( i );
            if ( comp instanceof DockPanel )
            {
                if ( ( !keeper ) && ( ( ( DockPanel ) comp ).getContents() instanceof HelpTopicListener ) )
                {
                    keeper = true;
                    keeperComp = comp;
                }
                else if ( keeper )
                {
                    // remove this duplicate
                    if ( getEntryComponent( i ) == keeperComp )
                    {
                        entries.removeElementAt( i );
                        if ( currentIndex == i )
                        {
                            currentIndex = i - 1; // if we removed the current, select the previous one
                        }
                        else if ( currentIndex > i )
                        {
                            currentIndex--;
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onEditMessages( DockingEvent[] evs )
    {
        // Each removal passes its event so removeComponent skips its own activation. The current
        // entry is then activated once after all removals.
        boolean removed = false;
        for ( int i = 0; i < evs.length; i++ )
        {
            DockingEvent ev = evs[ i ];
            if ( ev.getId() == DockingEvent.REMOVE_REQUESTED )
            {
                removeComponent( ev.getComponent(), ev );
                removed = true;
            }
        }

        if ( removed )
        {
            activateCurrent();
        }
    }

    @Override
    public void update( Graphics g )
    {
        // Paints directly.
        paint ( g );
    }

    NdCardPanel getCardPanel()
    {
        return cardPanel;
    }

    public Component activeComponent()
    {
        // When a tab set holds focus and has an action tab, the card for that tab is returned;
        // otherwise the card currently shown.
        Component comp = getContext().getCacheManager().getFocusedComponent();
        if ( comp instanceof NdTabSet )
        {
            NdTab tab = ( ( NdTabSet ) comp ).getActionTab();
            if ( tab != null )
            {
                Component tcomp = tabSet.getTabComponent( tab );
                if ( tcomp == null ) {
                    return cardPanel.getCurrentCard();
                }

                int index = indexOfComponent( tcomp );
                return cardPanel.getComponent( index );
            }
        }
        return cardPanel.getCurrentCard();
    }

    public Dockable activeDockable()
    {
        Component comp = activeComponent();
        if ( comp instanceof DockPanel )
        {
            return ( ( DockPanel ) comp ).getContents();
        }

        return null;
    }

    /**
     * Shows the card only if it belongs to this panel; tab selection and history are left as they
     * are.
     */
    public void showDockable( Dockable dock )
    {
        Component comp = dock.getDock().getDockComponent();
        if ( indexOfComponent( comp ) != -1 )
        {
            cardPanel.show( comp );
        }
    }

    public String getCurrentTitle()
    {
        Component comp = activeComponent();
        if ( comp instanceof DockPanel )
        {
            return ( ( DockPanel ) comp ).getTitleBar().getTitle();
        }

        return null;

    }

    public void selectNextTab()
    {
        // With fewer than two tabs there is nothing to move to. The index wraps, so with 3 tabs
        // index 2 moves to 0.
        int count = tabSet.getTabCount();
        if ( ( count == 0 ) || ( count == 1 ) )
        {
            return;
        }

        int selectedIndex = getCurrentTabIndex();
        selectedIndex++;
        if ( selectedIndex == count )
        {
            selectedIndex = 0;
        }

        selectTabIndex( selectedIndex );
    }

    public void selectPreviousTab()
    {
        // Wraps the other way: with 3 tabs index 0 moves to 2.
        int count = tabSet.getTabCount();
        if ( ( count == 0 ) || ( count == 1 ) )
        {
            return;
        }

        int selectedIndex = getCurrentTabIndex();
        selectedIndex--;
        if ( selectedIndex < 0 )
        {
            selectedIndex = count - 1;
        }

        selectTabIndex( selectedIndex );
    }

    /**
     * Maps the selected tab to its component and returns that component's card index.
     */
    public int getCurrentTabIndex()
    {
        NdTab selectedTab = tabSet.getSelectedTab();

        return indexOfComponent( tabSet.getTabComponent( selectedTab ) );
    }

    /**
     * Runs the same path as a user click on the tab, then asks the frame model to select the tab's
     * resource, which is null for tabs without an editor.
     */
    private void selectTabIndex( int index )
    {
        NdTab tab = tabSet.getTabAt( index );
        tabSet.setSelectedTab( tab );
        onTabSelected( tab );
        NdDevResource res = resourceOfTab( tab );
        getFrame().getFrameModel().selectResource( res );
    }

    public int getTabCount()
    {
        return tabSet.getTabCount();
    }

    /**
     * Identity match on the edited resource; returns the first such editor in card order, or null.
     */
    public synchronized NdDevResourceEditor findEditor( NdDevResource res )
    {
        Component comps[] = cardPanel.getComponents();
        for ( int i = 0; i < comps.length; i++ )
        {
            NdDevResourceEditor ed = editorOf( comps[ i ] );
            if ( ( ed != null ) && ( ed.getEditedResource() == res ) ) {
                return ed;
            }
        }

        return null;
    }

    /**
     * Collects, in card order, every editor whose edited resource has the identical storage
     * container, so all versions and parts of one container are found. Returns an empty array when
     * there are none.
     */
    public synchronized NdDevResourceEditor[] findEditorsFor( NdDevResource res )
    {
        Vector      v         = new Vector();
        NdDevResource container = res.getStorageContainer();
        Component comps[]   = cardPanel.getComponents();

        for ( int i = 0; i < comps.length; i++ )
        {
            NdDevResourceEditor ed = editorOf( comps[ i ] );
            if (    ( ed != null ) && 
                    ( ed.getEditedResource().getStorageContainer() == container ) )
            {
                v.addElement( ed );
            }
        }

        NdDevResourceEditor editors[] = new NdDevResourceEditor[ v.size() ];
        v.copyInto( editors );
        return editors;
    }

    public int getEditorCount()
    {
        int            count = 0;
        Component comps[] = cardPanel.getComponents();

        for ( int i = 0; i < comps.length; i++ )
        {
            if ( editorOf( comps[ i ] ) != null ) {
                count++;
            }
        }

        return count;
    }

    /**
     * Looks only at the direct children of the component and returns the first editor among them;
     * a non-container or a container without one gives null.
     */
    public NdDevResourceEditor editorOf( Component comp )
    {
        if ( comp instanceof Container )
        {
            Component children[] = ( ( Container ) comp ).getComponents();
            for ( int i = 0; i < children.length; i++ )
            {
                if ( children[ i ] instanceof NdDevResourceEditor ) {
                    return ( NdDevResourceEditor ) children[ i ];
                }
            }
        }
        return null;
    }

    public void setTabsVisible( boolean flag )
    {
        if ( flag )
        {
            tabSet.show();
        }
        else
        {
            tabSet.hide();
        }
        tabsVisible = flag;
        repaint();
        revalidate();
    }

    public boolean isTabsVisible()
    {
        return tabsVisible;
    }

    private NdDevResource resourceOfTab( NdTab tab )
    {
        NdDevResourceEditor ed = editorOf( tabSet.getTabComponent( tab ) );
        if ( ed != null ) {
            return ed.getEditedResource();
        }

        return null;
    }

    /**
     * Passes no event, so removeComponent may activate a neighbour or the current entry.
     */
    public void removeTabByLabel( String label )
    {
        NdTab tab = findTab( label );
        if ( tab == null ) {
            return;
        }

        removeComponent( tabSet.getTabComponent( tab ), null );
        revalidate();
        repaint();
    }

    public void activateTabByLabel( String label )
    {
        NdTab tab = findTab( label );
        if ( tab == null ) {
            return;
        }

        activateComponent( tabSet.getTabComponent( tab ) );
        revalidate();
        repaint();
    }

    /**
     * Uses one index for both card and tab, activates the card and records it in the history.
     * rememberTab skips the record if it matches the current entry.
     */
    public void activateIndex( int index )
    {
        Component comp  = cardPanel.getComponent( index );
        NdTab tab   = tabSet.getTabAt( index );
        activateComponent( comp );
        rememberTab( tab.getLabel(), tab.getImage(), comp );
        
        // clear selected editors
        getContext().getTreeModel().clearEditors();
    }

    /**
     * History navigation: saves pending edits, shows the entry's component and moves currentIndex
     * without truncating. The entry's resource, if any, is then handed to the tree model for
     * selection.
     */
    public void setSelectedIndex( int index )
    {
        
        // flush any updates
        getContext().getTreeModel().saveAll(); 
        activateComponent( getEntryComponent( index ) );
        currentIndex = index;
        
        // clear selected editors
        getContext().getTreeModel().clearEditors();

        // select the entry's resource, if it has one
        NdDevResource res = getEntryResource( index );
        
        if ( res != null ) {
        
            getContext().getTreeModel().handleSelection( res );
        }
    }

    /**
     * A root resource is recorded only when the tree's focused resource is an instance-file
     * resource. A new entry is skipped when it has the same component and root resource as the
     * current one, so repeated activation doesn't pile up history.
     */
    public void rememberTab( String label, Image icon, Component comp )
    {
        NdDevResource rootRes = null;
        
        com.quarilix.devtools.base.DevResourceEditorBase tb = getContext().getTreeModel();
        if ( ( tb != null ) && ( ( tb.getFocusedResource() instanceof NdDevInnovatorInstanceFileResource ) ) )
        {
            rootRes = tb.getRootResource();
        }
        
        if ( currentIndex >= 0 && 
             ( comp == getEntryComponent( currentIndex ) ) && 
             ( rootRes == getEntryResource( currentIndex ) ) )
        {
            return;
        }

        addEntry( label, icon, comp, rootRes );
    }

    /**
     * Example: 5 entries with current 2 truncate to 3, the new entry makes 4, and currentIndex
     * becomes 3.
     */
    private void addEntry( String label, Image icon, Component comp,
        NdDevResource res )
    {
        // drop any entries after the current one
        entries.setSize( currentIndex + 1 );

        TabEntry ent = new TabEntry( label, icon, comp, res );
        entries.addElement( ent );
        currentIndex++;
    }

    // methods to access the tabs
    public int getEntryCount()
    {
        return entries.size();
    }

    public int getCurrentIndex()
    {
        return currentIndex;
    }

    public String getEntryLabel( int index )
    {
        return getEntry( index ).label;
    }

    public Component getEntryComponent( int index )
    {
        return getEntry( index ).component;
    }

    public NdDevResource getActiveResource( int index )
    {
        return getContext().getTreeModel().getFocusedResource();

    }

    public NdDevResource getEntryResource( int index )
    {
        return getEntry( index ).resource;
    }

    private TabEntry getEntry( int index )
    {
        return ( TabEntry ) entries.elementAt( index );
    }

    /**
     * One history step. The label is updated by refreshResource when the resource is renamed; the
     * resource is null unless rememberTab found a root resource.
     */
    class TabEntry
    {

        public String   label;
        public Image image;
        public Component    component;
        public NdDevResource resource;

        TabEntry( String label, Image icon, Component comp, NdDevResource res )
        {
            this.label     = label;
            this.image = icon;
            this.component = comp;
            this.resource  = res;
        }
    }

    /**
     * Reacts only to user-generated selections, so the setSelectedTab calls made inside this class
     * don't loop back into onTabSelected.
     */
    class TabSetHandler implements NdTabSetListener
    {

        @Override
        public void onTabSetEvent( NdTabSetEvent ev )
        {
            if ( ( ev.getID() == NdTabSetEvent.TABSELECTED ) && ( ev.isUserGenerated() ) )
            {
                NdTab tab = ev.getTab();
                ResourceTabPanel.this.onTabSelected( tab );
            }
        }

    }

    /**
     * Saves pending edits first. A tab without an editor resource is activated directly and added
     * to the history. For a tab with one, a field event is posted with ignoreSelection set around
     * the post.
     */
    private void onTabSelected( NdTab tab )
    {
        // flush any updates
        getContext().getTreeModel().saveAll();
        
        NdDevResource res = resourceOfTab( tab );
        if ( res == null )
        {
            Component comp = tabSet.getTabComponent( tab );
            activateComponent( comp );
            addEntry( tab.getLabel(), tab.getImage(), comp, null );
            return;
        }

        ignoreSelection = true;
     
        getContext().getEditEvents()
            .postFieldEventWithFlag( this, res, null, null, false);
        ignoreSelection = false;

    }

    /**
     * The editor's parent is the card, and its index also locates the tab; an unknown resource or
     * missing tab returns early.
     */
    public void refreshResource( NdDevResource res )
    {
        NdDevResourceEditor resEd = findEditor( res );
        if ( resEd == null ) {
            return;
        }

        int index       = indexOfComponent( ( ( Component ) resEd ).getParent() );
        NdTab tab       = tabSet.getTabAt( index );
        if ( tab == null ) {
            return;
        }

        // check name
        boolean modified = false;
        String label     = tab.getLabel();
        String name      = tab.getName();
        String newLabel  = res.getDisplayName();

        // A rename shows as a name differing from the display name. The tab's name then takes the
        // new full name, and its label the shortened unique form.
        if ( !name.equals( newLabel ) )
        {
            label = uniqueLabel( shortenLabel( newLabel ) );
            tab.setName( newLabel );
            tab.setLabel( label );
            modified = true;
        }

        // check icon
        Image oldIcon = tab.getImage();
        Image newIcon = res.getImage();
        // Icons are compared by identity, so an equal but different Image object still counts as a
        // change.
        if ( oldIcon != newIcon )
        {
            tab.setImage( newIcon );
            activeDockable().getDock()
                    .getTitleBar2().setTitleIcon( newIcon );
            modified = true;
        }

        if ( modified == true )
        {
            tabSet.revalidate();
            tabSet.repaint();
        }

        // update history too
        int count = getEntryCount();
        for ( int i = 0; i < count; i++ )
        {
            TabEntry ent = getEntry( i );
            if ( ent.component == ( ( Component ) resEd ).getParent() )
            {
                ent.label = label;
            }
        }
    }

    @Override
    public void onNdDevResourceEvent( ResourceEvent ev )
    {
        // Only MODIFIED events refresh tabs; others are ignored.
        if ( ev.getId() == ResourceEvent.MODIFIED )
        {
            refreshResource( ev.getResource() );
        }
    }

    private void handleProjectClosed()
    {

    }

    @Override
    public void onNdDevProjectEvent( ProjectEvent ev )
    {
        // A closed project prunes repeated help entries from the history.
        switch ( ev.getId() )
        {
            case ProjectEvent.EVENT_CLOSED:
                removeDuplicateHelpEntries();
                break;
            case ProjectEvent.EVENT_COMPILED:
                handleProjectClosed();
                break;
        }
    }

    /**
     * ADD_REQUESTED adds a tab when the card is not yet present, then activates it, selects its tab
     * and records it in the history. REMOVE_REQUESTED removes the card and then activates the
     * current history entry. Both run under the tabSet lock.
     */
    @Override
    public void onNdDevDockingEvent( DockingEvent ev )
    {
        Component comp = ev.getComponent();
        DockTitleBar info   = ev.getPanel();
        switch ( ev.getId() )
        {
            case DockingEvent.ADD_REQUESTED:
                NdAdvisorBuilderFrameBase inFrame = getContext().getMainFrame();
                synchronized( tabSet )
                {
                    // Identity check so a card that is already docked here is re-activated instead
                    // of getting a second tab.
                    Component comps[]   = cardPanel.getComponents();
                    boolean       found = false;
                    for ( int i = 0; i < comps.length; i++ )
                    {
                        if ( comps[ i ] == comp )
                        {
                            found = true;
                            break;
                        }
                    }
    
                    if ( !found )
                    {
                        addComponentTab( comp, info.getTitle(), info.getTitleIcon() );
                    }
    
                    activateInFrame( comp, inFrame );
                    // Selects the tab explicitly, since activateInFrame skips tab selection while
                    // ignoreSelection is set.
                    NdTab tab = tabSet.getTabComponent( comp );
                    tabSet.setSelectedTab( tab );
                    rememberTab( info.getTitle(), info.getTitleIcon(), comp );
                }
                break;
            case DockingEvent.REMOVE_REQUESTED:
                synchronized( tabSet )
                {
                    removeComponent( comp, ev );
                    activateCurrent();
                }
                break;
        }
    }

    /**
     * Does nothing while the history is empty.
     */
    private void activateCurrent()
    {
        // select the active component
        if ( currentIndex >= 0 )
        {
            activateComponent( getEntryComponent( currentIndex ) );
            getContext().getTreeModel().clearEditors();
        }
    }
    
    
    /**
     * Finds its tab by the label set on the command, so it relies on labels staying unique through
     * uniqueLabel.
     */
    private class SelectTabCommand extends FontAwareCommand
    {
        SelectTabCommand()
        {
            super( "SelectTabCommand" );
        }

        @Override
        public void execute()
        {
            super.execute();
            String label    = getLabel();
            NdTab tab   = findTab( label );
            Component comp  = tabSet.getTabComponent( tab );
            activateComponent( comp );
        }
    }
    
    
    
        
    /**
     * One command per tab in tab order, built under the tabSet lock so the count and the tabs read
     * stay consistent.
     */
    private CommandPopupMenu buildTabMenu()
    {

        CommandPopupMenu pm = new CommandPopupMenu();
        synchronized( tabSet )
        {
            int count = tabSet.getTabCount();
            for ( int i = 0; i < count; i++ )
            {
                NdTab tab = tabSet.getTabAt( i );
                SelectTabCommand command = new SelectTabCommand();
                command.setLabel( tab.getLabel() );
                pm.addCommand( command );
            }
        }
        return pm;
    }

    /* The names the frame and the editor manager use for the members above. */
    public Component getVisibleComponent()
    {
        return activeComponent();
    }

    public Dockable getActiveDockable()
    {
        return activeDockable();
    }

    public void activateDockable( Dockable dock )
    {
        showDockable( dock );
    }

    public void setDefaultVisible( boolean flag )
    {
        setTabsVisible( flag );
    }

    public void refresh()
    {
        detachListeners();
    }
}
