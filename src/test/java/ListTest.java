/*
 * Checks list editing in the editor: the list buttons and actions, Enter, Backspace and Delete at
 * the edges of items, renumbering, and re-bulleting through the Bullets menu. Expectations are
 * read from the text, where bullets such as "1. " and "- " are real characters, and from the
 * ListAttribute of each paragraph.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.awt.event.KeyEvent;

import javax.swing.JToggleButton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class ListTest {
	private EditorHost host;

	@Before
	public void start() throws Exception {
		host = EditorHost.start();
	}

	@After
	public void close() throws Exception {
		host.close();
	}

	/** Types the first text, makes its paragraph an ordered item, then types the rest after it. */
	private void typeOrdered(String first, String rest) throws Exception {
		// The list button is pressed with the caret in the first text; end() then moves the caret
		// past it, so the rest is typed after the item.
		host.type(first);
		host.click("order");
		host.end();
		host.type(rest);
	}

	private ListAttribute listAt(int offset) {
		return (ListAttribute) host.paragraphAt(offset).getAttribute("list");
	}

	@Test
	public void listButtonsTurnTheCaretParagraphOrTheSelectionIntoItemsAndBack() throws Exception {
		host.type("one\ntwo\nthree");
		// Caret 5 lies in "two"; one press makes only that paragraph an item, and a second press
		// removes its bullet again.
		host.caret(5);
		host.click("unorder");
		assertEquals("one\n- two\nthree", host.text());
		assertEquals(1, listAt(5).getStatus());
		host.click("unorder");
		assertEquals("one\ntwo\nthree", host.text());
		assertEquals(0, listAt(5).getStatus());

		// The selection from 1 to 10 touches all three paragraphs, so each becomes a numbered
		// item.
		host.select(1, 10);
		host.click("order");
		assertEquals("1. one\n2. two\n3. three", host.text());
		assertEquals(2, listAt(0).getStatus());
	}

	@Test
	public void orderingOneParagraphLeavesTheParagraphsWithoutListAttributeAlone() throws Exception {
		// setText makes paragraphs that carry no list attribute; ordering the first must still
		// work, and "second" (offset 15 onwards) must stay at status 0.
		EditorHost.onEdt(() -> host.applet.getEditor().setText("first line\nsecond"));
		host.caret(0);
		host.act("order-list");
		assertEquals("1. first line\nsecond", host.text());
		assertEquals(0, listAt(15).getStatus());
		// Typing after the editor is emptied must give a plain "x", with no bullet left over.
		EditorHost.onEdt(() -> host.applet.getEditor().setText(""));
		assertEquals("", host.text());
		host.type("x");
		assertEquals("x", host.text());

		host.type("\nlast");
		host.click("order");
		// After an ordered list is emptied by setText, typing at caret 0 must insert plainly
		// before "hello".
		EditorHost.onEdt(() -> host.applet.getEditor().setText(""));
		host.type("hello");
		host.caret(0);
		host.type("X");
		assertEquals("Xhello", host.text());
	}

	@Test
	public void enterContinuesTheListAndEndsItOnAnEmptyItem() throws Exception {
		// The last Enter starts item 3 with the bullet "3. "; Enter on that empty item removes the
		// bullet, ends the list and releases the order toggle.
		typeOrdered("one", "\ntwo\n");
		assertEquals("1. one\n2. two\n3. ", host.text());
		assertEquals(3, listAt(14).getParagraphNo());
		host.type("\n");
		assertEquals("1. one\n2. two\n\n", host.text());
		assertEquals(0, listAt(14).getStatus());
		JToggleButton order = (JToggleButton) EditorHost.find(host.applet.getContentPane(), JToggleButton.class, "order");
		assertFalse(order.isSelected());
	}

	@Test
	public void backspaceAtTheBulletTurnsTheItemIntoPlainText() throws Exception {
		typeOrdered("one", "\ntwo\nthree");
		// Caret 10 lies just after "2. " in "1. one\n2. two\n3. three"; Backspace removes the
		// bullet, and "three" becomes item 1 of the list that follows.
		host.caret(10);
		host.key(KeyEvent.VK_BACK_SPACE, '\b');
		assertEquals("1. one\ntwo\n1. three", host.text());
		assertEquals(0, listAt(8).getStatus());
	}

	@Test
	public void removingAnItemRenumbersTheFollowingOnes() throws Exception {
		typeOrdered("one", "\ntwo\nthree");
		// Caret 4 lies in "one"; unordering that item renumbers "two" and "three" as 1 and 2.
		host.caret(4);
		host.click("order");
		assertEquals("one\n1. two\n2. three", host.text());
	}

	@Test
	public void deleteAtTheEndOfAParagraphJoinsTheNextItem() throws Exception {
		typeOrdered("plain\none", "\ntwo");
		assertEquals("plain\n1. one\n2. two", host.text());
		// Caret 5 is the end of "plain"; Delete joins "one" to it without its bullet, and "two"
		// becomes item 1. In the second case, an empty paragraph lies in between, so only that
		// paragraph goes and the list is kept.
		host.caret(5);
		host.key(KeyEvent.VK_DELETE, (char) KeyEvent.VK_DELETE);
		assertEquals("plainone\n1. two", host.text());
		assertEquals(0, listAt(3).getStatus());

		EditorHost.onEdt(() -> host.applet.getEditor().setText(""));
		typeOrdered("plain\n\none", "\ntwo");
		host.caret(5);
		host.key(KeyEvent.VK_DELETE, (char) KeyEvent.VK_DELETE);
		assertEquals("plain\n1. one\n2. two", host.text());
		assertEquals(2, listAt(6).getStatus());
	}

	@Test
	public void bulletsMenuReBulletsTheListAtTheCaret() throws Exception {
		host.type("a");
		host.click("unorder");
		host.end();
		host.type("\nb\n\nc");
		host.click("order");
		host.end();
		host.type("\nd");
		assertEquals("- a\n- b\n\n1. c\n2. d", host.text());
		// Caret 3 lies in the unordered list and end() in the ordered one; each menu choice
		// restyles only the list at the caret.
		host.caret(3);
		host.choose("Bullets", "Star");
		host.end();
		host.choose("Bullets", "Letter");
		assertEquals("* a\n* b\n\na. c\nb. d", host.text());
		host.choose("Bullets", "Number");
		host.caret(2);
		host.choose("Bullets", "Dash");
		assertEquals("- a\n- b\n\n1. c\n2. d", host.text());
	}
}
