/*
 * Drawable placeholder for an entity instance list in a flow. It shows an icon chosen from the
 * allowed template descriptors, sits at a point that basicTranslate moves, and takes its size from
 * that icon. It registers itself with the given container on construction. Its container and port
 * index locate its sticker lane and the next endpoint, which offsetNext places next to it using
 * the drawing's grid spacing. Mouse enter and exit events are passed to the container, and execute
 * maps numeric action codes to layout, placement, selection and an appearance refresh.
 */
package com.quarilix.devtools.flow;

import com.quarilix.devtools.rules.NdDevEnvironmentProperties;
import com.quarilix.devtools.rules.NdDevImage;
import com.quarilix.devtools.ui.jkit.GFGOBase;
import com.quarilix.template.metaphor.ruleflow.NdFlowEntityInstanceListInfo;
import com.quarilix.template.metaphor.ruleflow.NdMetaphorFlowElement;
import com.quarilix.template.metaphor.ruleflow.NdTemplateDescriptor;
import com.quarilix.ui.util.NdUtil;
import com.objectshare.gf.base.GF2DWorldViewTransform;
import com.objectshare.gf.base.GFGraphics;
import com.objectshare.gf.base.event.GFDrawingMouseEvent;
import com.objectshare.gf.base.geometry.GF2DDimension;
import com.objectshare.gf.base.geometry.GF2DPoint;
import com.objectshare.gf.base.geometry.GF2DRectangle;
import com.objectshare.gf.connect.GFDisplayBoxLocator;
import com.objectshare.gf.connect.GFLocator;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Panel;
import java.awt.Point;

public class FlowPlaceholderGO extends GFGOBase implements FlowNodeEndpoint {

    private FlowEditor editor;
    private FlowContainer container;

    private NdFlowEntityInstanceListInfo instanceInfo;

    private GF2DPoint location;
    private Image icon;
    /**
     * Icon size in world units, measured once when the icon loads. Both values are zero when there
     * is no icon or its size is unknown.
     */
    private float iconWidth, iconHeight;

    private boolean dirty;

    /**
     * Shared AWT component that serves only as the ImageObserver for loading, measuring and
     * drawing icons.
     */
    private static final Component imageObserver = new Panel();

    public FlowPlaceholderGO(
        FlowEditor editor, FlowContainer container, NdFlowEntityInstanceListInfo instanceInfo) {

        this.editor = editor;
        this.container = container;
        this.instanceInfo = instanceInfo;

        // Starts at the world origin, and basicTranslate moves it from there.
        this.location = new GF2DPoint(0.0F, 0.0F);

        // The icon is loaded before registration, so the display box already has its final size
        // when the container adds this item.
        loadIcon();

        initAppearance();

        // Registration happens here, so constructing the placeholder is enough to put it in the
        // container.
        container.addItem(this);
    }

    private void loadIcon() {
        // A null array leaves icon null, which gives a zero-size placeholder that draws nothing.
        // An empty array keeps the generic placeholder icon. A single descriptor picks an icon by
        // type code and falls back to the generic one for unlisted codes, and several descriptors
        // use the list icon.
        NdTemplateDescriptor[] tds = instanceInfo.getAllowedTemplateDescriptors();
        if (tds != null) {
            icon = NdDevImage.getImage("EntityPlaceholder");
            if (tds.length == 1) {
                // template descriptor type codes
                int type = tds[0].getType();
                if ((1 == type)) {
                    icon = NdDevImage.getImage("AddTaskBlock");
                } else if ((2 == type)) {
                    icon = NdDevImage.getImage("AddSubflowBlock");
                } else if ((3 == type)) {
                    icon = NdDevImage.getImage("AddLoopBlock");
                } else if ((6 == type)) {
                    icon = NdDevImage.getImage("AddEventBlock");
                } else if ((4 == type)) {
                    icon = NdDevImage.getImage("AddSplit");
                }
            } else if (tds.length > 1) {
                icon = NdDevImage.getImage("AddListBlock");
            }
        }
        measureIcon();
    }

