/*
 * Shows, for each PMML model selected in the wizard edit context, a tree of the entities the model
 * contributes: score model or decision tree, reason codes, functions, classes, variables, static
 * objects and their properties. Each checkable entity has a check box, and toggling it sets
 * whether that entity is generated. The constructor only wires the renderer, the editor and the
 * listeners; updateContent builds the nodes through addModelChildren and addReasonCodeNode. A
 * check-box click flows from CheckBoxClickListener to EntityNode.setSelected and then to
 * setGenerationAllowedFor. A finished edit flows from EntityNode.setUserObject to renameNode,
 * which checks isNameAvailable before it writes to the model. The source given to the constructor
 * is shared by every node, the renderer and the editor.
 */
package com.quarilix.devtools.extensions.exchange.mbpa.pmml;

import com.quarilix.devtools.extensions.exchange.NdSrlGenStrings;
import com.quarilix.devtools.rules.NdDevFont;
import com.quarilix.devtools.rules.NdDevImage;
import com.quarilix.devtools.rules.RuleResourceBase;
import com.quarilix.dynobj.NdDynObjObject;
import com.quarilix.pmml.NdPmmlExternalModel;
import com.quarilix.pmml.NdPmmlExternalTreeModel;
import com.quarilix.pmml.NdPmmlInternalClass;
import com.quarilix.pmml.NdPmmlInternalFunction;
import com.quarilix.pmml.NdPmmlInternalModel;
import com.quarilix.pmml.NdPmmlInternalObject;
import com.quarilix.util.NdBaseObject;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.EventObject;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellEditor;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * Subclasses JTree so it can narrow which paths are editable and filter mouse presses. The node
 * classes are inner classes, so they can call back into renameNode and setGenerationAllowedFor.
 */
public class NdMB4PAPMMLEntityTree extends JTree
{
  /**
   * Node-kind codes kept in EntityNode.nodeType. They choose the icon, the label, editability,
   * checkability and how renames and generation flags reach the model.
   */
  private static final int SCORE_MODEL = 0;
  private static final int DECISION_TREE = 1;
  private static final int REASON_CODE_LIST = 2;
  private static final int REASON_CODE = 3;
  private static final int INPUT_CLASS = 4;
  private static final int OUTPUT_CLASS = 5;
  private static final int CLASS = 6;
  private static final int FUNCTION = 7;
  private static final int OBJECT = 8;
  private static final int VARIABLE = 9;
  private static final int PROPERTY = 10;

  /**
   * Gives access to the edit context (selected models, variable aliases and types) and to the
   * builder context used for warning dialogs.
   */
  private NdMB4PAPMMLBaseSource source;


  public NdMB4PAPMMLEntityTree( NdMB4PAPMMLBaseSource _source ) {
    source = _source;

    // The root is hidden below, so root handles are what let the top-level model nodes expand and
    // collapse.
    setShowsRootHandles( true );

    // Single selection; processMouseEvent also moves the selection on every press.
    getSelectionModel().setSelectionMode( TreeSelectionModel.SINGLE_TREE_SELECTION );

    // One renderer instance is shared with the editor, so the editor's text offset matches the
    // icon the renderer draws.
    EntityCellRenderer renderer = new EntityCellRenderer( source );

    setCellRenderer( renderer );
    setCellEditor( new EntityCellEditor( this, renderer ) );
    setFont( NdDevFont.getFonts().getDefaultFont() );
    // Turns editing on in general; isPathEditable then limits which nodes can be edited.
    setEditable( true );

    // Adds the listener that toggles check boxes when a click lands on one.
    addMouseListener( new CheckBoxClickListener( this ) );
    setRootVisible( false );
  }


  protected NdMB4PAPMMLBaseSource getSource() {
    return source;
  }


  /**
   * Only EntityNodes are editable, except REASON_CODE leaves. ModelNodes and the root BaseNode
   * return false. PROPERTY nodes can be renamed even though they have no check box.
   */
  public boolean isPathEditable( TreePath treePath ) {
    Object o = treePath.getLastPathComponent();
    // The instanceof test alone already rejects null, so the null check adds nothing.
    if ( ( o != null ) && ( o instanceof EntityNode ) ) {
      if ( ( (EntityNode) o ).getNodeType() == REASON_CODE )
        return false;
      else
        return true;
    }
    return false;
  }


