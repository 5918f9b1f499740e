/*
 * Serves as a static toolbox for the game, mostly thin wrappers over one shared private
 * SharedPreferences file plus shared MediaPlayer state. Each preference getter and setter reopens
 * the same file and builds its key by joining a fixed prefix with the given numbers. The music
 * methods share static player, position and playing fields, so a pause stores the position that
 * the next play call seeks to. The rest are standalone helpers: a Custom Tabs browser lookup, a
 * 32-bit string hash, readers for encryption and sample data inside MP4 atoms, precondition
 * checks, trace sections, a word splitter and MIME type tests.
 */
package app.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Trace;
import android.text.TextUtils;
import android.util.Log;

import com.renrevia.DinosaurKing.R;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import app.sound.EffectOneCompletionListener;
import app.sound.EffectThreeCompletionListener;
import app.sound.EffectTwoCompletionListener;
import app.sound.TickTockCompletionListener;

public final class AppHelper {

    /**
     * Held in a static field for the life of the process; the annotation only silences the lint
     * warning about keeping a Context there.
     */
    @SuppressLint("StaticFieldLeak")
    public static Context appContext;

    /**
     * The saved position is in milliseconds; pausePlayMusic stores it and playPlayMusic seeks to
     * it, so the next play resumes where the last pause left off.
     */
    public static MediaPlayer playMusicPlayer;
    public static int playMusicPosition = 0;
    public static boolean playMusicPlaying = false;

    /**
     * Same three-field scheme as the play music, kept separately, so home and play tracks each
     * remember their own position and playing state.
     */
    public static MediaPlayer homeMusicPlayer;
    public static int homeMusicPosition = 0;
    public static boolean homeMusicPlaying = false;

    /**
     * Kept in a field so playTickTock can release the previous instance before it makes a new one,
     * and so stopTickTock can reach it.
     */
    public static MediaPlayer tickTockPlayer;
    public static MediaPlayer effectPlayer;
    /**
     * Result of getCustomTabsPackage; a null value is never treated as cached, so the lookup runs
     * again on the next call.
     */
    public static String cachedBrowserPackage;
    /**
     * Volatile so the double-checked test in getEmptyEntries sees a fully built array from another
     * thread.
     */
    public static volatile DataEntry[] emptyEntries;

    /**
     * The key is the prefix plus the index with no separator, so index 3 reads stageRound3; it
     * defaults to 0 when nothing is stored.
     */
    public static int getStageRound(final Context context, final int index) {
        SharedPreferences sp = context.getSharedPreferences("com.renrevia.DinosaurKing", Context.MODE_PRIVATE);
        return sp.getInt("stageRound" + index, 0);
    }

    /**
     * Defaults to 1, not 0, when no stage has been saved yet.
     */
    public static int getMyStage(final Context context) {
        SharedPreferences sp = context.getSharedPreferences("com.renrevia.DinosaurKing", Context.MODE_PRIVATE);
        return sp.getInt("mystage", 1);
    }

    /**
     * Key joins mode and level directly, e.g. mode 1, level 2 reads best_count_score12.
     */
    public static int getBestCountScore(Context context, int mode, int level) {
        SharedPreferences sp = context.getSharedPreferences("com.renrevia.DinosaurKing", Context.MODE_PRIVATE);
        return sp.getInt("best_count_score" + mode + level, 0);
    }

    /**
     * Like the other setters, apply() updates the in-memory preferences at once and writes to disk
     * in the background, so a read just after this sees the new value.
     */
    public static void setTimeOnline(Context context, int time) {
        SharedPreferences sp = context.getSharedPreferences("com.renrevia.DinosaurKing", Context.MODE_PRIVATE);
        sp.edit().putInt("timeOnline", time).apply();
    }

    public static boolean isMemoryEnabled(Context context) {
        SharedPreferences sp = context.getSharedPreferences("com.renrevia.DinosaurKing", Context.MODE_PRIVATE);
        return sp.getBoolean("memory", false);
    }

