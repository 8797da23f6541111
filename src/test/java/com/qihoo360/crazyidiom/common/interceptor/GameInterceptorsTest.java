/*
 * Starts the app through AppHost, registers a test strength provider with ARouter, and runs the
 * interceptor service on postcards for level routes, recording each continue or interrupt. It
 * checks the maximum-level gate for all four games, driven by preferences, and the strength gate
 * for the eliminate game, driven by a static strength value.
 */
package com.qihoo360.crazyidiom.common.interceptor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.InterceptorCallback;
import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.service.InterceptorService;
import com.alibaba.android.arouter.launcher.ARouter;
import com.elvotro.crazyidiom.AppHost;
import com.qihoo360.crazyidiom.common.interfaces.IStrengthService;
import com.qihoo360.utils.PrefUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The game gates as ARouter calls them: its interceptor service, in the started app, runs the
 * interceptors that the build registered on a level route's postcard.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class GameInterceptorsTest {
    private static final String ELIMINATE = "/idiom_eliminate/EliminateGameActivity";
    private static final String STRENGTH = "/strength/StrengthServiceImpl";

    /**
     * ARouter may answer from its own threads while the test thread reads, so the list is a
     * CopyOnWriteArrayList.
     */
    private final List<String> calls = new CopyOnWriteArrayList<>();
    private final InterceptorCallback callback = new InterceptorCallback() {
        @Override
        public void onContinue(Postcard postcard) {
            calls.add("continue " + postcard.getPath());
        }

        @Override
        public void onInterrupt(Throwable exception) {
            calls.add("interrupt " + exception.getMessage());
        }
    };

    /**
     * Runs ARouter's interceptors on a postcard for the path and waits for their answer; a gate
     * that answers neither way times out after a second.
     */
    private void navigate(String path) throws InterruptedException {
        // Comparing against the size taken before the call makes the wait end on this navigation's
        // answer, not on an earlier one.
        int before = calls.size();
        Postcard postcard = ARouter.getInstance().build(path).setTimeout(1);
        ARouter.getInstance().navigation(InterceptorService.class).doInterceptions(postcard, callback);
        AppHost.idleUntil(() -> calls.size() > before);
        // The final idle runs whatever the gates posted to the main thread, such as their toasts,
        // before the next step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void addStrengthService() {
        // The route is registered at run time so the gates can find TestStrengthService through
        // ARouter under the strength path.
        ARouter.getInstance().addRouteGroup(routes -> routes.put(STRENGTH, RouteMeta.build(
                RouteType.PROVIDER, TestStrengthService.class, STRENGTH, "strength", -1, Integer.MIN_VALUE)));
    }

    @Test
    public void maxLevelStopsANextLevelPastTheGamesMaximum() throws Exception {
        String[][] games = {{"/idiom_solitaire/GameActivity", "PASSED_LEVEL"},
                {"/idiom_guess/GuessGameActivity", "s_p_k_idiom_guess_passed_level"},
                {ELIMINATE, "s_p_k_idiom_eliminate_passed_level"},
                {"/idiom_answer/AnswerGameActivity", "s_p_k_idiom_answer_passed_level"}};
        try (AppHost host = new AppHost()) {
            addStrengthService();
            // Strength 1 keeps the eliminate game's strength gate open, so only the level gate
            // decides in this test.
            TestStrengthService.strength = 1;
            List<String> expected = new ArrayList<>();
            // The game type, 1 to 4, selects both the route and the maximum-level key,
            // sp_max_game_level1 to sp_max_game_level4.
            for (int type = 1; type <= 4; type++) {
                String path = games[type - 1][0];
                // Passed 30: the next, 31, is past the default maximum.
                PrefUtils.put(games[type - 1][1], 30);
                navigate(path);
                // Raising the stored maximum to 31 lets the same next level through.
                PrefUtils.put("sp_max_game_level" + type, 31);
                navigate(path);
                expected.addAll(Arrays.asList("interrupt 已超出最大关卡限制!", "continue " + path));
            }
            // A route outside the level games passes every gate.
            navigate("/idiom_guess/RankActivity");
            expected.add("continue /idiom_guess/RankActivity");
            assertEquals(expected, calls);
            // The umeng SDK's start-up shows a toast of its own, at no fixed time.
            assertEquals(4, shadowOf(host.app).getShownToasts().stream().filter(toast ->
                    "暂无更多关卡，敬请期待".equals(ReflectionHelpers.getField(shadowOf(toast), "text"))).count());
        }
    }

    /**
     * A provider whose strength the tests set through the static field. The gate reads it on each
     * navigation.
     */
    public static class TestStrengthService implements IStrengthService {
        static int strength;

        @Override
        public int getStrength() {
            return strength;
        }

        @Override
        public void init(Context context) {
        }
    }

    @Test
    public void strengthLetsTheEliminateGameGoOnlyWhileThereIsStrength() throws Exception {
        try (AppHost host = new AppHost()) {
            // No strength service yet: the gate stops the game.
            navigate(ELIMINATE);
            addStrengthService();
            // Zero strength interrupts the game, and a strength of one lets it continue.
            TestStrengthService.strength = 0;
            navigate(ELIMINATE);
            TestStrengthService.strength = 1;
            navigate(ELIMINATE);
            assertEquals(Arrays.asList("interrupt 体力服务不存在!", "interrupt 体力不足!", "continue " + ELIMINATE), calls);
        }
    }
}
