/*
 * Base for the Robolectric screen tests. One ShopServer runs for the whole process, started on a
 * free loopback port when the class loads. Before each test it is restarted on that same port from
 * its data file, so the shop.www URL set in the static block stays valid. Helpers drive the app as
 * a user would: log in, tap, and open the next started activity. They pump the main looper while
 * xUtils requests complete on background threads, so tests wait with await or settle rather than
 * sleeping.
 */
package com.example.android.shopkeeper;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.example.android.shopkeeper.login.User_Login;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import shopserver.ShopServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the screen tests: the stand-in shop server on a loopback port, fresh from its data file for
 * every test, and the app pointed at it through the shop.www setting before Global_Variable loads.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ShopTest {
    public static final String ACCOUNT = "shop", PASSWORD = "123456";
    /**
     * Port 0 lets the system choose a free port; this initializer runs before the static block
     * below, which needs server.port().
     */
    protected static ShopServer server = start(0);
    private static HttpServer faulty;

    static {
        System.setProperty("shop.www", "http://127.0.0.1:" + server.port() + "/");
    }

    private static ShopServer start(int port) {
        ShopServer s = new ShopServer(port, Paths.get("stubs/shopserver/shop-data.txt"));
        s.start();
        return s;
    }

    @Before
    public void freshServer() {
        // Stopping first frees the port so the new server can bind it; a faulty server left by the
        // last test is stopped the same way.
        server.stop();
        if (faulty != null) faulty.stop(0);
        faulty = null;
        server = start(server.port());
        // Clears the logged-in user so no test inherits another test's login.
        Global_Variable.my = null;
    }

    /**
     * Puts a faulty server in the stand-in's place that answers every request with the given
     * body, or with an empty 500 when the body is null. The next test brings the stand-in back.
     */
    public static void answerEveryRequestWith(String body) {
        server.stop();
        try {
            // Binds the port the ShopServer just released, so the app's configured URL now reaches
            // this server instead.
            faulty = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), server.port()), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        faulty.createContext("/", ex -> {
            byte[] out = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
            // The request body is read in full before replying.
            ex.getRequestBody().readAllBytes();
            // A length of -1 tells HttpServer there is no body; 0 would mean a chunked body of
            // unknown length.
            ex.sendResponseHeaders(body == null ? 500 : 200, out.length == 0 ? -1 : out.length);
            ex.getResponseBody().write(out);
            ex.close();
        });
        faulty.start();
    }

    /** The stand-in's own data in the named field, for a state that no user step sets up. */
    @SuppressWarnings("unchecked")
    public static <T> T serverData(String field) throws ReflectiveOperationException {
        Field f = ShopServer.class.getDeclaredField(field);
        f.setAccessible(true);
        // Returns the live object, so changes made through it reach the running server until the
        // next freshServer.
        return (T) f.get(server);
    }

    /** Lets the test's last replies land before the next test starts. */
    @After
    public void drain() {
        settle();
    }

    /** Runs the main looper until the condition holds, while the requests go on in the background. */
    public static void await(BooleanSupplier condition) {
        // The condition is checked after each idle pass, with 20 ms sleeps between passes; after
        // 10 s the assertion fails with "timed out".
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Idling runs the callbacks that request threads have posted to the main looper, which
            // is how replies reach the activities under test.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Lets requests in flight land, for checks that something did not happen. */
    public static void settle() {
        long end = System.currentTimeMillis() + 300;
        // A time-only condition keeps the looper running for the full 300 ms instead of returning
        // early.
        await(() -> System.currentTimeMillis() > end);
    }

    /** The text a TextView under the given view shows. */
    public static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    public static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** Logs in through the launcher as a user does and returns the main screen it opens. */
    public static MainActivity login() {
        // No credentials are saved in a fresh test, so User_Login shows the form instead of
        // logging in by itself.
        User_Login login = Robolectric.buildActivity(User_Login.class).setup().get();
        ((EditText) login.findViewById(R.id.account)).setText(ACCOUNT);
        ((EditText) login.findViewById(R.id.password)).setText(PASSWORD);
        login.findViewById(R.id.login).performClick();
        // User_Login calls finish only after a successful login, so this waits for the server's
        // reply.
        await(login::isFinishing);
        return (MainActivity) open(login);
    }

    /** Starts the activity that the given one asked for, as the system would. */
    public static Activity open(Activity from) {
        // getNextStartedActivity consumes the recorded intent, so each started activity can be
        // opened only once.
        Intent intent = shadowOf(from).getNextStartedActivity();
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(activityClass(intent), intent);
        return controller.setup().get();
    }

    /** Taps the view and starts the activity it asks for. */
    public static Activity tapAndOpen(Activity from, View view) {
        view.performClick();
        return open(from);
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            // Works only for intents that name an explicit component class.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }
}
