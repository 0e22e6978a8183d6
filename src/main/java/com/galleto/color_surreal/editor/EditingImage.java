/*
 * Shows a square off-screen frame buffer as a zoomable, pannable painting canvas, draws a line-art
 * overlay on top of it, and keeps a limited undo/redo history of its pixels. A larger actor around
 * the image receives all input. Its listeners subtract the padding, then send single-finger drags
 * and taps to the current tool, pinches and scrolling to zoom, and long presses to colour picking.
 * The tool, the overlay and the backup history are set up in reset, which must run before the
 * image is drawn or touched. setPosition keeps the image covering its square container.
 */
package com.galleto.color_surreal.editor;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.ScreenUtils;
import com.galleto.color_surreal.ColorSurreal;
import com.galleto.color_surreal.brushes.ToolSuper;
import com.galleto.color_surreal.buttons.ColorIndicator;
import com.galleto.color_surreal.palettes.HSVChooser;
import com.galleto.color_surreal.screens.EditingScreen;

import java.nio.ByteBuffer;

public class EditingImage extends Image implements Disposable {

    /**
     * Side length in pixels of the square frame buffer, the scratch pixmap and each backup.
     */
    final static public int pixmapWidth = 1024;
    /**
     * Sets minZoom as a fraction of the fitted zoom. Since the displayed width is pixmapWidth /
     * zoom, the image can grow to about 16.7 times its fitted size.
     */
    final static public float MIN_ZOOM_MULT = 0.06f;

    private final Actor touchableActor;
    private final ColorIndicator colorIndicater;
    private final HSVChooser hsvChooser;
    private final Group editingImageContainer;
    /**
     * Reciprocal of ColorSurreal.getdpc(). It scales the change in pinch distance before that
     * change becomes a zoom amount.
     */
    private final float pixelDensity;
    /**
     * Canvas-sized scratch RGBA pixmap handed to each tool through setTool. It is disposed
     * together with this image.
     */
    private final Pixmap tempPixmap;

    private final float maxZoom;
    private final float minZoom;
    private FrameBuffer frameBuffer;
    private SpriteBatch spriteBatch;
    private float zoom = 1f;
    /**
     * Position and displayed side length of the square image. They are kept here so
     * positionChanged and sizeChanged can place the overlay and the touch area.
     */
    private float xVal, yVal, widthVal;
    private Image lineImage;
    private Texture lineTexture;
    /**
     * Finger distance at the previous pinch event. A value of 0 means no pinch is in progress, and
     * touchUp resets it.
     */
    private float initialDistanceForZoom = 0;
    /**
     * Set once a second finger or a pinch appears, and while it is set, drags do not paint. It is
     * cleared only when every finger is lifted.
     */
    private boolean multiTouched = false;
    private ToolSuper tool;
    /**
     * True while a drag paints with a tool whose dragWorking() holds. If a second finger arrives,
     * that stroke is undone, and long presses are ignored meanwhile.
     */
    private boolean painting = false;

