/*
 * Literal node that keeps a language tag and a datatype name beside its text. They default to no
 * language and "String", the prefix is empty and the tag is "l".
 */
package de.telsavio.fgis.voidgen.hadoop.parsing;

public class DanchelLiteral extends DanchelNode {

	private static final String DEFAULT_LANGUAGE = "";
	private static final String DEFAULT_DATA_TYPE = "String";
	
	private String language;
	private String datatype;
	
	protected DanchelLiteral(String val) {
		super(val, NodeType.Literal);
		language = DEFAULT_LANGUAGE;
		datatype = DEFAULT_DATA_TYPE;
	}
	
	public String getLanguage() {
		return language;
	}
	
	
	/**
	 * A null language becomes the empty string and leaves the datatype alone. Any non-null
	 * language, even an empty one, first resets the datatype to "String".
	 */
	public void setLanguage(String language) {
		if (language == null) {
			language = "";
		} else {
			// if the literal is a language literal, it cannot be of any given
			// specific type (it's simply a string)
			setDatatype(DEFAULT_DATA_TYPE);
		}
		this.language = language;
	}
	
	public String getDatatype() {
		return datatype;
	}
	
	/**
	 * Null falls back to "String"; the language is left unchanged.
	 */
	public void setDatatype(String datatype) {
		if (datatype == null) {
			datatype = DEFAULT_DATA_TYPE;
		}
		this.datatype = datatype;
	}

	
	@Override
	public String getPrefix() {
		return "";
	}

	@Override
	public String getValue() {
		return getCompleteStringValue();
	}

	@Override
	public String getTag() {
		return "l";
	}

}
