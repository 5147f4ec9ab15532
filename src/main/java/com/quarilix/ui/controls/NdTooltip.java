package com.quarilix.ui.controls;

import com.quarilix.objects.dotnet.NdDotNETLib;
import com.quarilix.ui.base.TextImageLabel;
import com.quarilix.ui.util.NdUtil;
import com.quarilix.ui.util.TimerListener;
import com.quarilix.ui.util.RepeatingTimer;
import com.quarilix.ui.util.TimerEvent;

import java.applet.AppletContext;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.IllegalComponentStateException;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

import javax.swing.SwingUtilities;

/**
 * Shows a tooltip window for a component when the mouse hovers over it.
 */
public class NdTooltip
{
	public static final String VERSION_ID = "" +
		"$Revision$";

//--P r i v a t e   F i e l d s------------------------------------

	// Constants:
	
	/** horizontal offset of the tooltip from the cursor */
	private static final int baseOffset = 0;

	/** vertical offset of the tooltip below the cursor */
	private static final int cursorOffsetY = 18;
	
	/** inner padding of the tooltip window and tab width */
	private static final int padding = 4;

//--P r o t e c t e d   F i e l d s--------------------------------------------

	// Constants:
	
	/** Delay in milliseconds before the tooltip is shown */
	private static final int hoverDelay = 400;

	/** Disables tooltips. */
	static boolean tooltipsDisabled = false;

	/** Whether the tooltip is enabled */
	private boolean tooltipEnabled;

	/** Whether the tooltip window follows the mouse */
	private boolean followMouse;
	
	/** Current location of the mouse on the containing component, or null
		if not over the containing component */
	protected Point _mouseLoc;
	
// Constants

	/**
	* An extra inset used allowed for the tooltip's border
	*/
	final static int borderInset = 2;
	
	/** Color for tooltip foreground (i.e., the text color) */
	private static final Color DEFAULT_FOREGROUND = Color.black;

	/** Color for tooltip background (i.e., the background color) */
	private static final Color DEFAULT_BACKGROUND = new Color(255, 255, 208);

	// Fields
	
	/** Foreground color (i.e., the text color) */
	Color tipForeground;

	/** Background color (i.e., the background color) */
	Color tipBackground;

	/** Text to be displayed */
	private Object text;
	
	/** Component to track for mouse movement */
	protected Component _tpComp;

	/** Currently shown tooltip window, or null */
	protected NdTooltipWindow _window = null;

	/** Timer for hover mouse */
	RepeatingTimer showTimer;

	/** Timer for auto hide */
	RepeatingTimer hideTimer;

	/**
	 * One object serves as both mouse and motion listener; _removeListeners needs this same
	 * reference to remove both.
	 */
	private TooltipMouseListener mouseListener;

	/** Tool tip provider */
	protected NdTooltipProvider _tipProvider;

	/** Current tool tip region */
	protected Object _regionId;

	/**
	 * Reads the enclosing tooltip's colors, text and component once, when constructed.
	 */
	class DefaultTooltipWindow extends NdTooltipWindow
	{
		TextImageLabel layout;
	
		public DefaultTooltipWindow(Frame f)
		{
			super(f);
			setForeground(tipForeground);
			setBackground(tipBackground);
			layout = new TextImageLabel(_tpComp);
			// text is converted to a string here unless null; showTooltip sets the text
			// again through setText right after construction.
			layout.configureText(text == null ? null : text.toString(), null, 1, 0);
		
		} //<PUBLIC> DefaultTooltipWindow(Frame)



		/**
		 * Skips the default clearing, so paint must cover the whole window itself.
		 */
		public void update(java.awt.Graphics g)
		{
			paint(g);
		
		} //<PUBLIC> update(Graphics)



		/**
		 * @exception NullPointerException if value is null
		 */
		public void setText(Object value)
		{
			layout.setMultilineText(value.toString());
		
		} //<PUBLIC> setText(Object)