    public static void setShowAdmob(Context context, int show) {
        SharedPreferences sp = context.getSharedPreferences("com.renrevia.DinosaurKing", Context.MODE_PRIVATE);
        sp.edit().putInt("showAdmob", show).apply();
    }

    public static void setFinishSave(Context context, int value) {
        SharedPreferences sp = context.getSharedPreferences("com.renrevia.DinosaurKing", Context.MODE_PRIVATE);
        sp.edit().putInt("finishSave", value).apply();
    }

    public static void setMaxStage(Context context, int mode, int value) {
        SharedPreferences sp = context.getSharedPreferences("com.renrevia.DinosaurKing", Context.MODE_PRIVATE);
        sp.edit().putInt("max_stage" + mode, value).apply();
    }

    public static void setStageRound(Context context, int index, int value) {
        SharedPreferences sp = context.getSharedPreferences("com.renrevia.DinosaurKing", Context.MODE_PRIVATE);
        sp.edit().putInt("stageRound" + index, value).apply();
    }

    public static int getTimeSaveLevel(Context context, int mode, int level) {
        SharedPreferences sp = context.getSharedPreferences("com.renrevia.DinosaurKing", Context.MODE_PRIVATE);
        return sp.getInt("timeSavelevel" + mode + level, 0);
    }

    /**
     * Walks upward from level 1 while isStageUnlocked holds, saving each next level as it goes.
     * Example: levels 1 and 2 unlocked, 3 not: stores 2, then 3, stops and returns 3. If level 1
     * is not unlocked, nothing is written and the returned value is whatever was stored before, or
     * 0.
     */
    public static int getMaxStage(Context context, int mode) {
        int level = 1;
        while (AppHelper.isStageUnlocked(context, mode, level)) {
            level++;
            setMaxStage(context, mode, level);
        }
        SharedPreferences sp = context.getSharedPreferences("com.renrevia.DinosaurKing", Context.MODE_PRIVATE);
        return sp.getInt("max_stage" + mode, 0);
    }

    public static void setMemoryEnabled(Context context, boolean enabled) {
        SharedPreferences sp = context.getSharedPreferences("com.renrevia.DinosaurKing", Context.MODE_PRIVATE);
        sp.edit().putBoolean("memory", enabled).apply();
    }

    public static void setMyStage(Context context, int index) {
        SharedPreferences sp = context.getSharedPreferences("com.renrevia.DinosaurKing", Context.MODE_PRIVATE);
        sp.edit().putInt("mystage", index).apply();
    }

    /**
     * Defaults to false, so a mode/level pair that was never set counts as locked.
     */
    public static boolean isStageUnlocked(Context context, int mode, int level) {
        SharedPreferences sp = context.getSharedPreferences("com.renrevia.DinosaurKing", Context.MODE_PRIVATE);
        return sp.getBoolean("checkUnLock" + mode + level, false);
    }

    public static void setBestCountScore(Context context, int mode, int level, int scores) {
        SharedPreferences sp = context.getSharedPreferences("com.renrevia.DinosaurKing", Context.MODE_PRIVATE);
        sp.edit().putInt("best_count_score" + mode + level, scores).apply();
    }

    public static void setTimeSaveLevel(Context context, int mode, int level, int time) {
        SharedPreferences sp = context.getSharedPreferences("com.renrevia.DinosaurKing", Context.MODE_PRIVATE);
        sp.edit().putInt("timeSavelevel" + mode + level, time).apply();
    }

    public static void setStageUnlocked(Context context, int mode, int level, boolean unlock) {
        SharedPreferences sp = context.getSharedPreferences("com.renrevia.DinosaurKing", Context.MODE_PRIVATE);
        sp.edit().putBoolean("checkUnLock" + mode + level, unlock).apply();
    }


    /**
     * Defaults to true, so sound is on until the switch is first saved as off.
     */
    public static boolean isSoundSwitchOn(Context context) {
        SharedPreferences sp = context.getSharedPreferences("com.renrevia.DinosaurKing", Context.MODE_PRIVATE);
        return sp.getBoolean("soundSwicth", true);
    }

