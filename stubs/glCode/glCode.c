/*
 * Stand-in for the game's native engine, libglCode (not rebuilt here). It draws nothing.
 * It keeps the surface size and treats the screen as a row of ten menu entries: a touch released
 * (action 1) at x picks entry x*10/width, and the next jniOnDrawFrame returns that entry's number
 * once (0 otherwise), so a touch reaches each state code that MyView handles. A back key makes the
 * next frame return 9. A touch release plays the button click and surface creation starts the
 * music, through MyView's static calls. Every call but the frames prints one line on System.out.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>

static int screenWidth = 0, screenHeight = 0;
static int pendingState = 0;

static void say(JNIEnv *env, const char *fmt, ...)
{
	char line[512];
	va_list args;
	va_start(args, fmt);
	vsnprintf(line, sizeof line, fmt, args);
	va_end(args);
	jclass systemCls = (*env)->FindClass(env, "java/lang/System");
	jfieldID outId = (*env)->GetStaticFieldID(env, systemCls, "out", "Ljava/io/PrintStream;");
	jobject out = (*env)->GetStaticObjectField(env, systemCls, outId);
	jclass streamCls = (*env)->GetObjectClass(env, out);
	jmethodID println = (*env)->GetMethodID(env, streamCls, "println", "(Ljava/lang/String;)V");
	jstring str = (*env)->NewStringUTF(env, line);
	(*env)->CallVoidMethod(env, out, println, str);
	(*env)->DeleteLocalRef(env, str);
}

static void callStatic(JNIEnv *env, jobject view, const char *name, const char *sig, ...)
{
	va_list args;
	jclass cls = (*env)->GetObjectClass(env, view);
	jmethodID id = (*env)->GetStaticMethodID(env, cls, name, sig);
	va_start(args, sig);
	(*env)->CallStaticVoidMethodV(env, cls, id, args);
	va_end(args);
}

JNIEXPORT void JNICALL Java_com_view_MyView_jniOnCreate(JNIEnv *env, jobject view)
{
	pendingState = 0;
	say(env, "engine: create");
}

JNIEXPORT void JNICALL Java_com_view_MyView_jniOnSurfaceCreated(JNIEnv *env, jobject view)
{
	say(env, "engine: surface created, music on");
	callStatic(env, view, "PlayMusic", "(Z)V", JNI_TRUE);
}

JNIEXPORT void JNICALL Java_com_view_MyView_jniOnSurfaceChanged(JNIEnv *env, jobject view, jint width, jint height)
{
	screenWidth = width;
	screenHeight = height;
	say(env, "engine: surface %dx%d", width, height);
}

JNIEXPORT jint JNICALL Java_com_view_MyView_jniOnDrawFrame(JNIEnv *env, jobject view, jint deltaTimeInMillis)
{
	int state = pendingState;
	pendingState = 0;
	return state;
}

JNIEXPORT void JNICALL Java_com_view_MyView_jniOnTouchEvent(JNIEnv *env, jobject view, jint x, jint y, jint actionId)
{
	say(env, "engine: touch %d %d action %d", x, y, actionId);
	if(actionId == 1 && screenWidth > 0)
	{
		int entry = x * 10 / screenWidth;
		pendingState = entry < 0 ? 0 : (entry > 9 ? 9 : entry);
		callStatic(env, view, "PlaySound", "(IZZ)V", 4, JNI_TRUE, JNI_FALSE);
	}
}

JNIEXPORT void JNICALL Java_com_view_MyView_jniOnPause(JNIEnv *env, jobject view) { say(env, "engine: pause"); }
JNIEXPORT void JNICALL Java_com_view_MyView_jniOnResume(JNIEnv *env, jobject view) { say(env, "engine: resume"); }
JNIEXPORT void JNICALL Java_com_view_MyView_jniOnDestroy(JNIEnv *env, jobject view) { say(env, "engine: destroy"); }
JNIEXPORT void JNICALL Java_com_view_MyView_jniOnStop(JNIEnv *env, jobject view) { say(env, "engine: stop"); }

JNIEXPORT void JNICALL Java_com_view_MyView_jniSetBackKeyPressed(JNIEnv *env, jobject view)
{
	pendingState = 9;
	say(env, "engine: back key");
}

JNIEXPORT void JNICALL Java_com_view_MyView_jniSetAssetManager(JNIEnv *env, jobject view, jobject assetManager)
{
	say(env, "engine: asset manager %s", assetManager == NULL ? "missing" : "set");
}

JNIEXPORT void JNICALL Java_com_view_MyView_jniSetSaveFolderPath(JNIEnv *env, jobject view, jstring folderPath)
{
	const char *path = (*env)->GetStringUTFChars(env, folderPath, NULL);
	say(env, "engine: save folder %s", path);
	(*env)->ReleaseStringUTFChars(env, folderPath, path);
}

JNIEXPORT void JNICALL Java_com_view_MyView_jniSetLanguageID(JNIEnv *env, jobject view, jint langID)
{
	say(env, "engine: language %d", langID);
}

JNIEXPORT void JNICALL Java_com_view_MyView_jniSetAccMeterMoved(JNIEnv *env, jobject view, jint dir)
{
	say(env, "engine: tilt %d", dir);
}
