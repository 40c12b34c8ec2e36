// Stand-in for the device camera: the picture is the image file named by system property camera.frame.
package camera;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.client.j2se.BufferedImageLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import javax.imageio.ImageIO;

public class CameraFrame {
	// Returns the code's text, or null when there is no picture or no code in it.
	public static String decode() {
		String path = System.getProperty("camera.frame");
		if (path == null) {
			return null;
		}
		try {
			BufferedImage image = ImageIO.read(new File(path));
			if (image == null) {
				return null;
			}
			BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(new BufferedImageLuminanceSource(image)));
			return new MultiFormatReader().decode(bitmap).getText();
		} catch (NotFoundException e) {
			return null;
		} catch (IOException e) {
			return null;
		}
	}
}