    public EditingImage(Actor touchableActor, Group editingImageContainer, ColorIndicator colorIndicater, HSVChooser hsvChooser) {
        this.touchableActor = touchableActor;
        this.colorIndicater = colorIndicater;
        this.hsvChooser = hsvChooser;
        this.editingImageContainer = editingImageContainer;

        pixelDensity = 1f / ColorSurreal.getdpc();

        tempPixmap = new Pixmap(pixmapWidth, pixmapWidth, Pixmap.Format.RGBA8888);

        // RGB565 has no alpha channel. reset clears the buffer to opaque white before anything is
        // painted.
        frameBuffer = new FrameBuffer(Pixmap.Format.RGB565, pixmapWidth, pixmapWidth, false);
        TextureRegion tmp = new TextureRegion(frameBuffer.getColorBufferTexture());
        // Frame-buffer textures are stored bottom-up, so the region is flipped vertically for
        // display.
        tmp.flip(false, true);
        setDrawable(new TextureRegionDrawable(tmp));

        spriteBatch = new SpriteBatch();
        spriteBatch.enableBlending();
        Matrix4 projectionMatrix = new Matrix4();
        // One batch unit equals one frame-buffer pixel, so the tools and reset can draw in pixel
        // coordinates.
        projectionMatrix.setToOrtho2D(0, 0, frameBuffer.getWidth(), frameBuffer.getHeight());
        spriteBatch.setProjectionMatrix(projectionMatrix);

        touchableActor.addListener(new InputListener() {

            private int touchCount = 0;
            // Previous drag point in image-local units. Each drag draws from here to the new
            // point.
            private Vector2 firstTouch = new Vector2();
            private boolean isFirstTouch = true;

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // The touch area extends by padding beyond every side of the image, so this shift
                // converts coordinates to image-local units.
                x -= padding;
                y -= padding;
                touchCount++;
                // A second finger turns the gesture into a pinch, and the partial stroke from the
                // first finger is rolled back.
                if (touchCount > 1) {
                    multiTouched = true;
                    if (painting) {
                        undo(); // if drawing was in progress, we need to undo it
                    }
                }
                if (touchCount == 1) {
                    firstTouch.set(x, y);
                    isFirstTouch = true;
                }
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                x -= padding;
                y -= padding;
                touchCount--;
                if (touchCount == 0) {
                    multiTouched = false;
                    // Parks the tool's last point far outside the canvas once every finger is up.
                    tool.setLastPoint(-10000, -10000); // reset
                }
                // Only a stroke that actually painted adds its colour to the recent colours.
                if (painting) {
                    tool.saveToRecentColors();
                }
                painting = false;
                initialDistanceForZoom = 0; // reset
            }

            @Override
            public void touchDragged(InputEvent event, float x, float y, int pointer) {
                x -= padding;
                y -= padding;

                if (!multiTouched) {

                    // The undo snapshot is taken on the first drag event of a touch rather than on
                    // touch down.
                    if (isFirstTouch) {
                        isFirstTouch = false;
                        if (tool.dragWorking()) backup();
                    }

                    if (tool.dragWorking()) painting = true;

                    // Runs for every tool, even when dragWorking() is false.
                    tool.drawLine(firstTouch.x, firstTouch.y, x, y);
                    firstTouch.set(x, y);
                }
            }

            @Override
            public boolean scrolled(InputEvent event, float x, float y, float amountX, float amountY) {
                x -= padding;
                y -= padding;
                // Each scroll step changes zoom by 0.4 times amountY. A positive amount raises
                // zoom, which shrinks the image around the pointer.
                doZoom(x, y, amountY * 0.4f);
                return true;
            }
        });

        widthVal = this.editingImageContainer.getWidth();

        // Zoom is frame-buffer pixels per local unit. For example, a 512-wide container gives 1024
        // / 512 = 2, which becomes maxZoom (the whole canvas fits), and minZoom then becomes 0.12.
        zoom = pixmapWidth / widthVal;
        maxZoom = zoom;
        minZoom = maxZoom * MIN_ZOOM_MULT;

