/*
 * Stand-in for libGiantSDKProtocol.so, the engine-side protocol library (outside code, not
 * rebuilt): nativeSetContext keeps the activity it is handed.
 */
#include <jni.h>

static jobject g_context;

JNIEXPORT void JNICALL Java_com_galbevel_sdk_GiantSDKWrapper_nativeSetContext(JNIEnv *env, jclass clazz, jobject context) {
    if (g_context != NULL) (*env)->DeleteGlobalRef(env, g_context);
    g_context = context ? (*env)->NewGlobalRef(env, context) : NULL;
}
