/*
 * Implements a rich-text editor applet that adds bulleted and numbered paragraphs to a Swing
 * styled document, with its menus, toolbar, fonts, colours and bullet styles read from resource
 * bundles. Menu and toolbar items without a dedicated handler run Action objects found by name in
 * a table built from the text pane's actions plus three local ones. keyPressed prepares currentAS
 * and the flags isEnterPressed, isBSValid and isDelete before the pane's key bindings edit the
 * text, and keyTyped finishes the list bookkeeping afterwards. caretChange keeps the toolbar in
 * step with the caret, and loading and FormatFO turn the element tree into nested lists and then
 * XSL-FO markup.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.JViewport;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Element;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;
import javax.swing.text.StyledDocument;
import javax.swing.text.TextAction;

/**
 * The applet keeps every widget it builds in fields so the listeners can reach them later. Each
 * toggle button and combo box stays null when the toolbar resource does not list it, and most code
 * that syncs them tests for null first. All setup happens in init, so the listeners assume the
 * resource bundles, the command table and the text pane already exist when they fire.
 */
public class TextEditor extends JApplet {    
          
    int    cnt = 0; 
         
    /**
     * Toolbar keys that createTool turns into the font-family and font-size combo boxes;
     * createComboBoxes maps them to the shorter list prefixes declared below.
     */
    public static final String _fontfamily    = "fontfamily"; 
    public static final String _fontsize      = "fontsize"; 
    /**
     * Prefixes of numbered resource keys: entry i of a list is read from the prefix, the number i
     * and a suffix, so the first family entry uses family1Label and family1Action. Every reader
     * counts i up from 1 and stops at the first missing key, so the numbers in the resources must
     * run without gaps or later entries are never seen.
     */
    public static final String _family        = "family";
    public static final String _size          = "size"; 
    /**
     * Suffixes appended to a command or list key to look up its display text, the name of the
     * Action it runs and its tooltip; for the command bold these give boldLabel, boldAction and
     * boldTooltip.
     */
    public static final String _label         = "Label"; 
    public static final String _action        = "Action"; 
    public static final String _tooltip       = "Tooltip"; 
    /**
     * Length of the scratch array in createComboBoxes. Labels are stored from index 1 and index 0
     * stays unused, so at most 19 numbered labels can be read for one combo box.
     */
    public static final int _maxComboItems    = 20;
    
    private JToolBar        toolbar;
    private JMenuBar        MenuBar;
    /**
     * Font combos, stored by createComboBoxes so caretChange and the font menu items can change
     * the item they show.
     */
    private JComboBox       comboFontFamilies;
    private JComboBox       comboFontSizes;
    /**
     * Kept in a field rather than added inline so the same instance can be removed and re-added
     * around each programmatic setSelectedItem call. JComboBox.setSelectedItem fires an action
     * event, so while the listener is attached, showing a value would run that font action on the
     * document.
     */
    private ActionListener  comboFontListener = new ActionListener() {
                                                    public void actionPerformed(ActionEvent e) { comboFontActions(e); }
                                                };    
                                                 
    /**
     * Shared by the bold, italic, underline, unorder and order toggles; toggleButtonActions works
     * out which button fired from the event source. caretChange and the Enter handling in keyTyped
     * detach it around their setSelected calls.
     */
    private ActionListener  toggleButtonListener = new ActionListener() {
                                                        public void actionPerformed(ActionEvent e) { toggleButtonActions(e); }
                                                    };
                                               

    /**
     * Name under which CopyExtAction is registered in the command table; the popup item copyExt
     * finds it by this name unless a copyExtAction resource names another action.
     */
    public static final String copyExtAction = "copyExt";   
    /**
     * Attribute set shared between handlers. keyPressed, UnorderAction and OrderAction fill it
     * with the caret paragraph's attributes plus the typing font; keyTyped then applies it after
     * the key binding has already changed the document, so a new, joined or emptied paragraph
     * keeps the paragraph settings and typing font it came from.
     */
    private SimpleAttributeSet currentAS;  
      
    /**
     * Set in keyPressed for Enter and cleared at the end of keyTyped's Enter branch. While it is
     * true caretChange returns at once, so the caret moves caused by the inserted line break do
     * not reset the toolbar halfway through.
     */
    private boolean isEnterPressed = false;  
    /**
     * Set in keyPressed only when Backspace is pressed right after the single character of a
     * one-character paragraph; keyTyped then reapplies currentAS to that paragraph and clears it.
     * caretChange is skipped while it is set.
     */
    private boolean isBSValid = false;
    /**
     * Set in keyPressed when Delete at the end of a paragraph has stripped the bullet from the
     * next list item; keyTyped then calls manageNextAttribute at the caret and clears it.
     */
    private boolean isDelete = false;
    
    private MyTextPane        editor;                //custom text pane for editor
    /**
     * Maps each Action's NAME to the Action. jbInit fills it before building the menu bar and
     * toolbar, because the builders and handlers for menu items, toolbar tools and combo boxes
     * find their actions through getAction on this table.
     */
    private Hashtable         commands;
    
    /**
     * First place getResourceString looks: the bundle named by the Resource applet parameter. The
     * three bundles are static, so every instance in one class loader sees the bundles loaded by
     * the most recent init.
     */
    private static ResourceBundle resources;     //resource file 
    /**
     * Last fallback of getResourceString: the bundle named Text. init stops the VM when it cannot
     * be found.
     */
    private static ResourceBundle resdef;     //resource file 
    /**
     * Middle fallback: the bundle named Text_ followed by the Language parameter, or the plain
     * Text bundle when that lookup fails, so it holds a bundle once init has passed this point.
     */
    private static ResourceBundle resText;     //resource file 
    
    /**
     * Both names come from applet parameters in init; helpParam passes them to the parameter
     * dialog.
     */
    String res;  //resource name 
    String resLan; // resource language
    
    /**
     * Root elements of the document, refreshed on each loading call; only the first one is walked.
     */
    private Element[] rootElements;
   
    /**
     * Context menu of the text pane, built on the first press without button 1 and reused
     * afterwards.
     */
    private JPopupMenu      PopUp;
    
    /**
     * Toolbar toggles created by everyToggle; each stays null unless its key appears in the
     * toolbar resource.
     */
    private JToggleButton   boldButton, italicButton, underButton;
    private JToggleButton   leftButton, centerButton, rightButton;
    /**
     * Holds only the left, center and right toggles, added by createToggleGroup, so selecting one
     * alignment button deselects the other two.
     */
    private ButtonGroup     group = new ButtonGroup();
    private JToggleButton   unorderButton, orderButton;
    
        
    /**
     * Point size written as line-height into every FO block; setDefaultFonts replaces it with the
     * lineHeight resource clamped to 8 through 96.
     */
    private String defLineHeight = "18";             //Default Line Height
    /**
     * Written as the language attribute of every FO block and shown in the parameter dialog;
     * replaced by the defHyphen resource when that is present.
     */
    private String defHyph = "en";                    //Default hyphenation language
    /**
     * Typing and toolbar defaults. setDefaultFonts may replace them from the resources named in
     * defvalues before createEditor copies them into the document's default style; the bold,
     * italic and underline flags also give the starting state of their toggle buttons.
     */
    private String defFontFamily = "Serif"; 				//Default Font Family
    private String defFontSize = "16"; 						  //Default Font Size
    private boolean defbold = false;
    private boolean defitalic = false;
    private boolean defunder = false;
    
    /**
     * Bullet styles used when a paragraph starts a new list. setDefaultBullets accepts
     * replacements only from the bullet resource list, and the dash, star, number and letter menu
     * items overwrite them at run time before calling changeBulletStyle.
     */
    private String unorderBulletStyle = "dash";
    private String orderBulletStyle = "number";
     
       
           
    /**
     * Runs once when the applet starts. The order matters: all three bundles must be loaded before
     * jbInit, because every widget's label, action name, icon and default value comes from
     * getResourceString.
     */
    public void init() {   
           
        // Without a Resource parameter the main bundle is TextEditor; without Language the
        // language suffix is empty.
        res = getParameter("Resource", "TextEditor");
	    resLan = getParameter("Language", "");
           
        try {
                // A failure here is printed and the applet keeps the default look and feel.
                UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
	    }
        catch (Exception e) { e.printStackTrace(); }
            
        try {
                resources = ResourceBundle.getBundle(res);
            }
        catch (MissingResourceException MRe) { 
                System.err.println(res+".properties not found"); 
                // A missing main bundle stops the running Java VM through System.exit with status
                // 0, not only this applet; the same happens below when the Text bundle is missing.
                System.exit(0); 
            }
            
        try {
                resdef = ResourceBundle.getBundle("Text");
            }
        catch (MissingResourceException MRe) { 
                System.err.println("Text.properties not found"); 
                System.exit(0); 
            }
      try {
        resText = ResourceBundle.getBundle("Text_"+resLan);
      }
      catch (MissingResourceException MRe) { 
            // This reloads the bundle that the block above already found, so resText ends up as
            // the default text bundle and the middle lookup tier repeats the last one.
            resText = ResourceBundle.getBundle("Text");
            System.err.println("Text_"+resLan+".properties not found, using default Text.properties !!!"); 
      } 
               
      super.init();   
               
      try {
                // An exception while building the interface is printed and init returns normally,
                // leaving whatever part of the interface was built before it.
                jbInit();
            }
      catch (Exception e) {
                e.printStackTrace();
            }
            
    }//END init()  
           
    
    /**
     * Returns the applet parameter for key, or def when the page does not supply it; a parameter
     * that is present but empty is returned as it is, not replaced by def.
     */
    public String getParameter(String key, String def) {
	return getParameter(key) != null ? getParameter(key) : def;
    }
           
