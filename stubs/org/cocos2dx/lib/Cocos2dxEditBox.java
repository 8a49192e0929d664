/** Stand-in for the cocos2d-x edit box: keeps the pre-IME callback it is given. */
package org.cocos2dx.lib;

public class Cocos2dxEditBox {
    /** The callback the edit box consults before the IME. */
    public interface PreImeCallback {
    }

    public static PreImeCallback preImeCallback;

    public static PreImeCallback createCmImeCallBack() {
        return new PreImeCallback() {
        };
    }

    public static void setPreImeCallback(PreImeCallback callback) {
        preImeCallback = callback;
    }
}
