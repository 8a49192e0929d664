package com.zalvovan.uiview;

/** Stand-in for the platform SDK's customer support view: its view type for UIView.show. */
public final class CustomerSupport {
    public static final int HOME = 10;

    private CustomerSupport() {
    }
}
