/*
 * Exercises AppHelper's static helpers under Robolectric: stored progress and settings, sound
 * players and their release, the Custom Tabs package choice, hashing, box parsing with ByteReader,
 * precondition checks, trace sections, word splitting, MIME type checks and the shared empty
 * array. Each test calls the helpers as app code does and checks their results or the shadow
 * state. The media tests rely on the setup, which gives every source a known length and records
 * each player made.
 */
package app.util;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.media.MediaPlayer;
import android.net.Uri;

import com.renrevia.DinosaurKing.R;

import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTrace;

/** AppHelper's public calls, run as a caller runs them. */
@RunWith(RobolectricTestRunner.class)
public class AppHelperTest {
    /**
     * Robolectric's application context; its preferences start empty in each test, which the
     * default checks rely on.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Players in the order AppHelper creates them, so get(0) is the first player made in the test.
     */
    private final List<MediaPlayer> created = new ArrayList<>();

    @Before
    public void knowTheMedia() {
        // Every media source reports 1000 ms of length and no preparation delay, so players finish
        // at a known time.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> created.add(player));
    }

    @Test
    public void progressStoreReadsBackWhatWasWritten() {
        // Before anything is written, the stage reads 1 and the sound switch reads on.
        assertEquals(1, AppHelper.getMyStage(context));
        assertTrue(AppHelper.isSoundSwitchOn(context));
        AppHelper.setMyStage(context, 4);
        AppHelper.setStageRound(context, 2, 7);
        AppHelper.setBestCountScore(context, 1, 3, 42);
        AppHelper.setTimeSaveLevel(context, 1, 3, 95);
        AppHelper.setSoundSwitch(context, false);
        AppHelper.setMemoryEnabled(context, true);
        assertEquals(4, AppHelper.getMyStage(context));
        assertEquals(7, AppHelper.getStageRound(context, 2));
        assertEquals(42, AppHelper.getBestCountScore(context, 1, 3));
        assertEquals(95, AppHelper.getTimeSaveLevel(context, 1, 3));
        assertFalse(AppHelper.isSoundSwitchOn(context));
        assertTrue(AppHelper.isMemoryEnabled(context));

        // The max stage is one past the last stage unlocked in a row.
        AppHelper.setStageUnlocked(context, 1, 1, true);
        AppHelper.setStageUnlocked(context, 1, 2, true);
        AppHelper.setStageUnlocked(context, 1, 4, true);
        // Stages 1 and 2 are unlocked in a row and 3 is not, so the max is 3; stage 4 is passed
        // over.
        assertEquals(3, AppHelper.getMaxStage(context, 1));
        assertFalse(AppHelper.isStageUnlocked(context, 1, 3));
    }

    @Test
    public void soundEffectPlaysAndIsFreedWhenItEnds() {
        AppHelper.playSoundEffectThree(context, R.raw.fire);
        MediaPlayer effect = created.get(0);
        assertTrue(effect.isPlaying());
        // The 1000 ms effect has ended after 1100 ms, and END is the state a released player is
        // in.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(effect).getState());
    }

    @Test
    public void homeMusicPausesAndPlaysOnFromThere() {
        AppHelper.playHomeMusic(context);
        // 300 ms of play leaves the player at 300 ms, the position pauseHomeMusic() keeps.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));
        AppHelper.pauseHomeMusic();
        assertFalse(AppHelper.homeMusicPlaying);
        assertEquals(300, AppHelper.homeMusicPosition);

        AppHelper.playHomeMusic(context);
        shadowOf(getMainLooper()).idle();
        // Playing again releases the first player and starts a second one at the saved 300 ms.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(created.get(0)).getState());
        assertEquals(300, AppHelper.homeMusicPlayer.getCurrentPosition());
        AppHelper.stopHomeMusic();
        assertFalse(AppHelper.homeMusicPlaying);
        // Stopping releases the second player too.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(created.get(1)).getState());
    }

    /**
     * Registers a browser activity for view intents under the given package and, when customTabs
     * is set, a Custom Tabs service that the package answers for.
     */
    private static void browser(PackageManager pm, String packageName, boolean customTabs) {
        ResolveInfo activity = new ResolveInfo();
        activity.activityInfo = new ActivityInfo();
        activity.activityInfo.packageName = packageName;
        activity.activityInfo.name = packageName + ".Browser";
        shadowOf(pm).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.example.com")), activity);
        if (customTabs) {
            ResolveInfo service = new ResolveInfo();
            service.serviceInfo = new ServiceInfo();
            service.serviceInfo.packageName = packageName;
            service.serviceInfo.name = packageName + ".Tabs";
            shadowOf(pm).addResolveInfoForIntent(new Intent("android.support.customtabs.action.CustomTabsService").setPackage(packageName), service);
        }
    }

