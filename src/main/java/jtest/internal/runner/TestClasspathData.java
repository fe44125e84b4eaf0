package jtest.internal.runner;

/**
 * What a {@link TestCaseClassLoader} needs to be built again.
 */
public class TestClasspathData {

    /**
     * The loader whose resources hold the class files to copy; the new loader's parent.
     */
    final ClassLoader _loader;

    final String _testedClassName;

    TestClasspathData(ClassLoader loader, String testedClassName) {
        _loader = loader;
        _testedClassName = testedClassName;
    }
}
