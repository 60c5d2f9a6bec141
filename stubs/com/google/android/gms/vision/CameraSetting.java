// Not part of Mobile Vision: the setting the camera and face detection stand-ins read. The Java
// system property catface.camera names a properties file; its key "picture" names the camera's
// picture (JPEG or PNG; a relative path is taken from the properties file's folder), and
// face.FaceDetector reads the faces from the same file.
package com.google.android.gms.vision;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

public class CameraSetting {
    public static Properties load() throws IOException {
        String path = System.getProperty("catface.camera");
        if (path == null) {
            throw new IOException("no camera: the system property catface.camera is not set");
        }
        Properties setting = new Properties();
        try (FileInputStream in = new FileInputStream(path)) {
            setting.load(in);
        }
        return setting;
    }

    static File picture() throws IOException {
        File picture = new File(load().getProperty("picture", ""));
        return picture.isAbsolute() ? picture : new File(new File(System.getProperty("catface.camera")).getParentFile(), picture.getPath());
    }
}
