/*
 * Stamps brush images from the brushes atlas into the frame buffer, either once at a tapped point
 * or repeatedly along a dragged segment. The constructor loads the atlas and builds one tinted
 * Image per region, and setColor tints them all. setData stores a base brushSize derived from
 * zoom. setZoom turns that size, the zoom and the editing screen's brush size into the stamp size
 * in pixels, the step between points on a line (alphaStep) and the minimum gap between stamps
 * (distanceBetweenDots). Because setZoom reads brushSize, it takes effect only after setData has
 * run. drawLine and draw both route each point through drawDot, which skips points too close to
 * lastPoint and cycles through the images in turn.
 */
package com.galleto.color_surreal.brushes;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.galleto.color_surreal.ColorSurreal;
import com.galleto.color_surreal.other.MyAssetManager;
import com.galleto.color_surreal.screens.Screens;

public abstract class BrushSuper extends ToolSuper {
    /**
     * Spacing between successive points that drawLine tests along a segment, in unzoomed canvas
     * units; recomputed in setZoom.
     */
    public float alphaStep;
    final Drawable iconDrawable;
    /**
     * Minimum distance from lastPoint that drawDot requires before it stamps again; recomputed in
     * setZoom.
     */
    public float distanceBetweenDots;
    /**
     * Index of the image used for the next stamp; it wraps to 0 after brushImageLength stamps.
     */
    private int drawingBrushImageI = 0;
    /**
     * Scratch vectors, reused on every call so drawing a line allocates nothing.
     */
    private final Vector2 drawLineLineV2 = new Vector2();
    private final Vector2 drawLineNewPointV2 = new Vector2();
    private final Vector2 alphaStepV2 = new Vector2();
    private final Vector2 from = new Vector2();
    private final Vector2 to = new Vector2();
    /**
     * The two ratios scale brushSize into alphaStep and distanceBetweenDots in setZoom.
     */
    private final float alphaStepRatio;
    private final float distanceBetweenDotsRatio;
    private final int brushImageLength;
    private final Image[] brushImage;
    private final float brushWidth;
    private float brushSize;
    private float brushSizeByTwo;
    private int brushSizeByTwoZoomed;
    private int brushSizeZoomed;

    public BrushSuper(String name, int brushImageLength,float alphaStepRatio,float distanceBetweenDotsRatio) {
        this.alphaStepRatio = alphaStepRatio;
        this.distanceBetweenDotsRatio = distanceBetweenDotsRatio;

        MyAssetManager myAssetManager = ColorSurreal.getMyAssetManager();
        myAssetManager.load("brushes/brushes.atlas", TextureAtlas.class);
        // Blocks until the atlas is loaded, so the get call on the next line can return it.
        myAssetManager.finishLoadingAsset("brushes/brushes.atlas");
        TextureAtlas atlas = myAssetManager.get("brushes/brushes.atlas", TextureAtlas.class);

        this.brushImageLength = brushImageLength;
        brushImage = new Image[brushImageLength];

        // The icon reuses the first frame's region, name followed by 1.
        iconDrawable = new TextureRegionDrawable(atlas.findRegion(name+"1"));

        for (int i = 0; i < brushImageLength; i++) {
            // Region names are 1-based: for a name b with length 3 the regions are b1, b2 and b3.
            brushImage[i] = new Image(new TextureRegionDrawable(atlas.findRegion(name+(i+1))));
        }

        brushWidth = brushImage[0].getWidth();
    }

    @Override
    public void setData(float zoom, FrameBuffer frameBuffer, SpriteBatch spriteBatch, boolean[] lineMap) {
        super.setData(zoom,frameBuffer,spriteBatch,lineMap);
        // For example, zoom 2 gives brushSize 0.1 and brushSizeByTwo 0.05.
        brushSize = 0.05f * zoom;
        brushSizeByTwo = brushSize * 0.5f;
    }

