/*
 * Text-based cluster identifier; `clone` is overridden so a copy stays a `ClusterId` rather than a
 * plain `CloneableText`.
 */
package de.telsavio.fgis.voidgen.hadoop.closure;

public class ClusterId extends CloneableText {
	
	public ClusterId(){
		super();
	}
	
	public ClusterId(ClusterId id){
		super(id.toString());
	}
	
	public ClusterId(String s){
		super(s);
	}
	
	public ClusterId clone(){
		return new ClusterId(toString());
	}

}
