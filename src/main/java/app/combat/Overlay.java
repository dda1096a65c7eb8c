package app.combat;

/**
 * A full-screen layer over the game screen; while active the soft keys are not drawn.
 */
public final class Overlay {
    /**
     * Starts false, so the soft keys show until a screen raises the layer.
     */
    public boolean active;
}