    private void measureIcon() {
        if (icon == null) {
            iconWidth = iconHeight = 0;
        } else {
            // The image is fully loaded first because AWT's getWidth and getHeight return -1 until
            // the size is known. A negative result is treated as zero size.
            NdUtil.fullyLoadImage(icon, imageObserver);
            iconWidth = icon.getWidth(imageObserver);
            iconHeight = icon.getHeight(imageObserver);
            if ((iconWidth < 0) || (iconHeight < 0)) {
                iconWidth = iconHeight = 0;
            }
        }
    }

    protected FlowEditor getEditor() {
        return editor;
    }

    public NdFlowEntityInstanceListInfo getInstanceInfo(){
        return instanceInfo;
    }

    public Point getViewLocation() {
        // Left-bottom corner of the display box, in view coordinates.
        return worldToView(displayLeftBottom());
    }

    protected void initAppearance() {
        NdDevEnvironmentProperties props = getEditor().getEnvironmentProperties();

        setForeground(Color.white);
        // The border uses the event frame colour read from the environment properties.
        setBorderColor(NdFlowEditorOptionsUtil.getEventFrameColor(props));
        setBorderWidth(2f);
        setShadowColor(NdFlowEditorOptionsUtil.getShadowColor(props));
        setShadowDepth(NdFlowEditorOptionsUtil.getShadowDepth(props));

        setHighlightColor(NdFlowEditorOptionsUtil.getHighlightColor(props));
    }

    @Override
    protected String getSwapColorKey() {
        return "base.color.border";
    }

    @Override
    protected Color getDefaultSwapColor() {
        return DEF_BORDER_COL;
    }

    @Override
    public NdMetaphorFlowElement getElement() {
        return instanceInfo;
    }

    @Override
    public FlowContainer getAttachedLink() {
        return container;
    }

    @Override
    public void setAttachedLink(FlowContainer link) {
        if (container != null){
            container.removeItem(this);
        }
        container = link;
        link.registerItemWithListeners(this, getPortIndex());
    }

    @Override
    public int getPortIndex() {
        // The position is looked up in the container on each call, so it follows reordering. This
        // needs a non-null container.
        return container.indexOfElement(this);
    }

    @Override
    public MarkerLane getStickerHost() {
        if (container == null) return null;
        int vertex = getPortIndex();
        return container.getEntryAt(vertex);
    }

    @Override
    public FlowNodeEndpoint getNextEndpoint() {
        if (container == null) return null;
        int vertex = getPortIndex();
        // The next endpoint is the content of the entry at index plus one, and it is null when
        // this placeholder is last.
        MarkerLane sticker = container.getEntryAt(vertex+1);
        return (sticker == null) ? null : (FlowNodeEndpoint) sticker.getContent();
    }

    @Override
    public void resetBreakpointGOs(FlowVisitor visitor) {

    }

    @Override
    public void onActivated(GF2DPoint exitPt) {
    }

    @Override
    public boolean isTransitionArrowed() {
        return true;
    }

    @Override
    public GFLocator getReferenceStickerLocator() {
        // Orientations 0 and 1 share the left-top locator, and any value other than 0 to 3 yields
        // null.
        switch (getOrientation()) {
            case 0:
            case 1:
                return GFDisplayBoxLocator.leftTopOf(this);
            case 2:
                return GFDisplayBoxLocator.rightTopOf(this);
            case 3:
                return GFDisplayBoxLocator.leftBottomOf(this);
        }
        return null;
    }

    @Override
    public GFLocator getConcurrentStickerLocator() {
        return null;
    }

    @Override
    public int getStickerDirection() {
        // Orientation 2 maps to direction 0, and every other orientation maps to 2.
        return (getOrientation() == 2)
            ? 0
            : 2;
    }

    @Override
    public int getStickerAttachment() {
        // Any orientation other than 0 to 3 gives -1.
        switch (getOrientation()) {
            case 0:
            case 1:
                return 3;
            case 2:
                return 2;
            case 3:
                return 1;
        }
        return -1;
    }

