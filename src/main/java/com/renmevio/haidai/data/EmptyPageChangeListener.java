package com.renmevio.haidai.data;

import android.support.v4.view.dg;

public class EmptyPageChangeListener implements dg {

    @Override
    public void a(int i, float v, int i1) {

    }

    @Override
    public void a_(int i) {

    }

    @Override
    public void b(int i) {

    }
}