  /**
   * Builds a model's children in a fixed order: the kind-specific head node, then functions with
   * their properties, then input and output classes, then other classes, then variables, and last
   * static objects. Static objects of the reason-code-list type are not added here; they go to a
   * sibling ModelNode under the root.
   */
  private void addModelChildren( ModelNode _modelNode, NdPmmlInternalModel _model ) {
    NdPmmlInternalModel model = _model;
    ModelNode modelNode = _modelNode;

    // Model type 1 gets one SCORE_MODEL node. Its user object is the model itself, so
    // getDisplayName shows the model alias.
    if ( model.getModelType() == 1 ) {
      modelNode.add( new EntityNode( getSource(), model, model, SCORE_MODEL ) );
    }
    else if ( model.getModelType() == 5 ) {
      // A mining-model parent gets no decision-tree node. It also skips the input/output class and
      // CLASS nodes further down, but its functions, variables and objects are still added.
      if ( !model.isMiningModelParent() ) {
        modelNode.add( new EntityNode( getSource(), model, model, DECISION_TREE ) );
      }
    }
    else if ( model.getModelType() == 4 ) {
      // Model type 4 gets a list node with one REASON_CODE leaf per string in getReasonCodes. Each
      // leaf's user object is that string, so it is also the label.
      EntityNode reasonCodeListNode = new EntityNode( getSource(), model, model, REASON_CODE_LIST );
      modelNode.add( reasonCodeListNode );
      Vector reasonCodeList = model.getReasonCodes();
      if ( reasonCodeList != null ) {
        for ( int i = 0; i < reasonCodeList.size(); i++ ) {
          String reasonCode = (String) ( reasonCodeList.elementAt( i ) );
          reasonCodeListNode.add( new EntityNode( getSource(), model, reasonCode, REASON_CODE ) );
        }
      }
    }

    // With no external model, only the head node and the input/output classes are added.
    NdPmmlExternalModel externalModelTree = model.getExternalModel();
    if ( externalModelTree != null ) {
      NdPmmlInternalFunction[] fnList = externalModelTree.getFunctionList();
      // The loop is bounded by getFunctionListCount, not by fnList.length. For example, a count of
      // 2 adds two FUNCTION nodes, each with one PROPERTY leaf per entry of getProperties.
      int fnListCount = externalModelTree.getFunctionListCount();
      for ( int i = 0; i < fnListCount; i++ ) {
        NdPmmlInternalFunction fn = fnList[i];
        EntityNode functionNode = new EntityNode( getSource(), model, fn, FUNCTION );
        modelNode.add( functionNode );
        NdPmmlInternalObject[] properties = fn.getProperties();
        for ( int j = 0; j < properties.length; j++ ) {
          NdPmmlInternalObject property = properties[j];
          functionNode.add( new EntityNode( getSource(), model, property, PROPERTY ) );
        }
      }
    }

    if ( !model.isMiningModelParent() ) {
      NdDynObjObject inputVariables[] = model.getInputVariables();
      // A class node is added only when there is at least one variable; a null or empty array adds
      // nothing.
      if ( ( inputVariables != null ) && ( inputVariables.length > 0 ) ) {
        // The user object is the model, so the label comes from getInputClassName and renames go
        // to setInputClassName.
        EntityNode classNode = new EntityNode( getSource(), model, model, INPUT_CLASS );
        modelNode.add( classNode );
        for ( int j = 0; j < inputVariables.length; j++ ) {
          NdDynObjObject property = inputVariables[j];
          classNode.add( new EntityNode( getSource(), model, property, PROPERTY ) );
        }
      }
      
      NdDynObjObject outputVariables[] = model.getOutputVariables();
      if ( ( outputVariables != null ) && ( outputVariables.length > 0 ) ) {
        EntityNode classNode = new EntityNode( getSource(), model, model, OUTPUT_CLASS );
        modelNode.add( classNode );
        for ( int j = 0; j < outputVariables.length; j++ ) {
          NdDynObjObject property = outputVariables[j];
          classNode.add( new EntityNode( getSource(), model, property, PROPERTY ) );
        }
      }
    }

    if ( externalModelTree != null ) {
      NdPmmlInternalClass[] classList = externalModelTree.getClassList();
      int classListCount = externalModelTree.getClassListCount();
      // The mining-parent test sits inside the loop, so for a mining parent the loop still runs
      // but adds no class nodes.
      for ( int i = 0 ; i < classListCount; i++ ) {
        if ( !model.isMiningModelParent() ) {
          NdPmmlInternalClass classElement = classList[i];
          int classListItemCount = externalModelTree.getClassListItemPropCount( i );
          // Classes whose property count is zero are skipped. Only the first classListItemCount
          // entries of getProperties are shown.
          if ( classListItemCount > 0 ) {
            EntityNode classNode = new EntityNode( getSource(), model, classElement, CLASS );
            modelNode.add( classNode );
            NdPmmlInternalObject[] properties = classElement.getProperties();
            for ( int j = 0; j < classListItemCount; j++ ) {
              NdPmmlInternalObject property = properties[j];
              classNode.add( new EntityNode( getSource(), model, property, PROPERTY ) );
            }
          }
        }
      }

      NdPmmlInternalObject[] variableList = externalModelTree.getVariableList();
      int variableListCount = externalModelTree.getVariableListCount();
      for ( int i = 0 ; i < variableListCount; i++ ) {
        NdPmmlInternalObject variable = variableList[i];
        modelNode.add( new EntityNode( getSource(), model, variable, VARIABLE ) );
      }

      NdPmmlInternalObject[] staticObjectList = externalModelTree.getStaticObjectList();
      int staticObjectListCount = externalModelTree.getStaticObjectListCount();
      for ( int i = 0 ; i < staticObjectListCount; i++ ) {
        NdPmmlInternalObject object = staticObjectList[i];

        // modelNode.getParent() is the root only because updateContent attaches modelNode to the
        // root before it calls this method; that order is required.
        if ( object.getObjectType().equals( NdSrlGenStrings.lookupString( "mbpa/pmml", "NdReasonCodeList" ) ) )
          addReasonCodeNode( model, ( BaseNode) ( modelNode.getParent() ), object ); // reason code lists get their own model node under the root
        else modelNode.add( new EntityNode( getSource(), model, object, OBJECT ) );
      }
    }
  }

