/*
 * Base state for anything placed on a page: id, label, bounds, visibility, enabled flag, scale
 * limits, angle, and lists of hotspots and decoration scenes. Subclasses such as ControlElement
 * and TransImageElement add their own data and name their kind through getType. The copy
 * constructor lets a subclass build a copy on top of an existing element.
 */
package com.calnovo.mobile.android.reader.content;

import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

public abstract class PageElement {

    private String id;

    private RectF bounds;

    private boolean visible;

    private boolean enabled;

    /**
     * Created empty for each new element, so addHotspot works without a null check. The copy
     * constructor replaces it with the source's list.
     */
    private List<Hotspot> hotspots = new ArrayList<>();

    private List<Scene> decorations = new ArrayList<>();

    private float minScale;

    private float maxScale;

    private String label;

    private float angle;

    public PageElement(){

    }

    /**
     * Shares the source's hotspot list, decoration list and bounds RectF instead of copying them.
     * Adding a hotspot or decoration to the copy therefore also adds it to the original.
     */
    public PageElement(final PageElement page){
        decorations = page.decorations;
        id = page.id;
        label = page.label;
        bounds = page.bounds;
        visible = page.visible;
        enabled = page.enabled;
        hotspots = page.hotspots;
        minScale = page.minScale;
        maxScale = page.maxScale;
    }

    public String getId() {
        return id;
    }

    public void setId(final String id) {
        this.id = id;
    }

    public RectF getBounds() {
        return bounds;
    }

    public void setBounds(final RectF bounds) {
        this.bounds = bounds;
    }

    public boolean isVisible() {
        return this.visible;
    }

    public void setVisible(final boolean visible) {
        this.visible = visible;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public void setEnabled(final boolean enabled) {
        this.enabled = enabled;
    }

    public List<Hotspot> getHotspots() {
        return this.hotspots;
    }

    public void addHotspot(final Hotspot hotspot) {
        hotspots.add(hotspot);
    }

    public List<Scene> getDecorations() {
        return this.decorations;
    }

    public void addDecoration(final Scene scene) {
        decorations.add(scene);
    }

    /**
     * Each subclass returns its fixed kind, for example CONTROL or TRANSIMAGE.
     */
    public abstract ElementType getType();

    public float getMinScale() {
        return minScale;
    }

    public void setMinScale(final float minScale) {
        this.minScale = minScale;
    }

    public void setMaxScale(final float maxScale) {
        this.maxScale = maxScale;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(final String label) {
        this.label = label;
    }

    public void setAngle(final float angle) {
        this.angle = angle;
    }
}
