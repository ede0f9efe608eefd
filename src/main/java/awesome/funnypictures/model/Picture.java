/*
 * Holds one picture's Spanish and English display names and the drawable name that
 * CategoryActivity resolves as "drawable/" plus path; the XML parser fills it through the setters.
 */
package awesome.funnypictures.model;

public class Picture {

	/**
	 * Fields start as empty strings, so a parsed entry with no name elements keeps both names
	 * empty and is then dropped by the parser.
	 */
	private String englishName = "";
	private String spanishName = "";
	private String path = "";
	
	public Picture() {
	}
	
	public Picture(String englishName, String spanishName, String path) {
		this.englishName = englishName;
		this.spanishName = spanishName;
		this.path = path;
	}

	public String getSpanishName() {
		return spanishName;
	}

	public void setSpanishName(String name) {
		this.spanishName = name;
	}

	public String getEnglishName() {
		return englishName;
	}

	public void setEnglishName(String name) {
		this.englishName = name;
	}
	
	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	@Override
	public String toString() {
		StringBuilder msg = new StringBuilder();
		msg.append("PICTURE => Spanish Name=").append(spanishName).append(" / English Name=").append(englishName).append(" / Path=").append(path);
		return msg.toString();
	}
}