    /**
     * Builds the interface in a fixed order: the text pane first, because getActions reads the
     * pane's own actions; then the command table, because the menu and toolbar builders look
     * actions up in it; and only then the menu bar and toolbar. Each of those two is built only
     * when its resource key exists.
     */
    protected void jbInit() throws Exception {
        this.setSize(new Dimension(600, 400));
        
        // Glavni is the panel that ends up as the content pane; the scrolling text pane fills its
        // center and the toolbar sits along its top.
        JPanel Glavni = new JPanel();
        Glavni.setBorder(BorderFactory.createEtchedBorder());
        Glavni.setLayout(new BorderLayout());
        
        editor = createEditor();//creating richtext pane
        editor.addMouseListener(new PopMouseListener());
        //add caret listener to text pane  
        editor.addCaretListener(new CaretListener() {
                                            // Every caret move lands in caretChange, including
                                            // moves made by code such as setCaretPosition in the
                                            // list actions and setDot in keyPressed.
                                            public void caretUpdate(CaretEvent e) {
                                                                                    caretChange(e);
                                                                                   }
                                         });
                                                    
        //addKeyListener
        editor.addKeyListener(new KeyAdapter() {
                                            // Runs before the pane's key bindings handle the key,
                                            // so the document still holds the text as it was. For
                                            // plain editing keys it removes a list bullet the key
                                            // would hit, or carries list attributes across a
                                            // selection that spans paragraphs; for Enter,
                                            // Backspace and Delete it prepares currentAS and the
                                            // flags that keyTyped acts on once the binding has
                                            // edited the text.
                                            public void keyPressed(KeyEvent e) {
                                                int keyCode = e.getKeyCode();
                                                StyledDocument theDocument = getEditor().getStyledDocument();
                                                int dot = getEditor().getCaret().getDot();
                                                int mark = getEditor().getCaret().getMark();
                                                // prgel, stof and enof describe the paragraph
                                                // holding the caret; enof is one past its newline,
                                                // so a paragraph holding only its newline has enof
                                                // minus stof equal to 1.
                                                Element prgel = theDocument.getParagraphElement(dot);
                                                int stof = prgel.getStartOffset();
                                                int enof = prgel.getEndOffset();
                                                // May be null when no list attribute is found at the
                                                // caret; the first test below checks for that before
                                                // reading its status.
                                                ListAttribute a = getEditor().getListAttribute(dot);
                                                
                                                // Keys pressed together with Alt, Ctrl or Shift
                                                // never take this branch, so shortcuts and shifted
                                                // characters leave bullets and selection attributes
                                                // alone here.
                                                if (!(e.isAltDown() || e.isControlDown() || e.isShiftDown())) {
                                                    // These are KeyEvent virtual key codes read with
                                                    // getKeyCode. keyTyped instead compares characters
                                                    // read with getKeyChar. VK_BACK_SPACE, VK_ENTER and
                                                    // VK_DELETE appear in both, here as key codes and
                                                    // there as the '\b', '\n' and DEL characters.
                                                    if (keyCode==KeyEvent.VK_ENTER || keyCode==KeyEvent.VK_SPACE || keyCode==KeyEvent.VK_TAB || keyCode==KeyEvent.VK_DELETE || keyCode==KeyEvent.VK_BACK_SPACE || keyCode==KeyEvent.VK_ESCAPE || (keyCode>43 && keyCode<60) || (keyCode>64 && keyCode<108) || (keyCode>108 && keyCode<112) || keyCode==KeyEvent.VK_QUOTE) {
                                                        //if enter, spacebar, tab, delete, backspace, escape, number keys, letters, ; or ' is pressed
                                                        int start = dot<mark?dot:mark;
                                                        // start and end put the selection in document order
                                                        // whatever the drag direction: dot 12 and mark 4
                                                        // give start 4 and end 12, and with no selection
                                                        // both equal the caret.
                                                        int end = dot>mark?dot:mark;
                                                        // True when the selection ends before the end offset
                                                        // of the paragraph it starts in, so it crosses no
                                                        // paragraph break: in a paragraph 0..20, start 4
                                                        // with end 12 stays inside, while end 20 already
                                                        // reaches the next paragraph.
                                                        if (end<theDocument.getParagraphElement(start).getEndOffset()) {
                                                            //selection stays inside one paragraph
                                                            if (a!=null && a.getStatus()>0 && ( dot<stof+a.getBulletLength() || mark<stof+a.getBulletLength() ) ) {
                                                                //if caret or selection touches the list item bullet, remove the list item
                                                                try { a.setStatus(0);
                                                                      a.setStyle("none");
                                                                      // Removes one character fewer than getBulletLength
                                                                      // from the paragraph start, then the number goes
                                                                      // back to 0 and the bullet text is rebuilt for style
                                                                      // none. This all happens before the key binding
                                                                      // runs, so the key then edits text that no longer
                                                                      // starts with a bullet.
                                                                      theDocument.remove(stof, a.getBulletLength()-1);
                                                                      a.setParagraphNo(0);
                                                                      a.setBullet(a.getStyle());
                                                                      // Called only after the bullet text is gone, with
                                                                      // the paragraph's start offset, so it works on the
                                                                      // shortened paragraph.
                                                                      getEditor().manageNextAttribute(prgel.getStartOffset());
                                                                    }
                                                                catch (BadLocationException e1) { e1.printStackTrace(); }
                                                                }
                                                            }
                                                        else { //selection spans more than one paragraph
                                                                 // The selection spans paragraphs, so the key will
                                                                 // delete it and join the tail of the last paragraph
                                                                 // onto the first. _prgel and _a start out as the
                                                                 // mark's paragraph and its list attribute.
                                                                 Element _prgel = theDocument.getParagraphElement(mark);
                                                                 int _stof = _prgel.getStartOffset();
                                                                 int _enof = _prgel.getEndOffset();
                                                                 ListAttribute _a = getEditor().getListAttribute(_stof);
                                                                
                                                                 // Whichever end comes first in the document supplies
                                                                 // the list attribute. With the dot after the mark,
                                                                 // characters from the dot to its paragraph end get
                                                                 // the mark paragraph's attribute; otherwise
                                                                 // characters from the mark to its paragraph end get
                                                                 // the dot paragraph's attribute. Either way the
                                                                 // surviving tail already carries the attribute of
                                                                 // the paragraph it will join, and _prgel ends as the
                                                                 // later paragraph.
                                                                 if(dot>mark) { getEditor().changeCharacterListAttribute(dot, enof, _a); _prgel = prgel;}
                                                                 else { getEditor().changeCharacterListAttribute(mark, _enof, a); _a = a;}
                                                                 // Receives the earlier paragraph's list attribute
                                                                 // together with the later paragraph element.
                                                                 getEditor().manageNextAttribute(_a, _prgel);
                                                                }
                                                        }
                                                    }
                                                
                                                
                                                // Enter, Backspace and Delete are handled here even
                                                // with modifiers held, unlike the bullet block
                                                // above.
                                                if(keyCode==KeyEvent.VK_ENTER || keyCode==KeyEvent.VK_BACK_SPACE || keyCode==KeyEvent.VK_DELETE) {
                                                          stof = prgel.getStartOffset();
                                                          enof = prgel.getEndOffset();
                                                          // currentAS starts as a copy of the caret
                                                          // paragraph's attributes, and the typing font from
                                                          // the input attributes is copied into it further
                                                          // down.
                                                          AttributeSet cpas = getEditor().getParagraphAttributes();
                                                          AttributeSet ccas = editor.getInputAttributes();
                                                          currentAS = new SimpleAttributeSet(cpas);
                                                          // a is read again, this time from the paragraph
                                                          // attributes at the caret, and that is the attribute
                                                          // the Backspace and Delete steps below change.
                                                          a = (ListAttribute)cpas.getAttribute("list");
                                                          
                                                          /*Enter isEnterPressed = true
                                                            BackSpace isBSValid = true
                                                          */
                                                          if(keyCode==KeyEvent.VK_BACK_SPACE) { 
                                                                            
                                                                            
                                                                            // Backspace passes this test only when the paragraph
                                                                            // holds exactly one character plus its newline and
                                                                            // the caret sits right after that character: with
                                                                            // stof 20, enof 22 and dot 21 the block is skipped
                                                                            // and isBSValid is set below. Every other Backspace
                                                                            // returns from inside this block, after stripping
                                                                            // the bullet when the caret touches it.
                                                                            if(!(dot==stof+1 && enof==stof+2)) { 
                                                                                    
                                                                                    // The caret is inside the bullet or right after it:
                                                                                    // with stof 0 and a bullet length of 3, dots 0
                                                                                    // through 3 qualify, so the bullet text is removed
                                                                                    // before the Backspace binding runs.
                                                                                    if(a.getStatus()>0 && dot<(stof+a.getBulletLength()+1)) {
                                                                                                                               
                                                                                                                               try { 
                                                                                                                                       a.setStatus(0); 
                                                                                                                                       a.setStyle("none"); 
                                                                                                                                       theDocument.remove(stof, a.getBulletLength()-1); 
                                                                                                                                       a.setParagraphNo(0); 
                                                                                                                                       a.setBullet(a.getStyle());
                                                                                                                                       getEditor().manageNextAttribute(prgel.getStartOffset()); 
                                                                                                                                       stof = prgel.getStartOffset()+1;
                                                                                                                                       // The caret is put one past the paragraph start,
                                                                                                                                       // which is where the Backspace binding then acts.
                                                                                                                                       editor.getCaret().setDot(stof);
                                                                                                                                     }
                                                                                                                               catch (BadLocationException e1) { e1.printStackTrace(); }
                                                                                                                               
                                                                                                                            }
                                                                                    return;
                                                                                 } 
                                                                           }
                                                                            
                                                            
                                                            
                                                            
                                                          // Copies family, size, bold, italic and underline of
                                                          // the text being typed into currentAS, so keyTyped
                                                          // can apply them to the paragraph that the key
                                                          // creates, joins or empties.
                                                          StyleConstants.setFontFamily(currentAS, StyleConstants.getFontFamily(ccas));
                                                          StyleConstants.setFontSize(currentAS, StyleConstants.getFontSize(ccas));
                                                          StyleConstants.setBold(currentAS, StyleConstants.isBold(ccas));
                                                          StyleConstants.setItalic(currentAS, StyleConstants.isItalic(ccas));
                                                          StyleConstants.setUnderline(currentAS, StyleConstants.isUnderline(ccas));
                                                          if(keyCode==KeyEvent.VK_ENTER) {
                                                                            isEnterPressed = true;
                                                                            }
                                                                            
                                                          if(keyCode==KeyEvent.VK_BACK_SPACE) {
                                                                            isBSValid = true;
                                                                          }
                                                         
                                                          // Delete at the end of a paragraph joins the next
                                                          // paragraph onto this one. If that next paragraph is
                                                          // a list item its bullet is removed first, so no
                                                          // bullet text is left in the middle of the joined
                                                          // line, and its characters then get this paragraph's
                                                          // list attribute.
                                                          if(keyCode==KeyEvent.VK_DELETE) {
                                                                            //when a list item is being deleted
                                                                            int _dot = getEditor().getCaret().getDot();
                                                                            int _mark = getEditor().getCaret().getMark();
                                                                                // Puts the selection start in _dot, so a selection
                                                                                // made right to left is tested at its start.
                                                                                if(_mark<_dot) { _mark = _dot; _dot = getEditor().getCaret().getMark(); };
                                                                                // _dot plus 1 equal to enof means the caret is right
                                                                                // before this paragraph's newline: for a paragraph
                                                                                // 10..16, _dot is 15. At the document end no next
                                                                                // paragraph exists, so nothing is done.
                                                                                if(_dot+1==enof && _dot!=theDocument.getLength()) { 
                                                                                                                                    Element nextPgel = theDocument.getParagraphElement(enof);
                                                                                                                                    int nextStof = nextPgel.getStartOffset();
                                                                                                                                    int nextEnof = nextPgel.getEndOffset();
                                                                                                                                    // The next paragraph's status, style and number are
                                                                                                                                    // reset on its own attribute object after its bullet
                                                                                                                                    // text is removed.
                                                                                                                                    ListAttribute na = getEditor().getListAttribute(enof);
                                                                                                                                    
                                                                                                                                    if(na.getStatus()>0) {
                                                                                                                                               try { 
                                                                                                                                                                        na.setStatus(0); 
                                                                                                                                                                        na.setStyle("none"); 
                                                                                                                                                                        theDocument.remove(nextStof, na.getBulletLength()); 
                                                                                                                                                                        na.setParagraphNo(0); 
                                                                                                                                                                        na.setBullet(na.getStyle());
                                                                                                                                                                        // Tells keyTyped to call manageNextAttribute once
                                                                                                                                                                        // the Delete binding has joined the two paragraphs.
                                                                                                                                                                        isDelete = true;
                                                                                                                                                                   }
                                                                                                                                           catch (BadLocationException e1) { e1.printStackTrace(); }
                                                                                                                                        }
                                                                                                                                    // Runs whether or not the next paragraph was a list
                                                                                                                                    // item, so the characters that move up always carry
                                                                                                                                    // this paragraph's list attribute.
                                                                                                                                    getEditor().changeCharacterListAttribute(nextStof, nextEnof, a);
                                                                                                                                  }
                                                                            
                                                                           }
                                                            
                                                                           
                                                         //if enter is pressed in an empty paragraph
                                                         if(dot==stof && enof-stof==1 && keyCode==KeyEvent.VK_ENTER) { 
                                                                                                      // Enter in an empty paragraph: the caret is at its
                                                                                                      // start and it holds only its newline. Its
                                                                                                      // attributes are replaced by currentAS, which now
                                                                                                      // also carries the typing font, before the binding
                                                                                                      // inserts the break.
                                                                                                      editor.setParagraphAttributes(currentAS, true); 
                                                                                                    
                                                                                                      } 
                                                          }
                                               
                                                }
                                                
            // Runs after the key bindings for the same key have changed the document, so caret and
            // paragraph offsets read here describe the edited text. The Enter and Delete branches
            // act only when keyPressed set their flag; the Backspace branch always runs and uses
            // its flag only for the final step.
            public void keyTyped(KeyEvent e) {
                                                 // getKeyChar is widened to int; the Backspace, Enter
                                                 // and Delete characters equal VK_BACK_SPACE, VK_ENTER
                                                 // and VK_DELETE. The
                                                 // pressed-key bindings have already edited the
                                                 // document when this runs.
                                                 int keyChar = e.getKeyChar();
                                                 
                                                 StyledDocument theDocument = getEditor().getStyledDocument();
                                                 
                                                 if(keyChar==KeyEvent.VK_BACK_SPACE) {
                                                                  int dot = getEditor().getCaret().getDot();
                                                                 
                                                                  Element prgel = theDocument.getParagraphElement(dot);
                                                                  int stof = prgel.getStartOffset();
                                                                  int enof = prgel.getEndOffset();
                                                                  
                                                                  // prevPgel is a child element of the caret's own
                                                                  // paragraph, the one getElementIndex picks for
                                                                  // offset stof minus 1, and its list attribute,
                                                                  // possibly null, is copied onto the characters from
                                                                  // the caret to the paragraph end.
                                                                  Element prevPgel = prgel.getElement( prgel.getElementIndex(stof-1) );
                                                                  AttributeSet prevPas = prevPgel.getAttributes();
					                                              ListAttribute prevA = (ListAttribute)prevPas.getAttribute("list");
                                                                  getEditor().changeCharacterListAttribute(dot, enof, prevA);
                                                                  
                                                                 // Only the one-character-paragraph case from
                                                                 // keyPressed reaches this. moveCaretPosition
                                                                 // stretches a selection from the caret to the
                                                                 // paragraph end, currentAS replaces both paragraph
                                                                 // and character attributes over it, and moving back
                                                                 // to dot leaves no selection. enof is clamped
                                                                 // because the last paragraph ends one past
                                                                 // getLength: in a 40-character document its end
                                                                 // offset is 41.
                                                                 if(isBSValid) { 
                                                                                 if(enof>theDocument.getLength())
                                                                                     enof = theDocument.getLength();
                                                                                 editor.moveCaretPosition(enof);
                                                                                 editor.setParagraphAttributes(currentAS, true);
					                                                             editor.setCharacterAttributes(currentAS, true);
                                                                                 editor.moveCaretPosition(dot); 
                                                                                 // Clearing the flag lets caretChange update the
                                                                                 // toolbar again on the next caret move.
                                                                                 isBSValid = false; 
                                                                                 }
                                                              
                                                                 }
                                                             
                                                if(keyChar==KeyEvent.VK_ENTER) { //if enter
					                                             
                                                               // Acts only after keyPressed saw Enter and filled
                                                               // currentAS; by now the binding has inserted the
                                                               // line break and the caret is at the start of the
                                                               // new paragraph.
                                                               if (isEnterPressed) {
                                                                                    try {
                                                                                          ListAttribute ca = null;
                                                                                          // A fresh ListAttribute is built for the new
                                                                                          // paragraph instead of reusing the object in
                                                                                          // currentAS, which came from the paragraph where
                                                                                          // Enter was pressed; numbering the new item below
                                                                                          // would otherwise change that paragraph too. A
                                                                                          // pressed list toggle keeps the status and style;
                                                                                          // otherwise the new paragraph is plain.
                                                                                          if((unorderButton!=null && unorderButton.isSelected()) || (orderButton!=null && orderButton.isSelected())) {
                                                                                                                                   int status = ((ListAttribute)currentAS.getAttribute("list")).getStatus();
                                                                                                                                   String style = ((ListAttribute)currentAS.getAttribute("list")).getStyle();
                                                                                                                                   ca = new ListAttribute(status, style);
                                                                                                                                  }
                                                                                          else {ca = new ListAttribute(0, "none");}
                                                                                          currentAS.removeAttribute("list");
                                                                                          currentAS.addAttribute("list", ca);
                                                                                          // The new attribute goes on the caret's paragraph,
                                                                                          // which after the binding is the new line, and on
                                                                                          // its characters from the caret to the paragraph
                                                                                          // end.
                                                                                          getEditor().setParagraphListAttribute(ca); 
                                                                                          int dot = getEditor().getCaret().getDot();
                                                                                          Element prgel = theDocument.getParagraphElement(dot);
                                                                                          int stof = prgel.getStartOffset();
                                                                                          int enof = prgel.getEndOffset();
                                                                                          getEditor().changeCharacterListAttribute(dot, enof, ca);
                                                                                          if(ca.getStatus() > 0) {
                                                                                                                  
                                                                                                                  // For a list item the paragraph before the new one
                                                                                                                  // decides what happens; stof minus 1 is the newline
                                                                                                                  // that ends it.
                                                                                                                  Element prevPrgel = theDocument.getParagraphElement(stof-1);
                                                                                                                  ListAttribute pa = getEditor().getListAttribute(stof-1);
                                                                                                                  if(pa !=null && pa.getStatus() > 0) {
                                                                                                                                                      int startof = prevPrgel.getStartOffset();
                                                                                                                                                      int endof = prevPrgel.getEndOffset();
                                                                                                                                                      // prevLength counts the previous paragraph including
                                                                                                                                                      // its newline. When it is at most the bullet length
                                                                                                                                                      // plus one, that paragraph holds only its bullet, as
                                                                                                                                                      // after pressing Enter twice: bullet length 2 and a
                                                                                                                                                      // paragraph 30..33 give 3, which ends the list,
                                                                                                                                                      // while a paragraph 30..38 continues it.
                                                                                                                                                      int prevLength = endof - startof;
                                                                                                                                                      //previous list item holds only its bullet: end the list
                                                                                                                                                      if(prevLength<=pa.getBulletLength()+1) {
                                                                                                                                                                                              // Status 1 marks an unordered item and any other
                                                                                                                                                                                              // status an ordered one here; the matching toggle is
                                                                                                                                                                                              // switched off with its listener detached.
                                                                                                                                                                                              if(pa.getStatus()==1) {unorderButton.removeActionListener(toggleButtonListener);
                                                                                                                                                                                                                                     unorderButton.setSelected(false);
                                                                                                                                                                                                                                     unorderButton.addActionListener(toggleButtonListener);
                                                                                                                                                                                                                                    }
                                                                                                                                                                                              else {orderButton.removeActionListener(toggleButtonListener);
                                                                                                                                                                                                                                    orderButton.setSelected(false);
                                                                                                                                                                                                                                    orderButton.addActionListener(toggleButtonListener);
                                                                                                                                                                                                                                    }
                                                                                                                                                                                              // Both the previous and the new paragraph's
                                                                                                                                                                                              // attributes go back to plain, and the lone bullet
                                                                                                                                                                                              // is removed from the previous paragraph, leaving
                                                                                                                                                                                              // two empty lines.
                                                                                                                                                                                              pa.setStatus(0);
                                                                                                                                                                                              pa.setStyle("none");
                                                                                                                                                                                              ca.setStatus(0);
                                                                                                                                                                                              ca.setStyle("none");
                                                                                                                                                                                              theDocument.remove(startof, pa.getBulletLength());
                                                                                                                                                                                              pa.setParagraphNo(0); 
                                                                                                                                                                                              pa.setBullet(pa.getStyle());
                                                                                                                                                                                              ca.setParagraphNo(0);
                                                                                                                                                                                              ca.setBullet(ca.getStyle());
                	                                                                                                                                                              getEditor().manageNextAttribute(prgel.getStartOffset() );
                                                                                                                                                                                             }
                                                                                                                                                      else {
                                                                                                                                                          // Continuing the list: the same style as the
                                                                                                                                                          // previous item counts on from it, so after item 3
                                                                                                                                                          // the new item is 4, and a different style restarts
                                                                                                                                                          // at 1. The bullet text for that number is then
                                                                                                                                                          // inserted at the start of the new paragraph with
                                                                                                                                                          // the typing font held in currentAS.
                                                                                                                                                          if(pa.getStyle().equals(ca.getStyle())) ca.setParagraphNo(pa.getParagraphNo()+1);
                                                                                                                                                          else ca.setParagraphNo(1);
                                                                                                                                                          ca.setBullet(ca.getStyle());
				                                                                                                                                      theDocument.insertString(stof, ca.getBullet(), currentAS);
                                                                                                                                                          getEditor().manageNextAttribute(prgel.getStartOffset() );
                                                                                                                                                         }
                                                                                                                                                    }
                                                                                                                }
                                                                          
                                                                          }
                                                                    catch (BadLocationException e1) { e1.printStackTrace(); }
                                                              	   // These run after the try block, also when a bullet
                                                              	   // edit failed, and replace the new paragraph's
                                                              	   // attributes with currentAS, which now holds the new
                                                              	   // list attribute; with nothing selected,
                                                              	   // setCharacterAttributes sets the input attributes
                                                              	   // for the next typed text.
                                                              	   editor.setParagraphAttributes(currentAS, true);
                                                        		   editor.setCharacterAttributes(currentAS, true);
                                                                      
                                                           isEnterPressed = false;
                                                          }
                                                   }
                                            
                                            // Delete needs work here only when keyPressed stripped
                                            // the next item's bullet; the caret then sits where
                                            // the two paragraphs were joined.
                                            if (keyChar==KeyEvent.VK_DELETE) {
                                                                if (isDelete) {
                                                                                  int dot = getEditor().getCaret().getDot();
                                                                                  getEditor().manageNextAttribute(dot);
                                                                                  isDelete = false;
                                                                                 }
                                                                } 
                                            }
                                      
                    });
        
        
        // Keyed by each Action's NAME, so an action whose name is already present replaces the
        // earlier one.
        commands = new Hashtable();
        Action[] actions = getActions();
        for (int i = 0; i < actions.length; i++) {
                                            Action a = actions[i];
                                            commands.put(a.getValue(Action.NAME), a);
                                        }
        
        JScrollPane  scroll = new JScrollPane();
        JViewport  port = scroll.getViewport();
        port.add(editor);
           
        // menubar and toolbar are optional resource keys; without menubar the field stays null,
        // setJMenuBar receives null and the applet shows no menu bar.
        if(getResourceString("menubar")!=null) MenuBar = createMenuBar(); 
        Glavni.add(scroll, BorderLayout.CENTER);
        if(getResourceString("toolbar")!=null) Glavni.add(createToolbar(), BorderLayout.NORTH);
        this.setJMenuBar(MenuBar);            
        getContentPane().add(Glavni);
        setContentPane(Glavni);
        editor.requestFocus();
        
      }//END jbInit()

    
    /**
     * True only when nothing is selected, the caret's paragraph has a list attribute, and the
     * caret is at or before the end of its bullet: for a paragraph at 40 with a bullet length of
     * 3, dots 40 through 43 give true and 44 gives false. The list status is not checked, so any
     * attribute found counts with the bullet length it reports.
     */
    protected boolean isCaretInsideForbidenArea() {
        int d = editor.getCaret().getDot();
        int m = editor.getCaret().getMark();          
        ListAttribute a;
        Element para;
        StyledDocument document = getEditor().getStyledDocument();
        if(d==m) {
            para = document.getParagraphElement(d);
            a = (ListAttribute) para.getAttributes().getAttribute("list");
            if (null != a)  {
                                int st = para.getStartOffset();
                                return (st+a.getBulletLength() >= d);

                            }
            return false;
        }
        return false;
    }//END isCaretInsideForbidenArea()
    
