/*
 * An explosion effect that moves like any STGObject and removes itself on its 16th frame: the
 * count is checked before the increment, from 0 up to 15.
 */
package lorbenia.game.shoottweet;

import lorbenia.game.lib.Sprite;

/**
 * 爆発クラス
 * 
 */
public class Blast extends STGObject {

	// 消えるまでのカウント
	private int count;

	public Blast(Sprite innerSprite, GameMain game) {
		super(innerSprite, game);
		this.count = 0;
	}

	@Override
	public void onEnterFrame() {
		super.onEnterFrame();
		if (count++ >= 15) {
			this.remove();
		}
	}
}
