/*
 * Asks the user for a PIN. A modal dialog shows a message, a link that opens the given URL in the
 * desktop browser, a PIN field, and OK and Cancel buttons. The constructor blocks in setVisible
 * until actionPerformed disposes the dialog, so showDialog can read the PIN as soon as
 * construction returns. The PIN is null after Cancel and also when the window is closed without
 * either button.
 */
package lorbenia.game.shoottweet;

import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class AuthDialog extends JDialog implements ActionListener {

	private static final long serialVersionUID = 1L;
	private final JButton okButton = new JButton("OK");
	private final JButton cancelButton = new JButton("Cancel");
	private final JTextField pinField = new JTextField(10);

	private String pin;

	public AuthDialog(String message, String url) {

		// 各部品向け
		JLabel mesLabel = new JLabel(message);

		// The HTML label only styles the URL as a link; clicks are handled by the listener below.
		JLabel urlLabel = new JLabel("<html><a href=\"" + url
				+ "\">" + url + "</a>");

		urlLabel.addMouseListener(new MouseAdapter() {
			
			@Override
			public void mousePressed(MouseEvent e) {
				openURL(url);
			}
			
		});

		urlLabel.addMouseListener(new MouseAdapter() {

			@Override
			public void mouseEntered(MouseEvent e) {
				// This setCursor belongs to the dialog, not the label, so the whole dialog shows
				// the hand cursor while the pointer is over the link.
				setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
			}

			@Override
			public void mouseExited(MouseEvent e) {
				setCursor(Cursor.getDefaultCursor());
			}
		});

		JPanel pinPanel = new JPanel();
		JLabel pinLabel = new JLabel("pin code:");
		// Pressing Enter in the field fires actionPerformed, which accepts the PIN just as OK
		// does.
		pinField.addActionListener(this);
		pinPanel.add(pinLabel);
		pinPanel.add(pinField);

		JPanel buttonPanel = new JPanel();
		okButton.addActionListener(this);
		cancelButton.addActionListener(this);
		buttonPanel.add(okButton);
		buttonPanel.add(cancelButton);

		// ダイアログ向け
		this.setResizable(false);

		this.getContentPane().setLayout(new GridLayout(4, 1));
		this.getContentPane().add(mesLabel);
		this.getContentPane().add(urlLabel);
		this.getContentPane().add(pinPanel);
		this.getContentPane().add(buttonPanel);

		this.setTitle("Please enter a pin.");
		this.pack();
		this.setLocationRelativeTo(null);
		this.setModal(true);
		// Because the dialog is modal, this call returns only after dispose().
		this.setVisible(true);
	}

	private void openURL(String url) {
		try {
			// Only IOException and URISyntaxException are caught and printed. Platforms without
			// browse support throw an unchecked exception instead.
			Desktop.getDesktop().browse(new URI(url));
		} catch (IOException e) {
			e.printStackTrace();
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == okButton || e.getSource() == pinField) {
			// An empty field gives an empty string, not null.
			pin = pinField.getText();
		} else if (e.getSource() == cancelButton) {
			this.pin = null;
		}
		// Every action closes the dialog, which unblocks the constructor.
		this.dispose();

	}

	public String getPin() {
		return this.pin;
	}

	public static String showDialog(String message, String url) {
		AuthDialog dia = new AuthDialog(message, url);
		return dia.getPin();
	}
}
