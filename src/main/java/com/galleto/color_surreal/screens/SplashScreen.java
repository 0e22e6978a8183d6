/*
 * Shows a square splash image centred on a flat background while up to three loader tasks run, one
 * at a time, over later frames. The constructor loads the image synchronously so it can be placed
 * at once. setLoader stores the tasks and restarts the frame count. Each render draws the stage,
 * and on every third frame after a reset it runs the next pending loader in order, clears it so it
 * runs only once, and resets the count.
 */
package com.galleto.color_surreal.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.galleto.color_surreal.ColorSurreal;
import com.galleto.color_surreal.other.MyAssetManager;
import com.galleto.color_surreal.other.Util;

public class SplashScreen extends SuperCommonScreen {
    private Runnable loader,loader2,loader3;
    private long startTime =0;
    private int renderCount =0;
    public SplashScreen() {
        MyAssetManager assetManager = ColorSurreal.getMyAssetManager();
        assetManager.load("images/spash.png", Texture.class, Util.getTextureParamLinear());
        // Blocks until the texture is loaded, so the get on the next line can return it.
        assetManager.finishLoadingAsset("images/spash.png");
        Image splash = new Image(assetManager.get("images/spash.png",Texture.class));
        // The side is 72% of the smaller screen dimension, so the square always fits: on 1080x1920
        // it is 777.6, centred by the next lines.
        float imageSz = Math.min(Gdx.graphics.getWidth()*0.72f,Gdx.graphics.getHeight()*0.72f);
        splash.setSize(imageSz, imageSz);
        splash.setPosition((Gdx.graphics.getWidth()-splash.getWidth())*0.5f, (Gdx.graphics.getHeight() - splash.getHeight())*0.5f);
        group.addActor(splash);
    }

    @Override
    public void show() {

    }

    public void setLoader(Runnable loader1, Runnable loader2, Runnable loader3) {
        this.loader =loader1;this.loader2=loader2; this.loader3 = loader3;
        startTime = System.currentTimeMillis();
        // Restarting the count makes the first loader wait three more rendered frames.
        renderCount = 0;

    }
    private final float r=0.5647059f, g=0.7490196f, b = 0.5372549f;
    @Override
    public void render(float delta) {
        Gdx.gl.glClearColor(r, g,b, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        stage.act(delta);
        stage.draw();
        renderCount++;
        // The count reaches 3 on the third render after a reset, so the splash has been drawn on
        // several frames before each loader runs on the render thread.
        if(renderCount>2) {
            if (loader != null) {
                loader.run();
                loader = null;
                System.err.println("loader 1 run");
                renderCount = 0;
            } else if (loader2 != null) {
                loader2.run();
                loader2 = null;
                System.err.println("loader 2 run");
                renderCount = 0;

            } else if (loader3 != null) {

                loader3.run();
                loader3 = null;
                System.err.println("loader 3 run");
                renderCount = 0;

            }
        }

    }



    @Override
    public void dispose() {

        super.dispose();
    }
}