  /**
   * Rebuilds the whole tree from the edit context's current selection. Earlier nodes, and their
   * check states and expansion, are thrown away. New checkable nodes start checked.
   */
  protected void updateContent() {
    // The root label comes from the string resources. The root is hidden, so the label shows only
    // if setRootVisible is changed.
    BaseNode rootNode = new BaseNode( getSource(), NdStrings.getString( "TreeRootLabel" ) );

    // The cast expects the functional wizard edit context, which supplies getSelectedEntities and
    // the variable alias lookups used elsewhere in this class.
    NdMB4PAPMMLFunctionalWizardEditContext editContext = (NdMB4PAPMMLFunctionalWizardEditContext) getSource().getEditContext();
    NdPmmlInternalModel[] selEntities = editContext.getSelectedEntities();
    for ( NdPmmlInternalModel model : selEntities ) {
      int modelType = model.getModelType();
      // The model node is added to the root before its children are built, so addReasonCodeNode
      // can reach the root through getParent.
      ModelNode modelNode = new ModelNode( getSource(), model, modelType );
      rootNode.add( modelNode );
      addModelChildren( modelNode, model );
    }

    // Installing a new DefaultTreeModel replaces all earlier content; the selection is then reset
    // to the root path.
    setModel( new DefaultTreeModel( rootNode ) );
    setSelectionPath( new TreePath( rootNode ) );
  }


  /**
   * Runs only when the owning model has at least one reason code and is not itself type 4. It
   * builds a new type-4 model from the object's name and puts it in a new ModelNode under the
   * root. Below that go a list node and one leaf per reason code. For example, reason codes "A"
   * and "B" with a static object "RC" give a list node labelled "RC" with leaves "A" and "B".
   */
  private void addReasonCodeNode( NdPmmlInternalModel _model, BaseNode _decTreeModelNode, NdPmmlInternalObject _reasonCodeObj ) {
    NdPmmlInternalModel model = _model;
    if ( ( model.getReasonCodes().size() > 0 ) && ( model.getModelType() != 4 ) ) {
      NdPmmlInternalModel reasonCodeModel = new NdPmmlInternalModel( getSource().getEditContext().getPmmlSource(), null, _reasonCodeObj.getObjectName(),
                                                                                                      4 );
      ModelNode reasonCodeModelNode = new ModelNode( getSource(), reasonCodeModel, 4 );
      _decTreeModelNode.add( reasonCodeModelNode );
      
      EntityNode reasonCodeListNode;
      // The list node's model is the new type-4 model, and its sourceModel is the original. Its
      // user object is the static object, so renames set the object name and generation flags go
      // to the source model's external model.
      reasonCodeListNode = new ReasonCodeNode( getSource(), model, reasonCodeModel, _reasonCodeObj, REASON_CODE_LIST);
      reasonCodeModelNode.add( reasonCodeListNode );

      Vector reasonCodeList = model.getReasonCodes();

      if ( reasonCodeList != null ) {
        for ( int i = 0; i < reasonCodeList.size(); i++ ) {
          String reasonCode = (String) ( reasonCodeList.elementAt( i ) );
          // The leaves are REASON_CODE nodes, so they have no check box and isPathEditable rejects
          // them.
          reasonCodeListNode.add( new ReasonCodeNode( getSource(), model, reasonCodeModel, reasonCode, REASON_CODE ) );
        }
      }
    }
  }

  /**
   * A plain tree node that carries the shared source. The root holds a String label, and
   * ModelNodes hold a null user object.
   */
  class BaseNode extends DefaultMutableTreeNode
  {
    protected NdMB4PAPMMLBaseSource source;

    public BaseNode( NdMB4PAPMMLBaseSource _source ) {
      this( _source, null );
    }

    public BaseNode( NdMB4PAPMMLBaseSource _source, Object _userObject ) {
      super( _userObject );
      source = _source;
    }

    protected NdMB4PAPMMLBaseSource getSource() {
      return source;
    }
  }

  /**
   * Pairs a user object (a model, class, function, object, dynamic object or reason-code string)
   * with the model that owns it and a node-kind code. The selected flag mirrors the check box.
   */
  class EntityNode extends BaseNode
  {
    private int nodeType;
    private NdPmmlInternalModel model;
    private boolean selected;
    private boolean checkable;

    public EntityNode( NdMB4PAPMMLBaseSource _source, NdPmmlInternalModel _model, Object _userObject, int _nodeType ) {
      super( _source, _userObject );
      model = _model;
      nodeType = _nodeType;
      // Every kind except REASON_CODE and PROPERTY is checkable and starts checked. Any other code
      // trips advAssert.
      switch ( nodeType ) {
        case SCORE_MODEL :
        case DECISION_TREE :
        case REASON_CODE_LIST :
        case INPUT_CLASS :
        case OUTPUT_CLASS :
        case CLASS :
        case FUNCTION :
        case OBJECT :
        case VARIABLE :
          checkable = true;
          // The initial checked state is not pushed to the model; only setSelected calls
          // setGenerationAllowedFor.
          selected = true;
          break;

        case REASON_CODE :
        case PROPERTY :
          checkable = false;
          selected = false;
          break;
        default:
          NdBaseObject.advAssert( false );
      }
    }

    public NdPmmlInternalModel getModel() {
      return model;
    }

    public int getNodeType() {
      return nodeType;
    }

