/*
 * Builds the gradient panel of the editing screen and renders the chosen gradient into an
 * offscreen 1024-pixel square. The constructor lays out a colors-swap button, a preview image, a
 * column of two color swatches and a scrolling grid of twelve gradient buttons. It then loads the
 * twelve gradient images, the frame buffer, a sprite batch and a shader, and only after that calls
 * resetGradient, because rendering needs all of them. Buttons report clicks through setGradientId,
 * which stores either the gradient id or the active color slot and moves the selection indicators.
 * Each re-render goes through applyGradient, which draws the rotated gradient image with the two
 * colors as shader uniforms and passes those colors to the gradient tool.
 */
package com.galleto.color_surreal.buttons;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.galleto.color_surreal.ColorSurreal;
import com.galleto.color_surreal.other.MyAssetManager;
import com.galleto.color_surreal.other.Text;
import com.galleto.color_surreal.other.Util;
import com.galleto.color_surreal.screens.EditingScreen;

public class GradientEditor extends Group implements Disposable, GradientEditorInterface {
    /**
     * size of the final gradient frame buffer
     */
    public static final int imageWidth = 1024;

    // buttons
    private static final int GRADIENT_MIN = 0;

    /**
     * Gradient ids lie strictly between GRADIENT_MIN and GRADIENT_MAX, as setGradientId tests; 100
     * itself is also COLOR_MIN and so falls in neither range.
     */
    private static final int GRADIENT_MAX = GRADIENT_MIN + 100;

    /**
     * Gradient ids start at 1 so that id - 1 - GRADIENT_MIN is the button's index in
     * gradientSelectingButtons, e.g. id 3 gives index 2.
     */
    private static final int GRADIENT_1_ID = GRADIENT_MIN + 1;

    private static final int GRADIENT_2_ID = GRADIENT_MIN + 2;

    private static final int GRADIENT_3_ID = GRADIENT_MIN + 3;

    private static final int GRADIENT_4_ID = GRADIENT_MIN + 4;

    private static final int GRADIENT_5_ID = GRADIENT_MIN + 5;

    private static final int GRADIENT_6_ID = GRADIENT_MIN + 6;

    private static final int GRADIENT_7_ID = GRADIENT_MIN + 7;

    private static final int GRADIENT_8_ID = GRADIENT_MIN + 8;

    private static final int GRADIENT_9_ID = GRADIENT_MIN + 9;

    private static final int GRADIENT_10_ID = GRADIENT_MIN + 10;

    private static final int GRADIENT_11_ID = GRADIENT_MIN + 11;

    private static final int GRADIENT_12_ID = GRADIENT_MIN + 12;

    /**
     * Color ids follow the same scheme: COLOR_1_ID_1ST is 101 and maps to index 101 - 1 - 100 = 0
     * in colorSelectingButtons.
     */
    private static final int COLOR_MIN = GRADIENT_MAX;

    private static final int COLOR_MAX = COLOR_MIN + 100;

    private static final int COLOR_1_ID_1ST = COLOR_MIN + 1;

    private static final int COLOR_2_ID_2ND = COLOR_MIN + 2;

    //ids
    private int gradientId;

    /**
     * Gradient rotation in degrees; applyGradient adds 180 before applying it to the image.
     */
    private float rotatedVal;
    /**
     * Which swatch, first or second, receives the tools' selected color when applyGradient is
     * called with true.
     */
    private int colorId;

    //colors

    private final Color color2nd = new Color(Color.PINK);
    /**
     * 1x1 swatch texture for the first color. set1stColor repaints it in place.
     */
    private final Texture firstColorTexture;
    /**
     * 1x1 swatch texture for the second color, repainted in place by set2ndColor.
     */
    private final Texture secondColorTexture;

    /**
     * Mutated in place by set1stColor, so code that needs the old value must copy it first, as the
     * switch button does.
     */
    private final Color color1st;
    /**
     * {@link SpriteBatch} to draw to {@link FrameBuffer}
     */
    private final SpriteBatch spriteBatch;
    /**
     * {@link ShaderProgram} is used to draw {@link GradientEditor#spriteBatch}
     */
    private final ShaderProgram gradientShader;
    /**
     * the size of the gradient circle to be drawn
     */
    private final float gradientWidth;

