package com.renmevio.haidai;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import com.renmevio.haidai.network.RequestManager;
import com.renmevio.haidai.stub.BackendServer;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

/** The test side of the Robolectric host: drives the main looper while the app talks to the stand-in server. */
public final class AppHost {

    private AppHost() {
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    public static void idleUntil(BooleanSupplier condition) {
        // The deadline is wall-clock time. The 20 ms sleeps let the app's background threads
        // finish network work between looper passes.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // This runs everything posted to the main thread, including responses delivered there.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting on the app");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Starts the stand-in once the app's own start-up request (sent while none runs, so refused) has ended, so that
     * it can't land in the test's data.
     */
    public static BackendServer startServer() {
        idleUntil(HdApplication.getInstance()::isDataLoaded);
        return BackendServer.start();
    }

    /** Has the stand-in answer requests to the app's server whose path starts with the given one with this JSON. */
    public static void answer(BackendServer server, String path, String json) {
        server.on("www.api-host.example", path, ex -> {
            byte[] out = json.getBytes(StandardCharsets.UTF_8);
            // The length has to be the UTF-8 byte count, not out.length of the string, or
            // non-ASCII JSON is cut short.
            ex.sendResponseHeaders(200, out.length);
            ex.getResponseBody().write(out);
            ex.close();
        });
    }

    /**
     * Stops the stand-in once the app's requests in flight are delivered (five seconds at most), then drops the app's
     * request queue: it is one per process, and a request that a finished test left staged would hold back later
     * requests to its URL.
     */
    public static void stop(BackendServer server) throws Exception {
        // These private field names have to match RequestManager and Volley's RequestQueue. A
        // rename fails here with NoSuchFieldException.
        Field instance = RequestManager.class.getDeclaredField("instance");
        Field queue = RequestManager.class.getDeclaredField("requestQueue");
        Field current = RequestQueue.class.getDeclaredField("mCurrentRequests");
        instance.setAccessible(true);
        queue.setAccessible(true);
        current.setAccessible(true);
        Object manager = instance.get(null);
        if (manager != null) {
            RequestQueue requests = (RequestQueue) queue.get(manager);
            Set<?> inFlight = (Set<?>) current.get(requests);
            // When requests are still pending after five seconds, the queue is stopped anyway.
            for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; Thread.sleep(20)) {
                shadowOf(Looper.getMainLooper()).idle();
                // The set is read under its own lock because the queue's threads change it.
                synchronized (inFlight) {
                    if (inFlight.isEmpty()) {
                        break;
                    }
                }
            }
            requests.stop();
            // The singleton is cleared so that the next test does not find this stopped queue.
            instance.set(null, null);
        }
        // The server stops last, so that requests still in flight got their answers.
        server.stop();
    }

    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Clicks and returns the toast it gives at once (an empty field), or null. */
    public static String click(Activity activity, int id) {
        // This is reset first so that a toast from before the click is not returned.
        ShadowToast.reset();
        activity.findViewById(id).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    public static String text(int id, Object... args) {
        return HdApplication.getInstance().getString(id, args);
    }

    /** The texts of the shown text views, in layout order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        // A hidden subtree adds nothing, even where its children are marked visible.
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    /** Draws the view into target/NAME.png (needs @GraphicsMode(NATIVE)). */
    public static File screenshot(View view, String name) throws Exception {
        // The size is at least 1x1 because createBitmap rejects a zero size, which a view has
        // before layout.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
                Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // The buildDir system property chooses the folder, with "target" as the fallback.
        File file = new File(System.getProperty("buildDir", "target"), name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
