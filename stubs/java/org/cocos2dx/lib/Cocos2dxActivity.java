// Stand-in for the Cocos2d-x engine's activity (the engine is the host and is not rebuilt here).
// It keeps the engine's one GL thread: runnables handed to runOnGLThread run there, in order.
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Cocos2dxActivity extends Activity {
    private static final ExecutorService glThread = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "GLThread");
        t.setDaemon(true);
        return t;
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Cocos2dxHelper.init(this);
    }

    public void runOnGLThread(Runnable runnable) {
        // Runs on a daemon single-thread executor here, whereas Cocos2d-x queues it on the GL
        // view's render thread.
        glThread.execute(runnable);
    }
}