    /**
     * Builds the pane on a DefaultStyledDocument with its own StyleContext and sets it up from the
     * resources. The font defaults and a list attribute go into the context's default style, which
     * paragraphs of a DefaultStyledDocument resolve through, so getAttribute("list") finds an
     * attribute even on a paragraph that has none of its own, while isDefined("list") stays false
     * there; UnorderAction and OrderAction use that difference.
     */
    protected MyTextPane createEditor() {
        
        editor = new MyTextPane();
        StyleContext sc = new StyleContext();
        DefaultStyledDocument doc = new DefaultStyledDocument(sc);
        editor.setStyledDocument(doc);
        
        // The three setup calls must come before the style setup below, since they read the
        // resources into the default fields it copies; they also need the editor field already
        // assigned above.
        setDefaultFonts();                        //set font family, size and style based on data from properties file
        setDefaultColors();                        //set foreground, background, caretColor, selectedTextColor, selectionColor and border
        setDefaultBullets();                       //set unorderBulletStyle and orderBulletStyle based on data from properties file
        Style def = sc.getStyle(StyleContext.DEFAULT_STYLE);
        StyleConstants.setFontFamily(def, defFontFamily);
        StyleConstants.setFontSize(def, Integer.parseInt(defFontSize));
        StyleConstants.setBold(def, defbold);
        StyleConstants.setItalic(def, defitalic);
        StyleConstants.setUnderline(def, defunder);
        // One ListAttribute with status 0 and style none, shared by every paragraph that has no
        // list attribute of its own.
        def.addAttribute("list", new ListAttribute(0, "none"));
        
        return editor;
        
        
    } 
    
    /**
     * Looks a key up in the main bundle, then the language bundle, then the default Text bundle,
     * and returns the first hit with surrounding whitespace trimmed, or null when none has it.
     * Callers read null as not configured; that is how the numbered family and size lists end and
     * how the optional menubar, toolbar, icon and tooltip keys are skipped.
     */
    protected String getResourceString(String nm) {
        String str;
        try  { str = resources.getString(nm); }
        catch (MissingResourceException mre) {
			try  { 
                    str = resText.getString(nm); 
                 }
			catch (MissingResourceException mree)  {
                    try  { 
                            str = resdef.getString(nm); 
                          }
                    catch (MissingResourceException mreee)  { str = null; }
                 }
             
            }
		    if(str!= null)  str = str.trim();
            return str;
    }
    
    /**
     * Splits input on whitespace into an array in the original order; an empty or blank string
     * gives an empty array. A null input makes the StringTokenizer constructor throw
     * NullPointerException, which the callers in setDefaultFonts and setDefaultColors catch and
     * report as missing defaults.
     */
    public static String[] tokenize(String input) {
      Vector v = new Vector();
      StringTokenizer t = new StringTokenizer(input);
      String cmd[];
    
      while (t.hasMoreTokens())
         v.addElement(t.nextToken());
      cmd = new String[v.size()];
      for (int i = 0; i < cmd.length; i++)
         cmd[i] = (String) v.elementAt(i);
    
      return cmd;
   }
    
    /**
     * Reads the key names listed in defvalues and then the value of each recognised one. Font
     * family and size are taken only when validateDefaults finds them among the configured family
     * or size actions, and bold, italic and underline are switched on only by the exact text true.
     * A missing defvalues key, or a recognised key without a value, throws into the catch, which
     * ends the loop but keeps the defaults set before it.
     */
    protected void setDefaultFonts() {
        MutableAttributeSet defAtt = editor.getInputAttributes();
        
        try {
                String []defKeys = tokenize(getResourceString("defvalues")); 
                String []keyval = new String[defKeys.length]; 
                for (int i=0; i<defKeys.length; i++) {
                                    keyval[i] = getResourceString(defKeys[i]);
                                    if (defKeys[i].equals("defFontFamily")) {
                                                                                String ff = keyval[i].toString();  
                                                                                if(validateDefaults(_family, ff))  defFontFamily = ff;
                                                                            }
                                    else if(defKeys[i].equals("defFontSize")) {
                                                                                String fs = keyval[i].toString(); 
                                                                                if(validateDefaults(_size, fs)) defFontSize = fs;
                                                                              }
                                    else if(defKeys[i].equals("defbold")) {
                                                                                String bld = keyval[i].toString(); 
                                                                                if(bld.equals("true")) defbold = true;
                                                                          }
                                    else if(defKeys[i].equals("defitalic")) {
                                                                                String itl = keyval[i].toString();
                                                                                if(itl.equals("true")) defitalic = true;
                                                                            }
                                    else if(defKeys[i].equals("defunder")) {
                                                                                String und = keyval[i].toString();
                                                                                if(und.equals("true")) defunder = true;
                                                                           }
                                    
                                    
                              }    
                   }
        catch (Exception e) {System.err.println("There is no default values for editor in property file");}
        
        // defFontSize may have been replaced by validateDefaults with the first configured size,
        // so it is parsed only after the loop.
        int defFSi = Integer.parseInt(defFontSize);
        StyleConstants.setFontFamily(defAtt, defFontFamily);
        StyleConstants.setFontSize(defAtt, defFSi);
        StyleConstants.setBold(defAtt, defbold);
        StyleConstants.setItalic(defAtt, defitalic);
        StyleConstants.setUnderline(defAtt, defunder);
        
        //check defaults for line height and hyphenation language
        //line height...
        String strLH = getResourceString("lineHeight");
        try {
              int intLH = Integer.parseInt(strLH);
              // Values outside 8 through 96 are clamped with a warning: 120 becomes 96 and 4
              // becomes 8. A missing or non-numeric value makes parseInt throw and leaves
              // defLineHeight unchanged.
              if(intLH<8 || intLH>96)  {
                                          if(intLH < 8) defLineHeight = "8"; else defLineHeight = "96"; 
                                          System.err.println("Warning, line height value should be beetwen 8 and 96, using value of " + defLineHeight);
                                       }
              else defLineHeight = strLH;
            } 
        catch (Exception e) { System.err.println("Error reading lineHeight parameter, using predefined value of " + defLineHeight); }  
        //hyphenation...
        String strHyph = getResourceString("defHyphen");
        // A missing defHyphen keeps the current language and prints its notice to standard output,
        // while the other warnings here go to standard error.
        if(strHyph==null) System.out.println("Error while reading defHyphen parameter, using predefined value: " + defHyph);
        else defHyph = strHyph;
        
    }//END setDefaultFonts()
    
    /**
     * Collects the value part of each numbered action for key, from key plus 1 until a number has
     * no action, and returns true when value is one of them. On false it can also change a
     * default: if the current defFontSize or defFontFamily is itself not in the list and the list
     * is not empty, it becomes the first entry, so after a rejected value the default still names
     * a configured choice whenever one exists.
     */
    private boolean validateDefaults(String key, String value) {    
                        int i = 1;
                        Vector vecSizesOrFamilies = new Vector();
                        // Action names start with font, one character, then size or family, as
                        // createMenuItem's substring checks show; 10 and 12 also skip the one
                        // character after that word, leaving only the value.
                        int substrstart = (key.equals(_size)? 10 : 12);
                        String action;
                        while( null != (action = getResourceString(key+i+_action)) ) { action = action.substring(substrstart);
                                                                                      vecSizesOrFamilies.addElement(action);
                                                                                      i++;
                                                                                    }
                        if(vecSizesOrFamilies.contains(value)) { return true; } 
                        if(key.equals(_size) ) {
                                                if(vecSizesOrFamilies.contains(defFontSize)==false && !vecSizesOrFamilies.isEmpty()) {
                                                                                                                                        defFontSize = (String)vecSizesOrFamilies.firstElement();
                                                                                                                                     }
                                              }
                        else {
                                if(vecSizesOrFamilies.contains(defFontFamily)==false && !vecSizesOrFamilies.isEmpty()) {
                                                                                                                            defFontFamily = (String)vecSizesOrFamilies.firstElement();
                                                                                                                      }
                             }
                        return false;
                            
                   }
    
    /**
     * The bullet resource lists the available styles, with - entries skipped. defunorder and
     * deforder from defvalues replace the built-in styles only when their value is in that list;
     * the list is not split by kind, so any listed style is accepted for either default.
     */
    void setDefaultBullets() {
            //create bullet vector
            String[] bullets = tokenize( getResourceString("bullet") ); 
            Vector v = new Vector();
            for (int i=0; i<bullets.length; i++) { if (!bullets[i].equals("-")) v.add(bullets[i]); }
            
            String []defKeys = tokenize(getResourceString("defvalues"));
            for (int i=0; i<defKeys.length; i++) {
                                    String keyval = getResourceString(defKeys[i]);
                                    if (v.contains(keyval)) {
                                                                if(defKeys[i].equals("defunorder")) unorderBulletStyle = keyval;
                                                                if(defKeys[i].equals("deforder")) orderBulletStyle = keyval;
											                  }
                              }
            
        }//END setDefaultBullets()
    
