/*
 * Simulates the spider and its rope in fixed-point units. steer fires the rope,
 * BlockControl.collide may hook it, and update moves the spider by phase: IDLE falls under gravity
 * until launch finds a hooked rope at full length, CONSTANT pulls the spider toward a point on the
 * rope circle, and AIMED swings it around the rope end. release lets go, turning a swing into a
 * throw, and fires a key that is still held. scroll shifts everything while hooked, and isFinished
 * reports a fall below the screen.
 */
package spider;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Holds the rope end, the spider and the swing state. Positions are in 1/300
 * pixel units, so 18000 is 60 px.
 */
public class GameModel {
    public static final short FRICTION = 1;
    public static final short STEP_SIZE = 12;
    public static final short ROPE_LENGTH = 40;

    // aim directions stored in facing
    public static final short AIM_UP = 1;
    public static final short AIM_LEFT = 0;
    public static final short AIM_RIGHT = 2;
    public static final short AIM_DOWN = 3;

    // phase codes for update() dispatch
    public static final short PHASE_IDLE = 0;
    public static final short PHASE_HANGING = 1;
    public static final short PHASE_AIMED = 2;
    public static final short PHASE_WAITING = 3;
    public static final short PHASE_CONSTANT = 4;

    public static final short TILE_SIZE = 16;
    public static final short TILE_HEIGHT = 16;
    public static final short FALL_DAMPING = 60;
    public static final short HOOK_SIZE = 12;
    public static final short SWING_DURATION = 10;
    public static final short GOAL_ANGLE = 942;
    public static final short GOAL_Y = 48;
    // positions are stored in 1/300 pixel units
    public static final int FIXED_SCALE = 300;
    public static final short SPIN_THRESHOLD = 10;
    public static final int VELOCITY_DIVISOR = 2;
    public static final int PULL_SPEED = 600;
    public static final short WAIT_TICKS = 10;

    // Rope end position
    public Point ropeEnd;
    // Angle of the rope
    public int angle;
    /**
     * Spider velocity in fixed units; PHASE_IDLE moves by five times it per update, PHASE_CONSTANT
     * by it directly.
     */
    public int velX, velY;

    // spider position
    public Point spider;
    /**
     * Key codes 1, 2 or 5. lastDirection fired the rope, and pendingDirection was pressed while
     * hooked; reset sets both to 6, which no steer case handles.
     */
    public int lastDirection;
    public short facing;
    private int tickCount;
    public short phase;
    // We are still rising after a reset
    public boolean rising;
    // We have thrown it
    public boolean launched;
    // We are moving
    public boolean moving;
    /**
     * Set by reset; it lets steer fire while hooked and lets release act for any key, and either
     * one clears it.
     */
    public boolean forceReset;
    // Frames for all possible poses
    private Sprite[] frames = new Sprite[4];
    public int pendingDirection;
    public boolean hooked;
    // point on the rope circle the spider is pulled towards
    public Point aimPoint;
    /**
     * Set by BlockControl when the bonus block is hooked; while it is true, release keeps the
     * rope.
     */
    public boolean locked;
    /**
     * swingCount counts AIMED ticks between changes to swingStep, which is added to angle on each
     * AIMED tick.
     */
    public int swingCount;
    public Point screenPos;
    public int swingStep;

    public GameModel() {
        facing = AIM_UP;
        swingCount = 0;
        hooked = false;
        forceReset = false;
        locked = false;

        velX = 2;
        angle = -80;
        velY = -90;
        spider = new Point();
        aimPoint = new Point();
        swingStep = 1;
        launched = false;
        moving = false;
        rising = false;
        ropeEnd = new Point();
        screenPos = new Point();

        ropeEnd.set(80, 80);

        // Load all of the spider's animation frames
        loadFrames();

        // reset runs last and overwrites the velocities, angle and both points set above.
        reset();
    }

