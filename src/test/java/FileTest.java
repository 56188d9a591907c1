/*
 * Exercises saving and opening .fap text in two ways: directly, through prepareTextForSave and
 * loadTextf on the Swing thread, and through the File menu with its file dialogs answered as a
 * user would. The round trips check that text, bold runs, alignment and list items come back, and
 * that loading without overwrite inserts at the caret. They also check that a long text with
 * Serbian letters survives a trip through a file. Close must keep the text when its save dialog is
 * cancelled or the chosen path cannot be written.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import javax.swing.text.StyleConstants;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * File > Save, Open and Close: the steps they run after their dialogs, and the dialogs answered as
 * a user does.
 */
public class FileTest {
	private EditorHost host;
	private MyTextPane editor;

	/**
	 * The rule gives each test a fresh folder and deletes it afterwards, so every file the dialogs
	 * write goes there.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Before
	public void start() throws Exception {
		host = EditorHost.start();
		editor = host.applet.getEditor();
	}

	@After
	public void close() throws Exception {
		host.close();
	}

	/**
	 * Returns the saved form of the text, built on the Swing thread like every other editor call.
	 */
	private String save() throws Exception {
		final String[] saved = new String[1];
		EditorHost.onEdt(() -> saved[0] = editor.prepareTextForSave());
		return saved[0];
	}

	private ListAttribute listAt(int offset) {
		return (ListAttribute) host.paragraphAt(offset).getAttribute("list");
	}

	@Test
	public void saveThenOpenIntoAnEmptyEditorGivesBackTextStylesAlignmentAndListItems() throws Exception {
		host.click("bold");
		host.type("Title");
		host.click("bold");
		host.click("center");
		host.type("\n");
		host.click("left");
		host.type("one");
		host.click("order");
		host.end();
		// The text becomes "Title\n" (offsets 0 to 5), "1. one\n" (6 to 12), "2. two\n" (13 to
		// 19), an empty paragraph (20), and then "last a\b"; the empty paragraph ends the list.
		host.type("\ntwo\n\nlast a\\b");
		final String text = "Title\n1. one\n2. two\n\nlast a\\b";
		assertEquals(text, host.text());
		final String saved = save();

		// The editor is emptied and loaded with overwrite true, so everything checked afterwards
		// must come from the saved string alone.
		EditorHost.onEdt(() -> editor.setText(""));
		EditorHost.onEdt(() -> editor.loadTextf(saved, true));
		assertEquals(text, host.text());
		assertTrue(StyleConstants.isBold(host.charAt(2)));
		assertFalse(StyleConstants.isBold(host.charAt(20)));
		// Offset 2 lies in "Title", offset 8 in item one, offset 14 in item two, and offset 20 in
		// the empty paragraph after the list.
		assertEquals(StyleConstants.ALIGN_CENTER, StyleConstants.getAlignment(host.paragraphAt(2)));
		assertEquals(StyleConstants.ALIGN_LEFT, StyleConstants.getAlignment(host.paragraphAt(8)));
		assertEquals(2, listAt(8).getStatus());
		assertEquals("2. ", listAt(14).getBullet());
		assertEquals(0, listAt(20).getStatus());
	}

	@Test
	public void openWithoutOverwriteInsertsTheFileAtTheCaret() throws Exception {
		host.type("XY");
		final String saved = save();
		EditorHost.onEdt(() -> editor.setText("ab"));
		host.caret(1);
		// With overwrite false, "XY" goes in at caret 1 of "ab" instead of replacing that text.
		EditorHost.onEdt(() -> editor.loadTextf(saved, false));
		assertEquals("aXYb", host.text());
	}

	@Test
	public void saveAndOpenThroughTheirDialogsKeepALongTextWithSerbianLetters() throws Exception {
		// 300 lines with č and š give a long non-ASCII text; the size check shows that the file
		// was written at length, and the comparison after Open checks every letter.
		String text = "";
		for (int i = 0; i < 300; i++) {
			text += "Pera \u010dita \u0161ah " + i + "\n";
		}
		final String typed = text + "kraj";
		EditorHost.onEdt(() -> editor.setText(typed));
		File file = new File(folder.getRoot(), "long.fap");
		// chooseLater returns while the save dialog is still open, so answerFile can fill it in
		// from the test thread.
		host.chooseLater("File", "Save");
		host.answerFile(file.getPath());
		assertTrue(file.length() > 10000);

		host.chooseLater("File", "Open");
		host.answerFile(file.getPath());
		// Opening asks a question, which is answered Yes; after that, the editor must hold exactly
		// the saved text.
		host.answer("Yes");
		assertEquals(typed, host.text());
	}

	@Test
	public void closeKeepsTheTextWhenItsSaveIsCancelledOrFails() throws Exception {
		host.type("keep");
		// Close first asks about saving; Yes opens the save dialog, and the null path cancels it.
		host.chooseLater("File", "Close");
		host.answer("Yes");
		host.answerFile(null);
		assertEquals("keep", host.text());

		host.chooseLater("File", "Close");
		host.answer("Yes");
		// A folder named folder.fap cannot be written as a file, so the save fails with a message
		// that OK dismisses, and the text stays.
		host.answerFile(folder.newFolder("folder.fap").getPath());
		host.answer("OK");
		assertEquals("keep", host.text());
	}
}