    public static void setSoundSwitch(Context context, boolean set) {
        SharedPreferences sp = context.getSharedPreferences("com.renrevia.DinosaurKing", Context.MODE_PRIVATE);
        sp.edit().putBoolean("soundSwicth", set).apply();
    }

    /**
     * Acts only while the player is playing; a paused or finished tick-tock player is left as it
     * is.
     */
    public static void stopTickTock() {
        try {
            if (tickTockPlayer != null) {
                if (tickTockPlayer.isPlaying()) {
                    tickTockPlayer.stop();
                    tickTockPlayer.reset();
                    tickTockPlayer.release();
                }
            }
        } catch (Exception e) {
            tickTockPlayer.release();
            e.printStackTrace();
        }
    }

    /**
     * Releases any earlier tick-tock player first so two never play together, then starts a new
     * one at full volume on both channels.
     */
    public static void playTickTock(Context context) {
        if (AppHelper.tickTockPlayer != null) {
            AppHelper.tickTockPlayer.release();
        }
        AppHelper.tickTockPlayer = MediaPlayer.create(context, R.raw.ticktocktime);
        AppHelper.tickTockPlayer.setVolume(1, 1);
        AppHelper.tickTockPlayer.setOnCompletionListener(new TickTockCompletionListener());
        AppHelper.tickTockPlayer.start();
    }

    public static void setBeginGame(Context context, boolean set) {
        SharedPreferences sp = context.getSharedPreferences("com.renrevia.DinosaurKing", Context.MODE_PRIVATE);
        sp.edit().putBoolean("beginGame", set).apply();
    }

    /**
     * Makes a new player for every call and keeps it in no field; the three effect methods differ
     * only in the completion listener class they attach.
     */
    public static void playSoundEffectOne(Context context, int sound) {
        MediaPlayer player = MediaPlayer.create(context, sound);
        player.setVolume(1, 1);
        player.setOnCompletionListener(new EffectOneCompletionListener());
        player.start();
    }

    public static void playSoundEffectTwo(Context context, int sound) {
        MediaPlayer player = MediaPlayer.create(context, sound);
        player.setVolume(1, 1);
        player.setOnCompletionListener(new EffectTwoCompletionListener());
        player.start();
    }

    public static void playSoundEffectThree(Context context, int sound) {
        MediaPlayer player = MediaPlayer.create(context, sound);
        player.setVolume(1, 1);
        player.setOnCompletionListener(new EffectThreeCompletionListener());
        player.start();
    }

    /**
     * Returns a cached result when one exists. Otherwise finds every app that handles web VIEW
     * intents and keeps the ones that also offer a Custom Tabs service. It then picks one of them,
     * or null when none qualifies.
     */
    public static String getCustomTabsPackage(Context context) {
        if (cachedBrowserPackage != null) return cachedBrowserPackage;
        PackageManager pm = context.getPackageManager();
        // The address only serves to ask which apps handle ordinary web links; it is never opened.
        Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.example.com"));
        ResolveInfo defaultActivityResolveInfo = pm.resolveActivity(viewIntent, 0);

        String eligiblePackage;

        // The default handler's package is used later only if it also supports Custom Tabs.
        if (defaultActivityResolveInfo != null)
            eligiblePackage = defaultActivityResolveInfo.activityInfo.packageName;
        else
            eligiblePackage = null;


        // Checks each web-link handler for a service that answers the Custom Tabs action in the
        // same package.
        List<ResolveInfo> serviceResolveInfos = pm.queryIntentActivities(viewIntent, 0);
        List<String> customTabsPackages = new ArrayList<>();
        for (ResolveInfo serviceResolveInfo : serviceResolveInfos) {
            Intent serviceIntent = new Intent();
            serviceIntent.setAction("android.support.customtabs.action.CustomTabsService");
            serviceIntent.setPackage(serviceResolveInfo.activityInfo.packageName);
            if (pm.resolveService(serviceIntent, 0) != null)
                customTabsPackages.add(serviceResolveInfo.activityInfo.packageName);

        }

        // With one candidate it is taken as is. With several, the default handler wins unless it
        // is missing, lacks Custom Tabs support, or some handler declares specific data
        // authorities and paths.
        if (customTabsPackages.isEmpty()) {
            cachedBrowserPackage = null;
        } else if (customTabsPackages.size() == 1) {
            cachedBrowserPackage = customTabsPackages.get(0);

        } else if (TextUtils.isEmpty(eligiblePackage) || hasSpecializedHandlerIntents(context, viewIntent) || !customTabsPackages.contains(eligiblePackage)) {

            // Checked in this order; if none of the four is present the field is not assigned and
            // stays null, which is returned.
            if (customTabsPackages.contains("com.android.chrome")) {
                cachedBrowserPackage = "com.android.chrome";
            } else if (customTabsPackages.contains("com.chrome.beta")) {
                cachedBrowserPackage = "com.chrome.beta";
            } else if (customTabsPackages.contains("com.chrome.dev")) {
                cachedBrowserPackage = "com.chrome.dev";
            } else if (customTabsPackages.contains("com.google.android.apps.chrome")) {
                cachedBrowserPackage = "com.google.android.apps.chrome";
            }

        } else
            cachedBrowserPackage = eligiblePackage;

        return cachedBrowserPackage;
    }

