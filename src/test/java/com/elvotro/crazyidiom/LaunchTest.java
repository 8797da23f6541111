/*
 * Checks under Robolectric that the manifest's application class is the running one, that the
 * launcher intent resolves to the host activity, and that this activity starts inside that same
 * application with a content view.
 */
package com.elvotro.crazyidiom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.elvotro.crazyidiom.activity.HostActivity;
import com.elvotro.crazyidiom.application.HostApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void launcherActivityStartsInsideTheManifestsApplication() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof HostApplication);

        // Limiting the launcher query to the app's own package keeps activities from other
        // packages out of the match.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        ResolveInfo info = app.getPackageManager().resolveActivity(launch, 0);
        assertEquals(HostActivity.class.getName(), info.activityInfo.name);

        // The class is loaded from the resolved name, not from HostActivity directly, so the
        // activity started is the one the manifest declares.
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(info.activityInfo.name);
        Activity activity = Robolectric.buildActivity(type, launch).setup().get();
        assertEquals(app, activity.getApplication());
        assertTrue(activity.findViewById(android.R.id.content) != null);
    }
}
