/*
 * Tests the image modules against real downloads. Before each test the app starts and a local HTTP
 * server opens on a free port. The server counts every request and answers /W/H/COLOR with a
 * freshly encoded solid PNG, and any other path with 404. Each module call gets an Answer, and the
 * test idles until it is done. Results are decoded from disk and checked by size, by colour at
 * sample points, and by counts of matching pixels in the areas where a layer must appear.
 */
package com.alratra.lhmall.imageMerge;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import com.alratra.lhmall.AppRun;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableNativeArray;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;

/**
 * The image, share and clipboard calls, on the modules that the app's start created. Images come
 * from a server on 127.0.0.1 that serves /W/H/COLOR as a solid PNG of that size and colour.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageModulesTest {
    /**
     * The colours differ from each other, and from black and white, by more than 40 in at least
     * one channel, so near() never confuses them.
     */
    private static final int YELLOW = Color.rgb(255, 220, 0);
    private static final int RED = Color.rgb(220, 0, 0);
    private static final int GREEN = Color.rgb(0, 160, 0);

    private Application app;
    private BusiModule busi;
    private ImageMergeModule imageMerge;
    private HttpServer server;
    /**
     * Counts every request, 404s included, to prove that a cached save fetches nothing and that a
     * failing background is fetched three times.
     */
    private final AtomicInteger downloads = new AtomicInteger();

    @Before
    public void startAppAndServer() throws Exception {
        ReactContext reactContext = AppRun.start();
        app = RuntimeEnvironment.getApplication();
        busi = reactContext.getNativeModule(BusiModule.class);
        imageMerge = reactContext.getNativeModule(ImageMergeModule.class);
        // Port 0 lets the OS choose a free port, which url() reads back from the server address.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            downloads.incrementAndGet();
            String[] parts = exchange.getRequestURI().getPath().split("/");
            // A path such as /64/48/-2359296 splits into an empty first part and three numbers,
            // hence 4 parts. Colours are negative because alpha is 0xFF, and parseInt reads them
            // back. Anything else, such as /missing, gets 404 with no body.
            if (parts.length != 4) {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            byte[] png = png(Integer.parseInt(parts[1]), Integer.parseInt(parts[2]), Integer.parseInt(parts[3]));
            exchange.sendResponseHeaders(200, png.length);
            try (OutputStream body = exchange.getResponseBody()) {
                body.write(png);
            }
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private static byte[] png(int w, int h, int color) {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        // Every pixel has the one colour, and PNG is lossless, so any sample point of the
        // downloaded image shows exactly that colour.
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    private String url(int w, int h, int color) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/" + w + "/" + h + "/" + color;
    }

    /** Holds what a callback or a promise was answered with. */
    private static class Answer implements Callback, Promise {
        /**
         * Volatile, so a value written on another thread is seen by await's polling.
         */
        volatile Object value;
        volatile Throwable error;
        volatile boolean done;

        @Override
        public void invoke(Object... args) {
            // Only the first argument is kept. done is written last, so a reader that sees done
            // also sees value.
            value = args[0];
            done = true;
        }

        @Override
        public void resolve(Object value) {
            invoke(value);
        }

        @Override
        public void reject(String code, Throwable throwable) {
            // A rejection leaves value null and keeps only the throwable; the code string is
            // dropped.
            error = throwable;
            done = true;
        }

        /**
         * Passes this Answer to the module call and returns it, so one expression can chain
         * await() and read value.
         */
        Answer apply(Consumer<Answer> call) {
            call.accept(this);
            return this;
        }

        Answer await() throws InterruptedException {
            AppRun.await(() -> done);
            return this;
        }
    }

    private static Bitmap open(Object fileUri) {
        Bitmap bitmap = BitmapFactory.decodeFile(((String) fileUri).replace("file:///", ""));
        assertNotNull(fileUri + " is no image", bitmap);
        return bitmap;
    }

    private List<Uri> scanned() {
        List<Uri> uris = new ArrayList<>();
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(intent.getAction())) {
                uris.add(intent.getData());
            }
        }
        return uris;
    }

    /**
     * Alpha is not compared. Under 40 per channel absorbs the colour shifts that come from scaling
     * and blending at edges.
     */
    private static boolean near(int color, int expected) {
        return Math.abs(Color.red(color) - Color.red(expected)) < 40
                && Math.abs(Color.green(color) - Color.green(expected)) < 40
                && Math.abs(Color.blue(color) - Color.blue(expected)) < 40;
    }

    /** How many pixels of the area are near the colour. */
    private static int count(Bitmap bitmap, int left, int top, int right, int bottom, int color) {
        int n = 0;
        // Right and bottom are exclusive, so 67..337 spans 270 columns.
        for (int y = top; y < bottom; y++) {
            for (int x = left; x < right; x++) {
                n += near(bitmap.getPixel(x, y), color) ? 1 : 0;
            }
        }
        return n;
    }

    @Test
    public void refreshImagePathScansExistingFilesOnly() throws Exception {
        File file = File.createTempFile("saved", ".png");
        busi.refreshImagePath(file.getPath());
        busi.refreshImagePath(file.getPath() + ".missing");

        // Only the file that exists produced a media-scanner broadcast; the path with the extra
        // suffix sent none.
        assertEquals(List.of(Uri.fromFile(file)), scanned());
    }

    @Test
    public void saveImageDownloadsOnceIntoPictures() throws Exception {
        String first = url(64, 48, RED);
        String second = url(30, 70, GREEN);
        Object firstPath = new Answer().apply(a -> busi.saveImage(first, a)).await().value;
        Object secondPath = new Answer().apply(a -> busi.saveImage(second, a)).await().value;

        File pictures = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_PICTURES);
        assertEquals("file:///" + new File(pictures, first.hashCode() + ".png").getPath(), firstPath);
        Bitmap saved = open(firstPath);
        assertEquals(64, saved.getWidth());
        assertEquals(48, saved.getHeight());
        assertTrue(near(saved.getPixel(10, 10), RED));
        assertEquals(30, open(secondPath).getWidth());
        assertEquals(2, scanned().size());

        int requests = downloads.get();
        // A URL already saved answers at once from the file: value is set without await, and the
        // server sees no new request.
        Answer again = new Answer().apply(a -> busi.saveImage(first, a));
        assertEquals(firstPath, again.value);
        assertEquals(requests, downloads.get());
    }

    @Test
    public void saveImageWithEmptyUrlDoesNothing() {
        Answer answer = new Answer().apply(a -> busi.saveImage("", a));

        // An empty URL makes no request and never calls back, so awaiting here would only time
        // out.
        assertTrue(!answer.done && downloads.get() == 0);
    }

    @Test
    public void copyTextPutsTheTextOnTheClipboard() {
        busi.copyText("LH-2024 coupon");

        ClipboardManager clipboard = app.getSystemService(ClipboardManager.class);
        assertEquals("LH-2024 coupon", clipboard.getPrimaryClip().getItemAt(0).coerceToText(app).toString());
    }

    /**
     * Shared by the QR-image tests: a yellow 1200 x 1600 background, a 400 px QR code at (100,
     * 1100), a 200 px head at (100, 100) and the name at (700, 200), all in background
     * coordinates. In the result each value is multiplied by 0.675: 100 becomes 67, 400 becomes
     * 270 and 1100 becomes 742.
     */
    private Bitmap makeQrImage(String qrUrl, String headPath) throws InterruptedException {
        // A 1200x1600 background is shrunk by a factor of 0.675 to 810x1080.
        Answer answer = new Answer().apply(a -> busi.makeQrImage(url(1200, 1600, YELLOW), 1200, 1600,
                qrUrl, 400, 100, 1100, "file:///" + headPath, 200, 100, 100, "Lin", 80, 700, 200, a));
        Bitmap image = open(answer.await().value);
        // The longer side 1600 is brought to 1080, so the ratio is 1080 / 1600 = 0.675, and 1200 ×
        // 0.675 = 810.
        assertEquals(810, image.getWidth());
        assertEquals(1080, image.getHeight());
        return image;
    }

    @Test
    public void makeQrImageLayersQrCodeHeadAndName() throws Exception {
        File head = File.createTempFile("head", ".png");
        try (FileOutputStream out = new FileOutputStream(head)) {
            out.write(png(50, 50, RED));
        }
        Bitmap image = makeQrImage("https://example.com/invite?code=42", head.getPath());

        // QR code at 67..337 x 742..1012, head at 67..202 x 67..202, name around (472, 135)
        assertTrue(count(image, 67, 742, 337, 1012, Color.BLACK) > 10000);
        // More than 10000 black and 10000 white pixels out of 270 × 270 = 72900 show a two-tone
        // code, not a solid block.
        assertTrue(count(image, 67, 742, 337, 1012, Color.WHITE) > 10000);
        // The red head picture, scaled into its square, covers the square's centre at (135, 135).
        assertTrue(near(image.getPixel(135, 135), RED));
        // More than 200 dark pixels near the name's position show that the text was drawn.
        assertTrue(count(image, 400, 90, 545, 180, Color.BLACK) > 200);
        assertTrue(near(image.getPixel(700, 900), YELLOW));
    }

    @Test
    public void makeQrImageLeavesOutMissingHeadAndEmptyQrCode() throws Exception {
        Bitmap image = makeQrImage("", "/no/such/head.png");

        // An empty QR text and a head path with no file are each just left out: the QR area holds
        // no black, the head spot shows the background, and the name is still drawn.
        assertEquals(0, count(image, 67, 742, 337, 1012, Color.BLACK));
        assertTrue(near(image.getPixel(135, 135), YELLOW));
        assertTrue(count(image, 400, 90, 545, 180, Color.BLACK) > 200);
    }

    @Test
    public void makeQrImageStopsRetryingABackgroundThatFails() throws Exception {
        String missing = "http://127.0.0.1:" + server.getAddress().getPort() + "/missing";
        Answer answer = new Answer().apply(a -> busi.makeQrImage(missing, 1200, 1600,
                "", 0, 0, 0, "", 0, 0, 0, "Lin", 80, 700, 200, a));
        // About two seconds of idling and sleeping leaves time for any further retries to show.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        // Exactly three requests reach the server, after which nothing more is fetched and the
        // callback is never called.
        assertEquals(3, downloads.get());
        assertTrue(!answer.done);
    }

    /**
     * Packs the URLs into an array as JS would pass one, asks for share posters for one product
     * with a link, a title and a price, and waits for the promise.
     */
    private Answer merge(String... urls) throws InterruptedException {
        WritableArray array = new WritableNativeArray();
        for (String url : urls) {
            array.pushString(url);
        }
        return new Answer().apply(a -> imageMerge.mergedCommodityShareImage(array, "https://example.com/item/7", "Tea set", "99", a)).await();
    }

    @Test
    public void mergedCommodityShareImageMakesOnePosterPerImage() throws Exception {
        WritableArray posters = (WritableArray) merge(url(800, 600, GREEN), url(600, 800, RED)).value;

        // Each image URL gives its own 1080 x 1920 poster, saved to a separate file.
        assertEquals(2, posters.size());
        assertNotEquals(posters.getString(0), posters.getString(1));
        for (int i = 0; i < 2; i++) {
            Bitmap poster = open(Uri.parse(posters.getString(i)).getPath());
            assertEquals(1080, poster.getWidth());
            assertEquals(1920, poster.getHeight());
            // (200, 120) lies in the blue top area, and the centre (540, 960) shows that poster's
            // product image. The strip 85..995 x 220..300 must contain white pixels.
            assertTrue(near(poster.getPixel(200, 120), Color.rgb(30, 90, 220)));
            assertTrue(near(poster.getPixel(540, 960), i == 0 ? GREEN : RED));
            assertTrue(count(poster, 85, 220, 995, 300, Color.WHITE) > 500);
        }
        // the first poster's QR code (85..355 x 1507..1777) and price to its right
        Bitmap first = open(Uri.parse(posters.getString(0)).getPath());
        assertTrue(count(first, 85, 1507, 355, 1777, Color.BLACK) > 10000);
        assertTrue(count(first, 440, 1560, 900, 1625, Color.WHITE) > 500);
        assertEquals(2, scanned().size());
    }

    @Test
    public void mergedCommodityShareImageEmptyOrFailing() throws Exception {
        // An empty list resolves to an empty array instead of rejecting.
        assertEquals(0, ((WritableArray) merge().value).size());

        Answer failing = merge(url(800, 600, GREEN), "http://127.0.0.1:" + server.getAddress().getPort() + "/missing");
        // If any one image fails to download, the whole call rejects and nothing is resolved, even
        // though the other image is fine.
        assertNotNull(failing.error);
        assertNull(failing.value);
    }

    @Test
    public void shareToWechatTimeLineStartsWechat() throws Exception {
        WritableArray uris = new WritableNativeArray();
        uris.pushString("file:///sdcard/Pictures/1.jpg");
        uris.pushString("file:///sdcard/Pictures/2.jpg");
        // The callback answers with the string "true", not a Boolean.
        assertEquals("true", new Answer().apply(a -> imageMerge.shareToWechatTimeLine(uris, "Tea set", a)).await().value);

        Intent intent = shadowOf(app).getNextStartedActivity();
        // The intent must name the target package's timeline activity explicitly. It sends every
        // URI in the EXTRA_STREAM list in the order given, with the description under the
        // Kdescription extra.
        assertEquals("com.tencent.mm", intent.getComponent().getPackageName());
        assertEquals("com.tencent.mm.ui.tools.ShareToTimeLineUI", intent.getComponent().getClassName());
        assertEquals(Intent.ACTION_SEND_MULTIPLE, intent.getAction());
        assertEquals("image/*", intent.getType());
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertEquals("Tea set", intent.getStringExtra("Kdescription"));
        assertArrayEquals(new Uri[]{Uri.parse("file:///sdcard/Pictures/1.jpg"), Uri.parse("file:///sdcard/Pictures/2.jpg")},
                intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM).toArray());
    }
}
