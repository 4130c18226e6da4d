/*
 * Pairs a member id with a name; the id is fixed at construction, while setName can replace the
 * name.
 */
package brasalio.tachyon_objects;

public class GuildMemberRef {

	private int id;
	private String name;
	
	public GuildMemberRef(int id, String name){
		this.id = id;
		this.name = name;
	}
	
	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}
}
