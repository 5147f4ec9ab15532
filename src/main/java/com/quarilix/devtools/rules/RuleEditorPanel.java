/*
 * Shows the current session question and an input card for answering it. The question text sits in
 * a read-only, word-wrapped area, with a card panel below holding one card per answer kind. The
 * panel listens to session events from construction on. A QUESTION event picks a card from the
 * question's value and hands it to the question as its editor. End, abort, reset and breakpoint
 * events hide both parts and clear every card, and dispose stops the listening.
 */
package com.quarilix.devtools.rules;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.ui.NdCardPanel;
import com.quarilix.engines.rules.NdType;
import com.quarilix.test.NdAssert;
import com.quarilix.ui.containers.NdPanel;
import com.quarilix.ui.util.NdUtil;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JTextArea;
import javax.swing.border.EmptyBorder;

public class RuleEditorPanel extends NdPanel implements DevEventListener {
  static {
    // Runs once when the class loads, before the first panel creates its Swing components.
    NdUtil.initializeSwingLookAndFeel();
  }

  private JTextArea messageArea;
  private NdCardPanel cardPanel;
  /**
   * Tallest preferred height the card panel has reported since the last reset; reset sets it back
   * to 0.
   */
  private int maxCardHeight;
  private ComboBoxPanel booleanCard;
  private NumberInputField numberCard;
  private TextFieldInput stringCard;
  private TextComboPanel arrayCard;
  private ObjectSelector typeCard;
  private NdAdvisorBuilderContext advisorContext;

  public RuleEditorPanel( NdAdvisorBuilderContext advisorContext ) {
    this.advisorContext = advisorContext;
    GridBagLayout layout = new GridBagLayout();
    GridBagConstraints constraints = new GridBagConstraints();
    setLayout( layout );

    messageArea = new JTextArea();
    constraints.fill = GridBagConstraints.BOTH;
    constraints.gridx = 0;
    constraints.gridy = 0;
    constraints.weightx = 1.0;
    // With zero vertical weight the message area keeps its preferred height, so extra vertical
    // space goes to the card panel row, which has weight 1.
    constraints.weighty = 0.0;
    constraints.anchor = GridBagConstraints.NORTHWEST;
    layout.setConstraints( messageArea, constraints );
    this.add( messageArea );
    messageArea.setLineWrap( true );
    messageArea.setWrapStyleWord( true );
    messageArea.setBorder( new EmptyBorder( 0, 0, 0, 0 ) );
    messageArea.setFont( NdDevFont.getFonts().getDefaultFont() );
    messageArea.setEditable( false );

    // keeps the tallest card height seen so the panel does not shrink between cards
    cardPanel = new NdCardPanel() {
      @Override
      public Dimension preferredSize() {
        Dimension dimension = super.preferredSize();
        // For example, after a 200-pixel card a 120-pixel card still reports 200. A 250-pixel card
        // raises the kept height to 250.
        if( dimension.height < maxCardHeight )
          dimension.height = maxCardHeight;
        else
          maxCardHeight = dimension.height;
        return dimension;
      }
    };
    // Fields keep each card so showEditorFor can reset and pick one, and reset can clear all five.
    cardPanel.addCard( booleanCard = new ComboBoxPanel( getAdvisorContext() ) );
    cardPanel.addCard( numberCard  = new NumberInputField(getAdvisorContext()));
    cardPanel.addCard( stringCard  = new TextFieldInput(  getAdvisorContext()));
    cardPanel.addCard( arrayCard   = new TextComboPanel(  getAdvisorContext()));
    cardPanel.addCard( typeCard    = new ObjectSelector(  getAdvisorContext()));
    // RELATIVE puts the card panel in the row after the message area. HORIZONTAL fill stretches it
    // across the panel but not to its full row height.
    constraints.gridy = GridBagConstraints.RELATIVE;
    constraints.weighty = 1;
    constraints.fill = GridBagConstraints.HORIZONTAL;
    layout.setConstraints( cardPanel, constraints );
    this.add( cardPanel );
    // Registration happens in the constructor, so the panel receives session events until
    // unregisterListener or dispose is called.
    getAdvisorContext().getSessionEvents().addListener(this);
    // Construction ends in the cleared state, with both parts hidden until the first question.
    reset();
  }

