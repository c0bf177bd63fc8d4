/*
 * Checks the SDK's floating ball under Robolectric once toolBarQuadaNia shows it over a game with
 * a guest logged in. The ball hides while the game is paused and after hideToolBar, its menu opens
 * the user-centre page or switches account, and a sideways drag puts it at the far edge. ball()
 * finds it among the views held by Robolectric's window manager shadow, and find() looks up its
 * parts by resource name through ResourceUtil. Once the account is switched away, the ball stays
 * hidden even when shown again.
 */
package com.evvenia.gup.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.evvenia.gup.api.GiantSdkApi;
import com.evvenia.gup.common.GiantConsts;
import com.evvenia.gup.sqlDb.DBManager;
import com.evvenia.gup.ui.GiantWebViewActivity;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ResourceUtil;
import com.welbetra.pas.Game;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Field;

import standin.server.StandInServer;

/** J17: the floating ball over the game, from toolBarQuadaNia on. */
@RunWith(RobolectricTestRunner.class)
public class FloatViewTest {

    @BeforeClass
    public static void server() {
        StandInServer.startOnce();
    }

    private static FloatView ball(Game game) {
        WindowManager windows = (WindowManager) game.activity.getSystemService(Context.WINDOW_SERVICE);
        // Returns the first FloatView added to this activity's window manager, or null when there
        // is none.
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(windows)).getViews()) {
            if (view instanceof FloatView) {
                return (FloatView) view;
            }
        }
        return null;
    }

    private static View find(View ball, String name) {
        return ball.findViewById(ResourceUtil.getId(ball.getContext(), name));
    }

    @Test
    public void theBallFollowsTheGameAndItsMenuOpensTheUserCentreAndSwitches() {
        Game game = Game.startAndInit();
        game.guestLogin();
        IZTLibBase.getInstance().toolBarQuadaNia();
        FloatView ball = ball(game);
        assertNotNull(ball);
        assertEquals(View.VISIBLE, ball.getVisibility());
        // Pausing the activity hides the ball and resuming shows it again.
        game.controller.pause();
        assertEquals(View.GONE, ball.getVisibility());
        game.controller.resume();
        assertEquals(View.VISIBLE, ball.getVisibility());

        View menu = find(ball, "evvenia_gup_id_ll_menu");
        // The ball's first child is its logo, and clicking it opens the menu.
        ball.getChildAt(0).performClick();
        assertEquals(View.VISIBLE, menu.getVisibility());
        // The person item closes the menu and starts GiantWebViewActivity with web type 0 and the
        // account's stored auth code.
        find(ball, "evvenia_gup_float_person").performClick();
        assertEquals(View.GONE, menu.getVisibility());
        Intent page = shadowOf(game.activity).getNextStartedActivity();
        assertEquals(GiantWebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(0, page.getIntExtra(GiantConsts.WebViewUrl.WEB_TYPE, -1));
        String uid = IZTLibBase.getInstance().getLoginUserInfo().getAccid();
        assertEquals(DBManager.getInstance(game.activity).queryAuthCode(uid), page.getStringExtra(GiantConsts.WebViewUrl.WEB_AUTHCODE));

        IZTLibBase.getInstance().hideToolBar();
        assertEquals(View.GONE, ball.getVisibility());

        // Its exit item switches account; logged out, the ball no longer shows.
        IZTLibBase.getInstance().toolBarQuadaNia();
        ball.getChildAt(0).performClick();
        find(ball, "evvenia_gup_float_exit").performClick();
        // The exit item gives message 7 with errcode 0, and while logged out, hiding and then
        // showing the ball leaves it gone.
        assertEquals(0, game.await(7).errcode);
        IZTLibBase.getInstance().hideToolBar();
        IZTLibBase.getInstance().toolBarQuadaNia();
        assertEquals(View.GONE, ball.getVisibility());
    }

    @Test
    public void aStraightSidewaysDragMovesTheBallToTheOtherEdge() throws Exception {
        Game game = Game.startAndInit();
        game.guestLogin();
        IZTLibBase.getInstance().toolBarQuadaNia();
        // The SDK keeps one ball for the process, made over the first game that showed it.
        Field kept = GiantSdkApi.class.getDeclaredField("mFloatView");
        kept.setAccessible(true);
        FloatView ball = (FloatView) kept.get(GiantSdkApi.getInstance());
        View logo = ball.getChildAt(0);
        // The drag runs across the display at a fixed y of 10: down at x 10, moved to width - 10,
        // and released there.
        int width = ((WindowManager) game.activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
        logo.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        logo.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, width - 10, 10, 0));
        logo.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, width - 10, 10, 0));
        // After release the window's x is the full width rather than the finger's position; on a
        // 320-pixel display the finger ends at 310 and x is 320.
        assertEquals(width, ((WindowManager.LayoutParams) ball.getLayoutParams()).x);
    }
}
