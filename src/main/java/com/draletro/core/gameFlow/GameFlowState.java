/*
 * Declaration order matters, because GameFlow.hasReached compares ordinals.
 */
package com.draletro.core.gameFlow;

public enum GameFlowState {
    none, init, prepareArea, rePrepareArea, startGsmAndLs, directScanCode, releasing;
}
