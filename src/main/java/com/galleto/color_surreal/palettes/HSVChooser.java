package com.galleto.color_surreal.palettes;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Disposable;
import com.galleto.color_surreal.ColorSurreal;
import com.galleto.color_surreal.buttons.ColorIndicator;

/**
 * Picks any colour: a square of saturation (left to right) and value (bottom to top) in the hue
 * chosen on the bar beside it, each with a ring marking the current colour. Both gradients are tiny
 * pixmaps that linear filtering stretches: between texel centres it blends exactly as the hue
 * circle and the saturation/value square do, so the regions run from centre to centre.
 */
public class HSVChooser extends Group implements Disposable {
    private final ColorIndicator colorIndicator;
    private final Texture hueTexture, svTexture, markerTexture;
    private final Pixmap svPixmap;
    private final Image square, hueBar, squareMarker, hueMarker;
    /**
     * The current colour: hue 0..360, saturation and value 0..1.
     */
    private final float[] hsv = new float[3];

    public HSVChooser(ColorIndicator colorIndicator, float height) {
        this.colorIndicator = colorIndicator;
        // The NextPaletteButton strip, 0.4 of this height wide, keeps the right edge.
        setSize(Gdx.graphics.getWidth() - height * 0.4f, height);
        float margin = height * 0.1f, side = height - margin * 2;

        // Red, yellow, green, cyan, blue, magenta and red again, one texel each.
        Pixmap huePixmap = new Pixmap(7, 1, Pixmap.Format.RGBA8888);
        for (int i = 0; i < 7; i++)
            huePixmap.drawPixel(i, 0, Color.rgba8888(new Color(Color.WHITE).fromHsv(i * 60, 1, 1)));
        hueTexture = new Texture(huePixmap);
        huePixmap.dispose();
        hueTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        hueBar = new Image(new TextureRegion(hueTexture, 0.5f / 7, 0, 6.5f / 7, 1));
        hueBar.setBounds(margin * 3 + side, (height - side * 0.5f) * 0.5f, getWidth() - side - margin * 4, side * 0.5f);

        // Top row white and the pure hue (set in update), bottom row black.
        svPixmap = new Pixmap(2, 2, Pixmap.Format.RGBA8888);
        svPixmap.setColor(Color.BLACK);
        svPixmap.fill();
        svPixmap.drawPixel(0, 0, Color.rgba8888(Color.WHITE));
        svTexture = new Texture(svPixmap);
        svTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        square = new Image(new TextureRegion(svTexture, 0.25f, 0.25f, 0.75f, 0.75f));
        square.setBounds(margin, margin, side, side);

        // A white ring edged in black shows on every colour.
        Pixmap ring = new Pixmap(32, 32, Pixmap.Format.RGBA8888);
        ring.setBlending(Pixmap.Blending.None);
        ring.setColor(Color.BLACK);
        ring.fillCircle(16, 16, 15);
        ring.setColor(Color.WHITE);
        ring.fillCircle(16, 16, 13);
        ring.setColor(Color.CLEAR);
        ring.fillCircle(16, 16, 10);
        markerTexture = new Texture(ring);
        ring.dispose();
        markerTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        squareMarker = new Image(markerTexture);
        hueMarker = new Image(markerTexture);
        for (Image marker : new Image[]{squareMarker, hueMarker}) {
            // As wide as two margins, so a marker at an edge stays inside the chooser; touches go
            // through it to the square or bar below.
            marker.setSize(margin * 2, margin * 2);
            marker.setTouchable(Touchable.disabled);
        }

        square.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                touchDragged(event, x, y, pointer);
                return true;
            }

            @Override
            public void touchDragged(InputEvent event, float x, float y, int pointer) {
                hsv[1] = MathUtils.clamp(x / square.getWidth(), 0, 1);
                hsv[2] = MathUtils.clamp(y / square.getHeight(), 0, 1);
                pick();
            }
        });
        hueBar.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                touchDragged(event, x, y, pointer);
                return true;
            }

            @Override
            public void touchDragged(InputEvent event, float x, float y, int pointer) {
                hsv[0] = MathUtils.clamp(x / hueBar.getWidth(), 0, 1) * 360;
                pick();
            }
        });

        addActor(square);
        addActor(hueBar);
        addActor(squareMarker);
        addActor(hueMarker);

        // Starts at the tools' colour, which exist before the editing screen.
        Color c = ColorSurreal.getTools().getSelectedColor();
        setColor(c.r, c.g, c.b);
    }

    private void pick() {
        Color c = new Color(Color.WHITE).fromHsv(hsv);
        colorIndicator.changeColor(c.r, c.g, c.b);
        update();
    }

    /**
     * Shows a colour chosen elsewhere (another palette, the colour pick): its hue on the bar and
     * in the square, its saturation and value in the square.
     */
    public void setColor(float r, float g, float b) {
        new Color(r, g, b, 1).toHsv(hsv);
        update();
    }

    private void update() {
        svPixmap.drawPixel(1, 0, Color.rgba8888(new Color(Color.WHITE).fromHsv(hsv[0], 1, 1)));
        svTexture.draw(svPixmap, 0, 0);
        squareMarker.setPosition(square.getX() + square.getWidth() * hsv[1], square.getY() + square.getHeight() * hsv[2], Align.center);
        hueMarker.setPosition(hueBar.getX() + hueBar.getWidth() * hsv[0] / 360, hueBar.getY() + hueBar.getHeight() * 0.5f, Align.center);
    }

    @Override
    public void dispose() {
        hueTexture.dispose();
        svTexture.dispose();
        markerTexture.dispose();
        svPixmap.dispose();
    }
}
