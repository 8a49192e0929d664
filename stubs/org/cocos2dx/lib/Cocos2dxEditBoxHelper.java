/** Stand-in for the cocos2d-x edit box helper: keeps the return-key setting. */
package org.cocos2dx.lib;

public class Cocos2dxEditBoxHelper {
    public static boolean useEditboxReturn;

    public static void setUseEditboxReturn(boolean use) {
        useEditboxReturn = use;
    }
}
