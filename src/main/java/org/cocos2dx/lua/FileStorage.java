/*
 * Gives the camera a fixed target, icon/camera_icon.png under the app's external files. Every call
 * returns the same path, and the folder is created as needed.
 */
package org.cocos2dx.lua;

import java.io.File;
import java.io.IOException;

/**
 * Where the camera writes the player's photo: the app's external files, which the FileProvider
 * (org.cocos2dx.lua.fileprovider) shares.
 */
public class FileStorage {

    public File createIconFile() throws IOException {
        return new File(FileUtils.appDir("icon"), "camera_icon.png");
    }
}
