/*
 * Flood-fills the area around a tapped point that is bounded by lineMap, writes the result into a
 * 1024×1024 RGBA byte array, uploads it through tempPixmap into a texture and draws that texture
 * over the frame buffer. draw clamps the tap and nudges the start point off a line. It then copies
 * lineMap into processedMemorizer, so line pixels count as already visited, and runs a stack-based
 * row fill over fillIndexes. Subclasses decide how each pixel is written through colorBytes and
 * can rewrite the whole result in doAfterFilling. setTempPixmap must run before draw, because it
 * supplies the pixel buffer and width, and pouring rejects taps while a fill is in progress.
 */
package com.galleto.color_surreal.brushes;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public abstract class BucketSuper extends ToolSuper {
    /**
     * Explicit stack of pixel indexes still waiting to be filled, which replaces recursion; it
     * holds 500000 entries.
     */
    private final int[] fillIndexes = new int[500000];
    /**
     * As a byte, -1 is 0xFF, so every filled pixel gets full alpha.
     */
    protected final byte aByte;
    protected final Texture textureTemp;
    protected final TextureRegion textureRegionTemp;
    private Buffer tempBuffer;
    private ByteBuffer tempByteBuffer;
    private Pixmap tempPixmap;
    private Color color;
    protected byte rByte,gByte,bByte;
    private long initialTime;
    protected int width;
    private int widthMinus1;
    protected byte[] bytes;
    protected byte[] bytesBlank;
    private int fillIndexesSize = 0;
    protected boolean pouring = false;
    private boolean[] processedMemorizer;

    {
        aByte = -1;
        textureTemp = new Texture(1<<10, 1<<10, Pixmap.Format.RGBA8888);
        textureRegionTemp = new TextureRegion(textureTemp);
        // Flipped vertically so that the byte rows are drawn in the matching order on the frame
        // buffer.
        textureRegionTemp.flip(false,true);

        // Four bytes per pixel. bytesBlank is never written here, so it stays all zero and serves
        // as the source for clearing bytes.
        bytes = new byte[(1<<10) * (1<<10) * 4];
        bytesBlank = new byte[(1<<10) * (1<<10) * 4];
        // One visited flag per pixel, reloaded from lineMap on every tap.
        processedMemorizer = new boolean[(1<<10) * (1<<10)];
    }

    public BucketSuper() {}

    @Override
    public void setData(float zoom, FrameBuffer frameBuffer, SpriteBatch spriteBatch, boolean[] lineMap) {
        super.setData(zoom,frameBuffer,spriteBatch,lineMap);
        // New canvas data resets pouring, so taps are accepted again.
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
        // Taps are accepted only while no fill is running.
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
        // tempBuffer is the same object as tempByteBuffer, typed as Buffer, and is used for clear
        // and flip.
        tempByteBuffer = tempPixmap.getPixels();
        tempBuffer = tempByteBuffer;
        // The pixmap width also serves as the height: every index below treats the canvas as width
        // × width.
        width = tempPixmap.getWidth();
        widthMinus1 = width-1;
    }


    @Override
    public void drawLine(float fromX,float fromY,float toX,float toY) {}
    @Override
    public void draw(float xCo,float yCo) {
        int x,y;
        if(pouring){
            System.err.println("pouring... wait!");
            return;
        }
        pouring = true;



        initialTime = System.nanoTime();
        // Converts canvas coordinates to pixels and clamps each axis into the range 0 to width-1.
        x = (int)(xCo * zoom);
        y = (int)(yCo * zoom);
        if(x>widthMinus1) x = widthMinus1;
        else if(x<0) x = 0;
        if(y>widthMinus1) y = widthMinus1;
        else if(y<0) y = 0;
        if(lineMap[y * width + x]){
            // start point lies on a line: look for a free pixel within 20 px
            boolean searching = true;
            // offset starts at 0, so offsets 0 to 19 are tried in each direction. If every one is
            // a line, the fill starts on the line pixel itself.
            int offset = 0;
            while(searching&&offset<20){
                searching = false;
                if(x+offset<=widthMinus1&&!lineMap[y * width + x+offset]){
                    x=x+offset;break;
                }else if(x-offset>=0&&!lineMap[y * width + x-offset]){
                    x=x-offset;break;
                }else if(y+offset<=widthMinus1&&!lineMap[(y+offset)* width + x]){
                    y=y+offset;break;
                }else if(y-offset>=0&&!lineMap[(y-offset)* width + x]){
                    y=y-offset;break;
                }else{
                    searching=true;
                    offset++;
                }
            }

        }




        // Line pixels start out marked as processed, so the fill stops at them. Pixels left marked
        // by the previous fill are also reset here.
        System.arraycopy(lineMap, 0, processedMemorizer, 0, processedMemorizer.length);

        // Components in 0..1 become bytes: 1.0 gives (byte)255, which is -1, and 0.5 gives 127.
        rByte = (byte)(color.r * 255);
        gByte = (byte)(color.g * 255);
        bByte = (byte)(color.b * 255);


        // Clears the result, so pixels the fill never reaches stay fully transparent.
        System.arraycopy(bytesBlank, 0, bytes, 0, bytes.length);
        fillIndexesSize = 0;
        fillIndexes[fillIndexesSize] = y * width + x;
        fillIndexesSize++;
        // The seed is marked when it is pushed. The loop below then pops indexes until the stack
        // is empty, and each fill call may push more.
        processedMemorizer[y * width + x] = true;
        while(fillIndexesSize!=0)fill(fillIndexes[--fillIndexesSize]);

        // Runs after every pixel has been written and before the bytes are uploaded.
        doAfterFilling();

        // clear resets the position to 0, put copies in the whole array, and flip sets the limit
        // and rewinds, so the pixmap is read from its first byte.
        tempBuffer.clear();
        tempByteBuffer.put(bytes);
        tempBuffer.flip();
        // Uploads the pixmap's pixels into the texture at the origin.
        textureTemp.draw(tempPixmap,0,0);
        draw();
        fillIndexesSize = 0;
        System.err.println("totla bucket time::" + ((System.nanoTime()-initialTime)/1000000000.f));
        pouring = false;
    }
    protected void draw() {
        frameBuffer.begin();
        spriteBatch.begin();
        // Composites the filled texture over the existing drawing at the canvas origin.
        spriteBatch.draw(textureRegionTemp,0,0);
        spriteBatch.end();
        frameBuffer.end();
    }

    public void dispose() {
        // Releases the GPU texture created in the initializer.
        textureTemp.dispose();
    }
    // colors pixel i, walks its row two pixels at a time in both directions
    // and queues the unprocessed pixels above and below
    private void fill(int i){
        // The pixel index times 4 gives its byte offset.
        colorBytes(i*4);

        final int yMax,xMax;
        {
            xMax = width-1;
            // yMax is the last pixel index; with width 1024 it is 1048575.
            yMax = width*width-1;
        }

        int previousRowIndex,previousRowByte,nextRowIndex,
                neighbourByte,xVal;
        boolean checkTop,checkBottom;
        // checkTop tests whether the next row up in index order exists, and checkBottom whether
        // the previous row exists.
        checkTop = i+width<=yMax;
        checkBottom = i-width>=0;

        xVal = i % width;
        if(checkBottom){
            previousRowIndex = i - width;
            // An unprocessed neighbour is pushed and marked at once, so it is never queued twice.
            // A neighbour that is already processed and lies on a line is colored instead,
            // together with its line neighbours on the left and right, so the fill covers the edge
            // of the line.
            if(!processedMemorizer[previousRowIndex]){
                fillIndexes[fillIndexesSize] = previousRowIndex;
                fillIndexesSize++;
                processedMemorizer[previousRowIndex] = true;
            }else if(lineMap[previousRowIndex]){
                colorBytes(previousRowByte = (previousRowIndex) * 4);
                if(xVal+1<=xMax&&lineMap[(previousRowIndex + 1) ])colorBytes((previousRowByte+4));
                if(xVal-1>=0&&lineMap[(previousRowIndex - 1) ])colorBytes((previousRowByte-4));
            }
        }
        if(checkTop){
            nextRowIndex = i + width;
            if(!processedMemorizer[nextRowIndex]){

                fillIndexes[fillIndexesSize] = nextRowIndex;
                fillIndexesSize++;
                processedMemorizer[nextRowIndex] = true;
            }else if(lineMap[nextRowIndex]){
                colorBytes(neighbourByte = (nextRowIndex) * 4);

                if(xVal+1<=xMax&&lineMap[(nextRowIndex+1)])colorBytes((neighbourByte+4));
                if(xVal-1>=0&&lineMap[(nextRowIndex-1)])colorBytes((neighbourByte-4));
            }
        }




        int leftOffset;
        {
            leftOffset = -2;
            // Walks left two pixels per step while both pixels are unprocessed, coloring the pair.
            // Only the pixel at the even offset is marked and has its vertical neighbours
            // examined. From x = 10 the walk colors 8 and 9, then 6 and 7, and so on.
            while(xVal+leftOffset >= 0&&!processedMemorizer[i+leftOffset]&&!processedMemorizer[(i+leftOffset+1)]){
                colorBytes((i+leftOffset) * 4);
                colorBytes((i+leftOffset+1) * 4);

                processedMemorizer[(i+leftOffset)] = true;


                if(checkBottom){
                    if(!processedMemorizer[(i+leftOffset-width)]){
                        fillIndexes[fillIndexesSize] = (i+leftOffset-width);
                        fillIndexesSize++;
                        processedMemorizer[(i+leftOffset-width)] = true;

                    }else if(lineMap[(i+leftOffset-width)]){
                        neighbourByte = (i+leftOffset-width) * 4;
                        colorBytes(neighbourByte);
                        if(lineMap[(i+leftOffset-width + 1) ])colorBytes((neighbourByte+4));
                    }
                }

                if(checkTop){
                    if(!processedMemorizer[(i+leftOffset+width)]){
                        fillIndexes[fillIndexesSize] = (i+leftOffset+width);
                        fillIndexesSize++;
                        processedMemorizer[(i+leftOffset+width)] = true;
                    }else if(lineMap[(i+leftOffset+width)]){
                        neighbourByte = (i+leftOffset+width) * 4;
                        colorBytes(neighbourByte);
                        if(lineMap[(i+leftOffset+width + 1) ])colorBytes((neighbourByte+4));
                    }
                }

                leftOffset-=2;
            }
            // After the walk stops at offset o, pixel o is colored if it is a line pixel, and
            // pixel o+1 is colored unconditionally. For example, a stop at -6 colors x-5.
            if(xVal+leftOffset>=0&&lineMap[(i+leftOffset)])colorBytes(((i+leftOffset) * 4));
            if(xVal+leftOffset + 1 >=0)colorBytes(((i+leftOffset + 1) * 4));
        }




        int rightOffset;
        {
            rightOffset = 2;
            // Mirror of the left walk: it pairs offsets +2 and +1, then +4 and +3, and examines
            // vertical neighbours only at the even offsets.
            while(xVal+rightOffset <= xMax&&!processedMemorizer[i+rightOffset]&&!processedMemorizer[(i+rightOffset-1)]){
                colorBytes((i+rightOffset) * 4);
                colorBytes((i+rightOffset-1) * 4);

                processedMemorizer[(i+rightOffset)] = true;


                if(checkBottom){
                    if(!processedMemorizer[(i+rightOffset-width)]){
                        fillIndexes[fillIndexesSize] = (i+rightOffset-width);
                        fillIndexesSize++;
                        processedMemorizer[(i+rightOffset-width)] = true;
                    }else if(lineMap[(i+rightOffset-width)]){
                        neighbourByte = (i+rightOffset-width) * 4;
                        colorBytes(neighbourByte);
                        if(lineMap[(i+rightOffset-width - 1) ])colorBytes((neighbourByte-4));
                    }
                }

                if(checkTop){
                    if(!processedMemorizer[(i+rightOffset+width)]){
                        fillIndexes[fillIndexesSize] = (i+rightOffset+width);
                        fillIndexesSize++;
                        processedMemorizer[(i+rightOffset+width)] = true;
                    }else if(lineMap[(i+rightOffset+width)]){
                        neighbourByte = (i+rightOffset+width) * 4;
                        colorBytes(neighbourByte);
                        if(lineMap[(i+rightOffset+width - 1) ])colorBytes((neighbourByte-4));
                    }
                }

                rightOffset+=2;
            }
            // A line pixel at the stop offset is colored, and the odd pixel just inside it is
            // colored unconditionally.
            if(xVal+rightOffset <= xMax&&lineMap[(i+rightOffset)])colorBytes(((i+rightOffset) * 4));
            if(xVal+rightOffset - 1 <= xMax )colorBytes(((i+rightOffset - 1) * 4));
        }




    }
}
