package com.bellelin.catface.catfacecamera.ui.camera;

import com.bumptech.glide.load.resource.bitmap.ImageHeaderParser;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;

/**
 * Reads the EXIF orientation of JPEG bytes.
 */
public class ExifUtil {
    /**
     * The clockwise angle (0, 90, 180 or 270) the picture must be turned to stand upright; 0 when
     * it has no orientation tag or cannot be read.
     */
    public static int getOrientation(byte[] jpeg) {
        try {
            return TransformationUtils.getExifOrientationDegrees(new ImageHeaderParser(new ByteArrayInputStream(jpeg)).getOrientation());
        } catch (IOException e) {
            return 0;
        }
    }
}
