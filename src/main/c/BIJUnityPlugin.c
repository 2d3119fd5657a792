/*
 * The native side of BIJUnity (libBIJUnityPlugin): nativeSetup keeps the Unity object name that
 * the plugin's messages go to.
 */
#include <jni.h>
#include <string.h>

static char unity_object[256];

JNIEXPORT void JNICALL
Java_com_norvevan_bijunityplugin_BIJUnity_nativeSetup(JNIEnv *env, jclass clazz, jstring obj)
{
    const char *name = (*env)->GetStringUTFChars(env, obj, NULL);
    if (name == NULL) {
        return;
    }
    strncpy(unity_object, name, sizeof(unity_object) - 1);
    unity_object[sizeof(unity_object) - 1] = '\0';
    (*env)->ReleaseStringUTFChars(env, obj, name);
}
