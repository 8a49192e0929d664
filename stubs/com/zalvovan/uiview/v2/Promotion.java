package com.zalvovan.uiview.v2;

/** Stand-in for the platform SDK's promotion views: their view types for UIView.show. */
public final class Promotion {
    public static final int MAIN = 101;
    public static final int EVENT = 102;
    public static final int ETC = 103;

    private Promotion() {
    }
}