    /**
     * Two percent of the screen width, used as both vertical and horizontal spacing throughout the
     * layout; e.g. 21.6 on a 1080-pixel-wide screen.
     */
    private final float paddingY;
    // Actors
    private final Image gradient1;
    private final Image gradient2;
    private final Image gradient3;
    private final Image gradient4;
    private final Image gradient5;
    private final Image gradient6;
    private final Image gradient7;
    private final Image gradient8;
    private final Image gradient9;
    private final Image gradient10;
    private final Image gradient11;
    private final Image gradient12;
    private final SuperTextButton switchColorButton;
    /**
     * Preview that shows the frame buffer's texture through a vertically flipped region.
     */
    private final Image finalImage;
    /**
     * Single 1x1 scratch pixmap shared by both swatch textures; each set call refills it and draws
     * it into its own texture.
     */
    private final Pixmap pixmap;
    private final GradientEditorButton firstColorButton;
    private final GradientEditorButton secondColorButton;
    /**
     * Gradient buttons in id order; the same array is handed to each button, which clears the
     * indicator on every member before marking itself.
     */
    private Array<GradientEditorButton> gradientSelectingButtons = new Array<>();
    /**
     * Color swatch buttons, index 0 for the first color and 1 for the second.
     */
    private Array<GradientEditorButton> colorSelectingButtons = new Array<>();
    /**
     * {@link FrameBuffer} used for final circle
     */
    private FrameBuffer frameBuffer;
    /**
     * horizontal position of the next button
     */
    private float xShift;

