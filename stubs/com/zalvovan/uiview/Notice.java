package com.zalvovan.uiview;

/** Stand-in for the platform SDK's in-game notice view: its view type for UIView.show. */
public final class Notice {
    public static final int INGAME = 20;

    private Notice() {
    }
}
