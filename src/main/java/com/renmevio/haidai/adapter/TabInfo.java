/*
 * Pairs a page's fragment class with its tab title, both fixed once constructed.
 */
package com.renmevio.haidai.adapter;

final class TabInfo {

    final Class clazz;
    final String title;

    TabInfo(Class clazz, String title) {
        this.clazz = clazz;
        this.title = title;
    }
}