    /**
     * Returns true as soon as one handler's intent filter names both at least one data authority
     * and at least one data path and has activity info. Filters missing either are skipped.
     */
    private static boolean hasSpecializedHandlerIntents(Context context, Intent intent) {
        try {
            PackageManager pm = context.getPackageManager();
            List<ResolveInfo> handlers = pm.queryIntentActivities(
                    intent,
                    PackageManager.GET_RESOLVED_FILTER);
            if (handlers == null || handlers.size() == 0) return false;

            for (ResolveInfo resolveInfo : handlers) {
                IntentFilter filter = resolveInfo.filter;
                if (filter == null) continue;
                if (filter.countDataAuthorities() == 0 || filter.countDataPaths() == 0) continue;
                if (resolveInfo.activityInfo == null) continue;

                return true;
            }
        } catch (RuntimeException e) {
            Log.e("CustomTabsHelper", "Runtime exception while getting specialized handlers");
        }

        return false;
    }

    /**
     * Follows the 32-bit MurmurHash3 mixing with seed 0 over the UTF-8 bytes of the string. Equal
     * strings always give equal results; an empty string skips both loops and only goes through
     * the final mixing.
     */
    public static int murmurHash32(String data) {
        byte[] bytes;
        final int len;
        final int c1 = 0xcc9e2d51;
        final int c2 = 0x1b873593;
        final int r1 = 15;
        final int r2 = 13;
        final int n = 0xe6546b64;
        final int seed = 0;

        try {
            // Falls back to the platform default charset if UTF-8 is reported unsupported.
            bytes = data.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            bytes = data.getBytes();
        }
        len = bytes.length;

        int hash = seed;


        // Consumes whole 4-byte blocks little-endian. For a 6-byte input, len - len % 4 is 4, so
        // one block covers bytes 0 to 3 and the tail handles bytes 4 and 5.
        for (int i = 0; i < len - len % 4; i += 4) {
            int k = bytes[i + 0] & 0xFF
                    | (bytes[i + 1] & 0xFF) << 8
                    | (bytes[i + 2] & 0xFF) << 16
                    | bytes[i + 3] << 24;
            k *= c1;
            k = k << r1 | k >>> 17;
            k *= c2;

            hash ^= k;
            hash = hash << r2 | hash >>> 19;
            hash = hash * 5 + n;
        }

        int k1 = 0;
        // Cases fall through on purpose so a tail of 3 bytes also gathers the 2-byte and 1-byte
        // parts before mixing. A tail of 0 skips the block entirely.
        switch (len % 4) {
            case 3:
                k1 = (bytes[len - len % 4 + 2] & 0xFF) << 16;
            case 2:
                k1 |= (bytes[len - len % 4 + 1] & 0xFF) << 8;
            case 1:
                k1 |= bytes[len - len % 4] & 0xFF;
                k1 *= c1;
                k1 = k1 << r1 | k1 >>> 17;
                k1 *= c2;
                hash ^= k1;
        }

        // Folding in the length makes inputs that differ only in trailing zero bytes hash
        // differently; the shifts and multiplies after it spread every input bit across the
        // result.
        hash ^= len;

        hash ^= hash >>> 16;
        hash *= 0x85ebca6b;
        hash ^= hash >>> 13;
        hash *= 0xc2b2ae35;
        hash ^= hash >>> 16;

        return hash;
    }

