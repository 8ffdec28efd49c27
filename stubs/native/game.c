/* Stand-in for the game's native library libgame.so: no engine or scripts, it prints each command it is told as "game: <command>". */
#include <jni.h>

JNIEXPORT void JNICALL Java_com_valsatra_xtools_xtools_onCallFunctionToDo(JNIEnv *env, jclass cls, jstring command)
{
	jclass system = (*env)->FindClass(env, "java/lang/System");
	jfieldID outField = (*env)->GetStaticFieldID(env, system, "out", "Ljava/io/PrintStream;");
	jobject out = (*env)->GetStaticObjectField(env, system, outField);
	jclass string = (*env)->FindClass(env, "java/lang/String");
	jmethodID concat = (*env)->GetMethodID(env, string, "concat", "(Ljava/lang/String;)Ljava/lang/String;");
	jobject line = (*env)->CallObjectMethod(env, (*env)->NewStringUTF(env, "game: "), concat, command);
	jmethodID println = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, out), "println", "(Ljava/lang/String;)V");
	(*env)->CallVoidMethod(env, out, println, line);
}

JNIEXPORT void JNICALL Java_com_valsatra_xtools_MRUtilityJni_initJni(JNIEnv *env, jclass cls, jobject activity)
{
}
