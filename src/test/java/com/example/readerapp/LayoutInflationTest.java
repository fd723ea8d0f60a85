package com.example.readerapp;

import static org.junit.Assert.assertTrue;

import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Inflates each of the app's layouts whose view classes are in the build, with the app's theme, and
 * checks that it holds every view the code looks up in it (layout_views.tsv, one row per lookup),
 * of the class the code casts it to: "(root)" names the layout's root (a layout an ArrayAdapter
 * fills must be a TextView), "a/b" a view b that the code looks up inside view a; a fourth column
 * asks that the view be hidden at the start or have a text.
 */
@RunWith(RobolectricTestRunner.class)
public class LayoutInflationTest {
    private static final Pattern TAG = Pattern.compile("<([A-Za-z][\\w.]*)[\\s/>]");

    @Test
    public void everyLayoutInflatesWithTheViewsTheCodeLooksUp() throws Exception {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        AppCompatActivity activity = controller.get();
        activity.setTheme(R.style.AppTheme);
        controller.setup();
        LayoutInflater inflater = LayoutInflater.from(activity);
        Resources resources = activity.getResources();
        Map<String, List<String[]>> lookups = lookups();
        List<String> failures = new ArrayList<>();
        int inflated = 0;
        for (File file : new File("src/main/res/layout").listFiles()) {
            String name = file.getName().replace(".xml", "");
            if (!classesInBuild(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8))) {
                continue;
            }
            View root;
            try {
                root = inflater.inflate(resources.getIdentifier(name, "layout", activity.getPackageName()),
                        new FrameLayout(activity), false);
            } catch (Exception | LinkageError e) {
                failures.add(name + ": " + e);
                continue;
            }
            inflated++;
            for (String[] lookup : lookups.getOrDefault(name, new ArrayList<>())) {
                View view = root;
                for (String step : lookup[0].split("/")) {
                    if (view != null && !step.equals("(root)")) {
                        String[] id = step.contains(":") ? step.split(":") : new String[] {activity.getPackageName(), step};
                        view = view.findViewById(resources.getIdentifier(id[1], "id", id[0]));
                    }
                }
                Class<?> cast = classOrNull(lookup[1]);
                if (view == null || cast != null && !cast.isInstance(view)
                        || lookup[2].equals("hidden") && view.getVisibility() == View.VISIBLE
                        || lookup[2].equals("text") && ((TextView) view).getText().length() == 0) {
                    failures.add(name + ": " + lookup[0] + " as " + lookup[1] + " " + lookup[2] + " is " + view);
                }
            }
        }
        assertTrue(String.join("\n", failures), failures.isEmpty());
        assertTrue(inflated > 0);
    }

    /** layout name -> {view id, class, "hidden" (not shown at start) or "text" (has a text) or ""} of each lookup */
    private static Map<String, List<String[]>> lookups() throws Exception {
        Map<String, List<String[]>> out = new LinkedHashMap<>();
        try (BufferedReader in = new BufferedReader(new InputStreamReader(
                LayoutInflationTest.class.getResourceAsStream("/layout_views.tsv"), StandardCharsets.UTF_8))) {
            String line;
            while ((line = in.readLine()) != null) {
                if (!line.startsWith("#")) {
                    String[] f = line.split("\t");
                    out.computeIfAbsent(f[0], k -> new ArrayList<>()).add(new String[] {f[1], f[2], f.length > 3 ? f[3] : ""});
                }
            }
        }
        return out;
    }

    /** Whether each tag of the layout names a class on the classpath. */
    private static boolean classesInBuild(String xml) {
        Matcher m = TAG.matcher(xml);
        while (m.find()) {
            String tag = m.group(1);
            if (!tag.equals("xml") && classOrNull(tag.contains(".") ? tag : "android.widget." + tag) == null
                    && classOrNull("android.view." + tag) == null && classOrNull("android.webkit." + tag) == null) {
                return false;
            }
        }
        return true;
    }

    private static Class<?> classOrNull(String name) {
        try {
            return Class.forName(name, false, LayoutInflationTest.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            return null;
        }
    }
}