    /**
     * Scans the child atoms of a sinf atom and returns the encryption info from the last
     * scheme-info child that contains an encryption atom. Returns null if no such atom is found.
     */
    public static EncryptionInfo findEncryptionInfo(ByteReader sinfAtomData, int sinfAtomStartPosition, int sinfAtomSize) {
        EncryptionInfo encryptionInfo = null;

        // Starts 8 bytes in, past the parent's size and type fields; each child begins with its
        // own 4-byte size and 4-byte type, and the loop jumps ahead by that size.
        for (int position = sinfAtomStartPosition + 8; position - sinfAtomStartPosition < sinfAtomSize; ) {
            sinfAtomData.setPosition(position);
            int childAtomSize = sinfAtomData.readInt();
            int childAtomType = sinfAtomData.readInt();
            // Values read here are discarded; the next pass calls setPosition anyway, so these
            // reads do not affect where parsing continues.
            if (childAtomType == AtomType.FORMAT || childAtomType == AtomType.SCHEME) {
                if (childAtomType == AtomType.SCHEME) {
                    // Skip unknown int32.
                    sinfAtomData.skipBytes(4);
                    sinfAtomData.readInt();
                }
                sinfAtomData.readInt();
            } else if (childAtomType == AtomType.SCHEME_INFO) {
                // Stays null when no child atom carries the encryption data.
                encryptionInfo = null;
                // Searches the scheme-info children the same way and stops at the first encryption
                // atom; a later scheme-info atom resets the result and searches again.
                for (int childPosition = position + 8; childPosition - position < childAtomSize; ) {
                    sinfAtomData.setPosition(childPosition);
                    int schemeSize = sinfAtomData.readInt();
                    if (sinfAtomData.readInt() == AtomType.ENCRYPTION) {
                        sinfAtomData.skipBytes(4);
                        // Bits above the low byte mark encryption, the low byte is the IV size.
                        int encryptionFlags = sinfAtomData.readInt();
                        // Example: flags 0x000108 give 0x0108 >> 8 == 1, so encrypted, and an IV
                        // size of 0x08, which is 8.
                        boolean isEncrypted = encryptionFlags >> 8 == 1;
                        int ivSize = encryptionFlags & 0xFF;
                        byte[] kid = new byte[16];
                        // Copies the 16-byte key id straight from the backing array, then moves
                        // the position past it by hand.
                        System.arraycopy(sinfAtomData.data, sinfAtomData.position, kid, 0, 16);
                        sinfAtomData.position += 16;
                        encryptionInfo = new EncryptionInfo(isEncrypted, ivSize, kid);
                        break;
                    }
                    childPosition += schemeSize;
                }
            }
            position += childAtomSize;
        }

        return encryptionInfo;
    }

