/*
 * Holds stateless helpers used across the app: language code, name and flag lookups, labels for
 * states and service types, the app version, password hashing, receiver registration,
 * notifications, date and duration formatting, and camera and microphone probes. All language
 * lookups go through the three parallel arrays below.
 */
package com.ixdenex.tourtalkb.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Build;
import android.util.Base64;
import android.support.v4.app.NotificationCompat;

import com.ixdenex.tourtalkb.Manifest;
import com.ixdenex.tourtalkb.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

public class Utils {

    // Language codes the server uses, with their names and flags (same order).
    private static final String[] CODES = {"zh", "en", "ko", "th", "ja"};
    /**
     * This array, CODES and FLAGS must keep the same length and order, because index i of each
     * describes the same language. A new language is appended to all three at once.
     */
    private static final int[] NAMES = {R.string.chinese, R.string.english, R.string.korean, R.string.thai,
            R.string.japanese};
    private static final int[] FLAGS = {R.drawable.china, R.drawable.english, R.drawable.korea, R.drawable.thailand,
            R.drawable.japan};

    /**
     * Does a linear search that returns the shared array index. An unknown or null code gives -1,
     * since equals on a non-null entry never matches null.
     */
    private static int indexOf(String code) {
        for (int i = 0; i < CODES.length; i++) {
            if (CODES[i].equals(code)) {
                return i;
            }
        }
        return -1;
    }

    /** Language name resource → code sent to the server. */
    public static String getLanguageString(int nameId) {
        // Reverse lookup by resource id: for example, R.string.korean gives "ko". An id not in
        // NAMES gives the empty string.
        for (int i = 0; i < NAMES.length; i++) {
            if (NAMES[i] == nameId) {
                return CODES[i];
            }
        }
        return "";
    }

    /** Language code → shown name (the code itself when unknown). */
    public static String getLanguageString(String code, Context context) {
        int i = indexOf(code);
        return i < 0 ? code : context.getString(NAMES[i]);
    }

    public static int getsourceLanguageStringId(String code) {
        int i = indexOf(code);
        // Returns 0 for an unknown code. Android never assigns 0 as a resource id, so callers can
        // test for it.
        return i < 0 ? 0 : NAMES[i];
    }

    public static int getLanguageFlagId(String code) {
        int i = indexOf(code);
        return i < 0 ? 0 : FLAGS[i];
    }

    /** Translate card state: 0 under review, 1 approved, 2 not approved. */
    public static int getLanguageState(int state) {
        // Any state other than 1 or 2, including negative values, gets the under-review label.
        return state == 1 ? R.string.core_language_state_1
                : state == 2 ? R.string.core_language_state_2 : R.string.core_language_state_0;
    }

    public static String getServiceType(Context context, String type) {
        // A switch on a String throws NullPointerException when type is null. Any unlisted value
        // gets the food-service label.
        switch (type) {
            case "1":
                return context.getString(R.string.core_service_video);
            case "1_v":
                return context.getString(R.string.core_service_voice);
            case "1_car":
                return context.getString(R.string.service_car);
            default:
                return context.getString(R.string.service_food);
        }
    }

    /** Lines of the rule are separated by "&". */
    public static String getExchangeRule(String message) {
        // For example, "a&b" becomes the two lines "a" and "b".
        return message.replace("&", "\n");
    }

    public static String getSystemLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        // Both version getters fall back when the package lookup fails: the name to "" and the
        // code to "0".
        return info == null ? "" : info.versionName;
    }

    public static String getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? "0" : String.valueOf(info.versionCode);
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * The form a password is kept in on the device: PBKDF2 of it, salted with the account, so the
     * password itself is never stored and a typed one can still be checked against it.
     */
    public static String passwordHash(String account, String password) {
        try {
            // The salt is "account:" plus the account in UTF-8, with 10000 iterations and a
            // 256-bit output. Changing any of these, or the algorithm, stops existing stored
            // hashes from matching. The same account and password always give the same string.
            PBEKeySpec spec = new PBEKeySpec(password.toCharArray(), ("account:" + account).getBytes("UTF-8"), 10000, 256);
            byte[] hash = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(spec).getEncoded();
            // The 32 bytes encode to 44 Base64 characters, with no line breaks, so the string
            // compares exactly.
            return Base64.encodeToString(hash, Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Registers a receiver for the app's own broadcasts only: not exported from Android 13 on, and
     * before that open only to senders that hold the app's signature permission.
     */
    public static void registerPrivateReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            // With a null handler, onReceive runs on the app's main thread.
            context.registerReceiver(receiver, filter, Manifest.permission.RECEIVE_MSG, null);
        }
    }

    public static void showNotification(Context context, String title, String content, Intent intent, int id) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Runs on every call. The id "order" must match the builder below, and the channel
            // takes this title as its name.
            nm.createNotificationChannel(new NotificationChannel("order", title, NotificationManager.IMPORTANCE_DEFAULT));
        }
        // The id serves as both the request code and the notification id. A later call with the
        // same id therefore replaces the shown notification and updates the extras of the existing
        // intent.
        PendingIntent pi = PendingIntent.getActivity(context, id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        nm.notify(id, new NotificationCompat.Builder(context, "order")
                .setSmallIcon(android.R.drawable.stat_notify_chat)
                .setContentTitle(title)
                .setContentText(content)
                .setContentIntent(pi)
                .setAutoCancel(true)
                .build());
    }

    public static String getStringDate(long time) {
        // The time is in epoch milliseconds and is shown in the default time zone. A new formatter
        // is made on each call because SimpleDateFormat is not thread-safe.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(time));
    }

    public static String getStringDate2(Long time) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(time));
    }

    /** Seconds → "mm:ss", or "HH:mm:ss" from one hour on. */
    public static String secToTime(int time) {
        // For example, 3725 gives h 1, m 2, s 5, which prints as "01:02:05"; 125 gives "02:05".
        int h = time / 3600, m = time % 3600 / 60, s = time % 60;
        return h > 0 ? String.format(Locale.US, "%02d:%02d:%02d", h, m, s)
                : String.format(Locale.US, "%02d:%02d", m, s);
    }

    /** True when the camera can be opened (it is released again at once). */
    public static boolean isCameraCanUse() {
        try {
            // Opens the first back-facing camera. A null result means the device has none, and a
            // camera that is in use or not permitted throws.
            Camera camera = Camera.open();
            if (camera == null) {
                return false;
            }
            camera.release();
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    /** True when the microphone can be opened and read. */
    public static boolean checkVoice() {
        // getMinBufferSize returns a negative error code for an unsupported format, so the floor
        // of 4096 bytes also covers that case.
        int size = Math.max(4096, AudioRecord.getMinBufferSize(44100, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT));
        AudioRecord record = null;
        try {
            record = new AudioRecord(MediaRecorder.AudioSource.MIC, 44100, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, size);
            record.startRecording();
            // A started state alone is not taken as proof: at least one byte must actually be
            // read.
            return record.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING
                    && record.read(new byte[size], 0, size) > 0;
        } catch (RuntimeException e) {
            return false;
        } finally {
            // Runs on every return path, including after an exception, so the recorder is always
            // released; stop applies only while it is still recording.
            if (record != null) {
                if (record.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
                    record.stop();
                }
                record.release();
            }
        }
    }
}
