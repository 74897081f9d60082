/*
 * Hadoop record for one statement: subject, predicate, object and optional context as
 * DanchelNodes, plus subject and object cluster strings and a container flag. Instances come from
 * parsing a line with the shared parser, from readFields after the no-argument constructor, or
 * from the cluster constructor, which carries only cluster data. write stores each node as its
 * tagged string, with a marker for an absent node, and readFields rebuilds the nodes from that
 * form. compareTo orders records by node strings alone.
 */
package de.telsavio.fgis.voidgen.hadoop.parsing;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.text.ParseException;

import org.apache.hadoop.io.Text;
import org.apache.hadoop.io.WritableComparable;

public class RDFQuadruple implements WritableComparable<Object> {

	/**
	 * Shared by every instance; each parse call resets its state first.
	 */
	private static DanchelParser parser = new DanchelParser();
	/**
	 * Index 0 holds the subject, 1 the predicate, 2 the object, and 3 the context or null.
	 */
	private DanchelNode[] nodes;
	private boolean container;
	
	private String subjectCluster = "";
	private String objectCluster = "";

	/**
	 * All nodes stay null until readFields fills them, and the node accessors need them set.
	 */
	public RDFQuadruple() {
		super();
		nodes = new DanchelNode[4];
		container = false;
	}

	public RDFQuadruple(Text text) throws ParseException, URISyntaxException {
		this(text.toString());
	}

	public RDFQuadruple(String str) throws ParseException, URISyntaxException {
		super();
		nodes = parser.parse(str);
	}
	
	/**
	 * Builds a container record. Its nodes stay null, so only the cluster, container and
	 * serialization methods apply to it.
	 */
	public RDFQuadruple(String subjectCluster, String objectCluster) {
		super();
		nodes = new DanchelNode[4];
		container = true;
		
		this.subjectCluster = subjectCluster;
		this.objectCluster = objectCluster;
	}

	/**
	 * Returns the raw string, e.g. "_:b1" for a blank node or the IRI without brackets for a
	 * resource; the predicate and object getters work the same way.
	 */
	public String getSubject() {
		return nodes[0].getCompleteStringValue();
	}
	
	public boolean subjectIsBlankNode() {
		if (nodes[0].getType() == DanchelNode.NodeType.BlankNode) {
			return true;
		}
		return false;
	}
	
	public boolean subjectIsResource() {
		if (nodes[0].getType() == DanchelNode.NodeType.Resource) {
			return true;
		}
		return false;
	}

	public String getSubjectNamespace() {
		return nodes[0].getPrefix();
	}

	public String getSubjectValue() {
		return nodes[0].getValue();
	}

	public String getPredicate() {
		return nodes[1].getCompleteStringValue();
	}

	public String getPredicateNamespace() {
		return nodes[1].getPrefix();
	}

	public String getPredicateValue() {
		return nodes[1].getValue();
	}

	public String getObject() {
		return nodes[2].getCompleteStringValue();
	}

	public String getObjectNamespace() {
		return nodes[2].getPrefix();
	}

	public String getObjectValue() {
		return nodes[2].getValue();
	}

	public boolean objectIsLiteral() {
		if (nodes[2].getType() == DanchelNode.NodeType.Literal) {
			return true;
		}
		return false;
	}
	
	public boolean objectIsBlankNode() {
		if (nodes[2].getType() == DanchelNode.NodeType.BlankNode) {
			return true;
		}
		return false;
	}

	public String getContext() {
		if (!contextIsSet()) {
			return null;
		}

		return nodes[3].getCompleteStringValue();
	}

	public String getContextNamespace() {
		if (!contextIsSet()) {
			return null;
		}

		return nodes[3].getPrefix();
	}

	public String getContextValue() {
		if (!contextIsSet()) {
			return null;
		}

		return nodes[3].getValue();
	}

	public boolean contextIsSet() {
		// The length check covers node arrays shorter than four.
		if (nodes.length > 3 && nodes[3] != null) {
			return true;
		}
		return false;
	}

	public boolean contextIsBlankNode() {
		if (contextIsSet() && nodes[3].getType() == DanchelNode.NodeType.BlankNode) {
			return true;
		}
		return false;
	}

	/**
	 * Compares raw strings, so a blank subject _:a matches a blank context _:a.
	 */
	public boolean subjectEqualsContext() {
		if (!contextIsSet()) {
			return false;
		}

		return getSubject().equals(getContext());
	}


	public String getSubjectCluster() {
		return subjectCluster;
	}

	public void setSubjectCluster(String subjectIdentifier) {
		this.subjectCluster = subjectIdentifier;
	}


	public String getObjectCluster() {
		return objectCluster;
	}

	public void setObjectCluster(String objectCluster) {
		this.objectCluster = objectCluster;
	}


	public String toString() {
		StringBuilder strBuilder = new StringBuilder();
		for (DanchelNode node : nodes) {
			if (node != null) {
				strBuilder.append(node.getTaggedString() + ", ");
			} else {
				strBuilder.append("null, ");
			}
		}
		
		strBuilder.append(subjectCluster + ", ");
		strBuilder.append(objectCluster);
		
		return strBuilder.toString();
	}