    /**
     * Walks the descriptors inside an esds atom and returns the bytes of the innermost descriptor,
     * with the reader left just past them. Assumes the atom starts at the given position and is
     * well formed.
     */
    public static byte[] readSampleBytes(ByteReader mp4FileBox, int esdsAtomStartPosition) {
        // Skips the atom's 8-byte size and type header plus its 4-byte version and flags.
        mp4FileBox.setPosition(esdsAtomStartPosition + 8 + 4);
        mp4FileBox.skipBytes(1);
        int currentByte;
        // Skip a variable-length size: bytes above 0x7F continue it.
        while ((currentByte = mp4FileBox.readUnsignedByte()) > 0x7F) {
        }
        mp4FileBox.skipBytes(2);
        currentByte = mp4FileBox.readUnsignedByte();
        // Each flag bit in this byte marks an optional field that must be skipped: 0x80 a 2-byte
        // field, 0x40 a length-prefixed block, 0x20 another 2-byte field.
        if ((currentByte & 0x80) != 0) {
            mp4FileBox.skipBytes(2);
        }
        if ((currentByte & 0x40) != 0) {
            mp4FileBox.skipBytes(mp4FileBox.readUnsignedShort());
        }
        if ((currentByte & 0x20) != 0) {
            mp4FileBox.skipBytes(2);
        }
        mp4FileBox.skipBytes(1);
        // Skip a variable-length size: bytes above 0x7F continue it.
        while ((currentByte = mp4FileBox.readUnsignedByte()) > 0x7F) {
        }
        // Skips a fixed 13-byte body and then the tag byte of the next descriptor.
        mp4FileBox.skipBytes(13);
        mp4FileBox.skipBytes(1);
        // Read a variable-length size, 7 bits per byte.
        currentByte = mp4FileBox.readUnsignedByte();
        int length = currentByte & 0x7F;
        // Each byte adds 7 bits while its high bit is set. Example: bytes 0x81 0x10 give 1, then
        // (1 << 7) | 0x10 = 144.
        while (currentByte > 0x7F) {
            currentByte = mp4FileBox.readUnsignedByte();
            length = (length << 7) | (currentByte & 0x7F);
        }
        // Rejects a length that would reach past the end of the data before any bytes are copied.
        if (length < 0 || length > mp4FileBox.data.length - mp4FileBox.position) {
            throw new IndexOutOfBoundsException();
        }
        byte[] sampleBytes = new byte[length];
        System.arraycopy(mp4FileBox.data, mp4FileBox.position, sampleBytes, 0, length);
        mp4FileBox.position += length;
        return sampleBytes;
    }

    /**
     * Releases the old player so only one home track exists, then loops the track from the saved
     * position and marks it playing.
     */
    public static void playHomeMusic(Context context) {
        if (homeMusicPlayer != null) {
            homeMusicPlayer.release();
        }
        homeMusicPlayer = MediaPlayer.create(context, R.raw.background_home);
        homeMusicPlayer.setVolume(1, 1);
        homeMusicPlayer.setLooping(true);
        homeMusicPlayer.seekTo(homeMusicPosition);
        homeMusicPlayer.start();
        homeMusicPlaying = true;
    }

    public static void playPlayMusic(Context context) {
        if (playMusicPlayer != null) {
            playMusicPlayer.release();
        }
        playMusicPlayer = MediaPlayer.create(context, R.raw.background_play);
        playMusicPlayer.setVolume(1, 1);
        playMusicPlayer.setLooping(true);
        playMusicPlayer.seekTo(playMusicPosition);
        playMusicPlayer.start();
        playMusicPlaying = true;
    }

    /**
     * Only a player that is marked playing and really playing is paused; its position is then
     * saved for the next playPlayMusic.
     */
    public static void pausePlayMusic() {
        try {
            if (playMusicPlayer != null && playMusicPlaying) {
                if (playMusicPlayer.isPlaying()) {
                    playMusicPlayer.pause();
                    playMusicPosition = playMusicPlayer.getCurrentPosition();
                    playMusicPlaying = false;
                }
            }
        } catch (Exception ex) {
            playMusicPlayer.release();
            ex.printStackTrace();
        }
    }

    /**
     * Mirror of pausePlayMusic for the home track, saving homeMusicPosition.
     */
    public static void pauseHomeMusic() {
        try {
            if (homeMusicPlayer != null && homeMusicPlaying) {
                if (homeMusicPlayer.isPlaying()) {
                    homeMusicPlayer.pause();
                    homeMusicPosition = homeMusicPlayer.getCurrentPosition();
                    homeMusicPlaying = false;
                }
            }
        } catch (Exception ex) {
            homeMusicPlayer.release();
            ex.printStackTrace();
        }
    }

