import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.FileDialog;
import java.awt.TextField;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.net.URL;
import java.util.Hashtable;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;
import javax.swing.text.AttributeSet;

/**
 * Starts the applet as its host does: a stub that answers the Resource and Language parameters,
 * init(), then a shown window, all on the Swing thread.
 */
public class EditorHost implements AppletStub {
	static {
		// File dialogs are the toolkit's own AWT ones rather than GTK's, so answerFile can fill them.
		System.setProperty("sun.awt.disableGtkFileDialogs", "true");
	}

	public interface Step {
		void run() throws Exception;
	}

	private final Hashtable params = new Hashtable();
	final TextEditor applet = new TextEditor();
	private final JFrame frame = new JFrame("TextEditor");

	private EditorHost(String resource, String language) {
		if (resource != null) {
			params.put("Resource", resource);
		}
		if (language != null) {
			params.put("Language", language);
		}
		applet.setStub(this);
		applet.init();
		frame.getContentPane().add(applet);
		frame.setSize(700, 450);
		frame.setVisible(true);
	}

	static EditorHost start(final String resource, final String language) throws Exception {
		final EditorHost[] host = new EditorHost[1];
		onEdt(() -> host[0] = new EditorHost(resource, language));
		host[0].focus();
		return host[0];
	}

	static EditorHost start() throws Exception {
		return start(null, null);
	}

	/** Waits until the editor pane holds the keyboard focus, as it does after a user's click. */
	void focus() throws Exception {
		for (int i = 0; i < 100; i++) {
			final boolean[] has = new boolean[1];
			onEdt(() -> {
				applet.getEditor().requestFocus();
				has[0] = applet.getEditor().isFocusOwner();
			});
			if (has[0]) {
				return;
			}
			Thread.sleep(50);
		}
		throw new IllegalStateException("the editor pane did not get the focus");
	}

	void close() throws Exception {
		onEdt(() -> frame.dispose());
	}

	/** Presses and types one key on the editor pane, as the keyboard does. */
	void key(final int keyCode, final char keyChar) throws Exception {
		final MyTextPane editor = applet.getEditor();
		final long when = System.currentTimeMillis();
		onEdt(() -> editor.dispatchEvent(new KeyEvent(editor, KeyEvent.KEY_PRESSED, when, 0, keyCode, keyChar)));
		if (keyChar != KeyEvent.CHAR_UNDEFINED) {
			onEdt(() -> editor.dispatchEvent(new KeyEvent(editor, KeyEvent.KEY_TYPED, when, 0, KeyEvent.VK_UNDEFINED, keyChar)));
		}
		onEdt(() -> editor.dispatchEvent(new KeyEvent(editor, KeyEvent.KEY_RELEASED, when, 0, keyCode, keyChar)));
	}

