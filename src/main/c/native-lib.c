/* native-lib: the app's JNI library. stringFromJNI1 gives the update mark (the time the system was last
 * updated, read from the modification time of the machine's package/OS data), stringFromJNI2 the boot mark
 * (this boot's id, read from the kernel), both as the ad server's request parameters expect them. */
#include <jni.h>
#include <stdio.h>
#include <string.h>
#include <sys/stat.h>

static jstring update_mark(JNIEnv *env) {
    const char *paths[] = {"/system/build.prop", "/etc/os-release", "/usr/lib/os-release", "/"};
    char buf[64] = "";
    struct stat st;
    for (size_t i = 0; i < sizeof(paths) / sizeof(paths[0]); i++) {
        if (stat(paths[i], &st) == 0) {
            snprintf(buf, sizeof(buf), "%ld.%09ld", (long) st.st_mtim.tv_sec, (long) st.st_mtim.tv_nsec);
            break;
        }
    }
    return (*env)->NewStringUTF(env, buf);
}

static jstring boot_mark(JNIEnv *env) {
    char buf[64] = "";
    FILE *f = fopen("/proc/sys/kernel/random/boot_id", "r");
    if (f) {
        if (fgets(buf, sizeof(buf), f)) buf[strcspn(buf, "\r\n")] = 0;
        fclose(f);
    }
    return (*env)->NewStringUTF(env, buf);
}

JNIEXPORT jstring JNICALL Java_cn_briletia_core_manager_NebulaeManager_stringFromJNI1(JNIEnv *env, jobject thiz) { return update_mark(env); }
JNIEXPORT jstring JNICALL Java_cn_briletia_core_manager_NebulaeManager_stringFromJNI2(JNIEnv *env, jobject thiz) { return boot_mark(env); }
JNIEXPORT jstring JNICALL Java_cn_briletia_gumpert_advertisment_SatelLinkManager_stringFromJNI1(JNIEnv *env, jobject thiz) { return update_mark(env); }
JNIEXPORT jstring JNICALL Java_cn_briletia_gumpert_advertisment_SatelLinkManager_stringFromJNI2(JNIEnv *env, jobject thiz) { return boot_mark(env); }
