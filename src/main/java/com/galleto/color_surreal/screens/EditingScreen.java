/*
 * Builds and runs the painting screen. It has a square image area between a top bar and a tool
 * bar, a palette strip below, and overlays for first-run help, saving, write errors and low
 * memory. The constructor lays everything out once from screen-size constants and wires the tool
 * buttons, palettes and EditingImage together. Each show(...) reuses that layout for a new picture
 * and remembers which screen opened it, so leaving returns there. The enable* methods keep a
 * single drawing tool active by disabling the other four. Saving grabs the pixmap on the render
 * thread, writes a PNG on a worker thread, then returns to the render thread to clear the overlay
 * and run a follow-up action; pause() runs the same steps inline.
 */
package com.galleto.color_surreal.screens;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.galleto.color_surreal.ColorSurreal;
import com.galleto.color_surreal.buttons.BrushButton;
import com.galleto.color_surreal.buttons.BucketButton;
import com.galleto.color_surreal.buttons.ColorIndicator;
import com.galleto.color_surreal.buttons.ColorPickerIndicator;
import com.galleto.color_surreal.buttons.DoneButton;
import com.galleto.color_surreal.buttons.GradientButton;
import com.galleto.color_surreal.buttons.HelpButton;
import com.galleto.color_surreal.buttons.NextPaletteButton;
import com.galleto.color_surreal.buttons.PatternBucketButton;
import com.galleto.color_surreal.buttons.RedoButton;
import com.galleto.color_surreal.buttons.SaveButton;
import com.galleto.color_surreal.buttons.SuperImageButton;
import com.galleto.color_surreal.buttons.SuperLabel;
import com.galleto.color_surreal.buttons.SuperTextButton;
import com.galleto.color_surreal.buttons.ThreeGradientButton;
import com.galleto.color_surreal.buttons.UndoButton;
import com.galleto.color_surreal.editor.EditingImage;
import com.galleto.color_surreal.other.Helper;
import com.galleto.color_surreal.other.MyAssetManager;
import com.galleto.color_surreal.other.Util;
import com.galleto.color_surreal.palettes.HSVChooser;
import com.galleto.color_surreal.palettes.PencilPalette;
import com.galleto.color_surreal.palettes.PreDefinedPalette;
import com.galleto.color_surreal.palettes.RecentPalette;

public class EditingScreen extends SuperBackableScreen {

    /**
     * Base size unit for the whole layout. It is the smaller of ColorSurreal.getdpc() and 11.5% of
     * the screen width, truncated to a whole number and stored as a float. Example: width 1080 and
     * dpc 150 give min(150, 124.2) = 124.2, which truncates to 124. These static values read
     * Gdx.graphics when the class is initialized, so they keep the screen size of that moment.
     */
    public static final float UNIT_WIDTH = (int) Math.min(ColorSurreal.getdpc(), Gdx.graphics.getWidth() * 0.115f);

    /**
     * Height of the bottom band, 48 density-independent units, that is kept clear of widgets; the
     * palettes and strip start above it.
     */
    public static final float gestureAvoidHeight = 48 * Gdx.graphics.getDensity();
    /**
     * The tool bar sits 2.2 units above the gesture band, and both bars are 0.8 units tall.
     * Example: UNIT_WIDTH 124 and density 2.75 give gestureAvoidHeight 132, toolBarY 132 + 272.8 =
     * 404.8, and bar heights of 99.2.
     */
    public static final float toolBarY = gestureAvoidHeight + UNIT_WIDTH * 2.2f, toolBarHeight = UNIT_WIDTH * 0.8f, topBarHeight = toolBarHeight;
    /**
     * Root folder of saved drawings; getEditableImageDirPath adds the category and image ids below
     * it.
     */
    public static final String editableFolder = "color_surreal.editables";
    /**
     * Tool ids as returned by ColorSurreal.getDataAccess().getToolId(); the constructor's switch
     * maps each one to the button it enables at start.
     */
    public static final int BRUSH_SELECTED_ID = 0;
    public static final int BUCKET_SELECTED_ID = 1;
    public static final int GRADIENT_SELECTED_ID = 2;
    public static final int PATTERN_SELECTED_ID = 3;
    public static final int THREE_GRADIENT_SELECTED_ID = 4;