        touchableActor.addListener(new ActorGestureListener() {

            private final Vector2 lastPointer1 = new Vector2();
            private final Vector2 lastPointer2 = new Vector2();
            private final Vector2 iniPosition = new Vector2();
            private final Vector2 newPosition = new Vector2();

            @Override
            public void tap(InputEvent event, float x, float y, int count, int button) {
                x -= padding;
                y -= padding;
                // Only taps that tapWorking accepts get a backup and a recent-colour entry, but
                // draw is called for every tap.
                if (tool.tapWorking(x, y)) {
                    backup();
                    tool.saveToRecentColors();
                }
                tool.draw(x, y);
            }

            @Override
            public void zoom(InputEvent event, float initialDistance, float distance) {
                // Only marks multi-touch so that drags stop painting. The zooming itself happens
                // in pinch.
                multiTouched = true;
            }

            @Override
            public void pinch(InputEvent event, Vector2 initialPointer1, Vector2 initialPointer2, Vector2 pointer1, Vector2 pointer2) {
                initialPointer1.sub(padding, padding);
                initialPointer2.sub(padding, padding);
                pointer1.sub(padding, padding);
                pointer2.sub(padding, padding);

                // a logic that reduces the sensitivity of zoom
                multiTouched = true;
                // On the first event of a pinch, the starting finger positions seed the
                // previous-event values.
                if (initialDistanceForZoom == 0) {
                    initialDistanceForZoom = initialPointer1.dst(initialPointer2);
                    lastPointer1.set(initialPointer1);
                    lastPointer2.set(initialPointer2);
                }

                float distance = pointer1.dst(pointer2);

                // Spreading the fingers gives a negative amount, which lowers zoom and enlarges
                // the image. For example, a distance going from 200 to 210 with pixelDensity 0.01
                // gives -0.04.
                float zoomAmount = (initialDistanceForZoom - distance) * .4f * pixelDensity;
                iniPosition.set(getX(), getY());

                // Zooms about the previous midpoint and pans by how far the midpoint moved, both
                // in the same step.
                doZoom((lastPointer1.x + lastPointer2.x) * .5f, (lastPointer1.y + lastPointer2.y) * .5f, (pointer1.x + pointer2.x) * .5f, (pointer1.y + pointer2.y) * .5f, zoomAmount);

                newPosition.set(getX(), getY());

                initialDistanceForZoom = distance;
                // The touch area moves with the image, so the pointers are shifted by the image's
                // own move. This expresses them in the touch area's new local frame for the next
                // event.
                lastPointer1.set(pointer1).add(iniPosition).sub(newPosition);
                lastPointer2.set(pointer2).add(iniPosition).sub(newPosition);
            }

            @Override
            public boolean longPress(Actor actor, float x, float y) {
                if (painting) return true;
                x -= padding;
                y -= padding;
                onLongPress(x, y);
                return true;
            }
        });

        allBackups = new Array<>();
        availableBackups = new Array<>();

