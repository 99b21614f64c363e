/*
 * Declares a final class with no members and no behaviour.
 */
package com.renmevio.haidai;

public final class EmptyHolder {
}