    /**
     * Cuts four frames 19 px high from /man.png. An exception is printed and leaves the rest of
     * frames as it was.
     */
    public void loadFrames() {
        try {
            Image image = Image.createImage("/man.png");
            for (int i = 0; i < 4; i++) {
                frames[i] = new Sprite();
            }

            frames[0].initFrame(image, (short) 0, (short) 0, (short) 15, (short) 19);
            frames[2].initFrame(image, (short) 15, (short) 0, (short) 15, (short) 19);
            frames[3].initFrame(image, (short) 30, (short) 0, (short) 16, (short) 19);
            frames[1].initFrame(image, (short) 46, (short) 0, (short) 16, (short) 19);
            return;
        } catch (Exception e) {
            System.out.println(e.toString() + " in CSpider's create()");
        }
    }

    /**
     * Frames 0 and 2 show a launched spider on either side of the rope end, and frame 1 shows it
     * otherwise; the sprite's top-left is 8 px up and left of the spider's point. Then come the
     * rope line, two short bars for a hook and an 8 px stroke from the spider along the angle.
     */
    public void paint(Graphics g) {
        g.setColor(0xffffff);
        // Rope end in screen pixels
        int ropeX = ropeEnd.x / FIXED_SCALE;
        int ropeY = ropeEnd.y / FIXED_SCALE;
        // Spider in screen pixels
        int spiderX = spider.x / FIXED_SCALE;
        int spiderY = spider.y / FIXED_SCALE;

        screenPos.set(spiderX - TILE_SIZE / 2, spiderY - TILE_SIZE / 2);
        if (launched) {
            if (spider.x < ropeEnd.x) {
                frames[0].draw(g, screenPos);
            } else {
                frames[2].draw(g, screenPos);
            }
        } else {
            frames[1].draw(g, screenPos);
        }
        if (moving || hooked) {
            g.setClip(0, 0, MenuCanvas.SCREEN_WIDTH, MenuCanvas.SCREEN_HEIGHT);
            g.setColor(0xffffff);
            g.drawLine(spiderX, spiderY, ropeX, ropeY);
            if (hooked) {
                g.drawLine(ropeX - 2, ropeY - 1, ropeX + 2, ropeY - 1);
                g.drawLine(ropeX - 2, ropeY, ropeX + 2, ropeY);
            }
            g.drawLine(ropeX - 4, ropeY + 3, ropeX, ropeY);

            g.setColor(0xffffff);
            g.drawLine(spiderX, spiderY, spiderX + 8 * Trig.sin(-angle - 90) / Trig.SCALE, spiderY + 8 * Trig.cos(-angle - 90) / Trig.SCALE);
        }
    }

    /**
     * Starts a swing once the hooked spider is a rope length away: 40 px times 300 is 12000 units,
     * squared 144000000. A cross product of spider and aim point around the rope end picks
     * swingStep of -5 or 5, and the spider is then aimed at the next point along the circle.
     * Returns true only on that path; a hooked spider that is too close gets PHASE_IDLE.
     */
    public boolean launch() {
        try {
            if (isHooked()) {
                // start swinging once the spider is a full rope length away
                if ((spider.x - ropeEnd.x) * (spider.x - ropeEnd.x) + (spider.y - ropeEnd.y) * (spider.y - ropeEnd.y) - 144000000 >= 0L) {
                    angle = Trig.arctan(Math.abs(spider.x - ropeEnd.x), spider.y - ropeEnd.y);
                    if (spider.x - ropeEnd.x < 0) {
                        angle = 180 - angle;
                    }

                    aimPoint.x = ropeEnd.x + ROPE_LENGTH * Trig.cos(angle) * FIXED_SCALE / Trig.SCALE;
                    aimPoint.y = ropeEnd.y + ROPE_LENGTH * Trig.sin(angle) * FIXED_SCALE / Trig.SCALE;
                    if ((ropeEnd.y - spider.y) * (ropeEnd.x - aimPoint.x) > (ropeEnd.y - aimPoint.y) * (ropeEnd.x - spider.x)) {
                        swingStep = -5;
                    } else {
                        swingStep = 5;
                    }

                    angle += swingStep;
                    aimPoint.x = ropeEnd.x + ROPE_LENGTH * Trig.cos(angle) * FIXED_SCALE / Trig.SCALE;
                    aimPoint.y = ropeEnd.y + ROPE_LENGTH * Trig.sin(angle) * FIXED_SCALE / Trig.SCALE;
                    // Speed is 2 px per axis, that is 600 units.
                    velX = Trig.signNonPositive(aimPoint.x - spider.x) * 2 * FIXED_SCALE;
                    velY = Trig.signNonPositive(aimPoint.y - spider.y) * 2 * FIXED_SCALE;
                    phase = PHASE_CONSTANT;
                    launched = true;
                    rising = false;
                    return true;
                } else {
                    phase = PHASE_IDLE;
                    return false;
                }
            }
            return false;
        } catch (Exception e) {
            System.out.println(e.toString());
        }
        return false;
    }