		/**
		 * @exception NullPointerException if graphics is null
		 */
		public void paint(Graphics g)
		{
			Dimension actualSize = this.getSize();
			int fX = actualSize.width-1;
			int fY = actualSize.height-1;
			g.setColor(getBackground());
			// The fill stops one pixel short, and drawRect then outlines the last row and column.
			// For a 100x20 window the fill covers x 0..98 and the outline lies on x 0 and x 99.
			g.fillRect(0, 0, fX, fY);

			g.setColor(getForeground());
			g.drawRect(0, 0, fX, fY);

			TextImageLabel cL = layout;
			Rectangle contentRect = new Rectangle(cL.getPreferredSize());
			// Content starts 3 pixels in, inside the 1-pixel outline. minimumSize adds 6, which is
			// 3 on each side, to match.
			contentRect.x = padding - 1;
			contentRect.y = padding - 1;
	
			cL.setBounds(contentRect);
			cL.paint(g);
			
		} //<PUBLIC> paint(Graphics)


		
		public Dimension minimumSize()
		{
			Dimension calc = layout.getPreferredSize();
			calc.width += 6;
			calc.height += 6;
			
			return calc;
		
		} //<PUBLIC> minimumSize()

	} //<INNERCLASS> DefaultTooltipWindow

	class TooltipMouseListener extends MouseAdapter implements MouseMotionListener
	{
		public void mouseEntered(MouseEvent event)
		{
			// Each event is handed to the AWT event thread through invokeLater and processed there
			// in the order posted.
			SwingUtilities.invokeLater(new MouseEventTask(event));
		
		} //<PUBLIC> mouseEntered(MouseEvent)



		public void mouseExited(MouseEvent event)
		{
			SwingUtilities.invokeLater(new MouseEventTask(event));
		
		} //<PUBLIC> mouseExited(MouseEvent)


		
		public void mousePressed(MouseEvent event)
		{
			SwingUtilities.invokeLater(new MouseEventTask(event));
		
		} //<PUBLIC> mousePressed(MouseEvent)



		public void mouseReleased(MouseEvent event)
		{
			SwingUtilities.invokeLater(new MouseEventTask(event));
		
		} //<PUBLIC> mouseReleased(MouseEvent)



		public void mouseMoved(MouseEvent event)
		{
			SwingUtilities.invokeLater(new MouseEventTask(event));
		
		} //<PUBLIC> mouseMoved(MouseEvent)



		/**
		 * Drags are ignored: no tip is started and a shown tip does not follow.
		 */
		public void mouseDragged(MouseEvent event) {}



		/** Task that is used to call processComponentMouseEvent from
		 *  the event thread instead of the regular calling thread.     
		 */
		class MouseEventTask implements Runnable
		{
			MouseEvent event;
			
			MouseEventTask(MouseEvent mouseEvent)
			{
				event = mouseEvent;
			
			}



			/** Posted to EventQueue */
			public void run()
			{
				processComponentMouseEvent(event);
			
			}
			
		} //<INNERCLASS> MouseEventTask

	} //<INNERCLASS> TooltipMouseListener


	/** Process mouse event from contianing component */
	public void processComponentMouseEvent(MouseEvent event)
	{
		switch (event.getID()) {
		case MouseEvent.MOUSE_PRESSED:
			// With .NET support enabled and the parent frame an AppletContext, a press leaves the
			// tip up.
			if(NdDotNETLib.isDotNETSupportEnabled() &&
				getParentFrame() instanceof java.applet.AppletContext)
			{
				break;
			}
			
			_hideTooltip();
		
			break;

		case MouseEvent.MOUSE_RELEASED:
			// The show timer restarts only once a move has set a location, never right after an
			// enter.
			if (_mouseLoc != null)
				_startTimer();

			break;

		case MouseEvent.MOUSE_MOVED:
			// Stored first because the provider below is asked with _mouseLoc.
			_setMouseLocation(event.getPoint());

			if (_tipProvider != null) {
			Object regionId = _tipProvider.getTipRegionId(_mouseLoc);

			// Regions are compared by reference. The provider must return the same object for the
			// same region, or every move counts as an exit plus an enter and hides the tip.
			if (_regionId != regionId) {
				if (_regionId != null)
					_regionExited();
			
				_regionId = regionId;
			
				if (regionId != null)
					_regionEntered();
			}
			}

			// While a tip is shown, moves only reposition it (and only if following). Without a
			// tip, every move restarts the show timer.
			if (_window != null) {
				if (followMouse)
					repositionWindow();
			} else {
				_startTimer();
			}
		
			break;
		
		case MouseEvent.MOUSE_ENTERED:
			if (_tipProvider != null) {
				// With a provider, entering counts only when the point lies in a region. Without
				// one, the whole component is a single region.
				_regionId = _tipProvider.getTipRegionId(event.getPoint());
			
				if (_regionId == null)
					break;
			}

			_regionEntered();
		
			break;
			
		case MouseEvent.MOUSE_EXITED:
			if (_tipProvider != null) {
				// Without a current region there is nothing to leave.
				if (_regionId == null)
					break;
			}

			_regionExited();

			break;

		}

	} //<PUBLIC> processComponentMouseEvent(MouseEvent)