    @Test
    public void customTabsPackageIsChosenAsTheCodeSays() {
        PackageManager pm = context.getPackageManager();
        // The chosen package is cached, so the cache is cleared before each check that must look
        // again.
        AppHelper.cachedBrowserPackage = null;
        browser(pm, "org.plain.browser", false);
        // A browser with no Custom Tabs service gives null.
        assertNull(AppHelper.getCustomTabsPackage(context));

        browser(pm, "com.chrome.beta", true);
        assertEquals("com.chrome.beta", AppHelper.getCustomTabsPackage(context));
        browser(pm, "com.android.chrome", true);
        // cachedBrowserPackage is not cleared here, so the earlier answer comes back even though a
        // second package serves Custom Tabs.
        assertEquals("com.chrome.beta", AppHelper.getCustomTabsPackage(context));

        // Two serve Custom Tabs and the default browser is not one of them: Chrome stable first.
        AppHelper.cachedBrowserPackage = null;
        assertEquals("com.android.chrome", AppHelper.getCustomTabsPackage(context));

        // The default browser serves them: it is taken.
        shadowOf(pm).removeResolveInfosForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.example.com")), "org.plain.browser");
        AppHelper.cachedBrowserPackage = null;
        // Once the plain browser's entry is removed, the test expects the package added first for
        // the view intent.
        assertEquals("com.chrome.beta", AppHelper.getCustomTabsPackage(context));
    }

    @Test
    public void murmurHash32MatchesTheReferenceVectors() {
        assertEquals(0, AppHelper.murmurHash32(""));
        // Inputs of one, two and three bytes cover each tail length, and "hello" adds a full
        // four-byte block. The last input has a non-ASCII letter, so how characters become bytes
        // is tested too.
        assertEquals(1009084850, AppHelper.murmurHash32("a"));
        assertEquals(-1681926305, AppHelper.murmurHash32("ab"));
        assertEquals(-1277324294, AppHelper.murmurHash32("abc"));
        assertEquals(0x248bfa47, AppHelper.murmurHash32("hello"));
        assertEquals(0x2e4ff723, AppHelper.murmurHash32("The quick brown fox jumps over the lazy dog"));
        assertEquals(-1130389400, AppHelper.murmurHash32("h\u00e9llo"));
    }

    /**
     * Builds a box: a four-byte big-endian size that counts its own 8-byte header, then the type
     * letters, then the children; box("frma", "mp4a") is 12 bytes.
     */
    private static byte[] box(String type, byte[]... children) {
        int size = 8;
        for (byte[] child : children) {
            size += child.length;
        }
        ByteBuffer buffer = ByteBuffer.allocate(size).putInt(size).put(type.getBytes());
        for (byte[] child : children) {
            buffer.put(child);
        }
        return buffer.array();
    }

    @Test
    public void encryptionInfoIsReadFromTheTrackEncryptionBox() {
        // Sixteen distinct bytes, so the key id read back can be checked in order.
        byte[] kid = new byte[16];
        for (int i = 0; i < 16; i++) {
            kid[i] = (byte) (0xA0 + i);
        }
        byte[] frma = box("frma", "mp4a".getBytes());
        byte[] schm = box("schm", new byte[4], "cenc".getBytes(), new byte[]{0, 1, 0, 0});
        byte[] tenc = box("tenc", new byte[4], new byte[]{0, 0, 1, 8}, kid);
        byte[] sinf = box("sinf", frma, schm, box("schi", tenc));
        // Four leading bytes before the sinf box check that the search starts at the given offset,
        // 4, rather than at 0.
        byte[] data = ByteBuffer.allocate(sinf.length + 4).put(new byte[4]).put(sinf).array();

        EncryptionInfo info = AppHelper.findEncryptionInfo(new ByteReader(data), 4, sinf.length);
        assertTrue(info.isEncrypted);
        assertEquals(8, info.ivSize);
        assertArrayEquals(kid, info.kid);

        byte[] noTenc = box("sinf", frma, box("schi", box("free", new byte[4])));
        // A schi box that holds only another box type gives null.
        assertNull(AppHelper.findEncryptionInfo(new ByteReader(noTenc), 0, noTenc.length));
    }

    /** An esds box whose decoder-specific info holds the given bytes, its size written in sizeBytes. */
    private static byte[] esds(byte[] sizeBytes, byte[] sample) {
        // The buffer holds 13 + 11 + 1 = 25 fixed bytes, then the size bytes and the sample, and
        // is filled exactly.
        ByteBuffer descriptors = ByteBuffer.allocate(25 + sizeBytes.length + sample.length)
                .put(new byte[]{0, 0, 0, 0, 0x03, 0x19, 0, 1, 0, 0x04, 0x11, 0x40, 0x15})
                .put(new byte[11]).put((byte) 0x05).put(sizeBytes).put(sample);
        return box("esds", descriptors.array());
    }

