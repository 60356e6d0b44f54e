/*
 * Base for the game's moving objects. realX and realY hold the centre, which getX and getY convert
 * to a top-left corner, while size and images come from the wrapped sprite. Each frame adds
 * acceleration to velocity, steps along angle, and removes the object once it is off screen.
 * Collisions compare centred boxes built from setHit's half-extents.
 */
package lorbenia.game.shoottweet;

import java.awt.Image;

import lorbenia.game.lib.GameMath;
import lorbenia.game.lib.Sprite;

/** すべてのオブジェクトの親となるクラス */
public abstract class STGObject extends Sprite {
	/** 実際に描画されるスプライト */
	protected final Sprite innerSprite;

	protected final GameMain game;

	/** 座標 */
	protected double realX, realY;
	/** 直前のフレームでの座標 */
	protected double realX_old, realY_old;

	/** 速度、加速度 */
	protected double velocity, accel;

	/** 当たり判定 */
	protected int hit_width, hit_height;

	/** 進行角度 */
	protected byte angle;

	/** 描画するときのみtrue */
	protected boolean visible;

	public STGObject(final Sprite innerSprite, final GameMain game) {
		this.innerSprite = innerSprite;
		this.game = game;
	}

	@Override
	public void move(final int x, final int y) {
		realX = x;
		realY = y;
	}

	@Override
	public void move(final int x, final int y, final int z) {
		move(x, y);
		this.z = z;
	}

	/** 当たり判定サイズ設定 */
	public void setHit(final int width, final int height) {
		// Halved so the extents measure from the centre; odd sizes round down, so 5 gives 2.
		hit_width = width >> 1;
		hit_height = height >> 1;
	}

	@Override
	public int getX() {
		return (int) realX - (getWidth() >> 1);
	}

	@Override
	public int getY() {
		return (int) realY - (getHeight() >> 1);
	}

	@Override
	public int getWidth() {
		return innerSprite.getWidth();
	}

	@Override
	public int getHeight() {
		return innerSprite.getHeight();
	}

	@Override
	public void onEnterFrame() {
		// カウント更新
		innerSprite.onEnterFrame();

		// 速度の更新
		velocity += accel;

		// 座標の更新
		realX_old = realX;
		realY_old = realY;
		// Acceleration was already added above, so it affects this frame's step.
		realX += velocity * GameMath.cos(angle);
		realY += velocity * GameMath.sin(angle);

		// 画面外に出てしまったら消す
		if (realX + getWidth() < 0
				|| realX - getWidth() > GameMain.WIDTH
				|| realY + getHeight() < 0
				|| realY - getHeight() > GameMain.HEIGHT) {
			// Removal waits until the centre is a full width or height past an edge, so the sprite
			// has left the screen.
			remove();
		}
	}

	@Override
	public Image getImage() {
		return visible ? innerSprite.getImage() : null;
	}

	/** 当たり判定 */
	public boolean isHit(final STGObject obj) {
		// Example: centres at x 100 and 108 with half-widths 1 and 8 give 99 < 116 and 100 < 101,
		// so the x ranges overlap.
		if (((int) realX - hit_width < (int) obj.realX + obj.hit_width)
				&& ((int) obj.realX - obj.hit_width < (int) realX + hit_width)
				&& ((int) realY - hit_height < (int) obj.realY + obj.hit_height)
				&& ((int) obj.realY - obj.hit_height < (int) realY + hit_height)) {
			return true;
		} else {
			return false;
		}
	}
}
