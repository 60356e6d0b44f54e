/*
 * Moves the player ship from GameMain's key flags each frame, clamps it inside the panel and fires
 * a three-bullet spread on a cooldown. It also runs a damage cycle: damage hides the ship for 120
 * frames, then 120 frames of blinking invincibility follow. It does not call the base
 * onEnterFrame, so velocity is a per-frame speed for key movement, and no angle, acceleration or
 * off-screen removal applies. Collision checks through isHit and isGraze both consult this damage
 * state.
 */
package lorbenia.game.shoottweet;

import lorbenia.game.lib.GameMath;
import lorbenia.game.lib.ImageSprite;
import lorbenia.game.lib.Sprite;

/** 自機 */
public class Player extends STGObject {
	/** 発射レート(フレーム単位) */
	private static final int SHOOT_INTERVAL = 5;
	/** やられた際の復帰までの時間(フレーム単位) */
	private static final int DAMAGE_INTERVAL = 120;
	/** やられたあとの無敵時間(フレーム単位) */
	private static final int INVINCIBLE_INTERVAL = 120;

	/** やられた際の復帰までの時間(フレーム単位) */
	private int damage_count;
	/** やられたあとの無敵カウント(フレーム単位) */
	private int invincible_count;
	/** 弾を撃った際のCTカウント */
	private int shoot_count;

	/** すれすれかわし可能な範囲(中心からの距離) */
	private int graze_width;
	private int graze_height;

	public Player(final Sprite innerSprite, final GameMain game) {
		super(innerSprite, game);
	}

	@Override
	public void onEnterFrame() {
		// The previous coordinates are saved before moving, as the base class does.
		innerSprite.onEnterFrame();
		realX_old = realX;
		realY_old = realY;

		// While counting down from damage, the ship neither moves nor shoots. The frame the count
		// reaches 0 starts invincibility but still skips movement.
		if (damage_count > 0) {
			// プレイヤーがヤられた時点から、復帰するまでのカウント減少
			damage_count--;
			if (damage_count == 0) {
				invincible_count = INVINCIBLE_INTERVAL;
			}
		} else {
			// ヤられたあとの無敵時間のカウント、点滅を同期させる
			if (invincible_count > 0) {
				invincible_count--;
				// Visible on even counts, so the ship blinks every frame and ends visible when the
				// count reaches 0.
				visible = (invincible_count & 1) != 1;
			}

			// キー入力に従って座標を更新
			if (game.pressDown) {
				// Diagonals scale both axes by GameMath.cos(32) instead of using the full
				// velocity. When opposite keys are held, down wins over up and left wins over
				// right.
				if (game.pressLeft) {
					realY += velocity * GameMath.cos(32);
					realX -= velocity * GameMath.cos(32);
				} else if (game.pressRight) {
					realY += velocity * GameMath.cos(32);
					realX += velocity * GameMath.cos(32);
				} else {
					realY += velocity;
				}
			} else if (game.pressUP) {
				if (game.pressLeft) {
					realY -= velocity * GameMath.cos(32);
					realX -= velocity * GameMath.cos(32);
				} else if (game.pressRight) {
					realY -= velocity * GameMath.cos(32);
					realX += velocity * GameMath.cos(32);
				} else {
					realY -= velocity;
				}
			} else if (game.pressLeft) {
				realX -= velocity;
			} else if (game.pressRight) {
				realX += velocity;
			}

			// プレイヤーの座標を補正
			if (realX < getWidth() >> 1) {
				realX = getWidth() >> 1;
			}
			if (realX > GameMain.WIDTH - (getWidth() >> 1)) {
				realX = GameMain.WIDTH - (getWidth() >> 1);
			}
			if (realY < getHeight() >> 1) {
				realY = getHeight() >> 1;
			}
			if (realY > GameMain.HEIGHT - (getHeight() >> 1)) {
				realY = GameMain.HEIGHT - (getHeight() >> 1);
			}

			// 弾発射
			if (game.pressShoot && shoot_count == 0) {
				shoot();
			}
			if (shoot_count > 0) {
				shoot_count--;
			}
		}
	}

	/** 弾発射 */
	public void shoot() {
		// All three bullets start 10 pixels ahead of the ship's centre.
		final int x = (int) realX + 10;
		final int y = (int) realY;
		shoot_count = SHOOT_INTERVAL;
		PlayerBullet bullet;

		// 中弾
		bullet = new PlayerBullet(new ImageSprite(game.images[2]), game);
		bullet.visible = true;
		bullet.velocity = 16;
		bullet.angle = 0;
		bullet.move(x, y, GameMain.Z_PLAYER_BULLET);
		bullet.setHit(8, 8);
		game.addSprite(bullet);

		// ちょい上
		bullet = new PlayerBullet(new ImageSprite(game.images[4]), game);
		bullet.visible = true;
		bullet.velocity = 16;
		// The side bullets take angles 14 and -14, symmetric about the centre bullet's 0.
		bullet.angle = 14;
		bullet.move(x, y, GameMain.Z_PLAYER_BULLET);
		bullet.setHit(8, 8);
		game.addSprite(bullet);

		// ちょい下
		bullet = new PlayerBullet(new ImageSprite(game.images[3]), game);
		bullet.visible = true;
		bullet.velocity = 16;
		bullet.angle = -14;
		bullet.move(x, y, GameMain.Z_PLAYER_BULLET);
		bullet.setHit(8, 8);
		game.addSprite(bullet);
	}

	/** 敵と接触 */
	public void damage() {
		game.makeBlast((int) realX, (int) realY);
		// The ship stays hidden until the damage countdown ends. addScore floors the penalty at a
		// score of 0.
		visible = false;
		damage_count = DAMAGE_INTERVAL;
		game.addScore(GameMain.SCORE_DAMAGE);
	}

	/** すれすれエリアを設定 */
	public void setGraze(final int w, final int h) {
		// Stores half-extents, as setHit does, so both are measured from the centre.
		graze_width = w >> 1;
		graze_height = h >> 1;
	}

	/** すれすれ判定 */
	public boolean isGraze(final STGObject obj) {
		// Grazes count during invincibility but not while the ship is down. The comparisons are
		// strict, so boxes that only touch do not graze.
		if (damage_count != 0) {
			return false;
		}
		if (((int) realX - graze_width < (int) obj.realX + obj.hit_width)
				&& ((int) obj.realX - obj.hit_width < (int) realX + graze_width)
				&& ((int) realY - graze_height < (int) obj.realY + obj.hit_height)
				&& ((int) obj.realY - obj.hit_height < (int) realY + graze_height)) {
			return true;
		} else {
			return false;
		}
	}

	/** ダメージを受けた後の無敵状態ではないかを包含 */
	@Override
	public boolean isHit(final STGObject obj) {
		// No hits register while the ship is down or invincible. ScoreItem calls its own isHit
		// with the player as the argument, so this override does not apply to item pickup.
		if (damage_count != 0 || invincible_count != 0) {
			return false;
		}
		return super.isHit(obj);
	}
}