    public boolean isHooked() {
        return hooked;
    }

    /**
     * True when the rope is neither out nor hooked, or its end is below the screen, and the spider
     * is lower than 258 px and no longer rising.
     */
    public boolean isFinished() {
        int ropeY = ropeEnd.y / FIXED_SCALE;
        if ((!moving && !hooked) || ropeY >= MenuCanvas.SCREEN_HEIGHT) {
            if (spider.y / FIXED_SCALE > 258) {
                return !rising;
            }
            return false;
        }
        return false;
    }

    /**
     * A key pressed while hooked is only stored until release. Otherwise code 1 fires the rope 53
     * px up (15900 / 300), and codes 2 and 5 fire it 48 px up and 48 px left or right (14400 /
     * 300); update then runs once at once.
     */
    public void steer(int direction) {
        if (hooked && !forceReset) {
            pendingDirection = direction;
            return;
        }
        switch (direction) {
            case 1:
                ropeEnd.x = spider.x + 8;
                ropeEnd.y = spider.y + 8 - 15900;
                facing = AIM_UP;
                moving = true;
                break;
            case 2:
                ropeEnd.x = spider.x + 8 - 14400;
                ropeEnd.y = spider.y + 8 - 14400;
                facing = AIM_LEFT;
                moving = true;
                break;
            case 5:
                ropeEnd.x = spider.x + 8 + 14400;
                ropeEnd.y = spider.y + 8 - 14400;
                facing = AIM_RIGHT;
                moving = true;
                break;
        }
        if (direction == 2 || direction == 1 || direction == 5) {
            lastDirection = direction;
            hooked = false;
            phase = PHASE_IDLE;
            forceReset = false;
        }
        update();
    }

    /**
     * Acts only for the key that fired the rope, or after reset. A launched swing leaves along its
     * tangent, angle + 90, with a speed built from swingStep and ROPE_LENGTH.
     */
    public void release(int direction) {
        if (pendingDirection == direction) {
            pendingDirection = 6;
        }
        if (lastDirection == direction || forceReset) {
            switch (direction) {
                case 1:
                case 2:
                case 5:
                    if (!locked) {
                        if (launched) {
                            velX = swingStep * ROPE_LENGTH * Trig.cos(90 + angle) / Trig.SCALE / 2;
                            velY = swingStep * ROPE_LENGTH * Trig.sin(90 + angle) / Trig.SCALE / 2;
                        }
                        hooked = false;
                        moving = false;
                        launched = false;
                        facing = AIM_UP;
                        phase = PHASE_IDLE;
                        forceReset = false;
                    } else {
                        return;
                    }
            }

            // A different key that is still held fires at once through steer; otherwise
            // pendingDirection goes back to 6.
            if (pendingDirection != lastDirection && (direction == 2 || direction == 1 || direction == 5)) {
                steer(pendingDirection);
            } else {
                pendingDirection = 6;
            }
        }
    }

