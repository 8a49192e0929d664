/*
 * Sends deep link data and parameter acknowledgements from Java to native code on the GL thread.
 * Until getInstance stores the activity, the public methods return without doing anything.
 */
package com.zalvovan.koongyacmglobal;

public class DeepLinkFragment {
    private static AppActivity mainActivity;
    public static native void ackParameterData(boolean bParameterData);
    public static native void setDeepLinkData(long sender, long receiver, int deeplinkkey, long additionalParam);

    public DeepLinkFragment() {

    }

    public static DeepLinkFragment getInstance(AppActivity activity) {
        DeepLinkFragment deepLinkFragment = new DeepLinkFragment();
        mainActivity = activity;
        return deepLinkFragment;
    }

    public static void reqParameterData(){
        if (null == mainActivity)
            return;

        // Goes to the main thread first and from there to the GL thread before acknowledging with
        // true.
        AppActivity.threadsafe_C2J(()-> mainActivity.threadsafe_J2C(()->ackParameterData(true)));
    }

    private static void ackParameterDataFalse(){
        ackParameterData(false);
    }

    /**
     * AppActivity.SetDeepLinkData calls this; a value of -1 means the query parameter was absent.
     */
    public static void setDeepLinkDataAOS(long sender, long receiver, int deeplinkkey, long additionalParam){
        if (null == mainActivity)
            return;

        mainActivity.threadsafe_J2C(()->setDeepLinkData(sender, receiver, deeplinkkey, additionalParam));
    }
}