    /**
     * Does not clear homeMusicPosition, so a later playHomeMusic resumes from the last paused
     * point; nothing happens unless the player is currently playing.
     */
    public static void stopHomeMusic() {
        try {
            if (homeMusicPlayer != null) {
                if (homeMusicPlayer.isPlaying()) {
                    homeMusicPlayer.stop();
                    homeMusicPlayer.release();
                    homeMusicPlaying = false;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returns the index so the check can be used inline. Example: index 3 with size 3 throws,
     * since valid indices are 0 to 2.
     */
    public static int checkElementIndex(int index, int size) {
        if (index < 0 || index >= size) {
            throw new IndexOutOfBoundsException();
        }
        return index;
    }

    /**
     * Returns the reference unchanged so it can be checked and assigned in one expression.
     */
    public static <T> T checkNotNull(T reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
        return reference;
    }

    public static <T> T checkNotNull(T reference, String message) {
        if (reference == null) {
            throw new NullPointerException(message);
        }
        return reference;
    }

    /**
     * Trace sections need API 18 or later; on older devices this and beginTraceSection do nothing.
     * Each begin must be matched by an end on the same thread.
     */
    public static void endTraceSection() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            Trace.endSection();
        }
    }

    /**
     * The message names the expected type, e.g. a String argument gives "java.lang.String must be
     * set".
     */
    public static <T> void checkIsSet(T value, Class<T> type) {
        if (value == null) {
            throw new IllegalStateException(type.getCanonicalName() + " must be set");
        }
    }

    public static void beginTraceSection(String sectionName) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            Trace.beginSection(sectionName);
        }
    }

    public static void checkArgument(boolean expression) {
        if (!expression) {
            throw new IllegalArgumentException();
        }
    }

    /**
     * The message object is turned into text only when the check fails.
     */
    public static void checkArgument(boolean expression, Object errorMessage) {
        if (!expression) {
            throw new IllegalArgumentException(String.valueOf(errorMessage));
        }
    }

    /**
     * Splits text into words by Unicode code point, so surrogate pairs stay whole. Letters, digits
     * and combining marks extend a word; anything else ends it. Returns null for null text and an
     * empty array when no word is found.
     */
    public static String[] splitWords(String text, boolean allowApostrophe) {
        if (text == null) {
            return null;
        }
        List<String> words = new ArrayList<>();
        char[] chars = text.toCharArray();
        int length = text.length();
        int index = 0;
        boolean inWord = false;
        int wordStart = 0;
        int charCount;
        // The step is the code point's char count, 1 or 2, so a surrogate pair is never split.
        for (; index < length; index += charCount) {
            int codePoint = Character.codePointAt(chars, index);
            charCount = Character.charCount(codePoint);
            // CJK, Hangul and Kana letters each form a word of their own.
            boolean standalone = false;
            if (Character.isLetter(codePoint)) {
                Character.UnicodeBlock block = Character.UnicodeBlock.of(codePoint);
                standalone = block == Character.UnicodeBlock.BOPOMOFO
                        || block == Character.UnicodeBlock.BOPOMOFO_EXTENDED
                        || block == Character.UnicodeBlock.CJK_COMPATIBILITY
                        || block == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
                        || block == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS_SUPPLEMENT
                        || block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
                        || block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
                        || block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_B
                        || block == Character.UnicodeBlock.ENCLOSED_CJK_LETTERS_AND_MONTHS
                        || block == Character.UnicodeBlock.HANGUL_JAMO
                        || block == Character.UnicodeBlock.HANGUL_SYLLABLES
                        || block == Character.UnicodeBlock.HIRAGANA
                        || block == Character.UnicodeBlock.KATAKANA
                        || block == Character.UnicodeBlock.KATAKANA_PHONETIC_EXTENSIONS
                        || (codePoint >= 65382 && codePoint <= 65437)
                        || (codePoint >= 65441 && codePoint <= 65500);
            }
            // Example: "ab漢c" yields "ab", "漢", "c"; a pending word is closed before the
            // standalone letter is added.
            if (standalone) {
                if (inWord) {
                    words.add(new String(chars, wordStart, index - wordStart));
                }
                words.add(new String(chars, index, charCount));
                inWord = false;
                continue;
            }
            // With allowApostrophe, "don't" stays one word; without it, the split gives "don" and
            // "t".
            if (Character.isLetterOrDigit(codePoint)
                    || Character.getType(codePoint) == Character.NON_SPACING_MARK
                    || Character.getType(codePoint) == Character.COMBINING_SPACING_MARK
                    || (allowApostrophe && Character.charCount(codePoint) == 1
                    && Character.toChars(codePoint)[0] == '\'')) {
                if (!inWord) {
                    wordStart = index;
                }
                inWord = true;
                continue;
            }
            if (inWord) {
                words.add(new String(chars, wordStart, index - wordStart));
                inWord = false;
            }
        }
        // Closes a word that runs to the end of the text, since no separator follows it.
        if (inWord) {
            words.add(new String(chars, wordStart, index - wordStart));
        }
        return words.toArray(new String[words.size()]);
    }