    /**
     * Starts from fixed colours, then for each of foreground, background, caretColor,
     * selectedTextColor, selectionColor and border named in defvalues it looks the value up among
     * the Color and SystemColor names below, and finally applies all six to the pane. An unknown
     * name keeps that colour's default, and a missing defvalues key is caught, keeping all
     * defaults.
     */
    protected void setDefaultColors() {
        //set default colors
        Color foreground = Color.green;
        Color background = Color.black;
        Color caretColor = Color.yellow;
        Color selectedTextColor = Color.yellow;
        Color selectionColor = Color.lightGray;
        Color border = SystemColor.info;
        //create Arrays for colors
        String[] strCol   = {   "Color.black",                    //Color.black
                                "Color.blue",                     //Color.blue
                                "Color.cyan",                     //Color.cyan
                                "Color.darkGray",                 //Color.darkGray
                                "Color.gray",                     //Color.gray
                                "Color.green",                    //Color.green
                                "Color.lightGray",                //Color.lightGray
                                "Color.magenta",                  //Color.magenta
                                "Color.orange",                   //Color.orange
                                "Color.pink",                     //Color.pink
                                "Color.red",                      //Color.red
                                "Color.white",                    //Color.white
                                "Color.yellow",                   //Color.yellow
                                "SystemColor.desktop",            //Color of the desktop background.
                                "SystemColor.activeCaption",      //Color of the background in the active title bar. 
                                "SystemColor.activeCaptionText",  //Color of the text in the active title bar. 
                                "SystemColor.activeCaptionBorder",//Color of the border in the active title bar. 
                                "SystemColor.inactiveCaption",    //Color of the background in an inactive title bar. 
                                "SystemColor.inactiveCaptionText",//Color of the text in an inactive title bar. 
                                "SystemColor.inactiveCaptionBorder",//Color of the border in an inactive title bar. 
                                "SystemColor.window",
                                "SystemColor.windowBorder",
                                "SystemColor.windowText",         //Color of the text in the windows. 
                                "SystemColor.menu",               //Color of the menu background. 
                                "SystemColor.menuText",           //Color of the text in menus. 
                                "SystemColor.text",               //Color of the text background. 
                                "SystemColor.textText",           //Color of the text foreground. 
                                "SystemColor.textHighlight",      //Color of the text background used to highlight text. 
                                "SystemColor.textHighlightText",  //Color of the text foreground used to highlight text. 
                                "SystemColor.textInactiveText",   //Color of the text foreground when disabled. 
                                "SystemColor.control",            //Color of the control background. 
                                "SystemColor.controlText",        //Color of the control's text. 
                                "SystemColor.controlHighlight",   //Color of the control's highlighting. 
                                "SystemColor.controlLtHighlight", //Color of the control's highlighting. 
                                "SystemColor.controlShadow",      //Color of the control's shadow. 
                                "SystemColor.controlDkShadow",    //Color of the control's dark shadow. 
                                "SystemColor.scrollbar",          //Color of the scrollbar background. 
                                "SystemColor.info",               //Color of the background of tool tips. 
                                "SystemColor.infoText"            //Color of the text of tool tips. 
                                };
        Color[] colCol    = {   Color.black,                      //Color.black
                                Color.blue,                       //Color.blue
                                Color.cyan,                       //Color.cyan
                                Color.darkGray,                   //Color.darkGray
                                Color.gray,                       //Color.gray
                                Color.green,                      //Color.green
                                Color.lightGray,                  //Color.lightGray
                                Color.magenta,                    //Color.magenta
                                Color.orange,                     //Color.orange
                                Color.pink,                       //Color.pink
                                Color.red,                        //Color.red
                                Color.white,                      //Color.white
                                Color.yellow,                     //Color.yellow
                                SystemColor.desktop,              //Color of the desktop background.
                                SystemColor.activeCaption,        //Color of the background in the active title bar. 
                                SystemColor.activeCaptionText,    //Color of the text in the active title bar. 
                                SystemColor.activeCaptionBorder,  //Color of the border in the active title bar. 
                                SystemColor.inactiveCaption,      //Color of the background in an inactive title bar. 
                                SystemColor.inactiveCaptionText,  //Color of the text in an inactive title bar. 
                                SystemColor.inactiveCaptionBorder,//Color of the border in an inactive title bar. 
                                SystemColor.window,
                                SystemColor.windowBorder,
                                SystemColor.windowText,           //Color of the text in the windows. 
                                SystemColor.menu,                 //Color of the menu background. 
                                SystemColor.menuText,             //Color of the text in menus. 
                                SystemColor.text,                 //Color of the text background. 
                                SystemColor.textText,             //Color of the text foreground. 
                                SystemColor.textHighlight,        //Color of the text background used to highlight text. 
                                SystemColor.textHighlightText,    //Color of the text foreground used to highlight text. 
                                SystemColor.textInactiveText,     //Color of the text foreground when disabled. 
                                SystemColor.control,              //Color of the control background. 
                                SystemColor.controlText,          //Color of the control's text. 
                                SystemColor.controlHighlight,     //Color of the control's highlighting. 
                                SystemColor.controlLtHighlight,   //Color of the control's highlighting. 
                                SystemColor.controlShadow,        //Color of the control's shadow. 
                                SystemColor.controlDkShadow,      //Color of the control's dark shadow.
                                SystemColor.scrollbar,            //Color of the scrollbar background. 
                                SystemColor.info,                 //Color of the background of tool tips. 
                                SystemColor.infoText              //Color of the text of tool tips.
                              };
        // Two vectors filled in the same order, so the index of a name in vStrCol is the index of
        // its Color in vColCol; the two arrays above must stay the same length and order for that
        // to hold.
        Vector vStrCol = new Vector();
        Vector vColCol = new Vector();
        for(int i=0; i< strCol.length; i++) { vStrCol.addElement(strCol[i]); vColCol.addElement(colCol[i]); }
        
        try {
            String []defKeys = tokenize(getResourceString("defvalues"));
            String []keyval = new String[defKeys.length]; 
            for (int i=0; i<defKeys.length; i++) {
                                        keyval[i] = getResourceString(defKeys[i]);
                                        if (defKeys[i].equals("foreground"))
                                                                                  foreground = getColor(keyval[i], foreground, vStrCol, vColCol);
                                        else if (defKeys[i].equals("background"))
                                                                                  background = getColor(keyval[i], background, vStrCol, vColCol);
                                        else if (defKeys[i].equals("caretColor"))
                                                                                  caretColor = getColor(keyval[i], caretColor, vStrCol, vColCol);
                                        else if (defKeys[i].equals("selectedTextColor"))
                                                                                  selectedTextColor = getColor(keyval[i], selectedTextColor, vStrCol, vColCol); 
                                        else if (defKeys[i].equals("selectionColor"))
                                                                                  selectionColor = getColor(keyval[i], selectionColor, vStrCol, vColCol);
										                                        else if (defKeys[i].equals("border"))
                                                                                  border = getColor(keyval[i], border, vStrCol, vColCol);
                                  }
        }
        catch (Exception e) {System.err.println("There is no default values for editor in property file");}
        editor.setForeground(foreground);
        editor.setBackground(background);
        editor.setCaretColor(caretColor);
        editor.setSelectedTextColor(selectedTextColor);
        editor.setSelectionColor(selectionColor);
        editor.setBorder(BorderFactory.createLineBorder(border,1));
        
    }//END setDefaultColors()
    
    /**
     * Returns the Color at the position of strColor in the name list, or defColor when the name is
     * absent or null: the value Color.red is found at index 10, so the Color at index 10 is
     * returned.
     */
    private Color getColor(String strColor, Color defColor, Vector vStrCol, Vector vColCol) {
                                                                                Color colorVal = defColor;
                                                                                if(vStrCol.contains(strColor)) {
                                                                                                                    int ind = vStrCol.indexOf(strColor);
                                                                                                                    colorVal = (Color)vColCol.elementAt(ind);
                                                                                                                }
                                                                                return colorVal;
                                                                            }
    
    
    /**
     * TextAction.augmentList merges the pane's own actions with the three local ones, a local
     * action replacing any pane action of the same name. jbInit calls this only after
     * createEditor, since it reads the editor field.
     */
    public Action[] getActions() { 
                                    Action[] defaultActions = { new CopyExtAction(),
                                                                new UnorderAction(),
                                                                new OrderAction()
                                                              };
                                    return TextAction.augmentList(editor.getActions(), defaultActions);
                                  }
    
    /**
     * Returns null for a name that is not in the table; most callers then disable the item or skip
     * the call.
     */
    protected Action getAction(String cmd) { return (Action)commands.get(cmd); }
   
    /**
     * Each whitespace-separated token of the menubar resource is the key of one menu; createMenu
     * always returns a menu, so each listed key is added.
     */
    protected JMenuBar createMenuBar() {
        JMenuBar mb = new JMenuBar();
        String[] menuKeys = tokenize( getResourceString("menubar") );
        for(int i=0; i<menuKeys.length; i++) {
                                                JMenu m = createMenu(menuKeys[i]);
                                                if(m != null) mb.add(m);

                                              }
        return mb;
    }
    /** Create a JMenu for the application */
    protected JMenu createMenu(String key) {
        // A menu's resource value lists its item keys in order, with - for a separator. The title
        // comes from key plus Label and the mnemonic is the title's first character, so each
        // listed menu needs a non-empty label.
        String[] itemKeys = tokenize( getResourceString(key) );
        JMenu menu = new JMenu( getResourceString(key+_label) );
        menu.setMnemonic( menu.getText().charAt(0) );
        for(int i=0; i<itemKeys.length; i++) {
                                                 if(itemKeys[i].equals("-"))
                                                    menu.addSeparator();
                                                 else {
                                                          JMenuItem mi = createMenuItem(itemKeys[i]);
                                                          menu.add(mi);
                                                      }
                                             }
        return menu;
    }
     /**
      * Builds a menu item labelled by cmd plus Label. The commands about, parametar, save, open
      * and close, and the four bullet styles, get dedicated listeners; any other command runs the
      * Action named by cmd plus Action, or by cmd itself, and gets an icon from cmd plus ImageMenu
      * when that resource exists. Such an item is enabled only when its Action exists and is
      * enabled.
      */
     protected JMenuItem createMenuItem(final String cmd) {
                                          	   JMenuItem mi = new JMenuItem( getResourceString(cmd+_label) );
                                               if(cmd.equals("about")) mi.addActionListener(new ActionListener() {
                                                                                                    public void actionPerformed(ActionEvent e) {helpAbout(e);}
                                                                                                }); 
                                               else if(cmd.equals("parametar")) mi.addActionListener(new ActionListener() {
                                                                                                          public void actionPerformed(ActionEvent e) { helpParam(e); }
                                                                                                     });
                                             	else if(cmd.equals("save"))  mi.addActionListener(new ActionListener() {
                	                                                                                        public void actionPerformed(ActionEvent e) {saveToFile(e);}
                                                                                                            }); 
                                                else if(cmd.equals("open"))  mi.addActionListener(new ActionListener() {
                 				                                                                        public void actionPerformed(ActionEvent e) {openFapFile(e);}
                                                                                                           }); 
                                                else if(cmd.equals("close")) mi.addActionListener(new ActionListener() {
                    	                                                                                    public void actionPerformed(ActionEvent e) { closeFapFile(e); }
                                                                                                           });
                                               else if(cmd.equals("dash") || cmd.equals("star")) mi.addActionListener(new ActionListener() {
                                                                                                                                            public void actionPerformed(ActionEvent e) {
                                                                                                                                                                                   // The bullet-style items store the chosen style
                                                                                                                                                                                   // first and then restyle the list at the caret;
                                                                                                                                                                                   // changeBulletStyle(1) works on unordered lists and
                                                                                                                                                                                   // 2 on ordered ones.
                                                                                                                                                                                   unorderBulletStyle = cmd;
                                                                                                                                                                                   changeBulletStyle(1);
                                                                                                                                                                                   }
                                                                                                                                        });
                                               
                                               else if(cmd.equals("number") || cmd.equals("letter")) mi.addActionListener(new ActionListener() {
                                                                                                                                            public void actionPerformed(ActionEvent e) {
                                                                                                                                                                                   orderBulletStyle = cmd;
                                                                                                                                                                                   changeBulletStyle(2);
                                                                                                                                                                                   }
                                                                                                                                        });
                                               
                                               else {
                                                         URL url = getResource(cmd+"ImageMenu");    //Get the URL for an image with this name
                                                         if (url != null) {  mi.setHorizontalTextPosition(SwingConstants.RIGHT);
                                                                             mi.setIcon(new ImageIcon(url));
                                                                      }
                                                         
                                                         String astr = getResourceString(cmd+_action);
                                                         if(astr == null) astr = cmd;
                                                         mi.setActionCommand(astr);
                                                         Action a = getAction(astr);
                                                         if(a != null) {
                                                                            // Action names starting with font get a wrapping
                                                                            // listener that runs the action and then mirrors the
                                                                            // change in the toolbar; every other action is added
                                                                            // to the item directly. This test needs an action
                                                                            // name of at least four characters.
                                                                            if(astr.substring(0,4).equals("font")) {
                                                                                                                    if(cmd.equals("bold")) mi.addActionListener(new ActionListener() {
                                                                                                                                                                    public void actionPerformed(ActionEvent ae) {
                                                                                                                                                                    a.actionPerformed(ae);
                                                                                                                                                                    // The matching toolbar button is flipped so it
                                                                                                                                                                    // follows the menu command; setSelected sends no
                                                                                                                                                                    // action event, so the toolbar listener does not run
                                                                                                                                                                    // the action a second time.
                                                                                                                                                                    if(boldButton!=null) boldButton.setSelected(!boldButton.isSelected());
                                                                                                                                                                    }
                                                                                                                                               });
                                                                                                                    else if(cmd.equals("italic")) mi.addActionListener(new ActionListener() {
                                                                                                                                                                            public void actionPerformed(ActionEvent ae) { 
                                                                                                                                                                            a.actionPerformed(ae);
                                                                                                                                                                            if (italicButton!=null) italicButton.setSelected(!italicButton.isSelected());
                                                                                                                                                                            }
                                                                                                                                                       });
                                                                                                                    else if(cmd.equals("underline")) mi.addActionListener(new ActionListener() {
                                                                                                                                                                                    public void actionPerformed(ActionEvent ae) {
                                                                                                                                                                                    a.actionPerformed(ae);
                                                                                                                                                                                    if (underButton!=null) underButton.setSelected(!underButton.isSelected());
                                                                                                                                                                                    }
                                                                                                                                                               });
                                                                                                                    else if(astr.substring(5,9).equals(_size)) { 
                                                                                                                                                                    mi.addActionListener(new ActionListener() {
                                                                                                                                                                                                                public void actionPerformed(ActionEvent ae) {
                                                                                                                                                                                                                                                     a.actionPerformed(ae);
                                                                                                                                                                                                                                                     if(comboFontSizes!=null) { 
                                                                                                                                                                                                                                                                                 comboFontSizes.removeActionListener(comboFontListener);
                                                                                                                                                                                                                                                                                 // The combo shows this menu item's label with its
                                                                                                                                                                                                                                                                                 // listener detached, because setSelectedItem would
                                                                                                                                                                                                                                                                                 // fire an action event and run the size action
                                                                                                                                                                                                                                                                                 // again. A label that is not among the combo's items
                                                                                                                                                                                                                                                                                 // leaves the selection as it was, since a
                                                                                                                                                                                                                                                                                 // non-editable JComboBox ignores it.
                                                                                                                                                                                                                                                                                 comboFontSizes.setSelectedItem( getResourceString(cmd+_label) ); 
                                                                                                                                                                                                                                                                                 comboFontSizes.addActionListener(comboFontListener); 
                                                                                                                                                                                                                                                                               }  
                                                                                                                                                                                                                
                                                                                                                                                                                                                }
                                                                                                                                                                            });
                                                                                                                                                   }
                                                                                                                    else if(astr.substring(5,11).equals(_family)) { 
                                                                                                                                                                    mi.addActionListener(new ActionListener() {
                                                                                                                                                                                                                  public void actionPerformed(ActionEvent ae) {
                                                                                                                                                                                                                                                       a.actionPerformed(ae);
                                                                                                                                                                                                                                                       if(comboFontFamilies!=null) { 
                                                                                                                                                                                                                                                                                     comboFontFamilies.removeActionListener(comboFontListener);
                                                                                                                                                                                                                                                                                     comboFontFamilies.setSelectedItem( getResourceString(cmd+_label) ); 
                                                                                                                                                                                                                                                                                     comboFontFamilies.addActionListener(comboFontListener); 
                                                                                                                                                                                                                                                                                }  
                                                                                                                                                                                                                }
                                                                                                                                                                            });
                                                                                                                                                    }
                                                                                                    }
                                                                            else mi.addActionListener(a);
                                                                            // The item mirrors the action's enabled state at the
                                                                            // moment it is built.
                                                                            mi.setEnabled(a.isEnabled());
                                                         }
                                                         else mi.setEnabled(false);
                                                        }
                                               return mi;                         
                                        }
    /** Get the URL of the resource whose name is stored under key */
    protected URL getResource(String key) {
                                                // The resource value is a path that
                                                // Class.getResource resolves relative to this class;
                                                // a missing key or a missing file gives null.
                                                String name = getResourceString(key);
                                                if (name != null) {
                                                                    return this.getClass().getResource(name);
                                                                  }
                                                return null;
                                            }
    
