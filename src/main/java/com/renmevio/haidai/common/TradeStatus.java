/*
 * Two states for a trade: still in progress or completed.
 */
package com.renmevio.haidai.common;

public enum TradeStatus {
    TRADING, TRADED
}
