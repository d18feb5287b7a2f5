// Stand-in for TarsosDSP's Android AudioDispatcherFactory: reads the microphone through android.media.AudioRecord.
package be.tarsos.dsp.io.android;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import be.tarsos.dsp.AudioDispatcher;
import be.tarsos.dsp.io.TarsosDSPAudioFormat;
import be.tarsos.dsp.io.TarsosDSPAudioInputStream;

public class AudioDispatcherFactory {
    /** A dispatcher of bufferSize samples with the given overlap, from the default microphone, mono, 16 bit. */
    public static AudioDispatcher fromDefaultMicrophone(int sampleRate, int bufferSize, int overlap) {
        // There is no check against AudioRecord.getMinBufferSize, though TarsosDSP's factory
        // throws below it.
        final AudioRecord record = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize * 2);
        final TarsosDSPAudioFormat format = new TarsosDSPAudioFormat(sampleRate, 16, 1, true, false);
        record.startRecording();
        return new AudioDispatcher(new TarsosDSPAudioInputStream() {
            @Override
            public long skip(long bytes) {
                return record.read(new byte[(int) bytes], 0, (int) bytes);
            }

            @Override
            public int read(byte[] buffer, int offset, int length) {
                int read = record.read(buffer, offset, length);
                // An error, such as a read after the record was released, ends the stream.
                return read < 0 ? -1 : read;
            }

            @Override
            public void close() {
                record.stop();
                record.release();
            }

            @Override
            public TarsosDSPAudioFormat getFormat() {
                return format;
            }

            @Override
            public long getFrameLength() {
                return -1;
            }
        }, bufferSize, overlap);
    }
}
