/*
 * Rewrites the display matrix of MP4 tracks with mp4parser and maps rotation angles in degrees to
 * mp4parser's Matrix constants.
 */
package melnorel.webs.onesecondeveryday.Tools;

import com.coremedia.iso.IsoFile;
import com.coremedia.iso.boxes.Container;
import com.coremedia.iso.boxes.TrackBox;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Mp4TrackImpl;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.util.Matrix;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class VideoEditing {

	/**
	 * Parses the file's boxes, sets each track header to the matrix for the given angle, rebuilds
	 * a movie from those tracks without their edit lists (the builder would write them in the
	 * wrong timescale, leaving nothing to play) and writes it into a file beside it, which then
	 * replaces the original (the tracks read their samples lazily from the original, so it can't
	 * be overwritten in place).
	 */
	public static void ROTATE_VIDEO(String  pathVideo,int rotation) throws IOException{
		File fileIn = new File(pathVideo);
		IsoFile isoFile = new IsoFile(fileIn.getAbsolutePath());
		Movie movie = new Movie();

		for (TrackBox trackBox : isoFile.getMovieBox().getBoxes(TrackBox.class)){
			trackBox.getTrackHeaderBox().setMatrix(MATRIX_FROM_ORIENTATION(rotation));
			Mp4TrackImpl track = new Mp4TrackImpl(null, trackBox);
			track.getEdits().clear();
			movie.addTrack(track);
		}
		Container out = new DefaultMp4Builder().build(movie);
		File fileOut = new File(fileIn.getAbsolutePath() + ".tmp");
		FileOutputStream fos = new FileOutputStream(fileOut);
		try {
			out.writeContainer(fos.getChannel());
		} finally {
			fos.close();
			isoFile.close();
		}
		fileOut.renameTo(fileIn);
	}

	/**
	 * Only exactly 0, 90, 180 or 270 match a case; any other value, such as -90 or 360, falls back
	 * to ROTATE_0.
	 */
	public static Matrix MATRIX_FROM_ORIENTATION(int rotation){
		Matrix outputMatrix = Matrix.ROTATE_0 ;
		switch (rotation) {
			case 0:
				outputMatrix = Matrix.ROTATE_0;
				break;
			case 90: {
				outputMatrix = Matrix.ROTATE_90;
				break;
			}
			case 180: {
				outputMatrix = Matrix.ROTATE_180;
				break;
			}
			case 270: {
				outputMatrix = Matrix.ROTATE_270;
				break;
			}

		}
		return outputMatrix;

	}
}
