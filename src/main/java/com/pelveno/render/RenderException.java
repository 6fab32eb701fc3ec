package com.pelveno.render;

/**
 * Checked exception with no extra state, declared by the renderer's document-opening and rendering
 * methods.
 */
public final class RenderException extends Exception {
}
