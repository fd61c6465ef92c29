/*
 * Runs each test class under Robolectric with the StubServer started first. It also supplies
 * waitFor, the polling loop that tests use to wait for server answers.
 */
package com.lc.qdsocialization;

import android.os.Looper;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import java.util.function.BooleanSupplier;

import stubs.server.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Robolectric runner for the app's tests: starts the backend stand-in once per JVM (the app's HTTP
 * reaches it through -Dhttp.proxyHost/-Dhttp.proxyPort) and keeps its classes out of the sandbox,
 * so tests see the same running instance.
 */
public class AppTestRunner extends RobolectricTestRunner {

    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
        try {
            // The port comes from the stub.port system property, 18080 by default. A failure to
            // start becomes an InitializationError, so the class reports it instead of running its
            // tests.
            StubServer.start(Integer.getInteger("stub.port", 18080));
        } catch (Exception e) {
            throw new InitializationError(e);
        }
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("stubs.server").build();
    }

    /** Runs the main looper until the condition holds (requests answer on background threads). */
    public static void waitFor(BooleanSupplier condition) {
        // 15 s deadline. Each round runs what the main looper has queued, then sleeps 20 ms so
        // background threads can post their results.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // A final idle runs work posted along with the result that made the condition true; when
        // the condition already holds, this is the only idle.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
