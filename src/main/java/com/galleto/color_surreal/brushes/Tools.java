/*
 * Keeps one instance of each painting tool and the user's current choices of colour, brush,
 * pattern and picked tool. Buttons and choosers change these choices through the setters, and each
 * `pick` tells the editing image, once one is registered, that the tool changed. The editing image
 * then calls `getPickedTool`, which hands the picked tool the canvas, line map, temporary pixmap,
 * zoom and a copy of the colour before it is used. The constructor loads the pattern textures at
 * once, so the asset manager must exist before this is built.
 */
package com.galleto.color_surreal.brushes;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;
import com.galleto.color_surreal.ColorSurreal;
import com.galleto.color_surreal.buttons.GradientEditor;
import com.galleto.color_surreal.buttons.ThreeGradientEditor;
import com.galleto.color_surreal.editor.EditingImage;
import com.galleto.color_surreal.other.MyAssetManager;

/**
 * Every painting tool, made once, and the choices shared by them: the selected colour, brush and
 * pattern, the picture's line map and the tool picked for the editing image.
 */
public class Tools implements Disposable {
    public final GradientTool2 gradientTool;
    public final ThreeGradientTool2 threeGradientTool;
    private final Array<BrushSuper> brushes = new Array<>();
    private final Bucket bucket;
    private final PatternBucket patternBucket;
    private final Array<Texture> patterns = new Array<>();
    /**
     * A single instance that `setSelectedColor` copies into, so a caller holding the reference
     * from `getSelectedColor` sees every change; tools only ever receive copies.
     */
    private final Color selectedColor = new Color(0xE53935FF);
    private BrushSuper selectedBrush;
    private Texture selectedPattern;
    private ToolSuper pickedTool;
    /**
     * Null until `setLinePixmap` is called; it is passed on unchanged to each tool by
     * `getPickedTool`.
     */
    private boolean[] linePixmap;
    private EditingImage editingImage;

    public Tools() {
        // Atlas regions name1..nameN are the stamps each brush cycles through.
        brushes.add(new BrushSuper("pencil", 1, 0.1f, 0.05f) {
        });
        brushes.add(new BrushSuper("marker", 1, 0.05f, 0.02f) {
        });
        brushes.add(new BrushSuper("spray", 3, 0.3f, 0.25f) {
        });
        selectedBrush = brushes.first();
        // The bucket is made before the picked tool is set, and the pattern bucket before
        // `setSelectedPattern` forwards a texture to it.
        bucket = new Bucket();
        gradientTool = new GradientTool2();
        threeGradientTool = new ThreeGradientTool2();
        patternBucket = new PatternBucket();

        MyAssetManager assetManager = ColorSurreal.getMyAssetManager();
        for (int i = 1; i <= 4; i++) {
            String path = "patterns/pattern_" + i + ".png";
            assetManager.load(path, Texture.class);
            // Blocks until this texture is loaded, so the `get` below finds it.
            assetManager.finishLoadingAsset(path);
            patterns.add(assetManager.get(path, Texture.class));
        }
        setSelectedPattern(patterns.first());
        // Assigned directly rather than through `pick`, because no editing image is registered
        // yet.
        pickedTool = bucket;
    }

    public void setPickedToolToSelectedBrush(float opacity) {
        // The opacity is stored on the brush before picking, so the editing image gets the brush
        // already updated.
        selectedBrush.setOpacity(opacity);
        pick(selectedBrush);
    }

    public void setPickedToolToBucket() {
        pick(bucket);
    }

    public void setPickedToolToGradient() {
        pick(gradientTool);
    }

    public void setPickedToolToThreeGradient() {
        pick(threeGradientTool);
    }

    public void setPickedToolToSelectedPattern(float opacity) {
        patternBucket.setOpacity(opacity);
        pick(patternBucket);
    }

    private void pick(ToolSuper tool) {
        pickedTool = tool;
        if (editingImage != null)
            editingImage.setTool();
    }

    /**
     * Readies the picked tool for the editing image's canvas. BrushSuper sizes its brush from the
     * first value, so it is the container's width, not the zoom.
     */
    public ToolSuper getPickedTool(float containerWidth, FrameBuffer frameBuffer, SpriteBatch batch, Pixmap tempPixmap, float zoom) {
        // `linePixmap` may still be null here if no line map has been set.
        pickedTool.setData(containerWidth, frameBuffer, batch, linePixmap);
        pickedTool.setTempPixmap(tempPixmap);
        pickedTool.setZoom(zoom);
        pickedTool.setColorOnGetPickedTools(new Color(selectedColor));
        return pickedTool;
    }

    public void setGradientEditor(GradientEditor gradientEditor) {
        gradientTool.setGradientEditor(gradientEditor);
    }

    public void setGradientEditor(ThreeGradientEditor threeGradientEditor) {
        threeGradientTool.setGradientEditor(threeGradientEditor);
    }

    public Color getSelectedColor() {
        return selectedColor;
    }

    /**
     * Only the tool picked now gets the new colour; the other tools get it on their next
     * `getPickedTool`.
     */
    public void setSelectedColor(Color color) {
        selectedColor.set(color);
        pickedTool.setColor(new Color(selectedColor));
    }

    public void setLinePixmap(boolean[] linePixmap) {
        this.linePixmap = linePixmap;
    }

    public void setEditingImage(EditingImage editingImage) {
        this.editingImage = editingImage;
    }

    public Array<BrushSuper> getBrushes() {
        return brushes;
    }

    public Drawable getBrushIcon(BrushSuper brush) {
        return brush.iconDrawable;
    }

    public BrushSuper getSelectedBrush() {
        return selectedBrush;
    }

    /**
     * This does not pick the brush; the brush chooser follows it with
     * `setPickedToolToSelectedBrush`.
     */
    public void setSelectedBrush(BrushSuper brush) {
        selectedBrush = brush;
    }

    public Array<Texture> getPatterns() {
        return patterns;
    }

    /**
     * Kept for `getPatternIcon`, and the texture also goes to the pattern bucket so its next fill
     * uses it.
     */
    public void setSelectedPattern(Texture pattern) {
        selectedPattern = pattern;
        patternBucket.setPatternTexture(pattern);
    }

    public void setPatternSize(float size) {
        patternBucket.setSize(size);
    }

    public Texture getPatternIcon() {
        return selectedPattern;
    }

    @Override
    public void dispose() {
        for (BrushSuper brush : brushes) brush.dispose();
        bucket.dispose();
        gradientTool.dispose();
        threeGradientTool.dispose();
        patternBucket.dispose();
    }
}
