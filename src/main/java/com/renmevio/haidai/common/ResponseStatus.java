/*
 * Three states for a response: untreated, accepted or refused.
 */
package com.renmevio.haidai.common;

public enum ResponseStatus {
    UNTREATED, ACCEPTED, REFUSE
}