	/** Mouse has entered a tool tip region */
	protected void _regionEntered()
	{
		// The location is cleared, so the timer started here does nothing when it fires; only a
		// later move sets a location and lets the tip appear.
		_setMouseLocation(null);
		_startTimer();

	} //<PROTECTED> _regionEntered()



	/** Mouse has exited a tool tip region */
	protected void _regionExited()
	{
		_setMouseLocation(null);
		_regionId = null;
		_hideTooltip();

	} //<PROTECTED> _regionExited()



	/** Gets the location on the screen of the tip provider component.  This
 	 *  is used to determine the actual screen location based on the mouse
 	 *  location.
 	 */
	protected Point getCompScreenLocation()
	{
		// Throws IllegalComponentStateException when the component is not showing; showTooltip
		// catches it.
		return _tpComp.getLocationOnScreen();
		
	} //<PUBLIC> getCompScreenLocation()

	

	/** Adds the mouse listeners to the component.
 	 */
	protected void _addListeners(Component comp)
	{
		mouseListener = new TooltipMouseListener();
		comp.addMouseListener(mouseListener);
		comp.addMouseMotionListener(mouseListener);

	} //<PROTECTED> _addListeners(Component)



	/** Removes the mouse listeners from the component.
 	 */
	protected void _removeListeners(Component comp)
	{
		comp.removeMouseListener(mouseListener);
		comp.removeMouseMotionListener(mouseListener);
		mouseListener = null;

	} //<PUBLIC> _removeListeners(Component)



	/** Start automatic timer */
	protected void _startTimer()
	{
		// Created once with its listener; later calls only restart the same timer.
		if (showTimer == null) {
			showTimer = new RepeatingTimer(hoverDelay, 0, false);
			showTimer.addListener(
			new TimerListener()
			{
				public void timerFired(TimerEvent timerEvent)
				{
					// Checked at fire time, so leaving the region or disabling tooltips before the
					// delay ends suppresses the tip.
					if (_mouseLoc == null || tooltipsDisabled)
						return;
					
					showTooltip();
					startHideTimer();
				}
			});
		}

		showTimer.restart();		

	} //<PROTECTED> _startTimer()
	

	

	/** Start auto hide timer */
	final void startHideTimer()
	{
		if (hideTimer == null) {
			// Auto-hide after 2000*4 = 8000, in the same units as hoverDelay.
			hideTimer = new RepeatingTimer(2000*4, 0, false);
			hideTimer.addListener(
			new TimerListener()
			{
				public void timerFired(TimerEvent timerEvent)
				{
					if (_mouseLoc == null)
						return;

					// While tooltips are globally disabled, the timer re-arms instead of hiding.
					if (!tooltipsDisabled)
						_hideTooltip();
					else
						startHideTimer();
				}
			});
		}

		hideTimer.restart();		
	
	} //<PROTECTED> startHideTimer()



	/**
	* Sets whether tooltips are disabled
	*/
	public static void setShowTooltipsDisabled(boolean disabledFlag) {
		tooltipsDisabled = disabledFlag;
	}



	/**
	* Returns whether tooltips disabled
	*/
	public static boolean isShowTooltipsDisabled() {
		return tooltipsDisabled;
	}
	
	

