package org.cocos2dx.lua;

import java.io.File;
import java.io.IOException;

/**
 * Where the camera writes the player's photo: the app's external files, which the FileProvider
 * (org.cocos2dx.lua.fileprovider) shares.
 */
public class FileStorage {

    public File createIconFile() throws IOException {
        File dir = new File(AppActivity.appContext.getExternalFilesDir(null), "icon");
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        return new File(dir, "camera_icon.png");
    }
}
