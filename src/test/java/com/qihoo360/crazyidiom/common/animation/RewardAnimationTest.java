/*
 * Opens each reward animation screen with its launching extra and runs the main looper until the
 * Lottie drawable is set and past the animation's end. It then checks that the screen is finishing
 * with the expected result and that the image has the expected margins. Without the extra, each
 * screen finishes at once with RESULT_CANCELED and never gets a drawable.
 */
package com.qihoo360.crazyidiom.common.animation;

import static com.elvotro.crazyidiom.AppHost.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.airbnb.lottie.LottieDrawable;
import com.qihoo360.crazyidiom.common.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class RewardAnimationTest {

    /**
     * A null key starts the screen with no extra at all, which the close-at-once test relies on.
     */
    private static Activity open(Class<? extends Activity> type, String key, int value) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        if (key != null) {
            intent.putExtra(key, value);
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Opens the screen and runs it past the sound lookup (500 ms in; throws unless the app started
     * ARouter; no sound service here: skipped) and the animation's end; gives the image's top,
     * left and right margins and the result.
     */
    private static String play(Class<? extends Activity> type, String key, int value, int imageId)
            throws Exception {
        Activity activity = open(type, key, value);
        ImageView image = activity.findViewById(imageId);
        // The drawable is set asynchronously, so the test polls for it instead of idling for a
        // fixed time.
        idleUntil(() -> image.getDrawable() != null);
        assertNotNull(((LottieDrawable) image.getDrawable()).getComposition());
        // Two seconds of simulated looper time runs every pending step up to the animation's end,
        // so the activity must be finishing by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(activity.isFinishing());
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) image.getLayoutParams();
        return params.topMargin + " " + params.leftMargin + " " + params.rightMargin + " "
                + shadowOf(activity).getResultCode();
    }

    @Test
    public void rewardScreensPlayTheirAnimationAndFinishAtItsEnd() throws Exception {
        // Margins from the dimens (px = dp at mdpi); result -1 is RESULT_OK, 0 none set.
        assertEquals("0 0 70 -1", play(ReceiveCoinsAnimationActivity.class, "animation_type", 120, R.id.iv_cons));
        assertEquals("17 24 76 -1",
                play(ReceiveRedPackageAnimationActivity.class, "animation_type", 130, R.id.iv_packages));
        // Unlike the two reward screens, the strength screen's image has no margins and the screen
        // sets no result.
        assertEquals("0 0 0 0", play(StrengthAnimationActivity.class, "strength_action", 1, R.id.img_strength));
    }

    @Test
    public void withoutTheirExtraTheScreensCloseAtOnceWithoutPlaying() {
        Activity redPackage = open(ReceiveRedPackageAnimationActivity.class, null, 0);
        Activity strength = open(StrengthAnimationActivity.class, null, 0);
        for (Activity activity : new Activity[]{open(ReceiveCoinsAnimationActivity.class, null, 0), redPackage, strength}) {
            assertTrue(activity.isFinishing());
            assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        }
        // Only these two images are checked for a null drawable. The coins screen is checked only
        // for finishing and for its result.
        assertNull(((ImageView) redPackage.findViewById(R.id.iv_packages)).getDrawable());
        assertNull(((ImageView) strength.findViewById(R.id.img_strength)).getDrawable());
    }
}
