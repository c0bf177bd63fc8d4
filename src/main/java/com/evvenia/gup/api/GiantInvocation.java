package com.evvenia.gup.api;

/**
 * How a flow was started: UI from the SDK's own screens, INTERFACE from a direct call of the game
 * with no SDK screen showing.
 */
public enum GiantInvocation {
    UI,
    INTERFACE
}
