/*
 * Reads both InfoPanel layouts back, label by label, and checks what they show, using the
 * TestDefaults bundle for the parameter panel.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.util.ResourceBundle;

import javax.swing.JLabel;
import javax.swing.JPanel;

import org.junit.Test;

public class InfoPanelTest {
	/**
	 * Each row holds two labels, so the labels join into name=value lines; the one-column About
	 * panel therefore starts with "TextEditor=".
	 */
	private static String shown(JPanel panel) {
		String text = "";
		Component[] labels = panel.getComponents();
		for (int i = 0; i < labels.length; i++) {
			text += ((JLabel) labels[i]).getText() + (i % 2 == 0 ? "=" : "\n");
		}
		return text;
	}

	@Test
	public void eachPanelShowsWhatItWasHanded() throws Exception {
		// The panels are Swing components, so they are built and read on the Swing thread.
		EditorHost.onEdt(() -> {
			assertTrue(shown(new InfoPanel()).startsWith("TextEditor="));

			ResourceBundle bundle = ResourceBundle.getBundle("TestDefaults");
			assertEquals("Resource=TestDefaults\nLanguage=sr\nHyphenation=de\n"
					+ "defFontFamily=Monospaced\ndefFontSize=24\ndefbold=true\nforeground=Color.blue\n"
					+ "background=Color.yellow\ndefunorder=star\ndeforder=letter\n",
					shown(new InfoPanel(bundle, "sr", "TestDefaults", "de")));
			// An empty language gives the fallback wording rather than an empty label.
			assertTrue(shown(new InfoPanel(bundle, "", "TestDefaults", "de")).contains("Language=none given"));
		});
	}
}
