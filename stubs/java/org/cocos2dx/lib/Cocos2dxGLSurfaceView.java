// Stand-in for the Cocos2d-x GL view: the renderer is not rebuilt, only the singleton the game reads.
package org.cocos2dx.lib;

public class Cocos2dxGLSurfaceView {
    /**
     * Exists from class load here, whereas Cocos2d-x sets it only once the view is created.
     */
    private static final Cocos2dxGLSurfaceView instance = new Cocos2dxGLSurfaceView();

    public static Cocos2dxGLSurfaceView getInstance() {
        return instance;
    }
}
