/* Stand-in for the native voiceRecog library (sound-wave recognition, Android-only in the
 * original) that four classes load with System.loadLibrary("voiceRecog"). They call none of its
 * functions, so the build compiles this empty library onto java.library.path for the JVM. */
void voiceRecog_stand_in(void) {}
