package brasalio.tachyon_objects;

/**
 * One station news entry; the title and body travel as fixed 32- and 2048-byte strings.
 */
public class NewsItem {

	private int id;
	private String title;
	private String body;
	
	public NewsItem(int id, String title, String body){
		this.id = id;
		this.title = title;
		this.body = body;
	}
	
	public int getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getBody() {
		return body;
	}
}
