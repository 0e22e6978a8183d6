package com.galleto.color_surreal.brushes;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;

import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * Flood fill over fixed 1024x1024 RGBA buffers, with lineMap pixels acting as walls. The result is
 * uploaded to a texture and drawn over the frame buffer.
 */
public abstract class BucketSuper extends ToolSuper {
    /**
     * Stack of pending pixels. Holding more than 500000 queued indexes at once throws
     * ArrayIndexOutOfBoundsException.
     */
    private final int[] fillIndexes = new int[500000];
    protected final byte aByte;
    protected final Texture textureTemp;
    protected final TextureRegion textureRegionTemp;
    private Buffer tempBuffer;
    private ByteBuffer tempByteBuffer;
    private Pixmap tempPixmap;
    private Color color;
    protected byte rByte,gByte,bByte;
    private long initialTime2;
    protected int width;
    private int widthMinus1;
    protected byte[] bytes;
    protected byte[] bytesBlank;
    private int fillIndexesSize = 0;
    protected boolean pouring = false;
    private boolean[] processedMemorizer;

    {
        // -1 is 0xFF, fully opaque alpha.
        aByte = -1;
        textureTemp = new Texture(1<<10, 1<<10, Pixmap.Format.RGBA8888);
        textureRegionTemp = new TextureRegion(textureTemp);
        // Flipped vertically so byte row y is drawn y pixels up from the bottom, matching how the
        // tap's y picks a row.
        textureRegionTemp.flip(false,true);

        // Sizes assume a square image 1024 wide. bytesBlank stays zero and resets bytes to
        // transparent on each pour.
        bytes = new byte[(1<<10) * (1<<10) * 4];
        bytesBlank = new byte[(1<<10) * (1<<10) * 4];
        processedMemorizer = new boolean[(1<<10) * (1<<10)];
    }

    public BucketSuper() {}

    @Override
    public void setData(float zoom, FrameBuffer frameBuffer, SpriteBatch spriteBatch, boolean[] lineMap) {
        super.setData(zoom,frameBuffer,spriteBatch,lineMap);
        pouring = false;
    }

    protected abstract void colorBytes(int i);
    protected abstract void doAfterFilling();

    @Override
    public boolean dragWorking(){
        return false;
    }
    @Override
    public boolean tapWorking(float xCo,float yCo){
        // Rejects taps while a pour is running.
        return !pouring;
    }

    @Override
    public void setColor(Color s) {
        color = s;
    }
    @Override
    public void setColorOnGetPickedTools(Color s) {
        setColor(s);
    }

    @Override
    public void setTempPixmap(Pixmap tempPixmap) {
        this.tempPixmap = tempPixmap;
        // tempByteBuffer and tempBuffer are the same object; the Buffer view is used for clear and
        // flip.
        tempByteBuffer = tempPixmap.getPixels();
        tempBuffer = tempByteBuffer;
        width = tempPixmap.getWidth();
        widthMinus1 = width-1;
    }


