package com.zalvovan.uiview;

/** Stand-in for the platform SDK's coupon view: its view type for UIView.show. */
public final class Coupon {
    public static final int COUPON = 30;

    private Coupon() {
    }
}
