package com.galleto.color_surreal.buttons;

import com.badlogic.gdx.graphics.Texture;

/**
 * provide useful method to {@link GradientEditorButton}
 */
public interface GradientEditorInterface {
     /**
      * When true, the tool's selected color replaces the active color slot before the gradient is
      * redrawn.
      */
     void applyGradient(boolean updatePrincipalColor);

     /**
      * set gradient id to show appropriate final gradient
      *
      * @param id gradient id to set
      */
     void setGradientId(int id);

     /**
      * set to rotation for the gradient image
      *
      * @param deg degrees to rotate the gradient image to
      */
     void setToRot(float deg);

     /**
      * @return texture that stores the final gradient
      *
      */
     Texture getTexture();

}