    /**
     * Ten reusable flag arrays of 1,048,576 entries each, allocated once in the constructor and
     * exposed publicly for other code to use.
     */
    public final Array<boolean[]> lineMaps;
    public final boolean[] blankLineMap;
    /**
     * Follow-up action with an empty body, used when a save needs nothing to happen after the file
     * is written, as in save() and pause().
     */
    private final Runnable saveRunnable = new Runnable() {
        @Override
        public void run() {}
    };
    private final Group toolBar, topBar;
    private final UndoButton undoButton;
    private final ColorIndicator colorIndicater;
    private final RedoButton redoButton;
    private final BrushButton brushButton;
    private final PatternBucketButton patternBucketButton;
    private final BucketButton bucketButton;
    private final GradientButton gradientButton;
    private final ThreeGradientButton threeGradientButton;
    private final HSVChooser hsvChooser;
    private final PencilPalette pencilPalette;
    private final PreDefinedPalette preDefinedPalette;
    public final RecentPalette recentPalette;
    private final NextPaletteButton nextPaletteButton;
    public final ColorPickerIndicator colorPickerIndicator;
    private final Actor touchableActor;
    /**
     * Package-visible editable picture; the undo and redo buttons, the helper and the save path
     * all act on this single instance.
     */
    final EditingImage image;
    private final DoneButton doneButton;
    private final SaveButton saveButton;
    private final Helper helper;
    /**
     * Overlay groups are built once in the constructor but stay detached until needed. Their
     * hasParent() state is what onBackPressed checks to decide whether leaving is allowed.
     */
    private Group savingOverlay, outOfMemoryOverlay, errorOverlay, initialHelp;
    private SuperLabel savingLabel, errorLabel, outOfMemoryLabel;
    private SuperTextButton outOfMemoryExitButton;
    private ImagesScreen imagesScreen;
    private GalleryScreen galleryScreen;
    /**
     * Identify the picture being edited; they are set by show(...) and read later, when the save
     * runs, to build the file path.
     */
    private int catId, imageId;
    /**
     * File name id of the drawing; -1 marks a new drawing. The first save replaces it with a fresh
     * id, so later saves overwrite the same PNG.
     */
    private long fileNameId;

    public EditingScreen() {

        MyAssetManager myAssetManager = ColorSurreal.getMyAssetManager();
        myAssetManager.load("themes/theme.png", Texture.class);
        // finishLoadingAsset blocks until the theme texture is loaded, so the get(...) calls that
        // follow can use it right away.
        myAssetManager.finishLoadingAsset("themes/theme.png");

        Group imageGroup = new Group();

        float iWidth = UNIT_WIDTH * 0.5f;
        // Vertical space left between the top of the tool bar and the bottom of the top bar. The
        // image square is fitted into it.
        float buttonsGroupHeight = Gdx.graphics.getHeight() - toolBarY - toolBarHeight - topBarHeight;
        // The square keeps a margin of half a unit on every side and takes whichever dimension is
        // tighter. Example: 1080x2000 with UNIT_WIDTH 124 gives a height of 1396.8 and iSize =
        // min(1080 - 124, 1396.8 - 124) = 956.
        float iSize = Math.min(Gdx.graphics.getWidth() - iWidth * 2, buttonsGroupHeight - iWidth * 2);

        imageGroup.setSize(iSize, iSize);
        // Centers the square in that space. In the same example x = (1080 - 956) / 2 = 62 and y =
        // 404.8 + 99.2 + (1396.8 - 956) / 2 = 724.4.
        imageGroup.setPosition((Gdx.graphics.getWidth() - iSize) * 0.5f, toolBarY + toolBarHeight + (buttonsGroupHeight - iSize) * 0.5f);

        //add bg...
        TextureRegion bgTR = new TextureRegion(myAssetManager.get("themes/theme.png", Texture.class));
        // A one-texel region of the theme texture, stretched over the whole work area to paint it
        // in a flat color. The bars and overlays below use the same technique with other texels.
        bgTR.setRegion(5, 0, 1, 1);
        Image bgImg = new Image(bgTR);
        bgImg.setSize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight() - toolBarY - toolBarHeight - topBarHeight);
        bgImg.setPosition(0, toolBarY + toolBarHeight);
        group.addActor(bgImg);

        group.addActor(imageGroup);

        toolBar = new Group();
        toolBar.setPosition(0, toolBarY);
        toolBar.setSize(Gdx.graphics.getWidth(), toolBarHeight);
        group.addActor(toolBar);

        TextureRegion trToolBar = new TextureRegion(myAssetManager.get("themes/theme.png", Texture.class));
        trToolBar.setRegion(3, 0, 1, 1);
        Image toolbarTheme = new Image(trToolBar);
        toolbarTheme.setSize(toolBar.getWidth(), toolBar.getHeight());
        toolBar.addActor(toolbarTheme);

        //add bottom strip..
        trToolBar = new TextureRegion(myAssetManager.get("themes/theme.png", Texture.class));
        trToolBar.setRegion(4, 0, 1, 1);
        toolbarTheme = new Image(trToolBar);
        toolbarTheme.setY(gestureAvoidHeight);
        // Fills the strip between the gesture band and the tool bar, where the palettes and the
        // next-palette button are placed.
        toolbarTheme.setSize(Gdx.graphics.getWidth(), toolBarY - gestureAvoidHeight);
        group.addActor(toolbarTheme);

        topBar = new Group();
        topBar.setPosition(0, Gdx.graphics.getHeight() - topBarHeight);
        topBar.setSize(Gdx.graphics.getWidth(), topBarHeight);
        group.addActor(topBar);

