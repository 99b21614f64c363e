/*
 * Declares a package-private class with no fields or methods.
 */
package com.renmevio.haidai.adapter;

class EmptyPlaceholder
{
}
