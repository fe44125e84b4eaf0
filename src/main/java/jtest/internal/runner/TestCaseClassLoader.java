package jtest.internal.runner;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Loads its own copy of the test class and of the classes it uses, so that each loader starts
 * with fresh static state. Classes of the JDK, of JUnit and of this library come from the parent
 * and are shared.
 */
public class TestCaseClassLoader extends ClassLoader {

    private static final String[] SHARED_PREFIXES = { "java.", "javax.", "sun.", "jdk.", "junit.", "jtest." };

    private final TestClasspathData _data;

    /**
     * Creates a loader copying classes from the current thread's context class loader.
     */
    public TestCaseClassLoader() {
        this(new TestClasspathData(Thread.currentThread().getContextClassLoader(), null));
    }

    /**
     * Creates a loader copying classes from the test class's own loader.
     * @param testClass the test class
     * @param testedClassName the name of the class under test, or null
     */
    public TestCaseClassLoader(Class testClass, String testedClassName) {
        this(new TestClasspathData(testClass.getClassLoader(), testedClassName));
    }

    /**
     * Creates a loader like the one the data was taken from.
     * @param data the data of another loader, from {@link #getData()}
     */
    public TestCaseClassLoader(TestClasspathData data) {
        super(data._loader);
        _data = data;
    }

    /**
     * @return what is needed to build this loader again
     */
    public TestClasspathData getData() {
        return _data;
    }

    /**
     * Loads shared classes from the parent, and defines every other class from the bytes of its
     * class file; a class without a class file is left to the parent.
     */
    public synchronized Class loadClass(String name, boolean resolve) throws ClassNotFoundException {
        Class c = findLoadedClass(name);
        if (c == null) {
            byte[] bytes = isShared(name) ? null : readClassFile(name);
            if (bytes == null) {
                return super.loadClass(name, resolve);
            }
            c = defineClass(name, bytes, 0, bytes.length);
        }
        if (resolve) {
            resolveClass(c);
        }
        return c;
    }

    private static boolean isShared(String name) {
        for (int i = 0; i < SHARED_PREFIXES.length; i++) {
            if (name.startsWith(SHARED_PREFIXES[i])) {
                return true;
            }
        }
        return false;
    }

    private byte[] readClassFile(String name) throws ClassNotFoundException {
        InputStream in = _data._loader.getResourceAsStream(name.replace('.', '/') + ".class");
        if (in == null) {
            return null;
        }
        try {
            try {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) != -1;) {
                    bytes.write(buffer, 0, n);
                }
                return bytes.toByteArray();
            } finally {
                in.close();
            }
        } catch (IOException e) {
            throw new ClassNotFoundException(name, e);
        }
    }
}
