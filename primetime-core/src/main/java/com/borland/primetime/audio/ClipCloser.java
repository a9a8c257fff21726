package com.borland.primetime.audio;

import javax.sound.sampled.Clip;
import javax.sound.sampled.LineEvent;
import javax.sound.sampled.LineListener;

/**
 * Closes the clip once it reports a stop event.
 */
class ClipCloser implements LineListener {
  private final Clip clip;

  public void update(LineEvent event) {
    if(event.getType() == LineEvent.Type.STOP) {
      clip.close();
    }
  }

  ClipCloser(Clip clip) {
    this.clip = clip;
  }
}