    @Override
    public void drawLine(float fromX,float fromY,float toX,float toY) {}
    @Override
    public void draw(float xCo,float yCo) {
        int x,y;
        // Re-entry guard. pouring is also cleared by setData.
        if(pouring){
            System.err.println("pouring... wait!");
            return;
        }
        pouring = true;



        initialTime2 = System.nanoTime();
        x = (int)(xCo * zoom);
        y = (int)(yCo * zoom);
        // Clamps into [0, width-1] on both axes; the image is taken as square.
        if(x>widthMinus1) x = widthMinus1;
        else if(x<0) x = 0;
        if(y>widthMinus1) y = widthMinus1;
        else if(y<0) y = 0;
        if(lineMap[y * width + x]){
            // start point lies on a line: look for a free pixel within 20 px
            boolean distc = true;
            // countX starts at 0, so offsets 0 to 19 are tried in each direction. If every one is
            // a line, the fill starts on the line pixel itself.
            int countX = 0;
            while(distc&&countX<20){
                distc = false;
                if(x+countX<=widthMinus1&&!lineMap[y * width + x+countX]){
                    x=x+countX;break;
                }else if(x-countX>=0&&!lineMap[y * width + x-countX]){
                    x=x-countX;break;
                }else if(y+countX<=widthMinus1&&!lineMap[(y+countX)* width + x]){
                    y=y+countX;break;
                }else if(y-countX>=0&&!lineMap[(y-countX)* width + x]){
                    y=y-countX;break;
                }else{
                    distc=true;
                    countX++;
                }
            }

        }




        // Line pixels start out processed, so the fill never queues them. This copies 1024*1024
        // entries, so lineMap must be at least that long.
        System.arraycopy(lineMap, 0, processedMemorizer, 0, processedMemorizer.length);

        // Truncates: 1.0 gives 255, stored as byte -1; 0.5 gives 127.
        rByte = (byte)(color.r * 255);
        gByte = (byte)(color.g * 255);
        bByte = (byte)(color.b * 255);


        // Must be reset before filling, because colorBytes writes only the pixels it touches.
        System.arraycopy(bytesBlank, 0, bytes, 0, bytes.length);
        fillIndexesSize = 0;
        fillIndexes[fillIndexesSize] = y * width + x;
        fillIndexesSize++;
        // The seed is marked before popping so that no neighbour re-queues it.
        processedMemorizer[y * width + x] = true;
        while(fillIndexesSize!=0)fill(fillIndexes[--fillIndexesSize]);

        doAfterFilling();

        // clear, put and flip leave position 0 and limit at bytes.length. The pixmap buffer must
        // hold at least bytes.length bytes.
        tempBuffer.clear();
        tempByteBuffer.put(bytes);
        tempBuffer.flip();
        textureTemp.draw(tempPixmap,0,0);
        draw();
        fillIndexesSize = 0;
        System.err.println("totla bucket time::" + ((System.nanoTime()-initialTime2)/1000000000.f));
        // Cleared last, so taps stay blocked through the upload and draw.
        pouring = false;
    }
    protected void draw() {
        frameBuffer.begin();
        spriteBatch.begin();
        spriteBatch.draw(textureRegionTemp,0,0);
        spriteBatch.end();
        frameBuffer.end();
    }

