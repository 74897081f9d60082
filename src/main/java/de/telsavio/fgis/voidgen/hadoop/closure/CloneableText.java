/*
 * Hadoop `Text` that can be copied; `clone` builds a new instance from the string form.
 */
package de.telsavio.fgis.voidgen.hadoop.closure;

import org.apache.hadoop.io.Text;

public class CloneableText extends Text {
	
	public CloneableText(){
		super();
	}
	public CloneableText(String s){
		super(s);
	}
	public CloneableText(CloneableText text){
		super(text);
	}
	
	public CloneableText clone(){
		return new CloneableText(toString());
	}

}
