/*
 * Holds either a cluster id or a node; each constructor sets at most one side. It is serialized
 * with a leading int tag, 0 for an id and 1 for a node. The ordering puts every id before every
 * node, so when used as the right half of `Step2Pair` the id records of a cluster sort ahead of
 * its node records.
 */
package de.telsavio.fgis.voidgen.hadoop.closure;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import org.apache.hadoop.io.WritableComparable;

public class NodeXOrId implements WritableComparable<NodeXOrId>{
	ClusterId id;
	CloneableText node;
	
	public NodeXOrId(){
		this.id = null;
		this.node = null;
	}
	
	public NodeXOrId(ClusterId id){
		this.id = id;
		this.node = null;
	}
	
	public NodeXOrId(CloneableText node){
		this.id = null;
		this.node = node;
	}
	
	public NodeXOrId clone(){
		if(isId()){
			return new NodeXOrId(id.clone());
		}else if(isNode()){
			return new NodeXOrId(node.clone());
		}
		return null;
	}
	
	public ClusterId getId() {
		return id;
	}

	public CloneableText getNode() {
		return node;
	}

	public boolean isId(){
		if(id != null) return true;
		else return false;
	}
	
	public boolean isNode(){
		if(node != null) return true;
		else return false;
	}
	
	@Override
	public void readFields(DataInput dataInput) throws IOException {
		// Tag 0 reads a `ClusterId`, tag 1 a `CloneableText`; the other field is cleared, so a
		// reused instance holds only the side just read.
		int option = dataInput.readInt();
		
		switch (option) {
		case 0:
			this.node = null;
			this.id = new ClusterId();
			this.id.readFields(dataInput);
			break;
		case 1:
			this.id = null;
			this.node = new CloneableText();
			this.node.readFields(dataInput);
			break;
		}
	}

	@Override
	public void write(DataOutput dataOutput) throws IOException {
		// An instance with neither side set writes nothing, not even a tag.
		if(isId()){
			dataOutput.writeInt(0);
			id.write(dataOutput);
		}
		else if(isNode()){
			dataOutput.writeInt(1);
			node.write(dataOutput);
		}
	}

	@Override
	public int compareTo(NodeXOrId obj){
		// Ids compare as text among themselves, as do nodes. An id precedes any node, and two
		// instances with nothing set compare equal.
		if(isId() && obj.isId()){
			return this.id.compareTo(obj.id);
		}else if(isNode() && obj.isNode()){
			return this.node.compareTo(obj.node);
		}else if(isId() && obj.isNode()){
			return -1;
		}else if(isNode() && obj.isId()){
			return 1;
		}
		return 0;
	}
	
	@Override
	public boolean equals(Object obj) {
		//Instance of NodeXOrId?
		if(obj instanceof NodeXOrId){
			//do comparison
			int a = compareTo((NodeXOrId)obj);
			if(a==0){
				return true;
			}
			else{
				return false;
			}
		}else{
			//do simple equality test
			return super.equals(obj);
		}
	}
	
	@Override
	public int hashCode() {
		// Hashes only the set side, so an id and a node with the same text hash alike while
		// remaining unequal.
		if(isId())return this.id.hashCode();
		else return this.node.hashCode();
	}
	
	@Override
	public String toString() {
		StringBuilder b = new StringBuilder();
		// Prints only the content, with no marker telling an id from a node.
		if(isId()) b.append(this.id.toString());
		if(isNode()) b.append(this.node.toString());
		return b.toString();
	}
}
