package lorbenia.game.lib;

import java.awt.Image;

/**
 * すべてのスプライトの親クラス<br>
 * 画像はサブクラスが用意する
 */
public abstract class Sprite {
	/** 座標 */
	protected int x, y;
	/** Z値(小さいほど奥に描画) */
	protected int z;
	/** 描画サイズ */
	protected int width, height;
	/** trueならGamePanelから取り除かれる */
	protected boolean removeFlag;

	/** 描画する画像 */
	public abstract Image getImage();

	/** 毎フレームの処理 */
	public void onEnterFrame() {
	}

	/** 移動 (Z値は変えない) */
	public void move(int x, int y) {
		this.x = x;
		this.y = y;
	}

	/** 移動 */
	public void move(int x, int y, int z) {
		move(x, y);
		this.z = z;
	}

	/** 消滅 */
	public void remove() {
		removeFlag = true;
	}

	public boolean isRemoved() {
		return removeFlag;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public int getZ() {
		return z;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}
}
