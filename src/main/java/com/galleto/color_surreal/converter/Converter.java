/*
 * Converts SVG drawings into a compact text outline format ('.crv') and copies them into an assets
 * folder. convert walks the source folder and hands each SVG to convertAFile. convertAFile turns
 * every path's 'd' data into one output line of the form width:commands. removeUnfillable then
 * renders the result, finds pixels that are almost enclosed by lines, and appends them as a final
 * 'F' line. The three counters are shared across those calls and are reset at the start of each
 * convert run.
 */
package com.galleto.color_surreal.converter;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.XmlReader;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.InputMismatchException;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Converter {
	private final String sourceFolder      = "E:/droid_projects/ColoringApp/color_surreal/coloring_images/";
	private final String destinationFolder = "E:/droid_projects/ColoringApp/color_surreal/ColorSurreal/android/assets/coloring_images/";

	/**
	 * Totals for the current run: totalSize is kept in kilobytes, and completedFiles counts
	 * outputs that are not empty.
	 */
	private int   totalFiles    = 0;
	private int   completedFiles= 0;
	private float totalSize     = 0;
	/**
	 * All three renderers are used only in removeUnfillable; loader is also the one that provides
	 * blur for every file type.
	 */
	private final Loader        loader        = new Loader();
	private final LoaderMandala loaderMandala = new LoaderMandala();
	private final LoaderPrismH  loaderPrismH  = new LoaderPrismH();

	public void convert(ConverterScreen screen) {
		totalFiles    = 0;
		completedFiles= 0;
		totalSize     = 0;
		try {
			FileHandle in = Gdx.files.absolute(sourceFolder);
			for(FileHandle f : in.list()){
				String name   = f.name();
				if(f.isDirectory()){
					// Only the directory named by this literal is converted; every other directory
					// and every loose file is skipped.
					if(!name.equals("23_surreal23.23"))
						continue;
					FileHandle out = Gdx.files.absolute(destinationFolder+name);
					// The target folder is emptied or created first, so a rerun never leaves stale
					// .crv files next to new ones.
					if(out.exists())
						out.emptyDirectory();
					else
						out.mkdirs();
					List<FileHandle> inList = new ArrayList<FileHandle>(10);
					for(FileHandle ff : f.list())
						if(ff.extension().equals("svg"))
							inList.add(ff);
					for(FileHandle ff : inList){
						System.err.println("converting : +"+name+"/"+ff.nameWithoutExtension()+"."+ff.extension());
						convertAFile(name, ff);
					}
				}
			}
			System.err.println("------------------");
			System.err.println("Total files = "+totalFiles);
			System.err.println("Completed files = "+completedFiles);
			// totalSize is in kilobytes, so dividing by 1024 gives megabytes.
			System.err.println("file size = "+(totalSize/1024f)+"mb");
			System.err.println("Empty files = "+(totalFiles - completedFiles));
			System.err.println("done...");
		} catch (IOException e) {e.printStackTrace();System.exit(1);}
	}

	private void convertAFile(String folderName, FileHandle file) throws IOException {
		XmlReader xmlReader = new XmlReader();
		XmlReader.Element root = xmlReader.parse(file);
		Array<XmlReader.Element> paths = root.getChildrenByName("path");
		Array<XmlReader.Element> allPaths = root.getChildrenByNameRecursively("path");
		// Nested paths (for example inside a <g>) make the two counts differ, and the file is
		// rejected.
		if(paths.size != allPaths.size)
			throw new InputMismatchException(file.name());
		paths = allPaths;

		String lineSplit = "";
		String path;
		for(XmlReader.Element p : paths) {
			String style = p.getAttribute("style");
			path  = p.getAttribute("d");
			float width =  getWidth(style);
			// Each token is either one command letter or one number with an optional sign,
			// decimals and exponent; commas and spaces fall between matches and are dropped. For
			// example, "17.91,41.81 123.43-53.48" yields 17.91, 41.81, 123.43, -53.48.
			Matcher matcher = Pattern.compile("([MmLlHhVvAaQqTtCcSsZz])|([-+]?((\\d*\\.\\d+)|(\\d+))([eE][-+]?\\d+)?)").matcher(path);
			char letter;
			char prevLetter = 'Z';
			float x = 0;
			float y = 0;
			float startX = 0;
			float startY = 0;
			int ix = 0;
			int iy = 0;
			// Parse a correct SVG string example: M-0.06,62.63l17.91,41.81 123.43-53.48Z
			LinkedList<String> lines = new LinkedList<String>();
			while (matcher.find())
				lines.addLast(matcher.group());

			String popped;
			// Each path becomes a line that starts with its stroke width.
			lineSplit += width+":";
			while(lines.size() != 0) {
				popped = lines.removeFirst();
				letter = popped.charAt(0);
				if ((letter >= 'A' && letter <= 'Z') || (letter >= 'a' && letter <= 'z'))
					lineSplit += letter + " ";
				else {
					// A bare number means an implicit repeat of the previous command, so it is
					// pushed back and no letter is written.
					lines.addFirst(popped);
					letter = prevLetter;
				}
				switch (letter) {

					case 'M':
						x = nextFloat(lines);
						y = nextFloat(lines);
						ix = MathUtils.round(x);
						iy = MathUtils.round(y);
						lineSplit += ix +","+iy+" ";
						startX = x;
						startY = y;
						// Further coordinate pairs after a moveto are linetos, as in SVG; 'm'
						// likewise continues as 'l'.
						prevLetter = 'L';
						continue;
					case 'm':
						x += nextFloat(lines);
						y += nextFloat(lines);
						// Relative output is the absolute float position minus the last rounded
						// position, so rounding error never builds up. For example, ix=10 and
						// x=10.4 plus 0.4 gives x=10.8; the output is round(0.8)=1 and ix becomes
						// 11.
						lineSplit += MathUtils.round(x - ix) +","+MathUtils.round(y - iy)+" ";
						ix = MathUtils.round(x);
						iy = MathUtils.round(y);
						startX = x;
						startY = y;
						prevLetter = 'l';
						continue;
					// Closing writes only the letter; the pen returns to the subpath start and so
					// do the rounded anchors.
					case 'Z':
					case 'z':
						ix = MathUtils.round(startX);
						iy = MathUtils.round(startY);
						prevLetter = letter;
						x = startX;
						y = startY;
						continue;
					case 'L':
						x = nextFloat(lines);
						y = nextFloat(lines);
						ix = MathUtils.round(x);
						iy = MathUtils.round(y);
						lineSplit += ix +","+iy+" ";
						break;

					case 'l':
						x+= nextFloat(lines);
						y+= nextFloat(lines);
						lineSplit += MathUtils.round(x - ix) +","+MathUtils.round(y - iy)+" ";
						ix = MathUtils.round(x);
						iy = MathUtils.round(y);
						break;
					case 'H':
						x = nextFloat(lines);
						ix = MathUtils.round(x);
						lineSplit +=ix+" ";
						break;
					case 'h':
						x+= nextFloat(lines);
						lineSplit += MathUtils.round(x - ix) +" ";
						ix = MathUtils.round(x);
						// 'h', 'v', 'm', 'M' and 'z' set prevLetter themselves and skip the shared
						// assignment after the switch.
						prevLetter = letter;
						continue;
					case 'V':
						y = nextFloat(lines);
						iy = MathUtils.round(y);
						lineSplit +=iy+" ";
						break;
					case 'v':
						y += nextFloat(lines);
						lineSplit += MathUtils.round(y - iy)+" ";
						iy = MathUtils.round(y);
						prevLetter = letter;
						continue;
					case 'A':
					case 'a':
						throwUnsupportedCommand(letter);

					case 'C':
						// Both control points are written rounded as given; only the end point
						// updates the current position.
						lineSplit += MathUtils.round(nextFloat(lines))+","+MathUtils.round(nextFloat(lines)) + " ";
						lineSplit += MathUtils.round(nextFloat(lines))+","+MathUtils.round(nextFloat(lines)) + " ";
						x = nextFloat(lines);
						y = nextFloat(lines);
						ix = MathUtils.round(x);
						iy = MathUtils.round(y);
						lineSplit += ix+","+iy+" ";
						break;
					case 'c':
						// Relative control points are rounded directly from the parsed values,
						// without using ix/iy.
						lineSplit += MathUtils.round(nextFloat(lines))+","+MathUtils.round(nextFloat(lines)) + " ";
						lineSplit += MathUtils.round(nextFloat(lines))+","+MathUtils.round(nextFloat(lines)) + " ";
						x += nextFloat(lines);
						y += nextFloat(lines);
						lineSplit += MathUtils.round(x - ix) +","+MathUtils.round(y - iy)+" ";
						ix = MathUtils.round(x);
						iy = MathUtils.round(y);
						break;

					case 's':
					case 'S':
						throwUnsupportedCommand(letter);
					case 'q':
					case 'Q':
						throwUnsupportedCommand(letter);
					case 't':
					case 'T':
						throwUnsupportedCommand(letter);
					case 'F':
						throwUnsupportedCommand(letter);
					default:
						throw new RuntimeException("Invalid path element");
				}
				prevLetter = letter;
			}
			// Trimming drops the trailing space before the newline that ends this path's line.
			lineSplit = lineSplit.trim()+"\n";
		}
		lineSplit = removeUnfillable(lineSplit.trim(), file.nameWithoutExtension());
		FileHandle outputFile    = Gdx.files.absolute(destinationFolder+folderName+"/"+file.nameWithoutExtension()+".crv");
		outputFile.writeString(lineSplit, false);
		// File length in kilobytes; a zero-length output is not counted as completed.
		float length = outputFile.length()/1024f;
		totalSize     += length;
		System.err.println("size = "+length+" kb");
		if(length > 0)
			completedFiles ++;
		totalFiles++;
	}

	/**
	 * Renders the outline at 1024x1024, using the renderer chosen by the filename prefix. It then
	 * repeatedly marks pixels that are free but hemmed in. If any are found, it returns the text
	 * plus a line "1.0:F x,y x,y ...".
	 */
	private String removeUnfillable(String text, String filename) {
		String edited  = text;
		Pixmap pixmap;
		if(filename.startsWith("mandala"))
			pixmap = loaderMandala.load(null, text, 1024, 1024);
		else if(filename.startsWith("prismH"))
			pixmap = loaderPrismH.load(null, text, 1024, 1024);
		else
			pixmap = loader.load(null, text, 1024, 1024);
		int size     = pixmap.getWidth();
		// Marked pixels are painted in the line colour, so the next blur pass treats them as
		// blocked.
		int colorInt = Color.rgba8888(Loader.lineColor);
		String copyLoc = "";
		ByteBuffer bufferIn = pixmap.getPixels();
		// The scan repeats until a whole pass finds nothing, since each painted pixel can close in
		// its neighbours.
		while(true){
			boolean[] data = loader.blur(pixmap, -1);
			String locs = "";
			for(int y=1;y<size;y++)
				for(int x=1;x<size;x++){
					boolean free = true;
					int id = y*size + x;
					// A candidate needs itself and its left, upper and upper-left entries all
					// clear.
					if(data[id] || data[id-1] || data[id-size] || data[id-size-1])
						free   = false;
					if(!free)
						continue;
					// Eight surrounding positions are checked, and any that lie past the edge
					// count as blocked. The pixel is taken only when at least 7 of the 8 are
					// blocked.
					int checkLimitCount = 0;
					if(x < 2 || data[id-2]) checkLimitCount++;
					if(x < 2 || data[id-size-2]) checkLimitCount++;
					if(y < 2 || data[id-2*size]) checkLimitCount++;
					if(y < 2 || data[id-2*size-1]) checkLimitCount++;
					if(x + 1 < size){
						id++;
						if(data[id]) checkLimitCount++;
					} else {checkLimitCount++;}
					if(x + 1 < size){
						id = id - size;
						if(data[id]) checkLimitCount++;
					} else {checkLimitCount++;}
					if(y + 1 < size){
						id = (y+1)*size + x;
						if(data[id]) checkLimitCount++;
					} else {checkLimitCount++;}
					if(y + 1 < size){
						id = id - 1;
						if(data[id]) checkLimitCount++;
					} else {checkLimitCount++;}
					// minimum
					if(checkLimitCount < 7)
						continue;
					// The recorded y is flipped (size-1-y), and the pixel is painted in that
					// flipped row so the two stay in step.
					locs += x+","+(size-1-y)+" ";
					id     = (size-1-y)*size + x;
					bufferIn.putInt(id*4, colorInt);
				}
			if(locs.equals(""))
				break;
			copyLoc += locs;
		}
		if(!copyLoc.equals(""))
			edited = text+"\n1.0:F "+copyLoc.trim();
		pixmap.dispose();
		return edited;
	}

	private void throwUnsupportedCommand(char letter) {
		throw new UnsupportedOperationException(letter+" not supported in loader");
	}

	/**
	 * Consumes the next token, so a missing number throws NoSuchElementException and a letter
	 * throws NumberFormatException.
	 */
	private float nextFloat(LinkedList<String> lines) {
		return Float.parseFloat(lines.removeFirst());
	}

	/**
	 * Returns 1 when no stroke-width entry is found. An entry only matches when it starts exactly
	 * with "stroke-width:" (no leading space), and a "px" suffix is removed before parsing.
	 */
	private float getWidth(String style) {
		float width = 1;
		String[] splits = style.split(";");
		for(String s : splits)
			if(s.indexOf("stroke-width:") == 0){
				s = s.replaceFirst("stroke-width:", "");
				s = s.replaceFirst("px", "");
				width = Float.valueOf(s);
				break;
			}
		return width;
	}

}