    /**
     * Token - becomes a 10-pixel gap and every other token becomes a tool. The glue after the
     * tools pushes the Dump button to the right edge, and left alignment starts selected.
     */
    protected Component createToolbar() {
        toolbar = new JToolBar();
        String[] toolKeys = tokenize( getResourceString("toolbar") );
        for(int i=0; i<toolKeys.length; i++) {
                                                if(toolKeys[i].equals("-")) toolbar.add( Box.createHorizontalStrut(10) );
                                                else toolbar.add( createTool(toolKeys[i]) );
                                            }
        toolbar.add( Box.createHorizontalGlue() );   
        
        // Dump prints the structure produced by loading to standard output through testing.
        JButton but = new JButton("Dump");
        but.addActionListener(new ActionListener() {
                                  public void actionPerformed(ActionEvent e) { 
                                      testing(e);
				                                                              }
                                  });
        toolbar.add(but);
                                      
        if(leftButton!=null) leftButton.setSelected(true); 
        return toolbar;
    }
    
    
   /**
    * Font combos, the style and list toggles, the alignment toggles in the shared group, and plain
    * buttons for every other key.
    */
   protected Component createTool(String key) {
        if( key.equals(_fontfamily) || key.equals(_fontsize) ) return createComboBoxes(key);
        else if(key.equals("bold") || key.equals("italic") || key.equals("underline") || key.equals("unorder") || key.equals("order")) return createToggleButton(key); 
        else if(key.equals("left") || key.equals("center") || key.equals("right")) return createToggleGroup(key); 
        else return createToolbarButton(key);
    }
    
    /**
     * Unlike createToggleButton, the alignment toggles call their Action directly rather than
     * through toggleButtonListener, and each joins the shared ButtonGroup; a missing Action
     * disables the button but it still joins the group.
     */
    protected JToggleButton createToggleGroup(String key) {
                                                             JToggleButton Tb = everyToggle(key);
                                                             Tb.setRequestFocusEnabled(false);
                                                             Tb.setMargin( new Insets(1,1,1,1) );
                                                             String astr = getResourceString(key+_action);
                                                             if(astr == null) astr = key;
                                                             Action a = getAction(astr);
                                                             if(a != null) {
                                                                            Tb.setActionCommand(astr);
                                                                            Tb.addActionListener(a);
                                                            }
                                                             else Tb.setEnabled(false);
                                                             String tip = getResourceString(key+_tooltip);
                                                             if(tip != null) Tb.setToolTipText(tip);
                                                             group.add(Tb);
                                                             return Tb;
                                                            
                                         }
   
   private void helpAbout(ActionEvent e) { 
                                           JOptionPane.showMessageDialog(this, new InfoPanel(), getResourceString("aboutLabel"), JOptionPane.INFORMATION_MESSAGE);
   }
  
   /**
    * Both help items show an InfoPanel in a message dialog; the parameter dialog also passes the
    * main bundle, the language, the resource name and the hyphenation language.
    */
   private void helpParam(ActionEvent e) { 
                                            JOptionPane.showMessageDialog(this, new InfoPanel(resources, resLan, res, defHyph), getResourceString("parametarLabel"), JOptionPane.INFORMATION_MESSAGE);
   }
   
   /**
    * Writes the text from prepareTextForSave to the chosen file in UTF-8. A cancelled dialog returns
    * false before anything is written; a failed write is shown to the user and returns false.
    */
   private boolean saveToFile(ActionEvent e) {
                                            Frame parent = new Frame();
                                            FileDialog fd = new FileDialog(parent,"Save");
                                            fd.setMode(FileDialog.SAVE);
  	                                        // The starting name *.fap and FapFilter both point the
  	                                        // dialog at .fap files.
  	                                        fd.setFile("*.fap");
  	                                        fd.setFilenameFilter(new FapFilter());
                                            fd.show();
                                            if (fd.getFile() == null) return false; //dialog cancelled
                                            String fname = fd.getDirectory()+File.separator+fd.getFile();
                                            String fotext = getEditor().prepareTextForSave();
                                             
                                            StringReader strfo = new StringReader (fotext); 
                                             
                                            try {
                                                      OutputStreamWriter fout = new OutputStreamWriter (new FileOutputStream (new File(fname)), "UTF-8");
                                                    // A StringReader reports ready for any text, so the
                                                    // copy runs whenever the file was opened; the text
                                                    // goes over one char at a time and the writer
                                                    // encodes it as UTF-8.
                                                    if (strfo.ready()) {
                                                                          for(int c=strfo.read();c!=-1;c=strfo.read())
                                                                              fout.write(c);
                                                                          fout.flush();
                                                                          fout.close();
                                                                          strfo.close();
                                                                          }
                                                }
                                           catch (IOException ex) { JOptionPane.showMessageDialog(this, ex.getMessage(), "FopApplet", JOptionPane.ERROR_MESSAGE); return false; }
                                            return true;
   }
   
   /**
    * Reads the whole file through a 10000-byte buffer and decodes it as UTF-8, as saveToFile
    * writes it.
    */
   private void openFapFile(ActionEvent e) {
                                                  // The buffer is refilled until read returns -1, each
                                                  // chunk being appended to a ByteArrayOutputStream; a
                                                  // 25000-byte file may arrive as 10000, 10000 and
                                                  // 5000 bytes. Decoding only the joined bytes keeps a
                                                  // multi-byte UTF-8 character whole even when it
                                                  // straddles two chunks.
                                                  int arrlen = 10000;
                                                  byte[] infile = new byte[arrlen];
                                                  Frame parent = new Frame();
                                                  FileDialog fd = new FileDialog(parent, "Please choose a file:", FileDialog.LOAD);
                                                  fd.setFile("*.fap");
                                                  fd.setFilenameFilter(new FapFilter());
                                                  
                                                  fd.show();
                                                  String selectedItem = fd.getFile(); 
                                            
                                                  if (selectedItem != null) {  
                                                                              File ffile = new File(fd.getDirectory()+File.separator+fd.getFile());
                                                                              // The overwrite question is asked before the file is
                                                                              // opened, and its answer goes to loadTextf with the
                                                                              // text; the file is read and handed over whatever
                                                                              // the answer.
                                                                              boolean overwritten = doOverWrite();
                                                                              try {         
                                                                                          FileInputStream fis = new FileInputStream(ffile);
                                                                                          BufferedInputStream bis = new BufferedInputStream(fis);
                                                                                          DataInputStream dis = new DataInputStream(bis);
                                                                                          
                                                                                          try {
                                                                                                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                                                                                                for(int filelength=dis.read(infile);filelength!=-1;filelength=dis.read(infile))
                                                                                                    bytes.write(infile, 0, filelength);
                                                                                                dis.close();
                                                                                                String filestring = new String(bytes.toByteArray(), "UTF-8");
                                                                                                getEditor().loadTextf(filestring, overwritten); 
                                                                                              }
                                                                                          catch(IOException iox) { iox.printStackTrace(); }
                                                                                 }
                                                                               catch(FileNotFoundException fnf) { fnf.printStackTrace(); }
                                                                             
                                                                               }
   }
   
   /**
    * Does nothing on an empty pane. Otherwise the text is cleared after No, and after Yes once
    * saveToFile has written it; a cancelled or failed save keeps it. Closing the prompt counts as
    * No.
    */
   private void closeFapFile(ActionEvent e) {
                                                 if(getEditor().getText().length() > 0) {
                                                                                          Frame frame = new Frame();
                                                                                          // Only Yes leads to a save; No and closing the
                                                                                          // prompt both clear the pane.
                                                                                          int n = JOptionPane.showConfirmDialog(frame, "Do you want to save the changes?", "FopApplet", JOptionPane.YES_NO_OPTION );
                                                                                          if(n == JOptionPane.YES_OPTION) { if(saveToFile(e)) getEditor().setText(""); }
                                                                                          else { getEditor().setText("");}
                                                                                          }  
   }
   
   /**
    * Returns true without asking when the pane is empty; otherwise only Yes gives true, and No or
    * closing the dialog gives false.
    */
   private boolean doOverWrite() {
                                     if(getEditor().getText().length() > 0) {
                                                                             Frame frame = new Frame();
                                                                             int n = JOptionPane.showConfirmDialog(frame, "Do you want to overwrite this text?", "FopApplet", JOptionPane.YES_NO_OPTION );
                                                                             if(n == JOptionPane.YES_OPTION) return true;
                                                                             else return false;
                                                                           }
                                      else return true;
   }
   
   /**
    * Creates the toggle named by name, stores it in the matching field so listeners can reach it,
    * and returns it. The icon comes from the name plus ImageTool resource; if building the icon
    * button throws, a text button showing the name is made instead. Bold, italic and underline
    * start pressed according to the default font flags, the others unpressed, and any name not
    * matched earlier fills orderButton.
    */
   protected JToggleButton everyToggle(final String name) {
                                                           URL url = getResource(name+"ImageTool");  //Get the URL for an image with this name
                                                           if (name.equals("bold")) {
                                                                                       // CENTER_ALIGNMENT centres the button vertically
                                                                                       // among the toolbar's other components.
                                                                                       try { boldButton = new JToggleButton(new ImageIcon(url), defbold) { public float getAlignmentY() { return CENTER_ALIGNMENT; } };
                                                                                       }
          	                                                                      catch (Exception e) { boldButton = new JToggleButton(name, defbold) { public float getAlignmentY() { return CENTER_ALIGNMENT; } }; }
                                                                                   return boldButton;
          	                                           }
                                                            else if (name.equals("italic")) { 
                                                                                             try { italicButton = new JToggleButton(new ImageIcon(url), defitalic) { public float getAlignmentY() { return CENTER_ALIGNMENT; } };
                                                                                             }
          	                                                                                catch (Exception e) { italicButton = new JToggleButton(name, defitalic) { public float getAlignmentY() { return CENTER_ALIGNMENT; } }; }
                                                                                             return italicButton;
                                                                                           }
                                                            else if (name.equals("underline")) { 
                                                                                                 try { underButton = new JToggleButton(new ImageIcon(url), defunder) { public float getAlignmentY() { return CENTER_ALIGNMENT; } };
                                                                                                 }
          	                                                                                    catch (Exception e) { underButton = new JToggleButton(name, defunder) { public float getAlignmentY() { return CENTER_ALIGNMENT; } }; }
                                                                                                 return underButton;
                                                                                               }
                                                            else if (name.equals("left")) { 
                                                                                            try { leftButton = new JToggleButton(new ImageIcon(url), false) { public float getAlignmentY() { return CENTER_ALIGNMENT; } };
                                                                                            }
          	                                                                               catch (Exception e) { leftButton = new JToggleButton(name, false) { public float getAlignmentY() { return CENTER_ALIGNMENT; } }; }
                                                                                            return leftButton;
                                                                                          }
                                                            else if (name.equals("center")) { 
                                                                                              try { centerButton = new JToggleButton(new ImageIcon(url), false) { public float getAlignmentY() { return CENTER_ALIGNMENT; } };
                                                                                              }
          	                                                                                 catch (Exception e) { centerButton = new JToggleButton(name, false) { public float getAlignmentY() { return CENTER_ALIGNMENT; } }; }
                                                                                              return centerButton;
                                                                                            }
                                                            else if (name.equals("right")) { 
                                                                                             try { rightButton = new JToggleButton(new ImageIcon(url), false) { public float getAlignmentY() { return CENTER_ALIGNMENT; } };
                                                                                             }
          	                                                                                catch (Exception e) { rightButton = new JToggleButton(name, false) { public float getAlignmentY() { return CENTER_ALIGNMENT; } }; }
                                                                                             return rightButton;
                                                                                           }
                                                            else if (name.equals("unorder")) { 
                                                                                            try { unorderButton = new JToggleButton(new ImageIcon(url), false) { public float getAlignmentY() { return CENTER_ALIGNMENT; } };
                                                                                            }
          	                                                                               catch (Exception e) { unorderButton = new JToggleButton(name, false) { public float getAlignmentY() { return CENTER_ALIGNMENT; } }; }
                                                                                            return unorderButton;
                                                                                          }
                                                            else {
                                                                    try { orderButton = new JToggleButton(new ImageIcon(url), false) { public float getAlignmentY() { return CENTER_ALIGNMENT; } };
          		                                                }
          	                                                 catch (Exception e) { orderButton = new JToggleButton(name, false) { public float getAlignmentY() { return CENTER_ALIGNMENT; } }; }
                                                                 return orderButton;        
                                                            }
                                                    
                                                 }
     
   /**
    * The style and list toggles share toggleButtonListener, which finds the Action again from the
    * button that fired, so one listener can be detached and re-added while caretChange syncs them.
    * setRequestFocusEnabled(false) keeps a click from pulling focus out of the text pane; a key
    * with no Action gives a disabled button.
    */
   protected JToggleButton createToggleButton(String key) {
                                                            JToggleButton Tb = everyToggle(key);
                                                            Tb.setRequestFocusEnabled(false);
                                                            Tb.setMargin( new Insets(1,1,1,1) );
                                                            String astr = getResourceString(key+_action);
                                                            if(astr == null) astr = key;
                                                            Action a = getAction(astr);
                                                            if(a != null) {
                                                                            Tb.setActionCommand(astr);
                                                                            Tb.addActionListener(toggleButtonListener);
                                                            }
                                                            else Tb.setEnabled(false); 
                                                            String tip = getResourceString(key+_tooltip);
                                                            if(tip != null) Tb.setToolTipText(tip);
                                                            return Tb;
                                            
       
   }
    
   /**
    * Reads labels for key plus 1, 2 and so on until one is missing, stores them from index 1 of
    * tmp, and builds the item list in that order with an empty item last, which caretChange shows
    * while text is selected. With three labels the loop ends with i at 4, itemlist has 4 slots,
    * slot 3 is empty and slots 2, 1, 0 take tmp[3], tmp[2], tmp[1]; with none, the combo holds
    * only the empty item.
    */
   protected JComboBox createComboBoxes(String key) {
                                                      key = key.equals(_fontfamily)? _family : _size; 
                                                      int i = 1;
                                                      String label;
                                                      String[] tmp = new String[_maxComboItems];
                                                      while( null != (label = getResourceString(key+i+_label)) ) { tmp[i] = label;
                                                                                                                  i++; 
                                                                                                                }
                                                      
                                                      //labels in order, followed by an empty item
                                                      String []itemlist = new String[i];
                                                      itemlist[i-1] = ""; 
                                                      while(--i>0) {
                                                                    itemlist[i-1] = tmp[i];
                                                                   }
                                                      
                                                      JComboBox cb = new JComboBox(itemlist);
                                                      String defFamilyOrStyle;
                                                      int substrstart;
                                                      if(key.equals(_family) ) { defFamilyOrStyle = defFontFamily; substrstart = 12; }
                                                      else { defFamilyOrStyle = defFontSize; substrstart = 10; }
                                                      String action;
                                                      // Action values are cut as in validateDefaults; the
                                                      // label whose value equals the default becomes the
                                                      // starting selection, set before the listener is
                                                      // added, so this runs no action.
                                                      for(i=1;null != ( action = getResourceString(key+i+_action) ); i++) { action = action.substring(substrstart);
									                                                                                 if(defFamilyOrStyle.equals(action) ) { String selection = getResourceString(key+i+_label);
													                                                                                                          cb.setSelectedItem(selection);
                                                                                                                                                              break;
													                                                                                                       }
                                                                           }
                                                      
                                                      cb.addActionListener(comboFontListener);
                                                      
                                                      // tmp[1] is reused to hold the tooltip text.
                                                      tmp[1] = getResourceString(key+_tooltip);
                                                      if(tmp[1] != null) cb.setToolTipText(tmp[1]);
                                                      
                                                      if(key.equals(_family) ) { comboFontFamilies = cb; return cb; } 
                                                      comboFontSizes = cb;
                                                      return cb;
   }
   
