/*
 * Stacks an up and a down arrow button in an AWT Panel and presents them as one component with its
 * own action listeners and action command. Each ArrowButton listens to its own clicks and re-fires
 * them to the panel's listeners as a new ActionEvent. That event's source is the arrow button and
 * its command is the panel's, so a listener tells up from down by comparing the source with
 * getUpButton or getDownButton. The arrow images and the 16 by 11 button size are created once for
 * the class in a static initializer, and the buttons are positioned when the panel's peer is
 * created.
 */
package com.quarilix.devtools.ui;

import com.quarilix.ui.controls.NdButton;
import com.quarilix.ui.util.NdImageMaker;

import java.awt.AWTEventMulticaster;
import java.awt.Button;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class NdUpDownButton extends Panel
{
	/*  CONSTRUCTORS  **********************************************************/
	/***************************************************************************/

	/****************************************************************
	* NdUpDownButton
	****************************************************************/
		public NdUpDownButton()
			{
			// No layout manager is used; layoutButtons places the buttons when addNotify runs.
			setLayout(null);
			// The static images are already set here, since the class initializer runs before any
			// constructor.
			_upButton = new ArrowButton(_upButtonImage);
			_downButton = new ArrowButton(_downButtonImage);
			add(_upButton);
			add(_downButton);
			}

	/****************************************************************
	* getMinimumSize
	****************************************************************/
		public Dimension getMinimumSize()
			{
			// Both panel size methods give 16 by 22, the width of one arrow button and the height
			// of the two stacked, because each button returns the same 16 by 11 Dimension.
			return new Dimension(Math.max(_upButton.getPreferredSize().width, _downButton.getPreferredSize().width),
			                     _upButton.getPreferredSize().height + _downButton.getPreferredSize().height);
			}

	/****************************************************************
	* getPreferredSize
	****************************************************************/
		public Dimension getPreferredSize()
			{
			return new Dimension(Math.max(_upButton.getMinimumSize().width, _downButton.getMinimumSize().width),
			                     _upButton.getMinimumSize().height + _downButton.getMinimumSize().height);
			}

	/****************************************************************
	* addNotify
	****************************************************************/
		public void addNotify()
			{
			super.addNotify();
			// Layout runs once the peer exists; before that the buttons have no position.
			layoutButtons();
			}

	/****************************************************************
	* layoutButtons
	****************************************************************/
		private void layoutButtons()
			{
			_upButton.setSize(_upButton.getPreferredSize());
			_upButton.setLocation(0, 0);
		 	_downButton.setSize(_downButton.getPreferredSize());
		 	// The down button starts right below the up one, at y 11.
		 	_downButton.setLocation(0, _upButton.getPreferredSize().height);
			}

	/*  EVENT METHODS  *********************************************************/
	/***************************************************************************/

	/****************************************************************
	* getActionCommand
	****************************************************************/
		public String getActionCommand()
			{
			return _actionCommand;
			}

	/****************************************************************
	* setActionCommand
	****************************************************************/
		public void setActionCommand(String actionCommand)
			{
			_actionCommand = actionCommand;
			}

	/****************************************************************
	* addActionListener
	****************************************************************/
		public synchronized void addActionListener(ActionListener l)
			{
			// AWTEventMulticaster chains the listeners into one; removing the last one leaves
			// null, which actionPerformed checks before firing.
			_actionListener = AWTEventMulticaster.add(_actionListener, l);
			}

	/****************************************************************
	* removeActionListener
	****************************************************************/
		public synchronized void removeActionListener(ActionListener l)
			{
			_actionListener = AWTEventMulticaster.remove(_actionListener, l);
			}

	/*  INNER CLASS  ***********************************************************/
	/***************************************************************************/

	class ArrowButton extends NdButton implements ActionListener
	{
	/****************************************************************
	* ArrowButton
	****************************************************************/
		ArrowButton(Image image)
			{
			super(image);
			// Registers on itself so every click reaches actionPerformed below.
			addActionListener(this);
			}

	/****************************************************************
	* getSize
	****************************************************************/
		public Dimension getSize()
			{
			// All three size methods return the one static Dimension shared by every arrow button,
			// so callers must not change it.
			return _buttonSize;
			}

	/****************************************************************
	* getMinimumSize
	****************************************************************/
		public Dimension getMinimumSize()
			{
			return _buttonSize;
			}

	/****************************************************************
	* getPreferredSize
	****************************************************************/
		public Dimension getPreferredSize()
			{
			return _buttonSize;
			}

	/****************************************************************
	* actionPerformed : Forwards the click to the panel's listeners.
	****************************************************************/
		public void actionPerformed(ActionEvent e)
			{
			// this is the arrow button, not the panel, and every click carries the same
			// _actionCommand, which is null until one is set.
			ActionEvent event =
				new ActionEvent(this, ActionEvent.ACTION_PERFORMED, _actionCommand);
			if (_actionListener != null)
				_actionListener.actionPerformed(event);
			}
		}

	/*  ACCESSOR METHODS  ******************************************************/
	/***************************************************************************/

	/****************************************************************
	* getUpButton
	****************************************************************/
		NdButton getUpButton()
			{
			return _upButton;
			}

	/****************************************************************
	* getDownButton
	****************************************************************/
		NdButton getDownButton()
			{
			return _downButton;
			}

	/*  PRIVATE DATA  **********************************************************/
	/***************************************************************************/

		private NdButton _upButton;
		private NdButton _downButton;

		/**
		 * These fields are transient, so listeners and command are not serialized and are null
		 * after deserialization.
		 */
		private transient ActionListener _actionListener;
		private transient String _actionCommand;

	/*  STATIC DATA  ***********************************************************/
	/***************************************************************************/

		static private Image _upButtonImage;
		static private Image _downButtonImage;
		static private Dimension _buttonSize;

		static
			{
			// c serves only as the component handed to NdImageMaker.createImage.
			Button c = new Button();
			_upButtonImage = NdImageMaker.createImage(4, c);
			_downButtonImage =	NdImageMaker.createImage(5, c);
			_buttonSize = new Dimension(16, 11);
			}
	}
