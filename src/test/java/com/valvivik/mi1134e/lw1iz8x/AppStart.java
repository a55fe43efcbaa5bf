/*
 * Launches the manifest's application and launcher activity in Robolectric, then prints the
 * activity's decor view tree by walking it recursively, one line per view, adding the view's id
 * name and any state other than visible.
 */
package com.valvivik.mi1134e.lw1iz8x;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as Android does: GameApplication from the manifest, then the activity that the
 * package's launch intent names, through create, start and resume; prints its view tree.
 * Run with: mvn -q test -Dtest=AppStart -Drobolectric.logging=stdout
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        System.out.println("Application: " + application.getClass().getName());
        // getLaunchIntentForPackage returns null when no activity in the manifest is a launcher,
        // and the component lookup below would then throw a NullPointerException.
        Intent launch = application.getPackageManager().getLaunchIntentForPackage(application.getPackageName());
        System.out.println("Launch intent: " + launch);
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() runs create, start, postCreate, resume and visible in that order, so the view
        // tree printed next is the one a user would first see.
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        System.out.println("Launched " + activity.getClass().getName() + ", view tree:");
        print(activity.getWindow().getDecorView(), "");
    }

    private static void print(View view, String indent) {
        // A view with no id adds nothing; otherwise its resource entry name is shown, for example
        // " id/rl_loading". An id set in code with no matching resource makes getResourceEntryName
        // throw.
        String id = view.getId() == View.NO_ID ? "" : " id/" + view.getResources().getResourceEntryName(view.getId());
        // Visible views add nothing, so only hidden ones stand out; any value other than VISIBLE
        // or INVISIBLE prints as GONE.
        String visibility = view.getVisibility() == View.VISIBLE ? "" : view.getVisibility() == View.INVISIBLE ? " INVISIBLE" : " GONE";
        System.out.println(indent + view.getClass().getName() + id + visibility);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // Each level adds two spaces, so a grandchild of the decor view is indented by
                // four.
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