    GradientEditor() {
        color1st = new Color(Color.LIME);
        // Registers this instance with the tools before the constructor finishes, so the tools
        // hold it while its fields are still being set.
        ColorSurreal.getTools().setGradientEditor(this);
        // Side of a square that still covers the 1024 frame buffer at any rotation: 1024 / cos 45°
        // ≈ 1448, the buffer's diagonal.
        gradientWidth = imageWidth / MathUtils.cosDeg(45);
        final ScrollPane scrollGradientSelect;
        // ScrollPanes
        {
            Group mainGroup = new Group();

            paddingY = Gdx.graphics.getWidth() * 0.02f;
            float paddingX = paddingY;
            // Accumulates the heights stacked in the left column; the panel height is derived from
            // it at the end.
            int heightCounter = 0;
            {
                //switch buttons
                switchColorButton = new SuperTextButton(ColorSurreal.getLocalizer().getFontFIle(),
                        ColorSurreal.getLocalizer().getLocalizedString("switch_colors"), "buttons/buttons.atlas",
                        "button_two", "button_on", (int) (EditingScreen.toolBarHeight * 0.8f), new Color(0xE1FFE8FF),
                        null, 0) {
                    @Override
                    public void onClick() {
                        // Both colors are copied first because set2ndColor overwrites color2nd in
                        // place; passing the fields directly would leave both swatches with the
                        // original first color.
                        Color c1 = new Color(color1st);
                        Color c2 = new Color(color2nd);
                        set2ndColor(c1);
                        set1stColor(c2);
                        // Re-renders with the swapped colors without taking the tools' selected
                        // color.
                        applyGradient(false);
                    }
                };
                switchColorButton.setWidth(switchColorButton.getWidth() * 1.2f);
                switchColorButton.setPosition(paddingX, paddingY);
                mainGroup.addActor(switchColorButton);
                // Compound assignment truncates the float height to int.
                heightCounter += switchColorButton.getHeight();
            }
            {
                float scale = EditingScreen.UNIT_WIDTH * 3;
                finalImage = new Image();
                finalImage.setSize(scale, scale);
                // Stacks the preview above the switch button with one padding between them.
                finalImage.setPosition(paddingX, switchColorButton.getY() + switchColorButton.getHeight() + paddingY);
                mainGroup.addActor(finalImage);
                heightCounter = (int) (heightCounter + scale);
            }
            {   // Load button images
                MyAssetManager ass = ColorSurreal.getMyAssetManager();
                ass.load("buttons/buttons.atlas", TextureAtlas.class);
                // Synchronous load, so the atlas is ready for the buttons built below.
                ass.finishLoadingAsset("buttons/buttons.atlas");
            }
            {
                {   //scroll gradients
                    Group scrollPaned = new Group();
                    // Grid width: screen width minus the preview with two paddings and minus the
                    // swatch column with two paddings.
                    float w = Gdx.graphics.getWidth() - (finalImage.getX() + finalImage.getWidth() + paddingX * 2)
                            - (GradientEditorButton.imageWidth + paddingX * 2);

                    xShift = paddingX;
                    // The first row sits half a button above the padding; later rows go upward,
                    // since scene2d y grows upward.
                    float yShift = xShift + GradientEditorButton.imageWidth * 0.5f;

                    // These buttons are not positioned when added; the loop below places them.
                    addGradientEditorGradientButton(GRADIENT_1_ID, "images/gradient_1.png", null, scrollPaned,
                            gradientSelectingButtons);
                    addGradientEditorGradientButton(GRADIENT_2_ID, "images/gradient_2.png", null, scrollPaned,
                            gradientSelectingButtons);
                    addGradientEditorGradientButton(GRADIENT_3_ID, "images/gradient_3.png", null, scrollPaned,
                            gradientSelectingButtons);
                    addGradientEditorGradientButton(GRADIENT_4_ID, "images/gradient_4.png", null, scrollPaned,
                            gradientSelectingButtons);
                    addGradientEditorGradientButton(GRADIENT_5_ID, "images/gradient_5.png", null, scrollPaned,
                            gradientSelectingButtons);
                    addGradientEditorGradientButton(GRADIENT_6_ID, "images/gradient_6.png", null, scrollPaned,
                            gradientSelectingButtons);
                    addGradientEditorGradientButton(GRADIENT_7_ID, "images/gradient_7.png", null, scrollPaned,
                            gradientSelectingButtons);
                    addGradientEditorGradientButton(GRADIENT_8_ID, "images/gradient_8.png", null, scrollPaned,
                            gradientSelectingButtons);
                    addGradientEditorGradientButton(GRADIENT_9_ID, "images/gradient_9.png", null, scrollPaned,
                            gradientSelectingButtons);
                    addGradientEditorGradientButton(GRADIENT_10_ID, "images/gradient_10.png", null, scrollPaned,
                            gradientSelectingButtons);
                    addGradientEditorGradientButton(GRADIENT_11_ID, "images/gradient_11.png", null, scrollPaned,
                            gradientSelectingButtons);
                    addGradientEditorGradientButton(GRADIENT_12_ID, "images/gradient_12.png", null, scrollPaned,
                            gradientSelectingButtons);

                    for (int i = 0; i < gradientSelectingButtons.size; i++) {
                        GradientEditorButton butt = gradientSelectingButtons.get(i);
                        // Wraps to a new row when the next button plus a trailing padding would
                        // pass the grid width; e.g. with w = 500, width 70 and padding 20, buttons
                        // sit at x 20, 110, 200, 290, 380 and the sixth (470 + 90 = 560 > 500)
                        // wraps to x 20.
                        if ((xShift + butt.getWidth()) + paddingX > w) {
                            xShift = paddingX;
                            yShift += (paddingX * 1.5f) + butt.getHeight();
                        }
                        butt.setX(xShift);
                        butt.setY(yShift);
                        xShift += paddingX + butt.getWidth();
                    }

                    // Content height reaches the last row's top plus a padding, so the pane can
                    // scroll through every row.
                    scrollPaned.setSize(w, yShift + GradientEditorButton.imageWidth + paddingX);
                    scrollGradientSelect = Util.genScrollPane(scrollPaned, 0, null, w, finalImage.getHeight(),
                            scrollPaned.getHeight(), true);
                    // Lays the pane out now so that scrollTo below works with its computed sizes.
                    scrollGradientSelect.layout();
                    // Brings the bottom of the content, where the first row sits, into view.
                    scrollGradientSelect.scrollTo(0, 0, scrollGradientSelect.getWidth(),
                            scrollGradientSelect.getHeight());
                    // Places the grid right of the preview, leaving room for the swatch column
                    // (three paddings plus one button width).
                    scrollGradientSelect.setPosition(finalImage.getX() + finalImage.getWidth() + (paddingX * 3)
                            + GradientEditorButton.imageWidth, finalImage.getY());
                    mainGroup.addActor(scrollGradientSelect);
                }
            }

            {
                { //initiate gradientId
                    gradientId = GRADIENT_1_ID;
                }
                { //initiate colorid
                    // Reset so the swatch buttons start at x = 0 inside their own group.
                    xShift = 0;
                    //scroll colors
                    Group scrollPaned = new Group();

                    pixmap = new Pixmap(1, 1, Pixmap.Format.RGB888);
                    pixmap.setColor(Color.RED);
                    pixmap.fill();
                    // The red fill is temporary; resetGradient repaints this swatch pink at the
                    // end of the constructor.
                    firstColorTexture = new Texture(pixmap);
                    pixmap.setColor(color2nd);
                    pixmap.fill();
                    secondColorTexture = new Texture(pixmap);
                    firstColorButton = addGradientEditorButton(COLOR_1_ID_1ST, "",
                            new Image(firstColorTexture), scrollPaned, colorSelectingButtons);
                    secondColorButton = addGradientEditorButton(COLOR_2_ID_2ND, "",
                            new Image(secondColorTexture), scrollPaned, colorSelectingButtons);

                    // Stacks the second swatch one button plus 1.5 paddings above the first,
                    // replacing the x that addGradientEditorButton assigned.
                    secondColorButton.setPosition(0, GradientEditorButton.imageWidth + (paddingY * 1.5f));

                    scrollPaned.setPosition(finalImage.getX() + finalImage.getWidth() + paddingX * 2,
                            finalImage.getY() + paddingY + GradientEditorButton.imageWidth + (paddingY * 1.5f));
                    mainGroup.addActor(scrollPaned);
                    // The first swatch is the active slot at start.
                    colorId = COLOR_1_ID_1ST;

                }
                { // set rotation initially to zero
                    rotatedVal = 0;
                }
            }
            // load gradient images
            {
                // These images are the ones applyGradient draws; the grid buttons only show the
                // same files as thumbnails.
                String path = "images/gradient_1.png";
                gradient1 = loadGradientImage(path);
                path = "images/gradient_2.png";
                gradient2 = loadGradientImage(path);
                path = "images/gradient_3.png";
                gradient3 = loadGradientImage(path);
                path = "images/gradient_4.png";
                gradient4 = loadGradientImage(path);
                path = "images/gradient_5.png";
                gradient5 = loadGradientImage(path);
                path = "images/gradient_6.png";
                gradient6 = loadGradientImage(path);
                path = "images/gradient_7.png";
                gradient7 = loadGradientImage(path);
                path = "images/gradient_8.png";
                gradient8 = loadGradientImage(path);
                path = "images/gradient_9.png";
                gradient9 = loadGradientImage(path);
                path = "images/gradient_10.png";
                gradient10 = loadGradientImage(path);
                path = "images/gradient_11.png";
                gradient11 = loadGradientImage(path);
                path = "images/gradient_12.png";
                gradient12 = loadGradientImage(path);
            }

            {
                { //initiate frame buffer
                    // RGB565 with no depth buffer; the preview and getTexture both read this
                    // buffer's color texture.
                    frameBuffer = new FrameBuffer(Pixmap.Format.RGB565, imageWidth, imageWidth, false);

                    Texture reg = frameBuffer.getColorBufferTexture();
                    reg.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
                    TextureRegion reg2 = new TextureRegion(reg);
                    // Frame buffer textures come out upside down when drawn in scene2d, so the
                    // preview flips its region vertically.
                    reg2.flip(false, true);
                    finalImage.setDrawable(new TextureRegionDrawable(reg2));
                }
                { //initiate spriteBatch
                    spriteBatch = new SpriteBatch();
                    Matrix4 matrix = new Matrix4();
                    // Maps batch coordinates one-to-one onto the 1024 frame buffer pixels, so
                    // loadGradientImage's offsets are in buffer pixels.
                    matrix.setToOrtho2D(0, 0, frameBuffer.getWidth(), frameBuffer.getHeight());
                    spriteBatch.setProjectionMatrix(matrix);
                }
                { //initiate shader
                    System.err.println("loading gradient shader...");
                    String shaderVertex, shaderFragment;
                    {
                        String path;
                        path = "shaders/basic.vertex";
                        shaderVertex = loadShaderFile(path);
                        path = "shaders/gradient.fragment";
                        shaderFragment = loadShaderFile(path);
                    }
                    gradientShader = new ShaderProgram(shaderVertex, shaderFragment);
                    // A failed compile aborts construction with the shader log.
                    if (!gradientShader.isCompiled()) {
                        System.err.println(gradientShader.getLog());
                        throw new GdxRuntimeException(gradientShader.getLog());
                    }
                    // Every draw through this batch uses the gradient shader.
                    spriteBatch.setShader(gradientShader);
                }
            }

            addActor(mainGroup);
            // The panel sits directly above the toolbar.
            setPosition(0, EditingScreen.toolBarY + EditingScreen.toolBarHeight);
            // Height is three paddings plus the stacked switch button and preview.
            setHeight(2 * paddingY + heightCounter + paddingY);
        }
        // Render
        {   //render Background
            {
                MyAssetManager ass = ColorSurreal.getMyAssetManager();
                ass.load("themes/theme.png", Texture.class);
                ass.finishLoadingAsset("themes/theme.png");
                TextureRegion region = new TextureRegion(ass.get("themes/theme.png", Texture.class));
                // Uses a single texel of the theme texture, stretched into a flat background.
                region.setRegion(0, 0, 1, 1);
                Image background2d = new Image(region);
                background2d.setSize(Gdx.graphics.getWidth(), getHeight());
                // Index 0 keeps the background behind all other actors.
                addActorAt(0, background2d);
            }

            { // reset
                // First render; it needs the frame buffer, batch, shader and gradient images
                // created above.
                resetGradient();
            }
            {
                // Border
                {
                    MyAssetManager ass = ColorSurreal.getMyAssetManager();
                    ass.load("themes/theme.png", Texture.class);
                    ass.finishLoadingAsset("themes/theme.png");
                    TextureRegion region = new TextureRegion(ass.get("themes/theme.png", Texture.class));
                    region.setRegion(3, 0, 1, 1);
                    Image image = new Image(region);
                    // Faint divider just left of the grid, as tall as the preview.
                    image.setColor(1, 1, 1, 0.2f);
                    image.setHeight(finalImage.getHeight());
                    float width = EditingScreen.UNIT_WIDTH * 0.04f;
                    image.setWidth(width);
                    image.setX(scrollGradientSelect.getX() - width);
                    image.setY(scrollGradientSelect.getY());
                    addActor(image);

                    Image imageRight = new Image(region);
                    imageRight.setColor(1, 1, 1, 1);
                    imageRight.setHeight(finalImage.getHeight() * 0.2f);
                    width = paddingY;
                    imageRight.setWidth(width);
                    imageRight.setX(Gdx.graphics.getWidth() - width);
                    imageRight.setY(scrollGradientSelect.getY());
                    // Not touchable, so the white strip over the grid's right edge leaves input to
                    // the grid.
                    imageRight.setTouchable(Touchable.disabled);
                    addActor(imageRight);


                }

            }


        }

    }