   /**
    * Finds which combo fired, then the numbered label equal to its selection, and runs that
    * number's Action, so label i always runs action i. The empty item matches no label, so
    * choosing it does nothing.
    */
   protected void comboFontActions(ActionEvent e) {
                                                    JComboBox source = (JComboBox)e.getSource();
                                                    String selectedItem = source.getSelectedItem().toString();
                                                    String key = comboFontFamilies.equals(source)? _family : _size;
                                                    String label;
                                                    for(int i=1;null != ( label = getResourceString(key+i+_label) ); i++) {
																					     	               	              if(selectedItem.equals(label) ) {
																			                                                                            Action  act = getAction( getResourceString(key+i+_action) );
                                                                                                                                        act.actionPerformed(e);
                                                                                                                                        editor.requestFocus();
																				                                                       }   
															                                                }//for
   }
   
   /**
    * Plain toolbar buttons: an icon from key plus ImageTool, or a text button when building that
    * throws. They do not take focus when clicked, so the caret stays in the text, and a key with
    * no Action gives a disabled button.
    */
   protected JButton createToolbarButton(final String key) {
                                                              URL url = getResource(key+"ImageTool");  //Get the URL for an image with this name
                                                              JButton b;
                                                              try { b = new JButton(new ImageIcon(url)) { public float getAlignmentY() { return CENTER_ALIGNMENT; } };
                                                              }
          	                                                  catch (Exception e) { b = new JButton(key) { public float getAlignmentY() { return CENTER_ALIGNMENT; } }; }
                                                              b.setRequestFocusEnabled(false);
          	                                                  b.setMargin( new Insets(1,1,1,1) );
                                                              String astr = getResourceString(key+_action);
                                                              if(astr == null) astr = key;
                                                              Action a = getAction(astr);
                                                              if(a != null) {
                                                                              b.setActionCommand(astr);
                                                                              b.addActionListener(a);
                                                              }
                                                              else b.setEnabled(false); 
                                                              String tip = getResourceString(key+_tooltip);
                                                              if(tip != null) b.setToolTipText(tip);
                                                              
                                                              return b;
                                                           }
    
   /**
    * Maps the clicked button back to its key by identity, treating any other source as order, then
    * runs the Action named by key plus Action, or by the key itself, and returns focus to the
    * pane.
    */
   protected void toggleButtonActions(ActionEvent e) {
                                                        JToggleButton source = (JToggleButton)e.getSource();
                                                        String key;
                                                        if(source.equals(boldButton)) key = "bold";
                                                        else if(source.equals(italicButton)) key = "italic";
                                                        else if(source.equals(underButton)) key = "underline";
				                                        else if(source.equals(unorderButton)) key = "unorder";
                                                        else key = "order";
                                                        
                                                        String astr = getResourceString(key+_action);
                                                        if(astr == null) astr = key;
                                                        Action a = getAction(astr);
                                                        if(a != null) {
                                                                        a.actionPerformed(e);
                                                        }
                                                        editor.requestFocus();
       
   }
   
                                  
      /**
       * Prints the structure built by loading: one line per paragraph for its alignment, one for
       * its list data, then one line per run with text, offsets, font and style flags. It reads
       * the lists strictly by position: each paragraph entry holds alignment, runs and list data
       * in that order, and each run eight values.
       */
      public void testing(ActionEvent e) { 
                                            
                                            List listDoc = loading();
                                            
                                            Iterator iterDoc = listDoc.iterator();
                                            //iterate over the loaded document and print the results
                                            while(iterDoc.hasNext()) {
                                                                        Object nextDoc = iterDoc.next();
                                                                        
                                                                        
                                                                        //Paragraph
                                                                        List listParag = (List)nextDoc;
                                                                        Iterator iterParag = listParag.iterator();
                                                                        
                                                                        
                                                                        while(iterParag.hasNext()) {
                                                                                                     Object nextAlign = iterParag.next();//Alignment
                                                                                                     int align = Integer.parseInt(nextAlign.toString());
                                                                                                     Object nextSadrzaj = iterParag.next();
                                                                                                     System.out.println("Paragraf: Alignment="+align);
                                                                                                     
                                                                                                     List listSad = (List)nextSadrzaj; 
                                                                                                     Iterator iterSad = listSad.iterator();
                                                                                                     
                                                                                                     // The third item of each paragraph entry is its list
                                                                                                     // data, printed through String.valueOf, so a
                                                                                                     // paragraph without list data prints null.
                                                                                                     Object nextList = iterParag.next();//List
                                                                                                     
                                                                                                     String list = String.valueOf(nextList);
                                                                                                     System.out.println("Paragraf: List="+list);
                                                                                                     
                                                                                                    //Content
                                                                                                    
                                                                                                    while(iterSad.hasNext()) {
                                                                                                        
                                                                                                        Object nextSad = iterSad.next();
                                                                                                        List listCon = (List)nextSad;
                                                                                                        Iterator iterCon = listCon.iterator();
                                                                                                        //Content
                                                                                                        while(iterCon.hasNext()) {
                                                                                                                                    // Each run is eight values in a fixed order; reading
                                                                                                                                    // a different number would shift every later value
                                                                                                                                    // onto the wrong field.
                                                                                                                                    String Text = iterCon.next().toString();//Text
                                                                                                                                    String FontFam = iterCon.next().toString();//Font
                                                                                                                                    int FontSize = Integer.parseInt(iterCon.next().toString());//Font
                                                                                                                                    String bold = iterCon.next().toString();//bold
                                                                                                                                    String italic = iterCon.next().toString();//Italic
                                                                                                                                    String underline = iterCon.next().toString();//underline
                                                                                                                                    int Start = Integer.parseInt(iterCon.next().toString());
                                                                                                                                    int End = Integer.parseInt(iterCon.next().toString());
                                                                                                                                    System.out.println("     text: "+Text+"["+Start+","+End+"]"+" "+FontFam+" "+FontSize+" "+"Bold="+bold+", Italic="+italic+", Underline="+underline);
                                                                                                                                   }//while for Content
                                                                                                
                                                                                                                                    
					                                                                                            }//while for List
                                                                                                        
                                                                                                      }//while for Sad
                                                                                                   }//while for Paragraf
             
          
                               return;
                       
       }
       
       
       /**
        * Walks the children of the first root element, the paragraphs, into a list of paragraph
        * entries. Each entry holds the alignment, a list of runs, and the list data as status,
        * bullet length and bullet text, or null when the paragraph has no list attribute. Each run
        * holds its text with &, < and > escaped, font family, size, bold, italic, underline, and
        * start and end offsets; testing and FormatFO read these by position.
        */
       public List loading(){
                                StyledDocument document = getEditor().getStyledDocument();
			                    rootElements = document.getRootElements();
                                
                                Element sect = rootElements[0];
                                int sectCnt = sect.getElementCount();
                                       
                                Element parag = null;
                                List listDoc = new ArrayList();
                                
                                    for (int i = 0; i < sectCnt; i++) {
                                                                        List listPrg = new ArrayList();
                                                                        parag = sect.getElement(i);
                                                                        boolean test=false;
                                                                        int paragCnt = parag.getElementCount();
                                                                        // When there are several paragraphs the last one
                                                                        // loses its last run; with a single paragraph every
                                                                        // run is kept.
                                                                        if (i == sectCnt - 1 && sectCnt>1) paragCnt--;
                                                                        AttributeSet ParAS = parag.getAttributes();
                                                                        int intAlign  = StyleConstants.getAlignment(ParAS);
                                                                        ListAttribute a = (ListAttribute)ParAS.getAttribute("list");
                                                                        List listList = null; 
                                                                        if (a !=null) {
                                                                                        listList = new ArrayList();
                                                                                        listList.add(a.getStatus());
                                                                                        listList.add(a.getBulletLength());
                                                                                        listList.add(a.getBullet());
	    	                                                                          }
        	                                                                
                                                                        Element content = null;
                                                                        List listSad = new ArrayList();        
        	                                                            for (int j = 0; j < paragCnt; j++) {
                                                                                                                List listCont = new ArrayList();
                                                                                                                content = parag.getElement(j);
		                                                                                                        //attributes of the content element
                                                                                                                AttributeSet ParASL = content.getAttributes();
                                                                                                                try {
	                                                                                                                    String text = document.getText(content.getStartOffset(), content.getEndOffset() - content.getStartOffset());
	                                                                                                                    // In a list item the bullet is cut from the first
	                                                                                                                    // run only, the test flag keeping later runs whole:
	                                                                                                                    // with a bullet length of 3, a first run of 8
	                                                                                                                    // characters keeps its last 5.
	                                                                                                                    if(a.getStatus()>0 && !test) { text = text.substring(a.getBulletLength(), text.length()); test=true; }
                                                                                                                        String chngText = "";
					                                                                                                    // Escapes one character at a time, so an ampersand
					                                                                                                    // produced by the escaping is never escaped again:
					                                                                                                    // a<b&c becomes a&lt;b&amp;c.
					                                                                                                    for( int k = 0; k < text.length(); k++) {
                                                                                                                                                  if(text.charAt(k)=='&') { chngText = chngText + "&amp;"; }
                                                                                                                                                  else if(text.charAt(k)=='<') { chngText = chngText + "&lt;"; }
                                                                                                                                                       else if(text.charAt(k)=='>') { chngText = chngText + "&gt;"; }
																																				      else { chngText = chngText + text.charAt(k); }
                                                                                                                                                  }
					                                                                                                    text = chngText;
                                                                                                                    listCont.add(text); 
                                                                                                                }
                                                                                                                catch (BadLocationException e) { listCont.add(new String()); System.err.println("Exception " + e + " in range of  given part of document"); }
	                                                                                                            // Font and style come from the run's own attributes.
	                                                                                                            // When getText fails the run still gets all eight
	                                                                                                            // values, with empty text, so readers keep their
	                                                                                                            // positions.
	                                                                                                            listCont.add(StyleConstants.getFontFamily(ParASL));
                                                                                                                listCont.add(new Integer(StyleConstants.getFontSize(ParASL)));
                                                                                                                listCont.add(new Boolean(StyleConstants.isBold(ParASL)));
                                                                                                                listCont.add(new Boolean(StyleConstants.isItalic(ParASL)));
                                                                                                                listCont.add(new Boolean(StyleConstants.isUnderline(ParASL)));
                                                                                                                listCont.add(new Integer(content.getStartOffset()));
                                                                                                                listCont.add(new Integer(content.getEndOffset()));
																					                         
    	                                                                                                        listSad.add(listCont); 
																				                                }
																							            
                                                                           
                                                                        listPrg.add(new Integer(intAlign));
                                                                        listPrg.add(listSad);
                                                                        listPrg.add(listList);
        	                                                            
	                                                                    listDoc.add(listPrg); 
																        
	    	                                                            }
    	                                return listDoc;
       }
       
       
       /**
        * Builds XSL-FO markup from loading's lists, prints it to standard output and returns it.
        * Each paragraph becomes an fo:block with one fo:inline per run; a list item instead
        * becomes an fo:list-item whose label is a block holding the bullet and whose body is that
        * paragraph block. Consecutive list items share one fo:list-block, opened when a list item
        * follows a non-list paragraph and closed when a non-list paragraph follows a list item, or
        * at the end.
        */
       public String FormatFO(){
                                    String fo = new String();
                                    String FOBlok = "";
                                    //Alignment
                                    String FOalign = "start";
                                    //Bold
                                    String FObold = "";
                                    //Underline
                                    String FOunder = "";
                                    //Italic
                                    String FOital = "";
                                    String Text = " ";
                                    String FontFam = "sans-serif";
                                    String FOListLabel = " ";
                                    String FOListItem = "";
                                    String FOBullet = "";
                                    int FontSize = 12;
                                    List listDoc = loading();
                                            
                                    Iterator iterDoc = listDoc.iterator();
                                    ArrayList listPrev = null;
                                    ArrayList listCur = null;
                                    int prevStatus = 0;
                                    int curStatus = 0;
                                    int bulletLength = 0;
                                    boolean listBlokClosed = true;
                                    while(iterDoc.hasNext()) {
                                        Object nextDoc = iterDoc.next();
                            
                                    //Paragraph
                                    List listParag = (List)nextDoc;
                                    Iterator iterParag = listParag.iterator();
                                    while(iterParag.hasNext()) {
                                                                //Alignment
                                                                Object nextAlign = iterParag.next();//Alignment
                                                                // FOalign is declared outside the loop, so an
                                                                // alignment that none of the three tests match keeps
                                                                // the value of the paragraph before it, or start for
                                                                // the first paragraph.
                                                                int align = Integer.parseInt(nextAlign.toString());
                                                                // The StyleConstants alignments left, centre and
                                                                // right map to the FO values start, center and
                                                                // end.
                                                                if(align == StyleConstants.ALIGN_LEFT) FOalign = "start";
                                                                else if (align == StyleConstants.ALIGN_CENTER) FOalign = "center";
                                                                else if (align == StyleConstants.ALIGN_RIGHT) FOalign = "end";
                                        
                                                                //Content
                                                                Object nextSadrzaj = iterParag.next();
                                                                // The block opening uses defLineHeight and defHyph
                                                                // from the resources; the same opening starts
                                                                // FOBullet, so the bullet label sits in a block set
                                                                // up like the paragraph.
                                                                FOBlok = "<fo:block font-size=\"12pt\" " + 
                                                                        "font-family=\"sans-serif\" " + 
                                                                        "line-height=\"" + defLineHeight + "pt\" " + 
                                                                        "space-after.optimum=\"3pt\" " + 
                                                                        "text-align=\"" + FOalign + "\" " + 
                                                                        "white-space-collapse=\"false\" " + 
                                                                        "language=\"" + defHyph + "\" " + 
                                                                        "hyphenate=\"true\">";
                                                                FOBullet = FOBlok;
                                                                List listSad = (List)nextSadrzaj; 
                                                                Iterator iterSad = listSad.iterator();
                                        
                                                                Object nextList = iterParag.next();
                                        
                                                                // listPrev and listCur hold the list data of the
                                                                // previous and the current paragraph, which decide
                                                                // below whether a list-block opens or closes.
                                                                listPrev = listCur;
                                                                listCur = (ArrayList)nextList;
                                        
                                                                //Content
                                        
                                                                while(iterSad.hasNext()) {
                                                                                            Object nextSad = iterSad.next();
                                                                                            List listCon = (List)nextSad;
                                                                                            Iterator iterCon = listCon.iterator();
                                                                                            //Content
                                                                                            while(iterCon.hasNext()) {
                                                                                                                        Text = iterCon.next().toString();//Text
                                                                                                                        // A run holding only a newline is written as a
                                                                                                                        // space.
                                                                                                                        if (Text.equals("\n")) Text = " ";
                                                                                                                        FontFam = iterCon.next().toString();//Font
                                                                                                                        FontSize = Integer.parseInt(iterCon.next().toString());//Font Size
                                                                                                                        String bold = iterCon.next().toString();//Bold
                                                                                                                        String italic = iterCon.next().toString();//Italic
                                                                                                                        String underline = iterCon.next().toString();//Underline
                                                                                                                        int start = Integer.parseInt(iterCon.next().toString());//Start
                                                                                                                        int end = Integer.parseInt(iterCon.next().toString());//End
                                                                                                                        // Java's logical font names are mapped to FO family
                                                                                                                        // names: Monospaced to Courier, SansSerif to Arial,
                                                                                                                        // and every other family, Serif included, to Times
                                                                                                                        // Roman.
                                                                                                                        if(FontFam.equals("Monospaced"))  FontFam = "Courier";
                                                                                                                        else if(FontFam.equals("SansSerif")) FontFam = "Arial";
                                                                                                                        else FontFam = "Times Roman";
                                                                                                                        if (bold.equals("true")) FObold = "font-weight=\"bold\" ";
                                                                                                                        else FObold = "";
                                                                                                                        if (italic.equals("true")) FOital = "font-style=\"italic\" ";
                                                                                                                        else FOital = "";
                                                                                                                        if (underline.equals("true")) FOunder = "text-decoration=\"underline\" ";
                                                                                                                        else FOunder = "";
                                                                                                                        FOBlok = FOBlok + "<fo:inline font-family=\"" + FontFam + "\" " + 
                                                                                                                                          "font-size=\"" + FontSize + "pt\" " + 
                                                                                                                                          FObold + FOital + FOunder + ">" + Text;
                                                                                                            
                                                                                            
                                                                                                                        FOBlok = FOBlok + "</fo:inline>";
                                                                                                                        }//end of while for Content
                                                                                        }//end of while for sadrzaj
                                        
                                        
                                        
                                    FOBlok = FOBlok + "</fo:block>";
                                    
                                    System.out.println(listCur);
                                    System.out.println(listPrev);
                                    if(listPrev!= null) { 
                                                            // prevStatus changes only when there is a previous
                                                            // paragraph, so for the first paragraph it stays 0.
                                                            prevStatus = Integer.parseInt(listPrev.get(0).toString());
                                                         }
                                    curStatus = Integer.parseInt(listCur.get(0).toString());
                                    bulletLength = Integer.parseInt(listCur.get(1).toString());
                                    // The bullet label reuses the font, size and style flags of
                                    // the paragraph's last run, as the run loop left them in these
                                    // variables, and takes the bullet text from the list data.
                                    FOBullet = FOBullet + "<fo:inline font-family=\"" + FontFam + "\" " + 
                                                                  "font-size=\"" + FontSize + "pt\" " + 
                                                                   FObold + FOital + FOunder + "" + ">" + listCur.get(2).toString();
                                    FOBullet = FOBullet + "</fo:inline></fo:block>";
                                    
                                    
                                    // Leaving a list: the open fo:list-block is closed before the
                                    // plain paragraph is written.
                                    if( prevStatus>0 && curStatus==0) {
                                                                        fo = fo + "</fo:list-block> \n";
					                                                    listBlokClosed = true;
                                                                      }
									
                                    //start of fo:list-block
                                    
                                    if( curStatus>0 ) {
                                                        if(prevStatus==0) {
                                                                            // Entering a list opens a list-block; each later
                                                                            // item of the same list is only appended to it.
                                                                            fo = fo + "<fo:list-block intrusion-displace=\"block\" space-before=\"24pt\" provisional-distance-between-starts=\"32pt\" space-before.optimum=\"32pt\"> \n";
                                                                            listBlokClosed = false;
                                                                          }
                                                        FOListLabel = "<fo:list-item-label end-indent=\"label-end()\">";
                                        
                                                        
                                                        FOListLabel = FOListLabel + FOBullet;
                                                        FOListLabel =FOListLabel + "</fo:list-item-label>";
                                        
                                                        FOListItem = "<fo:list-item> \n" + FOListLabel;
                                                        FOListItem = FOListItem + "<fo:list-item-body " + 
                                                                                  "start-indent=\"body-start()\"> \n" + FOBlok + 
                                                                                  "</fo:list-item-body> \n";
                                                        FOListItem = FOListItem + "</fo:list-item> \n";
                                                        //end of fo:list-item
                                        
                                                        fo = fo + FOListItem;
                                    
                                                        }
                                    else {
                                            fo = fo + FOBlok;
                                         }
                                    }//End of while for Paragraf
                            
                            }//End of while for Doc
                            // A document that ends inside a list still gets its closing tag.
                            if(!listBlokClosed) fo = fo + "</fo:list-block> \n";
                            System.out.println(fo);
                            return fo;
    
      }
      