    /**
     * Picks the label first by the user object's class and then, for model-backed nodes, by node
     * kind. For example, a function named calc of type double shows "calc : double". A
     * model-backed node of any other kind falls through to "".
     */
    public String getDisplayName() {
      Object o = getUserObject();
      if ( o instanceof String ) {
        return (String) o;
      }
      else if ( o instanceof NdPmmlInternalModel ) {
        if ( ( getNodeType() == SCORE_MODEL ) || ( getNodeType() == REASON_CODE_LIST ) )
          return getModel().getModelAlias();
        else if ( getNodeType() == DECISION_TREE )
          return ( (NdPmmlExternalTreeModel) ( getModel().getExternalModel() ) ).getDecTreeModelName();
        else if ( getNodeType() == INPUT_CLASS )
          return getModel().getInputClassName();
        else if ( getNodeType() == OUTPUT_CLASS )
          return getModel().getOutputClassName();
      }
      else if ( o instanceof NdPmmlInternalClass ) {
        return ( (NdPmmlInternalClass) o ).getClassName();
      }
      else if ( o instanceof NdPmmlInternalFunction ) {
        NdPmmlInternalFunction fn = (NdPmmlInternalFunction) o;
        return fn.getFunctionName() + " : " + fn.getFunctionType();  // NON-NLS
      }
      else if ( o instanceof NdPmmlInternalObject ) {
        NdPmmlInternalObject object = (NdPmmlInternalObject) o;
        // A reason-code-list node backed by a static object shows only the object name, without
        // the " : type" suffix.
        if ( getNodeType() == REASON_CODE_LIST )
          return object.getObjectName();
        else
          return object.getObjectName() + " : " + object.getObjectType();  // NON-NLS
      }
      else if ( o instanceof NdDynObjObject ) {
        NdDynObjObject object = (NdDynObjObject) o;
        // Dynamic-object labels use the alias and type stored in the edit context, not fields of
        // the object, so a renamed property shows its new alias.
        return ( (NdMB4PAPMMLFunctionalWizardEditContext) getSource().getEditContext() ).getVariableAlias( object )
                + " : " + ( (NdMB4PAPMMLFunctionalWizardEditContext) getSource().getEditContext() ).getVariableType( object );  // NON-NLS
      }
      return "";
    }

    /**
     * Same choices as getDisplayName but without the " : type" suffix, so the edit field holds
     * only the part a rename replaces. For example, "calc : double" edits as "calc".
     */
    public String getEditableName() {
      Object o = getUserObject();
      if ( o instanceof String ) {
        return (String) o;
      }
      else if ( o instanceof NdPmmlInternalModel ) {
        if ( ( getNodeType() == SCORE_MODEL ) || ( getNodeType() == REASON_CODE_LIST ) )
          return getModel().getModelAlias();
        else if ( getNodeType() == DECISION_TREE )
          return ( (NdPmmlExternalTreeModel) ( getModel().getExternalModel() ) ).getDecTreeModelName();
        else if ( getNodeType() == INPUT_CLASS )
          return getModel().getInputClassName();
        else if ( getNodeType() == OUTPUT_CLASS )
          return getModel().getOutputClassName();
      }
      else if ( o instanceof NdPmmlInternalClass ) {
        return ( (NdPmmlInternalClass) o ).getClassName();
      }
      else if ( o instanceof NdPmmlInternalFunction ) {
        return ( (NdPmmlInternalFunction) o ).getFunctionName(); 
      }
      else if ( o instanceof NdPmmlInternalObject ) {
        NdPmmlInternalObject object = (NdPmmlInternalObject) o;
        return object.getObjectName();
      }
      else if ( o instanceof NdDynObjObject ) {
        NdDynObjObject object = (NdDynObjObject) o;
        return ( (NdMB4PAPMMLFunctionalWizardEditContext) getSource().getEditContext() ).getVariableAlias( object );
      }
      return "";
    }

    /**
     * Builds a new ImageIcon from the named image on each call, and the renderer calls this for
     * every painted row. All eleven node kinds have a branch, so null comes back only for a code
     * the constructor would have asserted on.
     */
    protected ImageIcon getIcon() {
      if ( nodeType == SCORE_MODEL ) {
        Image image = NdDevImage.getImage( "com/quarilix/devtools/rules/ScoreModel" );  // NON-NLS
        return new ImageIcon( image );
      }
      else if ( nodeType == DECISION_TREE ) {
        Image image = NdDevImage.getImage( "com/quarilix/devtools/rules/DecisionTree" );  // NON-NLS
        return new ImageIcon( image );
      }
      else if ( ( nodeType == INPUT_CLASS ) || ( nodeType == OUTPUT_CLASS ) || ( nodeType == CLASS ) ) {
        Image image = NdDevImage.getImage( "com/quarilix/devtools/rules/Class" );  // NON-NLS
        return new ImageIcon( image );
      }
      else if ( nodeType == FUNCTION ) {
        Image image = NdDevImage.getImage( "com/quarilix/devtools/rules/Function" );  // NON-NLS
        return new ImageIcon( image );
      }
      else if ( nodeType == REASON_CODE ) {
        Image image = NdDevImage.getImage( "com/quarilix/devtools/rules/ReasonCode" );  // NON-NLS
        return new ImageIcon( image );
      }
      else if ( nodeType == VARIABLE ) {
        Image image = NdDevImage.getImage( "com/quarilix/devtools/rules/Variable" );  // NON-NLS
        return new ImageIcon( image );
      }
      else if ( nodeType == OBJECT ) {
        Image image = NdDevImage.getImage( "com/quarilix/devtools/rules/Object" );  // NON-NLS
        return new ImageIcon( image );
      }
      else if ( nodeType == REASON_CODE_LIST ) {
        Image image = NdDevImage.getImage( "com/quarilix/devtools/rules/ReasonCodeList" );  // NON-NLS
        return new ImageIcon( image );
      }
      else if ( nodeType == PROPERTY ) {
        Image image = NdDevImage.getImage( "com/quarilix/devtools/rules/Property" );  // NON-NLS
        return new ImageIcon( image );
      }
      return null;
    }

    protected boolean isSelected() {
      return selected;
    }

    protected boolean isCheckable() {
      return checkable;
    }

    /**
     * Only checkable nodes may be toggled. The new state is written straight into the model
     * through the outer tree's setGenerationAllowedFor.
     */
    protected void setSelected( boolean _selected ) {
      NdBaseObject.advAssert( checkable );
      selected = _selected;
      setGenerationAllowedFor( this, selected );
    }