        // The pool holds a fixed number of Backup objects, which are reused and never reallocated.
        for (int i = 0; i < Backup.BACKUP_COUNT; i++) {
            Backup backup = new Backup(pixmapWidth);
            allBackups.add(backup);
            availableBackups.add(backup);
        }
    }

    Texture getLineTexture() {
        return lineTexture;
    }

    Texture getTexture() {
        return frameBuffer.getColorBufferTexture();
    }

    /**
     * Reads one canvas pixel under an image-local point, scaling by zoom into frame-buffer pixels.
     * For example, point (100, 50) at zoom 2 reads pixel (200, 100). The colour goes to the
     * indicator, the HSV chooser and the screen's pick marker at the point's stage position.
     */
    public void onLongPress(float modX, float modY) {

        frameBuffer.begin();
        Pixmap pixmap = ScreenUtils.getFrameBufferPixmap((int) (modX * zoom), (int) (modY * zoom), 1, 1);
        frameBuffer.end();

        int pix = pixmap.getPixel(0, 0);

        Color col = new Color(pix);
        colorIndicater.changeColor(col.r, col.g, col.b);
        hsvChooser.setColor(col.r, col.g, col.b);
        pixmap.dispose();

        Vector2 point = new Vector2(modX, modY);
        localToStageCoordinates(point);

        ColorSurreal.getScreens().editingScreen.colorPickerIndicator.onPick(point.x, point.y, col);

    }

    private boolean edited = false;

    public boolean isEdited() {
        return edited;
    }

    /**
     * Clears the edit and undo state and installs the overlay and its pixel mask in the tools. It
     * sizes the image 0.8 padding wider than the container with 0.4 padding overhanging each side,
     * then picks the tool. Finally it frees all backups and fills the frame buffer with white plus
     * baseImage, if one is given.
     */
    public void reset(Texture _lineTexture, boolean[] linePixmap, Texture baseImage) {

        edited = false;
        backedUpFinalImage = false;
        undoCount = 0;

        lineTexture = _lineTexture;
        ColorSurreal.getTools().setLinePixmap(linePixmap);
        // lineImage must exist before the size and position calls below, because sizeChanged and
        // positionChanged move it.
        lineImage = new Image(lineTexture);

        widthVal = editingImageContainer.getWidth() + padding * .8f;
        this.setSize(widthVal, widthVal);
        lineImage.setSize(widthVal, widthVal);
        touchableActor.setSize(widthVal + paddingX2, widthVal + paddingX2);

        zoom = pixmapWidth / widthVal;

        xVal = -padding * .4f;
        yVal = -padding * .4f;

        setPosition(xVal, yVal);
        lineImage.setPosition(xVal, yVal);
        touchableActor.setPosition(xVal - padding, yVal - padding);

        ColorSurreal.getTools().setEditingImage(this);

        // The tool must exist before onChangeZoom, which passes the zoom on to it.
        setTool();

        onChangeZoom();
        setPosition();

        // clear backups
        availableBackups.clear();
        availableBackups.addAll(allBackups);
        backups.clear();

        // insert base image
        frameBuffer.begin();
        Gdx.gl.glClearColor(1, 1, 1, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        if (baseImage != null) {
            spriteBatch.begin();
            // The base image is drawn from the bottom-left corner at its own texture size.
            new Image(baseImage).draw(spriteBatch, 1);
            spriteBatch.end();
        }
        frameBuffer.end();
    }


    public void setTool() {
        // The tool shares this image's frame buffer, batch and scratch pixmap, and it receives the
        // current zoom.
        tool = ColorSurreal.getTools().getPickedTool(editingImageContainer.getWidth(), frameBuffer, spriteBatch, tempPixmap, zoom);
    }


    @Override
    protected void positionChanged() {
        super.positionChanged();
        // The overlay and the touch area follow xVal and yVal, with the touch area larger by
        // padding on each side.
        lineImage.setPosition(xVal, yVal);
        touchableActor.setPosition(xVal - padding, yVal - padding);
    }

    @Override
    protected void sizeChanged() {
        super.sizeChanged();
        lineImage.setSize(widthVal, widthVal);
        touchableActor.setSize(widthVal + paddingX2, widthVal + paddingX2);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
        lineImage.draw(batch, parentAlpha);
    }

    /**
     * Pinch form of zooming, which keeps the previous midpoint's content under the current
     * midpoint. For example, last x 100, current x 110 and an unchanged zoom give xVal += 10,
     * which is a plain pan.
     */
    private void doZoom(float lastXVal, float lastYVal, float currentXVal, float currentYVal, float zoomAmount) {

        float originalZoom = zoom;
        zoom += zoomAmount;
        // The clamp stops the image from shrinking below its fitted size or magnifying beyond the
        // MIN_ZOOM_MULT limit.
        if (zoom > maxZoom) {
            zoom = maxZoom;
        } else if (zoom < minZoom) {
            zoom = minZoom;
        }

        onChangeZoom();

        widthVal = pixmapWidth / zoom;
        this.setSize(widthVal, widthVal);

        xVal += (currentXVal - lastXVal * originalZoom / zoom);
        yVal += (currentYVal - lastYVal * originalZoom / zoom);

        setPosition();
    }


    /**
     * Pans vertically by the given local amount, after which setPosition clamps the result.
     */
    public void changeY(float _vFlingFollowUpLatest) {
        yVal += _vFlingFollowUpLatest;
        setPosition();
    }


    /**
     * Scroll form of zooming, about a single image-local point.
     */
    public void doZoom(float x, float y, float zoomAmount) {

        float originalZoom = zoom;
        zoom += zoomAmount;
        if (zoom > maxZoom) {
            zoom = maxZoom;
        } else if (zoom < minZoom) {
            zoom = minZoom;
        }

        onChangeZoom();

        widthVal = pixmapWidth / zoom;
        this.setSize(widthVal, widthVal);

        // Keeps the point under (x, y) fixed on screen. For example, with x 100 and zoom going
        // from 2 to 1, that point moves to local 200, and xVal shifts by -100 to compensate.
        xVal += x * (1 - originalZoom / zoom);
        yVal += y * (1 - originalZoom / zoom);

        setPosition();
    }

    public float getZoom() {
        return zoom;
    }

    /**
     * Requires tool to be set already.
     */
    private void onChangeZoom() {
        tool.setZoom(zoom);
    }

    /**
     * Clamps the position so the image covers the container. xVal stays at or below 0, and the
     * right edge stays at or beyond the container width. For example, container 500, width 800 and
     * xVal -400 give a right edge of 400, so xVal becomes -300. The container width is used for
     * both axes.
     */
    public void setPosition() {
        if (xVal > 0) xVal = 0;
        if (xVal + widthVal < editingImageContainer.getWidth()) xVal = editingImageContainer.getWidth() - widthVal;
        if (yVal > 0) yVal = 0;
        if (yVal + widthVal < editingImageContainer.getWidth()) yVal = editingImageContainer.getWidth() - widthVal;

        setPosition(xVal, yVal);
    }


    //--------------------backup and recover--------------------------

    final private Array<Backup> backups = new Array<>();
    /**
     * Fixed pool of every Backup, owned here and disposed in dispose.
     */
    final private Array<Backup> allBackups;
    /**
     * Free backups, with new backups taken from the front. Undone snapshots are appended at the
     * end, which is where redo finds them.
     */
    final private Array<Backup> availableBackups;
    final private float padding = EditingScreen.UNIT_WIDTH;
    final private float paddingX2 = padding * 2;
    /**
     * Undo steps that redo can still reapply. backup() resets this count to 0.
     */
    private int undoCount;
    private boolean backedUpFinalImage = false;

    /**
     * Saves the canvas as an undo point and marks the drawing edited. When no free backup remains,
     * the oldest undo point is recycled, which limits history to BACKUP_COUNT. Resetting undoCount
     * discards any pending redo.
     */
    public void backup() {
        edited = true;
        ColorSurreal.getScreens().editingScreen.onEdited();

        backedUpFinalImage = false;
        undoCount = 0;

        Backup backup;
        if (availableBackups.size == 0) {
            backup = backups.removeIndex(0);
        } else {
            backup = availableBackups.removeIndex(0);
        }
        backup.backup(frameBuffer.getColorBufferTexture());
        backups.add(backup);
    }

    /**
     * Example trace: the undo stack is [A] and the image is C. The first undo saves C as F and
     * appends F to the free list, then restores A and appends it too. That leaves free [..., F, A]
     * and undoCount 1. The second increment is needed because backup() sets undoCount to 0.
     */
    public void undo() {
        if (backups.size == 0) {
            System.err.println("backupLayers.size == 0");
            return;
        }
        undoCount++;
        if (!backedUpFinalImage) { // to make redo work
            backup();
            Backup backup = backups.removeIndex(backups.size - 1);
            availableBackups.add(backup);
            backedUpFinalImage = true;
            undoCount++;
        }
        Backup backup = backups.removeIndex(backups.size - 1);
        backup.undo(frameBuffer, spriteBatch);
        availableBackups.add(backup);
    }

    /**
     * Continuing the undo trace, redo takes A off the free list, restores F (which stays free) and
     * pushes A back on the undo stack. The next undo therefore restores A again.
     */
    public void redo() {
        if (undoCount == 0) {
            System.err.println("Nothing to redo...");
            return;
        }
        undoCount--;
        if (availableBackups.size < 2) {
            System.err.println("[ERROR] faulty redo !!!");
            return;
        }
        // need to keep the final image !!
        Backup backupWhichContainsFinalImage = availableBackups.removeIndex(availableBackups.size - 1);
        Backup correctBackup = availableBackups.get(availableBackups.size - 1);
        correctBackup.undo(frameBuffer, spriteBatch);
        backups.add(backupWhichContainsFinalImage);
    }

    //--------------------backup and recover(end)----------------------

    public ToolSuper getTool() {
        return tool;
    }

    /**
     * Copies the whole frame buffer, rows flipped to top-down order, into a new RGBA8888 pixmap
     * that the caller must dispose.
     */
    public Pixmap getPixmap() {
        frameBuffer.begin();
        byte[] pix = ScreenUtils.getFrameBufferPixels(0, 0, pixmapWidth, pixmapWidth, true);
        frameBuffer.end();
        Pixmap pixmap = new Pixmap(pixmapWidth, pixmapWidth, Pixmap.Format.RGBA8888);
        ByteBuffer pixels = pixmap.getPixels();
        pixels.clear();
        pixels.put(pix);
        // Rewinds the buffer so the pixmap's data is read from the start.
        pixels.position(0);
        return pixmap;
    }

    public float getEICWidth() {
        return editingImageContainer.getWidth();
    }

    @Override
    public void dispose() {
        System.err.println("disposign EditingImage...");
        tempPixmap.dispose();
        frameBuffer.dispose();
        spriteBatch.dispose();
        // Disposes every pooled backup, whether it is free or still on the undo stack.
        for (Backup backup : allBackups) backup.dispose();
    }
}
