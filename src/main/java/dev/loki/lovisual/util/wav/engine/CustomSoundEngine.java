package dev.loki.lovisual.util.wav.engine;

import dev.loki.lovisual.util.logging.DebugLog;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.LineEvent;

import net.minecraft.resources.Identifier;

/**
 * Plays the mod's bundled WAV files ({@code assets/<namespace>/<path>} on the class path) through
 * the JDK's sound API, outside the game's sound system. Files are decoded once to 16-bit PCM.
 * Pitch resamples the clip (2 = an octave up and twice as fast), volume scales the samples. Where
 * the machine has no sound device nothing is played.
 */
public final class CustomSoundEngine {
    private static final CustomSoundEngine INSTANCE = new CustomSoundEngine();

    private final Map<Identifier, Pcm> sounds = new ConcurrentHashMap<>();
    private final Map<Identifier, Set<Clip>> running = new ConcurrentHashMap<>();

    private record Pcm(AudioFormat format, byte[] data) {
    }

    private CustomSoundEngine() {
    }

    public static CustomSoundEngine get() {
        return INSTANCE;
    }

    /**
     * @param loop    repeat until the same sound is played again without overlap
     * @param overlap keep earlier plays of the same sound running; otherwise they are stopped
     */
    public void play(Identifier wav, double volume, double pitch, boolean loop, boolean overlap) {
        Pcm pcm = sounds.computeIfAbsent(wav, CustomSoundEngine::load);
        if (pcm.data.length == 0 || volume <= 0) return;
        AudioFormat f = pcm.format;
        AudioFormat shifted = new AudioFormat(f.getEncoding(), (float) (f.getSampleRate() * pitch), 16,
                f.getChannels(), f.getFrameSize(), (float) (f.getFrameRate() * pitch), false);
        byte[] data = scaled(pcm.data, volume);
        Clip clip;
        try {
            clip = AudioSystem.getClip();
            clip.open(shifted, data, 0, data.length);
        } catch (Exception | LinkageError e) {
            // No sound device (or none that takes this format): nothing to play on.
            return;
        }
        Set<Clip> clips = running.computeIfAbsent(wav, k -> ConcurrentHashMap.newKeySet());
        clip.addLineListener(ev -> {
            if (ev.getType() == LineEvent.Type.STOP) {
                clip.close();
                clips.remove(clip);
            }
        });
        if (!overlap) {
            for (Clip c : clips) c.stop();
        }
        clips.add(clip);
        if (loop) clip.loop(Clip.LOOP_CONTINUOUSLY);
        else clip.start();
    }

    private static byte[] scaled(byte[] data, double volume) {
        if (volume == 1.0) return data;
        byte[] out = new byte[data.length];
        for (int i = 0; i + 1 < data.length; i += 2) {
            int s = (short) ((data[i] & 0xFF) | (data[i + 1] << 8));
            // Gain above 1 is clipped to the 16-bit range rather than wrapping.
            s = (int) Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, Math.round(s * volume)));
            out[i] = (byte) s;
            out[i + 1] = (byte) (s >> 8);
        }
        return out;
    }

    /** Decodes the file to 16-bit little-endian PCM; a missing or unreadable file is logged once and gives silence. */
    private static Pcm load(Identifier id) {
        String path = "/assets/" + id.getNamespace() + "/" + id.getPath();
        try (InputStream raw = CustomSoundEngine.class.getResourceAsStream(path)) {
            if (raw == null) throw new java.io.FileNotFoundException(path);
            try (AudioInputStream in = AudioSystem.getAudioInputStream(new BufferedInputStream(raw))) {
                AudioFormat src = in.getFormat();
                AudioFormat pcm = new AudioFormat(AudioFormat.Encoding.PCM_SIGNED, src.getSampleRate(), 16,
                        src.getChannels(), src.getChannels() * 2, src.getSampleRate(), false);
                try (AudioInputStream converted = AudioSystem.getAudioInputStream(pcm, in)) {
                    return new Pcm(pcm, converted.readAllBytes());
                }
            }
        } catch (Exception e) {
            DebugLog.error("Sound %s could not be loaded", e, id);
            return new Pcm(null, new byte[0]);
        }
    }
}
