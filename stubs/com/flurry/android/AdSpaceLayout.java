// Stand-in for the Flurry ad SDK's AdSpaceLayout (ad service, not rebuilt): an ad's size in dp and
// its alignment, "<vertical>-<horizontal>" (e.g. "b-c").
package com.flurry.android;

class AdSpaceLayout {
    private final Integer width;
    private final Integer height;
    private final String alignment;

    AdSpaceLayout(Integer width, Integer height, String alignment) {
        this.width = width;
        this.height = height;
        this.alignment = alignment;
    }

    Integer getWidth() {
        return width;
    }

    Integer getHeight() {
        return height;
    }

    String getAlignment() {
        return alignment;
    }
}