    @Override
    public void setColor(Color s) {
        for (int i = 0; i < brushImageLength; i++) {
            brushImage[i].setColor(s);
        }
        setRecentColors(s,null,null);
    }
    @Override
    public void setColorOnGetPickedTools(Color s) {
        setColor(s);
    }

    @Override
    public void setTempPixmap(Pixmap tempPixmap) {
    }

    @Override
    public void onChangeSize() {
        // Recomputes every size-dependent value with the current zoom after the editing brush size
        // changes.
        setZoom(zoom);
    }
    @Override
    public void setZoom(float zoom){
        super.setZoom(zoom);
        Screens screens = ColorSurreal.getScreens();
        // Example: brushSize 0.1, zoom 2 and editing brush size 50 give a 10 px stamp and a 5 px
        // half size. Math.max keeps each at 2 px or more, and the two are rounded separately.
        brushSizeZoomed = Math.max(2,(int)(brushSize * zoom * screens.editingScreen.getBrushSize()));
        brushSizeByTwoZoomed = Math.max(2,(int)(brushSizeByTwo * zoom * screens.editingScreen.getBrushSize()));

        for (int i = 0; i < brushImageLength; i++) {
            brushImage[i].setSize(brushSizeZoomed,brushSizeZoomed);
        }

        // With brushSize 0.1, alphaStepRatio 0.2 and editing size 50, alphaStep is 1.0.
        alphaStep = brushSize * alphaStepRatio * screens.editingScreen.getBrushSize() ;
        distanceBetweenDots = brushSize * distanceBetweenDotsRatio * screens.editingScreen.getBrushSize();
    }

    public boolean dragWorking(){
        return true;
    }
    public boolean tapWorking(float xCo,float yCo){
        return true;
    }

    @Override
    public void drawLine(float fromX, float fromY, float toX, float toY) {
        final float distance;
        // The frame buffer is bound before the batch begins and released after it ends, so the
        // stamps go to the off-screen target.
        frameBuffer.begin();
        spriteBatch.begin();

        from.set(fromX,fromY);
        to.set(toX,toY);
        distance = to.dst(from);
        drawLineLineV2.set(to).sub(from);
        // A step vector pointing from the start to the end, with length alphaStep.
        alphaStepV2.set(drawLineLineV2).setLength(alphaStep);
        drawLineNewPointV2.set(from);

        drawDot(from.x, from.y);

        // With distance 10 and alphaStep 3, points are tested at 3, 6 and 9, then the end point is
        // stamped separately at 10.
        for (float a = alphaStep; a < distance; a += alphaStep) {
            drawLineNewPointV2.add(alphaStepV2);
            drawDot(drawLineNewPointV2.x,drawLineNewPointV2.y);
        }
        drawDot(to.x,to.y);

        spriteBatch.end();
        frameBuffer.end();
        // Restores the batch tint to white once drawing is finished.
        spriteBatch.setColor(Color.WHITE);
    }

    @Override
    public void draw(float xCo, float yCo) {
        frameBuffer.begin();
        spriteBatch.begin();

        drawDot(xCo,yCo);

        spriteBatch.end();
        frameBuffer.end();
        spriteBatch.setColor(Color.WHITE);
    }
    private void drawDot(float xCo, float yCo) {
        if(lastPoint.dst(xCo,yCo)<distanceBetweenDots){
            return;
        }

        lastPoint.set(xCo,yCo);
        // Canvas coordinates are scaled by zoom into frame buffer pixels. Subtracting the half
        // size centers the stamp on the point.
        brushImage[drawingBrushImageI].setPosition(xCo*zoom-brushSizeByTwoZoomed,yCo*zoom-brushSizeByTwoZoomed);
        // opacity is passed as the parent alpha, so it multiplies the image's own tint alpha.
        brushImage[drawingBrushImageI].draw(spriteBatch,opacity);

        drawingBrushImageI++;
        if(drawingBrushImageI>=brushImageLength)drawingBrushImageI = 0;

    }
    public void dispose() {

    }

}
