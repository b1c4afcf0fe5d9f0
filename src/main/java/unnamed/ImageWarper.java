package unnamed;

import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.PerspectiveTransform;

/**
 * Resamples an image into a new one of a given size.
 */
public abstract class ImageWarper {

	/**
	 * One shared instance is created when the class loads.
	 */
	private static ImageWarper instance = new DefaultImageWarper();

	public static ImageWarper getInstance()	{
		return instance;
	}

	/**
	 * @param original the image to warp
	 * @param newWidth the new image's width
	 * @param newHeight the new image's height
	 * @param warper the transform to use
	 * @return the warped image
	 */
	public abstract BitMatrix warp(BitMatrix original,
								   int newWidth,
								   int newHeight,
								   PerspectiveTransform warper) throws ReusableException;

	/**
	 * @param original the image to warp
	 * @param newWidth the new image's width
	 * @param newHeight the new image's height
	 * @return the transformed image
	 */
	public abstract BitMatrix warpQuad(BitMatrix original, int newWidth, int newHeight,
									   float p1ToX, float p1ToY, float p2ToX, float p2ToY,
									   float p3ToX, float p3ToY, float p4ToX, float p4ToY,
									   float p1FromX, float p1FromY, float p2FromX, float p2FromY,
									   float p3FromX, float p3FromY, float p4FromX, float p4FromY) throws ReusableException;

	/**
	 * Moves points lying one pixel outside the image onto its border, checking from both ends of
	 * the array while points keep being moved; throws if a point lies further out.
	 *
	 * @param image the clipping area
	 * @param points the (x, y) points to clamp
	 */
	protected static void clampPoints(BitMatrix image, float[] points)
			throws ReusableException {
		int imageWidth = image.getWidth();
		int imageHeight = image.getHeight();

		boolean clampedX = true;
		// Stops at the first point that needs no clamping, so points after it are not checked in
		// this pass.
		for (int i = 0; i < points.length - 1 && clampedX; i += 2) {
			// The casts truncate toward zero, so -0.5 becomes 0 and counts as inside.
			int x = (int) points[i];
			int y = (int) points[i + 1];
			// Only one pixel outside is tolerated: -1, width or height. Anything farther throws
			// the shared exception instance.
			if (x < - 1 || x > imageWidth || y < - 1 || y > imageHeight) {
				throw ReusableException.getInstance();
			}
			clampedX = false;
			if (x == -1) {
				points[i] = 0.0f;
				clampedX = true;
			} else if (x == imageWidth) {
				// For example, width 100 moves x 100 to 99.
				points[i] = imageWidth - 1;
				clampedX = true;
			}
			if (y == -1) {
				points[i + 1] = 0.0f;
				clampedX = true;
			} else if (y == imageHeight) {
				points[i + 1] = imageHeight - 1;
				clampedX = true;
			}
		}
		
		clampedX = true;
		// A second pass walks back from the last pair, with the same early stop.
		for (int i = points.length - 2; i >= 0 && clampedX; i -= 2) {
			int x = (int) points[i];
			int y = (int) points[i + 1];
			if (x < -1 || x > imageWidth || y < -1 || y > imageHeight) {
				throw ReusableException.getInstance();
			}
			clampedX = false;
			if (x == -1) {
				points[i] = 0.0f;
				clampedX = true;
			} else if (x == imageWidth) {
				points[i] = imageWidth - 1;
				clampedX = true;
			}
			if (y == -1) {
				points[i + 1] = 0.0f;
				clampedX = true;
			} else if (y == imageHeight) {
				points[i + 1] = imageHeight - 1;
				clampedX = true;
			}
		}
	}	
}
