/*
 * Drives the editor's clipboard actions through its menus and its popup, using the real system
 * clipboard, with a fresh host for each test. Copy then paste must carry bold runs and list
 * attributes. Cut then paste must give back the selection, and a plain string placed on the
 * clipboard from outside must land at the caret. "Copy as plain text" must put only the characters
 * there, and a right-click must show a popup whose four items use the applet's own clipboard
 * actions.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.List;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.text.StyleConstants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class ClipboardTest {
	/**
	 * The desktop shares this clipboard, so its content outlives a test; each test reads it only
	 * after one of its own steps has written to it.
	 */
	private final Clipboard system = Toolkit.getDefaultToolkit().getSystemClipboard();
	private EditorHost host;

	@Before
	public void start() throws Exception {
		// Each test gets a new window and editor, so text and styles typed in one test never reach
		// the next.
		host = EditorHost.start();
	}

	@After
	public void close() throws Exception {
		host.close();
	}

	/**
	 * Reads the clipboard as a plain string; the call throws when the content offers no string
	 * flavor.
	 */
	private String clipboardText() throws Exception {
		return (String) system.getData(DataFlavor.stringFlavor);
	}

	@Test
	public void copyThenPasteKeepsBoldTextAndAListItem() throws Exception {
		// Bold is switched on before "bold" and off after it, so only offsets 6 to 9 are bold; the
		// list button then makes the second paragraph an unordered item with the "- " bullet.
		host.type("plain ");
		host.click("bold");
		host.type("bold");
		host.click("bold");
		host.type("\nitem");
		host.click("unorder");
		assertEquals("plain bold\n- item", host.text());
		// Offsets 0 to 17 cover every character: "plain bold" (10), the newline (1) and "- item"
		// (6).
		host.select(0, 17);
		host.choose("Edit", "Copy");
		// The styled copy is not the bare text: it starts with a fixed prefix, and the paste below
		// rebuilds the styles from it.
		assertTrue(clipboardText().startsWith("!:)==($)"));

		// Emptying the editor on the Swing thread leaves the caret at 0, so the paste rebuilds the
		// whole text.
		EditorHost.onEdt(() -> host.applet.getEditor().setText(""));
		host.choose("Edit", "Paste");
		assertEquals("plain bold\n- item", host.text());
		// Offset 2 lies in "plain" and offset 7 in "bold"; offset 13 lies in the item, whose list
		// status 1 means unordered.
		assertFalse(StyleConstants.isBold(host.charAt(2)));
		assertTrue(StyleConstants.isBold(host.charAt(7)));
		assertEquals(1, ((ListAttribute) host.paragraphAt(13).getAttribute("list")).getStatus());
	}

	@Test
	public void cutRemovesTheSelectionAndPastePutsItBack() throws Exception {
		host.type("hello world");
		// Offsets 5 to 11 select " world", so the cut leaves "hello" with the caret at 5, where
		// the paste puts the text back.
		host.select(5, 11);
		host.choose("Edit", "Cut");
		assertEquals("hello", host.text());
		host.choose("Edit", "Paste");
		assertEquals("hello world", host.text());
	}

	@Test
	public void pasteOfPlainTextFromOutsideInsertsItAsText() throws Exception {
		host.type("ab");
		// With the caret between 'a' and 'b', text that lacks the styled prefix goes in there
		// unchanged.
		host.caret(1);
		system.setContents(new StringSelection("outside"), null);
		host.choose("Edit", "Paste");
		assertEquals("aoutsideb", host.text());
	}

	@Test
	public void copyExtCopiesPlainText() throws Exception {
		host.type("one\ntwo");
		// The selection includes the newline, and the plain copy keeps it as "\n".
		host.select(0, 7);
		host.choose("Edit", "Copy as plain text");
		assertEquals("one\ntwo", clipboardText());
	}

	@Test
	public void rightClickShowsThePopupWithTheClipboardActions() throws Exception {
		final MyTextPane editor = host.applet.getEditor();
		// A button-3 press with popupTrigger true is dispatched straight to the pane, as the
		// platform reports a right-click.
		EditorHost.onEdt(() -> editor.dispatchEvent(new MouseEvent(editor, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
				InputEvent.BUTTON3_DOWN_MASK, 20, 20, 1, true, MouseEvent.BUTTON3)));
		// The popup may sit in its own window or inside the frame, so every window is searched
		// until one holds it.
		JPopupMenu popup = null;
		Window[] windows = Window.getWindows();
		for (int i = 0; popup == null && i < windows.length; i++) {
			popup = (JPopupMenu) EditorHost.find(windows[i], JPopupMenu.class, null);
		}
		assertTrue(popup.isVisible());
		String[] labels = { "Cut", "Copy", "Copy as plain text", "Paste" };
		String[] actions = { "cut-to-clipboard", "copy-to-clipboard", "copyExt", "paste-from-clipboard" };
		// The popup has exactly four items and no separators, and each one lists among its
		// listeners the action that the applet returns for that name.
		assertEquals(labels.length, popup.getComponentCount());
		for (int i = 0; i < labels.length; i++) {
			JMenuItem item = (JMenuItem) popup.getComponent(i);
			assertEquals(labels[i], item.getText());
			List listeners = Arrays.asList(item.getActionListeners());
			assertTrue(actions[i], listeners.contains(host.applet.getAction(actions[i])));
		}
	}
}