    GradientEditorButton getFirstColorButton() {
        return firstColorButton;
    }

    public GradientEditorButton getSecondColorButton() {
        return secondColorButton;
    }

    /**
     * Steps the rotation by 30° per unit of dir and wraps once; e.g. 350 + 30 = 380 becomes 20,
     * and 0 - 30 becomes 330. A single wrap keeps the result in 0..360 only for steps within ±360.
     */
    private void rotate(int dir) {
        rotatedVal = rotatedVal + (dir * 30);
        if (rotatedVal > 360)
            rotatedVal -= 360;
        if (rotatedVal < 0)
            rotatedVal += 360;
        applyGradient(false);
    }

    /**
     * Same as the int version, but with an arbitrary delta in degrees.
     */
    private void rotate(float dir) {
        rotatedVal = rotatedVal + (dir);
        if (rotatedVal > 360)
            rotatedVal -= 360;
        if (rotatedVal < 0)
            rotatedVal += 360;
        applyGradient(false);
    }

    @Override
    public void setToRot(float deg) {
        rotatedVal = deg;
        applyGradient(false);
    }

    /**
     * Places each button at the running xShift and advances it by paddingY plus the button width,
     * so buttons added here form a row.
     */
    private GradientEditorButton addGradientEditorButton(final int id, String path, Image img, Group scrollPaned,
                                                         Array<GradientEditorButton> deselectedButtons) {
        // adding image buttons
        GradientEditorButton im;
        // A null image means the button loads its own picture from path.
        if (img == null)
            im = new GradientEditorButton(id, path, this, deselectedButtons);
            // use given image if not null
        else
            im = new GradientEditorButton(id, img, this, deselectedButtons);

        im.setX(xShift);
        deselectedButtons.add(im);
        scrollPaned.addActor(im);
        xShift += paddingY + im.getWidth();
        return im;
    }

