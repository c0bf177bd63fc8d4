/*
 * Stand-in for libganalysis.so, the anti-cheat library (outside code, not rebuilt).
 * It keeps what the Java side hands it, and NReadPipe returns one message read from the pipe or
 * file named by the environment variable GANALYSIS_PIPE: empty when the variable is unset, the
 * file is missing or holds nothing.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

static jobject g_context;
static char g_src_dir[1024], g_lib_dir[1024], g_data_dir[1024];
static char g_app_id[256], g_app_key[256], g_package[256], g_version_name[128], g_sdk_version[128],
        g_channel_id[128], g_sdk_class[256];
static int g_version_code;
static char *g_dev_infos[7];
static int g_adb_enabled;

static void keep(JNIEnv *env, jstring value, char *to, size_t size) {
    to[0] = '\0';
    if (value == NULL) return;
    const char *chars = (*env)->GetStringUTFChars(env, value, NULL);
    if (chars == NULL) return;
    snprintf(to, size, "%s", chars);
    (*env)->ReleaseStringUTFChars(env, value, chars);
}

static char *copy(JNIEnv *env, jstring value) {
    if (value == NULL) return NULL;
    const char *chars = (*env)->GetStringUTFChars(env, value, NULL);
    char *kept = chars ? strdup(chars) : NULL;
    if (chars) (*env)->ReleaseStringUTFChars(env, value, chars);
    return kept;
}

JNIEXPORT jstring JNICALL Java_com_quadania_hpsdk_Launcher_NReadPipe(JNIEnv *env, jclass clazz) {
    char message[4096] = "";
    const char *path = getenv("GANALYSIS_PIPE");
    if (path != NULL && path[0] != '\0') {
        FILE *pipe = fopen(path, "r");
        if (pipe != NULL) {
            if (fgets(message, sizeof(message), pipe) == NULL) message[0] = '\0';
            fclose(pipe);
        }
    }
    size_t n = strlen(message);
    while (n > 0 && (message[n - 1] == '\n' || message[n - 1] == '\r')) message[--n] = '\0';
    return (*env)->NewStringUTF(env, message);
}

JNIEXPORT void JNICALL Java_com_quadania_hpsdk_Launcher_NSyncConfig(JNIEnv *env, jobject thiz, jobject context) {
    if (g_context != NULL) (*env)->DeleteGlobalRef(env, g_context);
    g_context = context ? (*env)->NewGlobalRef(env, context) : NULL;
}

JNIEXPORT void JNICALL Java_com_quadania_hpsdk_Launcher_NsetDroidPath(JNIEnv *env, jobject thiz,
        jstring src_dir, jstring lib_dir, jstring data_dir) {
    keep(env, src_dir, g_src_dir, sizeof(g_src_dir));
    keep(env, lib_dir, g_lib_dir, sizeof(g_lib_dir));
    keep(env, data_dir, g_data_dir, sizeof(g_data_dir));
}

JNIEXPORT void JNICALL Java_com_quadania_hpsdk_Launcher_NsetGameInfo(JNIEnv *env, jobject thiz,
        jstring app_id, jstring app_key, jstring package, jstring version_name, jint version_code,
        jstring sdk_version, jstring channel_id, jstring sdk_class) {
    keep(env, app_id, g_app_id, sizeof(g_app_id));
    keep(env, app_key, g_app_key, sizeof(g_app_key));
    keep(env, package, g_package, sizeof(g_package));
    keep(env, version_name, g_version_name, sizeof(g_version_name));
    g_version_code = version_code;
    keep(env, sdk_version, g_sdk_version, sizeof(g_sdk_version));
    keep(env, channel_id, g_channel_id, sizeof(g_channel_id));
    keep(env, sdk_class, g_sdk_class, sizeof(g_sdk_class));
}

JNIEXPORT void JNICALL Java_com_quadania_hpsdk_Launcher_NsetdroidDevInfos(JNIEnv *env, jobject thiz,
        jstring install_apps, jstring cameras, jstring codecs, jstring sensors, jstring phone,
        jstring sn, jstring android_id, jboolean adb_enabled) {
    jstring values[7] = {install_apps, cameras, codecs, sensors, phone, sn, android_id};
    for (int i = 0; i < 7; i++) {
        free(g_dev_infos[i]);
        g_dev_infos[i] = copy(env, values[i]);
    }
    g_adb_enabled = adb_enabled;
}
