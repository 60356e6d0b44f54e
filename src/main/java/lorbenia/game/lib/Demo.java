/*
 * Shows a minimal GamePanel: an "@" text sprite moves one pixel right and one pixel down each
 * frame across a 320×240 panel. The panel sits in a JFrame, and start() begins the frame loop.
 */
package lorbenia.game.lib;

import java.awt.Color;
import java.awt.Font;

import javax.swing.JFrame;

public class Demo {

	public static void main(String[] args) {

		final TextSprite at = new TextSprite("@", new Font("Serif", Font.PLAIN, 30));

		GamePanel panel = new GamePanel(320, 240) {
			/** initialize **/
			@Override
			protected void initialize() {
				// start() clears sprites added before it, so the sprite joins here.
				addSprite(at);
			}

			/** main loop **/
			@Override
			public void mainLoop() {
				// Each axis wraps back to 0 once it passes the panel's width or height, so the
				// sprite keeps moving diagonally across the panel.
				at.x++;
				if (at.x > 320) {
					at.x = 0;
				}
				at.y++;
				if (at.y > 240) {
					at.y = 0;
				}
			}
		};

		JFrame frame = new JFrame();
		frame.add(panel);
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.pack();
		frame.setVisible(true);

		panel.setBGColor(new Color(0x111111));

		// Runs initialize() on this thread, then hands the frame loop to the panel's own thread.
		panel.start();
	}
}
