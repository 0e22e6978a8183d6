/*
 * Fills a bounded region with a gradient image instead of a flat color. colorBytes only sets alpha
 * and grows a bounding box, and doAfterFilling stretches the 1024×1024 fillingBytes image over
 * that box and copies its RGB. Before the fill, draw turns the direction from the canvas center to
 * the tap into an angle and passes it to the editor's setToRot, then resets the rotation to 0
 * afterwards. setGradientEditor and setGradient must be called before any fill.
 */
package com.galleto.color_surreal.brushes;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.galleto.color_surreal.buttons.GradientEditorInterface;





public class GradientTool extends BucketSuper {
    protected GradientEditorInterface gradientEditorInterface;
    protected int minX,maxX,minY,maxY;
    protected final int fillingImageWidth;
    /**
     * The middle of the 1024-pixel canvas.
     */
    private final Vector2 center = new Vector2(512,512);
    private final Vector2 xAxisPoint = new Vector2(1,0).nor();
    private final Vector2 spotPoint = new Vector2();
    private byte[] fillingBytes;

    GradientTool(){
        fillingImageWidth = 1024;
    }

    @Override
    public void setColor(Color s) {
        super.setColor(s);
        gradientEditorInterface.applyGradient(true);
    }

    @Override
    public void setColorOnGetPickedTools(Color s) {
        super.setColor(s);
    }

    public void setGradientEditor(GradientEditorInterface gradientEditorInterface){
        this.gradientEditorInterface = gradientEditorInterface;
    }
    void setGradient(byte[] img_bytes){
        fillingBytes = img_bytes;
    }
    @Override
    public void draw(float xCo, float yCo) {
        if(!pouring){
            // Starts the box inverted, so the first colored pixel sets both of its ends.
            minX = minY = width * 2;
            maxX = maxY = 0;
        }
        float zoomedX = xCo * zoom;
        float zoomedY = yCo * zoom;

        spotPoint.set(zoomedX - center.x , zoomedY - center.y);
        spotPoint.nor();

        // A tap to the right of center gives atan2 0 and angle 90. A tap straight up along +y
        // gives -90+90 = 0.
        float angle = -((MathUtils.atan2(spotPoint.y,spotPoint.x) - MathUtils.atan2(xAxisPoint.y,xAxisPoint.x))*MathUtils.radiansToDegrees)+90;
        gradientEditorInterface.setToRot(angle);
        super.draw(xCo,yCo);
        gradientEditorInterface.setToRot(0);
    }


    @Override
    protected void doAfterFilling() {
        final float fitMaxX,fitMinX,fitMaxY,fitMinY;
        int bytesIndex,fillingBytesIndex;
        {
            // Maps minX to 0 and maxX to 1023. With minX 100 and maxX 611, the scale is about
            // 2.002 and the offset about -200.2.
            fitMaxX = (float)(fillingImageWidth - 1)/(maxX-minX);
            fitMinX = -(float)((fillingImageWidth - 1)*minX)/(maxX-minX);
            fitMaxY = (float)(fillingImageWidth - 1)/(maxY-minY);
            fitMinY = -(float)((fillingImageWidth - 1)*minY)/(maxY-minY);
        }
        for (int y = minY; y <= maxY; y++) {
            for (int x = minX; x <= maxX; x++) {
                bytesIndex = (width * y + x)*4;
                fillingBytesIndex = ((int)(fitMaxY*y + fitMinY)*fillingImageWidth + (int)(fitMaxX*x + fitMinX))*4;
                bytes[bytesIndex] = fillingBytes[fillingBytesIndex];
                bytes[bytesIndex + 1] = fillingBytes[fillingBytesIndex + 1];
                bytes[bytesIndex + 2] = fillingBytes[fillingBytesIndex + 2];
            }
        }
    }

    @Override
    protected void colorBytes(int i) {
        // Only alpha is set here, because RGB comes from the gradient in doAfterFilling.
        bytes[i+3] = aByte;
        int x,y;
        i/=4;
        x = i%width;
        y = i/width;
        if(x<minX)minX = x;
        if(x>maxX)maxX = x;
        if(y<minY)minY = y;
        if(y>maxY)maxY = y;

    }



}
