/*
 * Gradient fill drawn on the GPU. draw() binds the gradient strip from gradientEditorInterface on
 * unit 2 and the fill mask textureTemp on unit 1, derives a scale and offset for each axis from
 * the fill's bounding box, and draws the mask into the frame buffer through the gradient2 shader.
 * setData must run first, because it captures the frame buffer's colour texture, whose size sets
 * the drawn quad. Nothing is done after filling, and dispose releases the batch and shader along
 * with the base resources.
 */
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
 * Same shaders, texture units and uniforms as GradientTool2.
 */
public class ThreeGradientTool2 extends GradientTool {
    private final ShaderProgram gradient2Shader;
    private final SpriteBatch gradientSpriteBatch;
    private Texture fbTexture;

    public ThreeGradientTool2() {
        //Shader
        System.err.println("loading shader:shaders/gradient2.fragment");
        MyAssetManager assetManager = ColorSurreal.getMyAssetManager();

        assetManager.load("shaders/basic.vertex", Text.class);
        assetManager.finishLoadingAsset("shaders/basic.vertex");
        Text vTxt = assetManager.get("shaders/basic.vertex", Text.class);
        String vertexShader = vTxt.getString();

        assetManager.load("shaders/gradient2.fragment", Text.class);
        assetManager.finishLoadingAsset("shaders/gradient2.fragment");
        Text fTxt = assetManager.get("shaders/gradient2.fragment", Text.class);
        String fragmentShader = fTxt.getString();

        gradient2Shader = new ShaderProgram(vertexShader, fragmentShader);
        if (!gradient2Shader.isCompiled()) {
            System.err.println("Handled error:" + gradient2Shader.getLog().replaceAll("ERROR", "[ERROR:]"));
            new GdxRuntimeException(gradient2Shader.getLog()).printStackTrace();
        }

        // This is its own batch with a fixed 1024 by 1024 orthographic projection, so drawing
        // coordinates do not depend on the batch passed to setData.
        gradientSpriteBatch = new SpriteBatch();
        gradientSpriteBatch.enableBlending();
        Matrix4 projMatr = new Matrix4();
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
        this.fbTexture = frameBuffer.getColorBufferTexture();
    }

    @Override
    protected void draw() {
        Gdx.gl.glActiveTexture(GL20.GL_TEXTURE2);
        gradientEditorInterface.getTexture().bind();
        Gdx.gl.glActiveTexture(GL20.GL_TEXTURE1);
        textureTemp.bind();
        // Unit 0 is made active last so the batch binds textureTemp there and units 1 and 2 keep
        // the textures bound above.
        Gdx.gl.glActiveTexture(GL20.GL_TEXTURE0);

        // A zero-width box keeps mX at 0 and cX at 0.5, so the value is 0.5 everywhere instead of
        // dividing by zero; the same holds for Y below.
        float mX = 0;
        float cX = 0.5f;
        if (maxX != minX) {
            // With these values, mX·v + cX is 0 at v = minX/1024 and 1 at v = maxX/1024. For
            // example, minX 100 and maxX 612 give mX 2 and cX about -0.195.
            mX = 1024f / (maxX - minX);
            cX = -(float) minX / (maxX - minX);
        }
        float mY = 0;
        float cY = 0.5f;
        if (maxY != minY) {
            mY = 1024f / (maxY - minY);
            cY = -(float) minY / (maxY - minY);
        }

        System.err.println("mX:" + mX + " cX:" + cX);
        System.err.println("mY:" + mY + " cY:" + cY);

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
        // The mask is drawn at the frame buffer's width and height from the origin of the 1024
        // space.
        gradientSpriteBatch.draw(textureTemp, 0, 0, fbTexture.getWidth(), fbTexture.getHeight());
        gradientSpriteBatch.end();
        frameBuffer.end();
    }

    @Override
    public void dispose() {
        super.dispose();
        gradientSpriteBatch.dispose();
        gradient2Shader.dispose();
    }

    @Override
    protected void doAfterFilling() {

    }
}
