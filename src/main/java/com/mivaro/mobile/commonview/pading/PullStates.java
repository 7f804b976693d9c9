package com.mivaro.mobile.commonview.pading;

/**
 * What a pull-to-refresh header or footer goes through, and what the pulling view tells it.
 */
public interface PullStates {

    enum PullState {
        /** Not pulled yet. */
        NONE,
        /** Back at rest after a refresh or a load. */
        RESET,
        /** Pulled, not far enough: let go, nothing happens. */
        PULL_TO_REFRESH,
        /** Pulled far enough: let go, it refreshes (or loads). */
        RELEASE_TO_REFRESH,
        /** Refreshing (or loading). */
        REFRESHING
    }

    void setState(PullState state);

    PullState getState();

    /** The height that the pull scale is measured against. */
    int getContentHeight();

    /** @param scale how far it is pulled, as a part of the content height */
    void onPull(float scale);
}
