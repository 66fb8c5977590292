/*
 * Stand-in for the native call engine "callmodule" behind vulture.module.call.sdk.CallSdkJni.
 * The real engine (media, signalling, codecs) is not rebuilt: this library lets the Java code run.
 * invokeSdk takes every command by name with its JSON argument, and "uilog" lines are written to
 * standard error; no command returns a result.
 */
#include <jni.h>
#include <stdio.h>
#include <string.h>

JNIEXPORT jstring JNICALL
Java_vulture_module_call_sdk_CallSdkJni_invokeSdk(JNIEnv *env, jclass cls, jstring name, jstring args)
{
    const char *n = name ? (*env)->GetStringUTFChars(env, name, NULL) : NULL;
    const char *a = args ? (*env)->GetStringUTFChars(env, args, NULL) : NULL;
    if (n && a && strcmp(n, "uilog") == 0) {
        fprintf(stderr, "callmodule uilog %s\n", a);
    }
    if (n) (*env)->ReleaseStringUTFChars(env, name, n);
    if (a) (*env)->ReleaseStringUTFChars(env, args, a);
    return NULL;
}