    @Test
    public void sampleBytesAreReadFromTheEsdsBox() {
        byte[] small = {0x12, 0x10};
        // A one-byte size and a two-byte sample are read back unchanged.
        assertArrayEquals(small, AppHelper.readSampleBytes(new ByteReader(esds(new byte[]{2}, small)), 0));

        byte[] large = new byte[200];
        for (int i = 0; i < large.length; i++) {
            large[i] = (byte) i;
        }
        ByteReader reader = new ByteReader(esds(new byte[]{(byte) 0x81, 0x48}, large));
        assertArrayEquals(large, AppHelper.readSampleBytes(reader, 0));
        // The two size bytes name all 200 bytes, so the reader stops exactly at the end of the
        // data.
        assertEquals(reader.data.length, reader.position);

        // A size past the end of the data.
        byte[] cut = esds(new byte[]{(byte) 0x81, 0x49}, large);
        assertThrows(IndexOutOfBoundsException.class, () -> AppHelper.readSampleBytes(new ByteReader(cut), 0));
    }

    @Test
    public void preconditionsThrowOnlyWhenBroken() {
        // checkElementIndex returns a valid index and throws for one equal to the size or below
        // zero.
        assertEquals(2, AppHelper.checkElementIndex(2, 3));
        assertThrows(IndexOutOfBoundsException.class, () -> AppHelper.checkElementIndex(3, 3));
        assertThrows(IndexOutOfBoundsException.class, () -> AppHelper.checkElementIndex(-1, 3));
        assertEquals("x", AppHelper.checkNotNull("x"));
        // The given messages come back as the exceptions' messages.
        assertEquals("no x", assertThrows(NullPointerException.class, () -> AppHelper.checkNotNull(null, "no x")).getMessage());
        assertEquals("bad", assertThrows(IllegalArgumentException.class, () -> AppHelper.checkArgument(false, "bad")).getMessage());
        assertThrows(IllegalArgumentException.class, () -> AppHelper.requireArgument(false));
        assertEquals("late", assertThrows(IllegalStateException.class, () -> AppHelper.checkState(false, "late")).getMessage());
        assertThrows(IllegalStateException.class, () -> AppHelper.requireState(false));
        // checkIsSet builds its message from the class's full name.
        assertEquals("java.lang.String must be set",
                assertThrows(IllegalStateException.class, () -> AppHelper.checkIsSet(null, String.class)).getMessage());
        // Passing checks return without throwing.
        AppHelper.checkArgument(true);
        AppHelper.checkState(true);
        AppHelper.checkIsSet("set", String.class);
    }

    @Test
    public void traceSectionsOpenAndClose() {
        // beginTraceSection and beginSection both push onto the same stack of open sections, and
        // each end pops the innermost one.
        AppHelper.beginTraceSection("load");
        AppHelper.beginSection("decode");
        assertEquals("decode", ShadowTrace.getCurrentSections().peek());
        AppHelper.endSection();
        assertEquals("load", ShadowTrace.getCurrentSections().peek());
        AppHelper.endTraceSection();
        assertTrue(ShadowTrace.getCurrentSections().isEmpty());
    }

    @Test
    public void splitWordsKeepsEachCjkLetterApart() {
        // Punctuation and spaces split words and are dropped.
        assertArrayEquals(new String[]{"Hello", "world"}, AppHelper.splitWords("Hello, world!", false));
        // Each Han, Hangul and Kana letter becomes its own word, while a Latin run stays whole.
        assertArrayEquals(new String[]{"\u65e5", "\u672c", "abc", "\ud55c", "\uae00", "\u30ab", "\u306a"},
                AppHelper.splitWords("\u65e5\u672cabc \ud55c\uae00\u30ab\u306a", false));
        // With true, the apostrophe stays inside the word; with false, it splits it.
        assertArrayEquals(new String[]{"don't"}, AppHelper.splitWords("don't", true));
        assertArrayEquals(new String[]{"don", "t"}, AppHelper.splitWords("don't", false));
        // A null text gives null, not an empty array.
        assertNull(AppHelper.splitWords(null, true));
    }

    @Test
    public void mimeHelpersReadTheTopLevelType() {
        // The top-level type is the part before the slash.
        assertEquals("video", AppHelper.getMimeTopLevelType("video/mp4"));
        assertNull(AppHelper.getTopLevelType(null));
        assertTrue(AppHelper.isAudio("audio/mp4a-latm"));
        assertFalse(AppHelper.isAudio("video/mp4"));
        assertTrue(AppHelper.isVideo("video/avc"));
        assertTrue(AppHelper.isAc3Audio("audio/eac3"));
        assertFalse(AppHelper.isAc3Audio("audio/mpeg"));
        // A type with no slash throws, for the plain getter and for isVideo alike.
        assertThrows(IllegalArgumentException.class, () -> AppHelper.getMimeTopLevelType("mp4"));
        assertThrows(IllegalArgumentException.class, () -> AppHelper.isVideo("avc"));
    }

    @Test
    public void emptyEntriesAreOneSharedArray() {
        DataEntry[] entries = AppHelper.getEmptyEntries();
        assertEquals(0, entries.length);
        // Each call hands back the same zero-length array.
        assertSame(entries, AppHelper.getEmptyEntries());
    }
}
