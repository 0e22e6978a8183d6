package com.galleto.color_surreal.brushes;

import com.badlogic.gdx.graphics.Color;

public class Bucket extends BucketSuper {
    @Override
    protected void colorBytes(int i){
        // i is a byte offset. Writes RGB plus opaque alpha.
        bytes[i  ] = rByte;
        bytes[i+1] = gByte;
        bytes[i+2] = bByte;
        bytes[i+3] = aByte;
    }

    @Override
    protected void doAfterFilling() {
    }

    @Override
    public void setColor(Color s) {
        super.setColor(s);
        setRecentColors(s,null,null);
    }
}
