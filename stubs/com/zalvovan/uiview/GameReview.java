package com.zalvovan.uiview;

/** Stand-in for the platform SDK's game review view: its view type for UIView.show. */
public final class GameReview {
    public static final int GAME_REVIEW = 40;

    private GameReview() {
    }
}
