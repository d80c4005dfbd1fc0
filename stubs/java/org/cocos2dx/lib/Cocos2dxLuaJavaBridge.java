// Stand-in for the engine's Lua bridge: the game's Lua code is not here, so each call is reported.
package org.cocos2dx.lib;

public class Cocos2dxLuaJavaBridge {
    public static int callLuaFunctionWithString(int luaFunctionId, String value) {
        Cocos2dxHelper.onGameCall("lua(" + luaFunctionId + ", " + value + ")");
        return 0;
    }

    public static int callLuaGlobalFunctionWithString(String luaFunctionName, String value) {
        Cocos2dxHelper.onGameCall("lua(" + luaFunctionName + ", " + value + ")");
        return 0;
    }
}