        /**
         * Mirrors the attributes at the caret in the toolbar. It does nothing while keyPressed and
         * keyTyped are mid-way through Enter or Backspace, or while the pane reports a cut. With a
         * selection it blanks both combos; otherwise it reads the attributes of the character
         * before the caret, or after it at the start of a non-empty paragraph, or the paragraph's
         * attributes in an empty one, and sets the style, font, alignment and list controls to
         * match.
         */
        protected void caretChange(CaretEvent e) { 
                                                    if(isEnterPressed) return;
                                                    if(isBSValid) return;
                                                    if(getEditor().isCut()) return;
                                                    int dot = e.getDot();
                                                    int mark = e.getMark();
                                                    if (dot != mark) {
                                                        // With a selection both combos show their empty last
                                                        // item; listeners are detached because
                                                        // setSelectedItem fires an action event.
                                                        if (comboFontFamilies != null) {  comboFontFamilies.removeActionListener(this.comboFontListener); comboFontFamilies.setSelectedItem(""); comboFontFamilies.addActionListener(this.comboFontListener); }
                                                        if (comboFontSizes != null) { comboFontSizes.removeActionListener(this.comboFontListener); comboFontSizes.setSelectedItem(""); comboFontSizes.addActionListener(this.comboFontListener); }
                                                        return;
                                                    }//local variables
                                                    StyledDocument theDocument = getEditor().getStyledDocument();
                                                    Element prgel = theDocument.getParagraphElement(dot);
                                                    Element leftel = theDocument.getCharacterElement(dot-1);
                                                    Element rightel = theDocument.getCharacterElement(dot);
                                                    int stof = prgel.getStartOffset();
                                                    int enof = prgel.getEndOffset();
                                                    Element curel;
                                                    // In a paragraph 10..20, dot 10 reads the character
                                                    // at 10 and dot 15 the character at 14; a paragraph
                                                    // holding only its newline reads the paragraph
                                                    // attributes instead.
                                                    if(dot==stof && enof-stof>1) curel = rightel; 
                                                    else curel = leftel;
                             
                                                    AttributeSet AttChar;
                                                    if(dot==stof && enof-stof==1) AttChar  = editor.getParagraphAttributes();
                                                    else AttChar = curel.getAttributes();
                                                    String ff = StyleConstants.getFontFamily(AttChar);
			                                        int fs = StyleConstants.getFontSize(AttChar);
                                                    boolean b = StyleConstants.isBold(AttChar);
                                                    boolean  i = StyleConstants.isItalic(AttChar);  
                                                    boolean u = StyleConstants.isUnderline(AttChar);
                                                    if(boldButton!=null && boldButton.isSelected() != b) { 
                                                                                                           boldButton.removeActionListener(toggleButtonListener);
                                                                                                           boldButton.setSelected(b);
                                                                                                           boldButton.addActionListener(toggleButtonListener);
                                                                                                         }
                                                    
                                                    if(italicButton!=null && italicButton.isSelected() != i) {
                                                                                                              italicButton.removeActionListener(toggleButtonListener);
                                                                                                              italicButton.setSelected(i); 
                                                                                                              italicButton.addActionListener(toggleButtonListener);
                                                                                                             }
                                                    
                                                    if(underButton!=null && underButton.isSelected() != u) {
                                                                                                            underButton.removeActionListener(toggleButtonListener);
                                                                                                            underButton.setSelected(u);
                                                                                                            underButton.addActionListener(toggleButtonListener);
                                                                                                           }
                                                    
                                                    //Setting Font Families to appropriate value
                                                    if(comboFontFamilies != null) {
                                                                                   comboFontFamilies.removeActionListener(this.comboFontListener); 
									    
									                                               String key = _family, action; int j=1;
                                                                                   while( null != (action = getResourceString(key+j+_action)) ) { 
                                                                                                                                                  // Family action values are cut after 12 characters,
                                                                                                                                                  // as in validateDefaults, and compared with the
                                                                                                                                                  // family at the caret; a family with no configured
                                                                                                                                                  // action leaves the combo on its previous item.
                                                                                                                                                  action = action.substring(12);
	                                                                                                                                              if(ff.equals(action)) { String selection = getResourceString(key+j+_label);
												                                                                                                                      comboFontFamilies.setSelectedItem(selection);
												                                                                                                                  break;
                                                                                                                                                                              }
                                                                                                                                                  j++;
				                                                                                                                                } 
									                                               comboFontFamilies.addActionListener(this.comboFontListener); } 
                                                    
                                                    //Setting Font Sizes to appropriate value
                                                    if(comboFontSizes != null) {
                                                                                 comboFontSizes.removeActionListener(this.comboFontListener); 
                                                                                 String key = _size, action; int j=1;
                                                                                 while( null != (action = getResourceString(key+j+_action)) ) { 
                                                                                                                                                action = action.substring(10);
                                                                                                                                                // Sizes are compared as text, so size 16 at the
                                                                                                                                                // caret matches only an action value of exactly 16.
                                                                                                                                                if(String.valueOf(fs).equals(action)) {
                                                                                                                                                                                        String selection = getResourceString(key+j+_label);
                                                                                                                                                                                        comboFontSizes.setSelectedItem(selection);
                                                                                                                                                                                        break;
                                                                                                                                                                                      }
                                                                                                                                                j++; } 
                                                                                 comboFontSizes.addActionListener(this.comboFontListener); 
                                                                               } 
                                                    //Setting Alignment buttons to appropriate value
                                                    AttributeSet AttPar = getEditor().getParagraphAttributes();
                                                    int intAlign = StyleConstants.getAlignment(AttPar);
                                                    // Justified has no button and leaves the group
                                                    // unchanged.
                                                    switch(intAlign) {
                                                                       // setSelected(true) on a member of the alignment
                                                                       // ButtonGroup deselects the other two.
                                                                       case StyleConstants.ALIGN_LEFT:if(leftButton!=null && !leftButton.isSelected()) 
                                                                                                                               leftButton.setSelected(true); 
                                                                                 break; 
                                                                       case StyleConstants.ALIGN_CENTER:if(centerButton!=null && !centerButton.isSelected()) 
                                                                                                                                  centerButton.setSelected(true);                                                                           
                                                                                 break;
                                                                       case StyleConstants.ALIGN_RIGHT:if (rightButton!=null && !rightButton.isSelected()) 
                                                                                                                                  rightButton.setSelected(true);                                                                         
                                                                                 break;
                                                                     }
                                                   //Setting List buttons to appropriate value
                                                   //list attribute
                                                   if(AttChar.getAttribute("list")!=null) {  ListAttribute a = (ListAttribute)AttChar.getAttribute("list");
                                                                                             boolean ul=false, ol=false;
                                                                                             
                                                                                             if(a.getStatus() == 1) ul = true;
                                                                                             else if(a.getStatus() == 2) ol = true; 
                                                                                             if( unorderButton != null && unorderButton.isSelected() != ul ) { unorderButton.removeActionListener(this.toggleButtonListener);
                                                                                                                                                              unorderButton.setSelected(ul); 
                                                                                                                                                              unorderButton.addActionListener(this.toggleButtonListener); 
                                                                                                                                                            }
                                                                                             if( orderButton != null && orderButton.isSelected() != ol ) { orderButton.removeActionListener(this.toggleButtonListener); 
                                                                                                                                                              orderButton.setSelected(ol);
                                                                                                                                                              orderButton.addActionListener(this.toggleButtonListener); 
                                                                                                                                                            }
                                                                                                                                                            
                                                                                             //if dot is inside list area (bullet)
                                                                                             if( (ul||ol) && (dot < stof+a.getBulletLength()) ) {
                                                                                                                                                  // A caret inside the bullet is pushed just past it:
                                                                                                                                                  // for a paragraph at 40 with a bullet length of 3,
                                                                                                                                                  // dot 41 moves to 43. setDot triggers another
                                                                                                                                                  // caretChange, which finds the dot no longer inside
                                                                                                                                                  // and leaves it there.
                                                                                                                                                  editor.getCaret().setDot(stof+a.getBulletLength());  
                                                                                                                                                 }
                                                                                    }
                                
                                                   
                                                    
        }
      /**
       * Shows the context menu for any mouse press whose modifiers lack button 1, building it on
       * first use and reusing it afterwards.
       */
      private final class PopMouseListener extends MouseAdapter {
                                                PopMouseListener() {}
                                                public void mousePressed(MouseEvent e) {
                                                                                        if ((e.getModifiers() & InputEvent.BUTTON1_MASK) != 0) return;
                                                                                        if(PopUp == null) buildPop();
                                                                                        PopUp.show(editor, e.getX(), e.getY());
                                                                                      }
                                                private void buildPop() {
                                                                            PopUp = new JPopupMenu();
                                                                            // The popup items come from createMenuItem, so their
                                                                            // text, icon, action and enabled state come from the
                                                                            // same resources and command table as menu items.
                                                                            String[] itemKeys = { "cut","copy","copyExt","paste" };
                                                                            for(int i=0; i<itemKeys.length; i++) {
                                                                                                                    switch(itemKeys[i].charAt(0)) {
                                                                                                                                                      case '-': PopUp.addSeparator();
                                                                                                                                          			    			             break;
                                                                                                                                                      default: JMenuItem mi = createMenuItem(itemKeys[i]);
                                                                                                                                                               PopUp.add(mi);
                                                                                                                                                               break;   
                                                                                                                                                }
                                                                                                                  }
                                                                            
                                                                            
                }
           
                                          
       }
                                                                                              
	
    
