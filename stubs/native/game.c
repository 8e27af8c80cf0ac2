/*
 * STAND-IN for the game's native side: it implements JniAdManager's native methods by printing
 * each ad callback with its values. Built with gcc into target/libgame.so.
 */
#include <jni.h>
#include <stdio.h>

static void print_callback(JNIEnv *env, const char *callback, jstring adType, jstring adPlacementId,
                           int hasError, jint errorCode, jstring errorMessage)
{
    const char *type = adType ? (*env)->GetStringUTFChars(env, adType, NULL) : NULL;
    const char *id = adPlacementId ? (*env)->GetStringUTFChars(env, adPlacementId, NULL) : NULL;
    const char *message = errorMessage ? (*env)->GetStringUTFChars(env, errorMessage, NULL) : NULL;
    printf("[game native] %s type=%s placement=%s", callback, type ? type : "null", id ? id : "null");
    if (hasError) {
        printf(" error=%d %s", (int) errorCode, message ? message : "null");
    }
    printf("\n");
    fflush(stdout);
    if (type) (*env)->ReleaseStringUTFChars(env, adType, type);
    if (id) (*env)->ReleaseStringUTFChars(env, adPlacementId, id);
    if (message) (*env)->ReleaseStringUTFChars(env, errorMessage, message);
}

#define AD_CALLBACK(name)                                                                          \
    JNIEXPORT void JNICALL Java_com_ly_core_nativ_JniAdManager_##name(                             \
        JNIEnv *env, jclass cls, jstring adType, jstring adPlacementId)                            \
    {                                                                                              \
        print_callback(env, #name, adType, adPlacementId, 0, 0, NULL);                             \
    }

#define AD_ERROR_CALLBACK(name)                                                                    \
    JNIEXPORT void JNICALL Java_com_ly_core_nativ_JniAdManager_##name(                             \
        JNIEnv *env, jclass cls, jstring adType, jstring adPlacementId, jint errorCode,            \
        jstring errorMessage)                                                                      \
    {                                                                                              \
        print_callback(env, #name, adType, adPlacementId, 1, errorCode, errorMessage);             \
    }

AD_CALLBACK(nativeOnLoadSuccess)
AD_ERROR_CALLBACK(nativeOnLoadFail)
AD_CALLBACK(nativeOnShowSuccess)
AD_ERROR_CALLBACK(nativeOnShowFailed)
AD_CALLBACK(nativeOnReward)
AD_CALLBACK(nativeOnClose)
AD_CALLBACK(nativeOnClicked)