    /**
     * When an edit is committed, the edited String arrives here. It is routed to renameNode
     * instead of replacing the user object, so the node keeps its model object and the label is
     * read back from the model. If the name is rejected, the old label stays.
     */
    public void setUserObject( Object userObject ) {
      if ( userObject instanceof String ) {
        EntityNode node = this;
        NdMB4PAPMMLEntityTree.this.renameNode( node, (String) userObject );
      }
      else {
        super.setUserObject( userObject );
      }
    }
  }

  /**
   * A reason-code node whose model is the type-4 model built by addReasonCodeNode. sourceModel is
   * the model whose external model holds the reason-code object, and setGenerationAllowedFor
   * writes to it.
   */
  class ReasonCodeNode extends EntityNode
  {
    private NdPmmlInternalModel sourceModel;

    public ReasonCodeNode( NdMB4PAPMMLBaseSource _source, NdPmmlInternalModel _sourceModel, NdPmmlInternalModel _model, Object _userObject, int _nodeType ) {
      super( _source, _model, _userObject, _nodeType );
      sourceModel = _sourceModel;
    }

    public NdPmmlInternalModel getSourceModel() {
      return sourceModel;
    }
  }

  /**
   * The top-level node for one model. It is not an EntityNode, so it has no check box and cannot
   * be edited. modelType picks its icon through the wizard handler.
   */
  class ModelNode extends BaseNode
  {
    private int modelType;
    private NdPmmlInternalModel model;

    public ModelNode( NdMB4PAPMMLBaseSource _source, NdPmmlInternalModel _model, int _modelType ) {
      super( _source );
      model = _model;
      modelType = _modelType;
    }

    public NdPmmlInternalModel getModel() {
      return model;
    }

    protected int getModelType2() {
      return modelType;
    }
  }

  /**
   * One panel is reused for every row. Each call therefore resets text, font, icon, check state,
   * check-box visibility and colours, or values from the previous row would carry over.
   */
  class EntityCellRenderer extends JPanel implements TreeCellRenderer
  {
    private JCheckBox checkBox;
    private JLabel label;
    private NdMB4PAPMMLBaseSource source;

    public EntityCellRenderer( NdMB4PAPMMLBaseSource _source ) {
      source = _source;
      setLayout( new BorderLayout() );
      checkBox = new JCheckBox();
      add( checkBox, BorderLayout.WEST );
      label = new JLabel();
      add( label, BorderLayout.CENTER );

      setBackground( RuleResourceBase.textBackground );
      checkBox.setBackground( RuleResourceBase.textBackground );
      label.setForeground( RuleResourceBase.textForeground );
    }

    public JLabel getLabel() {
      return label;
    }

    protected NdMB4PAPMMLBaseSource getSource() {
      return source;
    }

    /**
     * Converts the event point to cell-relative coordinates by subtracting the row origin, then
     * tests it against the check box's bounds from the panel's latest layout. For example, a click
     * at (45,30) in a row whose bounds start at (20,18) is tested as (25,12).
     */
    public boolean isOnCheckBox( MouseEvent e, Rectangle r ) {
      Point p = e.getPoint();
      Point pp = new Point( p.x - r.x, p.y - r.y );
      if ( checkBox.getBounds().contains( pp ) ) {
        return true;
      }
      return false;
    }

    public Component getTreeCellRendererComponent(
                    JTree tree, Object value, boolean sel,
                    boolean expanded, boolean leaf, int row,
                    boolean hasFocus ) {
      String stringValue = "";
      Icon icon = null;
      boolean checkable = false;
      boolean checked = false;
      // ModelNode is tested before EntityNode, and EntityNode before BaseNode. EntityNode extends
      // BaseNode, so a BaseNode test placed first would catch entity nodes.
      if ( value instanceof ModelNode ) {
        stringValue = ( (ModelNode) value ).getModel().getModelName();
        icon = NdMB4PAPMMLWizardHandler.getModelTypeIcon( ( (ModelNode) value ).getModelType2() );
      }
      else if ( value instanceof EntityNode ) {
        EntityNode node = (EntityNode) value;
        stringValue = node.getDisplayName();
        icon = node.getIcon();
        checkable = node.isCheckable();
        checked = node.isSelected();
      }
      else if ( value instanceof BaseNode ) {
        // Only the root reaches this branch; its user object is the label string.
        stringValue = ( (BaseNode) value ).getUserObject().toString();
        icon = null;
      }
      label.setText( stringValue );
      label.setFont( tree.getFont() );
      label.setIcon( icon );
      checkBox.setSelected( checked );
      // Hides the box for non-checkable rows: REASON_CODE and PROPERTY nodes, model nodes and the
      // root.
      checkBox.setVisible( checkable );
      if ( sel ) {
        setBackground( RuleResourceBase.selectionBackground );
        label.setForeground( RuleResourceBase.selectionForeground );
        checkBox.setForeground( RuleResourceBase.selectionForeground );
      }
      else {
        setBackground( RuleResourceBase.textBackground );
        label.setForeground( RuleResourceBase.textForeground );
        checkBox.setForeground( RuleResourceBase.textForeground );
      }

      return this;
    }
  }


  /**
   * Toggles a node's generation flag when a left click lands inside the check box of a checkable
   * EntityNode. Clicks elsewhere on the row are left to the tree.
   */
  private class CheckBoxClickListener extends MouseAdapter
  {
    private JTree tree;

    CheckBoxClickListener( JTree _tree ) {
      tree = _tree;
    }