        trToolBar = new TextureRegion(myAssetManager.get("themes/theme.png", Texture.class));
        trToolBar.setRegion(3, 0, 1, 1);
        toolbarTheme = new Image(trToolBar);
        toolbarTheme.setSize(topBar.getWidth(), topBar.getHeight());
        topBar.addActor(toolbarTheme);

        undoButton = new UndoButton(toolBarHeight);
        toolBar.addActor(undoButton);

        colorIndicater = new ColorIndicator(toolBarHeight);
        toolBar.addActor(colorIndicater);

        // The redo button is positioned from the color indicator's right edge, so the indicator
        // must be created and sized first.
        redoButton = new RedoButton(toolBarHeight, colorIndicater.getX() + colorIndicater.getWidth());
        toolBar.addActor(redoButton);

        brushButton = new BrushButton(toolBarHeight, this, group, iSize);
        toolBar.addActor(brushButton);
        myAssetManager.load("buttons/buttons.atlas", TextureAtlas.class);
        myAssetManager.finishLoadingAsset("buttons/buttons.atlas");

        TextureAtlas atlas = myAssetManager.get("buttons/buttons.atlas", TextureAtlas.class);

        Drawable selected_button_drawable = new TextureRegionDrawable(atlas.findRegion("selected_button_bg"));
        Image selected_brush_button_img = new Image(selected_button_drawable);
        selected_brush_button_img.setSize(brushButton.getWidth(), brushButton.getHeight());
        selected_brush_button_img.setPosition(brushButton.getX(), brushButton.getY());
        // addActorBefore puts the highlight background under the brush button in draw order, so
        // the button's icon stays visible on top of it.
        toolBar.addActorBefore(brushButton, selected_brush_button_img);

        // The last argument is the button's x position, five bar-heights from the right edge of
        // the screen.
        patternBucketButton = new PatternBucketButton(toolBarHeight, this, group, iSize, Gdx.graphics.getWidth() - toolBarHeight * 5);
        toolBar.addActor(patternBucketButton);
        Image bookMarksImage = new Image(new TextureRegion(myAssetManager.get("buttons/buttons.atlas", TextureAtlas.class).findRegion("bookmarks_circle")));
        bookMarksImage.setSize(patternBucketButton.getWidth(), patternBucketButton.getHeight());
        bookMarksImage.setPosition(patternBucketButton.getX(), patternBucketButton.getY());
        // The decorative ring ignores touches, so taps pass through it to the pattern bucket
        // button underneath.
        bookMarksImage.setTouchable(Touchable.disabled);
        toolBar.addActor(bookMarksImage);
        selected_button_drawable = new TextureRegionDrawable(atlas.findRegion("selected_button_bg"));
        selected_brush_button_img = new Image(selected_button_drawable);
        selected_brush_button_img.setSize(patternBucketButton.getWidth(), patternBucketButton.getHeight());
        selected_brush_button_img.setPosition(patternBucketButton.getX(), patternBucketButton.getY());
        toolBar.addActorBefore(patternBucketButton, selected_brush_button_img);

        bucketButton = new BucketButton(toolBarHeight, this);
        toolBar.addActor(bucketButton);

        gradientButton = new GradientButton(toolBarHeight, this, group, colorIndicater);
        toolBar.addActor(gradientButton);

        threeGradientButton = new ThreeGradientButton(toolBarHeight, this, group, colorIndicater);
        toolBar.addActor(threeGradientButton);

        int currentButtonId = ColorSurreal.getDataAccess().getToolId();
        // Restores the tool used last time. The switch has no default case, so an id outside 0 to
        // 4 enables no button.
        switch (currentButtonId) {
            case BRUSH_SELECTED_ID:
                brushButton.enable();
                break;
            case BUCKET_SELECTED_ID:
                bucketButton.enable();
                break;
            case GRADIENT_SELECTED_ID:
                gradientButton.enable();
                break;
            case PATTERN_SELECTED_ID:
                patternBucketButton.enable();
                break;
            case THREE_GRADIENT_SELECTED_ID:
                threeGradientButton.enable();
                break;
        }

        // The chooser is given the height of the strip between the gesture band and the tool bar,
        // and it is placed at the band's top edge.
        hsvChooser = new HSVChooser(colorIndicater, toolBarY - gestureAvoidHeight);
        hsvChooser.setY(gestureAvoidHeight);
        // The indicator and the HSV chooser refer to each other, so the chooser is attached after
        // both exist. All three palettes report picks through this same pair.
        colorIndicater.setHsvChooser(hsvChooser);
        pencilPalette = new PencilPalette(colorIndicater, hsvChooser);

        preDefinedPalette = new PreDefinedPalette(colorIndicater, hsvChooser);

        recentPalette = new RecentPalette(colorIndicater, hsvChooser);

        // The next-palette button receives the three palettes and the HSV chooser so that it can
        // cycle which of them is shown in the strip.
        nextPaletteButton = new NextPaletteButton(group, pencilPalette, hsvChooser, preDefinedPalette, recentPalette, toolBarY - gestureAvoidHeight);
        nextPaletteButton.setY(gestureAvoidHeight);
        group.addActor(nextPaletteButton);