	/**
	* Shows the tool tip
	*/
	private void showTooltip()
	{
		// The tip is skipped when there is no mouse location, a tip is already visible, this
		// tooltip is disabled, or no focused frame exists.
		Point loc = getMouseLocation();

		if (loc == null)
			return;

		if (_window != null && _window.isVisible())
			return;
		
		if (!isEnabled())
			return;

		if (getParentFrame() == null)
			return;

		try {
			if (_tipProvider != null) {
				// Provider text replaces text. A null means this region has no tip, and nothing is
				// shown while the old text is kept.
				Object tipText = _tipProvider.getTipText(_regionId);
		
				if (tipText != null)
					setText(tipText);
		
				if (tipText == null)
					return;
			}
		
			_window = createTootipWindow(getParentFrame());
			_window.setText(getText());
			// The size must be set before it is read below for on-screen placement.
			_window.setSize(_window.minimumSize());
		
			Point screenLocation = getCompScreenLocation();
			
			if (screenLocation == null)
				return;

			screenLocation.translate(loc.x, loc.y);
			// Placed 18 pixels below the cursor with no horizontal shift. A component at screen
			// (100,200) with the mouse at (10,5) gives (110,223), before being fitted to the
			// screen.
			screenLocation.translate(baseOffset, cursorOffsetY);
			Dimension actualSize = _window.getSize();
		
			Rectangle destRect = new Rectangle(screenLocation, actualSize);
			NdUtil.fitRectangleInScreen(_window.getToolkit(), destRect, 10);
		
			Point toolTipLoc = destRect.getLocation();
		
			_window.setLocation(toolTipLoc);
			_window.show();
			
		} catch (IllegalComponentStateException e) {}

	
	} //<PUBLIC> showTooltip()



	/**
	* Returns the parent frame
	*/
	protected Frame getParentFrame()
	{
		Window w = NdUtil.getWindow(_tpComp, false);
		
		if (w == null)
			return null;

		// Returning null when the window has no focus owner means tips only appear in a window
		// that holds focus.
		if (w.getFocusOwner() == null)
			return null;
			
		Frame f = NdUtil.getFrame(w, true);
		
		if (f == null)
			return null;

		return f;
	
	} //<PUBLIC> getParentFrame()



	/** Creates a new tool tip window.  Subclasses should override this if
         *  they need custom tool tip windows. */
	protected NdTooltipWindow createTootipWindow(Frame f)
	{
		return new DefaultTooltipWindow(f);
		
	} //<PROTECTED> createTootipWindow(Frame)



	/**
	* Hides the tool tip
	*/
	public void _hideTooltip()
	{
		// Stopping the show timer keeps a pending tip from appearing after the hide.
		if (showTimer != null)
			showTimer.stop();
			
		if (_window != null) {
			_window.dispose();
			_window = null;
		}
			
	} //<PUBLIC> _hideTooltip()



	/**
	 * Shows or hides the tooltip
	 */
	public void setVisible(boolean val)
	{
		if (val)
			showTooltip();
		else
			_hideTooltip();

	} //<PUBLIC> setVisible(boolean)



	/** Gets current location of the mouse on the containing component, or return
	 *  null if not over the containing component.
	 */
	public Point getMouseLocation()
	{
		return _mouseLoc;

	} //<PUBLIC> getMouseLocation()



	/**
	* Sets current location of the mouse on the containing component.
	*/
	protected void _setMouseLocation(Point loc)
	{
		_mouseLoc = loc;

	} //<PROTECTED> _setMouseLocation(Point)




	/**
	 * Positions the tooltip window
	 */
	private void repositionWindow()
	{
		if (_window == null)
			return;

		if (_mouseLoc == null)
			return;
	
		if (!_window.isShowing())
			return;

		if (!_tpComp.isShowing())
			return;

		Point location = _window.getLocationOnScreen();
		Point parentLocation = _tpComp.getLocationOnScreen();
		parentLocation.translate(_mouseLoc.x, _mouseLoc.y);
		parentLocation.translate(baseOffset, cursorOffsetY);
		
		// Any horizontal difference moves the window. A vertical one must exceed cursorOffsetY*2 =
		// 36 pixels. The move does not refit the window to the screen.
		int deltaX = Math.abs(location.x - parentLocation.x);
		int deltaY = Math.abs(location.y - parentLocation.y);

		if (deltaX > 0 || deltaY > cursorOffsetY * 2)
			_window.setLocation(parentLocation.x, parentLocation.y);

	} //<PUBLIC> repositionWindow()



	/**
	* Calls NdTooltip(comp, provider, true)
	*
	*/
	public NdTooltip(Component comp, NdTooltipProvider provider)
	{
		this(comp, provider, true);

	} //<PUBLIC> NdTooltip(Component, NdTooltipProvider)



	/**
	* Constructor
	*
	* @param	comp				Component to track for mouse events
	* @param	followMouse			Whether the tooltip is enabled at once
	*/
	public NdTooltip(Component comp, NdTooltipProvider provider, boolean followMouse)
	{
		// With a provider the fixed text is "" and the provider's text takes its place when a tip
		// is shown.
		this(comp, "", followMouse);
		_tipProvider = provider;
			
	} //<PUBLIC> NdTooltip(Component, NdTooltipProvider)



