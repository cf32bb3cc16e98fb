/*
 * Plays short tone clips and vibration through the Nokia sound and device-control APIs. One Sound
 * is kept and reused, and each effect carries a priority from 1 to 4. stopAll marks the player
 * idle and stops the current clip and the vibration, while resume clears idle.
 */
package spider;

import com.nokia.mid.sound.Sound;
import com.nokia.mid.ui.DeviceControl;

class SoundPlayer {
    // per-effect priority, higher preempts lower (see playClip guard)
    private static final int PRIORITY_FALL = 1;
    private static final int PRIORITY_LAUNCH = 2;
    private static final int PRIORITY_SWING = 3;
    private static final int PRIORITY_RESULT = 4;

    // raw Nokia tone sequences
    private static final byte[] CLIP_SWING = {2, 74, 58, -128, 64, 1, 82, 72, 45, 2, 113, 73, 24, 32, -44, 18, 114, 0, 0};
    private static final byte[] CLIP_LAUNCH = {2, 74, 58, -128, 64, 0, -46, -56, 49, 3, -112, 35, 18, -80, 0};
    private static final byte[] CLIP_FALL = {2, 74, 58, -128, 64, 0, -13, 72, 34, -61, 76, 53, 2, -84, 34, -64, 0};
    private static final byte[] CLIP_FAIL = {2, 74, 58, -128, 64, 6, -78, 8, 34, -126, -56, 44, -61, 12, 52, -125, 76, 48, -62, -56, 44, -62, 108, 34, -126, 44, 42, -62, -56, 44, -62, -52, 44, -125, 76, 73, 22, 19, 33, 20, 16, -127, 20, 19, 65, 54, 17, 98, 13, 32, -45, 18, 69, -120, 56, -61, 76, 48, -62, -52, 38, -126, 44, 38, -62, -48, 44, -45, 80, 73, 22, -109, 65, 22, 32, -45, 12, 16, -79, 0, 0};
    private static final byte[] CLIP_WIN = {2, 74, 58, -128, 64, 4, 17, -24, 44, -45, 16, 44, -62, 108, 44, -61, 12, 52, -62, -52, 42, -46, -48, 42, -62, 108, 34, -46, 112, 42, -62, 12, 44, -45, 16, 44, -62, 108, 44, -61, 12, 52, -62, -52, 42, -61, 76, 48, -61, -116, 52, -125, 76, 0};

    private volatile boolean idle;
    // volatile for unsynchronized reads in playClip guard
    private volatile int playingPriority;
    private Sound sound;

    SoundPlayer() {
        this.playingPriority = 0;
        this.idle = true;
        this.sound = null;
    }

    boolean canPlay() {
        return true;
    }

    boolean canVibrate() {
        return true;
    }

    void stopAll() {
        setIdle(true);
        if (this.sound != null) {
            this.sound.stop();
        }
        DeviceControl.stopVibra();
    }

    void playSwing() {
        playClip(PRIORITY_SWING, CLIP_SWING);
    }

    void playLaunch() {
        playClip(PRIORITY_LAUNCH, CLIP_LAUNCH);
    }

    void playFall() {
        playClip(PRIORITY_FALL, CLIP_FALL);
    }

    void playResult(boolean victory) {
        if (victory) {
            playClip(PRIORITY_RESULT, CLIP_WIN);
        } else {
            playClip(PRIORITY_RESULT, CLIP_FAIL);
        }
    }

    /**
     * When the kept Sound reports state 0, a new clip replaces it only if its priority is higher,
     * and otherwise the clip is dropped. In any other state, and on the first call, a new Sound is
     * built at gain 128 and played once. A failure resets playingPriority to 0, so the next
     * request goes through.
     */
    private void playClip(int priority, byte[] clip) {
        try {
            if (this.sound != null && this.sound.getState() == 0) {
                if (priority > this.playingPriority) {
                    this.sound.stop();
                    this.sound.init(clip, 1);
                    this.sound.play(1);
                    this.playingPriority = priority;
                }
            } else {
                this.sound = new Sound(clip, 1);
                this.sound.setGain(128);
                this.sound.play(1);
                this.playingPriority = priority;
            }
        } catch (Exception e) {
            this.playingPriority = 0;
        }
    }

    void resume() {
        setIdle(false);
    }

    private synchronized void setIdle(boolean flag) {
        this.idle = flag;
    }

    void vibrate() {
        try {
            // Any exception from the device call is ignored.
            DeviceControl.startVibra(100, 300L);
        } catch (Exception e) {
        }
    }
}