    /**
     * Shifts by whole pixels and only while hooked, so a moving block carries a hooked spider and
     * leaves a free one where it is.
     */
    public void scroll(int direction, int offset) {
        if (!hooked) {
            return;
        }
        ropeEnd.x += direction * FIXED_SCALE;
        ropeEnd.y += offset * FIXED_SCALE;
        aimPoint.x += direction * FIXED_SCALE;
        aimPoint.y += offset * FIXED_SCALE;
        spider.x += direction * FIXED_SCALE;
        spider.y += offset * FIXED_SCALE;
    }

    public void reset() {
        phase = PHASE_IDLE;
        velX = 60;
        angle = 0;
        velY = -900;
        hooked = false;
        forceReset = true;
        locked = false;
        moving = false;
        pendingDirection = 6;
        lastDirection = 6;
        ropeEnd.set(18000, 67200);
        // Spider and rope end start together at 60 px, 224 px.
        spider.set(18000, 67200);
        // rising stays true until velY turns positive. Starting at -900 and adding 60 per tick,
        // that takes 16 updates.
        rising = true;
    }

    public void update() {
        tickCount++;
        if (hooked) {
            int ropeX = ropeEnd.x / FIXED_SCALE;
            int ropeY = ropeEnd.y / FIXED_SCALE;
            // let go once the rope end leaves the screen
            if (ropeX > MenuCanvas.SCREEN_WIDTH || ropeX < 0 || ropeY > MenuCanvas.SCREEN_HEIGHT || ropeY < 0) {
                release(lastDirection);
            }
        }
        // PHASE_HANGING and PHASE_WAITING have no case and do not move anything.
        switch (phase) {
            case PHASE_IDLE:
                if (launch()) {
                    return;
                }
                // Example: velY -900 moves by -4500 + 150 = -4350 units, 14.5 px up; a hooked rope
                // end stays put.
                spider.x += velX * 10 / 2;
                spider.y += velY * 10 / 2 + 150;
                if (!isHooked()) {
                    ropeEnd.x += velX * 10 / 2;
                    ropeEnd.y += velY * 10 / 2 + 150;
                }
                // Apply gravity
                velY += FALL_DAMPING;
                if (velY > 0) {
                    rising = false;
                }
                break;

            case PHASE_AIMED:
                angle += swingStep;
                // The spider is set on the rope circle at the new angle, ROPE_LENGTH pixels scaled
                // by Trig values.
                spider.x = ropeEnd.x + ROPE_LENGTH * Trig.cos(angle) * FIXED_SCALE / Trig.SCALE;
                spider.y = ropeEnd.y + ROPE_LENGTH * Trig.sin(angle) * FIXED_SCALE / Trig.SCALE;
                if (Math.abs(swingStep) < SPIN_THRESHOLD) {
                    // swingCount must exceed 10 before its increment, so swingStep changes by 2 on
                    // every 12th tick while its size is below 10.
                    if (swingCount++ > SWING_DURATION) {
                        swingStep += Trig.signNonPositive(swingStep) * 2;
                        swingCount = 0;
                    }
                }
                break;

            case PHASE_CONSTANT:
                int diffX = Math.abs(spider.x - aimPoint.x) / FIXED_SCALE;
                int diffY = Math.abs(spider.y - aimPoint.y) / FIXED_SCALE;
                // Gaps are in whole pixels, so the swing begins within 1 px on each axis.
                if (diffX * diffX + diffY * diffY <= 2) {
                    phase = PHASE_AIMED;
                    swingCount = 0;
                    return;
                }
                spider.x += velX;
                spider.y += velY;

                // Rotate the line at one origin
                aimPoint.x = ropeEnd.x + ROPE_LENGTH * Trig.cos(angle) * FIXED_SCALE / Trig.SCALE;
                aimPoint.y = ropeEnd.y + ROPE_LENGTH * Trig.sin(angle) * FIXED_SCALE / Trig.SCALE;
                velX = (aimPoint.x - spider.x) / 3;
                velY = (aimPoint.y - spider.y) / 3;
                break;
        }
    }
}
