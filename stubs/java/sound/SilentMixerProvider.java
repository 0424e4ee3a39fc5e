/*
 * Stand-in for the phone's sound device, for tests and the run command only (never in the MIDlet
 * jar). These machines have no sound card, so Java Sound has no Clip for MicroEmulator's WAV
 * player. This provider's one mixer hands out a Clip that takes the audio and plays nothing.
 */
package sound;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.Control;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.Line;
import javax.sound.sampled.LineEvent;
import javax.sound.sampled.LineListener;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.spi.MixerProvider;

public class SilentMixerProvider extends MixerProvider {

  static final Mixer.Info INFO = new Mixer.Info("Silent", "stubs", "A mixer that plays nothing", "1") {};

  static final Line.Info CLIP_INFO = new DataLine.Info(Clip.class, null);

  public Mixer.Info[] getMixerInfo() {
    return new Mixer.Info[] {INFO};
  }

  public Mixer getMixer(Mixer.Info info) {
    if (!INFO.equals(info)) throw new IllegalArgumentException("not this provider's mixer: " + info);
    return new SilentMixer();
  }

  static class SilentMixer implements Mixer {
    public Mixer.Info getMixerInfo() { return INFO; }
    public Line.Info[] getSourceLineInfo() { return new Line.Info[] {CLIP_INFO}; }
    public Line.Info[] getTargetLineInfo() { return new Line.Info[0]; }
    public Line.Info[] getSourceLineInfo(Line.Info info) {
      return isLineSupported(info) ? getSourceLineInfo() : new Line.Info[0];
    }
    public Line.Info[] getTargetLineInfo(Line.Info info) { return new Line.Info[0]; }
    public boolean isLineSupported(Line.Info info) { return info.getLineClass().isAssignableFrom(Clip.class); }
    public Line getLine(Line.Info info) throws LineUnavailableException {
      if (!isLineSupported(info)) throw new IllegalArgumentException("no such line: " + info);
      return new SilentClip();
    }
    public int getMaxLines(Line.Info info) { return isLineSupported(info) ? AudioSystem.NOT_SPECIFIED : 0; }
    public Line[] getSourceLines() { return new Line[0]; }
    public Line[] getTargetLines() { return new Line[0]; }
    /**
     * Unsupported synchronization is ignored here, where a real Mixer throws
     * IllegalArgumentException.
     */
    public void synchronize(Line[] lines, boolean maintainSync) {}
    public void unsynchronize(Line[] lines) {}
    public boolean isSynchronizationSupported(Line[] lines, boolean maintainSync) { return false; }
    public Line.Info getLineInfo() { return new Line.Info(Mixer.class); }
    public void open() {}
    public void close() {}
    /**
     * Always open in this stub, where a real Mixer reports false until opened.
     */
    public boolean isOpen() { return true; }
    public Control[] getControls() { return new Control[0]; }
    public boolean isControlSupported(Control.Type control) { return false; }
    public Control getControl(Control.Type control) { throw new IllegalArgumentException("no controls"); }
    public void addLineListener(LineListener listener) {}
    public void removeLineListener(LineListener listener) {}
  }

  /** Holds the audio it is given and keeps a Clip's state and position; no sound is made. */
  static class SilentClip implements Clip {
    private final List<LineListener> listeners = new ArrayList<LineListener>();
    private AudioFormat format;
    private byte[] data = new byte[0];
    private boolean open, running;
    private int framePosition;

    public void open(AudioFormat format, byte[] data, int offset, int bufferSize) {
      this.format = format;
      this.data = new byte[bufferSize];
      System.arraycopy(data, offset, this.data, 0, bufferSize);
      framePosition = 0;
      open = true;
      send(LineEvent.Type.OPEN);
    }

    public void open(AudioInputStream stream) throws IOException {
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      byte[] buffer = new byte[4096];
      for (int n; (n = stream.read(buffer)) > 0;) bytes.write(buffer, 0, n);
      byte[] all = bytes.toByteArray();
      open(stream.getFormat(), all, 0, all.length);
    }

    public void open() { open = true; }

    public void close() {
      if (!open) return;
      stop();
      open = false;
      send(LineEvent.Type.CLOSE);
    }

    /**
     * A real Clip plays the data, advances its position and stops with a STOP event at the end.
     * Here running stays true and the position stays put until stop or close.
     */
    public void start() {
      if (!open || running) return;
      running = true;
      send(LineEvent.Type.START);
    }

    public void stop() {
      if (!running) return;
      running = false;
      send(LineEvent.Type.STOP);
    }

    private void send(LineEvent.Type type) {
      LineEvent event = new LineEvent(this, type, framePosition);
      for (LineListener listener : new ArrayList<LineListener>(listeners)) listener.update(event);
    }

    public boolean isOpen() { return open; }
    public boolean isRunning() { return running; }
    public boolean isActive() { return running; }
    public AudioFormat getFormat() { return format; }
    public int getFrameLength() { return format == null ? 0 : data.length / format.getFrameSize(); }
    public int getBufferSize() { return data.length; }
    public int available() { return 0; }
    public int getFramePosition() { return framePosition; }
    public long getLongFramePosition() { return framePosition; }
    public void setFramePosition(int frames) { framePosition = Math.max(0, Math.min(frames, getFrameLength())); }
    public long getMicrosecondPosition() { return microseconds(framePosition); }
    public long getMicrosecondLength() { return microseconds(getFrameLength()); }
    public void setMicrosecondPosition(long microseconds) {
      setFramePosition(format == null ? 0 : (int) (microseconds * format.getFrameRate() / 1000000));
    }
    private long microseconds(int frames) {
      return format == null ? 0 : (long) (frames * 1000000L / format.getFrameRate());
    }
    /**
     * Loop points are ignored, where a real Clip throws IllegalArgumentException for points it
     * cannot set.
     */
    public void setLoopPoints(int start, int end) {}
    /**
     * The count and loop points are ignored, so this only starts, where a real Clip repeats the
     * loop count times.
     */
    public void loop(int count) { start(); }
    /**
     * This returns at once, where a real Clip blocks until its queued data has played.
     */
    public void drain() {}
    public void flush() {}
    public float getLevel() { return AudioSystem.NOT_SPECIFIED; }
    public Line.Info getLineInfo() { return CLIP_INFO; }
    public Control[] getControls() { return new Control[0]; }
    public boolean isControlSupported(Control.Type control) { return false; }
    public Control getControl(Control.Type control) { throw new IllegalArgumentException("no controls"); }
    public void addLineListener(LineListener listener) { listeners.add(listener); }
    public void removeLineListener(LineListener listener) { listeners.remove(listener); }
  }
}
