package com.galleto.color_surreal.brushes;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.galleto.color_surreal.ColorSurreal;
import com.galleto.color_surreal.other.MyAssetManager;
import com.galleto.color_surreal.other.Text;

/**
 * Gradient fill that draws the fill mask into the frame buffer through the gradient2 shader.
 * The gradient strip is sampled from texture unit 2 and textureTemp from unit 1.
 */
public class GradientTool2 extends GradientTool {

    private final ShaderProgram gradient2Shader;
    private final SpriteBatch gradientSpriteBatch;
    private Texture fbTexture;

    public GradientTool2(){
        //Shader
        System.err.println("loading shader:shaders/gradient2.fragment");
        MyAssetManager assetManager = ColorSurreal.getMyAssetManager();

        assetManager.load("shaders/basic.vertex", Text.class);
        // finishLoadingAsset blocks until the text is loaded, so the get() that follows finds it.
        assetManager.finishLoadingAsset("shaders/basic.vertex");
        Text vTxt = assetManager.get("shaders/basic.vertex", Text.class);
        String vertexShader = vTxt.getString();

        assetManager.load("shaders/gradient2.fragment", Text.class);
        assetManager.finishLoadingAsset("shaders/gradient2.fragment");
        Text fTxt = assetManager.get("shaders/gradient2.fragment", Text.class);
        String fragmentShader = fTxt.getString();

        gradient2Shader = new ShaderProgram(vertexShader, fragmentShader);
        // A failed compile is only logged. The constructor still completes and keeps the program.
        if (!gradient2Shader.isCompiled()) {
            System.err.println("Handled error:" + gradient2Shader.getLog().replaceAll("ERROR", "[ERROR:]"));
            new GdxRuntimeException(gradient2Shader.getLog()).printStackTrace();
        }

        gradientSpriteBatch = new SpriteBatch();
        gradientSpriteBatch.enableBlending();
        Matrix4 projMatr = new Matrix4();
        // The batch works in a fixed 1024×1024 space whatever the screen size. This matches the
        // 1024 used for the slopes in draw().
        projMatr.setToOrtho2D(0, 0, 1024, 1024);
        gradientSpriteBatch.setProjectionMatrix(projMatr);
        gradientSpriteBatch.setShader(gradient2Shader);
    }

    @Override
    public void setData(float zoom,
                        FrameBuffer frameBuffer,
                        SpriteBatch spriteBatch,
                        boolean[] lineMap) {
        super.setData(zoom, frameBuffer, spriteBatch, lineMap);
        // Cached for draw(), so setData must run before the first draw().
        this.fbTexture = frameBuffer.getColorBufferTexture();
    }

    @Override
    protected void draw() {
        // Units 2 and 1 must match the sampler uniforms set below. Unit 0 is made active last so
        // the batch binds its texture there and leaves units 1 and 2 alone.
        Gdx.gl.glActiveTexture(GL20.GL_TEXTURE2);
        gradientEditorInterface.getTexture().bind();
        Gdx.gl.glActiveTexture(GL20.GL_TEXTURE1);
        textureTemp.bind();
        Gdx.gl.glActiveTexture(GL20.GL_TEXTURE0);

        float mX = 0;
        float cX = 0.5f;
        float mY = 0;
        float cY = 0.5f;
        // Maps the fill bounds onto the gradient. For example, minX 100 and maxX 612 give mX =
        // 1024/512 = 2 and cX = -100/512 ≈ -0.195. Equal bounds would divide by zero, so mX stays
        // 0 and cX stays 0.5.
        if (maxX != minX) {
            mX = 1024f / (maxX - minX);
            cX = -(float) minX / (maxX - minX);
        }
        if (maxY != minY) {
            mY = 1024f / (maxY - minY);
            cY = -(float) minY / (maxY - minY);
        }


        System.err.println("mX:" + mX + " cX:" + cX);
        System.err.println("mY:" + mY + " cY:" + cY);

        // Uniforms can only be set while the program is bound. They keep their values when the
        // batch binds the program again.
        gradient2Shader.begin();
        gradient2Shader.setUniformf("u_mX", mX);
        gradient2Shader.setUniformf("u_cX", cX);
        gradient2Shader.setUniformf("u_mY", mY);
        gradient2Shader.setUniformf("u_cY", cY);
        gradient2Shader.setUniformi("u_gradientTexture", 2);
        gradient2Shader.setUniformi("u_blackTexture", 1);
        gradient2Shader.end();

        frameBuffer.begin();
        gradientSpriteBatch.begin();
        // The fill mask is drawn at the frame buffer's size from the origin of the 1024 space; the
        // buffer's own texture is not bound while the buffer is written.
        gradientSpriteBatch.draw(textureTemp, 0, 0, fbTexture.getWidth(), fbTexture.getHeight());
        gradientSpriteBatch.end();
        frameBuffer.end();
    }

    @Override
    protected void doAfterFilling() {

    }

    @Override
    public void dispose() {
        super.dispose();
        gradientSpriteBatch.dispose();
        gradient2Shader.dispose();
    }
}
