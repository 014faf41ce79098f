package cn.gov.zenvimex.portal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import cn.gov.zenvimex.portal.activity.HomeActivity_;
import cn.gov.zenvimex.portal.activity.SplashActivity;
import screen.Screen;
import stubserver.StubServer;

/** README's start of the portal (mvn -q test -Dstart=portal): the launcher, then the home screen behind its check. */
@RunWith(RobolectricTestRunner.class)
public class PortalStart {

    @Test
    public void start() {
        System.setProperty("zenvimex.server", StubServer.start());
        System.out.println(Screen.of(Robolectric.buildActivity(SplashActivity.class).setup().get()));
        System.out.println(Screen.of(Robolectric.buildActivity(HomeActivity_.class).setup().get()));
        ShadowLooper.idleMainLooper();
    }
}
