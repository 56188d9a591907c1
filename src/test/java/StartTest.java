/*
 * Starts the applet with different Resource and Language parameters and checks what init builds
 * from the bundles. It covers the menu and toolbar labels, the fallback for an unknown language,
 * the editor colours and typing attributes, and the defaults that reach FormatFO and the list
 * bullets. Each test starts its own host, and the shared @After closes it.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Component;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JToolBar;
import javax.swing.text.AttributeSet;
import javax.swing.text.StyleConstants;

import org.junit.After;
import org.junit.Test;

public class StartTest {
	private EditorHost host;

	/**
	 * Only the last host started is closed here, so a test that starts a second host closes the
	 * first itself.
	 */
	@After
	public void close() throws Exception {
		host.close();
	}

	/**
	 * Lists each menu as "Label:" followed by its items, with a null item (a separator) shown as
	 * "-".
	 */
	private String menus() {
		JMenuBar bar = host.applet.getJMenuBar();
		String labels = "";
		for (int i = 0; i < bar.getMenuCount(); i++) {
			JMenu menu = bar.getMenu(i);
			labels += menu.getText() + ":";
			for (int j = 0; j < menu.getItemCount(); j++) {
				labels += " " + (menu.getItem(j) == null ? "-" : menu.getItem(j).getText());
			}
			labels += "\n";
		}
		return labels;
	}

	@Test
	public void startBuildsTheMenusAndTheToolbarThatTheBundlesDescribe() throws Exception {
		// No parameters are given, so the default bundle and labels apply.
		host = EditorHost.start();
		assertEquals("File: Open Save Close\n"
				+ "Edit: Cut Copy Copy as plain text Paste\n"
				+ "Format: Bold Italic Underline - Align left Center Align right - SansSerif Serif Monospaced - 8 10 12 14 16 18 24 36 48\n"
				+ "Bullets: Dash Star - Number Letter\n"
				+ "Help: About Parameters\n", menus());

		JToolBar toolbar = (JToolBar) EditorHost.find(host.applet.getContentPane(), JToolBar.class, null);
		String tools = "";
		// Combos add their selected item and buttons their text; every button must be enabled at
		// start.
		for (int i = 0; i < toolbar.getComponentCount(); i++) {
			Component tool = toolbar.getComponent(i);
			if (tool instanceof JComboBox) {
				tools += ((JComboBox) tool).getSelectedItem() + " ";
			} else if (tool instanceof AbstractButton) {
				AbstractButton button = (AbstractButton) tool;
				assertTrue(button.getText(), button.isEnabled());
				tools += button.getText() + " ";
			}
		}
		assertEquals("Serif 16 bold italic underline left center right unorder order Dump ", tools);
		assertEquals("Unordered list", ((AbstractButton) EditorHost.find(toolbar, AbstractButton.class, "unorder")).getToolTipText());
	}

	@Test
	public void theLanguageParameterPicksTheLabelsAndAnUnknownOneFallsBackToText() throws Exception {
		// Language "sr" gives the Serbian labels; the unknown "xx" falls back to the English ones.
		host = EditorHost.start("TextEditor", "sr");
		assertTrue(menus(), menus().startsWith("Datoteka: Otvori Sa\u010duvaj Zatvori\nUre\u0111ivanje: Iseci"));
		assertTrue(menus(), menus().endsWith("Pomo\u0107: O programu Parametri\n"));
		host.close();

		host = EditorHost.start("TextEditor", "xx");
		assertTrue(menus(), menus().startsWith("File: Open Save Close\n"));
	}

	@Test
	public void theDefaultsReachTheEditor() throws Exception {
		host = EditorHost.start();
		MyTextPane editor = host.applet.getEditor();
		assertEquals(Color.black, editor.getForeground());
		assertEquals(Color.white, editor.getBackground());
		host.type("x");
		assertEquals("Serif", StyleConstants.getFontFamily(host.charAt(0)));
		assertEquals(16, StyleConstants.getFontSize(host.charAt(0)));
		// With the default bundle, the FO line height is 18pt.
		assertTrue(host.applet.FormatFO().contains("line-height=\"18pt\""));
	}

	@Test
	public void anotherResourceBundleGivesItsOwnDefaultsWithTheLineHeightClamped() throws Exception {
		// TestDefaults sets its own colours and typing attributes; the FO gets a line height of
		// 96pt and the language sr.
		host = EditorHost.start("TestDefaults", null);
		MyTextPane editor = host.applet.getEditor();
		assertEquals(Color.blue, editor.getForeground());
		assertEquals(Color.yellow, editor.getBackground());
		host.type("x");
		AttributeSet typed = host.charAt(0);
		assertEquals("Monospaced", StyleConstants.getFontFamily(typed));
		assertEquals(24, StyleConstants.getFontSize(typed));
		assertTrue(StyleConstants.isBold(typed));
		String fo = host.applet.FormatFO();
		assertTrue(fo, fo.contains("line-height=\"96pt\"") && fo.contains("language=\"sr\""));

		// With this bundle, unordered items get "* " and ordered ones "a. ", and Enter after the
		// item leaves the new paragraph without a bullet.
		host.act("unorder-list");
		assertEquals("* x", host.text());
		host.act("order-list");
		assertEquals("a. x", host.text());
		host.end();
		host.type("\ny");
		assertEquals("a. x\ny", host.text());
	}
}
