/*
 * Finds every concrete public Activity subclass among the compiled classes under two package roots
 * and checks that the app's manifest declares each one. It walks the class files on disk and loads
 * each class without initialising it, keeping the Activity subclasses. Any class that another
 * found activity directly extends is dropped as a base. Each remaining class is looked up in the
 * package manager, and the names it cannot find are collected into one assertion.
 */
package com.callarix.jet2flightshybrid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ComponentName;
import android.content.pm.PackageManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

/** Every activity of the program can be started: the manifest declares each, including those nothing starts yet. */
@RunWith(RobolectricTestRunner.class)
public class DeclaredActivitiesTest {

    @BeforeClass
    public static void machine() {
        Machine.assumeObjectBoxLoads();
    }

    @Test
    public void everyActivityTheProgramHasIsDeclared() throws Exception {
        // The path is relative to the working directory, so the test must run from the module root
        // after the main classes are compiled there.
        Path classes = Paths.get("target/classes");
        List<Class<?>> activities = new ArrayList<>();
        List<String> undeclared = new ArrayList<>();
        int found = 0;
        for (String root : new String[]{"com/callarix", "jet2"}) {
            try (Stream<Path> files = Files.walk(classes.resolve(root))) {
                for (Path file : (Iterable<Path>) files::iterator) {
                    String name = classes.relativize(file).toString();
                    // Names containing '$' are nested or anonymous classes, which are not checked.
                    if (!name.endsWith(".class") || name.contains("$")) {
                        continue;
                    }
                    // Removes the 6 characters of ".class" and turns path separators into dots;
                    // passing false loads the class without running its static initialisers.
                    Class<?> type = Class.forName(name.substring(0, name.length() - 6).replace('/', '.'), false,
                            getClass().getClassLoader());
                    if (!Activity.class.isAssignableFrom(type) || Modifier.isAbstract(type.getModifiers())
                            || !Modifier.isPublic(type.getModifiers())) {
                        continue;
                    }
                    activities.add(type);
                }
            }
        }
        for (Class<?> type : activities) {
            // A base that other screens extend is no screen of its own
            if (activities.stream().anyMatch(other -> other.getSuperclass() == type)) {
                // Only a direct superclass counts, so an activity whose base sits two levels up is
                // still checked.
                continue;
            }
            found++;
            try {
                RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(
                        new ComponentName(RuntimeEnvironment.getApplication(), type.getName()), 0);
            } catch (PackageManager.NameNotFoundException e) {
                undeclared.add(type.getName());
            }
        }
        // The count guards against a wrong or empty directory, in which no class would be found
        // and the empty list of undeclared names would pass on its own.
        assertTrue("activities found: " + found, found > 10);
        // Comparing with an empty list makes a failure print every undeclared class name at once.
        assertEquals(List.of(), undeclared);
    }
}
