/*
 * Resource node backed by java.net.URI, whose constructor throws URISyntaxException for strings it
 * rejects. The prefix is the host, or the scheme when there is no host. The value is the last path
 * segment, or the scheme-specific part when there is no host.
 */
package de.telsavio.fgis.voidgen.hadoop.parsing;

import java.net.URI;
import java.net.URISyntaxException;

public class DanchelResource extends DanchelNode {

	private URI uri;
	
	public DanchelResource(String val) throws URISyntaxException {
		super(val, NodeType.Resource);
		uri = new URI(val);
	}
	
	
	private boolean uriIsSet() {
		if (uri != null) {
			return true;
		}
		return false;
	}
	

	@Override
	public String getPrefix() {
		if (!uriIsSet()) {
			return null;
		}
		
		if (uri.getHost() != null) {
			return uri.getHost();
		}
		return uri.getScheme();
	}

	@Override
	public String getValue() {
		if (!uriIsSet()) {
			return null;
		}
		
		// With host and path /a/b and fragment c the value is b, since the fragment is not part of
		// the path. A host with an empty path gives an empty value, and urn:isbn:1 gives prefix
		// urn and value isbn:1.
		if (uri.getHost() != null) {
			StringBuilder strBuilder = new StringBuilder();
			int lastIndexOfSlash = uri.getPath().lastIndexOf('/');
			
			if (lastIndexOfSlash < uri.getPath().length()) {
				strBuilder.append(uri.getPath().substring(
						lastIndexOfSlash + 1));
			}
			return strBuilder.toString();
		} 
		return uri.getSchemeSpecificPart();
	}

	@Override
	public String getTag() {
		return "r";
	}

}