	/**
	 * Demo that parses a sample line whose literal holds escaped quotes, which keep their
	 * backslashes, and prints each part.
	 */
	public static void main(String[] args) throws ParseException,
			URISyntaxException {
		String str = "_:abcdefg <http://www.aktors.org/ontology/portal#has-title> \"Are Cortical Models Really Bound by the \\\"Binding Problem\\\"?\" <http://citeseer.rkbexplorer.com/id/resource-CS244056> .";
		RDFQuadruple q = new RDFQuadruple(str);

		System.out.println(str);
		System.out.println();
		System.out.println("Subject:\t\t" + q.getSubject());
		System.out.println("Subject namespace:\t" + q.getSubjectNamespace());
		System.out.println("Subject value:\t\t" + q.getSubjectValue());
		System.out.println();
		System.out.println("Predicate:\t\t" + q.getPredicate());
		System.out.println("Predicate namespace:\t" + q.getPredicateNamespace());
		System.out.println("Predicate value:\t" + q.getPredicateValue());
		System.out.println();
		System.out.println("Object:\t\t\t" + q.getObject());
		System.out.println("Object namespace:\t" + q.getObjectNamespace());
		System.out.println("Object value:\t\t" + q.getObjectValue());
		System.out.println("Object is literal:\t" + q.objectIsLiteral());
		System.out.println();
		System.out.println("Context is set:\t\t" + q.contextIsSet());
		if (q.contextIsSet()) {
			System.out.println("Context:\t\t" + q.getContext());
			System.out.println("Context namespace:\t" + q.getContextNamespace());
			System.out.println("Context value:\t\t" + q.getContextValue());
		}

	}

	/**
	 * Reads four node strings, the two clusters and the flag, in the order write uses. A marker
	 * entry becomes an empty literal, so a record written without context reports contextIsSet as
	 * true after reading. A resource string that java.net.URI rejects leaves its slot null once
	 * the stack trace is printed.
	 */
	public void readFields(DataInput in) throws IOException {
		nodes = new DanchelNode[4];
		for (int i = 0; i < nodes.length; i++) {
			String node = in.readUTF();
			try {
				nodes[i] = DanchelNode.createDanchelNode(node);
			} catch (URISyntaxException e) {
				e.printStackTrace();
			}
		}
		
		subjectCluster = in.readUTF();
		objectCluster = in.readUTF();
		container = in.readBoolean();
	}


	/**
	 * Only the tag and raw string are written for each node, so a literal's language and datatype
	 * are not kept.
	 */
	public void write(DataOutput out) throws IOException {
		for (DanchelNode node : nodes) {
			if (node != null) {
				out.writeUTF(node.getTaggedString());
			} else {
				out.writeUTF(DanchelNode.NULL_VALUE);
			}
		}
		
		out.writeUTF(subjectCluster);
		out.writeUTF(objectCluster);
		out.writeBoolean(container);
	}

	@Override
	public int compareTo(Object o) {
		// Any object that is not a quadruple yields -1.
		if (!(o instanceof RDFQuadruple)) {
			return -1;
		}
		
		RDFQuadruple otherQuadruple = (RDFQuadruple) o;
		
		// A null node compares as the empty value that write and readFields turn it into.
		for (int i = 0; i < nodes.length && i < otherQuadruple.nodes.length; i++) {
			int cmp = (nodes[i] == null ? "" : nodes[i].getCompleteStringValue()).compareTo(
				otherQuadruple.nodes[i] == null ? "" : otherQuadruple.nodes[i].getCompleteStringValue());
			if (cmp != 0) {
				return cmp;
			}
		}
		
		// When all node strings tie, only the array lengths decide. Cluster strings and the
		// container flag never take part, so two container records compare as equal.
		return nodes.length - otherQuadruple.nodes.length;
	}
	
	
	/*
	 * Returns "namenode" for blank nodes, otherwise the authority of the
	 * subject (kind == true) or object URI, or its scheme if there is none
	 */
	public String getClusterIdentifier(boolean kind) {
		String resource;
		
		if (kind) {
			resource = getSubject();
		} else {
			resource = getObject();
		}
		
		if (resource.startsWith("_:")) {
			return "namenode";
		}
		
		// Examples: authority host:8080 gives "host:8080", urn:x gives "urn". An object literal
		// hello has neither authority nor scheme and gives null, and a literal with a space fails
		// to parse and also gives null.
		URI uri = null;
		try {
			uri = new URI(resource);
		} catch (URISyntaxException e) {
			return null;
		}
		
		if (uri.getAuthority() == null) {
			return uri.getScheme();
		}
	
		return uri.getAuthority();
	}
	
	
	/*
	 * Return true iff subject and object are both urls
	 */
	public boolean subjectAndObjectAreUrls() {
		
		// Only node types are checked, and the predicate is ignored.
		if (!subjectIsBlankNode() && !objectIsLiteral() && !objectIsBlankNode()) {
			return true;
		}
		return false;
	}
	
	
	/*
	 * Return true iff this quadruple is a container quadruple, i.e. a quadruple representing only
	 * data about its contained quadruples
	 */
	public boolean isContainer() {
		return container;
	}
	
}
