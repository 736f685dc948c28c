package com.yn.ynlive.util;

import android.media.AudioFormat;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Turns raw PCM (as AudioRecord writes it) into a WAV file by putting the 44-byte RIFF header in
 * front of the samples.
 */
public class PcmToWavUtil {

    private final int mSampleRate;
    private final int mChannels;
    private final int mBitsPerSample;

    /**
     * @param sampleRate    samples per second, e.g. 44100
     * @param channelConfig AudioFormat.CHANNEL_IN_MONO or CHANNEL_IN_STEREO
     * @param audioFormat   AudioFormat.ENCODING_PCM_16BIT or ENCODING_PCM_8BIT
     */
    public PcmToWavUtil(int sampleRate, int channelConfig, int audioFormat) {
        mSampleRate = sampleRate;
        mChannels = channelConfig == AudioFormat.CHANNEL_IN_STEREO ? 2 : 1;
        mBitsPerSample = audioFormat == AudioFormat.ENCODING_PCM_8BIT ? 8 : 16;
    }

    /** Reads {@code inFilename} (raw PCM) and writes {@code outFilename} (WAV). */
    public void pcmToWav(String inFilename, String outFilename) throws IOException {
        FileInputStream in = new FileInputStream(inFilename);
        try {
            FileOutputStream out = new FileOutputStream(outFilename);
            try {
                long audioLen = in.getChannel().size();
                long byteRate = (long) mSampleRate * mChannels * mBitsPerSample / 8;
                out.write(header(audioLen, audioLen + 36, mSampleRate, mChannels, byteRate));
                byte[] data = new byte[8192];
                int n;
                while ((n = in.read(data)) != -1) {
                    out.write(data, 0, n);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }

    private byte[] header(long audioLen, long riffLen, long sampleRate, int channels, long byteRate) {
        byte[] h = new byte[44];
        putAscii(h, 0, "RIFF");
        putLe32(h, 4, riffLen);
        putAscii(h, 8, "WAVE");
        putAscii(h, 12, "fmt ");
        putLe32(h, 16, 16);             // size of the fmt chunk
        putLe16(h, 20, 1);              // PCM
        putLe16(h, 22, channels);
        putLe32(h, 24, sampleRate);
        putLe32(h, 28, byteRate);
        putLe16(h, 32, channels * mBitsPerSample / 8); // block align
        putLe16(h, 34, mBitsPerSample);
        putAscii(h, 36, "data");
        putLe32(h, 40, audioLen);
        return h;
    }

    private static void putAscii(byte[] b, int at, String s) {
        for (int i = 0; i < s.length(); i++) {
            b[at + i] = (byte) s.charAt(i);
        }
    }

    private static void putLe32(byte[] b, int at, long v) {
        b[at] = (byte) (v & 0xff);
        b[at + 1] = (byte) ((v >> 8) & 0xff);
        b[at + 2] = (byte) ((v >> 16) & 0xff);
        b[at + 3] = (byte) ((v >> 24) & 0xff);
    }

    private static void putLe16(byte[] b, int at, int v) {
        b[at] = (byte) (v & 0xff);
        b[at + 1] = (byte) ((v >> 8) & 0xff);
    }
}
