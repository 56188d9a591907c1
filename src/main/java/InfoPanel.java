import java.awt.GridLayout;
import java.util.ResourceBundle;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The content of the Help menu's dialogs: what the editor is (About), or the parameters the
 * applet runs with (Parameters).
 */
public class InfoPanel extends JPanel {

	public InfoPanel() {
		super(new GridLayout(0, 1));
		add(new JLabel("TextEditor"));
		add(new JLabel("Styled text with lists, saved to .fap files and exported as XSL-FO."));
	}

	/**
	 * Lists the Resource bundle's name, the Language, the hyphenation language and each key that
	 * the bundle's defvalues names, with its value there.
	 */
	public InfoPanel(ResourceBundle resources, String language, String resource, String hyphenation) {
		super(new GridLayout(0, 2, 10, 0));
		add(new JLabel("Resource"));
		add(new JLabel(resource));
		add(new JLabel("Language"));
		add(new JLabel(language.length() > 0 ? language : "none given (Text)"));
		add(new JLabel("Hyphenation"));
		add(new JLabel(hyphenation));
		String[] keys = TextEditor.tokenize(resources.getString("defvalues"));
		for (int i = 0; i < keys.length; i++) {
			add(new JLabel(keys[i]));
			add(new JLabel(resources.getString(keys[i])));
		}
	}
}
