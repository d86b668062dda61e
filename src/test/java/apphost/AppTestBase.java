package apphost;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.fenteria.fenteria.richsdk.FenteRiaSDKPlatform;
import com.fenteria.fenteria.utils.MViewUtils;

import org.cocos2dx.javascript.CoSDKMgr;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import sdkhost.SdkHostServer;

/**
 * Starts the app as the start command does, with the SDK server stand-in, after clearing the
 * singletons that outlive Robolectric's per-test reset.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected AppHost host;

    @Before
    public void startApp() throws Exception {
        setStatic(CoSDKMgr.class, "_instance", null);
        setStatic(FenteRiaSDKPlatform.class, "instance", null);
        Cocos2dxJavascriptJavaBridge.scripts.clear();
        // Robolectric restarts the clock for each test; the last tap time must not outlive it.
        setStatic(MViewUtils.class, "lastClickTime", -500L);
        BillingClient.testPurchase = null;
        SdkHostServer.reset();
        host = new AppHost().start();
    }

    protected void run(String... lines) throws Exception {
        for (String line : lines) host.run(line);
    }

    protected List<String> scripts() {
        return new ArrayList<>(Cocos2dxJavascriptJavaBridge.scripts);
    }

    protected String lastScript() {
        List<String> all = scripts();
        return all.isEmpty() ? "" : all.get(all.size() - 1);
    }

    protected String screen() {
        return host.top().getClass().getSimpleName();
    }

    protected Activity top() {
        return host.top();
    }

    protected String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Logs name in through the member screen as examples/first-login.txt does; with
     * "btn_member_account_registered" it registers. The game is then back on top.
     */
    protected void login(String name, String button) throws Exception {
        run("SDK_login");
        if (screen().equals("ChangeAccountActivity")) run("tap ll_change_sign");
        run("tap ll_login_vip", "tap btn_iknow", "tap ll_login_vip",
                "type et_account " + name, "type et_password secret123", "tap " + button);
    }

    protected void register(String name) throws Exception {
        login(name, "btn_member_account_registered");
    }

    protected int visibility(int id) {
        return top().findViewById(id).getVisibility();
    }

    /** A server-side account (null when the server stand-in has none of that name). */
    protected static Object serverAccount(String name) throws Exception {
        return ((java.util.Map<?, ?>) serverField("accounts")).get(name);
    }

    protected static Object serverField(String name) throws Exception {
        Field f = SdkHostServer.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(null);
    }

    protected static void setStatic(Class<?> cls, String name, Object value) throws Exception {
        Field f = cls.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    protected static Object getField(Object target, String name) throws Exception {
        Field f = target.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(target);
    }
}