    /**
     * Like addGradientEditorButton but leaves x untouched, so the caller must position the button.
     */
    private GradientEditorButton addGradientEditorGradientButton(final int id, String path, Image img, Group scrollPaned,
                                                                 Array<GradientEditorButton> deselectedButtons) {
        // adding image buttons
        GradientEditorButton im;
        if (img == null)
            im = new GradientEditorButton(id, path, this, deselectedButtons);
            // use given image if not null
        else
            im = new GradientEditorButton(id, img, this, deselectedButtons);

        deselectedButtons.add(im);
        scrollPaned.addActor(im);
        return im;
    }

    /**
     * Loads a gradient texture synchronously and sizes it to gradientWidth, centred on the frame
     * buffer: with 1448 the offset is -(1448 - 1024) / 2 ≈ -212 on each axis.
     */
    private Image loadGradientImage(final String path) {
        MyAssetManager asset = ColorSurreal.getMyAssetManager();
        asset.load(path, Texture.class, Util.getTextureParamLinear());
        asset.finishLoadingAsset(path);
        Image image = new Image(asset.get(path, Texture.class));
        // set size and loc of the image
        image.setSize(gradientWidth, gradientWidth);
        image.setPosition(-(gradientWidth - imageWidth) * 0.5f, -(gradientWidth - imageWidth) * 0.5f);
        // A centred origin makes setRotation spin the image about the frame buffer's centre.
        image.setOrigin(image.getWidth() * 0.5f, image.getHeight() * 0.5f);
        return image;
    }

