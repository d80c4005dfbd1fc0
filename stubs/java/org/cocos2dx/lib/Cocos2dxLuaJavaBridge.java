// Stand-in for the engine's Lua bridge: the game's Lua code is not here, so each call is reported.
package org.cocos2dx.lib;

public class Cocos2dxLuaJavaBridge {
    public static int callLuaFunctionWithString(int luaFunctionId, String value) {
        return report("lua(" + luaFunctionId + ", " + value + ")");
    }

    public static int callLuaGlobalFunctionWithString(String luaFunctionName, String value) {
        return report("lua(" + luaFunctionName + ", " + value + ")");
    }

    private static int report(String line) {
        System.out.println("[lua] " + line);
        Cocos2dxHelper.onGameCall(line);
        // Returns 0 without running Lua, unlike the engine's native call.
        return 0;
    }
}
