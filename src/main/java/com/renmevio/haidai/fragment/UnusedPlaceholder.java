/*
 * Declares an empty package-private class with no members.
 */
package com.renmevio.haidai.fragment;

class UnusedPlaceholder {
}
