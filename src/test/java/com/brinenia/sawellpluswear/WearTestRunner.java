package com.brinenia.sawellpluswear;

import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Properties;

/**
 * Runs the watch app's tests on its own manifest and resources: the build writes their places to
 * com/brinenia/sawellpluswear/test_config.properties (the phone's are in com/android/tools).
 */
public class WearTestRunner extends RobolectricTestRunner {
    public WearTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected Properties getBuildSystemApiProperties() {
        Properties properties = new Properties();
        try (InputStream in = WearTestRunner.class.getResourceAsStream("test_config.properties")) {
            properties.load(in);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return properties;
    }
}