    private JTree getTree() {
      return tree;
    }

    public void mouseClicked( MouseEvent e ) {
      // Ignores clicks that do not involve the first mouse button.
      if ( ( e.getModifiers() & InputEvent.BUTTON1_MASK ) == 0 ) {
        return;
      }
      int x = e.getX();
      int y = e.getY();
      // getRowForLocation returns -1 off any row, and getPathForRow(-1) returns null, which the
      // next test catches.
      int row = getTree().getRowForLocation( x, y );
      TreePath path = getTree().getPathForRow( row );
      if ( path != null ) {
        Object o = path.getLastPathComponent();
        if ( ( o != null ) && ( o instanceof EntityNode ) ) {
          if ( ( (EntityNode) o ).isCheckable() ) {
            Rectangle r = getTree().getRowBounds( row );
            // The cast holds because the constructor installs an EntityCellRenderer.
            if ( ( (EntityCellRenderer) getTree().getCellRenderer() ).isOnCheckBox( e, r ) ) {
              boolean sel = ( (EntityNode) o ).isSelected();
              sel = !sel;
              ( (EntityNode) o ).setSelected( sel );
              // Repaints so the renderer draws the new check state. The event is consumed so other
              // listeners don't act on the click. Click events are not filtered by click count, so
              // each click of a double click toggles again.
              getTree().revalidate();
              getTree().repaint();
              e.consume();
            }
          }
        }
      }
    }
  }


  /**
   * A text-field editor that starts from the node's editable name, commits on focus loss, and
   * positions itself after the icon drawn by the shared renderer.
   */
  class EntityCellEditor extends DefaultTreeCellEditor
  {
    private EntityCellRenderer renderer;

    /**
     * Stops editing when the field loses focus, which commits the text instead of discarding it.
     */
    private FocusAdapter focusListener = new FocusAdapter() {
      public void focusLost( FocusEvent ev ) {
        EntityCellEditor.this.stopCellEditing();
      }
    };

    EntityCellEditor( NdMB4PAPMMLEntityTree tree, EntityCellRenderer renderer ) {
      // A null renderer is passed to the base class; the offset is computed in determineOffset
      // from the renderer field instead.
      super( tree, null );
      this.renderer = renderer;
    }

    /**
     * Sets the editing icon and the editor offset from the icon and the
     * icon text gap of the label used by the renderer.
     *
     * @param tree         JTree instance
     * @param value        value being edited
     * @param selected     is the node selected or not
     * @param expanded     is the node expanded or not
     * @param leaf         has the node any children or not
     * @param row          row of the node
     */
    protected void determineOffset( JTree tree, Object value,
                                    boolean selected,
                                    boolean expanded, boolean leaf, int row ) {
      if ( renderer != null ) {
        // Renders the node with the shared renderer so the editor uses the same icon. For example,
        // a 16-pixel-wide icon with a gap of 4 gives an offset of 20.
        Component component = renderer.getTreeCellRendererComponent( tree, value, selected,
                                                                     expanded, leaf, row,
                                                                     tree.hasFocus() && ( tree.getLeadSelectionRow() == row ) );
        EntityCellRenderer modelRenderer = (EntityCellRenderer) component;
        JLabel label = modelRenderer.getLabel();
        editingIcon = label.getIcon();
        if ( editingIcon != null ) {
          offset = label.getIconTextGap() + editingIcon.getIconWidth();
        }
        else {
          offset = label.getIconTextGap();
        }
      }
      else {
        editingIcon = null;
        offset = 0;
      }
    }

    /**
     * Configures the editing component.
     */
    public Component getTreeCellEditorComponent( JTree tree, Object value,
                                                 boolean isSelected,
                                                 boolean expanded, boolean leaf, int row ) {
      Component component = super.getTreeCellEditorComponent( tree, value, isSelected, expanded, leaf, row );
      // The base class creates editingComponent; this cast expects it to be a JTextField.
      JTextField text = (JTextField) editingComponent;

      if ( value instanceof EntityNode ) {
        EntityNode node = (EntityNode) value;
        // The listener is removed before it is added, so repeated edits with the same field never
        // stack duplicate focus listeners.
        text.removeFocusListener( focusListener );
        text.addFocusListener( focusListener );
        text.setText( node.getEditableName() );
        text.setFont( tree.getFont() );
        return component;
      }
      else {
        // Only EntityNodes get an editor; isPathEditable already keeps other nodes from being
        // edited.
        return null;
      }
    }

    protected boolean shouldStartEditingTimer( EventObject event ) {
      // Don't allow editing to be shown on the timer.
      return false;
    }
  }


