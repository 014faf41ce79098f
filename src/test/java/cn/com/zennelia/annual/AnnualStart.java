package cn.com.zennelia.annual;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.com.zennelia.annual.activity.LoginActivity_;
import screen.Screen;
import stubserver.StubServer;

/** README's start of the standalone annual-report app (mvn -q test -Dstart=annual): its login screen. */
@RunWith(RobolectricTestRunner.class)
public class AnnualStart {

    @Test
    public void start() {
        System.setProperty("zenvimex.server", StubServer.start());
        System.out.println(Screen.of(Robolectric.buildActivity(LoginActivity_.class).setup().get()));
    }
}