	/**
	 * Calls NdTooltip(comp, text, true)
	 */
	public NdTooltip(Component comp, String text)
	{
		this(comp, text, true);

	} //<PUBLIC> NdTooltip(Component, String)



	/**
	 * Constructor.
	 *
	 * @param	comp				Component to track for mouse events
	 * @param	followMouse			Whether the tooltip is enabled at once
	 */
	public NdTooltip(Component comp, String text, boolean followMouse)
	{
		_tpComp = comp;
		this.text = text;
		// No window exists yet, so these calls only store the colors.
		setForeground(DEFAULT_FOREGROUND);
		setBackground(DEFAULT_BACKGROUND);
	
		// The flag only decides whether listeners are attached now. The followMouse field is not
		// set, so it stays false until setFollowingMouse(true).
		if (followMouse)
			setEnabled(true);

	} //<PUBLIC> NdTooltip(Component, String)


	
	/**
	 * @return Object current tip text
	 */
	public Object getText()
	{
		return text;

	} //<PUBLIC> getText()

	
	
	/**
	 * @param	value				Object to display.
	 */
	public void setText(Object value)
	{
		// With .NET support enabled, tabs in string text are replaced by spaces.
		if (NdDotNETLib.isDotNETSupportEnabled()) {
			if (value instanceof String)
				value = replaceTabs((String) value);
		}
			
		text = value;

		if (_window != null)
			_window.setText(text);

	}



	/**
	 * @param	value				foreground color
	 */
	public void setForeground(Color value)
	{
		tipForeground = value;

		if (_window != null)
			_window.setForeground(value);
	
	} //<PUBLIC> setForeground(Color)

	
	
	/**
	 * @param	value				background color
	 */
	public void setBackground(Color value)
	{
		tipBackground = value;

		if (_window != null)
			_window.setBackground(value);
	
	} //<PUBLIC> setBackground(Color)
	
	
	
	/** Gets foreground color */
	public Color getForeground()
	{
		return tipForeground;

	} //<PUBLIC> getForeground()

	
	
	/** Gets background color */
	public Color getBackground(Color value)
	{
		return tipBackground;

	} //<PUBLIC> getBackground(Color)
	
	
	
	/** Enable or disable the tooltip */
	public void setEnabled(boolean value)
	{
		// Returning early on an unchanged value keeps listeners from being added or removed twice.
		if (value == tooltipEnabled)
			return;

		if (value) {
			_addListeners(_tpComp);
		}
		else {
			_removeListeners(_tpComp);
			_hideTooltip();
		}
				
		tooltipEnabled = value;

	} //<PUBLIC> setEnabled(boolean)

	

	/** Check if the tooltip is enabled or disabled */
	public boolean isEnabled()
	{
		return tooltipEnabled;

	} //<PUBLIC> isEnabled()

	

	/** Set following mouse state */
	public void setFollowingMouse(boolean value)
	{
		followMouse = value;

	} //<PUBLIC> setFollowingMouse(boolean)



	/** Checks if tip is following mouse */
	public boolean isFollowingMouse()
	{
		return followMouse;

	} //<PUBLIC> isFollowingMouse()

	

	/**
	 * Replaces tabs with spaces, using a tab stop every four columns
	 */
	public static String replaceTabs(String text)
	{
		if (text == null)
			return "";
			
		// Tab stops fall every padding (4) columns, and a line break resets the column. "ab\tc"
		// becomes "ab  c", and a tab at column 4 becomes four spaces. A null input returns "".
		StringBuffer buf = new StringBuffer();
		
		int length = text.length();
		int charPos = 0;

		for ( int i = 0; i < length; ++i) {
			char nextChar = text.charAt(i);

			if (nextChar == '\t') {
				do {
					buf.append(' ');
					charPos++;
				} while (charPos % padding != 0);
			
				continue;
			}

			if (nextChar == '\n' || nextChar == '\r') {
				buf.append(nextChar);
				charPos = 0;
				continue;
			}

			buf.append(nextChar);
			++charPos;
		}

		return buf.toString();
		
	} //<PUBLIC> replaceTabs(String)
	
} // class NdTooltip
