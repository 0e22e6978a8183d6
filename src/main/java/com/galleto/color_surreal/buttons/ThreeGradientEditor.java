/*
 * Builds the three-colour gradient panel: a square preview, a scrollable grid of twelve pattern
 * buttons, a column of three colour swatch buttons and a switch-colours button. applyGradient
 * picks the pattern image for gradientId and may first copy the tool's selected colour into the
 * slot chosen by colorId. It then passes the three colours to the shader as uniforms and draws the
 * rotated pattern into a 1024×1024 frame buffer, whose texture the preview shows and getTexture
 * returns. The three colours, one shared 1×1 pixmap, gradientId, colorId and rotatedVal are the
 * state all methods share.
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

public class ThreeGradientEditor extends Group implements Disposable, GradientEditorInterface {
	/**
	 * Pattern ids lie strictly between GRADIENT_MIN and GRADIENT_MAX (1..12 here); setGradientId
	 * uses these bounds to tell pattern ids from colour ids.
	 */
	private static final int GRADIENT_MIN = 0;
	private static final int GRADIENT_1_ID = 1;
	private static final int GRADIENT_2_ID = 2;
	private static final int GRADIENT_3_ID = 3;
	private static final int GRADIENT_4_ID = 4;
	private static final int GRADIENT_5_ID = 5;
	private static final int GRADIENT_6_ID = 6;
	private static final int GRADIENT_7_ID = 7;
	private static final int GRADIENT_8_ID = 8;
	private static final int GRADIENT_9_ID = 9;
	private static final int GRADIENT_10_ID = 10;
	private static final int GRADIENT_11_ID = 11;
	private static final int GRADIENT_12_ID = 12;
	private static final int GRADIENT_MAX = 100;

	/**
	 * Colour slot ids lie strictly between COLOR_MIN and COLOR_MAX (101..103); subtracting
	 * COLOR_MIN + 1 gives the index into colorSelectingButtons.
	 */
	private static final int COLOR_MIN = 100;
	private static final int COLOR_1_ID_1ST = 101;
	private static final int COLOR_2_ID_2ND = 102;
	private static final int COLOR_3_ID_3RD = 103;
	private static final int COLOR_MAX = 200;
	/**
	 * The three gradient colours are changed in place by set*Color, and applyGradient reads them
	 * as shader uniforms.
	 */
	private final Color color3rd = new Color(Color.YELLOW);
	private final Color color2nd = new Color(0x00ACFFFF);
	private final Color color1st = new Color(0xFF008FFF);
	/**
	 * Side length in pixels of the square frame buffer the gradient is rendered into.
	 */
	public static final int imageWidth = 1024;
	private final String png1 = "three_g_1";
	private final String png2 = "three_g_2";
	private final String png3 = "three_g_3";
	private final String png4 = "three_g_4";
	private final String png5 = "three_g_5";
	private final String png6 = "three_g_6";
	private final String png7 = "three_g_7";
	private final String png8 = "three_g_8";
	private final String png9 = "three_g_9";
	private final String png10 = "three_g_10";
	private final String png11 = "three_g_11";
	private final String png12 = "three_g_12";
	private Array<GradientEditorButton> gradientSelectingButtons = new Array<GradientEditorButton>();
	private Array<GradientEditorButton> colorSelectingButtons = new Array<GradientEditorButton>();
	/**
	 * When true the next switch swaps the 1st and 2nd colours, otherwise the 2nd and 3rd; each
	 * click flips it.
	 */
	private boolean isSwitching1 = true;
	/**
	 * Side of each pattern image, made large enough to cover the frame buffer at any rotation.
	 */
	private final float gradientWidth;
	private final float paddingY;
	private final SuperTextButton switchColorButton;
	private final Image finalImage;
	/**
	 * Running x cursor used by addGradientEditorButton and the grid layout; it is reset before
	 * each use.
	 */
	private float xShift;
	private int gradientId;
	/**
	 * One 1×1 pixmap reused to repaint all three swatch textures.
	 */
	private final Pixmap pixmap;
	private final Texture thirdColorTexture;
	private final Texture firstColorTexture;
	private final Texture secondColorTexture;
	//buttons which shows off selected color
	private final GradientEditorButton firstColorButton;
	private final GradientEditorButton secondColorButton;
	private final GradientEditorButton thirdColorButton;
	private int colorId;
	/**
	 * Pattern rotation in degrees; the image is drawn at this value plus 180.
	 */
	private float rotatedVal;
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
	private final FrameBuffer frameBuffer;
	private final SpriteBatch spriteBatch;
	private final ShaderProgram gradientShader;

	ThreeGradientEditor () {
		ColorSurreal.getTools().setGradientEditor(this);
		// Diagonal of the 1024 square: 1024 / cos 45° ≈ 1448.2, so a square of that side still
		// covers the square after any rotation.
		gradientWidth = imageWidth / MathUtils.cosDeg(45);
		Group group = new Group();//main group of editor
		// Padding is 2% of the screen width, e.g. 21.6 px on a 1080 px wide screen.
		paddingY = Gdx.graphics.getWidth() * 0.02f;
		//adding switch Colors button
		switchColorButton = new SuperTextButton(ColorSurreal.getLocalizer().getFontFIle(), ColorSurreal.getLocalizer().getLocalizedString("switch_colors"),
				"buttons/buttons.atlas", "button_two", "button_on",
				(int)(EditingScreen.toolBarHeight * 0.8f), new Color(0xE1FFE8FF), null, 0) {
			@Override
			public void onClick () {
				//switch color
				Color old1stColor = new Color(color1st);
				Color old2ndColor = new Color(color2nd);
				Color old3rdColor = new Color(color3rd);
				if(isSwitching1) {
					set2ndColor(old1stColor);
					set1stColor(old2ndColor);
				} else {
					set3rdColor(old2ndColor);
					set2ndColor(old3rdColor);
				}
				applyGradient(false);
				// Alternates the pair being swapped: first click 1↔2, second click 2↔3, and so on.
				isSwitching1 = !isSwitching1;
			}
		};
		switchColorButton.setWidth(switchColorButton.getWidth() * 1.2f);
		switchColorButton.setPosition(paddingY, paddingY);
		group.addActor(switchColorButton);
		int groupHeight = (int)switchColorButton.getHeight();
		//adding Image at left
		finalImage = new Image();
		// The preview is a square three units wide.
		float rightButtonHeight = EditingScreen.UNIT_WIDTH * 3.f;//assume 3 preference buttons
		finalImage.setSize(rightButtonHeight, rightButtonHeight);
		finalImage.setPosition(paddingY, switchColorButton.getY() + switchColorButton.getHeight() + paddingY);
		group.addActor(finalImage);
		groupHeight += finalImage.getHeight();
		//loading button atlas
		MyAssetManager myAssetManager = ColorSurreal.getMyAssetManager();
		myAssetManager.load("buttons/buttons.atlas", TextureAtlas.class);
		// Blocks until the atlas is loaded, so it is ready synchronously for the widgets created
		// next.
		myAssetManager.finishLoadingAsset("buttons/buttons.atlas");
		//creating Gradient editor Buttons
		xShift = paddingY;
		float yShift = paddingY + GradientEditorButton.imageWidth * 0.5f;
		Group gradientEditorImageButtonSetGroup = new Group();//theGroup of images which are resides inside ScrollPane
		final float gradientEditorImageButtonSetGroupOfSetX_Padding = paddingY * 2;//this is padding space of group
		// Grid width is the screen width minus the preview's right edge and twice the padding.
		float widthGradientEditorImageButtonSetGroup = Gdx.graphics.getWidth() - (finalImage.getX() + finalImage.getWidth() + gradientEditorImageButtonSetGroupOfSetX_Padding);
		// With a 1080 px screen, for example, that leaves the width less one button and two
		// paddings for the colour column.
		widthGradientEditorImageButtonSetGroup -= (GradientEditorButton.imageWidth + paddingY * 2);//leaves room for the column of color buttons
		addGradientEditorGradientButton(GRADIENT_1_ID, "images/" + png1 + ".png", null, gradientEditorImageButtonSetGroup, gradientSelectingButtons);
		addGradientEditorGradientButton(GRADIENT_2_ID, "images/" + png2 + ".png", null, gradientEditorImageButtonSetGroup, gradientSelectingButtons);
		addGradientEditorGradientButton(GRADIENT_3_ID, "images/" + png3 + ".png", null, gradientEditorImageButtonSetGroup, gradientSelectingButtons);
		addGradientEditorGradientButton(GRADIENT_4_ID, "images/" + png4 + ".png", null, gradientEditorImageButtonSetGroup, gradientSelectingButtons);
		addGradientEditorGradientButton(GRADIENT_5_ID, "images/" + png5 + ".png", null, gradientEditorImageButtonSetGroup, gradientSelectingButtons);
		addGradientEditorGradientButton(GRADIENT_6_ID, "images/" + png6 + ".png", null, gradientEditorImageButtonSetGroup, gradientSelectingButtons);
		addGradientEditorGradientButton(GRADIENT_7_ID, "images/" + png7 + ".png", null, gradientEditorImageButtonSetGroup, gradientSelectingButtons);
		addGradientEditorGradientButton(GRADIENT_8_ID, "images/" + png8 + ".png", null, gradientEditorImageButtonSetGroup, gradientSelectingButtons);
		addGradientEditorGradientButton(GRADIENT_9_ID, "images/" + png9 + ".png", null, gradientEditorImageButtonSetGroup, gradientSelectingButtons);
		addGradientEditorGradientButton(GRADIENT_10_ID, "images/" + png10 + ".png", null, gradientEditorImageButtonSetGroup, gradientSelectingButtons);
		addGradientEditorGradientButton(GRADIENT_11_ID, "images/" + png11 + ".png", null, gradientEditorImageButtonSetGroup, gradientSelectingButtons);
		addGradientEditorGradientButton(GRADIENT_12_ID, "images/" + png12 + ".png", null, gradientEditorImageButtonSetGroup, gradientSelectingButtons);
		//making layout in grid
		for(int i = 0; i < gradientSelectingButtons.size; i++) {
			GradientEditorButton button = gradientSelectingButtons.get(i);
			if((xShift + button.getWidth() + paddingY) > widthGradientEditorImageButtonSetGroup) {
				xShift = paddingY;
				yShift += button.getHeight() + paddingY * 1.5f;
			}
			button.setX(xShift);
			button.setY(yShift);
			xShift += button.getWidth() + paddingY;
		}
		// Height is the last row's y plus one button and a padding, so the scroll content covers
		// every row.
		gradientEditorImageButtonSetGroup.setSize(widthGradientEditorImageButtonSetGroup, yShift + GradientEditorButton.imageWidth + paddingY);
		ScrollPane scrollPane = Util.genScrollPane(gradientEditorImageButtonSetGroup, 0, null, widthGradientEditorImageButtonSetGroup, finalImage.getHeight(), gradientEditorImageButtonSetGroup.getHeight(), true);
		scrollPane.layout();
		// Scrolls to the area at y = 0, where the first row of patterns sits.
		scrollPane.scrollTo(0, 0, scrollPane.getWidth(), scrollPane.getHeight());
		// Placed right of the colour column: preview's right edge, three paddings and one button
		// width.
		scrollPane.setPosition(finalImage.getX() + finalImage.getWidth() + paddingY * 3 + GradientEditorButton.imageWidth, finalImage.getY());
		group.addActor(scrollPane);
		gradientId = GRADIENT_1_ID;
		// Resets the cursor so the colour buttons start at x = 0 inside their own group.
		xShift = 0;
		//group of the three color preference buttons
		Group colorPreferenceButtonSetGroup = new Group();
		// RGB888 has no alpha channel, so swatches are always opaque.
		pixmap = new Pixmap(1, 1, Pixmap.Format.RGB888);
		pixmap.setColor(color3rd);
		pixmap.fill();
		thirdColorTexture = new Texture(pixmap);
		// firstColorTexture starts red and only shows color1st once resetGradient runs at the end of
		// the constructor.
		pixmap.setColor(Color.RED);
		pixmap.fill();
		firstColorTexture = new Texture(pixmap);
		pixmap.setColor(color2nd);
		pixmap.fill();
		secondColorTexture = new Texture(pixmap);
		// The first swatch starts red, as described above; the second and third swatches start in
		// their colours.
		firstColorButton = addGradientEditorButton(COLOR_1_ID_1ST, "", new Image(firstColorTexture), colorPreferenceButtonSetGroup, colorSelectingButtons);
		secondColorButton = addGradientEditorButton(COLOR_2_ID_2ND, "", new Image(secondColorTexture), colorPreferenceButtonSetGroup, colorSelectingButtons);
		// addGradientEditorButton laid the buttons out horizontally; these setPosition calls
		// override that to stack them vertically, 1.5 paddings apart.
		secondColorButton.setPosition(0, GradientEditorButton.imageWidth + paddingY * 1.5f);
		thirdColorButton = addGradientEditorButton(COLOR_3_ID_3RD, "", new Image(thirdColorTexture), colorPreferenceButtonSetGroup, colorSelectingButtons);
		thirdColorButton.setPosition(0, secondColorButton.getY() + GradientEditorButton.imageWidth + paddingY * 1.5f);
		// The y offset puts the column's top half a padding below the preview's top edge.
		colorPreferenceButtonSetGroup.setPosition(finalImage.getX() + finalImage.getWidth() + paddingY * 2,
				finalImage.getY() + finalImage.getHeight() - thirdColorButton.getY() - thirdColorButton.getHeight() - paddingY * 0.5f);
		group.addActor(colorPreferenceButtonSetGroup);
		colorId = COLOR_1_ID_1ST;
		rotatedVal = 0;
		gradient1 = loadGradientImage("images/" + png1 + ".png");
		gradient2 = loadGradientImage("images/" + png2 + ".png");
		gradient3 = loadGradientImage("images/" + png3 + ".png");
		gradient4 = loadGradientImage("images/" + png4 + ".png");
		gradient5 = loadGradientImage("images/" + png5 + ".png");
		gradient6 = loadGradientImage("images/" + png6 + ".png");
		gradient7 = loadGradientImage("images/" + png7 + ".png");
		gradient8 = loadGradientImage("images/" + png8 + ".png");
		gradient9 = loadGradientImage("images/" + png9 + ".png");
		gradient10 = loadGradientImage("images/" + png10 + ".png");
		gradient11 = loadGradientImage("images/" + png11 + ".png");
		gradient12 = loadGradientImage("images/" + png12 + ".png");
		// RGB565 colour buffer of 1024×1024 without depth; linear filtering smooths the preview
		// when it is scaled down.
		frameBuffer = new FrameBuffer(Pixmap.Format.RGB565, imageWidth, imageWidth, false);
		frameBuffer.getColorBufferTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		TextureRegion textureRegion = new TextureRegion(frameBuffer.getColorBufferTexture());
		// Frame buffer textures are stored bottom-up in libGDX, so the region is flipped to show
		// the rendering upright.
		textureRegion.flip(false, true);
		finalImage.setDrawable(new TextureRegionDrawable(textureRegion));
		spriteBatch = new SpriteBatch();
		// Maps batch coordinates 0..1024 straight onto frame buffer pixels.
		Matrix4 matrix4 = new Matrix4();
		matrix4.setToOrtho2D(0, 0, frameBuffer.getWidth(), frameBuffer.getHeight());
		spriteBatch.setProjectionMatrix(matrix4);
		System.err.println("loading gradient shader...");
		gradientShader = new ShaderProgram(loadShaderFile("shaders/basic.vertex"), loadShaderFile("shaders/three_gradient.fragment"));
		// A failed compile is fatal: the log is printed and thrown, since applyGradient cannot
		// render without the shader.
		if(!gradientShader.isCompiled()) {
			System.err.println(gradientShader.getLog());
			throw new GdxRuntimeException(gradientShader.getLog());
		}
		// Every draw of this batch goes through the gradient shader, which turns the pattern image
		// into the three-colour gradient.
		spriteBatch.setShader(gradientShader);
		//adding as Parent Actor
		addActor(group);
		// The panel sits directly above the editing screen's toolbar.
		setPosition(0, EditingScreen.toolBarY + EditingScreen.toolBarHeight);
		// Height is three paddings plus the switch button and preview heights.
		setHeight(paddingY * 2 + groupHeight + paddingY);
		//adding background
		myAssetManager.load("themes/theme.png", Texture.class);
		myAssetManager.finishLoadingAsset("themes/theme.png");
		TextureRegion backgroundRegion = new TextureRegion(myAssetManager.get("themes/theme.png", Texture.class));
		// A 1×1 texel of the theme texture, stretched to the panel size; addActorAt(0) puts it
		// behind everything else.
		backgroundRegion.setRegion(0, 0, 1, 1);
		Image bg = new Image(backgroundRegion);
		bg.setSize(Gdx.graphics.getWidth(), getHeight());
		addActorAt(0, bg);
		// Must run after the shader, frame buffer and batch exist, because it ends in
		// applyGradient; it also repaints the red first swatch with color1st.
		resetGradient();
		//adding left divider
		myAssetManager.load("themes/theme.png", Texture.class);
		myAssetManager.finishLoadingAsset("themes/theme.png");
		TextureRegion divider = new TextureRegion(myAssetManager.get("themes/theme.png", Texture.class));
		// The divider uses the theme texel at x = 3.
		divider.setRegion(3, 0, 1, 1);
		Image leftLine = new Image(divider);
		leftLine.setColor(1, 1, 1, 0.2f);
		leftLine.setHeight(finalImage.getHeight());
		leftLine.setWidth(EditingScreen.UNIT_WIDTH * 0.04f);
		leftLine.setX(scrollPane.getX() - leftLine.getWidth());
		leftLine.setY(scrollPane.getY());
		addActor(leftLine);
		//right divider
		Image rightLine = new Image(divider);
		rightLine.setColor(1, 1, 1, 1);
		rightLine.setHeight(finalImage.getHeight() * 0.2f);
		rightLine.setWidth(paddingY);
		rightLine.setX(Gdx.graphics.getWidth() - rightLine.getWidth());
		rightLine.setY(scrollPane.getY());
		// The right divider ignores touches, so input reaches the actors beneath it.
		rightLine.setTouchable(Touchable.disabled);
		addActor(rightLine);
	}

	GradientEditorButton getFirstColorButton () {
		return firstColorButton;
	}

	public GradientEditorButton getSecondColorButton () {
		return secondColorButton;
	}

	/**
	 * Turns by 30° steps with one wrap: 345 + 30 = 375 becomes 15. Exactly 360 is kept as is.
	 */
	private void rotate (int angle) {
		rotatedVal += 30 * angle;
		if(rotatedVal > 360)
			rotatedVal -= 360;
		if(rotatedVal < 0)
			rotatedVal += 360;
		applyGradient(false);
	}

	/**
	 * Same single wrap for an arbitrary angle, e.g. 350 + 20 = 370 becomes 10.
	 */
	private void rotate (float angle) {
		rotatedVal += angle;
		if(rotatedVal > 360)
			rotatedVal -= 360;
		if(rotatedVal < 0)
			rotatedVal += 360;
		applyGradient(false);
	}

	@Override
	public void setToRot (float rot) {
		rotatedVal = rot;
		applyGradient(false);
	}

	/**
	 * Uses the Image constructor when an image is given, otherwise the path; places the button at
	 * xShift and moves xShift right by its width plus padding.
	 */
	private GradientEditorButton addGradientEditorButton (int i, String path, Image image, Group group, Array<GradientEditorButton> gradientEditorButtons) {
		GradientEditorButton button;
		if(image == null)
			button = new GradientEditorButton(i, path, this, gradientEditorButtons);
		else
			button = new GradientEditorButton(i, image, this, gradientEditorButtons);
		button.setX(xShift);
		gradientEditorButtons.add(button);
		group.addActor(button);
		xShift += button.getWidth() + paddingY;
		return button;
	}

	/**
	 * Like addGradientEditorButton but without positioning; the grid loop in the constructor
	 * places these buttons.
	 */
	private GradientEditorButton addGradientEditorGradientButton (int i, String path, Image image, Group group, Array<GradientEditorButton> gradientEditorButtons) {
		GradientEditorButton button;
		if(image == null)
			button = new GradientEditorButton(i, path, this, gradientEditorButtons);
		else
			button = new GradientEditorButton(i, image, this, gradientEditorButtons);
		gradientEditorButtons.add(button);
		group.addActor(button);
		return button;
	}

	/**
	 * Loads a linear-filtered texture synchronously and sizes it to gradientWidth. The offset of
	 * −(1448.2 − 1024) / 2 ≈ −212.1 centres it on the frame buffer centre (512, 512). The centred
	 * origin makes setRotation turn it about that point.
	 */
	private Image loadGradientImage (String name) {
		MyAssetManager myAssetManager = ColorSurreal.getMyAssetManager();
		myAssetManager.load(name, Texture.class, Util.getTextureParamLinear());
		myAssetManager.finishLoadingAsset(name);
		Image image = new Image(myAssetManager.get(name, Texture.class));
		image.setSize(gradientWidth, gradientWidth);
		image.setPosition(-(gradientWidth - imageWidth) * 0.5f, -(gradientWidth - imageWidth) * 0.5f);
		image.setOrigin(image.getWidth() * 0.5f, image.getHeight() * 0.5f);
		return image;
	}

	/**
	 * Loads a text asset synchronously and returns its contents as the shader source.
	 */
	private String loadShaderFile (String name) {
		MyAssetManager myAssetManager = ColorSurreal.getMyAssetManager();
		myAssetManager.load(name, Text.class);
		myAssetManager.finishLoadingAsset(name);
		return myAssetManager.get(name, Text.class).getString();
	}

	/**
	 * Index math: colorId 101 maps to index 0 and gradientId 1 to index 0, matching the order the
	 * buttons were added.
	 */
	public void setButtonSelected () {
		//mark the current color button and gradient button as selected
		colorSelectingButtons.get(colorId - 1 - COLOR_MIN).setSelected();
		gradientSelectingButtons.get(gradientId - 1 + GRADIENT_MIN).setSelected();
	}

	/**
	 * Passing the fields themselves keeps the colours unchanged but repaints all three swatch
	 * textures, then re-renders the gradient.
	 */
	protected void resetGradient () {
		set2ndColor(color2nd);
		set1stColor(color1st);
		set3rdColor(color3rd);
		applyGradient(false);
	}

	/**
	 * Copies the colour into the field, fills the shared pixmap with it and uploads that pixel
	 * into the swatch texture at (0, 0).
	 */
	private void set1stColor (Color color) {
		color1st.set(color);
		pixmap.setColor(color1st);
		pixmap.fill();
		firstColorTexture.draw(pixmap, 0, 0);
	}

	private void set2ndColor (Color color) {
		color2nd.set(color);
		pixmap.setColor(color2nd);
		pixmap.fill();
		secondColorTexture.draw(pixmap, 0, 0);
	}

	private void set3rdColor (Color color) {
		color3rd.set(color);
		pixmap.setColor(color3rd);
		pixmap.fill();
		thirdColorTexture.draw(pixmap, 0, 0);
	}

	@Override
	public void applyGradient (boolean withColorShifting) {
		Image gradientDraw = null;
		// Unknown ids fall back to the first pattern, so gradientDraw is never null.
		switch(gradientId) {
			case GRADIENT_1_ID:
				gradientDraw = gradient1;
				break;
			case GRADIENT_2_ID:
				gradientDraw = gradient2;
				break;
			case GRADIENT_3_ID:
				gradientDraw = gradient3;
				break;
			case GRADIENT_4_ID:
				gradientDraw = gradient4;
				break;
			case GRADIENT_5_ID:
				gradientDraw = gradient5;
				break;
			case GRADIENT_6_ID:
				gradientDraw = gradient6;
				break;
			case GRADIENT_7_ID:
				gradientDraw = gradient7;
				break;
			case GRADIENT_8_ID:
				gradientDraw = gradient8;
				break;
			case GRADIENT_9_ID:
				gradientDraw = gradient9;
				break;
			case GRADIENT_10_ID:
				gradientDraw = gradient10;
				break;
			case GRADIENT_11_ID:
				gradientDraw = gradient11;
				break;
			case GRADIENT_12_ID:
				gradientDraw = gradient12;
				break;
			default:
				gradientDraw = gradient1;
		}
		//color shifting feature
		if(withColorShifting) {//from pick color shift the color and apply gradient
			switch(colorId) {
				case COLOR_1_ID_1ST:
					set1stColor(ColorSurreal.getTools().getSelectedColor());
					break;
				case COLOR_2_ID_2ND:
					set2ndColor(ColorSurreal.getTools().getSelectedColor());
					break;
				case COLOR_3_ID_3RD:
					set3rdColor(ColorSurreal.getTools().getSelectedColor());
					break;
				default:
					break;
			}
		}
		// The 180° offset is added on top of rotatedVal each time the gradient is drawn.
		gradientDraw.setRotation(rotatedVal + 180);
		//drawing gradient to frameBuffer
		gradientShader.begin();
		gradientShader.setUniform3fv("color_a", new float[]{color1st.r, color1st.g, color1st.b}, 0, 3);
		gradientShader.setUniform3fv("color_b", new float[]{color2nd.r, color2nd.g, color2nd.b}, 0, 3);
		gradientShader.setUniform3fv("color_c", new float[]{color3rd.r, color3rd.g, color3rd.b}, 0, 3);
		gradientShader.end();
		// While the frame buffer is bound, the batch draws the rotated pattern into it at full
		// alpha. The preview shares this texture, so it updates without further work.
		frameBuffer.begin();
		spriteBatch.begin();
		gradientDraw.draw(spriteBatch, 1);
		spriteBatch.end();
		frameBuffer.end();
		// Reports the current three colours to the tool after each render.
		ColorSurreal.getTools().threeGradientTool.setRecentColors(color1st, color2nd, color3rd);
	}

	@Override
	public void setGradientId (int id) {
		// Pattern ids switch the pattern and re-render. Colour ids only record which slot later
		// colour shifting writes. Both cases, and any other id, then refresh the selected buttons.
		if(id > GRADIENT_MIN && id < GRADIENT_MAX) {
			gradientId = id;
			applyGradient(false);
		} else if(id > COLOR_MIN && id < COLOR_MAX) {
			colorId = id;
		}
		setButtonSelected();
	}

	@Override
	public Texture getTexture () {
		// The live frame buffer texture; its contents change on every applyGradient.
		return frameBuffer.getColorBufferTexture();
	}

	@Override
	public void dispose () {
		// Releases the GL objects and the pixmap created by this panel, plus the switch button.
		frameBuffer.dispose();
		spriteBatch.dispose();
		gradientShader.dispose();
		firstColorTexture.dispose();
		secondColorTexture.dispose();
		thirdColorTexture.dispose();
		pixmap.dispose();
		switchColorButton.dispose();
	}
}