	/** Types text character by character. */
	void type(String text) throws Exception {
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c == '\n') {
				key(KeyEvent.VK_ENTER, '\n');
			} else {
				key(KeyEvent.getExtendedKeyCodeForChar(c), c);
			}
		}
	}

	/** Clicks the toolbar tool that shows this name. */
	void click(String tool) throws Exception {
		final AbstractButton button = (AbstractButton) find(applet.getContentPane(), AbstractButton.class, tool);
		onEdt(() -> button.doClick());
	}

	/** Chooses an item of a menu of the menu bar, both given by their labels. */
	void choose(String menu, String item) throws Exception {
		final JMenuItem mi = menuItem(menu, item);
		onEdt(() -> mi.doClick());
	}

	/** Chooses a menu item whose dialogs the test then answers, so it returns while they are shown. */
	void chooseLater(String menu, String item) {
		final JMenuItem mi = menuItem(menu, item);
		SwingUtilities.invokeLater(() -> mi.doClick());
	}

	private JMenuItem menuItem(String menu, String item) {
		JMenuBar bar = applet.getJMenuBar();
		for (int i = 0; i < bar.getMenuCount(); i++) {
			JMenu m = bar.getMenu(i);
			for (int j = 0; m.getText().equals(menu) && j < m.getItemCount(); j++) {
				JMenuItem mi = m.getItem(j);
				if (mi != null && mi.getText().equals(item)) {
					return mi;
				}
			}
		}
		throw new IllegalArgumentException(menu + " > " + item);
	}

	/** Clicks the button with this text in the message dialog that is shown, and lets the editor go on. */
	void answer(String button) throws Exception {
		final AbstractButton b = (AbstractButton) find(shown(JDialog.class, button), AbstractButton.class, button);
		onEdt(() -> b.doClick());
		onEdt(() -> {});
	}

	/**
	 * Answers the file dialog that is shown as a user does: types the path as the file name and
	 * confirms, or cancels when the path is null; then lets the editor go on. The dialog is the
	 * toolkit's own AWT one (see the static block): its last text field is the file name, and its
	 * buttons begin with the confirming one and end with Cancel.
	 */
	void answerFile(final String path) throws Exception {
		final Container dialog = shown(FileDialog.class, null);
		onEdt(() -> {
			TextField name = null;
			Component[] parts = dialog.getComponents();
			for (int i = 0; i < parts.length; i++) {
				if (parts[i] instanceof TextField) {
					name = (TextField) parts[i];
				}
			}
			Component[] buttons = find(dialog, Button.class, null).getParent().getComponents();
			Button button = (Button) buttons[path == null ? buttons.length - 1 : 0];
			if (path != null) {
				name.setText(path);
			}
			button.dispatchEvent(new ActionEvent(button, ActionEvent.ACTION_PERFORMED, button.getActionCommand()));
		});
		onEdt(() -> {});
	}

	/** Waits for a shown window of that type, holding a button with that text when one is given. */
	private static Container shown(Class type, String button) throws Exception {
		for (int n = 0; n < 100; n++) {
			Window[] windows = Window.getWindows();
			for (int i = 0; i < windows.length; i++) {
				if (type.isInstance(windows[i]) && windows[i].isShowing()
						&& (button == null || find(windows[i], AbstractButton.class, button) != null)) {
					return windows[i];
				}
			}
			Thread.sleep(50);
		}
		throw new IllegalStateException("no " + type.getSimpleName() + " " + button + " was shown");
	}

	/** Runs an action of the editor by its name, as a key binding does. */
	void act(final String name) throws Exception {
		onEdt(() -> applet.getAction(name).actionPerformed(new ActionEvent(applet.getEditor(), 0, name)));
	}

	void caret(final int dot) throws Exception {
		onEdt(() -> applet.getEditor().setCaretPosition(dot));
	}

	/** Moves the caret to the end of the text, as the End key does after a list button. */
	void end() throws Exception {
		onEdt(() -> applet.getEditor().setCaretPosition(applet.getEditor().getDocument().getLength()));
	}

	void select(final int start, final int end) throws Exception {
		onEdt(() -> applet.getEditor().select(start, end));
	}

	String text() throws Exception {
		final String[] text = new String[1];
		onEdt(() -> text[0] = applet.getEditor().getText());
		return text[0];
	}

	AttributeSet charAt(int offset) {
		return applet.getEditor().getStyledDocument().getCharacterElement(offset).getAttributes();
	}

	AttributeSet paragraphAt(int offset) {
		return applet.getEditor().getStyledDocument().getParagraphElement(offset).getAttributes();
	}

	/** The first component of that type below c whose text, where it has one, is the name. */
	static Component find(Container c, Class type, String name) {
		Component[] children = c.getComponents();
		for (int i = 0; i < children.length; i++) {
			Component k = children[i];
			if (type.isInstance(k) && (name == null || !(k instanceof AbstractButton) || name.equals(((AbstractButton) k).getText()))) {
				return k;
			}
			if (k instanceof Container) {
				Component found = find((Container) k, type, name);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	static void onEdt(final Step step) throws Exception {
		final Exception[] failure = new Exception[1];
		SwingUtilities.invokeAndWait(() -> {
			try {
				step.run();
			} catch (Exception e) {
				failure[0] = e;
			}
		});
		if (failure[0] != null) {
			throw failure[0];
		}
	}

	public boolean isActive() {
		return true;
	}

	public URL getDocumentBase() {
		return getCodeBase();
	}

	public URL getCodeBase() {
		return getClass().getResource("/");
	}

	public String getParameter(String name) {
		return (String) params.get(name);
	}

	public AppletContext getAppletContext() {
		return null;
	}

	public void appletResize(int width, int height) {
	}
}
