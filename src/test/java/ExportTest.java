/*
 * Builds one document before each test, then checks the XSL-FO that FormatFO returns and the
 * listing that the Dump button prints. The document has four parts: a left-aligned paragraph
 * mixing Serif, bold Monospaced and markup characters; a two-item unordered list; an empty
 * paragraph; and a right-aligned, italic, underlined SansSerif line. Each test therefore sees
 * escaping, runs, list blocks and alignment together.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The public calls of the hosting page: FormatFO, and testing behind the Dump button.
 */
public class ExportTest {
	private EditorHost host;

	@Before
	public void start() throws Exception {
		host = EditorHost.start();
		// "&" and "<c>" check that both outputs escape them, as &amp; and &lt;c&gt;.
		host.type("a & b ");
		// Bold and Monospaced are set before "<c>" and both undone after it, so the FO shows only
		// that run as a bold Courier inline.
		host.click("bold");
		host.choose("Format", "Monospaced");
		host.type("<c>");
		host.click("bold");
		host.choose("Format", "Serif");
		host.type("\none");
		host.click("unorder");
		// After the list button the caret goes to the end before typing resumes; the second Enter
		// on an empty item ends the list and leaves an empty paragraph.
		host.end();
		host.type("\ntwo\n\n");
		host.click("italic");
		host.click("underline");
		host.choose("Format", "SansSerif");
		host.type("end");
		// Right alignment applies to the paragraph at the caret, which is the last one.
		host.click("right");
	}

	@After
	public void close() throws Exception {
		host.close();
	}

	@Test
	public void formatFoGivesABlockAListBlockOfTwoItemsAndABlock() throws Exception {
		// Removing each " \n" pair joins the generated lines into one string, while the newlines
		// inside "one\n" and "two\n" remain.
		String fo = host.applet.FormatFO().replaceAll(" \n", "");
		// Every paragraph shares this block template; only text-align differs: "start" for left
		// alignment and "end" for right.
		String block = "<fo:block font-size=\"12pt\" font-family=\"sans-serif\" line-height=\"18pt\" space-after.optimum=\"3pt\" "
				+ "text-align=\"%s\" white-space-collapse=\"false\" language=\"en\" hyphenate=\"true\">";
		String left = String.format(block, "start");
		String serif = "<fo:inline font-family=\"Times Roman\" font-size=\"16pt\" >";
		// Each list item repeats this opening: the bullet "- " goes in the label block and the
		// item text in the body block.
		String item = "<fo:list-item><fo:list-item-label end-indent=\"label-end()\">" + left + serif + "- </fo:inline></fo:block>"
				+ "</fo:list-item-label><fo:list-item-body start-indent=\"body-start()\">" + left;
		// Each block outside the list ends its last inline with a space, so the empty paragraph
		// after the list is a block that holds only a space.
		assertEquals(left + serif + "a &amp; b </fo:inline>"
				+ "<fo:inline font-family=\"Courier\" font-size=\"16pt\" font-weight=\"bold\" >&lt;c&gt;</fo:inline>"
				+ serif + " </fo:inline></fo:block>"
				+ "<fo:list-block intrusion-displace=\"block\" space-before=\"24pt\" provisional-distance-between-starts=\"32pt\" space-before.optimum=\"32pt\">"
				+ item + serif + "one\n</fo:inline></fo:block></fo:list-item-body></fo:list-item>"
				+ item + serif + "two\n</fo:inline></fo:block></fo:list-item-body></fo:list-item>"
				+ "</fo:list-block>" + left + serif + " </fo:inline></fo:block>"
				+ String.format(block, "end")
				+ "<fo:inline font-family=\"Arial\" font-size=\"16pt\" font-style=\"italic\" text-decoration=\"underline\" >end</fo:inline></fo:block>", fo);
	}

	@Test
	public void theDumpButtonPrintsEachParagraphWithItsRuns() throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// System.out is swapped for a capture stream and restored in finally, so a failing click
		// cannot leave later output going into the buffer.
		System.setOut(new PrintStream(printed, true));
		try {
			host.click("Dump");
		} finally {
			System.setOut(out);
		}
		String dump = printed.toString();
		// Each paragraph prints "Paragraf:" lines for its alignment (0 left, 2 right) and its list
		// attribute, with the bullet last. Each run prints as escaped text followed by
		// [start,end]: "a & b " is [0,6], "<c>" is [6,9], and the item "- one\n" runs from 10 to
		// 16.
		assertTrue(dump, dump.contains("Paragraf: Alignment=0\nParagraf: List=[0, 0, ]\n     text: a &amp; b [0,6] Serif 16 Bold=false"));
		assertTrue(dump, dump.contains("     text: &lt;c&gt;[6,9] Monospaced 16 Bold=true, Italic=false, Underline=false\n"));
		assertTrue(dump, dump.contains("Paragraf: List=[1, 2, - ]\n     text: one\n[10,16] Serif 16"));
		assertTrue(dump, dump.contains("Paragraf: Alignment=2\nParagraf: List=[0, 0, ]\n     text: end[23,26] SansSerif 16 Bold=false, Italic=true, Underline=true"));
	}
}