  /**
   * Returns false at the first clash. Model-level kinds compare the alias of every selected model
   * of the same model type. Classes, functions, variables and objects compare only within the
   * node's own model. Properties compare with their siblings under the same parent. The node's own
   * current name also counts as a clash, so keeping the same name is rejected. For example,
   * renaming input class In to Out when the output class is Out returns false.
   */
  private boolean isNameAvailable( EntityNode node, String newName ) {
    NdMB4PAPMMLFunctionalWizardEditContext editContext = (NdMB4PAPMMLFunctionalWizardEditContext) source.getEditContext();
    NdPmmlInternalModel [] pmmlModels = editContext.getSelectedEntities ();
    for ( int modelCount = 0; modelCount < pmmlModels.length; modelCount++ ) {
      NdPmmlInternalModel model = pmmlModels[modelCount];
      // Decision trees are checked by model alias because renameNode updates the alias as well as
      // the tree model name.
      if ( ( node.getNodeType() == SCORE_MODEL ) || ( node.getNodeType() == DECISION_TREE ) || ( node.getNodeType() == REASON_CODE_LIST ) ) {
        if ( ( model.getModelAlias().equals( newName ) ) && model.getModelType() == node.getModel().getModelType() )
          return false;
      }
      else if ( ( node.getNodeType() == INPUT_CLASS ) || ( node.getNodeType() == OUTPUT_CLASS ) || ( node.getNodeType() == CLASS ) ) {
        if ( node.getModel() == model ) {
          // Input, output and external class names share one namespace within a model, so a class
          // name clashes with any of them.
          if ( ( model.getInputClassName().equals( newName ) ) || ( model.getOutputClassName().equals( newName ) ) )
            return false;
          NdPmmlInternalClass[] classList = ( model.getExternalModel() != null ) ? model.getExternalModel().getClassList() : null;
          if ( classList != null ) {
            for ( int classListCount = 0; classListCount < classList.length; classListCount++ ) {
              NdPmmlInternalClass clazz = classList[classListCount];
              if ( clazz.getClassName().equals( newName ) )
                return false;
            }
          }
        }
      }
      else if ( node.getNodeType() == FUNCTION ) {
        NdPmmlInternalFunction[] fnList = node.getModel().getExternalModel().getFunctionList();
        if ( fnList != null ) {
          if ( node.getModel() == model ) {
            for ( int fnListCount = 0; fnListCount < fnList.length; fnListCount++ ) {
              NdPmmlInternalFunction fn = fnList[fnListCount];
              if ( fn.getFunctionName().equals( newName ) )
                return false;
            }
          }
        }
      }
      else if ( node.getNodeType() == VARIABLE ) {
        // The list is fetched only for the node's own model; for other models it stays null and
        // the branch does nothing.
        NdPmmlInternalObject[] variableList = ( node.getModel() == model ) ? model.getExternalModel().getVariableList() : null;
        if ( variableList != null ) {
          if ( node.getModel() == model ) {
            for ( int variableListCount = 0; variableListCount < variableList.length; variableListCount++ ) {
              NdPmmlInternalObject object = variableList[variableListCount];
              if ( object.getObjectName().equals( newName ) )
                return false;
            }
          }
        }
      }
      else if ( node.getNodeType() == OBJECT ) {
        NdPmmlInternalObject[] staticObjectList = ( node.getModel() == model ) ? model.getExternalModel().getStaticObjectList() : null;
        if ( staticObjectList != null ) {
          if ( node.getModel() == model ) {
            for ( int staticObjectListCount = 0; staticObjectListCount < staticObjectList.length; staticObjectListCount++ ) {
              NdPmmlInternalObject object = staticObjectList[staticObjectListCount];
              if ( object.getObjectName().equals( newName ) )
                return false;
            }
          }
        }
      }
      else if ( node.getNodeType() == PROPERTY ) {
        // PROPERTY nodes are created only under FUNCTION, INPUT_CLASS, OUTPUT_CLASS and CLASS
        // entity nodes, so the parent cast and the four branches cover every case.
        if ( node.getParent() != null ) {
        EntityNode parent = (EntityNode)node.getParent();
          if ( parent.getNodeType() == INPUT_CLASS ) {
            NdDynObjObject [] inputVariables = node.getModel().getInputVariables();
            for ( int inputVariableListCount = 0; inputVariableListCount < inputVariables.length; inputVariableListCount++ ) {
              NdDynObjObject object = inputVariables[inputVariableListCount];
              // Aliases are compared, not the objects' own names, because renameNode changes only
              // the alias.
              if ( ( (NdMB4PAPMMLFunctionalWizardEditContext)getSource().getEditContext() ).getVariableAlias( object ).equals( newName ) )
                return false;
            }
          } else if ( parent.getNodeType() == OUTPUT_CLASS ) {
            NdDynObjObject [] outputVariables = node.getModel().getOutputVariables();
            for ( int outputVariableListCount = 0; outputVariableListCount < outputVariables.length; outputVariableListCount++ ) {
              NdDynObjObject object = outputVariables[outputVariableListCount];
              if ( ( (NdMB4PAPMMLFunctionalWizardEditContext)getSource().getEditContext() ).getVariableAlias( object ).equals( newName ) )
                return false;
            }
          } else if ( parent.getNodeType() == FUNCTION ) {
            NdPmmlInternalObject[] properties = ((NdPmmlInternalFunction)parent.getUserObject()).getProperties();
            if ( properties != null ) {
              for ( int propertyCount = 0; propertyCount < properties.length; propertyCount++ ) {
                NdPmmlInternalObject property = properties[propertyCount];
                if ( property.getObjectName().equals( newName ) )
                  return false;
              }
            }
          }
          else if ( parent.getNodeType() == CLASS ) {
            NdPmmlInternalObject[] properties = ((NdPmmlInternalClass)parent.getUserObject()).getProperties();
            if ( properties != null ) {
              for ( int propertyCount = 0; propertyCount < properties.length; propertyCount++ ) {
                NdPmmlInternalObject property = properties[propertyCount];
                if ( property.getObjectName().equals( newName ) )
                  return false;
              }
            }
          }
        }
      }
    }
    return true;
  }