    /**
     * Reads a shader source through the asset manager's Text loader, waiting until it is loaded.
     */
    private String loadShaderFile(final String path) {
        MyAssetManager asset = ColorSurreal.getMyAssetManager();
        asset.load(path, Text.class);
        asset.finishLoadingAsset(path);
        Text shader = asset.get(path, Text.class);
        return shader.getString();
    }

    /**
     * Maps the stored ids back to array indices (id - 1 - range start) and marks those buttons,
     * which clears the indicator on the others in the same array. Only ids that have a button,
     * 1–12 and 101–102, give an index inside the arrays.
     */
    public void setButtonSelected() {
        GradientEditorButton b = colorSelectingButtons.get(colorId - 1 - COLOR_MIN);
        b.setSelected();
        b = gradientSelectingButtons.get(gradientId - 1 - GRADIENT_MIN);
        b.setSelected();
    }

    /**
     * Sets pink as the first color and lime as the second, then re-renders.
     */
    protected void resetGradient() {
        set2ndColor(Color.LIME);
        set1stColor(Color.PINK);
        applyGradient(false);
    }

    /**
     * Updates the color in place and repaints the first swatch through the shared pixmap.
     */
    private void set1stColor(final Color color) {
        this.color1st.set(color);
        pixmap.setColor(color1st);
        pixmap.fill();
        firstColorTexture.draw(pixmap, 0, 0);
    }