    /**
     * Toggles unordered-list formatting on every paragraph touched by the caret or selection. It
     * first collects each distinct paragraph element from the selection start up to its end, then
     * handles them one at a time: a paragraph that is not already unordered gets a bullet, and one
     * that already is, or has no list attribute, becomes plain.
     */
    class UnorderAction extends AbstractAction {
                                                    public UnorderAction() { super("unorder-list"); }
                                                    public void actionPerformed(ActionEvent e) {
													                           	                  StyledDocument theDocument = getEditor().getStyledDocument();
                                                                                                  int _dot = getEditor().getCaret().getDot();
                                                                                                  int _mark = getEditor().getCaret().getMark();
                                                                                                  if(_mark<_dot) { _mark = _dot; _dot = getEditor().getCaret().getMark(); };
                                                                                                  List pl = new ArrayList();
                                                                                                  // Every offset from start to end minus 1 is tested,
                                                                                                  // so a selection 5..25 over paragraphs 0..10 and
                                                                                                  // 10..30 collects both; a caret with no selection
                                                                                                  // still collects its own paragraph once, because the
                                                                                                  // loop body runs before the test.
                                                                                                  do { Object o = theDocument.getParagraphElement(_dot);
                                                                                                       if(!pl.contains(o)) { System.err.println("adding para "+o); pl.add(o); }; } 
                                                                                                     while(++_dot<_mark);
                                                                                                     // Elements are kept rather than offsets because
                                                                                                     // their offsets follow the bullets inserted and
                                                                                                     // removed in earlier paragraphs, so each later
                                                                                                     // paragraph is still found at its current start.
                                                                                                     Iterator it = pl.iterator();
                                                                                                     while(it.hasNext()) {
                                                                                                     Element prgel = (Element)it.next();
                                                                                                     System.err.println("setting "+prgel.getStartOffset());
                                                                                                     // Moving the caret to the paragraph start makes
                                                                                                     // getParagraphAttributes and the input attributes
                                                                                                     // below refer to this paragraph.
                                                                                                     getEditor().setCaretPosition(prgel.getStartOffset());
                            		                                                                 
			                                                                                         //checking if block needs to be added or removed 
			                                                                                         AttributeSet cpas = getEditor().getParagraphAttributes();
                                                                                                     AttributeSet ccas = editor.getInputAttributes();
                                                                                                     currentAS = new SimpleAttributeSet(cpas);
			                                                                                         StyleConstants.setFontFamily(currentAS, StyleConstants.getFontFamily(ccas));
                                                                                                     StyleConstants.setFontSize(currentAS, StyleConstants.getFontSize(ccas));
                                                                                                     StyleConstants.setBold(currentAS, StyleConstants.isBold(ccas));
                                                                                                     StyleConstants.setItalic(currentAS, StyleConstants.isItalic(ccas));
                                                                                                     StyleConstants.setUnderline(currentAS, StyleConstants.isUnderline(ccas));
                            		                                                                 
			                                                                                         int stof = prgel.getStartOffset();
                        
			                                                                                         //- looks for list start attribute
			                                                                                         ListAttribute a = (ListAttribute)cpas.getAttribute("list");
                                                                                                     // pa is the list attribute just before this
                                                                                                     // paragraph's start, that of the paragraph above.
                                                                                                     ListAttribute pa = getEditor().getListAttribute(stof-1);
			                                                                                         // When the paragraph has no list attribute of its
			                                                                                         // own, a is the shared one from the default style;
			                                                                                         // isDefined tells the cases apart, and then a new
			                                                                                         // ListAttribute is made so the shared object stays
			                                                                                         // unchanged. An ordered item has its old bullet
			                                                                                         // removed before it becomes unordered.
			                                                                                         if (a != null && a.getStatus()!=1)  {
                                                                                                                                             try {
                                                                                                                                                     if(!cpas.isDefined("list")){
                                                                                                                                                                    a = new ListAttribute(1, unorderBulletStyle);
                                                                                                                                                                    currentAS.removeAttribute("list");
                                                                                                                                                                    currentAS.addAttribute("list", a);
                                                                                                                                                                 }
                                                                                                                                                     else {
                                                                                                                                                              if(a.getStatus()==2) { a.setStatus(0); theDocument.remove(stof, a.getBulletLength()); }
                                                                                                                                                              a.setStatus(1);
                                                                                                                                                          }
                                                                                                                                                     // The item continues the list above when the
                                                                                                                                                     // previous paragraph has the same status, taking its
                                                                                                                                                     // style and the next number, so item 2 follows item
                                                                                                                                                     // 1; otherwise it starts at 1 with the configured
                                                                                                                                                     // unordered style. Its bullet text is then inserted
                                                                                                                                                     // at the paragraph start.
                                                                                                                                                     if(pa!=null && pa.getStatus()==a.getStatus()) { a.setStyle(pa.getStyle()); a.setParagraphNo(pa.getParagraphNo()+1); }
                                                                                                                                                     else  { a.setStyle(unorderBulletStyle); a.setParagraphNo(1); }
                                                                                                                                                     a.setBullet(a.getStyle()); 
                                                                                                                                                     theDocument.insertString(stof, a.getBullet(), currentAS);
                                                                                                                                                     getEditor().manageNextAttribute(prgel.getStartOffset() );
                                                                                                                                                  }
                                                                                                                                             catch (BadLocationException e1) { e1.printStackTrace(); }
                                                                                                                                           }
				                                                                                          else                     {
                                                                                                                                    try {
                                                                                                                                            if(a==null){
                                                                                                                                                            a = new ListAttribute(0, "none");
                                                                                                                                                            currentAS.removeAttribute("list");
                                                                                                                                                            currentAS.addAttribute("list", a);
                                                                                                                                                        }
                                                                                                                                            else {
                                                                                                                                                     a.setStatus(0);
                                                                                                                                                     a.setStyle("none");
                                                                                                                                                 }
                                                                                                                                            // Removing the list: text of the attribute's bullet
                                                                                                                                            // length is removed from the paragraph start, the
                                                                                                                                            // number goes back to 0 and the bullet is rebuilt
                                                                                                                                            // for style none.
                                                                                                                                            theDocument.remove(stof, a.getBulletLength());
                                                                                                                                            a.setParagraphNo(0); 
                                                                                                                                            a.setBullet(a.getStyle());
                                                                                                                                            getEditor().manageNextAttribute(prgel.getStartOffset() );
                                    
                                                                                                                                          }
                                                                                                                                    catch (BadLocationException e1) { e1.printStackTrace(); }
					                                                                                                                }
					                                                                                         //Set paragraph properties for text inserted in document
			                                                                                                 editor.setParagraphAttributes(currentAS, true);
                                                                                                     }//End of while over paragraph elements
                      		    }//END actionPerformed()
          }//END class UnorderAction
   
   /**
    * Same procedure as UnorderAction with the statuses swapped: paragraphs not already ordered
    * become status 2, taking the configured ordered style or continuing an ordered paragraph just
    * above, an unordered item loses its old bullet first, and ordered paragraphs become plain.
    */
   class OrderAction extends AbstractAction {
                                                public OrderAction() { super("order-list"); }
                                                public void actionPerformed(ActionEvent e) {
													                           	            StyledDocument theDocument = getEditor().getStyledDocument();
                                                                                            int _dot = getEditor().getCaret().getDot();
                                                                                            int _mark = getEditor().getCaret().getMark();
                                                                                            if(_mark<_dot) { _mark = _dot; _dot = getEditor().getCaret().getMark(); };
                                                                                            List pl = new ArrayList();
                                                                                            do { Object o = theDocument.getParagraphElement(_dot);
                                                                                                 if(!pl.contains(o)) { System.err.println("adding para "+o); pl.add(o); }; } 
                                                                                               while(++_dot<_mark);
                                                                                               Iterator it = pl.iterator();
                                                                                               while(it.hasNext()) {
                                                                                               Element prgel = (Element)it.next();
                                                                                               System.err.println("setting "+prgel.getStartOffset());
                                                                                               getEditor().setCaretPosition(prgel.getStartOffset());
                            		                                                           
			                                                                                   //checking if block needs to be added or removed 
			                                                                                   AttributeSet cpas = getEditor().getParagraphAttributes();
                                                                                               AttributeSet ccas = editor.getInputAttributes();
                                                                                               currentAS = new SimpleAttributeSet(cpas);
			                                                                                   StyleConstants.setFontFamily(currentAS, StyleConstants.getFontFamily(ccas));
                                                                                               StyleConstants.setFontSize(currentAS, StyleConstants.getFontSize(ccas));
                                                                                               StyleConstants.setBold(currentAS, StyleConstants.isBold(ccas));
                                                                                               StyleConstants.setItalic(currentAS, StyleConstants.isItalic(ccas));
                                                                                               StyleConstants.setUnderline(currentAS, StyleConstants.isUnderline(ccas));
                            		                                                           
			                                                                                   int stof = prgel.getStartOffset();
                                                                                        
			                                                                                   //- looks for list start attribute
			                                                                                   ListAttribute a = (ListAttribute)cpas.getAttribute("list");
                                                                                               // pa is the list attribute just before this
                                                                                               // paragraph's start, that of the paragraph above.
                                                                                               ListAttribute pa = getEditor().getListAttribute(stof-1);
			                                                                                   if (a != null && a.getStatus()!=2)  {
                                                                                                                                      try {
                                                                                                                                              if(!cpas.isDefined("list")){
                                                                                                                                                             a = new ListAttribute(2, orderBulletStyle);
                                                                                                                                                             currentAS.removeAttribute("list");
                                                                                                                                                             currentAS.addAttribute("list", a);
                                                                                                                                                          }
                                                                                                                                              else {
                                                                                                                                                       if(a.getStatus()==1) { a.setStatus(0); theDocument.remove(stof, a.getBulletLength()); }
                                                                                                                                                       a.setStatus(2);
                                                                                                                                                   }
                                                                                                                                              if(pa!=null && pa.getStatus()==a.getStatus()) { a.setStyle(pa.getStyle()); a.setParagraphNo(pa.getParagraphNo()+1); }
                                                                                                                                              else  { a.setStyle(orderBulletStyle); a.setParagraphNo(1); }
                                                                                                                                              a.setBullet(a.getStyle()); 
                                                                                                                                              theDocument.insertString(stof, a.getBullet(), currentAS);
                                                                                                                                              getEditor().manageNextAttribute(prgel.getStartOffset() );
                                                                                                                                           }
                                                                                                                                      catch (BadLocationException e1) { e1.printStackTrace(); }
                                                                                                                                    }
				                                                                                   else                     {
                                                                                                                             try {
                                                                                                                                     if(a==null){
                                                                                                                                                     a = new ListAttribute(0, "none");
                                                                                                                                                     currentAS.removeAttribute("list");
                                                                                                                                                     currentAS.addAttribute("list", a);
                                                                                                                                                 }
                                                                                                                                     else {
                                                                                                                                              a.setStatus(0);
                                                                                                                                              a.setStyle("none");
                                                                                                                                          }
                                                                                                                                     theDocument.remove(stof, a.getBulletLength());
                                                                                                                                     a.setParagraphNo(0); 
                                                                                                                                     a.setBullet(a.getStyle());
                                                                                                                                     getEditor().manageNextAttribute(prgel.getStartOffset() );
                                    
                                                                                                                                   }
                                                                                                                             catch (BadLocationException e1) { e1.printStackTrace(); }
					                                                                                                         }
					                                                                                   //Set paragraph properties for text inserted in document
    		                                                                                           editor.setParagraphAttributes(currentAS, true);
                                                                                               }//End of while over paragraph elements
                      }//END actionPerformed()
          }//END class OrderAction
                                                                                                                                                                                                              
   
                                            
                                      
   /**
    * Accepts names ending in .fap, compared case-sensitively; the directory is not checked.
    */
   class FapFilter implements FilenameFilter {
	                                                public FapFilter() {}
	                                                public boolean accept(File dir, String name) {
                                                                                                    if (name.endsWith(".fap")) return true;
						                                                            else return false;
                                                                                 
                                                                                 }
                        
                                              }//END class FapFilter
   
   /**
    * Registered under copyExtAction; it has the pane pick its clipboard before calling copyExt.
    */
   class CopyExtAction extends AbstractAction {
                                                  public CopyExtAction() { super(copyExtAction); }
                                                  public void actionPerformed(ActionEvent e) {
                                                                                                editor.pickClipboardToUse();
                                                                                                editor.copyExt();
                                                            }
          }//END class CopyExtAction
   
   public MyTextPane getEditor() { return editor; }    

   /**
    * Restyles the whole list around the caret when its status equals status, 1 for unordered and 2
    * for ordered; otherwise nothing changes. It walks back paragraph by paragraph to the item
    * numbered 1, rewrites that bullet in the current style field, then walks forward rewriting
    * each following item whose number is above 1 and whose status still matches.
    */
   public void changeBulletStyle(int status) {
                                                int dot = getEditor().getCaret().getDot();
                                                getEditor().setSelectionEnd(dot);
                                                StyledDocument theDocument = getEditor().getStyledDocument();
                                                Element curPrgel = theDocument.getParagraphElement(dot);
                                                ListAttribute ca = getEditor().getListAttribute(dot);
                                                int curStof = curPrgel.getStartOffset();
                                                
                                                if(ca.getStatus() == status) {
                                                                                String style = unorderBulletStyle;
                                                                                if(status==2) style = orderBulletStyle;
                                                                                //go back to the first item of the list
                                                                                while(ca.getParagraphNo()!=1) {
                                                                                                                // Each step back takes the paragraph that holds the
                                                                                                                // newline just before the current start.
                                                                                                                curPrgel = theDocument.getParagraphElement(curStof-1);
							                                                                                    curStof = curPrgel.getStartOffset();
                                                                                                                ca = getEditor().getListAttribute(curStof);
                                                                                                              }
                                                                               // A bullet is rewritten by removing its old text,
                                                                               // restoring the status, setting the new style,
                                                                               // rebuilding the bullet text and inserting it at the
                                                                               // paragraph start with that paragraph's attributes;
                                                                               // the item keeps its number.
                                                                               try { ca.setStatus(0);
                                                                                     theDocument.remove(curStof, ca.getBulletLength());
                                                                                     ca.setStatus(status);
                                                                                     ca.setStyle(style);
                                                                                     ca.setBullet(style);
                                                                                    theDocument.insertString(curStof, ca.getBullet(), curPrgel.getAttributes());
                                                            
                                                                                   }
                                                                               catch (BadLocationException e) { e.printStackTrace(); }
                                                                               int curEnof = curPrgel.getEndOffset();
                                                                               // curEnof plus 1 below getLength means a further
                                                                               // paragraph with text follows: in a 50-character
                                                                               // document, a paragraph ending at 49 ends the walk.
                                                                               if(curEnof+1<theDocument.getLength()) {
                                                                                                                        curPrgel = theDocument.getParagraphElement(curEnof);
																												        curStof = curPrgel.getStartOffset();
                                                                                                                        curEnof = curPrgel.getEndOffset();
                                                                                                                        ca = getEditor().getListAttribute(curStof);
                                                                                                                        // A number above 1 with the same status marks the
                                                                                                                        // rest of this list; an item numbered 1 or another
                                                                                                                        // status starts something else and stops the walk.
                                                                                                                        while(ca.getParagraphNo()>1 && ca.getStatus() == status) {
                                                                                                                                                                                    try { ca.setStatus(0);
                                                                                                                                                                                          theDocument.remove(curStof, ca.getBulletLength());
                                                                                                                                                                                          ca.setStatus(status);
                                                                                                                                                                                          ca.setStyle(style);
                                                                                                                                                                                          ca.setBullet(style);
                                                                                                                                                                                          theDocument.insertString(curStof, ca.getBullet(), curPrgel.getAttributes());
							                                                                                                                                                                             }
							                                                                                                                                                           catch (BadLocationException e) { e.printStackTrace(); }
                                                                                                                                                                        // Stops before stepping to a paragraph at or past
                                                                                                                                                                        // the document end.
                                                                                                                                                                        if(curEnof+1>=theDocument.getLength()) break; 
							                                                                                                                                            curPrgel = theDocument.getParagraphElement(curEnof);
															                                                                                                            curStof = curPrgel.getStartOffset();
                                                                                                                                                                        curEnof = curPrgel.getEndOffset();
                                                                                                                                                                        ca = getEditor().getListAttribute(curStof);
																																														}	
                                                                                                                        
                                                                                                                     } 
                                                                             }
   }
   
}//END TextEditor class
