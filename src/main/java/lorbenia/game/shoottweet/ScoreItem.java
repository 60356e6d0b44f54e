/*
 * Score pickup that re-aims at the player's centre every frame before the base class moves it,
 * then adds SCORE_ITEM and removes itself once its box overlaps the player's.
 */
package lorbenia.game.shoottweet;

import lorbenia.game.lib.GameMath;
import lorbenia.game.lib.Sprite;

/** スコアアイテム */
public class ScoreItem extends STGObject {

	public ScoreItem(final Sprite innerSprite, final GameMain game) {
		super(innerSprite, game);
	}

	@Override
	public void onEnterFrame() {
		// プレイヤーにホーミングさせる
		angle = GameMath.atan2((int) (game.player.realY - realY), (int) (game.player.realX - realX));

		super.onEnterFrame();

		// プレイヤーとの当たり判定
		if (isHit(game.player)) {
			game.addScore(GameMain.SCORE_ITEM);
			this.remove();
		}
	}
}