  protected NdAdvisorBuilderContext getAdvisorContext() {
    return advisorContext;
  }

  public void unregisterListener() {
    getAdvisorContext().getSessionEvents().removeListener( this );
  }

  /** Disposing the panel stops its session listening. */
  public void dispose() {
    unregisterListener();
  }

  public void onRuleEvent( SessionEvent event ) {
    // COMPLETED, ABORTED, RESET and BREAKPOINT clear the editor, QUESTION shows an editor for the
    // event's question, and every other id is ignored.
    switch( event.getId() ) {
    case SessionEvent.COMPLETED:
    case SessionEvent.ABORTED:
    case SessionEvent.RESET:
    case SessionEvent.BREAKPOINT:
      reset();
      break;
    case SessionEvent.QUESTION:
      showEditorFor( event.getQuestion() );
      break;
    default:
      break;
    }
  }

  private void reset() {
    messageArea.setText( "" );
    messageArea.hide();
    cardPanel.hide();
    revalidate();

    // Every card is cleared here, not only the one last shown.
    booleanCard.reset();
    numberCard.reset();
    stringCard.reset();
    arrayCard.reset();
    typeCard.reset();
    // Resetting the kept height lets the next question's card panel size from its own cards
    // instead of the previous tallest one.
    maxCardHeight = 0;
  }

  private void showEditorFor( SessionQuestion value ) {
    // The value is compared by identity with class objects. Boolean and String get their own
    // cards. Long selects the number card without decimals, Double the same card with decimals. An
    // array is cast to String[] and used as the choice list, and an NdType loads its objects into
    // the selector.
    Object valueType = value.getValue();
    AnswerPanel card = null;
    messageArea.setText( value.getText() );
    messageArea.show();

    if( valueType == Boolean.class ) {
      booleanCard.reset();
      card = booleanCard;
    } else if( valueType == String.class ) {
      stringCard.reset();
      card = stringCard;
    } else if( valueType == Long.class ) {
      numberCard.reset();
      numberCard.setDecimalAllowed( false );
      card = numberCard;
    } else if( valueType == Double.class ) {
      numberCard.reset();
      numberCard.setDecimalAllowed( true );
      card = numberCard;
    } else if( valueType.getClass().isArray() ) {
      arrayCard.reset();
      arrayCard.setItems( (String[]) valueType );
      card = arrayCard;
    } else if( valueType instanceof NdType ) {
      typeCard.reset();
      typeCard.loadObjects( (NdType) valueType );
      card = typeCard;
    } else {
      NdAssert.assertTrue( false );
    }

    // The chosen card becomes the question's editor before the card is shown.
    value.setEditor( card );
    cardPanel.show();
    cardPanel.showCard( card );
    revalidate();
    // Focus is requested after revalidate, once the newly shown card has been laid out.
    card.requestFocus();
  }

  @Override
  public void requestFocus() {
    revalidate();
    cardPanel.requestFocus();
    // Focus goes to the visible card when there is one, otherwise it stays on the card panel.
    if( cardPanel.getCurrentCard() != null )
      cardPanel.getCurrentCard().requestFocus();
  }

  /** Status text goes to the frame's status bar. */
  public void setStatusText( String text ) {
    getAdvisorContext().getBuilderFrame().getNavigator().setStatusText( text );
  }

  /** The frame's status bar, which shows the progress of long work. */
  public StatusBarPanel getProgressMonitor() {
    // Returns the same navigator as getPanel.
    return getPanel();
  }

  /** The frame's status bar, which this panel's status calls go to. */
  public StatusBarPanel getPanel() {
    return getAdvisorContext().getBuilderFrame().getNavigator();
  }
}
