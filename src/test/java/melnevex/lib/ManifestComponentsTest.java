/*
 * Reads every compiled class under target/classes with ASM. It keeps class constants and dotted
 * class-name strings from the methods of classes whose source file lies under one of the source
 * roots. Each name is then loaded without initialisation. Abstract classes and classes that are
 * not an activity, service or receiver are skipped. The PackageManager must resolve every
 * remaining component, or the test fails listing them. A second check requires five known
 * components to have been walked, so an empty or misdirected scan cannot pass.
 */
package melnevex.lib;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A phone starts only the activities, services and receivers that the manifest declares (the test
 * host starts any). Walks the app's compiled classes for every component they name, by class
 * ({@code X.class}, {@code X::class.java}) or by class name ({@code setClassName}), and asks the
 * PackageManager, which reads the manifest, to resolve each one.
 */
@RunWith(RobolectricTestRunner.class)
public class ManifestComponentsTest {

    /**
     * Paths are relative to the working directory. A class counts as the app's own when root +
     * package path + source file name exists. For example, class
     * melnevex/lib/ui/CheckerScreenActivity with source CheckerScreenActivity.java is looked for
     * as src/main/java/melnevex/lib/ui/CheckerScreenActivity.java.
     */
    private static final String[] SOURCE_ROOTS = {"src/main/java", "stubs"};

    @Test
    public void everyComponentTheCodeStartsResolvesFromTheManifest() throws Exception {
        // A TreeSet drops duplicates and sorts, so the failure message lists names alphabetically.
        Set<String> named = new TreeSet<>();
        // The stream is closed by try-with-resources. The classes must already be compiled,
        // because this reads target/classes relative to the working directory.
        try (Stream<Path> files = Files.walk(Paths.get("target/classes"))) {
            for (Path file : files.filter(f -> f.toString().endsWith(".class")).collect(Collectors.toList())) {
                collectNames(file, named);
            }
        }
        Context context = RuntimeEnvironment.getApplication();
        PackageManager packageManager = context.getPackageManager();
        Set<String> walked = new TreeSet<>();
        Set<String> unresolved = new TreeSet<>();
        for (String name : named) {
            Class<?> type;
            try {
                // initialize false runs no static initialisers. Strings that matched the name
                // pattern but are no loadable class are skipped here.
                type = Class.forName(name, false, getClass().getClassLoader());
            } catch (ClassNotFoundException | LinkageError e) {
                continue;
            }
            // Abstract classes, interfaces included, are skipped.
            if (Modifier.isAbstract(type.getModifiers())) continue;
            // Combines the application's package with the full class name.
            ComponentName component = new ComponentName(context, name);
            try {
                if (Activity.class.isAssignableFrom(type)) {
                    packageManager.getActivityInfo(component, 0);
                } else if (Service.class.isAssignableFrom(type)) {
                    packageManager.getServiceInfo(component, 0);
                } else if (BroadcastReceiver.class.isAssignableFrom(type)) {
                    packageManager.getReceiverInfo(component, 0);
                } else {
                    // Any other class named in code is neither checked nor counted as walked.
                    continue;
                }
                walked.add(name);
            } catch (PackageManager.NameNotFoundException e) {
                // NameNotFoundException means the manifest does not declare the component.
                unresolved.add(name);
            }
        }
        assertTrue("not declared: " + unresolved, unresolved.isEmpty());
        // The walk found the components: the main screen, a reader, the checker screen (named by
        // class name), the news-feed article (named from Kotlin) and the downloads service.
        assertTrue(walked.toString(), walked.containsAll(List.of("melnevex.libv3.ui.base.FragmentTabs",
                "melnevex.lib.ui.ObViewerMainView", "melnevex.lib.ui.CheckerScreenActivity",
                "melnevex.libv3.ui.v4.newsfeed.ObNewsFeedArticle", "melnevex.libv3.test.AutoDownloadService")));
    }

    /** Adds the classes and class names that one class file of the app's own sources loads as constants. */
    private static void collectNames(Path classFile, Set<String> named) throws IOException {
        ClassReader reader;
        try (InputStream in = Files.newInputStream(classFile)) {
            reader = new ClassReader(in);
        }
        // Internal names use "/". The package path keeps its trailing slash:
        // "melnevex/lib/ui/CheckerScreenActivity" gives "melnevex/lib/ui/", and a class in the
        // default package gives "".
        String packagePath = reader.getClassName().contains("/")
                ? reader.getClassName().substring(0, reader.getClassName().lastIndexOf('/') + 1) : "";
        // ASM calls visitSource before visitMethod, so ownSource is settled before any method is
        // visited.
        reader.accept(new ClassVisitor(Opcodes.ASM9) {
            // One flag per class file, false until a source root holds the file. A class without a
            // SourceFile attribute therefore never counts.
            private boolean ownSource;

            @Override
            public void visitSource(String source, String debug) {
                for (String root : SOURCE_ROOTS) {
                    // The flag is combined with |=, so a match under any root makes the class
                    // count.
                    ownSource |= source != null && new File(root, packagePath + source).isFile();
                }
            }

            @Override
            public MethodVisitor visitMethod(int access, String name, String descriptor, String signature, String[] exceptions) {
                // Returning null makes ASM skip this method's code.
                if (!ownSource) return null;
                return new MethodVisitor(Opcodes.ASM9) {
                    @Override
                    public void visitLdcInsn(Object value) {
                        // Class literals, whether X.class in Java or X::class.java in Kotlin, load
                        // an object Type. Arrays are excluded by the sort check. Nested classes
                        // come out as "Outer$Inner".
                        if (value instanceof Type && ((Type) value).getSort() == Type.OBJECT) {
                            named.add(((Type) value).getClassName());
                        } else if (value instanceof String && ((String) value).matches("([a-z]\\w*\\.)+[A-Z]\\w*")) {
                            named.add((String) value);
                        }
                    }
                };
            }
        }, ClassReader.SKIP_FRAMES);
    }
}
