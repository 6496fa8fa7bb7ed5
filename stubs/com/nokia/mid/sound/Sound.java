// Stand-in for the Nokia UI API's Sound, a sound device that the phone supplies and no registry
// serves: it takes the tune and plays nothing.
package com.nokia.mid.sound;

public class Sound {
    public Sound(byte[] data, int type) {
    }

    /**
     * Plays nothing, unlike Nokia's Sound.
     */
    public void play(int loop) {
    }

    public void stop() {
    }
}
