/*
 * Stand-in for the game's native library (libgame): the game's C++ side is the host and is not here.
 * It implements every native callback the Java side declares, prints each call with its arguments
 * on stdout and hands the same line to org.cocos2dx.lib.Cocos2dxHelper.onGameCall, where the start
 * command and the tests read what the game received.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <stdarg.h>

static void append(char **buf, size_t *len, const char *text) {
    size_t n = strlen(text);
    *buf = realloc(*buf, *len + n + 1);
    memcpy(*buf + *len, text, n + 1);
    *len += n;
}

static void append_string(JNIEnv *env, char **buf, size_t *len, jstring s) {
    if (s == NULL) {
        append(buf, len, "null");
        return;
    }
    const char *chars = (*env)->GetStringUTFChars(env, s, NULL);
    append(buf, len, chars);
    (*env)->ReleaseStringUTFChars(env, s, chars);
}

/* Builds "name(a, b, ...)" from a format of 'z' (boolean), 'i' (int) and 's' (String) arguments. */
static void report(JNIEnv *env, const char *name, const char *format, ...) {
    char *buf = NULL;
    size_t len = 0;
    char number[16];
    va_list args;
    append(&buf, &len, name);
    append(&buf, &len, "(");
    va_start(args, format);
    for (const char *f = format; *f; f++) {
        if (f != format) append(&buf, &len, ", ");
        if (*f == 'z') append(&buf, &len, va_arg(args, int) ? "true" : "false");
        else if (*f == 'i') { snprintf(number, sizeof number, "%d", va_arg(args, int)); append(&buf, &len, number); }
        else append_string(env, &buf, &len, va_arg(args, jstring));
    }
    va_end(args);
    append(&buf, &len, ")");
    printf("[libgame] %s\n", buf);
    fflush(stdout);
    jclass helper = (*env)->FindClass(env, "org/cocos2dx/lib/Cocos2dxHelper");
    if (helper != NULL) {
        jmethodID onGameCall = (*env)->GetStaticMethodID(env, helper, "onGameCall", "(Ljava/lang/String;)V");
        if (onGameCall != NULL) {
            jstring line = (*env)->NewStringUTF(env, buf);
            (*env)->CallStaticVoidMethod(env, helper, onGameCall, line);
        }
    }
    free(buf);
}

JNIEXPORT void JNICALL Java_com_sdk_common_JniCallback_nativeLoginCallback(JNIEnv *env, jclass c, jboolean ok, jstring userId, jstring token, jstring platformToken) {
    report(env, "nativeLoginCallback", "zsss", ok, userId, token, platformToken);
}

JNIEXPORT void JNICALL Java_com_sdk_common_JniCallback_nativeSwitchAccountCallback(JNIEnv *env, jclass c) {
    report(env, "nativeSwitchAccountCallback", "");
}

JNIEXPORT void JNICALL Java_com_sdk_common_JniCallback_nativeLogoutSdkCallback(JNIEnv *env, jclass c, jboolean ok) {
    report(env, "nativeLogoutSdkCallback", "z", ok);
}

JNIEXPORT void JNICALL Java_com_sdk_common_JniCallback_nativePayCallback(JNIEnv *env, jclass c, jboolean ok) {
    report(env, "nativePayCallback", "z", ok);
}

JNIEXPORT void JNICALL Java_com_sdk_common_JniCallback_nativeGetProductDetailsCallback(JNIEnv *env, jclass c, jboolean ok, jstring json) {
    report(env, "nativeGetProductDetailsCallback", "zs", ok, json);
}

JNIEXPORT void JNICALL Java_com_sdk_common_JniCallback_nativeBindingToPlatformCallback(JNIEnv *env, jclass c, jboolean ok, jstring msg) {
    report(env, "nativeBindingToPlatformCallback", "zs", ok, msg);
}

JNIEXPORT void JNICALL Java_com_sdk_common_JniCallback_nativeQueryBindedAccountCallback(JNIEnv *env, jclass c, jboolean ok, jstring msg) {
    report(env, "nativeQueryBindedAccountCallback", "zs", ok, msg);
}

JNIEXPORT void JNICALL Java_com_sdk_common_JniCallback_nativeUnBindAccountCallback(JNIEnv *env, jclass c, jboolean ok) {
    report(env, "nativeUnBindAccountCallback", "z", ok);
}

JNIEXPORT void JNICALL Java_com_peldenia_ddtank_GooglePlay_JniCallback_nativePayResultCallback(JNIEnv *env, jclass c, jint ret, jstring msg) {
    report(env, "nativePayResultCallback", "is", ret, msg);
}

JNIEXPORT void JNICALL Java_com_peldenia_ddtank_GooglePlay_JniCallback_nativeGetProductDetailsCallback(JNIEnv *env, jclass c, jstring msg) {
    report(env, "nativeGetProductDetailsCallback", "s", msg);
}
