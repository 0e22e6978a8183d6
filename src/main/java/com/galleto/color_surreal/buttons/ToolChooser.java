package com.galleto.color_surreal.buttons;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;
import com.galleto.color_surreal.ColorSurreal;
import com.galleto.color_surreal.other.MyAssetManager;
import com.galleto.color_surreal.screens.EditingScreen;

/**
 * The panel the brush and pattern buttons slide up above the tool bar: a row of choices, a size
 * slider and an opacity slider. It rests right above the tool bar, its starting y. Subclasses hand
 * the choices on to the tools.
 */
abstract class ToolChooser extends Group implements Disposable {
    private final Slider sizeSlider, opacitySlider;
    private final Image selection;
    private final Array<Image> icons = new Array<>();

    /**
     * @param size the picture's size on screen; the panel's rows are scaled from it
     */
    ToolChooser(Array<Drawable> iconDrawables, int selected, float size, float minSize, float maxSize, float startSize) {
        float width = Gdx.graphics.getWidth(), pad = width * 0.02f, unit = size * 0.12f;

        MyAssetManager myAssetManager = ColorSurreal.getMyAssetManager();
        myAssetManager.load("buttons/buttons.atlas", TextureAtlas.class);
        myAssetManager.finishLoadingAsset("buttons/buttons.atlas");
        TextureAtlas atlas = myAssetManager.get("buttons/buttons.atlas", TextureAtlas.class);
        myAssetManager.load("themes/theme.png", Texture.class);
        myAssetManager.finishLoadingAsset("themes/theme.png");

        setSize(width, unit * 3 + pad * 4);
        setPosition(0, EditingScreen.toolBarY + EditingScreen.toolBarHeight);

        // The panel colour, one pixel of the theme stretched, as GradientEditor's background.
        TextureRegion bg = new TextureRegion(myAssetManager.get("themes/theme.png", Texture.class));
        bg.setRegion(0, 0, 1, 1);
        Image background = new Image(bg);
        background.setSize(getWidth(), getHeight());
        addActor(background);

        // Top row: the choices; a light square sits behind the chosen one.
        selection = new Image(atlas.findRegion("selected_button_bg"));
        selection.setSize(unit + pad, unit + pad);
        addActor(selection);
        for (int i = 0; i < iconDrawables.size; i++) {
            final int index = i;
            Image icon = new Image(iconDrawables.get(i));
            icon.setBounds(pad * 1.5f + i * (unit + pad * 2), pad * 3.5f + unit * 2, unit, unit);
            icon.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    select(index);
                    onChoose(index);
                }
            });
            icons.add(icon);
            addActor(icon);
        }
        select(selected);

        // Marks at the slider ends say what they change: a small and a large square for the size,
        // a faint and a solid one for the opacity.
        sizeSlider = addSlider(atlas, pad * 2 + unit, unit, minSize, maxSize, startSize, 0.3f, 1, 0.8f, 0.8f);
        opacitySlider = addSlider(atlas, pad, unit, 0.1f, 1, 1, 0.6f, 0.2f, 0.6f, 1);
    }

    private Slider addSlider(TextureAtlas atlas, float y, float unit, float min, float max, float value,
                             float leftSize, float leftAlpha, float rightSize, float rightAlpha) {
        TextureRegionDrawable track = new TextureRegionDrawable(atlas.findRegion("slider_bg"));
        track.setMinHeight(unit * 0.12f);
        TextureRegionDrawable knob = new TextureRegionDrawable(atlas.findRegion("slider_knob"));
        knob.setMinWidth(unit * 0.5f);
        knob.setMinHeight(unit * 0.5f);
        Slider slider = new Slider(min, max, (max - min) / 100, false, new Slider.SliderStyle(track, knob));
        slider.setValue(value);
        slider.setBounds(unit * 1.5f, y, getWidth() - unit * 3, unit);
        slider.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                onChange();
            }
        });
        addActor(slider);
        addMark(atlas, unit * 0.75f, y + unit * 0.5f, unit * leftSize, leftAlpha);
        addMark(atlas, getWidth() - unit * 0.75f, y + unit * 0.5f, unit * rightSize, rightAlpha);
        return slider;
    }

    private void addMark(TextureAtlas atlas, float centerX, float centerY, float size, float alpha) {
        Image mark = new Image(atlas.findRegion("slider_knob"));
        mark.setBounds(centerX - size * 0.5f, centerY - size * 0.5f, size, size);
        mark.setColor(1, 1, 1, alpha);
        addActor(mark);
    }

    private void select(int index) {
        Image icon = icons.get(index);
        selection.setPosition(icon.getX() - (selection.getWidth() - icon.getWidth()) * 0.5f,
                icon.getY() - (selection.getHeight() - icon.getHeight()) * 0.5f);
    }

    /** A choice of the top row was tapped. */
    abstract void onChoose(int index);

    /** The user moved the size or the opacity slider. */
    abstract void onChange();

    public float getOpacity() {
        return opacitySlider.getValue();
    }

    public float getSize() {
        return sizeSlider.getValue();
    }

    /**
     * Sets full opacity without the change event, which would pick this chooser's tool.
     */
    public void resetOpacity() {
        opacitySlider.setProgrammaticChangeEvents(false);
        opacitySlider.setValue(1);
        opacitySlider.setProgrammaticChangeEvents(true);
    }

    @Override
    public void dispose() {
        // Every texture here belongs to the asset manager or to the tools.
    }
}