    public void dispose() {
        textureTemp.dispose();
    }
    // colors pixel i, walks its row two pixels at a time in both directions
    // and queues the unprocessed pixels above and below
    private void fill(int i){
        // i is a pixel index, but colorBytes takes a byte offset, hence *4.
        colorBytes(i*4);

        final int yMax,xMax;
        {
            xMax = width-1;
            yMax = width*width-1;
        }

        int boxTopXPartMinusW,colorTopX,boxBtmXPartPlusW,
                colorBtmX,xVal;
        boolean checkTop,checkBottom;
        // checkTop means index i+width exists and checkBottom means i-width exists. yMax assumes
        // width*width pixels.
        checkTop = i+width<=yMax;
        checkBottom = i-width>=0;

        xVal = i % width;
        if(checkBottom){
            boxTopXPartMinusW = i - width;
            if(!processedMemorizer[boxTopXPartMinusW]){
                fillIndexes[fillIndexesSize] = boxTopXPartMinusW;
                fillIndexesSize++;
                processedMemorizer[boxTopXPartMinusW] = true;
            }else if(lineMap[boxTopXPartMinusW]){
                colorBytes(colorTopX = (boxTopXPartMinusW) * 4);
                if(xVal+1<=xMax&&lineMap[(boxTopXPartMinusW + 1) ])colorBytes((colorTopX+4));
                if(xVal-1>=0&&lineMap[(boxTopXPartMinusW - 1) ])colorBytes((colorTopX-4));
            }
        }
        if(checkTop){
            boxBtmXPartPlusW = i + width;
            if(!processedMemorizer[boxBtmXPartPlusW]){

                fillIndexes[fillIndexesSize] = boxBtmXPartPlusW;
                fillIndexesSize++;
                processedMemorizer[boxBtmXPartPlusW] = true;
            }else if(lineMap[boxBtmXPartPlusW]){
                colorBytes(colorBtmX = (boxBtmXPartPlusW) * 4);

                if(xVal+1<=xMax&&lineMap[(boxBtmXPartPlusW+1)])colorBytes((colorBtmX+4));
                if(xVal-1>=0&&lineMap[(boxBtmXPartPlusW-1)])colorBytes((colorBtmX-4));
            }
        }




        int checkBtmXOffesetI;
        {
            // Walks left two pixels per step, painting both but marking only the even offset. It
            // stops at the row start or at any processed pixel.
            checkBtmXOffesetI = -2;
            // xVal+offset >= 0 keeps the index in the same row. E.g. with width 1024, i 1025 (xVal
            // 1) skips the loop, and the tail paints pixel 1024.
            while(xVal+checkBtmXOffesetI >= 0&&!processedMemorizer[i+checkBtmXOffesetI]&&!processedMemorizer[(i+checkBtmXOffesetI+1)]){
                colorBytes((i+checkBtmXOffesetI) * 4);
                colorBytes((i+checkBtmXOffesetI+1) * 4);

                processedMemorizer[(i+checkBtmXOffesetI)] = true;


                if(checkBottom){
                    if(!processedMemorizer[(i+checkBtmXOffesetI-width)]){
                        fillIndexes[fillIndexesSize] = (i+checkBtmXOffesetI-width);
                        fillIndexesSize++;
                        processedMemorizer[(i+checkBtmXOffesetI-width)] = true;

                    }else if(lineMap[(i+checkBtmXOffesetI-width)]){
                        colorBtmX = (i+checkBtmXOffesetI-width) * 4;
                        colorBytes(colorBtmX);
                        if(lineMap[(i+checkBtmXOffesetI-width + 1) ])colorBytes((colorBtmX+4));
                    }
                }

                if(checkTop){
                    if(!processedMemorizer[(i+checkBtmXOffesetI+width)]){
                        fillIndexes[fillIndexesSize] = (i+checkBtmXOffesetI+width);
                        fillIndexesSize++;
                        processedMemorizer[(i+checkBtmXOffesetI+width)] = true;
                    }else if(lineMap[(i+checkBtmXOffesetI+width)]){
                        colorBtmX = (i+checkBtmXOffesetI+width) * 4;
                        colorBytes(colorBtmX);
                        if(lineMap[(i+checkBtmXOffesetI+width + 1) ])colorBytes((colorBtmX+4));
                    }
                }

                checkBtmXOffesetI-=2;
            }
            // The tail paints the pixel where the walk stopped if it is a line, and its right
            // partner whenever it lies in the row.
            if(xVal+checkBtmXOffesetI>=0&&lineMap[(i+checkBtmXOffesetI)])colorBytes(((i+checkBtmXOffesetI) * 4));
            if(xVal+checkBtmXOffesetI + 1 >=0)colorBytes(((i+checkBtmXOffesetI + 1) * 4));
        }




        int checkTopXOffesetI;
        {
            // Mirror of the left walk, heading toward xMax.
            checkTopXOffesetI = 2;
            while(xVal+checkTopXOffesetI <= xMax&&!processedMemorizer[i+checkTopXOffesetI]&&!processedMemorizer[(i+checkTopXOffesetI-1)]){
                colorBytes((i+checkTopXOffesetI) * 4);
                colorBytes((i+checkTopXOffesetI-1) * 4);

                processedMemorizer[(i+checkTopXOffesetI)] = true;


                if(checkBottom){
                    if(!processedMemorizer[(i+checkTopXOffesetI-width)]){
                        fillIndexes[fillIndexesSize] = (i+checkTopXOffesetI-width);
                        fillIndexesSize++;
                        processedMemorizer[(i+checkTopXOffesetI-width)] = true;
                    }else if(lineMap[(i+checkTopXOffesetI-width)]){
                        colorBtmX = (i+checkTopXOffesetI-width) * 4;
                        colorBytes(colorBtmX);
                        if(lineMap[(i+checkTopXOffesetI-width - 1) ])colorBytes((colorBtmX-4));
                    }
                }

                if(checkTop){
                    if(!processedMemorizer[(i+checkTopXOffesetI+width)]){
                        fillIndexes[fillIndexesSize] = (i+checkTopXOffesetI+width);
                        fillIndexesSize++;
                        processedMemorizer[(i+checkTopXOffesetI+width)] = true;
                    }else if(lineMap[(i+checkTopXOffesetI+width)]){
                        colorBtmX = (i+checkTopXOffesetI+width) * 4;
                        colorBytes(colorBtmX);
                        if(lineMap[(i+checkTopXOffesetI+width - 1) ])colorBytes((colorBtmX-4));
                    }
                }

                checkTopXOffesetI+=2;
            }
            if(xVal+checkTopXOffesetI <= xMax&&lineMap[(i+checkTopXOffesetI)])colorBytes(((i+checkTopXOffesetI) * 4));
            if(xVal+checkTopXOffesetI - 1 <= xMax )colorBytes(((i+checkTopXOffesetI - 1) * 4));
        }




    }
}
