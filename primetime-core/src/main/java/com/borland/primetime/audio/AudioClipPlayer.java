package com.borland.primetime.audio;

import java.io.IOException;
import java.net.URL;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;

/**
 * Plays the short sound clips of IDE events (for example "build_success"),
 * kept as wave files beside this class.
 */
public class AudioClipPlayer {

  /**
   * Starts playing the clip of the given name and returns at once. A missing
   * clip or a machine without sound plays nothing.
   */
  public static void playClipNamed(String name) {
    URL url = AudioClipPlayer.class.getResource(name + ".wav");
    if (url == null) {
      return;
    }
    AudioInputStream stream = null;
    try {
      stream = AudioSystem.getAudioInputStream(url);
      Clip clip = AudioSystem.getClip();
      clip.addLineListener(new ClipCloser(clip));
      clip.open(stream);
      clip.start();
    }
    catch (Exception ex) {
      // no sound device or an unreadable clip: stay silent
    }
    finally {
      if (stream != null) {
        try {
          stream.close();
        }
        catch (IOException ex) {
          // nothing more to do
        }
      }
    }
  }
}