    private void set2ndColor(final Color color) {
        this.color2nd.set(color);
        pixmap.setColor(color2nd);
        pixmap.fill();
        secondColorTexture.draw(pixmap, 0, 0);
    }

    // render the gradient into the frame buffer, whose texture getTexture() returns
    @Override
    public void applyGradient(boolean changePrincipalColor) {
        // Unknown gradient ids fall back to the first gradient.
        Image drawCurrentImage;
        switch (gradientId) {
            case GRADIENT_1_ID:
                drawCurrentImage = gradient1;
                break;
            case GRADIENT_2_ID:
                drawCurrentImage = gradient2;
                break;
            case GRADIENT_3_ID:
                drawCurrentImage = gradient3;
                break;
            case GRADIENT_4_ID:
                drawCurrentImage = gradient4;
                break;
            case GRADIENT_5_ID:
                drawCurrentImage = gradient5;
                break;
            case GRADIENT_6_ID:
                drawCurrentImage = gradient6;
                break;
            case GRADIENT_7_ID:
                drawCurrentImage = gradient7;
                break;
            case GRADIENT_8_ID:
                drawCurrentImage = gradient8;
                break;
            case GRADIENT_9_ID:
                drawCurrentImage = gradient9;
                break;
            case GRADIENT_10_ID:
                drawCurrentImage = gradient10;
                break;
            case GRADIENT_11_ID:
                drawCurrentImage = gradient11;
                break;
            case GRADIENT_12_ID:
                drawCurrentImage = gradient12;
                break;
            default:
                drawCurrentImage = gradient1;
                break;
        }
        // With true, the slot chosen by colorId takes the tools' selected color before drawing.
        if (changePrincipalColor)
            switch (colorId) {
                case COLOR_1_ID_1ST:
                    set1stColor(ColorSurreal.getTools().getSelectedColor());
                    break;
                case COLOR_2_ID_2ND:
                    set2ndColor(ColorSurreal.getTools().getSelectedColor());
                    break;
                default:
                    break;
            }
        // The extra 180° offsets the stored rotation; e.g. rotatedVal 30 draws at 210°.
        drawCurrentImage.setRotation(rotatedVal + 180);
        // Uniforms are set while the program is bound; the batch binds the same shader again when
        // it begins.
        gradientShader.begin();
        gradientShader.setUniform3fv("color_a", new float[]{color1st.r, color1st.g, color1st.b}, 0, 3);
        gradientShader.setUniform3fv("color_b", new float[]{color2nd.r, color2nd.g, color2nd.b}, 0, 3);
        gradientShader.end();
        // Draws into the frame buffer instead of the screen; the buffer is not cleared, and the
        // 1448-pixel image covers all of it at any angle.
        frameBuffer.begin();
        spriteBatch.begin();
        drawCurrentImage.draw(spriteBatch, 1);
        spriteBatch.end();
        frameBuffer.end();

        // Reports the current color pair to the gradient tool's recent colors on every render.
        ColorSurreal.getTools().gradientTool.setRecentColors(color1st, color2nd, null);
    }

    @Override
    public void setGradientId(int newId) {
        if (newId > GRADIENT_MIN && newId < GRADIENT_MAX) {
            gradientId = newId;
            applyGradient(false);
        } else if (newId > COLOR_MIN && newId < COLOR_MAX) {
            colorId = newId;
        }
        setButtonSelected();
    }

    @Override
    public Texture getTexture() {
        // Returns the buffer's own texture, not the flipped region the preview shows; it keeps its
        // contents between renders.
        return frameBuffer.getColorBufferTexture();
    }

    @Override
    public void dispose() {
        frameBuffer.dispose();
        spriteBatch.dispose();
        gradientShader.dispose();
        firstColorTexture.dispose();
        secondColorTexture.dispose();
        pixmap.dispose();
        switchColorButton.dispose();
    }
}
