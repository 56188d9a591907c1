import java.awt.AWTPermission;
import java.awt.Color;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;

import javax.swing.JTextPane;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

public class MyTextPane extends JTextPane {
	private static final String signature = "!:)==($)";
	private Clipboard myClipboard;
	private boolean pasteDeletesSelection;
	private boolean isInsideCut;

	public MyTextPane() {
		super();
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Paste replaces the selection unless this is turned off.
		pasteDeletesSelection = true;
	}

	public void cut() {
		copy(true);
	}

	public void copyExt() {
		super.copy();
	}

	public void copy() {
		copy(false);
		// Collapses the selection after copying. cut() skips this because the removal already
		// collapses it.
		setSelectionStart(getSelectionEnd());
	}

	public void paste() {
		// Check that a clipboard is available and holds text, before the selection is removed
		if (myClipboard == null || !myClipboard.isDataFlavorAvailable(DataFlavor.stringFlavor)) {
			return;
		}

		// Check pasteDeletesSelection
		if (pasteDeletesSelection) {
			// The selection is removed here first, so takeIn inserts at a collapsed caret.
			int selectionStart = getSelectionStart();
			int selectionEnd = getSelectionEnd();

			if (selectionStart < selectionEnd) {
				try {
					getStyledDocument().remove(selectionStart,
							selectionEnd - selectionStart);
				} catch (BadLocationException e) {
					e.printStackTrace();
				}
			}
		}

		// Ok, paste the thing
		try {
			// Grab the clipboard's contents
			String clip = (String) (myClipboard.getContents(DataFlavor.stringFlavor))
					.getTransferData(DataFlavor.stringFlavor);

			// Only text longer than the signature and starting with it goes through takeIn.
			// Anything else uses the standard paste. A parse failure is caught below and only
			// printed.
			if ((clip.length() > signature.length())
					&& clip.substring(0, signature.length()).equals(signature)) {
				takeIn(clip);
			} else {
				super.paste();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public boolean getPasteDeletesSelection() {
		return pasteDeletesSelection;
	}

	public void setPasteDeletesSelection(boolean pasteDeletesSelection) {
		this.pasteDeletesSelection = pasteDeletesSelection;
	}

	/**
	 * Component initialization
	 *
	 * @throws Exception
	 */
	private void jbInit() throws Exception {
		pickClipboardToUse();
	}

	/**
	 * Copy the text in between the end points into a selection, and then put it
	 * in my own Clipboard, and delete if cut is pressed.
	 *
	 * @param deleteToo
	 *            boolean
	 */
	private void copy(boolean deleteToo) {
		// Extract the currently selected text
		int selectionStart = getSelectionStart();
		int selectionEnd = getSelectionEnd();

		if (selectionStart >= selectionEnd) {
			return;
		}

		StringSelection stringCopied = new StringSelection(returnCopy(
				selectionStart, selectionEnd));
		myClipboard.setContents(stringCopied, stringCopied);
		// If we're cutting, delete the selected text
		if (deleteToo) {
			/*Attenzione se stanno cancellando un'area che contiene il pl e c'è altro testo
             * devo aggiustare i pl e gli actions di Undo: azzeramento pl, undo, copy reale, delete copy*/
			isInsideCut = deleteToo;
			try {
				// Read before the removal, while this offset still belongs to the paragraph
				// holding the selection end. After the removal that paragraph merges with the
				// start paragraph, and its marker follows the caret.
				ListAttribute selectedA = getListAttribute(getSelectionEnd());
				getStyledDocument().remove(selectionStart,
						selectionEnd - selectionStart);
				StyledDocument theDocument = getStyledDocument();
				Element element = theDocument.getParagraphElement(getSelectionStart());
				int stof = element.getStartOffset();
				int enof = element.getEndOffset();
				//Recupero ListAttribute corrente
				ListAttribute a = getListAttribute(stof);
				// Only the paragraph's newline remains, so the list state is reset.
				if ((stof + 1) == enof) {
					//If after erasing is an empty paragraph
					a.setStatus(0);
					a.setStyle("none");
					a.setParagraphNo(0);
					a.setBullet(a.getStyle());
				} else {
					//Sistemo Pl del pl cancellato se esiste
					if (selectedA.getStatus() > 0) {
						try {
							selectedA.setStatus(0);
							selectedA.setStyle("none");
							theDocument.remove(getSelectionStart(), selectedA.getBulletLength());
							selectedA.setParagraphNo(0);
							selectedA.setBullet(a.getStyle());
						} catch (BadLocationException ble) {
							ble.printStackTrace();
						}
					}
					//Aggiorno character listAttributes relative a pl corrente
					changeCharacterListAttribute(getSelectionStart(), enof, a);
				}
				//Uso il pl corrente per aggiornare i successivi
				manageNextAttribute(stof);
			} catch (BadLocationException ble) {
				ble.printStackTrace();
			} finally {
				// isCut() is true only while this block runs. It is reset even when removal fails.
				isInsideCut = false;
			}
		}
	}

	/**
	 * Pick the clipboard to use. Try to use the system clipboard, but if
	 * access to it is denied, then we use a local clipboard.
	 */
	public void pickClipboardToUse() {
		// The first choice is kept on later calls.
		if (myClipboard != null) {
			return;
		}

		// Try using the system clipboard
		try {
			SecurityManager securityManager = System.getSecurityManager();
			if (securityManager != null) {
				securityManager.checkPermission(new AWTPermission("accessClipboard"));
			}
			myClipboard = getToolkit().getSystemClipboard();
			System.out.println("Using system clipboard.");
		} catch (SecurityException se) {
			// Used only when the security manager denies system clipboard access.
			myClipboard = new Clipboard("TextEditor");
			System.out
					.println("Using local clipboard, because system isn't available.");
		}
	}

	/**
	 * Procedure for repaste the copied text
	 *
	 * @param myOwnClipboard
	 *            String
	 */
	private void takeIn(String myOwnClipboard) {
		boolean isEnd = false;
		StyledDocument theDocument = getStyledDocument();
		int insertHere = getSelectionStart();
		AttributeSet cpas = getParagraphAttributes();
		//Conteniore attributi modificabili via via nel testo
		SimpleAttributeSet currentAS = new SimpleAttributeSet(cpas);
		String currentChar = "";
		Element element = theDocument.getParagraphElement(insertHere);
		int stof = element.getStartOffset();

		//Rebuilt first listAttribute
		int start = myOwnClipboard.indexOf("#", signature.length()) + 1;
		int end = (start + 1);
		int status = Integer.parseInt(myOwnClipboard.substring(start, end));
		start = end + 1;
		end = myOwnClipboard.indexOf("\\", start);
		String style = myOwnClipboard.substring(start, end);
		ListAttribute a = new ListAttribute(status, style);
		currentAS.removeAttribute("list");
		currentAS.addAttribute("list", a);

		//ListAttribute del paragrafo preesistente
		ListAttribute oldA = (ListAttribute) element.getAttributes().getAttribute("list");
		//Se esiste un pl preesistente lo cancello e salvo lo status
		int oldStatus = 0;
		if (oldA.getStatus() > 0) {
			try {
				oldStatus = oldA.getStatus();
				oldA.setStatus(0);
				theDocument.remove(stof, oldA.getBulletLength());
			} catch (BadLocationException ble) {
				ble.printStackTrace();
			}
		}


		//Propago il pl a tutto il testo, se c'è più di un paragrafo coerro
		insertHere = getSelectionStart();
		changeCharacterListAttribute(stof, insertHere, a);

		//Provo a recuperare un pl da un eventuale paragrafo precedente
		//TODO verificare paragrafi successivi in certi casi
		ListAttribute pa = getListAttribute(stof - 1);

		for (int i = end + 1; i < myOwnClipboard.length(); i++) {
			currentChar = myOwnClipboard.substring(i, (1 + i));
			insertHere = getSelectionStart();
			// A backslash starts either an escaped backslash or a formatting tag
			if (currentChar.equals("\\")) {
				// A backslash as the last character makes charAt throw
				// StringIndexOutOfBoundsException. Only BadLocationException is caught in this
				// method, so malformed input ends the whole load.
				if (myOwnClipboard.charAt(i + 1) == '\\') {
					try {
						theDocument.insertString(insertHere, currentChar,
								currentAS);
						i++;
						continue;
					} catch (BadLocationException ble) {
						ble.printStackTrace();
					}
				}
				currentChar = myOwnClipboard.substring(i, myOwnClipboard.indexOf("\\", 1 + i));
				// The third character of the tag picks the action: "\family" gives 'a', "\color"
				// 'o', "\align" 'l', "\style" 't', "\bullet" 'u' and "\size" 'i'. The substring
				// offsets below are those tag lengths. An unknown tag is skipped with no effect. A
				// tag with no closing backslash makes indexOf return -1, so substring throws.
				switch (currentChar.charAt(2)) {
					case 'a':
						// Resetting bold, italic and underline here relies on shotOut writing the
						// family tag before any style tag in each run. Reordering the tags would
						// drop those styles.
						StyleConstants.setFontFamily(currentAS,
								currentChar.substring(7));
						StyleConstants.setBold(currentAS, false);
						StyleConstants.setItalic(currentAS, false);
						StyleConstants.setUnderline(currentAS, false);
						break;
					case 'o':
						// getRGB carries the alpha byte, so opaque colours come out negative
						// (opaque red is -65536). The Color(int) constructor drops the alpha bits
						// again.
						StyleConstants.setForeground(currentAS,
								new Color(Integer.parseInt(currentChar.substring(6))));
						break;
					case 'l':
						try {
							//Sistemo pl solo se esiste
							if (a.getStatus() > 0) {
								//Controllo precedenti tipi e stili
								if (pa != null && pa.getStyle().equals(a.getStyle())) {
									a.setParagraphNo(pa.getParagraphNo() + 1);
									a.setBullet(a.getStyle());
								} else {
									a.setParagraphNo(1);
									a.setBullet(a.getStyle());
								}
								// The finished paragraph's marker goes at its start offset, which
								// moves the caret. That is why insertHere is read again below.
								theDocument.insertString(stof, a.getBullet(), currentAS);
							}
							//Rebuilt align listAttribute
							insertHere = getSelectionStart();
							// Alignment is read as a single digit after "\align".
							StyleConstants.setAlignment(currentAS, Integer.parseInt(
									currentChar.substring(6, 7)));
							//Insert Return
							theDocument.insertString(insertHere, "\n", currentAS);
							//UGLY: Sembra non aggiornare la paragraph Attribute, anche se non ne sono certo e lo devo forzare
							insertHere = getSelectionStart();
							// The caret steps back into the paragraph just closed so the alignment
							// and "list" attribute in currentAS are applied to it, not to the new
							// one.
							moveCaretPosition(insertHere - 1);
							setParagraphAttributes(currentAS, false);
							moveCaretPosition(insertHere);
							//Start new Paragraph
							element = theDocument.getParagraphElement(insertHere);
							stof = element.getStartOffset();
							isEnd = true;
						} catch (BadLocationException ble) {
							ble.printStackTrace();
						}
						break;
					case 't':
						if (currentChar.substring(6).equals("Bold")) {
							StyleConstants.setBold(currentAS, true);
						} else if (currentChar.substring(6).equals("Italic")) {
							StyleConstants.setItalic(currentAS, true);
						} else {
							StyleConstants.setUnderline(currentAS, true);
						}
						break;
					case 'u':
						//Paragrafo successivo
						status = Integer.parseInt(currentChar.substring(8, 9));
						style = currentChar.substring(10, currentChar.length());
						// pa keeps the previous paragraph's attribute, so the next paragraph is
						// numbered on from it when the styles match.
						pa = a;
						a = new ListAttribute(status, style);
						currentAS = new SimpleAttributeSet(currentAS);
						currentAS.removeAttribute("list");
						currentAS.addAttribute("list", a);
						break;
					case 'i':
						StyleConstants.setFontSize(currentAS, Integer.parseInt(
								currentChar.substring(5)));
						break;
				}
				// This leaves i on the closing backslash, and the loop's i++ steps past it.
				i = i + currentChar.length();
			} else {
				try {
					theDocument.insertString(insertHere, currentChar,
							currentAS);
					isEnd = false;
				} catch (BadLocationException ble) {
					ble.printStackTrace();
				}
			}
		}

		//Sistemo marker del paragrafo nel caso sia preesistente
		if (isEnd) {
			// The paste ended on a newline, so the target paragraph's trailing text now sits in
			// the last paragraph. Its old marker, removed above, is rebuilt there with renumbering
			// from the paragraph before.
			if (oldStatus != oldA.getStatus()) {
				//Controllo paragrafi adiacenti
				pa = getListAttribute(stof - 1);
				if (pa.getStyle().equals(oldA.getStyle())) {
					oldA.setParagraphNo(pa.getParagraphNo() + 1);
				} else {
					oldA.setParagraphNo(1);
				}
				//Attribuisco vecchio pl
				oldA.setStatus(oldStatus);
				oldA.setBullet(oldA.getStyle());
				//Ristampo mark
				insertHere = getSelectionStart();
				cpas = element.getAttributes();
				try {
					theDocument.insertString(stof, oldA.getBullet(), cpas);
				} catch (BadLocationException ble) {
					ble.printStackTrace();
				}

			}
		} else { //Il testo è su unico paragrafo e devo modificarne a caratteri ed attributi
			insertHere = getSelectionStart();
			//Riscrivo i listattribute dei caratteri
			if (insertHere != element.getEndOffset() - 1) {
				changeCharacterListAttribute(insertHere, element.getEndOffset(), a);
			}
			//Aggiorno o scrivo un paragraph listattribute
			if (a.getStatus() > 0) {
				if (pa != null && pa.getStyle().equals(a.getStyle())) {
					a.setParagraphNo(pa.getParagraphNo() + 1);
					a.setBullet(a.getStyle());
				} else {
					a.setParagraphNo(1);
					a.setBullet(a.getStyle());
				}
				try {
					theDocument.insertString(stof, a.getBullet(), currentAS);
				} catch (BadLocationException ble) {
					ble.printStackTrace();
				}
			}
			setParagraphListAttribute(a);
		}
		//Segnalo eventuale necessità di correggere i paragrafi successivi della lista
		manageNextAttribute(stof);
	}

	/**
	 * The paragraph that clearing leaves keeps the first paragraph's attributes, so a list item
	 * there is reset first, as cut does for a paragraph it leaves empty. Its bullet would
	 * otherwise stay counted with no text, and caretChange would push the caret past it forever.
	 * The closing newline keeps the last paragraph's characters, whose list attribute typed text
	 * would take, so it gets the reset attribute too.
	 */
	public void setText(String t) {
		ListAttribute a = (ListAttribute) getStyledDocument().getParagraphElement(0).getAttributes().getAttribute("list");
		a.setStatus(0);
		a.setStyle("none");
		a.setParagraphNo(0);
		a.setBullet(a.getStyle());
		changeCharacterListAttribute(getStyledDocument().getLength(), getStyledDocument().getLength() + 1, a);
		super.setText(t);
	}

	/**
	 * Method for load a stylized text or a my own kind of plain text
	 * @param fotext Text to load
	 * @param overwrite Ask to overwrite or not current text
	 */
	public void loadTextf(String fotext, boolean overwrite) {
		// Without overwrite, the text is inserted at the caret. An empty text inserts nothing.
		if (overwrite) {
			setText("");
		}
		if (fotext.length() > 0) {
			takeIn(fotext);
		}
	}

	/**
	 * Return a my own formatted String matching start and end parameters, and
	 * regarding lists
	 *
	 * @param selectionStart
	 *            Starting selection
	 * @param selectionEnd
	 *            Ending selection
	 * @return String
	 */
	private String returnCopy(int selectionStart, int selectionEnd) {
		boolean end = false;
		StyledDocument theDocument = getStyledDocument();
		AttributeSet characterAttributes = theDocument.getCharacterElement(
				selectionStart).getAttributes();
		String result = signature;
		String paragraphResult = shotOut(characterAttributes);

		// Managing paragraph listattribute
		Element element = theDocument.getParagraphElement(selectionStart);
		int stof = element.getStartOffset();
		ListAttribute a = (ListAttribute) element.getAttributes().getAttribute("list");
		int offsetInParagraph = selectionStart - stof;
		//Verifico se devo partire all'inizio del paragrafo o dal testo
		if (offsetInParagraph <= a.getBulletLength()) {
			if (a.getStatus() > 0) {
				selectionStart = selectionStart + (a.getBulletLength() - offsetInParagraph);
			}
		}

		while (selectionStart < selectionEnd) {
			// Working on a character
			AttributeSet currentAttributes = theDocument.getCharacterElement(
					selectionStart).getAttributes();
			// If this character's attributes differ from the last
			if (!characterAttributes.isEqual(currentAttributes)) {
				// Take note of the new attribute information
				paragraphResult = paragraphResult + shotOut(currentAttributes);
				// A copy is kept so later runs are compared with a snapshot, and a tag is written
				// only when attributes change.
				characterAttributes = currentAttributes.copyAttributes();
			}
			// Grab the character at this location
			try {
				String theChar = theDocument.getText(selectionStart++, 1);
				if (theChar.equals("\n")) {
					//Paragraph finished mark list and align
					a = (ListAttribute) theDocument.getParagraphElement(selectionStart - 1).getAttributes().getAttribute("list");
					result = result + "\\bullet#" + a.getStatus() + "#"
							+ a.getStyle() + "\\";
					result = result + paragraphResult;
					result = result
							+ "\\align"
							+ StyleConstants.getAlignment(theDocument.getParagraphElement(
							selectionStart - 1).getAttributes()) + "\\";
					paragraphResult = "";
					end = true;
					// Advances by the bullet length of the paragraph starting here, so those
					// characters are not written as text.
					a = (ListAttribute) theDocument.getParagraphElement(selectionStart).getAttributes().getAttribute("list");
					if (a.getStatus() > 0) {
						//Evitare doppio segno
						selectionStart = selectionStart + a.getBulletLength();
					}
				} else {
					paragraphResult = paragraphResult + theChar;
					// Backslashes in text are doubled so takeIn can tell them from tag openers.
					if (theChar.equals("\\")) {
						paragraphResult = paragraphResult + theChar;
					}
					end = false;
				}
			} catch (BadLocationException ble) {
				ble.printStackTrace();
			}
		}
		//Manca l'esplicitazione dell'ultimo paragrafo
		if (!end) {
			a = (ListAttribute) theDocument.getParagraphElement(selectionStart - 1).getAttributes().getAttribute("list");
			result = result + "\\bullet#" + a.getStatus() + "#" + a.getStyle() + "\\";
			result = result + paragraphResult;
		}
		return result;
	}

	/**
	 * Process all text for saving as one line stylized String (whole text)
	 * @return Stylized whole text
	 */
	public String prepareTextForSave() {
		// getText() leaves out the document's closing newline, so its length ends the text.
		return returnCopy(0, getText().length());
	}

	/**
	 * Convert a character style to a String
	 *
	 * @param attributes
	 *            AttributeSet
	 * @return String
	 */
	private String shotOut(AttributeSet attributes) {
		String result = "\\family" + StyleConstants.getFontFamily(attributes)
				+ "\\";
		result = result + "\\color" + StyleConstants.getForeground(attributes).getRGB()
				+ "\\";
		if (StyleConstants.isBold(attributes)) {
			result = result + "\\styleBold\\";
		}
		if (StyleConstants.isItalic(attributes)) {
			result = result + "\\styleItalic\\";
		}
		if (StyleConstants.isUnderline(attributes)) {
			result = result + "\\styleUnderline\\";
		}
		return result + "\\size" + StyleConstants.getFontSize(attributes) + "\\";
	}

	/**
	 * Return the paragraph listAttributes
	 * @param dot int starting point
	 * @return ListAttribute
	 */
	public ListAttribute getListAttribute(int dot) {
		ListAttribute a = null;
		StyledDocument theDocument = getStyledDocument();
		// Returns null for an offset outside [0, length] or a paragraph without a "list"
		// attribute. Length is the caret's place at the end of the text, in the last paragraph.
		if (dot > -1 && dot <= theDocument.getLength()) {
			//Recupero paragrafo alla posizione dot
			Element prgel = theDocument.getParagraphElement(dot);
			AttributeSet pas = prgel.getAttributes();
			if (pas.getAttribute("list") != null) {
				a = (ListAttribute) pas.getAttribute("list");
			}
		}
		return a;
	}

	/**
	 * Control the integrity of a paragraph list and the succeeding ones
	 * @param dot int starting point
	 */
	public void manageNextAttribute(int dot) {
		StyledDocument theDocument = getStyledDocument();
		Element curPrgel = theDocument.getParagraphElement(dot);
		int curEnof = curPrgel.getEndOffset();
		ListAttribute ca = getListAttribute(dot);
		Element nextPrgel = null;
		int nextStof = 0;
		ListAttribute na = null;

		//Solo se esiste un paragrafo successivo
		if (curEnof + 1 < theDocument.getLength()) {
			nextPrgel = theDocument.getParagraphElement(curEnof);
			nextStof = nextPrgel.getStartOffset();
			na = getListAttribute(curEnof);
			// Renumbering runs only through following paragraphs that are list items with number
			// above 1. It stops at the first paragraph that starts a list or is not a list item.
			while ((na.getParagraphNo() > 1) && (na.getStatus() > 0)) {
				//Sistemo No paragrafo a seconda del pl precedente
				if (ca.getStyle().equals(na.getStyle())) {
					na.setParagraphNo(ca.getParagraphNo() + 1);
				} else {
					na.setParagraphNo(1);
				}
				//Sistemo mark
				if (na.getStatus() == 2) {
					try {
						na.setStatus(0);
						theDocument.remove(nextStof, na.getBulletLength());
						na.setStatus(2);
						na.setBullet(na.getStyle());
						theDocument.insertString(nextStof, na.getBullet(), nextPrgel.getAttributes());
					} catch (BadLocationException e) {
						e.printStackTrace();
					}
				}

				curPrgel = nextPrgel;
				curEnof = nextPrgel.getEndOffset();
				ca = na;
				if (curEnof + 1 < theDocument.getLength()) {
					nextPrgel = theDocument.getParagraphElement(curEnof);
					nextStof = nextPrgel.getStartOffset();
					na = getListAttribute(curEnof);
				} else {
					return;
				}
			}
		}
	}

	/**
	 * Control the integrity of a paragraph list and the succeeding ones
	 * @param ca ListAttribute of the starting paragraph
	 * @param curPrgel Element starting paragraph
	 */
	public void manageNextAttribute(ListAttribute ca, Element curPrgel) {
		StyledDocument theDocument = getStyledDocument();
		int curEnof = curPrgel.getEndOffset();
		Element nextPrgel = null;
		int nextStof = 0;
		ListAttribute na = null;

		//Solo se esiste un paragrafo successivo
		if (curEnof + 1 < theDocument.getLength()) {
			nextPrgel = theDocument.getParagraphElement(curEnof);
			nextStof = nextPrgel.getStartOffset();
			na = getListAttribute(curEnof);
			// Same walk as manageNextAttribute(int), starting from a given attribute and
			// paragraph.
			while ((na.getParagraphNo() > 1) && (na.getStatus() > 0)) {
				//Sistemo No paragrafo a seconda del pl precedente
				if (ca.getStyle().equals(na.getStyle())) {
					na.setParagraphNo(ca.getParagraphNo() + 1);
				} else {
					na.setParagraphNo(1);
				}
				//Sistemo mark
				if (na.getStatus() == 2) {
					try {
						na.setStatus(0);
						theDocument.remove(nextStof, na.getBulletLength());
						na.setStatus(2);
						na.setBullet(na.getStyle());
						theDocument.insertString(nextStof, na.getBullet(), nextPrgel.getAttributes());
					} catch (BadLocationException e) {
						e.printStackTrace();
					}
				}

				curPrgel = nextPrgel;
				curEnof = nextPrgel.getEndOffset();
				ca = na;
				if (curEnof + 1 < theDocument.getLength()) {
					nextPrgel = theDocument.getParagraphElement(curEnof);
					nextStof = nextPrgel.getStartOffset();
					na = getListAttribute(curEnof);
				} else {
					return;
				}
			}
		}
	}

	/**
	 * Change listAttribute's into selected character
	 * @param start int Selection start
	 * @param end int Selection end
	 * @param a ListAttribute
	 */
	public void changeCharacterListAttribute(int start, int end, ListAttribute a) {
		StyledDocument theDocument = getStyledDocument();
		AttributeSet cas = null;
		SimpleAttributeSet characterAS = null;
		//Aggiorno character listAttributes relative a pl corrente
		for (int i = start; i < end; i++) {
			cas = getStyledDocument().getCharacterElement(i).getAttributes();
			characterAS = new SimpleAttributeSet(cas);
			characterAS.removeAttribute("list");
			characterAS.addAttribute("list", a);
			theDocument.setCharacterAttributes(i, 1, characterAS, true);
		}
	}

	/**
	 * Set paragraph listAttribute
	 * @param a ListAttribute
	 */
	public void setParagraphListAttribute(ListAttribute a) {
		SimpleAttributeSet emptyAS = new SimpleAttributeSet();
		emptyAS.addAttribute("list", a);
		// Passing false merges, so only "list" changes on the paragraphs of the current selection.
		this.setParagraphAttributes(emptyAS, false);
	}

	public boolean isCut() {
		return isInsideCut;
	}

}
