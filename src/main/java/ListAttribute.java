/**
 * The "list" attribute of a paragraph and of its characters. Status 0 means no list, 1 unordered
 * and 2 ordered. The style names the bullet: "none", "dash", "star", "number" or "letter". The
 * bullet is the text inserted at the start of the paragraph, made by setBullet from the style,
 * the status and the paragraph number.
 */
public class ListAttribute {
	private int status;
	private String style;
	private int paragraphNo;
	private String bullet = "";

	public ListAttribute(int status, String style) {
		this.status = status;
		this.style = style;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getStyle() {
		return style;
	}

	public void setStyle(String style) {
		this.style = style;
	}

	public int getParagraphNo() {
		return paragraphNo;
	}

	public void setParagraphNo(int paragraphNo) {
		this.paragraphNo = paragraphNo;
	}

	/**
	 * Makes the bullet for the given style: "- ", "* ", "1. " or "a. ", with the paragraph
	 * number counting the items. It is empty while the status is 0 or the style is "none".
	 *
	 * @param style
	 *            String
	 */
	public void setBullet(String style) {
		if (status == 0 || style.equals("none")) {
			bullet = "";
		} else if (style.equals("dash")) {
			bullet = "- ";
		} else if (style.equals("star")) {
			bullet = "* ";
		} else if (style.equals("letter")) {
			bullet = (char) ('a' + paragraphNo - 1) + ". ";
		} else {
			bullet = paragraphNo + ". ";
		}
	}

	public String getBullet() {
		return bullet;
	}

	/**
	 * The length of the bullet that setBullet last made. Callers read it after changing status
	 * and style, to remove the bullet still standing in the text.
	 *
	 * @return int
	 */
	public int getBulletLength() {
		return bullet.length();
	}
}