    @Override
    public void execute(int action) {
        // Action codes not listed here are ignored.
        switch (action) {
            case 0 :
                layout();
                break;

            case 1 :
                offsetNext();
                break;

            case 8 :
                select();
                break;

            case 10 :
                unselect();
                break;

            case 18 :
                initAppearance();
                break;

            case 19 :
                notifyEditorOfSelection();
                break;
        }
    }

    protected void notifyEditorOfSelection() {
        // Nothing happens when the editor has no panel.
        if (editor.getEditorPanel() != null) {
            editor.getEditorPanel().visitNode(this);
        }
    }

    public FlowItemBase getFlowContainer() {
        return container;
    }

    @Override
    public void layout() {
        // Layout here only takes the editor's layout mode as the orientation. The size stays fixed
        // by the icon.
        setOrientation(editor.getLayoutMode());
    }

    @Override
    public void offsetNext() {
        FlowNodeEndpoint next = getNextEndpoint();
        if (next != null) {
            connectToNext(editor.getLayoutMode(), this, next);
        }
    }

    private void connectToNext(int direction, FlowLayoutNode node, FlowLayoutNode next) {
        // The next item is placed relative to this one in the given direction, spaced by the
        // drawing's horizontal and vertical grid separation.
        FlowItemBase.placeAtCardinal(direction, node, next,
                        editor.getFlowDrawing().getHorizontalGridSeparation(),
                        editor.getFlowDrawing().getVerticalGridSeparation(), 0.0F);
    }

    @Override
    public void mouseEntered(GFDrawingMouseEvent evt) {
        // Hover handling is left to the container rather than this item.
        container.mouseEntered(evt);
    }

    @Override
    public void mouseExited(GFDrawingMouseEvent evt) {
        container.mouseExited(evt);
    }

    @Override
    public Object getTipText(Object tip) {
        // With one allowed descriptor the tip names it. An empty or multi-entry array gives the
        // generic choice text, and a null array gives no tip.
        NdTemplateDescriptor[] tds = instanceInfo.getAllowedTemplateDescriptors();
        if (tds != null) {
            if (tds.length == 1){
                return NdStrings.formatOne("AddTemplateInstanceFlowItem", tds[0].getName());
            }
            else {
                return NdStrings.lookup("AddSelectableTemplateInstanceFlowItem");
            }
        }
        return null;
    }

    @Override
    public Object getTipRegionId(Point pt) {
        return graphicObjectContaining(getWorldViewTransform().view2World(pt));
    }

    @Override
    public GF2DRectangle displayUnshadowedBox() {
        // No separate unshadowed box is provided, so callers get null.
        return null;
    }

    @Override
    public GF2DRectangle displayBox() {
        // For example, a 16x16 icon at (40, 20) spans x 40 to 56 and y 20 to 36.
        return new GF2DRectangle(location.x, location.y, iconWidth, iconHeight);
    }

    public boolean basicTranslate(float xOffset, float yOffset) {
        location = location.add(xOffset, yOffset);
        // Reports whether anything moved, so a zero offset on both axes returns false.
        return (xOffset != 0) || (yOffset != 0);
    }

    public void display(GFGraphics g) {
        if (icon != null) {
            g.drawImage(getScaledIcon(g), location.x, location.y, imageObserver);
        }
    }

    private Image getScaledIcon(GFGraphics g) {
        GF2DWorldViewTransform xform = g.getWorldViewTransform();
        // With no transform or an identity transform, the original icon is drawn.
        if ((xform == null) || xform.isUnity()) {
            return icon;
        }

        // The icon size is converted to view pixels. If that equals the world size the original is
        // reused; otherwise a scaled copy is built and fully loaded before drawing, so a 16x16
        // icon that maps to 32x32 view pixels is drawn from a 32x32 copy.
        Dimension viewIconSize = xform.world2View(new GF2DDimension(iconWidth, iconHeight));
        if ((viewIconSize.width == iconWidth) && (viewIconSize.height == iconHeight)) {
            return icon;
        }

        Image image = icon.getScaledInstance(viewIconSize.width, viewIconSize.height, Image.SCALE_DEFAULT);
        NdUtil.fullyLoadImage(image, imageObserver);
        return image;
    }

    @Override
    public void displayShape(GFGraphics g) {

    }

}
