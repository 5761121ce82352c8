package com.testin.agent;

/**
 * Set on CrashHandler.testinHandler; called after a crash has been reported, in place of the
 * handler that was installed before.
 */
public interface TestinUncaughtExceptionHandler {

    void testinUncaughtException();
}
