/*
 * Empty package-private class with no fields and only a no-argument constructor.
 */
package com.renmevio.haidai.widget;

class Placeholder
{
    Placeholder() { }
}
