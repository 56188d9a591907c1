/*
 * Checks character and paragraph formatting applied from the toolbar, the Format menu and the font
 * combos, on the text "one two" typed before each test. It also checks that the toolbar follows
 * the caret: each toggle and combo shows the attributes of the text at the caret.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JToolBar;
import javax.swing.text.StyleConstants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class FormatTest {
	private EditorHost host;
	private JToolBar toolbar;

	@Before
	public void start() throws Exception {
		host = EditorHost.start();
		// The first toolbar found holds the toggles, with the family and size combos as its first
		// two components.
		toolbar = (JToolBar) EditorHost.find(host.applet.getContentPane(), JToolBar.class, null);
		host.type("one two");
	}

	@After
	public void close() throws Exception {
		host.close();
	}

	/**
	 * True when the toolbar toggle that shows this text is pressed.
	 */
	private boolean selected(String tool) {
		return ((AbstractButton) EditorHost.find(toolbar, AbstractButton.class, tool)).isSelected();
	}

	@Test
	public void boldItalicAndUnderlineFromTheToolbarAndTheMenuAndTheToolbarFollows() throws Exception {
		// Offsets 0 to 3 select "one"; bold comes from the toolbar and italic and underline from
		// the menu, while offset 5 in "two" must stay plain.
		host.select(0, 3);
		host.click("bold");
		host.choose("Format", "Italic");
		// The italic toggle is already selected right after the menu choice, before the caret
		// moves.
		assertTrue(selected("italic"));
		host.choose("Format", "Underline");
		assertTrue(StyleConstants.isBold(host.charAt(1)));
		assertTrue(StyleConstants.isItalic(host.charAt(1)));
		assertTrue(StyleConstants.isUnderline(host.charAt(1)));
		assertFalse(StyleConstants.isBold(host.charAt(5)));

		// Caret 6 lies in "two" and caret 2 in "one", so the toggles show all off and then all on.
		host.caret(6);
		assertFalse(selected("bold") || selected("italic") || selected("underline"));
		host.caret(2);
		assertTrue(selected("bold") && selected("italic") && selected("underline"));
	}

	@Test
	public void familyAndSizeFromTheCombosAndTheMenuAndTheCombosFollow() throws Exception {
		final JComboBox families = (JComboBox) toolbar.getComponent(0);
		final JComboBox sizes = (JComboBox) toolbar.getComponent(1);
		host.select(0, 3);
		// The size is applied from the combo, and the selection is set again before the menu
		// applies Monospaced to the same three characters.
		EditorHost.onEdt(() -> sizes.setSelectedItem("24"));
		host.select(0, 3);
		host.choose("Format", "Monospaced");
		assertEquals("Monospaced", families.getSelectedItem());
		assertEquals(24, StyleConstants.getFontSize(host.charAt(1)));
		assertEquals("Monospaced", StyleConstants.getFontFamily(host.charAt(1)));
		assertEquals(16, StyleConstants.getFontSize(host.charAt(5)));

		// Unformatted text shows the defaults Serif and 16; the selection 2 to 5 spans sizes 24
		// and 16, so the size combo shows an empty string.
		host.caret(6);
		assertEquals("Serif", families.getSelectedItem());
		assertEquals("16", sizes.getSelectedItem());
		host.caret(2);
		assertEquals("Monospaced", families.getSelectedItem());
		assertEquals("24", sizes.getSelectedItem());
		host.select(2, 5);
		assertEquals("", sizes.getSelectedItem());
	}

	@Test
	public void alignmentButtonsAndMenuAlignTheParagraph() throws Exception {
		// "\nthree" makes the second paragraph, at offsets 8 to 12, so offset 9 lies in it and
		// offset 2 lies in "one two".
		host.type("\nthree");
		host.click("center");
		assertEquals(StyleConstants.ALIGN_CENTER, StyleConstants.getAlignment(host.paragraphAt(9)));
		assertEquals(StyleConstants.ALIGN_LEFT, StyleConstants.getAlignment(host.paragraphAt(2)));
		host.caret(2);
		host.choose("Format", "Align right");
		assertEquals(StyleConstants.ALIGN_RIGHT, StyleConstants.getAlignment(host.paragraphAt(2)));

		host.caret(9);
		// Moving the caret between the two paragraphs moves the selected alignment toggle with it.
		assertTrue(selected("center"));
		host.caret(2);
		assertTrue(selected("right"));
	}
}
