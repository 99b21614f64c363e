/*
 * An empty package-private class that declares no fields or methods.
 */
package com.renmevio.haidai.activity;

class ActivityPlaceholder {

}