        colorPickerIndicator = new ColorPickerIndicator(group);

        touchableActor = new Actor();
        // touchableActor is added after the image, so it is drawn above it and is hit first by
        // input. EditingImage receives it so that it can handle gestures through it.
        image = new EditingImage(touchableActor, imageGroup, colorIndicater, hsvChooser);
        imageGroup.addActor(image);
        imageGroup.addActor(touchableActor);

        // Routes mouse-wheel scrolling to the touch actor over the image. The method is public so
        // that code elsewhere can restore the focus after it moves.
        setScrollFocusToImage();

        undoButton.setEditingImage(image);
        redoButton.setEditingImage(image);

        doneButton = new DoneButton();
        saveButton = new SaveButton(doneButton);

        //help..............
        helper = new Helper(image, group, pencilPalette, nextPaletteButton, bucketButton, brushButton, gradientButton, threeGradientButton, patternBucketButton, undoButton, toolBar);
        HelpButton helpButton = new HelpButton(saveButton.getX(), helper);
        topBar.addActor(helpButton);

        topBar.addActor(doneButton);
        helper.setDoneButton(doneButton);
        topBar.addActor(saveButton);

        // The overlays are only built here; they are added to the stage later, by show(), save()
        // and the error paths.
        genInitialHelpOverlay();
        genSavingOverlay();
        genErrorOverlay();
        genOutOfMemoryOverlay();

        lineMaps = new Array<boolean[]>();
        // All the flag arrays are allocated up front, about 11 MB of booleans in total with
        // blankLineMap.
        for (int i = 0; i < 10; i++)
            lineMaps.add(new boolean[1048576]);

        blankLineMap = new boolean[1048576];


