/*
 * A sprite that renders a string into its own ARGB image, sized from the font's point size. Each
 * setter rebuilds the image right away, so getImage always returns the current text, font and
 * colour.
 */
package lorbenia.game.lib;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;

/**
 * テキストを画像として描画するスプライト
 */
public class TextSprite extends Sprite {

	/** 余白 */
	public static int SPACE = 2;

	protected Font font;
	protected String text;
	protected Color color;
	protected BufferedImage image;

	/**
	 * コンストラクタ
	 * 
	 * @param text
	 *            初期文字
	 * @param font
	 *            フォント
	 */
	public TextSprite(String text, Font font) {
		super();
		this.color = Color.WHITE;
		this.font = font;
		this.text = text;
		updateImage();
	}

	public void setFont(Font font) {
		this.font = font;
		this.updateImage();
	}

	public void setText(String text) {
		this.text = text;
		this.updateImage();
	}

	public void setColor(Color color) {
		this.color = color;
		this.updateImage();
	}

	protected void updateImage() {
		int point = font.getSize();
		// Width is an estimate of one point-size square per character plus padding on both sides.
		// For example, "@" at size 30 gives 30 + 4 = 34 pixels wide and 34 pixels high.
		width = (point * text.length()) + (SPACE << 1);
		height = point + (SPACE << 1);
		image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g2d = image.createGraphics();
		g2d.setColor(color);
		g2d.setFont(font);
		// The baseline sits one point size below the top padding, shifted down by the font's
		// leading.
		g2d.drawString(text, SPACE, point + SPACE
				+ g2d.getFontMetrics().getLeading());
		g2d.dispose();
	}

	@Override
	public Image getImage() {
		return image;
	}
}