  /**
   * On a clash, shows a warning and changes nothing, so the old label stays. Otherwise it writes
   * the new name into the model object chosen by node kind. The label is then read back from that
   * object.
   */
  private void renameNode( EntityNode node, String newName ) {
    //check name availability before changing name
    if ( !( isNameAvailable( node, newName ) ) )	{
      source.getBuilderContext().getDialogManager().showWarningDialog( source.getBuilderContext().getParentComponent(), NdStrings.getString( "EditNodeNameWarningMessage" ) );
    }
    else {
      Object userObject = node.getUserObject();
      NdPmmlExternalModel externalTreeModel = node.getModel().getExternalModel();
      if ( node.getNodeType() == SCORE_MODEL )
        node.getModel().setModelAlias( newName );
      else if ( node.getNodeType() == REASON_CODE_LIST ) {
        // A ReasonCodeNode's list node holds a static object, so its name changes; a plain list
        // node holds the model, so the alias changes.
        if ( userObject instanceof NdPmmlInternalObject )
          ( (NdPmmlInternalObject) userObject ).setObjectName( newName );
        else
          node.getModel().setModelAlias( newName );
      }
      else if ( node.getNodeType() == DECISION_TREE ) {
        NdPmmlExternalTreeModel decTreeModel = (NdPmmlExternalTreeModel) externalTreeModel;
        // Sets both the alias and the tree model name: isNameAvailable checks the alias, and
        // getDisplayName reads the tree model name.
        node.getModel().setModelAlias( newName );
        decTreeModel.setDecTreeModelName( newName );
      }
      else if ( node.getNodeType() == INPUT_CLASS )
        node.getModel().setInputClassName( newName );
      else if ( node.getNodeType() == OUTPUT_CLASS )
        node.getModel().setOutputClassName( newName );
      else if ( node.getNodeType() == CLASS ) {
        ( (NdPmmlInternalClass) node.getUserObject() ).setClassName( newName );
      }
      else if ( node.getNodeType() == FUNCTION ) {
        ( (NdPmmlInternalFunction) node.getUserObject() ).setFunctionName( newName );
      }
      else if ( ( node.getNodeType() == VARIABLE ) || ( node.getNodeType() == OBJECT ) ) {
        ( (NdPmmlInternalObject) node.getUserObject() ).setObjectName( newName );
      }
      else if ( node.getNodeType() == PROPERTY ) {
        // Input and output variables are renamed through the edit context's alias map; function
        // and class properties are renamed on the object itself.
        Object object = node.getUserObject();
        if ( object instanceof NdDynObjObject ) {
          NdDynObjObject input = (NdDynObjObject) object;
          ( (NdMB4PAPMMLFunctionalWizardEditContext) getSource().getEditContext() ).setVariableAlias( input, newName );
        } else if ( object instanceof NdPmmlInternalObject ) {
          ((NdPmmlInternalObject)object).setObjectName( newName );
        } 
      }
    }
  }


  /**
   * Maps a check-box state to the matching generation flag in the model. REASON_CODE and PROPERTY
   * have no branch because setSelected asserts that they are never toggled.
   */
  private void setGenerationAllowedFor( EntityNode node, boolean allowed ) {
    if ( node.getNodeType() == SCORE_MODEL )
      node.getModel().setGenerationAllowed( allowed );
    else if ( node.getNodeType() == REASON_CODE_LIST ) {
      Object userObject = node.getUserObject();
      if ( userObject instanceof NdPmmlInternalObject ) {
        // For a reason-code list built by addReasonCodeNode, both the object's flag and the
        // reason-code flag are set on the source model's external model. The type-4 model built
        // for the tree is not changed.
        if ( node instanceof ReasonCodeNode ) {
          if ( ( (ReasonCodeNode) node ).getSourceModel() != null ) {
            ( (ReasonCodeNode) node ).getSourceModel().getExternalModel().setGenerationAllowed( userObject, allowed );
            ( (ReasonCodeNode) node ).getSourceModel().getExternalModel().setReasonCodeGenerationAllowed( allowed );
          }
        }
      }
      else
        node.getModel().setGenerationAllowed( allowed );
    }
    else if ( node.getNodeType() == DECISION_TREE ) {
       node.getModel().setGenerationAllowed( allowed );
    }
    else if ( node.getNodeType() == INPUT_CLASS )
      node.getModel().setInputClassGenerationAllowed( allowed );
    else if ( node.getNodeType() == OUTPUT_CLASS )
      node.getModel().setOutputClassGenerationAllowed( allowed );
    else if ( node.getNodeType() == CLASS ) {
      Object userObject = node.getUserObject();
      // Classes, functions, variables and objects all use the external model's per-entity flag,
      // keyed by the node's user object.
      node.getModel().getExternalModel().setGenerationAllowed( userObject, allowed );
    }
    else if ( node.getNodeType() == FUNCTION ) {
      Object userObject = node.getUserObject();
      node.getModel().getExternalModel().setGenerationAllowed( userObject, allowed );
    }
    else if ( ( node.getNodeType() == VARIABLE ) || ( node.getNodeType() == OBJECT ) ) {
      Object userObject = node.getUserObject();
      node.getModel().getExternalModel().setGenerationAllowed( userObject, allowed );
    }
  }

  // Selects the row under a press and consumes presses with more than one click
  protected void processMouseEvent( MouseEvent mouseevent ) {
    // getPathForLocation returns null off any row, and passing null clears the selection.
    if ( ( mouseevent.getID() == MouseEvent.MOUSE_PRESSED ) ) {
      setSelectionPath( getPathForLocation( mouseevent.getX(), mouseevent.getY() ) );
    }

    // A consumed multi-click press never reaches super, so no registered mouse listener sees it.
    // Click and release events still pass through.
    if ( ( ( mouseevent.getID() == MouseEvent.MOUSE_PRESSED ) ) && ( mouseevent.getClickCount() > 1 ) ) {

      mouseevent.consume();
    }
    else {
      super.processMouseEvent( mouseevent );
    }
  }
}
