/*
 * Drives a frame loop on its own thread and draws sprites into an offscreen image that
 * paintComponent copies to the screen. Subclasses supply initialize() and mainLoop(). start()
 * clears both sprite lists, calls initialize(), and then starts the thread. Each frame runs
 * mainLoop(), then processSprite(), then repaint(), then sleeps for the rest of the frame time.
 * New sprites wait in a separate list and join the main list only after that frame's behaviour
 * pass.
 */
package lorbenia.game.lib;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.JPanel;

/**
 * <br>・スプライトの描画/処理順は毎フレームZ値でソートされます<br>
 */

public abstract class GamePanel extends JPanel implements Runnable {

	private static final long serialVersionUID = 3542364363194407136L;

	/**
	 * スプライトソート用のZ値で比較するコンパレータ
	 */
	private static Comparator<Sprite> zComparator = new Comparator<Sprite>() {

		@Override
		public int compare(Sprite s1, Sprite s2) {
			// Sorts in ascending z. Drawing follows list order, so sprites with a higher z are
			// drawn later and appear on top.
			return s1.getZ() - s2.getZ();
		}

	};

	/** オフスクリーンバッファ **/
	private final BufferedImage offBuffer;
	/** メインスレッド **/
	private final Thread thread;
	/** sprites */
	private final LinkedList<Sprite> sprites;
	/** addWaitSprites */
	private final LinkedList<Sprite> addWaitSprites;

	/** width */
	private final int width;
	/** height */
	private final int height;
	/** 背景カラー */
	private Color bgColor;
	/** frameWaitTime */
	private int frameWaitTime;

	/**
	 * コンストラクタ
	 * 
	 * @param width
	 *            横幅
	 * @param height
	 *            縦幅
	 */
	public GamePanel(int width, int height) {
		this.frameWaitTime = 16; // 16ms 約60fps
		this.bgColor = Color.BLACK;
		this.width = width;
		this.height = height;
		this.setPreferredSize(new Dimension(width, height));

		// バッファ、スレッド初期化
		this.offBuffer = new BufferedImage(width, height,
				BufferedImage.TYPE_INT_RGB);
		this.thread = new Thread(this);
		this.sprites = new LinkedList<Sprite>();
		this.addWaitSprites = new LinkedList<Sprite>();
	}

	// 継承するクラスがオーバーライドすべきメソッド
	/** 画像読み込み等前処理 */
	protected abstract void initialize();

	// 継承するクラスがオーバーライドすべきメソッド
	/** 毎フレームの処理 */
	protected abstract void mainLoop();

	/** start */
	public void start() {
		// 前にsprites残ってたらまずいので
		this.sprites.clear();
		this.addWaitSprites.clear();

		this.initialize();

		System.out.println("initialized.");

		this.thread.start();
	}

	/** FPSを設定 */
	public void setFPS(int fps) {
		// Uses integer division: 60 fps gives 16 ms. An fps of 0 throws ArithmeticException, and
		// any value above 1000 gives 0 ms, so there is no wait between frames.
		this.frameWaitTime = 1000 / fps;
	}

	/** 背景色を設定 */
	public void setBGColor(Color color) {
		this.bgColor = color;
	}

	/** スプライトを加える */
	public void addSprite(Sprite s) {
		// addに待たせる
		this.addWaitSprites.add(s);
	}

	/** スプライトを消す */
	public void removeSprite(Sprite s) {
		// Only sets the sprite's flag. The sprite leaves the list during a later processSprite
		// pass.
		s.remove();
	}

	/** スプライトの数を返す */
	public int getSpriteNum() {
		// Includes sprites that have been added but have not yet joined the main list.
		return sprites.size() + addWaitSprites.size();
	}

	public void sortByZ() {
		Collections.sort(sprites, zComparator);
	}

	/** スプライト群を処理 */
	protected void processSprite() {

		// リストをイテレータで回す
		Iterator<Sprite> it = sprites.iterator();
		Sprite s;
		while (it.hasNext()) {
			s = it.next();
			// Sprites flagged before this frame are dropped without running their behaviour.
			if (s.removeFlag) {
				it.remove();
				continue;
			}

			// ビヘイビア処理
			s.onEnterFrame();
		}

		// addWaitsをsprites末尾に追加
		if (!addWaitSprites.isEmpty()) {
			// Merging after the loop keeps sprites created inside onEnterFrame, such as bullets,
			// out of the list while it is being iterated. Those sprites act for the first time on
			// the next frame.
			sprites.addAll(addWaitSprites);
			addWaitSprites.clear();
		}

		// Z順ソート
		sortByZ();

		// オフスクリーンへの描画
		Graphics2D off2d = offBuffer.createGraphics();
		// 背景色で
		off2d.setColor(bgColor);
		// Clearing the whole buffer each frame erases the previous frame's sprite positions.
		off2d.fillRect(0, 0, width, height);

		// スプライトを描画
		it = sprites.iterator();
		while (it.hasNext()) {

			s = it.next();
			// This second check drops sprites that were flagged during this frame's behaviour
			// pass, so they are not drawn.
			if (s.removeFlag) {
				it.remove();
				continue;
			}

			if (s.getImage() != null) {
				off2d.drawImage(s.getImage(), s.getX(), s.getY(), s.getWidth(),
						s.getHeight(), null);
			}
		}

		// バッファ後始末
		off2d.dispose();
	}

	/** override 再描画 */
	@Override
	public void paintComponent(Graphics g) {
		super.paintComponents(g);
		// Copies the finished offscreen frame. repaint() in run() only schedules this call on the
		// event thread.
		g.drawImage(offBuffer, 0, 0, null);
	}

	/** override メインループ */
	public void run() {

		System.out.println("Start main loop.");

		while (true) {
			long startTime = System.currentTimeMillis();

			// ↓間隔を空けて処理したいことはここへ
			this.mainLoop();

			// スプライトの処理
			this.processSprite();

			// 再描画
			this.repaint();

			// 次フレームの始まりまで待つ
			long endTime = System.currentTimeMillis();
			// For example, with a 16 ms frame, 5 ms of work leaves an 11 ms sleep. 20 ms of work
			// gives -4, which is clamped to 0.
			long waitTime = this.frameWaitTime - (endTime - startTime);
			waitTime = waitTime > 0 ? waitTime : 0;

			try {
				Thread.sleep(waitTime);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

}
