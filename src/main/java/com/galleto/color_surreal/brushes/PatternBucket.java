/*
 * Pattern fill bucket that paints the filled area through the patternBucket shader and tilts the
 * pattern by the direction from the canvas centre to the tapped point. draw(x, y) turns the zoomed
 * point into an angle, stores its cosine and sine, and then passes the tap to the base bucket.
 * draw() binds the pattern on unit 2 and textureTemp on unit 1, then redraws the frame buffer's
 * colour texture through the shader. setData must run before draw(), because it supplies
 * fbTexture.
 */
package com.galleto.color_surreal.brushes;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.galleto.color_surreal.ColorSurreal;
import com.galleto.color_surreal.other.MyAssetManager;
import com.galleto.color_surreal.other.Text;

public class PatternBucket extends BucketSuper {
    public static final float DEFAULT_SIZE = 1.8f;
    private final ShaderProgram patternBucketShader;
    private final SpriteBatch patternBucketSpriteBatch;

    private final Vector2 center = new Vector2(512, 512);
    private final Vector2 xAxisPoint = new Vector2(1, 0).nor();
    private final Vector2 spotPoint = new Vector2();

    private Texture fbTexture;
    private Texture patternTexture;
    /**
     * Written by draw(x, y) and read by draw() as u_cos_factor and u_sin_factor, so they hold the
     * values from the last tap.
     */
    private float cos_factor;
    private float sin_factor;
    private float size = DEFAULT_SIZE;

    protected byte patternBucketAlphaByte;

    public PatternBucket() {
        //Shader
        System.err.println("loading shader:shaders/patternBucket.fragment");
        MyAssetManager assetManager = ColorSurreal.getMyAssetManager();

        assetManager.load("shaders/basic.vertex", Text.class);
        assetManager.finishLoadingAsset("shaders/basic.vertex");
        Text vTxt = assetManager.get("shaders/basic.vertex", Text.class);
        String vertexShader = vTxt.getString();

        assetManager.load("shaders/patternBucket.fragment", Text.class);
        assetManager.finishLoadingAsset("shaders/patternBucket.fragment");
        Text fTxt = assetManager.get("shaders/patternBucket.fragment", Text.class);
        String fragmentShader = fTxt.getString();

        patternBucketShader = new ShaderProgram(vertexShader, fragmentShader);
        if (!patternBucketShader.isCompiled()) {
            System.err.println("Handled error:" + patternBucketShader.getLog().replaceAll("ERROR", "[ERROR:]"));
            new GdxRuntimeException(patternBucketShader.getLog()).printStackTrace();
        }

        patternBucketSpriteBatch = new SpriteBatch();
        patternBucketSpriteBatch.enableBlending();
        Matrix4 projMatr = new Matrix4();
        projMatr.setToOrtho2D(0, 0, 1024, 1024);
        patternBucketSpriteBatch.setProjectionMatrix(projMatr);
        patternBucketSpriteBatch.setShader(patternBucketShader);
    }

    @Override
    public void setData(float zoom,
                        FrameBuffer frameBuffer,
                        SpriteBatch spriteBatch,
                        boolean[] lineMap) {
        super.setData(zoom, frameBuffer, spriteBatch, lineMap);
        this.fbTexture = frameBuffer.getColorBufferTexture();
    }

    @Override
    public void draw(float x, float y) {
        // Computed once per tap so colorBytes can write it for each pixel. Opacity 1 gives 255,
        // which is stored as the byte -1; opacity 0.5 gives 127 after the narrowing cast.
        patternBucketAlphaByte = (byte) (opacity * 255);
        float zoomedX = x * zoom;
        float zoomedY = y * zoom;
        spotPoint.set(zoomedX - center.x, zoomedY - center.y).nor();
        float angle1 = MathUtils.atan2(spotPoint.y, spotPoint.x);
        float angle2 = MathUtils.atan2(xAxisPoint.y, xAxisPoint.x);
        // angle2 is always 0 because xAxisPoint is (1, 0).
        float angleBtw = (angle1 - angle2) * MathUtils.radiansToDegrees;
        // Example: a zoomed point at (1024, 512) gives the vector (1, 0), angle1 0 and angleBtw
        // 90, so cos_factor is 0 and sin_factor is 1. A point at (512, 1024) gives angleBtw 0, so
        // cos_factor is 1 and sin_factor is 0.
        angleBtw = 90 - angleBtw;

        cos_factor = MathUtils.cosDeg(angleBtw);
        sin_factor = MathUtils.sinDeg(angleBtw);

        super.draw(x, y);
    }

    @Override
    protected void colorBytes(int index) {
        bytes[index] = rByte;
        bytes[index + 1] = gByte;
        bytes[index + 2] = bByte;
        // Red, green and blue come from the base class's colour bytes; only alpha is replaced, by
        // the opacity byte from the last draw(x, y).
        bytes[index + 3] = patternBucketAlphaByte;
    }

    public void setPatternTexture(Texture patternTexture) {
        this.patternTexture = patternTexture;
    }

    public void setSize(float size) {
        this.size = size;
    }

    @Override
    protected void draw() {
        Gdx.gl.glActiveTexture(GL20.GL_TEXTURE2);
        // patternTexture has no default, so setPatternTexture must be called before this runs, or
        // bind() on null throws a NullPointerException.
        patternTexture.bind();
        Gdx.gl.glActiveTexture(GL20.GL_TEXTURE1);
        textureTemp.bind();
        // Unit 0 is made active last so the batch binds its texture there and units 1 and 2 keep
        // the textures bound above, matching the sampler uniforms below.
        Gdx.gl.glActiveTexture(GL20.GL_TEXTURE0);

        // u_size is 50 / size: a larger size gives a smaller value; the default 1.8 gives about
        // 27.8. A size of 0 gives Infinity in float arithmetic, not an exception.
        patternBucketShader.begin();
        patternBucketShader.setUniformf("u_size", 50 / size);
        patternBucketShader.setUniformi("u_patternTexture", 2);
        patternBucketShader.setUniformi("u_fillTexture", 1);
        patternBucketShader.setUniformf("u_sin_factor", sin_factor);
        patternBucketShader.setUniformf("u_cos_factor", cos_factor);
        patternBucketShader.end();

        frameBuffer.begin();
        patternBucketSpriteBatch.begin();
        // Draws the frame buffer's colour texture at its own size from the origin of the 1024
        // space, so the buffer's content passes through the shader.
        patternBucketSpriteBatch.draw(fbTexture, 0, 0);
        patternBucketSpriteBatch.end();
        frameBuffer.end();
    }

    @Override
    protected void doAfterFilling() {

    }

    @Override
    public void setColor(Color color) {
        super.setColor(color);
        // Only the new colour is kept for saveToRecentColors; the other two slots are set to null.
        setRecentColors(color, null, null);
    }

    @Override
    public void dispose() {
        super.dispose();
        patternBucketSpriteBatch.dispose();
        patternBucketShader.dispose();
    }
}
