/*
 * Selectable category entry: a string id that defaults to "1", a name that defaults to "" and a
 * selected flag that starts false.
 */
package node;

public class CategoryNode {
	
	private String id;
	private String name;
	private boolean selected;
	
	public CategoryNode(){
		id = "1";
		name = "";
		selected = false;
	}
	
	public void setName(String parm){
		name = parm;
	}
	
	public String getName(){
		return name;
	}
	
	public void setId(String parm){
		id = parm;
	}
	
	public String getId(){
		return id;
	}
	
	public boolean getSelected(){
		return selected;
	}
	
	public void setSelected(boolean anm){
		selected = anm;
	}
}
