/*
 * Plays audio through one static MediaPlayer shared by all callers, copying the stream to a temp
 * file first. playStream stops any current sound, keeps the given stream in isMusic and plays it
 * once. playSound plays isMusic only when no player exists, and loops when countTime exceeds 1.
 * stop releases the player, closes isMusic and clears both, after which pause, start and setVolume
 * do nothing until a new player is made.
 */
package com.solnorix.Zengine;

import android.media.MediaPlayer;

import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class MusicPlayer {
    private static MediaPlayer player = null;
    /**
     * Public, so callers can hand in the stream that playSound later copies.
     */
    public static InputStream isMusic = null;

    public static void playStream(DataInputStream inputStream, int SendIdex, String path) {
        stop();
        try {
            if (isMusic != null) {
                isMusic = null;
            }
            isMusic = inputStream;
            // stop() above has just set player to null, so only a null stream returns here.
            if (player != null || isMusic == null) {
                return;
            }
            // MediaPlayer needs a file path, so copy the stream to a temp file first.
            File tempFile = File.createTempFile("mediaplayertmp", "temp");
            String tmpFilePath = tempFile.getAbsolutePath();
            FileOutputStream fos = new FileOutputStream(tempFile);
            BufferedOutputStream fb = new BufferedOutputStream(fos);
            byte[] buffer = new byte[128];
            while (true) {
                // Copies in 128-byte chunks until read returns 0 or -1. fb is closed so the data
                // is on disk before the player opens the path.
                int k = inputStream.read(buffer);
                if (k <= 0) {
                    break;
                }
                fb.write(buffer, 0, k);
            }
            fb.close();
            player = new MediaPlayer();
            player.setDataSource(tmpFilePath);
            player.prepare();
            player.setLooping(false);
            player.start();
        } catch (Exception e) {
            System.out.println("12346jjggjf::::::::::::::" + e.toString());
        }
    }

    /**
     * Returns SendIdex unchanged in every case. Any failure while copying or preparing calls
     * stop(), which clears both the player and the stream.
     */
    public static int playSound(int SendIdex, int countTime, String path) {
        try {
            if (player == null && isMusic != null) {
                File tempFile = File.createTempFile("mediaplayertmp", "temp");
                String tmpFilePath = tempFile.getAbsolutePath();
                FileOutputStream fos = new FileOutputStream(tempFile);
                BufferedOutputStream fb = new BufferedOutputStream(fos);
                byte[] buffer = new byte[128];
                while (true) {
                    int k = isMusic.read(buffer);
                    if (k <= 0) {
                        break;
                    }
                    fb.write(buffer, 0, k);
                }
                fb.close();
                player = new MediaPlayer();
                player.setDataSource(tmpFilePath);
                // A countTime above 1 loops until stop() or pause(); 0 or 1 plays once.
                if (countTime > 1) {
                    player.setLooping(true);
                } else {
                    player.setLooping(false);
                }
                player.prepare();
                player.start();
            }
        } catch (Exception e) {
            stop();
            System.out.println(e.toString());
        }
        return SendIdex;
    }

    public static void setVolume(int percent) {
        // Only applied while playing, so a volume set during a pause is lost.
        if (player != null && player.isPlaying()) {
            // percent is scaled to the 0 to 1 range and used as both the left and right volume.
            float volume = percent / 100f;
            player.setVolume(volume, volume);
        }
    }

    public static void stop() {
        try {
            if (player != null && player.isPlaying()) {
                player.stop();
            }
            if (player != null) {
                player.release();
            }
            if (isMusic != null) {
                isMusic.close();
            }
        } catch (Exception e) {
        } finally {
            // Cleared in finally so that a failing release or close still leaves the class ready
            // for new playback.
            isMusic = null;
            player = null;
        }
    }

    public static void pause() {
        if (player != null && player.isPlaying()) {
            try {
                player.pause();
            } catch (Exception e) {
            }
        }
    }

    public static void start() {
        if (player != null && !player.isPlaying()) {
            try {
                player.start();
            } catch (Exception e) {
            }
        }
    }
}
