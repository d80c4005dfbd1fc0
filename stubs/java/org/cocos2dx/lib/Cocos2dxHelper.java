// Stand-in for the Cocos2d-x helper. It also keeps the log of what reached the game: the native
// stand-in (stubs/native/game.c) and the Lua bridge hand every call they receive to onGameCall.
package org.cocos2dx.lib;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Cocos2dxHelper {
    public static final List<String> gameCalls = Collections.synchronizedList(new ArrayList<String>());
    private static Context context;

    static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static String getCocos2dxWritablePath() {
        return context.getFilesDir().getAbsolutePath() + "/";
    }

    static void onGameCall(String line) {
        gameCalls.add(line);
    }
}
