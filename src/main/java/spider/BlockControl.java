/*
 * Runs the blocks and coins of one level: eight path blocks whose waypoints, speeds and kinds come
 * from LevelData, a ninth bonus block, and ten coins. setLevel must follow loadImages, because it
 * uses the rng that loadImages creates. Each frame, collide hooks a fired rope onto the block
 * nearest the spider, collectCoins removes touched coins, and tick moves blocks along their paths,
 * dragging a hooked spider through GameModel.scroll. Once no coins remain, the bonus block comes
 * down; hooking it locks the rope, and tick carries block and spider away until finished is set.
 */
package spider;

import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class BlockControl {
    // block kinds as stored in LevelData.blockKinds
    public static final short KIND_TRIGGERED = 2;
    public static final short KIND_MOVING = 1;
    public static final short KIND_STILL = 0;

    public static final int TILE_LEFT = 0;
    public static final int TILE_UNIT = 12;
    /**
     * Block width in pixels; collide accepts hook points from 5 px inside its left edge to 5 px
     * inside its right edge.
     */
    public static final int TILE_SPAN = 51;

    /**
     * Row of blockPos that holds the bonus block; arrays sized BONUS_INDEX cover only path blocks
     * 0 to 7.
     */
    private static final int BONUS_INDEX = 8;
    private static final int COIN_COUNT = 10;

	public Random rng;
	public Image blockImage;
	public Image hitImage;
	public Image bonusImage;
	public short[][] blockPos;
	/**
	 * A collected coin gets x -400, which marks it gone and also draws it past the left edge of
	 * the screen.
	 */
	public short[][] coinPos;
	public Point pointSprite;
	/**
	 * Waypoint index 0 to 2 that each path block last reached; the block heads for waypoint
	 * (blockStep + 1) % 3.
	 */
	public short[] blockStep;
	public boolean[] blockHit;
	public Animator[] animations;
	public short[] coinAnimation;
	public short remaining;
	public short level;
	/**
	 * Ticks since the bonus block was hooked; the first 6 carry it down and later ones carry it
	 * up.
	 */
	public short counter;
	public short delay;
	public long tickCount;
	/**
	 * Row of blockPos the rope is hooked to, or -1 for none.
	 */
	public int activeBlock;
	public boolean dropped, finished;
	
	public BlockControl() {
		blockPos = new short[BONUS_INDEX + 1][2];
		coinPos = new short[COIN_COUNT][2];
		blockHit = new boolean[BONUS_INDEX];
		blockStep = new short[BONUS_INDEX];
		animations = new Animator[3];
		coinAnimation = new short[COIN_COUNT];
		level = 0;
		counter = 0;
		tickCount = 0;
		activeBlock = -1;
		dropped = false;
		finished = false;
		pointSprite = new Point();
		remaining = COIN_COUNT;
	}	
	
	/**
	 * images[2] holds six coin frames side by side, 17 px high, at x 0, 12, 24, 38, 52 and 64;
	 * they become three two-frame animations.
	 */
	public void loadImages(Image[] images) {
		rng = new Random(System.currentTimeMillis());
		
		blockImage = images[0];
		hitImage = images[1];
		
		animations[0] = new Animator(0);
		animations[0].add(Sprite.fromRegion(images[2], (short) 0, (short) 0, (short) 12, (short) 17));
		animations[0].add(Sprite.fromRegion(images[2], (short) 12, (short) 0, (short) 12, (short) 17));
		
		animations[1] = new Animator(0);
		animations[1].add(Sprite.fromRegion(images[2], (short) 24, (short) 0, (short) 14, (short) 17));
		animations[1].add(Sprite.fromRegion(images[2], (short) 38, (short) 0, (short) 14, (short) 17));
		
		animations[2] = new Animator(0);
		animations[2].add(Sprite.fromRegion(images[2], (short) 52, (short) 0, (short) 12, (short) 17));
		animations[2].add(Sprite.fromRegion(images[2], (short) 64, (short) 0, (short) 12, (short) 17));
		
		bonusImage = images[3];
	}		

	/**
	 * Hooks the block whose hook row lies closest above the spider's foot, which is spider y plus
	 * TILE_SIZE, and that the rope line crosses inside the block's span, below the rope end.
	 * Example: with the spider at y 200 the foot is at 216, so a block at y 150, whose row is at
	 * 157, has distance 59 and wins over a block whose row is at 120. The return value is false on
	 * every path, so callers read model.hooked and activeBlock instead.
	 */
	public boolean collide(GameModel model) {
		int minDistance = 9999;
		int previousBlock = activeBlock;
		for (int i = 0; i < 9; i++) {
			// The bonus block only counts once it has come down to its place
			if (i != BONUS_INDEX || blockPos[BONUS_INDEX][1] >= LevelData.bonusPos[level][1]) {
				// Skip blocks below the screen
				if (blockPos[i][1] <= 268) {
					int hookX = 0;
					int actualBlockY = blockPos[i][1] + 7;
					int ropeY = model.ropeEnd.y / GameModel.FIXED_SCALE;
					// hookX is where the rope line meets the block's hook row, 7 px below its top.
					// The left rope keeps x - y constant and the right rope keeps x + y constant.
					switch (model.facing) {
					case GameModel.AIM_LEFT:
						hookX = actualBlockY - (model.ropeEnd.y - model.ropeEnd.x) / GameModel.FIXED_SCALE;
						break;
	
					case GameModel.AIM_UP:
						hookX = model.ropeEnd.x / GameModel.FIXED_SCALE;
						break;
					case GameModel.AIM_RIGHT:
						hookX = -actualBlockY + (model.ropeEnd.y + model.ropeEnd.x) / GameModel.FIXED_SCALE;
						break;					

					}
					if (hookX >= blockPos[i][0] + 5 && hookX <= blockPos[i][0] + TILE_SPAN - 5 &&
						actualBlockY > ropeY &&
						actualBlockY < model.spider.y / GameModel.FIXED_SCALE + GameModel.TILE_SIZE) {
						int distance = Math.abs(model.spider.y / GameModel.FIXED_SCALE + GameModel.TILE_SIZE - actualBlockY);

						if (minDistance > distance) {
							minDistance = distance;
							model.hooked = true;
							model.moving = false;
							// The rope end moves onto the hook point in fixed units, so later
							// swings pivot on this block.
							model.ropeEnd.x = hookX * GameModel.FIXED_SCALE;
							model.ropeEnd.y = actualBlockY * GameModel.FIXED_SCALE;
							this.activeBlock = i;
						}
					}
				}
			}
		}

		// Hooking the bonus block starts its exit in tick and sets locked, which stops release
		// from letting go.
		if (activeBlock == BONUS_INDEX) {
			dropped = true;
			counter = 0;
			model.locked = true;
		}
		if (activeBlock != previousBlock) {
			// Leaving a triggered block for another marks it hit, so tick sets it moving.
			if (previousBlock >= 0 && activeBlock <= BONUS_INDEX) {
				if (LevelData.blockKinds[level][previousBlock] == KIND_TRIGGERED) {
					this.blockHit[previousBlock] = true;
				}
			}
		}
		return false;
	}
	
	/**
	 * A coin is taken when the spider's pixel position lies from 8 px left to 13 px right and from
	 * 12 px above to 11 px below the coin's corner. Returns the number taken in this call, which
	 * can be more than one.
	 */
	public int collectCoins(GameModel model) {
		int coinsCollected = 0;
		for (int i = 0; i < COIN_COUNT; i++) {
			if (this.coinPos[i][0] != -400) {
				int dx = model.spider.x / GameModel.FIXED_SCALE - this.coinPos[i][0];
				int dy = model.spider.y / GameModel.FIXED_SCALE - this.coinPos[i][1];			
				if (dx >= -8 && dx <= 13 && dy >= -12 && dy <= 11) {
					coinsCollected++;
					this.coinPos[i][0] = -400;
					this.remaining--;
				}
			}
		}
		if (this.remaining == COIN_COUNT) {
			this.counter = 0;
			this.blockPos[BONUS_INDEX][0] = LevelData.bonusPos[this.level][0];
			this.blockPos[BONUS_INDEX][1] = -30;
		}
		return coinsCollected;
	}
	
	/**
	 * The clip is reset to the full screen first, so clipping set earlier cannot cut these images;
	 * triggered blocks use hitImage.
	 */
	public void paint(Graphics g) {
		g.setClip(0, 0, MenuCanvas.SCREEN_WIDTH, MenuCanvas.SCREEN_HEIGHT);
		for (int i = 0; i < COIN_COUNT; i++) {
			this.pointSprite.set(coinPos[i][0], coinPos[i][1]);
			this.animations[this.coinAnimation[i]].draw(g, this.pointSprite);
		}
		for (int i = 0; i < BONUS_INDEX; i++) {
			if (LevelData.blockKinds[this.level][i] == KIND_TRIGGERED) {
				g.drawImage(hitImage, this.blockPos[i][0], this.blockPos[i][1], Graphics.TOP | Graphics.LEFT);
			} else {
				g.drawImage(this.blockImage, this.blockPos[i][0], this.blockPos[i][1], Graphics.TOP | Graphics.LEFT);
			}
		}
		if (this.remaining == 0) {
			g.drawImage(bonusImage, this.blockPos[BONUS_INDEX][0], this.blockPos[BONUS_INDEX][1], Graphics.TOP | Graphics.LEFT);
		}
	}
	
	/**
	 * level is stored in every case, but only force rebuilds the level: blocks go to waypoint 0,
	 * coins to their starts and the bonus block to y -200. delay then holds the path blocks for
	 * delay + 1 ticks.
	 */
	public void setLevel(short level, boolean force, short delay) {
		this.level = level;
		if (!force) {
			return;
		}
		
		for (int i = 0; i < BONUS_INDEX; i++) {
			this.blockStep[i] = 0;
			this.blockPos[i][0] = LevelData.blockPaths[this.level][i][0][0];
			this.blockPos[i][1] = LevelData.blockPaths[this.level][i][0][1];
			this.coinPos[i][0] = LevelData.coinStart[this.level][i][0];
			this.coinPos[i][1] = LevelData.coinStart[this.level][i][1];
			blockHit[i] = false;
		}
		this.blockPos[BONUS_INDEX][0] = LevelData.bonusPos[this.level][0];
		this.blockPos[BONUS_INDEX][1] = -200;
		// The loop filled coins 0 to 7; these lines place coins 8 and 9.
		this.coinPos[BONUS_INDEX][0] = LevelData.coinStart[this.level][BONUS_INDEX][0];
		this.coinPos[BONUS_INDEX][1] = LevelData.coinStart[this.level][BONUS_INDEX][1];
		this.coinPos[COIN_COUNT - 1][0] = LevelData.coinStart[this.level][COIN_COUNT - 1][0];
		this.coinPos[COIN_COUNT - 1][1] = LevelData.coinStart[this.level][COIN_COUNT - 1][1];
		this.remaining = COIN_COUNT;
		this.delay = delay;
		this.tickCount = 0;
		this.activeBlock = -1;
		this.dropped = false;
		this.finished = false;
		this.counter = 0;
		
		// pick a coin animation for each pair of coins from base-3 digits
		int colorStep = Math.abs(this.rng.nextInt());
		this.coinAnimation[0] = this.coinAnimation[1] = (short) (colorStep % 3);
		this.coinAnimation[2] = this.coinAnimation[3] = (short) ((colorStep % 9) / 3);
		this.coinAnimation[4] = this.coinAnimation[5] = (short) ((colorStep % 27) / 9);
		this.coinAnimation[6] = this.coinAnimation[7] = (short) ((colorStep % 81) / 27);
		this.coinAnimation[8] = this.coinAnimation[9] = (short) ((colorStep % 243) / 81);
	}

	/**
	 * The bonus block is handled first and ignores delay. Any exception is printed and ends the
	 * tick early.
	 */
	public void tick(GameModel model) {
		try {
			if (this.remaining == 0) {
				if (!dropped) {
					if (this.blockPos[BONUS_INDEX][1] < LevelData.bonusPos[level][1]) {
						this.blockPos[BONUS_INDEX][1] += 2;
					}
				} else {
					// scroll moves the spider only while it is hooked: 6 ticks take block and
					// spider down 3 px each, 18 px in all, then both rise 3 px per tick until the
					// block top reaches -80.
					if (counter++ < 6) {
						this.blockPos[BONUS_INDEX][1] += 3;
						model.scroll(0, 3);
					} else {
						this.blockPos[BONUS_INDEX][1] -= 3;
						model.scroll(0, -3);
					}
					if (this.blockPos[BONUS_INDEX][1] <= -80) {
						this.finished = true;
					}
				}
			}

			// tickCount is compared before it is incremented, so with delay 5 the first 6 ticks
			// return here and coin animations stay still.
			if (tickCount++ <= this.delay) { return; }
		
			for (int i = 0; i < BONUS_INDEX; i++) {
				if (LevelData.blockKinds[level][i] != KIND_STILL) {
					boolean move = true;
					// triggered blocks only move after the spider has let go of them
					if (LevelData.blockKinds[level][i] == KIND_TRIGGERED) {
						if (!blockHit[i]) {
							// A triggered block that is not yet hit starts only when it is still
							// the active block and the rope has let go.
							if (!model.hooked && activeBlock == i) {
								blockHit[i] = true;
							} else {
								move = false;
							}
						}
					}
					
					if (move) {
						int nextStep = (this.blockStep[i] + 1) % 3;
						int stepX = LevelData.blockPaths[this.level][i][nextStep][0] - this.blockPos[i][0];
						int stepY = LevelData.blockPaths[this.level][i][nextStep][1] - this.blockPos[i][1];
										
						// When step is complete, adjust the block
						if (Math.abs(stepX) <= Math.abs(LevelData.blockVelocity[this.level][i][this.blockStep[i]][0]) &&
							Math.abs(stepY) <= Math.abs(LevelData.blockVelocity[this.level][i][this.blockStep[i]][1])) {
							// The gap on both axes is within one velocity entry, so the block
							// takes the next segment and is set exactly on its waypoint, then
							// moves by the new segment's velocity in the same tick.
							this.blockStep[i] = (short) nextStep;
							// A triggered block jumps from waypoint 1 straight to 2. On reaching 0
							// again it stops and frees the rope, and it needs another hook and
							// release to move.
							if (LevelData.blockKinds[level][i] == KIND_TRIGGERED) {
								if (this.blockStep[i] == 1) {
									nextStep = 2;
								} else if (this.blockStep[i] == 0) {
									blockHit[i] = false;
									if (activeBlock == i) {
										activeBlock = -1;
									}
								}
							}
							
							this.blockPos[i][0] = LevelData.blockPaths[this.level][i][nextStep][0];
							this.blockPos[i][1] = LevelData.blockPaths[this.level][i][nextStep][1];
						}
						// Velocity entries are applied three times per tick, so an entry of 1
						// moves 3 px.
						this.blockPos[i][0] += LevelData.blockVelocity[this.level][i][this.blockStep[i]][0] * 3;
						this.blockPos[i][1] += LevelData.blockVelocity[this.level][i][this.blockStep[i]][1] * 3;
						if (activeBlock == i) {
							model.scroll(LevelData.blockVelocity[this.level][i][this.blockStep[i]][0] * 3, LevelData.blockVelocity[this.level][i][this.blockStep[i]][1] * 3);
						}
					}
				}
			}
			
			for (int i = 0; i < 3; i++) {
				this.animations[i].advance();
			}
		} catch (Exception e) {
			System.out.println(e.toString() + "in BlockControl's tick()");
		}
	}
}
