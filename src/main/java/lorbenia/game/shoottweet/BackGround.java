/*
 * A full-screen background sprite that redraws itself on every getImage call. It fills black, then
 * draws three colour layers of five horizontal lines mirrored above and below y = 120. Line
 * spacing doubles with each step outward, and each call advances the animation count.
 */
package lorbenia.game.shoottweet;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;

import lorbenia.game.lib.Sprite;

/**
 * 背景のスプライト クラス
 */
public class BackGround extends Sprite {

	// 背景色
	public static final Color BG_COLOR = Color.BLACK;
	// 線描画色
	public static final Color[] LINE_COLOR = {
			new Color(0x339966),
			new Color(0x113322),
			new Color(0x002211)
	};
	// サイズ
	private final int width;
	private final int height;

	// 背景画像
	private final BufferedImage buffer;

	// アニメカウント画面内に並ぶ線の間隔をこれで変化させる カウントが20を超えたらループ
	private int count;

	public BackGround(int w, int h) {
		super();

		this.height = h;
		this.width = w;
		this.buffer = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);

		this.count = 0;
	}

	@Override
	public Image getImage() {
		Graphics2D g2d = this.buffer.createGraphics();
		g2d.setColor(BG_COLOR);
		g2d.fillRect(0, 0, width, height);
		
		int count_ = count;
		
		for(int j = 0; j<3; j++){
			g2d.setColor(LINE_COLOR[j]);
			for(int i = 0; i< 5; i++){
				// For example, with i = 2 and count 4, the offset is 40 + 8 = 48, so lines are
				// drawn at y 168 and y 72. Outer lines move faster because the count is shifted
				// along with the spacing.
				g2d.drawLine(0, 120+(10 << i) + ((count_ << i) >> 1), width, 120+(10 << i) + ((count_ << i) >> 1));
				g2d.drawLine(0, 120-(10 << i) - ((count_ << i) >> 1), width, 120-(10 << i) - ((count_ << i) >> 1));
			}
			// Each darker layer uses the previous count, wrapping from 0 to 19, so it trails
			// behind the brighter layer.
			count_ = count_ == 0 ? 19 : count_ - 1;
		}

		count++;
		// The count runs through 0..20, which is 21 steps, before it repeats.
		if (count > 20) {
			count = 0;
		}

		g2d.dispose();

		return this.buffer;
	}

	@Override
	public int getWidth() {
		return width;
	}

	@Override
	public int getHeight() {
		return height;
	}
}
