/*
 * SubjectNode plus a list of SubjectSourceNode entries, null until set; the inherited toString
 * leaves that list out.
 */
package httpnode;

import java.io.Serializable;
import java.util.ArrayList;

public class SubjectHugeNode extends SubjectNode implements Serializable {
	private static final long serialVersionUID = 1L;
	private ArrayList<SubjectSourceNode> sourceList;

	public ArrayList<SubjectSourceNode> getSourceList() {
		return sourceList;
	}

	public void setSourceList(ArrayList<SubjectSourceNode> sourceList) {
		this.sourceList = sourceList;
	}
}