        // Added last, so this band covers the gesture area above everything added before it;
        // overlays attached later still draw over it.
        TextureRegion bgTR2 = new TextureRegion(myAssetManager.get("themes/theme.png", Texture.class));
        bgTR2.setRegion(5, 0, 1, 1);
        Image bgImg2 = new Image(bgTR2);
        bgImg2.setSize(Gdx.graphics.getWidth(), gestureAvoidHeight);
        group.addActor(bgImg2);
    }

    /**
     * Builds the write-failure overlay: a full-screen dim layer, a 2.5-unit band across the
     * middle, and a localized message.
     */
    private void genErrorOverlay() {
        errorOverlay = new Group();

        MyAssetManager myAssetManager = ColorSurreal.getMyAssetManager();
        myAssetManager.load("themes/theme.png", Texture.class);
        myAssetManager.finishLoadingAsset("themes/theme.png");

        TextureRegion dim = new TextureRegion(myAssetManager.get("themes/theme.png", Texture.class));
        dim.setRegion(6, 0, 1, 1);
        Image dimImg = new Image(dim);
        dimImg.setSize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        errorOverlay.addActor(dimImg);

        TextureRegion tr = new TextureRegion(myAssetManager.get("themes/theme.png", Texture.class));
        tr.setRegion(0, 0, 1, 1);
        Image band = new Image(tr);
        band.setSize(Gdx.graphics.getWidth(), UNIT_WIDTH * 2.5f);
        band.setPosition(0, Gdx.graphics.getHeight() * 0.5f - band.getHeight() * 0.5f);
        errorOverlay.addActor(band);

        errorLabel = new SuperLabel(ColorSurreal.getLocalizer().getFontFIle(), ColorSurreal.getLocalizer().getLocalizedString("error_occurred_try_again"), (int) (UNIT_WIDTH * 0.8f), new Color(0xE1FFE8FF), null, 0);
        // A zero size with center alignment makes the text center on the given point, which is the
        // middle of the screen.
        errorLabel.setSize(0, 0);
        errorLabel.setAlignment(Align.center);
        errorLabel.setPosition(Gdx.graphics.getWidth() * 0.5f, Gdx.graphics.getHeight() * 0.5f);
        errorOverlay.addActor(errorLabel);
    }

    /**
     * Builds the overlay shown while a save is in progress: the same dim layer and centered text,
     * with a band two units tall.
     */
    private void genSavingOverlay() {
        savingOverlay = new Group();

        MyAssetManager myAssetManager = ColorSurreal.getMyAssetManager();
        myAssetManager.load("themes/theme.png", Texture.class);
        myAssetManager.finishLoadingAsset("themes/theme.png");

        TextureRegion dim = new TextureRegion(myAssetManager.get("themes/theme.png", Texture.class));
        dim.setRegion(6, 0, 1, 1);
        Image dimImg = new Image(dim);
        dimImg.setSize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        savingOverlay.addActor(dimImg);

        TextureRegion tr = new TextureRegion(myAssetManager.get("themes/theme.png", Texture.class));
        tr.setRegion(0, 0, 1, 1);
        Image band = new Image(tr);
        band.setSize(Gdx.graphics.getWidth(), UNIT_WIDTH * 2);
        band.setPosition(0, Gdx.graphics.getHeight() * 0.5f - band.getHeight() * 0.5f);
        savingOverlay.addActor(band);

        savingLabel = new SuperLabel(ColorSurreal.getLocalizer().getFontFIle(), ColorSurreal.getLocalizer().getLocalizedString("saving"), (int) (UNIT_WIDTH * 0.8f), new Color(0xE1FFE8FF), null, 0);
        savingLabel.setSize(0, 0);
        savingLabel.setAlignment(Align.center);
        savingLabel.setPosition(Gdx.graphics.getWidth() * 0.5f, Gdx.graphics.getHeight() * 0.5f);
        savingOverlay.addActor(savingLabel);
    }

    /**
     * Builds the low-memory overlay. Unlike the others, it can be dismissed by tapping the dim
     * layer, and it offers a button that leaves the screen without saving.
     */
    private void genOutOfMemoryOverlay() {
        outOfMemoryOverlay = new Group();

        MyAssetManager myAssetManager = ColorSurreal.getMyAssetManager();
        myAssetManager.load("themes/theme.png", Texture.class);
        myAssetManager.finishLoadingAsset("themes/theme.png");

        TextureRegion dim = new TextureRegion(myAssetManager.get("themes/theme.png", Texture.class));
        dim.setRegion(6, 0, 1, 1);
        Image dimImg = new Image(dim);
        dimImg.setSize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        dimImg.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                outOfMemoryOverlay.remove();
            }
        });
        outOfMemoryOverlay.addActor(dimImg);

        TextureRegion tr = new TextureRegion(myAssetManager.get("themes/theme.png", Texture.class));
        tr.setRegion(0, 0, 1, 1);
        Image band = new Image(tr);
        band.setSize(Gdx.graphics.getWidth(), UNIT_WIDTH * 2);
        band.setPosition(0, Gdx.graphics.getHeight() * 0.5f - band.getHeight() * 0.5f);
        // Grows the band by two bar-heights downward while keeping its top edge. Example: a band
        // of 248 at y 876 with bar height 99.2 becomes 446.4 tall at y 677.6, which makes room for
        // the exit button.
        band.setHeight(band.getHeight() + toolBarHeight * 2);
        band.setY(band.getY() - toolBarHeight * 2);
        outOfMemoryOverlay.addActor(band);

        outOfMemoryLabel = new SuperLabel(ColorSurreal.getLocalizer().getFontFIle(), ColorSurreal.getLocalizer().getLocalizedString("out_of_memory"), (int) (UNIT_WIDTH * 0.8f), new Color(0xE1FFE8FF), null, 0);
        outOfMemoryLabel.setSize(0, 0);
        outOfMemoryLabel.setAlignment(Align.center);
        outOfMemoryLabel.setPosition(Gdx.graphics.getWidth() * 0.5f, Gdx.graphics.getHeight() * 0.5f);
        outOfMemoryOverlay.addActor(outOfMemoryLabel);

        outOfMemoryExitButton = new SuperTextButton(ColorSurreal.getLocalizer().getFontFIle(), ColorSurreal.getLocalizer().getLocalizedString("exit_without_saving"), "buttons/buttons.atlas", "button", "button_on", (int) (toolBarHeight * 0.8f), new Color(0xE1FFE8FF), null, 0) {
            @Override
            public void onClick() {
                // The overlay is detached first, then goBack() switches screens without calling
                // save, so the unsaved edits are left behind.
                outOfMemoryOverlay.remove();
                goBack();
            }
        };
        outOfMemoryExitButton.setSize(outOfMemoryExitButton.getWidth() + toolBarHeight, toolBarHeight);
        // Centers the button horizontally and sets its bottom half a button-height above the
        // band's lower edge, inside the added space.
        outOfMemoryExitButton.setPosition((Gdx.graphics.getWidth() - outOfMemoryExitButton.getWidth()) * 0.5f, band.getY() + outOfMemoryExitButton.getHeight() * 0.5f);
        outOfMemoryOverlay.addActor(outOfMemoryExitButton);
    }


    /**
     * Builds the first-run prompt: a dim layer, a large pulsing help button, a flashing ring
     * behind it, and a hand image tapping at it. Tapping the button removes the prompt and starts
     * the guided tour.
     */
    private void genInitialHelpOverlay() {
        initialHelp = new Group();

        MyAssetManager myAssetManager = ColorSurreal.getMyAssetManager();
        myAssetManager.load("themes/theme.png", Texture.class);
        myAssetManager.finishLoadingAsset("themes/theme.png");

        TextureRegion dim = new TextureRegion(myAssetManager.get("themes/theme.png", Texture.class));
        dim.setRegion(6, 0, 1, 1);
        Image dimImg = new Image(dim);
        dimImg.setSize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        initialHelp.addActor(dimImg);

        float helpButtonSize = UNIT_WIDTH * 1.5f;
        SuperImageButton iButton = new SuperImageButton("buttons/buttons.atlas", "help", "help_on", helpButtonSize, helpButtonSize) {
            @Override
            public void onClick() {
                initialHelp.remove();
                helper.start();
            }
        };
        iButton.setPosition(Gdx.graphics.getWidth() * 0.5f - helpButtonSize * 0.5f, Gdx.graphics.getHeight() * 0.5f - helpButtonSize * 0.5f);
        // Cycles the button tint between a pink tone and white every 0.8 seconds, forever.
        iButton.addAction(Actions.forever(Actions.sequence(Actions.color(new Color(0xFF98C7FF), 0.8f), Actions.color(Color.WHITE, 0.8f))));
        initialHelp.addActor(iButton);

        myAssetManager.load("buttons/buttons.atlas", TextureAtlas.class);
        myAssetManager.finishLoadingAsset("buttons/buttons.atlas");
        TextureAtlas atlas = myAssetManager.get("buttons/buttons.atlas", TextureAtlas.class);

        Image circle = new Image(new TextureRegionDrawable(atlas.findRegion("button_two")));

        float circleRingWidth = UNIT_WIDTH * 0.1f;
        circle.addAction(Actions.forever(Actions.sequence(Actions.color(Color.WHITE, 0.25f), Actions.color(new Color(0x1C4C25FF), 0.25f), Actions.delay(0.25f))));
        // The ring is the button size plus 0.1 unit on each side, and it is shifted down-left by
        // that amount so that it surrounds the button evenly.
        circle.setSize(helpButtonSize + circleRingWidth + circleRingWidth, helpButtonSize + circleRingWidth + circleRingWidth);
        circle.setPosition(iButton.getX() - circleRingWidth, iButton.getY() - circleRingWidth);
        // Inserted before the button, so the ring is drawn behind it.
        initialHelp.addActorBefore(iButton, circle);


        myAssetManager.load("help/painting.png", Texture.class, Util.getTextureParamLinear());
        myAssetManager.finishLoadingAsset("help/painting.png");
        Image finger = new Image(myAssetManager.get("help/painting.png", Texture.class));
        finger.setSize(iButton.getWidth(), iButton.getWidth());
        // The hand image ignores touches so that it cannot block taps on the help button.
        finger.setTouchable(Touchable.disabled);
        float aHelpFingerDown = UNIT_WIDTH * 0.25f;
        // Starts the hand with its top a quarter of the way up the button, lowered by
        // aHelpFingerDown. The loop raises it by that amount, pauses, then lowers it again, which
        // looks like a tap.
        finger.setPosition(iButton.getX(), iButton.getY() + iButton.getHeight() * 0.25f - finger.getHeight() - aHelpFingerDown);
        finger.addAction(Actions.forever(Actions.sequence(Actions.moveBy(0, aHelpFingerDown, 0.2f), Actions.delay(0.25f), Actions.moveBy(0, -aHelpFingerDown, 0.5f))));
        initialHelp.addActor(finger);
    }

    /**
     * Saves first, then opens the after-effects screen. The runnable reads fileNameId when it
     * runs, so a new drawing passes the id just assigned by the save.
     */
    public void onDone() {
        final EditingScreen editingScreen = this;
        save(new Runnable() {
            @Override
            public void run() {
                ColorSurreal.getScreens().afterEffectsScreen.show(editingScreen, image, imageId, catId, fileNameId);
            }
        });
    }


    public void setScrollFocusToImage() {
        stage.setScrollFocus(touchableActor);
    }


    /**
     * Frame-timing counters for render(); they are reset once about a second of frame time has
     * passed.
     */
    private int fps, slowFrames, totalFrames;
    private float frameCountTime;

    @Override
    public void render(float delta) {
        super.render(delta);

        // Uses Gdx's own frame delta rather than the delta parameter. Example: a 0.02 s frame
        // gives 50 fps, which is below 56 and so counts as slow.
        fps = (int) (1f / Gdx.graphics.getDeltaTime());
        if (fps < 56)
            slowFrames++;
        totalFrames++;


        frameCountTime += delta;
        // Once more than one second has accumulated, it prints the slow and total counts and
        // restarts. The overshoot past one second is dropped, not carried over.
        if (frameCountTime > 1) {
            frameCountTime = 0;
            System.out.println(slowFrames + " ~ " + totalFrames);
            slowFrames = 0;
            totalFrames = 0;
        }
    }

    @Override
    public void addPremiumButton() {
    }

    /**
     * Each enable* method disables the other four tool buttons and then tells the shared tools
     * object which tool is picked. The button being chosen is not touched here.
     */
    public void enableThreeGradient() {
        bucketButton.disable();
        brushButton.disable();
        gradientButton.disable();
        patternBucketButton.disable();

        ColorSurreal.getTools().setPickedToolToThreeGradient();
    }

    public void enableGradient() {
        bucketButton.disable();
        brushButton.disable();
        threeGradientButton.disable();
        patternBucketButton.disable();

        ColorSurreal.getTools().setPickedToolToGradient();
    }

    public void enableBrush() {
        bucketButton.disable();
        gradientButton.disable();
        threeGradientButton.disable();
        patternBucketButton.disable();

        // The brush and pattern tools also take the opacity currently set on their own button.
        ColorSurreal.getTools().setPickedToolToSelectedBrush(brushButton.getOpacity());
    }

    public float getBrushSize() {
        return brushButton.getSize();
    }

    public void enableBucket() {
        brushButton.disable();
        gradientButton.disable();
        threeGradientButton.disable();
        patternBucketButton.disable();

        ColorSurreal.getTools().setPickedToolToBucket();
    }

    public void enablePatternBucket() {
        brushButton.disable();
        gradientButton.disable();
        threeGradientButton.disable();
        bucketButton.disable();

        ColorSurreal.getTools().setPickedToolToSelectedPattern(patternBucketButton.getOpacity());
    }


    /**
     * Remembers the gallery as the return target and clears any images-screen target, so goBack()
     * takes exactly one route.
     */
    void show(final GalleryScreen galleryScreen, int catId, int imageId, long fileNameId) {
        this.galleryScreen = galleryScreen;
        imagesScreen = null;
        show(catId, imageId, fileNameId);
    }

    void show(final ImagesScreen imagesScreen, int catId, int imageId, long fileNameId) {
        this.imagesScreen = imagesScreen;
        galleryScreen = null;
        show(catId, imageId, fileNameId);
    }

    /**
     * Prepares the shared screen for a new picture. It closes the help tour and any open chooser
     * or editor, resets the opacities and the save button, and loads the predefined palette for
     * this category and image. It shows the first-run prompt if help has never played, then makes
     * this the active screen.
     */
    private void show(int catId, int imageId, long fileNameId) {
        helper.removeHelp();

        this.catId = catId;
        this.imageId = imageId;
        this.fileNameId = fileNameId;

        saveButton.reset();
        brushButton.resetOpacity();
        brushButton.removeBrushChooserQuick();
        patternBucketButton.resetOpacity();
        patternBucketButton.removePatternChooserQuick();
        gradientButton.removeGradientEditorQuick();
        threeGradientButton.removeGradientEditorQuick();

        preDefinedPalette.setColors(catId, imageId);

        if (!ColorSurreal.getDataAccess().didHelpPlayed())
            group.addActor(initialHelp);

        ColorSurreal.getScreens().setScreen(this);
    }

    @Override
    public void onBackPressed() {
        System.err.println("on back pressed...");
        // Leaving is refused while the help tour or any blocking overlay is on the stage. The
        // checks go in order, and only the first match is logged.
        if (helper.hasParent()) {
            System.err.println("can't back while help is being played!!!");
        } else if (errorOverlay.hasParent()) {
            System.err.println("can't back with errorOverlay!!!");
        } else if (savingOverlay.hasParent()) {
            System.err.println("can't back during saving!!!");
        } else if (outOfMemoryOverlay.hasParent()) {
            System.err.println("can't back during out of memory!!!");
        } else {
            // Otherwise it saves if needed and then leaves. A video ad is shown only when the
            // first-run help prompt is no longer on the stage.
            save(new Runnable() {
                @Override
                public void run() {

                    goBack();

                    if (initialHelp.hasParent()) {
                        System.err.println("back with help not played...");
                    } else {
                        ColorSurreal.showVideoAd();
                    }
                }
            });
        }
    }

    /**
     * Returns to whichever screen opened the editor. The gallery first reloads the drawing saved
     * under fileNameId; if neither screen is set, nothing changes.
     */
    private void goBack() {
        if (imagesScreen != null) {
            ColorSurreal.getScreens().setScreen(imagesScreen);
        } else if (galleryScreen != null) {
            galleryScreen.reloadEditableImgs(fileNameId);
            ColorSurreal.getScreens().setScreen(galleryScreen);
        }
    }


    /**
     * Example: catId 3 and imageId 12 give "color_surreal.editables/3/12".
     */
    public String getEditableImageDirPath(int catId, int imageId) {
        return editableFolder + "/" + catId + "/" + imageId;
    }

    public void onEdited() {
        saveButton.onEdited();
    }

    public void save() {
        save(saveRunnable);
    }

    private void save(final Runnable next) {
        save(next, false);
    }

    /**
     * Runs next directly when nothing was edited. Otherwise it shows the saving overlay and chains
     * three steps: grab the pixmap, write the PNG, then clean up and call next. With directSave
     * false, the first and last steps are posted to the render thread and the write runs on a new
     * thread; with true, all three run inline on the caller's thread.
     */
    private void save(final Runnable next, final boolean directSave) {
        if (!image.isEdited()) {
            next.run();
            return;
        }

        group.addActor(savingOverlay);
        Runnable savingRunnable = new Runnable() {
            @Override
            public void run() {

                final Pixmap pixmap;
                try {
                    // If the pixmap cannot be allocated, the saving overlay is swapped for the
                    // low-memory overlay, which removes itself after 3 seconds. next is never run,
                    // so the pending action such as leaving does not happen.
                    pixmap = image.getPixmap();
                } catch (java.lang.OutOfMemoryError e) {
                    savingOverlay.remove();
                    group.addActor(outOfMemoryOverlay);
                    outOfMemoryOverlay.clearActions();
                    outOfMemoryOverlay.addAction(Actions.sequence(Actions.delay(3), new Action() {
                        @Override
                        public boolean act(float delta) {
                            outOfMemoryOverlay.remove();
                            return true;
                        }
                    }));
                    return;
                }

                Runnable connectedRunnable = new Runnable() {
                    @Override
                    public void run() {
                        String dirPath = getEditableImageDirPath(catId, imageId);

                        FileHandle dirHandle;
                        if (Gdx.app.getType() == Application.ApplicationType.Desktop)
                            dirHandle = Gdx.files.external(dirPath);
                        else
                            dirHandle = Gdx.files.local(dirPath);
                        // mkdirs creates the category and image folders the first time a drawing
                        // is saved for this picture.
                        if (!dirHandle.exists())
                            dirHandle.mkdirs();

                        String fileName;
                        // A new drawing takes a fresh id from the data store and keeps it in the
                        // field, so later saves of this session write to the same file.
                        if (fileNameId == -1) {//new drawing..
                            fileNameId = ColorSurreal.getDataAccess().getImgNaming();
                            fileName = fileNameId + ".png";
                        } else {
                            fileName = fileNameId + ".png";
                        }

                        FileHandle fileHandle;
                        // Desktop builds write under external storage and all other platforms
                        // under local storage, matching the folder chosen above.
                        if (Gdx.app.getType() == Application.ApplicationType.Desktop)
                            fileHandle = Gdx.files.external(dirPath + "/" + fileName);
                        else
                            fileHandle = Gdx.files.local(dirPath + "/" + fileName);

                        try {
                            PixmapIO.writePNG(fileHandle, pixmap);
                            System.err.println("saved to:" + fileHandle.file().getAbsolutePath());
                        } catch (Exception e) {
                            System.out.println("[ERROR!] writing file:" + e.getMessage());

                            // On a failed write the pixmap is still freed, the saving overlay is
                            // removed, and the error overlay shows for 3 seconds. next is not run,
                            // so the user stays on the screen.
                            pixmap.dispose();
                            // Showing the error overlay and removing the saving overlay are posted,
                            // so the actors change on the render thread and not on the writer thread.
                            Gdx.app.postRunnable(new Runnable() {
                                @Override
                                public void run() {
                                    group.addActor(errorOverlay);
                                    errorOverlay.clearActions();
                                    errorOverlay.addAction(Actions.sequence(Actions.delay(3), new Action() {
                                        @Override
                                        public boolean act(float delta) {
                                            errorOverlay.remove();
                                            return true;
                                        }
                                    }));
                                    savingOverlay.remove();
                                }
                            });
                            return;
                        }

                        // The pixmap is freed here, on whatever thread did the write, once the PNG
                        // is on disk.
                        pixmap.dispose();

                        System.err.println("check line 2018-4-2-11:45");
                        Runnable r = new Runnable() {
                            @Override
                            public void run() {
                                // Only the images screen is refreshed here; a gallery return
                                // refreshes in goBack() instead.
                                if (imagesScreen != null) {
                                    imagesScreen.reloadEditableImgs(imageId);
                                }

                                savingOverlay.remove();
                                // Resetting the save button and removing the overlay come before
                                // next, so the action that follows sees a finished save.
                                saveButton.reset();

                                System.err.println("check line 2018-4-2-11:41");
                                next.run();
                                System.err.println("check line 2018-4-2-11:42");
                            }
                        };
                        if (directSave) {
                            r.run();
                        } else {
                            Gdx.app.postRunnable(r);
                        }
                    }
                };
                // With directSave the write happens inline and blocks the caller until the file is
                // written.
                if (directSave) {
                    connectedRunnable.run();
                } else {
                    new Thread(connectedRunnable).start();
                }
            }
        };
        if (directSave) {
            savingRunnable.run();
        } else {
            Gdx.app.postRunnable(savingRunnable);
        }
    }

    public float getEICWidth() {
        return image.getEICWidth();
    }


    /**
     * Saves inline with the empty follow-up while the app is pausing, before control leaves this
     * method. Any exception is printed and swallowed so that pause still completes.
     */
    @Override
    public void pause() {
        super.pause();
        try {
            save(saveRunnable, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Disposes the image, the palettes, the labels and the buttons this screen created. Overlay
     * groups and images without a dispose method are not listed.
     */
    @Override
    public void dispose() {
        super.dispose();
        image.dispose();
        hsvChooser.dispose();
        pencilPalette.dispose();
        preDefinedPalette.dispose();
        recentPalette.dispose();
        colorIndicater.dispose();
        savingLabel.dispose();
        errorLabel.dispose();
        outOfMemoryLabel.dispose();

        outOfMemoryExitButton.dispose();
        doneButton.dispose();
        saveButton.dispose();
        brushButton.dispose();
        gradientButton.dispose();
        threeGradientButton.dispose();
        patternBucketButton.dispose();
        helper.dispose();
    }
}
