package com.qihoo360.crazyidiom.common.interceptor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.InterceptorCallback;
import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IInterceptor;
import com.alibaba.android.arouter.launcher.ARouter;
import com.qihoo360.crazyidiom.common.interfaces.IStrengthService;
import com.qihoo360.utils.PrefUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The interceptors as ARouter calls them: init with the application, then process a postcard.
 */
@RunWith(RobolectricTestRunner.class)
public class GameInterceptorsTest {
    private static final String ELIMINATE = "/idiom_eliminate/EliminateGameActivity";
    private static final String STRENGTH = "/strength/StrengthServiceImpl";

    private final List<String> calls = new ArrayList<>();
    private final InterceptorCallback callback = new InterceptorCallback() {
        @Override
        public void onContinue(Postcard postcard) {
            calls.add("continue " + postcard.getPath());
        }

        @Override
        public void onInterrupt(Throwable exception) {
            calls.add("interrupt");
        }
    };

    private void process(IInterceptor interceptor, String path) {
        interceptor.init(RuntimeEnvironment.getApplication());
        interceptor.process(ARouter.getInstance().build(path), callback);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void maxLevelStopsANextLevelPastTheGamesMaximum() {
        String[][] games = {{"/idiom_solitaire/GameActivity", "PASSED_LEVEL"},
                {"/idiom_guess/GuessGameActivity", "s_p_k_idiom_guess_passed_level"},
                {ELIMINATE, "s_p_k_idiom_eliminate_passed_level"},
                {"/idiom_answer/AnswerGameActivity", "s_p_k_idiom_answer_passed_level"}};
        MaxLevelLimitingInterceptor interceptor = new MaxLevelLimitingInterceptor();
        List<String> expected = new ArrayList<>();
        for (int type = 1; type <= 4; type++) {
            String path = games[type - 1][0];
            // Passed 30: the next, 31, is past the default maximum.
            PrefUtils.put(games[type - 1][1], 30);
            process(interceptor, path);
            PrefUtils.put("sp_max_game_level" + type, 31);
            process(interceptor, path);
            PrefUtils.put(games[type - 1][1], 0);
            expected.addAll(Arrays.asList("interrupt", "continue " + path));
        }
        process(interceptor, "/idiom_guess/RankActivity");
        expected.add("continue /idiom_guess/RankActivity");
        assertEquals(expected, calls);
        assertEquals(4, ShadowToast.shownToastCount());
        assertEquals("暂无更多关卡，敬请期待", ShadowToast.getTextOfLatestToast());
    }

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
    public void strengthLetsTheEliminateGameGoOnlyWhileThereIsStrength() {
        StrengthInterceptor interceptor = new StrengthInterceptor();
        // No strength service yet: neither continue nor interrupt.
        process(interceptor, ELIMINATE);
        ARouter.getInstance().addRouteGroup(routes -> routes.put(STRENGTH, RouteMeta.build(
                RouteType.PROVIDER, TestStrengthService.class, STRENGTH, "strength", -1, Integer.MIN_VALUE)));
        TestStrengthService.strength = 0;
        process(interceptor, ELIMINATE);
        TestStrengthService.strength = 1;
        process(interceptor, ELIMINATE);
        process(interceptor, "/idiom_guess/GuessGameActivity");
        assertEquals(Arrays.asList("continue " + ELIMINATE, "continue /idiom_guess/GuessGameActivity"), calls);
    }
}