    public static void endSection() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            Trace.endSection();
        }
    }

    public static void beginSection(String sectionName) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            Trace.beginSection(sectionName);
        }
    }

    public static void requireArgument(boolean expression) {
        if (!expression) {
            throw new IllegalArgumentException();
        }
    }

    public static void requireArgument(boolean expression, Object errorMessage) {
        if (!expression) {
            throw new IllegalArgumentException(String.valueOf(errorMessage));
        }
    }

    /**
     * Unlike getTopLevelType, null is not accepted; "video/mp4" gives "video", and a string with
     * no slash throws.
     */
    public static String getMimeTopLevelType(String mimeType) {
        int indexOf = mimeType.indexOf('/');
        if (indexOf == -1) {
            throw new IllegalArgumentException("Invalid mime type: " + mimeType);
        }
        return mimeType.substring(0, indexOf);
    }

    public static void checkState(boolean expression) {
        if (!expression) {
            throw new IllegalStateException();
        }
    }

    public static void checkState(boolean expression, Object errorMessage) {
        if (!expression) {
            throw new IllegalStateException(String.valueOf(errorMessage));
        }
    }

    /**
     * Returns null for null input, so isAudio and isVideo return false for null rather than
     * throwing.
     */
    public static String getTopLevelType(String mimeType) {
        if (mimeType == null) {
            return null;
        }
        int indexOf = mimeType.indexOf('/');
        if (indexOf == -1) {
            throw new IllegalArgumentException("Invalid mime type: " + mimeType);
        }
        return mimeType.substring(0, indexOf);
    }

    public static void requireState(boolean expression) {
        if (!expression) {
            throw new IllegalStateException();
        }
    }

    /**
     * A string with no slash still throws through getTopLevelType.
     */
    public static boolean isAudio(String mimeType) {
        return "audio".equals(getTopLevelType(mimeType));
    }

    /**
     * Exact matches only; parameters or other casing do not match.
     */
    public static boolean isAc3Audio(String mimeType) {
        return "audio/ac3".equals(mimeType) || "audio/eac3".equals(mimeType);
    }

    public static boolean isVideo(String mimeType) {
        return "video".equals(getTopLevelType(mimeType));
    }

    /**
     * Builds the zero-length array once and hands the same instance to every caller; the second
     * null check inside the lock stops a thread that waited from building a second array.
     */
    public static DataEntry[] getEmptyEntries() {
        if (emptyEntries == null) {
            synchronized (InitLock.lock) {
                if (emptyEntries == null) {
                    emptyEntries = new DataEntry[0];
                }
            }
        }
        return emptyEntries;
    }
}
