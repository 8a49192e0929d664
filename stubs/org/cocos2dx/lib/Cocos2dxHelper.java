/** Stand-in for the cocos2d-x helper: keeps the file-directory setting. */
package org.cocos2dx.lib;

public class Cocos2dxHelper {
    public static boolean useFileDirFromExternalCacheDir;

    public static void setUseFileDirFromExternalCacheDir(boolean use) {
        useFileDirFromExternalCacheDir = use;
    }
}
