package com.gartatix.platform.api;

public final class R {

    private R() {
    }
}
