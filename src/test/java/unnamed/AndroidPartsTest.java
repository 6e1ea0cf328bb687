/*
 * Unit tests, run under Robolectric, for separate Android-side helpers: RSA block encryption,
 * keyframe parsers and the trimmed-path content, a disk-cache factory, a component matcher and its
 * combinations, the scroll search of a view tree at a point, and a cycle countdown timer. The
 * tests share no state apart from the temporary folder rule, which JUnit creates and deletes
 * around each test. Timer callbacks run on the main looper, so they fire only when idle advances
 * its time.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.model.content.ShapeTrimPath;
import com.airbnb.lottie.model.layer.a;
import com.airbnb.lottie.parser.moshi.JsonReader;
import com.bumptech.glide.load.engine.cache.DiskCache;
import com.bumptech.glide.signature.ObjectKey;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import javax.crypto.Cipher;
import okio.Okio;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AndroidPartsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void rsaEncryptsBlocksThePrivateKeyDecrypts() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        // A 1024-bit key gives RSA blocks of 128 bytes.
        generator.initialize(1024);
        KeyPair keys = generator.generateKeyPair();
        // The text is 250 ASCII bytes plus the two-byte UTF-8 é, 252 bytes in all. PKCS#1 padding
        // lets a 128-byte block hold at most 117 bytes, so 252 bytes need 3 blocks, 384 bytes.
        String text = "x".repeat(250) + "é";
        byte[] encrypted = RsaEncryptor.encrypt(text, Base64.encodeToString(keys.getPublic().getEncoded(), Base64.DEFAULT));

        assertEquals(3 * 128, encrypted.length);
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, keys.getPrivate());
        ByteArrayOutputStream plain = new ByteArrayOutputStream();
        // Each 128-byte block is decrypted on its own and the pieces are joined, so the output
        // must split into whole blocks.
        for (int i = 0; i < encrypted.length; i += 128) {
            plain.write(cipher.doFinal(encrypted, i, 128));
        }
        assertEquals(text, plain.toString("UTF-8"));
        // With this key string, encrypt answers null rather than throwing.
        assertNull(RsaEncryptor.encrypt(text, "bm90IGEga2V5"));
    }

    private static JsonReader json(String text) {
        return JsonReader.of(Okio.buffer(Okio.source(new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)))));
    }

    @Test
    public void parsersReadPointsColorsAndNumbers() throws Exception {
        // From an object, x and the first element of y are read and other keys are skipped, then
        // both are scaled by 2: 1 and 2 give (2, 4).
        assertEquals(new PointF(2, 4), KeyframeValueParser.parsePoint(json("{\"x\":1,\"z\":7,\"y\":[2,9]}"), 2));
        // From an array, the first two values are taken and scaled by 1; the third value is
        // ignored.
        assertEquals(new PointF(3, 4), KeyframeValueParser.parsePoint(json("[3,4,5]"), 1));
        // Each inner array becomes one point scaled by 10: [1,2] gives (10, 20) and [3,4,0] gives
        // (30, 40).
        assertEquals(List.of(new PointF(10, 20), new PointF(30, 40)),
                KeyframeValueParser.parsePoints(json("[[1,2],[3,4,0]]"), 10));
        // Fractions are scaled by 255 and truncated: 1 gives 255, and 0.5 gives 127 (127.5 cut
        // down). The result is opaque.
        assertEquals(Color.argb(255, 255, 127, 0), KeyframeValueParser.parseColor(json("[1,0.5,0,0.2]")));
        // The value is scaled before rounding: 2.4 × 2 = 4.8, which rounds to 5.
        assertEquals(Integer.valueOf(5), IntegerParser.INSTANCE.parse(json("2.4"), 2));
    }

    private static KeyframeAnimation<Float, Float> value(float v) {
        return new KeyframeAnimation<>(List.of(v), x -> x);
    }

    private static float length(Path path) {
        return new PathMeasure(path, false).getLength();
    }

    /** The path trimmed to its first quarter, turned by offset degrees. */
    private static Path trimmed(Path path, float offset) {
        a layer = new a();
        TrimmedPathContent content = new TrimmedPathContent(new LottieDrawable(), layer,
                new ShapePath("shape", false, List.of(path)));
        content.setContents(List.of(new TrimPathContent(layer, ShapeTrimPath.Type.SIMULTANEOUSLY,
                value(0), value(25), value(offset))), List.of());
        // The rectangle's path is trimmed from 0 to 25 with the given offset.
        return content.getPath();
    }

    @Test
    public void trimmedPathIsTrimmedAndCachedUntilTheAnimationChanges() {
        Path corner = new Path();
        corner.lineTo(100, 0);
        corner.lineTo(100, 100);
        Path line = new Path();
        line.lineTo(300, 0);
        a layer = new a();
        TrimmedPathContent content = new TrimmedPathContent(new LottieDrawable(), layer,
                new ShapePath("shape", false, List.of(corner, line)));
        TrimPathContent half = new TrimPathContent(layer, ShapeTrimPath.Type.SIMULTANEOUSLY,
                value(0), value(50), value(0));
        TrimPathContent individually = new TrimPathContent(layer, ShapeTrimPath.Type.INDIVIDUALLY,
                value(0), value(10), value(0));
        content.setContents(List.of(half, individually), List.of());

        Path path = content.getPath();
        assertEquals(Path.FillType.EVEN_ODD, path.getFillType());
        // The combined trims leave 100 units of path, all lying on the x axis from 0 to 100.
        assertEquals(100, length(path), 0.5);
        RectF bounds = new RectF();
        path.computeBounds(bounds, true);
        assertEquals(new RectF(0, 0, 100, 0), bounds);
        // Resetting the source path leaves the result unchanged, so getPath serves its cached path
        // while the animation stays the same.
        corner.reset();
        assertEquals(100, length(content.getPath()), 0.5);

        // A new layer progress counts as a change, so the path is rebuilt, now 150 long.
        layer.setProgress(0.9f);
        assertEquals(150, length(content.getPath()), 0.5);

        Path rect = new Path();
        rect.addRect(0, 0, 200, 100, Path.Direction.CW);
        // A 200 by 100 rectangle has a perimeter of 600, so its first quarter is 150: the top edge
        // from 0 to 150.
        Path trimmed = trimmed(rect, 0);
        trimmed.computeBounds(bounds, true);
        assertEquals(150, length(trimmed), 0.5);
        assertEquals(new RectF(0, 0, 150, 0), bounds);
        // An offset of 315 degrees is 7/8 of 600, so the quarter starts at 525. That is 25 up the
        // left edge at (0, 75), then it runs to the corner and 75 along the top, which gives right
        // and bottom bounds of 75.
        trimmed = trimmed(rect, 315);
        trimmed.computeBounds(bounds, true);
        assertEquals(150, length(trimmed), 0.5);
        assertEquals(75, bounds.right, 0.01);
        assertEquals(75, bounds.bottom, 0.01);

        TrimmedPathContent hidden = new TrimmedPathContent(new LottieDrawable(), layer,
                new ShapePath("hidden", true, List.of(line)));
        // A shape path marked hidden yields an empty path.
        assertTrue(hidden.getPath().isEmpty());
    }

    @Test
    public void fileCacheFactoryBuildsCacheInNewDirectory() throws Exception {
        // Neither level exists yet, so build has to create the whole directory chain.
        File dir = new File(tmp.getRoot(), "a/b");
        DiskCache cache = new FileCacheFactory(() -> dir, 1024).build();
        assertTrue(dir.isDirectory());
        ObjectKey key = new ObjectKey("k");
        // The writer returns true to commit the entry, and reading it back through get shows that
        // the cache works in the new directory.
        cache.put(key, file -> {
            try {
                Files.write(file.toPath(), new byte[] {7});
                return true;
            } catch (Exception e) {
                return false;
            }
        });
        assertArrayEquals(new byte[] {7}, Files.readAllBytes(cache.get(key).toPath()));

        // A null directory makes build return null, and so does one that cannot be created because
        // it would sit under a plain file.
        assertNull(new FileCacheFactory(() -> null, 1024).build());
        File plainFile = tmp.newFile("f");
        assertNull(new FileCacheFactory(() -> new File(plainFile, "x"), 1024).build());
    }

    @Test
    public void componentMatcherAndItsCombinations() {
        ComponentName main = new ComponentName("p", "p.Main");
        ComponentName other = new ComponentName("p", "p.Other");
        // A separate but equal ComponentName is used, so the match is by value, not by identity.
        ComponentMatcher matcher = new ComponentMatcher(new ComponentName("p", "p.Main"));
        assertTrue(matcher.test(main));
        assertFalse(matcher.test(other));
        assertFalse(matcher.negate().test(main));
        assertTrue(matcher.or(other::equals).test(other));
        // The same class name in another package matches neither predicate, so the package is part
        // of the match.
        assertFalse(matcher.or(other::equals).test(new ComponentName("q", "p.Main")));
        assertFalse(matcher.and(c -> false).test(main));
    }

    private static View child(LinearLayout parent, View view, int height) {
        parent.addView(view, new LinearLayout.LayoutParams(100, height));
        return view;
    }

    @Test
    public void scrollHelperSearchesTheViewTreeAtAPoint() {
        LinearLayout root = new LinearLayout(RuntimeEnvironment.getApplication());
        root.setOrientation(LinearLayout.VERTICAL);
        // The root is 100 by 200. It stacks a 100-high scroll view holding 300 of content (y 0 to
        // 100), a view tagged fixed (y 100 to 150) and a plain view (y 150 to 200).
        ScrollView scroll = (ScrollView) child(root, new ScrollView(root.getContext()), 100);
        View tall = new View(root.getContext());
        tall.setMinimumHeight(300);
        scroll.addView(tall);
        child(root, new View(root.getContext()), 50).setTag("fixed");
        child(root, new View(root.getContext()), 50);
        root.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 100, 200);

        PointF inScroll = new PointF(50, 50);
        assertFalse(ScrollableViewHelper.canScrollDownAt(root, inScroll, true));
        // The search leaves the caller's PointF unchanged.
        assertEquals(new PointF(50, 50), inScroll);
        // The tagged view at y 120 answers false even with true. The untagged view at y 180
        // follows the last argument.
        assertFalse(ScrollableViewHelper.canScrollDownAt(root, new PointF(50, 120), true));
        assertTrue(ScrollableViewHelper.canScrollDownAt(root, new PointF(50, 180), true));
        assertFalse(ScrollableViewHelper.canScrollDownAt(root, new PointF(50, 180), false));
        assertTrue(ScrollableViewHelper.canScrollUpAt(root, inScroll));

        // at its end the scroll view takes the gesture itself: its content is not searched
        scroll.scrollTo(0, 200);
        assertTrue(ScrollableViewHelper.canScrollDownAt(root, inScroll, false));
        assertFalse(ScrollableViewHelper.canScrollUpAt(root, inScroll));
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** A timer of 3 cycles of 1 s that notes each remaining count, and -1 when it finishes. */
    private static CountdownTimer recording(List<Integer> seen, long tick) {
        return new CountdownTimer(1000, tick, 3) {
            @Override
            public void onRemainingChanged(int remaining) {
                seen.add(remaining);
            }

            @Override
            public void onFinished() {
                super.onFinished();
                seen.add(-1);
            }
        };
    }

    @Test
    public void countdownTimerCountsCyclesAndPauses() {
        List<Integer> seen = new ArrayList<>();
        CountdownTimer timer = recording(seen, 1000);
        timer.start();
        // Nothing fires in the first 999 ms; at 1000 ms the first cycle ends with 2 remaining.
        idle(999);
        assertEquals(List.of(), seen);
        idle(1);
        assertEquals(List.of(2), seen);
        // The remaining cycles give 1, then 0, then the finish, after which running is false.
        idle(5000);
        assertEquals(List.of(2, 1, 0, -1), seen);
        assertFalse(timer.running);

        seen.clear();
        // A 100 ms tick still reports once per 1000 ms cycle, so the sequence is the same.
        recording(seen, 100).start();
        idle(5000);
        assertEquals(List.of(2, 1, 0, -1), seen);

        seen.clear();
        // Without a cycle count the timer never finishes, and each report gives Integer.MAX_VALUE
        // as remaining.
        CountdownTimer endless = new CountdownTimer(1000, 1000) {
            @Override
            public void onRemainingChanged(int remaining) {
                seen.add(remaining);
            }
        };
        endless.start();
        idle(600);
        // Suspended after 600 ms, the timer fires nothing however long time runs. Once resumed it
        // keeps those 600 ms, so its first report comes 400 ms later, not 1000.
        endless.suspend();
        idle(5000);
        assertEquals(List.of(), seen);
        endless.resume();
        idle(399);
        assertEquals(List.of(), seen);
        idle(1);
        idle(2000);
        // Reports come at 400, 1400 and 2400 ms after the resume, three in all.
        assertEquals(List.of(Integer.MAX_VALUE, Integer.MAX_VALUE, Integer.MAX_VALUE), seen);
        endless.cancel();
        idle(5000);
        // After cancel no more reports arrive, and the count stays at 3.
        assertEquals(3, seen.size());
    }
}
